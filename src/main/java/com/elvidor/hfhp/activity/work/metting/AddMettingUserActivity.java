/*
 * Lists company contacts for picking meeting participants and returns the picked people to the
 * caller as a JSON array string. load fetches the list, drops anyone whose user_id was passed in
 * the IDs extra, and binds the rest to MyAdapter. Typing in the search box rebuilds the adapter
 * with the names that contain the typed text. Tapping a row toggles its checkbox and keeps three
 * parallel lists (IDs, names, headImgs) in step at the same index. The title-bar confirm button
 * turns those lists into AddAdminiBean objects and finishes with RESULT_OK.
 */
package com.elvidor.hfhp.activity.work.metting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.AddAdminiBean;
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
 * Description 添加参与人
 * 
 */
public class AddMettingUserActivity extends BaseActivity {

	private LinearLayout ll_goback;
	private ListView listView;
	private EditText et;

	private MyAdapter adapter;
	private List<AddAdminiBean> mList = new ArrayList<AddAdminiBean>();
	/**
	 * Parallel selection lists: entry i of each belongs to the same person, so every add and
	 * remove must touch all three together.
	 */
	ArrayList<String> IDs, names, headImgs;
	/**
	 * Selected row positions, written on each toggle.
	 */
	HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();

	/**
	 * User IDs to leave out of the list; replaced in onCreate by the IDs extra.
	 */
	List<String> ids = new ArrayList<String>(); // 传递过来的不显示的id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_person);
		ids = getIntent().getStringArrayListExtra("IDs"); //传递过来的不显示的id
		// initData must run before any row is bound, since getView reads IDs.
		initData();
		initView();
		initEvent();
		load();
	}

	private void initData() {
		IDs = new ArrayList<String>();
		names = new ArrayList<String>();
		headImgs = new ArrayList<String>();
	}

	private void initView() {
		doTitle();

		et = (EditText) findViewById(R.id.et);
		listView = (ListView) findViewById(R.id.lv);
		findViewById(R.id.titlebar_right_Txt).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Builds one bean per selected index, prefixing each stored head_pic with
						// the server base address, and returns them as fastjson text under
						// jsonStr. For example, two picks give a two-element JSON array.
						if (IDs.size() > 0) {
							List<AddAdminiBean> list = new ArrayList<AddAdminiBean>();
							for (int i = 0; i < IDs.size(); i++) {
								AddAdminiBean bean = new AddAdminiBean();
								bean.setId(IDs.get(i));
								bean.setHead_pic("http://app.office.example/" + headImgs.get(i));
								bean.setName(names.get(i));
								list.add(bean);
							}
							String str = JSON.toJSONString(list);
							Intent intent = new Intent(); // 创建Intent对象
							intent.putExtra("jsonStr", str); // 将要返回值添加
							setResult(RESULT_OK, intent); // 将数据保存
							finish();
						} else {
							// With nothing selected the screen stays open.
							toast("请选择人员");
						}
					}
				});

	}

	private void doTitle() {
		((TextView) findViewById(R.id.titlebar_title)).setText("添加参与人");

		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		findViewById(R.id.titlebar_right_Txt).setVisibility(View.VISIBLE);

	}

	private void initEvent() {
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				if (str.length() != 0) {
					str = str.replaceFirst(Pattern.quote(str.substring(0, 1)),
							Matcher.quoteReplacement(str.substring(0, 1)));
				}
				// 输入按普通文本匹配
				Pattern pattern = Pattern.compile(Pattern.quote(str));
				List<AddAdminiBean> tmpMList = new ArrayList<AddAdminiBean>();
				for (int i = 0; i < mList.size(); i++) {
					AddAdminiBean mContactListBean = mList.get(i);
					// Only the name is searched, not the department or job.
					Matcher matcher = pattern.matcher(mContactListBean.getName());
					if (matcher.find()) {
						tmpMList.add(mContactListBean);
					}
					adapter = new MyAdapter(AddMettingUserActivity.this, tmpMList);
					listView.setAdapter(adapter);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Description 加载数据
	 */
	private void load() {

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("user_id", SharedPrefUtil.getUserID()); // 当前用户ID
		params.put("company_id", SharedPrefUtil.getCompID()); // 用户的公司ID

		// 加载动画
		final ProgressDialog dlg = ProgressDialog.show(AddMettingUserActivity.this, "", "请稍等");

		client.post("http://app.office.example/apis/address-book/address-list01", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] data) {
						dlg.dismiss();
						try {
							JSONObject response = new JSONObject(new String(data));
							if (JsonUtil.isSuccess(response)) {

								String result = response.getString("result");
								// The result field goes through JsonUtil.flatten before fastjson
								// maps it into AddAdminiBean objects.
								result = JsonUtil.flatten(result);
								mList = JSON.parseArray(result, AddAdminiBean.class);
								//减去传递过来的id
								for (int j = 0; j < ids.size(); j++) {
									for (int i = 0; i < mList.size(); i++) {
										if (ids.get(j).equals(mList.get(i).getUser_id())) {
											mList.remove(mList.get(i));
										}
									}
								}
								adapter = new MyAdapter(AddMettingUserActivity.this, mList);
								listView.setAdapter(adapter);

							} else {
								JsonUtil.toastWrongMsg(AddMettingUserActivity.this, response);
							}

						} catch (Exception e) {
							// Parse errors are only logged, and no list is bound.
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						dlg.dismiss();
						Toast.makeText(AddMettingUserActivity.this, "请检查网络", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			finish();
			// Plays the finish_enter/finish_exit animation pair on the way out.
			overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
			break;

		default:
			break;
		}

	}

	/**
	 * Holds a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView tv_pos, tv_dept, tv_name;
		ImageView img;
		CheckBox cb;
	}

	/**
	 * Binds whichever list it is given, either the loaded list or a search result; positions refer
	 * to that list, not to mList.
	 */
	public class MyAdapter extends BaseAdapter {
		Context mContext;
		List<AddAdminiBean> data;

		MyAdapter(Context mContext, List<AddAdminiBean> data) {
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
		public View getView(final int position, View convertView, ViewGroup arg2) {
			final AddAdminiBean item = (AddAdminiBean) getItem(position);

			final ViewHolder vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_admini, null);
				vh = new ViewHolder();
				vh.tv_dept = (TextView) convertView.findViewById(R.id.item_tv_dept);
				vh.tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
				vh.tv_pos = (TextView) convertView.findViewById(R.id.item_tv_pos);
				vh.img = (ImageView) convertView.findViewById(R.id.item_img);
				vh.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// Avatar address is the server base plus the bean's relative head_pic; Picasso loads
			// it asynchronously into the row image.
			final String head_pic = "http://app.office.example/" + item.getHead_pic();

			Picasso.with(AddMettingUserActivity.this).load(head_pic).into(vh.img);

			if (position == 0) {
				convertView.setVisibility(View.VISIBLE);
			}
			vh.tv_name.setText(item.getName());
			vh.tv_dept.setText(item.getDepartmentame());
			vh.tv_pos.setText("(" + item.getJobname() + ")");

			String dept = item.getDepartment();
			// An empty department becomes a single space, so it never equals an empty department
			// on the row above, and the header then shows.
			dept = TextUtils.isEmpty(dept) ? " " : item.getDepartment();

			// Department header shows on the first row and whenever the department differs from
			// the row above. For example, rows A, A, B show it on rows 0 and 2. If the row above
			// has no departmentame, visibility keeps the value from the recycled view.
			if (position == 0) {
				vh.tv_dept.setVisibility(View.VISIBLE);
			} else {
				if (!TextUtils.isEmpty(data.get(position - 1).getDepartmentame())) {
					if (dept.equals(data.get(position - 1).getDepartment())) {
						vh.tv_dept.setVisibility(View.GONE);
					} else {
						vh.tv_dept.setVisibility(View.VISIBLE);
					}
				}
			}

			// Check state is recomputed from IDs on every bind, so a recycled view never keeps
			// another person's tick, and picks survive a new search.
			vh.cb.setChecked(IDs.contains(item.getUser_id()));
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (vh.cb.isChecked()) {
						vh.cb.setChecked(false);
						// One index taken from IDs removes the matching entries in names and
						// headImgs, keeping the three lists aligned.
						int idx = IDs.indexOf(item.getUser_id());
						IDs.remove(idx);
						names.remove(idx);
						headImgs.remove(idx);
						state.remove(position);
					} else {
						vh.cb.setChecked(true);
						state.put(position, true);
						IDs.add(item.getUser_id());
						names.add(item.getName());
						headImgs.add(item.getHead_pic());
					}
				}
			});

			return convertView;
		}
	}
}
