/*
 * Searches customers by text the user types and lists the matches. The search button maps the
 * intent's flag to a type, rejects empty input and calls load. load sends the key and type, then
 * replaces the list with the parsed result array and binds a new MyAdapter. Each row shows a name,
 * a pending contact time and a head picture. Tapping a row opens the personal or company detail
 * screen, chosen by the item's type.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.elvidor.hfhp.beans.CusNewBeans;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 * 搜索客户
 * 
 *
 */
public class SearchCustomerActivity extends BaseActivity {

	private LinearLayout ll_goback;
	private EditText et;
	private ListView lv;
	private TextView tv_search, tv_title;

	/**
	 * Shares its list object with the current adapter. Clearing it empties the rows on screen, and
	 * a successful search replaces it with a new list.
	 */
	List<CusNewBeans> mList = new ArrayList<CusNewBeans>();

	MyAdapter adapter;

	/**
	 * Read from the intent. Only "1" and "2" set type, so any other value sends an empty type.
	 */
	String flag = "";
	String type = "";
	/**
	 * Last submitted text, reused when onActivityResult reruns load.
	 */
	String searchStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_clue);

		flag = getIntent().getStringExtra("flag");

		initView();
	}

	private void initView() {

		doTitle();

		et = (EditText) findViewById(R.id.et);
		et.setHint("请输入客户手机号或者名称");

		tv_search = (TextView) findViewById(R.id.tv_search);
		lv = (ListView) findViewById(R.id.lv);

		tv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if ("1".equals(flag)) {
					type = "1";
				} else if ("2".equals(flag)) {
					type = "2";
				}

				searchStr = et.getText().toString();
				// EditText text is never null, so only an empty field is refused. Input made only
				// of spaces is still sent.
				if (!"".equals(searchStr) && searchStr != null) {

					load();

				} else {
					toast("搜索内容为空！");
				}

			}
		});

	}

	/**
	 * 标题栏
	 */
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("搜索客户");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	/**
	 * 加载数据
	 */
	private void load() {
		// Uses a 5000 ms timeout and shows a progress dialog, which both callbacks dismiss first.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);

		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("key", searchStr);
		params.put("type", type);

		final ProgressDialog dlg = ProgressDialog.show(
				SearchCustomerActivity.this, "", "请稍等");
		client.get("http://crm.example/apis/crm/customer/search-custorm", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

						dlg.dismiss();

						JSONObject objResult;
						try {
							objResult = new JSONObject(new String(arg2));

							if (JsonUtil.isSuccess(objResult)) {

								// Empties the old list and refreshes its adapter before the
								// reference is replaced. As a result, the previous adapter no
								// longer holds stale rows.
								if (mList.size() != 0) {
									mList.clear();
									adapter.notifyDataSetChanged();
								}
								// fastjson builds a new list from the "result" array. A missing
								// key throws and is caught below, leaving the emptied list on
								// screen.
								mList = JSON.parseArray(
										objResult.getString("result"),
										CusNewBeans.class);
								adapter = new MyAdapter(
										SearchCustomerActivity.this, mList);
								lv.setAdapter(adapter);
							} else {

								mList.clear();
								// no adapter exists before the first successful search
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}

								JsonUtil.toastWrongMsg(
										SearchCustomerActivity.this, objResult);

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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// Reruns the last search with the stored key and type.
		case 200:
			//重新请求数据
			load();
			
			break;
		default:
			break;
		}
		

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.tv_search:
			load();
		default:
			break;
		}
	}

	/**
	 * Caches a row's views in its tag so recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		TextView tv_name, tv_time;
		ImageView img_header_pic;
	}

	/**
	 * Keeps the list it was given, not a copy, so changes made through mList show after
	 * notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter {

		Context mContext;

		List<CusNewBeans> data;

		MyAdapter(Context context, List<CusNewBeans> data) {
			this.mContext = context;
			this.data = data;
		}

		public void update(List<CusNewBeans> edata) {
			this.data = edata;
			this.notifyDataSetChanged();
		}

		public void clear() {
			this.data.clear();
			adapter.notifyDataSetChanged();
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
			// Positions serve as ids, so rows have no stable identity across searches.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			final CusNewBeans item = (CusNewBeans) getItem(position);
			ViewHolder holder;

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_cus, null);
				holder = new ViewHolder();

				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_cus_name);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_cus_content);
				holder.img_header_pic = (ImageView) convertView
						.findViewById(R.id.item_head_pic);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Type "1" rows show the person's name and type "2" rows the company name. Any other
			// type leaves the text a recycled row already had.
			if ("1".equals(item.getType())) {
				holder.tv_name.setText(item.getUsername());
			} else if ("2".equals(item.getType())) {
				holder.tv_name.setText(item.getCompany_name());
			}

			String time = item.getNext_contanct_time();
			// Setting an empty string stops a recycled row from showing an earlier item's time.
			if (!"".equals(time)) {
				holder.tv_time.setText(item.getNext_contanct_time() + "待联系");
			} else {
				holder.tv_time.setText("");
			}

			// The head picture path is appended to a fixed server base.
			Picasso.with(SearchCustomerActivity.this)
					.load("http://crm.example/" + item.getHead_pic())
					.into(holder.img_header_pic);

			// A new intent is made for each bound row. On a tap, it is aimed at the personal or
			// company detail screen by item type and carries the item's id as customer_id.
			final Intent intent = new Intent();
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String id = item.getId();

					if ("1".equals(item.getType())) {

						intent.setClass(mContext,
								PersonalCustromDetailActivity.class);
						intent.putExtra("customer_id", id);
					} else if ("2".equals(item.getType())) {

						intent.setClass(mContext,
								CompanyCustromDetailActivity.class);
						intent.putExtra("customer_id", id);

					}
					startActivity(intent);

				}

			});

			return convertView;

		}

	}

}
