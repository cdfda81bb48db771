/*
 * Binds one row per ListBeanX entry on a customer's detail screen: the building name, time, tip, a
 * four-stage progress bar and a nested list of that entry's ListBean records shown through
 * CustomerDetailsitemAdapter. getView reads kehu_step and then the status field for that step.
 * Together they choose which stage boxes are highlighted and which of tv_time, tv_sta and the
 * action button tv_state are visible. tv_state carries its row position as a tag and passes taps
 * to the Callback given at construction, so the owner can read the row back from the tapped view.
 * Each row's rl_zk header shows or hides that row's nested list.
 */
package com.elvidor.hfhp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.SimpleBaseAdapter;
import com.elvidor.hfhp.activity.entity.CustomerDetailsEntity;
import com.elvidor.hfhp.view.mListView;

import java.util.List;

public class CustomerDetailsAdapter extends SimpleBaseAdapter<CustomerDetailsEntity.ResultBean.ListBeanX> {
    /**
     * Receives every tap on a row's tv_state; onClick calls it with no null check, so the
     * constructor must be given a non-null Callback.
     */
    private Callback mcallback;
    /**
     * Starts true, meaning the most recently toggled nested list is shown; each tap on rl_zk sets it. This is one field
     * on the adapter, not one per row.
     */
    private boolean issq = true;
    /**
     * The context and list go to the base adapter, and getView reads them back as c and datas.
     */
    public CustomerDetailsAdapter(Context c, List<CustomerDetailsEntity.ResultBean.ListBeanX> datas, Callback callback) {
        super(c, datas);
        mcallback = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        // A new row view is inflated only when none is recycled, and its child views are looked up
        // once into a holder kept as the view's tag. A recycled view reuses that holder and skips
        // every findViewById call.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.home_customerdetails_activity_item, parent, false);
            holder = new viewHolder();
            holder.tv_housename = (TextView) convertView.findViewById(R.id.tv_housename);
            holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
            holder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
            holder.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
            holder.tv_4 = (TextView) convertView.findViewById(R.id.tv_4);
            holder.tv_sta = (TextView) convertView.findViewById(R.id.tv_sta);
            holder.mlv = (mListView) convertView.findViewById(R.id.mlv);
            holder.rl_state_1 = (RelativeLayout) convertView.findViewById(R.id.rl_state_1);
            holder.rl_state_2 = (RelativeLayout) convertView.findViewById(R.id.rl_state_2);
            holder.rl_state_3 = (RelativeLayout) convertView.findViewById(R.id.rl_state_3);
            holder.rl_state_4 = (RelativeLayout) convertView.findViewById(R.id.rl_state_4);
            holder.rl_zk = (RelativeLayout) convertView.findViewById(R.id.rl_zk);
            holder.iv_sq = (ImageView) convertView.findViewById(R.id.iv_sq);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        // A new listener is attached on every bind and replaces the one left over from the view's
        // previous row. The callback still gets the right row because of the tag set just below.
        holder.tv_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcallback.click(v);
            }
        });
        // The tag is the boxed row position, so a tap on row 3 reaches the callback with
        // v.getTag() equal to Integer 3.
        holder.tv_state.setTag(position);
        // These texts are set before the step branches, which may then hide tv_time and tv_sta or
        // overwrite tv_time's text.
        holder.tv_housename.setText(datas.get(position).getBuild_name());
        holder.tv_time.setText(datas.get(position).getTime());
        holder.tv_sta.setText(datas.get(position).getTip());
        // A fresh nested adapter is built on every bind, so a recycled view always shows the
        // current row's records and none from the row it held before.
        List<CustomerDetailsEntity.ResultBean.ListBeanX.ListBean> listbeans = datas.get(position).getList();
        CustomerDetailsitemAdapter mCda = new CustomerDetailsitemAdapter(c,listbeans);
        holder.mlv.setAdapter(mCda);

        // The step value sets how many stage boxes are highlighted. Boxes up to and including the
        // step get customer_shape and tv_color_01, and the rest get customer_shape_def and
        // tv_color_03, so "2" highlights rl_state_1 and rl_state_2 only. Values are compared with
        // equals on the returned string, so getKehu_step() and the status getter of the chosen
        // step must not return null.
        if (datas.get(position).getKehu_step().equals("1")){//报备
            holder.rl_state_1.setBackgroundResource(R.drawable.customer_shape);
            holder.tv_1.setTextColor(c.getResources().getColor(R.color.tv_color_01));
            holder.rl_state_2.setBackgroundResource(R.drawable.customer_shape_def);
            holder.tv_2.setTextColor(c.getResources().getColor(R.color.tv_color_03));
            holder.rl_state_3.setBackgroundResource(R.drawable.customer_shape_def);
            holder.tv_3.setTextColor(c.getResources().getColor(R.color.tv_color_03));
            holder.rl_state_4.setBackgroundResource(R.drawable.customer_shape_def);
            holder.tv_4.setTextColor(c.getResources().getColor(R.color.tv_color_03));

            // Status "0" shows the time and tip and hides the button. Statuses "1" and "2" hide
            // both and show the button with different labels. The callback gets only the view, so
            // it must tell these cases apart from the row's data.
            if (datas.get(position).getBaobei_status().equals("0")){//待审核
                holder.tv_time.setVisibility(View.VISIBLE);
                holder.tv_sta.setVisibility(View.VISIBLE);
                holder.tv_state.setVisibility(View.GONE);
            }else if (datas.get(position).getBaobei_status().equals("1")){//审核通过 带看状态
                holder.tv_time.setVisibility(View.GONE);
                holder.tv_sta.setVisibility(View.GONE);
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.tv_state.setText("带看");
            }else if (datas.get(position).getBaobei_status().equals("2")){//审核不通过
                holder.tv_time.setVisibility(View.GONE);
                holder.tv_sta.setVisibility(View.GONE);
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.tv_state.setText("再次报备");
            }

        }else if (datas.get(position).getKehu_step().equals("2")){//带看
            holder.rl_state_1.setBackgroundResource(R.drawable.customer_shape);
            holder.tv_1.setTextColor(c.getResources().getColor(R.color.tv_color_01));
            holder.rl_state_2.setBackgroundResource(R.drawable.customer_shape);
            holder.tv_2.setTextColor(c.getResources().getColor(R.color.tv_color_01));
            holder.rl_state_3.setBackgroundResource(R.drawable.customer_shape_def);
            holder.tv_3.setTextColor(c.getResources().getColor(R.color.tv_color_03));
            holder.rl_state_4.setBackgroundResource(R.drawable.customer_shape_def);
            holder.tv_4.setTextColor(c.getResources().getColor(R.color.tv_color_03));

            // From step 2 on, status "0" reuses tv_time for a pending text in tv_color_03, which
            // replaces the time set above, and it hides tv_sta.
            if (datas.get(position).getKanfang_status().equals("0")){//审核中
                holder.tv_time.setVisibility(View.VISIBLE);
                holder.tv_sta.setVisibility(View.GONE);
                holder.tv_state.setVisibility(View.GONE);
                holder.tv_time.setText("带看待审批");
                holder.tv_time.setTextColor(c.getResources().getColor(R.color.tv_color_03));
            }else if (datas.get(position).getKanfang_status().equals("1")){//认购 审批通过
                holder.tv_time.setVisibility(View.GONE);
                holder.tv_sta.setVisibility(View.GONE);
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.tv_state.setText("认购");
            }else if (datas.get(position).getKanfang_status().equals("2")){//再次带看
                holder.tv_time.setVisibility(View.GONE);
                holder.tv_sta.setVisibility(View.GONE);
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.tv_state.setText("再次带看");
            }
        }else if (datas.get(position).getKehu_step().equals("3")){//认购
            holder.rl_state_1.setBackgroundResource(R.drawable.customer_shape);
            holder.tv_1.setTextColor(c.getResources().getColor(R.color.tv_color_01));
            holder.rl_state_2.setBackgroundResource(R.drawable.customer_shape);
            holder.tv_2.setTextColor(c.getResources().getColor(R.color.tv_color_01));
            holder.rl_state_3.setBackgroundResource(R.drawable.customer_shape);
            holder.tv_3.setTextColor(c.getResources().getColor(R.color.tv_color_01));
            holder.rl_state_4.setBackgroundResource(R.drawable.customer_shape_def);
            holder.tv_4.setTextColor(c.getResources().getColor(R.color.tv_color_03));

            if (datas.get(position).getRengou_status().equals("0")){//审核中
                holder.tv_time.setVisibility(View.VISIBLE);
                holder.tv_sta.setVisibility(View.GONE);
                holder.tv_state.setVisibility(View.GONE);
                holder.tv_time.setText("认购待审批");
                holder.tv_time.setTextColor(c.getResources().getColor(R.color.tv_color_03));
            }else if (datas.get(position).getRengou_status().equals("1")){//结佣 审核通过
                holder.tv_time.setVisibility(View.GONE);
                holder.tv_sta.setVisibility(View.GONE);
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.tv_state.setText("结佣");
            }else if (datas.get(position).getRengou_status().equals("2")){//再次认购
                holder.tv_time.setVisibility(View.GONE);
                holder.tv_sta.setVisibility(View.GONE);
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.tv_state.setText("再次认购");
            }
        }else if (datas.get(position).getKehu_step().equals("4")){//结佣
            holder.rl_state_1.setBackgroundResource(R.drawable.customer_shape);
            holder.tv_1.setTextColor(c.getResources().getColor(R.color.tv_color_01));
            holder.rl_state_2.setBackgroundResource(R.drawable.customer_shape);
            holder.tv_2.setTextColor(c.getResources().getColor(R.color.tv_color_01));
            holder.rl_state_3.setBackgroundResource(R.drawable.customer_shape);
            holder.tv_3.setTextColor(c.getResources().getColor(R.color.tv_color_01));
            holder.rl_state_4.setBackgroundResource(R.drawable.customer_shape);
            holder.tv_4.setTextColor(c.getResources().getColor(R.color.tv_color_01));

            if (datas.get(position).getJieyong_status().equals("0")){//结佣审核
                holder.tv_time.setVisibility(View.VISIBLE);
                holder.tv_sta.setVisibility(View.GONE);
                holder.tv_state.setVisibility(View.GONE);
                holder.tv_time.setText("结佣待审批");
                holder.tv_time.setTextColor(c.getResources().getColor(R.color.tv_color_03));
            }else if (datas.get(position).getJieyong_status().equals("1")){//结佣完成
                holder.tv_time.setVisibility(View.VISIBLE);
                holder.tv_sta.setVisibility(View.GONE);
                holder.tv_state.setVisibility(View.GONE);
                holder.tv_time.setText("结佣完成");
                holder.tv_time.setTextColor(c.getResources().getColor(R.color.tv_color_03));
            }else if (datas.get(position).getJieyong_status().equals("2")){//再次结佣
                holder.tv_time.setVisibility(View.GONE);
                holder.tv_sta.setVisibility(View.GONE);
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.tv_state.setText("再次结佣");
            }
        }

        // The anonymous listener below must capture a variable that is never reassigned, and
        // holder is assigned on both branches above, so it is copied into a final local.
        final viewHolder finalHolder = holder;
        // Every bind resets the nested list to shown and the icon to customer_icon_sq. A collapse
        // therefore lasts only until the row is bound again, for example after it scrolls out of
        // view and back.
        holder.iv_sq.setImageResource(R.drawable.customer_icon_sq);
        holder.mlv.setVisibility(View.VISIBLE);
        holder.rl_zk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the visibility of this row's own nested list rather than issq,
                // so each row's header flips only its own list.
                if (finalHolder.mlv.getVisibility() == View.VISIBLE){
                    finalHolder.iv_sq.setImageResource(R.drawable.customer_icon_zk);
                    finalHolder.mlv.setVisibility(View.GONE);
                    issq = false;
                }else {
                    finalHolder.iv_sq.setImageResource(R.drawable.customer_icon_sq);
                    finalHolder.mlv.setVisibility(View.VISIBLE);
                    issq = true;
                }
            }
        });
        return convertView;

    }


    /**
     * Holds the child views found once per inflated row, so rebinding only sets content.
     */
    class viewHolder {

        TextView tv_housename,tv_del,tv_time,tv_state,tv_1,tv_2,tv_3,tv_4,tv_sta;
        mListView mlv;
        RelativeLayout rl_state_1,rl_state_2,rl_state_3,rl_state_4,rl_zk;
        ImageView iv_sq;
    }

    /**
     * The owner implements this interface. click receives the tv_state view, whose tag is the
     * Integer row position set in getView.
     */
    public interface Callback{
        public void click(View v);
    }



}
