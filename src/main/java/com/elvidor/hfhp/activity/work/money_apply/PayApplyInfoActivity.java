/*
 * Shows one payment request, fetched from the server by the ID passed in the starting Intent, and
 * lets the user open an edit screen for it. onCreate binds the views and wires the title-bar
 * clicks, then calls load. load runs a GET request under a progress dialog, and a successful reply
 * goes to setData, which fills the text fields, stores the status string and builds the approver
 * list. The stored status is shared with MyAdapter, so every approver row is styled by the
 * request's overall status rather than by its own Item fields. When the edit screen returns
 * RESULT_OK, this screen also returns RESULT_OK and closes.
 */
package com.elvidor.hfhp.activity.work.money_apply;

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

/**付款申请详情*/
public class PayApplyInfoActivity extends BaseActivity implements View.OnClickListener {
	
	
	private TextView tv_title;
	private ImageView img_photo01;
	private ImageView img_photo02;
	private ImageView img_photo03;
	private mListView listView;
	private TextView tv_date;
	private TextView tv_state;
	private ImageView img_state;
	private TextView tv_applyPerson;
	private TextView tv_type;
	private TextView tv_dec;
	private TextView tv_approvalPerson;
	private TextView tv_money;
	private TextView tv_payType;
	private TextView tv_receiverPerson;
	private TextView tv_bank;
	private TextView tv_bankNum;
	private TextView tv_payDate;

	
	/**
	 * Request ID read from the Intent extra "ID" in onCreate. It is sent as the id parameter and
	 * forwarded to the edit screen. If the extra is absent, getStringExtra returns null and
	 * replaces the empty default.
	 */
	String ID = "";
	
	private LinearLayout ll_goback;
	
	private TextView tv_right;
	
