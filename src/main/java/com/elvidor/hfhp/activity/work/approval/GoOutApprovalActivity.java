/*
 * Shows one go-out request for an approver to review, and lets them agree or disagree with it.
 * onCreate reads the request and workflow ids from the launching Intent and binds the views. It
 * then starts two asynchronous GET requests. load fetches the request, and setData fills the
 * header fields and the list of approver opinions. dealRed sends the workflow node-user id with
 * the company id. Agree and disagree open ApprovalOpinionActivity with request code 200. When that
 * screen returns RESULT_OK, this one also finishes with RESULT_OK, as it does on back.
 */
package com.elvidor.hfhp.activity.work.approval;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 外出申请审批详情界面
 */
public class GoOutApprovalActivity extends BaseActivity{

	/**
	 * Built anew in setData each time a successful response arrives, wrapping the freshly parsed
	 * mList.
	 */
	MyAdapter adapter;
	
	/**
	 * 此Activity的申请人、申请ID、流程节点用户ID、流程ID
	 */
	String applyUserID = "",applyID = "",workflow_node_userid = "",workflow_id = "";
	
	private ImageView img_state;
	private mListView listView;
	private LinearLayout ll_goback;//返回
	private TextView tv_title;//标题
	private TextView tv_date;// 日期
	private TextView tv_state; // 状态
	private TextView tv_applyPerson;//申请人
	private TextView tv_gooutDate;//外出日期
	private TextView tv_sTime; // 开始时间
	private TextView tv_eTime; // 结束时间
	private TextView tv_dec; // 外出原因
	private TextView tv_approvalPerson; // 审批人
	
	/**
	 * Starts empty and is replaced by the parsed approver list in setData; MyAdapter reads this
	 * field, not only its own copy, when deciding divider visibility.
	 */
	private List<Item> mList = new ArrayList<Item>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getStringExtra returns null when an extra is absent, so these replace the empty-string
		// defaults with null in that case.
		applyUserID = getIntent().getStringExtra("applyUserID");
		applyID = getIntent().getStringExtra("applyID");
		workflow_id = getIntent().getStringExtra("workflow_id");
		workflow_node_userid = getIntent().getStringExtra("workflow_node_userid");
		
		setContentView(R.layout.activity_goout);
		// Views are bound before either request starts, because setData writes into these fields
		// when the response comes back.
		initView();
		
		load();	
		
