/*
 * Lets the user pick colleagues to invite into a group whose id arrives as the "groupId" intent
 * extra. load() fetches the candidates into mList and binds a MyAdapter. The search box rebuilds
 * an adapter over the names that match its text. Row taps and the select-all row add or remove
 * user ids in IDs, which each row's checkbox mirrors. The title-bar right button joins IDs with
 * commas and submit() posts them, finishing the screen on success; the header checkbox cb, isAll,
 * IDs and state are shared by the activity and every adapter it creates.
 */
package com.elvidor.hfhp.activity.work.colleague_group;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.elvidor.hfhp.beans.ColleagueInviteBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 邀请同事加入群
 */
public class InviteGroupActivity extends BaseActivity {

	/**
	 * Read from SharedPrefUtil in onCreate and sent with both requests.
	 */
	private String mUserID;
	private String mCompID;
	private ListView listView;
	private LinearLayout ll_goback;
	private String mGroupId;
	private CheckBox cb;
	private List<ColleagueInviteBean> mList = new ArrayList<>();
	private MyAdapter adapter;
	private EditText et;
	/**
	 * User ids picked for invitation, in click order; row checkboxes are checked by membership in
	 * this list, so it carries the selection across every adapter and filter.
	 */
	List<String> IDs = new ArrayList<>();
	HashMap<Integer, Boolean> state = new HashMap<>();//ListView的CheckBox的选中状态的Map集合
	/**
	 * Whether the select-all row last selected everyone; onClick flips it after each tap.
	 */
	private Boolean isAll = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_group);
		mGroupId = getIntent().getStringExtra("groupId");
		mUserID = SharedPrefUtil.getUserID();
		mCompID = SharedPrefUtil.getCompID();
		// initView must run before initEvent, which attaches the watcher to the EditText found
		// there; load() runs last and is asynchronous, so adapter stays null until its response
		// arrives.
		initView();
		initEvent();
		load();

	}

	/**
	 * Binds the adapter that load() has just created.
	 */
	private void initData() {
		listView.setAdapter(adapter);


	}

	private void initView() {
		doTitle();
		cb = ((CheckBox) findViewById(R.id.cb));
		et = ((EditText) findViewById(R.id.et));
		listView = (ListView) findViewById(R.id.lv);
		findViewById(R.id.titlebar_right_Txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Joins the ids in selection order, e.g. IDs [3, 7, 9] gives "3,7,9" for the
				// v_user_id parameter.
				if (IDs.size() > 0) {
					String id = IDs.get(0);
					for (int i = 1; i < IDs.size(); i++) {
						id = id + "," + IDs.get(i);
					}
					submit(id);
				} else {
					toast("请添加人员");
				}
			}
		});
	}

	private void doTitle() {
		((TextView) findViewById(R.id.titlebar_title)).setText("选择成员");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		findViewById(R.id.titlebar_right_Txt).setVisibility(View.VISIBLE);
	}

	/**
	 * Handles the select-all row and the title-bar back area.
	 */
	public void onClick(View vIew) {
		switch (vIew.getId()) {
			case R.id.ll_allPerson:
				if (isAll) {
					IDs.clear();
					state.clear();
					cb.setChecked(false);
				} else {
					// Selecting all takes every id from mList, the full loaded list rather than
					// any filtered view, and marks each index in state.
					IDs.clear();
					for (int i = 0; i < mList.size(); i++) {
						IDs.add(mList.get(i).getUser_id());
						state.put(i, true);
					}
					cb.setChecked(true);
				}
				// adapter is null before load() succeeds, so a tap at that point only changes the
				// stored selection.
				if (adapter != null) adapter.notifyDataSetChanged();
				isAll = !isAll;
				break;
			case R.id.titlebar_left_ll:
				finish();
				overridePendingTransition(R.anim.finish_enter,R.anim.finish_exit);
				break;

			default:
				break;
		}
	}
	private void initEvent() {
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}
			@Override
			public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
				String s = cs.toString();
				String temp = "";
				if (s.length() != 0) {
					temp = s.substring(0, 1);
					s = s.replaceFirst(Pattern.quote(temp), Matcher.quoteReplacement(temp));
				}
				// Quoting makes the typed text match literally, so "a.b" matches only names
				// containing a.b; empty text matches every name, and matching is case-sensitive
				// anywhere in the name.
				Pattern p = Pattern.compile(Pattern.quote(s));
				List<ColleagueInviteBean> newList = new ArrayList<>();
				for (int j = 0; j < mList.size(); j++) {
					ColleagueInviteBean bean = mList.get(j);
					String name = bean.getName();
					Matcher matcher = p.matcher(name);
					if (matcher.find()) {
						newList.add(bean);
					}
					// A fresh adapter is bound over newList; because selection lives in IDs,
					// checked rows stay checked after filtering.
					adapter = new MyAdapter(InviteGroupActivity.this, newList);
					listView.setAdapter(adapter);
				}
			}
			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	/**
	 * Drops repeated ids while keeping first-seen order, e.g. [a, b, a] becomes [a, b].
	 */
	public void getNewList() {
		List<String> newList = new ArrayList<String>();
		for (int i = 0; i < IDs.size(); i++) {
			String s = IDs.get(i);
			if (!newList.contains(s)) {
				newList.add(s);
			}
		}
		IDs.clear();
		IDs.addAll(newList);
	}

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", mUserID);
		params.put("company_id", mCompID);
		params.put("group_id", mGroupId);
		// The dialog is dismissed at the start of both callbacks, so a body that fails to parse
		// only prints a stack trace.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.example/apis/circle/yao-user", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
										  Throwable arg3) {
						dlg.dismiss();
						Toast.makeText(InviteGroupActivity.this, "请检查网络",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject jo = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(jo)) {
								// Replaces mList instead of appending, so select-all and the
								// search filter work on this latest result.
								mList = JSON.parseArray(jo.getString("result"),
										ColleagueInviteBean.class);
								adapter = new MyAdapter(InviteGroupActivity.this,mList);
								initData();
							} else {
								JsonUtil.toastWrongMsg(InviteGroupActivity.this, jo);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * ID is the comma-joined list built by the title-bar button.
	 */
	private void submit(String ID) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", mUserID);
		params.put("company_id", mCompID);
		params.put("group_id", mGroupId);
		params.put("v_user_id", ID);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.example/apis/circle/visit-member", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
										  Throwable arg3) {
						dlg.dismiss();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// Success is judged by the HTTP status alone; the body is not read before
						// toasting and finishing.
						dlg.dismiss();
						Toast.makeText(InviteGroupActivity.this, "邀请同事成功",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				});
	}

	/**
	 * Adapter over one list, either the full mList or a filtered copy; each row's check state
	 * comes from the activity's IDs, not from this list.
	 */
	public class MyAdapter extends BaseAdapter {
		Context mContext;
		List<ColleagueInviteBean> data;

		MyAdapter(Context context, List<ColleagueInviteBean> list) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			final ColleagueInviteBean item = (ColleagueInviteBean) getItem(position);
			// Inflated rows are reused through the ViewHolder tag, so every bound field is set
			// again below for each position.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_group_select_person, null);
				vh = new ViewHolder();
				vh.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
				vh.tv_name = (TextView) convertView
						.findViewById(R.id.item_tv_name);
				vh.img = (ImageCircleView) convertView
						.findViewById(R.id.item_img);
				vh.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			if (position == 0) {
				convertView.setVisibility(View.VISIBLE);
			}
			vh.tv_name.setText(item.getName());
			Picasso.with(InviteGroupActivity.this).load(
					"http://app.example/" + item.getHead_pic()).into(vh.img);
			// Checked state and visibility are reassigned on every bind so a recycled row never
			// keeps the previous item's state; the checkbox shows only for flag 0.
			vh.cb.setChecked(IDs.contains(item.getUser_id()));
			vh.cb.setVisibility(item.getFlag() == 0 ? View.VISIBLE : View.GONE);
			final ViewHolder vh1 = vh;
			// Tapping the row toggles this item: unchecking removes its id and clears the header
			// checkbox, while checking adds it and ticks the header once IDs is as long as mList,
			// e.g. 5 of 5 picked.
			vh.ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (vh1.cb.isChecked()) {
						vh1.cb.setChecked(false);

						IDs.remove(item.getUser_id());
						state.remove(position);
						cb.setChecked(false);
						isAll = !isAll;
						notifyDataSetChanged();
					} else {
						vh1.cb.setChecked(true);
						IDs.add(item.getUser_id());
						state.put(position, true);
						if (mList.size() == IDs.size()) {
							cb.setChecked(true);
							isAll = !isAll;
						}
					}

				}
			});

			return convertView;

		}
	}
	/**
	 * Caches a row's child views in its tag so getView skips findViewById when a row is reused.
	 */
	private static class ViewHolder {
		CheckBox cb;
		ImageCircleView img;
		LinearLayout ll;
		TextView tv_name;
	}

}
