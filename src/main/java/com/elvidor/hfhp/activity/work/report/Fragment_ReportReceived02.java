/*
 * Lists the work reports the current user has received, one page at a time, with filters for
 * unread status, sub-department and date range. Filter values live in SharedPrefUtil. initEvent
 * clears them, the click handlers and onActivityResult write them, and load reads all of them into
 * every request, so a change only takes effect on the next load(1). load(1) resets page to 1 and
 * replaces mList through paint. load(2) appends through paintMore, after onLoadMore has already
 * incremented page. Tapping a row records listPosttion and opens ReportInfoActivity with code 200,
 * whose OK result marks that row read; code 400 returns a department from DepartOfSonListActivity.
 */
package com.elvidor.hfhp.activity.work.report;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.ReportBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class Fragment_ReportReceived02 extends Fragment implements View.OnClickListener , XListView.IXListViewListener {
	View view;
    View v,v_selectTime ;
    Boolean IsFirst= true;
    MyAdapter adapter;
    ViewGroup.LayoutParams para;
    int screenWidth;
    /**
     * paint hands this same list object to MyAdapter, so the adapter's data and mList are one
     * list. Clearing or appending to either changes both.
     */
    List<ReportBean> mList = new ArrayList<ReportBean>();
	private TextView tv_no_read,tv_high_choose;
	private ImageView img_choose;
	/**
	 * isTime and isCheck are true while the advanced panel is closed and the unread filter is off.
	 * Each click on the matching control flips its flag.
	 */
	private boolean isTime = true;
	private boolean isCheck = true;
	XListView listview;
	private LinearLayout ll_noData,ll_gaoji;
	
	private TextView tv_apply_type,tv_choose_depart,tv_start_time,tv_end_time;
	private RelativeLayout rl_apply_starttime,rl_apply_endtime,ll_gaoji_choose,ll_reset,ll_confirm;
	/**
	 * Compared only on confirm. start must be strictly before end, or the query is refused with a
	 * toast.
	 */
	protected Calendar start = Calendar.getInstance();
	protected Calendar end = Calendar.getInstance();
	String strStart = "";
	String strEnd = "";
	
	String type = "";
	String department_Id = "";
	String depart_name = "";
	String time = "";
	String status = "";
    private Handler mHandler = new Handler();
    /**
     * Index of the last tapped row. onActivityResult code 200 updates this row, and paint scrolls
     * to it. onRefresh resets it to 0.
     */
    int listPosttion;
    /**
     * 1-based page number sent with every request.
     */
    int page = 1;
    
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_received_report_01, null);
		screenWidth = MathUtil.getPhonePX(getActivity());
		initView(view);
	    initEvent();
		// initEvent has just stored empty filters, so this first request goes out unfiltered.
		load(1);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			 // This only flips IsFirst the first time the fragment becomes visible. Loading
			 // happens in onCreateView, not here.
			 if (IsFirst) {
                 IsFirst = !IsFirst;
			 }
		}
	}

	private void initView(View view) {
		listview = (XListView) view.findViewById(R.id.lv);
		tv_no_read = (TextView) view.findViewById(R.id.tv_no_read);
		tv_high_choose = (TextView) view.findViewById(R.id.tv_high_choose);
		img_choose = (ImageView) view.findViewById(R.id.img_choose);
		ll_gaoji = (LinearLayout) view.findViewById(R.id.ll_gaoji);
		
		tv_apply_type = (TextView) view.findViewById(R.id.tv_apply_type);
		tv_choose_depart = (TextView) view.findViewById(R.id.tv_choose_depart);
		tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
		rl_apply_starttime = (RelativeLayout) view.findViewById(R.id.rl_apply_starttime);
		rl_apply_endtime = (RelativeLayout) view.findViewById(R.id.rl_apply_endtime);
		ll_gaoji_choose = (RelativeLayout) view.findViewById(R.id.ll_gaoji_choose);
		ll_reset = (RelativeLayout) view.findViewById(R.id.ll_reset);
		ll_confirm = (RelativeLayout) view.findViewById(R.id.ll_confirm);
		
		ll_noData = (LinearLayout)view.findViewById(R.id.ll_noData);
	}
	
	private void initEvent() {
		tv_no_read.setOnClickListener(this);
		ll_gaoji.setOnClickListener(this) ;
		tv_apply_type.setOnClickListener(this);
		tv_choose_depart.setOnClickListener(this);
		rl_apply_starttime.setOnClickListener(this);
		rl_apply_endtime.setOnClickListener(this);
		ll_reset.setOnClickListener(this);
		ll_confirm.setOnClickListener(this);
		listview.setPullLoadEnable(true);
		// The fragment receives XListView's onRefresh and onLoadMore callbacks.
		listview.setXListViewListener(this);
		
		// Runs before the first load(1), so that request sends empty filter values whatever was
		// stored before.
		SharedPrefUtil.setReportStatus("");
		SharedPrefUtil.setReportType("");
		SharedPrefUtil.setDeparmettId_C("");
		SharedPrefUtil.setstartTime("");
		SharedPrefUtil.setendTime("");
	}

	public void load(final int flag) {
		AsyncHttpClient client = new AsyncHttpClient();
		// A request that passes 5000 ms ends in onFailure.
		client.setTimeout(5000);
		RequestParams param = new RequestParams();
		param.put("user_id",SharedPrefUtil.getUserID());
		param.put("company_id",SharedPrefUtil.getCompID());
		param.put("huibao_type",SharedPrefUtil.getReportType());
		param.put("depart_id",SharedPrefUtil.getDeparmettId_C());
		param.put("start_time",SharedPrefUtil.getstartTime());
		param.put("end_time", SharedPrefUtil.getendTime());
		param.put("zhuangtai",SharedPrefUtil.getReportStatus());
		// flag 1 always starts from page 1. flag 2 sends the current page, which onLoadMore has
		// already advanced. For example, after two load-mores page is 3.
		if (1 == flag) {
			page = 1;
		}
		param.put("page", page);
		
		//获取个人收到的报告
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("http://app.example/apis/work-report/new-work-report-select", param, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(object)) {
						if (1 == flag) {
							mList.clear();
							// paint clears mList again and rebuilds the adapter, so a first-page
							// load fully replaces what was shown.
							List<ReportBean> list = JSON.parseArray(object.getString("result"), ReportBean.class);
							paint(list);
						}else if (2 == flag) {
							List<ReportBean> list = JSON.parseArray(object.getString("result"), ReportBean.class);
							// An empty later page appends nothing and leaves the list as it is.
							if (list.size() != 0) {
								paintMore(list);
							}
						}
					}else if (1 == flag) {
						if (mList.size() != 0) {
							mList.clear();
							adapter.notifyDataSetChanged();
						}
						listview.setVisibility(View.GONE);
						view.findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				dlg.dismiss();
				if (2 == flag) {
					// Undoes onLoadMore's increment, so the next pull asks for the same page
					// again. For example: 2, then 3 before the request, then back to 2 after the
					// failure.
					page--;
				}
				// getActivity() returns null once the fragment is detached, and a response can
				// arrive after that.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * @description:绘制界面
	 */
	private void paint(List<ReportBean> list) {
		mList.clear();
		// Elements are copied into mList rather than replacing it, so the list object the adapter
		// shares stays the same.
		for (int i = 0; i < list.size(); i++) {
            mList.add(list.get(i));
        }
        if (mList.size() == 0) {
			listview.setVisibility(View.GONE);
			view.findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
		}else {
			listview.setSelection(listPosttion);
			listview.setVisibility(View.VISIBLE);
			view.findViewById(R.id.ll_noData).setVisibility(View.GONE);

		}
        // A new adapter is built on every first-page load. paintMore and onActivityResult rely on
        // this field being set.
        adapter = new MyAdapter(getActivity(), mList);
        listview.setAdapter(adapter);
	}
	
	// 完成加载
	private void paintMore(List<ReportBean> list) {
		for (int i = 0; i < list.size(); i++) {
			mList.add(list.get(i));
		}
		// For pages after the first, the selection is moved to the ListView's current row count.
		if(1 != page) {
			listview.setSelection(listview.getCount());
		}
		adapter.update(mList);
	}

	public void refresh(int flag) throws Exception {
		load(flag);
	}

	
	//接收另一个界面发送过来的数据，接收标记。
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, including a cancelled return from either child
		// screen.
		if (resultCode != getActivity().RESULT_OK) {
            return ;
        }
		switch (requestCode) {
		case 200:
			try {
				// Marks the tapped report as read and commented. If mList changed and listPosttion
				// is out of range, the exception is caught and printed.
				mList.get(listPosttion).setFlag("1");
				mList.get(listPosttion).setComment_flag("1");
				adapter.update(mList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 400:
			// data is null when DepartOfSonListActivity returns through its back button, and then
			// the choice is left unchanged. The stored department id is sent on the next load(1).
			if(null != data){
				depart_name = data.getStringExtra("val");
				department_Id = data.getStringExtra("key");
				SharedPrefUtil.setDeparmettId_C(department_Id);
				tv_choose_depart.setText(depart_name);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent ;
		switch (v.getId()) {
		case R.id.tv_no_read:
			// The first tap turns the unread filter on with status "2", closes the advanced panel
			// and reloads. The next tap clears the status and reloads again.
			if (isCheck) {
				tv_no_read.setTextColor(getResources().getColor(R.color.tv_color_red));
				tv_high_choose.setTextColor(getResources().getColor(R.color.tv_color_03));
				img_choose.setImageResource(R.drawable.gary_xia);
				listview.setVisibility(View.VISIBLE);
				ll_gaoji_choose.setVisibility(View.GONE);
				view.findViewById(R.id.ll_noData).setVisibility(View.GONE);
				isCheck = false;
				status = "2";
				SharedPrefUtil.setReportStatus(status);
				load(1);
			} else {
				tv_no_read.setTextColor(getResources().getColor(R.color.tv_color_03));
				status = "";
				SharedPrefUtil.setReportStatus(status);
				load(1);
				isCheck = true;
			}
			break;
		case R.id.ll_gaoji:
			// Only opens or closes the advanced filter panel; no request is sent.
			if (isTime) {
				tv_start_time.setHint("请选择");
				tv_end_time.setHint("请选择");
				tv_high_choose.setTextColor(getResources().getColor(R.color.tv_color_red));
				img_choose.setImageResource(R.drawable.red_up);
				tv_no_read.setTextColor(getResources().getColor(R.color.tv_color_03));
				
				view.findViewById(R.id.ll_noData).setVisibility(View.GONE);
				listview.setVisibility(View.GONE);
				ll_gaoji_choose.setVisibility(View.VISIBLE);
				isTime = false;
			} else {
				tv_high_choose.setTextColor(getResources().getColor(R.color.tv_color_03));
				img_choose.setImageResource(R.drawable.gary_xia);
				listview.setVisibility(View.VISIBLE);
				ll_gaoji_choose.setVisibility(View.GONE);
				isTime = true;
			}
			break;
		// Clears the department and status filters, both in the views and in SharedPrefUtil,
		// without reloading. The list only changes on the next confirm or refresh.
		case R.id.ll_reset:
			tv_apply_type.setText("");
			type = "";
			
			tv_choose_depart.setText("");
			department_Id = "";
			SharedPrefUtil.setDeparmettId_C(department_Id);
			
			status = "";
			SharedPrefUtil.setReportStatus(status);
			
			tv_start_time.setText("");
			tv_end_time.setText("");
			
			tv_start_time.setHint("请选择");
			tv_end_time.setHint("请选择");
			break;
		case R.id.tv_choose_depart:
			intent = new Intent();
			intent.setClass(getActivity(), DepartOfSonListActivity.class);
			startActivityForResult(intent, 400);
			break;
			
		case R.id.ll_confirm:
			// If either date field is blank, the list reloads without checking dates. Otherwise
			// start must be before end. For example, equal start and end only shows the toast and
			// does not load.
			if ("".equals(tv_start_time.getText().toString().trim())||"".equals(tv_end_time.getText().toString().trim())) {
				tv_high_choose.setTextColor(getResources().getColor(R.color.tv_color_03));
				img_choose.setImageResource(R.drawable.gary_xia);
				ll_gaoji_choose.setVisibility(View.GONE);
				view.findViewById(R.id.ll_noData).setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				time = "4";
				load(1);
			} else {
				if (start.after(end) || start.equals(end)) {
					Toast.makeText(getActivity(), "结束日期必须大于开始日期", Toast.LENGTH_SHORT).show();
				} else {
					tv_high_choose.setTextColor(getResources().getColor(R.color.tv_color_03));
					img_choose.setImageResource(R.drawable.gary_xia);
					ll_gaoji_choose.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					time = "4";
					load(1);
				}
			}
			break;
		default:
			break;
		}
	}

    /**
     * load is asynchronous and returns at once, so both XListView indicators stop as soon as the
     * request is sent, not when its response arrives.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
    }
    /**
     * @description:刷新
     */
    @Override
    public void onRefresh() {
        // Runs 500 ms later on the main thread through mHandler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listPosttion = 0;
                mList.clear();
                page = 1;
                if (adapter != null) {
                    // adapter's data is the same list as mList, so this mainly triggers
                    // notifyDataSetChanged on the already-emptied list.
                    adapter.clear();
                }
                load(1);
                onLoad();
            }
        }, 500);
    }
    
   /**
    * @description:上拉加载
    */
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	// page is advanced before load(2) reads it, and onFailure undoes this.
            	page ++ ;
            	load(2);
                onLoad();
            }
        }, 500);
    }
	
	private static class ReportViewHolder {
		RelativeLayout rl_report;
		TextView tv_name,tv_depart,tv_date,tv_msg_num,tv_report_type,tv_content;
		ImageView img_type,img_pingT,img_notread;
		ImageCircleView img_head;
		TextView tv_pingT_dec;
	}

	public class MyAdapter extends BaseAdapter {
		Context mContext;
		List<ReportBean> data;
		
		MyAdapter(Context context, List<ReportBean> list) {
			mContext = context;
			data = list;
		}
		
		public void clear() {
            data.clear();
            // Both clear and update notify through the fragment's adapter field. paint sets that
            // field to this same instance.
            adapter.notifyDataSetChanged();
        }
		
		//refresh
		public void update(List<ReportBean> list) {
			data = list;
			adapter.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// There is no null guard. data is always the non-null mList passed in by paint.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ReportBean item = (ReportBean) getItem(position);
			ReportViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_work_report_list_01, null);
				holder = new ReportViewHolder();
				holder.rl_report = (RelativeLayout) convertView.findViewById(R.id.rl_report);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_depart = (TextView) convertView.findViewById(R.id.tv_depart);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_msg_num = (TextView) convertView.findViewById(R.id.tv_msg_num);
				holder.tv_report_type = (TextView) convertView.findViewById(R.id.tv_report_type);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.img_type = (ImageView) convertView.findViewById(R.id.img_type);
				holder.img_head = (ImageCircleView) convertView.findViewById(R.id.img_head);
				holder.img_pingT = (ImageView) convertView.findViewById(R.id.img_pingT);
				holder.img_notread = (ImageView) convertView.findViewById(R.id.img_notread);
				holder.tv_pingT_dec = (TextView) convertView.findViewById(R.id.tv_pingT_dec);
				convertView.setTag(holder);
			} else {
				holder = (ReportViewHolder) convertView.getTag();
			}
			//设置View宽度
			para = holder.rl_report.getLayoutParams();
			// Every row is forced to the screen width reported by MathUtil.getPhonePX. The shared
			// para field only holds the current row's parameters.
			para.width = screenWidth;
			holder.rl_report.setLayoutParams(para);
			
			final String report_type = item.getReport_type();
			holder.tv_name.setText(item.getUsername());
			holder.tv_depart.setText("(" + item.getDepartmentname() + ")");
            Picasso.with(getActivity()).load("http://app.example/" + item.getHead_pic()).into(holder.img_head);
			holder.tv_msg_num.setText(item.getCommentnum());
			holder.tv_date.setText(item.getCreated_at());
			// Only report_type "1", "2" and "3" set an icon and label. Any other value sets
			// neither.
			if("1".equals(report_type)){
                holder.img_type.setImageResource(R.drawable.day_icon);
                holder.tv_report_type.setText("今日工作总结");
            }else if("2".equals(report_type)){
                holder.img_type.setImageResource(R.drawable.week_icon);
                holder.tv_report_type.setText("本周工作总结");
            }else if("3".equals(report_type)){
                holder.img_type.setImageResource(R.drawable.month_icon);
                holder.tv_report_type.setText("本月工作总结");
            }
			if ("手机".equals(item.getSource())) {
				holder.img_pingT.setImageResource(R.drawable.icon_mobile);
				holder.tv_pingT_dec.setText("来自手机端");
			} else if ("电脑".equals(item.getSource())) {
				holder.img_pingT.setImageResource(R.drawable.icon_pc);
				holder.tv_pingT_dec.setText("来自PC端");
			}
			// A null summary or the literal text "null" leaves tv_content untouched.
			if (item.getSummary() == null || item.getSummary().equals("null")) {

			}else {
				// Summaries over 50 characters show their first 49 characters plus "...". For
				// example, 60 characters give 49 plus the ellipsis, while exactly 50 are shown
				// whole.
				if (item.getSummary().length() > 50) {
					String str = item.getSummary().substring(0, 49);
					holder.tv_content.setText(str + "...");

				} else {
					holder.tv_content.setText(item.getSummary());
				}
			}
			// flag "0" shows the unread marker and "1" hides it. onActivityResult code 200 sets
			// "1" on the returned row.
			if ("0".equals(item.getFlag())) {
				holder.img_notread.setVisibility(View.VISIBLE);
			}else if ("1".equals(item.getFlag())) {
				holder.img_notread.setVisibility(View.GONE);
			}
			holder.rl_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// This position is recorded so that onActivityResult, via request code 200,
                	// knows which row to mark read.
                	listPosttion = position;
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ReportInfoActivity.class);
                    intent.putExtra("flag", "2");
                    intent.putExtra("userID", item.getUser_id());
                    intent.putExtra("type", "1");
                    intent.putExtra("tag", "1");
                    intent.putExtra("reportID", item.getId());
                    intent.putExtra("reportType", item.getReport_type());
                    startActivityForResult(intent,200);
                }
            });
			return convertView;
		}

	}
}
