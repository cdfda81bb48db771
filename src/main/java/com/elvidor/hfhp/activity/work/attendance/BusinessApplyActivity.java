/*
 * Lists business-trip applications in a pull-to-refresh list, fetched page by page from the
 * bus-list endpoint using the stored user id and company id, a status filter and a page number.
 * onResume, the title-bar filter popup and pull-to-refresh all clear the shared mlist and reload
 * page 1. Load-more increments page and appends the next page to the same list. Each parsed row
 * becomes a BusinessApplyBean in mlist, which the inner adapter renders directly, so mlist backs
 * both the rows and row clicks. Tapping a row opens the detail screen with the application id and
 * the user id.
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
import com.elvidor.hfhp.beans.BusinessApplyBean;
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
 * The activity is also the click listener for the title bar and the XListView's refresh and
 * load-more listener.
 */
public class BusinessApplyActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener{

	private TextView tv_title;
	private ImageView img_choose;
	private LinearLayout ly_left_img, ly_right_img,ll_schedule;
	private XListView mlistView;
	private MyAdapter adapter;
	/**
	 * Shared list behind the adapter: the load handlers append to it and the refresh paths clear
	 * it, so the adapter must wrap this same list instance.
	 */
	private List<BusinessApplyBean> mlist = new ArrayList<BusinessApplyBean>();
	/**
	 * Status filter sent as the type parameter; the all option sets "0" and the other three popup
	 * options set "1" to "3".
	 */
	String type="0";
	/**
	 * Page number for load-more; it is reset to 1 on refresh and incremented before each load-more
	 * request.
	 */
	int page=1;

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

