/*
 * Shows the user's applications in a paged pull-to-refresh list that can be filtered by status.
 * Each fetch goes through load(type): type 1 resets to the first page, and paint replaces the list
 * and creates a new adapter, while type 2 asks for the next page and paintMore appends it. The
 * page, status and mlist fields are shared by the title-bar popup, the XListView refresh and
 * load-more callbacks, and onResume, which clears the list and reloads the first page. Tapping a
 * row opens PositiveApplyDetail with the row's id.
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
import com.elvidor.hfhp.beans.PositiveBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.elvidor.hfhp.util.XListView.IXListViewListener;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class PositiveApplyActivity extends BaseActivity implements OnClickListener,
		IXListViewListener {
	private TextView tv_title;
	private LinearLayout ly_left_img, ly_right_img;
	private ImageView img_choose;
	private XListView mlistView;
	private MyAdapter adapter;
	/**
	 * Page number sent with each request; load(1) and onRefresh set it back to 1, and onLoadMore
	 * raises it before calling load(2).
	 */
	int page = 1;
	private List<PositiveBean> mlist = new ArrayList<PositiveBean>();
	/**
	 * Filter sent as the "status" parameter. It stays empty until a popup choice sets one of "0"
	 * to "3", and it is kept across later reloads, including those from onResume.
	 */
	String status = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_contract);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list can only be non-empty after paint has run, and paint creates the adapter, so
		// adapter is non-null here.
		if (mlist.size() != 0) {
			mlist.clear();
			adapter.notifyDataSetChanged();
		}
		// Reloading on every resume means that coming back from the create or detail screens shows
		// the server's current list.
		load(1);
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("转正申请");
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
		// Without pull-load enabled, XListView would not call onLoadMore, so only the first page
		// could be reached.
		mlistView.setPullLoadEnable(true);
		mlistView.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_ll:
			ActivityUtil.startActivity(this,
					CreatePositiveApplyActivity.class);
			break;
		case R.id.titlebar_title:
			showPopupWindow(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Each of the four choices stores its status code, reloads from page 1 and closes the popup.
	 * Passing true as the focusable argument lets the popup take focus and close when the user
	 * touches outside it.
	 */
	private void showPopupWindow(View v) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.pop_apply_type, null);
		Intent i = new Intent();
		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		TextView tv_all = (TextView) view
				.findViewById(R.id.tv_all);
		TextView tv_pending = (TextView) view
				.findViewById(R.id.tv_wait_sign);
		tv_pending.setText(R.string.wait_approval);
		TextView tv_agree = (TextView) view
				.findViewById(R.id.tv_agreed);
		tv_agree.setText(R.string.agree);
		TextView tv_disagree = (TextView) view
				.findViewById(R.id.tv_dont_agree);
		tv_disagree.setText(R.string.disagree);
		tv_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "0";
				load(1);
				popupWindow.dismiss();
			}
		});
		tv_pending.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "1";
				load(1);
				popupWindow.dismiss();
			}
		});
		tv_agree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "2";
				load(1);
				popupWindow.dismiss();
			}
		});
		tv_disagree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "3";
				load(1);
				popupWindow.dismiss();
			}
		});
		popupWindow.setTouchable(true);
		// Returning false lets every touch go on to the popup's normal handling.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// A background drawable is set because PopupWindow needs one to handle outside touches and
		// the back key.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_bg));
		// Offsets are in pixels: 15 to the left of and 15 below the tapped title.
		popupWindow.showAsDropDown(v, -15, 15);
	}

	/**
	 * type 1 replaces the list starting from page 1, and type 2 appends the current page. For any
	 * other type the request is still sent, but the response is ignored.
	 */
	public void load(final int type) {
		if (1 == type) {
			page = 1;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout in milliseconds.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("status", status);
		params.put("page", page);
		// Modal wait dialog; both callbacks dismiss it, so it stays up until the request ends.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.company.example/apis/full-member-apply/apply-list", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject ob = new JSONObject(new String(responseBody));
							// If JsonUtil.isSuccess rejects the response, the list is left
							// unchanged and nothing is shown to the user.
							if (JsonUtil.isSuccess(ob)) {
								if (1 == type) {
									mlist.clear();
									List<PositiveBean> mlist2 = JSON
											.parseArray(ob.getString("result"),
													PositiveBean.class);
									paint(mlist2);
								} else if (2 == type) {
									List<PositiveBean> mlist2 = JSON
											.parseArray(ob.getString("result"),
													PositiveBean.class);
									// An empty page leaves both the list and the adapter
									// untouched.
									if (mlist2.size() != 0)
										paintMore(mlist2);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						dlg.dismiss();
						Toast.makeText(PositiveApplyActivity.this, "请检查网络",
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * The new adapter is given mlist itself, so later clears and appends on mlist are what the
	 * adapter shows.
	 */
	private void paint(List<PositiveBean> mlist2) {
		mlist.clear();
		for (int i = 0; i < mlist2.size(); i++) {
			mlist.add(mlist2.get(i));
		}
		adapter = new MyAdapter(PositiveApplyActivity.this, mlist);
		mlistView.setAdapter(adapter);
	}

	private void paintMore(List<PositiveBean> mlist2) {
		for (int i = 0; i < mlist2.size(); i++) {
			mlist.add(mlist2.get(i));
		}
		// From page 2 onward, jumping to the last row keeps the newly appended rows in view.
		if (1 != page) {
			mlistView.setSelection(mlistView.getCount());
		}
		// update receives the same mlist instance, so in effect it only triggers a redraw.
		adapter.update(mlist);
	}

	/**
	 * Stops the header and footer indicators. The callers run it right after starting load, so the
	 * indicators stop before the response arrives.
	 */
	private void onLoad() {
		mlistView.stopRefresh();
		mlistView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// mHandler comes from BaseActivity, and the request starts 500 ms after the pull.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mlist.clear();
				page = 1;
				// adapter is still null before the first successful response.
				if (adapter != null)
					adapter.clear();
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
				page = page + 1;
				load(2);
				onLoad();
			}
		}, 500);
	}

	/**
	 * Adapter
	 */
	class MyAdapter extends BaseAdapter {
		Context mContext;
		List<PositiveBean> data;

		public MyAdapter(Context ct, List<PositiveBean> data) {
			this.mContext = ct;
			this.data = data;
		}

		/**
		 * The redraw goes through the activity's adapter field, which refers to this instance once
		 * paint has run.
		 */
		public void clear() {
			data.clear();
			adapter.notifyDataSetChanged();
		}

		public void update(List<PositiveBean> data) {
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

		/**
		 * Rows are recycled: the holder is made once for each inflated view, and every field is
		 * rebound on each call.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PositiveBean item = (PositiveBean) getItem(position);
			viewHolder vh = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_positive_list, null);
				vh = new viewHolder();
				vh.item_imgHead = (ImageCircleView) convertView
						.findViewById(R.id.img_icon);
				vh.item_name = (TextView) convertView
						.findViewById(R.id.item_title);
				vh.item_time = (TextView) convertView
						.findViewById(R.id.item_time);
				vh.item_status = (TextView) convertView
						.findViewById(R.id.item_status);
				convertView.setTag(vh);
			} else {
				vh = (viewHolder) convertView.getTag();
			}
			if (item != null) {
				vh.item_name.setText(item.getName() + "-"
						+ item.getDepart_name() + "-转正申请书");
				vh.item_time.setText(item.getApply_time());
				// Only status codes "0", "1" and "2" set a label and colour; any other code leaves
				// whatever a recycled row showed before.
				if ("0".equals(item.getStatus())) {
					vh.item_status.setText(R.string.wait_pending);
					vh.item_status.setTextColor(getResources().getColor(
							R.color.tv_color_blue));
				} else if ("1".equals(item.getStatus())) {
					vh.item_status.setText(R.string.has_agreed);
					vh.item_status.setTextColor(getResources().getColor(
							R.color.green));
				} else if ("2".equals(item.getStatus())) {
					vh.item_status.setText("不同意");
					vh.item_status.setTextColor(getResources().getColor(
							R.color.red));
				}
				// The avatar URL is the server host followed by the item's head_pic path.
				Picasso.with(PositiveApplyActivity.this)
						.load("http://app.company.example/" + item.getHead_pic())
						.into(vh.item_imgHead);
			}
			// The listener is set again on each bind so that it captures this position's item and
			// passes its id to the detail screen.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.putExtra("id", item.getId());
					i.setClass(PositiveApplyActivity.this,
							PositiveApplyDetail.class);
					startActivity(i);
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches a row's child views so that findViewById runs only when a row is inflated.
	 */
	private class viewHolder {
		ImageCircleView item_imgHead;
		TextView item_name;
		TextView item_time;
		TextView item_status;
	}
}
