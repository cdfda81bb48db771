/*
 * Shows a paged, pull-to-refresh list of rejected customer records fetched from the callback-list
 * endpoint. onResume and pull-to-refresh reload from page 1 through LoadData, while load-more
 * increments page and appends through LoadMoreData. Both loaders parse the JSON "result" array
 * into RejectedBean objects, add them to the shared mList and rebind MyAdapter to that same list.
 * Tapping a row opens a customer detail screen chosen by the record's type, and mHandler both
 * delays the list callbacks and sets bitmaps for messages of what 998.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.customerpool.CustomerInfoDetailActivity;
import com.elvidor.hfhp.activity.work.customerpool.CustomerInfoDetailActivity02;
import com.elvidor.hfhp.beans.RejectedBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rejected列表
 */
public class FragmentRejected extends Fragment implements XListView.IXListViewListener,View.OnClickListener{
	
	XListView lv;
	MyAdapter adapter;
	View view;
	
    /**
     * Starts true and is flipped to false the first time the fragment is reported visible; after
     * that it stays false.
     */
    Boolean IsFirst = true;
    /**
     * Single backing list shared by both loaders, the adapter and the click handler, so clearing
     * it through either the fragment or the adapter empties the other too.
     */
    ArrayList<RejectedBean> mList = new ArrayList<RejectedBean>();
    /**
     * Page number for the next load-more request; reset to 1 by refresh paths and incremented
     * before each load-more.
     */
    int page = 1;

