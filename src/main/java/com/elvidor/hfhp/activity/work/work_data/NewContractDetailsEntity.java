/*
 * Holds a server reply made of a numeric code, a message and a list of result rows, as plain
 * getter/setter beans that a JSON library fills by property name. The nested ResultBean is one row
 * of customer and contact strings. In the shown activity, the result array is parsed straight into
 * ResultBean objects, and the outer class is skipped. NewCustomerDetailsAdapter reads created_at,
 * username and name from each row, and the activity reads custorm_id when a row is tapped.
 */
package com.elvidor.hfhp.activity.work.work_data;

import java.util.List;

public class NewContractDetailsEntity {

    /**
     * Status of the reply. The shown activity reads it from the raw JSON as a string and compares
     * it with "200", so it does not go through this field.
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
     * One entry of the result array. JSON keys are matched to these setters by property name, so
     * renaming a setter changes which key fills it.
     */
    public static class ResultBean {
        /**
         * Passed on as the "customer_id" extra when its row is tapped in
         * NewCustomerDetailsActivity.
         */
        private String custorm_id;

        public String getCustorm_id() {
            return custorm_id;
        }

        public void setCustorm_id(String custorm_id) {
            this.custorm_id = custorm_id;
        }

        private String leads_id;

        public String getLeads_id() {
            return leads_id;
        }

        public void setLeads_id(String leads_id) {
            this.leads_id = leads_id;
        }

        private String contacts_name;
        private String username;
        private String custorm_name;
        private String name;
        private String contanct_id;
        /**
         * Shown as the first column text of each list row.
         */
        private String created_at;

        public String getContacts_name() {
            return contacts_name;
        }

        public void setContacts_name(String contacts_name) {
            this.contacts_name = contacts_name;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getCustorm_name() {
            return custorm_name;
        }

        public void setCustorm_name(String custorm_name) {
            this.custorm_name = custorm_name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContanct_id() {
            return contanct_id;
        }

        public void setContanct_id(String contanct_id) {
            this.contanct_id = contanct_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }
    }
}
