/*
 * Shows a monthly ranking of amounts at department level, asking the statistics endpoint with
 * range 1 and reusing the company fragment's layout. onCreateView finds the views, sets the bar
 * width, shows the current month and loads at once. The left and right arrows shift the shared
 * Calendar by one month and load again. Each successful response swaps in a new mList and a new
 * MyAdapter; every row gets a bar whose width is proportional to its amount relative to the first
 * entry, and the top three rows get medal images.
 */
package com.elvidor.hfhp.activity.work.ranking_list;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 * @Description:排名————部门
 */

public class Fragment_DeptRankingList extends Fragment implements View.OnClickListener {

	View view;
	Boolean IsFirst = true;

	ListView listview;
	List<Item> mList = new ArrayList<Item>();
	MyAdapter adapter;
	/**
	 * bigNum holds the first entry's amount as the reference for a full bar; bigWidth is that full
	 * bar's width in pixels.
	 */
	int bigNum, bigWidth, screenWidth;

	private TextView tv_date;
	/**
	 * calendar begins at the current time; only the arrow clicks move it, and date is taken from
	 * it after every move.
	 */
	Calendar calendar = Calendar.getInstance();
	private Date date = new Date();
	String dateStr = "";
	private LinearLayout ll_left;
	private LinearLayout ll_right;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The same layout as the company ranking, so the view ids below match that fragment.
		view = inflater.inflate(R.layout.fragment_comp_ranking_list, null);
		// initView must run before initEvent and doDate touch its views, and doDate before load,
		// which reads the month back from tv_date.
		initView(view);

		screenWidth = MathUtil.getPhonePX(getActivity());
		initData();
		initEvent();
		doDate();
		load();
		return view;
	}

	private void initData() {
		// Needs screenWidth, so it runs after screenWidth is assigned in onCreateView.
		bigWidth = screenWidth - MathUtil.dip2px(getActivity(), 133.0F);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The first load does not depend on this flag; onCreateView already starts it.
		if (isVisibleToUser) {
			if (IsFirst) {
				IsFirst = !IsFirst;
			}
		}
	}

	private void initView(View view) {
		listview = (ListView) view.findViewById(R.id.lv);
		ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
		ll_right = (LinearLayout) view.findViewById(R.id.ll_right);

		tv_date = (TextView) view.findViewById(R.id.tv_date);
	}

	private void initEvent() {
		ll_left.setOnClickListener(this);
		ll_right.setOnClickListener(this);
	}

	private void doDate() {
		// load parses this yyyy年MM月 label, so the two formats must stay in step.
		tv_date.setText(DateUtil.formatDateToString(date, "yyyy年MM月"));
		dateStr = DateUtil.formatDateToString(date, "yyyy-MM-dd");

	}

	private void load() {
		// Split on 年: the first part is the year, and the second, after 月 is removed, is the
		// two-digit month.
		String year = tv_date.getText().toString().trim().split("年")[0];
		String month = tv_date.getText().toString().trim().split("年")[1];
		month = month.replace("月", "");

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// range 1 selects the department ranking; the company fragment sends 2.
		params.put("range", "1");
		params.put("year", year);
		params.put("month", month);
		// Closed again in both callbacks, whether the request succeeds or fails.
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.post("http://app.sample.example/apis/crm/statistics/amount-rank", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject object = new JSONObject(
							new String(arg2));
					// When JsonUtil.isSuccess accepts the reply, fastjson turns result into Item
					// objects and a new adapter is bound. Parse errors are caught and printed, and
					// the list view is then not bound again.
					if (JsonUtil.isSuccess(object)) {
						mList.clear();
						String result = object.getString("result");
						mList = JSON.parseArray(result, Item.class);
						// An empty result leaves bigNum at its previous value.
						if (mList.size() > 0) {
							bigNum = Integer.parseInt(mList.get(0).amount);
						}
						adapter = new MyAdapter(getActivity(), mList);
						listview.setAdapter(adapter);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dlg.dismiss();
				// 失败，提示检查网络
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			// Calendar.add moves across year boundaries, so stepping back from January lands on
			// December of the prior year; the label is rebuilt and the data loaded again.
			calendar.add(Calendar.MONTH, -1);
			date = calendar.getTime();
			doDate();
			load();
			break;
		case R.id.ll_right:
			calendar.add(Calendar.MONTH, +1);
			date = calendar.getTime();
			doDate();
			load();
			break;
		}
	}

	public static class Item {
		/**
		 * Kept as a string from the JSON and turned into a number with Integer.parseInt wherever a
		 * width is computed.
		 */
		public String amount;
		public String name;

	}

	///adapter
	public class MyAdapter extends BaseAdapter {

		Context mContext;
		List<Item> data;

		MyAdapter(Context context, List<Item> data) {
			mContext = context;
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			final Item item = (Item) getItem(position);

			final ViewHolder holder;
			// New rows are inflated and given a ViewHolder tag; recycled rows reuse it and skip
			// the lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_ranking_list, null);
				holder = new ViewHolder();
				/* holder control */
				holder.ll = (LinearLayout) convertView
						.findViewById(R.id.item_ll);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.item_tvName);
				holder.tv_num = (TextView) convertView
						.findViewById(R.id.item_tvNum);
				holder.v = convertView.findViewById(R.id.item_v);
				holder.img = (ImageView) convertView.findViewById(R.id.item_img);

				convertView.setTag(holder); 
			} else {
				holder = (ViewHolder) convertView.getTag(); 
			}
			 
			holder.tv_name.setText(item.name);
			holder.tv_num.setText(getResources().getString(R.string.rmb) + item.amount);

			 
			android.view.ViewGroup.LayoutParams lp = holder.v.getLayoutParams();
			// Width is bigWidth times amount divided by bigNum as a double, truncated to int:
			// bigWidth 500, bigNum 1000, amount 250 gives 125 px.
			double current = Integer.parseInt(item.amount);
			int mWidth = (int) ((double) bigWidth * current / bigNum);
			lp.width = mWidth;
			holder.v.setLayoutParams(lp);

			if (position == 0) {
				holder.img.setImageResource(R.drawable.number1);
				holder.img.setVisibility(View.VISIBLE);
			} else if (1 == position) {
				holder.img.setImageResource(R.drawable.number2);
				holder.img.setVisibility(View.VISIBLE);
			} else if (2 == position) {
				holder.img.setImageResource(R.drawable.number3);
				holder.img.setVisibility(View.VISIBLE);
			} else {
				// Hiding the image here matters because a reused row view may still carry a medal
				// from positions 0 to 2.
				holder.img.setVisibility(View.GONE);
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			return convertView;
		}
	}

	private static class ViewHolder {
		/**
		 * Child views of one row, kept in the row view's tag.
		 */
		LinearLayout ll;
		TextView tv_name;
		TextView tv_num;
		View v;
		ImageView img;
	}

}
