/*
 * Holds one comment's author name, avatar and text as three String properties, each null until its
 * setter is called.
 */
package com.elvidor.hfhp.beans;

/**
 * One comment on a customer follow-up record.
 */
public class CustromerFollowCommentBean {
    private String name;
    private String head_pic;
    /**
     * Comment body as received, with no trimming or length limit applied here.
     */
    private String content;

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
}
