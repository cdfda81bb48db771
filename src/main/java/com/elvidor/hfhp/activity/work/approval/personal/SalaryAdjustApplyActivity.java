/*
 * Shows a paged list of the current user's salary adjustment applications fetched from a server,
 * with a title-bar popup that filters the list by status. onResume clears the list and calls
 * load(1); load(1) resets page to 1 and replaces the rows through paint, while load(2) appends the
 * next page through paintMore. The page and status fields are shared state read by every request,
 * so the filter popup, pull-to-refresh and load-more all go through load. Tapping a row opens the
 * detail screen with that row's id, and the right title-bar button opens the create screen.
 */
package com.elvidor.hfhp.activity.work.approval.personal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.elvidor.hfhp.beans.SalaryApplyBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.elvidor.hfhp.util.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SalaryAdjustApplyActivity extends BaseActivity implements OnClickListener, IXListViewListener{
	private TextView tv_title;
	private LinearLayout ly_left_img;
	private LinearLayout ly_right_img;
	private XListView mlistView;
	private MyAdapter adapter;
	
	private ImageView img_choose;
	/**
	 * Page number sent to the server; load(1) resets it to 1 and onLoadMore increments it before
	 * calling load(2).
	 */
	int page = 1;
	
	/**
	 * Status filter sent with every request; it stays empty until a popup item sets it to one of
	 * "0" to "3".
	 */
	String status = "";
	
	/**
	 * Backing list shared by reference with the adapter; paint and paintMore fill it, while
	 * onResume and onRefresh empty it.
	 */
	private List<SalaryApplyBean> mlist = new ArrayList<SalaryApplyBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_contract);
		
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Empties the rows before reloading so that coming back from the create or detail screen
		// shows fresh data. The size check also keeps adapter untouched before the first paint,
		// because the list can only be non-empty after paint has created the adapter.
		if(mlist.size()!=0)
		{
			mlist.clear();
			adapter.notifyDataSetChanged();
		}
		load(1);
	}
	
	private void initView()
	{
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("薪资调整申请");
		ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_img.setVisibility(View.VISIBLE);
		ly_right_img = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		ly_right_img.setVisibility(View.VISIBLE);
		img_choose = (ImageView) findViewById(R.id.titlebar_Imgdown);
		img_choose.setVisibility(View.VISIBLE);
		img_choose.setImageResource(R.drawable.down_white);
		mlistView = (XListView) findViewById(R.id.my_listview);
		
		tv_title.setOnClickListener(this);
		ly_left_img.setOnClickListener(this);
		ly_right_img.setOnClickListener(this);
		
		// Enables the footer pull that triggers onLoadMore; this activity receives both the
		// refresh and the load-more callbacks.
		mlistView.setPullLoadEnable(true);
		mlistView.setXListViewListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(SalaryAdjustApplyActivity.this);
			break;
		case R.id.titlebar_right_ll:
			ActivityUtil.startActivity(SalaryAdjustApplyActivity.this, CreateSalaryAdjustActivity.class);
			break;
		case R.id.titlebar_title:
			showPopupWindow(v);
			break;
		default:
			break;
		}
	}
	
	private void showPopupWindow(final View v){
        View popupView = getLayoutInflater().inflate(R.layout.pop_apply_type, null);
        final Intent intent = new Intent();
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, true);
        
        TextView tv_01 = (TextView) popupView.findViewById(R.id.tv_all);
        TextView tv_02 = (TextView) popupView.findViewById(R.id.tv_wait_sign);
        TextView tv_03 = (TextView) popupView.findViewById(R.id.tv_agreed);
        TextView tv_04 = (TextView) popupView.findViewById(R.id.tv_dont_agree);
        
        tv_02.setText(R.string.wait_approval);
        tv_03.setText(R.string.agree);
        tv_04.setText(R.string.disagree);
        // Each popup item stores its status code, reloads from page 1 so the filtered result
        // replaces the current rows, and then closes the popup.
        tv_01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "0";
				load(1);
				popupWindow.dismiss();
			}
		});
        
        tv_02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "1";
				load(1);
				popupWindow.dismiss();
			}
		});
        
        tv_03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "2";
				load(1);
				popupWindow.dismiss();
			}
		});
        tv_04.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "3";
				load(1);
				popupWindow.dismiss();
			}
		});
        
        popupWindow.setTouchable(true);
        // Returning false passes every touch on to the popup content, so the four items receive
        // their clicks.
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        // Drops the popup below the tapped title, offset 15 px left and 15 px down.
        popupWindow.showAsDropDown(v,-15,15);
    }
	
	@SuppressWarnings("deprecation")
	public void load(int type)
	{
		if (1 == type)
		{
			page = 1;
		}
		AsyncHttpClient client = new AsyncHttpClient(); 
    	// The timeout is in milliseconds, so a request gives up after 5 seconds.
    	client.setTimeout(5000); 
    	RequestParams params = new RequestParams(); 
    	params.put("user_id", SharedPrefUtil.getUserID());
    	params.put("company_id", SharedPrefUtil.getCompID());
    	params.put("status", status);
    	params.put("page", page);
    	final ProgressDialog dlg   =   ProgressDialog.show(this, "",   "请稍等"); 
    	client.get("http://app.example/apis/salary-adjust-apply/apply-list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					if(JsonUtil.isSuccess(jsonObject))
					{
						if(1 == type)
						{
							mlist.clear();
							// The "result" key holds the JSON array of applications, which
							// fastjson maps onto SalaryApplyBean.
							List<SalaryApplyBean> list = JSON.parseArray(jsonObject.getString("result"), SalaryApplyBean.class);
							paint(list);
						}
						else if(2 == type)
						{
							List<SalaryApplyBean> list = JSON.parseArray(jsonObject.getString("result"), SalaryApplyBean.class);
							if(list.size()!=0)
							{
								paintMore(list);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				Toast.makeText(SalaryAdjustApplyActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Copies the page into mlist and binds a new adapter over that same list object.
	 */
	private void paint(List<SalaryApplyBean> list)
	{
		mlist.clear();
		for (int i = 0; i < list.size(); i++) 
		{
			mlist.add(list.get(i));
		}
		adapter = new MyAdapter(SalaryAdjustApplyActivity.this, mlist);
		mlistView.setAdapter(adapter);
	}
	
	private void paintMore(List<SalaryApplyBean> list)
	{
		for (int i = 0; i < list.size(); i++) 
		{
			mlist.add(list.get(i));
		}

		// For page 2 and later, jumps to the end so the newly appended rows come into view.
		if(1 != page)
		{
			mlistView.setSelection(mlistView.getCount()); 
		}
		// The adapter already holds mlist, so passing it again mainly triggers a redraw with the
		// appended rows.
		adapter.update(mlist);
	}
	
	/**
	 * Hides both the header refresh indicator and the footer load-more indicator.
	 */
	private void onLoad() { 
		mlistView.stopRefresh(); 
		mlistView.stopLoadMore(); 
	
	} 
	
	
	@Override
	public void onRefresh() {
		// The 500 ms delay is posted on mHandler from BaseActivity. onLoad runs right after the
		// request is sent, so the indicators stop before the response arrives.
		mHandler.postDelayed(new Runnable() { 
			 
			@Override 
			public void run() { 
				mlist.clear();
				page = 1;
				// adapter is null until the first page has been painted.
				if(adapter != null)
				{
					adapter.clear();
				}
				load(1);
				onLoad(); 
			} 
			 
		}, 500); 
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() { 
			 
			@Override 
			public void run() {
				// Advances before the request so load(2) asks for the following page; for example,
				// after page 1 it requests page 2.
				page++ ;
				load(2);
				onLoad(); 
			} 
		}, 500); 
	}
	
	/**
	 * Adapter over the shared application list. Each row shows the old and new salary, the range,
	 * the date and a colored status label.
	 */
	class MyAdapter extends BaseAdapter {
		Context mContext;
		List<SalaryApplyBean> data;
		
		public MyAdapter(Context mContext, List<SalaryApplyBean> data) {
			super();
			this.mContext = mContext;
			this.data = data;
		}
		
		public void clear()
		{
			data.clear();
			adapter.notifyDataSetChanged();
		}
		
		/**
		 * Replaces the held list reference and redraws the rows.
		 */
		public void update(List<SalaryApplyBean> data) {
			this.data = data;
			notifyDataSetChanged();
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
			// The position doubles as the id, because rows carry no stable id.
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			final SalaryApplyBean item = (SalaryApplyBean) getItem(position);
			viewHolder holder = null;
			// Inflates and caches the views only for a new row; a recycled row reuses the holder
			// stored in its tag.
			if(v == null)
			{
				v = LayoutInflater.from(mContext).inflate(R.layout.item_salary_list, null);
				holder = new viewHolder();
				holder.item_old_salary = (TextView) v.findViewById(R.id.item_old_salary);
				holder.item_new_salary = (TextView) v.findViewById(R.id.item_new_salary);
				holder.item_status = (TextView) v.findViewById(R.id.item_status);
				holder.item_fudu = (TextView) v.findViewById(R.id.item_fudu);
				holder.item_date = (TextView) v.findViewById(R.id.item_date);
				v.setTag(holder);
			}
			else
			{
				holder = (viewHolder) v.getTag();
			}
			if(null != item)
			{
				holder.item_old_salary.setText(item.getSalary());
				holder.item_new_salary.setText(item.getApply_salary());
				holder.item_fudu.setText(item.getRange());
				holder.item_date.setText(item.getApply_time());
				// Status codes 0, 1 and 2 map to the pending, agreed and disagreed labels. Any
				// other value leaves the text and color the recycled row last showed.
				if("0".equals(item.getStatus()))
				{
					holder.item_status.setText(R.string.wait_pending);
					holder.item_status.setTextColor(getResources().getColor(R.color.tv_color_blue));
				}
				else if("1".equals(item.getStatus()))
				{
					holder.item_status.setText(R.string.has_agreed);
					holder.item_status.setTextColor(getResources().getColor(R.color.green));
				}
				else if("2".equals(item.getStatus()))
				{
					holder.item_status.setText("不同意");
					holder.item_status.setTextColor(getResources().getColor(R.color.red));
				}
			}
			
			
			// Opens the detail screen, passing the application id under the "id" extra that
			// SalaryApplyDetailActivity reads in onCreate.
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("id", item.getId());
					intent.setClass(SalaryAdjustApplyActivity.this, SalaryApplyDetailActivity.class);
					startActivity(intent);
				}
			});
			
			return v;
		}
		
	}
	
	/**
	 * Holds a row's text views, stored in the row's tag so getView can rebind them without
	 * searching the layout again.
	 */
	private class viewHolder
	{
		TextView item_old_salary;
		TextView item_new_salary;
		TextView item_status; //0待审批 1已同意 2不同意
		TextView item_fudu;
		TextView item_date;
	}
}
