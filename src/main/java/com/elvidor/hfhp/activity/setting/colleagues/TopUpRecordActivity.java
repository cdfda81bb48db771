/*
 * Loads and lists one year's top-up records. onCreate puts the current year into tv_date, and
 * sendCoinList reads that label to request the records. The response fills the two total labels
 * and appends rows to mList, which MyAdapter shares by reference and draws with month headers.
 * Tapping tv_date opens a dialog offering the current year and the two before it. Picking one
 * relabels tv_date, empties the list and requests again.
 */
package com.elvidor.hfhp.activity.setting.colleagues;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.TopUpRecordBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值记录
 *
 */
public class TopUpRecordActivity extends BaseActivity implements View.OnClickListener {

	private TextView title;
	private LinearLayout titlebar_left_ll;
	private mListView listview;
	MyAdapter adapter;
	Context mContext;
	/**
	 * Captured once, when the activity is built, so year is read from this same instant in both
	 * onCreate and dialogDate.
	 */
	Calendar c = Calendar.getInstance();// 日历对象
	private TextView tv_money;
	private TextView tv_date;
	private TextView tv_coin_num;
	int year;
	/**
	 * The same list object is handed to MyAdapter, so any change here shows up in the list view
	 * once notifyDataSetChanged is called.
	 */
	List<TopUpRecordBean> mList = new ArrayList<TopUpRecordBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topup_record);
		// Must run before initView, which writes year into tv_date, and sendCoinList later reads
		// the year back from that label.
		year = c.get(Calendar.YEAR);
		mContext = this;
		initView();
		// Runs after initView because the request reads tv_date and its callback notifies adapter,
		// and both are set up there.
		sendCoinList();
	}

	private void initView() {
		this.titlebar_left_ll = (LinearLayout) this.findViewById(R.id.titlebar_left_ll);
		this.title = (TextView) this.findViewById(R.id.titlebar_title);
		this.tv_money = (TextView) this.findViewById(R.id.tv_money);
		this.tv_date = (TextView) this.findViewById(R.id.tv_date);
		this.tv_coin_num = (TextView) this.findViewById(R.id.tv_coin_num);
		this.listview = (mListView) this.findViewById(R.id.lv);
		adapter = new MyAdapter(mContext, mList);
		listview.setAdapter(adapter);
		tv_date.setText(String.valueOf(year));
		titlebar_left_ll.setOnClickListener(this);
		tv_date.setOnClickListener(this);
	}

	/**
	 *充值记录
	 */
	@SuppressLint("ShowToast")
	private void sendCoinList() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The year sent comes from the label, not from the year field. For example, after the
		// dialog's second option is picked, the label holds the previous year and that is what is
		// requested.
		String year = tv_date.getText().toString().trim();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("year", year);
		// Dismissed in both the success and the failure callback, so it closes whichever way the
		// request ends.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		String url = "http://app.topup-service.example/apis/shop/shop-integral/recharge-list";
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(bytes));
					// This is read before the success check, so a body without "result" throws
					// straight into the catch and the adapter is not notified.
					JSONObject json1 = json.getJSONObject("result");
					if (JsonUtil.isSuccess(json)) {
						JSONObject sum = json1.getJSONObject("sum");
						// An empty total clears whatever the view already shows.
						if (!TextUtils.isEmpty(sum.getString("summoney"))) {
							tv_money.setText(sum.getString("summoney"));
						} else {
							tv_money.setText("");
						}
						if (!TextUtils.isEmpty(sum.getString("sumscore"))) {
							tv_coin_num.setText(sum.getString("sumscore"));
						} else {
							tv_coin_num.setText("");
						}
						// Rows are appended, not swapped in. Stale rows are removed only because
						// dialogDate clears mList before each new request.
						JSONArray array = json1.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							JSONObject json2 = array.getJSONObject(i);
							TopUpRecordBean b = new TopUpRecordBean();
							b.setDay(json2.getString("day"));
							b.setId(json2.getString("id"));
							b.setMoney(json2.getString("money"));
							b.setMouth(json2.getString("mouth"));
							b.setScore(json2.getString("score"));
							b.setSummoney(json2.getString("summoney"));
							b.setTime(json2.getString("time"));
							mList.add(b);
						}
					}
					// This also runs when the response is not a success, and then the list is
					// unchanged. An exception partway through the loop skips this call, but the
					// rows already added stay in mList.
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				dlg.dismiss();
				try {
					// If the failure body is null or is not JSON, the catch only logs it and no
					// toast is shown.
					JSONObject json = new JSONObject(new String(bytes));
					String message = json.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.titlebar_left_ll:
				finish();
				break;
			case R.id.tv_date:
				dialogDate();
				break;
		}
	}

	private void dialogDate() {
		View v = View.inflate(this, R.layout.dialog_select_edu01, null);
		final TextView tv_01 = (TextView) v.findViewById(R.id.tv_01);
		final TextView tv_02 = (TextView) v.findViewById(R.id.tv_02);
		final TextView tv_03 = (TextView) v.findViewById(R.id.tv_03);
		// Because c never changes, the options are always Y, Y-1 and Y-2 for the year Y captured
		// when the activity was created.
		year = c.get(Calendar.YEAR);
		tv_01.setText(String.valueOf(year));
		tv_02.setText(String.valueOf(year - 1));
		tv_03.setText(String.valueOf(year - 2));
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(v);
		dialog.show();

		tv_01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_date.setText(tv_01.getText().toString().trim());
				// initView has set adapter, so it is there to notify.
				if (mList.size() != 0) {
					mList.clear();
					adapter.notifyDataSetChanged();
				}
				sendCoinList();
				dialog.cancel();
			}
		});

		tv_02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_date.setText(tv_02.getText().toString().trim());
				if (mList.size() != 0) {
					mList.clear();
					adapter.notifyDataSetChanged();
				}
				sendCoinList();
				dialog.cancel();
			}
		});

		tv_03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_date.setText(tv_03.getText().toString().trim());
				if (mList.size() != 0) {
					mList.clear();
					adapter.notifyDataSetChanged();
				}
				sendCoinList();
				dialog.cancel();
			}
		});

	}


	/**
	 * One holder is stored on each row view through setTag, so findViewById runs only when a row
	 * is first inflated and not when a view is reused.
	 */
	private static class vh_schedule {
		TextView tv_thetime;
		TextView tv_date;
		TextView tv_coin_amount;
		TextView tv_coin_num;
		TextView tv_theweek;
		TextView tv_money;
		RelativeLayout rl_01;
	}

	public class MyAdapter extends BaseAdapter {
		Context mContext;
		List<TopUpRecordBean> mList;

		MyAdapter(Context mContext, List<TopUpRecordBean> mList) {
			this.mList = mList;
			this.mContext = mContext;
		}

		/**
		 * 清空list中的对象并更新适配器
		 */
		public void clear() {
			this.mList.clear();
			// This notifies the activity's adapter field, which initView set to this same
			// instance.
			adapter.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int i) {
			return mList.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The position doubles as the row id, so ids are not stable when the list changes.
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			final TopUpRecordBean b = mList.get(i);
			vh_schedule holder;
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topup_record, null);
				holder = new vh_schedule();
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_coin_amount = (TextView) convertView.findViewById(R.id.tv_coin_amount);
				holder.tv_theweek = (TextView) convertView.findViewById(R.id.tv_theweek);
				holder.tv_thetime = (TextView) convertView.findViewById(R.id.tv_thetime);
				holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				holder.rl_01 = (RelativeLayout) convertView.findViewById(R.id.rl_01);
				holder.tv_coin_num = (TextView) convertView.findViewById(R.id.tv_coin_num);
				convertView.setTag(holder);
			} else {
				holder = (vh_schedule) convertView.getTag();
			}
			if (mList.size() != 0 && b != null) {
				// For the first row this text is replaced further down by a "+" prefixed total.
				holder.tv_coin_amount.setText(b.getSummoney()+"¥");
				holder.tv_theweek.setText(b.getDay());
				holder.tv_thetime.setText(b.getTime());
				holder.tv_coin_num.setText("充值¥"+b.getMoney());
				holder.tv_money.setText("+"+b.getScore());

				// 同月记录只在第一条显示月份标题
				String mouth = b.getMouth();
				// A row whose month is null or the text "null" gets no header handling, so rl_01
				// keeps whatever visibility the reused view had.
				if (!"null".equals(mouth)&&mouth != null) {
					// The first row always shows the month header.
					if (i == 0) {
						holder.rl_01.setVisibility(View.VISIBLE);
						holder.tv_date.setText(b.getMouth() + "月");
						holder.tv_coin_amount.setText("+" + b.getSummoney());
					} else if (i > 0) {
						// A header shows whenever a row's month differs from the row above it. For
						// example, months 3, 3, 2 give headers at rows 0 and 2.
						if (mouth.equals(mList.get(i - 1).getMouth())) {
							holder.rl_01.setVisibility(View.GONE);
						} else {
							holder.rl_01.setVisibility(View.VISIBLE);
							holder.tv_date.setText(b.getMouth() + "月");
						}
					}
				}
			}
			return convertView;
		}
}

}
