package com.elvidor.hfhp.activity.work.work_data;

/**
 * The departments under the user (apis/data-board/son-depart) as the range popups list them.
 */
public class DataInfoPopDepartEntity {

    /** One department. */
    public static class ResultBean {
        private String depart_id;
        private String name;

        public String getDepart_id() {
            return depart_id;
        }

        public void setDepart_id(String depart_id) {
            this.depart_id = depart_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
