/*
 * Shows the employees of the user's departments in a list grouped under department headers, and
 * filters it by name as the user types. onCreate binds the views, attaches the filter listener and
 * then calls load, which fetches the data asynchronously. paint flattens the response into mList,
 * the full list that every later filter pass reads from. Each filter pass shows a fresh MyAdapter
 * over the matching subset, while the unfiltered list is shown by an adapter over mList itself.
 * Tapping a row opens UserSubmitReportActivtiy for that employee, and the title bar's back area
 * closes the screen.
 */
package com.elvidor.hfhp.activity.work.report;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.SuborStfBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

public class SearchUserReportActivity extends BaseActivity implements
		View.OnClickListener {
	ListView listview;
	Boolean IsFirst = true;
	MyAdapter adapter;
	/**
	 * Every employee from the last successful load, in response order; paint rebuilds it and the
	 * name filter only reads it, so filtering never drops entries from it.
	 */
	ArrayList<SuborStfBean> mList = new ArrayList<SuborStfBean>();
	/**
	 * Raw department items from the last successful response; paint turns each item's val into
	 * employees.
	 */
	private List<JsonUtil.Item> initListnew = new ArrayList<>();
	private EditText et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_search_user_report);
		initView();
		initEvent();
		load();
	}

	private void initView() {
		doTitle();
		listview = (ListView) findViewById(R.id.lv);
		et = (EditText) findViewById(R.id.et);
	}

	private void doTitle() {
		TextView tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("部门员工");
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);

	}

	/**
	 * 输入姓名时过滤员工列表
	 */
	private void initEvent() {
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str = s.toString();
				Pattern patten = null;
				// The first character is replaced by itself, so the quoted pattern is exactly the
				// typed text and matches it literally as a substring: typing "a.b" matches names
				// containing "a.b" but not "axb". Empty input compiles an empty pattern, which
				// find matches in every name, so the whole list comes back.
				if (str.length() != 0) {
					patten = Pattern.compile(Pattern.quote(str.replaceFirst(

							Pattern.quote(str.substring(0, 1)), Matcher.quoteReplacement(str.substring(0, 1)))));
				} else {
					patten = Pattern.compile(str);
				}

				List<SuborStfBean> data = new ArrayList<SuborStfBean>();

				// When mList is empty this loop body never runs, so the list keeps whatever
				// adapter it already had.
				for (int j = 0; j < mList.size(); j++) {
					Matcher matcher = patten.matcher(mList.get(j).getName());
					SuborStfBean model = mList.get(j);
					if (matcher.find()) {
						data.add(model);

					}
					// The adapter wraps the same data list on every pass, so once the loop ends
					// the last adapter shows all matches.
					adapter = new MyAdapter(SearchUserReportActivity.this, data);
					listview.setAdapter(adapter);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * 加载部门员工数据
	 */
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("userid", SharedPrefUtil.getUserID());
		params.put("companyid", SharedPrefUtil.getCompID());
		// The dialog is dismissed in both callbacks, so a response of either kind hides it.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

		client.get("http://app.example/apis/department/depart-teams", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						dlg.dismiss();

						try {
							JSONObject obj = new JSONObject(new String(
									responseBody));
							// A response that fails JsonUtil.isSuccess, or that throws while
							// parsing, leaves mList and the list view as they were and shows no
							// message.
							if (JsonUtil.isSuccess(obj)) {
								initListnew = JsonUtil.parse(obj
										.getString("result"));
								paint(initListnew);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						Toast.makeText(SearchUserReportActivity.this, "请检查网络", Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

	/**
	 * 解析各部门的员工放入mList，没有部门的员工标为“未分配部门”，并显示列表
	 */
	private void paint(List<JsonUtil.Item> result) {
		mList.clear();
		List<SuborStfBean> dateAll = new ArrayList<SuborStfBean>();
		for (int i = 0; i < result.size(); i++) {
			dateAll.clear();
			// Each department's array is appended in turn, which keeps one department's employees
			// next to each other; the header hiding in getView relies on this.
			dateAll = JSONArray.parseArray(result.get(i).val,
					SuborStfBean.class);
			for (int j = 0; j < dateAll.size(); j++) {
				if ("null".equals(dateAll.get(j).getDepartname())
						|| dateAll.get(j).getDepartname() == null) {
					dateAll.get(j).setDepartname("未分配部门");
				}
				mList.add(dateAll.get(j));
			}
		}

		adapter = new MyAdapter(SearchUserReportActivity.this, mList);
		listview.setAdapter(adapter);
	}

	/**
	 * Binds a list of employees to rows; the list is held by reference, so the adapter shows
	 * whatever that list contains.
	 */
	public class MyAdapter extends BaseAdapter {
		Context mContext;
		List<SuborStfBean> data;

		MyAdapter(Context context, List<SuborStfBean> list) {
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			final SuborStfBean item = (SuborStfBean) getItem(position);
			ViewHolder holder = null;
			// New rows look up their child views once and keep them in a ViewHolder tag, so
			// recycled rows skip the findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_dept_sign_list, null);
				holder = new ViewHolder();
				holder.ll = (LinearLayout) convertView
						.findViewById(R.id.item_ll);
				holder.tv_dept = (TextView) convertView
						.findViewById(R.id.item_tv_dept);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.item_tv_name);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.item_tv_time);
				holder.tv_type = (TextView) convertView
						.findViewById(R.id.item_tv_type);
				holder.img = (ImageCircleView) convertView
						.findViewById(R.id.item_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position == 0) {
				convertView.setVisibility(View.VISIBLE);
			}
			holder.tv_name.setText(item.getName());
			holder.tv_dept.setText(item.getDepartname());
			if (!"null".equals(item.getDepartname()) && item.getDepartname() != null) {
				String str=item.getDepartname();
			}

			// 与上一项同部门时隐藏部门标题
			String corfilename = item.getDepartname();
			// A row shows its department header only when its department differs from the row
			// above. For example, departments A, A, B show headers at positions 0 and 2.
			// corfilename is non-null for lists built from mList, because paint replaces null
			// names.
			if (position == 0) {
				holder.tv_dept.setVisibility(View.VISIBLE);
			} else if ("null".equals(data.get(position - 1))) {

			} else {
				if (corfilename.equals(data.get(position - 1).getDepartname())) {
					holder.tv_dept.setVisibility(View.GONE);
				} else {
					holder.tv_dept.setVisibility(View.VISIBLE);
				}

			}

			// The head_pic value is appended to the site root to form the image URL.
			Picasso.with(SearchUserReportActivity.this)
					.load("http://app.example/" + item.getHead_pic())
					.into(holder.img);

			holder.ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.setClass(SearchUserReportActivity.this,
							UserSubmitReportActivtiy.class);
					intent.putExtra("userID", item.getUser_id());
					intent.putExtra("name", item.getName());
					startActivity(intent);

				}
			});

			return convertView;
		}
	}

	private static class ViewHolder {
		LinearLayout ll;
		TextView tv_dept;
		TextView tv_name;
		TextView tv_time;
		TextView tv_type;
		ImageCircleView img;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titlebar_left_ll:
				finish();
				break;

			default:
				break;
		}

	}

}
