/*
 * Shows customers in rows with an avatar, username, company in parentheses, last contact time and
 * a status icon. The icon is chosen from custorm_status values 1 to 6. A row tap opens
 * PersonalCustromDetailActivity with the customer id and a type of "1". All binding runs inside
 * one try block, so an exception prints a stack trace and returns the row partly filled. clear
 * empties the list instance passed to the constructor.
 */
package com.elvidor.hfhp.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.customer.PersonalCustromDetailActivity;
import com.elvidor.hfhp.beans.CustromerNewBean;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.List;

/**
 * Works directly on the caller's list object, so changes the caller makes show up after a
 * notifyDataSetChanged.
 */
public class CustromerAdaper extends BaseAdapter {
    private Context mContext;
    private List<CustromerNewBean> mCustromerList;

    public CustromerAdaper(Context context, List<CustromerNewBean> list) {
        this.mContext = context;
        this.mCustromerList = list;
    }

    /**
     * Holds the row's views, found once per inflation and then reused through the view tag.
     */
    static class ViewHolder {
        private ImageCircleView mIvHead;
        private TextView mTvName;
        private TextView mTvCompName;
        private TextView mTvCommunication;
        private ImageView mTvImgType;
    }

    /**
     * Empties the shared list in place rather than replacing it, so any caller holding the same
     * reference also sees it emptied.
     */
    public void clear() {
        mCustromerList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCustromerList.size();
    }

    @Override
    public Object getItem(int i) {
        return mCustromerList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * setBackground exists only from API 16, which this annotation declares for the method.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_customer_new, null);
            viewHolder = new ViewHolder();
            viewHolder.mIvHead = (ImageCircleView) view.findViewById(R.id.iv_head);
            viewHolder.mTvName = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.mTvCompName = (TextView) view.findViewById(R.id.tv_compName);
            viewHolder.mTvCommunication = (TextView) view.findViewById(R.id.tv_communication);
            viewHolder.mTvImgType = (ImageView) view.findViewById(R.id.tv_img_type);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        try {
            final CustromerNewBean bean = mCustromerList.get(position);

            // head_pic is appended to a fixed host prefix before Picasso loads it into the round
            // image view.
            String url = "http://app.hfhp.com/" + bean.getHead_pic();
            Picasso.with(mContext).load(url).into(viewHolder.mIvHead);

            viewHolder.mTvName.setText(bean.getUsername());
            viewHolder.mTvCompName.setText("(" + bean.getCompany_name() + ")");

            String last_time = bean.getLast_time();
            // An empty or "0" last_time shows "未联系". Any other value, such as a formatted time, is
            // shown as it is.
            viewHolder.mTvCommunication.setText(!TextUtils.isEmpty(last_time) && !"0".equals(last_time) ? bean.getLast_time() : "未联系");

            //当前状态  1:新客户，2:有意向，3:沟通中，4:签约中，5:赢单，6:输单
            int custromerType = bean.getCustorm_status();
            // Statuses 1 to 6 map to the new, intent, communicating, contracting, won and lost
            // icons. Any other value leaves the background the reused view already had.
            if (1 == custromerType) {
                viewHolder.mTvImgType.setBackground(mContext.getResources().getDrawable(R.drawable.custromer_new));
            } else if (2 == custromerType) {
                viewHolder.mTvImgType.setBackground(mContext.getResources().getDrawable(R.drawable.custromer_source));
            } else if (3 == custromerType) {
                viewHolder.mTvImgType.setBackground(mContext.getResources().getDrawable(R.drawable.custromer_cummuication));
            } else if (4 == custromerType) {
                viewHolder.mTvImgType.setBackground(mContext.getResources().getDrawable(R.drawable.custromer_contract));
            } else if (5 == custromerType) {
                viewHolder.mTvImgType.setBackground(mContext.getResources().getDrawable(R.drawable.custromer_win));
            } else if (6 == custromerType) {
                viewHolder.mTvImgType.setBackground(mContext.getResources().getDrawable(R.drawable.custromer_defeated));
            }

            // The whole row is clickable, and the final bean captured here fixes which customer a
            // tap opens.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, PersonalCustromDetailActivity.class);
                    intent.putExtra("customer_id", bean.getId());
                    // The detail screen receives a type of "1" from this list.
                    intent.putExtra("type", "1");
                    mContext.startActivity(intent);
                }
            });

        } catch (Exception e) {
            // Any failure while binding is only logged, and the row is still returned.
            e.printStackTrace();
        }
        return view;
    }
}
