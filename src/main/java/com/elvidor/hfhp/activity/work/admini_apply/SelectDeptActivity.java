package com.elvidor.hfhp.activity.work.admini_apply;

import com.elvidor.hfhp.activity.work.approval.personal.DepartmentListActivity;

/**
 * 选择部门: the company's department list; returns the chosen department as "key" (id) and "val"
 * (name).
 */
public class SelectDeptActivity extends DepartmentListActivity {
}
