/*
 * Shows one image full screen; its source depends on the host activity's "flag" extra and the
 * "path" argument. With flag "0", a stored head picture equal to the bare server base address is
 * treated as no picture, and a default drawable chosen by stored sex is shown; otherwise path
 * loads as given. Any other flag loads path appended to that base address. A tap finishes the host
 * activity.
 */
package com.elvidor.hfhp.activity.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;

public class Fragment_Big_Image extends Fragment {

	public ImageView view ;
	String flag= "" ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		flag = getActivity().getIntent().getStringExtra("flag") ;
		view = (ImageView) inflater.inflate(R.layout.big_photo_iv, null);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The fragment must be created with an arguments bundle; without one this line throws a
		// NullPointerException.
		String path = getArguments().getString("path");
		if ("0".equals(flag)) {
			if ("http://app.server.example/".equals(SharedPrefUtil.getHeadPic())) {
				// Sex values other than "1" and "2" leave the view empty.
				if("1".equals(SharedPrefUtil.getSex()))
					view.setImageResource(R.drawable.man_default);
				else if ("2".equals(SharedPrefUtil.getSex()))
					view.setImageResource(R.drawable.woman_default);
				} else {
					Picasso.with(getActivity()).load(path).into(view);
			}
			
		} else {
			Picasso.with(getActivity()).load("http://app.server.example/"+ path).into(view);
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				getActivity().finish();
			}

		});
		return view;
	}
}
