/*
 * Fragment that fetches the company's document list, shows it in a ListView and filters it by
 * title as the user types. Every onResume empties mList and calls companyDocList. On success,
 * JsonUtil.parse splits the result, and paint turns each item's val JSON array into DocMainBean
 * rows appended to mList, which MyAdapter displays. The search watcher builds a filtered list from
 * mList on each keystroke. Tapping a row opens DocDetailActivity for that document.
 */
package com.elvidor.hfhp.activity.work.docment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.DocMainBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressLint("InflateParams")
@SuppressWarnings("deprecation")
public class FragmentCompanyDoc extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	View view;
	ListView lv;
	private EditText et_search;
	public Context mContext;
	MyAdapter adapter;
	/**
	 * Parsed items of the result field. Each item's val holds a JSON array of documents.
	 */
	List<JsonUtil.Item> initListnew =new ArrayList<JsonUtil.Item>();
	/**
	 * Full document list, shared by paint, the search filter and the adapter that paint creates.
	 */
	List<DocMainBean> mList=new ArrayList<DocMainBean>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view= inflater.inflate(R.layout.fragment_doc_main, null);
		mContext=getActivity();
		initView(view);
		initEvent();
		return view;
	}  
	@Override
	public void onResume() {
		super.onResume();
		// paint appends to mList, so it is emptied before each refetch, or rows would repeat on
		// every resume.
		if(mList.size()!=0){
			mList.clear();
			adapter.notifyDataSetChanged();
		}
		//公共文档
		companyDocList();
	}
	private void initView(View view2) {
		lv = (ListView) view2.findViewById(R.id.lv);
		et_search = (EditText) view2.findViewById(R.id.et_search);
		getSearch();
	}
	private void initEvent() {
		et_search.setOnClickListener(this);
		lv.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_search:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The row comes from whichever adapter is set, which may be the filtered one, so the id
		// matches the tapped row.
		DocMainBean detailBean = (DocMainBean) parent.getItemAtPosition(position);
		String grid_id = detailBean.getId();
		Intent detailsActivity = new Intent();
		detailsActivity.putExtra("id", grid_id);
		detailsActivity.putExtra("flag","1");
		detailsActivity.setClass(mContext, DocDetailActivity.class);
		startActivity(detailsActivity);
	}
	/**
	 * 公共的查询公司文档
	 */
	@SuppressLint("ShowToast")
	private void companyDocList() {
		AsyncHttpClient client =new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("http://api.docs.example/apis/user/com-document-list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] arg1, byte[] response) {
				dlg.dismiss();
				try {
					JSONObject jo=new JSONObject(new String(response));
					// A reply that JsonUtil rejects hides the list and shows the ll_noData panel.
					if(JsonUtil.isSuccess(jo)){
						initListnew = JsonUtil.parse(jo.getString("result"));
						paint(initListnew);
						lv.setVisibility(View.VISIBLE);
						view.findViewById(R.id.ll_noData).setVisibility(View.GONE);
					}else{
						view.findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] arg1, byte[] response, Throwable arg3) {
				dlg.dismiss();
				try {
					// The failure body is parsed for a message. A body that is not JSON ends in
					// the printed exception and no toast.
					JSONObject jo=new JSONObject(new String(response));
					String meaage=jo.getString("message");
					Toast.makeText(getActivity(), meaage, 2000).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Example: two items whose val arrays hold 3 and 2 documents add 5 beans to mList. A new
	 * adapter is then built over mList itself.
	 */
	private void paint(List<JsonUtil.Item> initListnew2) {
		List<DocMainBean> mEmployeesMy=new ArrayList<DocMainBean>();
		for (int i = 0; i < initListnew2.size(); i++) {
			mEmployeesMy.clear();
			mEmployeesMy=JSONArray.parseArray(initListnew2.get(i).val, DocMainBean.class);
			for(int j = 0; j < mEmployeesMy.size(); j++){
				mList.add(mEmployeesMy.get(j));
			}
		}
		adapter = new MyAdapter(mContext, mList);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	private void getSearch() {  
          //搜索框的监听事件 
		  et_search.addTextChangedListener(new TextWatcher() {   
            @Override   
            public void afterTextChanged(Editable s) {   
            }   
   
            @Override   
            public void beforeTextChanged(CharSequence s, int start, int count,   
                    int after) {   
            }   
   
            @Override   
	        public void onTextChanged(CharSequence s, int start, int before, int count) { 
	            // The query is matched literally. An empty query matches every title, so the
	            // filtered list then equals mList.
	            String name=s.toString();
	            if (name.length() != 0) {
	                  name=name.replaceFirst(Pattern.quote(name.substring(0,1)),Matcher.quoteReplacement(name.substring(0,1)));  
	            }     
	            // search text is matched literally against the titles
	            Pattern pattern = Pattern.compile(name, Pattern.LITERAL);    
	            List<DocMainBean> mLists=new ArrayList<DocMainBean>(); 
                for (int i = 0; i < mList.size(); i++) {
                	DocMainBean work = mList.get(i);
                     // find() accepts the query anywhere in the title, and the match is
                     // case-sensitive.
                     Matcher matcher = pattern.matcher((work.getTitle()));   
                     if(matcher.find()){ 
                    	 mLists.add(work);  
                     }   
                     adapter = new MyAdapter(getActivity(), mLists);
 					 lv.setAdapter(adapter);
                } 
            }
        });
	}
  	/**
  	 * View holder kept in each row's tag, so recycled rows skip findViewById.
  	 */
  	private static class vh_schedule {
		TextView tv_date;
		ImageCircleView img_state;
		TextView tv_doc_name;
		TextView tv_doc_type;
		TextView tv_time;
	}
	@SuppressLint("InflateParams")
	public class MyAdapter extends BaseAdapter {
		/**
		 * Holds the list reference it is given. For the adapter built in paint, that is the
		 * fragment's own mList.
		 */
		List<DocMainBean> mList;
		Context mContext;
		MyAdapter(Context mContext, List<DocMainBean> mList) {
			this.mList = mList;
			this.mContext = mContext;
		}
		/**
		 * Empties the held list and notifies through the fragment's current adapter field.
		 */
		public void clear() {
			mList.clear();  
			adapter.notifyDataSetChanged();  
		}
		@Override
		public int getCount() {
			return mList.size();
		}
		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			vh_schedule hold = null;
			// Inflates and fills a new holder only when there is no recycled row to reuse.
			if (convertView == null) {
				hold = new vh_schedule();
				convertView = LayoutInflater.from(mContext)
						.inflate(R.layout.item_doc_main, null);
				hold.img_state = (ImageCircleView) convertView.findViewById(R.id.item_img_state);
				hold.tv_doc_name = (TextView) convertView.findViewById(R.id.item_tv_type_name);
				hold.tv_doc_type = (TextView) convertView.findViewById(R.id.item_tv_type);
				hold.tv_time = (TextView) convertView.findViewById(R.id.item_tv_time);
				hold.tv_date = (TextView) convertView.findViewById(R.id.item_tv_date);
				convertView.setTag(hold);
			} else {
				hold = (vh_schedule) convertView.getTag();
			}
			if (mList.size() != 0) {
				DocMainBean docBean = mList.get(position);
				if (docBean != null) {
					/**日期**/
					hold.tv_date.setText(docBean.getYear_date());
					/**文档名**/
					hold.tv_doc_name.setText(docBean.getTitle());
					/**文档类型**/
					hold.tv_doc_type.setText(docBean.getCategoryname());
					/**文档时间**/
					hold.tv_time.setText(docBean.getCreated_at());
					/** 头像**/
					Picasso.with(getActivity()).load("http://api.docs.example/"+docBean.getHead_pic()).into(hold.img_state);
					/**日期**/
					String date = docBean.getYear_date();
					// The date header shows on row 0, and on later rows only when year_date
					// differs from the previous row's. Example: dates A, A, B show headers on rows
					// 0 and 2.
					if (!("null").equals(date) && date != null) {
						if (position == 0) {
							hold.tv_date.setVisibility(View.VISIBLE);
						} else if (!("null").equals(this.mList.get(position - 1))) {
							if (date.equals(this.mList.get(position - 1).getYear_date())) {
								hold.tv_date.setVisibility(View.GONE);
							} else {
								hold.tv_date.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
			return convertView;
		}
	}
}
