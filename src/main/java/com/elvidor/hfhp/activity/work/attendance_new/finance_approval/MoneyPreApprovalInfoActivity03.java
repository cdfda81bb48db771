/*
 * Shows one cash-advance record fetched from the server and lets the viewer act on it. onCreate
 * reads the intent extras into fields, binds the views and wires the clicks, then load() requests
 * the detail. setData fills the header, picks the visible action bars from status, flag and the
 * current user, and feeds the "users" array into TraceListAdapter as a vertical timeline. Agree,
 * disagree and edit open other screens for a result, and onActivityResult either finishes with
 * RESULT_OK (code 200) or reloads (code 300). The title-bar menu leads through a confirm dialog to
 * the withdraw request.
 */
package com.elvidor.hfhp.activity.work.attendance_new.finance_approval;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.BigImageActivity;
import com.elvidor.hfhp.activity.work.approval.ApprovalOpinionActivity02;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The activity itself handles clicks for the title-bar back and menu areas, the warning's cancel
 * row and the check-detail row, all routed through onClick below.
 */
public class MoneyPreApprovalInfoActivity03 extends BaseActivity implements OnClickListener {
	private TextView tv_title, tv_name, tv_type, tv_time, tv_money, tv_note,
			tv_document_no;
	private TextView tv_applyPerson;
	private LinearLayout ll_goback,ll_right,ll_approval,ly_cancle,ly_check_detail;
	/**
	 * Record id from the "item_id" extra; sent as item_id by load and revocationData, as id by
	 * del, and as "itemID" to the edit screen.
	 */
	String id = "";
	/**
	 * Read only when flag is non-empty; otherwise it stays "" and is forwarded as "" to the
	 * opinion screen.
	 */
	String work_id = "";
	/**
	 * Holds the "workflow_node_userid" extra, forwarded as "work_name" to the opinion screen and
	 * sent as work_user_id by ignore().
	 */
	String work_name = "";
	/**
	 * Taken from the "userid" extra and used only as the work_user_id parameter of load().
	 */
	String work_user_id = "";
	/**
	 * "0" makes the approve/reject bar eligible to show; "0".equals(flag) is also false for a null
	 * extra.
	 */
	String flag="";
	String status = "";
	private ImageCircleView img_head;
	private View view_02;
	private ScrollView view_sc;
	private LinearLayout ll_noData, ll_photo,ly_01;
	private RecyclerView rvTrace;
	private mListView listView;
	private TraceListAdapter adapter;
	private ImageView img_right;
	/**
	 * Split result of the most recently bound row's bill_img, written by ViewHolder.bindHolder.
	 */
	String[] imgStr;
	String[] photoStr;
	private RelativeLayout rl_warning,rl_warning01;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_pre_info03);
		// initData must run first because initView reads flag, and views must be bound before
		// load() because its callback writes to them.
		initData();
		initView();
		load();
	}

	private void initData() {
		id = getIntent().getStringExtra("item_id");
		work_user_id=getIntent().getStringExtra("userid");
		flag=getIntent().getStringExtra("flag");
		// TextUtils.isEmpty treats a missing (null) extra and "" the same, so workflow extras are
		// read only for a real flag value.
		if(!TextUtils.isEmpty(flag)){
			work_id=getIntent().getStringExtra("workflow_id");
			work_name=getIntent().getStringExtra("workflow_node_userid");
		}
	}

	private void initView() {
		doTitle();
		img_head=findViewById(R.id.img_head);
		tv_name = findViewById(R.id.tv_name);
		tv_type = findViewById(R.id.tv_type);
		tv_time = findViewById(R.id.tv_time);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_note = (TextView) findViewById(R.id.tv_note);
		tv_applyPerson = findViewById(R.id.tv_applyPerson);
		tv_document_no=findViewById(R.id.tv_document_no);
		ly_01=findViewById(R.id.ll);
		view_02=findViewById(R.id.view_02);
		view_sc = findViewById(R.id.view_sc);
		ll_noData=findViewById(R.id.ll_noData);
		rvTrace = findViewById(R.id.rvTrace);
		ll_photo=findViewById(R.id.ll_photo);
		ll_approval=findViewById(R.id.ll_approval);
		rl_warning=findViewById(R.id.rl_warning);
		ly_cancle = findViewById(R.id.ly_cancle);
		rl_warning01 = findViewById(R.id.rl_warning01);
		ly_check_detail = findViewById(R.id.ly_check_detail);



		ly_cancle.setOnClickListener(this);
		ly_check_detail.setOnClickListener(this);

		// Agree opens the opinion screen with flag "1"; request code 200 makes onActivityResult
		// close this screen with RESULT_OK.
		findViewById(R.id.tv_agree).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MoneyPreApprovalInfoActivity03.this, ApprovalOpinionActivity02.class);
				intent.putExtra("flag", "1");
				intent.putExtra("type", "1");
				intent.putExtra("work_id", work_id);
				intent.putExtra("work_name", work_name);
				startActivityForResult(intent, 200);
			}
		});
		// Disagree sends flag "0" to the same screen under the same request code 200.
		findViewById(R.id.tv_disagree).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MoneyPreApprovalInfoActivity03.this, ApprovalOpinionActivity02.class);
				intent.putExtra("flag", "0");
				intent.putExtra("type", "1");
				intent.putExtra("work_id", work_id);
				intent.putExtra("work_name", work_name);
				startActivityForResult(intent, 200);
			}
		});
        // Edit passes the record id as "itemID"; request code 300 triggers a fresh load() when the
        // edit screen returns RESULT_OK.
        findViewById(R.id.tv_change).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("itemID",id);
                intent.setClass(MoneyPreApprovalInfoActivity03.this, UpdateMoneyPreActivity03.class);
                startActivityForResult(intent, 300);
            }
        });
		// Initial visibility only; for flag "0" setData can hide the bar again once the server
		// says whether this user is an approver.
		if("0".equals(flag)){
			ll_approval.setVisibility(View.VISIBLE);
		}else{
			ll_approval.setVisibility(View.GONE);
		}

	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("备用金详情");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		ll_goback.setOnClickListener(this);
		ll_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		// The menu area gets its listener here, but setData decides its visibility, showing it
		// only for a pending record owned by the current user.
		ll_right.setOnClickListener(this);
		img_right = findViewById(R.id.titlebar_right_Img);
		img_right.setImageResource(R.drawable.menu);
	}

	// 获取备用金详情
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("item_id", id);
		params.put("work_user_id",work_user_id);

		// The dialog is dismissed in both callbacks, before any parsing, so a bad reply never
		// leaves it on screen.
		final ProgressDialog dialog = ProgressDialog.show(this, "", "请稍等");
		String url = "https://api.example/apis/cash-advance/cash-advance-detail02";
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dialog.dismiss();
				JSONObject json;
				try {
					json = new JSONObject(new String(arg2));
                    // When JsonUtil.isSuccess rejects the reply, the detail and the approval bar
                    // are swapped for the empty-state layout.
                    if (JsonUtil.isSuccess(json)) {
                        setData(json);
                    } else {
						view_sc.setVisibility(View.GONE);
						ll_approval.setVisibility(View.GONE);
						ll_noData.setVisibility(View.VISIBLE);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				dialog.dismiss();
				// Network failure only toasts; the screen keeps its initial layout.
				toast("请检查网络");
			}
		});
	}

	// 加载数据
	private void setData(JSONObject json) throws Exception {
		// "result" is read as a string and parsed again as an object; org.json's getString throws
		// when any key read below is missing, stopping the rest of the binding.
		JSONObject jo = new JSONObject(json.getString("result"));
		tv_name.setText(jo.getString("name"));
		tv_type.setText(jo.getString("type_name"));
		tv_time.setText(jo.getString("created_at"));
		// The unit 元 is appended to the raw value, e.g. "500" displays as "500元".
		tv_money.setText(jo.getString("need_money")+"元");
		tv_note.setText(jo.getString("description"));

		// An empty bill_id hides both the document-number row and its divider view_02.
		if("".equals(jo.getString("bill_id"))){
			ly_01.setVisibility(View.GONE);
			view_02.setVisibility(View.GONE);
		}else{
			tv_document_no.setText(jo.getString("bill_id"));
		}

		//头像
		Picasso.with(MoneyPreApprovalInfoActivity03.this).load("http://api.example/"+jo.getString("head_pic")).into(img_head);

		//同意、不同意按钮的显示
		if("0".equals(flag)){
			// Only when flag is "0": is_shenpi_ren "0" hides the approve/reject bar, any other
			// value shows it.
			if("0".equals(jo.getString("is_shenpi_ren"))){
				findViewById(R.id.ll_approval).setVisibility(View.GONE);
			}else{
				findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
			}

		}
		// Kept in a field because dialogCoinnotEnergy later uses it as its title; a non-empty
		// value shows the second warning banner.
		error=jo.getString("error");
		if("".equals(error)){
			rl_warning01.setVisibility(View.GONE);
		}else{
			rl_warning01.setVisibility(View.VISIBLE);
		}
		// fastjson maps each object's time, title, message, bill_img and head_pic onto Item's
		// public fields by name; mList is the very list handed to the adapter, so mList.size() in
		// onBindViewHolder equals getItemCount().
		mList=JSON.parseArray(jo.getString("users"),Item.class);
		adapter = new TraceListAdapter(this, mList);
		// A new layout manager and adapter are set on every load, so a reload after editing
		// replaces the whole timeline.
		rvTrace.setLayoutManager(new LinearLayoutManager(this));
		rvTrace.setAdapter(adapter);
		status=jo.getString("status");

		//审核中
		if ("0".equals(jo.getString("status"))) {

			//审核中的，如果是申请者，则显示右上角菜单
			if(jo.getString("name").equals(SharedPrefUtil.getUserName())){
				// The menu is shown only when the returned applicant name equals the stored user
				// name.
				ll_right.setVisibility(View.VISIBLE);
			}else{
				ll_right.setVisibility(View.GONE);
			}
			//审核中
			tv_applyPerson.setText("审核中");
			//提交修改
			findViewById(R.id.ll_go_change).setVisibility(View.GONE);
			// A pending record never shows the rejection warning or the edit row.
			rl_warning.setVisibility(View.GONE);

			if("0".equals(flag)){
				// View v is only ever made visible here, for a pending record opened with flag
				// "0".
				findViewById(R.id.v).setVisibility(View.VISIBLE);
			}
			jo.getString("name").equals(SharedPrefUtil.getUserName());
		}
		//已通过
		else if ("1".equals(jo.getString("status"))) {
			// Status values other than "0", "1" and "2" match no branch and leave the menu,
			// warning and edit row as laid out.
			tv_applyPerson.setText("已同意");
			rl_warning.setVisibility(View.GONE);
			findViewById(R.id.ll_go_change).setVisibility(View.GONE);
		}
		//未通过
		else if ("2".equals(jo.getString("status"))) {
			tv_applyPerson.setText("不同意");
			//提交修改
			if(SharedPrefUtil.getUserID().equals(jo.getString("user_id"))){
				// The rejection warning and edit row appear only when the stored user id equals
				// the record's user_id; other viewers see neither.
				rl_warning.setVisibility(View.VISIBLE);
				findViewById(R.id.ll_go_change).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Builds the title-bar dropdown from detail_dialog; its tv_02 entry opens the withdraw
	 * confirmation and closes the popup. The window is created focusable and shown under the
	 * anchor shifted 110 px left and 10 px down.
	 */
	private void showPopupWindow(View view) {
		View contentView = LayoutInflater.from(MoneyPreApprovalInfoActivity03.this).inflate(R.layout.detail_dialog, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		TextView tv_02 = contentView.findViewById(R.id.tv_02);
		tv_02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogDetele();
				popupWindow.dismiss();

			}
		});
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets every touch reach the popup's own handling.
				return false;
			}

		});


		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		popupWindow.showAsDropDown(view, -110, 10);
	}

	//撤销确认对话框
	private void dialogDetele() {
		// Confirmation for withdrawing: the left button only closes the dialog; the right one
		// sends revocationData and then closes it.
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button tv_left = (Button) view.findViewById(R.id.tv_left);
		Button tv_right = (Button) view.findViewById(R.id.tv_right);

		tv_title.setText("确定撤销吗");

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				revocationData();
				dialog.cancel();
			}
		});
	}

	//撤销审批
	private void revocationData(){
		// Posts the withdraw request with work_name fixed to the cash-advance label; success
		// toasts the server message, sets RESULT_OK and finishes, otherwise JsonUtil.toastWrongMsg
		// reports the reply.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("item_id",id);
		params.put("work_name","备用金申请");

		String url = "https://api.example/apis/examine/with-draw";
		final ProgressDialog dialog = ProgressDialog.show(this, "", "请稍等");
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dialog.dismiss();
				JSONObject json;
				try {
					json = new JSONObject(new String(arg2));
					// message is read before the success check, so a reply without "message"
					// throws into the catch and neither branch runs.
					String message = json.getString("message");
					if(JsonUtil.isSuccess(json)){
						toast(message);
						setResult(RESULT_OK);
						ActivityUtil.finish(MoneyPreApprovalInfoActivity03.this);
					}else{
						JsonUtil.toastWrongMsg(MoneyPreApprovalInfoActivity03.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dialog.dismiss();
				JSONObject json;
				try {
					// If the failure body is absent or not JSON, the exception is printed and no
					// toast appears.
					json = new JSONObject(new String(arg2));
					String message = json.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	//信息删除 删除信息
	private void del() {
		// Posts a delete for this record, sending id under the key "id" instead of item_id.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", id);

		final ProgressDialog dialog = ProgressDialog.show(this, "", "请稍等");
		String url = "https://api.example/apis/cash-advance/delete-cash-advance";
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dialog.dismiss();
				JSONObject json;
				try {
					json = new JSONObject(new String(arg2));
                    // toastWrongMsg runs on every parsed reply; only a successful one then toasts
                    // the message, sets RESULT_OK and finishes.
                    JsonUtil.toastWrongMsg(MoneyPreApprovalInfoActivity03.this, json);
                    if (JsonUtil.isSuccess(json)) {
                        String message = json.getString("message");
                        toast(message);
                        setResult(RESULT_OK);
                        finish();
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				dialog.dismiss();
				JSONObject json;
				try {
					json = new JSONObject(new String(arg2));
					String message = json.getString("message");

					toast(message);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child screens change nothing here.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {

			case 200://同意、不同意
				// After an agree or disagree opinion is submitted, RESULT_OK is passed on so the
				// caller can refresh, and this screen closes.
				setResult(RESULT_OK);
				ActivityUtil.finish(this);
				break;
			case 300://重新提交走此处
				load();
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Empty intent used only as the result data for the title-bar back button.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.tv_hl:
				// Routes to ignore(), which posts the ignore request.
				ignore();
				break;
			case R.id.ly_cancle:
				// Hides the rejection warning for this visit only; a later load() can show it
				// again.
				rl_warning.setVisibility(View.GONE);
				break;
			case R.id.ly_check_detail:
				// Opens a dialog titled with the server's error text.
				dialogCoinnotEnergy();
				break;
			case R.id.titlebar_left_ll:
				// Title-bar back reports RESULT_OK, unlike the system back button, which sets no
				// result.
				setResult(RESULT_OK, intent);
				ActivityUtil.finish(this);
				break;
			case R.id.titlebar_right_ll:
				//弹出菜单
				showPopupWindow(v);

				break;

			default:
				break;
		}
	}

	//忽略审批
	private void ignore(){
		// Sends work_name (the workflow node user id extra) as work_user_id; success toasts, sets
		// RESULT_OK and finishes.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("work_user_id",work_name);

		final ProgressDialog dialog = ProgressDialog.show(this, "", "请稍等");
		String url = "https://api.example/apis/examine/ignore-apply";
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dialog.dismiss();
				JSONObject json;
				try {
					json = new JSONObject(new String(arg2));
					String message = json.getString("message");
					if(JsonUtil.isSuccess(json)){
						toast(message);
						setResult(RESULT_OK);
						finish();
					}else{
						JsonUtil.toastWrongMsg(MoneyPreApprovalInfoActivity03.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dialog.dismiss();
				JSONObject json;
				try {
					json = new JSONObject(new String(arg2));
					String message = json.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Filled by setData; stays "" until a detail load succeeds.
	 */
	String error = "";
	/**
	 * Dialog showing error as its title; confirm opens AddMoneyPreActivity03 without waiting for a
	 * result and closes the dialog, leaving this screen open underneath.
	 */
	private void dialogCoinnotEnergy() {
		View view = View.inflate(this, R.layout.dialog_abort_detail, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(error);
		Button tv_cancle = (Button) view.findViewById(R.id.tv_left);
		final Button tv_cofirm = (Button) view.findViewById(R.id.tv_right);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tv_cofirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.startActivity(MoneyPreApprovalInfoActivity03.this, AddMoneyPreActivity03.class);
				dialog.cancel();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Finishes through ActivityUtil without calling setResult, so the caller gets no RESULT_OK
		// from the system back button.
		ActivityUtil.finish(this);
	}

	/**
	 * Starts empty and is replaced by the parsed "users" list in setData.
	 */
	private List<Item> mList = new ArrayList<>();

	/**
	 * Draws the approval trail as a timeline: each row has a dot, connecting lines above and
	 * below, and up to three receipt thumbnails.
	 */
	public class TraceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            {
		private LayoutInflater inflater;

		private List<MoneyPreApprovalInfoActivity03.Item> traceList = new ArrayList<>();
		/**
		 * getItemViewType separates the first row, but onCreateViewHolder ignores viewType and
		 * inflates item_trace for every row.
		 */
		private static final int TYPE_TOP = 0;
		private static final int TYPE_NORMAL = 1;

		public TraceListAdapter(Context context, List<MoneyPreApprovalInfoActivity03.Item> traceList) {

			inflater = LayoutInflater.from(context);
			this.traceList = traceList;

		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			return new ViewHolder(inflater.inflate(R.layout.item_trace, parent, false));

		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

			ViewHolder tHolder = (ViewHolder) holder;
			// The last row drops its bottom line and the first row hides its top line; INVISIBLE
			// keeps that line's space so the dots stay aligned.
			if (position == mList.size() - 1) {
				tHolder.tvBottomLine.setVisibility(View.GONE);
			}
			if (position == 0) {
				tHolder.tvTopLine.setVisibility(View.INVISIBLE);
			}
			// Dots alternate by position: (position+1) even, e.g. position 1 giving 2 % 2 == 0,
			// uses meeting_state01, while positions 0 and 2 use meeting_state02.
			if ((position+1) % 2 == 0) {
				tHolder.img_state.setImageResource(R.drawable.meeting_state01);
			}else{
				tHolder.img_state.setImageResource(R.drawable.meeting_state02);
			}

			((ViewHolder) holder).bindHolder(traceList.get(position));

		}

		@Override
		public int getItemCount() {
			return traceList.size();
		}

		@Override
        public int getItemViewType(int position) {
			return position == 0 ? TYPE_TOP : TYPE_NORMAL;
		}

		public class ViewHolder extends RecyclerView.ViewHolder {

			ImageCircleView img_head;
			TextView tv_name, tv_commentNum;
			ImageView img_photo_01, img_photo_02, img_photo_03;
			TextView tv_content;
			ImageView img_state;
			TextView tvTopLine, tvBottomLine;
			LinearLayout ll_photo;
			public ViewHolder(View itemView) {

				super(itemView);
				ll_photo=itemView.findViewById(R.id.ll_photo);
				img_head = itemView.findViewById(R.id.img_head);
				tv_name = itemView.findViewById(R.id.tv_name);
				tv_commentNum = itemView.findViewById(R.id.tv_commentNum);
				img_photo_01 = itemView.findViewById(R.id.img_photo_01);
				img_photo_02 = itemView.findViewById(R.id.img_photo_02);
				img_photo_03 = itemView.findViewById(R.id.img_photo_03);
				tv_content = itemView.findViewById(R.id.tv_content);
				// The dot image comes from the view with id tvDot.
				img_state = itemView.findViewById(R.id.tvDot);
				tvTopLine = itemView.findViewById(R.id.tvTopLine);
				tvBottomLine = itemView.findViewById(R.id.tv_BottomeLine);

			}

			public void bindHolder(MoneyPreApprovalInfoActivity03.Item item) {

				// Avatar paths are relative and are appended to the fixed host prefix, as in
				// setData.
				Picasso.with(MoneyPreApprovalInfoActivity03.this).load("http://api.example/"+item.head_pic).into(img_head);
				tv_name.setText(item.title);
				tv_commentNum.setText(item.time);
				tv_content.setText(item.message);
				// A null or empty bill_img hides the whole photo row.
				if(TextUtils.isEmpty(item.bill_img)){
					ll_photo.setVisibility(View.GONE);
				}else{
					ll_photo.setVisibility(View.VISIBLE);
					// bill_img holds paths joined by "#", e.g. "a.jpg#b.jpg" gives two 50×50
					// thumbnails; counts other than 1 to 3 match no branch and leave the
					// thumbnails' visibility unchanged.
					imgStr=item.bill_img.split("#");
					if(imgStr.length==1){
						Picasso.with(MoneyPreApprovalInfoActivity03.this).load("http://api.example/"+imgStr[0]).resize(50, 50).into(img_photo_01);
						img_photo_01.setVisibility(View.VISIBLE);
						img_photo_02.setVisibility(View.GONE);
						img_photo_03.setVisibility(View.GONE);
					}else if(imgStr.length==2){
						Picasso.with(MoneyPreApprovalInfoActivity03.this).load("http://api.example/"+imgStr[0]).resize(50, 50).into(img_photo_01);
						Picasso.with(MoneyPreApprovalInfoActivity03.this).load("http://api.example/"+imgStr[1]).resize(50, 50).into(img_photo_02);
						img_photo_01.setVisibility(View.VISIBLE);
						img_photo_02.setVisibility(View.VISIBLE);
						img_photo_03.setVisibility(View.GONE);
					}else if(imgStr.length==3){
						Picasso.with(MoneyPreApprovalInfoActivity03.this).load("http://api.example/"+imgStr[0]).resize(50, 50).into(img_photo_01);
						Picasso.with(MoneyPreApprovalInfoActivity03.this).load("http://api.example/"+imgStr[1]).resize(50, 50).into(img_photo_02);
						Picasso.with(MoneyPreApprovalInfoActivity03.this).load("http://api.example/"+imgStr[2]).resize(50, 50).into(img_photo_03);
						img_photo_01.setVisibility(View.VISIBLE);
						img_photo_02.setVisibility(View.VISIBLE);
						img_photo_03.setVisibility(View.VISIBLE);
					}
				}

				// 当前条目的图片，避免点击时取到其他条目的图片
				final String[] images = imgStr;
				// Each thumbnail opens BigImageActivity with the relative path at its index (0, 1
				// or 2) of the captured array and flag "1".
				img_photo_01.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.setClass(MoneyPreApprovalInfoActivity03.this,BigImageActivity.class);
						intent.putExtra("url",images[0]);
						intent.putExtra("flag","1");
						startActivity(intent);
					}
				});
				img_photo_02.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.setClass(MoneyPreApprovalInfoActivity03.this,BigImageActivity.class);
						intent.putExtra("url",images[1]);
						intent.putExtra("flag","1");
						startActivity(intent);
					}
				});
				img_photo_03.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.setClass(MoneyPreApprovalInfoActivity03.this,BigImageActivity.class);
						intent.putExtra("url",images[2]);
						intent.putExtra("flag","1");
						startActivity(intent);
					}
				});
			}

		}

	}

	/**
	 * Plain holder filled by fastjson from each entry of the "users" array; any field the entry
	 * lacks stays null.
	 */
	public static class Item {
		public String time;
		public String title;
		public String message;
		public String bill_img;
		public String head_pic;
	}
}
