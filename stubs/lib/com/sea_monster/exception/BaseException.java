/*
 * 替代品：sea_monster 网络库的异常（无仓库提供），只供 BaseChatAty 编译。
 */
package com.sea_monster.exception;

public class BaseException extends Exception {
}
