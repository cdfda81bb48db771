/*
 * Shows the current user's customers awaiting approval in a pull-to-refresh list and lets the user
 * multi-select and cancel them. onResume calls refreshData, which empties mList and calls
 * LoadData; each response row becomes an ApproveBean appended to mList, which MyAdapter renders,
 * while onLoadMore raises page and LoadMoreData appends the next page. Tapping tv_edit enters edit
 * mode (isCheckBox false), where row taps toggle entries in state, keyed by list position, and in
 * cueIds, which holds customer ids. tv_cancelReceive joins those ids and sends them to the cancel
 * endpoint, then reloads and leaves edit mode. onCreateView must run initView before initEvent and
 * initDate, because both use the views it finds.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.customerpool.CustomerInfoDetailActivity;
import com.elvidor.hfhp.activity.work.customerpool.CustomerInfoDetailActivity02;
import com.elvidor.hfhp.beans.ApproveBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.elvidor.hfhp.util.XListView.IXListViewListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentWaitApprove extends Fragment implements
		OnClickListener, IXListViewListener {

	
	/**
	 * Reassigned by setAdapter for each parsed row; MyAdapter.clear notifies through this field,
	 * not through its own instance.
	 */
	private MyAdapter adapter;

	View view;
	/**
	 * IsFirst turns false the first time the page becomes visible; isAll decides whether the next
	 * tv_all tap selects or clears; isCheckBox true means browse mode (arrow image, taps open
	 * details) and false means edit mode (check boxes, taps toggle selection).
	 */
	Boolean IsFirst = true, isAll = true, isCheckBox = true;
	private List<ApproveBean> mList = new ArrayList<ApproveBean>();

	private XListView lv;
	private LinearLayout ll_deal;
	private TextView tv_edit, tv_all, tv_cancelReceive;
	private LinearLayout ll_schedule;
	/**
	 * Checked rows by adapter position; only the presence of a key matters. Kept in step with
	 * cueIds, which holds the matching custorm_id values sent on cancel.
	 */
	@SuppressLint("UseSparseArrays")
	HashMap<Integer, Boolean> state = new HashMap<>();
	ArrayList<String> cueIds = new ArrayList<>();

	/**
	 * Page requested by LoadMoreData; reset to 1 by refreshData and onRefresh, and raised before
	 * each load-more request.
	 */
	int page = 1;
	/**
	 * Also used to delay refresh and load-more by 500 ms. Message 998 expects msg.obj to be a list
	 * with an ImageView at index 0 and a Bitmap at index 1, and stretches the bitmap to fill that
	 * view.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 998) {
				List<Object> obj = (List<Object>) msg.obj;
				if (obj == null || obj.get(0) == null || obj.get(1) == null)
					return;
				ImageView img = (ImageView) obj.get(0);
				img.setScaleType(ScaleType.FIT_XY);
				img.setImageBitmap((Bitmap) obj.get(1));
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_wait_approval_cutomer, null);
		initView(view);
		initEvent();
		initDate();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only records the first visible call; loading is driven by onResume.
		if (isVisibleToUser && IsFirst) {
			IsFirst = !IsFirst;
		}
	}

	private void initView(View parent) {
		lv = (XListView) parent.findViewById(R.id.lv);
		ll_deal = (LinearLayout) parent.findViewById(R.id.ll_deal);
		tv_edit = (TextView) parent.findViewById(R.id.tv_edit);
		tv_all = (TextView) parent.findViewById(R.id.tv_all);
		tv_cancelReceive =  (TextView) parent.findViewById(R.id.tv_cancelReceive);
		ll_schedule = (LinearLayout) parent.findViewById(R.id.ll_schedule);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 on every resume, so the list is rebuilt each time the user returns from a
		// detail activity.
		refreshData();
	}

	private void initEvent() {
		tv_edit.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		tv_cancelReceive.setOnClickListener(this);
		
		// Enables the load-more footer; pull and footer callbacks arrive at onRefresh and
		// onLoadMore.
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
		
	}

	/**
	 * Binds the adapter to the shared mList, so adding to mList and notifying is enough to show
	 * new rows.
	 */
	private void initDate() {
		adapter = new MyAdapter(getActivity(), mList);
		lv.setAdapter(adapter);
	}

	/**
	 * Marks every current row: for 3 rows, state becomes {0,1,2 -> true} and cueIds gets their
	 * three custorm_id values in list order. Clearing first keeps ids toggled by hand from being
	 * added twice.
	 */
	private void selectAll() {
		state.clear();
		cueIds.clear();
		for (int i = 0; i < mList.size(); i++) {
			state.put(i, true);
			cueIds.add(mList.get(i).getCustorm_id());
		}
		adapter.update(mList);
	}

	private void clearAll() {
		state.clear();
		cueIds.clear();
		adapter.update(mList);
	}

	/**
	 * Enters edit mode with an empty selection and shows the ll_deal action bar. Also swaps the
	 * host activity's title-bar back area for a text button whose clicks come back to onClick as
	 * titlebar_left_Txt, so the host layout must contain both title-bar ids.
	 */
	public void edit() {
		isCheckBox = false;
		state.clear();
		cueIds.clear();
		adapter.update(mList);
		tv_edit.setVisibility(View.GONE);
		ll_deal.setVisibility(View.VISIBLE);
		// 编辑标题
		this.getActivity().findViewById(R.id.titlebar_left_ll).setVisibility(View.GONE);
		this.getActivity().findViewById(R.id.titlebar_left_Txt).setVisibility(View.VISIBLE);
		this.getActivity().findViewById(R.id.titlebar_left_Txt)
				.setOnClickListener(this);
		
	}

	/**
	 * Reverses edit(); isAll returns to true so the next tv_all tap selects all.
	 */
	public void cancelEdit() {
		isCheckBox = true;
		state.clear();
		cueIds.clear();
		adapter.update(mList);
		tv_edit.setVisibility(View.VISIBLE);
		ll_deal.setVisibility(View.GONE);
		// 编辑标题
		this.getActivity().findViewById(R.id.titlebar_left_Txt).setVisibility(View.GONE);
		this.getActivity().findViewById(R.id.titlebar_left_ll).setVisibility(View.VISIBLE);
		isAll = true;
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_left_Txt:
			cancelEdit();
			break;
		case R.id.tv_edit:
			edit();
			break;
		case R.id.tv_all:
			// isAll flips after each tap, so taps alternate between select-all and clear-all; the
			// label names the next action ("deselect all" / "select all").
			if (isAll) {
				selectAll();
				tv_all.setText("全不选");
			} else {
				clearAll();
				tv_all.setText("全选");
			}
			isAll = !isAll;
			break;
		case R.id.tv_cancelReceive:
			// An empty selection only shows a "select at least one item" toast instead of calling
			// the server.
			if (cueIds.size() == 0)
				Toast.makeText(getActivity(), "请至少选择一项", Toast.LENGTH_SHORT).show();
			else
				cancleCustomerData();
			break;
		default:
			break;
		}
	}

	// 加载列表数据
	private void LoadData() {
		// Fetches the awaiting-approval list for the stored user and company. The page parameter
		// is fixed at 1 whatever the page field holds, and rows are appended to mList, so callers
		// clear mList first.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("page", 1);

		// Modal "please wait" dialog; both callbacks dismiss it first, so it closes even when
		// parsing throws.
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");

		client.get("http://app.crm-service.example/apis/crm/customer/me-examine", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject jobj = new JSONObject(new String(responseBody));
					// result is read before the success check, so a body without that array throws
					// and is only logged.
					JSONArray jarr = jobj.getJSONArray("result");
					if (JsonUtil.isSuccess(jobj)) {
						for (int i = 0; i < jarr.length(); i++) {
							JSONObject json = jarr.getJSONObject(i);

							ApproveBean approveBean = new ApproveBean();
							approveBean.setCompany_name(json.getString("company_name"));
							approveBean.setCustorm_id(json.getString("custorm_id"));
							approveBean.setHead_pic(json.getString("head_pic"));
							approveBean.setId(json.getString("id"));
							approveBean.setType(json.getString("type"));
							approveBean.setUsername(json.getString("username"));

							mList.add(approveBean);
							setAdapter();
							adapter.notifyDataSetChanged();
							
						}
						// An empty result shows the ll_schedule placeholder and hides the list and
						// edit controls; otherwise the list and tv_edit are shown and the action
						// bar stays hidden.
						if (mList.size()==0) {
							ll_schedule.setVisibility(View.VISIBLE);
							ll_deal.setVisibility(View.GONE);
							tv_edit.setVisibility(View.GONE);
							lv.setVisibility(View.GONE);
						}else {
							ll_schedule.setVisibility(View.GONE);
							tv_edit.setVisibility(View.VISIBLE);
							ll_deal.setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
						}
						
					} else {
						JsonUtil.toastWrongMsg(getActivity(), jobj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					JSONObject jobj = new JSONObject(new String(responseBody));
					jobj.getString("message");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 加载更多
	private void LoadMoreData() {
		// Same request as LoadData but sends the current page, which onLoadMore has already
		// raised; rows are appended to the ones already in mList.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("page", page);

		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");

		client.get("http://app.crm-service.example/apis/crm/customer/me-examine", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject jobj = new JSONObject(new String(responseBody));
					JSONArray jarr = jobj.getJSONArray("result");
					if (JsonUtil.isSuccess(jobj)) {
						for (int i = 0; i < jarr.length(); i++) {
							JSONObject json = jarr.getJSONObject(i);

							ApproveBean approveBean = new ApproveBean();
							approveBean.setCompany_name(json.getString("company_name"));
							approveBean.setCustorm_id(json.getString("custorm_id"));
							approveBean.setHead_pic(json.getString("head_pic"));
							approveBean.setId(json.getString("id"));
							approveBean.setType(json.getString("type"));
							approveBean.setUsername(json.getString("username"));

							mList.add(approveBean);
							setAdapter();
							adapter.notifyDataSetChanged();
							
						}
						// For a later page, jumps to the end of the list so the new rows are in
						// view.
						if (1 != page)
							lv.setSelection(lv.getCount());
						adapter.update(mList);
					} else {
						JsonUtil.toastWrongMsg(getActivity(), jobj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					JSONObject jobj = new JSONObject(new String(responseBody));
					jobj.getString("message");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * Builds a new adapter over mList and binds it to the list view.
	 */
	protected void setAdapter() {
		adapter = new MyAdapter(getActivity(), mList);
		lv.setAdapter(adapter);
	}

	/**
	 * Resets paging and empties mList before LoadData, which only appends; the notify stops the
	 * list from drawing stale rows while the request runs.
	 */
	private void refreshData() {
		page = 1;
		if (mList.size()!=0) {
			mList.clear();
			adapter.notifyDataSetChanged();
		}
		LoadData();
	}
	
	/**
	 * Ends the pull header and load-more footer animations; callers run it right after a request
	 * starts, not when it finishes.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
	}
	
	@Override
	public void onRefresh() {
		// After 500 ms, clears rows and reloads page 1. adapter.clear empties the same list object
		// as mList while the adapter wraps mList.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mList.clear();
				page = 1;
				adapter.clear();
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
				// page rises before the request, so the first load-more fetches page 2.
				page++;
				LoadMoreData();
				onLoad();
			}
		}, 500);
	}

	private void cancleCustomerData() {
		// Joins the selected ids with commas, e.g. ["12","40","7"] becomes "12,40,7"; onClick
		// ensures there is at least one id.
		String customId = cueIds.get(0);
		if (cueIds.size()>1) {
			for (int i = 1; i < cueIds.size(); i++) {
				customId = customId + "," + cueIds.get(i);
			}
		}
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("custorm_id", customId);

		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");

		client.get("http://app.crm-service.example/apis/crm/customer/cancel-custorm", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject jobj = new JSONObject(new String(responseBody));
					// On success the server message is shown with the same toast helper used for
					// errors; then the list reloads and edit mode ends, which empties the
					// selection.
					if (JsonUtil.isSuccess(jobj)) {
						JsonUtil.toastWrongMsg(getActivity(), jobj);
						refreshData();
						cancelEdit();
					} else {
						JsonUtil.toastWrongMsg(getActivity(), jobj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					JSONObject jobj = new JSONObject(new String(responseBody));
					jobj.getString("message");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Renders ApproveBean rows; whether a row shows a check box or an arrow image comes from the
	 * fragment's isCheckBox, and its checked state comes from the fragment's state map.
	 */
	public class MyAdapter extends BaseAdapter {
		Context mContext;
		List<ApproveBean> data;

		MyAdapter(Context mContext, List<ApproveBean> data) {
			this.mContext = mContext;
			this.data = data;
		}

		/**
		 * Swaps in the given list, which every call in this fragment passes as mList, and redraws.
		 */
		public void update(List<ApproveBean> list) {
			data = list;
			notifyDataSetChanged();
		}
		
		public void clear(){
			data.clear();
			adapter.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int pos) {
			return data.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// The position doubles as the id, since rows carry no stable id here.
			return pos;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ApproveBean aspect = (ApproveBean) getItem(position);
			ViewHolder vh = null;
			// Inflates item_select only for a new row and caches its views in a ViewHolder tag.
			// Recycled rows reuse them, so each field below has to be set on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select, null);
				vh = new ViewHolder();
				vh.tv_content = (TextView) convertView.findViewById(R.id.item_tv_content);
				vh.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
				vh.img = (ImageView) convertView.findViewById(R.id.item_img);
				vh.img_header  = (ImageView) convertView.findViewById(R.id.item_img_header);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			//判断是否是第一个Item
			if (position == 0)
				convertView.setVisibility(View.VISIBLE);
			
			vh.img_header.setVisibility(View.VISIBLE);
			// Type "1" shows the username and type "2" the company name; any other type keeps
			// whatever text the recycled row had.
			if ("1".equals(aspect.getType())) {
				vh.tv_content.setText(aspect.getUsername());
			} else if ("2".equals(aspect.getType())) {
				vh.tv_content.setText(aspect.getCompany_name());
			}
			
			//加载头像
			Picasso.with(getActivity()).load("http://app.crm-service.example/" + aspect.getHead_pic()).into(vh.img_header);
			
			if (isCheckBox) {
				vh.cb.setVisibility(View.GONE);
				vh.img.setVisibility(View.VISIBLE);
			} else {
				vh.cb.setVisibility(View.VISIBLE);
				vh.img.setVisibility(View.GONE);
			}
			// A row is checked when its position has any entry in state; entries are only ever
			// stored as true.
			vh.cb.setChecked(state.get(position) != null ? true : false);

			final ViewHolder finalVH = vh;
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads from mList by position at click time, not from the captured aspect.
					String customId = mList.get(position).getCustorm_id();
					String type = mList.get(position).getType();
					// Browse mode opens the detail screen with flag "1": type "1" goes to
					// CustomerInfoDetailActivity02 and type "2" to CustomerInfoDetailActivity.
					if (isCheckBox) {
						Intent intent = new Intent();
						intent.putExtra("customer_id", customId);
						intent.putExtra("flag", "1");
						if ("1".equals(type)) {
							intent.putExtra("cus_type", "1");
							intent.setClass(getActivity(), CustomerInfoDetailActivity02.class);
						}else if ("2".equals(type)) {
							intent.putExtra("cus_type", "2");
							intent.setClass(getActivity(), CustomerInfoDetailActivity.class);
						}
						startActivity(intent);
					} else {
						// Edit mode toggles the box and keeps cueIds and state in step; removing
						// by custorm_id drops the first matching entry.
						if (finalVH.cb.isChecked()) {
							finalVH.cb.setChecked(false);
							cueIds.remove(aspect.getCustorm_id());
							state.remove(position);
						} else {
							finalVH.cb.setChecked(true);
							cueIds.add(aspect.getCustorm_id());
							state.put(position,true);
						}
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * Per-row view cache stored as the row view's tag.
	 */
	private static class ViewHolder {
		ImageView img, img_header;
		CheckBox cb;
		TextView tv_content;
	}

}
