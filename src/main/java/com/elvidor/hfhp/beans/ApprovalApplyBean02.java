package com.elvidor.hfhp.beans;

public class ApprovalApplyBean02 {
}
