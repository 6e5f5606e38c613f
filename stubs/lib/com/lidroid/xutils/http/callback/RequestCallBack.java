/*
 * 替代品：xUtils 2 的 RequestCallBack（无仓库提供该库）。
 * 所有回调都在主线程执行：onStart → onLoading（仅下载时，可能多次）→ onSuccess 或 onFailure。
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
