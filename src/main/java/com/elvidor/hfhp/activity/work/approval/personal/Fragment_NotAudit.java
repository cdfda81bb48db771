/*
 * Shows the user's pending approvals as a paged, pull-to-refresh list and opens the matching
 * detail screen for each row. load() requests one page from the server, using the shared page
 * counter, and either replaces (status 1) or appends to (status 2) mlist. The adapter is built on
 * that same mlist object, so clearing or growing mlist changes the rows directly. The list's
 * refresh and load-more callbacks reset or advance the page before calling load(). Opening a
 * detail screen uses request code 200, and a RESULT_OK return reloads page 1.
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
 * 待我审批
 */
public class Fragment_NotAudit extends Fragment implements XListView.IXListViewListener {
	
	private View view;
	private XListView lv;
	/**
	 * Created fresh by paint() on every first-page load, so paintMore() and onActivityResult()
	 * rely on a first page having been painted before they use it.
	 */
	MyAdapter adapter;
	/**
	 * One-based page number sent to the server: onRefresh and onActivityResult reset it to 1, and
	 * onLoadMore increments it before requesting.
	 */
	int page = 1;
	private LinearLayout ll_schedule;
	
	/**
	 * Runs the refresh and load-more work 500 ms after the list fires its callbacks.
	 */
	Handler mHandler = new Handler();
	/**
	 * The single backing list; MyAdapter keeps a reference to this same object rather than its own
	 * copy.
	 */
	List<ApprovalBean02> mlist = new ArrayList<ApprovalBean02>();
	/**
	 * Only read in onActivityResult; it is set to "0" and never reassigned here, so that reload
	 * branch always runs.
	 */
	String type = "0";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null parent, so the root view's layout params from XML are not applied
		// against the container.
		view = inflater.inflate(R.layout.fragment_approval_submit02, null);
		initView(view);
		// The first request uses page 1 in replace mode, which also creates the adapter.
		load(1);
		return view;
	}
	private void initView(View view) {
		lv = (XListView) view.findViewById(R.id.xlv);
		ll_schedule = (LinearLayout) view.findViewById(R.id.ll_schedule);
		// Enables the footer that triggers onLoadMore; onRefresh and onLoadMore reach this
		// fragment through the listener set next.
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
	}
	/**
	 * 加载数据
	 * [审批列表接口 /apis/examine/my-apply-list] 
	 * @param status 1-刷新，2-加载更多
	 */
	public void load(final int status){
		// A new client per call with a five-second timeout; the page sent is the field page, while
		// status only decides how the reply is merged.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000); // 设置链接超时
		RequestParams params = new RequestParams();
		params.put("user_id",SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", 0);
		params.put("page",page);
		
		// Blocking dialog shown for the whole request; both the success and failure callbacks
		// dismiss it.
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "","请稍等");
		client.get("http://app.approval-service.example/apis/examine/my-apply-list", params, new AsyncHttpResponseHandler() {
			//请求成功的回调，有3个参数
			// 第一个参数：statusCode HTTP请求过程中返回的状态码
			// 第二个参数：headers HTTP头
			// 第三个参数：responseBody 返回的数据
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {	
				dlg.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					// A reply that JsonUtil does not accept leaves the list and the visibility of
					// both views untouched.
					if(JsonUtil.isSuccess(jsonObject)){
						if (1 == status) {
							// Replace mode: paint() clears again and rebuilds the adapter from the
							// parsed "result" array.
							mlist.clear();//清空集合数据
							//json返回的数据
							List<ApprovalBean02> orderlist = JSON.parseArray(jsonObject.getString("result"),ApprovalBean02.class);
							paint(orderlist);
						} else if(2 == status){
							List<ApprovalBean02> orderlist = JSON.parseArray(jsonObject.getString("result"),ApprovalBean02.class);
							// An empty further page adds nothing, and page keeps its incremented
							// value.
							if(orderlist.size() != 0){
								paintMore(orderlist);
							}					
						}
						// Swaps between the list and the ll_schedule placeholder, so an empty
						// first page shows only the placeholder.
						if(mlist.size() == 0 ){
							lv.setVisibility(View.GONE);
							ll_schedule.setVisibility(View.VISIBLE);
						}else{
							lv.setVisibility(View.VISIBLE);
							ll_schedule.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					// Parsing errors, including a missing "result" key, are only printed; the
					// screen keeps its previous state.
					e.printStackTrace();
				}	
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				dlg.dismiss();
				Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});	
	}
	
	//填充数据
	private void paint(List<ApprovalBean02> list){
		// Copies each parsed item into mlist, then builds a new adapter over mlist and attaches
		// it, which redraws from the top.
		mlist.clear();
		for (int i = 0; i < list.size(); i++) {
			mlist.add(list.get(i));
		}
		adapter = new MyAdapter(getActivity(), mlist);
		lv.setAdapter(adapter);
	}
	//加载更多
	private void paintMore(List<ApprovalBean02> list){
		// Appends in server order, then points the adapter at mlist again, which is the same
		// object, just to trigger notifyDataSetChanged.
		for (int i = 0; i < list.size(); i++) {
			mlist.add(list.get(i));
		}
		// For page 2 or later, selecting the position equal to getCount() scrolls the list to its
		// new end.
		if(1 != page){
			lv.setSelection(lv.getCount());
		}
		adapter.update(mlist);
	}
	//停止刷新
	private void onLoad() {
		// Called right after load() starts, so the header and footer spinners stop before the
		// asynchronous reply arrives; the progress dialog covers the wait instead.
		lv.stopRefresh();
		lv.stopLoadMore();
	}
	
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clears the shared list before reloading, so the rows empty out at once;
				// adapter.clear() clears the same list and notifies the view.
				mlist.clear();
				page = 1;
				if (adapter != null) {
					adapter.clear();
				}
				load(1);
				onLoad();
			}
		},500);
	}
	
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Advances to the next page before requesting it; for example, after the first
				// page, a pull-up sends page=2 and appends the result.
				page++;
				load(2);
				onLoad();
			}
		},500);
	}
	/**
	 * Binds ApprovalBean02 rows to item_approval_new01 views and, on click, launches the detail
	 * activity chosen by the item's type.
	 */
	class MyAdapter extends BaseAdapter { 
		Context mContext;
		List<ApprovalBean02> data;
		
		public MyAdapter(Context context,List<ApprovalBean02> strings){
			this.mContext = context;
			this.data = strings; 
		}
		/**
		 * Clears the list it shares with the fragment and notifies through the fragment's adapter
		 * field, which is this same instance once paint() has run.
		 */
		public void clear() {
			data.clear();
			adapter.notifyDataSetChanged();
		} 
		public void update(List<ApprovalBean02> data){
			this.data = data;
			notifyDataSetChanged();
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
			// The position doubles as the id, because the items carry no stable id that is used
			// here.
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			final ApprovalBean02 item = (ApprovalBean02) getItem(position);
			viewHolder holder = null;
			// Inflates and caches child views only for a new row; a recycled row reuses the holder
			// stored in its tag.
			if (contentView == null) {
				contentView = LayoutInflater.from(mContext).inflate(R.layout.item_approval_new01, null);
				holder = new viewHolder(); 
				holder.item_imgHead = (ImageCircleView) contentView.findViewById(R.id.item_imgHead);
				holder.item_name = (TextView) contentView.findViewById(R.id.item_tvName);
				holder.item_time = (TextView) contentView.findViewById(R.id.item_tvTime);
				holder.item_status = (TextView) contentView.findViewById(R.id.item_tvState);
				
				holder.item_img = (ImageView) contentView.findViewById(R.id.item_img);
				holder.item_typeName = (TextView) contentView.findViewById(R.id.item_tvType);
				holder.item_v = contentView.findViewById(R.id.item_v);
				contentView.setTag(holder);
			}else{
				holder = (viewHolder) contentView.getTag();
			}
			//填充数据
			if (item != null) { 
				// Needs created_at to have at least ten characters: a value shaped "yyyy-MM-dd
				// HH:mm:ss" keeps "yyyy-MM-dd", and the replace below turns it into "yyyy/MM/dd".
				String Time = item .getCreated_at().substring(0, 10);
				holder.item_typeName .setText("等待审批");
				// Joins the applicant name and work_name with 的, for example name A and work_name
				// B give "A的B".
				holder.item_name.setText(item.getName()+"的"+item.getWork_name());
				holder.item_time.setText(Time.replace("-", "/"));
				holder.item_img.setVisibility(View.GONE);
				holder.item_status.setVisibility(View.GONE);
				holder.item_typeName.setTextColor(getResources().getColor(R.color.tv_color_03));
				//显示头像
				String HEAD = item.getHead_pic();
				// The avatar URL is the server root followed by head_pic as sent.
				Picasso.with(getActivity()).load("http://app.approval-service.example/"+HEAD).into(holder.item_imgHead);
				
				// color_type "1" to "5" picks the stripe colour; any other value sets none, so a
				// recycled row keeps the stripe colour it had before.
				if("1".equals(item.getColor_type())){
					holder.item_v.setBackgroundColor(getResources().getColor( R.color.approval_sign));
				}else if("2".equals(item.getColor_type())){ 
					holder.item_v.setBackgroundColor(getResources().getColor( R.color.approval_money));
				}else if("3".equals(item.getColor_type())){
					holder.item_v.setBackgroundColor(getResources().getColor( R.color.approval_hr));
				}else if("4".equals(item.getColor_type())){
					holder.item_v.setBackgroundColor(getResources().getColor( R.color.approval_admini));
				}else if("5".equals(item.getColor_type())){
					holder.item_v.setBackgroundColor(getResources().getColor( R.color.approval_other));
				}
			} 
			//设置item的点击事件
			contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// Every detail screen gets flag "1", item_id and the applicant's id; the type string,
			// from "1" to "23", then selects the target class.
			Intent intent = new Intent();
			intent.putExtra("flag", "1");
			intent.putExtra("item_id", item.getItem_id());
			intent.putExtra("userid", item.getApply_user_id());
				
			//根据审批类型跳转到对应的详情页
			if("1".equals(item.getType())){
				intent.setClass(mContext, ApplyLeaveNewDetailActivity.class);
			}else if("2".equals(item.getType())){
				intent.setClass(mContext, ReqOutApplyNewDetailActivity.class);
			}else if("3".equals(item.getType())){
				intent.setClass(mContext, BusinessApplyNewDetailActivity.class);
			}else if("4".equals(item.getType())){
				intent.setClass(mContext, PaidLeaveApplyNewDetailActivity.class);
			}else if("5".equals(item.getType())){
				intent.setClass(mContext, OverTimeApplyDetailNewActivity.class);
			}else if("6".equals(item.getType())){
				intent.setClass(mContext, SignAbortNewDetailActivity.class);
			}else if("7".equals(item.getType())){
				intent.setClass(mContext, MoneyReimburApprovalInfoActivity03.class);
			}else if("8".equals(item.getType())){
				intent.setClass(mContext, BillingApplyApprovalInfoActivity03.class);
			}else if("9".equals(item.getType())){
				intent.setClass(mContext, PayApplyApprovalInfoActivity03.class);
			}else if("10".equals(item.getType())){
				intent.setClass(mContext, MoneyPreApprovalInfoActivity03.class);
			}else if("11".equals(item.getType())){
				intent.setClass(mContext, AdjustmentApplyNewDetailActivity.class);
			}else if("12".equals(item.getType())){
				intent.setClass(mContext, DepartureApplyNewApplyDetailActivity.class);
			}else if("13".equals(item.getType())){
				intent.setClass(mContext, RecruitmentApplyNewDetailActivity.class);
			}else if("14".equals(item.getType())){
				intent.setClass(mContext, PositiveApplyNewDetailActivity.class);
			}else if("15".equals(item.getType())){
				intent.setClass(mContext, SalaryApplyNewDetailActivity.class);
			}else if("16".equals(item.getType())){
				intent.setClass(mContext, ActivityApplyNewDetailActivity.class);
			}else if("17".equals(item.getType())){
				intent.setClass(mContext, BusinessCardApplyApprovalInfoActivity02.class);
			}else if("18".equals(item.getType())){
				intent.setClass(mContext, AkikoApplyApprovalInfoActivity02.class);
			}else if("19".equals(item.getType())){
				intent.setClass(mContext, EntertainApplyApprovalInfoActivity02.class);
			}else if("20".equals(item.getType())){
				intent.setClass(mContext, CitifiBorrowCardApplyNewDetailActivity.class);
			}else if("21".equals(item.getType())){
				// Contract rows also need the customer id, passed under the key custorm_id.
				intent.putExtra("custorm_id", item.getCustorm_id());
				intent.setClass(mContext, ContractDetailNewActivity.class);
			}else if("22".equals(item.getType())){
				intent.setClass(mContext, CarApplayDetialActivity.class);
			}else if("23".equals(item.getType())){
				intent.setClass(mContext, SynthesisApplyDetailActivity.class);
			}
			try {
				// Request code 200 is the one onActivityResult reloads on; any exception from
				// launching, for example with a type outside 1–23, is printed and swallowed.
				startActivityForResult(intent,200);
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
	});
				return contentView; 
			}
		}
	/**
	 * Holds a row's child views so getView avoids repeated findViewById calls on recycled rows.
	 */
	private class viewHolder {
		ImageCircleView item_imgHead;
		TextView item_name;
		TextView item_time;
		TextView item_status;
		ImageView item_img;
		TextView item_typeName;
		View item_v;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a detail screen that returns RESULT_OK triggers a reload, for example after the
		// user approves an item there.
		if(resultCode != Activity.RESULT_OK){
			return;
		}
		if(requestCode == 200){
			if("0".equals(type)){
				// Restarts from page 1 and empties the rows before fetching, so the handled item
				// disappears if the server no longer returns it.
				page = 1;
				if(mlist.size() != 0){
					mlist.clear();
					adapter.notifyDataSetChanged();
				}
				load(1);
			}
		}
	}
}
