/*
 * Lists the members who hold one position, and lets the user open a member's profile or remove a
 * member from the position. onCreate reads the position's name and id and a "titleList" of
 * ancestor names from the Intent, adds the current name to make the breadcrumb shown by
 * HorizonalMyAdapter, then calls getData. On a successful response, getData replaces mList and
 * binds a new SlideAdapter; otherwise it hides the scroll area and shows the empty-state layout.
 * Each row's delete area calls moveMemery, which posts the removal, clears mList and calls getData
 * again.
 */
package com.elvidor.hfhp.activity.start;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.contacts.UserInfoActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.OrganizationMemeryBeans;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.HorizontalListView;
import com.elvidor.hfhp.view.SilderListView;
import com.elvidor.hfhp.view.SliderView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class OrganizationMermeryActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView title;
	private LinearLayout ly_goback;
	Context mContext;
	private SilderListView lv_memery;
	private SlideAdapter adapter;
	private TextView tv_postion_name;
	private String name = "";
	private String id = "";
	/**
	 * Replaced wholesale by each successful getData; SlideAdapter's getCount and getItem and
	 * onItemClick all read this field directly.
	 */
	private List<OrganizationMemeryBeans> mList = new ArrayList<OrganizationMemeryBeans>();
	private ScrollView sc;
	private RelativeLayout ly_no_data;
	private HorizontalListView listview_hor;
	HorizonalMyAdapter horAdapter;
	/**
	 * Overwritten in onCreate by the caller's "titleList" extra, then the current position name is
	 * added as the last breadcrumb.
	 */
	List<String> mlist_title = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_memery_list);
		mContext = OrganizationMermeryActivity.this;
		name = this.getIntent().getStringExtra("name");
		id = this.getIntent().getStringExtra("id");
		mlist_title = (List<String>) this.getIntent().getSerializableExtra(
				"titleList");
		initView();
		initData();
		getData();
	}

	private void initData() {
		// Must run after initView, which looks up listview_hor; adding the name after the
		// ancestors makes it the last crumb, which getView styles differently.
		mlist_title.add(name);
		horAdapter = new HorizonalMyAdapter(mContext, mlist_title);
		listview_hor.setAdapter(horAdapter);
	}

	private void initView() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		ly_goback.setOnClickListener(this);
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("组织架构");
		tv_postion_name = (TextView) findViewById(R.id.tv_postion_name);
		ly_no_data = (RelativeLayout) findViewById(R.id.ly_no_data);
		listview_hor = (HorizontalListView) findViewById(R.id.listview_hor);
		lv_memery = (SilderListView) findViewById(R.id.lv_memery);
		sc = (ScrollView) findViewById(R.id.sc);
		// name is null when the "name" extra was not supplied, and then the label keeps its layout
		// text.
		if (name != null) {
			tv_postion_name.setText(name);
		}
		lv_memery.setOnItemClickListener(this);

	}

	private void getData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// The position id from the Intent picks which position's users the server returns.
		params.put("position_id", id);

		final ProgressDialog dlg = ProgressDialog.show(this, "", "加载中...");
		client.get("https://app.example/apis/department/get-position-users", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(data));
					// A response that JsonUtil.isSuccess rejects shows the empty-state layout in
					// place of the list.
					if (JsonUtil.isSuccess(json)) {
						mList.clear();
						// The parsed array replaces mList outright and a new adapter is made, so
						// no rows from an earlier load remain.
						mList = JSON.parseArray(
								json.getString("result"),
								OrganizationMemeryBeans.class);
						adapter = new SlideAdapter(mList);
						lv_memery.setAdapter(adapter);
						sc.setVisibility(View.VISIBLE);
						ly_no_data.setVisibility(View.GONE);
					} else {
						sc.setVisibility(View.GONE);
						ly_no_data.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(
							new String(responseBody));
					String message = json.getString("message");
					toast(message);
				} catch (Exception err) {
					err.printStackTrace();
				}
			}
		});
	}

	/**
	 * Its count comes from the list handed to the constructor, while getView reads the outer
	 * mlist_title; initData passes mlist_title itself, so the two agree.
	 */
	class HorizonalMyAdapter extends BaseAdapter {
		private Context mContext;
		private List<String> mList;

		public HorizonalMyAdapter(Context mContext, List<String> mList) {
			super();
			this.mContext = mContext;
			this.mList = mList;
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
			HolderView holder = null;
			if (convertView == null) {
				holder = new HolderView();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.match_league_round_item, parent, false);
				holder.textView = (TextView) convertView
						.findViewById(R.id.textView);
				holder.img_next = (ImageView) convertView
						.findViewById(R.id.img_next);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			// The last entry is the current position and shows no arrow; each earlier crumb gets
			// red text, the circle_white_bg_01 background and an arrow. With titles [A, B, C], A
			// and B get arrows and C does not.
			if (position == mlist_title.size() - 1) {

				holder.textView.setText(mlist_title.get(position));
				holder.img_next.setVisibility(View.GONE);
			} else {
				holder.textView.setText(mlist_title.get(position));
				holder.textView.setTextColor(getResources().getColor(
						R.color.tv_color_red));
				holder.textView
						.setBackgroundResource(R.drawable.circle_white_bg_01);
				holder.img_next.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class HolderView {
			TextView textView;
			ImageView img_next;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.titlebar_left_ll:
			finish();
			break;
		}
	}

	/**
	 * Caches the views of one member row; deleteHolder is the area whose click removes that member
	 * from the position.
	 */
	private static class ViewHolder {
		public ImageCircleView item_img;
		public TextView item_tv_name;
		public TextView item_tv_pos;
		public ViewGroup deleteHolder;

		ViewHolder(View view) {
			item_img = (ImageCircleView) view.findViewById(R.id.item_img);
			item_tv_name = (TextView) view.findViewById(R.id.item_tv_name);
			item_tv_pos = (TextView) view.findViewById(R.id.item_tv_pos);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
		}
	}

	/**
	 * Rows are read from the activity's mList through getCount and getItem, and each row is
	 * wrapped in a SliderView.
	 */
	class SlideAdapter extends BaseAdapter {
		LayoutInflater mInfalter = LayoutInflater
				.from(OrganizationMermeryActivity.this);

		public SlideAdapter(List<OrganizationMemeryBeans> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		List<OrganizationMemeryBeans> data;

		public void update(List<OrganizationMemeryBeans> data) {
			this.data = data;
			notifyDataSetChanged();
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
			final OrganizationMemeryBeans item = (OrganizationMemeryBeans) getItem(position);
			// A recycled convertView is always a SliderView this adapter built, so the cast holds;
			// a new row is inflated and set as the SliderView's content, and the ViewHolder looks
			// up its views through the SliderView.
			SliderView sliderView = (SliderView) convertView;

			ViewHolder holder;

			if (sliderView == null) {
				View itemView = mInfalter
						.inflate(R.layout.item_memery_list, null);
				sliderView = new SliderView(OrganizationMermeryActivity.this);
				sliderView.setContentView(itemView);
				holder = new ViewHolder(sliderView);
				sliderView.setTag(holder);
			} else {
				holder = (ViewHolder) sliderView.getTag();
			}
			holder.item_tv_name.setText(item.getName());
			// A job name that is empty or the literal text "null" shows nothing; any other name is
			// wrapped in parentheses, so "Manager" becomes "(Manager)".
			if (TextUtils.isEmpty(item.getJobname())
					|| "null".equals(item.getJobname())) {
				holder.item_tv_pos.setText("");
			} else {
				holder.item_tv_pos.setText("(" + item.getJobname() + ")");
			}
			// The avatar URL is the fixed host followed by head_pic; it is kept as the view's tag,
			// and Picasso loads it under a request tag equal to the member's user id.
			holder.item_img.setTag("http://app.example/" + item.getHead_pic());
			if (holder.item_img.getTag().equals(
					"http://app.example/" + item.getHead_pic())) {
				Picasso.with(OrganizationMermeryActivity.this)
						.load((String) holder.item_img.getTag())
						.tag(item.getUser_id()).into(holder.item_img);
			}

			// Each bind sets a new listener that captures this row's item, so a recycled row
			// removes the member it now shows, not the one it showed earlier.
			holder.deleteHolder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					moveMemery(item.getUser_id());

				}
			});

			return sliderView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent in = new Intent();
		in.setClass(OrganizationMermeryActivity.this, UserInfoActivity.class);
		// The position indexes mList, which the list view also draws from, so the opened profile
		// matches the tapped row.
		in.putExtra("id", mList.get(position).getUser_id());
		this.startActivityForResult(in, 200);

	}

	// 将成员移出当前职位后重新加载列表
	private void moveMemery(String user_id) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// Only the member to move is sent, along with the caller's user and company ids; the
		// position id is not part of this request.
		params.put("move_user_id", user_id);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("https://app.example/apis/department/move-position", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(data));
					// The list is cleared and reloaded whatever the response reports, as long as
					// the body parses as JSON; a parse failure skips the reload.
					JsonUtil.toastWrongMsg(OrganizationMermeryActivity.this,
							json);
					mList.clear();
					// adapter exists here because the delete click came from one of its rows;
					// clearing first empties the list view until getData returns.
					adapter.notifyDataSetChanged();
					getData();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failed request only closes the dialog; the list stays as it was.
				dlg.dismiss();

			}
		});
	}
}
