/*
 * Lets the user pick one colleague to add as a person in charge of a lead. The lead id, acting
 * user id and the current owners, as a JSON list, come in the launch Intent. load fetches the
 * company's department member list, drops anyone whose user_id is already an owner, and shows the
 * rest. A text box filters that list by name. Tapping a row posts that member's user_id to the
 * add-charge endpoint, and a successful reply returns RESULT_OK and closes the screen.
 */
package com.elvidor.hfhp.activity.work.clue;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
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
import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ClueFollowBean;
import com.elvidor.hfhp.beans.SubordinateBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddFollowPerosnActivity extends BaseActivity {

	private EditText et ;
	private MyAdapter adapter;
	private LinearLayout ll_goback;
	private ListView listView ;
	/**
	 * Members shown after load; the search filter reads from this list, so it finds nothing until
	 * load has replaced it.
	 */
	private List<SubordinateBean> mList ;
	/**
	 * Current owners parsed from the "list" extra, used only to exclude them from the fetched
	 * members.
	 */
	private List<ClueFollowBean> mListHava;
	String clueID = "";
	String userID = "";
	String list = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_person);
		mList = new ArrayList<>();
		mListHava = new ArrayList<>();
		// initView must run before initEvent, which attaches the watcher to the EditText it finds.
		initData();
		initView();
		initEvent();
		load();
	}
	private void initData() {
		userID = getIntent().getStringExtra("userID");
		clueID = getIntent().getStringExtra("clueID");
		list = getIntent().getStringExtra("list");
		// "list" is a JSON array of ClueFollowBean, parsed with fastjson.
		mListHava = JSON.parseArray(list, ClueFollowBean.class);
	}
	private void initView() {
		doTitle();
		et = (EditText) findViewById(R.id.et);
		listView = (ListView) findViewById(R.id.lv);
		// The "all persons" row of this shared layout is hidden here.
		findViewById(R.id.ll_allPerson).setVisibility(View.GONE);
	}

	private void doTitle() {
		TextView tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("添加负责人");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}
	
	private void initEvent() {
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int aa, int count) {
				// The first character is replaced with itself, so the text used for matching is
				// the text as typed.
				String matchFilter = s.toString();
				if(matchFilter.length()!=0) {
					String filterStr = matchFilter.substring(0, 1);
					matchFilter = matchFilter.replaceFirst(Pattern.quote(filterStr), Matcher.quoteReplacement(filterStr));
				 }
				// Pattern.quote makes the typed text match literally, and find() matches it
				// anywhere in the name, e.g. "an" matches "Zhang". Empty text matches every name.
				Pattern patterns = Pattern.compile(Pattern.quote(matchFilter));
				List<SubordinateBean> data =  new ArrayList<>();
				for(int i = 0; i < mList.size(); i++) {
					// 名字中含有输入内容的加入筛选结果
					SubordinateBean contacters = mList.get(i);
					if(patterns.matcher(contacters.getName()).find()) {
						data.add(contacters);
					}
					adapter = new MyAdapter(AddFollowPerosnActivity.this, data);
					listView.setAdapter(adapter);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	/**
	 * Uses the stored user and company ids, not the Intent extras, to fetch the member list.
	 */
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5*1000);
		RequestParams params = new RequestParams();
		params.put("user_id",  SharedPrefUtil.getUserID());
		params.put("company_id",  SharedPrefUtil.getCompID());
		
		final ProgressDialog dlg = ProgressDialog.show(AddFollowPerosnActivity.this, "", "请稍等");
		client.post("http://app.crm-service.example/apis/common/get-department-list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject jo = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(jo)) {
						// The "result" field of the reply is parsed into SubordinateBean objects
						// and replaces mList.
						mList = JSONArray.parseArray(jo.getString("result"), SubordinateBean.class);
						//去掉已是负责人的人员
						for (int i = 0; i < mListHava.size(); i++) {
							for (int j = 0; j < mList.size(); j++) {
								if(mListHava.get(i).getUser_id().equals(mList.get(j).getUser_id())){
									mList.remove(mList.get(j));
								}
							}
						}
						adapter = new MyAdapter(AddFollowPerosnActivity.this, mList);
						listView.setAdapter(adapter);
					}else {
						// A non-success reply only shows the server's message, and the list stays
						// as it was.
						JsonUtil.toastWrongMsg(AddFollowPerosnActivity.this, jo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				Toast.makeText(AddFollowPerosnActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Sends the lead id and the Intent's user id along with the chosen member as follow_user_id.
	 * toastWrongMsg runs on every reply, and only success closes with RESULT_OK.
	 */
	private void submit(String user_id) {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", clueID);
		params.put("user_id", userID);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("follow_user_id", user_id);
		final ProgressDialog dlg = ProgressDialog.show(AddFollowPerosnActivity.this, "", "请稍等");
		mClient.post("http://app.crm-service.example/apis/crm/leads/add-charge", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject jo = new JSONObject(new String(arg2));
					JsonUtil.toastWrongMsg(AddFollowPerosnActivity.this, jo);
					if(JsonUtil.isSuccess(jo)){
						setResult(RESULT_OK);
						ActivityUtil.finish(AddFollowPerosnActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				Toast.makeText(AddFollowPerosnActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Closes with the finish_enter/finish_exit transition.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.titlebar_left_ll) {
			finish();
			overridePendingTransition(R.anim.finish_enter,R.anim.finish_exit);
		}
		
	}
	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder{
		TextView tv_pos,tv_dept,tv_name;
		ImageView img;
		CheckBox cb;
	}
	/**
	 * Shows whatever list it is given; load passes mList, and the filter passes a new list of
	 * matches.
	 */
	public class MyAdapter extends BaseAdapter {
		Context mContext;
		List<SubordinateBean> data;
        MyAdapter(Context context, List<SubordinateBean> data) {
        	mContext = context;
        	this.data = data;
       }
       @Override
		public int getCount() {
			return data.size();
		}
		@Override
		public Object getItem(int arg0) {
			return data.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			// The item id is just the row position.
			return arg0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder vh;
			final SubordinateBean bean = (SubordinateBean) getItem(position) ;
			// A new row is inflated and tagged with a holder only when no recycled view is
			// supplied; otherwise the holder is taken from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_admini, null);
				vh = new ViewHolder();
	            vh.tv_dept = (TextView) convertView.findViewById(R.id.item_tv_dept);
	            vh.tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
	            vh.tv_pos = (TextView) convertView.findViewById(R.id.item_tv_pos);
	            vh.img = (ImageView) convertView.findViewById(R.id.item_img);
	            vh.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
	            convertView.setTag(vh);
			}else {
				vh = (ViewHolder) convertView.getTag();
			}
			if (position==0) {
				convertView.setVisibility(View.VISIBLE);
			}
            // The department label and the checkbox are always hidden, leaving only the avatar and
            // name.
            vh.tv_dept.setVisibility(View.GONE);
            vh.cb.setVisibility(View.GONE);
            vh.tv_name.setText(bean.getName());
            // The avatar URL is the server root with the member's head_pic path appended.
            Picasso.with(AddFollowPerosnActivity.this).load("http://app.crm-service.example/"+bean.getHead_pic()).into(vh.img);
			// Tapping anywhere on the row submits that member at once, with no confirmation.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					submit(bean.getUser_id());
				}
			});
			return convertView;
		}
	}
	
}
