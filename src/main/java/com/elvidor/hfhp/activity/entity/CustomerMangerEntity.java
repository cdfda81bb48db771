/*
 * A wrapper for ResultBean, one managed customer with a name, a mobile number and a list of
 * ListBean entries, each a building name and its tip.
 */
package com.elvidor.hfhp.activity.entity;

import java.util.List;

/**
 * 客户管理列表
 */
public class CustomerMangerEntity {
    public static class ResultBean {
        private String kehu_name;
        private String kehu_mobile;
        /**
         * Null until setList runs; getList returns this same list, and setList stores the given
         * one without copying it.
         */
        private List<ListBean> list;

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

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * 客户报备的楼盘及其状态
         */
        public static class ListBean {
            /**
             * Both are strings; a customer with several buildings has one ListBean per building in
             * the enclosing list.
             */
            private String build_name;
            private String tip;

            public String getBuild_name() {
                return build_name;
            }

            public void setBuild_name(String build_name) {
                this.build_name = build_name;
            }

            public String getTip() {
                return tip;
            }

            public void setTip(String tip) {
                this.tip = tip;
            }
        }
    }
}
