/*
 * One method carries both progress and the final result.
 */
package com.tormenix.thinktank.version;

/**
 * 下载服务的回调：下载进度（Integer 百分比）与结果（下载好的 File，或取消、失败时的 null）
 */
public interface ICallbackResult {

	void OnBackResult(Object result);
}
