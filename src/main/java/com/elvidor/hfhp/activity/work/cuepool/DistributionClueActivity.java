/*
 * Lets the user hand one or more clues to a colleague. The clue ids from the intent are joined
 * once into a comma list, and the staff list is fetched from the server and shown under department
 * headers. Tapping a person posts the id list with that person's user id. initView must run before
 * initEvent and load, because the text watcher and paint both use the list view it looks up. mList
 * holds the full flattened staff list; filtering builds new lists from it and leaves it unchanged.
 * A successful assignment returns RESULT_OK to the caller and closes the screen.
 */
package com.elvidor.hfhp.activity.work.cuepool;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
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

/**
 * 分配线索
 *
 */
public class DistributionClueActivity extends BaseActivity {
	
	private EditText et;
	private ListView listView;
	private LinearLayout ll_goback;
	
	private MyAdapter adapter;
	/**
	 * Raw groups from the staff response; the val of each Item holds a JSON array of staff, which
	 * paint flattens into mList.
	 */
	private List<JsonUtil.Item> initListnew = new ArrayList<JsonUtil.Item>();
	/**
	 * Full staff list across all groups, the source for both the first display and every search
	 * filter.
	 */
	private List<SubordinateBean> mList = new ArrayList<>();
	
	ArrayList<String> cueIds = new ArrayList<>();
	//逗号分隔的线索id
	String clueIDs = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_person);
		//接收传递过来的线索id集合
		cueIds = getIntent().getStringArrayListExtra("clueID");
		initData();
		initView();
		initEvent();
		load();
	}

	/**
	 * Joins the received ids with commas: ["12","15","20"] gives "12,15,20", and a single id is
	 * used as is. The list must hold at least one id, otherwise get(0) throws.
	 */
	private void initData() {
		clueIDs = cueIds.get(0);
		if(cueIds.size()>1)
		{
			for (int i = 1; i < cueIds.size(); i++) {
				clueIDs = clueIDs+","+cueIds.get(i);
			}
		}
	}

	private void initView() {
		doTitle();
		
		et = (EditText) findViewById(R.id.et);
		listView = (ListView) findViewById(R.id.lv);
	}
	
	private void doTitle() {
		((TextView) findViewById(R.id.titlebar_title)).setText("分配线索");
		ll_goback= (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}
	
	private void initEvent() {
		et.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Pattern pattern = null;
				String text = s.toString();
				if (text.length() != 0) {
					String name = s.toString();
					//按输入的文字原样匹配
					pattern = Pattern.compile(Pattern.quote(name));
				} else {
					// An empty query compiles an empty pattern, which finds a match in every name,
					// so clearing the box shows the full list again.
					pattern = Pattern.compile(s.toString());
				}
				// Substring match via find(): typing "an" keeps every name containing "an"
				// anywhere. The matches go into a new list, leaving mList intact for the next
				// keystroke.
				List<SubordinateBean> list = new ArrayList<SubordinateBean>();
				for (int i = 0; i < mList.size(); i++) {
					SubordinateBean bean = mList.get(i);
					Matcher matcher = pattern.matcher(bean.getName());
					if (matcher.find()) {
						list.add(bean);
						
					}
					adapter = new MyAdapter(DistributionClueActivity.this, list);
					listView.setAdapter(adapter);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}


	//-----------------业务逻辑-----------------//
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		// Five-second timeout; a timeout ends in onFailure and shows the network toast.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		
		// Both callbacks dismiss this dialog first, so it closes whether the request succeeds or
		// fails.
		final ProgressDialog dialog=ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.crm-host.example/apis/common/get-staff", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] rsp) {
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(new String(rsp));
					if (JsonUtil.isSuccess(json)) {
						// JsonUtil splits the result string into Items, which replace the previous
						// groups before painting.
						initListnew = JsonUtil.parse(json.getString("result"));
						paint(initListnew);
					} else {
						JsonUtil.toastWrongMsg(DistributionClueActivity.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dialog.dismiss();
				Toast.makeText(DistributionClueActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}

		});
	}
	
	/**
	 * Flattens every group into mList in group order. mList is cleared first so that a repeated
	 * load does not duplicate entries.
	 */
	private void paint(List<JsonUtil.Item> mlist) {
		mList.clear();
		List<SubordinateBean> list = new ArrayList<SubordinateBean>();
		for (int i = 0; i < mlist.size(); i++) {
			list.clear();
			list = JSONArray.parseArray(mlist.get(i).val, SubordinateBean.class);
			for (int x = 0; x < list.size(); x++) {
				
				// Both a JSON null and the literal string "null" become the placeholder
				// department, so such staff share one header instead of showing "null".
				if("null".equals(list.get(x).getDepartname())||list.get(x).getDepartname()==null) {
					list.get(x).setDepartname("未分配部门");
				}
				mList.add(list.get(x));
			}
		}
		adapter = new MyAdapter(DistributionClueActivity.this, mList);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Assigns all received clues in one request: id carries the comma list from initData and
	 * duty_user_id the tapped person.
	 */
	private void submit(String newPersonID) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", clueIDs);
		params.put("duty_user_id", newPersonID);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());
		
		final ProgressDialog dialog=ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.crm-host.example/apis/crm/leads/distribution-leads", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dialog.dismiss();
				Toast.makeText(DistributionClueActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(new String(arg2));
					// The response is passed to toastWrongMsg before the success check, so it is
					// called on both outcomes.
					JsonUtil.toastWrongMsg(DistributionClueActivity.this, json);
					if(JsonUtil.isSuccess(json)) {
						// RESULT_OK tells the calling screen the clues changed; on failure this
						// screen stays open for another choice.
						setResult(RESULT_OK);
						ActivityUtil.finish(DistributionClueActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		
	}
	
	//-----------------通用方法-----------------//
	public void onClick(View view) {
		// Back from the title bar. The override must follow finish so the exit uses the custom
		// animations.
		if (view.getId()==R.id.titlebar_left_ll) {
			finish();
			overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
		}
	}
	
	/**
	 * Renders staff rows from the list it is given, either mList or a filtered list, holding that
	 * same reference.
	 */
	public class MyAdapter extends BaseAdapter {

		Context mContext;
		List<SubordinateBean> data;

		MyAdapter(Context mContext, List<SubordinateBean> data) {
			super();
			this.mContext = mContext;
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			final SubordinateBean item = (SubordinateBean) getItem(position);

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_admini, null);

				holder = new ViewHolder();
				holder.tv_dept = (TextView) convertView.findViewById(R.id.item_tv_dept);
				holder.tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
				holder.tv_pos = (TextView) convertView.findViewById(R.id.item_tv_pos);
				holder.img = (ImageView) convertView.findViewById(R.id.item_img);
				holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position == 0) {
				convertView.setVisibility(View.VISIBLE);
			}

			Picasso.with(DistributionClueActivity.this).load("http://app.crm-host.example/"+item.getHead_pic()).into(holder.img);
			// The checkbox in the row layout is hidden because a tap assigns at once rather than
			// selecting.
			holder.cb.setVisibility(View.GONE);
			holder.tv_name.setText(item.getName());
			holder.tv_dept.setText(item.getDepartname());
			holder.tv_pos.setText("("+item.getJobname()+")");

			// An empty department is compared as a single space, so it never equals a non-empty
			// previous department and keeps its header visible.
			String department;
			if (TextUtils.isEmpty(item.getDepartname())) {
				department = " ";
			} else {
				department = item.getDepartname();

			}

			//与上一项部门相同时隐藏部门名
			if (position == 0) {
				holder.tv_dept.setVisibility(View.VISIBLE);
			}
			else {
				// Departments Sales, Sales, Ops show headers at rows 0 and 2 and hide row 1, so
				// equal departments group only when adjacent. If the previous row's department is
				// empty, visibility is not set here.
				if (!TextUtils.isEmpty(data.get(position - 1).getDepartname())) {
					if (department.equals(data.get(position - 1).getDepartname())) {
						holder.tv_dept.setVisibility(View.GONE);
					} else {
						holder.tv_dept.setVisibility(View.VISIBLE);
					}
				}
			}

			// A tap assigns the clues straight away to this row's person, with no confirmation
			// step.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submit(item.getUser_id());
				}
			});

			return convertView;
		}

	}

	/**
	 * Caches row views in each inflated row's tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView tv_name;
		TextView tv_pos;
		TextView tv_dept;
		ImageView img;
		CheckBox cb;
	}
}
