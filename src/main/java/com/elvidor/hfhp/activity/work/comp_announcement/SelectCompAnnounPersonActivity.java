/*
 * Lets the user pick people from a company address list and returns their IDs and names to the
 * calling screen. onCreate sets up the title bar and search box, then load fetches the list over
 * HTTP; only after it arrives are the adapter and the preselection from the intent built in
 * initData. The selection is shared state: IDs and names are parallel lists of chosen people,
 * state marks chosen rows by their index in mList, stateDept marks departments whose members are
 * all chosen, and isAll with cb tracks select-all. Row, department, search and select-all handlers
 * all update that state, and the title bar's right button joins it into comma-separated strings
 * for the result.
 */
package com.elvidor.hfhp.activity.work.comp_announcement;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.AddAdminiBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 公司通知选取通知人员
 * */
public class SelectCompAnnounPersonActivity extends BaseActivity{
	private LinearLayout ll_goback;
	private List<AddAdminiBean> mList=new ArrayList<AddAdminiBean>();
	private MyAdapter adapter;
	private EditText et;
	private ListView listView;
	private CheckBox cb;
	/**
	 * Keys are indexes into the full mList, not positions in the list being shown, so marks
	 * survive filtering; an absent key means not selected.
	 */
	HashMap<Integer,Boolean> state=new HashMap<Integer, Boolean>();
	/**
	 * Keys are department ids parsed as integers; a present key makes that department's header
	 * checkbox show checked.
	 */
	HashMap<Integer, Boolean> stateDept=new HashMap<Integer, Boolean>();
	private Boolean isAll=false;
	/**
	 * Kept in step with names by index, since submit joins both lists with the same loop.
	 */
	List<String> IDs=new ArrayList<String>();//人员ID
	List<String> names=new ArrayList<String>(); //人员名称
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_select_person);
		initView();
		initEvent();
		load();
	}
	/**
	 * Runs after the list loads, because matching preselected IDs needs mList. For example, with
	 * members in departments 5, 5 and 7 and IDs "a,b" matching the first two, state gets {0,1},
	 * stateDept first gets {5,7}, and the second loop drops 7 because row 2 is unselected, leaving
	 * {5}.
	 */
	private void initData(){
		String sIDs=getIntent().getStringExtra("IDs");
		String sNames=getIntent().getStringExtra("names");
		// Both extras are read and split before the emptiness check, and each name is paired with
		// the ID at the same position.
		String[] ids=sIDs.split(",");
		String[] mNames=sNames.split(",");
		if(!"".equals(sIDs)){
			for (int i = 0; i < ids.length; i++) {
				IDs.add(ids[i]);
				names.add(mNames[i]);
			}
			for (int i = 0; i < mList.size(); i++) {
				for (int j = 0; j < ids.length; j++) {
					if(ids[j].equals(mList.get(i).getUser_id())){
						state.put(i, true);
					}
				}
				stateDept.put(Integer.parseInt(mList.get(i).getDepartment()), true);
			}
			for (int i = 0; i < mList.size(); i++) {
				if(state.get(i)==null){
					stateDept.remove(Integer.parseInt(mList.get(i).getDepartment()));
				}
			}
			// Select-all is shown only when the count of preselected IDs equals the full list
			// size.
			if(IDs.size()==mList.size()){
				isAll=true;
				cb.setChecked(true);
			}
		}
		listView.setAdapter(adapter);
	}
	private void initView() {
		doTitle();
		cb=(CheckBox) findViewById(R.id.cb);
		et=(EditText) findViewById(R.id.et);
		listView=(ListView) findViewById(R.id.lv);
		//下一个，提交
		findViewById(R.id.titlebar_right_Txt).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With IDs [u1,u2] and names [A,B] this builds "u1,u2" and "A,B"; with no one
				// selected it only shows a toast and stays open.
				if(IDs.size()>0){
					String ids=IDs.get(0);
					String mNames=names.get(0);
					for (int i = 1; i < IDs.size(); i++) {
						ids=ids+","+IDs.get(i);
						mNames=mNames+","+names.get(i);
					}
					submit(ids,mNames);
				}else{
					 toast("请添加人员");
				}
			}
		});
	}
	private void doTitle() {
		TextView mTitle = (TextView) findViewById(R.id.titlebar_title);
		mTitle.setText(R.string.add_person);
		//左侧标题
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		findViewById(R.id.titlebar_right_Txt).setVisibility(View.VISIBLE);

	}
	/**
	 * Search rebuilds the adapter on a filtered copy of mList on each text change; selection marks
	 * are unaffected because rows look themselves up in mList.
	 */
	private void initEvent() {
		//输入框输入过滤
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				String input=s.toString();
				// The typed text is matched as plain text anywhere in each name; empty text
				// matches every name.
				input=input.length()==0?input:input.replaceFirst(Pattern.quote(input.substring(0,1)), Matcher.quoteReplacement(input.substring(0, 1)));
				Pattern p=Pattern.compile(Pattern.quote(input));
				List<AddAdminiBean> mmlist=new ArrayList<AddAdminiBean>();
				// The adapter is replaced inside the loop, so once the loop ends the list shows
				// every matching row; an empty mList leaves the current adapter in place.
				for (int i = 0; i < mList.size(); i++) {
					AddAdminiBean mb=mList.get(i);
					Matcher matcher = p.matcher(mb.getName());
					if (matcher.find()) {  
						mmlist.add(mb);
					} 
					adapter=new MyAdapter(SelectCompAnnounPersonActivity.this, mmlist);
					listView.setAdapter(adapter);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
	}
	
	/**
	 * Removes repeated entries from IDs and from names separately, keeping the first of each in
	 * order; for example IDs [a,b,a] becomes [a,b].
	 */
	public void getNewList(){
		//清除list中相同的数据
		List  li =new ArrayList<String>();
		for (int i = 0; i < IDs.size(); i++) {
			String in = IDs.get(i);
			if (!li.contains(in)) {
				li.add(in);
			}
		}
		IDs.clear();
		IDs.addAll(li);
		List list=new ArrayList<String>();
		for (int i = 0; i < names.size(); i++) {
			String in = names.get(i);
			if(!list.contains(in)){
				list.add(in);
			}
		}
		names.clear();
		names.addAll(list);
	}
	//接受数据
	private void load() {
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams ps=new RequestParams();
		// The server is asked for the list of the current user's company, using IDs kept in shared
		// preferences.
		ps.put("user_id", SharedPrefUtil.getUserID());
		ps.put("company_id",SharedPrefUtil.getCompID());
		final ProgressDialog dialog=ProgressDialog.show(SelectCompAnnounPersonActivity.this, "", "请稍等");
		client.post("http://api.example/apis/address-book/address-list01", ps, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dialog.dismiss();
				try {
					JSONObject jo=new JSONObject(new String(responseBody));
					if(JsonUtil.isSuccess(jo)){
						//去掉嵌套的方括号，合并为一个数组
						String result=jo.getString("result");
						// Turns "[[{a}],[{b}]]" into "[{a},{b}]" so it parses as one flat array.
						result=JsonUtil.flatten(result);
						// The adapter is created before initData so initData can attach it to the
						// list view after setting the marks.
						mList=JSON.parseArray(result, AddAdminiBean.class);
						adapter=new MyAdapter(SelectCompAnnounPersonActivity.this, mList);
						initData();
					}else{
						JsonUtil.toastWrongMsg(SelectCompAnnounPersonActivity.this, jo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dialog.dismiss();
				Toast.makeText(SelectCompAnnounPersonActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	//返回值
	private void submit(String ids,String names) {
		Intent data=new Intent();
		data.putExtra("key", ids);
		data.putExtra("val", names);
		setResult(RESULT_OK, data);
		finish();
	}
	/**
	 * Dispatches clicks by view id for the back area and the select-all row.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll://返回
			finish();
			overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);

			break;
		case R.id.ll_allPerson://全选或取消全选
			// Turning select-all off clears every selection; turning it on rebuilds IDs and names
			// from mList in list order, so they hold no duplicates afterwards.
			if(isAll){
				names.clear();
				IDs.clear();
				state.clear();
				stateDept.clear();
				cb.setChecked(false);
			}else{
				IDs.clear();
				names.clear();
				for (int i = 0; i < mList.size(); i++) {
					names.add(mList.get(i).getName());
					IDs.add(mList.get(i).getUser_id());
					state.put(i, true);
					stateDept.put(Integer.parseInt(mList.get(i).getDepartment()), true);
				}
				cb.setChecked(true);
			}
			adapter.notifyDataSetChanged();
			// isAll flips after either branch, so it records the new select-all state.
			isAll=!isAll;
			break;
		default:
			break;
		}
	}
	/**
	 * Caches a row's views on the row itself so recycled rows skip the lookups.
	 */
	private static class ViewHolder{
		ImageCircleView img;
		TextView tv_dept;
		TextView tv_name;
		TextView tv_pos;
		TextView tv_mood;
		LinearLayout ll;
		LinearLayout llDept;
		ImageView img_admin;
		CheckBox cb;
		CheckBox cb_dept;
	}
	/**
	 * Shows either the full mList or a filtered copy of it; getItemId returns the position within
	 * that shown list.
	 */
	public class MyAdapter extends BaseAdapter{
		Context mContext;
		List<AddAdminiBean> data;
		MyAdapter(Context mContext,List<AddAdminiBean> data){
			this.mContext=mContext;
			this.data=data;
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
			final AddAdminiBean  item=(AddAdminiBean) getItem(position);
			final ViewHolder vh;
			if(convertView==null){
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_public_select_person, null);
				vh=new ViewHolder();
				vh.llDept=(LinearLayout) convertView.findViewById(R.id.item_llDept);
				vh.ll=(LinearLayout) convertView.findViewById(R.id.item_ll);
				vh.tv_dept=(TextView) convertView.findViewById(R.id.item_tv_dept);
				vh.tv_name=(TextView) convertView.findViewById(R.id.item_tv_name);
				vh.tv_pos=(TextView) convertView.findViewById(R.id.item_tv_pos);
				vh.tv_mood=(TextView) convertView.findViewById(R.id.item_tv_mood);
				vh.img=(ImageCircleView) convertView.findViewById(R.id.item_img);
				vh.img_admin=(ImageView) convertView.findViewById(R.id.item_img_admin);
				vh.cb_dept=(CheckBox) convertView.findViewById(R.id.item_cbDept);
				vh.cb=(CheckBox) convertView.findViewById(R.id.item_cb);
				convertView.setTag(vh);
			}else{
				vh=(ViewHolder) convertView.getTag();
			}
			if(position==0){
				convertView.setVisibility(View.VISIBLE);
			}
			vh.tv_name.setText(item.getName());
			vh.tv_dept.setText(item.getDepartmentame());
			if(!TextUtils.isEmpty(item.getJobname())&&!"null".equals(item.getJobname())){
				vh.tv_pos.setText("("+item.getJobname()+")");
			}else{
				vh.tv_pos.setText("");
			}
			vh.tv_mood.setText(item.getWork_status());
			vh.img_admin.setVisibility(View.GONE);
			//部门名称和上一项相同就隐藏部门栏
			String channelId=item.getDepartmentame();
			// A department header shows on the first row and wherever the department name differs
			// from the row above; if the row above has an empty name, the header keeps the
			// visibility the recycled view already had.
			if(position==0){
				vh.llDept.setVisibility(View.VISIBLE);
			}else if(!TextUtils.isEmpty(data.get(position-1).getDepartmentame())){
				if(channelId.equals(data.get(position-1).getDepartmentame())){
					vh.llDept.setVisibility(View.GONE);
				}else{
					vh.llDept.setVisibility(View.VISIBLE);
				}
			}
			Picasso.with(SelectCompAnnounPersonActivity.this).load("http://api.example/"+item.getHead_pic()).into(vh.img);
			//人员选择
			final int index=mList.indexOf(item);
			vh.cb.setChecked(state.get(index)==null?false:true);
			vh.ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unchecking a person removes them from both lists and state, clears their
					// department's mark, and turns select-all off.
					if(vh.cb.isChecked()){
						vh.cb.setChecked(false);
						IDs.remove(item.getUser_id());
						names.remove(item.getName());
						state.remove(index);
						//取消此人所在部门的选择
						for (int i = 0; i <mList.size() ; i++) {
							if(item.getDepartment().equals(mList.get(i).getDepartment())){
								stateDept.remove(Integer.parseInt(item.getDepartment()));
							}
						}
						cb.setChecked(false);
						isAll=false;
						notifyDataSetChanged();
					}else{
						//判断此人部门的人是否都被选中了
						vh.cb.setChecked(true);
						state.put(index, true);
						IDs.add(item.getUser_id());
						names.add(item.getName());
						// a counts everyone in the person's department and b those now selected.
						// For a department of three with two already selected, checking the third
						// gives a=3 and b=3, so the department becomes marked.
						int a=0;
						int b=0;
						for (int i = 0; i < mList.size(); i++) {
							if(item.getDepartment().equals(mList.get(i).getDepartment())){
								a++;
							}
							if((item.getDepartment().equals(mList.get(i).getDepartment()))&&state.get(i)!=null){
								b++;
							}
						}
						// Select-all turns on when the selected count reaches the full list size.
						if(mList.size()==IDs.size()){
							//是否已选中所有人员
							cb.setChecked(true);
							isAll=!isAll;
						}
						if(a==b){
							stateDept.put(Integer.parseInt(item.getDepartment()), true);
							notifyDataSetChanged();
						}
					}
				}
			});
			//部门选择
			vh.cb_dept.setChecked(stateDept.get(Integer.parseInt(item.getDepartment()))==null?false:true);
			vh.llDept.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//是否选择了所有，选择了就取消，没选择就选择上
					if(vh.cb_dept.isChecked()){
						vh.cb_dept.setChecked(false);
						stateDept.remove(Integer.parseInt(item.getDepartment()));
						
						//遍历，取消当前部门人员的选择
						for (int i = 0; i < mList.size(); i++) {
							if(item.getDepartment().equals(mList.get(i).getDepartment())){
								state.remove(i);
								IDs.remove(mList.get(i).getUser_id());
								names.remove(mList.get(i).getName());
							}
						}
						cb.setChecked(false);
						isAll=false;
						notifyDataSetChanged();
					}else{
						vh.cb_dept.setChecked(true);
						stateDept.put(Integer.parseInt(item.getDepartment()), true);
						//遍历，找到当前部门选择全部，
						for (int i = 0; i < mList.size(); i++) {
							if(item.getDepartment().equals(mList.get(i).getDepartment())){
								state.put(i, true);
								IDs.add(mList.get(i).getUser_id());
								names.add(mList.get(i).getName());
								// Adding every member can repeat people already selected, so
								// duplicates are dropped after each add.
								getNewList();
							}
						}
						// After a department is added, select-all turns on if that brought the
						// selection up to the whole list.
						if(mList.size()==IDs.size()){
							//是否已选中所有人员
							cb.setChecked(true);
							isAll=!isAll;
						}
						notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}
	}
}
