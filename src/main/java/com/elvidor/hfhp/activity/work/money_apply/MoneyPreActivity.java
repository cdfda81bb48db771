/*
 * Shows the current user's cash-advance requests as a paged list with pull-to-refresh, filtered by
 * a status code. load() fetches page 1 and replaces the list. loadMore() fetches the page already
 * advanced by onLoadMore and appends it through paintMore(). Both requests send the shared page
 * and type fields along with the user and company ids from SharedPrefUtil. The title opens a popup
 * that sets type and reloads; the right button opens AddMoneyPreActivity and a row opens
 * MoneyPreInfoActivity, both with request code 200, and an OK result from either reloads page 1.
 */
package com.elvidor.hfhp.activity.work.money_apply;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.elvidor.hfhp.beans.MoneyPreBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.elvidor.hfhp.util.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MoneyPreActivity extends BaseActivity implements OnClickListener, IXListViewListener {
	XListView listview;
	MyAdapter adapter;
	/**
	 * Rows for the screen; load() swaps in a newly parsed list, paint() hands that same list
	 * object to a new adapter, and paintMore() appends to whatever this field points at.
	 */
	List<MoneyPreBean> mList = new ArrayList<MoneyPreBean>();
	private LinearLayout ll_title;
	private TextView tv_title;
	private ImageView img_titleDown;
	private LinearLayout ll_goback;
	private LinearLayout ll_right;
	private Handler mHandler = new Handler();
	/**
	 * One-based page sent with every request; onLoadMore raises it before fetching and a failed
	 * loadMore lowers it again, so the same page is asked for on the next try.
	 */
	int page = 1;
	/**
	 * Status filter sent as the status parameter: the popup sets "0" for all and "1" to "3" for
	 * its other three choices, and the value stays in force for later refreshes and page loads.
	 */
	String type = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_reimbur);
		// initView must come first, because initEvent attaches listeners to the title views that
		// doTitle looks up inside it.
		initView();
		initEvent();
		load();
	}

	private void initView() {
		doTitle();
		listview = (XListView) findViewById(R.id.lv);
	}

	private void initEvent() {
		listview.setPullLoadEnable(true);
		// Registers this activity so its onRefresh and onLoadMore run when the list asks for them.
		listview.setXListViewListener(this);
		ll_title.setOnClickListener(this);
		ll_goback.setOnClickListener(this);
		ll_right.setOnClickListener(this);
	}

	private void doTitle() {
		ll_title = (LinearLayout) findViewById(R.id.titlebar_ll);
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("现金预支");
		img_titleDown = (ImageView) findViewById(R.id.titlebar_Imgdown);
		img_titleDown.setVisibility(View.VISIBLE);
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		ll_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		ll_right.setVisibility(View.VISIBLE);
	}

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("page", page);
		params.put("status", type);
		// Modal dialog; both callbacks dismiss it first, so a parse error later in onSuccess still
		// leaves the screen usable.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://api.example/apis/cash-advance/cash-advance-list", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					// On success the result array becomes a new list that replaces mList; an empty
					// array hides the list and shows the no-data panel, otherwise paint() binds a
					// fresh adapter to it.
					if (JsonUtil.isSuccess(object)) {
						mList.clear();
						mList = JSON.parseArray(object.getString("result"), MoneyPreBean.class);
						if (mList.size()==0) {
							listview.setVisibility(View.GONE);
							findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
						}else {
							paint(mList);	
							listview.setVisibility(View.VISIBLE);
							findViewById(R.id.ll_noData).setVisibility(View.GONE);
						}
					} else {
						// On a non-success response the list is emptied and the no-data panel is
						// shown in place of the list.
						object.getString("message");
						mList.clear();
						listview.setVisibility(View.GONE);
						findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				Toast.makeText(MoneyPreActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * A new adapter is built on each full load, so the list view always shows the list object just
	 * parsed.
	 */
	private void paint(List<MoneyPreBean> mList) {
		adapter = new MyAdapter(this, mList);
		listview.setAdapter(adapter);
	}
	/**
	 * The same request as load(), except that rows are appended rather than replacing the list,
	 * and a non-success response changes nothing on screen.
	 */
	private void loadMore() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("page", page);
		params.put("status", type);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://api.example/apis/cash-advance/cash-advance-list", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(object)) {
						List<MoneyPreBean> list = JSON.parseArray(object.getString("result"), MoneyPreBean.class);
						paintMore(list);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				// Undo onLoadMore's increment so a retry asks for the same page; for example, a
				// failure on page 3 sets page back to 2, and the next pull requests 3 again.
				page--;
				Toast.makeText(MoneyPreActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * The parameter hides the field, so this.mList names the growing list. adapter is set only by
	 * paint(), so this relies on a non-empty first page having been shown.
	 */
	private void paintMore(List<MoneyPreBean> mList) {
		for(int i=0;i<mList.size();i++){
			this.mList.add(mList.get(i));
		}
		// Scrolls to the end only for pages after the first.
		if(1!=page)
			listview.setSelection(listview.getCount());
		adapter.update(this.mList);
	}
	/**
	 * Builds the status filter menu below the given view, offset 15 pixels down; each choice sets
	 * type, resets page to 1, reloads and closes the popup.
	 */
	private void showPopupWindow(View view) {
		View v = LayoutInflater.from(this).inflate(R.layout.pop_apply_type, null);
		Intent intent = new Intent();
		// The last argument makes the popup focusable; with the background set below, a touch
		// outside it closes it.
		final PopupWindow popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		TextView tv_all = (TextView) v.findViewById(R.id.tv_all);
		TextView tv_wait_sign = (TextView) v.findViewById(R.id.tv_wait_sign);
		TextView tv_pass = (TextView) v.findViewById(R.id.tv_agreed);
		TextView tv_not_pass = (TextView) v.findViewById(R.id.tv_dont_agree);
		
		tv_wait_sign.setText(R.string.wait_approval);
		tv_pass.setText(R.string.agree);
		tv_not_pass.setText(R.string.disagree);
		
		
		tv_all.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				type = "0";
				page = 1;
				load();
				popupWindow.dismiss();
			}
		});
		tv_wait_sign.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				type = "1";
				page = 1;
				load();
				popupWindow.dismiss();
			}
		});
		tv_pass.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				type = "2";
				page = 1;
				load();
				popupWindow.dismiss();
			}
		});
		tv_not_pass.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				type = "3";
				page = 1;
				load();
				popupWindow.dismiss();
			}
		});

		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false passes every touch on to the popup's normal handling.
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		popupWindow.showAsDropDown(view, 0, 15);
	}
	
	 /**
	  * Code 200 is used by both the add screen and the detail screen; an OK result from either
	  * restarts at page 1, and any other result leaves the list as it is.
	  */
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode != RESULT_OK) {
				return;
			}
			switch (requestCode) {
			case 200:
				page =1;
				load();
				break;
			}
		}
	 @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_right_ll:
			Intent intent_1 = new Intent();
			intent_1.setClass(this, AddMoneyPreActivity.class);
			// Code 200 routes the result to onActivityResult, which reloads the list.
			startActivityForResult(intent_1, 200);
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
	 * Stops the header and footer indicators; called just after a request starts, not when its
	 * response arrives.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}
	@Override
	public void onRefresh() {
		// After 500 ms the rows are cleared and page reset, so the view empties before load()
		// fills it again.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mList.clear();
				page =1;
				// the adapter only exists once a non-empty page has been shown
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
				// Raised before the request; the failure path in loadMore lowers it again.
				page++;
				loadMore();
				onLoad();
			}
		}, 500);
	}

	/**
	 * Adapter over cash-advance rows; update() points it at a given list and redraws, and clear()
	 * empties the list it holds, which was mList's object when paint() built it.
	 */
	public class MyAdapter extends BaseAdapter {
		Context mContext;
		List<MoneyPreBean> data;

		MyAdapter(Context context, List<MoneyPreBean> data) {
			this.mContext = context;
			this.data = data;
		}

		public void update(List<MoneyPreBean> data) {
			this.data = data;
			this.notifyDataSetChanged();
		}

		public void clear() {
			data.clear();
			adapter.notifyDataSetChanged();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final MoneyPreBean item = (MoneyPreBean) getItem(position);
			final MoneyPreViewHolder holder;
			// Inflates only when no recycled row is offered; the holder kept in the tag saves
			// repeated view lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_money_pre, null);
				holder = new MoneyPreViewHolder();
				holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_ll);
				holder.tv_type = (TextView) convertView.findViewById(R.id.item_tvType);
				holder.tv_money = (TextView) convertView.findViewById(R.id.item_tvMoney);
				holder.tv_BackDate = (TextView) convertView.findViewById(R.id.item_tvBackDate);
				holder.tv_date = (TextView) convertView.findViewById(R.id.item_tvApplyDate);
				holder.tv_state = (TextView) convertView.findViewById(R.id.item_tvState);
				convertView.setTag(holder);
			} else {
				holder = (MoneyPreViewHolder) convertView.getTag();
			}
			holder.tv_type.setText(item.getType());
			// 元 is appended to the amount, so 500 shows as 500元.
			holder.tv_money.setText(item.getNeed_money()+"元");
			holder.tv_BackDate.setText(item.getRepay_date());
			holder.tv_date.setText(item.getApply_time());
			// Status "0" shows pending in blue and "1" approved in green; any other value, null
			// included, shows disagree in red.
			if("0".equals(item.getStatus())){
				holder.tv_state.setText("待审批");
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_blue));
			}else if("1".equals(item.getStatus())){
				holder.tv_state.setText("已同意");
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
			}else{
				holder.tv_state.setText("不同意");
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
			}
			// A new listener is set on each bind, so a recycled row opens the item it now shows;
			// code 200 makes an OK result reload this list.
			holder.itemLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("ID", item.getId());
					intent.setClass(MoneyPreActivity.this, MoneyPreInfoActivity.class);
					startActivityForResult(intent, 200);
				}
			});
			return convertView;
		}
	}

	private static class MoneyPreViewHolder {
		LinearLayout itemLayout;
		TextView tv_type;
		TextView tv_money;
		TextView tv_BackDate;
		TextView tv_date;
		TextView tv_state;
	}
}
