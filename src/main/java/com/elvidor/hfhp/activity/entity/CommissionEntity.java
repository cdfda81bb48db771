/*
 * Holds a response envelope made of an integer code, a message and a list of commission rows, with
 * field names following the server's underscore JSON keys. Each row carries a client, building and
 * site, applicant, amounts and times. It also carries the four jieyong_ fields described by their
 * own comments. Amounts are mixed in type, and callers need to know which is which.
 */
package com.elvidor.hfhp.activity.entity;

import java.util.List;

public class CommissionEntity {
    /**
     * Status code as a plain int, defaulting to 0 when not filled.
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
     * One commission row. Only real_money is numeric, while money and jieyong_money stay as
     * Strings.
     */
    public static class ResultBean {
        private String kehu_id;//客户id
        /**
         * Text amount, kept as received and not parsed here.
         */
        private String money;
        private String build_name;
        private String apply_name;
        /**
         * An int, so a mapper must receive a whole number here. A missing key leaves it 0, which
         * cannot be told apart from a real zero.
         */
        private int real_money;
        /**
         * Kept as text in whatever format the server sends.
         */
        private String time;
        private String site_name;
        private String kehu_name;
        private String kehu_mobile;

        private String jieyong_msg;//申请说明
        private String jieyong_money;//申请金额
        /**
         * Status kept as a String; callers compare it as text, not as a number.
         */
        private String jieyong_status;//申请状态
        private String jieyong_time;//申请时间

        public String getJieyong_time() {
            return jieyong_time;
        }

        public void setJieyong_time(String jieyong_time) {
            this.jieyong_time = jieyong_time;
        }

        public String getKehu_id() {
            return kehu_id;
        }

        public void setKehu_id(String kehu_id) {
            this.kehu_id = kehu_id;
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

        public String getBuild_name() {
            return build_name;
        }

        public void setBuild_name(String build_name) {
            this.build_name = build_name;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getJieyong_msg() {
            return jieyong_msg;
        }

        public void setJieyong_msg(String jieyong_msg) {
            this.jieyong_msg = jieyong_msg;
        }

        public String getJieyong_money() {
            return jieyong_money;
        }

        public void setJieyong_money(String jieyong_money) {
            this.jieyong_money = jieyong_money;
        }

        public int getReal_money() {
            return real_money;
        }

        public void setReal_money(int real_money) {
            this.real_money = real_money;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getJieyong_status() {
            return jieyong_status;
        }

        public void setJieyong_status(String jieyong_status) {
            this.jieyong_status = jieyong_status;
        }
    }
}
