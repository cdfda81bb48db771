/*
 * Shows a paged, pull-to-refresh list of approval items fetched from a remote endpoint, and opens
 * a detail screen for a tapped item. onCreateView reads the list type from the fragment arguments
 * and calls load(1). Pull-down and pull-up gestures from XListView reach onRefresh and onLoadMore,
 * which adjust page and then call load with 1 to replace the rows or 2 to append them. Responses
 * are parsed into ApprovalBean02 objects and written into mlist, which the adapter shares by
 * reference, so clearing or appending to mlist changes what the list shows once the adapter is
 * notified. Tapping a row starts a detail activity with request code 200, and a RESULT_OK return
 * reloads the first page.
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

/**
 * 审批列表的 fragment
 */
public class Fragment_Approval02 extends Fragment implements XListView.IXListViewListener {
    private View view;//界面
    private XListView lv;//列表
    MyAdapter adapter;//适配器
    /**
     * Page number sent with every request. It starts at 1, goes back to 1 on refresh and on a
     * reload after a detail screen returns, and goes up by one for each load-more.
     */
    int page = 1;//页码 传递到接口中
    /**
     * Created on the thread that builds the fragment, so the delayed refresh and load-more
     * runnables run on the UI thread, where the list and adapter may be touched.
     */
    Handler mHandler = new Handler();
    /**
     * Backing rows for the list. The adapter holds this same list object, so changes made here are
     * what the adapter draws.
     */
    List<ApprovalBean02> mlist = new ArrayList<>();
    /**
     * List type sent to the server and passed to detail screens as the flag extra. It is replaced
     * by the argument value in onCreateView, and only the value 0 triggers a reload in
     * onActivityResult.
     */
    String type = "0";//审批类型 传递到接口中

