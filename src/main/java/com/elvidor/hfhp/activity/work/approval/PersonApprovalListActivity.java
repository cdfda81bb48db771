/*
 * Shows a paged, pull-to-refresh list of approval records fetched over HTTP, filtered by a status
 * chosen from a title-bar popup. load sends the request using the shared page and status fields. A
 * first-page result goes through paint, which replaces mlist and installs a new MyAdapter; a
 * further page goes through paintMore, which appends to the same mlist. XListView's onRefresh and
 * onLoadMore set page before calling load, and load rolls page back when a further-page request
 * fails. Tapping a row opens a detail screen chosen by the record's work name.
 */
package com.elvidor.hfhp.activity.work.approval;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.approval.personal.AuthoritiesApprovalActivity;
import com.elvidor.hfhp.activity.work.approval.personal.PositiveAndPeparturApprovalActivity;
import com.elvidor.hfhp.activity.work.approval.personal.RecureApprovalActivity;
import com.elvidor.hfhp.activity.work.approval.personal.SalaryApprovalActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalContractBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class PersonApprovalListActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	/**
	 * Backing list shared with MyAdapter: paint hands this same instance to the adapter, so
	 * clearing or appending here changes what the list view shows once the adapter is notified.
	 */
	private List<ApprovalContractBean> mlist = new ArrayList<ApprovalContractBean>();
	private TextView tv_title;
	private ImageView img_choose;
	private LinearLayout ly_left_img;
	private XListView mlistView;
	private MyAdapter adapter;
	/**
	 * Current page number, starting at 1. onLoadMore increments it before calling load(2), and
	 * load(1) resets it to 1.
	 */
	int page =1;
	String type ="0";
	/**
	 * Status filter sent with every request. The popup sets it to "0" through "3" and then reloads
	 * from page 1.
	 */
	String status = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_contract);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is filled only through paint or paintMore after a load, and paint also creates
		// the adapter. Reloading on every resume shows current statuses after returning from a
		// detail screen.
		if(mlist.size()!=0){
			mlist.clear();
			adapter.notifyDataSetChanged();
		}
		load(1);
	}
	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("人事审批");
		ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_img.setVisibility(View.VISIBLE);
		img_choose = (ImageView) findViewById(R.id.titlebar_Imgdown);
		img_choose.setVisibility(View.VISIBLE);
		img_choose.setImageResource(R.drawable.down_white);
		mlistView = (XListView) findViewById(R.id.my_listview);
		tv_title.setOnClickListener(this);
		ly_left_img.setOnClickListener(this);
		// Enables the footer that triggers onLoadMore; this activity receives both the refresh and
		// the load-more callbacks.
		mlistView.setPullLoadEnable(true);
		mlistView.setXListViewListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_title:
			showPopupWindow(v);
			break;
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		default:
			break;
		}
	}
	/**
	 * Builds a new popup on each title tap. Each of the four entries sets status, reloads from
	 * page 1 and dismisses the popup.
	 */
	private void showPopupWindow(View v){
		View contentView = LayoutInflater.from(PersonApprovalListActivity.this).inflate(
				R.layout.pop_apply_type, null);
		final Intent intent = new Intent();
		// The final true makes the popup focusable.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
		//弹出菜单中的四个筛选项
		TextView tv_all = (TextView) contentView.findViewById(R.id.tv_all);
		TextView tv_wait_sign = (TextView) contentView.findViewById(R.id.tv_wait_sign);
		TextView tv_agreed = (TextView) contentView.findViewById(R.id.tv_agreed);
		TextView tv_dont_agree = (TextView) contentView.findViewById(R.id.tv_dont_agree);
		
		tv_wait_sign.setText(R.string.wait_approval);
		tv_agreed.setText(R.string.agree);
		tv_dont_agree.setText(R.string.disagree);
		tv_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				status = "0";
				load(1);
				popupWindow.dismiss();
			}
		});
		tv_wait_sign.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				status = "1";
				load(1);
				popupWindow.dismiss();
			}
		});
		tv_agreed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				status = "2";
				load(1);
				popupWindow.dismiss();
			}
		});
		tv_dont_agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				status = "3";
				load(1);
				popupWindow.dismiss();
			}
		});
		
		popupWindow.setTouchable(true);
		// Returning false does not consume the touch, so the popup keeps its normal touch
		// handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_bg));

		// 设置好参数之后再show
		popupWindow.showAsDropDown(v, -15, 15);
	}
	
	/**
	 * The type parameter selects the mode: 1 loads the first page and replaces the list, and 2
	 * loads the current page and appends to it. Any other value sends the request but ignores a
	 * successful result. The parameter shadows the type field.
	 */
	public void load(final int type){
		AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // The request's type is fixed at "2" here, independent of the mode parameter.
        params.put("type", "2");
        params.put("status", status);
        if(1==type){
        	page = 1;
        }
        params.put("page",page);
        // Each request shows its own progress dialog, which is dismissed in both onSuccess and
        // onFailure.
        final ProgressDialog dlg=ProgressDialog.show(PersonApprovalListActivity.this, "","请稍等");
        client.get("https://app.example/apis/examine/examine-record", params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json=new JSONObject(new String(responseBody));
		            // A reply that parses but fails JsonUtil.isSuccess leaves both the list and
		            // page unchanged.
		            if(JsonUtil.isSuccess(json)){
		            	if(1==type){
		            		mlist.clear();
		            		List<ApprovalContractBean> list = JSON.parseArray(json.getString("result"),ApprovalContractBean.class);
		            		paint(list);
						}else if(2==type){
							List<ApprovalContractBean> list = JSON.parseArray(json.getString("result"),ApprovalContractBean.class);
							// An empty further page adds nothing, so the list stays as it was.
							if(list.size()!=0){
								paintMore(list);
							}
						}
		            }
				} catch (Exception e) {
					// A parse error on a further page undoes the increment made by onLoadMore, so
					// the next pull asks for the same page again. For example, a failed page 3
					// sets page back to 2.
					if(2==type){
						page -= 1;
					}
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				dlg.dismiss();
				// The same rollback applies on a network failure, so page keeps pointing at the
				// last page actually shown.
				if(2==type){
					page -= 1;
				}
				Toast.makeText(PersonApprovalListActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
				
			}
		});
	}
	/**
	 * Copies the result into mlist and installs a new adapter over that list.
	 */
	private void paint(List<ApprovalContractBean>msg){
		mlist.clear();
		for(int i=0;i<msg.size();i++){
			mlist.add(msg.get(i));
		}
		adapter =new MyAdapter(this,mlist);
		mlistView.setAdapter(adapter);
	}
	
	private void paintMore(List<ApprovalContractBean>msg){
		for(int i=0;i<msg.size();i++){
			mlist.add(msg.get(i));
		}
		// After a further page is appended, moves the selection to the end of the list.
		if(1!=page){
			mlistView.setSelection(mlistView.getCount());
		}
		// update receives mlist itself, which the adapter already holds, so the visible effect is
		// the redraw from notifyDataSetChanged.
		adapter.update(mlist);
	}

	/**
	 * Hides the XListView refresh and load-more indicators. The callbacks below call it right
	 * after load starts, not when the reply arrives.
	 */
	private void onLoad() {
		mlistView.stopRefresh();
		mlistView.stopLoadMore();
	}
	@Override
	public void onRefresh() {
		// Runs after a 500 ms delay through mHandler. It clears the list, resets page to 1 and
		// reloads the first page.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mlist.clear();
				page=1;
				// The adapter is null until a first-page load has succeeded and called paint.
				if(adapter != null){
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
				// Advances page before the request is sent; load rolls it back if the request
				// fails.
				page += 1;
				load(2);
				onLoad();
			}
		}, 500);
	}	
	
	/**
	 * Holds a row's child views and is stored on the row view with setTag, so getView looks up the
	 * views only when it inflates a new row.
	 */
	private class viewHolder{
		ImageCircleView item_imgHead;
		TextView item_name;
		TextView item_status;
		TextView item_time;
		ImageView item_img;
		TextView item_typeName;
	}
	
	
	/**
	 * Reads rows from the list passed to it, which is mlist, so it shows the activity's current
	 * records after each notify.
	 */
	class MyAdapter extends BaseAdapter {

		Context mContext;
		List<ApprovalContractBean> data = new ArrayList<ApprovalContractBean>();
		
		public MyAdapter(Context context, List<ApprovalContractBean> datas) {
			data = datas;
			this.mContext = context;
		}
		
		/**
		 * Clears the list it holds, which is the shared mlist, so the activity's records are
		 * emptied as well.
		 */
		public void clear(){
			data.clear();
			adapter.notifyDataSetChanged();
		}
		public void update(List<ApprovalContractBean> datas){
			data = datas;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ApprovalContractBean item = (ApprovalContractBean) getItem(position);
			viewHolder hold;
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_approval_contract, null);
				hold = new viewHolder();
				hold.item_imgHead = (ImageCircleView) convertView.findViewById(R.id.item_imgHead);
				hold.item_name = (TextView) convertView.findViewById(R.id.item_name);
				hold.item_time = (TextView) convertView.findViewById(R.id.item_time);
				hold.item_status = (TextView) convertView.findViewById(R.id.item_status);
				hold.item_img = (ImageView) convertView.findViewById(R.id.item_img);
				hold.item_typeName = (TextView) convertView.findViewById(R.id.item_typeName);
				convertView.setTag(hold);
			} else {
				hold = (viewHolder) convertView.getTag();
			}
			// View status "0" shows the marker image and "1" hides it. Any other value leaves
			// whatever a recycled row showed last. Status values "0", "1" and "2" each pick a
			// label and a color in the same way.
			if(null != item){
				hold.item_name.setText(item.getName());
				hold.item_typeName.setText(item.getWork_name());
				hold.item_time.setText(item.getApply_time());
				//是否是已读
				if("0".equals(item.getView_status())){
					hold.item_img.setVisibility(View.VISIBLE);
				}else if("1".equals(item.getView_status())){
					hold.item_img.setVisibility(View.GONE);
				}
				//审批的状态
				if("0".equals(item.getStatus())){
					hold.item_status.setText(R.string.wait_pending);
					hold.item_status.setTextColor(getResources().getColor(R.color.tv_color_blue));
				}else if("1".equals(item.getStatus())){
					hold.item_status.setText(R.string.has_agreed);
					hold.item_status.setTextColor(getResources().getColor(R.color.green));
				}else if("2".equals(item.getStatus())){
					hold.item_status.setText("不同意");
					hold.item_status.setTextColor(getResources().getColor(R.color.red));
				}
				// Appends the record's head-picture path to the base host and loads the image
				// asynchronously into the circular view.
				Picasso.with(PersonApprovalListActivity.this).load("https://app.example/"+item.getHead_pic()).into(hold.item_imgHead);
			}
			// Each bind sets a new click listener that captures this row's item, so a recycled row
			// opens the record it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Passes the record's ids and work name on to the detail screen.
					intent.putExtra("id", item.getItem_id());
					intent.putExtra("work_id", item.getWork_id());
					intent.putExtra("work_user_id", item.getWork_user_id());
					intent.putExtra("work_name", item.getWork_name());
					// Chooses the detail screen from the work name; the first two names open the
					// same screen.
					if ("离职申请".equals(item.getWork_name())) {
						intent.setClass(mContext, PositiveAndPeparturApprovalActivity.class);
					}else if ("转正申请".equals(item.getWork_name())) {
						intent.setClass(mContext, PositiveAndPeparturApprovalActivity.class);
					}else if ("岗位调动申请".equals(item.getWork_name())) {
						intent.setClass(mContext, AuthoritiesApprovalActivity.class);
					}else if ("招聘申请".equals(item.getWork_name())) {
						intent.setClass(mContext, RecureApprovalActivity.class);
					}else if ("薪资调整申请".equals(item.getWork_name())) {
						intent.setClass(mContext, SalaryApprovalActivity.class);
					}
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
	
	
	
	
	
}
