/*
 * Fetches a paged list of approval records from a server, shows them in a pull-to-refresh list,
 * and opens a matching detail screen when a row is tapped. onCreateView builds the views and calls
 * load(1). On success, load either replaces the shared mlist through paint (type 1) or appends to
 * it through paintMore (type 2). onRefresh resets page to 1 and onLoadMore increments it before
 * loading, so page always names the page being requested. The adapter reads mlist directly, and a
 * RESULT_OK return from a detail screen reloads from page 1.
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

/**
 * Implementing the XListView listener makes pull-down call onRefresh and pull-up call onLoadMore.
 */
public class Fragment_approvaled extends Fragment implements XListView.IXListViewListener {
	private View view;
	private XListView lv;
	/**
	 * Placeholder layout shown in place of the list when there are no rows.
	 */
	private LinearLayout ll_schedule;
	/**
	 * 1-based page number sent with every request; it is reset to 1 on refresh and on a successful
	 * detail result.
	 */
	int page = 1;
	/**
	 * Handler used only to run refresh and load-more work 500 ms after the gesture.
	 */
	Handler mHandler = new Handler();
	MyAdapter adapter;
	/**
	 * The one list the adapter displays; paint clears and refills it, and paintMore appends to it.
	 */
	List<ApprovalBean02> mlist = new ArrayList<ApprovalBean02>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_approval_submit02, null);
		// initView must run before load, because the response callback uses lv and ll_schedule.
		initView(view);
		load(1);
		return view;
	}

	private void initView(View view) {
		lv = (XListView) view.findViewById(R.id.xlv);
		ll_schedule = (LinearLayout) view.findViewById(R.id.ll_schedule);
		// Enabling pull-load adds the footer that triggers onLoadMore when the user scrolls to the
		// bottom.
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
	}

	/**
	 * type chooses how a successful response is applied: 1 replaces the list, 2 appends, and any
	 * other value only updates visibility. The request reads the page field, so callers set page
	 * first.
	 */
	public void load(final int type) {
		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout is 5000 ms; a timeout reaches onFailure, which dismisses the dialog and shows a
		// toast.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", 1);
		params.put("page", page);
		// The progress dialog stays up until either callback dismisses it.
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("http://app.approvals.example/apis/examine/all-examine-list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					// A body that is not a JSON object, or that lacks "result", jumps to the catch
					// and leaves the list and views unchanged.
					JSONObject obj = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(obj)) {
						if (1 == type) {
							mlist.clear();
							List<ApprovalBean02> list = JSON.parseArray(
									obj.getString("result"),
									ApprovalBean02.class);
							paint(list);

						} else if (2 == type) {
							List<ApprovalBean02> list = JSON.parseArray(
									obj.getString("result"),
									ApprovalBean02.class);
							// An empty page adds nothing. For example, if page 3 returns [], the
							// rows already shown stay, while page remains 3.
							if (list.size() != 0) {
								paintMore(list);
							}

						}
						// Runs after both branches, so a refresh that returns zero rows hides the
						// list and shows the placeholder.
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
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				dlg.dismiss();
				Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * paint builds a new adapter around mlist and sets it on the list each time, which also
	 * returns the list to its first row.
	 */
	private void paint(List<ApprovalBean02> list) {
		mlist.clear();
		for (int i = 0; i < list.size(); i++) {
			mlist.add(list.get(i));
		}
		adapter = new MyAdapter(getActivity(), mlist);
		lv.setAdapter(adapter);

	}

	/**
	 * paintMore needs an adapter made by an earlier paint. update passes mlist, which is already
	 * the adapter's list, so in effect it only notifies.
	 */
	private void paintMore(List<ApprovalBean02> list) {
		for (int i = 0; i < list.size(); i++) {

			mlist.add(list.get(i));
		}
		// On pages after the first, moves the selection to the end of the list.
		if (1 != page) {
			lv.setSelection(lv.getCount());
		}
		adapter.update(mlist);
	}

	/**
	 * Stops the XListView header and footer loading indicators.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clearing the list and resetting page before load(1) makes the request ask for
				// page 1 and leaves the list empty until the response arrives.
				mlist.clear();
				page = 1;
				if (adapter != null) {
					adapter.clear();
				}
				load(1);
				// load only starts the request and returns, so the indicators stop before the
				// response is handled.
				onLoad();
			}
		}, 500);

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// page is incremented before load(2), so starting from page 1 the first load-more
				// requests page 2.
				page = page + 1;
				load(2);
				onLoad();
			}
		}, 500);

	}

	/**
	 * When built by paint, data is the same list object as mlist, so changes to either show up in
	 * the other.
	 */
	class MyAdapter extends BaseAdapter {

		Context mContext;
		List<ApprovalBean02> data;

		public MyAdapter(Context mContext, List<ApprovalBean02> data) {
			this.mContext = mContext;
			this.data = data;
		}
		/**
		 * Because data is mlist, clearing it also empties the fragment's list.
		 */
		public void clear(){
			data.clear();
			adapter.notifyDataSetChanged();
		}
		public void update(List<ApprovalBean02> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int pos) {
			return data.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// The row position doubles as its id.
			return pos;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			// Holder pattern: the row is inflated and its holder filled only when no recycled view
			// is passed in. Otherwise the holder is read back from the view's tag.
			viewHolder holder = null;
			final ApprovalBean02 item = (ApprovalBean02) getItem(pos);
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_approval_new01, null);
				holder = new viewHolder();
				holder.item_imgHead = (ImageCircleView) view.findViewById(R.id.item_imgHead);
				holder.item_name = (TextView) view.findViewById(R.id.item_tvName);
				holder.item_time = (TextView) view.findViewById(R.id.item_tvTime);
				holder.item_status = (TextView) view.findViewById(R.id.item_tvState);
				holder.item_img = (ImageView) view.findViewById(R.id.item_img);
				holder.item_typeName = (TextView) view.findViewById(R.id.item_tvType);
				holder.item_v=view.findViewById(R.id.item_v);
				view.setTag(holder);
			} else {
				holder = (viewHolder) view.getTag();
			}
			// 绑定数据
			if (item != null) {
				// The title joins the applicant name and the work name with a fixed character
				// between them.
				holder.item_name.setText(item.getName() + "的" + item.getWork_name());
				// Keeps the first 10 characters of created_at and turns dashes into slashes, so a
				// value starting with yyyy-MM-dd shows as yyyy/MM/dd. A value shorter than 10
				// characters throws StringIndexOutOfBoundsException.
				String temp = item.getCreated_at().substring(0, 10);
				holder.item_time.setText(temp.replace("-", "/"));
				// item_img and item_status are hidden on every bind.
				holder.item_img.setVisibility(View.GONE);
				holder.item_status.setVisibility(View.GONE);
				holder.item_status.setTextColor(getResources().getColor(R.color.tv_color_03));
				// Status "1" gives the label its green colour and "2" its red colour. Any other
				// status sets neither text nor colour.
				if ("1".equals(item.getStatus())) {
					holder.item_typeName.setText("已同意");
					holder.item_typeName.setTextColor(getResources()
							.getColor(R.color.tv_color_green));
				} else if ("2".equals(item.getStatus())) {
					holder.item_typeName.setText("被驳回");
					holder.item_typeName.setTextColor(getResources().getColor(
							R.color.tv_color_red));
				}
				// The avatar URL is the server base plus head_pic, and Picasso loads it
				// asynchronously into the circular view.
				Picasso.with(getActivity()).load("http://app.approvals.example/"+item.getHead_pic()).into(holder.item_imgHead);
				// color_type "1" to "5" picks the colour of the item_v strip; other values set no
				// colour.
				if("1".equals(item.getColor_type())){
					holder.item_v.setBackgroundColor(getResources().getColor(R.color.approval_sign));
				}else if("2".equals(item.getColor_type())){
					holder.item_v.setBackgroundColor(getResources().getColor(R.color.approval_money));
				}else if("3".equals(item.getColor_type())){
					holder.item_v.setBackgroundColor(getResources().getColor(R.color.approval_hr));
				}else if("4".equals(item.getColor_type())){
					holder.item_v.setBackgroundColor(getResources().getColor(R.color.approval_admini));
				}else if("5".equals(item.getColor_type())){
					holder.item_v.setBackgroundColor(getResources().getColor(R.color.approval_other));
				}
			}

			// The listener is set on every bind, so it captures the item for the position being
			// bound.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// These extras go to every detail screen: flag "0", the item id, the applicant
					// id, the workflow id and the workflow node user id.
					Intent intent=new Intent();
					intent.putExtra("flag", "0");
					intent.putExtra("item_id", item.getItem_id());
					intent.putExtra("userid", item.getApply_user_id());
					intent.putExtra("workflow_id", item.getWork_id());
					intent.putExtra("workflow_node_userid", item.getWork_user_id());
					// Type codes "1" to "23" each pick one detail activity. Only code "21" adds
					// custorm_id.
					if("1".equals(item.getType())){//请假
						intent.setClass(mContext, ApplyLeaveNewDetailActivity.class);
					}else if("2".equals(item.getType())){//外出
						intent.setClass(mContext, ReqOutApplyNewDetailActivity.class);
					}else if("3".equals(item.getType())){//出差
						intent.setClass(mContext, BusinessApplyNewDetailActivity.class);
					}else if("4".equals(item.getType())){//休假
						intent.setClass(mContext, PaidLeaveApplyNewDetailActivity.class);
					}else if("5".equals(item.getType())){//加班
						intent.setClass(mContext, OverTimeApplyDetailNewActivity.class);
					}else if("6".equals(item.getType())){//签卡
						intent.setClass(mContext, SignAbortNewDetailActivity.class);
					}else if("7".equals(item.getType())){//报销
						intent.setClass(mContext, MoneyReimburApprovalInfoActivity03.class);
					}else if("8".equals(item.getType())){//出账
						intent.setClass(mContext, BillingApplyApprovalInfoActivity03.class);
					}else if("9".equals(item.getType())){//支付
						intent.setClass(mContext, PayApplyApprovalInfoActivity03.class);
					}else if("10".equals(item.getType())){//预借
						intent.setClass(mContext, MoneyPreApprovalInfoActivity03.class);
					}else if("11".equals(item.getType())){//调薪
						intent.setClass(mContext, AdjustmentApplyNewDetailActivity.class);
					}else if("12".equals(item.getType())){//离职
						intent.setClass(mContext, DepartureApplyNewApplyDetailActivity.class);
					}else if("13".equals(item.getType())){//招聘
						intent.setClass(mContext, RecruitmentApplyNewDetailActivity.class);
					}else if("14".equals(item.getType())){//转正
						intent.setClass(mContext, PositiveApplyNewDetailActivity.class);
					}else if("15".equals(item.getType())){//工资
						intent.setClass(mContext, SalaryApplyNewDetailActivity.class);
					}else if("16".equals(item.getType())){//活动
						intent.setClass(mContext, ActivityApplyNewDetailActivity.class);
					}else if("17".equals(item.getType())){//名片
						intent.setClass(mContext, BusinessCardApplyApprovalInfoActivity02.class);
					}else if("18".equals(item.getType())){//赤字
						intent.setClass(mContext, AkikoApplyApprovalInfoActivity02.class);
					}else if("19".equals(item.getType())){//招待
						intent.setClass(mContext, EntertainApplyApprovalInfoActivity02.class);
					}else if("20".equals(item.getType())){//借卡
						intent.setClass(mContext, CitifiBorrowCardApplyNewDetailActivity.class);
					}else if("21".equals(item.getType())){//合同
						intent.putExtra("custorm_id", item.getCustorm_id());
						intent.setClass(mContext, ContractDetailNewActivity.class);
					}else if("22".equals(item.getType())){//用车
						intent.setClass(mContext, CarApplayDetialActivity.class);
					}else if("23".equals(item.getType())){//综合
						intent.setClass(mContext, SynthesisApplyDetailActivity.class);
					}
					// Request code 200 is the value onActivityResult checks before reloading.
					startActivityForResult(intent, 200);
				}
			});

			return view;
		}

	}

	private class viewHolder {
		ImageCircleView item_imgHead;
		TextView item_name;
		TextView item_time;
		TextView item_status;
		TextView item_typeName;
		ImageView item_img;
		View item_v;
	}
	/**
	 * Reloads only for RESULT_OK on request 200, and only when rows are already shown. page is
	 * reset and the list cleared so the reload starts from page 1.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Activity.RESULT_OK:
			if(requestCode == 200){
				if(mlist.size()!= 0){
					page = 1;
					mlist.clear();
					adapter.notifyDataSetChanged();
					load(1);
				}
			}
			break;

		default:
			break;
		}
	}
}
