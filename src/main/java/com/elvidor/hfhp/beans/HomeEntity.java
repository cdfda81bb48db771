/*
 * Wraps one response made of an int code, a message and a list of ResultBean rows, each row a flat
 * record of 43 fields whose names follow the sample keys. The outer getters and setters store the
 * list reference as given. getResult therefore returns null until setResult runs, and it shares
 * any later changes made to that list. ResultBean is a static nested class, so rows can be created
 * without an outer HomeEntity instance. Nearly every row field is text, so numeric values such as
 * prices and areas must be parsed by the caller.
 */
package com.elvidor.hfhp.beans;

import java.util.List;

public class HomeEntity {

    /**
     * code is an int and defaults to 0, so a wrapper whose code was never set reads the same as
     * one set to 0.
     */
    private int code;
    private String message;
    /**
     * result stays null when no list was set, so iterating getResult() without a null check throws
     * NullPointerException.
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
        this.result = result;
    }

    /**
     * Because the class is static, outside code can write new HomeEntity.ResultBean() directly. It
     * has only the implicit no-argument constructor, and every field starts as null.
     */
    public static class ResultBean {
        /**
         * id : 11
         * user_id : null
         * tag : 福田区
         * build_name : 华侨城
         * build_money : 200-300
         * build_type : false
         * address : 广东深圳
         * kai_time : false
         * jiao_time : false
         * zonghu_count : 0
         * rongjilv : 0
         * chewei_count : 0
         * zhuangxiu_info : 精装修
         * zhandi_area : 白塔寺
         * jianzhu_area : 白塔寺
         * jianzhu_type : 高层 板楼
         * kaifa_company : 华侨城
         * wuye_company : 2.5
         * wuye_type : A+
         * wuye_money : 2.5
         * loupan_img : null
         * loupan_video : null
         * youhui_huodong : 到元首山看房参加抽奖,免一年物业费,摇中各种大奖
         * status : 3
         * huxing_types : 0
         * metro_ids : null
         * lianxi_mobile : null
         * zone_code : null
         * city_code : null
         * province_code : null
         * created_at : null
         * updated_at : null
         * zone_name : 卧龙岗
         * build_type_name : 0
         * status_name : aaa
         * build_money_name : 2-3万
         * area_s : 110.00
         * area_x : 130.00
         * price_s : 8000.00
         * price_x : 9000.00
         * is_hot : 2
         * gg_tips : 和平府特价房，均价13210元/平起
         * fangwu_type : 和平府二期
         */

        private String id;
        /**
         * user_id, metro_ids, lianxi_mobile, zone_code, city_code and province_code are typed
         * Object, matching the null values in the sample. Whatever value is stored must be
         * type-checked before any cast.
         */
        private Object user_id;
        private String tag;
        private String build_name;
        /**
         * build_money holds a range as one string, like the sample's 200-300, and nothing here
         * splits it into bounds.
         */
        private String build_money;
        /**
         * build_type, kai_time and jiao_time are Strings although the sample shows false for them.
         * A boolean-like value is therefore kept as text and must be compared as text.
         */
        private String build_type;
        private String address;
        private String kai_time;
        private String jiao_time;
        /**
         * zonghu_count, rongjilv and chewei_count hold numeric text, 0 in the sample, and parsing
         * is left to the reader. Integer.parseInt("") would throw NumberFormatException.
         */
        private String zonghu_count;
        private String rongjilv;
        private String chewei_count;
        private String zhuangxiu_info;
        private String zhandi_area;
        private String jianzhu_area;
        private String jianzhu_type;
        private String kaifa_company;
        /**
         * wuye_company and wuye_money both show 2.5 in the sample but are separate fields, so
         * setting one never changes the other.
         */
        private String wuye_company;
        private String wuye_type;
        private String wuye_money;
        /**
         * loupan_img and loupan_video are Strings although the sample gives null for them. Unset
         * values read as null, so callers must guard before using them.
         */
        private String loupan_img;
        private String loupan_video;
        private String youhui_huodong;
        private String status;
        private String huxing_types;
        private Object metro_ids;
        private Object lianxi_mobile;
        private Object zone_code;
        private Object city_code;
        private Object province_code;
        /**
         * created_at and updated_at are Strings that may be null, as in the sample, and no date
         * parsing happens in this class.
         */
        private String created_at;
        private String updated_at;
        private String zone_name;
        private String build_type_name;
        private String status_name;
        private String build_money_name;
        /**
         * area_s/area_x and price_s/price_x come in pairs of decimal text such as 110.00 and
         * 130.00, and nothing here enforces an order between the two values of a pair. Compared as
         * Strings they sort lexically, so "9000.00".compareTo("10000.00") is positive even though
         * 9000 is smaller. Parse them with new BigDecimal before comparing.
         */
        private String area_s;
        private String area_x;
        private String price_s;
        private String price_x;
        /**
         * is_hot is a text code, 2 in the sample, so a check on it must use string equality, such
         * as "2".equals(getIs_hot()).
         */
        private String is_hot;
        private String gg_tips;
        private String fangwu_type;

