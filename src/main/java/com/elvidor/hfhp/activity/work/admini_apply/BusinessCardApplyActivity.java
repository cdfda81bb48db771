/*
 * Shows a paged, filterable list of business-card applications fetched from the card-list
 * endpoint, and lets the user open, add or re-filter them. load() fetches the current page and
 * filter type and rebuilds the adapter over the result, while pull-up calls loadMore(), which
 * appends the next page through paintMore(). The fields page, type and mList are shared by these
 * paths. Each filter choice, refresh or OK result from a started screen resets page to 1 and calls
 * load() again. Both requests send the user and company ids from SharedPrefUtil and show a
 * progress dialog until the response or failure arrives.
 */
package com.elvidor.hfhp.activity.work.admini_apply;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.BusinessCardApplyBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class BusinessCardApplyActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	XListView listview;
	/**
	 * Rows currently shown. load() points this field at a freshly parsed list, while loadMore()
	 * appends to it in place.
	 */
	List<BusinessCardApplyBean> mList = new ArrayList<>();
	/**
	 * Created only in paint(), so it stays null until a non-empty result has been shown.
	 */
	MyAdapter adapter;
	

	private LinearLayout ll_title, ll_goback, ll_right;
	private ImageView img_titleDown;

	private TextView tv_title;
	private Handler mHandler = new Handler();
	/**
	 * One-based page number sent with every request. onLoadMore() raises it before loadMore(), and
	 * loadMore() may lower it again.
	 */
	int page = 1;
	/**
	 * Filter value sent as "type". The popup sets "0" for all, and "1", "2" or "3" for its
	 * wait-approval, agree and disagree entries.
	 */
	String type = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_reimbur);

		initView();
		initEvent();
		// Runs after initView() and initEvent() because the response callbacks touch listview and
		// the no-data view.
		load();
	}

	private void initView() {
		doTitle();
		listview = (XListView) findViewById(R.id.lv);

	}

	private void initEvent() {
		// Shows the load-more footer so that pulling up reaches onLoadMore().
		listview.setPullLoadEnable(true);

		listview.setXListViewListener(this);

		ll_title.setOnClickListener(this);
		ll_goback.setOnClickListener(this);
		ll_right.setOnClickListener(this);

	}

	private void doTitle() {

		ll_title = (LinearLayout) findViewById(R.id.titlebar_ll);
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("名片申请");
		img_titleDown = (ImageView) findViewById(R.id.titlebar_Imgdown);
		img_titleDown.setVisibility(View.VISIBLE);
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);

		ll_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		ll_right.setVisibility(View.VISIBLE);

	}

	/**
	 * Requests the current page and type, then replaces the list contents or shows the no-data
	 * placeholder.
	 */
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("page", page);
		params.put("type", type);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/card/card-list", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							String json = new String(arg2);
							JSONObject object = new JSONObject(json);
							
							boolean success = JsonUtil.isSuccess(object);
							if (success) {
								// The old list is cleared before the field is repointed. The
								// adapter built by paint() shares that list object, so its rows
								// empty until paint() installs a new adapter.
								mList.clear();
								mList = JSON.parseArray(object.getString("result"),
										BusinessCardApplyBean.class);
								
								
								// An empty result hides the list and shows ll_noData without
								// building an adapter.
								if (mList.size() == 0) {
									listview.setVisibility(View.GONE);
									findViewById(R.id.ll_noData).setVisibility(
											View.VISIBLE);
								} else {
									paint(mList);
									listview.setVisibility(View.VISIBLE);
									findViewById(R.id.ll_noData).setVisibility(
											View.GONE);
								}
							} else {
								String msg = object.getString("message");
								if ("没有数据记录".equals(msg)) {

								}
								// A server-side failure is handled like an empty result: the list
								// is cleared and the placeholder is shown.
								mList.clear();
								listview.setVisibility(View.GONE);
								findViewById(R.id.ll_noData).setVisibility(
										View.VISIBLE);
							}
						} catch (Exception e) {
							// Parse errors are only printed. The dialog was already dismissed, so
							// the screen is not left blocked.
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dlg.dismiss();
						Toast.makeText(BusinessCardApplyActivity.this, "请检查网络", Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

	/**
	 * Uses mList rather than the list argument. Each call builds a new adapter, so the list starts
	 * again at the top.
	 */
	private void paint(List<BusinessCardApplyBean> list) {

		adapter = new MyAdapter(this, mList);

		listview.setAdapter(adapter);

	}

	/**
	 * Same request as load(), but the parsed page is appended instead of replacing the shown rows.
	 */
	private void loadMore() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("page", page);
		params.put("type", type);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		// Records the page this request asked for, so a late reply can tell whether page was reset
		// in the meantime.
		final int requested = page;
		client.get("http://app.example/apis/card/card-list",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							String json = new String(arg2);
							JSONObject object = new JSONObject(json);
							boolean success = JsonUtil.isSuccess(object);
							// When the server reports no success, nothing is appended and page
							// is stepped back so the same page is requested again.
							if (success) {
								List<BusinessCardApplyBean> list = JSON.parseArray(
										object.getString("result"),
										BusinessCardApplyBean.class);
								paintMore(list);
							} else if (page == requested) {
								page--;
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dlg.dismiss();
						// Same guard as in onSuccess, so a failure after a refresh or filter
						// change does not push page to 0.
						if (page == requested) {
							page--;
						}
						Toast.makeText(BusinessCardApplyActivity.this, "请检查网络", Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

	/**
	 * Appends the fetched rows to mList, then lets the adapter redraw.
	 */
	private void paintMore(List<BusinessCardApplyBean> list) {
		for (int i = 0; i < list.size(); i++) {
			mList.add(list.get(i));
		}
		// For pages after the first, the list jumps to the last position so the newly appended
		// rows come into view.
		if (1 != page) {
			listview.setSelection(listview.getCount());
		}
		// Reattaches mList in case the adapter still holds a list object that load() replaced.
		adapter.update(mList);
	}

	/**
	 * Builds the filter dropdown. Each entry sets type, resets page to 1 and reloads before
	 * closing the popup.
	 */
	private void showPopupWindow(View view) {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.pop_apply_type, null);
		Intent intent = new Intent();
		// The last argument makes the popup focusable, so it takes input while open.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		TextView tv_all = (TextView) contentView.findViewById(R.id.tv_all);
		TextView tv_wait_sign = (TextView) contentView
				.findViewById(R.id.tv_wait_sign);
		TextView tv_agreed = (TextView) contentView
				.findViewById(R.id.tv_agreed);
		TextView tv_dont_agree = (TextView) contentView
				.findViewById(R.id.tv_dont_agree);
		tv_wait_sign.setText(R.string.wait_approval);
		tv_agreed.setText(R.string.agree);
		tv_dont_agree.setText(R.string.disagree);
		tv_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = "0";
				page = 1;
				load();
				popupWindow.dismiss();
			}
		});
		tv_wait_sign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = "1";
				page = 1;
				load();
				popupWindow.dismiss();
			}
		});
		tv_agreed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = "2";
				page = 1;
				load();
				popupWindow.dismiss();
			}
		});
		tv_dont_agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = "3";
				page = 1;
				load();
				popupWindow.dismiss();
			}
		});

		popupWindow.setTouchable(true);

		// Returning false consumes no touches, so they go on to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_bg));
		// Anchored under the title bar, shifted 15 pixels down.
		popupWindow.showAsDropDown(view, 0, 15);
	}

	/**
	 * Request code 200 is used for both the add screen and the detail screen. An OK result from
	 * either reloads from page 1, and any other result is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case 200:
			page = 1;
			load();
			
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the add screen and waits for its result under code 200.
		case R.id.titlebar_right_ll:
			Intent intent = new Intent();
			intent.setClass(BusinessCardApplyActivity.this, AddBusinessCardApplyActivity.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_ll:
			showPopupWindow(ll_title);
			break;
		default:
			break;
		}
	}

	/**
	 * Called right after a request is started rather than when it returns. The pull indicators
	 * therefore end at once, and the progress dialog covers the wait.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// The 500 ms delay holds the pull-to-refresh header on screen briefly before the reload
		// starts.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mList.clear();
				page = 1;
				// the adapter only exists once a non-empty page was shown
				if (adapter != null) {
					adapter.clear();
				}
				load();
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// page is incremented before the request; loadMore steps it back if the request
				// fails or the server reports no success.
				page++;
				loadMore();
				onLoad();
			}

		}, 500);

	}

	/**
	 * Binds application rows to item_business_card_apply views. Clicking a row opens its detail
	 * screen under code 200.
	 */
	public class MyAdapter extends BaseAdapter {

		Context mContext;
		List<BusinessCardApplyBean> data;

		MyAdapter(Context context, List<BusinessCardApplyBean> data) {
			mContext = context;
			this.data = data;
		}

		/**
		 * Swaps the backing list and redraws. paintMore() uses this to reattach mList.
		 */
		public void update(List<BusinessCardApplyBean> mList2) {
			this.data = mList2;
			notifyDataSetChanged();
		}

		/**
		 * Empties the backing list object itself, which is the same object as mList when the
		 * adapter was built by paint(). It then redraws through the activity's adapter field.
		 */
		public void clear() {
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
			// Row ids are just positions, so they do not stay fixed when rows are added or
			// cleared.
			return arg0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			final BusinessCardApplyBean item = (BusinessCardApplyBean) getItem(arg0);
			ViewHolder holder = null;
			// A new row view is inflated only when no recycled view is offered. Its looked-up
			// children are cached in a ViewHolder stored as the tag.
			if (arg1 == null) {
				arg1 = LayoutInflater.from(mContext).inflate(
						R.layout.item_business_card_apply, null);
				holder = new ViewHolder();
				
				holder.layout = (LinearLayout) arg1.findViewById(R.id.item_ll);
				holder.tv_name = (TextView) arg1.findViewById(R.id.item_tvName);
				holder.tv_dept = (TextView) arg1.findViewById(R.id.item_tvDept);
				holder.tv_pos = (TextView) arg1.findViewById(R.id.item_tvPos);
				
				holder.tv_date = (TextView) arg1.findViewById(R.id.item_tvApplyDate);
				
				holder.tv_state = (TextView) arg1.findViewById(R.id.item_tvState);
				
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}
			holder.tv_name.setText(item.getName());
			holder.tv_dept.setText(item.getDepart_name());
			holder.tv_pos.setText(item.getPosition_name());
			holder.tv_date.setText(item.getApply_time());

			// Status "0" shows pending in blue and "1" shows agreed in green. Any other value,
			// including null, falls through to disagreed in red.
			if ("0".equals(item.getStatus())) {
				holder.tv_state.setText("待审批");
				holder.tv_state.setTextColor(getResources().getColor(
						R.color.tv_color_blue));
			} else if ("1".equals(item.getStatus())) {
				holder.tv_state.setText("已同意");
				holder.tv_state.setTextColor(getResources().getColor(
						R.color.tv_color_green));
			} else {
				holder.tv_state.setText("不同意");
				holder.tv_state.setTextColor(getResources().getColor(
						R.color.tv_color_red));
			}

			// The listener is set again on every bind, so a recycled row opens the item it
			// currently shows.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The detail screen receives the card id under the key "ID".
					intent.putExtra("ID", item.getCard_id());
					intent.setClass(BusinessCardApplyActivity.this,
							BusinessCardApplyInfoActivity.class);
					startActivityForResult(intent, 200);
				}
			});
			return arg1;
		}

	}

	/**
	 * Caches a row's child views so that recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		LinearLayout layout;

		TextView tv_name;
		TextView tv_dept;
		TextView tv_pos;

		TextView tv_date;

		TextView tv_state;

	}

}
