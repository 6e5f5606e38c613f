/*
 * Base fragment whose onCreate gives each subclass its own HttpUtils client, with equal connect
 * and socket timeouts, and a ProgressDialog with an empty message.
 */
package com.tormenix.thinktank.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.tormenix.thinktank.widget.ProgressDialog;

public class BaseFra extends Fragment {

	public ProgressDialog progressDialog;
	protected HttpUtils http;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		http = new HttpUtils();
		http.configTimeout(300000);
		http.configSoTimeout(300000);

		progressDialog = new ProgressDialog(getActivity(), "");
	}

	/**
	 * The cast is unchecked: the caller's target type decides T, so a mismatched view fails at the
	 * assignment.
	 */
	public <T extends View> T $(View view, int id) {
		return (T) view.findViewById(id);
	}
}
