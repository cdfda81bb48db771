/*
 * Nested beans for a customer's details. ResultBean adds no fields and only scopes ListBeanX,
 * which is one reported building with its step and statuses. Each ListBeanX holds ListBean
 * progress entries made of a title and a time.
 */
package com.elvidor.hfhp.activity.entity;

import java.util.List;

/**
 * 客户详情：报备过的楼盘（result.list）
 */
public class CustomerDetailsEntity {
    /**
     * Has no fields or methods; it exists only as the enclosing scope of ListBeanX.
     */
    public static class ResultBean {

        /**
         * 客户报备的一个楼盘及其进度
         */
        public static class ListBeanX {
            /**
             * Both ids are strings, so equality checks need equals rather than ==.
             */
            private String kehu_id;
            private String build_id;
            private String build_name;
            private String time;
            private String tip;
            /**
             * Kept as text, so a step is compared as a string such as "2", not as a number.
             */
            private String kehu_step;//1报备 2带看 3认购 4结佣
            private String baobei_status;//0待审核 1通过 2不通过
            private String kanfang_status;
            private String rengou_status;
            private String jieyong_status;
            /**
             * Progress entries for this building, in the order the list holds them; null until
             * setList runs.
             */
            private List<ListBean> list;

            public String getKehu_id() {
                return kehu_id;
            }

            public void setKehu_id(String kehu_id) {
                this.kehu_id = kehu_id;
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

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getTip() {
                return tip;
            }

            public void setTip(String tip) {
                this.tip = tip;
            }

            /**
             * Returns the raw text; turning it into a step name is left to callers.
             */
            public String getKehu_step() {
                return kehu_step;
            }

            public void setKehu_step(String kehu_step) {
                this.kehu_step = kehu_step;
            }

            public String getBaobei_status() {
                return baobei_status;
            }

            /**
             * Accepts any text; nothing here checks it against the listed values.
             */
            public void setBaobei_status(String baobei_status) {
                this.baobei_status = baobei_status;
            }

            public String getKanfang_status() {
                return kanfang_status;
            }

            public void setKanfang_status(String kanfang_status) {
                this.kanfang_status = kanfang_status;
            }

            public String getRengou_status() {
                return rengou_status;
            }

            public void setRengou_status(String rengou_status) {
                this.rengou_status = rengou_status;
            }

            public String getJieyong_status() {
                return jieyong_status;
            }

            public void setJieyong_status(String jieyong_status) {
                this.jieyong_status = jieyong_status;
            }

            /**
             * Returns the held list itself, so changes made through it show in this bean.
             */
            public List<ListBean> getList() {
                return list;
            }

            /**
             * Stores the given list by reference, without copying it.
             */
            public void setList(List<ListBean> list) {
                this.list = list;
            }

            /**
             * 一条进度记录
             */
            public static class ListBean {
                /**
                 * Both fields are plain strings; the time is not parsed into a date here.
                 */
                private String title;
                private String time;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getTime() {
                    return time;
                }

                public void setTime(String time) {
                    this.time = time;
                }
            }
        }
    }
}
