/*
 * Lists the tips the current user received in one year and shows that year's total. It makes two
 * server requests: LoadData fetches the total into tv_coin_num using the year field, and
 * sendCoinList fetches the rows into mList using the year text in tv_date. The rows load in
 * onResume, so they are fetched on first display and again on every return to the fragment.
 * Picking a year in dialogDate runs both requests again. MyAdapter shares the fragment's mList
 * object, groups rows under month headers, and opens ExceptionalDetailActicity for a tapped row.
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
 * 收到打赏
 */
public class FragmentMyReceiveCoin extends Fragment implements OnClickListener {
	public Context mContext;
	View view;
	mListView lv;
	private TextView tv_coin_num,tv_date,tv_excep,tv_gift_num;
	/**
	 * This same list object is handed to MyAdapter, so clearing or filling it here changes what
	 * the adapter shows. notifyDataSetChanged is still needed to redraw the list.
	 */
	List<CoinExceptionalBeans> mList = new ArrayList<CoinExceptionalBeans>();
	/**
	 * The year that LoadData sends. It starts as the current calendar year and is replaced by the
	 * year picked in dialogDate.
	 */
	int year;
	MyAdapter adapter;
	/**
	 * Created once with the fragment, and used as the reference point for counting years back in
	 * dialogDate.
	 */
	Calendar c = Calendar.getInstance();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_myexceptionnal, null);
		mContext = getActivity();
		year=c.get(Calendar.YEAR);
		// This request starts before initView runs, but its handler only touches tv_coin_num when
		// the response arrives, and by then initView has assigned it.
		LoadData();
        initView(view);
        initEvent();
		return view;		
		
	}
	private void LoadData(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id",SharedPrefUtil.getUserID());
		params.put("company_id",SharedPrefUtil.getCompID());
		// Sent under the key "years" as the int field, while sendCoinList sends "year" as the text
		// of tv_date. dialogDate keeps the two equal.
		params.put("years",year);
		params.put("sort","2");
		client.get("http://app.sample-host.example/apis/shop/gift/receive-gift-score",params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						try {
							String content = new String(responseBody);
							JSONObject jsonObject = new JSONObject(content);
							// Cleared before parsing, so a response that fails to parse leaves the
							// total blank instead of showing the previous year's value.
							tv_coin_num.setText("");
							// Every "[" in the result text is removed before the text is parsed as
							// a single object, so a result sent as an array of one object is read
							// through that object.
							String str = jsonObject.getString("result").replace("[", "");
							JSONObject ja=new JSONObject(str);
							String score=ja.getString("totalScore");
							// The value is not used, but if "times" is missing this call throws
							// and the total stays blank.
							ja.getString("times");
							// An empty score shows no total.
							if(!"".equals(score)){
								tv_coin_num.setText("+"+score);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});
	}
	@Override
	public void onResume() {
		super.onResume();	
		// The list is reloaded on every resume; initView has set adapter.
		if(mList.size()!=0){
			mList.clear();
			adapter.notifyDataSetChanged();
		}
		// onResume follows onCreateView, so this call is also the first load of the rows.
		sendCoinList();
	}
	private void initView(View view){
		lv=(mListView) view.findViewById(R.id.lv);
		adapter = new MyAdapter(mContext, mList);
		lv.setAdapter(adapter);
		tv_coin_num=(TextView) view.findViewById(R.id.tv_coin_num);
		tv_date=(TextView) view.findViewById(R.id.tv_date);
		// The label starts as the current year, which is the year sendCoinList sends on the first
		// load from onResume.
		tv_date.setText(String.valueOf(year));
		tv_excep=(TextView) view.findViewById(R.id.tv_excep);
		tv_excep.setText("收到打赏");
		tv_gift_num=(TextView) view.findViewById(R.id.tv_gift_num);
		tv_gift_num.setVisibility(View.VISIBLE);
	}
	private void initEvent(){
		// tv_date is the only view this fragment registers with its onClick, so the title-bar case
		// there is never reached through this registration.
		tv_date.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_Img:
			break;
		case R.id.tv_date:
			dialogDate();
			break;

		default:
			break;
		}

	}
	@SuppressLint("ShowToast")
	private void sendCoinList() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The year comes from the label, not from the year field, so a caller must set tv_date
		// before calling this method.
		String time= tv_date.getText().toString().trim();
		params.put("user_id",SharedPrefUtil.getUserID());
		params.put("company_id",SharedPrefUtil.getCompID());
		params.put("year",time);
		// The dialog is dismissed in both onSuccess and onFailure, unless the screen was left first.
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("http://app.sample-host.example/apis/shop/gift/receive-score-list",params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						if (!isAdded()) return;
						dlg.dismiss();
						try {
							String content = new String(responseBody);
							JSONObject jsonObject = new JSONObject(content);							
							// A missing or non-array "result" throws before the success check. In
							// that case the adapter is not notified and the list stays as it was.
							JSONArray ja = jsonObject.getJSONArray("result");	
							CoinExceptionalBeans cex;
							// Rows are added only when the response reports success. The adapter
							// is notified either way.
							if (JsonUtil.isSuccess(jsonObject)) {
								// Any missing field throws and ends the loop. Rows added before
								// the failure stay in mList, and the adapter is not notified.
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);									
									cex= new CoinExceptionalBeans();
									cex.setAmount(jo.getString("amount"));
									cex.setCreated_at(jo.getString("created_at"));
									cex.setGift_id(jo.getString("gift_id"));
									cex.setGift_pic(jo.getString("gift_pic"));
									cex.setHeadpic(jo.getString("headpic"));
									cex.setId(jo.getString("id"));
									cex.setMonths(jo.getString("months"));
									cex.setMonthscore(jo.getString("monthscore"));
									cex.setReceive_id(jo.getString("receive_id"));
									cex.setRemark(jo.getString("remark"));
									cex.setScore(jo.getString("score"));
									cex.setType(jo.getString("type"));
									cex.setUsername(jo.getString("username"));
									cex.setGift_name(jo.getString("gift_name"));
									cex.setWeekday(jo.getString("weekday"));
									cex.setYears(jo.getString("years"));
									mList.add(cex);
								}
							}
							// After a reply that is not a success, this redraw still shows the
							// list as it was emptied before the request.
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (!isAdded()) return;
						dlg.dismiss();
						try {
							// A null or non-JSON error body throws here and is only logged, so no
							// toast appears.
							String content = new String(responseBody);
							JSONObject jo = new JSONObject(content);
							String msg = jo.getString("message");
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	public class MyAdapter extends BaseAdapter {
		/**
		 * The constructor stores the passed reference, so this is the fragment's own mList.
		 */
		List<CoinExceptionalBeans> mList;
		Context mContext;
		MyAdapter(Context context, List<CoinExceptionalBeans> mList) {
			this.mList = mList;
			mContext = context;
		}
		/**
		 * This notifies the fragment's adapter field, the one adapter initView makes.
		 */
		public void clear(){
			mList.clear();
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
			// Row ids are just positions, so they change whenever the list is reloaded.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			vh_schedule vh;
			final CoinExceptionalBeans vo = mList.get(position);
			// Rows are inflated only when no view is offered for reuse. A recycled view brings its
			// cached holder in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_exceptional_list, null);
				vh = new vh_schedule();
				vh.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
				vh.tv_coin_amount=(TextView) convertView.findViewById(R.id.tv_coin_amount);
				vh.tv_theweek=(TextView) convertView.findViewById(R.id.tv_theweek);
				vh.tv_thetime=(TextView) convertView.findViewById(R.id.tv_thetime);
				vh.tv_con_01=(TextView) convertView.findViewById(R.id.tv_con_01);
				vh.tv_con_02=(TextView) convertView.findViewById(R.id.tv_con_02);
				vh.tv_get=(TextView) convertView.findViewById(R.id.tv_get);
				vh.tv_send=(TextView) convertView.findViewById(R.id.tv_send);
				vh.rl_01=(RelativeLayout) convertView.findViewById(R.id.rl_01);
				vh.tv_coin_num=(TextView) convertView.findViewById(R.id.tv_coin_num);
				vh.img_header=(ImageCircleView) convertView.findViewById(R.id.img_header);
				
				convertView.setTag(vh);
			} else {
				vh = (vh_schedule) convertView.getTag();
			}
			// These four visibilities are set on every bind, so a recycled row always shows the
			// received variants, tv_con_02 and tv_get.
			vh.tv_con_01.setVisibility(View.GONE);
			vh.tv_con_02.setVisibility(View.VISIBLE);
			vh.tv_send.setVisibility(View.GONE);
			vh.tv_get.setVisibility(View.VISIBLE);
			if(mList.size()!=0){
				if(vo!=null){
					vh.tv_theweek.setText(vo.getWeekday());
					// Keeps the characters at indices 5 to 9 of created_at. A value shorter than
					// ten characters throws.
					vh.tv_thetime.setText(vo.getCreated_at().substring(5, 10));
					vh.tv_coin_num.setText("+"+vo.getScore());
					// The head picture path is appended to the server base address, and Picasso
					// loads it into the round image view.
					Picasso.with(getActivity()).load("http://app.sample-host.example/"+vo.getHeadpic()).into(vh.img_header);
					String months= vo.getMonths();
					// 每月第一条显示月份标题
					if(!"null".equals(months) && months!=null){
						// A row starts a month when it is row 0 or when its month differs from the
						// row above. For example, with months "5", "5" and "4", headers appear at
						// rows 0 and 2, each showing its month and monthscore, and row 1 hides
						// rl_01.
						if(position==0){
							vh.rl_01.setVisibility(View.VISIBLE);
							vh.tv_date.setText(vo.getMonths()+"月");
							vh.tv_coin_amount.setText("+"+vo.getMonthscore());
						}else if(position>0){
							String m= mList.get(position - 1).getMonths();
							if(!months.equals(m)){
								vh.rl_01.setVisibility(View.VISIBLE);
								vh.tv_date.setText(vo.getMonths()+"月");
								vh.tv_coin_amount.setText("+"+vo.getMonthscore());
							}else{
								vh.rl_01.setVisibility(View.GONE);
							}
						}				
					}				
					// A new listener is set on each bind, so a recycled view opens the row it now
					// shows, not the row it was first made for.
					convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String id=vo.getId();
							Intent intent=new Intent();
							intent.putExtra("id",id);
							intent.putExtra("type", "2");
							intent.setClass(mContext, ExceptionalDetailActicity.class);
							startActivity(intent);
						}
					});
				}				
			}
			return convertView;
		}

	} 
	/**
	 * Declared static, so holders keep no reference to the fragment. One holder is stored as the
	 * tag of each inflated row.
	 */
	private static  class vh_schedule {
		TextView tv_date,tv_coin_amount,tv_theweek,tv_thetime,tv_con_01,tv_con_02,tv_get,tv_send,tv_coin_num;
		ImageCircleView img_header;
		RelativeLayout rl_01;
	}
	private void dialogDate() {
		View view = View.inflate(getActivity(), R.layout.dialog_select_edu, null);
		final TextView tv_01 = (TextView) view.findViewById(R.id.tv_01);
		final TextView tv_02 = (TextView) view.findViewById(R.id.tv_02);
		final TextView tv_03 = (TextView) view.findViewById(R.id.tv_03);
		final TextView tv_04 = (TextView) view.findViewById(R.id.tv_04);
		final TextView tv_05 = (TextView) view.findViewById(R.id.tv_05);
		final TextView tv_06 = (TextView) view.findViewById(R.id.tv_06);
		// The year is reset to the current one each time the dialog opens. For calendar year Y the
		// choices are Y, Y-1 and Y-2, and the other three slots of the shared layout are hidden.
		year=c.get(Calendar.YEAR);
		tv_01.setText(String.valueOf(year));
		tv_02.setText(String.valueOf(year-1));
		tv_03.setText(String.valueOf(year-2));
		tv_04.setVisibility(View.GONE);
		tv_05.setVisibility(View.GONE);
		tv_06.setVisibility(View.GONE);
		final Dialog dialog = new Dialog(getActivity(), R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// tv_date is set first because sendCoinList reads the year from it, and year is
				// set before LoadData because LoadData reads that field.
				tv_date.setText(tv_01.getText().toString().trim());	
				// Clearing first stops the new year's rows from being appended after the old ones.
				if(mList.size()!=0){
					mList.clear();
					adapter.notifyDataSetChanged();
				}	
				// The label always holds a value produced by String.valueOf of an int, so parseInt
				// does not fail here.
				year=Integer.parseInt(tv_01.getText().toString().trim());
				sendCoinList();
				LoadData();
				// The dialog closes at once, while both requests finish in the background.
				dialog.cancel();
			}
		});
		tv_02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same steps as the first option, for the previous year.
				tv_date.setText(tv_02.getText().toString().trim());				
				if(mList.size()!=0){
					mList.clear();
					adapter.notifyDataSetChanged();
				}
				year=Integer.parseInt(tv_02.getText().toString().trim());
				sendCoinList();
				LoadData();
				dialog.cancel();
			}
		});
		tv_03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same steps again, for two years back.
				tv_date.setText(tv_03.getText().toString().trim());			
				if(mList.size()!=0){
					mList.clear();
					adapter.notifyDataSetChanged();
				}
				year=Integer.parseInt(tv_03.getText().toString().trim());
				sendCoinList();
				LoadData();
				dialog.cancel();
			}
		});
	}
}
