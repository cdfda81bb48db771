/*
 * Lists the positions that hold contract approval rights (request type "4") for the signed-in
 * user's company, lets each row be deleted behind a confirmation dialog, and opens
 * AddPostionPermissionsActivity to add more. load() fetches the list, binds a new adapter and
 * rebuilds IDs, the comma-joined position IDs handed to the add screen. Deleting a row and
 * returning from the add screen (request code 500) both clear mList, refresh the adapter and call
 * load() again, so the list is redrawn from the server after each change.
 */
package com.elvidor.hfhp.activity.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.PostionBeans;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.SilderListView;
import com.elvidor.hfhp.view.SliderView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ContractPermissionsActivity extends BaseActivity implements
		OnClickListener {

	private LinearLayout ll_goback;
	private TextView tv_title;
	private LinearLayout ll_add;
	private SilderListView mListView;
	private SlideAdapter adapter;

	/**
	 * Replaced, not refilled, on each successful load. SlideAdapter reads its count and items from
	 * this field, so whatever list it currently references is what the list view shows.
	 */
	private List<PostionBeans> mList = new ArrayList<PostionBeans>();

	
	/**
	 * Comma-separated position IDs from the latest successful load: IDs "3", "7" and "9" give
	 * "3,7,9". It stays "" until a load succeeds, and becomes "" when the server returns no rows.
	 */
	String IDs = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permissions_contract);
		initView();
		load();
	}

	
	private void initView() {

		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("合同审批权限");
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

	/**
	 * Posts the user, the company and type "4" to fetch the permission list. The progress dialog
	 * is dismissed in both callbacks before any parsing.
	 */
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", "4");
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.service.example/apis/examine/examine-position", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {

							JSONObject jsonObject = new JSONObject(new String(
									responseBody));
							if (JsonUtil.isSuccess(jsonObject)) {
								mList = JSON.parseArray(jsonObject.getString("result"),
										PostionBeans.class);
								// A new adapter is bound so the list view redraws from the newly
								// parsed list.
								adapter = new SlideAdapter(mList);
								mListView.setAdapter(adapter);
								mListView.setVisibility(View.VISIBLE);

								// 拼接已有职位ID，传给添加页面
								IDs = "";
								// The empty-list guard keeps get(0) from throwing. The first ID
								// starts the string, and each later one is appended after a comma.
								if (mList.size() != 0) {
									IDs = mList.get(0).getPosition_id();
									for (int i = 1; i < mList.size(); i++) {
										IDs = IDs + "," + mList.get(i).getPosition_id();
									}

								}

							}else {
								// When the server reports failure, the list is hidden and IDs
								// keeps whatever value the previous successful load left.
								mListView.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							// A malformed body or a missing "result" lands here and leaves the
							// list and IDs as they were.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						Toast.makeText(ContractPermissionsActivity.this, "请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Adapter for the slide-to-delete list. Each row is a SliderView wrapping item_postion_per,
	 * and its holder area opens the delete confirmation.
	 */
	class SlideAdapter extends BaseAdapter {
		LayoutInflater mInfalter = LayoutInflater
				.from(ContractPermissionsActivity.this);
		List<PostionBeans> data;

		public SlideAdapter(List<PostionBeans> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			// Reads the activity's mList rather than the data field, so the count and items follow
			// mList even after a reload swaps it.
			return mList.size();
		}

		public void update(List<PostionBeans> data) {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final PostionBeans item = (PostionBeans) getItem(position);
			ViewHolder holder = null;
			// Recycled rows can be cast to SliderView because this getView only ever returns
			// SliderView instances.
			SliderView sliderView = (SliderView) convertView;

			if (sliderView == null) {

				View itemView = mInfalter.inflate(
						R.layout.item_postion_per, null);

				sliderView = new SliderView(ContractPermissionsActivity.this);

				sliderView.setContentView(itemView);
				holder = new ViewHolder(sliderView);
				sliderView.setTag(holder);
			} else {
				holder = (ViewHolder) sliderView.getTag();
			}
			
			holder.item_tv_name.setText(item.getPosition_name());
			holder.deleteHolder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletion sends the row's item ID, a different field from the position ID
					// collected into IDs.
					dialogDel(item.getItem_id(), position);
				}
			});

			return sliderView;
		}

	}

	private static class ViewHolder {

		public TextView item_tv_name,item_tv_pos;
		public ViewGroup deleteHolder;

		ViewHolder(View view) {
			item_tv_name = (TextView) view.findViewById(R.id.item_tv_name);
			item_tv_pos = (TextView) view.findViewById(R.id.item_tv_pos);
			// The second text field is not used on this screen, so it is hidden in every row.
			item_tv_pos.setVisibility(View.GONE);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
		}
	}

	/**
	 * The left button only closes the dialog. The right one starts the delete request and closes
	 * the dialog without waiting for the response.
	 */
	private void dialogDel(final String id, final int i) {
		View viewdel = View.inflate(ContractPermissionsActivity.this,
				R.layout.dialog_del, null);
		TextView tv_title = (TextView) viewdel.findViewById(R.id.tv_title);
		Button tv_left = (Button) viewdel.findViewById(R.id.tv_left);
		Button tv_right = (Button) viewdel.findViewById(R.id.tv_right);

		final Dialog dialogdel = new Dialog(ContractPermissionsActivity.this,
				R.style.friend_dialog);
		dialogdel.setContentView(viewdel);
		dialogdel.show();
		tv_left.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogdel.cancel();
					}
				});
		tv_right.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Del(id);
						dialogdel.cancel();
					}
				});

	}

	/**
	 * Posts the item ID with type "4". Once the body parses, the server's message goes to
	 * JsonUtil.toastWrongMsg and the list is cleared and reloaded whatever the success flag, so a
	 * refused delete simply redraws the same rows.
	 */
	private void Del( String itemId) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("item_id", itemId);
		params.put("type", "4");

		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.service.example/apis/examine/delete-examine-position", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {

							JSONObject jsonObject = new JSONObject(new String(
									responseBody));
							JsonUtil.toastWrongMsg(ContractPermissionsActivity.this,
									jsonObject);
							// Clearing first empties the view during the reload; load() then
							// points mList at a new parsed list.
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
						Toast.makeText(ContractPermissionsActivity.this, "请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Code 500 is the add screen started from the title bar. The list is reloaded whatever
		// result code comes back, including a cancel.
		case 500:
			mList.clear();
			adapter.notifyDataSetChanged();
			load();
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			finish();
			break;
		case R.id.titlebar_right_ll:
			Intent intent = new Intent();
			// The add screen receives the same type "4" and the current IDs.
			intent.putExtra("type", "4");
			intent.putExtra("IDs", IDs);
			intent.setClass(ContractPermissionsActivity.this, AddPostionPermissionsActivity.class);
			startActivityForResult(intent, 500);
			break;

		}
	}

}
