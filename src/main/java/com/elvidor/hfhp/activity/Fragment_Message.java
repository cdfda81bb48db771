/*
 * Shows the first page of the user's system messages in a list, with an empty-state label and
 * three links that start other screens. onCreateView wires the list to an adapter, binds the links
 * through open(), then calls load(). The load() callback replaces the shared mList and tells the
 * adapter to redraw. The adapter reads mList directly, so that list is the only state passed
 * between the request and the rows. The adapter is set before load() so that the callback finds
 * it.
 */
package com.elvidor.hfhp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.message.SelectChatActivity;
import com.elvidor.hfhp.activity.message.SystemNotificationActivity;
import com.elvidor.hfhp.activity.message.SystemNotificationActivity04;
import com.elvidor.hfhp.beans.SystemMessageBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The messages tab: the first page of the user's system messages, newest first, and the ways on:
 * all system notices, the company's join requests, and a new chat with a colleague.
 */
public class Fragment_Message extends Fragment {

	private ListView lv;
	private TextView tv_empty;
	/**
	 * Outlives the fragment's view: when onCreateView runs again, the new adapter shows the
	 * previous contents until the next successful reply replaces them.
	 */
	private List<SystemMessageBean> mList = new ArrayList<SystemMessageBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message, container, false);
		((TextView) view.findViewById(R.id.titlebar_title)).setText("消息");
		lv = (ListView) view.findViewById(R.id.lv);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		lv.setAdapter(new MyAdapter());
		open(view, R.id.tv_notices, SystemNotificationActivity04.class);
		open(view, R.id.tv_join_requests, SystemNotificationActivity.class);
		open(view, R.id.tv_chat, SelectChatActivity.class);
		load();
		return view;
	}

	/**
	 * Makes a tap on the view with this id start the given activity from the host activity.
	 */
	private void open(View view, int id, final Class<?> screen) {
		view.findViewById(id).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), screen));
			}
		});
	}

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// Requests category "0", page 1 only; no later pages are fetched here.
		params.put("category", "0");
		params.put("page", 1);
		client.get("http://app.backend.example/apis/common/news-list01", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					JSONObject jo = new JSONObject(new String(bytes));
					if (JsonUtil.isSuccess(jo)) {
						// Cleared only when the server reports success, so an unsuccessful reply
						// keeps what was shown before.
						mList.clear();
						mList.addAll(JSON.parseArray(jo.getString("result"), SystemMessageBean.class));
						((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
					}
					// Runs for successful and unsuccessful replies alike; a reply that throws
					// while parsing skips this line, leaving the label as it was.
					tv_empty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private class MyAdapter extends BaseAdapter {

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
			if (convertView == null) {
				// A recycled row is reused as it is; its three texts are looked up and overwritten
				// on every bind.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_system_notify, parent, false);
			}
			SystemMessageBean item = mList.get(position);
			((TextView) convertView.findViewById(R.id.tv_msg_title)).setText(item.getMessage());
			((TextView) convertView.findViewById(R.id.tv_message)).setText(item.getTime());
			((TextView) convertView.findViewById(R.id.tv_content)).setText(item.getContent().replace("#", "\n"));
			return convertView;
		}
	}
}
