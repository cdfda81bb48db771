/*
 * Searches clues by contact name or phone and lists the matches; tapping one opens its detail
 * screen. Tapping the search label sends the trimmed text to the server, and each response
 * replaces mList and installs a fresh adapter. The detail screen is started with request code 200.
 * When it returns RESULT_OK, the search runs again with whatever text is now in the box, so
 * changes made there show up in the list.
 */
package com.elvidor.hfhp.activity.work.cuepool;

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
 * 搜索线索池
 */
public class SearchCuepoolActivity extends BaseActivity {
	
	private EditText et;
	private TextView tv_search,tv_title;
	private ListView lv;
	private LinearLayout ll_goback;

	/**
	 * Current results. load reassigns it to the parsed list, so after each search the adapter and
	 * this field share one list.
	 */
	List<ClueBean> mList = new ArrayList<ClueBean>();
	MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_clue);
		initView();
	}

	private void initView() {
		doTitle();
		
		et = (EditText) findViewById(R.id.et);
		tv_search = (TextView) findViewById(R.id.tv_search);
		lv = (ListView) findViewById(R.id.lv);
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty box is still sent, as an empty name_tel.
				load();
			}
		});
	}
	
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("搜索线索池");
		ll_goback= (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}
	
	
	////-----------------业务逻辑-----------------//
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id",SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// Trimmed so leading or trailing spaces are not sent; is_pool goes out as "0" on every
		// search.
		params.put("name_tel", et.getText().toString().trim());
		params.put("is_pool", "0");
		final ProgressDialog dialog=ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.crm-host.example/apis/crm/leadslist/search-by-name-tel", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] rsp) {
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(new String(rsp));
					if (JsonUtil.isSuccess(json)) {
						mList.clear();
						mList = JSON.parseArray(json.getString("result"), ClueBean.class);
						adapter = new SearchCuepoolActivity.MyAdapter(SearchCuepoolActivity.this, mList);
						lv.setAdapter(adapter);
					}else {
						// The "没有数据" failure clears the previous results, so a search with no hits
						// shows an empty list; any other failure keeps the old list. In both cases
						// the response still goes to toastWrongMsg.
						if ("没有数据".equals(json.getString("message"))) {
	                        mList.clear();
	                        adapter = new SearchCuepoolActivity.MyAdapter(SearchCuepoolActivity.this, mList);
	                        lv.setAdapter(adapter);
	                    }
						JsonUtil.toastWrongMsg(SearchCuepoolActivity.this, json);
					}
				} catch (Exception e) {
					// Parse errors are only logged; the dialog is already dismissed by then.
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
		// Only a RESULT_OK return triggers work, so cancelling the detail screen leaves the list
		// as is.
		if(resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		//线索详情页
		case 200:
			// Reruns the search with the box's current text, which may differ from the text that
			// produced the listed results.
			load();
			break;

		default:
			break;
		}
		
	}
	
	
	public void onClick(View view) {
		if (view.getId()==R.id.titlebar_left_ll) {
			ActivityUtil.finish(SearchCuepoolActivity.this);
		}
	}
	
	public class MyAdapter extends BaseAdapter {

		Context mContext;
		List<ClueBean> data;

		MyAdapter(Context mContext, List<ClueBean> data) {
			super();
			this.mContext = mContext;
			this.data = data;
		}

		/**
		 * Empties the backing list itself, which is mList while this adapter is attached.
		 */
		public void clear() {
			data.clear();
			notifyDataSetChanged();
		}

		public void update(List<ClueBean> list) {
			// Swaps the reference rather than copying, then redraws.
			data = list;
			notifyDataSetChanged();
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
			final ClueBean item = (ClueBean) getItem(position);

			ViewHolder holder = null;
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
			if (position == 0) {
				convertView.setVisibility(View.VISIBLE);
			}
			// The row layout's checkbox is hidden and its image shown, since rows here open
			// details rather than select.
			holder.cb.setVisibility(View.GONE);
			holder.img.setVisibility(View.VISIBLE);
			holder.tv_content.setText(item.getContacts_name());
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the clue id and creator id; request code 200 ties the return to the
					// reload in onActivityResult.
					Intent intent = new Intent();
					intent.setClass(SearchCuepoolActivity.this, ClueInfoActivity01.class);
					intent.putExtra("clueID", item.getId());
					intent.putExtra("createPersonID", item.getUser_id());
					startActivityForResult(intent,200);
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches row views in each inflated row's tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView tv_content;
		ImageView img;
		CheckBox cb;
	}

	
	
	
}
