/*
 * Holds one visit per ResultBean as six plain strings, written by the setters and read back
 * unchanged by the matching getters. No value is converted, parsed or checked, and every field
 * stays null until its setter runs. Readers that show these values should therefore handle null.
 */
package com.elvidor.hfhp.activity.work.work_data;

/**
 * The on-site visits of one period (apis/data-board/shang-men).
 */
public class HomeVisitsDetailsEntity {

    /**
     * One visit: the contact and company visited, when, by whom, and the customer's state.
     */
    public static class ResultBean {
        /**
         * Kept as text like every other field here, so comparing ids means comparing strings.
         */
        private String custorm_id;
        private String contanct_name;
        private String company_name;
        /**
         * The time is stored exactly as received; nothing here parses or formats it.
         */
        private String follow_time;
        private String user_name;
        /**
         * custorm_type holds the state as free text; no set of allowed values is enforced.
         */
        private String custorm_type;

        public String getCustorm_id() {
            return custorm_id;
        }

        public void setCustorm_id(String custorm_id) {
            this.custorm_id = custorm_id;
        }

        public String getContanct_name() {
            return contanct_name;
        }

        public void setContanct_name(String contanct_name) {
            this.contanct_name = contanct_name;
        }

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public String getFollow_time() {
            return follow_time;
        }

        public void setFollow_time(String follow_time) {
            this.follow_time = follow_time;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getCustorm_type() {
            return custorm_type;
        }

        public void setCustorm_type(String custorm_type) {
            this.custorm_type = custorm_type;
        }
    }
}