    /**
     * Empty-state view shown in place of the list when a page-1 load returns no records.
     */
    private LinearLayout ll_schedule;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view=inflater.inflate(R.layout.fragment_dismiss_customer, null);
		initView(view);
		
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && IsFirst) {
			IsFirst = !IsFirst;
		}
	}
	
	/**
	 * Builds a new adapter over mList itself rather than a copy, so later mutations of mList show
	 * up after notifyDataSetChanged.
	 */
	private void setAdapter() {
		adapter = new MyAdapter(getActivity(), mList);
		lv.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from a detail screen shows fresh data from page 1.
		refreshData();
	}

	private void initView(View view) {
		lv = (XListView) view.findViewById(R.id.lv);
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);

		ll_schedule=(LinearLayout)view.findViewById(R.id.ll_schedule);


	}


	/**
	 * Always requests page 1 regardless of the page field; results are appended to whatever mList
	 * already holds, so callers clear mList first.
	 */
	private void LoadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("page", 1);
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		
		client.get("http://api.example/apis/crm/customer/callback-list", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dlg.dismiss();
				JSONObject jb;
				try {
					jb = new JSONObject(new String(responseBody));
					 // "result" is read before the success check, so a response without that array
					 // goes straight to the catch block and no error toast is shown.
					 JSONArray jsonArray = jb.getJSONArray("result");
					if (JsonUtil.isSuccess(jb)) {
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							RejectedBean bean=new RejectedBean();
							// getString throws when a key is missing, which aborts the loop;
							// records added before that point stay in mList.
							bean.setCompany_name(jsonObject.getString("company_name"));
							bean.setCustorm_id(jsonObject.getString("custorm_id"));
							bean.setHead_pic(jsonObject.getString("head_pic"));
							bean.setId(jsonObject.getString("id"));
							bean.setType(jsonObject.getString("type"));
							bean.setUsername(jsonObject.getString("username"));
							bean.setApply_user_id(jsonObject.getString("apply_user_id"));
							bean.setExecute_userid(jsonObject.getString("execute_userid"));
							bean.setReason(jsonObject.getString("reason"));
							mList.add(bean);
							setAdapter();
							adapter.notifyDataSetChanged();
						}
						// Empty state is only toggled here, so a load-more that returns nothing
						// leaves the current visibility unchanged.
						if (mList.size()==0) {
							ll_schedule.setVisibility(View.VISIBLE);
							lv.setVisibility(View.GONE);
						}else{
							ll_schedule.setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
						}
						
					} else {
						JsonUtil.toastWrongMsg(getActivity(), jb);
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
					new JSONObject(new String(responseBody)).getString("message");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Same parsing as LoadData but sends the current page, appending that page's records after the
	 * existing ones.
	 */
	private void LoadMoreData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("page", page);
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");

		client.get("http://api.example/apis/crm/customer/callback-list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				dlg.dismiss();
				JSONObject jb;
				try {
					jb = new JSONObject(new String(responseBody));
					JSONArray jsonArray = jb.getJSONArray("result");
					
					if (JsonUtil.isSuccess(jb)) {
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							RejectedBean bean=new RejectedBean();
							bean.setCompany_name(jsonObject.getString("company_name"));
							bean.setCustorm_id(jsonObject.getString("custorm_id"));
							bean.setHead_pic(jsonObject.getString("head_pic"));
							bean.setId(jsonObject.getString("id"));
							bean.setType(jsonObject.getString("type"));
							bean.setUsername(jsonObject.getString("username"));
							bean.setApply_user_id(jsonObject.getString("apply_user_id"));
							bean.setExecute_userid(jsonObject.getString("execute_userid"));
							bean.setReason(jsonObject.getString("reason"));
							mList.add(bean);
							setAdapter();
							adapter.notifyDataSetChanged();
						}
				
						// On any page after the first, for example page 2 after one load-more, the
						// list jumps to its last row so the newly appended items are in view.
						if (1 != page) {
							lv.setSelection(lv.getCount());
						}
						// Rebinds the adapter to mList, which it already references, and refreshes
						// the view.
						adapter.update(mList);
					} else {
						JsonUtil.toastWrongMsg(getActivity(), jb);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					new JSONObject(new String(responseBody)).getString("message");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void refreshData() {
		page = 1;
		// Any non-empty mList implies a successful load has already created the adapter, so
		// notifyDataSetChanged cannot hit a null adapter here.
		if (mList.size() != 0) {
			mList.clear();
			adapter.notifyDataSetChanged();
		}
		
		LoadData();
	}
	
    /**
     * Stops both XListView indicators; callers invoke it right after issuing a request, so the
     * progress dialog covers the wait instead.
     */
    private void onLoad() {
        lv.stopRefresh();
        lv.stopLoadMore();
    }

	@Override
	public void onRefresh() {
		// The 500 ms delay runs through mHandler on the main thread before the list is cleared and
		// page 1 is requested.
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mList.clear();
                page = 1;
                // the adapter exists only after a successful load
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
                // Incremented before the request, so with page at 1 the first load-more asks for
                // page 2.
                page++;
                LoadMoreData();
                onLoad();
            }
        }, 500);
	}

	@Override
	public void onClick(View v) {
		
	}
	
	private static class ViewHolder {
		CheckBox cb;
		ImageView img;
		ImageView img_header_pic;
		TextView tv_content;
	}
	
	/**
	 * Adapter whose data normally is the fragment's mList, so positions here match positions in
	 * mList.
	 */
	public class MyAdapter extends BaseAdapter{
		Context mContext;
		List<RejectedBean> data;

		MyAdapter(Context mContext, List<RejectedBean> data) {
			this.mContext = mContext;
			this.data = data;
		}
		
		public void update(List<RejectedBean> data) {
			this.data = data;
			notifyDataSetChanged();
		}
		
		/**
		 * Clears the shared list itself, which also empties the fragment's mList.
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
			// Row id is simply the position, since records carry no numeric id used by the list.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final RejectedBean item = (RejectedBean) getItem(position);
			ViewHolder holder = null;
			// Inflates and caches child views only for new rows; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_select, null);
				holder = new ViewHolder();

				holder.tv_content = (TextView) convertView.findViewById(R.id.item_tv_content);
				holder.cb = (CheckBox) convertView
						.findViewById(R.id.item_cb);
				holder.img = (ImageView) convertView.findViewById(R.id.item_img);
				holder.img_header_pic = (ImageView) convertView.findViewById(R.id.item_img_header);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position == 0) {
				convertView.setVisibility(View.VISIBLE);
			}
			holder.img_header_pic.setVisibility(View.VISIBLE);
			holder.cb.setVisibility(View.GONE);
			holder.img.setVisibility(View.VISIBLE);
			// 将item中的布局属性赋值
			if("1".equals(item.getType())){
				holder.tv_content.setText(item.getUsername());
			}else if("2".equals(item.getType())){
				holder.tv_content.setText(item.getCompany_name());
			}
			// head_pic is treated as a path relative to the API host and appended to it.
			Picasso.with(getActivity()).load("http://api.example/"+item.getHead_pic()).into(holder.img_header_pic);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						// Reads the record from mList at the captured position, which refers to
						// the same list the adapter shows.
						String customer_id=mList.get(position).getCustorm_id();//客户ID
						String type=mList.get(position).getType();//客户类型1是个人，2是企业
						Intent intent=new Intent();
						intent.putExtra("customer_id",customer_id);
						intent.putExtra("flag","3");

						// Type "1" opens CustomerInfoDetailActivity02 and type "2" opens
						// CustomerInfoDetailActivity, both with customer_id and flag "3".
						if ("1".equals(type)) {
							intent.setClass(getActivity(), CustomerInfoDetailActivity02.class);
						}else if("2".equals(type)){
							intent.setClass(getActivity(), CustomerInfoDetailActivity.class);
						}
					    startActivity(intent);
				}
			});
			return convertView;
		}

	}
	
    /**
     * Main-thread handler used for the delayed refresh and load-more runnables and for applying
     * bitmaps.
     */
    public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 998:
				@SuppressWarnings("unchecked")
				List<Object> list = (List<Object>) msg.obj;
				// A message with what 998 must carry a list holding an ImageView at index 0 and a
				// Bitmap at index 1; the image is stretched with FIT_XY.
				if (list != null && list.get(0) != null && list.get(1) != null) {
					((ImageView) list.get(0)).setScaleType(ImageView.ScaleType.FIT_XY);
					((ImageView) list.get(0)).setImageBitmap((Bitmap) list.get(1));
				}
				break;
			default:
				break;
			}
		};
	};
	
}
