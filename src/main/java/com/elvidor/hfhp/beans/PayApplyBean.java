/*
 * Holds one payment application's fields as strings. The fields are public and have getters but no
 * setters, so values are set by writing the fields directly.
 */
package com.elvidor.hfhp.beans;

/**
 * One payment application (付款申请).
 */
public class PayApplyBean {
    public String apply_time;
    public String fund_type;
    public String id;
    public String pay_amount;
    public String status;

    public String getApply_time() {
        return apply_time;
    }

    public String getFund_type() {
        return fund_type;
    }

    public String getId() {
        return id;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public String getStatus() {
        return status;
    }
}
