/*
 * Lists approval records showing site and applicant, customer name and phone, building, report
 * time and a named user, each row with two buttons, tv_no and tv_yes, that hand the tapped view to
 * a Callback. Each button's tag holds the row position, so the Callback can tell which row was
 * tapped. A static map from position to checked state backs the checkboxes shown in multi-select
 * mode. Both refresh forms replace the data, build a new map with every position false and redraw;
 * only the two-argument form changes the edit state.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.entity.ApprovalEntity;
import com.elvidor.hfhp.util.StringUtils;

import java.util.HashMap;
import java.util.List;

public class ApprovalAdapter extends SimpleBaseAdapter<ApprovalEntity.ResultBean> {

    public interface Callback{
        public void click(View v);
    }

    /**
     * Decides in getView whether each row's checkbox is shown.
     */
    private boolean state;//是否是多选状态

    private Callback mcallback;

    /**
     * Static, so it is shared by every ApprovalAdapter; each refresh replaces it for all of them.
     */
    private static HashMap<Integer, Boolean> isSelected;

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * @功能描述:  设置 isSelected
     */
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        ApprovalAdapter.isSelected = isSelected;
    }

    /**
     * @功能描述:  初始化数据
     */
    private void initDate() {
        // Puts false for every position from 0 to size minus 1, e.g. three items give {0=false,
        // 1=false, 2=false}.
        for (int i = 0; i < datas.size(); i++) {
            getIsSelected().put(i, false);
        }
    }


    /**
     * @功能描述:  刷新数据
     * @参数描述:  info:           数据源
     *            isEdit:         是否是编辑状态
     * @return: void
     */
    public void refresh(List<ApprovalEntity.ResultBean> info, boolean isEdit) {
        // datas must be set before initDate, which loops over datas.size(), and the new map must
        // exist first because initDate writes into it.
        this.datas = info;
        this.state = isEdit;
        isSelected = new HashMap<Integer, Boolean>();
        initDate();
        notifyDataSetChanged();
    }

    public void refresh(List<ApprovalEntity.ResultBean> info) {
        // Keeps the current edit state and only resets data and selections.
        this.datas = info;
        isSelected = new HashMap<Integer, Boolean>();
        initDate();
        notifyDataSetChanged();
    }

    /**
     * @功能描述:  构造方法
     */
    public ApprovalAdapter(Context context, List<ApprovalEntity.ResultBean> datas,Callback callback) {
        // The constructor creates no map, so isSelected stays as it was, null on first use, until
        // a refresh or setIsSelected runs.
        super(context, datas);
        this.mcallback = callback;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        viewHolder holder;
        if (view == null) {
            holder = new viewHolder();
            view = layoutInflater.inflate(R.layout.home_approval_activity_item, viewGroup, false);
            holder.tv_company_phone = (TextView) view.findViewById(R.id.tv_company_phone);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            holder.tv_house_type = (TextView) view.findViewById(R.id.tv_house_type);
            holder.tv_no = (TextView) view.findViewById(R.id.tv_no);
            holder.tv_yes = (TextView) view.findViewById(R.id.tv_yes);
            holder.tv_bb_time = (TextView) view.findViewById(R.id.tv_bb_time);
            holder.tv_scdjr_name = (TextView) view.findViewById(R.id.tv_scdjr_name);
            holder.cb = (CheckBox) view.findViewById(R.id.cb);
            view.setTag(holder);
        } else {
            holder = (viewHolder) view.getTag();
        }

        holder.tv_company_phone.setText(datas.get(i).getSite_name()+"-"+datas.get(i).getApply_name());
        holder.tv_name.setText(datas.get(i).getKehu_name());
        holder.tv_phone.setText(datas.get(i).getKehu_mobile());
        holder.tv_house_type.setText(datas.get(i).getBuild_name());
        holder.tv_bb_time.setText("报备时间：  "+datas.get(i).getTime());
        // Only a non-blank name is written; otherwise the text is cleared for a recycled row.
        if (StringUtils.notBlank(datas.get(i).getDuijie_user())){
            holder.tv_scdjr_name.setText(datas.get(i).getDuijie_user());
        } else {
            holder.tv_scdjr_name.setText("");
        }

        holder.tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcallback.click(v);
            }
        });

        // The position is stored on the view the Callback receives, letting it read the row index
        // from getTag.
        holder.tv_no.setTag(i);

        holder.tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcallback.click(v);
            }
        });

        holder.tv_yes.setTag(i);

        if (state) {
            //是编辑状态
            holder.cb.setVisibility(View.VISIBLE);
            // In edit state the map needs a key for every position; a missing key returns null and
            // unboxing it throws.
            holder.cb.setChecked(getIsSelected().get(i));
        } else {
            holder.cb.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Public and static so code outside the adapter can reach a row's checkbox through the view's
     * tag.
     */
    public static class viewHolder {

        TextView tv_company_phone;
        TextView tv_name;
        TextView tv_phone;
        TextView tv_house_type;
        TextView tv_no;
        TextView tv_yes;
        TextView tv_bb_time;
        public CheckBox cb;//复选框
        TextView tv_scdjr_name;

    }

}
