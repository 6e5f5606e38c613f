/*
 * 替代品：融云 2.x 附带的 sea_monster 网络库的回调接口（无仓库提供），只供 BaseChatAty 编译。
 */
package com.sea_monster.network;

import com.sea_monster.exception.BaseException;

public interface ApiCallback {

	void onComplete(AbstractHttpRequest request, Object response);

	void onFailure(AbstractHttpRequest request, BaseException e);
}