    //初始化 view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_approval_submit02, null);//布局
        //获取传入的数据 不一样的话调用不同的接口
        Bundle bundle = getArguments();//获得集合  传值时用 key-value 的形式
        // The caller must supply arguments with a type key; its value selects which approvals the
        // server returns.
        type = bundle.getString("type");
        initView(view);
        // The first load always replaces the list and uses page 1.
        load(1);//数据初始化
        return view;

    }

    //初始化view及事件
    private void initView(View view) {
        lv = (XListView) view.findViewById(R.id.xlv);
        // Enabling pull-up lets the list call onLoadMore when the user scrolls past the end.
        lv.setPullLoadEnable(true);//控制是否需要上拉加载更多 设置成true 则调用上拉加载更多
        lv.setXListViewListener(this);//事件侦听器  侦听下拉 上拉事件
    }

    /*
      加载数据  type1 为 1 时刷新列表 为 2 时加载更多
     */
    public void load(final int type1) {
        // type1 only decides whether the result replaces the rows (1) or is appended to them (2).
        // The page fetched comes from the page field, so callers set page before calling.
        String getURL = "http://app.approval.example/apis/examine/all-examine-list";
        AsyncHttpClient client = new AsyncHttpClient();
        // Requests that take longer than five seconds end in onFailure.
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());

        params.put("type", type);
        params.put("page", page);
        // A blocking progress dialog is shown for each request and dismissed in the callbacks.
        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "",
                "请稍等");
        client.get(getURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    // The body is decoded with the platform default charset and checked by
                    // JsonUtil before the result array is read. Any parse error is caught and only
                    // logged, leaving the rows as they were.
                    String res = new String(bytes);
                    JSONObject json = new JSONObject(res);
                    if (JsonUtil.isSuccess(json)) {
                        if (1 == type1) {
                            // For a refresh the old rows are dropped, and paint rebuilds the list
                            // from the first page.
                            mlist.clear();
                            List<ApprovalBean02> list;
                            list = JSON.parseArray(json.getString("result"), ApprovalBean02.class);
                            paint(list);
                        } else if (2 == type1) {
                            List<ApprovalBean02> list = JSON.parseArray(json.getString("result"), ApprovalBean02.class);
                            // An empty page means there is nothing to append, so the rows and
                            // scroll position are left alone.
                            if (list.size() != 0) {
                                paintMore(list);
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // If the fragment is no longer attached there is no activity to show a toast on,
                // so the callback stops here.
                if (getActivity() == null) {
                    return;
                }
                dlg.dismiss();
                // A failed load-more undoes the page++ from onLoadMore, so the next pull-up asks
                // for the same page. For example, if page 3 fails, page returns to 2 and the next
                // pull-up requests 3 again.
                if (2 == type1) {
                    page--;
                }
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示列表数据
     */
    private void paint(List<ApprovalBean02> list) {
        // Copies the fetched rows into mlist and installs a fresh adapter over it, which also
        // resets the list to its top.
        mlist.clear();
        for (int i = 0; i < list.size(); i++) {
            ApprovalBean02 bean = list.get(i);
            mlist.add(bean);
        }
        adapter = new MyAdapter(getActivity(), mlist);
        lv.setAdapter(adapter);
    }

    /**
     * 上拉加载更多数据
     */
    private void paintMore(List<ApprovalBean02> list) {
        // Appends to the shared rows. It relies on paint having already created the adapter.
        for (int i = 0; i < list.size(); i++) {
            ApprovalBean02 bean = list.get(i);
            mlist.add(bean);
        }
        // After any page beyond the first, jumps to the last row so the newly loaded items come
        // into view.
        if (1 != page) {
            lv.setSelection(lv.getCount());
        }
        // update hands the adapter the same mlist object it already holds, so the call mainly
        // triggers a redraw.
        adapter.update(mlist);
    }

    /**
     * Ends both pull indicators. Callers run this right after starting a request, so the
     * indicators stop before the response arrives and the progress dialog shows the wait instead.
     */
    private void onLoad() {
        lv.stopRefresh();//设置刷新状态
        lv.stopLoadMore();
    }

    /**
     * 下拉刷新触发事件
     */
    @Override
    public void onRefresh() {
        // The 500 ms delay lets the pull-down animation play before the reload starts.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                //刷新时押重新请求一遍数据
                mlist.clear();
                page = 1;
                // adapter.clear empties the same list and redraws, so the screen stays blank until
                // load(1) returns. The null check covers a refresh before any successful first
                // load.
                if (adapter != null) {
                    adapter.clear();
                }
                load(1);
                onLoad();
            }
        }, 500);
    }

    /**
     * 上拉刷新触发事件
     */
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //刷新时重新请求一遍数据
                page++;
                // page is raised before load(2) reads it, and onFailure lowers it again if the
                // request fails.
                load(2);
                onLoad();
            }
        }, 500);
    }

    /**
     * 第一步.准备一个方法,(startActivityForResult)
     *
     * @param requestCode 一个用于区分页面的标识
     * @param resultCode  答应的请求返回的标识
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns are handled. Request code 200 is the code used when a row opens
        // its detail screen.
        switch (resultCode) {
            case Activity.RESULT_OK://返回码是-1时,根据requestCode进行区别操作
                if (requestCode == 200) {//如果等于200则刷新列表
                    // The reload happens only for list type 0; lists of other types keep their
                    // rows after a detail screen returns.
                    if ("0".equals(type)) {
                        // Rows are cleared and redrawn first only when some exist. Non-empty rows
                        // mean paint has run, so adapter is known not to be null here.
                        if (mlist.size() != 0) {
                            page = 1;
                            mlist.clear();
                            //通知adapter数据已清空
                            adapter.notifyDataSetChanged();
                        }
                        load(1);//调用查询方法查出最新数据
                    }
                }
                break;
        }
    }

    /**
     * 适配器
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Adapter over the list it is given. The fragment passes mlist, so data and mlist are one
         * object until update is called with another list.
         */
        Context mContext;
        List<ApprovalBean02> data;

        public MyAdapter(Context context, List<ApprovalBean02> list) {
            mContext = context;
            data = list;
        }

        //清空
        public void clear() {
            // Clears the shared list, which empties mlist too. It notifies through the fragment's
            // adapter field, which points to this same adapter once paint has run.
            data.clear();
            adapter.notifyDataSetChanged();
        }

        //更新
        public void update(List<ApprovalBean02> list) {
            data = list;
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
            // The row id is just the position, because rows have no stable ids.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final ApprovalBean02 item = (ApprovalBean02) getItem(i);
            viewHolder holder = null;
            // Holder pattern: a new row view inflates the layout and caches its child views in the
            // tag, and a recycled view reuses them, so findViewById runs only once per row view.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_approval_new, null);//设置布局
                holder = new viewHolder();
                holder.item_imgHead = (ImageCircleView) view.findViewById(R.id.item_imgHead);//图片
                holder.item_name = (TextView) view.findViewById(R.id.item_tvName);
                holder.item_time = (TextView) view.findViewById(R.id.item_tvTime);
                holder.item_status = (TextView) view.findViewById(R.id.item_tvState);
                holder.item_img = (ImageView) view.findViewById(R.id.item_img);
                holder.item_typeName = (TextView) view.findViewById(R.id.item_tvType);
                holder.item_v = view.findViewById(R.id.item_v);
                view.setTag(holder);
            } else {
                holder = (viewHolder) view.getTag();
            }
            if (item != null) {
                //设置内容
                holder.item_typeName.setText(item.getWork_name());
                holder.item_name.setText(item.getName());
                holder.item_time.setText(item.getApply_time());
                // The extra image view is hidden on every bound row.
                holder.item_img.setVisibility(View.GONE);
                // Status codes 0, 1 and 2 each set a label and a matching text color.
                if ("0".equals(item.getStatus())) {
                    holder.item_status.setText("等待审批");
                    holder.item_status.setTextColor(getResources().getColor(R.color.tv_color_03));
                } else if ("1".equals(item.getStatus())) {
                    holder.item_status.setText("已同意");
                    holder.item_status.setTextColor(getResources().getColor(R.color.tv_color_green));
                } else if ("2".equals(item.getStatus())) {
                    holder.item_status.setText("不同意");
                    holder.item_status.setTextColor(getResources().getColor(R.color.tv_color_red));
                }
                // The avatar URL is the server base address plus head_pic, and it is loaded
                // asynchronously into the circular view.
                Picasso.with(Fragment_Approval02.this.getActivity()).load("http://app.approval.example/" + item.getHead_pic()).into(holder.item_imgHead);
                // Color codes 1 to 5 each pick a background for the side strip view.
                if ("1".equals(item.getColor_type())) {
                    holder.item_v.setBackgroundColor(getResources().getColor(R.color.approval_sign));
                } else if ("2".equals(item.getColor_type())) {
                    holder.item_v.setBackgroundColor(getResources().getColor(R.color.approval_money));
                } else if ("3".equals(item.getColor_type())) {
                    holder.item_v.setBackgroundColor(getResources().getColor(R.color.approval_hr));
                } else if ("4".equals(item.getColor_type())) {
                    holder.item_v.setBackgroundColor(getResources().getColor(R.color.approval_admini));
                } else if ("5".equals(item.getColor_type())) {
                    holder.item_v.setBackgroundColor(getResources().getColor(R.color.approval_other));
                }
            }
            // A new listener is set on every bind and replaces the one from the row's previous
            // item, so a tap always opens the item currently shown.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // The list type travels as flag, together with the ids the detail screen needs
                    // to load the item and act on it.
                    intent.putExtra("flag", type);//标识该判断数据
                    intent.putExtra("item_id", item.getItem_id());//审批列表ID
                    intent.putExtra("userid", item.getApply_user_id());//申请人
                    intent.putExtra("workflow_id", item.getWork_id());//工作流ID
                    intent.putExtra("workflow_node_userid", item.getWork_user_id());//审批人
                    /*使用string比较
                        *  1:请假
                        2:外出,
                        3:出差,
                        4:销假,
                        5:加班,
                        6:补签,
                        7:报销,8:开票,9:付款,10:预报销,
                        11:人事调整 12:人员离职,13:人员入职,14:员工转正,15:薪资变更,
                        17:名片申请,18:纪物申请, 19:接待申请, 20:种子卡申请, 21:合同申请,
                     */
                    //判断是什么状态
                    if ("1".equals(item.getType())) {//请假
                        intent.setClass(mContext, ApplyLeaveNewDetailActivity.class);
                    } else if ("2".equals(item.getType())) {//外出
                        intent.setClass(mContext, ReqOutApplyNewDetailActivity.class);
                    } else if ("3".equals(item.getType())) {//出差
                        intent.setClass(mContext, BusinessApplyNewDetailActivity.class);
                    } else if ("4".equals(item.getType())) {//销假
                        intent.setClass(mContext, PaidLeaveApplyNewDetailActivity.class);
                    } else if ("5".equals(item.getType())) {//加班
                        intent.setClass(mContext, OverTimeApplyDetailNewActivity.class);
                    } else if ("6".equals(item.getType())) {//补签
                        intent.setClass(mContext, SignAbortNewDetailActivity.class);
                    } else if ("7".equals(item.getType())) {//报销
                        intent.setClass(mContext, MoneyReimburApprovalInfoActivity03.class);
                    } else if ("8".equals(item.getType())) {//开票
                        intent.setClass(mContext, BillingApplyApprovalInfoActivity03.class);
                    } else if ("9".equals(item.getType())) {//付款
                        intent.setClass(mContext, PayApplyApprovalInfoActivity03.class);
                    } else if ("10".equals(item.getType())) { //预报销
                        intent.setClass(mContext, MoneyPreApprovalInfoActivity03.class);
                    } else if ("11".equals(item.getType())) {//人事调整
                        intent.setClass(mContext, AdjustmentApplyNewDetailActivity.class);
                    } else if ("12".equals(item.getType())) {//人员离职
                        intent.setClass(mContext, DepartureApplyNewApplyDetailActivity.class);
                    } else if ("13".equals(item.getType())) {//人员入职
                        intent.setClass(mContext, RecruitmentApplyNewDetailActivity.class);
                    } else if ("14".equals(item.getType())) {//员工转正
                        intent.setClass(mContext, PositiveApplyNewDetailActivity.class);
                    } else if ("15".equals(item.getType())) {//薪资变更
                        intent.setClass(mContext, SalaryApplyNewDetailActivity.class);
                    } else if ("16".equals(item.getType())) {
                        intent.setClass(mContext, ActivityApplyNewDetailActivity.class);
                    } else if ("17".equals(item.getType())) {//名片申请
                        intent.setClass(mContext, BusinessCardApplyApprovalInfoActivity02.class);
                    } else if ("18".equals(item.getType())) {//纪物申请
                        intent.setClass(mContext, AkikoApplyApprovalInfoActivity02.class);
                    } else if ("19".equals(item.getType())) {//接待申请
                        intent.setClass(mContext, EntertainApplyApprovalInfoActivity02.class);
                    } else if ("20".equals(item.getType())) {//种子卡申请
                        intent.setClass(mContext, CitifiBorrowCardApplyNewDetailActivity.class);
                    } else if ("21".equals(item.getType())) {//合同申请
                        // Type 21 also needs the customer id, sent under the key custorm_id.
                        intent.putExtra("custorm_id", item.getCustorm_id());//客户ID
                        intent.setClass(mContext, ContractDetailNewActivity.class);
                    } else if ("22".equals(item.getType())) {
                        intent.setClass(mContext, CarApplayDetialActivity.class);
                    } else if ("23".equals(item.getType())) {
                        intent.setClass(mContext, SynthesisApplyDetailActivity.class);
                    }
                    // Started from the fragment, so the result comes back to this fragment's
                    // onActivityResult with code 200, where it can reload the list.
                    startActivityForResult(intent, 200);//用于区别 如果200则刷新
                }
            });
            return view;
        }
    }

    /**
     * 布局
     */
    private class viewHolder {
        /**
         * Strip view whose background shows the item's color_type category.
         */
        View item_v;
        ImageCircleView item_imgHead;
        TextView item_name;
        TextView item_time;
        TextView item_status;
        ImageView item_img;
        TextView item_typeName;
    }

}
