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
import android.widget.RelativeLayout;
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

public class BillingApplyApprovalInfoActivity02 extends BaseActivity implements View.OnClickListener {
	
	
	private TextView tv_title;
	private LinearLayout ll_goback,ll_right;
	private ImageView img_right;
	
	private ImageCircleView img_head;
	private TextView
	tv_name,//姓名
	tv_time,//申请时间
	tv_type,//申请类型
	tv_head,//发票抬头
	tv_money,//金额
	tv_type01,//开票类型
	tv_personNum,//纳税人识别号
	tv_bank,//开户银行
	tv_bankAddr,//银行地址
	tv_bankNum,//银行账号
	tv_compAddr,//公司地址
	tv_compTel,//公司电话
	tv_note,//发票备注
	tv_applyPerson  //审批状态
	;
	
	private ScrollView view_sc;
	private LinearLayout ll_noData;
	
	private mListView listView;
	
	private LinearLayout
	ll_photo,
	ll_approval;
	
	MyAdapter adapter;
	
	
	String id = "";//申请id
	String work_id = "";//工作流id
	String work_name = "";//工作流节点用户id
	String work_user_id= "";
	String[] photoStr;//图片数组
	
	
	
	private List<Item> mList = new ArrayList<Item>();//审批信息列表
	
	String status = "";
	
