/*
 * Inflates the second guide layout as a stateless page with no input handling.
 */
package com.elvidor.hfhp.activity.start;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvidor.hfhp.R;

/**
 * Guide page 2 of the first start: one picture.
 */
public class Guide02Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_guide_02, container, false);
	}
}
