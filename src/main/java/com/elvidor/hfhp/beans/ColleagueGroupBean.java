/*
 * Holds one colleague-circle talk flat for a list: scalar text, four int flags and counters, three
 * nested collections kept as raw text, and a typed list of comments. When fastjson maps it, keys
 * are matched by property name, and the one annotation lets the comment list also come from a key
 * with a different name. ColleagueGroupBean1.ResultBean has the same talk shape but types the
 * likers and pictures as lists, so moving data between the two classes means converting those
 * three fields.
 */
package com.elvidor.hfhp.beans;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

/**
 * One talk of the colleague circle as the older list reads it: likers, pictures and forwarded
 * pictures arrive as JSON text, parsed where shown.
 */
public class ColleagueGroupBean {
    private String id;
    private String group_id;
    private String user_id;
    private String name;
    private String head_pic;
    private String created_at;
    private String source;
    private String content;
    private String address;
    private String img;
    /**
     * These four are primitive ints, so a talk whose JSON lacks one of the keys keeps 0 rather
     * than null, and a missing value cannot be told apart from an explicit 0.
     */
    private int is_my_send;
    private int isFabulous;
    private int countFabulous;
    private int is_special_focus;
    private String forward_content;
    private String forward_name;
    /**
     * Typed as String, while ColleagueGroupBean1.ResultBean types the fields of the same names as
     * lists; code that moves data between the two must convert them.
     */
    private String allShuoFabulous;
    private String lastImg;
    private String forwardLastImg;
    /**
     * alternateNames lets fastjson fill this list from the key allComment as well as from
     * allCommentList; a response with neither key leaves it null, so readers must check it before
     * iterating.
     */
    @JSONField(alternateNames = "allComment")
    private List<GolleagueHalfCommentBean> allCommentList;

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

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getIs_my_send() {
        return is_my_send;
    }

    public void setIs_my_send(int is_my_send) {
        this.is_my_send = is_my_send;
    }

    public int getIsFabulous() {
        return isFabulous;
    }

    public void setIsFabulous(int isFabulous) {
        this.isFabulous = isFabulous;
    }

    public int getCountFabulous() {
        return countFabulous;
    }

    public void setCountFabulous(int countFabulous) {
        this.countFabulous = countFabulous;
    }

    public int getIs_special_focus() {
        return is_special_focus;
    }

    public void setIs_special_focus(int is_special_focus) {
        this.is_special_focus = is_special_focus;
    }

    public String getForward_content() {
        return forward_content;
    }

    public void setForward_content(String forward_content) {
        this.forward_content = forward_content;
    }

    public String getForward_name() {
        return forward_name;
    }

    public void setForward_name(String forward_name) {
        this.forward_name = forward_name;
    }

    public String getAllShuoFabulous() {
        return allShuoFabulous;
    }

    public void setAllShuoFabulous(String allShuoFabulous) {
        this.allShuoFabulous = allShuoFabulous;
    }

    public String getLastImg() {
        return lastImg;
    }

    public void setLastImg(String lastImg) {
        this.lastImg = lastImg;
    }

    public String getForwardLastImg() {
        return forwardLastImg;
    }

    public void setForwardLastImg(String forwardLastImg) {
        this.forwardLastImg = forwardLastImg;
    }

    /**
     * Returns the same list instance the setter stored, so any change a caller makes to it shows
     * in this bean.
     */
    public List<GolleagueHalfCommentBean> getAllCommentList() {
        return allCommentList;
    }

    public void setAllCommentList(List<GolleagueHalfCommentBean> allCommentList) {
        this.allCommentList = allCommentList;
    }
}
