/*
 * Shows the company's colleague list and lets the user pick one person. On creation it posts the
 * stored user and company ids to the address-list endpoint. A successful reply's result is
 * flattened and parsed into AddAdminiBean rows, and the rows are bound through MyAdapter. The
 * adapter shows a department label only where the department differs from the row above. Tapping a
 * row returns that colleague's id, name and picture path to the caller with result code 1000 and
 * closes the screen.
 */
package com.elvidor.hfhp.activity.home;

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
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.AddAdminiBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ColleagueActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Replaced wholesale by the parsed list on each successful load, not appended to.
	 */
	private List<AddAdminiBean> mList = new ArrayList<AddAdminiBean>();
	private LinearLayout ll_goback;
	private TextView tv_title;
	ListView lv ;
	MyAdapter adapter ;
	/**
	 * Set in onCreate before load() so the response callback can build the adapter with it.
	 */
	Context mContext ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_address);
		mContext = this ;
		// Must precede load() because the response handler calls lv.setAdapter.
		initView();
		load();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("同事列表");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);

		lv = (ListView) findViewById(R.id.lv);
	}

	public void load() {
		String url = "http://api.housing-app.example/apis/address-book/address-list01";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Both ids are read from shared preferences when the request is built, so they reflect the
		// current login.
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data) {
				try {
					// The body is decoded with the platform default charset before JSON parsing.
					JSONObject json = new JSONObject(new String(data));
					// On a non-success reply nothing is changed, so the list keeps whatever it
					// showed before.
					if (JsonUtil.isSuccess(json)) {
						String data01 = json.getString("result");
						// flatten nested arrays into a single array
						mList = JSON.parseArray(JsonUtil.flatten(data01), AddAdminiBean.class);
						// A fresh adapter is created per successful load, and it holds the same
						// list reference as mList.
						adapter = new MyAdapter(mContext, mList);
						lv.setAdapter(adapter);
					}
				} catch (Exception e) {
					// Any parse error, including a missing "result" key, is only printed, and the
					// screen is left unchanged.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable throwable) {
			}
		});
	}

	public class MyAdapter extends BaseAdapter {
		Context mContext;
		List<AddAdminiBean> data;

		MyAdapter(Context context, List<AddAdminiBean> list) {
			mContext = context;
			data = list;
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
			// The position doubles as the id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final AddAdminiBean mItem = (AddAdminiBean) getItem(position);
			ViewHolder vh;
			// 加载view
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.item_colleague, null);
				vh = new ViewHolder();
				vh.tv_dept = (TextView) convertView.findViewById(R.id.item_tv_dept);
				vh.tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
				vh.tv_pos = (TextView) convertView.findViewById(R.id.item_tv_pos);
				vh.tv_mood = (TextView) convertView.findViewById(R.id.item_tv_mood);
				vh.img = (ImageCircleView) convertView.findViewById(R.id.item_img);
				vh.img_admin = (ImageView) convertView.findViewById(R.id.item_img_admin);
				// The holder is stored on the view so recycled rows skip the findViewById lookups.
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			if (0 == position) {
				convertView.setVisibility(View.VISIBLE);
			}
			// 加载数据
			vh.tv_name.setText(mItem.getName());
			vh.tv_dept.setText(mItem.getDepartmentame());
			// Both an empty job name and the literal text "null" show nothing; a job name like
			// Manager shows as "(Manager)".
			if (TextUtils.isEmpty(mItem.getJobname()) || "null".equals(mItem.getJobname()))
				vh.tv_pos.setText("");
			else
				vh.tv_pos.setText("(" + mItem.getJobname() + ")");

			vh.tv_mood.setText(mItem.getWork_status());
			// Only the exact string "1" shows the admin badge; any other value, including null,
			// hides it, and putting the literal first avoids a null dereference.
			if ("1".equals(mItem.getIs_admin()))
				vh.img_admin.setVisibility(View.VISIBLE);
			else
				vh.img_admin.setVisibility(View.GONE);
			String dept01 = mItem.getDepartmentame();
			// show the department header only where the department changes
			if (0 == position) {
				vh.tv_dept.setVisibility(View.VISIBLE);
			} else {
				if (!TextUtils.isEmpty(data.get(position - 1).getDepartmentame())) {
					if (TextUtils.equals(dept01, data.get(position - 1).getDepartmentame()))
						vh.tv_dept.setVisibility(View.GONE);
					else
						vh.tv_dept.setVisibility(View.VISIBLE);
				} else {
					vh.tv_dept.setVisibility(View.VISIBLE);
				}
			}
			// The picture URL is the host plus head_pic. NO_CACHE skips the disk cache, so each
			// bind fetches the image over the network.
			Picasso.with(mContext).load("http://api.housing-app.example/" + mItem.getHead_pic())
					.networkPolicy(NetworkPolicy.NO_CACHE).into(vh.img);
			// The listener is replaced on every bind so a recycled row always acts on its current
			// item.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
// 聊天ID
					intent.putExtra("receive_id", mItem.getUser_id());
					intent.putExtra("receive_name", mItem.getName());
					intent.putExtra("head_pic", mItem.getHead_pic());
					intent.setClass(mContext, WaywardActivity.class);
					// The intent is only used as result data carrying the three extras; the caller
					// receives it under code 1000.
					setResult(1000, intent);
					finish();
				}
			});
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageCircleView img;
		ImageView img_admin;
		TextView tv_name;
		TextView tv_dept;
		TextView tv_pos;
		TextView tv_mood;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titlebar_left_ll:
				setResult(RESULT_OK);
				finish();
				break;
		}
	}
}
