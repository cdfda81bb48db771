/*
 * Lets the user pick people from the company's departments and sends their ids and names back to
 * the calling screen. onCreate reads the caller's flag, starts the asynchronous member fetch and
 * builds the list. paint fills mList once the response arrives. Typing filters the loaded members
 * by name without a new request. Tapping a row toggles its check box and updates the cueIds and
 * name lists, which the title-bar text returns under result code 500.
 */
package com.elvidor.hfhp.activity.work.task;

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
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.JsonUtil.Item;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 类描述： 选择人
 */
@SuppressLint("UseSparseArrays")
public class MemberListActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_goback;
	private EditText et;
	private TextView tv_right_txt;
	private ListView listView;
	private MyBaseAdapter adapter;
	private List<AdminNewBean> mList = new ArrayList<AdminNewBean>();
	private ArrayList<String> cueIds = new ArrayList<String>();// 人id
	private ArrayList<String> name = new ArrayList<String>();// 人名

	/**
	 * Keyed by adapter position: set to true when a row is checked and removed when it is
	 * unchecked.
	 */
	HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	List<Item> initListnew = new ArrayList<Item>();

	/**
	 * Comes from the launching intent; "1" and "2" pick the class set on the result intent.
	 */
	String flag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_person);
		flag = getIntent().getStringExtra("flag");
		// getData only starts the request, so initView still runs first and listView exists before
		// the callback arrives.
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
		((TextView) findViewById(R.id.titlebar_title)).setText(R.string
				.add_person);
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
				String searchWords = s.toString();
				{
					if (searchWords.length() != 0) {
						searchWords = searchWords.replaceFirst(Pattern.quote(searchWords.substring(0, 1)), 
								Matcher.quoteReplacement(searchWords.substring(0, 1)));
					}
				}
				// 搜索文字按字面匹配
				Pattern p1 = Pattern.compile(Pattern.quote(searchWords));
				// 当前列表中搜索，不做联网查询
				List<AdminNewBean> tempList = new ArrayList<AdminNewBean>();
				// An empty search quotes to an empty pattern, which matches every name, so
				// clearing the box shows everyone again. Typing "Li" keeps only names containing
				// "Li", case-sensitive.
				for (int i = 0; i < mList.size(); i++) {
					AdminNewBean a = mList.get(i);
					String name = a.getName();
					Matcher m1 = p1.matcher(name);
					if (m1.find()) {
						tempList.add(a);
					}
					adapter = new MyBaseAdapter(MemberListActivity.this,
							tempList);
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
			overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
			break;
		case R.id.titlebar_right_Txt:

			Intent intent = new Intent();

			// Both lists are appended together on each check, in the order members were checked.
			intent.putStringArrayListExtra("idlist", cueIds);
			intent.putStringArrayListExtra("name", name);
			if ("1".equals(flag)) {
				intent.setClass(MemberListActivity.this, SendTaskActivity.class);
			} else if ("2".equals(flag)) {
				intent.setClass(MemberListActivity.this, EditTaskActivity.class);
			}
			// The lists go back under result code 500, not RESULT_OK.
			setResult(500, intent);
			finish();
			break;

		default:
			break;
		}

	}

	private void getData() {

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", SharedPrefUtil.getUserID());
		params.put("companyid", SharedPrefUtil.getCompID());
		// Both callbacks dismiss the dialog. A parse error afterwards only prints the stack trace
		// and leaves the list empty.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

		client.get("http://api.example/apis/department/depart-teams",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject response = new JSONObject(new String(arg2));

							if (JsonUtil.isSuccess(response)) {
								// Each parsed Item's val holds one JSON array of members, which
								// paint flattens.
								initListnew = JsonUtil.parse(response.getString("result"));
								paint(initListnew);

							} else {
								JsonUtil.toastWrongMsg(MemberListActivity.this, response);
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

	private void paint(List<Item> initListnew2) {
		List<AdminNewBean> initList = new ArrayList<AdminNewBean>();
		AdminNewBean bean = null;
		for (int i = 0; i < initListnew2.size(); i++) {
			Item item = initListnew2.get(i);
			// Each group's array is parsed into a fresh list and appended to mList in order. For
			// example, groups of 3 and 2 members give 5 rows, group by group. mList is never
			// cleared here.
			initList.clear();
			initList = JSONArray.parseArray(item.val,
					AdminNewBean.class);
			for (int j = 0; j < initList.size(); j++) {
				bean = initList.get(j);
				mList.add(bean);
			}
		}
		// A new adapter over the filled mList replaces the one set in initView.
		adapter = new MyBaseAdapter(MemberListActivity.this, mList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private static class ViewHolder {
		TextView tv_dept;
		TextView tv_name;
		TextView tv_pos;
		ImageView img;
		CheckBox cb;
	}

	public class MyBaseAdapter extends BaseAdapter {
		Context mContext;
		List<AdminNewBean> data;

		MyBaseAdapter(Context context, List<AdminNewBean> data) {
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
			final AdminNewBean dept = (AdminNewBean) getItem(position);
			ViewHolder vh = null;
			// A row is inflated only when no recycled view is offered. The holder is kept as the
			// tag, so later binds skip the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_add_admini, null);
				vh = new ViewHolder();
				vh.tv_dept = (TextView) convertView
						.findViewById(R.id.item_tv_dept);
				vh.tv_name = (TextView) convertView
						.findViewById(R.id.item_tv_name);
				vh.tv_pos = (TextView) convertView.findViewById(R.id.item_tv_pos);
				vh.img = (ImageView) convertView.findViewById(R.id.item_img);
				vh.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Reset on every bind: the department is hidden, and the job label stays invisible
			// even though its text is set below.
			vh.tv_dept.setVisibility(View.GONE);
			vh.tv_pos.setVisibility(View.INVISIBLE);
			if (position == 0) {
				convertView.setVisibility(View.VISIBLE);
			}
			vh.tv_name.setText(dept.getName());
			vh.tv_pos.setText("(" + dept.getJobname() + ")");
			// Rows are recycled, so the check mark is rebuilt from cueIds on every bind. Otherwise
			// a reused row would keep the previous row's mark.
			vh.cb.setChecked(cueIds.contains(dept.getUser_id()));
			final ViewHolder vh1 = vh;
			// Set again on each bind so the listener captures this row's member and holder.
			// Unchecking removes the first equal id and name from each list.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (vh1.cb.isChecked()) {
						vh1.cb.setChecked(false);
						cueIds.remove(dept.getUser_id());
						name.remove(dept.getName());
						state.remove(position);
					} else {
						vh1.cb.setChecked(true);
						state.put(position, true);
						cueIds.add(dept.getUser_id());
						name.add(dept.getName());
					}
				}
			});
			return convertView;
		}
	}
}
