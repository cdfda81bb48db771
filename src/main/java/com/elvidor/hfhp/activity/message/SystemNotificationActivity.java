/*
 * Lists company notifications in a pull-to-refresh XListView and lets an approver agree to or
 * reject join requests. load fetches the current page with the user and company ids and replaces
 * the shown rows. loadMore fetches the page counter's current page and appends to them, and both
 * show a progress dialog until the reply. mList is the list the adapter shows, so clearing or
 * appending to it changes the display after a notify. The agree and disagree buttons call
 * dealJoinTeam, which posts the decision and on success updates the row's status and closes the
 * screen.
 */
package com.elvidor.hfhp.activity.message;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.start.OrganizationalStructureActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.SystemNotificationBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SystemNotificationActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private XListView lv;
	private TextView tv_title;
	/**
	 * Rows parsed from the latest reply, before paint or paintMore copies them into mList.
	 */
	private List<SystemNotificationBean> initListnew = new ArrayList<SystemNotificationBean>();
	private LinearLayout ll_goback;
	/**
	 * Page number sent with each request; it starts at 1, is reset by refresh and is raised by
	 * load-more.
	 */
	int page = 1;
	/**
	 * Rows the adapter shows; paint and paintMore copy into this same list instead of replacing
	 * it.
	 */
	private List<SystemNotificationBean> mList = new ArrayList<SystemNotificationBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		initView();
		initEvent();
		load();
	}

	private void initView() {
		doTitle();
		lv = (XListView) findViewById(R.id.xlv);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("公司申请");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	private void initEvent() {
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
	}

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", SharedPrefUtil.getUserID());
		params.put("companyid", SharedPrefUtil.getCompID());
		params.put("page", page);
		// The dialog is dismissed first in both handlers, so a parse exception after a reply still
		// closes it.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/common/news-list", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject obj = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(obj)) {
								initListnew = JSON.parseArray(
										obj.getString("result"),
										SystemNotificationBean.class);
								paint(initListnew);
							} else {
								JsonUtil.toastWrongMsg(
										SystemNotificationActivity.this, obj);
								mList.clear();
								adapter.update(mList);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dlg.dismiss();
						toast("请检查网络");
					}
				});
	}

	/**
	 * Copies the page into mList and binds a new adapter over it, so later appends to mList and
	 * clears of it reach this adapter.
	 */
	private void paint(List<SystemNotificationBean> list) {
		mList.clear();
		for (int i = 0; i < list.size(); i++) {
			mList.add(list.get(i));
		}
		adapter = new MyAdapter(SystemNotificationActivity.this, mList);
		lv.setAdapter(adapter);
	}

	private void loadMore() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Unlike load, this request sends only the company id and the page.
		params.put("companyid", SharedPrefUtil.getCompID());
		params.put("page", page);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/common/news-list", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject obj = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(obj)) {
								initListnew = JSON.parseArray(
										obj.getString("result"),
										SystemNotificationBean.class);
								paintMore(initListnew);
							} else {
								JsonUtil.toastWrongMsg(
										SystemNotificationActivity.this, obj);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dlg.dismiss();
						toast("请检查网络");
					}
				});
	}

	private void paintMore(List<SystemNotificationBean> list) {
		for (int k = 0; k < list.size(); k++) {
			mList.add(list.get(k));
		}
		// For later pages the list jumps to its last position so the appended rows come into view;
		// on page 1 the scroll position is left alone.
		if (1 != page)
			lv.setSelection(lv.getCount());
		adapter.update(mList);
	}

	/**
	 * type becomes is_cross: agree passes "1" and disagree "0". pos indexes mList and is read
	 * again when the reply arrives, so the row must still sit at that position then.
	 */
	private void dealJoinTeam(final String type, final int pos) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("examine_user_id", SharedPrefUtil.getUserID());
		params.put("userid", mList.get(pos).getUser_id());
		params.put("companyid", SharedPrefUtil.getCompID());
		params.put("item_id", mList.get(pos).getItem_id());
		params.put("is_cross", type);
		params.put("type", "1");
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.example/apis/common/examine-join-team", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject obj = new JSONObject(new String(arg2));
							// The server message is toasted for every parsed reply, successful
							// ones included.
							JsonUtil.toastWrongMsg(
									SystemNotificationActivity.this, obj);
							if (JsonUtil.isSuccess(obj)) {
								// On success the row's status is set locally without reloading.
								// Agree also opens OrganizationalStructureActivity with the
								// applicant's user id and tag "1".
								if ("0".equals(type)) {
									mList.get(pos).setManage_status("2");
								} else if ("1".equals(type)) {
									mList.get(pos).setManage_status("1");
									Intent intent = new Intent();
									intent.putExtra("userID", mList.get(pos).getUser_id());	
									intent.putExtra("tag", "1");	
									intent.setClass(SystemNotificationActivity.this, OrganizationalStructureActivity.class);
									startActivity(intent);
								}
								adapter.update(mList);
								// The screen closes after any successful decision, so the updated
								// row is shown only briefly.
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dlg.dismiss();
						toast("请检查网络");
					}
				});
	}

	/**
	 * Stops both the refresh and the load-more indicators; the handlers call it right after
	 * starting a request, so the indicators stop before the reply arrives.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// After a 500 ms delay, refresh resets to page 1, empties the shown rows and reloads the
		// first page.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mList.clear();
				page = 1;
				if (adapter != null)
					adapter.clear();
				load();
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		// page is incremented before the request, so the first load-more asks for page 2; while no
		// page is shown yet, the first page is loaded instead.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (adapter == null) {
					load();
				} else {
					page++;
					loadMore();
				}
				onLoad();
			}
		}, 500);
	}

	/**
	 * Finishes the screen when the title bar's back area is clicked.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		}
	}

	MyAdapter adapter;

	public class MyAdapter extends BaseAdapter {
		Context mContext;
		List<SystemNotificationBean> data;

		MyAdapter(Context mContext, List<SystemNotificationBean> data) {
			this.mContext = mContext;
			this.data = data;
		}

		/**
		 * Rebinds to the given list and redraws; every caller passes mList.
		 */
		public void update(List<SystemNotificationBean> data) {
			this.data = data;
			notifyDataSetChanged();
		}
		
		/**
		 * Empties the held list in place; since that list is mList, the activity's rows are
		 * emptied too.
		 */
		public void clear(){
			data.clear();
			adapter.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int arg0) {
			return data.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Every row shows its time and message; only type "1" rows (join requests) show the rest. A
		 * manage_status of "0" is pending and shows the agree and disagree buttons. "1" agreed, "2"
		 * disagreed and "3" expired each show a fixed label, and the approver line appears only when
		 * a name is present.
		 */
		@Override
		public View getView(final int pos, View arg1, ViewGroup arg2) {
			SystemNotificationBean item = (SystemNotificationBean) getItem(pos);
			NoticeViewHolder holder;
			if (arg1 == null) {
				holder = new NoticeViewHolder();
				// 公告适配器初始化
				arg1 = LayoutInflater.from(mContext).inflate(
						R.layout.item_notice_join_team, null);
				holder.tv_time = (TextView) arg1
						.findViewById(R.id.item_tv_time);
				holder.tv_title = (TextView) arg1
						.findViewById(R.id.item_tv_title);
				holder.tv_content = (TextView) arg1
						.findViewById(R.id.item_tv_content);
				holder.tv_agree = (TextView) arg1
						.findViewById(R.id.item_tv_agree);
				holder.tv_disagree = (TextView) arg1
						.findViewById(R.id.item_tv_disagree);
				holder.tv_dealed = (TextView) arg1
						.findViewById(R.id.item_tv_dealed);
				holder.ll_approval = (LinearLayout) arg1
						.findViewById(R.id.item_ll_approval);
				holder.tv_approval_name = (TextView) arg1
						.findViewById(R.id.item_tv_approval_name);
				holder.tv_approval_time = (TextView) arg1
						.findViewById(R.id.item_tv_approval_time);
				arg1.setTag(holder);
			} else
				holder = (NoticeViewHolder) arg1.getTag();
			holder.tv_time.setText(item.getTime());
			holder.tv_content.setText(item.getMessage());
			if ("1".equals(item.getType())) {
				holder.tv_time.setText(item.getTime());
				holder.tv_content.setText(item.getMessage());
				if ("0".equals(item.getManage_status())) {
					holder.ll_approval.setVisibility(View.GONE);
					holder.tv_agree.setVisibility(View.VISIBLE);
					holder.tv_disagree.setVisibility(View.VISIBLE);
					holder.tv_dealed.setVisibility(View.GONE);
				} else if ("1".equals(item.getManage_status())) {
					holder.tv_agree.setVisibility(View.GONE);
					holder.tv_disagree.setVisibility(View.GONE);
					holder.tv_dealed.setVisibility(View.VISIBLE);
					holder.tv_dealed.setText("已同意");
					
					if (!TextUtils.isEmpty(item.getName())) {
						 holder.tv_approval_name.setText("审批人："+item.getName());
						 holder.tv_approval_time.setText(item.getSp_time());
						 holder.ll_approval.setVisibility(View.VISIBLE);
					} else {
						 holder.tv_approval_name.setText("");
						 holder.tv_approval_time.setText("");
						 holder.ll_approval.setVisibility(View.GONE);
					}
				} else if ("2".equals(item.getManage_status())) {
					holder.tv_approval_name.setVisibility(View.GONE);
					holder.tv_agree.setVisibility(View.GONE);
					holder.tv_disagree.setVisibility(View.GONE);
					holder.tv_dealed.setVisibility(View.VISIBLE);
					holder.tv_dealed.setText("不同意");
					
					if (!TextUtils.isEmpty(item.getName())) {
						 holder.tv_approval_name.setText("审批人："+item.getName());
						 holder.tv_approval_time.setText(item.getSp_time());
						 holder.ll_approval.setVisibility(View.VISIBLE);
					} else {
						 holder.tv_approval_name.setText("");
						 holder.tv_approval_time.setText("");
						 holder.ll_approval.setVisibility(View.GONE);
					}
				} else if ("3".equals(item.getManage_status())) {
					holder.ll_approval.setVisibility(View.GONE);
					holder.tv_agree.setVisibility(View.GONE);
					holder.tv_disagree.setVisibility(View.GONE);
					holder.tv_dealed.setVisibility(View.VISIBLE);
					holder.tv_dealed.setText("已过期");
				}
			} else {
				holder.ll_approval.setVisibility(View.GONE);
				holder.tv_agree.setVisibility(View.GONE);
				holder.tv_disagree.setVisibility(View.GONE);
				holder.tv_dealed.setVisibility(View.GONE);
			}
			// The listeners are set again on every bind, so a recycled row sends its current
			// position and not the one it was first built for.
			holder.tv_agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dealJoinTeam("1", pos);
				}
			});

			holder.tv_disagree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dealJoinTeam("0", pos);
				}
			});

			return arg1;
		}
	}

	/**
	 * Holds one notice row's child views so recycled rows skip the findViewById lookups.
	 */
	private static class NoticeViewHolder {
		TextView tv_time, tv_title, tv_content;
		TextView tv_agree, tv_disagree, tv_dealed;
		TextView tv_approval_name, tv_approval_time;
		LinearLayout ll_approval;
	}
}
