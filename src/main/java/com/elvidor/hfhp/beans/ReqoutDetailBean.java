package com.elvidor.hfhp.beans;

/**
 * An approver's step of a going out (its detail's list): the same fields as ApplyLeaveDetailBean.
 */
public class ReqoutDetailBean extends ApplyLeaveDetailBean {
}
