package com.elvidor.hfhp.beans;

/**
 * One reply to a comment of a talk: who replied and what.
 */
public class ColleagueGroupAllReplayBean {
    private String do_name;
    private String content;

    public String getDo_name() {
        return do_name;
    }

    public void setDo_name(String do_name) {
        this.do_name = do_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
