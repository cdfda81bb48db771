/*
 * Lists the company's meeting rooms and lets admins add one. onCreate binds the title bar and the
 * list, then starts two independent requests. loadIsAdmin saves the admin flag to shared
 * preferences and shows or hides the add button. load fetches the room list and hands it to paint,
 * which builds a fresh adapter. Returning with RESULT_OK from the add screen or from a room's
 * detail screen reloads the list. Each row shows the room's image, name, address and an occupied
 * or free label.
 */
package com.elvidor.hfhp.activity.work.metting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.elvidor.hfhp.beans.MettingRoomMainBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MettingRoomMainActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView lv;
	private MyAdapter adapter;

	// ====================头标题================
	private TextView tv_title;
	private LinearLayout ll_goback;
	private LinearLayout ll_add;

	List<MettingRoomMainBean> mList = new ArrayList<MettingRoomMainBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_metting_room_main);

		initView();
		loadIsAdmin();
		load();
	}

	private void initView() {

		doTitle(); // ===========头标题===========
		lv = (ListView) findViewById(R.id.lv);
	}

	private void doTitle() {

		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("会议室");

		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);

		ll_add = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		// The add button starts visible. loadIsAdmin hides it once the server reports a non-admin
		// user; if that request fails, the button stays visible.
		ll_add.setVisibility(View.VISIBLE);
	}

	/**
	 * Posts the user and company IDs. The is_admin value it saves is the flag
	 * MettingRoomInfoActivity02 reads to decide whether to show its edit action.
	 */
	public void loadIsAdmin() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", SharedPrefUtil.getUserID());
		params.put("companyid", SharedPrefUtil.getCompID());
		client.post("http://app.meetroom.example/apis/common/is-admin", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							JSONObject json = new JSONObject(new String(responseBody));
							if (JsonUtil.isSuccess(json)) {
								JSONObject json2 = new JSONObject(
										json.getString("result"));

								// The flag is stored whatever its value, so a later non-admin
								// answer overwrites an earlier admin one.
								SharedPrefUtil.setAdmin(json2
										.getString("is_admin"));

								// Only exactly "1" counts as admin; any other value hides the
								// button with GONE, which frees its space in the title bar.
								if ("1".equals(json2.getString("is_admin"))) {
									ll_add.setVisibility(View.VISIBLE);
								} else {
									ll_add.setVisibility(View.GONE);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Failures are ignored: no toast is shown, and the stored flag and the button
					// stay as they were.
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
					}
				});
	}

	/**
	 * Fetches the room list; it runs at start and again after each RESULT_OK return under code
	 * 200.
	 */
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		client.get("http://app.meetroom.example/apis/meet-room/room-list",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							JSONObject json = new JSONObject(new String(responseBody));
							if (JsonUtil.isSuccess(json)) {

								List<MettingRoomMainBean> list = JSON
										.parseArray(json.getString("result"),
												MettingRoomMainBean.class);
								// The list is painted before the empty check, so an empty result
								// still gets an adapter; the list is then hidden and ll_noData is
								// shown.
								paint(list);

								if (list.size() == 0){
									lv.setVisibility(View.GONE);
									findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
								}else{
									lv.setVisibility(View.VISIBLE);
									findViewById(R.id.ll_noData).setVisibility(View.GONE);
								}
							} else {
								JsonUtil.toastWrongMsg(
										MettingRoomMainActivity.this, json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Toast.makeText(MettingRoomMainActivity.this, "请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Each call replaces the adapter instead of updating the old one's data.
	 */
	protected void paint(List<MettingRoomMainBean> list) {
		adapter = new MyAdapter(this, list);
		lv.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK under code 200 reloads; the add screen and the room detail screen are
		// both started with 200.
		switch (resultCode) {
		case RESULT_OK:

			switch (requestCode) {
			case 200:
				load();
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_ll:
			Intent i = new Intent();
			i.setClass(MettingRoomMainActivity.this,
					AddMettingRoomActivity.class);
			// Started with 200 so that a successful add refreshes the list.
			startActivityForResult(i, 200);
			break;

		default:
			break;
		}
	}

	public class MyAdapter extends BaseAdapter {
		Context mContext;
		List<MettingRoomMainBean> data;

		MyAdapter(Context mContext, List<MettingRoomMainBean> data) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each bind sets the image, name, address, status and click listener, so a recycled
			// row shows nothing from its previous item.
			final MettingRoomMainBean item = data.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_metting_room_main, null);
				holder = new ViewHolder();

				holder.ll = (LinearLayout) convertView
						.findViewById(R.id.item_ll);
				holder.img = (ImageView) convertView.findViewById(R.id.item_img);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.item_tv_name);
				holder.tv_pos = (TextView) convertView
						.findViewById(R.id.item_tv_pos);
				holder.tv_status = (TextView) convertView
						.findViewById(R.id.item_tv_status);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Picasso.with(MettingRoomMainActivity.this).load("http://app.meetroom.example/" + item.getRoom_image())
					.into(holder.img);
			holder.tv_name.setText(item.getRoom_name());
			holder.tv_pos.setText(item.getRoom_address());

			// Status "1" shows occupied in red; any other value, null included, shows free in
			// green.
			if ("1".equals(item.getStatus())) {
				holder.tv_status.setText("占用");
				holder.tv_status.setTextColor(getResources().getColor(
						R.color.tv_color_red));
			} else {
				holder.tv_status.setText("空闲");
				holder.tv_status.setTextColor(getResources().getColor(
						R.color.tv_color_green));
			}

			// The listener sits on the inner item_ll layout, not on the row. It forwards the ID,
			// image, name and address to MettingRoomInfoActivity under code 200, so a RESULT_OK
			// return reloads this list.
			holder.ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent();

					i.putExtra("roomID", item.getId());
					i.putExtra("roomImg", item.getRoom_image());
					i.putExtra("roomName", item.getRoom_name());
					i.putExtra("roomAddr", item.getRoom_address());

					i.setClass(MettingRoomMainActivity.this,
							MettingRoomInfoActivity.class);
					startActivityForResult(i, 200);
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds one row's child views and is attached to the row as its tag.
	 */
	private static class ViewHolder {
		LinearLayout ll;
		ImageView img;
		TextView tv_name;
		TextView tv_pos;
		TextView tv_status;
	}
}
