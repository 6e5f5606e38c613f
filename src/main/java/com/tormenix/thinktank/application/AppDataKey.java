/*
 * Names the keys under which app data is saved and read back, such as the logged-in user's JSON
 * and the chat token that BaseApplication reads through SharedPreferencesUtil.
 */
package com.tormenix.thinktank.application;

public class AppDataKey {
    public static final String USERINFO = "userinfo";
    public static final String USERINFO_PASSWORD = "USERINFO_PASSWORD";
    public static final String HOME_MENU = "homeMenulist";
    public static final String FIRST_RUN = "firstRun";
    public static final String LAST_TIME_OPTIONAL = "lastTimeOptional";//最后一次浏览自选股的时间
    public static final String USER_PHONE = "userPhone";
    public static final String SEARCH_HISTORY = "searchHistory";

    /**
     * Each OfficialIdentifyAty_ key has a value matching its name, so every form field gets its
     * own stored entry.
     */
    public static final String OfficialIdentifyAty_enterAbbr = "OfficialIdentifyAty_enterAbbr";
    public static final String OfficialIdentifyAty_enterPhone = "OfficialIdentifyAty_enterPhone";
    public static final String OfficialIdentifyAty_enterDes = "OfficialIdentifyAty_enterDes";
    /**
     * The stored key is the string value, which is spelled differently from the constant name;
     * renaming the constant is harmless, but changing the value would lose data saved under the
     * old key.
     */
    public static final String OfficialIdentifyAty_enterLintense = "OfficialIdentifyAty_enterListense";
    public static final String OfficialIdentifyAty_enterName = "OfficialIdentifyAty_enterName";
    public static final String OfficialIdentifyAty_enterTicker = "OfficialIdentifyAty_enterTicker";
    public static final String OfficialIdentifyAty_enterTax = "OfficialIdentifyAty_enterTax";
    public static final String OfficialIdentifyAty_enterTag = "OfficialIdentifyAty_enterTag";
    public static final String OfficialIdentifyAty_enterType = "OfficialIdentifyAty_enterType";
    /**
     * Read by BaseApplication.connect as the token passed to RongIM.connect.
     */
    public static final String RONG_TOKEN = "rongToken";
}
