/*
 * Shows the current user's pending approvals as a paged, pull-to-refresh list, and opens the
 * matching detail screen when an entry is tapped. load fetches one page from the examine list
 * service, using the user and company ids from SharedPrefUtil. Its response either replaces the
 * shared list mlist (load type 1) or appends to it (load type 2). mlist is the same list object
 * the adapter reads, so clearing or filling it changes what the list shows once
 * notifyDataSetChanged runs. The XListView callbacks drive page: refresh resets it to 1, and
 * load-more advances it before fetching. Detail screens are started with request code 200, and a
 * RESULT_OK return with that code reloads the first page when the list is not empty.
 */
package com.elvidor.hfhp.activity.work.approval.personal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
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

/**
 *
 * 未审批
 *
 */
public class Fragment_No_approval extends Fragment implements XListView.IXListViewListener {
    /**
     * Root layout inflated in onCreateView; it holds both the list and the empty-state panel.
     */
    private View view;
    private XListView lv;
    /**
     * Empty-state panel, shown instead of the list whenever a successful response leaves mlist
     * empty.
     */
    private LinearLayout ll_schedule;
    /**
     * One-based page number sent with every request; onRefresh resets it to 1 and onLoadMore
     * increments it before calling load(2).
     */
    int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated without a parent, so the container's layout parameters are not
        // applied to it.
        view = inflater.inflate(R.layout.fragment_approval_submit02, null);
        initView(view);
        // Initial fetch of the first page; the current page value (1 on first creation) is what
        // gets sent.
        load(1);
        return view;
    }

    private void initView(View view) {
        lv = (XListView) view.findViewById(R.id.xlv);
        ll_schedule = (LinearLayout) view.findViewById(R.id.ll_schedule);
        // Enables the footer pull so that onLoadMore can fire; together with setXListViewListener
        // this makes the fragment receive both list callbacks.
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);
    }

    /**
     * Backing data for the list; the adapter created in paint holds this same list object rather
     * than a copy.
     */
    List<ApprovalBean02> mlist = new ArrayList<>();
    String type = "0";

    /**
     * loadType 1 replaces the list with the response and loadType 2 appends to it; any other value
     * parses nothing but still updates the empty-state view. The page sent is the field value at
     * call time, so callers set page before calling.
     */
    public void load(final int loadType) {
        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout of 5000 ms (1000 * 5); when it is exceeded the request ends in onFailure and
        // shows the network toast.
        client.setTimeout(1000 * 5);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // The type parameter is always sent as the literal 0.
        params.put("type", 0);
        params.put("page", page);
        // A blocking progress dialog is shown for each request and dismissed first thing in both
        // onSuccess and onFailure.
        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
        client.get("http://app.approvals.example/apis/examine/all-examine-list", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    // The body is decoded with the platform default charset. A malformed body, or
                    // a missing "result" key on the next line, throws a JSONException, which the
                    // catch below only prints, so the list and empty state stay unchanged.
                    JSONObject object = new JSONObject(new String(responseBody));
                    Log.i("ccc", object.getString("result"));
                    // Nothing is shown or changed unless JsonUtil.isSuccess accepts the response
                    // object.
                    if (JsonUtil.isSuccess(object)) {
                        if (1 == loadType) {
                            // paint clears mlist again, so this extra clear does not change the
                            // outcome.
                            mlist.clear();
                            List<ApprovalBean02> list = JSON.parseArray(object.getString("result"), ApprovalBean02.class);
                            paint(list);
                        } else if (2 == loadType) {
                            List<ApprovalBean02> list = JSON.parseArray(object.getString("result"), ApprovalBean02.class);
                            // An empty next page appends nothing and leaves the adapter untouched,
                            // but page has already been advanced by onLoadMore.
                            if (list.size() != 0) {
                                paintMore(list);
                            }
                        }

                        // Checked after both load types, so an empty first page, or a refresh that
                        // clears everything, switches to the empty-state panel.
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure leaves mlist and the adapter as they were; only the dialog is
                // closed and a toast shown.
                dlg.dismiss();
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Created in paint on each type 1 load; paintMore and onActivityResult use it, so they rely on
     * a first page having been painted.
     */
    MyAdapter adapter;

    /**
     * Copies the fetched items into mlist and binds a new adapter. Setting a fresh adapter resets
     * the list, so a refresh shows the top of the data.
     */
    private void paint(List<ApprovalBean02> list) {
        mlist.clear();
        for (int i = 0; i < list.size(); i++) {
            mlist.add(list.get(i));
        }
        // The adapter receives mlist itself, so its clear() also empties the fragment's list.
        adapter = new MyAdapter(getActivity(), mlist);
        lv.setAdapter(adapter);
    }

    /**
     * Appends a further page to mlist and refreshes the existing adapter in place, keeping the
     * already bound rows.
     */
    private void paintMore(List<ApprovalBean02> list) {
        for (int i = 0; i < list.size(); i++) {
            mlist.add(list.get(i));
        }
        // On later pages the list jumps to its last row, where the newly appended items begin.
        if (1 != page) {
            lv.setSelection(lv.getCount());
        }
        // update hands back the same mlist object, so the visible effect comes from
        // notifyDataSetChanged.
        adapter.update(mlist);
    }

    /**
     * Main-thread handler used to delay the refresh and load-more work by 500 ms.
     */
    Handler mHandler = new Handler();

    /**
     * Ends both the pull-to-refresh and load-more indicators of the XListView.
     */
    private void onLoad() {
        lv.stopRefresh();
        lv.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // After the 500 ms delay, clears the current rows so stale data is not shown, resets to
        // page 1 and reloads. onLoad runs as soon as the request is issued, not when its response
        // arrives.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mlist.clear();
                page = 1;
                if (adapter != null) {
                    adapter.clear();//先清空一次
                }
                load(1);
                onLoad();
            }
        }, 500);
    }

    /**
     * Load-more callback: after 500 ms it moves to the next page and appends it. The footer
     * indicator is stopped right after the request is sent.
     */
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: with pages 1 and 2 already loaded, page becomes 3 and load(2) requests
                // page 3.
                page = page + 1;
                load(2);
                onLoad();
            }
        }, 500);
    }

    /**
     * Runs when a detail screen started from a list row (request code 200) returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity.RESULT_OK is -1; any other result code, such as a back press, leaves the list
        // as it is.
        if (resultCode != Activity.RESULT_OK)//返回-1标识成功，在请求码为200的请求中执行应该执行的逻辑
            return;
        // The reload only happens when the list already has rows, which also means adapter was
        // created by an earlier paint.
        if (requestCode == 200) {
            // 返回 刷新列表数据
            if (mlist.size() != 0) {
                // Resets to the first page and empties the list before reloading, so load(1)
                // rebuilds it from scratch.
                page = 1;
                mlist.clear();
                adapter.notifyDataSetChanged();
                load(1);
            }
        }
    }

    /**
     * Caches one row's child views in the row's tag, so recycled rows skip findViewById.
     */
    private class viewHolder {
        ImageCircleView item_imgHead;
        TextView item_name, item_typeName, item_time, item_status;
        ImageView item_img;
        View item_v;
    }

    /**
     * Binds ApprovalBean02 entries to item_approval_new01 rows. Its data list is normally the
     * fragment's mlist.
     */
    class MyAdapter extends BaseAdapter {
        Context mContext;
        List<ApprovalBean02> data;

        public MyAdapter(Context mContext, List<ApprovalBean02> data) {
            super();
            this.mContext = mContext;
            this.data = data;
        }

        /**
         * Empties the shared list and then notifies through the fragment's adapter field rather
         * than this instance; the two are the same object when called from onRefresh.
         */
        public void clear() {
            data.clear();
            adapter.notifyDataSetChanged();
        }

        /**
         * Replaces the data reference and redraws; with the same list object passed in, only the
         * redraw has an effect.
         */
        public void update(List<ApprovalBean02> data) {
            this.data = data;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when the list offers one and reads the cached holder from its tag;
         * otherwise it inflates a new row and stores a holder on it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            viewHolder holder = null;
            // 1.加载(复用)
            final ApprovalBean02 item = (ApprovalBean02) getItem(position);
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

            // 2.设置数据
            if (item != null) {
                // Takes the first ten characters of created_at, which needs at least ten of them.
                // A value shaped "YYYY-MM-DD hh:mm:ss" is shown as "YYYY/MM/DD" after the dash
                // replacement below.
                String s = item.getCreated_at().substring(0, 10);
                holder.item_typeName.setText("等待审批");

                holder.item_name.setText(item.getName() + "的" + item.getWork_name());
                holder.item_time.setText(s.replace("-", "/"));
                holder.item_img.setVisibility(View.GONE);
                holder.item_status.setVisibility(View.GONE);

                holder.item_typeName.setTextColor(getResources().getColor(R.color.tv_color_03));

                // The avatar URL is the service host followed by head_pic, which is treated as a
                // relative path.
                Picasso.with(getActivity()).load("http://app.approvals.example/" + item.getHead_pic()).into(holder.item_imgHead);
                // Colour types 1 to 5 each pick a category colour for the side bar. Any other
                // value sets no colour, so a recycled row keeps whatever bar colour it had before.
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
            // 3.设置点击事件
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Every detail screen gets the same extras: flag "0", the item, applicant and
                    // workflow ids, and the workflow node user id.
                    Intent intent = new Intent();
                    intent.putExtra("flag", "0");
                    intent.putExtra("item_id", item.getItem_id());
                    intent.putExtra("userid", item.getApply_user_id());
                    intent.putExtra("workflow_id", item.getWork_id());
                    intent.putExtra("workflow_node_userid", item.getWork_user_id());

                    // The item type string selects the detail screen, from "1" up to "23".
                    if ("1".equals(item.getType())) {
                        intent.setClass(mContext, ApplyLeaveNewDetailActivity.class);
                    } else if ("2".equals(item.getType())) {
                        intent.setClass(mContext, ReqOutApplyNewDetailActivity.class);
                    } else if ("3".equals(item.getType())) {
                        intent.setClass(mContext, BusinessApplyNewDetailActivity.class);
                    } else if ("4".equals(item.getType())) {
                        intent.setClass(mContext, PaidLeaveApplyNewDetailActivity.class);
                    } else if ("5".equals(item.getType())) {
                        intent.setClass(mContext, OverTimeApplyDetailNewActivity.class);
                    } else if ("6".equals(item.getType())) {
                        intent.setClass(mContext, SignAbortNewDetailActivity.class);
                    } else if ("7".equals(item.getType())) {
                        intent.setClass(mContext, MoneyReimburApprovalInfoActivity03.class);
                    } else if ("8".equals(item.getType())) {
                        intent.setClass(mContext, BillingApplyApprovalInfoActivity03.class);
                    } else if ("9".equals(item.getType())) {
                        intent.setClass(mContext, PayApplyApprovalInfoActivity03.class);
                    } else if ("10".equals(item.getType())) {
                        intent.setClass(mContext, MoneyPreApprovalInfoActivity03.class);
                    } else if ("11".equals(item.getType())) {
                        intent.setClass(mContext, AdjustmentApplyNewDetailActivity.class);
                    } else if ("12".equals(item.getType())) {
                        intent.setClass(mContext, DepartureApplyNewApplyDetailActivity.class);
                    } else if ("13".equals(item.getType())) {
                        intent.setClass(mContext, RecruitmentApplyNewDetailActivity.class);
                    } else if ("14".equals(item.getType())) {
                        intent.setClass(mContext, PositiveApplyNewDetailActivity.class);
                    } else if ("15".equals(item.getType())) {
                        intent.setClass(mContext, SalaryApplyNewDetailActivity.class);
                    } else if ("16".equals(item.getType())) {
                        intent.setClass(mContext, ActivityApplyNewDetailActivity.class);
                    } else if ("17".equals(item.getType())) {
                        intent.setClass(mContext, BusinessCardApplyApprovalInfoActivity02.class);
                    } else if ("18".equals(item.getType())) {
                        intent.setClass(mContext, AkikoApplyApprovalInfoActivity02.class);
                    } else if ("19".equals(item.getType())) {
                        intent.setClass(mContext, EntertainApplyApprovalInfoActivity02.class);
                    } else if ("20".equals(item.getType())) {
                        intent.setClass(mContext, CitifiBorrowCardApplyNewDetailActivity.class);
                    } else if ("21".equals(item.getType())) {
                        // Contract items (type 21) are the only ones that also pass the customer
                        // id.
                        intent.putExtra("custorm_id", item.getCustorm_id());
                        intent.setClass(mContext, ContractDetailNewActivity.class);
                    } else if ("22".equals(item.getType())) {
                        intent.setClass(mContext, CarApplayDetialActivity.class);//用车申请
                    } else if ("23".equals(item.getType())) {
                        intent.setClass(mContext, SynthesisApplyDetailActivity.class);//综合申请
                    }
                    // Request code 200 is what onActivityResult checks before reloading the list.
                    startActivityForResult(intent, 200);
                }
            });

            // 4.返回复用的view
            return convertView;
        }
    }

}
