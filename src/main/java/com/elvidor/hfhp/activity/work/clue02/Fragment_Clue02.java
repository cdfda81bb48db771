/*
 * Shows a paged list of clue records fetched from a remote leads endpoint, with three drop-down
 * filter bars above it: sort order, responsibility scope and follow-up window. Tapping a bar opens
 * a popup. Choosing an option stores its key into sort, manager or relation, resets page to 1 and
 * calls load(1), which replaces the list. Pull-to-refresh also reloads page 1, while pull-up
 * increments page and calls load(2), which appends to the shared mList behind the adapter. Tapping
 * a row opens a detail activity with request code 200, and an OK result from it reloads page 1.
 */
package com.elvidor.hfhp.activity.work.clue02;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.ClueBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class Fragment_Clue02 extends Fragment implements View.OnClickListener,XListView.IXListViewListener{
	/**
	 * Each filter option is a KEY/VAL pair: the KEY is the value sent as a request parameter and
	 * the VAL is the label shown in the popup and on the filter bar.
	 */
	public static final String SORT_KEY_01="1";
	public static final String SORT_VAL_01="按姓名顺序";
	public static final String SORT_KEY_02="2";
	public static final String SORT_VAL_02="按跟进时间";
	public static final String SORT_KEY_03="3";
	public static final String SORT_VAL_03="按下次跟进时间";
	public static final String RESPONSIBLE_KEY_01="1";
	public static final String RESPONSIBLE_VAL_01="全部";
	public static final String RESPONSIBLE_KEY_02="2";
	public static final String RESPONSIBLE_VAL_02="我负责的";
	public static final String RESPONSIBLE_KEY_03="3";
	public static final String RESPONSIBLE_VAL_03="我管理的";
	public static final String FOLLOW_KEY_01="1";
	public static final String FOLLOW_VAL_01="全部";
	public static final String FOLLOW_KEY_02="2";
	public static final String FOLLOW_VAL_02="今日需联系";
	public static final String FOLLOW_KEY_03="3";
	public static final String FOLLOW_VAL_03="本周需联系";
	public static final String FOLLOW_KEY_04="4";
	public static final String FOLLOW_VAL_04="本月需联系";
	public static final String FOLLOW_KEY_05="5";
	public static final String FOLLOW_VAL_05="1天未联系";
	public static final String FOLLOW_KEY_06="6";
	public static final String FOLLOW_VAL_06="3天未联系";
	public static final String FOLLOW_KEY_07="7";
	public static final String FOLLOW_VAL_07="7天未联系";
	
	private LinearLayout ll_sort;
	private LinearLayout ll_responsible;
	private LinearLayout ll_follow;
	private TextView tv_sort;
	private TextView tv_responsible;
	private TextView tv_follow;
	private ImageView img_sort;
	private ImageView img_responsible;
	private ImageView img_follow;
	XListView lv;
	ListView lv_select;
	private LinearLayout ll_select;
	private LinearLayout ll_deal;
	private View v;
	ViewGroup.LayoutParams para;
	
	View view;

	/**
	 * The key and val arrays are paired by index, and a popup row n reads index n-1 from both, so
	 * each pair of arrays must keep the same order and length. Sort and responsible have three
	 * entries, matching the three rows left visible for them; follow has seven, matching all seven
	 * rows.
	 */
	String[] keySort={SORT_KEY_01,SORT_KEY_02,SORT_KEY_03};//排序
	String[] valSort={SORT_VAL_01,SORT_VAL_02,SORT_VAL_03};
	
	String[] keyResponsible={RESPONSIBLE_KEY_01,RESPONSIBLE_KEY_02,RESPONSIBLE_KEY_03};//负责管理
	String[] valResponsible={RESPONSIBLE_VAL_01,RESPONSIBLE_VAL_02,RESPONSIBLE_VAL_03};
	
	String[] keyFollow={FOLLOW_KEY_01,FOLLOW_KEY_02,FOLLOW_KEY_03,FOLLOW_KEY_04,FOLLOW_KEY_05,FOLLOW_KEY_06,FOLLOW_KEY_07};//待联系
	String[] valFollow={FOLLOW_VAL_01,FOLLOW_VAL_02,FOLLOW_VAL_03,FOLLOW_VAL_04,FOLLOW_VAL_05,FOLLOW_VAL_06,FOLLOW_VAL_07};
	
	Boolean IsFirst=true;
	private List<ClueBean> mList = new ArrayList<ClueBean>();
	
	/**
	 * Query state sent with every load, read at call time. sort starts empty, so requests send an
	 * empty sort until an option is picked. manager and relation start at "1", the first option of
	 * their lists. page is 1-based; onLoadMore advances it and a failed append rolls it back.
	 */
	String sort="";
	String manager="1";
	String relation="1";
	int page=1;
	
	/**
	 * Created with the fragment, so its delayed runnables run on the main thread where the list
	 * and adapter may be touched.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view=inflater.inflate(R.layout.fragment_clue, null);
		initView(view);
		initEvent();
		// The first request goes out as soon as the view exists, using page 1 and the default
		// filter values.
		load(1);
		return view;
	}
	
	/**
	 * Flips IsFirst to false the first time the fragment becomes visible; later visibility changes
	 * leave it as it is.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			if(IsFirst){
				IsFirst=!IsFirst;
			}
		}
	}

	private void initView(View view) {
		ll_sort=(LinearLayout) view.findViewById(R.id.ll_sort);
		ll_responsible=(LinearLayout) view.findViewById(R.id.ll_responsible);
		ll_follow=(LinearLayout) view.findViewById(R.id.ll_follow);
		tv_sort=(TextView)view.findViewById(R.id.tv_sort);
		tv_responsible=(TextView)view.findViewById(R.id.tv_responsible);
		tv_follow=(TextView)view.findViewById(R.id.tv_follow);
		img_sort=(ImageView)view.findViewById(R.id.img_sort);
		img_responsible=(ImageView)view.findViewById(R.id.img_responsible);
		img_follow=(ImageView)view.findViewById(R.id.img_follow);
		
		lv=(XListView) view.findViewById(R.id.lv);
		lv_select=(ListView)view.findViewById(R.id.lv_select);
		ll_select=(LinearLayout)view.findViewById(R.id.ll_select);
		ll_deal=(LinearLayout)view.findViewById(R.id.ll_deal);
		v=view.findViewById(R.id.v);
		para=lv_select.getLayoutParams();
	}
	
	private void initEvent() {
		ll_sort.setOnClickListener(this);
		ll_responsible.setOnClickListener(this);
		ll_follow.setOnClickListener(this);
		v.setOnClickListener(this);
		// Enables the pull-up footer, and routes both pull gestures to onRefresh and onLoadMore
		// below.
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(Fragment_Clue02.this);
	}
	
	/**
	 * type 1 replaces the whole list (first page, filter change, refresh), type 2 appends the next
	 * page. Callers must set page and the filter fields before calling, since they are read here
	 * when the request is built. A progress dialog stays up until the request succeeds or fails,
	 * with a 5000 ms timeout.
	 */
	public void load(final int type){
		AsyncHttpClient client=new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params=new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("sort",sort);
		params.put("manager",manager);
		params.put("relation",relation);
		params.put("page", page);
		final ProgressDialog dlg=ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("http://crm-app.example/apis/crm/leads/get-leads-list01",params,new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dlg.dismiss();
				try {
					// The body is decoded with the platform default charset. When
					// JsonUtil.isSuccess rejects the reply, neither branch runs and the list is
					// left unchanged.
					JSONObject jb=new JSONObject(new String(responseBody));
					if(JsonUtil.isSuccess(jb)){
						// On a replace, an empty "result" array hides the list and shows the
						// ll_noData placeholder. A non-empty one goes through paint, which builds
						// a fresh adapter and shows the list again.
						if(1==type){
							mList.clear();
							List<ClueBean> list = JSON.parseArray(jb.getString("result"), ClueBean.class);
							int size = list.size();
							if(size==0){
								lv.setVisibility(View.GONE);
								view.findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
							}else{
								paint(list);
								lv.setVisibility(View.VISIBLE);
								view.findViewById(R.id.ll_noData).setVisibility(View.GONE);
							}
						}else if(2==type){
							List<ClueBean> list = JSON.parseArray(jb.getString("result"), ClueBean.class);
							if(list.size()!=0){
								paintMore(list);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dlg.dismiss();
				// A failed append undoes onLoadMore's increment so that the same page is asked for
				// again. For example, page 2 becomes 3 on pull-up; if that request fails it
				// returns to 2, and the next pull-up requests 3 again.
				if(2==type){
					page--;
				}
				// The response can arrive after the fragment has detached, when getActivity
				// returns null, so the toast is skipped then.
				if (getActivity() != null)
					Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	/**
	 * Copies the page into mList and gives the new adapter mList itself, not a copy, so later
	 * appends to mList through paintMore are what the adapter shows.
	 */
	private void paint(List<ClueBean> list){
		mList.clear();
		for(int i=0;i<list.size();i++){
			mList.add(list.get(i));
		}
		//适配器
		adapter = new MyAdapter(getActivity(),mList);
		lv.setAdapter(adapter);
	}

	/**
	 * Relies on adapter having been created by an earlier paint. With page above 1, it jumps the
	 * list to its last row so the newly appended rows come into view.
	 */
	private void paintMore(List<ClueBean> list){
		for(int i=0;i<list.size();i++){
			mList.add(list.get(i));
		}
		if(1!=page){
			lv.setSelection(lv.getCount());
		}
		adapter.update(mList);
	}

	MyAdapter adapter;
	/**
	 * Holds its list by reference. update swaps in a list and redraws; clear empties the held list
	 * in place, which empties mList too when the adapter came from paint.
	 */
	public class MyAdapter extends BaseAdapter{
		Context mContext;
		List<ClueBean> data;
		
		MyAdapter(Context mContext, List<ClueBean> data){
			this.mContext=mContext;
			this.data=data;
		}
		public void update(List<ClueBean> data){
			this.data=data;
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
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they change whenever rows are added or cleared.
			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			final ClueBean item=(ClueBean)getItem(position);
			ViewHolder holder;
			// Standard view-holder reuse: new rows are inflated and tagged with their holder, and
			// recycled rows reuse the holder from their tag.
			if(convertView==null){
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_clue, null);
				holder=new ViewHolder();
				holder.tv_name=(TextView)convertView.findViewById(R.id.item_tvName);
				holder.tv_time=(TextView)convertView.findViewById(R.id.item_tvTime);
				holder.ll=(LinearLayout)convertView.findViewById(R.id.item_ll);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			holder.tv_name.setText(item.getContacts_name());
			// Expects getNext_date to be non-null. The text is cleared in the else branch so a
			// recycled row does not keep the previous item's date.
			if(!item.getNext_date().isEmpty()){
				holder.tv_time.setText(item.getNext_date()+"待联系");
			}else{
				holder.tv_time.setText("");
			}
			// Rebound on every getView so a recycled row opens the item it now shows. Request code
			// 200 is the one onActivityResult checks before reloading.
			holder.ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent();
					intent.setClass(getActivity(), ClueInfoActivityNew.class);
					intent.putExtra("clueID", item.getId());
					startActivityForResult(intent, 200);
				}
			});
			return convertView;
		}
		
	}

	private static class ViewHolder{
		TextView tv_name;
		TextView tv_time;
		LinearLayout ll;
	}



	public static class Item{
		public String val;
		public String key;
	}

	/**
	 * Resets all three filter bars to the grey text colour and the down arrow. It runs before a
	 * choice is applied and on any touch the popup receives, undoing the red highlight set in
	 * onClick.
	 */
	private void clearDate(){
		tv_sort.setTextColor(getResources().getColor(R.color.tv_color_03));
		tv_responsible.setTextColor(getResources().getColor(R.color.tv_color_03));
		tv_follow.setTextColor(getResources().getColor(R.color.tv_color_03));
		img_sort.setImageResource(R.drawable.gary_xia);
		img_responsible.setImageResource(R.drawable.gary_xia);
		img_follow.setImageResource(R.drawable.gary_xia);
	}
	/**
	 * type "1" is sort, "2" is responsible, "3" is follow. A new popup is inflated on every call
	 * from a layout with seven rows and six dividers. Types 1 and 2 hide rows 4 to 7 and dividers
	 * 3 to 6, leaving three rows. The true flag makes the popup focusable, so it takes focus while
	 * shown.
	 */
	private void showPopupWindow(final String type,View view1) {
		View popupWindow_view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_gary_seven, null,false);
		final PopupWindow popupWindow = new PopupWindow(popupWindow_view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		
		TextView tv_01=(TextView)popupWindow_view.findViewById(R.id.tv_01);
		TextView tv_02=(TextView)popupWindow_view.findViewById(R.id.tv_02);
		TextView tv_03=(TextView)popupWindow_view.findViewById(R.id.tv_03);
		TextView tv_04=(TextView)popupWindow_view.findViewById(R.id.tv_04);
		TextView tv_05=(TextView)popupWindow_view.findViewById(R.id.tv_05);
		TextView tv_06=(TextView)popupWindow_view.findViewById(R.id.tv_06);
		TextView tv_07=(TextView)popupWindow_view.findViewById(R.id.tv_07);
		View v_01=popupWindow_view.findViewById(R.id.v_01);
		View v_02=popupWindow_view.findViewById(R.id.v_02);
		View v_03=popupWindow_view.findViewById(R.id.v_03);
		View v_04=popupWindow_view.findViewById(R.id.v_04);
		View v_05=popupWindow_view.findViewById(R.id.v_05);
		View v_06=popupWindow_view.findViewById(R.id.v_06);
		
		if("1".equals(type)){
			tv_04.setVisibility(View.GONE);
			tv_05.setVisibility(View.GONE);
			tv_06.setVisibility(View.GONE);
			tv_07.setVisibility(View.GONE);
			v_03.setVisibility(View.GONE);
			v_04.setVisibility(View.GONE);
			v_05.setVisibility(View.GONE);
			v_06.setVisibility(View.GONE);
			tv_01.setText(valSort[0]);
			tv_02.setText(valSort[1]);
			tv_03.setText(valSort[2]);
		}else if("2".equals(type)){
			tv_04.setVisibility(View.GONE);
			tv_05.setVisibility(View.GONE);
			tv_06.setVisibility(View.GONE);
			tv_07.setVisibility(View.GONE);
			v_03.setVisibility(View.GONE);
			v_04.setVisibility(View.GONE);
			v_05.setVisibility(View.GONE);
			v_06.setVisibility(View.GONE);
			tv_01.setText(valResponsible[0]);
			tv_02.setText(valResponsible[1]);
			tv_03.setText(valResponsible[2]);
		}else if("3".equals(type)){
			tv_01.setText(valFollow[0]);
			tv_02.setText(valFollow[1]);
			tv_03.setText(valFollow[2]);
			tv_04.setText(valFollow[3]);
			tv_05.setText(valFollow[4]);
			tv_06.setText(valFollow[5]);
			tv_07.setText(valFollow[6]);
		}
		
		// Every row listener follows the same steps: reset page to 1, grey out the bars, write the
		// chosen label and key for this popup's type, reload page 1, then close the popup. Row 1
		// uses index 0.
		tv_01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				page=1;
				clearDate();
				if("1".equals(type)){
					tv_sort.setText(valSort[0]);
					sort=keySort[0];
				}else if("2".equals(type)){
					tv_responsible.setText(valResponsible[0]);
					manager=keyResponsible[0];
				}else if("3".equals(type)){
					tv_follow.setText(valFollow[0]);
					relation=keyFollow[0];
				}
				load(1);
				popupWindow.dismiss();
			}
		});
		
		tv_02.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				page=1;
				clearDate();
				if("1".equals(type)){
					tv_sort.setText(valSort[1]);
					sort=keySort[1];
				}else if("2".equals(type)){
					tv_responsible.setText(valResponsible[1]);
					manager=keyResponsible[1];
				}else if("3".equals(type)){
					tv_follow.setText(valFollow[1]);
					relation=keyFollow[1];
				}

				load(1);
				popupWindow.dismiss();
			}
		});
		
		tv_03.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				page=1;
				clearDate();
				if("1".equals(type)){
					tv_sort.setText(valSort[2]);
					sort=keySort[2];
				}else if("2".equals(type)){
					tv_responsible.setText(valResponsible[2]);
					manager=keyResponsible[2];
				}else if("3".equals(type)){
					tv_follow.setText(valFollow[2]);
					relation=keyFollow[2];
				}

				load(1);
				popupWindow.dismiss();
			}
		});
		
		// Rows 4 to 7 are GONE for types 1 and 2, so in practice only the follow popup takes
		// clicks here, and its arrays have seven entries.
		tv_04.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				page=1;
				clearDate();
				if("1".equals(type)){
					tv_sort.setText(valSort[3]);
					sort=keySort[3];
				}else if("2".equals(type)){
					tv_responsible.setText(valResponsible[3]);
					manager=keyResponsible[3];
				}else if("3".equals(type)){
					tv_follow.setText(valFollow[3]);
					relation=keyFollow[3];
				}

				load(1);
				popupWindow.dismiss();
			}
		});
		
		tv_05.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				page=1;
				clearDate();
				if("1".equals(type)){
					tv_sort.setText(valSort[4]);
					sort=keySort[4];
				}else if("2".equals(type)){
					tv_responsible.setText(valResponsible[4]);
					manager=keyResponsible[4];
				}else if("3".equals(type)){
					tv_follow.setText(valFollow[4]);
					relation=keyFollow[4];
				}

				load(1);
				popupWindow.dismiss();
			}
		});
		
		tv_06.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				page=1;
				clearDate();
				if("1".equals(type)){
					tv_sort.setText(valSort[5]);
					sort=keySort[5];
				}else if("2".equals(type)){
					tv_responsible.setText(valResponsible[5]);
					manager=keyResponsible[5];
				}else if("3".equals(type)){
					tv_follow.setText(valFollow[5]);
					relation=keyFollow[5];
				}

				load(1);
				popupWindow.dismiss();
			}
		});
		
		tv_07.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				page=1;
				clearDate();
				if("1".equals(type)){
					tv_sort.setText(valSort[6]);
					sort=keySort[6];
				}else if("2".equals(type)){
					tv_responsible.setText(valResponsible[6]);
					manager=keyResponsible[6];
				}else if("3".equals(type)){
					tv_follow.setText(valFollow[6]);
					relation=keyFollow[6];
				}

				load(1);
				popupWindow.dismiss();
			}
		});
		
		
		popupWindow.setTouchable(true);
		// The interceptor sees every touch sent to the popup, inside or outside it. Returning
		// false lets normal handling go on, so row clicks and outside dismissal still happen after
		// the bars are reset.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//触摸弹窗时恢复筛选栏样式
				clearDate();
				return false;
			}
		});
		// A background drawable is set on the popup so that touches outside it can dismiss it.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		// Drops the popup directly below the tapped filter bar, with no offset.
		popupWindow.showAsDropDown(view1, 0, 0);
	}
	
	private static class ViewHolderSelect{
		CheckBox cb;
		TextView tv_content;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or non-OK results, such as backing out of the detail screen, leave the list as
		// it is.
		if(resultCode!= getActivity().RESULT_OK){
			return;
		}
		if(requestCode==200){
			page=1;
			load(1);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// Tapping a bar turns its label red with an up arrow before opening its popup. Tapping the
		// overlay v hides ll_select and resets all three bars.
		switch (v.getId()) {
		case R.id.ll_sort:
			tv_sort.setTextColor(getResources().getColor(R.color.tv_color_red));
			img_sort.setImageResource(R.drawable.red_up);
			showPopupWindow("1",v);
			break;
		case R.id.ll_responsible:
			tv_responsible.setTextColor(getResources().getColor(R.color.tv_color_red));
			img_responsible.setImageResource(R.drawable.red_up);
			showPopupWindow("2",v);
			break;
		case R.id.ll_follow:
			tv_follow.setTextColor(getResources().getColor(R.color.tv_color_red));
			img_follow.setImageResource(R.drawable.red_up);
			showPopupWindow("3",v);
			break;
		case R.id.v:
			ll_select.setVisibility(View.GONE);
			clearDate();
			break;
			
		default:
			break;
		}
	}
	

	@Override
	public void onRefresh() {
		// Runs 500 ms after the pull. Clearing mList and the adapter first empties the screen at
		// once; load(1) then fills it again from page 1.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mList.clear();
				page=1;
				if(adapter!=null){
					adapter.clear();
				}
				load(1);
				// Called straight after the request is queued, not when it returns, so the pull
				// indicator stops while the progress dialog covers the wait.
				onLoad();
			}
		}, 500);
	}



	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// page is advanced before load(2) reads it; if that request fails, load steps it
				// back.
				page=page+1;
				load(2);
				onLoad();
			}
		}, 500);
	}

	/**
	 * Stops both the header and the footer indicator, whichever one started the load.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
	}
}
