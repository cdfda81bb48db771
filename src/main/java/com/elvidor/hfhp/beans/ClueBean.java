/*
 * Holds one clue row as eight text properties, each read and written only through its own getter
 * and setter; nothing is checked or converted, so every value stays exactly the string it was
 * given, or null if it was never set.
 */
package com.elvidor.hfhp.beans;

/**
 * One clue (lead) in a list: the clue lists, the clue pool, searches and receive requests
 * (there id is the request's and leads_id the clue's).
 */
public class ClueBean {

    /**
     * Kept as a String like every field here, so ids compare with equals, not ==.
     */
    private String id;
    private String leads_id;
    private String contacts_name;
    /**
     * next_date is text, not a date type, so ordering or comparing dates needs a parse first, and
     * a null or empty value carries no date at all.
     */
    private String next_date;
    private String user_id;
    private String apply_user_id;
    private String apply_user_name;
    private String head_pic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLeads_id() {
        return leads_id;
    }

    public void setLeads_id(String leads_id) {
        this.leads_id = leads_id;
    }

    public String getContacts_name() {
        return contacts_name;
    }

    public void setContacts_name(String contacts_name) {
        this.contacts_name = contacts_name;
    }

    public String getNext_date() {
        return next_date;
    }

    public void setNext_date(String next_date) {
        this.next_date = next_date;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getApply_user_id() {
        return apply_user_id;
    }

    public void setApply_user_id(String apply_user_id) {
        this.apply_user_id = apply_user_id;
    }

    public String getApply_user_name() {
        return apply_user_name;
    }

    public void setApply_user_name(String apply_user_name) {
        this.apply_user_name = apply_user_name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }
}
