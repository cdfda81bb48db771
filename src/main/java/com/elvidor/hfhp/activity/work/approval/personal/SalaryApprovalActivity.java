/*
 * Shows the details of one salary adjustment request and lets the approver agree or disagree with
 * it. onCreate reads the request ids from the launching intent, and initView binds the views and
 * starts loadData. loadData fetches the details, fills the text fields and status badge, and
 * builds the approver list. The status it stores in examine_status is also read by MyAdapter when
 * drawing every row. Agree and disagree open ApprovalOpinionActivity01 with request code 200; when
 * that screen returns RESULT_OK, this one also sets RESULT_OK and closes.
 */
package com.elvidor.hfhp.activity.work.approval.personal;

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
 * 审批薪资调整申请
 *
 */
public class SalaryApprovalActivity extends BaseActivity implements View.OnClickListener {
	 /*
	    * 控件相关部分
	    */
	    private LinearLayout ly_goback;
	    private TextView  title;
	    private TextView tv_agree;
	    private TextView tv_unagree;
	    private TextView tv_approval_list;
	 
	    /**
	     * Status icon beside tv_state; its image is chosen in loadData from the same status code
	     * as the text.
	     */
	    ImageView img_02;
	 
	    private TextView tv_date;
	    private TextView tv_state;
	    private TextView tv_apply;
	    private TextView tv_old_salary;
	    private TextView tv_new_salary;
	    private TextView tv_adjustment;
	    private TextView tv_content;
	    
	    View v;
	    private LinearLayout ly_approval;
	    private mListView lv_list;
	    
	    /**
	     * Replaced wholesale in loadData, and the adapter is built from that same list. getView
	     * measures row positions against this field, not against its own data, so both must stay
	     * the same list.
	     */
	    private List<Item> mList = new ArrayList<Item>();
	    MyAdapter adapter;
	    
