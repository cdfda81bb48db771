package com.elvidor.hfhp.beans;

/**
 * The car list answer; each car is a ResultBean.
 */
public class CarInfoBean {
    /**
     * One car: model (xinghao), picture, status ("0" free, "1" in use, "2" under repair) and
     * whether the user manages cars.
     */
    public static class ResultBean {
        private String id;
        private String xinghao;
        private String img;
        private String status;
        private String is_admin;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getXinghao() {
            return xinghao;
        }

        public void setXinghao(String xinghao) {
            this.xinghao = xinghao;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getIs_admin() {
            return is_admin;
        }

        public void setIs_admin(String is_admin) {
            this.is_admin = is_admin;
        }
    }
}
