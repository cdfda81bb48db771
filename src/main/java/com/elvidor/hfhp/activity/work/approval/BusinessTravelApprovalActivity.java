/*
 * Shows one business-trip approval request and lets the current approver act on it. onCreate reads
 * the request identifiers from the launching intent and builds the views. load then fetches the
 * request detail, and setData fills the header fields and the approval-chain list through
 * MyAdapter. dealRed sends a separate request keyed by the workflow node user id. Approve and
 * reject both open ApprovalOpinionActivity with request code 200, and a RESULT_OK from it makes
 * this screen return RESULT_OK and close.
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

public class BusinessTravelApprovalActivity extends BaseActivity {
	/**标题栏*/
	private TextView tv_title;
	/**返回按钮*/
	private LinearLayout ll_goback;
	
	/**
	 * Approval-chain list, filled by setData through MyAdapter and made non-focusable in initView.
	 */
	private mListView listView;
	
	private TextView tv_date,// 提交时间
		tv_state,// 审批状态
		tv_applyPerson,// 申请人
		tv_addr,// 出差地
		tv_goDate,// 前往时间
		tv_backDate,// 返程时间
		tv_goTicket,// 前往ticket
		tv_backTicket,// 返程ticket
		tv_dec,// 事由
		tv_approvalPerson;// 审批人
	
	private ImageView img_state;
	
	/**
	 * Filled from the intent extras in onCreate; getStringExtra yields null for a missing extra,
	 * which replaces these empty defaults. The values are sent as query parameters and forwarded
	 * to the opinion screen.
	 */
	String applyUserID = "", applyID = "", workflow_node_userid = "", workflow_id = "";
	
	MyAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyUserID = getIntent().getStringExtra("applyUserID");
		applyID = getIntent().getStringExtra("applyID");
		workflow_id = getIntent().getStringExtra("workflow_id");
		workflow_node_userid = getIntent().getStringExtra("workflow_node_userid");
		// The layout must be set before initView, because its findViewById calls return null
		// without it.
		setContentView(R.layout.activity_business_travel);
		initView();
		// load and dealRed each start their own asynchronous request, and neither waits for the
		// other.
		load();
		dealRed();
	}
	
	private void initView(){
		doTitle();
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		tv_goDate = (TextView) findViewById(R.id.tv_goDate);
		tv_backDate = (TextView) findViewById(R.id.tv_backDate);
		tv_goTicket = (TextView) findViewById(R.id.tv_goTicket);
		tv_backTicket = (TextView) findViewById(R.id.tv_backTicket);
		tv_dec = (TextView) findViewById(R.id.tv_dec);
		tv_approvalPerson = (TextView) findViewById(R.id.tv_approvalPerson);
		img_state = (ImageView) findViewById(R.id.img_state);
		listView = (mListView) findViewById(R.id.lv);
		listView.setFocusable(false);
	}
	
	/**
	 * 设置标题栏显示
	 */
	private void doTitle(){
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.attendance_approval_04);
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 处理小红点
	 */
	private void dealRed(){
		// Issues a GET carrying the company id and the workflow node user id taken from the
		// intent.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("companyid", SharedPrefUtil.getCompID());
		params.put("workflow_node_userid", workflow_node_userid);
		client.get("https://app.approval.example/apis/user-leave/view-examine", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
			}
		});
	}
	
	private void load(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", applyUserID);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", applyID);
		// The modal progress dialog stays up until one of the two callbacks below dismisses it.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("https://app.approval.example/apis/on-business/view-on-bus", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					// Any parse error, here or thrown by setData, is caught below and only logged,
					// so the views keep their layout defaults.
					JSONObject json = new JSONObject(new String(responseBody));
					// Responses that JsonUtil does not accept go to JsonUtil.toastWrongMsg, and no
					// view is filled.
					if(JsonUtil.isSuccess(json)){
						setData(json);
					} else {
						JsonUtil.toastWrongMsg(BusinessTravelApprovalActivity.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				// AsyncHttpClient calls this for transport errors and for non-2xx status codes
				// alike.
				toast("请检查网络");
			}
		});
	}
	
	private void setData(JSONObject json) throws Exception {
		// Reading "result" with getString and re-parsing it works whether the server sends a
		// nested object or a JSON-encoded string. Any missing key below throws JSONException up to
		// load's catch block.
		JSONObject result = new JSONObject(json.getString("result"));
		
		// Reformats the submit date from the dashed year-month-day pattern into the Chinese
		// year/month/day pattern.
		tv_date.setText(
				DateUtil.changeDateStr(result.getString("apply_time"), "yyyy-MM-dd", "yyyy年MM月dd日"));
		
		// The header state is matched against the localized status strings. A status that matches
		// none of the three leaves tv_state and img_state as laid out.
		if(getResources().getString(R.string.wait_approval).equals(result.getString("status"))){
			tv_state.setText(getResources().getString(R.string.wait_approval));
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
			img_state.setImageResource(R.drawable.normal_blue);
		}else if(getResources().getString(R.string.agree).equals(result.getString("status"))){
			tv_state.setText(getResources().getString(R.string.agree));
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
			img_state.setImageResource(R.drawable.smile_green);
		}else if(getResources().getString(R.string.disagree).equals(result.getString("status"))){
			tv_state.setText(getResources().getString(R.string.disagree));
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
			img_state.setImageResource(R.drawable.smile_red);
		}
		
		tv_applyPerson.setText(result.getString("username"));
		tv_addr.setText(result.getString("city"));
		tv_goDate.setText(result.getString("begin_date"));
		tv_backDate.setText(result.getString("end_date"));
		tv_goTicket.setText(result.getString("begin_ticket"));
		tv_backTicket.setText(result.getString("end_ticket"));
		tv_dec.setText(result.getString("reason"));
		// fastjson maps each entry of "users" onto Item by field name. The field mList is
		// replaced, so the adapter and the name join below both use this list.
		mList = JSON.parseArray(result.getString("users"), Item.class);
		adapter = new MyAdapter(this, mList);
		listView.setAdapter(adapter);
		
		// 如果状态为待审批，显示批准和驳回，并且前置多一个横线；否则只在后面显示一个横线
		if("待审批".equals(result.getString("status"))){
			// The approve/reject bar appears only when the status is exactly 待审批, and divider v is
			// then hidden. For any other status v is shown and ll_approval keeps its layout
			// visibility.
			findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
			findViewById(R.id.v).setVisibility(View.GONE);
		}else{
			findViewById(R.id.v).setVisibility(View.VISIBLE);
		}
		
		// 拼接审批人
		String name = mList.get(0).username;
		if(mList.size() > 1) {
			for(int i = 1; i< mList.size(); i++){
				name = name + "," +mList.get(i).username;
			}
		}
		tv_approvalPerson.setText(name);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK child result counts. Request code 200 comes from both approve and
		// reject, and after either this screen reports RESULT_OK to its opener and closes.
		if(resultCode != RESULT_OK){
			return;
		}
		switch(requestCode){
		case 200:		
			setResult(RESULT_OK);
			ActivityUtil.finish(this);
			break;
		}
	}
	
	public void onClick(View v){
		Intent intent = new Intent();
		// The title-bar back finishes with RESULT_OK. Approve and reject build the same
		// opinion-screen intent and differ only in the "flag" extra.
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			setResult(RESULT_OK);
			ActivityUtil.finish(BusinessTravelApprovalActivity.this);
			break;
		case R.id.tv_agree:// 批准
			intent.setClass(BusinessTravelApprovalActivity.this, ApprovalOpinionActivity.class);
			intent.putExtra("flag", "1");// 1表示批准，0表示不批准
			intent.putExtra("type", "3");// 3 出差申请
			intent.putExtra("applicant_user_id", applyUserID);
			intent.putExtra("applyID", applyID);
			intent.putExtra("workflow_id", workflow_id);
			intent.putExtra("workflow_node_userid", workflow_node_userid);
			startActivityForResult(intent, 200);
			break;
		case R.id.tv_disagree:// 驳回
			intent.setClass(BusinessTravelApprovalActivity.this, ApprovalOpinionActivity.class);
			intent.putExtra("flag", "0");// 1表示批准，0表示不批准
			intent.putExtra("type", "3");// 3 出差申请
			intent.putExtra("applicant_user_id", applyUserID);
			intent.putExtra("applyID", applyID);
			intent.putExtra("workflow_id", workflow_id);
			intent.putExtra("workflow_node_userid", workflow_node_userid);
			startActivityForResult(intent, 200);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Like the title-bar back, the back key reports RESULT_OK and closes through ActivityUtil
		// instead of the default back handling.
		setResult(RESULT_OK);
		ActivityUtil.finish(this);
	}
	
	/**审批流程*/
	private List<Item> mList = new ArrayList<Item>();
	
	/**
	 * One approval-chain entry, parsed by fastjson from the "users" array; each public field takes
	 * the JSON key of the same name.
	 */
	public static class Item{
		/**审批人*/
		public String username;
		/**任务状态（待审批，已同意，不同意）*/
		public String status;
		/**任务内容*/
		public String message;
		/**执行时间*/
		public String executor_time;
		public String node_index;
	}
	
	/**
	 * Reuses row views by keeping a ViewHolder in each inflated row's tag.
	 */
	public class MyAdapter extends BaseAdapter{

		Context mContext;
		
		List<Item> data;
		
		MyAdapter(Context context, List<Item> data){
			this.mContext = context;
			this.data = data;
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
			Item item = (Item) getItem(position);
			ViewHolder vh = null;
			if(convertView == null){
				// Inflating with a null parent means the row root's own layout params are not
				// applied.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_overtime_detail, null);
				vh = new ViewHolder();
				vh.v_01 = convertView.findViewById(R.id.item_v_01);
				vh.v_02 = convertView.findViewById(R.id.item_v_02);
				vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				vh.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				vh.tv_content = (TextView) convertView.findViewById(R.id.tv_desc);
				vh.img_state = (ImageView) convertView.findViewById(R.id.item_img_state);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv_name.setText(item.username);
			// Each row's state comes from that entry's own status text. An unmatched value leaves
			// a recycled row showing its previous state.
			if("待审批".equals(item.status)){
				vh.tv_state.setText(R.string.wait_approval);
				vh.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
				vh.img_state.setImageResource(R.drawable.circle_gary);
			}else if("已同意".equals(item.status)){
				vh.tv_state.setText(R.string.agree);
				vh.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
				vh.img_state.setImageResource(R.drawable.circle_green);
			}else if("不同意".equals(item.status)){
				vh.tv_state.setText(R.string.disagree);
				vh.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
				vh.img_state.setImageResource(R.drawable.circle_red);
			}
			vh.tv_time.setText(item.executor_time);
			vh.tv_content.setText(item.message);
			// An empty or null message hides the description line, so the row collapses to name,
			// state and time.
			if(TextUtils.isEmpty(item.message))
				vh.tv_content.setVisibility(View.GONE);
			else
				vh.tv_content.setVisibility(View.VISIBLE);
			
			// Only the last row hides its bottom connector. With three entries, positions 0 and 1
			// give 3-0=3 and 3-1=2, both at least 2, so they show it, and position 2 hides it.
			// mList is the same list object the adapter was built with.
			if(position == (mList.size()-1)){// 最后一行时隐藏下面的线
				vh.v_02.setVisibility(View.INVISIBLE);
			}else if(mList.size() - position >= 2){// 其余行显示下面的线
				vh.v_02.setVisibility(View.VISIBLE);
			}else{
				vh.v_02.setVisibility(View.INVISIBLE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * Caches a row's child views so getView looks them up once per inflated row rather than on
	 * every bind.
	 */
	public static class ViewHolder{
		View v_01;
		View v_02;
		TextView tv_name,// 人名
			tv_state,// 状态
			tv_time,// 时间
			tv_content;// 详情
		ImageView img_state;// 圆圈
	}
}
