/*
 * Lists the company's meeting room names for the current user and keeps their ids in a parallel
 * list. Each successful load fills roomIDs and a new names list in the same loop, then installs a
 * new ArrayAdapter over the names, so ListView position i matches roomIDs.get(i). The detail
 * screen and the add screen are both started with request code 200. A RESULT_OK from either one
 * triggers a reload.
 */
package com.elvidor.hfhp.activity.work.metting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会议室（工作台的入口）：公司的会议室名称列表，点击进入会议室详情，右上角添加会议室。
 */
public class MettingRoomMainActivity02 extends BaseActivity implements View.OnClickListener {

	private ListView lv;
	/**
	 * Kept parallel to the names shown in the list and indexed by ListView position.
	 */
	private List<String> roomIDs = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_metting_room_main);
		((TextView) findViewById(R.id.titlebar_title)).setText("会议室");
		LinearLayout ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		ll_goback.setOnClickListener(this);
		LinearLayout ll_add = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		ll_add.setVisibility(View.VISIBLE);
		ll_add.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MettingRoomMainActivity02.this, MettingRoomInfoActivity02.class);
				// roomIDs is rebuilt in the same callback that installs the adapter, so the tapped
				// position and the id line up.
				intent.putExtra("roomID", roomIDs.get(position));
				startActivityForResult(intent, 200);
			}
		});
		load();
	}

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		client.get("http://app.meetroom.example/apis/meet-room/room-list", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(json)) {
						JSONArray rooms = json.getJSONArray("result");
						List<String> names = new ArrayList<String>();
						// Cleared only on a success response, so a server error keeps both the old
						// ids and the old adapter.
						roomIDs.clear();
						for (int i = 0; i < rooms.length(); i++) {
							names.add(rooms.getJSONObject(i).getString("room_name"));
							roomIDs.add(rooms.getJSONObject(i).getString("id"));
						}
						lv.setAdapter(new ArrayAdapter<String>(MettingRoomMainActivity02.this,
								android.R.layout.simple_list_item_1, names));
						// An empty result array hides the list and shows ll_noData instead.
						lv.setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
						findViewById(R.id.ll_noData).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
					} else {
						// On a non-success response the server's message is shown, and the list
						// and ids stay unchanged.
						JsonUtil.toastWrongMsg(MettingRoomMainActivity02.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toast("请检查网络");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 200 is shared by detail and add, so a RESULT_OK from either reloads the list; other
		// results change nothing.
		if (resultCode == RESULT_OK && requestCode == 200) {
			load();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_ll:
			startActivityForResult(new Intent(this, AddMettingRoomActivity02.class), 200);
			break;
		default:
			break;
		}
	}
}
