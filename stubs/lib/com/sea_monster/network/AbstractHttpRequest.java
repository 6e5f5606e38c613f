/*
 * 替代品：sea_monster 网络库的请求类型（无仓库提供），只供 BaseChatAty 编译。
 */
package com.sea_monster.network;

public abstract class AbstractHttpRequest {
}
