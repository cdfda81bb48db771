/*
 * Models a list response with an integer code, a message and a list of ResultBean records. Each
 * record is a flat holder of twenty-one String fields with matching getters and setters, and no
 * validation or conversion. Ids, amounts, counts and timestamps are all kept as text exactly as
 * set. Under JavaBean naming, the underscored accessors such as getCompany_id keep those
 * underscored names as property names for any property-based mapper.
 */
package com.elvidor.hfhp.activity.entity;

import java.util.List;

public class Store1Entity {

    /**
     * A primitive int that defaults to 0 when never set.
     */
    private int code;
    private String message;
    /**
     * Null until setResult runs, so an unset result is null rather than an empty list.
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
        // Keeps the caller's list reference; no copy is made, so edits to it afterwards are
        // visible through getResult().
        this.result = result;
    }

    /**
     * Static nested so instances can be made with no outer Store1Entity, as reflective list
     * mapping requires.
     */
    public static class ResultBean {

        /**
         * Ids are strings, so values of any length are held without numeric overflow, and nothing
         * checks their format.
         */
        private String id;
        private String company_id;
        private String user_id;
        private String xuhao;
        private String shoulu_time;
        private String xiaoqu_name;
        private String dizhi_menpai;
        private String fangwu_type;
        private String fang_ting_wei;
        private String jianzhu_area;
        private String wuye_money;
        private String yezhu_name;
        private String lianxi_dianhua;
        /**
         * Amount-like fields such as chushou_zongjia and chengjiaojia are kept as text; arithmetic
         * needs explicit parsing by the caller.
         */
        private String chushou_zongjia;
        private String cishu;
        private String qingkuang;
        private String shijian;
        private String chengjiaojia;
        /**
         * A string flag rather than a boolean; callers decide which text values count as set.
         */
        private String is_ben;
        /**
         * Timestamps are plain strings and are never parsed, so sorting them compares text, not
         * time.
         */
        private String created_at;
        private String updated_at;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCompany_id() {
            return company_id;
        }

        public void setCompany_id(String company_id) {
            this.company_id = company_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getXuhao() {
            return xuhao;
        }

        public void setXuhao(String xuhao) {
            this.xuhao = xuhao;
        }

        public String getShoulu_time() {
            return shoulu_time;
        }

        public void setShoulu_time(String shoulu_time) {
            this.shoulu_time = shoulu_time;
        }

        public String getXiaoqu_name() {
            return xiaoqu_name;
        }

        public void setXiaoqu_name(String xiaoqu_name) {
            this.xiaoqu_name = xiaoqu_name;
        }

        public String getDizhi_menpai() {
            return dizhi_menpai;
        }

        public void setDizhi_menpai(String dizhi_menpai) {
            this.dizhi_menpai = dizhi_menpai;
        }

        public String getFangwu_type() {
            return fangwu_type;
        }

        public void setFangwu_type(String fangwu_type) {
            this.fangwu_type = fangwu_type;
        }

        public String getFang_ting_wei() {
            return fang_ting_wei;
        }

        public void setFang_ting_wei(String fang_ting_wei) {
            this.fang_ting_wei = fang_ting_wei;
        }

        public String getJianzhu_area() {
            return jianzhu_area;
        }

        public void setJianzhu_area(String jianzhu_area) {
            this.jianzhu_area = jianzhu_area;
        }

        public String getWuye_money() {
            return wuye_money;
        }

        public void setWuye_money(String wuye_money) {
            this.wuye_money = wuye_money;
        }

        public String getYezhu_name() {
            return yezhu_name;
        }

        public void setYezhu_name(String yezhu_name) {
            this.yezhu_name = yezhu_name;
        }

        public String getLianxi_dianhua() {
            return lianxi_dianhua;
        }

        public void setLianxi_dianhua(String lianxi_dianhua) {
            this.lianxi_dianhua = lianxi_dianhua;
        }

        public String getChushou_zongjia() {
            return chushou_zongjia;
        }

        public void setChushou_zongjia(String chushou_zongjia) {
            this.chushou_zongjia = chushou_zongjia;
        }

        public String getCishu() {
            return cishu;
        }

        public void setCishu(String cishu) {
            this.cishu = cishu;
        }

        public String getQingkuang() {
            return qingkuang;
        }

        public void setQingkuang(String qingkuang) {
            this.qingkuang = qingkuang;
        }

        public String getShijian() {
            return shijian;
        }

        public void setShijian(String shijian) {
            this.shijian = shijian;
        }

        public String getChengjiaojia() {
            return chengjiaojia;
        }

        public void setChengjiaojia(String chengjiaojia) {
            this.chengjiaojia = chengjiaojia;
        }

        public String getIs_ben() {
            return is_ben;
        }

        public void setIs_ben(String is_ben) {
            this.is_ben = is_ben;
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
            // Setters assign directly with no trimming or null checks; whatever is passed is
            // returned unchanged by the matching getter.
            this.updated_at = updated_at;
        }
    }
}
