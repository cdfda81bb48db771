/*
 * Fetches the signed-in user's work reports for one company from the report service and shows them
 * in an expandable list grouped by the year-month of each report's creation time, with every group
 * expanded. A load runs the first time the fragment becomes visible, and again after the report
 * detail screen returns with an OK result, so the list reflects changes made there. Each load
 * rebuilds the group labels and child lists from scratch in paint and installs a new expandable
 * adapter. MyAdapter is a flat-list alternative that shows a month header whenever the month
 * changes between neighbouring rows.
 */
package com.elvidor.hfhp.activity.work.report;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.MyBaseExpandableListAdapter;
import com.elvidor.hfhp.beans.ReportBean;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class Fragment_ReportSubmit02 extends Fragment implements OnClickListener{
	ExpandableListView listview;
	ViewGroup.LayoutParams para;
	View view;
	/**
	 * Gates the one-time load in setUserVisibleHint; it is separate from isFirst, which only
	 * steers list selection in paint.
	 */
	Boolean IsFirst = true;
	int screenWidth;
	List<ReportBean> mList = new ArrayList<ReportBean>();
	
	private List<String> groupData;
	private Map<Integer, List<ChildItem>> childData;
	private MyBaseExpandableListAdapter myAdapter;
	/**
	 * Group and child of the last clicked report; paint uses them to reselect that row after a
	 * reload.
	 */
	int listPosttionGrpup = 0;
	int listPosttionItem = 0;
	
	MyAdapter adapter;

	private Handler mHandler = new Handler();
	/**
	 * Sent as the page parameter by load and loadMore; nothing shown here changes it from 1.
	 */
	int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		screenWidth=MathUtil.getPhonePX(getActivity());
		view = inflater.inflate(R.layout.fragment_repotr_submit02, null);
		initView(view);
		initEvent();
		return view;
	}
	
	@Override  
    public void setUserVisibleHint(boolean isVisibleToUser) {  
        super.setUserVisibleHint(isVisibleToUser);  
        // Visibility hints can arrive several times, so only the first visible one triggers a
        // load. The flag flips even if load throws, so a failed first load is not retried here.
        if (isVisibleToUser && IsFirst) {
        	try {
				load();
			} catch (Exception e) {
				e.printStackTrace();
			}
        	IsFirst = !IsFirst;
        }
    }
	
	private void initView(View v) {
		listview = (ExpandableListView) v.findViewById(R.id.expandlist);
	}

	/**
	 * True until paint runs once; the first paint selects group 0, later ones restore the
	 * remembered child.
	 */
	boolean isFirst = true;
	
	private void initEvent() {
		listview.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// The clicked position is stored before leaving so the reload in onActivityResult
				// can scroll back to it.
				listPosttionGrpup = groupPosition;
				listPosttionItem = childPosition;
				Intent intent = new Intent();
				intent.setClass(getActivity(), ReportInfoActivity.class);
				intent.putExtra("flag", "2");
				intent.putExtra("type", "1");
				intent.putExtra("tag", "2");
				intent.putExtra("userID", SharedPrefUtil.getUserID());
				// The child's string form must carry the report id and report type joined by "#":
				// index 0 becomes reportID and index 1 reportType.
				intent.putExtra("reportID", (""+myAdapter.getChild(groupPosition, childPosition)).split("#")[0]);
				intent.putExtra("reportType", (""+myAdapter.getChild(groupPosition, childPosition)).split("#")[1]);
				// Request code 200 is the one onActivityResult checks before reloading.
				startActivityForResult(intent, 200);
				return true;
			}
		});
		
	}

	private void load() {
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("page", page);//第几页
		// The dialog is dismissed first in both callbacks, so it closes even when parsing later
		// throws.
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("https://app.reports.example/apis/work-report/my-work-report-list02", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if(JsonUtil.isSuccess(json)){
						// The list is replaced rather than appended, so a reload shows only the
						// server's current result.
						mList.clear();
						mList = JSONArray.parseArray(json.getString("result"), ReportBean.class);
						
						// paint runs before the empty check, so an empty result still installs an
						// empty adapter before the no-data view is shown.
						paint();
						
						if (mList.size()==0) {
							listview.setVisibility(View.GONE);
							view.findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
						}else{
							listview.setVisibility(View.VISIBLE);
							view.findViewById(R.id.ll_noData).setVisibility(View.GONE);
						}
					}else{
						if ("我收到的汇报列表为空!".equals(json.getString("message"))) {
						}
						listview.setVisibility(View.GONE);
						view.findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				// The callback can arrive after the fragment is detached, when getActivity returns
				// null and no toast can be shown.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Caches one row's child views so recycled rows skip the findViewById lookups.
	 */
	private static class ItemViewHolder{
		LinearLayout ll;
		TextView tv_date,tv_type,tv_dept,tv_time,tv_time02,tv_comment;
		ImageCircleView img;
	}
	
	/**
	 * Binds ReportBean rows for a plain list: a month header, report kind, department, author,
	 * date span, creation time, comment count and avatar.
	 */
	public class MyAdapter extends BaseAdapter{
		
		Context mContext;
		List<ReportBean> data;
		MyAdapter(Context context,List<ReportBean> data){
			this.mContext = context;
			this.data = data;
		}
		
		public void clear() {
		    data.clear();
		    adapter.notifyDataSetChanged();
		}
		
		public void update(List<ReportBean> data) {
			// The new list is adopted by reference, not copied, so later changes to it show on the
			// next notify.
			this.data = data;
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
			return position;
		}
	
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ReportBean item = (ReportBean) getItem(position);
			ItemViewHolder holder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_report, null);
				holder = new ItemViewHolder();
				holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
				holder.tv_date = (TextView) convertView.findViewById(R.id.item_tv_date);
				holder.img = (ImageCircleView) convertView.findViewById(R.id.item_img);
				holder.tv_type = (TextView) convertView.findViewById(R.id.item_tv_type);
				holder.tv_dept = (TextView) convertView.findViewById(R.id.item_tv_dept);
				holder.tv_time = (TextView) convertView.findViewById(R.id.item_tv_time);
				holder.tv_time02 = (TextView) convertView.findViewById(R.id.item_tv_time_02);
				holder.tv_comment = (TextView) convertView.findViewById(R.id.item_tv_comment);
				convertView.setTag(holder);
			}else{
				holder = (ItemViewHolder) convertView.getTag();
			}
			
			// Each row is forced to the screen width measured in onCreateView.
			para = holder.ll.getLayoutParams();
			para.width = screenWidth;
			holder.ll.setLayoutParams(para);
			
			// created_at must contain at least two "-"; for a value shaped "YYYY-MM-DD HH:mm:ss",
			// split gives "YYYY", "MM" and "DD HH:mm:ss", and the first two joined give the
			// "YYYY-MM" month key.
			String mCreat_at = item.getCreated_at().split("-")[0]+"-"+item.getCreated_at().split("-")[1];
			if (!"null".equals(mCreat_at)&&mCreat_at!=null) {
				// The header shows on the first row and on any row whose month key differs from
				// the previous row's, so a run of same-month rows shows it once.
				if (position == 0) {
					holder.tv_date.setVisibility(View.VISIBLE);
				} else if(!"null".equals(data.get(position - 1))){
					if (mCreat_at.equals(data.get(position-1).getCreated_at().split("-")[0]+"-"+data.get(position-1).getCreated_at().split("-")[1])) {
						holder.tv_date.setVisibility(View.GONE);
					} else {
						holder.tv_date.setVisibility(View.VISIBLE);
					}
				} 
			}
			
			holder.tv_date.setText(item.getCreated_at().split("-")[0]+"-"+item.getCreated_at().split("-")[1]);
			// Report type "1" is daily and shows only the begin date; "2" is weekly and shows
			// begin to end; "3" is monthly and shows only the month. Any other type leaves the
			// type and department text as the recycled view had them.
			if("1".equals(item.getReport_type())){
				holder.tv_type.setText("[日报]");
				if(!TextUtils.isEmpty(item.getDepartmentname()) && !"null".equals(item.getDepartmentname())){
					try {
						holder.tv_dept.setText(item.getDepartmentname()+"-"+item.getUsername() + " " + DateUtil.changeDateStr(item.getBegin_date(), "yyyy-MM-dd", "MM月dd日工作汇报"));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else{
					try {
						holder.tv_dept.setText(item.getDepartmentname()+"-"+item.getUsername() + " " + DateUtil.changeDateStr(item.getBegin_date(), "yyyy-MM-dd", "MM月dd日工作汇报"));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}else if("2".equals(item.getReport_type())){
				holder.tv_type.setText("[周报]");
				if(!TextUtils.isEmpty(item.getDepartmentname()) && !"null".equals(item.getDepartmentname())){
					try {
						holder.tv_dept.setText(item.getDepartmentname()+"-"+item.getUsername() + " " + DateUtil.changeDateStr(item.getBegin_date(), "yyyy-MM-dd", "MM月dd日") + "-" + DateUtil.changeDateStr(item.getEnd_date(), "yyyy-MM-dd", "MM月dd日工作汇报"));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else{
					try {
						holder.tv_dept.setText(item.getDepartmentname()+"-"+item.getUsername() + " " + DateUtil.changeDateStr(item.getBegin_date(), "yyyy-MM-dd", "MM月dd日") + "-" + DateUtil.changeDateStr(item.getEnd_date(), "yyyy-MM-dd", "MM月dd日工作汇报"));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}else if("3".equals(item.getReport_type())){
				try {
					if(!TextUtils.isEmpty(item.getDepartmentname()) && !"null".equals(item.getDepartmentname())){
						holder.tv_type.setText("[月报]");
						holder.tv_dept.setText(item.getDepartmentname()+"-"+item.getUsername() + " " + DateUtil.changeDateStr(item.getBegin_date(), "yyyy-MM-dd", "MM月工作汇报"));
					}else{
						holder.tv_type.setText("[月报]");
						holder.tv_dept.setText(item.getDepartmentname()+"-"+item.getUsername() + " " + DateUtil.changeDateStr(item.getBegin_date(), "yyyy-MM-dd", "MM月工作汇报"));
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}	
			// The full timestamp is reformatted to dotted date plus hour and minute; on a parse
			// failure the text keeps the recycled view's value.
			try {
				holder.tv_time.setText(DateUtil.changeDateStr(item.getCreated_at(), "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd HH:mm"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			holder.tv_comment.setText(item.getCommentnum());
	        
			// The avatar URL is the server root plus head_pic. Picasso requests are tagged with
			// the user id, so they can be paused or cancelled by user.
			holder.img.setTag("http://app.reports.example/"+item.getHead_pic());
			if(holder.img.getTag().equals("http://app.reports.example/"+item.getHead_pic())){
				Picasso.with(getActivity()).load((String)holder.img.getTag()).tag(item.getUser_id()).into(holder.img);
			}
	        
	        // Row taps open the same detail screen as child clicks in the expandable list, but
	        // take the id and type straight from the bean.
	        holder.ll.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), ReportInfoActivity.class);
					intent.putExtra("flag", "2");
					intent.putExtra("type", "1");
					intent.putExtra("tag", "2");
					intent.putExtra("userID", SharedPrefUtil.getUserID());
					intent.putExtra("reportID", item.getId());
					intent.putExtra("reportType", item.getReport_type());
			        startActivityForResult(intent,200);
				}
			});
			
			return convertView;
		}
	}
	
	/**
	 * Builds groups from changes between neighbouring items, so months merge only when the server
	 * returns them next to each other. For months A, A, B, A the groups are A, B, A, and each A
	 * group then collects every A item, because children are matched by month key across the whole
	 * list.
	 */
	private void paint(){
		groupData = new ArrayList<String>();
		
		childData = new HashMap<Integer, List<ChildItem>>();
		
		if (mList.size()>0) {
			for (int i = 0; i < mList.size(); i++) {
				if (i==0) {
					groupData.add(mList.get(i).getCreated_at().split("-")[0]+"-"+mList.get(i).getCreated_at().split("-")[1]);
				} else {
					if (!(mList.get(i).getCreated_at().split("-")[0]+mList.get(i).getCreated_at().split("-")[1]).equals(mList.get(i-1).getCreated_at().split("-")[0]+mList.get(i-1).getCreated_at().split("-")[1])) {
						groupData.add(mList.get(i).getCreated_at().split("-")[0]+"-"+mList.get(i).getCreated_at().split("-")[1]);
					}
				}
			}
		}
		
		for (int i = 0; i < groupData.size(); i++) {
			List<ChildItem> itemList = new ArrayList<ChildItem>();
			for (int j = 0; j < mList.size(); j++) {
				if ((groupData.get(i)).equals(mList.get(j).getCreated_at().split("-")[0]+"-"+mList.get(j).getCreated_at().split("-")[1])) {
					itemList.add(new ChildItem(mList.get(j).getId(),
							  			       mList.get(j).getHead_pic(),
							  			       mList.get(j).getReport_type(),
							  			       mList.get(j).getDepartmentname(),
							  			       mList.get(j).getUsername(),
							  			       mList.get(j).getBegin_date(),
							  			       mList.get(j).getEnd_date(),
							  			       mList.get(j).getCreated_at(),
							  			       mList.get(j).getCommentnum()));
				}
			}
			// Children are keyed by group index, so childData.get(i) lines up with
			// groupData.get(i).
			childData.put(i, itemList);
		}
	
		myAdapter = new MyBaseExpandableListAdapter(getActivity(), groupData,childData);
		// Passing null removes the default expand/collapse arrow.
		listview.setGroupIndicator(null); 
		listview.setAdapter(myAdapter);
		// Every group is expanded so all reports are visible without tapping headers.
		for(int i = 0; i < groupData.size(); i++) {
			listview.expandGroup(i);
		}
		listview.setSelection(0);
		if (isFirst) {
			listview.setSelectedGroup(0);
			isFirst = false;
		} else {
			// Reselects the report opened before the reload. It relies on the group and child
			// positions still existing in the new data.
			listview.setSelectedChild(listPosttionGrpup, listPosttionItem, true);
			isFirst = false;
		}
	}
	
	/**
	 * Fetches the same endpoint as load but appends the results to mList instead of replacing
	 * them.
	 */
	private void loadMore() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("page", page);//第几页
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("https://app.reports.example/apis/work-report/my-work-report-list02", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if(JsonUtil.isSuccess(json)){
						List<ReportBean> loadMore = JSONArray.parseArray(json.getString("result"), ReportBean.class);
						for (int i = 0; i < loadMore.size(); i++) {
							mList.add(loadMore.get(i));
						}
						// On pages after the first, the list scrolls to its last row so the
						// appended items come into view.
						if (1 != page) {
							listview.setSelection(listview.getCount());
						}
						adapter.update(mList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the detail screen triggers a reload; cancelling leaves the list
		// as it was.
		if (resultCode != Activity.RESULT_OK) return;
		
		if(requestCode==200)
			
			try {
				load();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	
	@Override
	public void onClick(View v) {
		// No view ids are handled, so any click routed here does nothing.
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	/**
	 * Public hook for the host to reload; it reruns load, including its progress dialog.
	 */
	public void refresh() throws Exception{ load(); }
	
}
