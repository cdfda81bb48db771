/*
 * Shows the details of one invoice-issuing request and lets the viewer approve, reject, edit,
 * withdraw or dismiss it. onCreate reads the intent extras into the id fields, binds the views and
 * wires their clicks, then load fetches the details. setData fills the text fields and decides
 * which action bars appear from flag, is_shenpi_ren, status and who the current user is. It also
 * feeds the users array into TraceListAdapter as a timeline. Approve and reject open
 * ApprovalOpinionActivity02 with request code 200 and edit opens UpdateBillingApplyActivity03 with
 * 300, and onActivityResult either closes this screen or reloads it.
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
 * 开票申请审批详情
 */
public class BillingApplyApprovalInfoActivity03 extends BaseActivity implements OnClickListener {
	private ImageCircleView img_head;
	private TextView tv_name, tv_type, tv_time, tv_head, tv_money, tv_type01,
			tv_personNum, tv_bank, tv_bankAddr, tv_bankNum, tv_compAddr,
			tv_note, tv_compTel, tv_applyPerson, tv_title, tv_document_no;
	private LinearLayout ly_01, ll_noData, ll_photo,ll_approval,ll_go_change,ll_goback,ll_right;
	private TraceListAdapter adapter;
	private RecyclerView rvTrace;
	private ImageView img_right;
	/**
	 * id is the request's item id and is sent as item_id to the detail and withdraw calls, as
	 * bill_id to the delete call and as itemID to the edit screen. work_id and work_name stay ""
	 * unless a flag extra arrived, and work_user_id is sent with the detail request.
	 */
	String id = "",work_id="",work_name="",work_user_id="";
	/**
	 * Replaced by each setData call, and TraceListAdapter reads its size to find the last row.
	 */
	private List<Item> mList = new ArrayList<Item>();
	private View view_02;
	private ScrollView view_sc;
	private RelativeLayout rl_warning,rl_warning01;
	private LinearLayout ly_cancle,ly_check_detail;
	private mListView listView;
	/**
	 * imgStr is overwritten by every bindHolder call whose row has images, so it holds the split
	 * paths of the row bound most recently.
	 */
	String[] imgStr, photoStr;
	/**
	 * flag comes from the intent, and "0" means the screen was opened for approval. status and
	 * error are copied from the latest detail response, and error becomes the text of the
	 * abort-detail dialog.
	 */
	String status = "",flag="",error="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billing_apply_info03);

