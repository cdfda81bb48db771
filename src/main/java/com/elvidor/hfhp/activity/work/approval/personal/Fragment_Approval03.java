/*
 * Shows a paged, pull-to-refresh list of approval records fetched from a remote endpoint, and
 * opens a detail screen for a tapped record. The fragment keeps one shared list, mlist, and a page
 * counter. load sends user, company and page, then either replaces the list through paint (type 1)
 * or appends to it through paintMore (type 2). onRefresh and onLoadMore set page after a 500 ms
 * delay and then call load, and onResume resets to page 1 and reloads. MyAdapter binds each record
 * to a row, colours its status and category, and on a click picks a detail activity by the
 * record's type.
 */
package com.elvidor.hfhp.activity.work.approval.personal;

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

/** 我已查看 */
public class Fragment_Approval03 extends Fragment implements XListView.IXListViewListener{
	private View view;
	private XListView lv;
	MyAdapter adapter;
	
	/**
	 * Sent unchanged with every request, so callers set it before load. onLoadMore raises it first
	 * and onFailure lowers it again for type 2, so a failed load-more from page 2 to 3 goes back
	 * to 2.
	 */
	int page = 1;  // 当前最大页 
	/**
	 * Created on the main thread, so the delayed runnables in onRefresh and onLoadMore run on the
	 * UI thread and may touch views.
	 */
	Handler mHandler = new Handler();// 控件刷新
	/**
	 * MyAdapter holds this same list object, so clearing or filling mlist changes what the adapter
	 * shows once it is notified.
	 */
	List<ApprovalBean02> mlist = new ArrayList<ApprovalBean02>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_approval_submit02, null);
		initView(view);
		// Requests the first page as soon as the view exists; onResume also calls load(1).
		load(1);
		return view;
	}
	
	private void initView(View v){
		lv = (XListView) v.findViewById(R.id.xlv);
		// Turns on the footer whose pull triggers onLoadMore; this fragment receives both list
		// callbacks.
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
	}
	
	/**
	 * 
	 * @param type1 刷新：1，加载更多：2
	 */
	public void load(final int type1){
		// A new client is built for each call, with a five-second timeout.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5*1000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("page", page);
		// Blocks the screen until a response arrives; both callbacks dismiss it.
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("http://api.approval.example/apis/examine/my-look-list",params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					// The body is read as JSON text. When JsonUtil.isSuccess rejects it, nothing
					// changes and no message is shown. A parse error is caught and printed, and
					// the list is left as it was.
					JSONObject obj = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(obj)){
						
						if(1 == type1){ // 刷新
							// A refresh drops the old rows before the new page is parsed; paint
							// then fills mlist from the result.
							mlist.clear();
							List<ApprovalBean02> list = JSON.parseArray(obj.getString("result"),ApprovalBean02.class);
							paint(list);
						}else if(2 == type1){ // 加载更多
							List<ApprovalBean02> list = JSON.parseArray(obj.getString("result"),ApprovalBean02.class);
							// An empty load-more result leaves the list and the adapter untouched.
							if(0 != list.size()){
								paintMore(list);
							}
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
				// Skips the dialog and the toast when the fragment is no longer attached, since
				// getActivity would then be null.
				if (getActivity() == null) {
					return;
				}
				dlg.dismiss();
				// Undoes the increment made in onLoadMore, so the next load-more asks for the same
				// page again.
				if (2 == type1) {
					page--;
				}
				Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	/**
	 * Copies every entry into the shared list and builds a fresh adapter on it for each refresh.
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
	 * Appends to the shared list and relies on the adapter that an earlier paint created.
	 */
	private void paintMore(List<ApprovalBean02> list){
		for (int i = 0; i < list.size(); i++) {
			mlist.add(list.get(i));
		}
		// For pages after the first, jumps to the end of the list so the newly added rows come
		// into view.
		if(1 != page){// 加载更多
			lv.setSelection(lv.getCount());
		}
		adapter.update(mlist);
	}

	/**
	 * Ends both the header and the footer animations. It runs right after load is started, so the
	 * indicators stop before the response arrives.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
		
	}
	
	@Override
	public void onRefresh() {
		// The 500 ms delay lets the pull animation show before the request is sent.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Empties the list, resets paging and clears the adapter first, so the view is
				// blank while page 1 loads.
				mlist.clear();
				page = 1;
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
				// Moves to the next page before the request, because load reads page when it
				// builds its parameters.
				page ++;
				load(2);
				onLoad();
			}
		}, 500);
	}
	
	/**
	 * Caches a row's child views in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	private class viewHolder{
		ImageCircleView item_imgHead; // 头像
		TextView item_name; // 姓名
		TextView item_typeName;  // 类别名称
		TextView item_time;  // 时间
		TextView item_status;  // 状态
		ImageView item_img;
		View item_v; // 颜色
	}
	
	class MyAdapter extends BaseAdapter{
		Context mContext; 
		List<ApprovalBean02> data;
		public MyAdapter(Context mContext,List<ApprovalBean02> data){
			this.mContext = mContext;
			this.data = data;
		}
		
		public void clear() {
			data.clear();
			adapter.notifyDataSetChanged();
		}
		
		/**
		 * With mlist passed in, this keeps the same list object and only tells the view to redraw.
		 */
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
			// A row's position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder holder;
			final ApprovalBean02 item = (ApprovalBean02) getItem(position);
			// A recycled row reuses its cached holder; only a new row is inflated.
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_approval_new, null);
				holder = new viewHolder();
				holder.item_imgHead = (ImageCircleView) convertView.findViewById(R.id.item_imgHead);
				holder.item_name =  (TextView) convertView.findViewById(R.id.item_tvName);
				holder.item_time =  (TextView) convertView.findViewById(R.id.item_tvTime);
				holder.item_status =  (TextView) convertView.findViewById(R.id.item_tvState);
				holder.item_img =  (ImageView) convertView.findViewById(R.id.item_img);
				holder.item_typeName =  (TextView) convertView.findViewById(R.id.item_tvType);
				holder.item_v =   convertView.findViewById(R.id.item_v);
				convertView.setTag(holder);
			}else{
				holder = (viewHolder) convertView.getTag();
			}
			if(null != item){
				holder.item_typeName.setText(item.getWork_name());
				holder.item_name.setText(item.getName());
				holder.item_time.setText(item.getApply_time());
				// Hidden on every bind, so recycled rows never show it.
				holder.item_img.setVisibility(View.GONE);
				// Status "0", "1" and "2" each set their own text and colour. Any other value
				// keeps whatever a recycled row showed before.
				if("0".equals(item.getStatus())){ // 等待审批
					holder.item_status.setText("等待审批");
					holder.item_status.setTextColor(getResources().getColor(R.color.tv_color_03));
				}else if("1".equals(item.getStatus())){ // 已同意
					holder.item_status.setText("已同意");
					holder.item_status.setTextColor(getResources().getColor(R.color.tv_color_green));
				}else if("2".equals(item.getStatus())){ //不同意
					holder.item_status.setText("不同意");
					holder.item_status.setTextColor(getResources().getColor(R.color.tv_color_red));
				}
				// The stored head_pic path is appended to a fixed host to build the avatar URL.
				Picasso.with(getActivity()).load("http://api.approval.example/" + item.getHead_pic()).into(holder.item_imgHead);
				
				// color_type picks the colour of the category stripe. A value with no matching
				// branch keeps the stripe colour of the recycled row.
				if("1".equals(item.getColor_type())){
					holder.item_v.setBackgroundColor(getResources().getColor(R.color.approval_sign));
				}else if("2".equals(item.getColor_type())){  // 财务
					holder.item_v.setBackgroundColor(getResources().getColor(R.color.approval_money));
				}else if("3".equals(item.getColor_type())){  // 人事
					holder.item_v.setBackgroundColor(getResources().getColor(R.color.approval_hr));
				}else if("4".equals(item.getColor_type())){
					holder.item_v.setBackgroundColor(getResources().getColor(R.color.approval_admini));
				}else if("4".equals(item.getColor_type())){  // 其他
					holder.item_v.setBackgroundColor(getResources().getColor(R.color.approval_other));
				}
			}
			
			// Set on every bind, so the listener captures the item now at this position and not
			// the one the row held before.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Every detail screen gets the same base extras: a fixed flag, the record, the
					// applicant and the workflow node and approver ids.
					intent.putExtra("flag", "1");
					intent.putExtra("item_id", item.getItem_id());
					intent.putExtra("userid", item.getApply_user_id());
					intent.putExtra("workflow_id", item.getWork_id());  // 审批流程节点id
					intent.putExtra("workflow_node_userid", item.getWork_user_id()); // 审批人id
					// 请假 + 外出
					if("1".equals(item.getType())){
						intent.setClass(mContext, ApplyLeaveNewDetailActivity.class);
					}else if("2".equals(item.getType())){
						intent.setClass(mContext, ReqOutApplyNewDetailActivity.class);
					}
					else if("3".equals(item.getType())){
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
					}
					else if("11".equals(item.getType())){ // 人事申请-调岗申请
						intent.setClass(mContext, AdjustmentApplyNewDetailActivity.class);
					}else if("12".equals(item.getType())){ // 人事申请-离职申请
						intent.setClass(mContext, DepartureApplyNewApplyDetailActivity.class);
					}else if("13".equals(item.getType())){ // 人事申请-招聘申请
						intent.setClass(mContext, RecruitmentApplyNewDetailActivity.class);
					}else if("14".equals(item.getType())){ // 人事申请-转正申请
						intent.setClass(mContext, PositiveApplyNewDetailActivity.class);
					}else if("15".equals(item.getType())){ // 人事申请-调薪申请
						intent.setClass(mContext, SalaryApplyNewDetailActivity.class);
					}else if("16".equals(item.getType())){ // 人事申请-活动申请
						intent.setClass(mContext, ActivityApplyNewDetailActivity.class);
					}else if("17".equals(item.getType())){ // 商务卡申请::审核
						intent.setClass(mContext, BusinessCardApplyApprovalInfoActivity02.class);
					}else if("18".equals(item.getType())){ // 备用金申请::审核
						intent.setClass(mContext, AkikoApplyApprovalInfoActivity02.class);
					}else if("19".equals(item.getType())){ // 招待费申请::审核
						intent.setClass(mContext, EntertainApplyApprovalInfoActivity02.class);
					}
					else if("20".equals(item.getType())){ // 人事申请-借用卡
						intent.setClass(mContext, CitifiBorrowCardApplyNewDetailActivity.class);
					}else if("21".equals(item.getType())){ // 申请合同审批
						// Only contract records also pass the customer id.
						intent.putExtra("custorm_id", item.getCustorm_id());  // 客户id
						intent.setClass(mContext, ContractDetailNewActivity.class);
					}else if("22".equals(item.getType())){
						intent.setClass(mContext, CarApplayDetialActivity.class);
					}else if("23".equals(item.getType())){
						intent.setClass(mContext, SynthesisApplyDetailActivity.class);
					}
					
					// Each type value from 1 to 23 selects one detail activity above, which is
					// started with request code 200.
					startActivityForResult(intent, 200);
				}
			});
			
			return convertView;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// mlist is only non-empty after paint has created the adapter, so this check keeps adapter
		// from being null here.
		if(0 != mlist.size()){
			mlist.clear();
			adapter.notifyDataSetChanged();
		}
		// Paging starts again from the first page each time the fragment resumes.
		page = 1;
		load(1);
	}

}
