/*
 * Shows a grid of locally stored photos plus one trailing add cell, and forwards taps on a photo's
 * delete icon to a registered listener with that cell's position. The count is always one more
 * than the number of paths. Every call to getView inflates a fresh view, so no view is reused
 * between cells.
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
import java.util.List;

public class IssueGridViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * 图片的集合，保存的是本地图片的url
     */
    private List<String> mDatas;

    public IssueGridViewAdapter(Context context, List<String> datas) {
        mContext = context;
        mDatas = datas;
    }

    /**
     * The extra slot is the add cell, e.g. 3 photos give 4 cells, with positions 0 to 2 showing
     * photos and position 3 adding.
     */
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

        View view = View.inflate(mContext, R.layout.item_image_layout, null);
        ImageView ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
        ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete);

        // The click listener captures the position of this cell; a listener must be registered
        // with setOnImageDeleteClickListener before a delete icon is tapped.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnImageDeleteClickListener.ImageDeleteClickListener(position);
            }
        });



        // The last position has no path, so it shows the add image and hides the delete icon.
        if(getCount()-1==position){
            ivPhoto.setImageResource(R.drawable.img_add_def);
            ivDelete.setVisibility(View.GONE);
        }else {
            File file = new File(mDatas.get(position));
            // Photos are loaded from file paths and cropped to 200×200.
            Picasso.with(mContext).load(file).resize(200,200).centerCrop().into(ivPhoto);
        }

        // A cell at position 9 hides both its image and its delete icon, whether it is a photo or
        // the add cell.
        if(position ==9){
            ivPhoto.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
        }

        return view;
    }


    private OnImageDeleteClickListener mOnImageDeleteClickListener;

    public void setOnImageDeleteClickListener(OnImageDeleteClickListener listener) {
        mOnImageDeleteClickListener = listener;
    }

    public interface OnImageDeleteClickListener {
        void ImageDeleteClickListener(int i);
    }

}
