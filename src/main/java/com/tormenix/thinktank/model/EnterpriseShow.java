/*
 * Carries an enterprise's id, full name, introduction and short name as public string fields with
 * no defaults.
 */
package com.tormenix.thinktank.model;

import java.io.Serializable;

public class EnterpriseShow implements Serializable {
    public String id;
    public String enter_name; //公司名称
    public String enter_intro; //公司简介
    public String enter_abbr; //公司简称
}