		// Reloading here refetches the list from page 1 each time the screen returns to the
		// foreground, for example after the new-application screen closes.
		refreshData();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("出差申请");
		img_choose = (ImageView) findViewById(R.id.titlebar_Imgdown);
		img_choose.setVisibility(View.VISIBLE);
		img_choose.setImageResource(R.drawable.down_white);
		ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_img.setVisibility(View.VISIBLE);
		ly_right_img = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		ly_right_img.setVisibility(View.VISIBLE);
		mlistView=(XListView) findViewById(R.id.my_listview);
		ll_schedule=(LinearLayout) findViewById(R.id.ll_schedule);
	}


	/**
	 * Creates a fresh adapter over mlist and attaches it; it is called once per parsed row, so the
	 * current adapter always wraps the same mlist instance.
	 */
	private void Adapter() {
		adapter=new MyAdapter(this,mlist);
		 mlistView.setAdapter(adapter);
	}



	private void setListener() {
		tv_title.setOnClickListener(this);
		ly_left_img.setOnClickListener(this);
		ly_right_img.setOnClickListener(this);
		 // Enabling pull-load lets XListView call onLoadMore, which fetches the next page.
		 mlistView.setPullLoadEnable(true);
		 mlistView.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:

			ActivityUtil.finish(BusinessApplyActivity.this);
			break;
		case R.id.titlebar_right_ll:
			// The right title button opens the form for a new application.
			ActivityUtil.startActivity(BusinessApplyActivity.this, BusinessApplyNewActivity.class);
			break;
		case R.id.titlebar_title:// 筛选
			showPopupWindow(v);
			break;
		
		}

	}

	/**
	 * 选择框
	 */

 	private void showPopupWindow(View v) {
		View view = LayoutInflater.from(BusinessApplyActivity.this).inflate(
				R.layout.pop_apply_type, null);
		Intent intent = new Intent();
		
		// 创建一个 PopupWindow 指定宽度，高度和显示样式
		final PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		TextView tvAll = (TextView) view.findViewById(R.id.tv_all);
		TextView tvWaitSign = (TextView) view.findViewById(R.id.tv_wait_sign);
		TextView tvAgreed = (TextView) view.findViewById(R.id.tv_agreed);
		TextView tvDontAgree = (TextView) view.findViewById(R.id.tv_dont_agree);

		tvWaitSign.setText(R.string.wait_approval);
		tvAgreed.setText(R.string.agree);
		tvDontAgree.setText(R.string.disagree);

		// Each option sets the type filter, reloads from page 1 through refreshData, then closes
		// the popup; the four handlers differ only in the type value.
		tvAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				type="0";
				refreshData();
				popupWindow.dismiss();
			}
		});

		tvWaitSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				type="1";
				refreshData();
				popupWindow.dismiss();
			}
		});

		tvAgreed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				type="2";
				refreshData();
				popupWindow.dismiss();
			}
		});

		tvDontAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				type="3";
				refreshData();
				popupWindow.dismiss();
			}
		});

		// 设置弹窗可触摸
		popupWindow.setTouchable(true);
		// 不拦截触摸事件
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// 必须要给调用这个方法 ，否则点击外部不消失
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_bg));
		// 弹出
		popupWindow.showAsDropDown(v, -15, 15);

	}


	/**
	 * Fetches the first page for the current type filter and appends the parsed rows to mlist; the
	 * page parameter is fixed at 1 here, whatever the page field holds.
	 */
	private void LoadData() {
		AsyncHttpClient client =new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", type);
		
		params.put("page", 1);
		// Both the success and the failure callbacks dismiss the progress dialog.
		final ProgressDialog dlg=ProgressDialog.show(BusinessApplyActivity.this, "","请稍等");
		client.get("http://app.company.example/apis/on-business/bus-list", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject job=new JSONObject(new String(responseBody));
					// When JsonUtil reports failure, nothing is added and the empty-state
					// visibility is left as it was.
					if (JsonUtil.isSuccess(job)) {
						JSONArray jar=job.getJSONArray("result");
						for (int i = 0; i < jar.length(); i++) {
							JSONObject jot=jar.getJSONObject(i);
							BusinessApplyBean bean=new BusinessApplyBean();
							// getString throws if a key is missing, which ends the loop in the
							// catch below and keeps the rows added before it.
							bean.setOn_bus_id(jot.getString("on_bus_id"));
							bean.setApply_time(jot.getString("apply_time"));
							bean.setBegin_date(jot.getString("begin_date"));
							bean.setEnd_date(jot.getString("end_date"));
							bean.setStatus(jot.getString("status"));
							bean.setTypename(jot.getString("typename"));
							bean.setUser_id(jot.getString("user_id"));
							
							mlist.add(bean);
							
							
							 Adapter();
							 adapter.notifyDataSetChanged();
						}

						// With zero rows, the ll_schedule placeholder replaces the list; otherwise
						// the list is shown.
						if (mlist.size()==0) {
							ll_schedule.setVisibility(View.VISIBLE);
							mlistView.setVisibility(View.GONE);
						}else{
							ll_schedule.setVisibility(View.GONE);
							mlistView.setVisibility(View.VISIBLE);
						}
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
					// On failure, the server's message field is shown as a toast; a body that is
					// not JSON or has no message is only logged.
					JSONObject object = new JSONObject(new String(responseBody));
					String flag = object.getString("message");
					toast(flag);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	/**
	 * Sends the same request as LoadData but with the current page, and appends to mlist without
	 * touching the empty-state views.
	 */
	private void LoadDataMore() {
		AsyncHttpClient client =new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", type);
		
		params.put("page", page);
		final ProgressDialog dlg=ProgressDialog.show(BusinessApplyActivity.this, "","请稍等");
		client.get("http://app.company.example/apis/on-business/bus-list", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject job=new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(job)) {
						JSONArray jar=job.getJSONArray("result");
						for (int i = 0; i < jar.length(); i++) {
							JSONObject jot=jar.getJSONObject(i);
							BusinessApplyBean bean=new BusinessApplyBean();
							bean.setOn_bus_id(jot.getString("on_bus_id"));
							bean.setApply_time(jot.getString("apply_time"));
							bean.setBegin_date(jot.getString("begin_date"));
							bean.setEnd_date(jot.getString("end_date"));
							bean.setStatus(jot.getString("status"));
							bean.setTypename(jot.getString("typename"));
							bean.setUser_id(jot.getString("user_id"));
							
							mlist.add(bean);
							
							
							 Adapter();
							 // For pages after the first, jumps the list to its last item so the
							 // newly appended rows come into view.
							 if (1!=page) {
								 mlistView.setSelection(mlistView.getCount());
							}
							 adapter.update(mlist);
						}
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
					JSONObject object = new JSONObject(new String(responseBody));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}



	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	private class viewHolder {

		TextView tv_reason;
		TextView tv_start_time;
		TextView tv_end_time;
		TextView tv_state;
		TextView tv_date;
		ImageView img_state;
	}
	
	
	
	/**
	 * Adapter over a list reference; the activity passes mlist, so clearing or adding to mlist
	 * changes what the adapter shows once it is notified.
	 */
	class MyAdapter extends BaseAdapter
	{
		Context mContext;
		List<BusinessApplyBean> data;
		public MyAdapter(Context mContext, List<BusinessApplyBean> data) {
			super();
			this.mContext = mContext;
			this.data = data;
		}
	
		/**
		 * Empties the backing list (mlist itself) and notifies the activity's current adapter.
		 */
		public void clear() {
			data.clear();
			adapter.notifyDataSetChanged();
		}
		
		public void update(List<BusinessApplyBean> data) {
			this.data = data;
			this.notifyDataSetChanged();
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
		public View getView(final int pos, View convertView, ViewGroup parent) {
			
			BusinessApplyBean item=(BusinessApplyBean) getItem(pos);
			            viewHolder vh=null;
			 // A new row is inflated and its holder stored as the tag only when no recycled view
			 // is offered.
			 if (convertView==null) {
				 convertView=LayoutInflater.from(mContext).inflate(R.layout.item_businessapply,null);
				 vh=new viewHolder();
				 vh.tv_reason=(TextView) convertView.findViewById(R.id.tv_reason);
				 vh.tv_start_time=(TextView) convertView.findViewById(R.id.tv_start_time);
				 vh.tv_end_time=(TextView) convertView.findViewById(R.id.tv_end_time);
				 vh.tv_state=(TextView) convertView.findViewById(R.id.tv_state);
				 vh.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
				 vh.img_state=(ImageView) convertView.findViewById(R.id.img_02);
				 convertView.setTag(vh);
			}else {
				vh=(viewHolder) convertView.getTag();
			}
			 
			 if (item!=null) {
				 vh.tv_reason.setText(item.getTypename());
				 vh.tv_start_time.setText(item.getBegin_date());
				 vh.tv_end_time.setText(item.getEnd_date());
				 vh.tv_date.setText(item.getApply_time());
				 vh.tv_state.setText(item.getStatus());
				 // Maps the server's status text to an icon and a label: 待审批 is pending, 已同意 is
				 // agreed and 不同意 is not agreed. Any other status shows the raw text and sets no
				 // icon.
				 if("待审批".equals(item.getStatus())){
					 vh.img_state.setImageResource(R.drawable.normal2x);
						vh.tv_state.setText(R.string.wait_pending);
					}else if("已同意".equals(item.getStatus())){
						vh.img_state.setImageResource(R.drawable.smile2x);
						vh.tv_state.setText(R.string.has_agreed);
					}else if("不同意".equals(item.getStatus())){
						vh.img_state.setImageResource(R.drawable.cry2x);
						vh.tv_state.setText("不同意");
					}
			 }
			 convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads mlist by position, which matches the rows because the adapter's data
					// is mlist.
					String on_bus_id=mlist.get(pos).getOn_bus_id();
					Intent intent = new Intent();
					intent.putExtra("id", on_bus_id);
					intent.putExtra("userid", mlist.get(pos).getUser_id());
					intent.setClass(mContext,BusinessApplyDetailActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}
	
	}
	
	
	
	
	/**
	 * adapter is touched only when mlist already has items, which happens only after a load
	 * handler has created it; the reload then starts from page 1.
	 */
	private void refreshData(){
		if (mlist.size()!=0) {
			mlist.clear();
		adapter.notifyDataSetChanged();
		}
		page = 1;
		LoadData();
	}
	
	 /**
	  * Hides XListView's refresh and load-more indicators.
	  */
	 private void onLoad() {
	  mlistView.stopRefresh();
	  mlistView.stopLoadMore();
	 }

	@Override
	public void onRefresh() {
		// After a 500 ms delay on the base activity's handler, clears the list and reloads page 1;
		// onLoad runs right after the request is sent, before its response arrives.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mlist.clear();
				page = 1;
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

			@Override
			public void run() {
				// page is incremented before the request, so the first load-more asks for page 2.
				page++;
				LoadDataMore();
				onLoad();
			}
		}, 500);
	}
}
