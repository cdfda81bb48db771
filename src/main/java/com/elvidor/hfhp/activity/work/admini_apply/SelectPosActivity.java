package com.elvidor.hfhp.activity.work.admini_apply;

import android.os.Bundle;

import com.elvidor.hfhp.activity.work.approval.personal.PositionListActivity;

/**
 * 选择职位: the positions of the department given as "deptID"; returns the chosen position as
 * "key" (id) and "val" (name).
 */
public class SelectPosActivity extends PositionListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// the position list reads its department as "id"
		getIntent().putExtra("id", getIntent().getStringExtra("deptID"));
		super.onCreate(savedInstanceState);
	}
}
