/*
 * Shows image files from local paths as 200x200 center-cropped thumbnails in a grid, each with a
 * delete button that reports its position to the OnImageDeleteClickListener. The cell at position
 * 9 is drawn with both views hidden.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvidor.hfhp.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private ArrayList<String> mDatas;
    private Context mContext;

    /**
     * The list is cast to ArrayList and kept by reference, so callers must pass an ArrayList or
     * the constructor throws ClassCastException.
     */
    public GridViewAdapter(Context context, List<String> datas) {
        this.mContext = context;
        this.mDatas = (ArrayList<String>) datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public String getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A fresh cell is inflated on every call and convertView is ignored, so each cell gets its
        // own delete listener bound to its own position.
        View view = View.inflate(mContext, R.layout.item_image_layout, null);
        final ImageView photo = (ImageView) view.findViewById(R.id.iv_photo);

        ImageView delete = (ImageView) view.findViewById(R.id.iv_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnImageDeleteClickListener must have been called first; the position passed
                // is the grid index into mDatas.
                mOnImageDeleteClickListener.ImageDeleteClickListener(position);

            }
        });
        File file = new File(mDatas.get(position));
        Picasso.with(mContext)
                .load(file)
                .resize(200, 200)
                .centerCrop()
                .into(photo);
        // Position 9, the tenth cell, is blanked by hiding both its image and its delete button.
        if (position == 9) {
            photo.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
        }
        return view;
    }

    //删除图片
    public interface OnImageDeleteClickListener {
        void ImageDeleteClickListener(int position);
    }

    OnImageDeleteClickListener mOnImageDeleteClickListener;

    public void setOnImageDeleteClickListener(OnImageDeleteClickListener onImageDeleteClickListener) {
        this.mOnImageDeleteClickListener = onImageDeleteClickListener;
    }


}
