/*
 * Fills a grid with one square image per path in datas. Each image is loaded from the image host
 * through Picasso, with a default drawable shown while loading and on error.
 */
package com.elvidor.hfhp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.SimpleBaseAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid of a follow record's pictures, one square image per path, loaded from the image host.
 */
public class GvAdapter extends SimpleBaseAdapter<String> {
    public GvAdapter(Context c, List<String> datas) {
        super(c, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter creates only ImageViews.
        ImageView iv = (ImageView) convertView;
        if (iv == null) {
            // This is 80 dp in pixels: at density 2.0 the side is 160 px.
            int size = (int) (80 * c.getResources().getDisplayMetrics().density);
            iv = new ImageView(c);
            iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Picasso drops any earlier request aimed at a reused view.
        Picasso.with(c).load("http://images.example/" + datas.get(position))
                .placeholder(R.drawable.item_img_def).error(R.drawable.item_img_def).into(iv);
        return iv;
    }
}
