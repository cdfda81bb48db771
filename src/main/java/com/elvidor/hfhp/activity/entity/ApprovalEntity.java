/*
 * Holds a response envelope made of an integer code, a message and a list of approval rows. Fields
 * use the lower-case, underscore key names of the server's JSON, and each has a getter and setter,
 * so a property-based JSON mapper can fill it.
 */
package com.elvidor.hfhp.activity.entity;

import java.util.List;

public class ApprovalEntity {
    /**
     * Status code as a plain int; a mapper leaves it 0 when the key is absent.
     */
    private int code;
    private String message;
    private List<ResultBean> result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One row of the result list. Every field is a String, including rengou_money and time, so
     * callers must parse them before doing arithmetic or sorting.
     */
    public static class ResultBean {
        /**
         * 对接人
         */
        private String duijie_user;
        private String build_name;
        private String site_name;
        private String apply_name;
        private String kehu_name;
        private String kehu_mobile;
        /**
         * Kept as text exactly as received, so a value such as "12000.50" keeps its formatting.
         */
        private String rengou_money;
        private String time;
        /**
         * Row identifier kept as a String.
         */
        private String item_id;

        public String getDuijie_user() {
            return duijie_user;
        }

        public void setDuijie_user(String duijie_user) {
            this.duijie_user = duijie_user;
        }

        public String getItem_id() {
            return item_id;
        }

        public void setItem_id(String item_id) {
            this.item_id = item_id;
        }

        public String getBuild_name() {
            return build_name;
        }

        public void setBuild_name(String build_name) {
            this.build_name = build_name;
        }

        public String getSite_name() {
            return site_name;
        }

        public void setSite_name(String site_name) {
            this.site_name = site_name;
        }

        public String getApply_name() {
            return apply_name;
        }

        public void setApply_name(String apply_name) {
            this.apply_name = apply_name;
        }

        public String getKehu_name() {
            return kehu_name;
        }

        public void setKehu_name(String kehu_name) {
            this.kehu_name = kehu_name;
        }

        public String getKehu_mobile() {
            return kehu_mobile;
        }

        public void setKehu_mobile(String kehu_mobile) {
            this.kehu_mobile = kehu_mobile;
        }

        public String getRengou_money() {
            return rengou_money;
        }

        public void setRengou_money(String rengou_money) {
            this.rengou_money = rengou_money;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