	String flag = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billing_apply_info02);
		initData();
		initView();
		load();
	}
	
	
	
	private void initData() {
		id = getIntent().getStringExtra("item_id");
		work_user_id = getIntent().getStringExtra("userid");
		flag = getIntent().getStringExtra("flag");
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
		tv_head = (TextView) findViewById(R.id.tv_head);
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
		
		view_sc = (ScrollView) findViewById(R.id.view_sc);
		ll_noData = (LinearLayout) findViewById(R.id.ll_noData);
		
		listView = (mListView) findViewById(R.id.lv);
		listView.setFocusable(false);
		
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		ll_approval = (LinearLayout) findViewById(R.id.ll_approval);
		
		
		findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 同意
				Intent intent = new Intent();
				intent.setClass(BillingApplyApprovalInfoActivity02.this, ApprovalOpinionActivity01.class);
				intent.putExtra("flag", "1");
				intent.putExtra("type", "1");
				intent.putExtra("work_id", work_id);
				intent.putExtra("work_name", work_name);
				startActivityForResult(intent, 200);
				
			}
		});
		findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拒绝
				Intent intent = new Intent();
				intent.setClass(BillingApplyApprovalInfoActivity02.this , ApprovalOpinionActivity01.class);
				intent.putExtra("flag", "0");
				intent.putExtra("type", "1");
				intent.putExtra("work_id", work_id);
				intent.putExtra("work_name", work_name);
				startActivityForResult(intent, 200);
				
			}
		});
		
		
		if("0".equals(flag)){
			ll_approval.setVisibility(View.VISIBLE);
		}else{
			ll_approval.setVisibility(View.GONE);
		}
		
		
	}
	
	
	
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("开票申请详情");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		ll_goback.setOnClickListener(this);
		ll_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		ll_right.setOnClickListener(this);
		
		img_right = (ImageView) findViewById(R.id.titlebar_right_Img);
		img_right.setImageResource(R.drawable.menu);
		
	}


	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params =new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("item_id", id);
		params.put("work_user_id", work_user_id);
		
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/bill/bill-detail01", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(json)) {
						setData(json);
					}else {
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
				dlg.dismiss();
				toast("请检查网络");
			}
		});
		
	}


	/**
	 * 封装数据
	 * @throws Exception 
	 */
	private void setData(JSONObject json) throws Exception {
		JSONObject js = new JSONObject(json.getString("result"));
		tv_name.setText(js.getString("name"));
		tv_type.setText(js.getString("bill_type_name"));
		tv_time.setText(js.getString("created_at"));
		
		
		tv_head.setText(js.getString("bill_header"));//发票抬头
		tv_money.setText(js.getString("bill_money")+"元");//开票金额
		tv_type01.setText(js.getString("bill_type_name"));//开票类型
		tv_personNum.setText(js.getString("tax_number"));//纳税人识别号
		tv_bank.setText(js.getString("bank_account"));//开户银行
		tv_bankAddr.setText(js.getString("bank_address"));//	银行地址
		tv_bankNum.setText(js.getString("bank_number"));//银行账号
		tv_compAddr.setText(js.getString("company_address"));//公司地址
		tv_compTel.setText(js.getString("company_mobile"));//公司电话
		tv_note.setText(js.getString("remark"));//发票备注
		
		Picasso.with(this).load("http://app.example/"+js.getString("head_pic")).into(img_head);
		
		status = js.getString("status");
		
		if("0".equals(js.getString("status"))){//审批中
			if("0".equals(flag)){
				findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
				findViewById(R.id.v).setVisibility(View.VISIBLE);
			}
			if(js.getString("name").equals(SharedPrefUtil.getUserName())){
				ll_right.setVisibility(View.VISIBLE);
			}
			
			tv_applyPerson.setText("等待审核");
			listView.setVisibility(View.GONE);
		}
		else if("1".equals(js.getString("status"))){//同意
			listView.setVisibility(View.VISIBLE);
			tv_applyPerson.setText("已同意");
		}
		else if("2".equals(js.getString("status"))){//拒绝
			listView.setVisibility(View.GONE);
			tv_applyPerson.setText("不同意");
		}

		mList = JSON.parseArray(js.getString("users"), Item.class);
		
		adapter = new MyAdapter(this,mList);
		listView.setAdapter(adapter);
		
		String userName = mList.get(0).name;
		for (int i = 1; i < mList.size(); i++) {
			userName += ","+mList.get(i).name;
		}
		
		
		
	}

	public static class Item{
		public String name,head_pic,is_executor,message,time;
	}
	
	
	
	private void showPopupWindow(View view) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.detail_dialog, null);
		final Intent intent = new Intent();
		final PopupWindow popupWindow = new PopupWindow(contentView
				, RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		
		TextView tvEdit = (TextView)contentView.findViewById(R.id.tv_01);
		TextView tvDelete = (TextView)contentView.findViewById(R.id.tv_02);
		
		
		if("0".equals(status)){
		}
		
		tvEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				intent.putExtra("itemID", id);
				intent.setClass(BillingApplyApprovalInfoActivity02.this,
						UpdateBillingApplyActivity02.class);
				startActivityForResult(intent, 200);
				popupWindow.dismiss();
			}
		});
		
		tvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogDetele();
				popupWindow.dismiss();
			}
		});
		
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// 设置背景
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.pop_bg));
		
		// 设置好参数之后再show
		popupWindow.showAsDropDown(view, -110, 10);
	}
	
	
	
	/**
	 * 提示框
	 */
	private void dialogDetele() {
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView mTV = (TextView) view.findViewById(R.id.tv_title);
		Button tv_left = (Button) view.findViewById(R.id.tv_left);
		Button tv_right = (Button) view.findViewById(R.id.tv_right);
		
		mTV.setText("确定删除吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				del();
				dialog.cancel();
			}
		});
	
	}
	
	private void del() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params =new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("bill_id", id);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/bill/delete-bill", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(arg2));
					JsonUtil.toastWrongMsg(BillingApplyApprovalInfoActivity02.this,json);
					if (JsonUtil.isSuccess(json)) {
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
				dlg.dismiss();
				
				try {
					JSONObject js = new JSONObject(new String(arg2));
					String message = js.getString("message");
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
		if(resultCode!=RESULT_OK){
			return;
		}else{
			if(requestCode==200){
				//设置响应
				setResult(RESULT_OK);
				//结束当前页面
				ActivityUtil.finish(this);
			}
			
		}
	}
	
	
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:// 返回键
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_ll:// 三角扩展键
			showPopupWindow(v);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		ActivityUtil.finish(this);
	}
	
	
	
	
	
	
	
	
	public class MyAdapter extends BaseAdapter{
		Context mContext;
		List<Item> data;
		
		MyAdapter(Context mContext,List<Item> mList){
			this.mContext = mContext;
			this.data = mList;
		}
		
		@Override
		public int getCount() {
			return data.size();
		}
		
		@Override
		public Object getItem(int arg0) {
			return data.get(arg0);
		}
		
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			Item item = (Item)getItem(arg0);
			ViewHolder holder;
			if (arg1 == null) {
				arg1 = LayoutInflater.from(mContext).inflate(
						R.layout.item_overtime_detail02, null);
				holder = new ViewHolder();
				
				holder.v_01 = arg1.findViewById(R.id.item_v_01);
				holder.v_02 = arg1.findViewById(R.id.item_v_02);
				holder.v_03 = arg1.findViewById(R.id.item_v_03);
				
				holder.img_head = (ImageCircleView) arg1.findViewById(R.id.img_head);
				holder.tv_name = (TextView) arg1.findViewById(R.id.tv_name);
				holder.tv_state = (TextView) arg1.findViewById(R.id.tv_state);
				
				holder.tv_time = (TextView) arg1.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) arg1.findViewById(R.id.tv_desc);
				holder.img_state = (ImageView) arg1.findViewById(R.id.item_img_state);
				
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}
			
			Picasso.with(BillingApplyApprovalInfoActivity02.this).load("http://app.example/"+item.head_pic).into(holder.img_head);
			
			holder.tv_name.setText(item.name);
			
			if("0".equals(status)){
				holder.tv_state.setText(R.string.wait_approval);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
				holder.img_state.setImageResource(R.drawable.circle_gary);
			}else if("1".equals(status)){
				holder.tv_state.setText(R.string.agree);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
				holder.img_state.setImageResource(R.drawable.icon_agree);
			}else if("2".equals(status)){
				holder.tv_state.setText(R.string.disagree);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
				holder.img_state.setImageResource(R.drawable.icon_unagree);
			}
			
			holder.tv_time.setText(item.time);
			holder.tv_content.setText(item.message);
			
			if(arg0 == mList.size()-1){//最后一项
				holder.v_02.setVisibility(View.INVISIBLE);
				holder.v_03.setVisibility(View.INVISIBLE);
			}else if(mList.size()-arg0 >= 2){
				holder.v_02.setVisibility(View.VISIBLE);
				holder.v_03.setVisibility(View.VISIBLE);
			}else{
				holder.v_02.setVisibility(View.INVISIBLE);
				holder.v_03.setVisibility(View.INVISIBLE);
			}
			
			
			arg1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			return arg1;
		}
		
	}
	
	
	
	
	public static class ViewHolder{
		ImageCircleView img_head;
		TextView tv_state,tv_name,tv_time,tv_content;
		ImageView img_state;
		View v_01,v_02,v_03;
		
	}
	

	
	
}
