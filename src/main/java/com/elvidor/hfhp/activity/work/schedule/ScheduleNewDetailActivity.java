/*
 * Shows one schedule entry fetched from the server by the "item_id" intent extra, and offers edit
 * and delete actions from a title-bar popup menu. onCreate reads item_id, wires the views, then
 * loads the detail. Both requests send the user and company ids from SharedPrefUtil plus item_id.
 * Editing hands item_id to UpdataScheduleAcitivity and closes this screen. Deleting asks for
 * confirmation, calls the delete endpoint, broadcasts the "create" action on success and closes.
 */
package com.elvidor.hfhp.activity.work.schedule;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles its own title-bar clicks through onClick, since both title-bar layouts register this
 * activity as their listener.
 */
public class ScheduleNewDetailActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout ly_goback;
	private LinearLayout ly_right;
	private TextView title;
	/**
	 * Set once in onCreate and reused by the load request, the delete request and the edit intent;
	 * it is null if the extra was not supplied.
	 */
	String item_id="";
	private ImageView img_right;
	private TextView tv_title_sche,tv_time_sche,tv_about_man,tv_notice,tv_location,tv_remark;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_new_detail);
		// Must be read before LoadData, which sends it as the "id" parameter.
		item_id=getIntent().getStringExtra("item_id");
		initView();
		LoadData();
	}

	
	private void initView() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("日程详情");

		ly_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		ly_right.setVisibility(View.VISIBLE);
		img_right = (ImageView) findViewById(R.id.titlebar_right_Img);
		img_right.setImageResource(R.drawable.menu);
		
		tv_title_sche=(TextView) findViewById(R.id.tv_title_sche);
		tv_time_sche=(TextView) findViewById(R.id.tv_time_sche);
		tv_about_man=(TextView) findViewById(R.id.tv_about_man);
		tv_notice=(TextView) findViewById(R.id.tv_notice);
		tv_location=(TextView) findViewById(R.id.tv_location);
		tv_remark=(TextView) findViewById(R.id.tv_remark);
		
		ly_right.setOnClickListener(this);
		ly_goback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId() /* to get clicked view id **/) {
		case R.id.titlebar_left_ll:
			// Reports RESULT_OK to the caller before closing, whichever way the user leaves
			// through the back area.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.titlebar_right_ll:
			showPopupWindow(v);
			break;
		default:

			break;
		}
	}

	/**
	 * Inflates the edit/delete menu and anchors it under the tapped title-bar button; each option
	 * dismisses the popup after acting.
	 */
	private void showPopupWindow(View v) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.detail_dialog, null);
		Intent intent = new Intent();
		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		TextView tv_01 = (TextView) view.findViewById(R.id.tv_01);
		TextView tv_02 = (TextView) view.findViewById(R.id.tv_02);
		LinearLayout ly_edit = (LinearLayout) view.findViewById(R.id.ly_edit);
		View v_01 = view.findViewById(R.id.v_01);

		
		tv_01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("item_id", item_id);
				intent.setClass(ScheduleNewDetailActivity.this, UpdataScheduleAcitivity.class);
				startActivityForResult(intent, 200);
				// This screen closes right after launching the editor, so the editor takes its
				// place in the back stack.
				finish();
				popupWindow.dismiss();
			}
		});

		tv_02.setOnClickListener(new View.OnClickListener() {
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
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});

		// The background drawable, with the non-intercepting touch listener above, lets an outside
		// tap dismiss the popup.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_bg));

		// Offsets are in pixels: 110 to the left of the anchor's left edge and 10 below its
		// bottom.
		popupWindow.showAsDropDown(v, -110, 10);
		
	}

	/**
	 * Builds a confirmation dialog with the friend_dialog style; the left button only closes it,
	 * the right one deletes.
	 */
	private void dialogDetele() {
		final Dialog dialog;
		final Button tv_left ;
		final Button tv_right ;
		View view = View.inflate(ScheduleNewDetailActivity.this,
				R.layout.dialog_del, null);
		final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		 tv_left = (Button) view.findViewById(R.id.tv_left);
		 tv_right = (Button) view.findViewById(R.id.tv_right);
		tv_title.setText("确定删除吗");
		dialog = new Dialog(ScheduleNewDetailActivity.this,
				R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();

		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete request starts before the dialog closes; its progress dialog then
				// covers the screen until a response arrives.
				deletetData();
				dialog.cancel();
			}
		});
	}
	
	/**
	 * Sends a GET to the delete endpoint using the client's default timeout, unlike LoadData. Each
	 * callback dismisses the progress dialog first, so it never stays up after a reply.
	 */
	private void deletetData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams param = new RequestParams();
		param.put("user_id", SharedPrefUtil.getUserID());
		param.put("company_id", SharedPrefUtil.getCompID());
		param.put("id", item_id);
		final ProgressDialog dlg = ProgressDialog.show(ScheduleNewDetailActivity.this, "","请稍等");
		client.get("http://api.schedule-service.example/apis/schedule/del-schedule01",param, new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						dlg.dismiss();
						try {
							String result = new String(responseBody);
							JSONObject json = new JSONObject(result);
							// On success, the "create" broadcast lets any receiver registered for
							// that action react before this screen closes. Otherwise JsonUtil
							// shows the server's error.
							if (JsonUtil.isSuccess(json)) {
								Intent intent = new Intent();
								intent.setAction("create");
								sendBroadcast(intent);
								finish();
							} else {
								JsonUtil.toastWrongMsg(ScheduleNewDetailActivity.this, json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
						dlg.dismiss();
						try {
							// If the error body is absent or is not JSON with a "message" key, the
							// exception is only logged and no toast appears.
							String result = new String(responseBody);
							JSONObject json = new JSONObject(result);
							String str = json.getString("message");
							toast(str);
						} catch (Exception e) {
							e.printStackTrace();
						}  
							
					}
				});
	}

	
	/**
	 * Fills the six detail views from the "result" object of the detail response.
	 */
	private void LoadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		// 5 * 1000 = 5000 ms, applied to this request only.
		client.setTimeout(5 * 1000);
		RequestParams param = new RequestParams();
		param.put("user_id", SharedPrefUtil.getUserID());
		param.put("company_id", SharedPrefUtil.getCompID());
		param.put("id", item_id);
		final ProgressDialog dlg = ProgressDialog.show(ScheduleNewDetailActivity.this, "","请稍等");
		client.get("http://api.schedule-service.example/apis/schedule/get-detail",param, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						dlg.dismiss();
						try {
							String result = new String(responseBody);
							JSONObject json = new JSONObject(result);
							// A reply that is not a success leaves every view as the layout
							// defined it, with no message shown.
							if (JsonUtil.isSuccess(json)) {
								JSONObject jsonResult = json.getJSONObject("result");
								// getString throws when a key is missing. The catch below swallows
								// that, so fields after the missing key are left unfilled.
								if(jsonResult.getString("title")!=null){
									tv_title_sche.setText(jsonResult.getString("title"));
								}
								if(jsonResult.getString("created_at")!= null){
									tv_time_sche.setText(jsonResult.getString("created_at"));
								}
								
								if(jsonResult.getString("relate_name") != null){
									tv_about_man.setText(jsonResult.getString("relate_name"));
								}
								
								if(jsonResult.getString("remind") != null){
									tv_notice.setText(jsonResult.getString("remind"));
								}
								if(jsonResult.getString("schedule_address") != null){
									tv_location.setText(jsonResult.getString("schedule_address"));
								}
								if(jsonResult.getString("content") != null){
									tv_remark.setText(jsonResult.getString("content"));
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
						dlg.dismiss();
						// Any transport failure or non-2xx status gets the same network toast; the
						// response body is not read.
						Toast.makeText(ScheduleNewDetailActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
	
	
	}

}
