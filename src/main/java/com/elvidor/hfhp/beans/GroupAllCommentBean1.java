/*
 * Holds one comment as six String properties, an int like flag and a list of reply beans; the list
 * is stored and returned by reference, so changes made through either side show up in the bean.
 */
package com.elvidor.hfhp.beans;

import java.util.List;

/**
 * One comment of a talk on its detail screen, with its likes and replies.
 */
public class GroupAllCommentBean1 {
    private String id;
    private String user_id;
    private String name;
    private String head_pic;
    private String content;
    private String updated_at;
    /**
     * An int, so it reads 0 until set and is compared as a number, not as text.
     */
    private int isFabulousComment;
    /**
     * Null until setAllReply is called, and iterating a null list throws, so readers must tell it
     * apart from an empty list.
     */
    private List<ColleagueGroupAllReplayBean> allReply;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public int getIsFabulousComment() {
        return isFabulousComment;
    }

    public void setIsFabulousComment(int isFabulousComment) {
        this.isFabulousComment = isFabulousComment;
    }

    public List<ColleagueGroupAllReplayBean> getAllReply() {
        return allReply;
    }

    public void setAllReply(List<ColleagueGroupAllReplayBean> allReply) {
        this.allReply = allReply;
    }
}
