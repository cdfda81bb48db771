/*
 * Holds one booking as nine String properties that its getters return unchanged; the class can
 * nest itself, since users is text holding more rows of the same shape.
 */
package com.elvidor.hfhp.beans;

/**
 * One booking of a meeting room: who booked it, when, its theme and status; users holds the
 * attendees (JSON array of this bean, read for head_pic).
 */
public class MettingRoomTimeBean02 {
    /**
     * Identifier of the booking as text, null until set.
     */
    private String room_time_id;
    private String name;
    /**
     * date and the begin and end times are separate texts; combining them into one moment is left
     * to the caller.
     */
    private String date;
    private String begin_time;
    private String end_time;
    private String theme;
    private String status;
    /**
     * Held unparsed; the setter accepts any text without checking that it is a JSON array, and the
     * value is null until set.
     */
    private String users;
    private String head_pic;

    public String getRoom_time_id() {
        return room_time_id;
    }

    public void setRoom_time_id(String room_time_id) {
        this.room_time_id = room_time_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }
}
