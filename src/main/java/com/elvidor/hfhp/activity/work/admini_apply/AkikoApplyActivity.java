/*
 * Shows the stored user's seal-use applications as a paged list with pull-to-refresh and
 * pull-to-load-more, filtered by approval state. load fetches the current page for the current
 * type and replaces the list, while loadMore fetches the current page and appends to it; both read
 * the shared page and type fields, which the title popup, refresh, load-more and returning screens
 * set before calling them. Rows open the detail screen and the right title button opens the add
 * screen, both with request code 200, and a RESULT_OK return reloads from page 1.
 */
package com.elvidor.hfhp.activity.work.admini_apply;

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
import com.elvidor.hfhp.beans.AkikoApplyBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 	 印章申请
 * @类名：AkikoApplyActivity
 */
public class AkikoApplyActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	// 标题bar
	private LinearLayout ll_goback, ll_title,ll_right;
	private ImageView img_titleDown;
	private TextView tv_title;

	/**
	 * Pull-to-refresh and load-more gestures on this list call back into onRefresh and onLoadMore
	 * below.
	 */
	XListView listview;
	/**
	 * Holds every row shown; load replaces it with a new list from the response and paintMore
	 * appends to it.
	 */
	List<AkikoApplyBean> mList = new ArrayList<>();
	/**
	 * Stays null until the first non-empty page is painted, which is why onRefresh checks it
	 * before use.
	 */
	MyAdapter adapter;

	/**
	 * Delays refresh and load-more work by 500 ms on the main thread.
	 */
	private Handler mHandler = new Handler();
	/**请求参数*/
	int page = 1;
	/**
	 * State filter sent with every list request: "0" for all, "1" to "3" for the popup's pending,
	 * agreed and not agreed choices; page, above, starts at 1.
	 */
	String type = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_reimbur);
		initView();
		initEvent();
		load();
	}

	private void initView() {
		doTitle();
		listview = (XListView) findViewById(R.id.lv);
	}

	private void initEvent() {
		listview.setPullLoadEnable(true);
		// 设置监听器
		listview.setXListViewListener(this);
		ll_title.setOnClickListener(this);
		ll_goback.setOnClickListener(this);
		ll_right.setOnClickListener(this);
	}

	/** 处理标题 */
	private void doTitle() {
		ll_title = (LinearLayout) findViewById(R.id.titlebar_ll);
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("用章申请");
		img_titleDown = (ImageView) findViewById(R.id.titlebar_Imgdown);
		img_titleDown.setVisibility(View.VISIBLE);
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		ll_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		ll_right.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化加载数据
	 */
	private void load() {

		// Sends user, company, page and type as query parameters; a modal progress dialog stays up
		// until one of the callbacks dismisses it.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("page", page);
		params.put("type", type);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("https://app.sample.example/apis/chapter/chapter-list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject ret = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(ret)) {
						// The old list is cleared and then replaced by the parsed array, so an
						// empty result hides the list and shows the no-data view instead of
						// leaving old rows visible.
						mList.clear();
						mList = JSON.parseArray(ret.getString("result"), AkikoApplyBean.class);
						if (mList.size() == 0) {
							listview.setVisibility(View.GONE);
							findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
						}else{
							paint(mList);
							listview.setVisibility(View.VISIBLE);
							findViewById(R.id.ll_noData).setVisibility(View.GONE);
						}
					}else{
						// A response flagged as failed empties the list and shows the no-data
						// view.
						ret.getString("message");
						mList.clear();
						listview.setVisibility(View.GONE);
						findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// Parse errors are only printed; the dialog was dismissed before parsing, so
					// it never stays open.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				Toast.makeText(AkikoApplyActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Builds a fresh adapter over the mList field rather than the argument, so the adapter and
	 * later appends in paintMore share one list.
	 */
	private void paint(List<AkikoApplyBean> mList2) {
		adapter = new MyAdapter(AkikoApplyActivity.this, mList);
		listview.setAdapter(adapter);
	}

	/*
	 * 加载更多
	 */
	private void loadMore() {
		// Same request as load, but for the page already advanced by onLoadMore; the result is
		// appended instead of replacing the list.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("page", page);
		params.put("type", type);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("https://app.sample.example/apis/chapter/chapter-list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject ret = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(ret)) {
						List<AkikoApplyBean> mList2 ;
						mList2 = JSON.parseArray(ret.getString("result"), AkikoApplyBean.class);
						// A response flagged as failed appends nothing.
						paintMore(mList2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				// Never drops below 1; for example a failure while page is 3 leaves 2, and the
				// next pull asks for 3 again.
				if (page > 1) {
					page--;
				}
				Toast.makeText(AkikoApplyActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void paintMore(List<AkikoApplyBean> mList2) {
		// Appends in order after the existing rows, e.g. 10 shown plus 10 fetched gives 20.
		for (int i = 0; i < mList2.size(); i++) {
			mList.add(mList2.get(i));
		}
		// From the second page on, scrolls to the end so the appended rows come into view.
		if (1 != page) {
			listview.setSelection(listview.getCount());
		}
		// Passes the same mList the adapter already holds and tells the view to redraw.
		adapter.update(mList);
	}


	/**
	 * 弹出窗口 选择审批状态
	 * @param v
	 */
	private void showPopupWindow(View v) {
		// Inflates the filter menu; the popup is created focusable (last constructor argument
		// true), so it takes input while shown.
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_apply_type, null);
		new Intent();
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 获取引用
		TextView tvAll = (TextView) contentView.findViewById(R.id.tv_all);
		TextView tvWaitSign = (TextView) contentView.findViewById(R.id.tv_wait_sign);
		TextView tvAgreed = (TextView) contentView.findViewById(R.id.tv_agreed);
		TextView tvDontAgree = (TextView) contentView.findViewById(R.id.tv_dont_agree);
		// Each of the four choices below sets type, resets page to 1 and reloads before dismissing
		// the popup; "0" to "3" are the only type values this screen sends.
		tvWaitSign.setText(R.string.wait_approval);
		tvAgreed.setText(R.string.agree);
		tvDontAgree.setText(R.string.disagree);

		// 点击监听
		tvAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "0";
				page = 1;
				load();
				popupWindow.dismiss();
			}
		});
		tvWaitSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "1";
				page = 1;
				load();
				popupWindow.dismiss();
			}
		});
		tvAgreed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "2";
				page = 1;
				load();
				popupWindow.dismiss();
			}
		});
		tvDontAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "3";
				page = 1;
				load();
				popupWindow.dismiss();
			}
		});
		// 触摸监听
		popupWindow.setTouchable(true);
		// Returning false lets touches go on to the popup's own views instead of being consumed
		// here.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;// 要为false
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		// Anchored under the title view and shifted 15 pixels down.
		popupWindow.showAsDropDown(v, 0, 15);// 在锚点控件下方显示
	}

	/*
	 * 传递数据刷新
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 200 is used for both the add screen and the detail screen; only an OK
		// result from either triggers a reload from page 1.
		if (resultCode != RESULT_OK) {
			return;
		} else {
			if (requestCode == 200) {
				page = 1;
				load();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titlebar_ll:
				showPopupWindow(ll_title);
				break;
			case R.id.titlebar_right_ll:
				Intent intent = new Intent();
				intent.setClass(this, AddAkikoApplyActivity.class);
				// Uses request code 200 so a RESULT_OK return reloads page 1 in onActivityResult.
				startActivityForResult(intent, 200);
				break;
			case R.id.titlebar_left_ll:
				ActivityUtil.finish(this);
				break;
			default:
				break;
		}
	}

	/**
	 * 刷新
	 */

	// 停止刷新
	private void onLoad() {
		// Called right after a request is sent, so the list's refresh and load-more indicators
		// stop without waiting for the response.
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// The refresh runs after 500 ms. The adapter is cleared only if it exists, which is once a
		// non-empty first page has been painted.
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

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page number advances before the request, so each pull fetches the next page.
				// A failed request steps it back.
				page++;
				loadMore();
				onLoad();
			}
		}, 500);
	}

	/**
	 * 列表适配器
	 */
    public class MyAdapter extends BaseAdapter {

        Context mContext;
        List<AkikoApplyBean> data;

        /**
         * Keeps the given list by reference, so changes made to it through mList show after
         * notifyDataSetChanged.
         */
        MyAdapter(Context mContext, List<AkikoApplyBean> b) {
            this.mContext = mContext;
            data = b;
        }

        public void update(List<AkikoApplyBean> b) {
            data = b;
            notifyDataSetChanged();
        }
        /**
         * Clears the shared list itself, so the activity's mList empties as well.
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
            return position;
        }

        /**
         * Reuses a recycled row's holder from its tag, so findViewById runs only once per inflated
         * row.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
			final AkikoApplyBean item = (AkikoApplyBean) getItem(position);
            vh holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_akiko_apply, null);
                holder = new vh();
				holder.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
                holder.tv_type = (TextView) convertView.findViewById(R.id.item_tvType);
                holder.tv_sDate = (TextView) convertView.findViewById(R.id.item_tvSdate);
                holder.tv_eDate = (TextView) convertView.findViewById(R.id.item_tvEdate);
                holder.tv_date = (TextView) convertView.findViewById(R.id.item_tvApplyDate);
                holder.tv_state = (TextView) convertView.findViewById(R.id.item_tvState);
                convertView.setTag(holder);
            } else {
                holder = (vh) convertView.getTag();
            }
            holder.tv_type.setText(item.getChapter_type_name());
            holder.tv_sDate.setText(item.getUser_time());
            holder.tv_eDate.setText(item.getReturn_time());
            holder.tv_date.setText(item.getApply_time());
			// Status "0" is pending and "1" agreed; any other value, including null, is shown as
			// not agreed.
			if("0".equals(item.getStatus())){
				holder.tv_state.setText("待审批");
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_blue));
			}else if("1".equals(item.getStatus())){
				holder.tv_state.setText("已同意");
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
			}else{
				holder.tv_state.setText("不同意");
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
			}
			// Opens the detail screen with the row's id under the extra "ID", which the detail
			// screen reads in onCreate.
			holder.ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra("ID",item.getId());
					intent.setClass(AkikoApplyActivity.this, AkikoApplyInfoActivity.class);
					startActivityForResult(intent,200);
				}
			});

            return convertView;
        }

        /**
         * Caches one row's views; stored as the row's tag.
         */
        private class vh {
            TextView tv_type,tv_sDate, tv_eDate,tv_date,tv_state;
			LinearLayout ll;
        }
    }


}
