/*
 * Shows task image URLs as a read-only grid. Each URL cell loads a 200×200 center-cropped
 * thumbnail, with an error image on failure, and one extra trailing cell is added that shows
 * nothing. Every call inflates a new cell instead of reusing the recycled view, and every cell
 * hides the delete icon.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvidor.hfhp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TaskImgUnEditAdapter extends BaseAdapter {
    private ArrayList<String> mDatas;
    private int mSize;
    private Context mContext;
    private OnImageDeleteClickListener mOnImageDeleteClickListener;

    public TaskImgUnEditAdapter(Context context, List<String> datas, int size) {
        mContext = context;
        mDatas = (ArrayList<String>) datas;
        mSize = size;
    }

    @Override
    public int getCount() {
        // One more than the number of URLs, so 3 URLs give 4 cells with index 3 as the empty
        // trailing cell; getItem must not be called for that last index.
        return mDatas.size() + 1;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View layoutView = View.inflate(mContext, R.layout.item_image_layout, null);
        ImageView ivPhoto = (ImageView) layoutView.findViewById(R.id.iv_photo);
        ImageView ivDelete = (ImageView) layoutView.findViewById(R.id.iv_delete);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnImageDeleteClickListener.ImageDeleteClickListener(position);
            }
        });

        // The trailing cell keeps its add image set, but both of its views are hidden.
        if (getCount() - 1 == position) {
            ivPhoto.setImageResource(R.drawable.car_add);
            ivDelete.setVisibility(View.GONE);
            ivPhoto.setVisibility(View.GONE);
        } else {
            ivDelete.setVisibility(View.GONE);
            Picasso.with(mContext).load(mDatas.get(position)).resize(200, 200).error(R.drawable.group_fault).centerCrop().into(ivPhoto);
        }
        // The tenth cell, index 9, is blanked whatever it holds.
        if (position == 9) {
            ivPhoto.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
        }
        return layoutView;
    }

    public void setOnImageDeleteClickListener(OnImageDeleteClickListener listener) {
        mOnImageDeleteClickListener = listener;
    }

    public interface OnImageDeleteClickListener {
        void ImageDeleteClickListener(int position);
    }
}
