/*
 * Picker for @-mentioning a group member. It loads the members of the group from the "group_id"
 * extra, sorts them by the first-letter spelling of their names, and returns the member the user
 * taps. loadData fills mList through paint, and the search field builds filtered lists. mShowList
 * tracks whichever list the ListView currently shows, so item positions map to the right member.
 * The side letter bar jumps to the first member whose order begins with the touched letter and
 * shows an overlay letter that a delayed Runnable hides after one second. The caller receives
 * RESULT_OK with the extras "at_id" and "name".
 */
package com.elvidor.hfhp.activity.work.colleague_group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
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
import com.elvidor.hfhp.adapter.AtGroupNumberAdapter;
import com.elvidor.hfhp.beans.GroupDetialMemberBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.PinyinGroupMember;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.SpellUtil;
import com.elvidor.hfhp.view.MySideBar;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

public class AtGroupMemberListActivity extends Activity implements View.OnClickListener, MySideBar.OnTouchingLetterChangedListener {

	private String mUserID;
	private String mCompID;
	private List<GroupDetialMemberBean> mList = new ArrayList<>();
	// list currently shown in the ListView (full list or search result)
	private List<GroupDetialMemberBean> mShowList = mList;
	private String mGroup_id, mAdd_type;
	private AtGroupNumberAdapter mAdapter;
	private PinyinGroupMember mPinyinComparator;
	private EditText mEt_search;
	private MySideBar myView;
	private TextView mTv_member_name;
	private ListView mLv_group;
	private TextView mOverlay;
	private OverlayThread overlayThread = new OverlayThread();
	/**
	 * Created on the main thread and used only to post OverlayThread. Despite its name,
	 * OverlayThread is a Runnable run by this handler, not a separate thread.
	 */
	private Handler han = new Handler() {
	};
	private int mIs_admin;
	private LinearLayout mLl_goback;
	private TextView mTv_title;
	private ImageCircleView mIv_number_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_member_list);
		mUserID = SharedPrefUtil.getUserID();
		mCompID = SharedPrefUtil.getCompID();
		mGroup_id = getIntent().getStringExtra("group_id");
		mAdd_type = getIntent().getStringExtra("add_type");
		// Defaults to -1 when the caller does not pass is_admin.
		mIs_admin = getIntent().getIntExtra("is_admin", -1);
		initView();
		initEvent();
	}

	private void initView() {
		initTitle();
		// This first adapter wraps mList itself, so paint's in-place changes appear after
		// notifyDataSetChanged without building a new adapter.
		mAdapter = new AtGroupNumberAdapter(this, mList);
		mLv_group = (ListView) findViewById(R.id.lv_group);
		mLv_group.setAdapter(mAdapter);
		mEt_search = (EditText) findViewById(R.id.et);
		myView = (MySideBar) findViewById(R.id.myView);
		mOverlay = ((TextView) findViewById(R.id.tvLetter));
		mIv_number_img = (ImageCircleView) findViewById(R.id.iv_number_img);
		mTv_member_name = ((TextView) findViewById(R.id.tv_member_name));
		mPinyinComparator = new PinyinGroupMember();
		mAdapter.setOnAdminNameListener(new AtGroupNumberAdapter.setOnAdminName() {
			@Override
			public void onAdminName(String img, String name) {
				// The adapter supplies a relative image path, which is appended to the host base
				// before Picasso loads it into the header image.
				Picasso.with(AtGroupMemberListActivity.this).load("http://app.company.example/" + img).into(mIv_number_img);
				mTv_member_name.setText(name);

			}
		});
	}

	private void initTitle() {
		mLl_goback = ((LinearLayout) findViewById(R.id.titlebar_left_ll));
		mTv_title = ((TextView) findViewById(R.id.titlebar_title));

	}

	private void initEvent() {
		// The request is asynchronous, so the rest of initEvent runs before any member data
		// arrives.
		loadData();
		mOverlay.setVisibility(View.INVISIBLE);
		myView.setOnTouchingLetterChangedListener(this);
		mEt_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String key = s.toString();
				// Only the first character is uppercased and matching is case-sensitive. For
				// example, "tom" becomes "Tom" and matches "Tom", but "om" becomes "Om" and does
				// not.
				if (key.length() != 0) {
					key = key.substring(0, 1).toUpperCase() + key.substring(1);
				}
				// search text is matched literally, not as a regular expression
				Pattern html_tag_pattern = Pattern.compile(Pattern.quote(key));
				List<GroupDetialMemberBean> TEMPlist = new ArrayList<>();
				// The adapter is rebuilt on every iteration, and after the loop the ListView shows
				// TEMPlist. An empty query matches every name. If mList is empty, the body never
				// runs and the previous adapter and mShowList stay in place.
				for (int k = 0; k < mList.size(); k++) {
					GroupDetialMemberBean list1 = mList.get(k);
					Matcher m = html_tag_pattern.matcher(list1.getName());
					if (m.find()) {
						TEMPlist.add(list1);
					}
					mAdapter = new AtGroupNumberAdapter(AtGroupMemberListActivity.this, TEMPlist);
					mLv_group.setAdapter(mAdapter);
					mShowList = TEMPlist;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mTv_title.setText("组内成员");
		mLl_goback.setOnClickListener(this);
		mLv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				// The position indexes mShowList, which must be the same list the current adapter
				// shows. After a search, that is the filtered TEMPlist.
				String user_id = mShowList.get(position).getUser_id();
				String name = mShowList.get(position).getName();
				intent.putExtra("at_id",user_id);
				// The name is returned ready to insert, with a leading @ and a trailing space,
				// e.g. "@Tom ".
				intent.putExtra("name", "@" + name + " ");
				setResult(RESULT_OK,intent);
				finish();
			}

		});
		mLl_goback.setVisibility(View.VISIBLE);
		mTv_title.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			finish();
			break;
		case R.id.titlebar_right_Txt:
			Intent intent = new Intent(this, InviteGroupActivity.class);
			intent.putExtra("groupId", mGroup_id);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	private void loadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", mUserID);
		params.put("company_id", mCompID);
		params.put("group_id", mGroup_id);

		client.get("http://app.company.example/apis/circle/group-detail", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					JSONObject json = new JSONObject(new String(arg2));
					// The list is updated only when JsonUtil reports success; otherwise the screen
					// keeps whatever it showed.
					if (JsonUtil.isSuccess(json)) {
						// The member array sits under result.member and is parsed with fastjson
						// into beans.
						String itemString = json.getJSONObject("result").getString("member");
						List<GroupDetialMemberBean> list = JSON.parseArray(itemString,
								GroupDetialMemberBean.class);
						paint(list);
						mAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Toast.makeText(AtGroupMemberListActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Replaces the contents of mList in place, so the adapter and mShowList, which reference the
	 * same object, see the new data. Each member's order is set to the uppercased first-letter
	 * spelling of the first character of its name, and the list is then sorted. A name with no
	 * characters makes substring throw, which onSuccess catches before notifyDataSetChanged runs.
	 */
	protected void paint(List<GroupDetialMemberBean> list) {
		mList.clear();
		for (int i = 0; i < list.size(); i++) {
			mList.add(list.get(i));
		}
		for (int i = 0; i < mList.size(); i++) {
			String pinyin = mList.get(i).getName().substring(0, 1);
			String Fpinyin = SpellUtil.converterToFirstSpell(pinyin);
			String upper = Fpinyin.toUpperCase();
			mList.get(i).setOrder(upper);
		}
		// Orders are assigned before sorting so the comparator can read them.
		Collections.sort(mList, mPinyinComparator);
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		mOverlay.setText(s);
		mOverlay.setVisibility(View.VISIBLE);
		// Removing the pending hide before posting a new one keeps the overlay visible until 1000
		// ms after the last letter touched.
		han.removeCallbacks(overlayThread);
		han.postDelayed(overlayThread, 1000);
		int index = alphaIndexer(s);
		mLv_group.setSelection(index);
	}

	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			mOverlay.setVisibility(View.GONE);
		}
	}

	/**
	 * Scans mList in sorted order and returns the first index whose order starts with s. It
	 * returns 0 when nothing matches or the list is empty, which scrolls to the top. The index
	 * refers to mList even while a search result is displayed.
	 */
	public int alphaIndexer(String s) {
		int index = 0;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getOrder().startsWith(s)) {
				index = i;
				break;
			}
		}
		return index;
	}
}
