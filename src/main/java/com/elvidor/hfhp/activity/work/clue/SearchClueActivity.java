/*
 * Searches clues by the typed name or phone when the search text is tapped and lists the matches
 * by contact name. Each load replaces mList wholesale and sets a new MyAdapter, which reads mList
 * through the enclosing activity, so the list shows the latest result. Opening a row starts
 * ClueInfoActivityNew for request 200. A RESULT_OK from it repeats the search and marks this
 * screen's own result as RESULT_OK.
 */
package com.elvidor.hfhp.activity.work.clue;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.clue02.ClueInfoActivityNew;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ClueBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 搜索线索: the user's clues (not the pool's) by name or phone; a row opens the clue. A clue changed
 * there gives RESULT_OK back to the list, which reloads.
 */
public class SearchClueActivity extends BaseActivity {

	private EditText et;
	private TextView tv_search, tv_title;
	private ListView lv;
	private LinearLayout ll_goback;

	/**
	 * Replaced, not edited, on every load; MyAdapter reads this field each time it is asked for a
	 * count or item.
	 */
	List<ClueBean> mList = new ArrayList<ClueBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_clue);

		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("搜索线索");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);

		et = (EditText) findViewById(R.id.et);
		lv = (ListView) findViewById(R.id.lv);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
	}

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout in milliseconds: five seconds.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// The text is trimmed but not checked, so an empty field still sends a search.
		params.put("name_tel", et.getText().toString().trim());
		params.put("is_pool", "1");
		// The progress dialog is dismissed in both callbacks, so every outcome closes it.
		final ProgressDialog dialog = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.crm-host.example/apis/crm/leadslist/search-by-name-tel", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] rsp) {
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(new String(rsp));
					if (JsonUtil.isSuccess(json)) {
						mList = JSON.parseArray(json.getString("result"), ClueBean.class);
					} else {
						// A rejected response empties the list so stale matches from an earlier
						// search are not left on screen.
						mList = new ArrayList<ClueBean>();
						JsonUtil.toastWrongMsg(SearchClueActivity.this, json);
					}
					// A new adapter is set for each load rather than notifying the old one.
					lv.setAdapter(new MyAdapter(SearchClueActivity.this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dialog.dismiss();
				toast("请检查网络");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 200) {
			// Setting RESULT_OK tells the screen that opened this search that a clue changed; the
			// search reruns with the field's current text.
			setResult(RESULT_OK);
			load();
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.titlebar_left_ll) {
			ActivityUtil.finish(this);
		}
	}

	/**
	 * Caches a row's views so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView tv_content;
		ImageView img;
		CheckBox cb;
	}

	public class MyAdapter extends BaseAdapter {
		Context mContext;

		MyAdapter(Context mContext) {
			this.mContext = mContext;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			final ClueBean item = (ClueBean) getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select, null);
				holder = new ViewHolder();
				holder.tv_content = (TextView) convertView.findViewById(R.id.item_tv_content);
				holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
				holder.img = (ImageView) convertView.findViewById(R.id.item_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Visibility is set on every bind because a recycled row keeps whatever was set
			// before.
			holder.cb.setVisibility(View.GONE);
			holder.img.setVisibility(View.VISIBLE);
			holder.tv_content.setText(item.getContacts_name());
			// The listener is replaced on every bind so a recycled row opens the clue now shown in
			// it, not the one it held before.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(SearchClueActivity.this, ClueInfoActivityNew.class);
					intent.putExtra("clueID", item.getId());
					// Request code 200 is the one onActivityResult checks.
					startActivityForResult(intent, 200);
				}
			});
			return convertView;
		}
	}
}