	    /**
	     * Holds "0", "1" or "2" from the response and stays empty until loadData succeeds. With
	     * any other value, getView leaves the state text and icon as the row layout or a recycled
	     * row had them.
	     */
	    String examine_status = "";
	    
	    
	    /*
	     * 数据相关部分
	     */
	    String work_id="";
	    String work_user_id="";
	    String work_name="";
	    String id ="";
	    /*
	     * 方法相关部分
	     */
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_salary_approval);
	        // id and work_user_id go into the detail query; work_id is only forwarded to the
	        // opinion screen.
	        id = getIntent().getStringExtra("id");
	        work_id = getIntent().getStringExtra("work_id");
	        work_user_id = getIntent().getStringExtra("work_user_id");
	         
	        initView();
	    }
	 
	    
	    private void initView() {
	        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
	        ly_goback.setVisibility(View.VISIBLE);
	        ly_approval = (LinearLayout) findViewById(R.id.ly_approval);
	        title = (TextView)findViewById(R.id.titlebar_title);
	        title.setText("审批薪资调整申请");
	        
	        tv_date = (TextView) findViewById(R.id.tv_date);
	        tv_state = (TextView) findViewById(R.id.tv_state);
	        tv_apply = (TextView) findViewById(R.id.tv_apply);
	        img_02 = (ImageView) findViewById(R.id.img_02);
	        tv_old_salary = (TextView) findViewById(R.id.tv_old_salary);
	        tv_new_salary = (TextView) findViewById(R.id.tv_new_salary);
	        tv_adjustment = (TextView) findViewById(R.id.tv_adjustment);
	        tv_content = (TextView) findViewById(R.id.tv_content);
	        tv_approval_list = (TextView) findViewById(R.id.tv_approval_list);
	        tv_agree = (TextView) findViewById(R.id.tv_agree);
	        tv_unagree = (TextView) findViewById(R.id.tv_unagree);
	        v = findViewById(R.id.v);
	        lv_list = (mListView) findViewById(R.id.lv_list);
	       
	        ly_goback.setOnClickListener(this);
	        tv_agree.setOnClickListener(this);
	        tv_unagree.setOnClickListener(this);
	  
	        // Runs only once the views are bound, because its callback writes straight into them.
	        loadData();
	    }
	    
	    private void loadData() {
	        // A new client is made for each load, with a 5000 ms timeout.
	        AsyncHttpClient client = new AsyncHttpClient();
	        client.setTimeout(5000);
	        RequestParams params = new RequestParams();
	        params.put("user_id", SharedPrefUtil.getUserID());
	        params.put("company_id", SharedPrefUtil.getCompID());
	        params.put("work_user_id", work_user_id);
	        params.put("id", id);
	        // Shown before the request and dismissed in both callbacks, so it always closes once a
	        // response or failure arrives.
	        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
	        client.get("http://api.example/apis/salary-adjust-apply/apply-detail", params, new AsyncHttpResponseHandler() {
	            @Override
	            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	                // Dismissed before parsing, so a parsing exception below cannot leave the
	                // dialog open.
	                dlg.dismiss();
	                try {
	                	// The body is decoded with the platform default charset. When
	                	// JsonUtil.isSuccess rejects the object, no view is changed.
	                	JSONObject object = new JSONObject(new String(responseBody));
						if (JsonUtil.isSuccess(object)) {
							object = object.getJSONObject("result");
							// getString throws JSONException when a key is missing, which skips
							// every later step. An empty value leaves the layout's own text in
							// place.
							if(!"".equals(object.getString("name"))){
								tv_apply.setText(object.getString("name"));
							}
							if(!"".equals(object.getString("salary"))){
								tv_old_salary.setText(object.getString("salary"));							
							}
							if(!"".equals(object.getString("apply_salary"))){
								tv_new_salary.setText(object.getString("apply_salary"));
							}
							if(!"".equals(object.getString("range"))){
								tv_adjustment.setText(object.getString("range"));
							}
							if(!"".equals(object.getString("description"))){
								tv_content.setText(object.getString("description"));
							}
							tv_date.setText(object.getString("apply_time"));
							//0未审批  1 同意  2不同意
							examine_status = object.getString("status");
							// Status 0 shows the agree/disagree bar and hides the history list; 1
							// and 2 do the reverse. Any other value changes neither.
							if("0".equals(object.getString("status"))){
								tv_state.setText("待审批");
								tv_state.setTextColor(getResources().getColor(R.color.tv_color_blue));
								img_02.setImageResource(R.drawable.normal_blue);
								ly_approval.setVisibility(View.VISIBLE);
								lv_list.setVisibility(View.GONE);
							}else if("1".equals(object.getString("status"))){
								tv_state.setText("已同意");
								tv_state.setTextColor(getResources().getColor(R.color.green));
								img_02.setImageResource(R.drawable.smile_green);
								ly_approval.setVisibility(View.GONE);
								lv_list.setVisibility(View.VISIBLE);
							}else if("2".equals(object.getString("status"))){
								tv_state.setText("不同意");
								tv_state.setTextColor(getResources().getColor(R.color.red));
								img_02.setImageResource(R.drawable.smile_red);
								ly_approval.setVisibility(View.GONE);
								lv_list.setVisibility(View.VISIBLE);
							}
							
							// JSON.parseArray maps each element's message, name and time keys onto
							// Item's public fields.
							mList = JSON.parseArray(object.getString("users"), Item.class);
							
							adapter = new MyAdapter(SalaryApprovalActivity.this, mList);
					    	lv_list.setAdapter(adapter);
					    	
					    	// Joins approver names with commas, e.g. names A, B, C give "A,B,C".
					    	// An empty list leaves tv_approval_list unchanged.
					    	if(mList.size() != 0){
								String sa = mList.get(0).name;
								if(mList.size() > 1){
									for(int i =1;i<mList.size();i++){
										sa = sa +"," + mList.get(i).name;
										
									}
									
								}
								tv_approval_list.setText(sa);
							}
							
						}
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	 
	            @Override
	            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	                dlg.dismiss();
	                Toast.makeText(SalaryApprovalActivity.this,"请检查网络",Toast.LENGTH_SHORT).show();
	            }
	        });
	    }
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        if (resultCode != RESULT_OK) {
	            return;
	        }
	        switch (requestCode) {
	        case 200:
	        	setResult(RESULT_OK);
		    		ActivityUtil.finish(SalaryApprovalActivity.this);
	            break;
	        }
	    }
	    @Override
	    public void onClick(View v) {
	        Intent intent;
	        switch (v.getId()) {
	        case R.id.titlebar_left_ll:// 返回
	        	ActivityUtil.finish(SalaryApprovalActivity.this);
	            break;	          
	        case R.id.tv_agree://同意
	        	intent = new Intent();
				intent.setClass(SalaryApprovalActivity.this, ApprovalOpinionActivity01.class);
				intent.putExtra("flag", "1");
				intent.putExtra("type", "1");
				intent.putExtra("work_id", work_id);
				intent.putExtra("work_name", work_user_id);
				startActivityForResult(intent, 200);
	        	break;	
	        case R.id.tv_unagree:// 不同意
	        	
	        	intent = new Intent();
				intent.setClass(SalaryApprovalActivity.this, ApprovalOpinionActivity01.class);
				intent.putExtra("flag", "0");
				intent.putExtra("type", "1");
				intent.putExtra("work_id", work_id);
				intent.putExtra("work_name", work_user_id);
				startActivityForResult(intent, 200);
	        	break;	            
	        }
	    }
	    
	    
	    @Override
	    public void onBackPressed() {
	        setResult(RESULT_OK);
	        super.onBackPressed();
	        
	    }
	    /**
	     * ListView的适配数据
	     */
	    public class MyAdapter extends BaseAdapter {
	 
	        Context mContext;
	        List<Item> data;
	 
	        MyAdapter(Context context, List<Item> items) {
	            mContext = context;
	            data = items;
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
	        public View getView(final int position, View convertView, ViewGroup parent) {
	            final Item item = (Item) getItem(position);
	            final ViewHolder holder;
	            if (convertView == null) {
	                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_overtime_detail, null);
	                holder = new ViewHolder();
	                holder.v_01 = convertView.findViewById(R.id.item_v_01);
	                holder.v_02 = convertView.findViewById(R.id.item_v_02);
	                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
	                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
	                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
	                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_desc);
	                holder.img_state = (ImageView) convertView.findViewById(R.id.item_img_state);
	                
	                convertView.setTag(holder);
	            } else {
	                holder = (ViewHolder) convertView.getTag();
	            }
	            holder.tv_name.setText(item.name);
	            //0未审批  1 同意  2不同意
	          	if("0".equals(examine_status)){
	          		holder.tv_state.setText("待审批");
	          		holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
	          		holder.img_state.setImageResource(R.drawable.circle_gary);
	          	}else if("1".equals(examine_status)){
	          		holder.tv_state.setText("已同意");
	          		holder.tv_state.setTextColor(getResources().getColor(R.color.green));
	          		holder.img_state.setImageResource(R.drawable.circle_green);
	          	}else if("2".equals(examine_status)){
	          		holder.tv_state.setText("不同意");
	          		holder.tv_state.setTextColor(getResources().getColor(R.color.red));
	          		holder.img_state.setImageResource(R.drawable.circle_red);
	          	}
	          	holder.tv_time.setText(item.time);
	          	holder.tv_content.setText(item.message);
	          	// The message line is hidden when the message is null or empty, so rows without a
	          	// comment take less space.
	          	if(!TextUtils.isEmpty(item.message)){
	          		holder.tv_content.setVisibility(View.VISIBLE);
	          	}else{
	          		holder.tv_content.setVisibility(View.GONE);
	          	}
	          	
	    		//显示灰色的竖线
	           if(position == mList.size()-1){
	        	  holder.v_02.setVisibility(View.INVISIBLE);
	        	  
	           }else{
	        	   if(mList.size()-position >= 2){
	        		   holder.v_02.setVisibility(View.VISIBLE);
	        	   }else{
	        		   holder.v_02.setVisibility(View.INVISIBLE);
	        	   }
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
	     * Caches each row's child views. v_01 is bound but never changed by this adapter.
	     */
	    public static class ViewHolder{
	    	View v_01;
			View v_02;
			TextView tv_name;
			TextView tv_state;// 待审批，已同意，不同意
			ImageView img_state;
			TextView tv_time;
			TextView tv_content;
	    	
	    }
	    /**
	     * The public field names must match the keys in the users JSON for parseArray to fill
	     * them.
	     */
	    public static class Item{
	    	public String message;
	    	public String name;
	    	public String time; 
	    }
	    
	}
