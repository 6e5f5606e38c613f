/*
 * Carries one latest-item row in public fields; both time values are ints while dyID and the text
 * fields are strings.
 */
package com.tormenix.thinktank.model;

import java.io.Serializable;

public class LatestEnterpriseShow
        implements Serializable {
    public int id;
    public int dateTime;// 时间
    public String dyID;// 动态ID
    public String title;// 标题
    public String enterName;// 企业名称
    public String enterAnn;// 企业发动态的通知
    public int enterAnnTime;// 企业发动态的时间

}
