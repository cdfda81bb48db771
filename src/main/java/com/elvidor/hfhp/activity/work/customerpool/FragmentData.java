/*
 * Shows a customer company's details by inflating the data layout and binding six text views for
 * name, VIP status, level, industry, nature and address. initData has no body, so those views keep
 * whatever text the layout gives them.
 */
package com.elvidor.hfhp.activity.work.customerpool;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvidor.hfhp.R;

public class FragmentData extends Fragment {
	/**
	 * Bound in initView; tv_pos uses the tv_com_industry id and tv_xz uses the tv_com_nature id.
	 */
	private TextView tv_com_name, tv_isvip, tv_level, tv_pos, tv_xz, tv_address;
	
	Context mContext;
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_data, null);
		mContext = this.getActivity();
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		tv_com_name = (TextView) view.findViewById(R.id.tv_com_name);
		tv_isvip = (TextView) view.findViewById(R.id.tv_isvip);
		tv_level = (TextView) view.findViewById(R.id.tv_level);
		tv_pos = (TextView) view.findViewById(R.id.tv_com_industry);
		tv_xz = (TextView) view.findViewById(R.id.tv_com_nature);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
	}

	/**
	 * Runs after initView, so any binding code placed here can use the fields set there.
	 */
	private void initData() {
	}
}
