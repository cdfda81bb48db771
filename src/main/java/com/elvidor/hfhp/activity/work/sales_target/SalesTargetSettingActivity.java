/*
 * Loads the company's salespeople with their target amounts, lists them under a month selector,
 * and sends the edited targets back to the server. onCreate calls load() before initView(), which
 * works because the HTTP response handler runs only after onCreate has returned and lv has been
 * found. Tapping a row opens SalesTargertAmountActivity, and onActivityResult writes the returned
 * amount into the row at pos and recomputes the total. The title-bar "完成" action joins ids and
 * amounts in list order, and saveData posts them with the month shown in tv_date.
 */
package com.elvidor.hfhp.activity.work.sales_target;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.UserBeans;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MonPickerDialog;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SalesTargetSettingActivity extends BaseActivity implements android.view.View.OnClickListener{

	private LinearLayout ly_goback;
	List<UserBeans> mList = new ArrayList<UserBeans>();
	ListView lv;
	MyAdapter adapter;
	private RelativeLayout rl_date;
	private TextView tv_date;
	private TextView tv_title;
	private TextView tv_right_txt;
	/**
	 * Last amount string returned by the amount screen; targert_money_all below holds the same
	 * value parsed to a Long.
	 */
	String targert_num = "";
	Long targert_money_all = null;
	/**
	 * Index of the row last tapped, set in the row click listener and read in onActivityResult to
	 * choose which entry receives the returned amount.
	 */
	int pos;
	private TextView tv_allNum;
	/**
	 * Groups thousands with commas, e.g. 1234567 formats as "1,234,567".
	 */
	DecimalFormat f = new DecimalFormat(",###");
	private LinearLayout ll_noData;
	String date = "";
	/**
	 * Comma-joined ids and amounts built in onClick and read by saveData, so onClick must fill
	 * them before saveData runs.
	 */
	String users = "";
	String money = "";
	/**
	 * Shared by the picker's starting values and onDateSet, so reopening the picker starts at the
	 * month last chosen.
	 */
	Calendar calendar = Calendar.getInstance();
	
	private Date datestr = new Date();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salestarget_settting);
		
		load();
		
		initView();

	}

	private void initView() {
		doTitle();
		tv_allNum = (TextView) findViewById(R.id.tv_allNum_02);
		tv_date = (TextView) findViewById(R.id.tv_date);
		rl_date = (RelativeLayout) findViewById(R.id.rl_date);
		ll_noData = (LinearLayout) findViewById(R.id.ll_noData);
		rl_date.setOnClickListener(this);
		
		// Starts at the month of creation; saveData later sends this text as the month parameter.
		tv_date.setText(DateUtil.formatDateToString(datestr, "yyyy-MM"));
		
		lv = (ListView) findViewById(R.id.lv);
		
	}

	private void doTitle() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		ly_goback.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("销售目标设置");
		tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right_txt.setText("完成");
		tv_right_txt.setVisibility(View.VISIBLE);
		tv_right_txt.setOnClickListener(this);
	}
	
	
	/**
	 * Fetches the user list with each person's current target and fills mList; errors from the
	 * server are toasted, and network failures show a generic toast.
	 */
	private void load(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id",SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(this, "","请稍等");
		client.get("http://app.example/apis/crm/sale-target/add-target", params,new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try{
							String jstr = new String(responseBody);
							JSONObject jobj = new JSONObject(jstr);
							// Read before the success check, so a reply without "result" throws
							// here and the catch block only logs it.
							JSONArray json = jobj.getJSONArray("result");
							if (JsonUtil.isSuccess(jobj)) {
								for(int i = 0;i<json.length();i++){
									JSONObject job = json.getJSONObject(i);
									UserBeans ub = new UserBeans();
									ub.setName(job.getString("name"));
									ub.setUser_id(job.getString("user_id"));
									ub.setTargert_money(job.getString("targert_money"));
									ub.setHead_pic(job.getString("head_pic"));
									mList.add(ub);
									// Rebuilt on every pass, so after the loop one adapter wraps
									// the complete mList.
									adapter = new MyAdapter(mList, SalesTargetSettingActivity.this);
									 lv.setAdapter(adapter);
								}
								
							} else {
								JsonUtil.toastWrongMsg(SalesTargetSettingActivity.this, jobj);
								
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						Toast.makeText(SalesTargetSettingActivity.this,
								"请检查网络", Toast.LENGTH_SHORT).show();
					}

				});
		
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK reply is ignored; only a result code of 1001 with data updates the list, so
		// the amount screen must return 1001 itself.
		if(resultCode == RESULT_OK){
			return;
		}
		if(resultCode == 1001&&data!=null){
			targert_num = data.getStringExtra("money");
			// Long.parseLong throws NumberFormatException if the returned text is not a plain
			// integer.
			targert_money_all = Long.parseLong(targert_num);
			mList.get(pos).setTargert_money(targert_num);
			adapter.notifyDataSetChanged();
			// An empty first target becomes "0" so it can seed the sum, while later empty entries
			// are skipped. Example: "", "500", "", "1200" gives 0+500+1200, shown as "1700元".
			if(("").equals(mList.get(0).getTargert_money())){
				mList.get(0).setTargert_money("0");
			}
			Long targert_all = Long.parseLong(mList.get(0).getTargert_money());
			for(int i=1;i<mList.size();i++){
				String targert_money = mList.get(i).getTargert_money();
				if(!("").equals(targert_money)){
					Long targert_money1 = Long.parseLong(targert_money);
					targert_all = targert_all+targert_money1;
				}
			}
			// Shows the raw sum; the DecimalFormat field is not applied here.
			tv_allNum.setText(targert_all+"元");
		}
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			finish();
			break;
		case R.id.rl_date:
			getDate();
			break;
		case R.id.titlebar_right_Txt:
			// Nothing is sent when no rows were loaded. Users and targets are joined in the same list
			// order, so the nth id pairs with the nth amount, as in "7,9,12" with "1000, ,2500".
			if(mList.isEmpty()){
				break;
			}
			users = mList.get(0).getUser_id();
			for(int i=1;i<mList.size();i++){
				users = users + ","+mList.get(i).getUser_id();
			}
			// Only entries after the first have empty values replaced by a space, so an empty
			// first amount makes the string start with a comma, e.g. "" and "300" give ",300".
			money = mList.get(0).getTargert_money();
			for(int i=1;i<mList.size();i++){
				String target = mList.get(i).getTargert_money();
				if(("").equals(target)){
					target = " ";
				}
				money += ","+target;
			}
			
			saveData();
			
			break;

		default:
			break;
		}
	}

	/**
	 * Sends the month, ids and amounts; on success the screen closes through ActivityUtil.finish,
	 * otherwise the server's message or a network toast is shown.
	 */
	private void saveData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String month = tv_date.getText().toString().trim();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// The server key is spelled "mouth" and must match that spelling.
		params.put("mouth",month );
		params.put("users", users);
		params.put("targert_money", money);
		final ProgressDialog dlg = ProgressDialog.show(this, "","请稍等");
		client.get("http://app.example/apis/crm/sale-target/save-target", params,new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try{
							String jstr = new String(responseBody);
							JSONObject jobj = new JSONObject(jstr);
							if (JsonUtil.isSuccess(jobj)) {
								ActivityUtil.finish(SalesTargetSettingActivity.this);	
							
							} else {
								JsonUtil.toastWrongMsg(SalesTargetSettingActivity.this , jobj);
								
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						Toast.makeText(SalesTargetSettingActivity.this,
								"请检查网络", Toast.LENGTH_SHORT).show();
					}

				});
		
	}

	/**
	 * Opens a month picker seeded from calendar; the chosen date is written back into calendar and
	 * shown as yyyy-MM.
	 */
	private void getDate() {
		new MonPickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Locale.US keeps the digits ASCII whatever the device locale is.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM",
                        Locale.US);
				String dateDisplay = format.format(calendar.getTime());
				tv_date.setText(dateDisplay);
			}

		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Holds the activity's own mList reference, so amounts edited in onActivityResult appear once
	 * notifyDataSetChanged is called.
	 */
	public class MyAdapter extends BaseAdapter {
		
		private List<UserBeans> mItemList;
		private Context mContext;

		public MyAdapter(List<UserBeans> mItemList, Context mContext) {
			super();
			this.mItemList = mItemList;
			this.mContext = mContext;
		}

		/**
		 * Replaces only the adapter's reference; the activity's mList, which onActivityResult and
		 * onClick use, is unchanged.
		 */
		public void update(List<UserBeans> list) {
			mItemList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return mItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView( final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			  final UserBeans bean = mItemList.get(position);
			// Inflates and looks up child views only for new rows; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sales_target_list, null);
				vh = new ViewHolder();
				vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				vh.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				//添加一张头像
				vh.img_header = (ImageCircleView) convertView.findViewById(R.id.img_header);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			vh.tv_name.setText(bean.getName());
			// An empty target shows blank text, while any other value gets the "元" suffix.
			if(!"".equals(bean.getTargert_money())){
				vh.tv_num.setText(bean.getTargert_money()+"元");
			}else{
				vh.tv_num.setText(bean.getTargert_money());
			}
			//添加一张头像
			Picasso.with(SalesTargetSettingActivity.this).load("http://app.example/"+bean.getHead_pic()).into(vh.img_header);
			// Reattached on every bind so a recycled row captures its current position and bean,
			// not those of an earlier row.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					pos = position;
					String user_id = bean.getUser_id();
					Intent intent = new Intent();
					intent.putExtra("user_id", user_id);
					intent.setClass(SalesTargetSettingActivity.this,
							SalesTargertAmountActivity.class);	
					// The request code is 1001, but onActivityResult tests resultCode against
					// 1001, not requestCode.
					startActivityForResult(intent, 1001);		 												
				}
			});
			
			
			return convertView;
		}
		
	}
	
	
	/**
	 * Caches the three child views of one row so getView avoids repeated findViewById calls.
	 */
	private static class ViewHolder {
		TextView tv_name;
		TextView tv_num;
		//添加一张头像
		ImageCircleView img_header;
		
	}
}
