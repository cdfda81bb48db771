package com.elvidor.hfhp.beans;

/**
 * An approver's step of a paid leave (users of its detail): the same fields as ApplyLeaveDetailBean.
 */
public class PaidLeaveDetailBean extends ApplyLeaveDetailBean {
}
