/*
 * Holds one enterprise's financial figures, all as strings, so callers parse before doing
 * arithmetic. The constructor sets most fields to empty strings but gives the two growth fields
 * "0.0" and annual a fixed four-digit literal, so those three have a displayable value on a fresh
 * object.
 */
package com.tormenix.thinktank.model;

import java.io.Serializable;

public class FinanceInfo implements Serializable {
    private static final long serialVersionUID = 8097570122561386557L;

    private String id;
    private String enterprise_id;
    private String per_share_earnings;
    private String business_income;
    private String growth ;
    private String profits;
    private String growth_rate;
    private String buckle_profits;
    private String belong_parentcompany_profit;
    private String annual;

    public FinanceInfo(){
        id = "";
        enterprise_id = "";
        per_share_earnings = "";
        business_income = "";
        // Unlike "", "0.0" is accepted by Double.parseDouble, so parsing growth or growth_rate on
        // a fresh object returns 0.0 instead of throwing NumberFormatException.
        growth = "0.0";
        profits = "";
        growth_rate = "0.0";
        buckle_profits = "";
        belong_parentcompany_profit = "";
        annual = "2015";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEnterprise_id() {
        return enterprise_id;
    }

    public void setEnterprise_id(String enterprise_id) {
        this.enterprise_id = enterprise_id;
    }

    public String getPer_share_earnings() {
        return per_share_earnings;
    }

    public void setPer_share_earnings(String per_share_earnings) {
        this.per_share_earnings = per_share_earnings;
    }

    public String getBusiness_income() {
        return business_income;
    }

    public void setBusiness_income(String business_income) {
        this.business_income = business_income;
    }

    public String getGrowth() {
        return growth;
    }

    /**
     * Setters store whatever they get; a null or empty value replaces the "0.0" default, and
     * parsing it would then throw.
     */
    public void setGrowth(String growth) {
        this.growth = growth;
    }

    public String getProfits() {
        return profits;
    }

    public void setProfits(String profits) {
        this.profits = profits;
    }

    public String getGrowth_rate() {
        return growth_rate;
    }

    public void setGrowth_rate(String growth_rate) {
        this.growth_rate = growth_rate;
    }

    public String getBuckle_profits() {
        return buckle_profits;
    }

    public void setBuckle_profits(String buckle_profits) {
        this.buckle_profits = buckle_profits;
    }

    public String getBelong_parentcompany_profit() {
        return belong_parentcompany_profit;
    }

    public void setBelong_parentcompany_profit(String belong_parentcompany_profit) {
        this.belong_parentcompany_profit = belong_parentcompany_profit;
    }

    public String getAnnual() {
        return annual;
    }

    public void setAnnual(String annual) {
        this.annual = annual;
    }
}
