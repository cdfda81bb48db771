/*
 * Shows a paged list of entertainment applications for the current user and company, fetched from
 * a list endpoint with a page number and a status filter code. load() fetches the first page and
 * replaces the list, while loadMore() fetches the next page and appends it through paintMore().
 * XListView's pull-to-refresh and pull-up callbacks drive these after a 500 ms delay. The fields
 * page and type are shared state: the filter popup, refresh and a RESULT_OK return from a child
 * screen reset page to 1 before calling load(). Rows open a detail screen and the title bar's
 * right button opens a create screen, both with request code 200, so a RESULT_OK return reloads
 * the first page.
 */
package com.elvidor.hfhp.activity.work.admini_apply;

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
import com.elvidor.hfhp.beans.EntertainApplyBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the title bar and as the XListView listener for refresh and
 * load-more callbacks.
 */
public class EntertainApplyActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	
	private LinearLayout ll_title;
	private LinearLayout ll_goback;
	private LinearLayout ll_right;
	private TextView tv_title;
	private ImageView img_titleDown;

	XListView listview;
	/**
	 * Rows on screen; load() swaps this reference for a freshly parsed list, while paintMore()
	 * appends into it in place.
	 */
	List<EntertainApplyBean> mList = new ArrayList<EntertainApplyBean>();
	MyAdapter adapter;
	private Handler mHandler = new Handler();
	/**
	 * 1-based page number sent with every request; raised by one before loadMore() and reset to 1
	 * before each load().
	 */
	int page = 1;
	/**
	 * Filter code sent as "type"; the popup sets "0" for all, "1" for awaiting approval, "2" for
	 * agreed and "3" for disagreed.
	 */
	String type = "0";
	
	/**
	 * initView() must run before initEvent(), because initEvent() attaches listeners to the title
	 * bar views that doTitle() looks up; load() then fetches page 1 with type "0".
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_reimbur);
		initView();
		initEvent();
		load();
	}
	/**初始化控件*/
	private void initView() {
		doTitle();
		listview=(XListView)findViewById(R.id.lv);
	}

	private void initEvent() {
		// Enables pull-up loading so XListView calls onLoadMore().
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		ll_title.setOnClickListener(this);
		ll_goback.setOnClickListener(this);
		ll_right.setOnClickListener(this);
	}
	
	private void doTitle() {
		ll_title=(LinearLayout)findViewById(R.id.titlebar_ll);
		tv_title=(TextView)findViewById(R.id.titlebar_title);
		tv_title.setText("招待申请");
		img_titleDown=(ImageView)findViewById(R.id.titlebar_Imgdown);
		img_titleDown.setVisibility(View.VISIBLE);
		ll_goback=(LinearLayout)findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		ll_right= (LinearLayout)findViewById(R.id.titlebar_right_ll);
		ll_right.setVisibility(View.VISIBLE);
	}

	/**
	 * Fetches the page held in page with the current type and replaces the whole list with the
	 * result, switching between the list and the no-data placeholder.
	 */
	private void load(){
		// http请求
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id",SharedPrefUtil.getCompID());
		params.put("page", page);
		params.put("type", type);
		// The blocking progress dialog is dismissed in both callbacks, so every finished request
		// closes it.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.company.example/apis/entertain/entertain-list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject jo = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(jo)) {
						// After these two steps mList is a new list object, so paint() has to
						// build a new adapter over it rather than reuse the old one.
						mList.clear(); 
						mList =JSON.parseArray(jo.getString("result"), EntertainApplyBean.class);
						// An empty result array hides the list and shows the ll_noData placeholder
						// instead.
						if (mList.size()==0) {
							listview.setVisibility(View.GONE);
							findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
						}else {
							paint(mList);
							listview.setVisibility(View.VISIBLE);
							findViewById(R.id.ll_noData).setVisibility(View.GONE);
						}
					}else {
						"没有数据记录".equals(jo.getString("message"));
						// Any non-success response is shown the same as an empty result: the list
						// is cleared and the placeholder appears.
						mList.clear();
						listview.setVisibility(View.GONE);
						findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// Parse errors are only printed; the dialog is already closed and the views
					// keep their previous state.
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				dlg.dismiss();
				Toast.makeText(EntertainApplyActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Builds a new adapter over the mList field on each first-page load, replacing any earlier
	 * adapter.
	 */
	private void paint(List<EntertainApplyBean> mList2) {
		adapter = new MyAdapter(this, mList);
		listview.setAdapter(adapter);
	}

	/**
	 * Sends the same request as load() but with the raised page number, and hands a successful
	 * result to paintMore() to append.
	 */
	private void loadMore(){
		// http请求
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id",SharedPrefUtil.getCompID());
		params.put("page", page);
		params.put("type", type);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.company.example/apis/entertain/entertain-list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject jo = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(jo)) {
						List<EntertainApplyBean> mList2 =JSON.parseArray(jo.getString("result"), EntertainApplyBean.class);
						paintMore(mList2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				dlg.dismiss();
				// On a network failure the page number is rolled back, never below 1, so the next
				// pull asks for the same page again: page 3 fails, page becomes 2, and the next
				// pull raises it to 3 again.
				if (page > 1) {
					page--;
				}
				Toast.makeText(EntertainApplyActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Appends the new rows to mList, scrolls to the end of the list unless this is page 1, then
	 * points the adapter at mList and redraws.
	 */
	private void paintMore(List<EntertainApplyBean> mList2) {
		for (int i = 0; i < mList2.size(); i++) {
			mList.add(mList2.get(i));
		}
		if(1 != page) {
			listview.setSelection(listview.getCount());
		}
		adapter.update(mList);
	}
	
    /**弹出类型选择框*/
	private void showPopupWindow(View v) {
		View popView=LayoutInflater.from(this).inflate(R.layout.pop_apply_type, null);
		Intent intent=new Intent();
		
		// The final argument makes the popup focusable.
		final PopupWindow popupWindow = new PopupWindow(popView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
	    TextView tv_all= (TextView) popView.findViewById(R.id.tv_all);
		TextView tv_await = (TextView) popView.findViewById(R.id.tv_wait_sign);
		TextView tv_agree= (TextView) popView.findViewById(R.id.tv_agreed);
		TextView tv_disagree= (TextView) popView.findViewById(R.id.tv_dont_agree);
		
		// Only these three entries are relabelled from string resources; tv_all keeps the text
		// from its layout.
		tv_await.setText(R.string.wait_approval);
		tv_agree.setText(R.string.agree);
		tv_disagree.setText(R.string.disagree);
		
		tv_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "0";
				page = 1;
				load();
				popupWindow.dismiss();
			}
		});
		
		tv_await.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "1";
				page = 1;
				load();
				popupWindow.dismiss();
			}
		});
		
		tv_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "2";
				page = 1;
				load();
				popupWindow.dismiss();
			}
		});
		
		tv_disagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "3";
				page = 1;
				load();
				popupWindow.dismiss();
			}
		});
		
		popupWindow.setTouchable(true);
		// Returning false lets every touch through to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		// The popup drops below the anchor view with a 15-pixel vertical offset.
		popupWindow.showAsDropDown(v, 0, 15);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 200:
				page=1;
				load();
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_ll:
			showPopupWindow(ll_title);
			break;
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_ll:
			Intent intent1 = new Intent();
			intent1.setClass(this, AddEntertainApplyActivity.class);
			startActivityForResult(intent1, 200);
			break;
		}
	}
	
	/**
	 * An inner class so it can reach the activity's resources and startActivityForResult();
	 * update() swaps the list it reads from.
	 */
	public class MyAdapter extends BaseAdapter {
		Context mContext;
		List<EntertainApplyBean> data;

		MyAdapter(Context mContext, List<EntertainApplyBean> data) {
			this.mContext = mContext;
			this.data = data;
		}

		public void update(List<EntertainApplyBean> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		/**
		 * Empties the list it holds and notifies through the activity's adapter field.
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
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final EntertainApplyBean item = (EntertainApplyBean) getItem(position);
			EntertainApplyViewHolder holder;
			// View holder pattern: row views are inflated and looked up once, then reused through
			// the tag on recycled rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_entertain_apply, null);
				holder = new EntertainApplyViewHolder();
				holder.ll= (LinearLayout) convertView.findViewById(R.id.item_ll);
				holder.tv_comp = (TextView) convertView.findViewById(R.id.item_tvComp);
				holder.tv_name = (TextView) convertView.findViewById(R.id.item_tvName);
				holder.tv_money = (TextView) convertView.findViewById(R.id.item_tvMoney);
				holder.tv_date = (TextView) convertView.findViewById(R.id.item_tvApplyDate);
				holder.tv_state= (TextView) convertView.findViewById(R.id.item_tvState);
				convertView.setTag(holder);
			} else {
				holder = (EntertainApplyViewHolder) convertView.getTag();
			}
			holder.tv_comp.setText(item.getCompany_name());
			holder.tv_name.setText(item.getGuest_name());
			holder.tv_money.setText(item.getExpect_money());
			holder.tv_date.setText(item.getApply_time());
			// Status "0" shows awaiting approval in blue and "1" shows agreed in green; any other
			// value, including null, shows disagreed in red.
			if ("0".equals(item.getStatus())) {
				holder.tv_state.setText("待审批");
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_blue));
			}else if ("1".equals(item.getStatus())) {
				holder.tv_state.setText("已同意");
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
			}else {
				holder.tv_state.setText("不同意");
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
			}
			
			// The listener is set again on every bind, so a recycled row opens the item it
			// currently shows.
			holder.ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The detail screen reads this "ID" extra with getStringExtra and sends it
					// back to the server as entertain_id.
					intent.putExtra("ID", item.getEntertain_id());
					intent.setClass(EntertainApplyActivity.this,EntertainApplyInfoActivity.class);	//进入详情
					startActivityForResult(intent,200);
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Caches one row's views in its tag so getView() can skip repeated findViewById calls.
	 */
	private static class EntertainApplyViewHolder {
		LinearLayout ll;
		TextView tv_comp;
		TextView tv_name;
		TextView tv_money;
		TextView tv_date;
		TextView tv_state;
	}
	
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mList.clear();
				page = 1;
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
				page = page + 1;
				loadMore();
				onLoad();
			}
		}, 500);
	}
}
