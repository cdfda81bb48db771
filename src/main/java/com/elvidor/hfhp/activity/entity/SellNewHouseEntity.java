/*
 * Models a list response whose body is an integer code, a message and a list of ResultBean
 * records. Each record holds eighteen text fields with plain getters and setters and no logic.
 * Nothing checks or converts the values. Under JavaBean naming, the underscored accessors such as
 * getBuild_id expose properties with the same underscored names, so a property-based mapper sees
 * keys like build_id.
 */
package com.elvidor.hfhp.activity.entity;

import java.util.List;

public class SellNewHouseEntity {

    /**
     * A primitive int, so it reads 0 until setCode is called and can never be null.
     */
    private int code;
    private String message;
    /**
     * Stays null until setResult is called; there is no empty-list default, so callers iterating
     * getResult() must handle null.
     */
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
        // Stores the given reference as is, so later changes to that list show through
        // getResult().
        this.result = result;
    }

    /**
     * Static, so it can be created without an enclosing SellNewHouseEntity; reflection-based
     * mappers need that to build list elements.
     */
    public static class ResultBean {

        /**
         * All eighteen fields are String and start null; any numeric parsing or comparison is left
         * to callers.
         */
        private String build_id;
        private String build_name;
        private String build_type;
        private String status;
        private String address;
        private String build_money;
        private String loupan_img;
        private String zone_name;
        private String build_type_name;
        /**
         * The *_name fields are set independently of their counterparts such as status; setting
         * one never updates the other.
         */
        private String status_name;
        private String build_money_name;
        private String gg_tips;
        /**
         * The _s and _x variants are separate strings; nothing here orders or checks them against
         * each other.
         */
        private String area_s;
        private String area_x;
        private String price_s;
        private String price_x;
        /**
         * Text rather than boolean, so callers compare string values such as "1".
         */
        private String is_hot;
        private String fangwu_type;

        /**
         * The order of the accessors has no effect; each pair only reads or writes its own field.
         */
        public String getGg_tips() {
            return gg_tips;
        }

        public void setGg_tips(String gg_tips) {
            this.gg_tips = gg_tips;
        }

        public String getArea_s() {
            return area_s;
        }

        public void setArea_s(String area_s) {
            this.area_s = area_s;
        }

        public String getArea_x() {
            return area_x;
        }

        public void setArea_x(String area_x) {
            this.area_x = area_x;
        }

        public String getPrice_s() {
            return price_s;
        }

        public void setPrice_s(String price_s) {
            this.price_s = price_s;
        }

        public String getPrice_x() {
            return price_x;
        }

        public void setPrice_x(String price_x) {
            this.price_x = price_x;
        }

        public String getIs_hot() {
            return is_hot;
        }

        public void setIs_hot(String is_hot) {
            this.is_hot = is_hot;
        }

        public String getFangwu_type() {
            return fangwu_type;
        }

        public void setFangwu_type(String fangwu_type) {
            this.fangwu_type = fangwu_type;
        }

        public String getBuild_id() {
            return build_id;
        }

        public void setBuild_id(String build_id) {
            this.build_id = build_id;
        }

        public String getBuild_name() {
            return build_name;
        }

        public void setBuild_name(String build_name) {
            this.build_name = build_name;
        }

        public String getBuild_type() {
            return build_type;
        }

        public void setBuild_type(String build_type) {
            this.build_type = build_type;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getBuild_money() {
            return build_money;
        }

        public void setBuild_money(String build_money) {
            this.build_money = build_money;
        }

        public String getLoupan_img() {
            return loupan_img;
        }

        public void setLoupan_img(String loupan_img) {
            this.loupan_img = loupan_img;
        }

        public String getZone_name() {
            return zone_name;
        }

        public void setZone_name(String zone_name) {
            this.zone_name = zone_name;
        }

        public String getBuild_type_name() {
            return build_type_name;
        }

        public void setBuild_type_name(String build_type_name) {
            this.build_type_name = build_type_name;
        }

        public String getStatus_name() {
            return status_name;
        }

        public void setStatus_name(String status_name) {
            this.status_name = status_name;
        }

        public String getBuild_money_name() {
            return build_money_name;
        }

        public void setBuild_money_name(String build_money_name) {
            this.build_money_name = build_money_name;
        }
    }
}