		dealRed();
	}
	
	private void initView() {
		
		doTitle();
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);
		tv_gooutDate = (TextView) findViewById(R.id.tv_gooutDate);
		tv_sTime = (TextView) findViewById(R.id.tv_sTime);
		tv_eTime = (TextView) findViewById(R.id.tv_eTime);
		tv_dec = (TextView) findViewById(R.id.tv_dec);
		tv_approvalPerson= (TextView) findViewById(R.id.tv_approvalPerson);
		img_state = (ImageView) findViewById(R.id.img_state);
		listView = (mListView) findViewById(R.id.lv);
		listView.setFocusable(false);
	}
	
	/**
	 * Sets the title text and makes the left title-bar area visible; its click is handled in
	 * onClick under titlebar_left_ll.
	 */
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
    	tv_title.setText(R.string.attendance_approval_03);
		
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * 处理小红点
	 */
	private void dealRed(){
		// Fire-and-forget GET keyed by company id and the node-user id passed in by the caller.
		AsyncHttpClient ah = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		
		rp.put("companyid", SharedPrefUtil.getCompID());
		rp.put("workflow_node_userid", workflow_node_userid);
		
		ah.get("http://app.company.example/apis/user-leave/view-examine", rp, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				
			}
		});
	}
	
	private void load() {
		AsyncHttpClient ah = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("user_id", applyUserID);
		rp.put("company_id", SharedPrefUtil.getCompID());
		rp.put("id", applyID);
		// The dialog blocks the screen until a reply; both callbacks dismiss it, so it closes on
		// success and on failure.
		final ProgressDialog dlg = ProgressDialog.show(GoOutApprovalActivity.this, "", "请稍等");
		ah.get("http://app.company.example/apis/work-out/view", rp,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						JSONObject jo;
						try {
							// The body is decoded with the platform default charset. Any parse or
							// setData exception is caught and printed, leaving the views as the
							// layout defined them.
							jo = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(jo)) {
								setData(jo);
							} else {
								// Server-side errors reported inside a successful HTTP response
								// are shown as a toast built from the JSON.
								JsonUtil.toastWrongMsg(GoOutApprovalActivity.this,jo);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dlg.dismiss();
						// Only transport failures reach here; error responses from the server go
						// through the isSuccess branch above.
						toast("请检查网络");
					}
				});
	}

	private void setData(JSONObject jo) throws Exception{
		// The result field holds a JSON object encoded as a string, so it is parsed a second time.
		JSONObject obj = new JSONObject(jo.getString("result"));
		// Keeps only the date part, converting from the full timestamp pattern into the
		// year-month-day character form.
		tv_date.setText(DateUtil.changeDateStr(obj.getString("created_at"), "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日"));
		
		// Status is matched against localized string resources; if none of the three match, the
		// state text and icon keep their layout defaults.
		if (getResources().getString(R.string.wait_approval).equals(obj.getString("status"))) {
			tv_state.setText(getResources().getString(R.string.wait_approval));
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
			img_state.setImageResource(R.drawable.normal_blue);
		}else if (getResources().getString(R.string.agree).equals(obj.getString("status"))) {
			tv_state.setText(getResources().getString(R.string.agree));
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
			img_state.setImageResource(R.drawable.smile_green);
		}else if (getResources().getString(R.string.disagree).equals(obj.getString("status"))) {
			tv_state.setText(getResources().getString(R.string.disagree));
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
			img_state.setImageResource(R.drawable.smile_red);
		}
		
		tv_applyPerson.setText(obj.getString("name"));
		tv_sTime.setText(obj.getString("begin_date"));
		tv_eTime.setText(obj.getString("end_date"));
		tv_gooutDate.setText(obj.getString("out_date"));
		tv_dec.setText(obj.getString("reason"));
		
		// fastjson maps each entry of the users array onto Item by field name.
		mList = JSON.parseArray(obj.getString("users"), Item.class);
		adapter = new MyAdapter(GoOutApprovalActivity.this,mList);
		listView.setAdapter(adapter);

		// The literal pending status decides the footer. When pending, the approval bar
		// ll_approval is shown and v is hidden; otherwise v is shown and ll_approval keeps its
		// layout visibility.
		if("待审批".equals(obj.getString("status"))){
			//表示可以进行审批操作
			findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
			findViewById(R.id.v).setVisibility(View.GONE);
		}else{
			findViewById(R.id.v).setVisibility(View.VISIBLE);
		}
		
		// Joins approver names with commas, starting from the first entry; for users A, B, C the
		// text becomes "A,B,C".
		String approvalPerson = mList.get(0).username;
		if (mList.size()>1) {
			for (int i = 1; i < mList.size(); i++) {
				approvalPerson += ","+mList.get(i).username;
			}
		}
		tv_approvalPerson.setText(approvalPerson);
	}
	
	/**
	 * One approver's step in the workflow, filled from a users entry: outcome, name, comment and
	 * action time.
	 */
	public static class Item{
		public String status;
		public String username;
		public String message;
		public String executor_time;
	}
	
	/**
	 * Rows reuse inflated views through ViewHolder stored as the view tag.
	 */
	public class MyAdapter extends BaseAdapter{ // 审批意见的适配器
		
		Context mContext;
		List<Item> data;
		
		MyAdapter(Context mContext,List<GoOutApprovalActivity.Item> data){
			this.mContext=mContext;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int arg0) {
			return data.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Item item = (Item) getItem(position);
			ViewHolder holder;
			// A null convertView means no recycled row, so the layout is inflated and its subviews
			// are cached once; otherwise the cached holder is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_overtime_detail, null);
				holder = new ViewHolder();
				holder.v_01 = convertView.findViewById(R.id.item_v_01);
				holder.v_02 = convertView.findViewById(R.id.item_v_02);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_desc);
				holder.img_state = (ImageView) convertView.findViewById(R.id.item_img_state);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(item.username);
			
			// Chooses label, colour and circle icon per approver status, matched on the literal
			// status text.
			if ("待审批".equals(item.status)) {
				holder.tv_state.setText(R.string.wait_approval);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
				holder.img_state.setImageResource(R.drawable.circle_gary);
			}else if("已同意".equals(item.status)){
				holder.tv_state.setText(R.string.agree);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
				holder.img_state.setImageResource(R.drawable.circle_green);
			}else if("不同意".equals(item.status)){
				holder.tv_state.setText(R.string.disagree);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
				holder.img_state.setImageResource(R.drawable.circle_red);
			}
			
			holder.tv_time.setText(item.executor_time);
			holder.tv_content.setText(item.message);
			// Rows without a comment collapse the message line instead of showing an empty one.
			if (TextUtils.isEmpty(item.message)) {
				holder.tv_content.setVisibility(View.GONE);
			}else{
				holder.tv_content.setVisibility(View.VISIBLE);
			}
			
			// For three rows, positions 0 and 1 show the v_02 divider and position 2 hides it, so
			// no line trails the last row.
			if (position == mList.size()-1) { //最后一条不显示分割线
				holder.v_02.setVisibility(View.INVISIBLE);
			}else {
				if (mList.size()-position>=2) {
					holder.v_02.setVisibility(View.VISIBLE);
				}else {
					holder.v_02.setVisibility(View.INVISIBLE);
				}
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
				}
			});
			return convertView;
		}
	}
	/**
	 * Caches a row's subviews so getView avoids repeated findViewById on recycled rows.
	 */
	public static class ViewHolder{
		View v_01;
		View v_02;
		ImageView img_state;
		TextView tv_name;
		TextView tv_state;
		TextView tv_time;
		TextView tv_content;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results from the opinion screen leave this screen open.
		if (resultCode != RESULT_OK) return;
		switch (requestCode) {
			// 200 is the request code used for both the agree and the disagree launch in onClick.
			case 200:
				setResult(RESULT_OK);
				ActivityUtil.finish(GoOutApprovalActivity.this);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Dispatches by view id. Back finishes with RESULT_OK. Agree and disagree open the opinion
	 * screen, passing the applicant, request and workflow ids received in onCreate.
	 */
	public void onClick(View v){
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:// 返回键
			setResult(RESULT_OK);
			ActivityUtil.finish(GoOutApprovalActivity.this);
			break;
			
		case R.id.tv_agree:
			intent.setClass(GoOutApprovalActivity.this, ApprovalOpinionActivity.class);
			// Agree sends flag "1" and disagree sends flag "0"; both send type "2".
			intent.putExtra("flag", "1");
			intent.putExtra("type", "2");
			intent.putExtra("applicant_user_id", applyUserID);
			intent.putExtra("applyID", applyID);
			intent.putExtra("workflow_id", workflow_id);
			intent.putExtra("workflow_node_userid", workflow_node_userid);
			startActivityForResult(intent, 200);
			break;
			
		case R.id.tv_disagree:
			intent.setClass(GoOutApprovalActivity.this, ApprovalOpinionActivity.class);
			intent.putExtra("flag", "0");
			intent.putExtra("type", "2");
			intent.putExtra("applicant_user_id", applyUserID);
			intent.putExtra("applyID", applyID);
			intent.putExtra("workflow_id", workflow_id);
			intent.putExtra("workflow_node_userid", workflow_node_userid);
			startActivityForResult(intent, 200);
			break;
		}
	}
	
	/**
	 * Back also returns RESULT_OK, so the caller gets the same result whether or not an action was
	 * taken.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		ActivityUtil.finish(GoOutApprovalActivity.this);
	}
	
}
