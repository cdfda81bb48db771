package com.elvidor.hfhp.beans;

/**
 * One row of a user's month of punches from apis/user/punch-record03 ("result" array): the punch
 * id, its day, type and type name, time, address, the device it came from, its status (1 normal,
 * 2 late, 3 early leave) and place_error (2: outside the company's range).
 */
public class SignBean {
    private String id;
    private String day;
    private String type;
    private String typename;
    private String time;
    private String punch_address;
    private String drivers;
    private String status;
    private String place_error;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPunch_address() {
        return punch_address;
    }

    public void setPunch_address(String punch_address) {
        this.punch_address = punch_address;
    }

    public String getDrivers() {
        return drivers;
    }

    public void setDrivers(String drivers) {
        this.drivers = drivers;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPlace_error() {
        return place_error;
    }

    public void setPlace_error(String place_error) {
        this.place_error = place_error;
    }
}
