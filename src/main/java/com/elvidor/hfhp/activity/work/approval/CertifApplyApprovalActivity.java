/*
 * Shows one certificate application and lets the approver approve or reject it. onCreate takes the
 * paper id and work identifiers from the intent, builds the views and wires listeners in
 * initEvent. load then fetches the detail, and setData fills the header and the approval list. The
 * status arrives as code "0", "1" or "2" and is kept in the status field, which drives both the
 * header and every list row. Approve and reject open ApprovalOpinionActivity01 with request code
 * 200, and a RESULT_OK from it closes this screen with RESULT_OK.
 */
package com.elvidor.hfhp.activity.work.approval;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 证件申请
 */
public class CertifApplyApprovalActivity extends BaseActivity implements View.OnClickListener {
	/**标题栏*/
	private TextView tv_title;
	/**返回按钮*/
	private LinearLayout ll_goback;
	
	private TextView tv_date,// 日期
		tv_state,// 状态
		tv_applyPerson,// 申请人
		tv_type,// 证件类型
		tv_sDate,// 借出时间
		tv_eDate,// 归还时间
		tv_note,// 事由
		tv_approvalPerson;// 审批人
	
	private ImageView img_state;
	
	private mListView listView;
	
	/**
	 * Set from the intent extras in onCreate, and null for any extra that is missing. id is sent
	 * as paper_id and work_user_id as a query parameter. work_id and work_name are forwarded to
	 * the opinion screen.
	 */
	String id = "",
			work_id = "",
			work_name = "",
			work_user_id = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getStringExtra("id");
		work_id = getIntent().getStringExtra("work_id");
		work_name = getIntent().getStringExtra("work_name");
		work_user_id = getIntent().getStringExtra("work_user_id");
		// The layout must be in place before initView looks up its views.
		setContentView(R.layout.activity_akiko_apply_info);
		initView();
		// initEvent needs ll_goback, which doTitle inside initView assigns, so initView must run
		// first.
		initEvent();
		load();
	}
	
	private void initView(){
		doTitle();
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);
		tv_approvalPerson = (TextView) findViewById(R.id.tv_approvalPerson);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_sDate = (TextView) findViewById(R.id.tv_sDate);
		tv_eDate = (TextView) findViewById(R.id.tv_eDate);
		tv_note = (TextView) findViewById(R.id.tv_note);
		img_state = (ImageView) findViewById(R.id.img_state);
		listView = (mListView) findViewById(R.id.lv);
		listView.setFocusable(false);
	}
	
	/**
	 * 设置标题栏显示
	 */
	private void doTitle(){
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("证件申请详情");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}
	
	private void initEvent(){
		ll_goback.setOnClickListener(this);
		// Approve and reject differ only in "flag"; only work_id and work_name reach the opinion
		// screen, not the paper id.
		findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CertifApplyApprovalActivity.this, ApprovalOpinionActivity01.class);
				intent.putExtra("flag", "1");// 1表示批准，0表示不批准
				intent.putExtra("type", "1");// 1 证件申请
				intent.putExtra("work_id", work_id);
				intent.putExtra("work_name", work_name);
				startActivityForResult(intent, 200);
			}
		});
		findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CertifApplyApprovalActivity.this, ApprovalOpinionActivity01.class);
				intent.putExtra("flag", "0");// 1表示批准，0表示不批准
				intent.putExtra("type", "1");// 1 证件申请
				intent.putExtra("work_id", work_id);
				intent.putExtra("work_name", work_name);
				startActivityForResult(intent, 200);
			}
		});
	}
	
	private void load(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Sends the logged-in user's id rather than an applicant id from the intent.
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("paper_id", id);
		params.put("work_user_id", work_user_id);
		// The dialog stays up until either callback dismisses it.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("https://app.approval.example/apis/paper/paper-detail", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					// Parse errors here or from setData are only logged, and the views keep their
					// layout defaults.
					JSONObject json = new JSONObject(new String(responseBody));
					if(JsonUtil.isSuccess(json)){
						setData(json);
					} else {
						JsonUtil.toastWrongMsg(CertifApplyApprovalActivity.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				// Reached on transport errors and on non-2xx status codes.
				toast("请检查网络");
			}
		});
	}
	
	private void setData(JSONObject json) throws Exception {
		// getString plus re-parsing accepts "result" either as a nested object or as a
		// JSON-encoded string. A missing key throws up to load's catch block.
		JSONObject result = new JSONObject(json.getString("result"));
		
		tv_date.setText(result.getString("created_at"));
		
		// Stored in status before branching because MyAdapter.getView reads this field. "0" shows
		// pending, "1" agreed and "2" rejected; any other code leaves the header as laid out.
		status = result.getString("status");
		if("0".equals(result.getString("status"))){
			tv_state.setText("待审批");
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
			img_state.setImageResource(R.drawable.normal_blue);
		}else if("1".equals(result.getString("status"))){
			tv_state.setText("已同意");
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
			img_state.setImageResource(R.drawable.smile_green);
		}else if("2".equals(result.getString("status"))){
			tv_state.setText("不同意");
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
			img_state.setImageResource(R.drawable.smile_red);
		}
		
		tv_applyPerson.setText(result.getString("name"));
		tv_type.setText(result.getString("paper_type_name"));
		tv_sDate.setText(result.getString("user_time"));
		tv_eDate.setText(result.getString("return_time"));
		tv_note.setText(result.getString("remark"));
		// fastjson maps each "users" entry onto Item by field name, replacing mList.
		mList = JSON.parseArray(result.getString("users"), Item.class);
		adapter = new MyAdapter(this, mList);
		listView.setAdapter(adapter);
		
		// 如果状态为待审批，显示批准和驳回，并且前置多一个横线；否则只在后面显示一个横线
		if("0".equals(status)){
			// Only the pending code "0" reveals the approve/reject bar and hides divider v.
			// Otherwise v is shown.
			findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
			findViewById(R.id.v).setVisibility(View.GONE);
		}else{
			findViewById(R.id.v).setVisibility(View.VISIBLE);
		}
		
		// 拼接审批人
		String name = mList.get(0).name;
		if(mList.size() > 1) {
			for(int i = 1; i< mList.size(); i++){
				name = name + "," +mList.get(i).name;
			}
		}
		tv_approvalPerson.setText(name);
	}
	
	MyAdapter adapter;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK matters. Code 200 comes from either approve or reject, and this screen
		// then passes RESULT_OK back and closes.
		if(resultCode != RESULT_OK){
			return;
		}
		switch(requestCode){
		case 200:		
			setResult(RESULT_OK);
			ActivityUtil.finish(CertifApplyApprovalActivity.this);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			// The title-bar back returns RESULT_OK with an empty intent.
			setResult(RESULT_OK, intent);
			ActivityUtil.finish(CertifApplyApprovalActivity.this);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// The back key closes without setting a result, so the opener sees RESULT_CANCELED unless
		// a result was set earlier, unlike the title-bar back.
		ActivityUtil.finish(CertifApplyApprovalActivity.this);
	}
	
	/**审批流程*/
	private List<Item> mList = new ArrayList<Item>();
	
	/**当前审批状态*/
	String status = "";
	
	/**
	 * One approval-chain entry parsed by fastjson; it has no status field of its own.
	 */
	public static class Item{
		/**审批人*/
		public String name;
		public String is_executor;
		/**任务内容*/
		public String message;
		/**执行时间*/
		public String time;
	}
	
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
			vh.tv_name.setText(item.name);
			// Every row shows the overall request state from the status field, not a per-entry
			// value. An unknown code leaves a recycled row's previous state in place.
			if("0".equals(status)){
				vh.tv_state.setText(R.string.wait_approval);
				vh.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
				vh.img_state.setImageResource(R.drawable.circle_gary);
			}else if("1".equals(status)){
				vh.tv_state.setText(R.string.agree);
				vh.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
				vh.img_state.setImageResource(R.drawable.circle_green);
			}else if("2".equals(status)){
				vh.tv_state.setText(R.string.disagree);
				vh.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
				vh.img_state.setImageResource(R.drawable.circle_red);
			}
			vh.tv_time.setText(item.time);
			// The description stays visible even when the message is empty, since no visibility is
			// toggled here.
			vh.tv_content.setText(item.message);
			
			// Only the last row hides its bottom connector. With three entries, positions 0 and 1
			// give 3 and 2, both at least 2, so they show it; position 2 hides it.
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
	 * Caches a row's child views in its tag so they are looked up only when the row is first
	 * inflated.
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
