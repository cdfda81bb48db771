/*
 * Shows the company's approval-flow nodes in a list fetched from the server, and opens screens to
 * add or edit a node. onCreate binds the views first and then calls LoadData, which posts the user
 * and company ids, parses the "result" array into Item objects and builds a new MyAdapter. The add
 * button and every row start a child screen with request code 200, and onActivityResult reloads
 * the list when that screen returns RESULT_OK. A flag kept in SharedPrefUtil decides whether the
 * guide overlay rl_zy_02 appears for an empty list; tapping its image hides it and clears the
 * flag.
 */
package com.elvidor.hfhp.activity.mine.approval_flow;

import android.app.ProgressDialog;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddFinancialApprovalFlowActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Replaced on every successful load; MyAdapter.clear notifies through this field, so it always
	 * refers to the newest adapter.
	 */
	MyAdapter adapter;
	/**
	 * Reassigned to the freshly parsed list on each load, and the new adapter is given this same
	 * list instance.
	 */
	List<Item> mList = new ArrayList<Item>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_flow_main_list);
		// initView must run before LoadData, because the response callbacks use lv, ll_noData and
		// rl_zy_02.
		initView();
		LoadData();
	}

	private LinearLayout ly_goback;
	private TextView title, title_right_text;
	private RelativeLayout rl_zy_02;
	private LinearLayout ll_noData;
	private ImageView img_zy_know_01;
	private ListView lv;

	private void initView() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		TextView tv_warning = (TextView) findViewById(R.id.tv_warning);
		ly_goback.setVisibility(View.VISIBLE);
		tv_warning.setText("可为不同的部门设置审批流程");
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("审批流程");
		title_right_text = (TextView) findViewById(R.id.titlebar_right_Txt);
		title_right_text.setText("添加");
		title_right_text.setVisibility(View.VISIBLE);
		rl_zy_02 = (RelativeLayout) findViewById(R.id.rl_zy_02);
		ll_noData = (LinearLayout) findViewById(R.id.ll_noData);
		img_zy_know_01 = (ImageView) findViewById(R.id.img_zy_know_01);
		lv = (ListView) findViewById(R.id.lv);

		img_zy_know_01.setOnClickListener(this);
		ly_goback.setOnClickListener(this);
		title_right_text.setOnClickListener(this);
	}

	/**
	 * A progress dialog stays up until either callback dismisses it. A non-success response shows
	 * the server's message through JsonUtil.toastWrongMsg, and a body that cannot be parsed is
	 * only logged, so the list on screen stays unchanged in both cases.
	 */
	private void LoadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(
				AddFinancialApprovalFlowActivity.this, "", "请稍等");
		client.post("http://app.example/apis/examination-node/node-list", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject object = new JSONObject(
									new String(responseBody));
							if (JsonUtil.isSuccess(object)) {
								// Empties the list the previous adapter still holds before the
								// field is pointed at the newly parsed list.
								mList.clear();
								mList = JSON.parseArray(
										object.getString("result"), Item.class);
								// A new adapter is built on each load instead of notifying the old
								// one, so the ListView always shows the list just parsed.
								adapter = new MyAdapter(
										AddFinancialApprovalFlowActivity.this,
										mList);
								lv.setAdapter(adapter);
								// With an empty result the list is swapped for the no-data view.
								// With one or more nodes it is the other way round.
								if (mList.size() == 0) {
									ll_noData.setVisibility(View.VISIBLE);
									lv.setVisibility(View.GONE);
								} else {
									ll_noData.setVisibility(View.GONE);
									lv.setVisibility(View.VISIBLE);
								}
								// The overlay is changed only when the stored flag is true: it is
								// shown for zero nodes and hidden otherwise. When the flag is
								// false, the overlay keeps whatever visibility it already has.
								boolean can_flagFlow = SharedPrefUtil
										.getFlow();
								if (can_flagFlow) {
									if (mList.size() == 0) {
										rl_zy_02.setVisibility(View.VISIBLE);
									} else {
										rl_zy_02.setVisibility(View.GONE);
									}
								}
							} else {
								JsonUtil.toastWrongMsg(
										AddFinancialApprovalFlowActivity.this,
										object);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable e) {
						dlg.dismiss();
						Toast.makeText(AddFinancialApprovalFlowActivity.this,
								"请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * One listener serves the add text, the back area and the overlay image, and the view id picks
	 * the action.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.titlebar_right_Txt:// 添加
				intent.setClass(this, AddApprovalFlowNameActivity.class);
				// Row taps use the same request code 200, so any child screen that returns
				// RESULT_OK triggers a reload.
				startActivityForResult(intent, 200);
				break;
			case R.id.titlebar_left_ll:// 返回
				finish();
				break;
			case R.id.img_zy_know_01:// 知道了
				rl_zy_02.setVisibility(View.GONE);
				// Storing false means later loads no longer bring the overlay back, even for an
				// empty list.
				SharedPrefUtil.setFlow(false);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed child screen leaves the current list as it is.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 200:
				LoadData();
				break;

			default:
				break;
		}
	}

	/**
	 * Each row shows an Item's node_name. Tapping the row opens UpdataApprovalFlowActivity with
	 * that item's node_name_id.
	 */
	public class MyAdapter extends BaseAdapter {

		Context mContext;
		List<Item> mList;

		MyAdapter(Context mContext, List<Item> mList) {
			this.mList = mList;
			this.mContext = mContext;
		}

		public void clear() {
			mList.clear();
			adapter.notifyDataSetChanged();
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
		public View getView(final int position, View mView, ViewGroup parent) {
			final Item item = mList.get(position);
			ViewHolder holder;
			// A row is inflated only when no recycled view is offered; a recycled view brings its
			// holder back through the tag.
			if (mView == null) {
				holder = new ViewHolder();
				mView = LayoutInflater.from(mContext).inflate(
						R.layout.item_finalcial_flow, null);
				holder.ll = (LinearLayout) mView.findViewById(R.id.item_ll);
				holder.item_approval_flow_name = (TextView) mView
						.findViewById(R.id.item_approval_flow_name);
				mView.setTag(holder);
			} else {
				holder = (ViewHolder) mView.getTag();
			}
			holder.item_approval_flow_name.setText(item.node_name);
			// The listener is set again on every bind, so a recycled row opens the item now at its
			// position and not the one it showed before.
			holder.ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("node_name_id", item.node_name_id);
					intent.setClass(AddFinancialApprovalFlowActivity.this,
							UpdataApprovalFlowActivity.class);
					startActivityForResult(intent, 200);
				}
			});
			return mView;
		}
	}

	private static class ViewHolder {
		TextView item_approval_flow_name;
		LinearLayout ll;
	}

	/**
	 * fastjson fills these public fields from the JSON keys of the same names.
	 */
	private static class Item {
		public String node_name;
		public String node_name_id;
	}
}
