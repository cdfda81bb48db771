/*
 * Shows one department-transfer application and lets the approver agree or disagree with it.
 * onCreate reads the application and applicant ids from the launching intent and binds the views,
 * then loadData fetches the detail over HTTP and fills the header fields, the status badge and the
 * approver list. The status string from that response is kept in examine_status and read by
 * MyAdapter for every row, and the adapter is only created after that field is set. Both approval
 * buttons open ApprovalOpinionActivity01 with request code 200, and an OK result from it is passed
 * back to this screen's caller and closes the screen.
 */
package com.elvidor.hfhp.activity.work.approval.personal;

import android.app.Activity;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.approval.ApprovalOpinionActivity01;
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
 * 部门调整审批
 *
 */
public class AuthoritiesApprovalActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ly_goback,
    					ly_approval;
    private TextView title;
    TextView tv_date,
            tv_state,
            tv_apply,
            tv_old_depart,
            tv_old_pos,
            tv_new_depart,
            tv_new_pos,
            tv_salary,
            tv_reason,
            tv_approval_list;
    private TextView tv_agree,
    	tv_unagree;
    ImageView img_02;
    View v;
    private mListView   lv_list;
    MyAdapter   adapter;
    
    /**
     * Application id, sent as the "id" query parameter; like work_id and work_user_id it is null
     * if the launching intent lacks the extra.
     */
    String id ="";
    /**
     * Server status code: "0" pending, "1" agreed, "2" disagreed, per the branches in loadData;
     * MyAdapter reads it for every row.
     */
    String examine_status = "";
    /**
     * 数据
     */
	private List<Item> mList = new ArrayList<Item>();
	String work_id = "";
	String work_user_id = "";
	String work_name = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorities_approval);
        id = getIntent().getStringExtra("id");
        work_id = getIntent().getStringExtra("work_id");
        work_user_id = getIntent().getStringExtra("work_user_id");
        // initView must run before loadData, because the response callback writes into the views
        // that initView binds.
        initView();
        loadData();
    }

    /**
     * 初始化视图
     */
    private void initView(){
    	ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
    	ly_approval = (LinearLayout) findViewById(R.id.ly_approval);
    	ly_goback.setVisibility(View.VISIBLE);
    	title = (TextView) findViewById(R.id.titlebar_title);
    	title.setText("审批部门调整申请");
    	
        tv_date = (TextView)findViewById(R.id.tv_date);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_apply = (TextView) findViewById(R.id.tv_apply);
        tv_old_depart = (TextView) findViewById(R.id.tv_old_depart);
        tv_old_pos = (TextView) findViewById(R.id.tv_old_pos);
        tv_new_depart = (TextView) findViewById(R.id.tv_new_depart);
        tv_new_pos = (TextView) findViewById(R.id.tv_new_pos);
        tv_salary = (TextView) findViewById(R.id.tv_salary);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_approval_list = (TextView) findViewById(R.id.tv_approval_list);

        tv_agree = (TextView) findViewById(R.id.tv_agree);
        tv_unagree = (TextView) findViewById(R.id.tv_unagree);
        img_02 = (ImageView) findViewById(R.id.img_02);
        v = findViewById(R.id.v);
        lv_list = (mListView) findViewById(R.id.lv_list);
        
        ly_goback.setOnClickListener(this);
        tv_agree.setOnClickListener(this);
        tv_unagree.setOnClickListener(this);
    }

/**
 * 网络请求
 * 加载数据
 */
