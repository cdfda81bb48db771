/*
 * Binds a list of car model beans to list rows that each sit inside a SliderView, so a row can
 * reveal a delete area beside its content. getView reuses a recycled SliderView together with its
 * cached ViewHolder, fills in the model name, hides that name for one fixed model entry, and wires
 * the delete and edit clicks to the OnfuncClickListener with the bean's id. The listener has to be
 * set through setOnfuncClickListener before any row is clicked, because the click handlers call it
 * directly.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.CarTrademarkBean;
import com.elvidor.hfhp.view.SliderView;

import java.util.List;

public class CarTradeMarkAdapter extends BaseAdapter {
    private Context mContext;
    private List<CarTrademarkBean> mList;
    private OnfuncClickListener mOnfuncClickListener;
    public CarTradeMarkAdapter(Context context, List<CarTrademarkBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This cast holds on reuse because every row view this adapter hands out is a SliderView
        // it built itself.
        SliderView sliderView = (SliderView) convertView;
        final ViewHolder viewHolder;
        if (sliderView == null) {
            //new ViewHolder
            View itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_car_trademark, null);

            sliderView = new SliderView(mContext);
            sliderView.setContentView(itemView);
            viewHolder = new ViewHolder(sliderView);
            // The holder goes on the SliderView wrapper and not on the inflated item, because the
            // wrapper is what comes back later as convertView.
            sliderView.setTag(viewHolder);
        } else {
            //get ViewHolder
            viewHolder = (ViewHolder) sliderView.getTag();
        }

        //set data
        viewHolder.tv_car_name.setText(mList.get(position).getXinghao());
        // Rows whose model equals this fixed literal still take space but hide their name. The
        // else branch is needed because a recycled row may have been hidden on an earlier bind.
        if (mList.get(position).getXinghao().equals("默认型号")){
            viewHolder.tv_car_name.setVisibility(View.GONE);
        }else {
            viewHolder.tv_car_name.setVisibility(View.VISIBLE);
        }
        // Listeners are replaced on every bind and capture this bind's position, so a click reads
        // whatever bean sits at that index in mList at the moment of the click.
        viewHolder.deleteHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = mList.get(position).getId();
                mOnfuncClickListener.delClickListener(id);
            }
        });

        viewHolder.img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String car = mList.get(position).getXinghao();
                String id = mList.get(position).getId();
                // Passes the current model name along with the id so the listener can prefill an
                // edit.
                mOnfuncClickListener.editClickListener(car,id);
            }
        });

        return sliderView;
    }

    private static class ViewHolder {
        private TextView tv_car_name;
        public ViewGroup deleteHolder;
        public ImageView img_edit;

        ViewHolder(View itemView) {
            tv_car_name = (TextView) itemView.findViewById(R.id.tv_car_name);
            img_edit = (ImageView) itemView.findViewById(R.id.item_imgEdit);
            deleteHolder = (ViewGroup) itemView.findViewById(R.id.holder);
        }
    }

    public void setOnfuncClickListener(OnfuncClickListener onfuncClickListener) {
        mOnfuncClickListener = onfuncClickListener;
    }

    public interface OnfuncClickListener{
        void delClickListener(String id);
        void editClickListener(String car_name,String id);
    }
}
