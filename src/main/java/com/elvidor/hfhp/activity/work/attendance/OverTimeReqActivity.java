/*
 * Shows the signed-in user's overtime requests in a pull-to-refresh list that can be filtered by
 * approval status. onResume and each status choice in the title popup call refreshData, which
 * empties the shared list and has LoadData fetch page 1, while pulling up to load more raises page
 * and has LoadMoreData append that page. Both loaders send a GET to the same endpoint with user
 * id, company id, page and status, turn each object under "result" into an OverTimeBean and append
 * it to mlist. MyAdapter draws rows straight from that same list object, and tapping a row opens
 * the detail screen for that request.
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
import com.elvidor.hfhp.beans.OverTimeBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class OverTimeReqActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{

	private TextView tv_title;
	private LinearLayout ly_left_img,ly_right_img;
	private ImageView img_choose;
	/**
	 * Custom list that reports pull-down and pull-up gestures back to this activity through
	 * onRefresh and onLoadMore.
	 */
	private XListView mlistView;
	private MyAdapter adapter;
	
	/**
	 * Single backing list shared by reference with MyAdapter, so clearing or appending here
	 * changes what the adapter shows without copying.
	 */
	private List<OverTimeBean> mlist = new ArrayList<OverTimeBean>();
	/**
	 * Empty-list hint that the loaders show in place of the list whenever mlist ends up with no
	 * items.
	 */
	private LinearLayout ll_schedule;	
	/**
	 * Next page number to request; refreshData and onRefresh reset it to 1, and onLoadMore adds 1
	 * before each load-more request, so it is at least 2 inside LoadMoreData.
	 */
	int page = 1;
	
	String type = "3";   //0代表待审批， 1代表已同意  ， 2代表不同意 3代表默认代表全部
	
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
			// Reloads on every return to this screen, so a request added in OverTimeNewActivity
			// shows up when the user comes back.
			refreshData();
	}

	private void initView()
	{
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.sign_apply_str_05);
		
		img_choose = (ImageView) findViewById(R.id.titlebar_Imgdown);
		img_choose.setVisibility(View.VISIBLE);
		img_choose.setImageResource(R.drawable.down_white);
		
		ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll); 
		ly_left_img.setVisibility(View.VISIBLE);
		
		ly_right_img = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		ly_right_img.setVisibility(View.VISIBLE);
		
		mlistView = (XListView) findViewById(R.id.my_listview);
		
		ll_schedule = (LinearLayout)findViewById(R.id.ll_schedule);   //空列表提示
	}
	

	private void setListener()
	{
		// The title itself acts as the status filter button, with the down arrow set in initView
		// as its hint.
		tv_title.setOnClickListener(this);
		ly_left_img.setOnClickListener(this);
		ly_right_img.setOnClickListener(this);
		
		// 加载更多数据
		mlistView.setPullLoadEnable(true);
		mlistView.setXListViewListener(this);
	}
	
	@Override
	public void onClick(View v) 
	{
			switch (v.getId())
			{
			case R.id.titlebar_left_ll:
				ActivityUtil.finish(OverTimeReqActivity.this);
				break;
				
			case R.id.titlebar_title:// 按审批状态筛选
				
				showPopupWindow(v);
				
				break;
				
			case R.id.titlebar_right_ll:
				ActivityUtil.startActivity(OverTimeReqActivity.this, OverTimeNewActivity.class); // 添加加班
				
				break;
				
			}
	}
	
	public void setAdapter() {
		
		// Builds the adapter over mlist itself rather than a copy, so later changes to mlist reach
		// the list view once it is notified.
		adapter = new MyAdapter(OverTimeReqActivity.this, mlist);
		mlistView.setAdapter(adapter);
	}
    
	/**
	 * Always asks for page 1 whatever page holds, using the current status filter; a blocking
	 * progress dialog stays up until either callback dismisses it.
	 */
	private void LoadData() {
			
		    AsyncHttpClient clint = new AsyncHttpClient();
	        RequestParams param = new RequestParams();
	        param.put("userid", SharedPrefUtil.getUserID());
	        param.put("companyid", SharedPrefUtil.getCompID());
	        // Fixed at 1 because this method is only reached through refreshData and onRefresh,
	        // which both start over from the first page.
	        param.put("page", 1);
	        param.put("status", type);
	        
	        final ProgressDialog dlg = ProgressDialog.show(OverTimeReqActivity.this, "", "请稍等");
	            
	        clint.get("http://api.company.example/apis/overtime/overtime-list", param, new AsyncHttpResponseHandler() {
	            @Override
	            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
	                dlg.dismiss();
	                try {
	                    JSONObject json = new JSONObject(new String(arg2));
	                    // Read before the success check, so a reply without a "result" array
	                    // throws, lands in the catch block and leaves the empty-hint visibility
	                    // unchanged.
	                    JSONArray array = json.getJSONArray("result");

	                    if (JsonUtil.isSuccess(json)) {
	                        for (int i = 0; i < array.length(); i++) 
	                        {
	                            JSONObject object = array.getJSONObject(i);
	                            OverTimeBean bean = new OverTimeBean();

	                            bean.setId(object.getString("id"));
	                            bean.setReason(object.getString("reason"));
	                            bean.setBegin_date(object.getString("begin_date"));
	                            bean.setEnd_date(object.getString("end_date"));
	                            bean.setWfstatus(object.getString("wfstatus"));
	                            bean.setApply_time(object.getString("apply_time"));
	                            bean.setApply_user_id(object.getString("apply_user_id"));
	                            
	                            mlist.add(bean);
	                                    
	                            // A new MyAdapter over the same mlist is built and set for every
	                            // item in the loop, so the list view ends up holding the one made
	                            // for the last item.
	                            setAdapter();
	                            adapter.notifyDataSetChanged();
	                        }
	                        
	                        // Shows the empty hint and hides the list when nothing was loaded, and
	                        // does the reverse otherwise; the non-success branch below applies the
	                        // same rule to whatever mlist already holds.
	                        if (mlist.size() == 0) {
								ll_schedule.setVisibility(View.VISIBLE);
								mlistView.setVisibility(View.GONE);
							} else {
								ll_schedule.setVisibility(View.GONE);
								mlistView.setVisibility(View.VISIBLE);
							}
	                    } else {
	                    	if (mlist.size() == 0) {
								ll_schedule.setVisibility(View.VISIBLE);
								mlistView.setVisibility(View.GONE);
							} else {
								ll_schedule.setVisibility(View.GONE);
								mlistView.setVisibility(View.VISIBLE);
							}
	                    }

	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	            @Override
	            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
	                dlg.dismiss();
	                try {
	                    // The error body is parsed as JSON to show its "message"; if the body is
	                    // missing or not JSON, the exception is printed and no toast appears.
	                    JSONObject json = new JSONObject(new String(arg2));
	                    String message = json.getString("message");
	                    OverTimeReqActivity.this.toast(message);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	        });
		}
    
	/**
	 * Fetches the page held in page, appends its items to mlist and keeps the list scrolled to the
	 * end instead of jumping back to the top.
	 */
	private void LoadMoreData() 
	{
		
	        AsyncHttpClient clint = new AsyncHttpClient();
	        RequestParams param = new RequestParams();
	        param.put("userid", SharedPrefUtil.getUserID());
	        param.put("companyid", SharedPrefUtil.getCompID());
	        param.put("status", type);
	        param.put("page", page);
	        
	        final ProgressDialog dlg = ProgressDialog.show(OverTimeReqActivity.this, "", "请稍等");
	        clint.get("http://api.company.example/apis/overtime/overtime-list", param, new AsyncHttpResponseHandler() {
	            @Override
	            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
	                dlg.dismiss();
	                try {
	                	
	                    JSONObject json = new JSONObject(new String(arg2));
	                    JSONArray array = json.getJSONArray("result");
	                    if (JsonUtil.isSuccess(json)) {
	                        for (int i = 0; i < array.length(); i++) {
	                        	JSONObject jsonObj = array.getJSONObject(i);
	                        	
	                            OverTimeBean bean = new OverTimeBean();
	                            bean.setId(jsonObj.getString("id"));
	                            bean.setReason(jsonObj.getString("reason"));
	                            bean.setBegin_date(jsonObj.getString("begin_date"));
	                            bean.setEnd_date(jsonObj.getString("end_date"));
	                            bean.setApply_user_id(jsonObj.getString("apply_user_id"));
	                            bean.setWfstatus(jsonObj.getString("wfstatus"));
	                            bean.setApply_time(jsonObj.getString("apply_time"));

	                            mlist.add(bean);
	                                    
	                            setAdapter();
	                            adapter.notifyDataSetChanged();
	                        }
	                        
	                        // Skipped only for page 1; for example after one pull-up page is 2, so
	                        // the list is moved to its last position, getCount(), once the new
	                        // rows are in.
	                        if (1 != page) {
								// 下拉列表定位（不做屏蔽的话，加载数据后，列表自动跳转到第一行）
								mlistView
										.setSelection(mlistView.getCount());
							}
	                        // Passes mlist back to the adapter, which already holds that same
	                        // list, so the effect is one more notifyDataSetChanged.
	                        adapter.update(mlist);
	                    }
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	            @Override
	            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
	                dlg.dismiss();
	                try {
	                    JSONObject json = new JSONObject(new String(arg2));
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	        });
	}
	
	/**
	 * Inflates the four filter choices into a focusable popup below the title; each choice stores
	 * its status code in type, reloads from page 1 and closes the popup.
	 */
	private void showPopupWindow(View v){  //审批状态筛选popupWindow

		View contentView = LayoutInflater.from(OverTimeReqActivity.this).inflate(R.layout.pop_apply_type, null);
		
		Intent intent = new Intent();
		// The true argument makes the popup focusable, so it takes input while open.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
		TextView tv_all = (TextView)contentView.findViewById(R.id.tv_all);
		TextView tv_wait_sign = (TextView)contentView.findViewById(R.id.tv_wait_sign);
		TextView tv_agreed = (TextView)contentView.findViewById(R.id.tv_agreed);
		TextView tv_dont_agree = (TextView)contentView.findViewById(R.id.tv_dont_agree);	
		
		
		// The "all" entry keeps the text from the layout; only the other three get their text set
		// here.
		tv_wait_sign.setText(R.string.wait_approval);   //待审批
		tv_agreed.setText(R.string.agree);
		tv_dont_agree.setText(R.string.disagree);
		
		tv_all.setOnClickListener(new View.OnClickListener()  //全部
		{
					@Override
					public void onClick(View arg0) 
					{
							type = "3";
							refreshData();
							popupWindow.dismiss();
					}
		});
				
		tv_wait_sign.setOnClickListener(new View.OnClickListener() //待批准 
		{
					@Override
					public void onClick(View v) 
					{			
							type = "0";
							refreshData();
							popupWindow.dismiss();
					}
		});
				
		tv_agreed.setOnClickListener(new View.OnClickListener() //已同意
		{
					@Override
					public void onClick(View v) 
					{		
							type = "1";
							refreshData();
							popupWindow.dismiss();
					}
		});
		
		tv_dont_agree.setOnClickListener(new View.OnClickListener() //不同意
		{
					@Override
					public void onClick(View v) {
							type = "2";
							refreshData();
							popupWindow.dismiss();
					}
		});			

		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
								
							// Returning false lets every touch go on to the popup's normal
							// handling.
							return false;
					}
		});

		// A background drawable is set here, which PopupWindow needs for touches outside it to
		// close it on older platform versions.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_bg));
		// Shows the popup under the title view, moved 15 pixels left and 15 pixels down.
		popupWindow.showAsDropDown(v, -15, 15);
	}
	
	/**
	 * On the first call mlist is still empty, so the adapter, which is still null then, is not
	 * touched; after that it is cleared and notified before page 1 is requested again.
	 */
	private void refreshData() 
	{
			if(mlist.size() != 0 && mlist != null)
			{
				mlist.clear();			
				adapter.notifyDataSetChanged();
			}
			page = 1;   //重新加载的时候从第一页开始
			LoadData();
	}
	
	 /**
     * 停止加载
     */
    private void onLoad() {
    	
        // Both indicators are stopped as soon as the request has been started, not when its reply
        // arrives.
        mlistView.stopRefresh();
        mlistView.stopLoadMore();
    }
	
    /**
     * XListViewListener
        */
	@Override
	public void onRefresh() 
	{
		
		// Runs after a 500 ms delay through the handler inherited from BaseActivity, so the pull
		// gesture can finish before the data is reset.
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() 
            {
                mlist.clear();
                page = 1;   //重新刷新的时候从第一页开始
                if (adapter != null) {
                    // MyAdapter.clear clears the same list object again and notifies the list
                    // view, so rows vanish before the new request returns.
                    adapter.clear();
                }
                LoadData();
                onLoad();
            }
        }, 500);
	}

	@Override
	public void onLoadMore() 
	{

		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                 // The page number is raised before the request, so the first pull-up asks for
                 // page 2.
                 page = page + 1;
                 LoadMoreData();
                 onLoad();
            }
        }, 500);
		
	}
	
	/**
	 * Renders OverTimeBean rows from the list passed in, which here is always mlist.
	 */
	class MyAdapter extends BaseAdapter
	{
			Context mContext;
			List<OverTimeBean> data;
			
			
			public MyAdapter(Context mContext, List<OverTimeBean> data)
			{
					super();
					this.mContext = mContext;
					this.data = data;
			}
			
			/**
			 * Notifies through the activity's adapter field rather than this instance; the two are
			 * the same object once setAdapter has run.
			 */
			public void clear(){
				 data.clear();
				 adapter.notifyDataSetChanged();
			}
			public void update(List<OverTimeBean> list){
		    	  
		    	  data = list;
		    	  
		    	  notifyDataSetChanged();
		      }
			
			public int getCount() {
					return data.size();
			}

			public Object getItem(int pos) {
					return data.get(pos);
			}

			public long getItemId(int pos) {
					// Uses the position as the id, since rows carry no numeric key of their own.
					return pos;
			}

			@Override
			public View getView(final int pos, View convertView, ViewGroup parent) 
			{
				  View view = convertView;
		          OverTimeBean item = (OverTimeBean)getItem(pos);
					
		          viewHolder holder = null;
		          
		          
					// Inflates the row and caches its child views in a viewHolder only when there
					// is no recycled view; a recycled view brings its holder back through its tag.
					if (view == null) {
							view = LayoutInflater.from(mContext).inflate(R.layout.item_overtime, null);
							holder = new viewHolder();
							
							holder.tv_reason = (TextView)view.findViewById(R.id.tv_reason);				
							holder.tv_start_time = (TextView)view.findViewById(R.id.tv_start_time);					
							holder.tv_end_time = (TextView)view.findViewById(R.id.tv_end_time);							
							holder.tv_state = (TextView)view.findViewById(R.id.tv_state);						
							holder.tv_date = (TextView)view.findViewById(R.id.tv_date);
							holder.img_state = (ImageView)view.findViewById(R.id.img_02);
						
							view.setTag(holder);
					} else {
							holder = (viewHolder) view.getTag();
					}

					if (item != null) {
	
						holder.tv_reason.setText(item.getReason());	
						holder.tv_start_time.setText(item.getBegin_date());
						holder.tv_end_time.setText(item.getEnd_date());
						
						holder.tv_date.setText(item.getApply_time());
						// The status text from the server is shown as it is and also chooses the
						// face icon; the three literals match the pending, agreed and not-agreed
						// labels, and any other value leaves the icon unchanged.
						holder.tv_state.setText(item.getWfstatus());
						
						if ("待审批".equals(item.getWfstatus()))  //待审批
						{
							holder.img_state.setImageResource(R.drawable.normal2x);  
						} else if ("已同意".equals(item.getWfstatus()))    //同意
						{   
							holder.img_state.setImageResource(R.drawable.smile2x);
						} else if ("不同意".equals(item.getWfstatus()))      //不同意
						{
							holder.img_state.setImageResource(R.drawable.cry2x);
						}
				
						
						
					}
					
					// A new click listener is set on every bind, so a recycled view always opens
					// the item at its current position.
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// Reads from mlist by position rather than item, which is the same
							// entry because the adapter's data is mlist.
							String id = mlist.get(pos).getId();
							Intent intent =new Intent();
							intent.putExtra("id",id);
							// Both the request id and the applicant's user id go to
							// OverTimeDetailActivity as string extras.
							intent.putExtra("userid",mlist.get(pos).getApply_user_id());
							intent.setClass(OverTimeReqActivity.this, OverTimeDetailActivity.class);
							startActivity(intent);
						}
					});
					
					return view;
			}

			
	} 
    
	
	/**
	 * Holds the child views of one inflated row so getView does not look them up again when a view
	 * is reused.
	 */
	private class viewHolder {
 	
			TextView tv_reason;
		    TextView tv_start_time;
		    TextView tv_end_time;
		    TextView tv_date;
		    TextView tv_state;
		  
		    ImageView img_state;
	}

}
