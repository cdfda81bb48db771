package com.elvidor.hfhp.beans;

/**
 * One period's attendance counts from apis/user/attendance-record ("result" array): the period's
 * label (time) and how many late arrivals, early leaves, absences and leaves it holds.
 */
public class AttendanceStatusBean {
    private String time;
    private String late;
    private String leave;
    private String absence;
    private String vacate;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLate() {
        return late;
    }

    public void setLate(String late) {
        this.late = late;
    }

    public String getLeave() {
        return leave;
    }

    public void setLeave(String leave) {
        this.leave = leave;
    }

    public String getAbsence() {
        return absence;
    }

    public void setAbsence(String absence) {
        this.absence = absence;
    }

    public String getVacate() {
        return vacate;
    }

    public void setVacate(String vacate) {
        this.vacate = vacate;
    }
}
