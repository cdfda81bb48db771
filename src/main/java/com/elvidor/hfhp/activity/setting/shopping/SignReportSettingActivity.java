/*
 * Shows the positions that hold the attendance-report permission (request type 5), lets the user
 * remove one through its slide-out delete area, and opens AddPostionPermissionsActivity to add
 * more. load() posts the user and company ids and rebuilds the adapter from the parsed result. It
 * also joins the loaded position ids into IDs. IDs is passed to the add screen, and when that
 * screen returns under request code 500, or a delete request gets a response, the list is cleared
 * and load() runs again.
 */
package com.elvidor.hfhp.activity.setting.shopping;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.AddPostionPermissionsActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.PostionBeans;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.SilderListView;
import com.elvidor.hfhp.view.SliderView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 考勤报告权限设置
 */
public class SignReportSettingActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_title;
	private LinearLayout ll_goback, ll_add;
	private SilderListView mListView;
	/**
	 * Shared with SlideAdapter: its count and items are read from this field, so reassigning it in
	 * load() or clearing it changes what the list shows.
	 */
	private List<PostionBeans> mList = new ArrayList<>();
	private SlideAdapter adapter;
	/**
	 * Comma-joined position_id values of the loaded list, sent as the IDs extra to the add screen;
	 * it is reset on each successful response before being rebuilt.
	 */
	String IDs = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signpersions_settting);
		// initView creates mListView and the adapter that load()'s response handler and the later
		// notifyDataSetChanged calls use, so it runs first.
		initView();
		load();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("考勤报告权限");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		ll_add = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		ll_add.setVisibility(View.VISIBLE);
		ll_goback.setOnClickListener(this);
		ll_add.setOnClickListener(this);
		mListView = (SilderListView) findViewById(R.id.lv);
		adapter = new SlideAdapter(mList);
		mListView.setAdapter(adapter);
	}

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// The same type value 5 is sent by Del and passed to the add screen, keeping list, delete
		// and add on one permission category.
		params.put("type", "5");
		// Modal wait dialog; both callbacks dismiss it first, so it closes on success, on failure
		// and when the body fails to parse.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.example/apis/examine/examine-position01", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject object = new JSONObject(new String(
									responseBody));
							// IDs always reflects the positions currently loaded
							IDs = "";
							if (JsonUtil.isSuccess(object)) {
								// A fresh adapter is built over the parsed list and set on the
								// view, replacing the one from initView.
								mList = JSON
										.parseArray(
												object.getString("result"),
												PostionBeans.class);
								adapter = new SlideAdapter(mList);
								mListView.setAdapter(adapter);
								mListView.setVisibility(View.VISIBLE);
								// Example: positions with ids 3, 7 and 9 give IDs "3,7,9"; a
								// single item gives "3"; an empty result skips the join.
								if (mList.size() != 0) {
									IDs = mList.get(0).getPosition_id();
									for (int i = 1; i < mList.size(); i++) {
										IDs = IDs
												+ ","
												+ mList.get(i).getPosition_id();
									}
								}
							} else {
								// A non-success response hides the list; IDs was already reset
								// above.
								mListView.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						Toast.makeText(SignReportSettingActivity.this, "请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Caches a row's views once per inflated SliderView and is stored as its tag, so recycled rows
	 * skip the lookups; the position text is hidden for every row.
	 */
	private class ViewHolder {
		ViewHolder(View v) {
			item_tv_name = (TextView) v.findViewById(R.id.item_tv_name);
			item_tv_pos = (TextView) v.findViewById(R.id.item_tv_pos);
			iv_head = (ImageCircleView) v.findViewById(R.id.iv_head);
			item_tv_pos.setVisibility(View.GONE);
			deleteHolder = (ViewGroup) v.findViewById(R.id.holder);
		}

		public TextView item_tv_name, item_tv_pos;
		public ImageCircleView iv_head;
		public ViewGroup deleteHolder;
	}

	/**
	 * Adapter for the slide-to-delete list; each row is a SliderView wrapping item_postion_per,
	 * and the delete area is found inside that wrapper by id.
	 */
	class SlideAdapter extends BaseAdapter {
		LayoutInflater mInfalter = LayoutInflater
				.from(SignReportSettingActivity.this);
		List<PostionBeans> data;

		public SlideAdapter(List<PostionBeans> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			// Reads the activity's mList, so the count follows whatever list load() last assigned
			// or Del and onActivityResult cleared.
			return mList.size();
		}

		public void update(List<PostionBeans> datas) {
			data = datas;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final PostionBeans item = (PostionBeans) getItem(position);
			ViewHolder vh;
			// A recycled row is always a SliderView made below, so the cast holds; on first use
			// the item layout is wrapped in a new SliderView with a ViewHolder attached as its
			// tag.
			SliderView v = (SliderView) convertView;
			if (v == null) {
				View itemView = mInfalter.inflate(R.layout.item_postion_per,
						null);
				v = new SliderView(SignReportSettingActivity.this);
				v.setContentView(itemView);
				vh = new ViewHolder(v);
				v.setTag(vh);
			} else {
				vh = (ViewHolder) v.getTag();
			}
			vh.item_tv_name.setText(item.getPosition_name());
			// The listener is set on every bind, so a recycled row acts on the item now bound to
			// it; the delete request gets item_id, not position_id.
			vh.deleteHolder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogDel(item.getItem_id(), position);
				}
			});
			// The head picture path is appended to the server base URL and loaded asynchronously
			// into the circular image.
			Picasso.with(SignReportSettingActivity.this)
					.load("http://app.example/" + item.getHead_pic())
					.into(vh.iv_head);
			return v;
		}

	}

	/**
	 * Confirmation for a delete: the left button (tv_left) only closes the dialog, while the right
	 * button (tv_right) sends the delete for id and then closes.
	 */
	private void dialogDel(final String id, int position) {
		View dv = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) dv.findViewById(R.id.tv_title);
		final Button b_submit = (Button) dv.findViewById(R.id.tv_left);
		final Button b_cancle = (Button) dv.findViewById(R.id.tv_right);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(dv);
		dialog.show();
		b_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		b_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Del(id);
				dialog.cancel();
			}
		});
	}

	/**
	 * Posts item_id with the user, company and type 5 to the delete endpoint. Any parseable
	 * response, success or not, is handed to JsonUtil.toastWrongMsg and then the list is cleared
	 * and reloaded.
	 */
	private void Del(String id) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("item_id", id);
		params.put("type", "5");
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.example/apis/examine/delete-examine-position", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject object = new JSONObject(new String(
									responseBody));
							JsonUtil.toastWrongMsg(
									SignReportSettingActivity.this, object);
							// Clearing first empties the visible list while the reload is in
							// flight, since getCount reads mList.
							mList.clear();
							adapter.notifyDataSetChanged();
							load();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						Toast.makeText(SignReportSettingActivity.this, "请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 500 matches the add-screen launch in onClick; the list reloads whatever
		// resultCode comes back, including a back-out.
		if (requestCode == 500) {
			mList.clear();
			adapter.notifyDataSetChanged();
			load();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			finish();
			break;
		case R.id.titlebar_right_ll:
			Intent it = new Intent();
			it.putExtra("type", "5");
			// Already-granted position ids go to the add screen, comma-joined as built in load().
			it.putExtra("IDs", IDs);
			it.setClass(this, AddPostionPermissionsActivity.class);
			startActivityForResult(it, 500);
			break;
		default:
			break;
		}
	}
}
