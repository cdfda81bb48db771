/*
 * Shows one payment request's details fetched from the server, lets an approver open an opinion
 * screen to agree or disagree, and lets the applicant edit or delete the request while it is
 * pending. onCreate reads the intent extras, binds the views, then calls load(), whose success
 * callback hands the JSON to setData to fill the views. setData stores the request status in a
 * field that the approver list adapter and the popup both read. The approve, disagree and edit
 * screens are all started with request code 200, and a RESULT_OK reply closes this screen with
 * RESULT_OK. Deleting goes from the title-bar popup to a confirmation dialog to del().
 */
package com.elvidor.hfhp.activity.work.attendance_new;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class PayApplyApprovalInfoActivity02 extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_apply_info02);
		initData();
		initView();
		load();
	}
	String id = "";
	String work_id = "";
	String work_name = "";
	String work_user_id = "";
	/**
	 * getStringExtra returns null for a missing extra, so id, work_user_id and flag can end up
	 * null here and replace their "" initial values. The workflow extras are read only when flag
	 * is non-empty; otherwise they stay "".
	 */
	private void initData(){
		id = getIntent().getStringExtra("item_id");
		work_user_id = getIntent().getStringExtra("userid");
		flag = getIntent().getStringExtra("flag");
		if (!TextUtils.isEmpty(flag)) {
			work_id = getIntent().getStringExtra("workflow_id");
			work_name = getIntent().getStringExtra("workflow_node_userid");
		}
	}
	
	private TextView tv_title;
	private LinearLayout ll_goback;
	private ImageView img_right;
	private LinearLayout ll_right;
	private ImageCircleView img_head;
	private TextView tv_name,tv_type,tv_time,tv_money,tv_payWay,tv_person,tv_bank,tv_bankNum,tv_date,tv_note;
	private TextView tv_applyPerson;
	String[] photoStr;
	private LinearLayout ll_photo;
	
	private void initView(){
		doTitle();
		
		img_head = (ImageCircleView) findViewById(R.id.img_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_payWay = (TextView) findViewById(R.id.tv_payWay);
		tv_person = (TextView) findViewById(R.id.tv_person);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_bankNum = (TextView) findViewById(R.id.tv_bankNum);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_note = (TextView) findViewById(R.id.tv_note);
		tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);
		view_sc = (ScrollView) findViewById(R.id.view_sc);
		ll_noData = (LinearLayout) findViewById(R.id.ll_noData);
		listView = (mListView) findViewById(R.id.lv);
		listView.setFocusable(false);
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		ll_approval = (LinearLayout) findViewById(R.id.ll_approval);
		
		// Agree sends flag "1" and disagree sends "0". Both use request code 200, so
		// onActivityResult handles their replies the same way.
		findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(PayApplyApprovalInfoActivity02.this,ApprovalOpinionActivity01.class);
				it.putExtra("flag", "1");
				it.putExtra("type", "1");
				it.putExtra("work_id", work_id);
				it.putExtra("work_name", work_name);
				startActivityForResult(it, 200);
			}
		});
		findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(PayApplyApprovalInfoActivity02.this,ApprovalOpinionActivity01.class);
				it.putExtra("flag", "0");
				it.putExtra("type", "1");
				it.putExtra("work_id", work_id);
				it.putExtra("work_name", work_name);
				startActivityForResult(it, 200);
			}
		});
		
		// The approval bar starts visible only for flag "0". setData can show it again for a
		// pending request, and a non-success response hides it.
		if ("0".equals(flag)) {
			ll_approval.setVisibility(View.VISIBLE);
		}else {
			ll_approval.setVisibility(View.GONE);
		}
		
	}
	
	private ScrollView view_sc;
	private LinearLayout ll_noData;
	private mListView listView;
	private LinearLayout ll_approval;
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		
		tv_title.setText("付款申请详情");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		ll_goback.setOnClickListener(this);
		ll_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		ll_right.setOnClickListener(this);
		img_right = (ImageView) findViewById(R.id.titlebar_right_Img);
		img_right.setImageResource(R.drawable.menu);
		
		
	}
	
	/**
	 * Sends a GET for the detail, keyed by the logged-in user, the company, the item id and the
	 * applicant's user id. The progress dialog is dismissed in both callbacks.
	 */
	private void load(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("item_id", id);
		params.put("work_user_id", work_user_id);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		String url = "http://app.sample.example/apis/pay-apply/apply-detail01";
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				// A parse error, or an exception thrown inside setData, is only printed, so the
				// screen keeps whatever fields were filled before the failure.
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(jsonObject)) {
						setData(jsonObject);
					}else {
						// A reply that is not successful swaps the detail scroll view and approval
						// bar for the empty-state layout.
						view_sc.setVisibility(View.GONE);
						ll_approval.setVisibility(View.GONE);;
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
	
	String status = "";
	String flag = "";
	/**
	 * The "result" value is read as a string and parsed again as an object. Each getString throws
	 * if its key is missing, which stops filling the views at that field.
	 */
	private void setData(JSONObject jsonObject) throws Exception {
		JSONObject obj = new JSONObject(jsonObject.getString("result"));
		tv_name.setText(obj.getString("name"));
		tv_type.setText(obj.getString("fund_name"));
		tv_time.setText(obj.getString("created_at"));
		tv_money.setText(obj.getString("pay_amount")+"元");
		tv_payWay.setText(obj.getString("pay_name"));
		tv_person.setText(obj.getString("receive_side"));
		tv_bank.setText(obj.getString("opening_bank"));
		tv_bankNum.setText(obj.getString("bank_account"));
		tv_date.setText(obj.getString("pay_date"));
		tv_note.setText(obj.getString("description"));
		Picasso.with(this).load("http://app.sample.example/"+obj.getString("head_pic")).into(img_head);

		// Kept in a field because the adapter rows and the popup read it after this method
		// returns.
		status = obj.getString("status");
		
		// For status "0" (pending), the approval bar and the divider v appear only for flag "0".
		// The edit/delete menu button appears only when the applicant name equals the stored user
		// name. For any status other than "0", "1" or "2", the list keeps its layout visibility.
		if ("0".equals(obj.getString("status"))) {
			if ("0".equals(flag)) {
				findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
				findViewById(R.id.v).setVisibility(View.VISIBLE);
			}
			if (obj.getString("name").equals(SharedPrefUtil.getUserName())) {
				ll_right.setVisibility(View.VISIBLE);
			}
			
			tv_applyPerson.setText("等待审核");
			listView.setVisibility(View.GONE);
		}else if ("1".equals(obj.getString("status"))) {
			listView.setVisibility(View.VISIBLE);
			tv_applyPerson.setText("已同意");
		}else if ("2".equals(obj.getString("status"))) {
			listView.setVisibility(View.GONE);
			tv_applyPerson.setText("不同意");
		}
		
		// fastjson maps each element of the "users" array onto Item by field name. The adapter
		// receives this same list object as mList, so both refer to one list.
		mList = JSON.parseArray(obj.getString("users"), Item.class);
		adapter = new MyAdapter(PayApplyApprovalInfoActivity02.this, mList);
		listView.setAdapter(adapter);
		
		// Joins the approver names with commas, so [A, B, C] gives "A,B,C". An empty users array
		// makes get(0) throw, and load's catch prints that exception.
		String name = mList.get(0).name;
		if (mList.size()>1) {
			for (int i = 1; i < mList.size(); i++) {
				name+=","+mList.get(i).name;
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed reply is ignored. For code 200 (approve, disagree or edit),
		// RESULT_OK is passed back to the caller and this screen closes.
		if( resultCode != RESULT_OK){
			return;
		}else if (requestCode == 200) {
			setResult(RESULT_OK);
			ActivityUtil.finish(this);
		}
	}
	
	// 更多操作
	private void showPopupWindow(View view) {
        // The popup layout supplies tv_01 (edit) and tv_02 (delete). The fourth PopupWindow
        // argument makes the window focusable.
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.detail_dialog, null);
        Intent it = new Intent();
		// 创建PopupWindow实例,两个WRAP_CONTENT分别为弹出窗口的宽度和高度
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 弹出框里的内容
		TextView tvUpdate = (TextView) contentView.findViewById(R.id.tv_01);
		TextView tvDelete = (TextView) contentView.findViewById(R.id.tv_02);
		
		"0".equals(status);
		// 修改
		tvUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("itemID", id);
				// The edit screen gets only the item id. Using code 200 means a successful edit
				// also closes this screen.
				intent.setClass(PayApplyApprovalInfoActivity02.this, UpdatePayApplyActivity02.class);
				startActivityForResult(intent, 200);
				popupWindow.dismiss();
			}
		});
		
		tvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDetele();
				popupWindow.dismiss();
			}
		});

		// 设置好参数之后再show
		popupWindow.setTouchable(true);
		// Returning false means touches are never consumed here and reach the popup's normal
		// handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// A background drawable is set so the popup can be dismissed by touching outside it. It is
		// placed below the anchor, shifted 110 px left and 10 px down.
		popupWindow.setBackgroundDrawable(getResources().getDrawable( R.drawable.pop_bg));
		popupWindow.showAsDropDown(view, -110, 10);
	}
	/**
	 * Builds a confirmation dialog: the left button only cancels, and the right button starts the
	 * delete request and then closes the dialog.
	 */
	private void dialogDetele() {
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button btn_left = (Button) view.findViewById(R.id.tv_left);
		Button btn_right = (Button) view.findViewById(R.id.tv_right);
		tv_title.setText("确定删除吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				del();
				dialog.cancel();
			}
		});

	}
	
	/**
	 * Sends a GET with the request id to the delete endpoint.
	 */
	private void del(){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("id", id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        String url = "http://app.sample.example/apis/pay-apply/delete-apply";
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    // The server message is handed to toastWrongMsg before the success check. On
                    // success the screen returns RESULT_OK and finishes.
                    JsonUtil.toastWrongMsg(PayApplyApprovalInfoActivity02.this, jsonObject);
                    if (JsonUtil.isSuccess(jsonObject)) {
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
                // Shows the server's "message" from the error body. If the body is missing or is
                // not JSON, the exception is printed and no toast appears.
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    String message =jsonObject.getString("message");
                    toast(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

	/**
	 * Caches one approver row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	public static class ViewHolder{
		TextView tv_name,tv_state,tv_time,tv_content;
		ImageCircleView img_head;
		ImageView img_state;
		View v_01,v_02,v_03;
	}
	/**
	 * Public fields named after the keys of each "users" entry, for fastjson binding.
	 */
	public static class Item{
		public String head_pic;
		public String name;
		public String time;
		public String is_executor;
		public String message;
	}
	
	private List<Item> mList = new ArrayList<Item>();
	/**
	 * Renders one row per approver, with a timeline look built from the v_02/v_03 connector views.
	 */
	public class MyAdapter extends BaseAdapter{
		Context mContext;
		List<Item> data;
		MyAdapter(Context context,List<Item> list){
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
		public View getView(int position, View convertView, ViewGroup parent) {
			final Item item = (Item) getItem(position);
			final ViewHolder holder;
			View view = convertView;
			if (null == view) {
				view = LayoutInflater.from(mContext).inflate(R.layout.item_overtime_detail02, null);
				holder = new ViewHolder();
				
				holder.v_01 = view.findViewById(R.id.item_v_01);
				holder.v_02 = view.findViewById(R.id.item_v_02);
				holder.v_03 = view.findViewById(R.id.item_v_03);
				
				holder.img_head  = (ImageCircleView) view.findViewById(R.id.img_head);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) view.findViewById(R.id.tv_desc);
				holder.img_state = (ImageView) view.findViewById(R.id.item_img_state);
				view.setTag(holder);
			} else {
				holder = ((ViewHolder) view.getTag());
			}
			Picasso.with(PayApplyApprovalInfoActivity02.this).load("http://app.sample.example/"+item.head_pic).into(holder.img_head);
			holder.tv_name.setText(item.name);
			
			
			// The state text and icon come from the whole request's status field, not from the
			// row's Item, so every row shows the same state. A status outside "0" to "2" leaves a
			// recycled row's previous state in place.
			if ("0".equals(status)) {
				holder.tv_state.setText(R.string.wait_approval);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
				holder.img_state.setImageResource(R.drawable.circle_gary);
			}else if ("1".equals(status)) {
				holder.tv_state.setText(R.string.agree);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
				holder.img_state.setImageResource(R.drawable.icon_agree);
			}else if ("2".equals(status)) {
				holder.tv_state.setText(R.string.disagree);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
				holder.img_state.setImageResource(R.drawable.icon_unagree);
			}
			holder.tv_time.setText(item.time);
			holder.tv_content.setText(item.message);
			
			
			// Connector views are hidden on the last row and shown on the others. With 3 rows,
			// positions 0 and 1 have mList.size()-position of 3 and 2 (>= 2, so visible), and
			// position 2 is the last row (hidden).
			if(position == mList.size()-1){
				holder.v_02.setVisibility(View.INVISIBLE);
				holder.v_03.setVisibility(View.INVISIBLE);
			}else if(mList.size()-position>=2){
				holder.v_02.setVisibility(View.VISIBLE);
				holder.v_03.setVisibility(View.VISIBLE);
			}else {
				holder.v_02.setVisibility(View.INVISIBLE);
				holder.v_03.setVisibility(View.INVISIBLE);
			}
			
	        view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			
			
			return view;
		}
		
	}
	MyAdapter adapter;
	/**
	 * Handles only the title-bar views registered in doTitle: the back area closes the screen, and
	 * the right menu opens the popup anchored on that view.
	 */
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_ll:
			showPopupWindow(view);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		ActivityUtil.finish(this);
	}
}
