/*
 * Shows the company address book as a list and lets the user open a chat with a colleague. On
 * create, the title bar is set up, a text watcher is attached to the search field, and the full
 * list is requested by POST with the stored user and company ids. A successful reply replaces
 * mList and binds a new MyAdapter. Each keystroke builds a new filtered list from mList and binds
 * another adapter to the same ListView. Tapping a row opens ChatActivity keyed by the contact's
 * mobile number, except for the user's own entry.
 */
package com.elvidor.hfhp.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.elvidor.hfhp.beans.AddAdminiBean;
import com.elvidor.hfhp.hx.chatuidemo.activity.ChatActivity;
import com.elvidor.hfhp.util.ActivityUtil;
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

public class SelectChatActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Full contact list from the last successful load; the search filter always reads from it, so
	 * typing never narrows an already filtered list further.
	 */
	private List<AddAdminiBean> mList = new ArrayList<AddAdminiBean>();
	private EditText et;
	private ListView lv;
	private LinearLayout ll_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_chat);
		initView();
		initEvent();
		load();
	}

	private void initView() {
		doTitlt();
		et = (EditText) findViewById(R.id.et);
		lv = (ListView) findViewById(R.id.lv);
	}

	private void doTitlt() {
		((TextView) findViewById(R.id.titlebar_title)).setText("通讯录");
		ll_left = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_left.setVisibility(View.VISIBLE);

	}

	private void initEvent() {

		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String filterStr = s.toString();
				// The typed text is matched as plain text, so characters such as "." or "(" match
				// only themselves. An empty string matches every name, so clearing the field
				// lists all contacts again.
				String regexStr = filterStr.length() == 0 ? filterStr
						: filterStr.replaceFirst(Pattern.quote(filterStr.substring(0, 1)),
								Matcher.quoteReplacement(filterStr.substring(0, 1)));
				// Quoting again makes find() a plain, case-sensitive substring test, so typing
				// "ab" keeps a name like "Cab" but not "ABC".
				Pattern p = Pattern.compile(Pattern.quote(regexStr));
				List<AddAdminiBean> dateList = new ArrayList<AddAdminiBean>();
				for (int i = 0; i < mList.size(); i++) {
					AddAdminiBean simContactInfo = mList.get(i);
					Matcher m = p.matcher(simContactInfo.getName());
					if (m.find()) {
						dateList.add(simContactInfo);
					}
					// The adapter is rebuilt and rebound once for each contact checked, so the
					// binding left after the loop holds every match; when mList is empty the loop
					// body never runs and the list keeps its previous rows.
					adapter = new MyAdapter(SelectChatActivity.this, dateList);
					lv.setAdapter(adapter);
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

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		client.post("http://app.example/apis/address-book/address-list01", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							JSONObject obj = new JSONObject(new String(arg2));
							// Only a reply that JsonUtil.isSuccess accepts changes the list; any
							// other reply, a parse exception or a network failure leaves mList and
							// the shown rows unchanged and shows no message.
							if (JsonUtil.isSuccess(obj)) {
								// Nested arrays are flattened: "[[a,b],[c]]" becomes "[a,b,c]".
								String data = JsonUtil.flatten(obj.getString("result"));
								// mList is replaced rather than appended to, so later searches
								// filter this new list.
								mList = JSON.parseArray(data,
										AddAdminiBean.class);
								adapter = new MyAdapter(SelectChatActivity.this,
										mList);
								lv.setAdapter(adapter);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}
				});
	}

	/**
	 * Assigned both by load and by the search watcher; each assignment replaces the ListView's
	 * adapter.
	 */
	MyAdapter adapter;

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
		public Object getItem(int arg0) {
			return data.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int pos, View arg1, ViewGroup arg2) {
			final AddAdminiBean item = (AddAdminiBean) getItem(pos);
			ViewHolder holder;
			if (arg1 == null) {
				arg1 = LayoutInflater.from(mContext).inflate(
						R.layout.item_colleague, null);
				holder = new ViewHolder();
				holder.tv_dept = (TextView) arg1.findViewById(R.id.item_tv_dept);
				holder.tv_name = (TextView) arg1.findViewById(R.id.item_tv_name);
				holder.tv_pos = (TextView) arg1.findViewById(R.id.item_tv_pos);
				holder.tv_mood = (TextView) arg1.findViewById(R.id.item_tv_mood);
				holder.img = (ImageCircleView) arg1.findViewById(R.id.item_img);
				holder.img_admin = (ImageView) arg1.findViewById(R.id.item_img_admin);
				arg1.setTag(holder);
			} else
				holder = (ViewHolder) arg1.getTag();

			if (pos == 0) {
				arg1.setVisibility(View.VISIBLE);
			}

			holder.tv_name.setText(item.getName());
			holder.tv_dept.setText(item.getDepartmentame());

			// The job name is shown in parentheses, and left blank when it is empty or the literal
			// text "null".
			if (TextUtils.isEmpty(item.getJobname()) || "null".equals(item.getJobname())) {
				holder.tv_pos.setText("");
			} else {
				holder.tv_pos.setText("(" + item.getJobname() + ")");
			}
			holder.tv_mood.setText(item.getWork_status());
			// 设置管理员图标
			if ("1".equals(item.getIs_admin())) {
				holder.img_admin.setVisibility(View.VISIBLE);
			} else {
				holder.img_admin.setVisibility(View.GONE);
			}
			// A department header is shown on the first row and wherever the department differs
			// from the row above, so departments A, A, B show it on rows 0 and 2 only; if the row
			// above has an empty department, the recycled view keeps whatever header visibility it
			// already had.
			String itemDept = item.getDepartmentame();
			if (pos == 0)
				holder.tv_dept.setVisibility(View.VISIBLE);
			else
				if (!TextUtils.isEmpty(data.get(pos - 1).getDepartmentame())) {
					String dept = data.get(pos - 1).getDepartmentame();
					if (itemDept.equals(dept))
						holder.tv_dept.setVisibility(View.GONE);
					else
						holder.tv_dept.setVisibility(View.VISIBLE);
				}

			// The avatar URL is the fixed host plus head_pic, and the Picasso request is tagged
			// with the contact's user id.
			holder.img.setTag("http://app.example/" + item.getHead_pic());
			if (holder.img.getTag()
					.equals("http://app.example/" + item.getHead_pic())) {
				Picasso.with(SelectChatActivity.this)
						.load((String) holder.img.getTag())
						.tag(item.getUser_id()).into(holder.img);
			}

			arg1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The contact's mobile number is compared with the stored phone to stop the
					// user chatting with themselves; the same number is passed to ChatActivity as
					// the chat's "userId".
					if (item.getMobile().equals(SharedPrefUtil.getPhone()))
						toast("不能跟自己聊天");
					else {
						Intent intent = new Intent();
						intent.setClass(SelectChatActivity.this,
								ChatActivity.class);
						intent.putExtra("userId", item.getMobile());
						startActivity(intent);
					}
				}
			});
			return arg1;
		}

	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		TextView tv_dept, tv_name, tv_pos, tv_mood;
		ImageCircleView img;
		ImageView img_admin;
	}

	/**
	 * Closes the screen through ActivityUtil when the title bar's back area is clicked; any other
	 * id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		}
	}

}
