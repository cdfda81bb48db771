/*
 * Backs a grid of image thumbnails whose items are local file paths. Each cell loads its file
 * through Picasso, resized to 200 by 200 and center-cropped, and has a delete icon that passes the
 * cell's position to the listener set through setOnImageDeleteClickListener. The adapter does not
 * remove anything itself, so the listener decides what a delete tap does.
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

public class AddCarGridViewAdapter extends BaseAdapter{
    private Context mContext;
    private OnImageDeleteClickListener mOnImageDeleteClickListener;
    private ArrayList<String> mDatas;

    public AddCarGridViewAdapter(Context context, List<String> datas){
        this.mContext = context;
        // The cast needs the caller's list to be an ArrayList; any other List type throws
        // ClassCastException here.
        this.mDatas = (ArrayList<String>) datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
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
        // convertView is not reused, so every call inflates a fresh cell and looks up both images
        // again.
        View view = View.inflate(mContext, R.layout.item_image_layout, null);
        ImageView image = (ImageView) view.findViewById(R.id.iv_photo);
        ImageView delete = (ImageView) view.findViewById(R.id.iv_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is used directly, so setOnImageDeleteClickListener must be
                // called before any delete icon is tapped.
                mOnImageDeleteClickListener.ImageDeleteClickListener(position);
            }
        });
        // Each item is read as a path on the device and loaded as a File, not as a URL.
        File file = new File(mDatas.get(position));
        Picasso.with(mContext)
                .load(file)
                .resize(200,200)
                .centerCrop()
                .into(image);
        return view;
    }

    public void setOnImageDeleteClickListener(OnImageDeleteClickListener onImageDeleteClickListener){
        this.mOnImageDeleteClickListener = onImageDeleteClickListener;
    }

    public interface OnImageDeleteClickListener{
        void ImageDeleteClickListener(int position);
    }
}
