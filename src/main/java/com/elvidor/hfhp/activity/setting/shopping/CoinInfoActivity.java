/*
 * Shows the signed-in user's paged points log in a pull-to-refresh XListView. load fetches a page,
 * replaces mList with it and builds a new adapter over that list. loadMore fetches the current
 * page and appends its rows to mList, then hands the same list to the adapter. The XListView's
 * refresh and load-more callbacks each wait 500 ms on mHandler, then reset or advance page before
 * requesting. Each row shows a signed amount, and its date is hidden when it repeats the date of
 * the row above.
 */
package com.elvidor.hfhp.activity.setting.shopping;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.CoinInfoBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 明细
 */
public class CoinInfoActivity extends BaseActivity implements XListView.IXListViewListener{

	private TextView tv_title;
	private LinearLayout ll_goback;

    XListView lv;
    MyAdapter adapter;
    List<CoinInfoBean> mList = new ArrayList<>();
    /**
     * Built during construction on the main thread, so the runnables posted to it run on the UI
     * thread and may touch the list and adapter.
     */
    private Handler mHandler = new Handler();

    /**
     * One-based page number, sent as the pages parameter. It is reset to 1 on refresh and
     * incremented before each load-more request.
     */
    int page = 1;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coin_info);
		initView();
        load();
	}

	private void initView() {
		doTitle();

        lv = (XListView)findViewById(R.id.lv);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);
    }

	private void doTitle() {

		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("明细");

		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	//加载更多
	private void loadMore() {
		AsyncHttpClient client = new AsyncHttpClient();
		final RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("pages", page);
		final ProgressDialog pd = ProgressDialog.show(this, "", "请稍等");
		// Uses the same endpoint and parameters as load. Only the handling of a successful result
		// differs: rows are appended instead of replaced.
		client.get("http://app.coinmall.example/apis/shop/shop-goods/get-integral-log02", params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				pd.dismiss();
				try {
					JSONObject js = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(js)) {
						List<CoinInfoBean> list = JSON.parseArray(js.getString("result"), CoinInfoBean.class);
						//把新加载的数据同步到前台list当中
						for (int i = 0; i < list.size(); i++) {
							mList.add(list.get(i));
						}
						// After load, the adapter's data and mList are the same list object, so
						// the appended rows show once it is notified.
						adapter.update(mList);
					} else {
						JsonUtil.toastWrongMsg(CoinInfoActivity.this, js);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				pd.dismiss();
				Toast.makeText(CoinInfoActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		final RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("pages", page);
		final ProgressDialog pd = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.coinmall.example/apis/shop/shop-goods/get-integral-log02", params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				pd.dismiss();
				try {
					JSONObject js = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(js)) {
						//清空原有数据,重新加载
						mList.clear();
						// The parsed list replaces mList, and a new adapter is built over that
						// same list so later appends reach it.
						mList =JSON.parseArray(js.getString("result"),CoinInfoBean.class);
						adapter = new MyAdapter(CoinInfoActivity.this,mList);

						lv.setAdapter(adapter);
					} else {
						JsonUtil.toastWrongMsg(CoinInfoActivity.this, js);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				pd.dismiss();
				Toast.makeText(CoinInfoActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

    /**
     * Stops both XListView indicators. The runnables call it right after starting a request, not
     * when the response arrives.
     */
    private void onLoad() {
        lv.stopRefresh();
        lv.stopLoadMore();
    }
    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
				// Clears the rows and resets page to 1 before reloading, so a refresh always
				// starts again from the first page.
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
				// Advances page before the request. After the first load page is 1, so the first
				// load-more asks for page 2.
				page++;
				loadMore();
                onLoad();
            }
        }, 500);
    }

	// ==========================================================================
	// Private View Operation
	// ==========================================================================

	private static class ViewHolder {
		TextView tv_date,tv_type,tv_num;
	}

	public class MyAdapter extends BaseAdapter {

		Context mContext;
		List<CoinInfoBean> data;

		/**
		 * Stores the list it is given, not a copy, so rows added to that list through mList show
		 * up after a notify.
		 */
		MyAdapter(Context mContext, List<CoinInfoBean> data) {
			this.mContext = mContext;
			this.data = data;
		}

        public void update(List<CoinInfoBean> data ){
            this.data=data;
            this.notifyDataSetChanged();
        }

		/**
		 * Empties the list in place, which also empties mList while both refer to the same list.
		 */
		public void clear(){
			data.clear();
			adapter.notifyDataSetChanged();
		}

		@Override public int getCount() {
			return data.size();
		}

		@Override public Object getItem(int position) {
			return data.get(position);
		}

		@Override public long getItemId(int position) {
			return position;
		}

		@Override public View getView(int position, View view, ViewGroup parent) {
			final CoinInfoBean item = (CoinInfoBean) getItem(position);
			ViewHolder vh = null;
			if (null == view) {
				view = LayoutInflater.from(mContext).inflate(R.layout.item_coin_info, null);
				vh = new ViewHolder();
				vh.tv_date = (TextView) view.findViewById(R.id.item_tv_date);
				vh.tv_type = (TextView)view.findViewById(R.id.item_tv_type);
				vh.tv_num = (TextView)view.findViewById(R.id.item_tv_tum);

				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}
				vh.tv_date.setText( item.getDates());
				vh.tv_type.setText(item.getName());


				// Type "1" is shown as a gain with a plus sign. Every other type, including null,
				// gets a minus sign.
				if("1".equals(item.getType())){
					vh.tv_num.setText("+"+item.getScore());
				}else{
					vh.tv_num.setText("-"+item.getScore());
				}

			//判断一下时间是否需要显示
			String strDate = item.getDates();
			if(!"null".equals(strDate)&&strDate!=null) {

				if (position == 0) {
					//显示时间
					vh.tv_date.setVisibility(View.VISIBLE);

				} else if (!"null".equals(data.get(position - 1))) {

					if (strDate.equals(data.get(position - 1).getDates())) {
						//隐藏时间
						vh.tv_date.setVisibility(View.GONE);
					} else {
						//显示时间
						vh.tv_date.setVisibility(View.VISIBLE);
					}
				}
			}
				return view;
        }
    }
	/**
	 * Acts on the clicked view's id. The title bar back area closes the activity through
	 * ActivityUtil.
	 */
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.titlebar_left_ll:
				ActivityUtil.finish(this);
				break;
		}
	}
}
