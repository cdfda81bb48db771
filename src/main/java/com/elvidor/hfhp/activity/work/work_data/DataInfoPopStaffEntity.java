package com.elvidor.hfhp.activity.work.work_data;

/**
 * The staff under the user (apis/data-board/son-staff) as the range popups list them.
 */
public class DataInfoPopStaffEntity {

    /** One employee. */
    public static class ResultBean {
        private String user_id;
        private String name;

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
    }
}
