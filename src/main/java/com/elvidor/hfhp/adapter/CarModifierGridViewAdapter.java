/*
 * Shows a grid of photos followed by an add tile. The first mSize entries are loaded from their
 * strings as given, and the later entries are loaded as local files. The grid has one more cell
 * than there are entries, and the last cell shows car_add with its delete icon hidden. Tapping a
 * delete icon passes that cell's position to the listener given to setOnImageDeleteClickListener.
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

/**
 * 图片选择布局：前 mSize 项按地址加载，其余按本地文件加载，最后一项为添加按钮
 */
public class CarModifierGridViewAdapter extends BaseAdapter {

    private ArrayList<String> mDatas;
    private Context mContext;
    /**
     * Number of leading entries loaded from their strings; for example, mSize 2 with 4 entries
     * loads positions 0–1 from strings and 2–3 as files, and position 4 is the add tile.
     */
    private int mSize;

    public CarModifierGridViewAdapter(Context mContext, List<String> list, int size) {
        this.mContext = mContext;
        // The cast needs an ArrayList to be passed in, and the caller's list is kept by reference.
        this.mDatas = (ArrayList<String>) list;
        this.mSize = size;
    }

    @Override
    public int getCount() {
        return mDatas.size() + 1;
    }

    @Override
    public String getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call and convertView is ignored, so no image or
        // visibility state carries over from another position.
        View view = View.inflate(mContext, R.layout.item_image_layout, null);
        ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
        final ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be set before a delete icon is tapped, because it is called
                // without a null check.
                mOnImageDeleteClickListener.ImageDeleteClickListener(position);
            }
        });
        // The add-tile check comes first, so the last cell never tries to read a path even when
        // mSize is larger than the list.
        if (getCount() - 1 == position) {
            iv_photo.setImageResource(R.drawable.car_add);
            iv_delete.setVisibility(View.GONE);
        } else if (position < mSize) {
            Picasso.with(mContext)
                    .load(mDatas.get(position))
                    .resize(200, 200)
                    .centerCrop()
                    .into(iv_photo);
        } else {
            final File file = new File(mDatas.get(position));
            Picasso.with(mContext)
                    .load(file)
                    .resize(200, 200)
                    .centerCrop()
                    .into(iv_photo);
        }
        // With nine entries, the add tile falls on position 9 and is hidden along with its delete
        // icon.
        if (position == 9) {
            iv_photo.setVisibility(View.GONE);
            iv_delete.setVisibility(View.GONE);
        }
        return view;
    }

    public interface OnImageDeleteClickListener {
        void ImageDeleteClickListener(int position);
    }

    private OnImageDeleteClickListener mOnImageDeleteClickListener;

    public void setOnImageDeleteClickListener(OnImageDeleteClickListener listener) {
        this.mOnImageDeleteClickListener = listener;
    }
}
