/*
 * Only a wrapper for the nested ResultBean, which holds a city's code and name as strings.
 */
package com.elvidor.hfhp.activity.entity;

/**
 * 省份下的城市列表（city-list 的开通城市：city_name、code）
 */
public class CitylistEntity {
    /**
     * Static nested, so it can be created without a CitylistEntity.
     */
    public static class ResultBean {
        private String code;
        private String city_name;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }
    }
}
