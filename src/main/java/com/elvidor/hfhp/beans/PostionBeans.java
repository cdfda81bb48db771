/*
 * Holds four String fields matching the sample keys, each with a plain getter and setter and no
 * validation.
 */
package com.elvidor.hfhp.beans;

public class PostionBeans {

    /**
     * position_id : 3397
     * item_id : item1
     * position_name : 经理
     * head_pic : /storage/201708/20170814/QQ头像20170413230532.png
     */

    private String position_id;
    /**
     * item_id is text, like item1 in the sample, and position_id is kept as text too although it
     * is numeric there. Both must be compared with equals, not ==.
     */
    private String item_id;
    private String position_name;
    private String head_pic;

    public String getPosition_id() {
        return position_id;
    }

    public void setPosition_id(String position_id) {
        this.position_id = position_id;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getPosition_name() {
        return position_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }
}
