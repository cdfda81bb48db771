/*
 * Collects the settings for a role on an approval-flow node, namely departments, people to notify
 * and bill types, and posts them to the server. The node id comes from the starting intent, and
 * the bill-type options are fetched once at start into typeList. Departments and people to notify
 * come back from two picker screens (request codes 501 and 500) as "key"/"val" extras. Types are
 * chosen in a checkbox dialog whose picks are kept in type_IDs, type_names and state. Tapping done
 * requires a department and a type; then submit posts everything and, on success, finishes with
 * RESULT_OK.
 */
package com.elvidor.hfhp.activity.mine.approval_flow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddRoleActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * node_name_id is read from the intent in onCreate. useType_id holds the comma-joined type ids
	 * set by the dialog's done button.
	 */
	String node_name_id = "", useType_id = "", useName = "";
	private TextView title_left, title, title_right, tv_notice_per, tv_usedept,
			tv_use_apply;
	/**
	 * Parallel lists: a row tap adds or removes an entry in both together, so the same index
	 * refers to the same type.
	 */
	List<String> type_IDs = new ArrayList<String>();
	List<String> type_names = new ArrayList<String>();
	String notice_id = "", notice_name = "", depart_id = "", depart_name = "";
	Context context;
	MyAdapter adapter;
	/**
	 * Keys are the row positions of checked types. A missing key means unchecked; a stored value
	 * is always true.
	 */
	HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	/**
	 * Stays empty until the bill-type request succeeds, and is then replaced by the parsed list.
	 */
	List<Item> typeList = new ArrayList<Item>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_role);
		Intent intent = getIntent();
		node_name_id = intent.getStringExtra("node_name_id");
		context = this;
		initView();
		// Types are loaded only once, so the dialog shows whatever typeList holds at the moment it
		// opens.
		LoadUseType();
	}

	private void initView() {
		title_left = (TextView) findViewById(R.id.titlebar_left_Txt);
		title_left.setText("上一步");
		title_left.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("添加角色");
		title_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		title_right.setText("完成");
		title_right.setVisibility(View.VISIBLE);
		tv_notice_per = (TextView) findViewById(R.id.tv_notice_per);
		tv_usedept = (TextView) findViewById(R.id.tv_usedept);
		tv_use_apply = (TextView) findViewById(R.id.tv_use_apply);

		tv_notice_per.setOnClickListener(this);
		tv_usedept.setOnClickListener(this);
		tv_use_apply.setOnClickListener(this);
		title_left.setOnClickListener(this);
		title_right.setOnClickListener(this);
	}

	/**
	 * (查询审批类型名称列表)
	 */
	private void LoadUseType() {
		// On a non-success response typeList stays as it was. On failure the body's "message"
		// field is shown as a toast, and a body that cannot be parsed is only logged.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());

		client.post("http://app.example/apis/examination-node/bill-type-list", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						try {
							JSONObject obj = new JSONObject(
									new String(responseBody));

							if (JsonUtil.isSuccess(obj)) {

								typeList = JSON.parseArray(
										obj.getString("result"), Item.class);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable e) {
						try {
							JSONObject object = new JSONObject(new String(
									responseBody));
							String message = object.getString("message");
							toast(message);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				});

	}

	/**
	 * A new dialog is built each time, but the selection lists and the state map belong to the
	 * activity, so earlier picks are kept and shown checked again.
	 */
	private void typeDialog() {
		View view = View.inflate(this, R.layout.dialog_flow_tyep, null);
		ListView lv = (ListView) view.findViewById(R.id.lv);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		// show at most 7 rows, scroll the rest
		if (typeList.size() > 7) {
			// The list is fixed at seven times 45dp, converted to pixels by MathUtil.dip2px. With
			// 10 types, seven rows' height is shown and the rest scroll.
			params.height = MathUtil.dip2px(this, 45.0F) * 7;
			lv.setLayoutParams(params);
		}

		adapter = new MyAdapter(context, typeList);
		lv.setAdapter(adapter);
		TextView tv_complete = (TextView) view
				.findViewById(R.id.tv_complete);
		tv_complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picks are joined in tap order: ids "3" then "7" give "3,7", and the names
				// are joined the same way. With nothing checked, the previous text and useType_id
				// are kept.
				if (type_IDs.size() != 0) {
					String typeID = type_IDs.get(0);
					String typeName = type_names.get(0);
					for (int i = 1; i < type_IDs.size(); i++) {
						typeID = typeID + "," + type_IDs.get(i);
						typeName = typeName + "," + type_names.get(i);
					}
					tv_use_apply.setText(typeName);
					useType_id = typeID;
				}
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result that carries data updates a selection.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 500:// 通知人员
				if (data != null) {
					// The "key" value is kept for submission, and the "val" value is only shown in
					// the TextView.
					notice_id = data.getStringExtra("key");
					notice_name = data.getStringExtra("val");
					tv_notice_per.setText(notice_name);
				}
				break;
			case 501:// 适用部门
				if (data != null) {
					depart_id = data.getStringExtra("key");
					depart_name = data.getStringExtra("val");
					tv_usedept.setText(depart_name);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.titlebar_left_Txt:// 返回
				finish();
				break;
			case R.id.titlebar_right_Txt:// 完成
				// Validation checks the shown texts rather than the stored ids. The people to
				// notify are optional.
				if ("".equals(tv_usedept.getText().toString().trim())) {
					toast("请选择适用部门");
					return;
				} else if (TextUtils.isEmpty(tv_use_apply.getText().toString()
						.trim())) {
					toast("请选择适用类型");
					return;
				}
				submit();
				break;
			case R.id.tv_notice_per:// 通知人员
				// Hands the current ids and names to the picker.
				intent.putExtra("noticePersonalId", notice_id);
				intent.putExtra("noticePersonalName", notice_name);
				intent.setClass(this, ChooseNoticepersonalActivity.class);
				startActivityForResult(intent, 500);
				break;
			case R.id.tv_usedept:// 适用部门
				intent.putExtra("useDeptartIds", depart_id);
				intent.putExtra("useDeptarName", depart_name);
				intent.setClass(this, ChooseUseDepartActivity.class);
				startActivityForResult(intent, 501);
				break;

			case R.id.tv_use_apply:// 适用类型
				typeDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * Sends the node id, department ids, notify ids and comma-joined type ids. A non-success
	 * response leaves the screen open without any message. Success sets RESULT_OK for the screen
	 * that started this one.
	 */
	private void submit() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("node_name_id", node_name_id);
		params.put("departments", depart_id);
		params.put("zhihui_id", notice_id);
		params.put("types", useType_id);
		client.post("http://app.example/apis/examination-node/add-node-role", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {

						try {
							JSONObject obj = new JSONObject(
									new String(responseBody));

							if (JsonUtil.isSuccess(obj)) {
								setResult(RESULT_OK);
								finish();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable e) {
						try {
							JSONObject object = new JSONObject(new String(
									responseBody));
							String message = object.getString("message");
							toast(message);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				});
	}

	/**
	 * Binds bill types as checkable rows in the type dialog.
	 */
	public class MyAdapter extends BaseAdapter {

		Context mContext;
		List<Item> mList;

		MyAdapter(Context mContext, List<Item> mList) {
			this.mList = mList;
			this.mContext = mContext;
		}

		public void clear() {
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
			return position;
		}

		@Override
		public View getView(final int position, View mView, ViewGroup parent) {
			final Item item = typeList.get(position);
			vh_schedule holder;
			if (mView == null) {
				mView = LayoutInflater.from(mContext).inflate(
						R.layout.item_add_pos_per, null);
				holder = new vh_schedule();
				holder.tv_dept = (TextView) mView.findViewById(R.id.item_tv_dept);
				holder.tv_name = (TextView) mView.findViewById(R.id.item_tv_name);
				holder.tv_pos = (TextView) mView.findViewById(R.id.item_tv_pos);
				holder.cb = (CheckBox) mView.findViewById(R.id.item_cb);
				holder.item_ll = (LinearLayout) mView.findViewById(R.id.item_ll);
				mView.setTag(holder);
			} else {
				holder = (vh_schedule) mView.getTag();
			}
			holder.tv_dept.setVisibility(View.GONE);
			holder.tv_name.setText(item.name);
			// The check is restored from the state map on every bind, because a recycled row may
			// still show the check of another position.
			holder.cb.setChecked(null != state.get(Integer.valueOf(position)));
			final vh_schedule finalHolder = holder;
			holder.item_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unchecking removes the first equal id and name by value; checking appends
					// them. The joined result therefore follows tap order.
					if (finalHolder.cb.isChecked()) {
						finalHolder.cb.setChecked(false);
						type_IDs.remove(item.type);
						type_names.remove(item.name);
						state.remove(Integer.valueOf(position));
					} else {
						finalHolder.cb.setChecked(true);
						state.put(position, true);
						type_names.add(item.name);
						type_IDs.add(item.type);
					}
				}
			});
			return mView;
		}

	}

	private static class vh_schedule {
		TextView tv_name, tv_dept, tv_pos;
		CheckBox cb;
		LinearLayout item_ll;
	}

	/**
	 * fastjson fills name, which is displayed, and type, which is sent in "types".
	 */
	public static class Item {
		public String name;
		public String type;
	}
}
