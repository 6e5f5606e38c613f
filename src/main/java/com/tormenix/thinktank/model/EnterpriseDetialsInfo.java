/*
 * Holds the full detail record of one enterprise: identity and contact strings, descriptive texts,
 * announcement and video fields, counters kept as strings, a nested FinanceInfo and an int follow
 * flag. The constructor fills every String with an empty string and creates a fresh FinanceInfo,
 * so all getters return non-null values until a setter is given null. Two getters reshape stored
 * text on the way out: getEnter_ticker keeps only the part before a dot and getFeature_tag puts
 * comma-separated tags on separate lines, while their setters store the raw value.
 */
package com.tormenix.thinktank.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 详细企业信息
 */
public class EnterpriseDetialsInfo implements Serializable {

    private static final long serialVersionUID = -7189362971294441244L;

    private String id;
    private String logo;

    private String license;
    private String enter_name;
    private String enter_abbr;
    private String enter_ticker;
    private String enter_certify;
    private String enter_alpha;
    private String enter_type;
    private String enter_phone_num;
    private String trade;
    private String main_tab_id;
    private String feature_tag;
    private String enter_intro;
    private String enter_ann;
    private String enter_ann_time;
    private String executive_team;
    private String business_model;

    private String road_show_video;
    private String like_video;
    private String reviews;
    private String searches;

    private String order;
    private String user_id;
    private String examine_status;

    /**
     * Nested financial block; the constructor replaces its null default with an empty FinanceInfo,
     * so getFinance().getGrowth() does not throw NullPointerException on a fresh object.
     */
    private FinanceInfo Finance;
    /**
     * Follow flag; starts at 0, the same value as EnterPriseInfo.UNFOLLOW.
     */
    private int FollowStatus;

    public EnterpriseDetialsInfo(){
        id = "";
        logo = "";
        license = "";
        enter_name = "";
        enter_abbr = "";
        enter_ticker = "";
        enter_certify = "";
        enter_alpha = "";
        enter_type = "";
        enter_phone_num = "";
        trade = "";
        main_tab_id = "";
        feature_tag = "";
        enter_intro = "";
        enter_ann = "";
        enter_ann_time = "";
        executive_team = "";
        business_model = "";
        road_show_video = "";
        like_video = "";
        reviews = "";
        searches = "";
        order = "";
        user_id = "";
        examine_status = "";
        Finance = new FinanceInfo();
        FollowStatus = 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getEnter_name() {
        return enter_name;
    }

    public void setEnter_name(String enter_name) {
        this.enter_name = enter_name;
    }

    public String getEnter_abbr() {
        return enter_abbr;
    }

    public void setEnter_abbr(String enter_abbr) {
        this.enter_abbr = enter_abbr;
    }

    /**
     * Returns only the part before the first dot, e.g. "123456.AB" yields "123456" and "1.2.3"
     * yields "1"; null or empty input gives an empty string.
     */
    public String getEnter_ticker() {
        if(TextUtils.isEmpty(enter_ticker)){
            return "";
        }
        // indexOf must be above 0, so a ticker that starts with a dot, such as ".AB", is returned
        // unchanged rather than split into an empty first piece.
        if(enter_ticker.indexOf(".")>0){
            // split takes a regular expression, so the dot is escaped; an unescaped "." would
            // match every character, leave an empty array and make index 0 throw.
            return enter_ticker.split("\\.")[0];
        }
        return enter_ticker;
    }

    public void setEnter_ticker(String enter_ticker) {
        this.enter_ticker = enter_ticker;
    }

    public String getEnter_certify() {
        return enter_certify;
    }

    public void setEnter_certify(String enter_certify) {
        this.enter_certify = enter_certify;
    }

    public String getEnter_alpha() {
        return enter_alpha;
    }

    public void setEnter_alpha(String enter_alpha) {
        this.enter_alpha = enter_alpha;
    }

    public String getEnter_type() {
        return enter_type;
    }

    public void setEnter_type(String enter_type) {
        this.enter_type = enter_type;
    }

    public String getEnter_phone_num() {
        return enter_phone_num;
    }

    public void setEnter_phone_num(String enter_phone_num) {
        this.enter_phone_num = enter_phone_num;
    }

    public String getTrade() {
        return trade;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }

    public String getMain_tab_id() {
        return main_tab_id;
    }

    public void setMain_tab_id(String main_tab_id) {
        this.main_tab_id = main_tab_id;
    }

    /**
     * Same reshaping as EnterPriseInfo.getFeature_tag: "x,y" becomes "x\ny", null or empty input
     * returns "" early, and input such as ",," splits to an empty array and also yields "".
     */
    public String getFeature_tag() {
        String str = "";
        if (TextUtils.isEmpty(feature_tag)) {
            return str;
        }
        String[] tag = feature_tag.split(",");
        StringBuffer sb = new StringBuffer();
        // The second isEmpty test always passes here because of the early return; the length test
        // is what catches input made only of commas.
        if(tag.length != 0 && !TextUtils.isEmpty(feature_tag)) {
            for (int i = 0; i < tag.length; i++) {
                sb.append(tag[i]);
                if(i != tag.length-1){
                    sb.append("\n");
                }
            }
            str = sb.toString();
        }
        return str;
    }

    public void setFeature_tag(String feature_tag) {
        this.feature_tag = feature_tag;
    }

    public String getEnter_intro() {
        return enter_intro;
    }

    public void setEnter_intro(String enter_intro) {
        this.enter_intro = enter_intro;
    }

    public String getEnter_ann() {
        return enter_ann;
    }

    public void setEnter_ann(String enter_ann) {
        this.enter_ann = enter_ann;
    }

    public String getEnter_ann_time() {
        return enter_ann_time;
    }

    public void setEnter_ann_time(String enter_ann_time) {
        this.enter_ann_time = enter_ann_time;
    }

    public String getExecutive_team() {
        return executive_team;
    }

    public void setExecutive_team(String executive_team) {
        this.executive_team = executive_team;
    }

    public String getBusiness_model() {
        return business_model;
    }

    public void setBusiness_model(String business_model) {
        this.business_model = business_model;
    }

    public String getRoad_show_video() {
        return road_show_video;
    }

    public void setRoad_show_video(String road_show_video) {
        this.road_show_video = road_show_video;
    }

    public String getLike_video() {
        return like_video;
    }

    public void setLike_video(String like_video) {
        this.like_video = like_video;
    }

    public String getReviews() {
        return reviews;
    }

    public void setReviews(String reviews) {
        this.reviews = reviews;
    }

    public String getSearches() {
        return searches;
    }

    public void setSearches(String searches) {
        this.searches = searches;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getExamine_status() {
        return examine_status;
    }

    public void setExamine_status(String examine_status) {
        this.examine_status = examine_status;
    }

    public FinanceInfo getFinance() {
        return Finance;
    }

    /**
     * Replaces the nested object outright; passing null brings back the null that the constructor
     * avoided.
     */
    public void setFinance(FinanceInfo finance) {
        Finance = finance;
    }

    public int getFollowStatus() {
        return FollowStatus;
    }

    public void setFollowStatus(int followStatus) {
        FollowStatus = followStatus;
    }
}
