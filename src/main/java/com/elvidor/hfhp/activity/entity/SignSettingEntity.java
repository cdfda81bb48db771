/*
 * Carries the check-in places as plain data. Each ResultBean is one place, and its id, address and
 * two coordinates are only stored and returned through getters and setters, with no parsing or
 * checks.
 */
package com.elvidor.hfhp.activity.entity;

/**
 * The check-in places the company has set.
 */
public class SignSettingEntity {
    /**
     * One place: its address and longitude (longi) and latitude (rati).
     */
    public static class ResultBean {
        private String id;
        private String address;
        /**
         * Both coordinates stay as text, so a reader must parse them itself and cope with null or
         * non-numeric values.
         */
        private String longi;
        private String rati;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLongi() {
            return longi;
        }

        public void setLongi(String longi) {
            this.longi = longi;
        }

        public String getRati() {
            return rati;
        }

        public void setRati(String rati) {
            this.rati = rati;
        }
    }
}
