/*
 * One ResultBean per employee pairs the user id and name with a nested ListBean that holds six
 * counts, one per way of contact. Every count is a string, so a total across the ways needs each
 * one parsed first. A row whose list was never set returns null from getList. Readers must check
 * for that before they reach any count.
 */
package com.elvidor.hfhp.activity.work.work_data;

/**
 * Follow-ups of one period per employee, by way of contact (apis/data-board/custorm-record-by-
 * time).
 */
public class TotalTrailDetailsEntity {

    /**
     * One employee and the counts of their follow-ups.
     */
    public static class ResultBean {
        private String user_id;
        private String name;
        /**
         * A single object, not a collection: it carries this employee's six counts.
         */
        private ListBean list;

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

        /**
         * Returns null until setList runs, so callers check the result before reading a count.
         */
        public ListBean getList() {
            return list;
        }

        public void setList(ListBean list) {
            this.list = list;
        }

        /**
         * Follow-ups by phone, QQ, WeChat, visit, e-mail and text message.
         */
        public static class ListBean {
            /**
             * Each count is text. For example, phone "3" and qq "2" give a total of 5 only after
             * both are parsed to numbers, and a null count must be treated as absent.
             */
            private String phone_count;
            private String qq_count;
            private String weixin_count;
            private String shangmen_count;
            private String youjian_count;
            private String duanxin_count;

            public String getPhone_count() {
                return phone_count;
            }

            public void setPhone_count(String phone_count) {
                this.phone_count = phone_count;
            }

            public String getQq_count() {
                return qq_count;
            }

            public void setQq_count(String qq_count) {
                this.qq_count = qq_count;
            }

            public String getWeixin_count() {
                return weixin_count;
            }

            public void setWeixin_count(String weixin_count) {
                this.weixin_count = weixin_count;
            }

            public String getShangmen_count() {
                return shangmen_count;
            }

            public void setShangmen_count(String shangmen_count) {
                this.shangmen_count = shangmen_count;
            }

            public String getYoujian_count() {
                return youjian_count;
            }

            public void setYoujian_count(String youjian_count) {
                this.youjian_count = youjian_count;
            }

            public String getDuanxin_count() {
                return duanxin_count;
            }

            public void setDuanxin_count(String duanxin_count) {
                this.duanxin_count = duanxin_count;
            }
        }
    }
}
