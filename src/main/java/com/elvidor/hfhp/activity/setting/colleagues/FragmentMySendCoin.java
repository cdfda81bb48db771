/*
 * Shows the rewards the signed-in user sent in one chosen year: a yearly total in the header and a
 * list of records grouped by month. onCreateView asks LoadData for the year total, then builds the
 * views. onResume clears mList and calls sendCoinList, which reads the year from tv_date and
 * appends the parsed records to mList. MyAdapter holds that same list by reference. Picking a year
 * in dialogDate updates tv_date and year, empties the list and runs both requests again, and
 * tapping a row opens ExceptionalDetailActicity with that record's id.
 */
package com.elvidor.hfhp.activity.setting.colleagues;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.CoinExceptionalBeans;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 员工打赏  送出的打赏
 */
public class FragmentMySendCoin extends Fragment implements OnClickListener{
	View view;
	public Context mContext;
	private TextView tv_coin_num,tv_date,tv_excep,tv_gift_num;
	MyAdapter adapter;
	// 容器
	List<CoinExceptionalBeans> mList = new ArrayList<CoinExceptionalBeans>();
	mListView lv ;
	/**
	 * Holds the current calendar year at creation and later the year picked in dialogDate;
	 * LoadData sends it as "years".
	 */
	int year;
	/**
	 * One Calendar captured when the fragment is constructed; every year computation reads it.
	 */
	Calendar c = Calendar.getInstance();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_myexceptionnal,null);
		mContext = this.getActivity();
		year = c.get(Calendar.YEAR);
		// LoadData is called before initView assigns tv_coin_num, so this relies on the
		// asynchronous response being delivered only after onCreateView has returned.
		LoadData();  
		initView(view);
		initEvent();
		return view;
	}
	/**
	 * Fetches the total score sent in the year held in year and shows it negated in tv_coin_num; a
	 * failed request leaves the header unchanged.
	 */
	private void LoadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();  
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("years", year);
		params.put("sort", "2");
		
		client.get("http://app.demo.example/apis/shop/gift/send-gift-score", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					JSONObject jsonObj = new JSONObject(new String(bytes));
					if(JsonUtil.isSuccess(jsonObj)){
						// 获取数据
						tv_coin_num.setText("");
						// Removing every "[" turns a result of the form [{...}] into text that
						// starts with the object, so it can be parsed as a JSONObject.
						String getResult = jsonObj.getString("result").replace("[", "");
						JSONObject jsonResult = new JSONObject(getResult);
						String score = jsonResult.getString("totalScore");
						// A non-empty score is shown with a minus sign, e.g. "120" becomes "-120";
						// an empty one leaves the text cleared.
						if (!"".equals(score)) {
							tv_coin_num.setText("-"+score);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes,
					Throwable arg3) {
				
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// 刷新适配器
		if (mList.size() != 0) {
			mList.clear();
			adapter.notifyDataSetChanged();
		}
		
		sendCoinList();
		
	}
	private void initView(View view){
		lv = (mListView) view.findViewById(R.id.lv);
		adapter = new MyAdapter(mContext, mList);
		lv.setAdapter(adapter);
		tv_coin_num = (TextView) view.findViewById(R.id.tv_coin_num);
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		tv_date.setText(String.valueOf(year));
		tv_excep = (TextView) view.findViewById(R.id.tv_excep);
		tv_excep.setText("送出打赏");
		tv_gift_num = (TextView) view.findViewById(R.id.tv_gift_num);
		tv_gift_num.setVisibility(View.VISIBLE);
	}
	private void initEvent(){
		tv_date.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.titlebar_left_Img:
			
			break;
		case R.id.tv_date:
			dialogDate();
			break;
		}
	}
	/** 获取我送出的打赏记录*/
	@SuppressLint("ShowToast")
	private void sendCoinList() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();  
		// 获取年份
		String date = tv_date.getText().toString().trim();
		
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// This endpoint takes the year under "year", while LoadData's uses "years".
		params.put("year", date);
		
		// 显示加载框
		final ProgressDialog dlg = ProgressDialog.show(
				this.getActivity(), "", "请稍等");
		client.get("http://app.demo.example/apis/shop/gift/send-score-list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				// Once the fragment is detached, the callback returns before touching the dialog,
				// adapter or activity.
				if (!isAdded()) return;
				dlg.dismiss();
				try {
					JSONObject jsonObj = new JSONObject(new String(bytes));
					// The array is read before the success check, so a missing or non-array
					// "result" throws and skips the notify below.
					JSONArray jsonArr = jsonObj.getJSONArray("result");
					if(JsonUtil.isSuccess(jsonObj)){
						// Each field is read with getString, which throws on a missing key; rows
						// parsed before that stay in mList, but the adapter is not notified.
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject json = jsonArr.getJSONObject(i);
							CoinExceptionalBeans coinExceptionalBeans = new CoinExceptionalBeans();
							coinExceptionalBeans .setAmount(json.getString("amount"));
							coinExceptionalBeans .setCreated_at(json.getString("created_at"));
							coinExceptionalBeans .setGift_id(json.getString("gift_id"));
							coinExceptionalBeans .setGift_pic(json.getString("gift_pic"));
							coinExceptionalBeans .setHeadpic(json.getString("headpic"));
							coinExceptionalBeans .setId(json.getString("id"));
							coinExceptionalBeans .setMonths(json.getString("months"));
							coinExceptionalBeans .setMonthscore(json.getString("monthscore"));
							coinExceptionalBeans .setReceive_id(json.getString("receive_id"));
							coinExceptionalBeans .setRemark(json.getString("remark"));
							coinExceptionalBeans .setScore(json.getString("score"));
							coinExceptionalBeans .setType(json.getString("type"));
							coinExceptionalBeans .setUsername(json.getString("username"));
							coinExceptionalBeans .setGift_name(json.getString("gift_name"));
							coinExceptionalBeans .setWeekday(json.getString("weekday"));
							coinExceptionalBeans .setYears(json.getString("years"));
							
							mList.add(coinExceptionalBeans);
						}
					}
					
					// This runs even when isSuccess is false, so the list is redrawn with whatever
					// mList holds.
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				if (!isAdded()) return;
				dlg.dismiss();
				try {
					// The error body is expected to be JSON with a "message" field; a null or
					// non-JSON body throws and is only logged.
					JSONObject result = new JSONObject(new String(arg2));
					String getResult = result.getString("message");
					Toast.makeText(getActivity(), getResult, 2000).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	/** 选择年份*/
	private void dialogDate(){
		// Reuses a six-slot selection layout, filling three slots with the current year and the
		// two before it (Y, Y-1, Y-2) and hiding the rest.
		View view_d = View.inflate(getActivity(), R.layout.dialog_select_edu, null);
		final TextView tv_01 = (TextView) view_d.findViewById(R.id.tv_01);
		final TextView tv_02 = (TextView) view_d.findViewById(R.id.tv_02);
		final TextView tv_03 = (TextView) view_d.findViewById(R.id.tv_03);
		final TextView view4 = (TextView) view_d.findViewById(R.id.tv_04);
		final TextView view5 = (TextView) view_d.findViewById(R.id.tv_05);
		final TextView view6 = (TextView) view_d.findViewById(R.id.tv_06);
		// 年
		year = c.get(Calendar.YEAR); 
		tv_01.setText(String.valueOf(year));
		tv_02.setText(String.valueOf(year-1));
		tv_03.setText(String.valueOf(year-2));
		view4.setVisibility(View.GONE);
		view5.setVisibility(View.GONE);
		view6.setVisibility(View.GONE);
		
		final Dialog dialog = new Dialog(getActivity(), R.style.friend_dialog);
		dialog.setContentView(view_d);
		dialog.show();
		tv_01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 设置文本内容
				tv_date.setText(tv_01.getText().toString().trim());
				// 如果列表不为空
				if (mList.size() != 0) {
					mList.clear();
					adapter.notifyDataSetChanged();
				}
				// Parsing the label into year is what makes LoadData request the total for the
				// chosen year.
				year = Integer.parseInt(tv_01.getText().toString().trim());
				
				sendCoinList();
				LoadData();
				dialog.cancel();
			}
		});
		tv_02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 设置文本内容
				tv_date.setText(tv_02.getText().toString().trim());
				if (mList.size() != 0) {
					mList.clear();
					adapter.notifyDataSetChanged();
				}
				year = Integer.parseInt(tv_02.getText().toString().trim());
				sendCoinList();
				LoadData();
				dialog.cancel();
			}
		});
		tv_03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 设置文本内容
				tv_date.setText(tv_03.getText().toString().trim());
				if (mList.size() != 0) {
					mList.clear();
					adapter.notifyDataSetChanged();
				}
				
				year = Integer.parseInt(tv_03.getText().toString().trim());
				sendCoinList();
				LoadData();
				dialog.cancel();
			}
		});
	}
	
	/**
	 * Caches the child views of one row in the view's tag, so recycled rows skip findViewById.
	 */
	private static class vh_schedule {
		ImageCircleView img_header;
		TextView tv_date,tv_coin_amount,tv_theweek,tv_thetime;
		TextView tv_con_01,tv_con_02,tv_get,tv_send;
		TextView tv_coin_num;//单个的的金豆数
		RelativeLayout rl_01;
	}
	/**
	 * Binds each record to a row and shows a month header above the first record of every month.
	 */
	public class MyAdapter extends BaseAdapter {
		// 定义容器、上下文
		List<CoinExceptionalBeans> mList;
		Context mContext;

		// 构造函数
		MyAdapter(Context mContext, List<CoinExceptionalBeans> mList) {
			this.mList = mList;
			this.mContext = mContext;
		}
		public void clear() {
			mList.clear();
			// Notifies through the fragment's adapter field, which after initView is this same
			// instance.
			adapter.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return mList.size();
		}
		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CoinExceptionalBeans year_bean = mList.get(position);
			final vh_schedule vh;
				if (convertView == null) {
					// 初始化View
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.item_exceptional_list, null);
					vh = new vh_schedule();
					// 初始控件
					vh.tv_date = (TextView) convertView
							.findViewById(R.id.tv_date);
					vh.tv_coin_amount = (TextView) convertView
							.findViewById(R.id.tv_coin_amount);
					vh.tv_theweek = (TextView) convertView
							.findViewById(R.id.tv_theweek);
					vh.tv_thetime = (TextView) convertView
							.findViewById(R.id.tv_thetime);
					vh.tv_con_01 = (TextView) convertView
							.findViewById(R.id.tv_con_01);
					vh.tv_con_02 = (TextView) convertView
							.findViewById(R.id.tv_con_02);
					vh.tv_get = (TextView) convertView.findViewById(R.id.tv_get);
					vh.tv_send = (TextView) convertView.findViewById(R.id.tv_send);
					vh.rl_01 = (RelativeLayout) convertView
							.findViewById(R.id.rl_01);
					vh.tv_coin_num = (TextView) convertView.findViewById(R.id.tv_coin_num);
					vh.img_header =  (ImageCircleView) convertView.findViewById(R.id.img_header);
					// 保存ViewHolder
					convertView.setTag(vh);
				} else {
					vh = (vh_schedule) convertView.getTag();
				}
				// 赋值操作
				vh.tv_con_01.setVisibility(View.VISIBLE);
				vh.tv_con_02.setVisibility(View.GONE);
				vh.tv_get.setVisibility(View.GONE);
				vh.tv_send.setVisibility(View.VISIBLE);
			// 3、设置数据
			if (mList.size() != 0 && year_bean != null) {
				vh.tv_theweek.setText(year_bean.getWeekday());
				String getTime = year_bean.getCreated_at();
				// Takes characters 5 to 9 of created_at, so a value shaped "YYYY-MM-DD hh:mm:ss"
				// yields "MM-DD"; a string shorter than 10 characters throws.
				getTime = getTime.substring(5, 10);
				vh.tv_thetime.setText(getTime);//月-日 10-19
				vh.tv_coin_num.setText("-"+year_bean.getScore());
				// headpic is treated as a path relative to the server root.
				Picasso.with(getActivity()).load("http://app.demo.example/"+year_bean.getHeadpic()).into(vh.img_header);

				// 当前条的月份
				String cmonth = year_bean.getMonths();
				// When months is null or the text "null", no header logic runs and rl_01 keeps
				// whatever visibility the recycled view had.
				if (!("null".equals(cmonth) || cmonth == null)) {
					// A header shows on the first row and on any row whose month differs from the
					// previous row's. Months 10, 10, 9 give headers at positions 0 and 2, which
					// assumes the server returns records ordered by month.
					if (position == 0) {// 第一条第一个显示
						vh.rl_01.setVisibility(View.VISIBLE);
						vh.tv_date.setText(year_bean.getMonths()
								+ "月");
						vh.tv_coin_amount.setText("-"+year_bean.getMonthscore());
					} else if (position > 0) {
						if (cmonth.equals(mList.get(position - 1)
								.getMonths())) {
							vh.rl_01.setVisibility(View.GONE);// 相同隐藏不同显示
						} else {
							vh.rl_01.setVisibility(View.VISIBLE);
							vh.tv_date.setText(year_bean
									.getMonths() + "月");
							vh.tv_coin_amount.setText("-"+year_bean.getMonthscore());
						}
					}
				}
				
				// 跳转到详情
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 获取当前打赏记录的id
						String id = year_bean.getId();
						Intent intent = new Intent();
						intent.putExtra("id", id);
						intent.putExtra("flag", "1");
						intent.putExtra("type", "1");
						intent.setClass(mContext, ExceptionalDetailActicity.class);
						startActivity(intent);
					}
				});
			}
			return convertView;
		}
	}
}
