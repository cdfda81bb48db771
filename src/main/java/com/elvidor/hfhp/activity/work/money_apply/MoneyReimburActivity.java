/*
 * Shows a paged list of the current user's reimbursement records, fetched from a remote cash-list
 * endpoint and filtered by a status chosen from a popup under the title bar. load() fetches a page
 * and replaces the list. A pull-up gesture goes through onLoadMore, which raises page before
 * loadMore() appends the results. A pull-down goes through onRefresh, which resets and reloads.
 * The fields page and type are shared state sent with every request, so a filter change or an OK
 * return from the add or detail screen resets page to 1 before calling load(). MyAdapter draws
 * each record with a coloured status label and opens the detail screen when a row is tapped.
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
import com.elvidor.hfhp.beans.MoneyReimburBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 财务报销列表
 */
public class MoneyReimburActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	private LinearLayout ll_title,ll_goback,ll_right;
	private TextView tv_title;
	private ImageView img_titleDown;
	
	XListView listview;
	/**
	 * After paint() runs, this is the same list object the adapter holds, so appending here and
	 * calling adapter.update redraws without copying.
	 */
	List<MoneyReimburBean> mList = new ArrayList<>();
	MyAdapter adapter;
	private Handler mHandler = new Handler();
	
	/**
	 * 1-based page sent with each request; onLoadMore raises it before loadMore runs, and loadMore
	 * lowers it again if that page fails.
	 */
	int page = 1;
	String type = "0";	// 状态：0-全部，1-待审核  2-已同意  3-不同意


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_reimbur);
		
		// initView must run before initEvent, because initEvent registers listeners on the views
		// that initView and doTitle look up.
		initView();
		initEvent();
		
		load();
	}


    /** 初始化控件 */
	private void initView() {
		doTitle();
		
		listview = (XListView)findViewById(R.id.lv);
	}
	
	/** 初始化事件 */
	private void initEvent() {
		// Pull gestures reach onRefresh and onLoadMore through the listener set on the next line.
		listview.setPullLoadEnable(true);  //设置pull刷新、加载
        listview.setXListViewListener(this);
        
        ll_title.setOnClickListener(this);
        ll_goback.setOnClickListener(this);
        ll_right.setOnClickListener(this);
	}
		
	/** title设定*/
	private void doTitle(){
		ll_title=(LinearLayout) findViewById(R.id.titlebar_ll);
		tv_title=(TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("财务报销");
		img_titleDown=(ImageView) findViewById(R.id.titlebar_Imgdown);
		img_titleDown.setVisibility(View.VISIBLE);
		
		ll_goback = (LinearLayout)findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		
		ll_right = (LinearLayout)findViewById(R.id.titlebar_right_ll);
		ll_right.setVisibility(View.VISIBLE);
	}
	
	/** 用户报销列表接口 */
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("page", page);
		params.put("type", type);

		// The blocking dialog is dismissed in both the success and failure callbacks.
		final ProgressDialog dlg = ProgressDialog.show(MoneyReimburActivity.this, "", "请稍等");
		client.get("https://api.example/apis/cash/cash-list", params, new AsyncHttpResponseHandler() {
			
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject jo = new JSONObject(new String(arg2));
					if(JsonUtil.isSuccess(jo)){
						// Clearing empties the old list the current adapter still points at; mList
						// is then rebound to the freshly parsed list, which paint gives to a new
						// adapter.
						mList.clear();
						mList = JSON.parseArray(jo.getString("result"), MoneyReimburBean.class);
						// An empty result hides the list and shows the no-data panel instead of
						// drawing zero rows.
						if (mList.size() == 0) {
							listview.setVisibility(View.GONE);
							findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
						} else {
							paint(mList);
							listview.setVisibility(View.VISIBLE);
							findViewById(R.id.ll_noData).setVisibility(View.GONE);
						}
					} else {
						"没有数据记录".equals(jo.getString("message"));
						// Any non-success reply is treated as "no records": the list is emptied
						// and the no-data panel is shown.
						mList.clear();
						listview.setVisibility(View.GONE);
						findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// A malformed body is only logged; the dialog is already dismissed, so the
					// screen keeps its previous state.
					e.printStackTrace();
				}
			}
			
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				Toast.makeText(MoneyReimburActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Builds a new adapter over mList itself, so the activity and adapter share one list object
	 * for later appends.
	 */
	private void paint(List<MoneyReimburBean> list) {
		adapter = new MyAdapter(MoneyReimburActivity.this, mList);
		listview.setAdapter(adapter);
	}
	
	/**
	 * Same request as load() for the page already raised by onLoadMore; results are appended, not
	 * replacing the list. A non-success reply leaves the list unchanged and lowers page again, as a
	 * failure does.
	 */
	private void loadMore() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("page", page);
		params.put("type", type);
		
		final ProgressDialog dlg = ProgressDialog.show(MoneyReimburActivity.this, "", "请稍等");
		client.get("https://api.example/apis/cash/cash-list", params, new AsyncHttpResponseHandler() {
			
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject jo = new JSONObject(new String(arg2));
					if(JsonUtil.isSuccess(jo)){
						List<MoneyReimburBean> list = JSON.parseArray(jo.getString("result"), MoneyReimburBean.class);
						paintMore(list);
					} else {
						page--;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				page--;
				Toast.makeText(MoneyReimburActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void paintMore(List<MoneyReimburBean> list) {
		for (int i = 0; i < list.size(); i++) {
			mList.add(list.get(i));
		}
		// Jumps to the end of the grown list, e.g. after page 2 arrives the selection moves to the
		// last row; this needs an adapter already created by paint.
		if (1 != page) {
			listview.setSelection(listview.getCount());
		}
		adapter.update(mList);
	}
	
	/** 显示审批状态弹窗 */
	private void showPopupWindow(View view) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.pop_apply_type, null);
        Intent it = new Intent();  
        // The fourth argument makes the popup focusable, so it takes input while shown.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView tv_all = (TextView) contentView.findViewById(R.id.tv_all);
        TextView tv_wait = (TextView) contentView.findViewById(R.id.tv_wait_sign);
        TextView tv_agree = (TextView) contentView.findViewById(R.id.tv_agreed);
        TextView tv_dis_agree = (TextView) contentView.findViewById(R.id.tv_dont_agree);
        tv_wait.setText(R.string.wait_approval);		// 待审批
        tv_agree.setText(R.string.agree);				// 已同意
        tv_dis_agree.setText(R.string.disagree);		// 不同意
        
        // 全部
        tv_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each option does the same steps: set the filter code, restart at page 1 so stale
				// pages are not appended, reload, then close the popup.
				type = "0";
				page = 1;
				load();
				popupWindow.dismiss();
			}
		});
        
        // 待审批
        tv_wait.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type = "1";
				page = 1;
				load();
				popupWindow.dismiss();
			}
		});
        
        // 同意
        tv_agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type = "2";
				page = 1;
				load();
				popupWindow.dismiss();
			}
		});
        
        // 不同意
        tv_dis_agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type = "3";
				page = 1;
				load();
				popupWindow.dismiss();
			}
		});
        
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }

        });
        // 设置popWindow的背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        // 在标题栏下面显示
        popupWindow.showAsDropDown(view, 0, 15);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled return, such as pressing back on the child screen, leaves the list
		// untouched.
		if (resultCode != RESULT_OK) {
			return;
		}
		
		// Request code 200 is used for both the add screen and the row detail screen, so an OK
		// return from either reloads page 1 under the current filter.
		if (requestCode == 200) {	// 报销申请
			page = 1;
			load();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Tapping the title opens the filter popup anchored below it; the left area closes the
		// screen; the right area opens the add screen for a result.
		switch (v.getId()) {
		case R.id.titlebar_ll:
			showPopupWindow(ll_title);
			break;
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_ll:
			Intent it = new Intent();
			it.setClass(MoneyReimburActivity.this, AddMoneyReimburActivity.class);
			startActivityForResult(it, 200);
			break;

		default:
			break;
		}
	}
	
	/** 收起刷新、加载布局 */
    private void onLoad() {
        // Called right after a request is started, so the pull indicators close before the reply
        // arrives; the progress dialog covers the wait.
        listview.stopRefresh();
        listview.stopLoadMore();
    }

	/** 刷新 */
	@Override
	public void onRefresh() {
		// After a 500 ms delay, the list and page are reset. The adapter, when one exists, is
		// cleared too, and it empties the same shared list before page 1 is fetched again.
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

	/** 加载更多 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Raised before the request; together with the decrement in loadMore, page ends up
				// as the last page that loaded, e.g. 2 becomes 3, and a failure brings it back to
				// 2.
				page++;
				
				loadMore();
				onLoad();
			}
		}, 500);
	}
	
	
	/********************** 适配器和 ViewHolder ********************/
	private static class ViewHolder{
		/**
		 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
		 */
		LinearLayout ll;
		TextView tv_type, tv_money, tv_date, tv_state;
	}
	/**
	 * Keeps a reference to the list it is given rather than a copy, so changes to mList show up
	 * after a notify.
	 */
	public class MyAdapter extends BaseAdapter{
		Context mContext;
		List<MoneyReimburBean> data;
		
		MyAdapter(Context context, List<MoneyReimburBean> data) {
			this.mContext = context;
			this.data = data;
		}
		
		public void update(List<MoneyReimburBean> d) {
			this.data = d;
			notifyDataSetChanged();	
		}
		
		/**
		 * Empties the held list, which is the activity's mList when the adapter was built by
		 * paint, and redraws through the activity's adapter field.
		 */
		public void clear() {
			data.clear();
			adapter.notifyDataSetChanged();	
		}
		
		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			// Row id is just the position, so ids shift when the list is reset.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MoneyReimburBean item = (MoneyReimburBean) getItem(position);
			ViewHolder holder;
			// A layout is inflated only when there is no recycled row; otherwise the holder stored
			// in the recycled row's tag is reused.
			if(convertView == null){
				LayoutInflater mInflater=LayoutInflater.from(mContext);    
				convertView = mInflater.inflate(R.layout.item_money_reimbur, null);
				holder = new ViewHolder();
				
				holder.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
				holder.tv_type = (TextView)convertView.findViewById(R.id.item_tvType);
				holder.tv_money = (TextView)convertView.findViewById(R.id.item_tvMoney);
				holder.tv_date = (TextView)convertView.findViewById(R.id.item_tvDate);
				holder.tv_state = (TextView)convertView.findViewById(R.id.item_tvState);
				
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tv_type.setText(item.getType_name());
			holder.tv_money.setText(item.getCash_money()+ "元");
			holder.tv_date.setText(item.getApply_time());
			
			// 0-待审批  1-同意   其他-不同意
			if ("0".equals(item.getStatus())) {
				// Item status codes (0 waiting, 1 agreed) differ from the filter codes in type;
				// any other value, including null, is shown as disagreed in red.
				holder.tv_state.setText("待审批");
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_blue));
			} else if ("1".equals(item.getStatus())) {
				holder.tv_state.setText("已同意");
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
			} else {
				holder.tv_state.setText("不同意");
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
			}
			
			// The listener is replaced on every bind, so a recycled row always opens the item now
			// shown; request code 200 lets an OK return reload the list.
			holder.ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent();  
					it.putExtra("cashID", item.getCash_id());
					it.setClass(MoneyReimburActivity.this, MoneyReimburInfoActivity.class);	
					startActivityForResult(it, 200);
				}
			});
			
			return convertView;
		}
	}	
	
}
