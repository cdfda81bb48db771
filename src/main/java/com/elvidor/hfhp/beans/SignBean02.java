package com.elvidor.hfhp.beans;

/**
 * One of today's punches from apis/user/today-punch-list ("list" of "result"): its title line,
 * address, the device it came from, its status and place_error (2: outside the company's range).
 */
public class SignBean02 {
    private String title;
    private String address;
    private String drivers;
    private String status;
    private String place_error;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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
