/*
 * One ranking row bean that serves two rankings. Each ranking fills only its own fields, so the
 * other ranking's fields stay null unless they are set.
 */
package com.elvidor.hfhp.activity.entity;

/**
 * 排行榜（门店排行用site_id、company_name、sum_money，个人排行用sale_user_id、name、sum_money_name）
 */
public class RanklistEntity {
    public static class ResultBean {
        private String site_id;
        private String company_name;
        /**
         * Amounts are strings, so ranking or summing them needs parsing first; in text order
         * "1000" comes before "900".
         */
        private String sum_money;
        /**
         * User and site ids are strings, so compare them with equals.
         */
        private String sale_user_id;
        private String name;
        /**
         * Held as given and separate from sum_money; neither is derived from the other here.
         */
        private String sum_money_name;
        /**
         * This field belongs to neither list in the type's note; it is held as text like the rest.
         */
        private String count;

        public String getSite_id() {
            return site_id;
        }

        public void setSite_id(String site_id) {
            this.site_id = site_id;
        }

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public String getSum_money() {
            return sum_money;
        }

        public void setSum_money(String sum_money) {
            this.sum_money = sum_money;
        }

        public String getSale_user_id() {
            return sale_user_id;
        }

        public void setSale_user_id(String sale_user_id) {
            this.sale_user_id = sale_user_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSum_money_name() {
            return sum_money_name;
        }

        public void setSum_money_name(String sum_money_name) {
            this.sum_money_name = sum_money_name;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
