/*
 * Shows one meeting room's details and its booking list, fetched from the room-detail endpoint for
 * the room ID passed in the launching intent. onCreate binds views, wires the click handlers and
 * then calls load. The load callback fills the header views, stores the room fields, and replaces
 * mList and the adapter. The stored room fields are forwarded to the edit and booking screens. A
 * successful return from booking or from a booking row reloads this page, while a successful edit
 * closes it with RESULT_OK. The adapter draws each booking with up to three attendee avatars and
 * an overflow marker.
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.MettingRoomTimeBean02;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MettingRoomInfoActivity02 extends BaseActivity implements
		View.OnClickListener {

	mListView lv;
	MyAdapter adapter;

	// ====================头标题================
	private TextView tv_title;
	private LinearLayout ll_goback;
	private TextView tv_right;

	private ImageView img_photo;
	private TextView tv_name;
	private TextView tv_pos;
	private TextView tv_num;
	private TextView tv_book;

	/**
	 * Room ID read from the launching intent; it is sent as room_id on every load and forwarded to
	 * the edit and booking screens.
	 */
	String roomID = "";

	/**
	 * Room fields copied from the last successful load; the edit screen receives these, so before
	 * the first response arrives it gets their initial values.
	 */
	String roomImg = "";
	String roomName = "";
	String roomAddr = "";
	String roomPersonNum = "";

	/**
	 * The same list object is handed to MyAdapter in load, and getView reads this field's size to
	 * place the divider, so it must stay the list the adapter shows.
	 */
	List<MettingRoomTimeBean02> mList = new ArrayList<MettingRoomTimeBean02>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_metting_room_info02);

		// Read before load runs, since the request sends it as room_id.
		roomID = getIntent().getStringExtra("roomID");

		initView();
		initEvent();
		load();
	}

	private void initView() {

		doTitle(); // ===========头标题===========

		img_photo = (ImageView) findViewById(R.id.img_photo);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_pos = (TextView) findViewById(R.id.tv_pos);
		tv_num = (TextView) findViewById(R.id.tv_num);

		tv_book = (TextView) findViewById(R.id.tv_book);
		lv = (mListView) findViewById(R.id.lv);
	}

	private void doTitle() {

		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("会议室详情");

		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);

		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("编辑");
		// The edit action appears only when the stored admin flag is exactly "1"; that flag is
		// written by MettingRoomMainActivity.loadIsAdmin, so it reflects the last admin check that
		// succeeded.
		if ("1".equals(SharedPrefUtil.getAdmin()))
			tv_right.setVisibility(View.VISIBLE);
	}

	private void initEvent() {
		tv_book.setOnClickListener(this);
		tv_right.setOnClickListener(this);
	}

	/**
	 * Fetches the room detail for the current user, company and room; the handler's callbacks
	 * update views directly.
	 */
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("room_id", roomID);
		client.get("http://app.meetroom.example/apis/meet-room/room-detail01", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							JSONObject json = new JSONObject(new String(responseBody));
							// result is parsed before the success check, so a response without it
							// throws into the catch below: the stack trace is printed and neither
							// the views nor the error toast change.
							JSONObject json2 = new JSONObject(
									json.getString("result"));
							if (JsonUtil.isSuccess(json)) {

								roomImg = json2.getString("room_image");
								roomName = json2.getString("room_name");
								roomAddr = json2.getString("room_address");
								roomPersonNum = json2.getString("hold_number");

								// Image paths in the response are relative, so the host prefix is
								// prepended to build the full URL.
								Picasso.with(MettingRoomInfoActivity02.this)
										.load("http://app.meetroom.example/"
												+ roomImg).into(img_photo);
								tv_name.setText(roomName);
								tv_pos.setText(roomAddr);
								// Capacity is shown with a suffix; a hold_number of 12 becomes
								// "12人".
								tv_num.setText(roomPersonNum + "人");

								// Each load builds a new list and a new adapter, so a reload shows
								// only the server's current bookings.
								mList = JSON.parseArray(json2.getString("list"),
										MettingRoomTimeBean02.class);
								adapter = new MyAdapter(
										MettingRoomInfoActivity02.this, mList);
								lv.setAdapter(adapter);

							} else {
								JsonUtil.toastWrongMsg(
										MettingRoomInfoActivity02.this, json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Toast.makeText(MettingRoomInfoActivity02.this, "请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK returns do anything; a cancelled screen leaves this page unchanged.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			// Code 200 comes from the booking screen and from the booking-detail screen opened by
			// a row; both reload the page.
			case 200:

				load();

				break;
			// Code 201 comes from the edit screen; instead of reloading, this screen reports
			// RESULT_OK to its caller and closes.
			case 201:

				setResult(RESULT_OK);
				finish();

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
		// One intent is created per click and is filled only in the branches that start an
		// activity.
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_Txt:

			// The edit screen gets the fields from the last load, so editing starts from what is
			// displayed.
			i.putExtra("roomID", roomID);
			i.putExtra("roomName", roomName);
			i.putExtra("roomAddr", roomAddr);
			i.putExtra("roomImg", roomImg);
			i.putExtra("roomPersonNum", roomPersonNum);
			i.setClass(MettingRoomInfoActivity02.this,
					UpdataMettingRoomActivity02.class);
			startActivityForResult(i, 201);

			break;
		case R.id.tv_book:

			// Booking needs only the ID and name; request code 200 makes a successful booking
			// trigger a reload.
			i.putExtra("roomID", roomID);
			i.putExtra("roomName", roomName);
			i.setClass(MettingRoomInfoActivity02.this,
					BookMettingRoomActivity02.class);
			startActivityForResult(i, 200);

			break;
		default:
			break;
		}
	}

	/**
	 * Holds one row's views and is stored on the row with setTag, so recycled rows skip
	 * findViewById.
	 */
	public static class ViewHolder {
		View v;
		ImageCircleView img_head01;
		ImageCircleView img_head02;
		ImageCircleView img_head03;
		ImageView img_more;
		TextView tv_person;
		TextView tv_date;
		TextView tv_time;
		TextView tv_theme;
		ImageView img_state;
	}

	/**
	 * Adapter over the booking list; each item's position doubles as its ID.
	 */
	public class MyAdapter extends BaseAdapter {
		Context mContext;
		List<MettingRoomTimeBean02> data;

		MyAdapter(Context mContext, List<MettingRoomTimeBean02> data) {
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
			final MettingRoomTimeBean02 item = (MettingRoomTimeBean02) getItem(position);
			ViewHolder holder;

			// Inflation and view lookup happen only for a new row; a recycled row brings its
			// holder back through getTag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_meeting_info, null);
				holder = new ViewHolder();

				holder.v = convertView.findViewById(R.id.item_v);
				holder.img_head01 = (ImageCircleView) convertView
						.findViewById(R.id.item_img_head01);
				holder.img_head02 = (ImageCircleView) convertView
						.findViewById(R.id.item_img_head02);
				holder.img_head03 = (ImageCircleView) convertView
						.findViewById(R.id.item_img_head03);
				holder.tv_person = (TextView) convertView
						.findViewById(R.id.item_tv_person);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.item_tv_date);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.item_tv_time);
				holder.tv_theme = (TextView) convertView
						.findViewById(R.id.item_tv_theme);
				holder.img_state = (ImageView) convertView
						.findViewById(R.id.item_img_state);
				holder.img_more = (ImageView) convertView
						.findViewById(R.id.item_img_more);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_person.setText(item.getName() + "预订");
			// The date is split on "-" and its second and third parts are joined with "/". A value
			// with fewer than three parts throws ArrayIndexOutOfBoundsException.
			holder.tv_date.setText(item.getDate().split("-")[1] + "/"
					+ item.getDate().split("-")[2]);
			holder.tv_time.setText(item.getBegin_time() + "~"
					+ item.getEnd_time());
			holder.tv_theme.setText(item.getTheme());
			// Statuses "1" and "2" select their icons; any other value sets no image, so a
			// recycled row keeps the icon it showed before.
			if ("1".equals(item.getStatus())) {
				holder.img_state.setImageResource(R.drawable.meeting_state01);
			} else if ("2".equals(item.getStatus())) {
				holder.img_state.setImageResource(R.drawable.meeting_state02);
			}

			// The divider is hidden on the last row and shown on all others. With five bookings,
			// positions 0 to 3 show it and position 4 hides it. The inner test, size minus
			// position below 2, also holds only at the last position.
			if (position == mList.size() - 1) {
				holder.v.setVisibility(View.INVISIBLE);
			} else {
				if (mList.size() - position < 2) {
					holder.v.setVisibility(View.INVISIBLE);
				} else {
					holder.v.setVisibility(View.VISIBLE);
				}
			}

			// users is itself a JSON array string, parsed with the same bean type; only head_pic
			// is read from each entry.
			List<MettingRoomTimeBean02> imgList = JSON.parseArray(
					item.getUsers(), MettingRoomTimeBean02.class);

			// Avatars fill the slots in order. With four or more users, the first three show plus
			// the overflow marker, so eight users show heads 1 to 3 and img_more. Unused slots are
			// set INVISIBLE, so they keep their space.
			if (imgList.size() == 0) {
				holder.img_head01.setVisibility(View.INVISIBLE);
				holder.img_head02.setVisibility(View.INVISIBLE);
				holder.img_head03.setVisibility(View.INVISIBLE);
				holder.img_more.setVisibility(View.INVISIBLE);
			} else if (imgList.size() == 1) {
				holder.img_head01.setVisibility(View.VISIBLE);
				holder.img_head02.setVisibility(View.INVISIBLE);
				holder.img_head03.setVisibility(View.INVISIBLE);
				holder.img_more.setVisibility(View.INVISIBLE);
				Picasso.with(MettingRoomInfoActivity02.this)
						.load("http://app.meetroom.example/" + imgList.get(0).getHead_pic())
						.into(holder.img_head01);
			} else if (imgList.size() == 2) {
				holder.img_head01.setVisibility(View.VISIBLE);
				holder.img_head02.setVisibility(View.VISIBLE);
				holder.img_head03.setVisibility(View.INVISIBLE);
				holder.img_more.setVisibility(View.INVISIBLE);
				Picasso.with(MettingRoomInfoActivity02.this)
						.load("http://app.meetroom.example/" + imgList.get(0).getHead_pic())
						.into(holder.img_head01);
				Picasso.with(MettingRoomInfoActivity02.this)
						.load("http://app.meetroom.example/" + imgList.get(1).getHead_pic())
						.into(holder.img_head02);
			} else if (imgList.size() == 3) {
				holder.img_head01.setVisibility(View.VISIBLE);
				holder.img_head02.setVisibility(View.VISIBLE);
				holder.img_head03.setVisibility(View.VISIBLE);
				holder.img_more.setVisibility(View.INVISIBLE);
				Picasso.with(MettingRoomInfoActivity02.this)
						.load("http://app.meetroom.example/" + imgList.get(0).getHead_pic())
						.into(holder.img_head01);
				Picasso.with(MettingRoomInfoActivity02.this)
						.load("http://app.meetroom.example/" + imgList.get(1).getHead_pic())
						.into(holder.img_head02);
				Picasso.with(MettingRoomInfoActivity02.this)
						.load("http://app.meetroom.example/" + imgList.get(2).getHead_pic())
						.into(holder.img_head03);
			} else {
				holder.img_head01.setVisibility(View.VISIBLE);
				holder.img_head02.setVisibility(View.VISIBLE);
				holder.img_head03.setVisibility(View.VISIBLE);
				holder.img_more.setVisibility(View.VISIBLE);
				Picasso.with(MettingRoomInfoActivity02.this)
						.load("http://app.meetroom.example/" + imgList.get(0).getHead_pic())
						.into(holder.img_head01);
				Picasso.with(MettingRoomInfoActivity02.this)
						.load("http://app.meetroom.example/" + imgList.get(1).getHead_pic())
						.into(holder.img_head02);
				Picasso.with(MettingRoomInfoActivity02.this)
						.load("http://app.meetroom.example/" + imgList.get(2).getHead_pic())
						.into(holder.img_head03);
			}

			// The listener is reset on every bind so that a recycled row opens the booking it now
			// shows; the booking-detail screen returns under code 200, which reloads this page.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.putExtra("room_time_id", item.getRoom_time_id());
					i.setClass(MettingRoomInfoActivity02.this,
							BookMettingRoomInfoActivity02.class);
					startActivityForResult(i, 200);
				}
			});

			return convertView;
		}
	}
}
