/*
 * Holds one join request as five text properties, each with a getter and setter, with no checks on
 * what is stored.
 */
package com.elvidor.hfhp.beans;

/**
 * One request to join a colleague-circle group, as the group admin sees it; message_status "0" is
 * unanswered, "1" agreed, "2" refused.
 */
public class ColleagueGroupApproveBean {
    private String id;
    private String group_id;
    private String content;
    private String created_at;
    /**
     * message_status is text, so a status such as "0" must be matched with equals; null means the
     * field was never set, and that is none of the three listed values.
     */
    private String message_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getMessage_status() {
        return message_status;
    }

    public void setMessage_status(String message_status) {
        this.message_status = message_status;
    }
}
