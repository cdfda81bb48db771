/*
 * A RecyclerView adapter that shows car images from a list of path strings in item_car_img cells.
 * onCreateViewHolder inflates a cell and stores its ImageView in a holder. onBindViewHolder loads
 * the string for that position with Picasso and wires taps on the image. Taps pass the bound
 * position to the listener given to setOnItemClickListener.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvidor.hfhp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CarImageAdapter extends RecyclerView.Adapter<CarImageAdapter.CarImageViewHolder> {

    private Context mContext;
    private ArrayList<String> mList;

    public CarImageAdapter(Context context, ArrayList<String> list){
        this.mContext = context;
        this.mList = list;
    }
    @Override
    public CarImageAdapter.CarImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated without a root, so the cell ignores the layout params the
        // RecyclerView would otherwise supply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_car_img,null);
        CarImageAdapter.CarImageViewHolder viewHolder = new CarImageAdapter.CarImageViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CarImageAdapter.CarImageViewHolder holder, final int position) {
        // The string is passed to Picasso unchanged, so it must be a form Picasso can load, such
        // as a URL.
        final String imgPath = mList.get(position);

        Picasso.with(mContext)
                .load(imgPath)
                .into(holder.img);

        // Each bind replaces the previous click listener. The listener must be set before the
        // first tap, because it is called without a null check.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClick.onItemClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The item count follows the held list, so changes to that list need a notify call to
        // show.
        return mList.size();
    }

    class CarImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;

        public CarImageViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.iv_car_image);
        }
    }
    public interface onItemClick{
        void onItemClickListener(int position);
    }
    private onItemClick mOnItemClick;
    public void setOnItemClickListener(onItemClick listener){
        this.mOnItemClick = listener;
    }
}
