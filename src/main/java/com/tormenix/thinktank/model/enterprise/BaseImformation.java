/*
 * Holds an enterprise's detail record: introduction, team, business model, financial figures,
 * media links and review state, all as public string fields, plus its posts as a Dynamic list.
 * Values such as profits, growth_rate and per_share_earnings are strings, so parse them before any
 * calculation.
 */
package com.tormenix.thinktank.model.enterprise;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseImformation implements Serializable{
    public String id;
    public String enter_intro;
    public String enter_ann_time;
    public String enter_abbr;
    public String executive_team;
    public String business_model;
    public String trade;
    public String business_income;
    public String profits;
    public String enter_phone_num;
    public String main_tab_id;
    public String growth;
    public String road_show_video;
    public String feature_tag;
    public String growth_rate;
    public String buckle_profits;
    public String per_share_earnings;
    public String like_video;
    public String reviews;
    public String examine_status;
    public String enterprise_id;
    public String road_show_ppt;
    public String enter_alpha;
    public String user_id;
    public String enter_type;
    public String enter_name;
    public String license;
    public String annual;
    public List<Dynamic> dynamic;
    /**
     * Returns the post list, first creating and storing an empty list if it is null, so callers
     * never get null and any additions stay on this object.
     */
    public List<Dynamic> getDynamic(){
        if(dynamic==null){
            dynamic=new ArrayList<>();
        }
        return dynamic;
    }
}
