/*
 * Feeds a photo grid for editing a house, with one cell per path in the list plus a trailing add
 * cell. Paths before mSize are loaded through Picasso from the remote base address, and later ones
 * are read as local files. Delete taps go to the listener registered through
 * setOnImageDeleteClickListener, which must be set before any tap.
 */
package com.elvidor.hfhp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvidor.hfhp.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class EditHouseAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> mDatas;
    /**
     * mSize is the count of leading entries that are remote paths. With three entries and mSize 2,
     * positions 0 and 1 load from the server and position 2 loads from a file.
     */
    private int mSize;


    public EditHouseAdapter(Context context,ArrayList<String > strings,int size){
        mContext=context;
        // The caller's list is kept by reference, so changes the caller makes appear after the
        // next notifyDataSetChanged.
        mDatas=strings;
        mSize=size;
    }

    /**
     * This only updates the remote/local boundary, so the caller must refresh the grid afterward
     * to redraw it.
     */
    public void setSize(int size){
        mSize=size;
    }

    @Override
    public int getCount() {
        // The extra cell is the add tile, so three entries give a count of 4.
        return mDatas.size()+1;
    }

    @Override
    public String getItem(int position) {
        // Valid only for positions below mDatas.size(), because the trailing add cell has no
        // entry.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call, and convertView is not reused.
        View view=View.inflate(mContext, R.layout.item_image_layout,null);
        ImageView iv_photo= (ImageView) view.findViewById(R.id.iv_photo);
        ImageView iv_delete= (ImageView) view.findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnImageDeleteClickListener.ImageDeleteClickListener(position);
            }
        });

        // The last position is always the add tile, and its delete icon is hidden.
        if (getCount() - 1 == position) {
            iv_photo.setImageResource(R.drawable.car_add);
            iv_delete.setVisibility(View.GONE);
        } else if (position < mSize) {
            String url = "http://app.example/"+ mDatas.get(position);
            Picasso.with(mContext).load(url).resize(200,200).centerCrop().into(iv_photo);

        } else {
            File file = new File(mDatas.get(position));
            Picasso.with(mContext).load(file).resize(200, 200).centerCrop().into(iv_photo);
        }
        // Cells at position 9 or higher are hidden. With nine entries the count is 10, and the add
        // tile at position 9 disappears, so at most nine cells show.
        if (position >= 9){
            iv_photo.setVisibility(View.GONE);
            iv_delete.setVisibility(View.GONE);
        }
        return view;
    }

    //定义一个图片删除的接口
    public interface OnImageDeleteClickListener{
        void ImageDeleteClickListener(int position);
    }
    //提供一个设置删除图片监听事件的方法
    private OnImageDeleteClickListener mOnImageDeleteClickListener;
    public void setOnImageDeleteClickListener(OnImageDeleteClickListener onImageDeleteClickListener) {
        mOnImageDeleteClickListener = onImageDeleteClickListener;
    }
}
