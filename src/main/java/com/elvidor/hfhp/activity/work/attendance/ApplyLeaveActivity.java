/*
 * Shows the current user's leave applications in a pull-to-refresh list, fetched from a leave-list
 * endpoint and filtered by a status type picked from a popup under the title. All fetch paths
 * share mlist, page and type. onResume and each popup choice set the filter and call refreshData,
 * which clears mlist and runs LoadData for page 1. Pull-down goes through onRefresh, and pull-up
 * goes through onLoadMore, which raises page and runs LoadMoreData. Both loaders parse the JSON
 * result array into ApplyLeaveBean rows appended to mlist. MyAdapter renders that same list, and a
 * tapped row opens a detail screen.
 */
package com.elvidor.hfhp.activity.work.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApplyLeaveBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks on the title bar views and also serves as the XListView's listener for pull-down
 * refresh and pull-up load-more gestures.
 */
public class ApplyLeaveActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private TextView tv_title;
	private ImageView img_choose;
	private XListView mlistView;
	private MyAdapter adapter;
	private LinearLayout ly_left_img;
	private LinearLayout ly_right_img;
	private LinearLayout ll_schedule;//未有数据时布局

	/**
	 * The adapter is built over this same list instance, so clearing or appending here changes
	 * what the list shows once the adapter is notified.
	 */
	private List<ApplyLeaveBean> mlist = new ArrayList<ApplyLeaveBean>();
	/**
	 * Only LoadMoreData sends this value. refreshData and onRefresh reset it to 1, and onLoadMore
	 * increments it before each load-more request.
	 */
	int page=1; 
	String type = "0"; //0 全部 1待审批 2已同意 3不同意
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overtime);
		initView();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to this screen, including coming back from creating a new application,
		// resets the filter to all and reloads from page 1.
		type = "0";
		refreshData();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.sign_apply_str_01);

		img_choose = (ImageView) findViewById(R.id.titlebar_Imgdown);
		img_choose.setVisibility(View.VISIBLE);
		img_choose.setImageResource(R.drawable.down_white);

		ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_img.setVisibility(View.VISIBLE);

		ly_right_img = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		ly_right_img.setVisibility(View.VISIBLE);

		mlistView = (XListView) findViewById(R.id.my_listview);
		ll_schedule = (LinearLayout) findViewById(R.id.ll_schedule);
	}

	/**
	 * The loaders call this once per parsed row, so a new adapter is created and attached for
	 * every row. The adapter therefore exists only after at least one row has arrived.
	 */
	private void setAdapter() {
		adapter = new MyAdapter(this, mlist);
		mlistView.setAdapter(adapter);
	}

	private void setListener() {
		tv_title.setOnClickListener(this);
		ly_left_img.setOnClickListener(this);
		ly_right_img.setOnClickListener(this);
		// 使上下拉能用
		mlistView.setPullLoadEnable(true);
		// Pull-down gestures are routed to onRefresh and pull-up gestures to onLoadMore below.
		mlistView.setXListViewListener(this);

	}

	@Override			
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.titlebar_left_ll:
				ActivityUtil.finish(this);
				break;
			case R.id.titlebar_title:
				showPopupWindow(view);
				break;
			case R.id.titlebar_right_ll:
				// After the new-application screen closes, onResume reloads the list.
				ActivityUtil.startActivity(this, ApplyLeaveNewAcvtivity.class);
				break;
		}

	}




	/**
	 * Each of the four choices sets type to its code from the field's comment, reloads page 1
	 * through refreshData and dismisses the popup.
	 */
	private void showPopupWindow(View view) {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_apply_type, null);
		Intent in = new Intent();
		// 创建一个PopuWidow对象
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		TextView all = (TextView) contentView.findViewById(R.id.tv_all);
		TextView wait_sign = (TextView) contentView.findViewById(R.id.tv_wait_sign);
		TextView aggeed = (TextView) contentView.findViewById(R.id.tv_agreed);
		TextView disagree = (TextView) contentView.findViewById(R.id.tv_dont_agree);
		wait_sign.setText(R.string.wait_approval);
		aggeed.setText(R.string.agree);
		disagree.setText(R.string.disagree);
		all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//全部
				type = "0";
				refreshData();
				popupWindow.dismiss();

			}
		});

		wait_sign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = "1";
				refreshData();
				popupWindow.dismiss();
			}
		});

		aggeed.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				type = "2";
				refreshData();
				popupWindow.dismiss();
			}
		});

		disagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "3";
				refreshData();
				popupWindow.dismiss();
			}
		});

		// 使弹窗可接收触摸
		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});

		// 设置背景
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_bg));
		// 设置好参数之后再show
		popupWindow.showAsDropDown(view, -15, 15);

	}

	// 从服务器拿数据
	private void LoadData() {
		// The page parameter is always 1 and type is the current filter. On success, the rows are
		// appended to mlist, and the empty-state layout replaces the list when mlist ends up
		// empty.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", SharedPrefUtil.getUserID());
		params.put("companyid", SharedPrefUtil.getCompID());
		params.put("page", "1");
		params.put("type", type);
		// The dialog is dismissed in both the success and the failure callback.
		final ProgressDialog dlg= ProgressDialog.show(this, "", "请稍等");
		client.get("https://app.service.example/apis/user-leave/leave-list", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();

						try {
							JSONObject str = new JSONObject(new String(responseBody));
							// The result array is read before the success check. A response
							// without it throws, the exception is caught below, and the list is
							// left as it was.
							JSONArray array = str.getJSONArray("result");
							// Rows are parsed only when JsonUtil.isSuccess accepts the response.
							// Otherwise JsonUtil.toastWrongMsg reports the response.
							if(JsonUtil.isSuccess(str)) {
								for(int i = 0; i < array.length();i++) {
									JSONObject obj = array.getJSONObject(i);
									ApplyLeaveBean bean = new ApplyLeaveBean();
									// If a field is missing, getString throws, which stops parsing
									// at that row. Rows already added stay in mlist.
									bean.setLeave_id(obj.getString("leave_id"));
									bean.setTypename(obj.getString("typename"));
									bean.setApply_time(obj.getString("apply_time"));
									bean.setApply_user_id(obj.getString("apply_user_id"));
									bean.setBegin_date(obj.getString("begin_date"));
									bean.setEnd_date(obj.getString("end_date"));
									bean.setStatus(obj.getString("status"));
			
									mlist.add(bean);
									setAdapter();
									adapter.notifyDataSetChanged();
								}
								// The empty-state check runs after the whole array is read. With
								// zero rows, setAdapter never runs, so only the empty layout is
								// shown.
								if (mlist.size()==0){
									ll_schedule.setVisibility(View.VISIBLE);
									mlistView.setVisibility(View.GONE);
								}else{
									ll_schedule.setVisibility(View.GONE);
									mlistView.setVisibility(View.VISIBLE);
			
								}
							} else {
								JsonUtil.toastWrongMsg(ApplyLeaveActivity.this, str);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] b, Throwable error) {
						dlg.dismiss();
						try {
							JSONObject str = new JSONObject(new String(b));
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				});
	}

	// 加载更多数据
	private void LoadMoreData() {
		// This sends the same request as LoadData but with the current page. Starting from a fresh
		// refresh, the first pull-up asks for page 2, and its rows are appended after page 1's
		// rows.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", SharedPrefUtil.getUserID());
		params.put("companyid", SharedPrefUtil.getCompID());
		params.put("page", page);
		params.put("type", type);
		final ProgressDialog dlg= ProgressDialog.show(this, "", "请稍等");
		client.get("https://app.service.example/apis/user-leave/leave-list", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();

						try {
							JSONObject str = new JSONObject(new String(responseBody));
							JSONArray array = str.getJSONArray("result");
							if(JsonUtil.isSuccess(str)) {
								for(int i = 0; i < array.length();i++) {
									JSONObject obj = array.getJSONObject(i);
									ApplyLeaveBean bean = new ApplyLeaveBean();
									bean.setLeave_id(obj.getString("leave_id"));
									bean.setTypename(obj.getString("typename"));
									bean.setApply_time(obj.getString("apply_time"));
									bean.setApply_user_id(obj.getString("apply_user_id"));
									bean.setBegin_date(obj.getString("begin_date"));
									bean.setEnd_date(obj.getString("end_date"));
									bean.setStatus(obj.getString("status"));
									mlist.add(bean);
			
									setAdapter();
									adapter.notifyDataSetChanged();
								}
			
								// From page 2 onward, the list jumps to its end so the newly
								// appended rows are in view.
								if (1 != page) {
									mlistView.setSelection(mlistView.getCount());
								}
			
								// The list passed here is mlist, the same instance the adapter
								// already holds, so this call amounts to another change
								// notification.
								adapter.update(mlist);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] b, Throwable error) {
						dlg.dismiss();
						try {
							// The toast shows the body's message field. A null or non-JSON body
							// throws, the exception is caught, and nothing is shown.
							JSONObject str = new JSONObject(new String(b));
							String msg = str.getString("message");
							toast(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				});
	}

	private void refreshData() {
		// When mlist has rows, adapter cannot be null, because every row is added alongside a
		// setAdapter call. Clearing first keeps a filter change from mixing old and new results.
		if (0 != mlist.size()) {

			mlist.clear();
			adapter.notifyDataSetChanged();
		}
		// This also resets paging, so a later pull-up continues from page 2 of the new filter.
		page = 1;
		LoadData();
	}

	/**
	 * This stops the header and footer loading indicators. Callers invoke it right after starting
	 * a request, not when the response arrives.
	 */
	private void onLoad() {
		mlistView.stopRefresh();
		mlistView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Waits 500 ms on mHandler before clearing mlist and reloading page 1 with the current
		// filter.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mlist.clear();
				page = 1;
				// 列表从未有过数据时适配器尚未创建
				if (adapter != null) {
					adapter.clear();
				}
				LoadData();
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// page is raised before the request is made. From 1, the first pull-up therefore
				// fetches page 2 and the next one fetches page 3.
				page = page + 1;
				LoadMoreData();
				onLoad();
			}
		}, 500);
	}

	// viewholder
	private class viewHolder {
		TextView tv_reason, tv_start_time, tv_end_time, tv_date, tv_state;
		ImageView img_state;
	}

	// adapter
	class MyAdapter extends BaseAdapter {

		Context mContext;
		/**
		 * This is the activity's mlist instance, passed in by setAdapter.
		 */
		List<ApplyLeaveBean> data;

		public MyAdapter(Context mContext, List<ApplyLeaveBean> data) {
			super();
			this.mContext = mContext;
			this.data = data;
		}

		/**
		 * data is mlist itself, so this also empties the activity's list. It then notifies through
		 * the outer adapter field.
		 */
		public void clear() {
			data.clear();
			adapter.notifyDataSetChanged();
		}

		public void update(List<ApplyLeaveBean> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int i) {
			return data.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The row position is used as the id, so ids are not stable across reloads.
			return i;
		}

		@Override
		public View getView(final int pos, View view, ViewGroup viewgroup) {

			ApplyLeaveBean bean = (ApplyLeaveBean) getItem(pos);
			viewHolder holder = null;
			// The row layout is inflated and its holder is built only when no recycled view is
			// passed in.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_applyleave, null);
				holder = new viewHolder();
				holder.tv_reason = (TextView) view.findViewById(R.id.tv_reason);
				holder.tv_start_time=(TextView) view.findViewById(R.id.tv_start_time);
				holder.tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
				holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
				holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
				holder.img_state = (ImageView) view.findViewById(R.id.img_02);
				view.setTag(holder);
			} else {
				holder = (viewHolder) view.getTag();
			}

			if (bean != null) {
				holder.tv_reason.setText(bean.getTypename());
				holder.tv_start_time.setText(bean.getBegin_date());
				holder.tv_end_time.setText(bean.getEnd_date());
				holder.tv_date.setText(bean.getApply_time());
				// The raw status text is set first. The three known status strings then replace it
				// with a resource string and a matching icon, and any other status keeps the raw
				// text.
				holder.tv_state.setText(bean.getStatus());
				if ("待审批".equals(bean.getStatus())) {
					holder.img_state
							.setImageResource(R.drawable.normal2x);
					holder.tv_state.setText(R.string.wait_pending);
				} else if ("已同意".equals(bean.getStatus())) {
					holder.img_state.setImageResource(R.drawable.smile2x);
					holder.tv_state.setText(R.string.has_agreed);
				} else if ("不同意".equals(bean.getStatus())) {
					holder.img_state.setImageResource(R.drawable.cry2x);
					holder.tv_state.setText("不同意");
				}
			}
			// The listener is reattached on every bind so that it captures the current pos. It
			// reads the row from mlist by that position and passes the leave id as "id" and the
			// applicant id as "userid" to ApplyLeaveDetailActivity.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					String id = mlist.get(pos).getLeave_id();
					Intent in = new Intent();
					in.putExtra("id", id);
					in.putExtra("userid", mlist.get(pos).getApply_user_id());
					in.setClass(mContext, ApplyLeaveDetailActivity.class );
					startActivity(in);
				}

			});

			return view;
		}

	}

}
