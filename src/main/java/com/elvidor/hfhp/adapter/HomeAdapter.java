/*
 * Binds property listings from a HomeEntity result list to home-screen rows. Each row has a name,
 * zone, money label, optional area and price ranges, an optional ad tip, hot and status badges, a
 * type icon and a picture. datas, layoutInflater and c are not declared here and come from
 * SimpleBaseAdapter, which receives the context and list in the constructor. Each optional line is
 * shown only when its source strings are not blank and is hidden otherwise, so a recycled row does
 * not keep a previous listing's line.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.HomeEntity;
import com.elvidor.hfhp.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeAdapter extends SimpleBaseAdapter<HomeEntity.ResultBean> {


    public HomeAdapter(Context context, List<HomeEntity.ResultBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        viewHolder viewHolder = null;

        if (convertView == null) {
            // Inflating with the parent and false gives the row the parent's layout parameters
            // without attaching it, since the list view attaches rows itself.
            convertView = layoutInflater.inflate(R.layout.fragment_home_item, parent, false);
            viewHolder = new viewHolder();
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
            viewHolder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
            viewHolder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
            viewHolder.iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);

            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
            viewHolder.tv_area_scope = (TextView) convertView.findViewById(R.id.tv_area_scope);
            viewHolder.tv_price_scope = (TextView) convertView.findViewById(R.id.tv_price_scope);
            viewHolder.tv_ad = (TextView) convertView.findViewById(R.id.tv_ad);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (viewHolder) convertView.getTag();
        }
        // 数据渲染
        viewHolder.tv_name.setText(datas.get(position).getBuild_name());
        viewHolder.tv_address.setText(datas.get(position).getZone_name());
        viewHolder.tv_area.setText(datas.get(position).getBuild_money_name());

        // Both bounds must be non-blank. With "80" and "120" the text is "80㎡~120㎡".
        if (StringUtils.notBlank(datas.get(position).getArea_x()) && StringUtils.notBlank(datas.get(position).getArea_s())) {
            viewHolder.tv_area_scope.setVisibility(View.VISIBLE);
            viewHolder.tv_area_scope.setText(datas.get(position).getArea_x() + "㎡~" + datas.get(position).getArea_s() + "㎡");

        } else {
            viewHolder.tv_area_scope.setVisibility(View.GONE);
        }


        if (StringUtils.notBlank(datas.get(position).getPrice_x()) && StringUtils.notBlank(datas.get(position).getPrice_s())) {
            viewHolder.tv_price_scope.setVisibility(View.VISIBLE);
            // Prices are divided by 10000 as floats before the 万 suffix, so a minimum of "1500000"
            // gives 150.0 and the text starts "150.0万~". A non-numeric price throws a
            // NumberFormatException, which is not caught here.
            viewHolder.tv_price_scope.setText(
                    Float.parseFloat(datas.get(position).getPrice_x()) / 10000 + "万~" + Float.parseFloat(datas.get(position).getPrice_s()) / 10000 + "万");

        } else {
            viewHolder.tv_price_scope.setVisibility(View.GONE);
        }


        if (StringUtils.notBlank(datas.get(position).getGg_tips())) {
            viewHolder.tv_ad.setVisibility(View.VISIBLE);
            viewHolder.tv_ad.setText(datas.get(position).getGg_tips());
        } else {
            viewHolder.tv_ad.setVisibility(View.GONE);
        }


//是否显示热字标，1是0 否
if (datas.get(position).getIs_hot().equals("1")) {
            // The badge image and visibility are set again on each bind, since a recycled row may
            // still carry another listing's badge.
            viewHolder.iv_hot.setVisibility(View.VISIBLE);
            viewHolder.iv_hot.setImageResource(R.drawable.icon_hot);

        }else{
            viewHolder.iv_hot.setVisibility(View.GONE);
        }
    //是否显示房款状态，1是0 否
    if (datas.get(position).getStatus().equals("1")) {
        viewHolder.iv_state.setVisibility(View.VISIBLE);
        viewHolder.iv_state.setImageResource(R.drawable.icon_house_state);

    }else{
        viewHolder.iv_state.setVisibility(View.GONE);
    }

// Build types "1" to "5" each pick an icon, and any other value falls back to the icon for "1", so
// every bind sets the type icon.
if (datas.get(position).getBuild_type().equals("1")) {

    viewHolder.iv_type.setImageResource(R.drawable.house_state_zz);

}else  if (datas.get(position).getBuild_type().equals("2")){
    viewHolder.iv_type.setImageResource(R.drawable.house_state_szl);

}else if (datas.get(position).getBuild_type().equals("3")){
    viewHolder.iv_type.setImageResource(R.drawable.house_state_bs);

}else if (datas.get(position).getBuild_type().equals("4")) {
    viewHolder.iv_type.setImageResource(R.drawable.house_state_xzl);

}else if (datas.get(position).getBuild_type().equals("5")) {
    viewHolder.iv_type.setImageResource(R.drawable.house_state_sp);
}else{
    viewHolder.iv_type.setImageResource(R.drawable.house_state_zz);

}
      // The picture URL is the media base plus loupan_img. item_img_def shows while the picture
      // loads and stays if the load fails.
      String  imageUrl = "http://media.example/" + datas.get(position).getLoupan_img();
        Picasso.with(c)
                .load(imageUrl)
                .placeholder(R.drawable.item_img_def)
                .error(R.drawable.item_img_def)

                .into(viewHolder.iv);


        return convertView;
    }


    class viewHolder {
        ImageView iv;
        ImageView iv_type;
        ImageView iv_state;
        ImageView iv_hot;
        TextView tv_name;
        TextView tv_address;
        TextView tv_area_scope;   // 面积区间
        TextView tv_area;
        TextView tv_price_scope;
        TextView tv_ad;

    }

}
