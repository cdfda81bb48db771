/*
 * RecyclerView adapter that shows follow-up records in the item1 layout. onCreateViewHolder
 * inflates a row and wraps it in a myViewHolder, whose constructor looks up the four child views
 * once. onBindViewHolder then writes the zhuizong_time, name and zhuizong_jieguo values into those
 * views and loads a circular avatar with Picasso. getItemCount reports the size of the list given
 * to the constructor. That list is kept by reference, so a caller that changes it must notify the
 * adapter before the rows update.
 */
package com.elvidor.hfhp.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.entity.FollowDetailsEntity;
import com.elvidor.hfhp.util.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FollowDetailsAdapter0 extends RecyclerView.Adapter<FollowDetailsAdapter0.myViewHolder> {

     private Context mContext;
     private List<FollowDetailsEntity.ResultBean> mdatas;

          public FollowDetailsAdapter0(Context mContext,List<FollowDetailsEntity.ResultBean> mdatas) {
                   this.mContext=mContext;
                   this.mdatas=mdatas;
          }

          @Override
          public FollowDetailsAdapter0.myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                   // Inflating against the parent with attachToRoot false gives the row the
                   // RecyclerView's layout params. The RecyclerView itself attaches the row later.
                   View view = LayoutInflater.from(mContext).inflate(R.layout.activity_followdetails_item1, parent,false);
                   myViewHolder holder = new myViewHolder(view);
                   return holder;
          }

          @Override
          public void onBindViewHolder(FollowDetailsAdapter0.myViewHolder holder, int position) {
                   holder.tv_time.setText(mdatas.get(position).getZhuizong_time());
                   holder.tv_name.setText(mdatas.get(position).getName());
                   holder.tv_content.setText(mdatas.get(position).getZhuizong_jieguo());
                   // The avatar URL is the fixed image host prefix plus head_pic. img_def shows
                   // while loading and on failure, and CircleTransform crops the bitmap round.
                   String url= "http://images.example/"+mdatas.get(position).getHead_pic();
                   Picasso.with(mContext).load(url).placeholder(R.drawable.img_def).error(R.drawable.img_def).transform(new CircleTransform()).into(holder.iv);
          }

          @Override
          public int getItemCount() {
                   // Reads the list's size on every call, so items added to or removed from the
                   // shared list count as soon as the adapter is notified.
                   return mdatas.size();
          }
          /**
           * Holds the looked-up child views, so binding a recycled row never repeats findViewById.
           */
          class myViewHolder extends RecyclerView.ViewHolder{
                   TextView tv_time;
                   TextView tv_name;
                   TextView tv_content;
                   ImageView iv;

                   public myViewHolder(View itemView) {
                            super(itemView);
                         tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                         tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                         tv_content = (TextView) itemView.findViewById(R.id.tv_content);
                         iv= (ImageView) itemView.findViewById(R.id.iv);
                   }
          }
}
