/*
 * Holds one follow-up note as five String fields, each with a getter and setter and no checks, so
 * null or empty text is stored as given.
 */
package com.elvidor.hfhp.beans;

public class FollowBean {

    private String contacts_name;
    private String is_relation;
    private String content;
    /**
     * currentDate is camelCase while the other fields are snake_case, so any code that matches
     * field names by spelling sees it under exactly that name.
     */
    private String currentDate;
    private String contanct_time;

    public String getContanct_time() {
        return contanct_time;
    }

    public void setContanct_time(String contanct_time) {
        this.contanct_time = contanct_time;
    }

    public String getContent() {
        return content;
    }

    public String getIs_relation() {
        return is_relation;
    }

    public void setIs_relation(String is_relation) {
        this.is_relation = is_relation;
    }

    public String getContacts_name() {
        return contacts_name;
    }

    public void setContacts_name(String contacts_name) {
        this.contacts_name = contacts_name;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
