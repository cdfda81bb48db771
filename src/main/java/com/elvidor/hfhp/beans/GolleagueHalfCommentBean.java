package com.elvidor.hfhp.beans;

/**
 * One comment shown under a talk in the list: who wrote it and what.
 */
public class GolleagueHalfCommentBean {
    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
