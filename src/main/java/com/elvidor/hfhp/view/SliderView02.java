package com.elvidor.hfhp.view;

import android.content.Context;

/**
 * The slidable row SilderListView02 works with: the same row as SliderView (content slid left to
 * show the delete area, id holder).
 */
public class SliderView02 extends SliderView {

	public SliderView02(Context context) {
		super(context);
	}
}
