/*
 * Shows one attendance-anomaly request and lets the current approver agree or disagree with it.
 * onCreate reads the applicant, request and workflow ids from the launching Intent, then load()
 * fetches the record and setData() fills the text views, the status icon and a list of approval
 * steps drawn by MyAdapter. Agree and disagree both open ApprovalOpinionActivity with request code
 * 200. When that screen returns RESULT_OK, this one passes RESULT_OK back and closes. The ids read
 * in onCreate are shared by the network calls and the intents built in onClick.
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
 * 考勤异常查看页面
 */
public class AttendanceAnomalyApprovalActivity extends BaseActivity {

	private TextView tv_date;// 申请时间
	private TextView tv_state;// 审批状态
	private TextView tv_applyPerson;// 申请人
	private TextView tv_sDate; // 异常时间
	private TextView tv_time;// 异常类型
	private TextView tv_reason;// 异常原因
	private TextView tv_dec; // 描述
	private TextView tv_approvalPerson; // 审批人集合

	private LinearLayout ll_goback;
	private TextView tv_title;
	private ImageView img_state;

	private mListView lv;
	/**
	 * setData replaces this list with the parsed "approval" array. MyAdapter.getView reads mList,
	 * not its own data field, to find the last row, so both must point to the same list.
	 */
	private List<Item> mList = new ArrayList<Item>(); // 数据集合
	MyAdapter adapter;
	String applyUserID = "";
	String applyID = "";
	String workflow_node_userid = "";
	String workflow_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getStringExtra gives null for a missing key, which replaces the "" defaults. These ids
		// must be set before load() and dealRed() run, since both send them as request parameters,
		// and onClick forwards them unchanged.
		applyUserID = getIntent().getStringExtra("applyUserID");
		applyID = getIntent().getStringExtra("applyID");
		workflow_id = getIntent().getStringExtra("workflow_id");
		workflow_node_userid = getIntent()
				.getStringExtra("workflow_node_userid");
		setContentView(R.layout.activity_attendance_anomaly);
		// initView has to run before load() because the response handler writes into the views it
		// finds.
		initView();
		load();
		dealRed();
	}

	private void initView() {
		doTitle();
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);
		tv_sDate = (TextView) findViewById(R.id.tv_sDate);
		tv_time = (TextView) findViewById(R.id.tv_Time);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		tv_dec = (TextView) findViewById(R.id.tv_dec);
		tv_approvalPerson = (TextView) findViewById(R.id.tv_approvalPerson);
		img_state = (ImageView) findViewById(R.id.img_state);
		lv = (mListView) findViewById(R.id.lv);
		lv.setFocusable(false);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.attendance_approval_02);
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	private void dealRed() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("companyid", SharedPrefUtil.getCompID());
		params.put("workflow_node_userid", workflow_node_userid);
		client.get("http://app.company.example/apis/user-leave/view-examine", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * Sends userid, companyid and id as GET parameters and shows a modal progress dialog, which
	 * both callbacks dismiss. The success body is parsed as JSON, and JsonUtil.isSuccess chooses
	 * between setData and a server error toast. Any exception thrown while parsing or inside
	 * setData is caught and printed, so the screen may stay partly filled.
	 */
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", applyUserID);
		params.put("companyid", SharedPrefUtil.getCompID());
		params.put("id", applyID);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.company.example/apis/attendance-error/view", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(object)) { // 解析
						setData(object);
					} else {
						JsonUtil.toastWrongMsg(
								AttendanceAnomalyApprovalActivity.this, object);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}

	/**
	 * The "result" value is read as a string and parsed again into its own object, and every field
	 * below comes from that inner object. getString throws when a key is missing, which ends
	 * setData at that field.
	 */
	private void setData(JSONObject object) throws Exception {
		JSONObject resultObject = new JSONObject(object.getString("result"));
		// Changes the apply date from the yyyy-MM-dd pattern to the yyyy年MM月dd日 pattern.
		tv_date.setText(DateUtil.changeDateStr(
				resultObject.getString("apply_date"), "yyyy-MM-dd", "yyyy年MM月dd日"));
		// Only these three status strings change the text, colour and icon. Any other value leaves
		// tv_state and img_state as the layout set them.
		if ("待审批".equals(resultObject.getString("str_status"))) { // 根据状态进行设置显示
			tv_state.setText(resultObject.getString("str_status"));
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
			img_state.setImageResource(R.drawable.normal_blue);
		} else if ("已同意".equals(resultObject.getString("str_status"))) {
			tv_state.setText(resultObject.getString("str_status"));
			tv_state.setTextColor(getResources()
					.getColor(R.color.tv_color_green));
			img_state.setImageResource(R.drawable.smile_green);
		} else if ("不同意".equals(resultObject.getString("str_status"))) {
			tv_state.setText(resultObject.getString("str_status"));
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
			img_state.setImageResource(R.drawable.smile_red);
		}
		tv_applyPerson.setText(resultObject.getString("apply_user_name")); // 申请人
		tv_time.setText(resultObject.getString("error_type"));// 异常类型
		tv_reason.setText(resultObject.getString("str_error_cause")); // 异常原因
		tv_dec.setText(resultObject.getString("reason")); // 描述
		tv_sDate.setText(resultObject.getString("error_date"));// 异常日期
		// fastjson fills each Item's public fields from the array element keys of the same name.
		mList = JSON.parseArray(resultObject.getString("approval"),
				Item.class); // 解析集合
		adapter = new MyAdapter(this, mList);
		lv.setAdapter(adapter);
		// 根据审批类型进行不同显示
		if ("待审批".equals(resultObject.getString("str_status"))) {
			findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
			findViewById(R.id.v).setVisibility(View.GONE);
		} else {
			findViewById(R.id.v).setVisibility(View.VISIBLE);
		}
		// Joins the approver names with commas, so names A, B and C give "A,B,C". An empty
		// approval array makes get(0) throw, which load's catch absorbs, leaving tv_approvalPerson
		// unchanged.
		String s = mList.get(0).username;
		if (mList.size() > 1) {
			for (int i = 1; i < mList.size(); i++) {
				s += "," + mList.get(i).username;
			}
		}
		tv_approvalPerson.setText(s);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results from the opinion screen leave this screen open.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// 200 is the request code onClick uses for ApprovalOpinionActivity. A successful decision
		// there closes this screen too and passes RESULT_OK upward.
		case 200:
			setResult(RESULT_OK);
			ActivityUtil.finish(this);
			break;
		}
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.titlebar_left_ll:
			setResult(RESULT_OK);
			ActivityUtil.finish(this);
			break;
		// The disagree and agree branches build the same intent except for "flag": "0" here and
		// "1" for agree. applyUserID is sent under the key "applicant_user_id".
		case R.id.tv_disagree: // 不同意
			intent.setClass(AttendanceAnomalyApprovalActivity.this,
					ApprovalOpinionActivity.class);
			intent.putExtra("flag", "0");
			intent.putExtra("type", "6");
			intent.putExtra("applicant_user_id", applyUserID);
			intent.putExtra("applyID", applyID);
			intent.putExtra("workflow_id", workflow_id);
			intent.putExtra("workflow_node_userid", workflow_node_userid);
			startActivityForResult(intent, 200);
			break;
		case R.id.tv_agree: // 同意
			intent.setClass(AttendanceAnomalyApprovalActivity.this,
					ApprovalOpinionActivity.class);
			intent.putExtra("flag", "1");
			intent.putExtra("type", "6");
			intent.putExtra("applicant_user_id", applyUserID);
			intent.putExtra("applyID", applyID);
			intent.putExtra("workflow_id", workflow_id);
			intent.putExtra("workflow_node_userid", workflow_node_userid);
			startActivityForResult(intent, 200);
			break;

		default:
			break;
		}
	};

	@Override
	public void onBackPressed() {
		// Back always ends with RESULT_OK instead of calling super, matching the title-bar back
		// control.
		setResult(RESULT_OK);
		ActivityUtil.finish(this);
	};

	/** 数据 */
	public static class Item {
		public String status; // 审批状态
		public String username; // 人名
		public String node_index; // 流程节点序号
		public String executor_time; // 审批时间
		public String message; // 审批描述
	}

	/** ListView 适配器 */
	public class MyAdapter extends BaseAdapter {
		Context mContext;
		List<Item> data;

		MyAdapter(Context bContext, List<Item> bList) {
			this.mContext = bContext;
			this.data = bList;
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row only when convertView is null and keeps the looked-up child views in a
		 * ViewHolder stored in the row's tag, so a recycled row skips findViewById.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Item item = (Item) getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.item_overtime_detail,
						null);
				holder = new ViewHolder();
				holder.v_01 = convertView.findViewById(R.id.item_v_01);
				holder.v_02 = convertView.findViewById(R.id.item_v_02);
				holder.tv_name = ((TextView) convertView
						.findViewById(R.id.tv_name));
				holder.tv_state = ((TextView) convertView
						.findViewById(R.id.tv_state)); // 审批状态
				holder.tv_time = ((TextView) convertView
						.findViewById(R.id.tv_time));
				holder.tv_content = ((TextView) convertView
						.findViewById(R.id.tv_desc));// 内容
				holder.img_state = ((ImageView) convertView
						.findViewById(R.id.item_img_state)); // 审批状态
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(item.username);// 审批人
			// 根据审批状态进行不同显示
			if ("待审批".equals(item.status)) {
				holder.tv_state.setText(R.string.wait_approval); // 待审批
				holder.tv_state.setTextColor(getResources().getColor(
						R.color.tv_color_03)); // 灰色
				holder.img_state.setImageResource(R.drawable.circle_gary);
			} else if ("已同意".equals(item.status)) {
				holder.tv_state.setText(R.string.agree); // 同意
				holder.tv_state.setTextColor(getResources().getColor(
						R.color.tv_color_green)); // 绿色
				holder.img_state.setImageResource(R.drawable.circle_green);
			} else if ("不同意".equals(item.status)) {
				holder.tv_state.setText(R.string.disagree); // 不同意
				holder.tv_state.setTextColor(getResources().getColor(
						R.color.tv_color_red)); // 红色
				holder.img_state.setImageResource(R.drawable.circle_red);
			}
			holder.tv_time.setText(item.executor_time); // 时间
			holder.tv_content.setText(item.message); // 内容
			// Visibility is set in both branches because a recycled row may still carry the
			// previous row's setting.
			if (TextUtils.isEmpty(item.message)) {
				holder.tv_content.setVisibility(View.GONE);
			} else {
				holder.tv_content.setVisibility(View.VISIBLE);
			}
			// 设置绘制样式
			if (position == mList.size() - 1) {
				holder.v_02.setVisibility(View.INVISIBLE);
			} else if (mList.size() - position >= 2) {
				holder.v_02.setVisibility(View.VISIBLE);
			} else {
				holder.v_02.setVisibility(View.INVISIBLE);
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
	 * One instance per inflated row, kept in the row's tag and reused whenever that row view is
	 * recycled.
	 */
	public static class ViewHolder { // 列表视图
		View v_01, v_02;
		TextView tv_state;
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
		ImageView img_state;
	}

}
