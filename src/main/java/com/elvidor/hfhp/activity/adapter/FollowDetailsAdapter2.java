/*
 * RecyclerView adapter for follow-up records that can carry extra pictures, inflating the itemlist
 * layout. Each bind writes the shijian, name and qingkuang texts and loads a circular avatar with
 * Picasso. It then splits the kuozhan_img string into picture paths and gives them to a new
 * GvAdapter inside the row's mGridView. Rows with a blank string hide the grid. The list passed to
 * the constructor is kept by reference, and its size is the item count.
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
import com.elvidor.hfhp.util.StringUtils;
import com.elvidor.hfhp.view.mGridView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FollowDetailsAdapter2 extends RecyclerView.Adapter<FollowDetailsAdapter2.myViewHolder> {

     private Context mContext;
     private List<FollowDetailsEntity.ResultBean> mdatas;

          public FollowDetailsAdapter2(Context mContext,List<FollowDetailsEntity.ResultBean> mdatas) {
                   this.mContext=mContext;
                   this.mdatas=mdatas;
          }

          @Override
          public FollowDetailsAdapter2.myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                   View view = LayoutInflater.from(mContext).inflate(R.layout.activity_followdetails_itemlist, parent,false);
                   myViewHolder holder = new myViewHolder(view);
                   return holder;
          }

          @Override
          public void onBindViewHolder(FollowDetailsAdapter2.myViewHolder holder, int position) {
                   holder.tv_time.setText(mdatas.get(position).getShijian());
                   holder.tv_name.setText(mdatas.get(position).getName());
                   holder.tv_content.setText(mdatas.get(position).getQingkuang());
                   // The avatar URL is the fixed image host prefix plus head_pic. img_def shows
                   // while loading and on failure, and CircleTransform crops it round.
                   String url= "http://images.example/"+mdatas.get(position).getHead_pic();
                   Picasso.with(mContext).load(url).placeholder(R.drawable.img_def).error(R.drawable.img_def).transform(new CircleTransform()).into(holder.iv);
                    // kuozhan_img carries every extra picture path in one string. Whether it is
                    // blank decides if this row shows a grid at all.
                    String kuozhan_img = mdatas.get(position).getKuozhan_img();
                    List<String> list=new ArrayList<>();
                    // Both branches set the grid's visibility because a recycled holder may still
                    // show the grid from an earlier row that had pictures.
                    if(StringUtils.notBlank(kuozhan_img)){
                             holder.mgv.setVisibility(View.VISIBLE);
                             // image paths are joined with '#'
                             String[] imgs = kuozhan_img.split("#");
                             // For "a.jpg#b.jpg" the split gives two entries, so the grid gets two
                             // cells. Arrays.asList wraps the array in a fixed-size list.
                             list=Arrays.asList(imgs);
                             // A new GvAdapter is made on every bind and replaces the one a
                             // recycled grid was still holding.
                             holder.mgv.setAdapter(new GvAdapter(mContext, list));
                    }else{
                             holder.mgv.setVisibility(View.GONE);
                    }

          }

          @Override
          public int getItemCount() {
                   return mdatas.size();
          }
          class myViewHolder extends RecyclerView.ViewHolder{
                   TextView tv_time;
                   TextView tv_name;
                   TextView tv_content;
                   ImageView iv;
                   mGridView mgv;

                   public myViewHolder(View itemView) {
                            super(itemView);
                         tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                         tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                         tv_content = (TextView) itemView.findViewById(R.id.tv_content);
                         iv= (ImageView) itemView.findViewById(R.id.iv);
                         // The layout's mgv view must be an mGridView, because it is cast to that
                         // type here.
                         mgv= (mGridView) itemView.findViewById(R.id.mgv);
                   }
          }
}
