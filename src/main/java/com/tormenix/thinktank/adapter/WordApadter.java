/*
 * Backs a list of downloadable documents: each row shows a WordInfo name and one button. The
 * button either downloads the file into Config.DOC_PATH or, once the file is there, opens it in
 * PDFViewActivity. The local file name is the last path segment of the item's url, so the row
 * decides between download and open by checking whether that file exists. Downloads go through one
 * shared xUtils HttpUtils, and its callbacks write progress, the reset label or the open label
 * back onto the clicked button.
 */
package com.tormenix.thinktank.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.activity.PDFViewActivity;
import com.tormenix.thinktank.application.Config;
import com.tormenix.thinktank.model.WordInfo;
import com.tormenix.thinktank.util.FileUtils;
import com.tormenix.thinktank.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WordApadter extends BaseAdapter{
    /**
     * Replaced by the constructor's argument, so the adapter works on the caller's own list, and
     * changes made to it there show up the next time the list view asks for rows.
     */
    private List<WordInfo> list = new ArrayList<>();
    /**
     * One HttpUtils instance, created in the constructor, serves the downloads started from every
     * row.
     */
    private HttpUtils http;

    private LayoutInflater layoutInflater;

    private Context context;

    public WordApadter(Context context, List<WordInfo> list) {
        this.list = list;
        this.context = context;
        http = new HttpUtils();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public WordInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the row's place in the list rather than the
        // item itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final WordInfo wordInfo = list.get(position);
        // Inflates and caches the two child views only for a new row; a recycled row brings its
        // ViewHolder back through the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_word, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView
                    .findViewById(R.id.tv_word_name);
            holder.btDownload = (Button) convertView
                    .findViewById(R.id.bt_word_download);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(wordInfo.getName());
        final String url = wordInfo.getUrl();
        // Takes everything after the last slash: for a url ending in /files/report.pdf the name is
        // report.pdf, and with no slash lastIndexOf gives -1, so the whole url is used.
        final String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        final String wordPath = Config.DOC_PATH + fileName;
        // Shows the open label for a file already on disk; otherwise the button keeps whatever
        // text it already had.
        if (FileUtils.isFileExist(wordPath)) {
            holder.btDownload.setText(context.getString(R.string.open));
        }
        holder.btDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept final so the download callbacks below can update the button that was
                // clicked.
                final Button tv = (Button) v;

                // Rejects an empty url or one without http before any file check and shows the
                // download error toast instead.
                if (TextUtils.isEmpty(url) || !url.contains("http")) {
                    Utils.showToast(context, R.string.download_error);
                    return;
                }
                // Checked again at click time, so a download that finished after the row was drawn
                // is opened rather than fetched again.
                if (FileUtils.isFileExist(wordPath)) {
                    Intent intent = new Intent(context, PDFViewActivity.class);
                    intent.putExtra("FILE_PATH", wordPath);
                    intent.putExtra("PDF_NAME", wordInfo.getName());
                    intent.putExtra("PDF_URL", wordInfo.getUrl());
                    context.startActivity(intent);
                } else {
                    // Saves straight to wordPath, the same path that both existence checks look
                    // at.
                    http.download(wordInfo.getUrl(), wordPath,
                            new RequestCallBack<File>() {
                                @Override
                                public void onLoading(long total, long current,
                                                      boolean isUploading) {
                                    super.onLoading(total, current, isUploading);
                                    // Casting to double keeps the fraction, since long division
                                    // would give 0 until the end: 512 of 2048 bytes gives 0.25,
                                    // then 25, shown as 25%.
                                    double i = (double) current / total;
                                    double p = i * 100;
                                    tv.setText((int) p + "%");
                                }

                                @Override
                                public void onFailure(HttpException error,
                                                      String msg) {
                                    // 删掉下了一半的文件，按钮回到“下载”并提示
                                    new File(wordPath).delete();
                                    tv.setText(context.getString(R.string.download));
                                    Utils.showToast(context, R.string.repuest_no_network);
                                }

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                    // Only the label changes here; the next click finds the file
                                    // and opens it.
                                    tv.setText(context.getString(R.string.open));
                                }
                            });
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row's two views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        TextView tvName;
        Button btDownload;
    }
}
