/*
 * Holds one business card application as six public text fields; the getters return each value as
 * stored, and unset ones as null.
 */
package com.elvidor.hfhp.beans;

/**
 * One business card application (名片申请).
 */
public class BusinessCardApplyBean {
    public String apply_time;
    /**
     * card_id is the only id field of the row; the other fields are display text.
     */
    public String card_id;
    public String depart_name;
    public String name;
    public String position_name;
    public String status;

    public String getApply_time() {
        return apply_time;
    }

    public String getCard_id() {
        return card_id;
    }

    public String getDepart_name() {
        return depart_name;
    }

    public String getName() {
        return name;
    }

    public String getPosition_name() {
        return position_name;
    }

    public String getStatus() {
        return status;
    }
}
