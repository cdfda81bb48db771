/*
 * Shows a paged list of billing applications fetched from a server, filtered by a type chosen from
 * a popup under the title bar. onCreate binds the views and listeners, then load() fetches page 1
 * and builds the adapter over mList. Pull-to-refresh resets page to 1 and calls load() again,
 * while load-more increments page and calls loadMore(), which appends to mList. The fields page,
 * type, mList and adapter are shared by all these paths. Returning with RESULT_OK from the add or
 * detail screen, both started with request code 200, reloads page 1.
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
import com.elvidor.hfhp.beans.BillingApplyBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 开票列表
 *
 */
public class BillingApplyActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener{
	private LinearLayout ll_title;
	private TextView tv_title;
	private ImageView img_titleDown;
	private LinearLayout ll_goback;
	private LinearLayout ll_right;

	/**
	 * Rows currently shown. load() replaces this reference with a newly parsed list, and
	 * paintMore() appends to it.
	 */
	List<BillingApplyBean> mList = new ArrayList<BillingApplyBean>();
	MyAdapter adapter;
	XListView listview;

	private Handler mHandler = new Handler();
	
	/**
	 * Page number sent with every request. It is reset to 1 by refresh, by a filter choice and by
	 * a returning result, incremented before each load-more, and decremented again if that
	 * load-more fails.
	 */
	int page = 1;
	/**
	 * Filter sent as "type". The popup sets "0" for all entries and "1", "2" or "3" for its other
	 * three entries.
	 */
	String type = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_reimbur);
		initView();
		initEvent();
		// The first fetch uses page 1 and type "0".
		load();
	}

	private void initView() {
		// TitleBar
		doTitle();
		listview=(XListView) findViewById(R.id.lv);
	}

	private void initEvent() {
		// Enabling pull-load is what makes XListView call onLoadMore() when the list is pulled
		// past its end.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		ll_title.setOnClickListener(this);
		ll_goback.setOnClickListener(this);
		ll_right.setOnClickListener(this);
		
	}

	/**
	 * TitleBar
	 */
	private void doTitle() {
		ll_title = (LinearLayout) findViewById(R.id.titlebar_ll);
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("开票申请");
		img_titleDown = (ImageView) findViewById(R.id.titlebar_Imgdown);
		img_titleDown.setVisibility(View.VISIBLE);
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		ll_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		ll_right.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 请求网络
	 */
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("page", page);
		params.put("type", type);
		// The dialog stays up until one of the two callbacks below dismisses it.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/bill/bill-list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(json)) {
						mList.clear();
						// parseArray returns a new list, so mList now refers to that list rather
						// than the one just cleared.
						mList = JSON.parseArray(json.getString("result"), BillingApplyBean.class);
						// An empty result hides the list and shows the no-data view, and returns
						// without touching the adapter.
						if (mList.size()==0) {
							listview.setVisibility(View.GONE);
							findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
							return;
						}else {
							paint(mList);
							listview.setVisibility(View.VISIBLE);
							findViewById(R.id.ll_noData).setVisibility(View.GONE);
						}
						
					} else {
						// Any non-success response shows the no-data view; the message comparison
						// has an empty body and changes nothing.
						String msg = json.getString("message");
						if ("没有数据记录".equals(msg)) {
						}
						mList.clear();
						listview.setVisibility(View.GONE);
						findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dlg.dismiss();
				Toast.makeText(BillingApplyActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();

			}
		});
	}
	
	/**
	 * 绘制界面
	 * @param list
	 */
	private void paint(List<BillingApplyBean> list) {
		// A new adapter is built over mList each time; the list parameter itself is not read.
		adapter = new MyAdapter(this, mList);
		listview.setAdapter(adapter);
	}
	
	/**
	 * 加载更多
	 */
	private void loadMore() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("page", page);
		params.put("type", type);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/bill/bill-list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(json)) {
						// Only a success response appends rows. Any other response leaves page at
						// its incremented value and the list as it was.
						List<BillingApplyBean> list = JSON.parseArray(json.getString("result"), BillingApplyBean.class);
						paintMore(list);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dlg.dismiss();
				// Rolls back the increment made in onLoadMore, so the next pull asks for the same
				// page again. For example, page goes from 2 to 3 on the pull and back to 2 on
				// failure.
				page--;
				Toast.makeText(BillingApplyActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();

			}
		});
	}
	
	/**
	 * 加载更多 绘制界面
	 * @param list
	 */
	private void paintMore(List<BillingApplyBean> list) {
		// Appends the new rows in server order after the existing ones.
		for (int i = 0; i < list.size(); i++) {
			mList.add(list.get(i));
		}
		if (1!=page) {
			// Moves the selection to the end of the list whenever page is not 1.
			listview.setSelection(listview.getCount());
		}
		// Rebinds the adapter to mList and notifies it, so the appended rows are drawn.
		adapter.update(mList);
	}
	
	private void showPopupWindow(View v) {
		View conentView = LayoutInflater.from(this).inflate(R.layout.pop_apply_type, null);
		// The popup is sized to its content and created focusable.
		final PopupWindow popupWindow = new PopupWindow(conentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		TextView tv_all = (TextView) conentView.findViewById(R.id.tv_all);
		TextView tv_wait_sign = (TextView) conentView.findViewById(R.id.tv_wait_sign);
		TextView tv_agreed = (TextView) conentView.findViewById(R.id.tv_agreed);
		TextView tv_dont_agree = (TextView) conentView.findViewById(R.id.tv_dont_agree);
		
		tv_wait_sign.setText(R.string.wait_approval);
		tv_agreed.setText(R.string.agree);
		tv_dont_agree.setText(R.string.disagree);
		
		// Each entry sets its filter value, resets to page 1, reloads, and closes the popup.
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
		
		popupWindow.setTouchable(true); //设置弹窗可触摸
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves touch handling to the popup's default behaviour.
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.pop_bg));
		// Shown below the title bar and shifted 15 pixels down.
		popupWindow.showAsDropDown(v, 0, 15);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		// The add screen and the detail screen both use request code 200, so a RESULT_OK from
		// either reloads page 1 with the current filter.
		if (requestCode == 200) {
			page = 1;
			load();
		} 
			
	}
	@Override
	public void onClick(View v) {
		// The right title button opens the add screen; the other two buttons are handled in the
		// switch below.
		if (v.getId()==R.id.titlebar_right_ll) {
			Intent intent = new Intent();
			intent.setClass(BillingApplyActivity.this, AddBillingApplyActivity.class);
			startActivityForResult(intent, 200);
		}else {
			switch (v.getId()) {
		
			case R.id.titlebar_ll:
				showPopupWindow(ll_title);
				break;
				
			case R.id.titlebar_left_ll:
				ActivityUtil.finish(this);
				break;
				
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Stops both the refresh and the load-more indicators of the list.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Runs after 500 ms on the main thread. The adapter's list is emptied first so stale rows
		// vanish before the reload.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mList.clear();
				page = 1;
				if (adapter != null) {
					adapter.clear();
				}
				load();
				// load() only starts an asynchronous request, so the indicators stop before the
				// response arrives.
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
                // The page is incremented before the request, for example from 1 to 2, and
                // loadMore() sends this new value.
                page++;
                loadMore();
				onLoad();
			}
		}, 500);
	}
	
	/**
	 * Binds BillingApplyBean rows to item views. It keeps the list reference it is given, so
	 * changes made to that list through mList show up after a notify.
	 */
	public class MyAdapter extends BaseAdapter{
		Context mContext;
		List<BillingApplyBean> data;
		
		MyAdapter(Context mContext,List<BillingApplyBean> data){
			this.mContext=mContext;
			this.data=data;
		}
		
		public void update(List<BillingApplyBean> data){
			this.data=data;
			this.notifyDataSetChanged();
		}
		
		public void clear(){
			this.data.clear();
			// Notifies through the outer adapter field, which is this same instance when it was
			// created by paint().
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
			// The row id is simply its position.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final BillingApplyBean item=(BillingApplyBean) getItem(position);
			vh holder;
			// A new row is inflated only when there is no recycled view; otherwise the cached
			// holder is taken from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_billing_apply, null);
				holder=new vh();
				holder.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
				holder.tv_name = (TextView) convertView.findViewById(R.id.item_tvName);
				holder.tv_type = (TextView) convertView.findViewById(R.id.item_tvType);
				holder.tv_money = (TextView) convertView.findViewById(R.id.item_tvMoney);
				holder.tv_date = (TextView) convertView.findViewById(R.id.item_tvDate);
				holder.tv_state = (TextView) convertView.findViewById(R.id.item_tvState);
				convertView.setTag(holder);
			}else {
				holder=(vh) convertView.getTag();
			}
			
			holder.tv_name.setText(item.getBill_header());
			holder.tv_type.setText(item.getBill_type());
			// The amount is shown with the currency suffix appended.
			holder.tv_money.setText(item.getBill_money()+"元");
			holder.tv_date.setText(item.getApply_time());
			
			// Status "0" is shown in blue and "1" in green. Any other value, including null, gets
			// the third label in red.
			if ("0".equals(item.getStatus())) {
				holder.tv_state.setText("待审批");
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_blue));
			}else if("1".equals(item.getStatus())){
				holder.tv_state.setText("已同意");
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
			}else{
				holder.tv_state.setText("不同意");
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
			}
			
			// The listener is set again on every bind, so a recycled row opens the detail screen
			// for its current item, passing its bill id as "billID" with request code 200.
			holder.ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("billID", item.getBill_id());
					intent.setClass(BillingApplyActivity.this, BillingApplyInfoActivity.class);
					startActivityForResult(intent, 200);
				}
			});
			
			return convertView;
		}

		/**
		 * Caches a row's views in its tag so that getView avoids repeated findViewById calls.
		 */
		private class vh {
			LinearLayout ll;
            TextView tv_name;
            TextView tv_type;
            TextView tv_money;
            TextView tv_date;
            TextView tv_state;
        }
	}
}
