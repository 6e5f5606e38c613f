/*
 * Shows one image full screen in a dialog. With a url the image loads through the shared image
 * loader, showing a gallery icon while loading and a report icon on error; with no url a local
 * placeholder view is shown instead. Tapping either view closes the dialog.
 */
package com.tormenix.thinktank.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.volley.RequestManager;

/**
 * 全屏看大图，点一下关闭
 */
public class BigPictureShowDialog extends android.app.Dialog {

	public BigPictureShowDialog(Context context, String imageUrl) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		setContentView(R.layout.dialog_big_picture);
		NetworkImageView netImage = (NetworkImageView) findViewById(R.id.netIvBigImage);
		View.OnClickListener close = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		// Both null and "" count as no url.
		if (TextUtils.isEmpty(imageUrl)) {
			// 没有地址：显示占位图
			netImage.setVisibility(View.GONE);
			findViewById(R.id.ivBigImage).setVisibility(View.VISIBLE);
		} else {
			netImage.setDefaultImageResId(android.R.drawable.ic_menu_gallery);
			netImage.setErrorImageResId(android.R.drawable.ic_menu_report_image);
			// Needs RequestManager.init to have run so the shared loader exists.
			netImage.setImageUrl(imageUrl, RequestManager.getImageLoader());
		}
		netImage.setOnClickListener(close);
		findViewById(R.id.ivBigImage).setOnClickListener(close);
	}
}
