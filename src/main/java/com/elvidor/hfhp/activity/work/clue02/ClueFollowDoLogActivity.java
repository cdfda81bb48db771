/*
 * Shows the operation log for a single clue, fetched from the server and listed by day. onCreate
 * reads the clue id from the intent, sets up the title bar and back button, then load sends a GET
 * with the user, company and clue ids. On success the "result" array becomes a list of beans,
 * which is either replaced by an empty-state view or bound to a new MyAdapter. The adapter hides a
 * row's date label when it repeats the previous row's day.
 */
package com.elvidor.hfhp.activity.work.clue02;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ClueFollowDoLogBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ClueFollowDoLogActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_title;
	private ListView lv;
	private List<ClueFollowDoLogBean> mList = new ArrayList<ClueFollowDoLogBean>();
	private MyAdapter adapter;
	private LinearLayout ll_goback;
	String clueID = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clue_follow_log);
		// Must be set before load() runs, because load sends it as leads_id.
		clueID = getIntent().getStringExtra("clueID");
		initView();
		initEvent();
		load();
	}

	private void initView() {
	    // Title bar
		doTitle();
		lv = (ListView) findViewById(R.id.lv);
		
	}
	// Title bar
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("操作日志");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}
	
	private void initEvent(){
		ll_goback.setOnClickListener(this);
	}
	//加载数据
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("user_id", SharedPrefUtil.getUserID());
        rp.put("company_id", SharedPrefUtil.getCompID());
        rp.put("leads_id", clueID);
		// The dialog is dismissed first thing in both onSuccess and onFailure, so a parse error
		// after that point still leaves it closed.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		String url = "http://app.example/apis/crm/leads/lead-use-log";
		client.get(url, rp, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(body));
					// When the server reports failure, only its message is toasted, and the list
					// and views keep their previous state.
					if (JsonUtil.isSuccess(json)) {
						mList.clear();
						// The list field is replaced by a new list rather than refilled, so
						// clear() above empties only the old instance that any earlier adapter
						// still holds.
						mList = JSON.parseArray(json.getString("result"), ClueFollowDoLogBean.class);
						if (mList.size() == 0) {
							findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
							lv.setVisibility(View.GONE);
						}else {
							findViewById(R.id.ll_noData).setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
							// A fresh adapter is built on each success, because the parsed list is
							// a new object.
							adapter = new MyAdapter(ClueFollowDoLogActivity.this , mList);
							lv.setAdapter(adapter);
						}
					} else {
						JsonUtil.toastWrongMsg(ClueFollowDoLogActivity.this, json);
					}

				} catch (Exception e) {
					// Any exception, such as a malformed body or a missing "result" key, is only
					// printed, and the screen stays as it was.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body,
					Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}

	/**
	 * Caches a row's four views in the row's tag, so recycled rows skip repeated findViewById
	 * lookups.
	 */
	private static class ViewHolder {
		TextView tv_date;
		TextView tv_time;
		TextView tv_content;
		ImageCircleView img_head;
	}
	public class MyAdapter extends BaseAdapter{
		Context mContext;
		List<ClueFollowDoLogBean> data;
		
		MyAdapter(Context context,List<ClueFollowDoLogBean> data){
			this.mContext = context;
			this.data = data;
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
			// Row ids are simply positions, because the beans expose no id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ClueFollowDoLogBean log = (ClueFollowDoLogBean) getItem(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_do_record_list, null);
				holder = new ViewHolder();
				holder.tv_date = (TextView) convertView.findViewById(R.id.item_date);
				holder.tv_time = (TextView) convertView.findViewById(R.id.item_do_time);
				holder.tv_content = (TextView) convertView.findViewById(R.id.item_do_dec);
				holder.img_head = (ImageCircleView) convertView.findViewById(R.id.item_img_head);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The first row is always forced visible.
			if (position == 0) {
				convertView.setVisibility(View.VISIBLE);
			}
			// The avatar URL is built by prefixing the server host to the bean's head_pic path.
			Picasso.with(ClueFollowDoLogActivity.this).load("http://app.example/"+log.getHead_pic()).into(holder.img_head);
			holder.tv_date.setText(log.getDay());
			holder.tv_time.setText(log.getTime());
			holder.tv_content.setText(log.getContent());
			String time = log.getDay();
			// Show the date header only when the day differs from the previous entry
			if (position == 0) {
				holder.tv_date.setVisibility(View.VISIBLE);
			}else {
				// For days A, A, B, rows 0 and 2 show their date and row 1 hides it. If the
				// previous day is empty, visibility is left unchanged, so a recycled row keeps its
				// earlier state.
				if (!TextUtils.isEmpty(data.get(position-1).getDay())){					
					if (TextUtils.equals(time, data.get(position-1).getDay())) {
						holder.tv_date.setVisibility(View.GONE);
					}else {
						holder.tv_date.setVisibility(View.VISIBLE);
					}
				}
			}
			
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's back area is handled, and it closes the screen through
		// ActivityUtil.
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		
		default:
			break;
		}
	}
}
