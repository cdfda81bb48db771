/*
 * Lets a user pick one employee to receive the customers passed in by the caller, then sends the
 * assignment to the server. On create it reads the customer ids from the intent and requests the
 * company's staff list. The response is flattened into mList and shown by MyBaseAdapter. Typing in
 * the search box rebinds the list to the employees whose names contain the text. Tapping a row
 * toggles that employee's user id in cueIds, which allows at most one entry. The title-bar action
 * posts the joined customer ids with that one id, broadcasts "asSign" on success and closes.
 */
package com.elvidor.hfhp.activity.work.customerpool;

import android.annotation.SuppressLint;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.AdminNewBean;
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
import org.json.JSONObject;

/**
 *客户池-指派-选择员工
 * 
 */
@SuppressLint("UseSparseArrays")
public class EmployeerListActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout ll_goback;
	private TextView tv_right_txt;
	private EditText et;
	private ListView listView;
	private List<AdminNewBean> mList = new ArrayList<AdminNewBean>();
	/**
	 * User ids of the chosen employees, kept by id rather than by row so a choice survives
	 * filtering; the row click handler keeps it to zero or one entry.
	 */
	private ArrayList<String> cueIds = new ArrayList<String>();
	private ArrayList<String> customerIds = new ArrayList<String>();
	/**
	 * Positions the row click handler has marked as checked, keyed by position in whichever
	 * adapter was showing at the time.
	 */
	HashMap<Integer,Boolean> state = new HashMap<Integer, Boolean>();
	private MyBaseAdapter adapter;
	List<JsonUtil.Item> initListnew = new ArrayList<JsonUtil.Item>();
	String flag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_person);
		// asSignCustomer reads element 0 of this list, so the caller must pass a non-empty list
		// under this key.
		customerIds = getIntent().getStringArrayListExtra("customerIds");
		// getData only starts an asynchronous request, and its callback runs after onCreate
		// returns. By then initView has created listView, which paint needs.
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
		listView = (ListView) findViewById(R.id.lv);
		adapter = new MyBaseAdapter(this, mList);
		listView.setAdapter(adapter);
	}

	private void doTitle() {
		TextView header_title = (TextView) findViewById(R.id.titlebar_title);
		header_title.setText(R.string.add_person);
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		findViewById(R.id.titlebar_right_Txt).setVisibility(View.VISIBLE);
		tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right_txt.setVisibility(View.VISIBLE);
		tv_right_txt.setOnClickListener(this);

	}

	private void initEvent() {
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String temp = s.toString();
				String tempAfterReplace = temp;
				if (temp.length() != 0) {
					String firstWord = temp.substring(0, 1);
					tempAfterReplace = temp.replaceFirst(Pattern.quote(firstWord), Matcher.quoteReplacement(firstWord));
				}
				// The pattern is quoted, so characters such as '.' or '(' typed by the user match
				// themselves literally instead of acting as regex syntax.
				Pattern p = Pattern.compile(Pattern.quote(tempAfterReplace));
				List<AdminNewBean> beanlist = new ArrayList<AdminNewBean>();
				// Keeps the employees whose name contains the text anywhere; empty text matches
				// every name and restores the full list. The adapter is swapped inside the loop,
				// so when mList is empty the shown list is left unchanged.
				for (int i = 0; i < mList.size(); i++) {
					AdminNewBean bean = mList.get(i);
					Matcher m = p.matcher(bean.getName());
					if (m.find()) {
						beanlist.add(bean);
					}
					adapter = new MyBaseAdapter(EmployeerListActivity.this,
							beanlist);
					listView.setAdapter(adapter);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			finish();
			EmployeerListActivity.this.overridePendingTransition(
					R.anim.finish_enter, R.anim.finish_exit);
			break;
		case R.id.titlebar_right_Txt:// 完成
			// Assigning needs a chosen employee; with nothing in cueIds only a toast is shown.
			if (cueIds.size() == 0) {
				toast("请选择分配对象");
			} else {
				asSignCustomer();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取员工列表
	 */
	private void getData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The staff list is scoped to the signed-in user and company stored in shared preferences.
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id",  SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.crm.example/apis/common/get-staff", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject jo = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(jo)) {
								// The result is parsed into items, and the val of each item holds
								// a JSON array of employees that paint flattens. A parse error
								// lands in the catch below, leaving the list empty.
								initListnew = JsonUtil.parse(jo
										.getString("result"));
								paint(initListnew);

							} else {
								JsonUtil.toastWrongMsg(
										EmployeerListActivity.this, jo);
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

	/**
	 * 绘制人数据
	 * 
	 * @param list
	 */
	private void paint(List<JsonUtil.Item> list) {
		List<AdminNewBean> li = new ArrayList<AdminNewBean>();
		// Parses each item's val with fastjson and appends its employees in order, so two items
		// holding 3 and 2 employees give 5 rows. mList is appended to and not replaced.
		for (int m = 0; m < list.size(); m++) {
			li.clear();
			li = JSONArray
					.parseArray(list.get(m).val, AdminNewBean.class);
			for (int j = 0; j < li.size(); j++) {
				mList.add(li.get(j));
			}
		}
		// A fresh adapter over the full mList replaces any filtered adapter left by the search
		// box.
		adapter = new MyBaseAdapter(this, mList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	/**
	 * 指派
	 */
	private void asSignCustomer() {
		// Joins the ids with commas, so ["12","15","20"] becomes "12,15,20". A single id is sent
		// as is.
		final String customerIdStr1 = customerIds.get(0);
		String customerIdStr = customerIdStr1;
		if (customerIds.size() > 1) {
			for (int i = 1; i < customerIds.size(); i++) {
				customerIdStr += (","  + customerIds.get(i));
			}
		}

		// Only the first selected id is sent, which is the whole selection since the row handler
		// allows just one.
		final String applyIdStr = cueIds.get(0);

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id",  SharedPrefUtil.getCompID());
		params.put("custorm_id", customerIdStr);
		params.put("apply_user_id", applyIdStr);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.crm.example/apis/crm/customer/leader-assign-custorm",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject jo = new JSONObject(new String(arg2));
							// On success the response is passed to toastWrongMsg, then listeners
							// of the "asSign" broadcast are told to refresh before the screen
							// closes.
							if (JsonUtil.isSuccess(jo)) {
								JsonUtil.toastWrongMsg(
										EmployeerListActivity.this, jo);
								Intent intent = new Intent();
								intent.setAction("asSign");
								sendBroadcast(intent);
								ActivityUtil.finish(EmployeerListActivity.this);
							} else {
								JsonUtil.toastWrongMsg(
										EmployeerListActivity.this, jo);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dlg.dismiss();
						try {
							// The error body is read as JSON with a "message" field. A null or
							// non-JSON body throws inside the try, so only a stack trace results
							// and no toast is shown.
							JSONObject jo = new JSONObject(new String(arg2));
							String message = jo.getString("message");
							 toast(message);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 适配器
	 */
	public class MyBaseAdapter extends BaseAdapter {
		Context mContext;
		List<AdminNewBean> data;

		/**
		 * Keeps a reference to the given list, not a copy, so later changes to that list show
		 * after notifyDataSetChanged.
		 */
		MyBaseAdapter(Context mContext, List<AdminNewBean> data) {
			this.mContext = mContext;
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
		public View getView(final int position, View view, ViewGroup arg2) {
			final AdminNewBean item = (AdminNewBean) getItem(position);
			final ViewHolder vh;
			// Row views are recycled: child views are looked up once on inflation and cached in
			// the tag, then read back on reuse.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_add_admini, null);
				vh = new ViewHolder();
				vh.tv_dept = (TextView) view.findViewById(R.id.item_tv_dept);
				vh.tv_name = (TextView) view.findViewById(R.id.item_tv_name);
				vh.tv_pos = (TextView) view.findViewById(R.id.item_tv_pos);
				vh.img = (ImageView) view.findViewById(R.id.item_img);
				vh.cb = (CheckBox) view.findViewById(R.id.item_cb);
				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}
			vh.tv_dept.setVisibility(View.GONE);
			// INVISIBLE, unlike GONE, keeps the job-title view's space in the row layout even
			// though it is not shown.
			vh.tv_pos.setVisibility(View.INVISIBLE);
			if (position == 0) {
				view.setVisibility(View.VISIBLE);
			}
			vh.tv_name.setText(item.getName());
			vh.tv_pos.setText("(" + item.getJobname() + ")");
			// head_pic is a path appended to the server host to form the avatar URL.
			Picasso.with(EmployeerListActivity.this)
					.load("http://app.crm.example/" + item.getHead_pic())
					.into(vh.img);
			// The checkbox is reset from cueIds on every bind, because a recycled row would
			// otherwise keep the check mark of the employee it showed before.
			vh.cb.setChecked(cueIds.contains(item.getUser_id())); 
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A checked row is unchecked and its id removed. An unchecked row is checked
					// only when nothing is selected yet; otherwise a toast refuses it, keeping
					// cueIds at one entry.
					if (vh.cb.isChecked()) {
						vh.cb.setChecked(false);
						cueIds.remove(item.getUser_id());
						state.remove(position);
						
					} else {
						if(cueIds.size()==1){
							toast("只能选择一个负责人");
						}else{
							vh.cb.setChecked(true);
							state.put(position, true);
							cueIds.add(item.getUser_id());
						}
						
					}
				}
			});
			return view;
		}
	}

	/**
	 * Holds one row's child views so getView avoids repeated findViewById calls on recycled rows.
	 */
	private static class ViewHolder {
		TextView tv_name, tv_dept, tv_pos;
		ImageView img;
		CheckBox cb;

	}

}
