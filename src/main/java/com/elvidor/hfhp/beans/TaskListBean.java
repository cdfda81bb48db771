/*
 * Plain holder with one private String per value and a getter and setter for each; nothing is
 * validated, converted or computed, so every value is null until set and stays exactly the text it
 * was given.
 */
package com.elvidor.hfhp.beans;

/**
 * One task of the task list: publisher, level, participant count and the finish state as code and
 * text.
 */
public class TaskListBean {
    private String task_id;
    private String title;
    private String end_time;
    private String head_pic;
    private String name;
    /**
     * The count is kept as text, so a caller that needs the number must parse it, and a null or
     * non-digit value is left to the caller to handle.
     */
    private String task_users_count;
    /**
     * Kept apart from finish_status below; neither field is derived from the other, and each
     * changes only through its own setter.
     */
    private String my_finish_status;
    private String level;
    /**
     * level and level_str are separate fields: setting one leaves the other unchanged, so the
     * caller keeps the code and its text in step.
     */
    private String level_str;
    /**
     * A flag held as a String rather than a boolean; its meaning rests on the text the caller
     * compares it with.
     */
    private String is_publisher;
    private String publisher;
    private String finish_status;
    /**
     * Like level_str, this text is never derived from finish_status; both come in through their
     * own setters.
     */
    private String finish_status_str;

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTask_users_count() {
        return task_users_count;
    }

    public void setTask_users_count(String task_users_count) {
        this.task_users_count = task_users_count;
    }

    public String getMy_finish_status() {
        return my_finish_status;
    }

    public void setMy_finish_status(String my_finish_status) {
        this.my_finish_status = my_finish_status;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevel_str() {
        return level_str;
    }

    public void setLevel_str(String level_str) {
        this.level_str = level_str;
    }

    public String getIs_publisher() {
        return is_publisher;
    }

    public void setIs_publisher(String is_publisher) {
        this.is_publisher = is_publisher;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getFinish_status() {
        return finish_status;
    }

    public void setFinish_status(String finish_status) {
        this.finish_status = finish_status;
    }

    public String getFinish_status_str() {
        return finish_status_str;
    }

    public void setFinish_status_str(String finish_status_str) {
        this.finish_status_str = finish_status_str;
    }
}
