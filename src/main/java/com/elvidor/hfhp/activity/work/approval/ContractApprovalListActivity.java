/*
 * Shows a paged, filterable list of contract approval records fetched from the server, and opens a
 * detail screen when a row is tapped. load() builds a GET request from the stored user and company
 * ids, the fixed type "4", the current status filter and the page counter. It then passes the
 * parsed beans to paint() for a first page or to paintMore() for later pages. mlist is the one
 * backing list shared by the activity and its adapter. page and status are shared state that
 * onRefresh, onLoadMore, the title popup and onResume change before calling load.
 */
package com.elvidor.hfhp.activity.work.approval;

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
import android.view.ViewGroup.LayoutParams;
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
import com.elvidor.hfhp.beans.ApprovalContractBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ContractApprovalListActivity extends BaseActivity implements OnClickListener, XListView.IXListViewListener
{
	private TextView tv_title;
	private LinearLayout ly_left_img;
	private XListView mlistView;
	private ImageView	img_choose;
	private MyAdapter adapter;
	
	/**
	 * Backing list for the adapter; paint and paintMore fill it in place, and the adapter is built
	 * over this same reference.
	 */
	private List<ApprovalContractBean> mlist = new ArrayList<>();
	
	/**
	 * Page sent with each request. load(1) resets it to 1, onLoadMore raises it before load(2),
	 * and a failed load(2) lowers it again, so one failed load-more from page 1 leaves it at 1.
	 */
	int page = 1;
	
	String type = "0";
	/**
	 * Status filter sent with every request; the title popup sets it to "0" through "3", and it
	 * stays in effect for refreshes and paging.
	 */
	String status = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_contract);
		initView();
	}

	@Override
	protected void onResume()
	{
	    super.onResume();
	    // A non-empty list means paint has already run, so the adapter exists here; clearing first
	    // makes each return to this screen show a fresh first page instead of stale rows.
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
		tv_title.setText("合同审批");
		ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_img.setVisibility(View.VISIBLE);
		
		img_choose = (ImageView) findViewById(R.id.titlebar_Imgdown);
		img_choose.setVisibility(View.VISIBLE);
		img_choose.setImageResource(R.drawable.down_white);
		
		mlistView = (XListView) findViewById(R.id.my_listview);
		
		tv_title.setOnClickListener(this);
		ly_left_img.setOnClickListener(this);
		
		// Pulling up past the footer calls onLoadMore and pulling down calls onRefresh, both
		// through the listener registered next.
		mlistView.setPullLoadEnable(true);
		mlistView.setXListViewListener(this);
	}

	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();
		switch (viewId)
		{
			case R.id.titlebar_left_ll:
			{
				ActivityUtil.finish(this);
			}
			break;
			case R.id.titlebar_title:
			{
				showPopupWindow(v);
			}
			break;
			
			default:
				break;
		}
	}
	
	private class viewHolder
	{
		TextView  item_name;
		ImageCircleView item_imgHead;
		TextView item_time;
		TextView item_status;
		ImageView item_img;
	}
	class MyAdapter extends BaseAdapter
	{
		Context mContext;
		List<ApprovalContractBean> data;
		
		public MyAdapter(Context mContext, List<ApprovalContractBean> data)
		{
			super();
			this.mContext = mContext;
			this.data = data;
		}
		
		/**
		 * Empties the shared list and redraws through the activity's adapter field.
		 */
		public void clear()
		{
			data.clear();
			adapter.notifyDataSetChanged();
		}
		
		/**
		 * paintMore passes mlist itself, so the reference stays the same and this only triggers a
		 * redraw.
		 */
		public void update(List<ApprovalContractBean> list)
		{
			data = list;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount()
		{
			return data.size();
		}

		@Override
		public Object getItem(int position)
		{
			return data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final ApprovalContractBean item = (ApprovalContractBean) getItem(position);
			
			viewHolder holder;
			
			// Recycled rows reuse the holder kept in the view tag, so findViewById runs only when
			// a row is first inflated.
			if (null == convertView)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_approval_contract, null);
				holder = new viewHolder();
				
				holder.item_imgHead = (ImageCircleView) convertView.findViewById(R.id.item_imgHead);
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
				holder.item_status = (TextView) convertView.findViewById(R.id.item_status); 
				holder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
				
				convertView.setTag(holder);
			} else
			{
				holder = (viewHolder) convertView.getTag();
			}
			
			if (null != item)
			{
				holder.item_name.setText(item.getName());
				holder.item_time.setText(item.getApply_time());
				
				// Only "0" and "1" change the marker, so any other value keeps whatever visibility
				// the recycled row had last.
				if("0".equals(item.getView_status()))
				{
					holder.item_img.setVisibility(View.VISIBLE);
				}else if("1".equals(item.getView_status()))
				{
					holder.item_img.setVisibility(View.GONE);
				}
				
				// Values other than "0", "1" and "2" leave the recycled row's previous label and
				// colour.
				if("0".equals(item.getStatus()))
				{
					holder.item_status.setText(R.string.wait_pending);
					holder.item_status.setTextColor(getResources().getColor(R.color.tv_color_03));
				}else if("1".equals(item.getStatus()))//已同意
				{	
					holder.item_status.setText(R.string.has_agreed);
					holder.item_status.setTextColor(getResources().getColor(R.color.green));
				}else if("2".equals(item.getStatus()))
				{
					holder.item_status.setText("不同意");
					holder.item_status.setTextColor(getResources().getColor(R.color.red));
				}
				
				// The head picture path is appended to the server base address, and Picasso loads
				// it asynchronously into the circular view.
				Picasso.with(ContractApprovalListActivity.this).load("http://app.company.example/"+item.getHead_pic()).into(holder.item_imgHead);
			}
			
			// The listener is reattached on every bind, so the captured item always matches the
			// row's current position; note the work_name extra carries getWork_user_id().
			convertView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent();
					intent.putExtra("id", item.getItem_id());
					intent.putExtra("work_id", item.getWork_id());
					intent.putExtra("work_name", item.getWork_user_id());
					intent.setClass(mContext, ContractApprovalDetailActivity.class);
					startActivity(intent);
				}
			});

			return convertView;
		}
	}
	
	private void showPopupWindow(final View v)
	{
		View view = LayoutInflater.from(this).inflate(R.layout.pop_apply_type, null);
		final Intent intent = new Intent();
		// The true argument makes the popup focusable, so it takes touch and key input ahead of
		// the activity.
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		
		TextView tv_all = (TextView) view.findViewById(R.id.tv_all);
		TextView tv_wait = (TextView) view.findViewById(R.id.tv_wait_sign);
		TextView tv_agree = (TextView) view.findViewById(R.id.tv_agreed);
		TextView tv_disagree = (TextView) view.findViewById(R.id.tv_dont_agree);
		
		tv_wait.setText(R.string.wait_approval);
		tv_agree.setText(R.string.agree);
		tv_disagree.setText(R.string.disagree);
		
		// Each option sets its status code, reloads from page one and closes the popup: all is
		// "0", then wait, agree and disagree are "1", "2" and "3".
		tv_all.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				status = "0";
				load(1);
				popupWindow.dismiss();
			}
		});
		tv_wait.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				status = "1";
				load(1);
				popupWindow.dismiss();
			}
		});
		tv_agree.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				status = "2";
				load(1);
				popupWindow.dismiss();
			}
		});
		tv_disagree.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				status = "3";
				load(1);
				popupWindow.dismiss();
			}
		});
		
		popupWindow.setTouchable(true);
		// Returning false lets every touch go on to the popup's own handling.
		popupWindow.setTouchInterceptor(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		// Drops the popup 15 px left of and 15 px below the title.
		popupWindow.showAsDropDown(v, -15, 15);
	}
	
	/**
	 * i selects the mode: 1 replaces the list with the first page, and 2 appends the page already
	 * raised by onLoadMore; any other value sends the request but ignores the result.
	 */
	public void load(final int i)
	{
		if(1 == i) page = 1;
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", "4");
		params.put("status", status);
		params.put("page", page);
		
		// The dialog covers the screen until either callback dismisses it.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		
		client.get("http://app.company.example/apis/examine/examine-record", params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2)
			{
				dlg.dismiss();
				JSONObject json;
				try
				{
					json = new JSONObject(new String(arg2));
					// A response without the success flag is dropped silently, and parse errors
					// are caught and printed, so the list keeps its current rows.
					if (JsonUtil.isSuccess(json))
					{
						if(1 == i)
						{
							mlist.clear();
							List<ApprovalContractBean> data = JSON.parseArray(json.getString("result"), ApprovalContractBean.class);
							paint(data);
						}else if(2 == i)
						{
							List<ApprovalContractBean> list = JSON.parseArray(json.getString("result"), ApprovalContractBean.class);
							// An empty later page adds no rows and causes no redraw.
							if(list.size() != 0)
							{
								paintMore(list);
							}
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3)
			{
				dlg.dismiss();
				// Undoes the onLoadMore increment so a retry asks for the same page; for example,
				// page 3 fails, drops back to 2, and the next pull raises it to 3 again.
				if(2 == i) page--;
				Toast.makeText(ContractApprovalListActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void paint(List<ApprovalContractBean> list)
	{
		mlist.clear();
		for(int i = 0;i<list.size();i++)
		{
			mlist.add(list.get(i));
		}
		// A new adapter over the same mlist is attached on each first-page load; paintMore depends
		// on this having happened before it calls update.
		adapter = new MyAdapter(ContractApprovalListActivity.this, mlist);
		mlistView.setAdapter(adapter);
	}
	
	private void paintMore(List<ApprovalContractBean> list)
	{
		for(int i = 0;i<list.size();i++)
		{
			mlist.add(list.get(i));
		}
		// After appending a later page, selects the last position so the newly added rows come
		// into view.
		if(1 != page)
		{
			//让listview滚动到最底部
			mlistView.setSelection(mlistView.getCount());
		}
		adapter.update(mlist);
	}
	/**
	 * Hides the refresh header and load-more footer; both handlers call this right after load
	 * starts, so the progress dialog covers the wait.
	 */
	private void onLoad() {
		mlistView.stopRefresh();
		mlistView.stopLoadMore();
	}
	
	@Override
	public void onRefresh()
	{
		// Both pull handlers wait 500 ms on the BaseActivity handler before acting.
		mHandler.postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Emptying the list now makes the old rows vanish while the first page is being
				// fetched.
				mlist.clear();
				page = 1;
				if(adapter != null) adapter.clear();
				load(1);
				onLoad();
			}
		}, 500);
	}
	
	@Override
	public void onLoadMore() 
	{
		mHandler.postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				page++;
				load(2);
				onLoad();
			}
		}, 500);
	}
	
}
