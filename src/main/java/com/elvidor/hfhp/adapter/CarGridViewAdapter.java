/*
 * Shows picked local image files in a grid and ends it with an add tile. The grid has one more
 * cell than there are paths, and the last cell shows car_add with its delete icon hidden. Other
 * cells load their file with Picasso, resized to 200×200 and centre-cropped. Tapping a delete icon
 * passes that cell's position to the listener given to setOnImageDeleteClickListener.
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
 * 图片选择布局，最后一项为添加按钮
 */
public class CarGridViewAdapter extends BaseAdapter {

    private ArrayList<String> mDatas;
    private Context mContext;

    public CarGridViewAdapter(Context mContext, List<String> list) {
        this.mContext = mContext;
        // The cast needs an ArrayList to be passed in, and the caller's list is kept by reference.
        this.mDatas = (ArrayList<String>) list;
    }

    @Override
    public int getCount() {
        // For example, 3 paths give 4 cells, and position 3 is the add tile.
        return mDatas.size() + 1;
    }

    @Override
    public String getItem(int position) {
        // Only positions below the list size have a path, so this must not be called for the add
        // tile.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0, so ids cannot tell cells apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new cell is inflated on every call, so no state carries
        // over from another position.
        View view = View.inflate(mContext, R.layout.item_image_layout, null);
        ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
        final ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be set before any delete icon is tapped; the add tile's icon
                // is hidden and never triggers it.
                mOnImageDeleteClickListener.ImageDeleteClickListener(position);
            }
        });
        if (getCount() - 1 == position) {
            iv_photo.setImageResource(R.drawable.car_add);
            iv_delete.setVisibility(View.GONE);
        } else {
            final File file = new File(mDatas.get(position));
            Picasso.with(mContext)
                    .load(file)
                    .resize(200, 200)
                    .centerCrop()
                    .into(iv_photo);
        }
        // With nine paths, the add tile falls on position 9 and is hidden along with its delete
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