	/**
	 * Created anew by each setData call over the freshly parsed mList.
	 */
	MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ID = getIntent().getStringExtra("ID");
		setContentView(R.layout.activity_pay_apply_info);
		initView();
		initEvent();
		// load must come after initView and initEvent, because setData writes into the views and
		// tv_right found there.
		load();
	}

	private void initView() {
		doTitle();
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_dec = (TextView) findViewById(R.id.tv_dec);
		tv_approvalPerson = (TextView) findViewById(R.id.tv_approvalPerson);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_payType = (TextView) findViewById(R.id.tv_payType);
		tv_receiverPerson = (TextView) findViewById(R.id.tv_receiverPerson);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_bankNum = (TextView) findViewById(R.id.tv_bankNum);
		tv_payDate = (TextView) findViewById(R.id.tv_payDate);
		img_state = (ImageView) findViewById(R.id.img_state);
		listView = (mListView) findViewById(R.id.lv);
		listView.setFocusable(false);
		img_photo01 = (ImageView) findViewById(R.id.img_photo01);
		img_photo02 = (ImageView) findViewById(R.id.img_photo02);
		img_photo03 = (ImageView) findViewById(R.id.img_photo03);
		
	}
	
	/**
	 * Sets the title, shows the back area and labels the right text as edit. The right text keeps
	 * whatever visibility the layout gives it until setData sees status "0".
	 */
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("付款申请详情");
		 
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("编辑");
	}

	
	private void initEvent() {
		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
	}
	
	
	/**
	 * Fetches the request detail using the user and company IDs from SharedPrefUtil plus ID. Both
	 * callbacks dismiss the dialog first, so it closes on every outcome. On success the body is
	 * parsed as JSON, and a reply that JsonUtil.isSuccess rejects is shown as a toast. Any
	 * exception while parsing or inside setData is only printed, which leaves the fields filled up
	 * to the failing key. A network failure shows a toast asking the user to check the network.
	 */
	private void load() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", 		SharedPrefUtil.getUserID());
		params.put("company_id",	SharedPrefUtil.getCompID());
		params.put("id",			ID);
		final ProgressDialog dlg = ProgressDialog.show(PayApplyInfoActivity.this, "", "请稍等");
		httpClient.get("https://app.payapply.example/apis/pay-apply/apply-detail", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int status, Header[] arg1, byte[] val) {
				dlg.dismiss();
				try {
					JSONObject j = new JSONObject(new String(val));
					if(JsonUtil.isSuccess(j)) {
						setData(j);
					}else{
						JsonUtil.toastWrongMsg(PayApplyInfoActivity.this, j);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}
	
	/**
	 * Raw status of the loaded request, kept so MyAdapter.getView can style each row. It stays
	 * empty until setData runs.
	 */
	String status = "";
	
	/**
	 * Expects j's "result" to hold a JSON object encoded as a string. getString throws on any
	 * missing key, which aborts the rest of this method; the exception is caught in load.
	 */
	private void setData(JSONObject j) throws Exception{
		JSONObject object = new JSONObject(j.getString("result"));
		tv_date.setText(object.getString("apply_time"));
		
		status = object.getString("status");
		
		// Only status "0" (pending approval) makes the edit text visible. "1" and "2" show the
		// agreed and disagreed states. Any other value leaves the state text and icon as laid out.
		if("0".equals(object.getString("status"))){
			tv_right.setVisibility(View.VISIBLE);
			tv_state.setText("待审批");
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
			img_state.setImageResource(R.drawable.normal_blue);
		} else if("1".equals(object.getString("status"))){
			tv_state.setText("已同意");
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
			img_state.setImageResource(R.drawable.smile_green);
		} else if("2".equals(object.getString("status"))){
			tv_state.setText("不同意");
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
			img_state.setImageResource(R.drawable.smile_red);
		}
		tv_applyPerson.setText(object.getString("name"));
		tv_type.setText(object.getString("fund_name"));
		tv_dec.setText(object.getString("description"));
		tv_money.setText(object.getString("pay_amount"));
		tv_payType.setText(object.getString("pay_name"));
		tv_receiverPerson.setText(object.getString("receive_side"));
		tv_bank.setText(object.getString("opening_bank"));
		tv_bankNum.setText(object.getString("bank_account"));
		tv_payDate.setText(object.getString("pay_date"));
		
		 /**
         * 返回数组
         * **/
        mList = JSON.parseArray(object.getString("users"), Item.class);
        
        
        /**初始化*/
        adapter = new MyAdapter(this, mList);
        // The adapter holds the same list object as mList, which getView also reads for its
        // last-row check.
        listView.setAdapter(adapter);
        
        // With no approvers, ll_approval is shown and v is hidden. With at least one, v is shown
        // and ll_approval keeps its layout visibility.
        if(mList.size() == 0){
        	findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
        	findViewById(R.id.v).setVisibility(View.GONE);
        }else{
        	findViewById(R.id.v).setVisibility(View.VISIBLE);
        }
        
        // Joins approver names with commas in list order; for example A, B and C give "A,B,C", and
        // one approver gives just the name. With none, tv_approvalPerson keeps its previous text.
        if(mList.size() > 0){
        	String name = mList.get(0).name;
        	
        	if(mList.size() > 1){
        		for(int i = 1; i < mList.size(); i++){
        			name = name + "," + mList.get(i).name;
        		}
        	}
        	
        	tv_approvalPerson.setText(name);
        }
		
	}
	
	
	
	
	
	
	/**
	 * Request code 200 is the edit screen started from onClick. A RESULT_OK from it is passed on
	 * to this screen's caller and this screen closes; other results and request codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode != RESULT_OK){
			return;
		}
		
		if(requestCode == 200){
			setResult(RESULT_OK);
			ActivityUtil.finish(this);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// One Intent serves both branches: it is an empty result for the back area and the launch
		// Intent for the edit screen.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll: //点击返回
			// The back area returns RESULT_OK, unlike the system back key in onBackPressed.
			setResult(RESULT_OK, intent);
			ActivityUtil.finish(this);
			break;
			
		case R.id.titlebar_right_Txt:
			intent.setClass(PayApplyInfoActivity.this, UpdataPayApplyActivity.class);
			intent.putExtra("ID", ID);
			startActivityForResult(intent, 200);
			break;
			
		}
	}
	
	/**
	 * Row shape for the "users" array; fastjson fills these public fields by name. getView shows
	 * name, time and message.
	 */
	public static class Item{
    	/***处理状态*/
    	public String is_executor;
    	/***消息*/
    	public String message;
    	/***员工姓名*/
    	public String name;
    	/**时间*/
    	public String time;
    }
    
    
    
    
    private List<Item> mList = new ArrayList<Item>();
    /**
     * Adapter over the approver list. It inflates item_overtime_detail rows and caches their views
     * in a ViewHolder tag, so recycled rows skip findViewById.
     */
    public class MyAdapter extends BaseAdapter{
    	Context mContext;
    	List<Item> data;
    	MyAdapter(Context mContext,List<Item> data){
    		this.mContext = mContext;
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
        	final Item item = (Item) getItem(position);
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_overtime_detail, null);
                viewHolder = new ViewHolder();
                
                viewHolder.v_01 = convertView.findViewById(R.id.item_v_01);
                viewHolder.v_02 = convertView.findViewById(R.id.item_v_02);
                
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_desc);
                viewHolder.img_state = (ImageView) convertView.findViewById(R.id.item_img_state);
                
                
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            
            viewHolder.tv_name.setText(item.name);
            
            // Each row takes its state text, colour and dot from the activity-wide status, not
            // from the item. Any status other than 0, 1 or 2 leaves whatever a recycled row showed
            // before.
            if("0".equals(status)){
    			viewHolder.tv_state.setText(R.string.wait_approval);
    			viewHolder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
    			viewHolder.img_state.setImageResource(R.drawable.circle_gary);
    		} else if("1".equals(status)){
    			viewHolder.tv_state.setText(R.string.agree);
    			viewHolder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
    			viewHolder.img_state.setImageResource(R.drawable.circle_green);
    		} else if("2".equals(status)){
    			viewHolder.tv_state.setText(R.string.disagree);
    			viewHolder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
    			viewHolder.img_state.setImageResource(R.drawable.circle_red);
    		}
            
            viewHolder.tv_time.setText(item.time);
            viewHolder.tv_content.setText(item.message);
            
            // v_02 is hidden on the last row and shown on the others. For example, with three
            // items positions 0 and 1 show it and position 2 hides it. It is set on every call
            // because rows are recycled.
            if(position == mList.size()-1){
            	viewHolder.v_02.setVisibility(View.INVISIBLE);
            }else if(mList.size() - position >= 2){
            	viewHolder.v_02.setVisibility(View.VISIBLE);
            }else{
            	viewHolder.v_02.setVisibility(View.INVISIBLE);
            }
            
            
            
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            return convertView;
        }
        
        
    }
    
    
    /**
     * Views of one approver row, stored as the row's tag; getView does not change v_01.
     */
    public static class ViewHolder{
        TextView  tv_name;
        TextView  tv_state;
        TextView  tv_time;
        TextView  tv_content;
        
        View v_01;
        View v_02;
        
        ImageView img_state;
    }
	
	
	
	/**
	 * Finishes through ActivityUtil without setting a result, so the caller receives
	 * RESULT_CANCELED.
	 */
	@Override
	public void onBackPressed() {
		ActivityUtil.finish(this);
	}
	
	

}
