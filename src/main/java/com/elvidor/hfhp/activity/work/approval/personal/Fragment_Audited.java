/*
 * Shows the signed-in user's requests that have already been decided, as a paged pull-to-refresh
 * list, and opens the matching detail screen when a row is tapped. load fetches one page from the
 * server; a refresh replaces the rows through paint, and a load-more appends them through
 * paintMore. mlist is shared with the adapter as the same list object, so clearing or filling it
 * changes what the list shows. page and the load mode (1 refresh, 2 more) decide which rows are
 * requested and how they are merged. A detail screen that returns RESULT_OK triggers a reload from
 * page 1.
 */
package com.elvidor.hfhp.activity.work.approval.personal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance_new.AkikoApplyApprovalInfoActivity02;
import com.elvidor.hfhp.activity.work.attendance_new.ApplyLeaveNewDetailActivity;
import com.elvidor.hfhp.activity.work.attendance_new.BusinessApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.attendance_new.BusinessCardApplyApprovalInfoActivity02;
import com.elvidor.hfhp.activity.work.attendance_new.EntertainApplyApprovalInfoActivity02;
import com.elvidor.hfhp.activity.work.attendance_new.OverTimeApplyDetailNewActivity;
import com.elvidor.hfhp.activity.work.attendance_new.PaidLeaveApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.attendance_new.ReqOutApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.attendance_new.SignAbortNewDetailActivity;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.BillingApplyApprovalInfoActivity03;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.MoneyPreApprovalInfoActivity03;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.MoneyReimburApprovalInfoActivity03;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.PayApplyApprovalInfoActivity03;
import com.elvidor.hfhp.activity.work.car_manager.CarApplayDetialActivity;
import com.elvidor.hfhp.activity.work.contract.ContractDetailNewActivity;
import com.elvidor.hfhp.activity.work.personnal_office.ActivityApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.AdjustmentApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.CitifiBorrowCardApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.DepartureApplyNewApplyDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.PositiveApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.RecruitmentApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.SalaryApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.SynthesisApplyDetailActivity;
import com.elvidor.hfhp.beans.ApprovalBean02;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class Fragment_Audited extends Fragment implements XListView.IXListViewListener {

    private View view;
    private XListView lv;
    /**
     * One-based page number sent with each request; reset to 1 on refresh and increased by one on
     * each load-more.
     */
    int page = 1;
    private LinearLayout ll_schedule;
    /**
     * Created when the fragment is constructed, so it posts to the looper of that thread; used to
     * delay refresh and load-more by 500 ms.
     */
    Handler mHandler = new Handler();

    /**
     * Backing list for the adapter; paint hands this same object to MyAdapter, so the two stay in
     * step without copying.
     */
    List<ApprovalBean02> mlist = new ArrayList<>();
    MyAdapter adapter;

    /**
     * Holds "0" and is not reassigned here; onActivityResult reads it, while load uses its own
     * parameter of the same name.
     */
    String type = '0' + "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_approval_submit02, null);
        initView(view);
        // Fetches the first page in refresh mode as soon as the view exists, using page's starting
        // value of 1.
        load(1);
        return view;
    }

    private void initView(View view) {
        lv = (XListView) view.findViewById(R.id.xlv);
        ll_schedule = (LinearLayout) view.findViewById(R.id.ll_schedule);
        // Enables the footer that calls onLoadMore; the same listener also receives pull-down
        // refreshes.
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);
    }

    /**
     * The type parameter picks the merge mode: 1 replaces the list with the response, 2 appends
     * it; any other value updates only the empty-state views. The page requested is the current
     * page field, so callers set page before calling.
     */
    public void load(final int type) {
        AsyncHttpClient client = new AsyncHttpClient();
        // Five-second timeout in milliseconds for the request.
        client.setTimeout(5000);
        RequestParams rp = new RequestParams();
        rp.put("user_id", SharedPrefUtil.getUserID());
        rp.put("company_id", SharedPrefUtil.getCompID());
        rp.put("type", 1);  //已审批
        rp.put("page", page);
        // Modal dialog shown for the whole request; both callbacks dismiss it first, so it closes
        // even if parsing then throws.
        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
        client.get("http://app.example/apis/examine/my-apply-list", rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    // Any parse or cast error in this block is printed and swallowed, leaving the
                    // list as it was.
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    // On a response JsonUtil does not accept, neither the list nor the empty-state
                    // views change.
                    if (JsonUtil.isSuccess(jsonObject)) {
                        if (1 == type) {
                            mlist.clear();
                            //界面刷新
                            List<ApprovalBean02> list = JSON.parseArray(jsonObject.getString("result"), ApprovalBean02.class);
                            paint(list);
                        } else if (2 == type) { // 加载更多
                            List<ApprovalBean02> list = JSON.parseArray(jsonObject.getString("result"), ApprovalBean02.class);
                            // An empty page appends nothing, so reaching the last page leaves the
                            // list and scroll position untouched.
                            if (list.size() != 0) {
                                paintMore(list);
                            }
                        }
                        // After either mode, an empty mlist hides the list and shows ll_schedule
                        // in its place; otherwise the list is shown and ll_schedule hidden.
                        if (mlist.size() == 0) {
                            lv.setVisibility(View.GONE);
                            ll_schedule.setVisibility(View.VISIBLE);
                        } else {
                            lv.setVisibility(View.VISIBLE);
                            ll_schedule.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies the page into mlist and builds a new adapter over mlist, so the adapter field is only
     * set once a refresh response arrives.
     */
    private void paint(List<ApprovalBean02> list) {
        mlist.clear();
        for (int i = 0; i < list.size(); i++) {
            mlist.add(list.get(i));
        }
        // Because the adapter wraps mlist itself, later changes to mlist appear on the next
        // notifyDataSetChanged.
        adapter = new MyAdapter(getActivity(), mlist);
        lv.setAdapter(adapter);
    }

    // 分页刷新
    private void paintMore(List<ApprovalBean02> list) {
        for (int i = 0; i < list.size(); i++) {
            mlist.add(list.get(i));
        }
        // For page 2 or later, scrolls to the end, setting the selection to the row count, so the
        // user sees where the new rows were added.
        if (1 != page) {
            lv.setSelection(lv.getCount());
        }
        adapter.update(mlist);
    }

    /**
     * Hides the pull header and the load-more footer; the callers run it right after starting a
     * request, not when the response arrives.
     */
    private void onLoad() {
        lv.stopRefresh();
        lv.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // After a 500 ms delay, empties the list and resets page to 1 before reloading page 1 in
        // replace mode.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mlist.clear();
                page = 1;
                // The adapter is still null if no refresh response has arrived yet, for example
                // when the first request failed.
                if (adapter != null) {
                    adapter.clear();
                }
                load(1);
                onLoad();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Moves to the next page before requesting it, for example from 1 to 2 on the
                // first load-more, and appends the result.
                page += 1;
                load(2);
                onLoad();
            }
        }, 500);
    }

    /**
     * Caches each row's child views on the row, so findViewById runs only when a row is first
     * inflated, not each time it is recycled.
     */
    private class viewHolder {
        ImageCircleView item_imgHead;
        ImageView item_img;
        TextView item_name;
        TextView item_time;
        TextView item_status;
        TextView item_typeName;
        View item_v;
    }

    /**
     * Adapter over the shared list; getItemId returns the position, and each row's click opens a
     * detail screen chosen by the item's type.
     */
    class MyAdapter extends BaseAdapter {
        Context mContext;
        List<ApprovalBean02> data;

        public MyAdapter(Context mContext, List<ApprovalBean02> data) {
            this.mContext = mContext;
            this.data = data;
        }

        /**
         * Empties the list it wraps, which is mlist when built by paint, then notifies through the
         * fragment's adapter field, which refers to this instance when called from onRefresh.
         */
        public void clear() {
            data.clear();
            adapter.notifyDataSetChanged();
        }

        /**
         * Rebinds to the given list and redraws; paintMore passes mlist, the list already held.
         */
        public void update(List<ApprovalBean02> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final ApprovalBean02 item = (ApprovalBean02) getItem(i);
            viewHolder holder;
            // A null convertView means a new row: inflate it and store its holder as the tag; a
            // recycled row reuses the stored holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_approval_new01, null);
                holder = new viewHolder();
                holder.item_imgHead = (ImageCircleView) convertView.findViewById(R.id.item_imgHead);
                holder.item_name = (TextView) convertView.findViewById(R.id.item_tvName);
                holder.item_time = (TextView) convertView.findViewById(R.id.item_tvTime);
                holder.item_status = (TextView) convertView.findViewById(R.id.item_tvState);
                holder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
                holder.item_typeName = (TextView) convertView.findViewById(R.id.item_tvType);
                holder.item_v = convertView.findViewById(R.id.item_v);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }
            // Each bound value is set on every bind, since a recycled row still holds the previous
            // item's text and colors.
            if (item != null) {
                holder.item_name.setText(item.getName() + "的" + item.getWork_name());
                // Keeps the first ten characters of created_at, assumed to start with a date such
                // as YYYY-MM-DD, and turns the dashes into slashes, giving YYYY/MM/DD; a shorter
                // string throws.
                String time = item.getCreated_at().substring(0, 10);
                holder.item_time.setText(time.replace("-", "/"));
                holder.item_img.setVisibility(View.GONE);
                holder.item_status.setVisibility(View.GONE);
                holder.item_status.setTextColor(getResources().getColor(R.color.tv_color_03));
                // Status "1" shows agreed text in green and "2" rejected text in red; any other
                // status leaves the row's earlier text and color in place.
                if ("1".equals(item.getStatus())) {
                    holder.item_typeName.setText("已同意");
                    holder.item_typeName.setTextColor(getResources().getColor(R.color.tv_color_green));
                } else if ("2".equals(item.getStatus())) {
                    holder.item_typeName.setText("被驳回");
                    holder.item_typeName.setTextColor(getResources().getColor(R.color.tv_color_red));
                }
                // Builds the avatar URL by prefixing the server host to head_pic and loads it into
                // the round image view.
                Picasso.with(getActivity())
                        .load("http://app.example/"+item.getHead_pic())
                        .into(holder.item_imgHead);

                // color_type values "1" to "5" each pick a category color for the side bar; other
                // values leave its earlier color.
                if ("1".equals(item.getColor_type())){
                    holder.item_v.setBackgroundColor(getResources().getColor(R.color.approval_sign));
                }else if ("2".equals(item.getColor_type())){
                    holder.item_v.setBackgroundColor(getResources().getColor(R.color.approval_money));
                }else if ("3".equals(item.getColor_type())){
                    holder.item_v.setBackgroundColor(getResources().getColor(R.color.approval_hr));
                }else if ("4".equals(item.getColor_type())){
                    holder.item_v.setBackgroundColor(getResources().getColor(R.color.approval_admini));
                }else if ("5".equals(item.getColor_type())){
                    holder.item_v.setBackgroundColor(getResources().getColor(R.color.approval_other));
                }
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each detail screen receives flag "1", the item id and the applicant's user
                    // id; type "21" also receives custorm_id.
                    Intent intent = new Intent();
                    intent.putExtra("flag", '1' + "");
                    intent.putExtra("item_id", item.getItem_id());
                    intent.putExtra("userid", item.getApply_user_id());

                    // Type codes "1" through "23" each map to one detail activity; no branch
                    // covers other codes.
                    if ("1".equals(item.getType())) {
                        intent.setClass(mContext, ApplyLeaveNewDetailActivity.class); // 请长假申请
                    } else if ("2".equals(item.getType())) {
                        intent.setClass(mContext, ReqOutApplyNewDetailActivity.class); //外出申请
                    } else if ("3".equals(item.getType())) {
                        intent.setClass(mContext, BusinessApplyNewDetailActivity.class); //出差申请
                    } else if ("4".equals(item.getType())) {
                        intent.setClass(mContext, PaidLeaveApplyNewDetailActivity.class); //调休申请
                    } else if ("5".equals(item.getType())) {
                        intent.setClass(mContext, OverTimeApplyDetailNewActivity.class); //加班申请
                    } else if ("6".equals(item.getType())) {
                        intent.setClass(mContext, SignAbortNewDetailActivity.class); //补签申请
                    } else if ("7".equals(item.getType())) {
                        intent.setClass(mContext, MoneyReimburApprovalInfoActivity03.class); //费用报销申请
                    } else if ("8".equals(item.getType())) {
                        intent.setClass(mContext, BillingApplyApprovalInfoActivity03.class); //收款申请
                    } else if ("9".equals(item.getType())) {
                        intent.setClass(mContext, PayApplyApprovalInfoActivity03.class); //付款申请
                    } else if ("10".equals(item.getType())) {
                        intent.setClass(mContext, MoneyPreApprovalInfoActivity03.class); //费用预算申请
                    } else if ("11".equals(item.getType())) {
                        intent.setClass(mContext, AdjustmentApplyNewDetailActivity.class);
                    } else if ("12".equals(item.getType())) {
                        intent.setClass(mContext, DepartureApplyNewApplyDetailActivity.class); //离职申请
                    } else if ("13".equals(item.getType())) {
                        intent.setClass(mContext, RecruitmentApplyNewDetailActivity.class); // 招聘需求申请
                    } else if ("14".equals(item.getType())) {
                        intent.setClass(mContext, PositiveApplyNewDetailActivity.class); //转正申请
                    } else if ("15".equals(item.getType())) {
                        intent.setClass(mContext, SalaryApplyNewDetailActivity.class); //调薪申请
                    } else if ("16".equals(item.getType())) {
                        intent.setClass(mContext, ActivityApplyNewDetailActivity.class);  //活动申请
                    } else if ("17".equals(item.getType())) {
                        intent.setClass(mContext, BusinessCardApplyApprovalInfoActivity02.class); //名片申请
                    } else if ("18".equals(item.getType())) {
                        intent.setClass(mContext, AkikoApplyApprovalInfoActivity02.class);  //快递申请
                    } else if ("19".equals(item.getType())) {
                        intent.setClass(mContext, EntertainApplyApprovalInfoActivity02.class);  //招待费用申请
                    } else if ("20".equals(item.getType())) {
                        intent.setClass(mContext, CitifiBorrowCardApplyNewDetailActivity.class);  //印章借用申请
                    } else if ("21".equals(item.getType())) {
                        intent.putExtra("custorm_id", item.getCustorm_id());
                        intent.setClass(mContext, ContractDetailNewActivity.class);  // 合同申请
                    } else if ("22".equals(item.getType())) {
                        intent.setClass(mContext, CarApplayDetialActivity.class);  // 车辆申请
                    }else if ("23".equals(item.getType())) {
                        intent.setClass(mContext, SynthesisApplyDetailActivity.class);  // 综合申请
                    }
                    // Request code 200 is the one onActivityResult checks to trigger a reload.
                    startActivityForResult(intent, 200);
                }
            });
            return convertView;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a detail screen that finishes with RESULT_OK causes a reload; cancel or back leaves
        // the list as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // This check reads the field type, which holds "0", so every RESULT_OK result with code
        // 200 reloads.
        if (requestCode == 200 && (type + "").equals("0")) {
            // A non-empty mlist means paint has already set the adapter, so notifying it here is
            // valid; the list is emptied and page reset before page 1 is fetched again.
            if (mlist.size() != 0) {
                page = 1;
                mlist.clear();
                adapter.notifyDataSetChanged();
            }
            load(1);
        }
    }
}
