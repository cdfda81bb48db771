package com.elvidor.hfhp.beans;

/**
 * One application in the approval lists (my applications, those waiting for me, those approved or
 * handled): its type picks the detail screen, color_type the colour of its mark.
 */
public class ApprovalBean02 {
    public String apply_time;
    public String apply_user_id;
    public String color_type;
    public String created_at;
    public String custorm_id;
    public String head_pic;
    public String item_id;
    public String name;
    public String status;
    public String type;
    public String work_id;
    public String work_name;
    public String work_user_id;

    public String getApply_time() {
        return apply_time;
    }

    public String getApply_user_id() {
        return apply_user_id;
    }

    public String getColor_type() {
        return color_type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCustorm_id() {
        return custorm_id;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getWork_id() {
        return work_id;
    }

    public String getWork_name() {
        return work_name;
    }

    public String getWork_user_id() {
        return work_user_id;
    }
}
