package com.elvidor.hfhp.beans;

/**
 * An approver's step of a sign abort (approval of its detail): the same fields as ApplyLeaveDetailBean.
 */
public class SignDetailBean extends ApplyLeaveDetailBean {
}
