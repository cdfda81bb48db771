package com.elvidor.hfhp.beans;

/**
 * One delivery address of the user (apis/shop/shop-goods/address-list, "result" array): its id, the
 * receiver's name (username) and mobile, the street address, the area as text (fulladdr) and its code
 * (city), and default_addr (1: the default address).
 */
public class MyAddressBean {
    private String id;
    private String username;
    private String mobile;
    private String address;
    private String fulladdr;
    private String city;
    private String default_addr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFulladdr() {
        return fulladdr;
    }

    public void setFulladdr(String fulladdr) {
        this.fulladdr = fulladdr;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDefault_addr() {
        return default_addr;
    }

    public void setDefault_addr(String default_addr) {
        this.default_addr = default_addr;
    }
}
