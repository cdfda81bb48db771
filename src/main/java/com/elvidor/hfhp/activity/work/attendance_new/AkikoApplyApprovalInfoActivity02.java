/*
 * Shows one seal-use application loaded from the server, together with its approval trace, and
 * lets the viewer approve, reject, edit or withdraw it depending on its status and the viewer's
 * role. onCreate reads the intent extras into string fields, binds the views and click handlers,
 * then calls load(), whose GET response reaches setData. setData fills the header, builds the
 * trace adapter and switches action panels on or off. Approve, reject and edit open other screens
 * with request code 200, and a RESULT_OK from any of them is passed back up and closes this
 * screen. Withdraw goes from the title-bar popup through a confirm dialog to revocationData.
 */
package com.elvidor.hfhp.activity.work.attendance_new;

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
import android.view.ViewGroup.LayoutParams;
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
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * One onClick handles the title bar, the warning bar and the error-detail link, telling them apart
 * by view id; the approve, reject and edit buttons use their own anonymous listeners.
 */
public class AkikoApplyApprovalInfoActivity02 extends BaseActivity implements OnClickListener{

	private TextView tv_title,tv_name,tv_type,tv_time,tv_sDate,tv_eDate,tv_note;
	private TextView tv_document_no,tv_applyPerson;
	private LinearLayout ll_photo,ll_approval,ll_noData;
	/**
	 * id is the application item id sent to the detail, withdraw and delete requests. work_id and
	 * work_name are filled only when a non-empty flag extra arrives; otherwise they are passed on
	 * to the opinion screen and to ignore() as they are.
	 */
	String id="",work_id="",work_name="",work_user_id="";
	
