/*
 * Lists cars in item_car_manager rows, each with a Glide-loaded picture, a model name and a
 * coloured status label. Tapping the status area opens CarDetialActivity for that car. The list
 * passed in is held by reference, and clear empties it and refreshes the view. Rows are reused
 * through a ViewHolder stored in the row's tag.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.car_manager.CarDetialActivity;
import com.elvidor.hfhp.beans.CarInfoBean;

import java.util.List;

/**
 * 用车管理列表适配器
 */
public class CarManagerAdaper extends BaseAdapter {

    private Context mContext;
    private List<CarInfoBean.ResultBean> mCarList;

    public CarManagerAdaper(Context context, List<CarInfoBean.ResultBean> carList) {
        this.mContext = context;
        this.mCarList = carList;
    }

    /**
     * Empties the caller's own list, since it is held by reference, then redraws the list with no
     * rows.
     */
    public void clear(){
        mCarList.clear();
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mCarList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCarList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_car_manager, null);
            holder = new ViewHolder();
            holder.mIvCar = (ImageView) convertView.findViewById(R.id.iv_car);
            holder.mLlCarState = (LinearLayout) convertView.findViewById(R.id.ll_car_state);
            holder.mTvCarName = (TextView) convertView.findViewById(R.id.tv_car_name);
            holder.mTvCarState = (TextView) convertView.findViewById(R.id.tv_car_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any exception during binding is printed, and the row is returned with whatever fields
        // had been set.
        try {
            final CarInfoBean.ResultBean resultBean = mCarList.get(position);

            // The picture URL is a fixed server prefix plus the bean's img value;
            // DiskCacheStrategy.ALL keeps both the original and the resized image on disk.
            Glide.with(mContext)
                    .load("http://app.sample.example/" + resultBean.getImg())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.mIvCar);
            holder.mTvCarName.setText(resultBean.getXinghao());
            // Status "0" shows idle (空闲) in tv_color_03, "1" shows in use (使用中) in product02, and
            // "2" shows under repair (维修中) in approval_sign. Any other value, including null,
            // leaves the text and colour from the row's previous bind.
            if ("0".equals(resultBean.getStatus())) {
                holder.mTvCarState.setTextColor(mContext.getResources().getColor(R.color.tv_color_03));
                holder.mTvCarState.setText("空闲");
            } else if ("1".equals(resultBean.getStatus())) {
                holder.mTvCarState.setTextColor(mContext.getResources().getColor(R.color.product02));
                holder.mTvCarState.setText("使用中");
            } else if ("2".equals(resultBean.getStatus())) {
                holder.mTvCarState.setTextColor(mContext.getResources().getColor(R.color.approval_sign));
                holder.mTvCarState.setText("维修中");
            }
            // The listener is replaced on every bind and captures this position's bean, so a
            // recycled row opens the car it now shows.
            holder.mLlCarState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, CarDetialActivity.class);
                    // The detail screen receives the car's id, is_admin and status under the keys
                    // car_id, is_admin and status.
                    intent.putExtra("car_id", resultBean.getId());
                    intent.putExtra("is_admin", resultBean.getIs_admin());
                    intent.putExtra("status", resultBean.getStatus());
                    mContext.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    class ViewHolder {
        private ImageView mIvCar;
        private LinearLayout mLlCarState;
        private TextView mTvCarName;
        private TextView mTvCarState;
    }
}