		// initData must run first because initView reads flag to set the approval bar and load
		// sends id and work_user_id.
		initData();
		initView();
		load();
	}

	private void initData() {
		id = getIntent().getStringExtra("item_id");
		work_user_id = getIntent().getStringExtra("userid");
		flag = getIntent().getStringExtra("flag");
		// The workflow extras are read only when flag is non-empty, and they feed the opinion
		// screen and ignore-apply.
		if(!TextUtils.isEmpty(flag)){
			work_id = getIntent().getStringExtra("workflow_id");
			work_name = getIntent().getStringExtra("workflow_node_userid");
		}
	
	}

	private void initView() {
		doTitle();
		
		img_head = (ImageCircleView) findViewById(R.id.img_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_head = (TextView) findViewById(R.id.tv_head); // 发票抬头
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_type01 = (TextView) findViewById(R.id.tv_type01);
		tv_personNum = (TextView) findViewById(R.id.tv_personNum);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_bankAddr = (TextView) findViewById(R.id.tv_bankAddr);
		tv_bankNum = (TextView) findViewById(R.id.tv_bankNum);
		tv_compAddr = (TextView) findViewById(R.id.tv_compAddr);
		tv_compTel = (TextView) findViewById(R.id.tv_compTel);
		tv_note = (TextView) findViewById(R.id.tv_note);
		tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);
		tv_document_no = (TextView) findViewById(R.id.tv_document_no);
		ly_01 = (LinearLayout) findViewById(R.id.ll);
		view_02 = findViewById(R.id.view_02);

		view_sc = (ScrollView) findViewById(R.id.view_sc);
		ll_noData = (LinearLayout) findViewById(R.id.ll_noData);
		rvTrace = (RecyclerView) findViewById(R.id.rvTrace);
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		ll_approval = (LinearLayout) findViewById(R.id.ll_approval);
		ll_go_change  =  (LinearLayout) findViewById(R.id.ll_go_change);
		ll_go_change.setOnClickListener(this);
		rl_warning = (RelativeLayout) findViewById(R.id.rl_warning);
		ly_cancle = (LinearLayout) findViewById(R.id.ly_cancle);
		rl_warning01 = (RelativeLayout) findViewById(R.id.rl_warning01);
		ly_check_detail = (LinearLayout) findViewById(R.id.ly_check_detail);
		ly_cancle.setOnClickListener(this);
		ly_check_detail.setOnClickListener(this);
		
		findViewById(R.id.tv_agree).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BillingApplyApprovalInfoActivity03.this, ApprovalOpinionActivity02.class);
				// Agree sends flag "1" and disagree sends "0". Both use request code 200, so a
				// RESULT_OK from the opinion screen closes this screen in onActivityResult.
				intent.putExtra("flag", "1");
				intent.putExtra("type", "1");
				intent.putExtra("work_id", work_id);
				intent.putExtra("work_name", work_name);
				startActivityForResult(intent, 200);
				
				
			}
		});
		findViewById(R.id.tv_disagree).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BillingApplyApprovalInfoActivity03.this, ApprovalOpinionActivity02.class);
				intent.putExtra("flag", "0");
				intent.putExtra("type", "1");
				intent.putExtra("work_id", work_id);
				intent.putExtra("work_name", work_name);
				startActivityForResult(intent, 200);
				
			}
		});
		findViewById(R.id.tv_change).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("itemID", id);
				intent.setClass(BillingApplyApprovalInfoActivity03.this, UpdateBillingApplyActivity03.class);
                // Request code 300 makes onActivityResult call load again after a successful edit,
                // so the changed fields are shown.
                startActivityForResult(intent, 300);
				
			}
		});
		
		
		// This is only the starting state before the response arrives, and setData may hide the
		// bar again from is_shenpi_ren.
		if("0".equals(flag)){
			ll_approval.setVisibility(View.VISIBLE);
		}else{
			ll_approval.setVisibility(View.GONE);
		}
		
	}

	private void doTitle() {
		tv_title = ((TextView) findViewById(R.id.titlebar_title));
		tv_title.setText("开票申请详情");
		ll_goback = ((LinearLayout) findViewById(R.id.titlebar_left_ll));
		ll_goback.setVisibility(View.VISIBLE);
		ll_goback.setOnClickListener(this);
          // The menu button's visibility is decided later in setData, which shows it only to the
          // applicant while the request is pending.
          ll_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
          ll_right.setOnClickListener(this);
          img_right = (ImageView) findViewById(R.id.titlebar_right_Img);
          img_right.setImageResource(R.drawable.menu);
	}
	/**
	 * Fetches the request details for item id on behalf of the stored user and company. The
	 * progress dialog is dismissed in both callbacks. A response that JsonUtil reports as
	 * unsuccessful swaps the scroll content and approval bar for the no-data view. A parse error
	 * is only printed and leaves the screen as it was.
	 */
	private void load(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("item_id", id);
		params.put("work_user_id", work_user_id);

		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

		client.get("http://app.sample.example/apis/bill/bill-detail02", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Dismissing before parsing keeps the dialog from staying open if the body is not
				// valid JSON or setData throws.
				dlg.dismiss();
				try {

					JSONObject obj = new JSONObject(new String(responseBody));

					if (JsonUtil.isSuccess(obj)) {

						setData(obj);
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
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
			}

		});
	}

	/**
	 * Every getString throws if its key is missing, which stops the remaining steps. load catches
	 * that exception, so fields after the missing key keep their layout defaults.
	 */
	private void setData(JSONObject obj) throws Exception {
		JSONObject jObj = new JSONObject(obj.getString("result"));
		tv_name.setText(jObj.getString("name"));
		tv_type.setText(jObj.getString("type_name"));
		tv_time.setText(jObj.getString("created_at"));

		tv_head.setText(jObj.getString("bill_header"));
		// The unit is appended, so for example a bill_money of "1200" is shown as "1200元".
		tv_money.setText(jObj.getString("bill_money") + "元");

		tv_type01.setText(jObj.getString("type_name"));
		tv_personNum.setText(jObj.getString("tax_number"));

		tv_bank.setText(jObj.getString("bank_account"));
		tv_bankAddr.setText(jObj.getString("bank_address"));
		tv_bankNum.setText(jObj.getString("bank_number"));

		tv_compAddr.setText(jObj.getString("company_address"));

		tv_compTel.setText(jObj.getString("company_mobile"));
		// An empty bill_id hides both the document-number row and its divider instead of showing a
		// blank value.
		if ("".equals(jObj.getString("bill_id"))) {
			// 没有单据编号时隐藏该行
			ly_01.setVisibility(View.GONE);
			view_02.setVisibility(View.GONE);
		} else {
			tv_document_no.setText(jObj.getString("bill_id"));
		}

		tv_note.setText(jObj.getString("remark"));

		// head_pic is a relative path that is joined to the host, and the same host prefix is used
		// for every image on this screen.
		Picasso.with(BillingApplyApprovalInfoActivity03.this).load("http://app.sample.example/" + jObj.getString("head_pic"))
				.into(img_head);
		
		// Only in approval mode does is_shenpi_ren matter: "0" hides the approve/reject bar and
		// any other value shows it.
		if("0".equals(flag)){
			if("0".equals(jObj.getString("is_shenpi_ren"))){
				findViewById(R.id.ll_approval).setVisibility(View.GONE);
			}else{
				findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
			}
		}
		
		/**解析动态数据展示*/

		mList = JSON.parseArray(jObj.getString("users"), Item.class);
		// A new adapter is built over the freshly parsed users list on every load, so a reload
		// after an edit replaces the whole timeline.
		adapter = new TraceListAdapter(BillingApplyApprovalInfoActivity03.this, mList);

		rvTrace.setLayoutManager(new LinearLayoutManager(BillingApplyApprovalInfoActivity03.this));
		rvTrace.setAdapter(adapter);

		error = jObj.getString("error");
		// A non-empty error reveals rl_warning01, whose check-detail button opens
		// dialogCoinnotEnergy showing this same text.
		if ("".equals(error)) {
			rl_warning01.setVisibility(View.GONE);
		} else {
			rl_warning01.setVisibility(View.VISIBLE);
		}
		status = jObj.getString("status");
		// Status "0" is pending, "1" is agreed and "2" is disagreed. The applicant is recognised
		// by the result name matching the stored user name. Any other status leaves the menu,
		// warning and change views in their earlier state.
		if ("0".equals(jObj.getString("status"))) {
			
			if(jObj.getString("name").equals(SharedPrefUtil.getUserName())){  //申请人
				ll_right.setVisibility(View.VISIBLE);
			}else{
				ll_right.setVisibility(View.GONE);
			}
			tv_applyPerson.setText("审核中");
			rl_warning.setVisibility(View.GONE);
			findViewById(R.id.ll_go_change).setVisibility(View.GONE);
			
			if("0".equals(flag)){
				// The extra view v appears only when the request is pending and the screen is in
				// approval mode.
				findViewById(R.id.v).setVisibility(View.VISIBLE);
			}
			if(jObj.getString("name").equals(SharedPrefUtil.getUserName())){
				
			}
		} else if ("1".equals(jObj.getString("status"))) {
			tv_applyPerson.setText("已同意");
			findViewById(R.id.ll_go_change).setVisibility(View.GONE);
			rl_warning.setVisibility(View.GONE);
		} else if ("2".equals(jObj.getString("status"))) {
			tv_applyPerson.setText("不同意");
			// The rejection warning and the change button are shown only when the stored user id
			// equals the result's user_id, that is, to the applicant.
			if(SharedPrefUtil.getUserID().equals(jObj.getString("user_id"))){
				rl_warning.setVisibility(View.VISIBLE);
				findViewById(R.id.ll_go_change).setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	/**
	 * Opens the title-bar menu as a focusable popup placed 110 px left of and 10 px below the
	 * anchor. Its tv_02 item leads to the withdrawal confirmation, and the popup closes right
	 * after that dialog opens.
	 */
	private void showPopupWindow(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.detail_dialog, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView tv_02 = (TextView)contentView.findViewById(R.id.tv_02);

        tv_02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogDetele();
				popupWindow.dismiss();
			}
		});

        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });

        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));

        // 设置好参数之后再show
        popupWindow.showAsDropDown(view, -110, 10);
        
    }	
	/**
	 * Asks for confirmation before withdrawing. The right button calls revocationData and then
	 * closes the dialog, while the left button only closes it.
	 */
	private void dialogDetele() {

		View inflate = View.inflate(BillingApplyApprovalInfoActivity03.this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
		Button tv_left = (Button) inflate.findViewById(R.id.tv_left);
		Button tv_right = (Button) inflate.findViewById(R.id.tv_right);
		tv_title.setText("确定撤销吗");

		final Dialog dialog = new Dialog(BillingApplyApprovalInfoActivity03.this, R.style.friend_dialog);
		dialog.setContentView(inflate);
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
	
	/**
	 * Posts the withdrawal for item id. On success it shows the server message, sets RESULT_OK and
	 * finishes so the caller can refresh, and otherwise JsonUtil shows the error. onFailure tries
	 * to read a message from the body, and a body that is missing or not JSON is only printed.
	 */
	private void revocationData(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("item_id", id);
		// A fixed label that tells the server which kind of application is being withdrawn.
		params.put("work_name", "开票申请");
		
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

		client.post("http://app.sample.example/apis/examine/with-draw", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {

					JSONObject obj = new JSONObject(new String(responseBody));
					String msg = obj.getString("message");
					if (JsonUtil.isSuccess(obj)) {
						toast(msg);
						setResult(RESULT_OK);
						ActivityUtil.finish(BillingApplyApprovalInfoActivity03.this);
					} else {

						JsonUtil.toastWrongMsg(BillingApplyApprovalInfoActivity03.this, obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				dlg.dismiss();
				try {
					
					JSONObject obj = new JSONObject(new String(responseBody));
					String msg = obj.getString("message");
					toast(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			
			}

		});
	}

	/**
	 * Deletes the request, sending id as bill_id. toastWrongMsg runs on every parsed response
	 * before the success check, and a successful response also shows its message, sets RESULT_OK
	 * and finishes.
	 */
	private void del() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("bill_id", id);
		
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

		client.get("http://app.sample.example/apis/bill/delete-bill", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {

					JSONObject obj = new JSONObject(new String(responseBody));
					JsonUtil.toastWrongMsg(BillingApplyApprovalInfoActivity03.this, obj);

					if (JsonUtil.isSuccess(obj)) {
						String msg = obj.getString("message");
						toast(msg);
						setResult(RESULT_OK);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				dlg.dismiss();
				try {
					
					JSONObject obj = new JSONObject(new String(responseBody));
					String msg = obj.getString("message");
					toast(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so cancelling the opinion or edit screen
		// leaves this one unchanged.
		if (resultCode != RESULT_OK) return;
		switch (requestCode) {
		// A submitted opinion ends this screen with RESULT_OK, while a saved edit (300) refetches
		// the details in place.
		case 200:
			setResult(RESULT_OK);
			ActivityUtil.finish(BillingApplyApprovalInfoActivity03.this);
			break;
		case 300:
			load();
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title-bar back button sets RESULT_OK before finishing, whereas onBackPressed
		// finishes without setting a result.
		case R.id.titlebar_left_ll: // 退出
			setResult(RESULT_OK);
			ActivityUtil.finish(BillingApplyApprovalInfoActivity03.this);
			break;
		case R.id.ly_cancle:
			rl_warning.setVisibility(View.GONE);
			break;
		case R.id.ly_check_detail:
			dialogCoinnotEnergy();
			break;
	    // Opens the withdraw menu, which setData shows only to the applicant of a pending request.
	    case R.id.titlebar_right_ll:
	    	showPopupWindow(v);
	    	break;
	    // Marks the approval item as read through ignore.
	    case R.id.tv_hl:  //已阅
	    	ignore();
		default:
			break;
		}
	}
	
	/**
	 * Posts to ignore-apply, sending work_name as work_user_id, and that value is "" unless the
	 * screen was opened with a flag extra. On success it shows the message, sets RESULT_OK and
	 * finishes.
	 */
	private void ignore(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("work_user_id", work_name);
		
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

		client.post("http://app.sample.example/apis/examine/ignore-apply", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {

					JSONObject obj = new JSONObject(new String(responseBody));
					
					String msg = obj.getString("message");

					if (JsonUtil.isSuccess(obj)) {
						toast(msg);
					    setResult(RESULT_OK);
					    finish();
					}else{
						JsonUtil.toastWrongMsg(BillingApplyApprovalInfoActivity03.this, obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
 
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				dlg.dismiss();
				try {
					
					JSONObject obj = new JSONObject(new String(responseBody));
					String msg = obj.getString("message");
					toast(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			
			}

		});
	}
	
	
	/**
	 * Shows the stored error text. The right button opens AddBillingApplyActivity03 to start a new
	 * request and closes the dialog, and this screen stays open underneath.
	 */
	private void dialogCoinnotEnergy() {
		View inflate = View.inflate(BillingApplyApprovalInfoActivity03.this,
				R.layout.dialog_abort_detail, null);
		TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
		Button tv_left = (Button) inflate.findViewById(R.id.tv_left);
		Button tv_right = (Button) inflate.findViewById(R.id.tv_right);
		tv_title.setText(error);

		final Dialog dialog = new Dialog(BillingApplyApprovalInfoActivity03.this,
				R.style.friend_dialog);
		dialog.setContentView(inflate);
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
				ActivityUtil.startActivity(BillingApplyApprovalInfoActivity03.this,
						AddBillingApplyActivity03.class);
				dialog.cancel();
			}
		});

	}
	
	/**
	 * 动态用对象
	 */
	public static class Item {
		/**
		 * fastjson fills these fields by name from each entry of the users array, and bill_img
		 * holds the image paths that bindHolder splits.
		 */
		public String message, title, time, head_pic, bill_img;

	}

	/**
	 * Draws the approval timeline with one item_trace row per Item. Every row uses the same layout
	 * whatever getItemViewType returns.
	 */
	public class TraceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		
		private static final int TYPE_TOP = 0;
		private static final int TYPE_NORMAL = 1;
		private List<Item> traceList = new ArrayList<Item>();
		private LayoutInflater inflater;

		public TraceListAdapter(Context context, List<Item> traceList) {
			inflater = LayoutInflater.from(context);
			this.traceList = traceList;
		}

		@Override
	    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        View itemView = inflater.inflate(R.layout.item_trace, parent, false);
	        return new ViewHolder(itemView);
	    }

	    @Override
	    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	        ViewHolder normalHolder = (ViewHolder) holder;
	     
	        // The last row hides its bottom line and the first row hides its top line, so the
	        // connector only runs between entries. The size comes from mList, which is the same
	        // list passed to this adapter.
	        if(position == mList.size() - 1){
	        	((ViewHolder) holder).tvBottomLine.setVisibility(View.GONE);
	        }
	        
	        if(position == 0){
	        	((ViewHolder) holder).tvTopLine.setVisibility(View.INVISIBLE);
	        }
	        
	        // The dot alternates: positions 1, 3, 5 get meeting_state01 and positions 0, 2, 4 get
	        // meeting_state02.
	        if((position+1)%2 == 0){
	        	((ViewHolder) holder).img_state.setImageResource(R.drawable.meeting_state01);
	        }else{
	        	((ViewHolder) holder).img_state.setImageResource(R.drawable.meeting_state02);
	        }
	     
	        normalHolder.bindHolder(traceList.get(position));
	     
	    }

		@Override
		public int getItemCount() {
			return traceList.size();
		}
		
		@Override
		public int getItemViewType(int position) {
			// The first row reports type 0 and all others type 1, but onCreateViewHolder inflates
			// the same layout for both.
			if (position == 0) {
				return TYPE_TOP;
			} else {
				return TYPE_NORMAL;
			}
		}
		
		public class ViewHolder extends RecyclerView.ViewHolder {
			
			ImageCircleView img_head;
			TextView tv_name, tv_commentNum, tv_content;
			LinearLayout ll_photo;
			TextView tvTopLine,tvBottomLine;
			ImageView img_state,img_photo_01,img_photo_02,img_photo_03;

			public ViewHolder(View itemView) {
				super(itemView);

				ll_photo = (LinearLayout) itemView.findViewById(R.id.ll_photo);
				img_head = (ImageCircleView) itemView.findViewById(R.id.img_head);
				tv_name = (TextView) itemView.findViewById(R.id.tv_name);
				tv_commentNum = (TextView) itemView.findViewById(R.id.tv_commentNum);
				
				img_photo_01 = (ImageView) itemView.findViewById(R.id.img_photo_01);
				img_photo_02	= (ImageView) itemView.findViewById(R.id.img_photo_02);	
				img_photo_03	= (ImageView) itemView.findViewById(R.id.img_photo_03);
				
				tv_content = (TextView) itemView.findViewById(R.id.tv_content);
				img_state = (ImageView) itemView.findViewById(R.id.tvDot);
				tvTopLine = (TextView) itemView.findViewById(R.id.tvTopLine);
				tvBottomLine =  (TextView) itemView.findViewById(R.id.tv_BottomeLine);
			}

			// bill_img 为以 # 分隔的图片路径，最多显示三张
			public void bindHolder(Item item) {
				// The avatar uses the same host prefix as the header image, and title, time and
				// message fill the name, count and content texts.
				Picasso.with(BillingApplyApprovalInfoActivity03.this).load("http://app.sample.example/" + item.head_pic).into(img_head);
				tv_name.setText(item.title);
				tv_commentNum.setText(item.time);
				tv_content.setText(item.message);
				
				if(TextUtils.isEmpty(item.bill_img)){
					ll_photo.setVisibility(View.GONE);
				}else{
					ll_photo.setVisibility(View.VISIBLE);
					 // For example "a.jpg#b.jpg" splits into two parts, so the first two
					 // thumbnails load at 50x50 and the third is hidden. More than three parts
					 // match no branch and leave the thumbnails as they were.
					 imgStr = item.bill_img.split("#");
					if(imgStr.length == 1){
						Picasso.with(BillingApplyApprovalInfoActivity03.this).load("http://app.sample.example/" + imgStr[0]).resize(50, 50).into(img_photo_01);
						
						img_photo_01.setVisibility(View.VISIBLE);
						img_photo_02.setVisibility(View.GONE);
						img_photo_03.setVisibility(View.GONE);
						
					}else if(imgStr.length ==2){
						Picasso.with(BillingApplyApprovalInfoActivity03.this).load("http://app.sample.example/" + imgStr[0]).resize(50, 50).into(img_photo_01);	
						Picasso.with(BillingApplyApprovalInfoActivity03.this).load("http://app.sample.example/" + imgStr[1]).resize(50, 50).into(img_photo_02);	
						img_photo_01.setVisibility(View.VISIBLE);
						img_photo_02.setVisibility(View.VISIBLE);
						img_photo_03.setVisibility(View.GONE);
					}else if(imgStr.length ==3){
						Picasso.with(BillingApplyApprovalInfoActivity03.this).load("http://app.sample.example/" + imgStr[0]).resize(50, 50).into(img_photo_01);	
						Picasso.with(BillingApplyApprovalInfoActivity03.this).load("http://app.sample.example/" + imgStr[1]).resize(50, 50).into(img_photo_02);	
						Picasso.with(BillingApplyApprovalInfoActivity03.this).load("http://app.sample.example/" + imgStr[2]).resize(50, 50).into(img_photo_03);	
						img_photo_01.setVisibility(View.VISIBLE);
						img_photo_02.setVisibility(View.VISIBLE);
						img_photo_03.setVisibility(View.VISIBLE);
					}
				} 
				
				// 每一项的点击使用该项自己的图片
				final String[] itemImages = imgStr;
				// A click opens BigImageActivity with the raw relative path, without the host,
				// plus flag "1". The second and third thumbnails do the same with indexes 1 and 2.
				img_photo_01.setOnClickListener(new OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(BillingApplyApprovalInfoActivity03.this, BigImageActivity.class);
						intent.putExtra("url", itemImages[0]);
						intent.putExtra("flag", "1");
						startActivity(intent);
					}
				});
				img_photo_02.setOnClickListener(new OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(BillingApplyApprovalInfoActivity03.this, BigImageActivity.class);
						intent.putExtra("url", itemImages[1]);
						intent.putExtra("flag", "1");
						startActivity(intent);
					}
				});  
				img_photo_03.setOnClickListener(new OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(BillingApplyApprovalInfoActivity03.this, BigImageActivity.class);
						intent.putExtra("url", itemImages[2]);
						intent.putExtra("flag", "1");
						startActivity(intent);
					}
				});   
			}
		}
	}

	
	/**
	 * Finishes without calling setResult, so the caller gets no RESULT_OK, unlike with the
	 * title-bar back button.
	 */
	@Override
	public void onBackPressed() {
		ActivityUtil.finish(BillingApplyApprovalInfoActivity03.this);
	}
}
