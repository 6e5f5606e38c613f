/*
 * Base for chat screens that take network API callbacks, which may arrive off the UI thread. It
 * re-posts each one through runOnUiThread to the abstract onCallApiSuccess or onCallApiFailure, so
 * subclasses can touch views directly. The parameters are final so the anonymous runnables can
 * capture them.
 */
package com.tormenix.thinktank.activity;

import com.sea_monster.exception.BaseException;
import com.sea_monster.network.AbstractHttpRequest;
import com.sea_monster.network.ApiCallback;

public abstract class BaseChatAty extends BaseFraAty implements ApiCallback {
	@Override
	public void onComplete(final AbstractHttpRequest abstractHttpRequest, final Object response) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onCallApiSuccess(abstractHttpRequest, response);
			}
		});
	}

	@Override
	public void onFailure(final AbstractHttpRequest abstractHttpRequest, final BaseException e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onCallApiFailure(abstractHttpRequest, e);
			}
		});
	}
	
	/**
	 * callapi接口成功
	 * @param object 
	 */
	public abstract void onCallApiSuccess(AbstractHttpRequest abstractHttpRequest, Object object);

	
	/**
	 * callapi接口失败
	 * @param e 
	 */
	public abstract void onCallApiFailure(AbstractHttpRequest abstractHttpRequest, BaseException e);
}
