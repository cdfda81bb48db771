/*
 * Shows one attendance-exception record and its approval chain, fetched from a server. onCreate
 * reads the record id and user id from the intent and starts LoadData. It then runs initView and
 * setListener. The response callback can only arrive after onCreate returns, so the views it
 * writes are already assigned by then. On success the callback fills the text views, colours the
 * status, and keeps several fields for the edit screen. It also binds the approval list through
 * MyAdapter. The edit button forwards those kept fields to SignObortEditActivity and closes this
 * screen.
 */
package com.elvidor.hfhp.activity.work.attendance;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.elvidor.hfhp.beans.SignDetailBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SignObortDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_title;
	private LinearLayout ly_left_img;
	private TextView tv_right_txt;
	private TextView tv_date;
	private TextView tv_state;
	private TextView tv_out_date;
	private TextView tv_per_append;
	private TextView tv_reason;
	private ImageView img_state;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private mListView mlistview;
	private TextView tv_per_approver;
	
	/**
	 * Replaced by the parsed approval list on a successful load. The adapter gets this same list
	 * object, and getView reads this field, not the adapter's own copy, to decide the connector
	 * lines.
	 */
	private List<SignDetailBean> mlist=new ArrayList<SignDetailBean>();
	private MyAdapter adapter;
	
	/**
	 * getStringExtra returns null when the extra is absent, so these defaults are overwritten even
	 * then.
	 */
	String id="";
	String userid="";
	/**
	 * These stay null until a successful load. An edit tap before then forwards nulls to the edit
	 * screen.
	 */
	String abortDate;
	String reason;
	String errorType;
	String str_error_cause;
	String error_cause;
	/**
	 * Holds the server's display status text. The colour and edit-button branches in LoadData
	 * compare against it.
	 */
	String approve_status="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signabort_detail);
		id=getIntent().getStringExtra("id");
		userid=getIntent().getStringExtra("userid");
		LoadData();
		initView();
		setListener();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("考勤异常详情");

		tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		// Edit starts visible. LoadData hides it once the record is approved or rejected.
		tv_right_txt.setText(R.string.edit);
		tv_right_txt.setVisibility(View.VISIBLE);

		ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_img.setVisibility(View.VISIBLE);

		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_state = (TextView) findViewById(R.id.tv_state);
		img_state = (ImageView) findViewById(R.id.img_02);
		tv_out_date = (TextView) findViewById(R.id.tv_out_date);
		tv_per_append = (TextView) findViewById(R.id.tv_send_pserson);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_reason = (TextView) findViewById(R.id.tv_task_dec);
		tv_per_approver=(TextView)findViewById(R.id.tv_per_approver);

		mlistview = (mListView) findViewById(R.id.lv_list);

	}

	private void setListener() {
		ly_left_img.setOnClickListener(this);
		tv_right_txt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		// The edit screen receives the stored fields rather than refetching them. This screen
		// finishes, so it is not left behind on the back stack.
		case R.id.titlebar_right_Txt:
			Intent intent=new Intent();
			intent.putExtra("itemId", id);
			intent.putExtra("abortDate", abortDate);
			intent.putExtra("errorType", errorType);
			intent.putExtra("str_error_cause", str_error_cause);
			intent.putExtra("reason", reason);
			intent.putExtra("error_cause", error_cause);
			intent.setClass(SignObortDetailActivity.this, SignObortEditActivity.class);
			startActivity(intent);
			ActivityUtil.finish(SignObortDetailActivity.this);
			break;
		}
	}
	private void LoadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		params.put("companyid", SharedPrefUtil.getCompID());
		params.put("id", id);
		// Dismissed in both onSuccess and onFailure, so every server response closes it.
		final ProgressDialog dlg=ProgressDialog.show(SignObortDetailActivity.this, "", "请稍等");
		client.get("https://app.example-host.example/apis/attendance-error/view",params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							// Decodes with the platform default charset.
							String str = new String(arg2);
							JSONObject obj = new JSONObject(str);
							// The result object is read before the success check. If the key is
							// missing, a JSONException goes straight to the catch and no message
							// is toasted.
							JSONObject result=obj.getJSONObject("result");

							if (JsonUtil.isSuccess(obj)) {
								tv_date.setText(result.getString("apply_date"));
								tv_state.setText(result.getString("str_status"));
								
								approve_status=result.getString("str_status");
								
								// The end-time view shows the cause text, and the start-time view
								// shows the error type.
								tv_end_time.setText(result
										.getString("str_error_cause"));
								tv_start_time.setText(result
										.getString("error_type"));

								tv_out_date.setText(result
										.getString("error_date"));
								tv_reason.setText(result.getString("reason"));
								tv_per_append.setText(result.getString("apply_user_name"));
								
								// Only these three status strings change the look. Any other value
								// keeps the layout's default colour and image and leaves edit
								// visible.
								if ("待审批".equals(approve_status)) {
									tv_state.setTextColor(getResources().getColor(
											R.color.title_bg));
									img_state.setImageResource(R.drawable.normal_blue);
									tv_right_txt.setVisibility(View.VISIBLE);
								} else if ("已同意".equals(approve_status)) {
									img_state.setImageResource(R.drawable.smile_green);
									tv_state.setTextColor(getResources().getColor(
											R.color.tv_color_green));
									tv_right_txt.setVisibility(View.GONE);
								} else if ("不同意".equals(approve_status)) {
									img_state.setImageResource(R.drawable.smile_red);
									tv_state.setTextColor(getResources().getColor(
											R.color.tv_color_red));
									tv_right_txt.setVisibility(View.GONE);
								}
								
								// Both the raw error_cause and its display form str_error_cause
								// are kept, because the edit intent sends both.
								abortDate=result.getString("error_date");
								errorType=result.getString("error_type");
								str_error_cause=result.getString("str_error_cause");
								reason=result.getString("reason");
								error_cause=result.getString("error_cause");
								
								// The approval field holds a JSON array as a string, parsed into
								// beans with fastjson.
								mlist=JSON.parseArray(result.getString("approval"), SignDetailBean.class);
								adapter=new MyAdapter(SignObortDetailActivity.this, mlist);
								mlistview.setAdapter(adapter);
								
								// Join all approver names with commas
								if(mlist.size()!=0){
									// For users A, B, C the text becomes "A,B,C". With one user
									// there is no comma. An empty list leaves the approver view as
									// laid out.
									String approver=mlist.get(0).getUsername();
									if(mlist.size()>1){
										for (int i = 1; i < mlist.size(); i++) {
											approver=approver+","+mlist.get(i).getUsername();
										}
									}
									tv_per_approver.setText(approver);
								}
							} else {
								JsonUtil.toastWrongMsg(SignObortDetailActivity.this, obj);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// Any failure to build or parse the body is caught, including a body
						// without "message". In that case nothing is shown.
						dlg.dismiss();
						try {
							String str = new String(arg2);
							JSONObject obj = new JSONObject(str);
							String msg = obj.getString("message");
							toast(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	
	/**
	 * Rebuilds the adapter from the current mlist, the same binding LoadData performs inline.
	 */
	private void setAdapter(){
		adapter=new MyAdapter(SignObortDetailActivity.this, mlist);
		mlistview.setAdapter(adapter);
	}
	
	/**
	 * Renders each approval step. It keeps a reference to the list it is given, so changes to that
	 * list show up here.
	 */
	class MyAdapter extends BaseAdapter{

		Context mContext;
		List<SignDetailBean> data;
		
		public MyAdapter(Context context,List<SignDetailBean> listdata){
			this.mContext=context;
			this.data=listdata;
		}
		
		/**
		 * Empties the shared list, which after a load is also the activity's mlist. It refreshes
		 * through the activity's adapter field.
		 */
		public void clear(){
			data.clear();
			adapter.notifyDataSetChanged();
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

		@SuppressLint("ResourceAsColor") 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			SignDetailBean itemBean=(SignDetailBean)getItem(position);
			ViewHolder vh;
			// Recycled rows reuse their ViewHolder from the tag instead of looking views up again.
			if(convertView==null){
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_overtime_detail,null);
				vh=new ViewHolder();
				vh.v_01=convertView.findViewById(R.id.item_v_01);
				vh.v_02=convertView.findViewById(R.id.item_v_02);
				vh.img_state=(ImageView)convertView.findViewById(R.id.item_img_state);
				vh.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
				vh.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
				vh.tv_dec=(TextView)convertView.findViewById(R.id.tv_desc);
				vh.tv_state=(TextView)convertView.findViewById(R.id.tv_state);
				
				convertView.setTag(vh);
			}else{
				vh=(ViewHolder)convertView.getTag();
			}
			
			if(itemBean!=null){
				vh.tv_name.setText(itemBean.getUsername());
				vh.tv_time.setText(itemBean.getExecutor_time());
				vh.tv_dec.setText(itemBean.getMessage());
			}
			
			// A status outside these three leaves a recycled row showing the previous row's state
			// text, colour and icon.
			if ("待审批".equals(itemBean.getStatus())) {
				vh.tv_state.setText(itemBean.getStatus());
				vh.tv_state.setTextColor(Color.GRAY);
				vh.img_state.setImageResource(R.drawable.circle_gary);
			} else if ("已同意".equals(itemBean.getStatus())) {
				vh.tv_state.setText(itemBean.getStatus());
				vh.tv_state.setTextColor(getResources().getColor(
						R.color.tv_color_green));
				vh.img_state.setImageResource(R.drawable.circle_green);
			} else if ("不同意".equals(itemBean.getStatus())) {
				vh.tv_state.setText(itemBean.getStatus());
				vh.tv_state.setTextColor(getResources().getColor(
						R.color.tv_color_red));
				vh.img_state.setImageResource(R.drawable.circle_red);
			}
			
			// v_02 is the connector below a row and is hidden on the last row. For three steps,
			// position 2 hides it. Positions 0 and 1 have 3 and 2 steps left, which is at least 2,
			// so they show it.
			if(position==mlist.size()-1){
				vh.v_02.setVisibility(View.INVISIBLE);
			}else{
				if((mlist.size()-position)>=2){
					vh.v_02.setVisibility(View.VISIBLE);
				}else{
					vh.v_02.setVisibility(View.INVISIBLE);
				}
			}
			
			return convertView;
		}
		
	}
	
	/**
	 * Caches a row's child views so getView looks them up only once per inflated row.
	 */
	private static class ViewHolder{
		View v_01,v_02;
		ImageView img_state;
		TextView tv_name,tv_time,tv_dec,tv_state;
	}
}
