/*
 * Binds new-house listing records into list rows. Each row shows the name, zone and price label,
 * optional area and price ranges, an ad tip, a hot badge, a type icon, a sale status and a cover
 * image. Selection flags live in a static map keyed by row index and shared by all instances. Each
 * refresh replaces the data, builds a new map, sets every index to false and then notifies the
 * list. The checkbox is shown only after the two-argument refresh sets state to true, and it then
 * reads its flag from that map.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.entity.SellNewHouseEntity;
import com.elvidor.hfhp.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class SellNewHouseAdapter extends SimpleBaseAdapter<SellNewHouseEntity.ResultBean> {
    /**
     * Whether rows show the selection checkbox. It is false until refresh(datas, true) sets it,
     * and the one-argument refresh leaves it unchanged.
     */
    private boolean state;

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        SellNewHouseAdapter.isSelected = isSelected;
    }

    /**
     * Because the map is static, one map serves every instance; it stays null until a refresh or
     * setIsSelected assigns it.
     */
    private static HashMap<Integer, Boolean> isSelected;


    public SellNewHouseAdapter(Context c, List<SellNewHouseEntity.ResultBean> datas) {
        super(c, datas);
    }

    /**
     * Needs isSelected to be non-null, which is why both refresh methods create the map first; a
     * list of 3 rows gives {0=false, 1=false, 2=false}.
     */
    private void initDate() {
        for (int i = 0; i < datas.size(); i++) {
            getIsSelected().put(i, false);
        }
    }


    public void refresh(List<SellNewHouseEntity.ResultBean> datas, boolean state) {
        this.datas = datas;
        this.state = state;
        isSelected = new HashMap<Integer, Boolean>();
        initDate();
        notifyDataSetChanged();
    }


    public void refresh(List<SellNewHouseEntity.ResultBean> datas) {
        this.datas = datas;
        isSelected = new HashMap<Integer, Boolean>();
        initDate();
        notifyDataSetChanged();
    }

    /**
     * Kept in each row view's tag, so the findViewById lookups run only when a row is first
     * inflated.
     */
    public static class viewHolder {
        public CheckBox cb;
        ImageView iv;
        ImageView iv_hot;
        ImageView iv_type;
        TextView tv_name;
        TextView tv_address;
        TextView tv_area;
        TextView tv_state;
        TextView tv_area_scope;
        TextView tv_price_scope;
        TextView tv_ad;
    }


    @Override
    public View getView(final int i, View c, ViewGroup viewGroup) {
        final viewHolder vh;
        if (c == null) {
            c = layoutInflater.inflate(R.layout.home_sellhouse_activity_item, viewGroup, false);
            vh = new viewHolder();
            vh.iv = (ImageView) c.findViewById(R.id.iv);
            vh.iv_type = (ImageView) c.findViewById(R.id.iv_type);
            vh.iv_hot = (ImageView) c.findViewById(R.id.iv_hot);
            vh.tv_name = (TextView) c.findViewById(R.id.tv_name);
            vh.tv_address = (TextView) c.findViewById(R.id.tv_address);
            vh.tv_area = (TextView) c.findViewById(R.id.tv_area);
            vh.tv_state = (TextView) c.findViewById(R.id.tv_state);
            vh.tv_area_scope = (TextView) c.findViewById(R.id.tv_area_scope);
            vh.tv_price_scope = (TextView) c.findViewById(R.id.tv_price_scope);
            vh.tv_ad = (TextView) c.findViewById(R.id.tv_ad);
            vh.cb = (CheckBox) c.findViewById(R.id.cb);
            c.setTag(vh);
        } else {
            vh = (viewHolder) c.getTag();
        }


        vh.tv_name.setText(datas.get(i).getBuild_name());
        vh.tv_address.setText(datas.get(i).getZone_name());
        vh.tv_area.setText(datas.get(i).getBuild_money_name());
        // Both bounds must be non-blank, for example "80" and "120" show "80㎡~120㎡". Otherwise the
        // view is hidden, so a recycled row doesn't keep an earlier row's range.
        if (StringUtils.notBlank(datas.get(i).getArea_x()) && StringUtils.notBlank(datas.get(i).getArea_s())) {
            vh.tv_area_scope.setVisibility(View.VISIBLE);
            vh.tv_area_scope.setText(datas.get(i).getArea_x() + "㎡" + "~" + datas.get(i).getArea_s() + "㎡");
        } else {
            vh.tv_area_scope.setVisibility(View.GONE);
        }
        if (StringUtils.notBlank(datas.get(i).getPrice_x()) && StringUtils.notBlank(datas.get(i).getPrice_s())) {
            vh.tv_price_scope.setVisibility(View.VISIBLE);
            // Bounds are parsed as floats and divided by 10000 for the 万 unit, so "1500000" and
            // "2000000" show "150.0万~200.0万". A non-numeric bound makes parseFloat throw.
            vh.tv_price_scope.setText(Float.parseFloat(datas.get(i).getPrice_x()) / 10000 + "万" + "~" + Float.parseFloat(datas.get(i).getPrice_s()) / 10000 + "万");
        } else {
            vh.tv_price_scope.setVisibility(View.GONE);
        }
        if (StringUtils.notBlank(datas.get(i).getGg_tips())) {
            vh.tv_ad.setVisibility(View.VISIBLE);
            vh.tv_ad.setText(datas.get(i).getGg_tips());
        } else {
            vh.tv_ad.setVisibility(View.GONE);
        }
        // Only the exact string "1" shows the hot badge.
        if (datas.get(i).getIs_hot().equals("1")) {
            vh.iv_hot.setVisibility(View.VISIBLE);
            vh.iv_hot.setImageResource(R.drawable.icon_hot);
        } else {
            vh.iv_hot.setVisibility(View.GONE);
        }
        // Codes "1" to "5" each pick their own type drawable, and any other code falls back to the
        // drawable used for "1".
        if (datas.get(i).getBuild_type().equals("1")) {
            vh.iv_type.setImageResource(R.drawable.house_state_zz);
        } else if (datas.get(i).getBuild_type().equals("2")) {
            vh.iv_type.setImageResource(R.drawable.house_state_szl);
        } else if (datas.get(i).getBuild_type().equals("3")) {
            vh.iv_type.setImageResource(R.drawable.house_state_bs);
        } else if (datas.get(i).getBuild_type().equals("4")) {
            vh.iv_type.setImageResource(R.drawable.house_state_xzl);
        } else if (datas.get(i).getBuild_type().equals("5")) {
            vh.iv_type.setImageResource(R.drawable.house_state_sp);
        } else {
            vh.iv_type.setImageResource(R.drawable.house_state_zz);
        }

        // Status "1" shows the on-sale label; "0" and every other value show the not-listed label.
        if (datas.get(i).getStatus().equals("0")) {
            vh.tv_state.setText("未上架");
        } else if (datas.get(i).getStatus().equals("1")) {
            vh.tv_state.setText("在售");
        } else {
            vh.tv_state.setText("未上架");
        }
        // The image path is appended to a fixed host prefix, and Picasso shows the default item
        // image while loading and on failure.
        String imgUrl = "http://app.estate.example/" + datas.get(i).getLoupan_img();
        Picasso.with(this.c).load(imgUrl).placeholder(R.drawable.item_img_def).error(R.drawable.item_img_def).into(vh.iv);
        // Visibility is set in both branches because row views are recycled between positions.
        if (state) {
            vh.cb.setVisibility(View.VISIBLE);
            vh.cb.setChecked(getIsSelected().get(i));
        } else {
            vh.cb.setVisibility(View.GONE);
        }

        return c;
    }
}
