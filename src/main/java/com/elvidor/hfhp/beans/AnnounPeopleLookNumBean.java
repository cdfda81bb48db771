package com.elvidor.hfhp.beans;

/**
 * The people who may see a company announcement.
 */
public class AnnounPeopleLookNumBean {
    /**
     * One of them, with the department the list is grouped by.
     */
    public static class ResultBean {
        private String username;
        private String head_pic;
        private String depart_name;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }

        public String getDepart_name() {
            return depart_name;
        }

        public void setDepart_name(String depart_name) {
            this.depart_name = depart_name;
        }
    }
}
