/*
 * Lists the follow-up records of one clue and opens AddClueFollowActivity to add more. load
 * fetches the records for "clueID" into mList, a JSONArray that the inner MyAdapter reads
 * directly, and switches between the list and the no-data view. When the add screen returns
 * RESULT_OK under code 200, the list reloads and added is set. Leaving through back or the title
 * bar then reports RESULT_OK, so the caller knows to refresh.
 */
package com.elvidor.hfhp.activity.work.clue02;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 跟进记录: the follow-ups of the clue "clueID", newest first, and "写跟进" for a new one. Closes
 * with RESULT_OK when one was added, so the caller reloads.
 */
public class ClueFollowListActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_goback;
	private TextView tv_title, tv_addFollow;
	private ListView lv;
	/**
	 * Replaced as a whole on each successful load. MyAdapter holds no copy and reads this field on
	 * every call.
	 */
	private JSONArray mList = new JSONArray();

	String clueID = "";
	/**
	 * Becomes true once any follow-up is saved and never goes back to false; onBackPressed reads
	 * it.
	 */
	boolean added = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clue_follow_list);

		clueID = getIntent().getStringExtra("clueID");

		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("跟进记录");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_addFollow = (TextView) findViewById(R.id.tv_addFollow);
		lv = (ListView) findViewById(R.id.lv);

		ll_goback.setOnClickListener(this);
		tv_addFollow.setOnClickListener(this);

		load();
	}

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("leads_id", clueID);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/crm/leads/lead-track-log", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(json)) {
						mList = json.getJSONArray("result");
						// An empty result shows ll_noData and hides the ListView instead of
						// showing an empty list.
						if (mList.length() == 0) {
							findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
							lv.setVisibility(View.GONE);
						} else {
							findViewById(R.id.ll_noData).setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
							// A new adapter is set after each reload so the rows redraw from the
							// new mList.
							lv.setAdapter(new MyAdapter(ClueFollowListActivity.this));
						}
					} else {
						// When the server reports failure, only its message shows and the views
						// keep their previous state.
						JsonUtil.toastWrongMsg(ClueFollowListActivity.this, json);
					}
				} catch (Exception e) {
					// A reply that cannot be parsed changes nothing on screen.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView tv_time, tv_followType, tv_name, tv_content, tv_addr;
		LinearLayout ll_addr;
	}

	public class MyAdapter extends BaseAdapter {
		Context mContext;

		MyAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mList.length();
		}

		@Override
		public Object getItem(int position) {
			return mList.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JSONObject item = (JSONObject) getItem(position);
			ViewHolder holder;
			// New rows are inflated and get a holder, while recycled rows reuse the holder stored
			// in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_clue_follow, null);
				holder = new ViewHolder();
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_followType = (TextView) convertView.findViewById(R.id.tv_followType);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_addr = (TextView) convertView.findViewById(R.id.tv_addr);
				holder.ll_addr = (LinearLayout) convertView.findViewById(R.id.ll_addr);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// optString gives an empty string for a missing key, so absent fields show as blank
			// text.
			holder.tv_time.setText(item.optString("follow_time"));
			holder.tv_followType.setText(item.optString("lianxi_type"));
			holder.tv_name.setText(item.optString("name"));
			holder.tv_content.setText(item.optString("remark"));
			holder.tv_addr.setText(item.optString("address"));
			// Set on every bind because a recycled row keeps the visibility of its last item. The
			// address row is hidden when the address is missing or empty.
			holder.ll_addr.setVisibility(TextUtils.isEmpty(item.optString("address")) ? View.GONE : View.VISIBLE);
			return convertView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a saved follow-up from the add screen (code 200) triggers the reload.
		if (resultCode == RESULT_OK && requestCode == 200) {
			added = true;
			load();
		}
	}

	@Override
	public void onBackPressed() {
		if (added) {
			// Without a saved follow-up no result is set, so the caller gets the default
			// RESULT_CANCELED.
			setResult(RESULT_OK);
		}
		ActivityUtil.finish(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			// The back area goes through onBackPressed so it reports added in the same way.
			onBackPressed();
			break;
		case R.id.tv_addFollow:
			Intent intent = new Intent();
			// Passes this clue's id on, because the add screen reads "clueID" for its leads_id.
			intent.putExtra("clueID", clueID);
			intent.setClass(this, AddClueFollowActivity.class);
			startActivityForResult(intent, 200);
			break;
		}
	}
}
