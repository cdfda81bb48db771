/*
 * Holds one follow-up entry as text fields with plain getters and setters. The fields and
 * accessors sit in two groups, which Java treats the same as one. Every field is a String, so
 * values such as time and week_time are kept exactly as given, with no date parsing; month is not
 * among the sample keys.
 */
package com.elvidor.hfhp.beans;

public class CusAndClueFollowBeans {

    /**
     * type : 1
     * leads_id : 7
     * custorm_id : 21
     * id : 3
     * head_pic : 跟进人头像
     * time : 2017-5-10
     * week_time : 上午 08:37
     */

    private String type;
    private String leads_id;
    private String custorm_id;
    private String month;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLeads_id() {
        return leads_id;
    }

    public void setLeads_id(String leads_id) {
        this.leads_id = leads_id;
    }

    public String getCustorm_id() {
        return custorm_id;
    }

    public void setCustorm_id(String custorm_id) {
        this.custorm_id = custorm_id;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * id, head_pic, time and week_time mirror sample keys while name does not, and each reads null
     * until its setter runs.
     */
    private String id;
    private String head_pic;
    private String time;
    private String week_time;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWeek_time(String week_time) {
        this.week_time = week_time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public String getTime() {
        return time;
    }

    public String getWeek_time() {
        return week_time;
    }

    public String getName() {
        return name;
    }

}