	private ImageView  img_right;
	private ImageCircleView img_head;
	private LinearLayout ll_goback,ll_right,ly_cancle,ly_check_detail,ly_01;
	private View view_02;
	private RelativeLayout rl_warning01,rl_warning;
	private RecyclerView rvTrace;
	/**
	 * One row of the approval trace, filled by fastjson from the "users" array by matching the
	 * public field names. bill_img holds image paths joined with '#'.
	 */
	public static class Item {
		public String title;
		public String message;
		public String head_pic;
		public String time;
		public String bill_img;
	}
	/**
	 * Replaced on each setData. The adapter's last-row check reads this field, and it is the same
	 * list the adapter was built with.
	 */
	private List<Item> mList = new ArrayList<Item>();
	private TraceListAdapter adapter;
	private ScrollView view_sc;
	/**
	 * status keeps the raw status string from the last load. flag picks approval mode, and "0" can
	 * reveal the approval panel. error keeps the server text that the error-detail dialog shows.
	 */
	String status = "";
	String flag = "";
	String error = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_akiko_apply_info02);

		// Order matters: initData must run first because load sends id and work_user_id. initView
		// must run before load because setData writes into the views found there.
		initData();
		initView();
		load();

		
	}
	
	/**
	 * getStringExtra returns null for a missing key, which replaces the "" defaults.
	 * TextUtils.isEmpty treats a null flag as empty, so the workflow extras are skipped.
	 */
	private void initData() {
		id = getIntent().getStringExtra("item_id");
		work_user_id = getIntent().getStringExtra("userid");
		flag = getIntent().getStringExtra("flag");
		if(!TextUtils.isEmpty(flag)){
			work_id = getIntent().getStringExtra("workflow_id");
			work_name = getIntent().getStringExtra("workflow_node_userid");
		}
	}
	/**
	 * doTitle runs first because it assigns ll_goback and ll_right, which get their listeners at
	 * the end of this method.
	 */
	private void initView() {

		doTitle();
		
		img_head =  (ImageCircleView) findViewById(R.id.img_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_sDate = (TextView) findViewById(R.id.tv_sDate);
		tv_eDate = (TextView) findViewById(R.id.tv_eDate);
		tv_note = (TextView) findViewById(R.id.tv_note);
		ly_01 = (LinearLayout) findViewById(R.id.ll);
		view_02 = findViewById(R.id.view_02);
		tv_document_no = (TextView) findViewById(R.id.tv_document_no);
		tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);
		rl_warning01 = (RelativeLayout) findViewById(R.id.rl_warning01);
		rl_warning = (RelativeLayout) findViewById(R.id.rl_warning);
		ly_cancle = (LinearLayout) findViewById(R.id.ly_cancle);
		ly_check_detail = (LinearLayout) findViewById(R.id.ly_check_detail);
		rvTrace = (RecyclerView) findViewById(R.id.rvTrace);
		view_sc = (ScrollView) findViewById(R.id.view_sc);
		ll_noData = (LinearLayout) findViewById(R.id.ll_noData);
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		ll_approval = (LinearLayout) findViewById(R.id.ll_approval);
		

		
		//同意
		findViewById(R.id.tv_agree).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Approve sends flag "1". Request code 200 lets onActivityResult close this screen
				// once the opinion screen reports RESULT_OK.
				Intent intent = new Intent();
				intent.setClass(AkikoApplyApprovalInfoActivity02.this, ApprovalOpinionActivity02.class);
				intent.putExtra("flag", "1");
				intent.putExtra("type", "1");
				intent.putExtra("work_id", work_id);
				intent.putExtra("work_name", work_name);
				startActivityForResult(intent, 200);

			}
		});
		
		//不同意
		findViewById(R.id.tv_disagree).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AkikoApplyApprovalInfoActivity02.this, ApprovalOpinionActivity02.class);
				// Reject differs from approve only in flag "0".
				intent.putExtra("flag", "0");
				intent.putExtra("type", "1");
				intent.putExtra("work_id", work_id);
				intent.putExtra("work_name", work_name);
				startActivityForResult(intent, 200);
			}
		});
		
		//去修改
		findViewById(R.id.tv_change).setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View v) {
				// The edit screen gets the item id under "itemID" and uses the same request code,
				// so a saved edit also closes this screen.
				Intent intent = new Intent();
				intent.putExtra("itemID", id);
				intent.setClass(AkikoApplyApprovalInfoActivity02.this, UpdateAkikoApplyActivity02.class);
				startActivityForResult(intent,200);
			}
		});
		
		ll_goback.setOnClickListener(this);
		ly_cancle.setOnClickListener(this);
		ly_check_detail.setOnClickListener(this);
		ll_right.setOnClickListener(this);
		
	}

	/**
	 * ll_right holds the menu icon. Its visibility is left as the layout sets it until setData
	 * shows or hides it for a pending item.
	 */
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("用章申请详情");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		ll_right= (LinearLayout) findViewById(R.id.titlebar_right_ll);
		img_right = (ImageView) findViewById(R.id.titlebar_right_Img);
		img_right.setImageResource(R.drawable.menu);
	}

	/**
	 * The user and company ids come from shared preferences. The progress dialog is dismissed
	 * first in both callbacks. A non-success reply hides the content and approval panel and shows
	 * the no-data view. An exception during parsing or setData is only printed, so any views
	 * already filled stay as they are.
	 */
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("item_id", id);
		params.put("work_user_id", work_user_id);

		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

		String url = "http://app.server.example/apis/chapter/chapter-detail02";
		client.get(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					// new String(byte[]) decodes the body with the platform default charset.
					JSONObject response = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(response)) {
						setData(response);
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
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}

	private void setData(JSONObject response) throws Exception{
		// Each getString below throws JSONException if its key is missing. That stops setData part
		// way, and load's catch swallows the exception.
		JSONObject result = new JSONObject(response.getString("result"));
		tv_name.setText(result.getString("name"));
		tv_type.setText(result.getString("chapter_type_name"));
		tv_time.setText(result.getString("created_at"));
		tv_sDate.setText(result.getString("user_time"));
		tv_eDate.setText(result.getString("return_time"));
		tv_note.setText(result.getString("reason"));
		// head_pic is a relative path joined to the server base before Picasso loads it into the
		// avatar.
		Picasso.with(this).load("http://app.server.example/" + result.getString("head_pic")).into(img_head);
		// An empty bill_id hides the document-number row and its divider. Otherwise the number is
		// shown in a row the layout displays by default.
		if("".equals(result.getString("bill_id")))
		{
			ly_01.setVisibility(View.GONE);
			view_02.setVisibility(View.GONE);
		}else{
			tv_document_no.setText(result.getString("bill_id"));
		}
		
		
		// A fresh adapter is built on every load, and each object in "users" becomes one Item.
		mList = JSON.parseArray(result.getString("users"), Item.class);
		adapter = new TraceListAdapter(this, mList);
		rvTrace.setLayoutManager(new LinearLayoutManager(this));
		rvTrace.setAdapter(adapter);
		// 0是审批中，1是同意，2是未通过
		status = result.getString("status");
		// Example: for status "0" where the applicant's name equals the stored user name, the
		// withdraw menu is shown. The match is by display name, not by id. In approval mode (flag
		// "0") the approve panel and divider v appear unless is_shenpi_ren is "0". Other flag
		// values leave the panel as the layout sets it.
		if ("0".equals(result.getString("status"))) {
			if(result.getString("name").equals(SharedPrefUtil.getUserName()))
			{
				ll_right.setVisibility(View.VISIBLE);
			}else
			{
				ll_right.setVisibility(View.GONE);
			}
			tv_applyPerson.setText("审核中");
			findViewById(R.id.ll_go_change).setVisibility(View.GONE);
			rl_warning.setVisibility(View.GONE);
			
			//审批页面
			if("0".equals(flag))
			{
				if("0".equals(result.getString("is_shenpi_ren")))
				{
					findViewById(R.id.ll_approval).setVisibility(View.GONE);
				}else{
					findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
					findViewById(R.id.v).setVisibility(View.VISIBLE);
				}
			}
			
			
			
		} else if ("1".equals(result.getString("status"))) {
			tv_applyPerson.setText("已同意");
			findViewById(R.id.ll_go_change).setVisibility(View.GONE);
			rl_warning.setVisibility(View.GONE);
			findViewById(R.id.ll_approval).setVisibility(View.GONE);

		} else if ("2".equals(result.getString("status"))) {
			tv_applyPerson.setText("不同意");
			rl_warning.setVisibility(View.VISIBLE);
			findViewById(R.id.ll_approval).setVisibility(View.GONE);
			if(SharedPrefUtil.getUserID().equals(result.getString("user_id")))
			{
				findViewById(R.id.ll_go_change).setVisibility(View.VISIBLE);
			}
		}
		// This is read last, so a missing "error" key throws after the screen is already filled,
		// and error keeps its earlier value.
		error = result.getString("error");
	}
	/**
	 * The fourth constructor argument makes the popup focusable, and it has a background drawable
	 * set. The interceptor returns false, so touches pass through to normal handling. The popup
	 * drops below the anchor, shifted 110 px left and 10 px down, and tv_02 leads to the withdraw
	 * confirmation.
	 */
	private void showPopupWindow( View v) {

		View popUpView = LayoutInflater.from(this).inflate(R.layout.detail_dialog, null);
		final Intent intent = new Intent();
		final PopupWindow popupWindow = new PopupWindow(popUpView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		 TextView tv_02 = (TextView) popUpView.findViewById(R.id.tv_02);		 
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
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		popupWindow.showAsDropDown(v, -110,10); 
		
	}
	
	/**
	 * The left button only closes the dialog. The right button starts the asynchronous withdraw
	 * and closes the dialog at once, before any reply arrives.
	 */
	private void dialogDetele() {
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
		Button  tv_left = (Button) view.findViewById(R.id.tv_left);
		Button  tv_right = (Button) view.findViewById(R.id.tv_right);
		tv_title.setText("确定撤销吗");
		final  Dialog dialog = new Dialog(this,R.style.friend_dialog);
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
	
	/**
	 * POSTs the item id with a fixed work-name label. On success it toasts the server message,
	 * sets RESULT_OK and closes; otherwise JsonUtil shows the error. "message" is read before the
	 * success check, so a reply without it throws and nothing happens on screen.
	 */
	private void revocationData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("item_id", id);
		params.put("work_name", "用章申请");
		String url = "http://app.server.example/apis/examine/with-draw";
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject response = new JSONObject(new String(responseBody));
					String message =response.getString("message");

					if (JsonUtil.isSuccess(response)) {
						toast(message);
						setResult(RESULT_OK);
						ActivityUtil.finish(AkikoApplyApprovalInfoActivity02.this);
					} else {
						JsonUtil.toastWrongMsg(AkikoApplyApprovalInfoActivity02.this, response);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					JSONObject response = new JSONObject(new String(responseBody));
					String message =response.getString("message");
					toast(message);
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	//删除这条信息
	private void del() {
		// Sends the same id under the key "chapter_id" as a GET. On success it shows a fixed
		// toast, sets RESULT_OK and finishes.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("chapter_id", id);

		String url = "http://app.server.example/apis/chapter/delete-chapter";
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject response = new JSONObject(new String(responseBody));
					JsonUtil.toastWrongMsg(AkikoApplyApprovalInfoActivity02.this, response);

					if (JsonUtil.isSuccess(response)) {
						String message = response.getString("message");
						toast("删除申请成功");
						setResult(RESULT_OK);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					JSONObject response = new JSONObject(new String(responseBody));
					String message =response.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Only request 200 with RESULT_OK is acted on: the result is passed to this screen's caller
	 * and the screen closes. A cancelled child returns here with the data unchanged and not
	 * reloaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 200) {
			setResult(RESULT_OK);
			ActivityUtil.finish(this);
		}
	}
	
	
	
	
	/**
	 * ly_cancle hides the warning bar, ly_check_detail opens the error-detail dialog, the left
	 * title item closes the screen, and the right title item opens the popup menu.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_hl:
			ignore();
			break;
		case R.id.ly_cancle:
			rl_warning.setVisibility(View.GONE);
			break;
		case R.id.ly_check_detail:
			dialogCoinnotEnergy();
			break;
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_ll:		
			showPopupWindow(v);			
			break;
		}
	}

	
	/**
	 * Sends work_name, taken from the workflow_node_userid extra, under the key work_user_id. On
	 * success it toasts the message, sets RESULT_OK and finishes; otherwise JsonUtil shows the
	 * error.
	 */
	private void ignore() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("work_user_id", work_name);
		String url = "http://app.server.example/apis/examine/ignore-apply";
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject response = new JSONObject(new String(responseBody));
					String message = response.getString("message");
					if (JsonUtil.isSuccess(response)) {

						toast(message);
						setResult(RESULT_OK);
						finish();
					} else {
						JsonUtil.toastWrongMsg(AkikoApplyApprovalInfoActivity02.this, response);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					// Same handling of the error body as in revocationData: a body that is absent
					// or not JSON gives only a printed trace.
					JSONObject response = new JSONObject(new String(responseBody));
					String message = response.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		}

	//查看错误原因
	private void dialogCoinnotEnergy() {
		// Shows the error text kept by the last setData. The right button opens a new application
		// screen with no extras and no request code, then closes the dialog.
		View view = View.inflate(this, R.layout.dialog_abort_detail, null);
		TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(error);
		Button  tv_left = (Button) view.findViewById(R.id.tv_left);
		Button  tv_right = (Button) view.findViewById(R.id.tv_right);
		final  Dialog dialog = new Dialog(this,R.style.friend_dialog);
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
				ActivityUtil.startActivity(AkikoApplyApprovalInfoActivity02.this, AddAkikoApplyActivity02.class);
				dialog.cancel();
				
			}
		});
	}
	
	/**
	 * Draws the approval trace as a vertical timeline. It keeps the same list reference that
	 * setData stored in mList.
	 */
	public class TraceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private static final int TYPE_TOP = 0;
		private static final int TYPE_NORMAL = 1;
		private List<Item> traceList = new ArrayList<Item>();
		private LayoutInflater inflater;

		public TraceListAdapter(Context context, List<Item> traceList) {
			this.inflater = LayoutInflater.from(context);
			this.traceList = traceList;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// 加载item布局
			View itemView = inflater.inflate(R.layout.item_trace, parent, false);
			ViewHolder viewHolder = new ViewHolder(itemView);

			return viewHolder;
		}

		// 设置item的布局，根据trace内容和在列表中的位置
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ViewHolder viewHolder = (ViewHolder) holder;
			// 最后一条记录隐藏底线
			if (position == mList.size() - 1) {
				viewHolder.tvBottomLine.setVisibility(View.GONE);
			}
			// 第一条记录隐藏顶线
			if (position == 0) {
				viewHolder.tvTopLine.setVisibility(View.INVISIBLE);
			}

			// The dot image alternates by row. Example: positions 1 and 3 (even when counted from
			// 1) get meeting_state01, and positions 0 and 2 get meeting_state02.
			if ((position + 1) % 2 == 0) {
				viewHolder.img_state.setImageResource(R.drawable.meeting_state01);
			} else {
				viewHolder.img_state.setImageResource(R.drawable.meeting_state02);
			}

			viewHolder.bindHolder(traceList.get(position));

		}

		@Override
		public int getItemCount() {

			return traceList.size();
		}

		/**
		 * Row 0 is reported as TYPE_TOP, but onCreateViewHolder ignores viewType, so every row
		 * inflates item_trace.
		 */
		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return TYPE_TOP;
			} else {
				return TYPE_NORMAL;
			}

		}

		/**
		 * Holds one trace row's views. img_state is bound to the dot view, and tvBottomLine to the
		 * tv_BottomeLine id.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {
			ImageCircleView img_head;
			ImageView   img_photo_01,img_photo_02,img_photo_03;
			TextView tv_name, tv_commentNum, tv_content;// 标题和文本
			ImageView img_state;

			TextView tvTopLine, tvBottomLine;// 顶线和底线
			LinearLayout ll_photo;

			public ViewHolder(View itemView) {
				super(itemView);
				ll_photo = (LinearLayout) itemView.findViewById(R.id.ll_photo);
				img_head = (ImageCircleView) itemView.findViewById(R.id.img_head);
				tv_name = (TextView) itemView.findViewById(R.id.tv_name);
				tv_commentNum = (TextView) itemView.findViewById(R.id.tv_commentNum);
				img_photo_01 = (ImageView) itemView.findViewById(R.id.img_photo_01);
				img_photo_02 = (ImageView) itemView.findViewById(R.id.img_photo_02);
				img_photo_03 = (ImageView) itemView.findViewById(R.id.img_photo_03);
				tv_content = (TextView) itemView.findViewById(R.id.tv_content);
				img_state = (ImageView) itemView.findViewById(R.id.tvDot);
				tvTopLine = (TextView) itemView.findViewById(R.id.tvTopLine);
				tvBottomLine = (TextView) itemView.findViewById(R.id.tv_BottomeLine);
			}
			
			// 每行保存自己的图片路径，点击时打开本行的图片
			String[] imgStr;
			/**
			 * Fills the avatar, name, time and message from the Item. The photo strip is shown
			 * only when bill_img is non-empty, and imgStr keeps the split paths for the click
			 * handlers below.
			 */
			public void bindHolder(Item item) {
				Picasso.with(AkikoApplyApprovalInfoActivity02.this).load("http://app.server.example/" + item.head_pic).into(img_head);
				tv_name.setText(item.title);
				tv_commentNum.setText(item.time);
				tv_content.setText(item.message);
				if(TextUtils.isEmpty(item.bill_img)){
					ll_photo.setVisibility(View.GONE);
				}else{
					ll_photo.setVisibility(View.VISIBLE);
					// Example: "a.jpg#b.jpg" splits to length 2, which shows two thumbnails
					// resized to 50x50 and hides the third. Only lengths 1 to 3 have a branch.
					imgStr = item.bill_img.split("#");
					if(imgStr.length==1){
						Picasso.with(AkikoApplyApprovalInfoActivity02.this).load("http://app.server.example/" + imgStr[0]).resize(50, 50).into(img_photo_01);
						img_photo_01.setVisibility(View.VISIBLE);
						img_photo_02.setVisibility(View.GONE);
						img_photo_03.setVisibility(View.GONE);
					}else if(imgStr.length==2){
						Picasso.with(AkikoApplyApprovalInfoActivity02.this).load("http://app.server.example/" + imgStr[0]).resize(50, 50).into(img_photo_01);
						Picasso.with(AkikoApplyApprovalInfoActivity02.this).load("http://app.server.example/" + imgStr[1]).resize(50, 50).into(img_photo_02);
						img_photo_01.setVisibility(View.VISIBLE);
						img_photo_02.setVisibility(View.VISIBLE);
						img_photo_03.setVisibility(View.GONE);
					}else if(imgStr.length==3){
						Picasso.with(AkikoApplyApprovalInfoActivity02.this).load("http://app.server.example/" + imgStr[0]).resize(50, 50).into(img_photo_01);
						Picasso.with(AkikoApplyApprovalInfoActivity02.this).load("http://app.server.example/" + imgStr[1]).resize(50, 50).into(img_photo_02);
						Picasso.with(AkikoApplyApprovalInfoActivity02.this).load("http://app.server.example/" + imgStr[2]).resize(50, 50).into(img_photo_03);
						img_photo_01.setVisibility(View.VISIBLE);
						img_photo_02.setVisibility(View.VISIBLE);
						img_photo_03.setVisibility(View.VISIBLE);
					}
				}
				
				// The listeners read imgStr when clicked, so each opens the path from this
				// holder's latest bind. They pass that relative path and flag "1" to the big-image
				// screen.
				img_photo_01.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(AkikoApplyApprovalInfoActivity02.this, BigImageActivity.class);
						intent.putExtra("url", imgStr[0]);
						intent.putExtra("flag", "1");
						startActivity(intent);
					}
				});
				
				img_photo_02.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(AkikoApplyApprovalInfoActivity02.this, BigImageActivity.class);
						intent.putExtra("url", imgStr[1]);
						intent.putExtra("flag", "1");
						startActivity(intent);
					}
				});
				
				img_photo_03.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(AkikoApplyApprovalInfoActivity02.this, BigImageActivity.class);
						intent.putExtra("url", imgStr[2]);
						intent.putExtra("flag", "1");
						startActivity(intent);
					}
				});
			}
		}
	}
	
	/**
	 * Closes through ActivityUtil without calling setResult, so the caller gets no RESULT_OK from
	 * a back press.
	 */
	@Override
	public void onBackPressed() {
		ActivityUtil.finish(AkikoApplyApprovalInfoActivity02.this);
	}
}
