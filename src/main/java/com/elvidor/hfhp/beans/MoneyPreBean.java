/*
 * Holds one application as six public String fields with getters only, so values are assigned
 * straight to the fields and read back unchanged through the getters.
 */
package com.elvidor.hfhp.beans;

/**
 * One cash advance application (备用金申请).
 */
public class MoneyPreBean {
    public String apply_time;
    public String id;
    /**
     * Amount kept as text, so sums need parsing first.
     */
    public String need_money;
    public String repay_date;
    public String status;
    public String type;

    public String getApply_time() {
        return apply_time;
    }

    public String getId() {
        return id;
    }

    public String getNeed_money() {
        return need_money;
    }

    public String getRepay_date() {
        return repay_date;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }
}
