/*
 * Binds each new-house listing to a list row, filling in name, zone, price label, optional area
 * and price ranges, optional promo text, hot and status badges, a type icon, and a remote cover
 * image. Rows are recycled through the holder stored in the view tag. Each refresh swaps in the
 * new list, rebuilds the shared selection map with every position set to false, and then redraws.
 * The selection map stays null until the first refresh, so that call must come before anything
 * reads it.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.entity.SellNewHouseEntity;
import com.elvidor.hfhp.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class HouseCenterAdapter extends SimpleBaseAdapter<SellNewHouseEntity.ResultBean> {

    private boolean state;
    /**
     * Static, so one map is shared by every instance of this adapter, keyed by row position; a
     * refresh on any instance replaces it for all.
     */
    private static HashMap<Integer, Boolean> isSelected;
    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {

        HouseCenterAdapter.isSelected = isSelected;
    }
    public HouseCenterAdapter(Context context, List<SellNewHouseEntity.ResultBean> Datas) {
        super(context, Datas);


    }

    /**
     * Marks every current position unselected, e.g. three items give {0=false, 1=false, 2=false};
     * it needs both the map and datas to be non-null already.
     */
    private void initDate(){
        for(int i=0; i<datas.size();i++) {
            getIsSelected().put(i,false);
        }
    }

    /**
     * The map must be recreated before initDate runs, because initDate only adds keys and would
     * otherwise keep stale positions from a longer old list.
     */
    public void refresh(List<SellNewHouseEntity.ResultBean> Datas,boolean state) {
        datas=Datas;
        this.state=state;
        isSelected = new HashMap<Integer, Boolean>();
        initDate();
        notifyDataSetChanged();
    }
    public void refresh(List<SellNewHouseEntity.ResultBean> Datas) {
        datas=Datas;
        isSelected = new HashMap<Integer, Boolean>();
        initDate();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
         viewHolder holder=null;
        // A view is inflated and its children looked up only when none is passed in; a recycled
        // view brings its holder back through the tag.
        if (convertView == null) {

            holder = new viewHolder();
            convertView = layoutInflater.inflate(R.layout.fragment_home_item,parent,false);
            holder.iv= (ImageView) convertView.findViewById(R.id.iv);
            holder.iv_type= (ImageView) convertView.findViewById(R.id.iv_type);
            holder.iv_hot= (ImageView) convertView.findViewById(R.id.iv_hot);
            holder.iv_state= (ImageView) convertView.findViewById(R.id.iv_state);
            holder.tv_name= (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_address= (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_area= (TextView) convertView.findViewById(R.id.tv_area);
            holder.tv_area_scope= (TextView) convertView.findViewById(R.id.tv_area_scope);
            holder.tv_price_scope= (TextView) convertView.findViewById(R.id.tv_price_scope);
            holder.tv_ad= (TextView) convertView.findViewById(R.id.tv_ad);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        holder.tv_name.setText(datas.get(position).getBuild_name());
        holder.tv_address.setText(datas.get(position).getZone_name());
        holder.tv_area.setText(datas.get(position).getBuild_money_name());

        // The range only shows when both ends are non-blank, e.g. "80" and "120" display as
        // 80㎡~120㎡; with one end missing the row hides the field.
        if(StringUtils.notBlank(datas.get(position).getArea_x())&&StringUtils.notBlank(datas.get(position).getArea_s())){
            holder.tv_area_scope.setVisibility(View.VISIBLE);
            holder.tv_area_scope.setText(datas.get(position).getArea_x()+"㎡"+"~"+datas.get(position).getArea_s()+"㎡");
        }else{
            holder.tv_area_scope.setVisibility(View.GONE);

        }


        if(StringUtils.notBlank(datas.get(position).getPrice_x())&&StringUtils.notBlank(datas.get(position).getPrice_s())){

            holder.tv_price_scope.setVisibility(View.VISIBLE);
            // Both prices are parsed as floats and divided by 10000 to show units of 万, e.g.
            // "1500000" and "2500000" become 150.0万~250.0万; a non-numeric value throws
            // NumberFormatException.
            holder.tv_price_scope.setText((Float.parseFloat(datas.get(position).getPrice_x()))/10000+"万"+"~"+(Float.parseFloat(datas.get(position).getPrice_s()))/10000+"万");
        }else{
            holder.tv_price_scope.setVisibility(View.GONE);

        }

        if(StringUtils.notBlank(datas.get(position).getGg_tips())){
            holder.tv_ad.setVisibility(View.VISIBLE);
            holder.tv_ad.setText(datas.get(position).getGg_tips());
        }else{
            holder.tv_ad.setVisibility(View.GONE);

        }

        // Only the exact string "1" shows the hot badge; the flag must be non-null, since equals
        // is called on it.
        if(datas.get(position).getIs_hot().equals("1")){
            holder.iv_hot.setVisibility(View.VISIBLE);
            holder.iv_hot.setImageResource(R.drawable.icon_hot);
        }else{
            holder.iv_hot.setVisibility(View.GONE);

        }
        // Types "2" to "5" each pick their own icon, while "1" and any other value share the same
        // default icon.
        if(datas.get(position).getBuild_type().equals("1")){
            holder.iv_type.setImageResource(R.drawable.house_state_zz);
        } else if(datas.get(position).getBuild_type().equals("2")){
            holder.iv_type.setImageResource(R.drawable.house_state_szl);
        }else if(datas.get(position).getBuild_type().equals("3")){
            holder.iv_type.setImageResource(R.drawable.house_state_bs);
        }else if(datas.get(position).getBuild_type().equals("4")){
            holder.iv_type.setImageResource(R.drawable.house_state_xzl);

        }else if(datas.get(position).getBuild_type().equals("5")){
            holder.iv_type.setImageResource(R.drawable.house_state_sp);
        }else{
            holder.iv_type.setImageResource(R.drawable.house_state_zz);
        }

        if(datas.get(position).getStatus().equals("1")){
            holder.iv_state.setVisibility(View.VISIBLE);
            holder.iv_state.setImageResource(R.drawable.icon_house_state);
        }else{
            holder.iv_state.setVisibility(View.GONE);

        }




        // The cover path is appended to a fixed base address; Picasso shows the default drawable
        // while loading and if the load fails.
        String url = "http://app.house-portal.example/" + datas.get(position).getLoupan_img();
        Picasso.with(c)
                .load(url)
                .placeholder(R.drawable.item_img_def)
                .error(R.drawable.item_img_def)
                .into(holder.iv);

        return convertView;
    }
  /**
   * Caches the row's child views so that recycled rows skip the findViewById calls.
   */
  public static class viewHolder {
        private ImageView iv;
        private ImageView iv_type;
        private ImageView iv_hot;
        private ImageView iv_state;
        private TextView tv_name;
        private TextView tv_address;
        private TextView tv_area;
        private TextView tv_price_scope;
        private TextView tv_area_scope;
        private TextView tv_ad;




    }
}