        /**
         * The area, price, is_hot, gg_tips and fangwu_type accessors come before id's but behave
         * like the rest. Each getter returns the stored reference, and each setter overwrites it
         * without checks.
         */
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

        public String getGg_tips() {
            return gg_tips;
        }

        public void setGg_tips(String gg_tips) {
            this.gg_tips = gg_tips;
        }

        public String getFangwu_type() {
            return fangwu_type;
        }

        public void setFangwu_type(String fangwu_type) {
            this.fangwu_type = fangwu_type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Returns the raw Object, which may be null or of any type, so callers must test it with
         * instanceof before casting.
         */
        public Object getUser_id() {
            return user_id;
        }

        public void setUser_id(Object user_id) {
            this.user_id = user_id;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getBuild_name() {
            return build_name;
        }

        public void setBuild_name(String build_name) {
            this.build_name = build_name;
        }

        public String getBuild_money() {
            return build_money;
        }

        public void setBuild_money(String build_money) {
            this.build_money = build_money;
        }

        public String getBuild_type() {
            return build_type;
        }

        public void setBuild_type(String build_type) {
            this.build_type = build_type;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getKai_time() {
            return kai_time;
        }

        public void setKai_time(String kai_time) {
            this.kai_time = kai_time;
        }

        public String getJiao_time() {
            return jiao_time;
        }

        public void setJiao_time(String jiao_time) {
            this.jiao_time = jiao_time;
        }

        public String getZonghu_count() {
            return zonghu_count;
        }

        public void setZonghu_count(String zonghu_count) {
            this.zonghu_count = zonghu_count;
        }

        public String getRongjilv() {
            return rongjilv;
        }

        public void setRongjilv(String rongjilv) {
            this.rongjilv = rongjilv;
        }

        public String getChewei_count() {
            return chewei_count;
        }

        public void setChewei_count(String chewei_count) {
            this.chewei_count = chewei_count;
        }

        public String getZhuangxiu_info() {
            return zhuangxiu_info;
        }

        public void setZhuangxiu_info(String zhuangxiu_info) {
            this.zhuangxiu_info = zhuangxiu_info;
        }

        public String getZhandi_area() {
            return zhandi_area;
        }

        public void setZhandi_area(String zhandi_area) {
            this.zhandi_area = zhandi_area;
        }

        public String getJianzhu_area() {
            return jianzhu_area;
        }

        public void setJianzhu_area(String jianzhu_area) {
            this.jianzhu_area = jianzhu_area;
        }

        public String getJianzhu_type() {
            return jianzhu_type;
        }

        public void setJianzhu_type(String jianzhu_type) {
            this.jianzhu_type = jianzhu_type;
        }

        public String getKaifa_company() {
            return kaifa_company;
        }

        public void setKaifa_company(String kaifa_company) {
            this.kaifa_company = kaifa_company;
        }

        public String getWuye_company() {
            return wuye_company;
        }

        public void setWuye_company(String wuye_company) {
            this.wuye_company = wuye_company;
        }

        public String getWuye_type() {
            return wuye_type;
        }

        public void setWuye_type(String wuye_type) {
            this.wuye_type = wuye_type;
        }

        public String getWuye_money() {
            return wuye_money;
        }

        public void setWuye_money(String wuye_money) {
            this.wuye_money = wuye_money;
        }

        public String getLoupan_img() {
            return loupan_img;
        }

        public void setLoupan_img(String loupan_img) {
            this.loupan_img = loupan_img;
        }

        public String getLoupan_video() {
            return loupan_video;
        }

        public void setLoupan_video(String loupan_video) {
            this.loupan_video = loupan_video;
        }

        public String getYouhui_huodong() {
            return youhui_huodong;
        }

        public void setYouhui_huodong(String youhui_huodong) {
            this.youhui_huodong = youhui_huodong;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getHuxing_types() {
            return huxing_types;
        }

        public void setHuxing_types(String huxing_types) {
            this.huxing_types = huxing_types;
        }

        public Object getMetro_ids() {
            return metro_ids;
        }

        public void setMetro_ids(Object metro_ids) {
            this.metro_ids = metro_ids;
        }

        public Object getLianxi_mobile() {
            return lianxi_mobile;
        }

        public void setLianxi_mobile(Object lianxi_mobile) {
            this.lianxi_mobile = lianxi_mobile;
        }

        public Object getZone_code() {
            return zone_code;
        }

        public void setZone_code(Object zone_code) {
            this.zone_code = zone_code;
        }

        public Object getCity_code() {
            return city_code;
        }

        public void setCity_code(Object city_code) {
            this.city_code = city_code;
        }

        public Object getProvince_code() {
            return province_code;
        }

        public void setProvince_code(Object province_code) {
            this.province_code = province_code;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public String getZone_name() {
            return zone_name;
        }

        public void setZone_name(String zone_name) {
            this.zone_name = zone_name;
        }

        /**
         * build_type_name, status_name and build_money_name are separate text fields beside
         * build_type, status and build_money. No accessor keeps a code and its name in step, so
         * the two can disagree.
         */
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
