/*
 * Turns each string of the list into an ImageView that shows the drawable of that name from the
 * app's own package. The picture is looked up by name on every bind.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * The expression grid: each item is a drawable name ("bq_0" ..., "delete_expression") shown as
 * that drawable's picture.
 */
public class GvAdapter extends ArrayAdapter<String> {

	public GvAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only an ImageView is reused; any other recycled view is replaced by a fresh one.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(getContext());
		// getIdentifier returns 0 when no drawable has that name, and the image then shows no
		// picture.
		int resId = getContext().getResources().getIdentifier(getItem(position), "drawable",
				getContext().getPackageName());
		imageView.setImageResource(resId);
		return imageView;
	}
}
