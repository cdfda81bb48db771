package com.elvidor.hfhp.beans;

/**
 * A half-hour slot of a meeting room's day: item is its index (the server sends booked slots as
 * comma-joined indexes), status "1" booked, "2" booked by me, "3" free, "4" picked.
 */
public class MettingRoomTimeBean {
    private String item;
    private String begin_time;
    private String end_time;
    private String status;
    private String room_time_id;

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRoom_time_id() {
        return room_time_id;
    }

    public void setRoom_time_id(String room_time_id) {
        this.room_time_id = room_time_id;
    }
}