private void loadData() {
	AsyncHttpClient   client = new AsyncHttpClient();
	// Timeout is 5 * 1000 = 5000 ms.
	client.setTimeout(5 * 1000);
	RequestParams  cParams = new RequestParams();
	cParams.put("user_id", SharedPrefUtil.getUserID());
	cParams.put("company_id", SharedPrefUtil.getCompID());
	cParams.put("work_user_id", work_user_id);
	cParams.put("id", id);
	// The dialog is dismissed in both callbacks, and in onSuccess before parsing, so a parse error
	// still clears it.
	final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
	client.get("http://app.approvals.example/apis/move-job-apply/apply-detail", cParams, new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			dlg.dismiss();
			try {
				// The body bytes are decoded with the platform default charset.
				JSONObject result = new JSONObject(new String(arg2));
				if (JsonUtil.isSuccess(result)) {
					JSONObject temp =result.getJSONObject("result");
					// A field is copied only when it is not the empty string, so an empty value
					// keeps the layout's text; a missing key makes getString throw, and fields
					// already set stay filled.
					if (!"".equals(temp.getString("name"))) {
						tv_apply.setText(temp.getString("name"));
					}
					if (!"".equals(temp.getString("apply_time"))) {
						tv_date.setText(temp.getString("apply_time"));
					}
					if (!"".equals(temp.getString("d_name"))) {
						tv_old_depart.setText(temp.getString("d_name"));
					}
					if (!"".equals(temp.getString("p_name"))) {
						tv_old_pos.setText(temp.getString("p_name"));
					}
					if (!"".equals(temp.getString("a_dname"))) {
						tv_new_depart.setText(temp.getString("a_dname"));
					}
					if (!"".equals(temp.getString("a_pname"))) {
						tv_new_pos.setText(temp.getString("a_pname"));
					}
					if (!"".equals(temp.getString("request_salary"))) {
						tv_salary.setText(temp.getString("request_salary"));
					}
					if (!"".equals(temp.getString("description"))) {
						tv_reason.setText(temp.getString("description"));
					}
					
					// A status other than "0", "1" or "2" matches no branch, leaving the badge,
					// icon and visibility as laid out.
					examine_status = temp.getString("status");
					if ("0".equals(temp.getString("status"))) {
						tv_state.setText("待审批");
						tv_state.setTextColor(getResources().getColor(R.color.tv_color_blue));
						img_02.setImageResource(R.drawable.normal_blue);
						// Pending shows the agree and disagree buttons and hides the approver
						// list; a decided status does the reverse.
						ly_approval.setVisibility(View.VISIBLE);
						lv_list.setVisibility(View.GONE);
					}else if ("1".equals(temp.getString("status"))) {
						tv_state.setText("已同意");
						tv_state.setTextColor(getResources().getColor(R.color.green));
						img_02.setImageResource(R.drawable.smile_green);
						ly_approval.setVisibility(View.GONE);
						lv_list.setVisibility(View.VISIBLE);
					}else if ("2".equals(temp.getString("status"))) {
						tv_state.setText("不同意");
						tv_state.setTextColor(getResources().getColor(R.color.red));
						img_02.setImageResource(R.drawable.smile_red);
						ly_approval.setVisibility(View.GONE);
						lv_list.setVisibility(View.VISIBLE);
					}
					
					// fastjson maps each object in the "users" array to an Item by its public
					// field names.
					mList = JSON.parseArray(temp.getString("users"), Item.class);
					adapter = new MyAdapter(AuthoritiesApprovalActivity.this, mList);
					lv_list.setAdapter(adapter);
					//设置流程
					if (mList.size() != 0) {
						String str = mList.get(0).name;
						if (mList.size() > 1) {
							for (int i = 1; i < mList.size(); i++) {
								str += "," +mList.get(i).name;
							}
						}
						tv_approval_list.setText(str);
					}
				}
			} catch (Exception e) {
				// Any exception is only printed, so the screen may stay partly filled with no
				// message.
				e.printStackTrace();
			}
			
		}
		
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			dlg.dismiss();
			// Every failed request, whatever its status code, shows the same network toast.
			Toast.makeText(AuthoritiesApprovalActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	});
}
    
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.tv_agree:
			intent.setClass(this, ApprovalOpinionActivity01.class);
			intent.putExtra("flag", "1");
			intent.putExtra("type", "1");
			intent.putExtra("work_id", work_id);
			intent.putExtra("work_name", work_user_id);
			startActivityForResult(intent, 200);
			break;
		case R.id.tv_unagree:
			intent.setClass(this, ApprovalOpinionActivity01.class);
			intent.putExtra("flag", "0");
			intent.putExtra("type", "1");
			intent.putExtra("work_id", work_id);
			intent.putExtra("work_name", work_user_id);
			startActivityForResult(intent, 200);
			break;

		default:
			break;
		}
	}
    
	
	@Override
	public void onBackPressed() {
        // Back always reports RESULT_OK to the caller, whether or not a decision was made.
        this.setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or non-OK result is ignored and this screen stays open.
		if(resultCode != Activity.RESULT_OK){
			return ;
		}
		// Only request 200 propagates OK to the caller and closes this screen.
		if(requestCode == 200){
			this.setResult(Activity.RESULT_OK);
			ActivityUtil.finish(this);
		}
	}
	
	/**
	 * Lists the approvers; the state text and icon of each row come from the shared
	 * examine_status, so all rows show the same state.
	 */
	public class MyAdapter extends BaseAdapter {
		List<Item> data; // 显示的数据
		Context mContext; // 上下文对象

		MyAdapter(Context context, List<Item> list) {
			mContext = context;
			data = list;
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
		public View getView(int position, View view, ViewGroup parent) {
			Item info = (Item) getItem(position);
			ViewHolder holder;
			// Inflates a row only when no recycled view is given, caching its child views in a
			// ViewHolder tag so later calls skip the lookups.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.item_overtime_detail, null);
				holder = new ViewHolder();
				holder.v_01 = view.findViewById(R.id.item_v_01);
				holder.v_02 = view.findViewById(R.id.item_v_02);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) view.findViewById(R.id.tv_desc);
				holder.img_state = (ImageView) view.findViewById(R.id.item_img_state);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.tv_name.setText(info.name);
			if ("0".equals(examine_status)) {
				holder.tv_state.setText("待审批");
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
				holder.img_state.setImageResource(R.drawable.circle_gary);
			} else if ("1".equals(examine_status)) {
				holder.tv_state.setText("已同意");
				holder.tv_state.setTextColor(getResources().getColor(R.color.green));
				holder.img_state.setImageResource(R.drawable.circle_green);
			} else if ("2".equals(examine_status)) {
				holder.tv_state.setText("不同意");
				holder.tv_state.setTextColor(getResources().getColor(R.color.red));
				holder.img_state.setImageResource(R.drawable.circle_red);
			}
			holder.tv_time.setText(info.time);
			holder.tv_content.setText(info.message);
			
			// The description line is hidden when the message is null or empty, and shown again
			// otherwise because rows are recycled.
			if (TextUtils.isEmpty(info.message)) {
				holder.tv_content.setVisibility(View.GONE);
			}else {
				holder.tv_content.setVisibility(View.VISIBLE);
			}
			// Hides the lower connector on the last row only; with 3 rows, positions 0 and 1 have
			// 3-0 and 3-1 rows left, both at least 2, so they show it, and position 2 hides it.
			if (position == mList.size()-1) {
				holder.v_02.setVisibility(View.INVISIBLE);
			}else {
				if ((mList.size()-position)>=2) {
					holder.v_02.setVisibility(View.VISIBLE);
				}else {
					holder.v_02.setVisibility(View.INVISIBLE);
				}
			}
			
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					
				}
			});
			
			return view;
		}

	}
	
	/**
	 * Caches one row's child views so recycled rows are rebound without findViewById.
	 */
	public static class ViewHolder {
		View v_01,
		v_02;
		TextView tv_name, // 姓名
				tv_state, // 状态
				tv_time, // 时间
				tv_content; // 描述
		ImageView img_state; // 状态图标
	}
	
	/**
	 * One approver entry parsed from "users": display name, optional comment and time text, all
	 * shown as given.
	 */
	public static class Item {
		public String name;
		public String message;
		public String time;
	}
	
	
}
