/*
 * Shows the company's department list from the server and lets the user open, add, move, rename or
 * delete departments, then, in the registration flow, log in and move on. onResume calls
 * refreshDate, which empties mlist and reloads it through orginChite; successful delete and rename
 * requests reload the same way. A row's options icon stores that department in the shared fields
 * id and reName before opening the options dialog, and the move, rename and delete actions all
 * read those fields. The intent extras flag, type, tag and register_rag decide which title-bar
 * controls show and what the complete button does.
 */
package com.elvidor.hfhp.activity.start;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.MainActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.application.BaseApplication;
import com.elvidor.hfhp.beans.OrgarchiteBean;
import com.elvidor.hfhp.hx.applib.controller.DemoHXSDKHelper;
import com.elvidor.hfhp.hx.applib.controller.HXSDKHelper;
import com.elvidor.hfhp.hx.chatuidemo.db.UserDao;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationalStructureActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout ly_left_back	;
	private LinearLayout ly_rigt_add;
	private Button btn_complete;
	private TextView tv_title;
	private ListView lv_org_list;
	private MyOrgAdapter madapter;
	private boolean showAssert = false;
	private Context mContext;
	/**
	 * Backing list shared with MyOrgAdapter, which keeps this same reference. orginChite appends
	 * to it and refreshDate empties it, so after notifyDataSetChanged the list view reflects both.
	 */
	private List<OrgarchiteBean> mlist = new ArrayList<OrgarchiteBean>();
	private ImageView btn_img_right;
	/**
	 * Set by a row's options click and read by the move, delete and rename requests, so it always
	 * holds the department whose options were opened last.
	 */
	String id = "";//部门ID
	/**
	 * Filled at the same moment as id; dialogRename uses it to prefill the name field.
	 */
	String reName="";//要改的名字
	private String departName;//部门名称
	String register_rag ="";//从注册传过来的值
	String flag ="";
	String type ="";
	String userID ="";
	String tag="";
	RelativeLayout rl_zy;
	RelativeLayout rl_zy_02;
	ImageView img_zy_know;
	ImageView img_zy_know_01;
	int screenWidth;
	/**
	 * Only login uses this field; every other request shows and dismisses its own local progress
	 * dialog.
	 */
	ProgressDialog dlg;
	View view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organiztional_new_02);
		// Any of these extras may be absent and so null. Every later check is written as
		// "x".equals(value), so a null extra simply fails the match.
		type =getIntent().getStringExtra("type");
		mContext = this;
		screenWidth =MathUtil.getPhonePX(this);//获得屏幕宽度
		register_rag =getIntent().getStringExtra("register_rag");
		flag = getIntent().getStringExtra("flag");
		tag = getIntent().getStringExtra("tag");
		initView();
		setListeners();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume means that returning from AddTeamActivity or from a detail
		// screen shows the server's current list.
		refreshDate();
	}
	
	
	int count=0;  
	private void refreshDate() {
		// The adapter is touched only when the list has rows, because madapter is created only
		// after orginChite adds a row. On the first resume it is still null and the list is empty.
		if(mlist.size()!=0){
			mlist.clear();
			madapter.notifyDataSetChanged();
		}
		// orginChite appends to mlist, so clearing first keeps rows from appearing twice after a
		// reload.
		orginChite();
	}
     private void initView(){
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("部门设置");
		ly_left_back = (LinearLayout)findViewById(R.id.titlebar_left_ll);
		ly_left_back.setVisibility(View.VISIBLE);
		ly_rigt_add = (LinearLayout)findViewById(R.id.titlebar_right_ll);
		ly_rigt_add.setVisibility(View.VISIBLE);
		btn_complete = (Button)findViewById(R.id.btn_complete);
		lv_org_list = (ListView)findViewById(R.id.lv_orglist);
		lv_org_list.setOnItemClickListener(this);
		rl_zy = (RelativeLayout)findViewById(R.id.rl_zy);//第一次使用引导
		rl_zy_02 = (RelativeLayout)findViewById(R.id.rl_zy_02);//第一次使用引导
		img_zy_know = (ImageView)findViewById(R.id.img_zy_know);	
		img_zy_know_01 = (ImageView)findViewById(R.id.img_zy_know_01);
		// The three visibility blocks run in order, and each later block overwrites the earlier
		// settings. For example, flag "5" with no type and no tag ends with the complete button
		// visible and back hidden, because the type check's else branch runs after the flag "5"
		// block.
		if("5".equals(flag)){
			btn_complete.setVisibility(View.GONE);
			ly_left_back.setVisibility(View.VISIBLE);
		}else{
			btn_complete.setVisibility(View.VISIBLE);
			ly_left_back.setVisibility(View.GONE);
		}
		if(TextUtils.isEmpty(type)){
			if("2".equals(flag)){
				btn_complete.setVisibility(View.GONE);
				ly_left_back.setVisibility(View.VISIBLE);				
			}else{
				btn_complete.setVisibility(View.VISIBLE);
				ly_left_back.setVisibility(View.GONE);
			}
		}else{
			btn_complete.setVisibility(View.GONE);
			ly_left_back.setVisibility(View.VISIBLE);
		}
		// Runs last, so tag "1" always hides the complete button and shows back. Only in this case
		// is userID read, and it is later forwarded to the department detail screen.
		if("1".equals(tag)){
			userID = getIntent().getStringExtra("userID");
			btn_complete.setVisibility(View.GONE);
			ly_left_back.setVisibility(View.VISIBLE);
		}
	}
    
    private void setListeners(){
		ly_left_back.setOnClickListener(this);
		ly_rigt_add.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
    	img_zy_know.setOnClickListener(this);
    	img_zy_know_01.setOnClickListener(this);
    }
  
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete:
			// Flag "2" just closes the screen. Any other flag logs in with the stored credentials
			// to finish registration.
			if("2".equals(flag)){
				ActivityUtil.finish(this);
			}else{
				login();
			}
			break;
		case R.id.img_zy_know:
			rl_zy.setVisibility(View.GONE);
			ly_rigt_add.setVisibility(View.VISIBLE);
			// Storing false stops orginChite from showing the first guide on later loads.
			SharedPrefUtil.setOrg_01(false);
			break;
		case R.id.img_zy_know_01:
			rl_zy_02.setVisibility(View.GONE);
			ly_rigt_add.setVisibility(View.VISIBLE);
			// Storing false makes orginChite skip loadBaseSetting, so the second guide is not
			// shown again.
			SharedPrefUtil.setOrg_02(false);
			break;
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_ll:
			Intent intent = new Intent();
			intent.setClass(mContext, AddTeamActivity.class);
			// Request 500 has no case in onActivityResult. The new department appears because
			// onResume reloads the list.
			startActivityForResult(intent, 500);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
		Intent intent = new Intent();
		// Rows and mlist share indexes, so position selects the bean directly. The id argument is
		// not needed here.
		intent.putExtra("departId", mlist.get(position).getId());
		intent.putExtra("userID", userID);
		intent.putExtra("departmentName", mlist.get(position).getName());
		intent.putExtra("tag", "1");
		intent.setClass(this, DepartAndPostionDetailActivity.class);
		// Uses the same request code as the move action, so a RESULT_OK from the detail screen
		// also closes this screen.
		startActivityForResult(intent, 501);
	}
	
	@Override
	protected void  onActivityResult(int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		// Any result other than RESULT_OK, such as a back-press cancel, leaves this screen open.
		if (resultCode != RESULT_OK){//result is not correct 
			return;
		}
		switch(requestCode){
		case 501:
			// Passes the success back to whoever started this activity before closing, so an OK
			// from the detail or move screen closes both screens.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Holds tv_setleader's layout params. dialog() sets their width to the screen width and gives
	 * the same object to tv_rename.
	 */
	ViewGroup.LayoutParams para; 
	/** 组织架构-选项对话框（设为负责人，取消负责人，重命名，移动，删除） */
	private void dialog(){
		View layout = View.inflate(this, R.layout.org_popwindow_dialog_01, null);
		//设为负责人
		TextView tv_setleader =(TextView)layout.findViewById(R.id.tv_setleader);
		//取消负责人
		TextView tv_cancel_leader =(TextView)layout.findViewById(R.id.tv_cancel_leader);
		//重命名
		TextView tv_rename =(TextView)layout.findViewById(R.id.tv_rename);
		//移动
		TextView tv_move =(TextView)layout.findViewById(R.id.tv_move);
		//删除
		TextView tv_delete =(TextView)layout.findViewById(R.id.tv_delete);
		//取消
		TextView tv_cancel=(TextView)layout.findViewById(R.id.tv_cancel);
		//蒙版接收点击
		View select_Gender_V = layout.findViewById(R.id.select_Gender_V);
		//调整布局的宽度
		para=tv_setleader.getLayoutParams();
		para.width = screenWidth;
		// The set-leader row is hidden, so that option never shows. Its cancel-only listener stays
		// attached.
		tv_setleader.setVisibility(View.GONE);
		tv_rename.setLayoutParams(para);
		
		final Dialog dialog = new Dialog(this,R.style.friend_dialog);
		dialog.setContentView(layout);
		dialog.show();
		
		//设为负责人
		tv_setleader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		//取消负责人
		tv_cancel_leader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		//重命名
		tv_rename.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rename dialog opens before this one is cancelled. It reads reName, which the
				// row click stored.
				dialogRename();				
				dialog.cancel();
			}
		});
		//移动
		tv_move.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("tag", "1");
				intent.putExtra("type", "1");
				// id is the department picked through the row's options icon. Result 501 with OK
				// closes this screen as well.
				intent.putExtra("departId", id);
				intent.setClass(mContext, MoveOrgActivity.class);
				startActivityForResult(intent, 501);				
				dialog.cancel();
			}
		});
		//删除
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting first asks for confirmation. deleteData only runs from that second
				// dialog.
				dialogDetele();
				dialog.cancel();
			}
		});
		//取消
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		//蒙版接收点击，并消失
		select_Gender_V.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	
	/**
	 * Renders one row per OrgarchiteBean, showing the department name and an options icon. It
	 * reads the list reference it was given, so later changes to the activity's mlist show after
	 * notifyDataSetChanged.
	 */
	class MyOrgAdapter extends BaseAdapter{
		List<OrgarchiteBean> mlist;
		Context mContext;
		public MyOrgAdapter(Context context,List<OrgarchiteBean> mlist){
			this.mContext =context;
			this.mlist =mlist;
		}
		@Override
		public int getCount() {
			return mlist.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHelper viewHelper;
			// Inflated rows cache their child views in a ViewHelper tag. Recycled rows reuse it
			// and skip findViewById.
			if (convertView == null) {
				viewHelper = new ViewHelper();
				convertView = LayoutInflater.from(mContext).inflate(
				R.layout.item_organiztional_new_02, null);
				viewHelper.departmentName = (TextView) convertView.findViewById(R.id.tv_dept_name);
				viewHelper.img_do_thing =(ImageView)convertView.findViewById(R.id.img_do_thing);
				convertView.setTag(viewHelper);
			} else {
				viewHelper = (ViewHelper) convertView.getTag();
			}
			OrgarchiteBean mBean = mlist.get(position);
			if (mlist.size()!=0) {
				if (mBean!=null) {
					viewHelper.departmentName.setText(mBean.getName());
					}
				}
			//部门操作选项
			viewHelper.img_do_thing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					id =mlist.get(position).getId();
					reName =mlist.get(position).getName();
					dialog();
				}
			});
			return convertView;
		}
			private class ViewHelper {
				TextView departmentName;
				ImageView img_do_thing;
			}
		}
		/**
		 * Builds a new adapter over the same mlist and puts it on the list view, replacing any
		 * earlier one.
		 */
		private void renewalManageSetadapter(){
			madapter =new MyOrgAdapter(mContext, mlist);
			lv_org_list.setAdapter(madapter);
		}
		
		//部门列表
		private void orginChite(){
			AsyncHttpClient client =new AsyncHttpClient();
			RequestParams params =new RequestParams();
			params.put("user_id", SharedPrefUtil.getUserID());
			params.put("company_id" , SharedPrefUtil.getCompID());
			// This local dialog is dismissed in both callbacks before any parsing, so a parse
			// error cannot leave it on screen.
			final ProgressDialog dlg =ProgressDialog.show(this, "", "加载中...");
			client.get("http://app.sample.example/apis/department/organize-list", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					dlg.dismiss();
					try {
						// Expects a body like {"result":[{"id":...,"name":...},...]}. A missing
						// key throws JSONException, which the catch below handles; rows parsed
						// before the failing one stay in mlist.
						JSONObject jsonObject =new JSONObject(new String(responseBody));
						JSONArray array =jsonObject.getJSONArray("result");
						for (int i = 0; i < array.length(); i++) {
							JSONObject job =array.getJSONObject(i);
							OrgarchiteBean mOrgarchiteBean =new OrgarchiteBean();
							mOrgarchiteBean.setName(job.getString("name"));
							mOrgarchiteBean.setId(job.getString("id"));
							mlist.add(mOrgarchiteBean);
							// Runs once per row, so three departments build an adapter three
							// times. An empty array creates no adapter in this call, and madapter
							// keeps its earlier value.
							renewalManageSetadapter();
							madapter.notifyDataSetChanged();
						}
						//判断是否第一次打开显示引导
						if(SharedPrefUtil.getOrg_01()){
							if(mlist.size()==0){
								rl_zy.setVisibility(View.VISIBLE);
								ly_rigt_add.setVisibility(View.GONE);
							}else{
								rl_zy.setVisibility(View.GONE);
								ly_rigt_add.setVisibility(View.VISIBLE);
							}
						}
						// loadBaseSetting is fetched only when departments exist and the second
						// guide has not been dismissed.
						if(mlist.size()!=0){
							//判断是否第二次提示
						       if(SharedPrefUtil.getOrg_02()){
									loadBaseSetting();
								}
						}
						// In the registration flow back is hidden and the button label depends on
						// the count. With zero departments it reads the skip text, and with one or
						// more it reads the finish text. Either way a tap calls login unless flag
						// is "2".
						if ("1".equals(register_rag)) {
							ly_left_back.setVisibility(View.GONE);
							if (mlist.size()!=0) {
								btn_complete.setText("完成部门设置");								
							}else{
								btn_complete.setText("跳过此步骤");
							}
						}
						} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					dlg.dismiss();
					try {
						// Expects a JSON error body with a message field. A null or non-JSON body
						// throws inside the try, so no toast appears.
						JSONObject job =new JSONObject(new String(responseBody));
						String httpmsg = job.getString("message");
						toast(httpmsg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	
		/** 组织架构-删除部门 */
		private void dialogDetele(){
			View layout = View.inflate(this, R.layout.dialog_del, null);
			TextView tv_title =(TextView)layout.findViewById(R.id.tv_title);
			Button tv_left =(Button)layout.findViewById(R.id.tv_left);
			Button tv_right =(Button)layout.findViewById(R.id.tv_right);
			tv_title.setText("确定删除吗");
			final Dialog dialog = new Dialog(this,R.style.friend_dialog);
			dialog.setContentView(layout);
			dialog.show();
			//取消
			tv_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			//删除
			tv_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// deleteData reads id, which still holds the department chosen before the
					// options dialog.
					deleteData();
					dialog.cancel();
				}
			});
		}
			/** 组织架构-重命名 */
			private void dialogRename(){
				View layout = View.inflate(this, R.layout.dialog_rename, null);
				TextView tv_title =(TextView)layout.findViewById(R.id.tv_title);
				Button tv_left =(Button)layout.findViewById(R.id.tv_left);
				Button tv_right =(Button)layout.findViewById(R.id.tv_right);
				final EditText et_name = (EditText)layout.findViewById(R.id.et_name);
				// Prefills only when a name is stored; otherwise the field starts empty.
				if (!"".equals(reName)) {
					et_name.setText(reName);					
				}
				tv_title.setText("重命名");
				final Dialog dialog = new Dialog(this,R.style.friend_dialog);
				dialog.setContentView(layout);
				dialog.show();
				//取消
				tv_left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				//确定
				tv_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The name is trimmed but not checked, so an empty name is still sent to
						// the server.
						String changeName = et_name.getText().toString().trim();
						changeName(changeName);
						dialog.cancel();
					}
				});
			}
			//删除部门
			private void deleteData(){
				AsyncHttpClient client =new AsyncHttpClient();
				RequestParams params =new RequestParams();
				// Deletes by department id within the stored company.
				params.put("id", id);
				params.put("company_id", SharedPrefUtil.getCompID());
				final ProgressDialog dlg =ProgressDialog.show(this, "", "请稍等");
				client.get("http://app.sample.example/apis/department/delete-depart", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject jsonObject =new JSONObject(new String(responseBody));
							// toastWrongMsg shows the server's message in both branches. Only
							// success reloads the list.
							if (JsonUtil.isSuccess(jsonObject)) {
								JsonUtil.toastWrongMsg(OrganizationalStructureActivity.this, jsonObject);
								refreshDate();
							}else {
								JsonUtil.toastWrongMsg(OrganizationalStructureActivity.this, jsonObject);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						try {
							JSONObject job =new JSONObject(new String(responseBody));
							String httpmsg = job.getString("message");
							toast(httpmsg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			
		//部门重命名
		private void changeName(final String rename){
			AsyncHttpClient client =new AsyncHttpClient();
			RequestParams params =new RequestParams();
			params.put("id", id);
			params.put("company_id", SharedPrefUtil.getCompID());
			params.put("user_id", SharedPrefUtil.getUserID());
			params.put("rename", rename);
			final ProgressDialog dlg =ProgressDialog.show(this, "", "请稍等");
			client.get("http://app.sample.example/apis/department/rename-department", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					dlg.dismiss();
					try {
						JSONObject jsonObject =new JSONObject(new String(responseBody));
						// Success reloads the list to show the new name. A non-success reply shows
						// nothing and the list stays unchanged.
						if (JsonUtil.isSuccess(jsonObject)) {
							refreshDate();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					dlg.dismiss();
					try {
						JSONObject job =new JSONObject(new String(responseBody));
						String httpmsg = job.getString("message");
						toast(httpmsg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		
		//基本设置
		private void loadBaseSetting(){
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("user_id", SharedPrefUtil.getUserID());
			params.put("company_id",SharedPrefUtil.getCompID());
			// Fetches the company's base settings. Its only use here is to decide whether the
			// second guide appears.
			client.get("http://app.sample.example/apis/common/base-set", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					try {
						JSONObject job =new JSONObject(new String(responseBody));
						JSONObject resultObj =job.getJSONObject("result");
						// A position value of "0" shows the second guide and hides the add button.
						// Any other value hides the guide and shows the button.
						if("0".equals(resultObj.getString("position"))){
							rl_zy_02.setVisibility(View.VISIBLE);
							ly_rigt_add.setVisibility(View.GONE);
						}else{
							rl_zy_02.setVisibility(View.GONE);
							ly_rigt_add.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Failures are ignored, so the guide keeps whatever visibility it had.
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					
				}
			});
		}
	
		
		private void login(){
			// Logs in with the phone and password already stored in preferences. The user is not
			// prompted.
			final String phone =SharedPrefUtil.getPhone();
			String code =SharedPrefUtil.getPwd();
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params=new RequestParams();
			params.put("username",phone);
			params.put("password", code);
			// Kept in the field so the callback branches below can dismiss it.
			dlg=ProgressDialog.show(this,"","请稍等");
			client.post("https://app.sample.example/apis/user/login", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					try {
						JSONObject job =new JSONObject(new String(responseBody));
						if (JsonUtil.isSuccess(job)) {
							// The result is read as a string and parsed again as an object.
							JSONObject resultObj =new JSONObject(job.getString("result"));
							//待加入的提示
							if("1".equals(resultObj.getString("status"))){
								dlg.dismiss();
	               			    Intent intent =new Intent();
	               			    intent.putExtra("compName", resultObj.getString("companyname"));
	               			    intent.putExtra("name", resultObj.getString("name"));
	               			    intent.setClass(OrganizationalStructureActivity.this , WaitJoinTeamActivity.class);
	               			    OrganizationalStructureActivity.this.startActivity(intent);
							}else if("5".equals(resultObj.getString("status"))){
	               			dlg.dismiss();
	               			SharedPrefUtil.setUserID(resultObj.getString("id"));
	   						SharedPrefUtil.setUserName(resultObj.getString("name"));
	   						// A JSON null head_pic is read back as the text "null". Removing that
	   						// text leaves the stored URL as the prefix alone and the unprefixed
	   						// value empty.
	   						SharedPrefUtil.setHeadPic("http://app.sample.example/"+ resultObj.getString("head_pic").replace("null", ""));
	   						SharedPrefUtil.setNoPreHeadPic(resultObj.getString("head_pic").replace("null",""));
	               			Intent intent =new Intent();
	               			intent.putExtra("userID",resultObj.getString("id"));
	   						intent.putExtra("userName",resultObj.getString("name"));
	   						intent.putExtra("phone", phone);
	   						intent.setClass(OrganizationalStructureActivity.this, MainActivity02.class);
	   						OrganizationalStructureActivity.this.startActivity(intent);
	               			}else{ 
	               				  // Any other status starts the chat-server login, which runs
	               				  // asynchronously. The lines after this call run at once without
	               				  // waiting for it.
	               				  EMChatManager.getInstance().login(phone,"CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {
										@Override
										public void onSuccess() {
											// 登陆成功，保存用户名密码
											BaseApplication.getInstance().setUserName(phone);
											BaseApplication.getInstance().setPassword("CHAT_PASSWORD_PLACEHOLDER");
											Log.d("main", "---------登陆聊天服务器成功！");
											try{
												// 加载所有本地群和会话
												EMGroupManager.getInstance().loadAllGroups();
												EMChatManager.getInstance().loadAllConversations();
												// 处理好友和群组
												initializeContacts();
											} catch (Exception e) {
												e.printStackTrace();
												Log.d("main", "---------登陆聊天服务器失败！");
												//取消登录，退出Hx
												runOnUiThread(new Runnable() {
													//此方法是登出
													public void run() {
														DemoHXSDKHelper.getInstance().logout(true,null);
				
													}
												});
												return;
											}
											// A false return from the nickname update is only
											// logged.
											if (!EMChatManager.getInstance().updateCurrentUserNick(
													BaseApplication.currentUserNick.trim())) {
												Log.e("LoginActivity", "update current user nick fail");
											}
				
										}
				
										@Override
										public void onProgress(int progress, String status) {
				
										}
				
										@Override
										public void onError(int code, String message) {
											OrganizationalStructureActivity.this.runOnUiThread(new Runnable() {
												public void run() {
												}
											});
										}
									});
	               				//保存数据
	               				doShared(job);
	               				// Other open activities are cleared before MainActivity starts and
	               				// this screen finishes.
	               				BaseApplication.getInstance().clearActivities();
	       						ActivityUtil.startActivity(OrganizationalStructureActivity.this, MainActivity.class);
	       						OrganizationalStructureActivity.this.finish();
	               			}
						}else {
							dlg.dismiss();
							// A non-success reply dismisses the dialog, shows the server's message
							// and keeps this screen.
							JsonUtil.toastWrongMsg(OrganizationalStructureActivity.this, job);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// Any transport failure shows a generic network message whatever the status
					// code.
					dlg.dismiss();
					toast("请检查网络");
				}
			});
		}
		
		
		private void initializeContacts() {
			// The map is created empty, so both the in-memory helper and the database receive an
			// empty contact list.
			Map userlist = new HashMap();
			// 存入内存
			((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
			// 存入db
			UserDao dao = new UserDao(this);
			List users = new ArrayList(userlist.values());
			dao.saveContactList(users);
		}
		
		
		private void doShared(JSONObject job)throws Exception{
			// Re-parses the result object. Every getString below throws JSONException if its key
			// is missing, which stops the saving partway.
			JSONObject resultObj =new JSONObject(job.getString("result"));
			// Marks the user as logged in before the profile fields are written.
			SharedPrefUtil.setLogined(true);
			SharedPrefUtil.setHeadPic("http://app.sample.example/" + resultObj.getString("head_pic").replace("null", ""));
			SharedPrefUtil.setNoPreHeadPic(resultObj.getString("head_pic").replace("null",""));
			SharedPrefUtil.setUserID(resultObj.getString("id"));
			SharedPrefUtil.setUserName(resultObj.getString("name"));
			SharedPrefUtil.setAdmin(resultObj.getString("is_admin"));
			SharedPrefUtil.setIsLeader(resultObj.getString("is_leader"));
			SharedPrefUtil.setisKaoqing(resultObj.getString("is_kaoqing"));
			SharedPrefUtil.setCompID(resultObj.getString("company_id"));
			SharedPrefUtil.setCompName(resultObj.getString("companyname"));
			SharedPrefUtil.setMood(resultObj.getString("work_status"));
			SharedPrefUtil.setInviteCode(resultObj.getString("invitecode"));
			SharedPrefUtil.setCompStatus(resultObj.getString("company_status"));
		}
}
