/*
 * Loads the current user's company colleagues from the server into a list. It lets the user tick
 * exactly one of them and, when the title bar's right text is tapped, asks the server to transfer
 * the customer whose id came in the launching intent to that colleague. mList holds every loaded
 * colleague, and the search box shows a filtered copy through a fresh adapter. cueIds holds the
 * chosen user id and is shared by the row click handler, the confirm check and transferData. The
 * activity closes with RESULT_OK when the server accepts the transfer.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.AddAdminiBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同事列表
 */
@SuppressLint("UseSparseArrays")
public class CompanyEmployeeActivity extends BaseActivity implements OnClickListener{
	
	private LinearLayout ll_goback;//返回
	
	private ListView listView;
	private EditText et;
	private MyBaseAdapter adapter;
	private TextView tv_right_txt;//完成
	/**
	 * Every colleague from the server. Filtering builds new lists from it and never changes it, so
	 * deleting the search text brings all rows back.
	 */
	private List<AddAdminiBean> mList = new ArrayList<>();
	/**
	 * Holds at most one id, because the row handler refuses a second selection. transferData sends
	 * the entry at index 0.
	 */
	private ArrayList<String> cueIds = new ArrayList<String>();//同事id
	String customer_id = "";
	/**
	 * Marks a row as selected, keyed by its position in whichever list the adapter was showing
	 * when it was clicked.
	 */
	HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	List<JsonUtil.Item> initListnew = new ArrayList<>();
	String flag = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_person);
		// The extra key is spelled custorm_id, matching the parameter name sent in transferData.
		customer_id = getIntent().getStringExtra("custorm_id");
		// getData only starts an asynchronous request. Its callback arrives on the main thread
		// after onCreate returns, so initView has already created listView by then.
		initData();
		initView();
		initEvent();
	}
	
	private void initData() {
		getData();
	}
	
	private void initView() {
		doTitle();
		et = (EditText) findViewById(R.id.et);
		findViewById(R.id.ll_allPerson).setVisibility(View.GONE);//没有全体人员选项
		listView = (ListView) findViewById(R.id.lv);
		adapter = new MyBaseAdapter(this,mList);
		listView.setAdapter(adapter);
	}
	
	//标题栏
	private void doTitle() {
		TextView tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("同事列表");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		findViewById(R.id.titlebar_right_Txt).setVisibility(View.VISIBLE);
		tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right_txt.setVisibility(View.VISIBLE);
		// Only the right title text is registered with this activity's onClick here.
		tv_right_txt.setOnClickListener(this);
	}


	private void initEvent() {
		//搜索名字
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {

				String temp = s.toString(); // 截取输入字符串
				if (temp.length() != 0) { // 加入非空判断
					temp = temp.replaceFirst(Pattern.quote(temp.substring(0, 1)), Matcher.quoteReplacement(temp.substring(0, 1)));
				}
				// Pattern.quote makes the input literal, so "a.b" matches only those three
				// characters. An empty query matches every name, and matching is case-sensitive.
				Pattern p = Pattern.compile(Pattern.quote(temp)); // 按输入文字匹配
				List<AddAdminiBean> newData = new ArrayList<AddAdminiBean>();
				for (int i = 0; i < mList.size(); i++) {
					AddAdminiBean totalBean = mList.get(i);
					// find() matches anywhere in the name, so typing "li" keeps "Alice".
					Matcher m = p.matcher(totalBean.getName());
					if (m.find()) {
						newData.add(totalBean);
					}
					// The list now shows only the matches, with a new adapter over newData.
					adapter = new MyBaseAdapter(CompanyEmployeeActivity.this, newData);
					listView.setAdapter(adapter);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll://返回上一个页面
			
			//未转让,将取消结果返回给上一个页面
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
			break;
		case R.id.titlebar_right_Txt://提交数据以确定负责人
			
			// An empty cueIds means no colleague is ticked, so no request is sent.
			if(cueIds.size() == 0){//未添加转让对象
				toast("请选择转让对象");
			}else{
				transferData();//转让跟进
			}
			break;
		}
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder{
		TextView tv_dept,tv_name,tv_pos;
		ImageView img;
		CheckBox cb;
	}
	
	/**
	 * Renders the list it is given. The activity swaps in a new adapter rather than changing this
	 * one's data.
	 */
	public class MyBaseAdapter extends BaseAdapter{
		Context mContext;
		List<AddAdminiBean> data;
		
		MyBaseAdapter(Context context, List<AddAdminiBean> mList){
			this.mContext = context;
			this.data = mList;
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
			ViewHolder holder;
			final AddAdminiBean item = (AddAdminiBean) getItem(position);
			if(convertView==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_admini,null);
				holder = new ViewHolder();
				holder.tv_dept = (TextView) convertView.findViewById(R.id.item_tv_dept);
				holder.tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
				holder.tv_pos = (TextView) convertView.findViewById(R.id.item_tv_pos);
				holder.img = (ImageView) convertView.findViewById(R.id.item_img);
				holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// The department is hidden and the position text is INVISIBLE, so it keeps its space
			// but the job name set below is not seen.
			holder.tv_dept.setVisibility(View.GONE);
			holder.tv_pos.setVisibility(View.INVISIBLE);
			if(position==0){
				convertView.setVisibility(View.VISIBLE);
			}
			holder.tv_name.setText(item.getName());
			holder.tv_pos.setText("("+item.getJobname()+")");//职位
			// head_pic is a relative path appended to the server's base address.
			Picasso.with(CompanyEmployeeActivity.this).load("http://app.server.example/"+item.getHead_pic()).into(holder.img);
			final ViewHolder vh = holder;
			boolean isSelect = false;
			// The checked state comes from cueIds by user id, not from the recycled view. A reused
			// row therefore shows the box for its own colleague.
			isSelect = cueIds.contains(item.getUser_id());
			holder.cb.setChecked(isSelect);

			// Tapping anywhere on the row toggles it. For example, with A ticked, tapping B only
			// shows a toast; tapping A unticks it, and then B can be chosen.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {//一次只能选择一个负责人
					//添加到选择列表
					if(vh.cb.isChecked()){//选中了,设为false
						vh.cb.setChecked(false);
						cueIds.remove(item.getUser_id());//负责人ID
						state.remove(position);
					}else{
						
						if(cueIds.size()==1){
							toast("只能选择一个负责人");
						}else{//未选中,设为true
							vh.cb.setChecked(true);
							state.put(position, true);
							cueIds.add(item.getUser_id());
						}
					}
				}
			});
			return convertView;
		}

	}
	
	//获取数据
	private void getData() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Both ids come from shared preferences and scope the list to the signed-in user's
		// company.
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		httpClient.get("http://app.server.example/apis/common/get-department-list", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						dlg.dismiss();
						try {
							String json = new String(responseBody);
							JSONObject jsonObj = new JSONObject(json);
							// "result" is read before the success check. If the key is missing, a
							// JSONException is thrown and caught below, so no message is shown.
							JSONArray jsonArr = jsonObj.getJSONArray("result");
							if (JsonUtil.isSuccess(jsonObj)) {
								// Each element becomes one bean with head_pic, name and user_id;
								// jobname is not set. A missing key throws partway, and rows added
								// before it stay in mList.
								for (int i = 0; i < jsonArr.length(); i++) {
									JSONObject jsonObject = jsonArr.getJSONObject(i);
									AddAdminiBean bean = new AddAdminiBean();
									bean.setHead_pic(jsonObject.getString("head_pic"));
									bean.setName(jsonObject.getString("name"));
									bean.setUser_id(jsonObject.getString("user_id"));
									mList.add(bean);
									// The adapter is rebuilt on every iteration, each time over
									// the same growing mList.
									adapter = new MyBaseAdapter(CompanyEmployeeActivity.this, mList);
									listView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
							} else {
								JsonUtil.toastWrongMsg(
										CompanyEmployeeActivity.this, jsonObj);
							}

						} catch (Exception e1) {
							e1.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						// 获取数据失败
						toast("请检查网络");
					}
				});
	}
	
	private void transferData() {
		// Index 0 is the single colleague the row handler allowed to be chosen.
		String transfer_id = cueIds.get(0);
		AsyncHttpClient httpClient = new AsyncHttpClient();
		// The 5000 ms timeout applies only to this transfer request.
		httpClient.setTimeout(5000);
		RequestParams params = new RequestParams();
		// The customer id from the intent, the user's company and user ids, and the chosen
		// colleague's id together identify the transfer.
		params.put("custorm_id", customer_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("transfer_id", transfer_id);
		
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		httpClient.get("http://app.server.example/apis/crm/customer/transfer-custorm", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						dlg.dismiss();
						try {
							String json = new String(responseBody);
							JSONObject jsonObj = new JSONObject(json);
							// The server's message is shown on both branches. Only success sets
							// RESULT_OK and closes the page.
							if (JsonUtil.isSuccess(jsonObj)) {
								JsonUtil.toastWrongMsg(CompanyEmployeeActivity.this, jsonObj);
								
								//通知上个页面更新,并关闭当前页面
								setResult(RESULT_OK);
								ActivityUtil.finish(CompanyEmployeeActivity.this);
								
							}else {
								JsonUtil.toastWrongMsg(CompanyEmployeeActivity.this, jsonObj);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// The dialog is dismissed before parsing, so it does not stay up if the
						// body cannot be read.
						dlg.dismiss();
						try {
							String json = new String(responseBody);
							JSONObject jsonObj = new JSONObject(json);
							// 获取错误信息
							String msg = jsonObj.getString("message");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
}
