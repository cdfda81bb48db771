/*
 * Binds each follow-up record to a ListView row. getView inflates the row layout once, keeps its
 * child views in a viewHolder stored as the view's tag, and takes that holder back from the tag
 * when a row is recycled. Each call then fills in the shijian, name and qingkuang texts, picks an
 * alternating indicator background, loads a round avatar through Picasso, and hides the divider
 * line on the last row. It uses the inherited datas list, layoutInflater and context c.
 */
package com.elvidor.hfhp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.SimpleBaseAdapter;
import com.elvidor.hfhp.activity.entity.FollowDetailsEntity;
import com.elvidor.hfhp.util.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FollowDetailsAdapter extends SimpleBaseAdapter<FollowDetailsEntity.ResultBean>{
    public FollowDetailsAdapter(Context c, List<FollowDetailsEntity.ResultBean> datas) {
        super(c, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder;

        // A null convertView means no recycled row is available, so findViewById runs only on this
        // path. Recycled rows get their cached views back from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activity_followdetails_item, parent, false);
            holder = new viewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.item_img_state = (ImageView) convertView.findViewById(R.id.item_img_state);
            holder.item_line = convertView.findViewById(R.id.item_line);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        holder.tv_time.setText(datas.get(position).getShijian());
        holder.tv_name.setText(datas.get(position).getName());
        holder.tv_content.setText(datas.get(position).getQingkuang());
        // Even positions (0, 2, 4…) get the red indicator shape and odd positions get the plain
        // one. Both branches set a background because a recycled row keeps the one from its last
        // use.
        if(position%2==0){
            holder.item_img_state.setBackgroundResource(R.drawable.follow_shape_scle_red);
        }else{
            holder.item_img_state.setBackgroundResource(R.drawable.follow_shape_scle);
        }
        // The avatar URL is a fixed image host prefix followed by the record's head_pic path.
        String url= "http://images.example/"+datas.get(position).getHead_pic();
        // img_def shows while the image loads and replaces it if the load fails, and
        // CircleTransform crops the result round.
        Picasso.with(c).load(url).placeholder(R.drawable.img_def).error(R.drawable.img_def).transform(new CircleTransform()).into(holder.iv);
        // With 5 items only position 4 hides the connector line. The else branch shows the line
        // again on a recycled row that was last before.
        if(position==datas.size()-1){
            holder.item_line.setVisibility(View.GONE);
        }else{
            holder.item_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class viewHolder {
        TextView tv_time;
        TextView tv_name;
        TextView tv_content;
        ImageView iv;
        ImageView item_img_state;
        View item_line;
    }
}
