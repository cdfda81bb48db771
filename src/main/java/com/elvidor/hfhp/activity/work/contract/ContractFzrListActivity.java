/*
 * Fetches the follow-up users for one customer from the server and lists their names, so that the
 * user can pick one. The request is sent with the company id from SharedPrefUtil and the
 * custorm_id extra. onCreate reads the extras, builds the title bar and then calls load, whose
 * asynchronous handler replaces mList and attaches a new MyAdapter. Tapping a row calls goBace,
 * which returns the row's follow_user_id and name under "key" and "val" and finishes. The back
 * button finishes with RESULT_OK and no data.
 */
package com.elvidor.hfhp.activity.work.contract;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ContractFzrListActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_title;
	private LinearLayout ly_left_back, ly_right_add;
	private ListView lv;
	/**
	 * Replaced as a whole by each successful response in load, never appended to.
	 */
	List<Item> mList=new ArrayList<>();
	String custorm_id="";
	private MyAdapter adapter;
	String flag="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protype_list);
		// The launching Intent must carry a Bundle; without one getExtras() returns null and
		// onCreate throws before any view is set up.
		custorm_id=getIntent().getExtras().getString("custorm_id");
		flag=getIntent().getExtras().getString("flag");
		initView();
		load();
	}

	private void initView() {
		tv_title=(TextView)findViewById(R.id.titlebar_title);
		tv_title.setText("乙方负责人");
		ly_left_back=(LinearLayout)findViewById(R.id.titlebar_left_ll);
		ly_left_back.setVisibility(View.VISIBLE);
		ly_right_add=(LinearLayout)findViewById(R.id.titlebar_right_ll);
		ly_right_add.setVisibility(View.GONE);
		lv=(ListView)findViewById(R.id.lv);
		ly_left_back.setOnClickListener(this);
		ly_right_add.setOnClickListener(this);
	}
	
	private void load() {
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("company_id", SharedPrefUtil.getCompID() );
		params.put("custorm_id", custorm_id);
		// The dialog is modal while the request runs and is dismissed first in both the success
		// and failure callbacks.
		final ProgressDialog dlg=ProgressDialog.show(this, "", "请稍等");
		client.get("https://app.crm-demo.example/apis/crm/contract/follow-list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					// A body that is not JSON, or a success reply without a "result" key, throws
					// here; the catch below only prints it, so the list stays empty and no message
					// is shown.
					JSONObject obj=new JSONObject(new String(arg2));
					if(JsonUtil.isSuccess(obj)){
						// fastjson maps each array element's follow_user_id and name onto Item's
						// public fields; elements lacking them leave those fields null.
						mList = JSON.parseArray( obj.getString("result"), Item.class );
						adapter=new MyAdapter(mList, ContractFzrListActivity.this);
						lv.setAdapter(adapter);
					}else{
						JsonUtil.toastWrongMsg(ContractFzrListActivity.this, obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				Toast.makeText(ContractFzrListActivity.this,"请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * The caller receives the selected id under "key" and the display name under "val" through
	 * onActivityResult.
	 */
	private void goBace(String id, String name) {
		Intent data = new Intent();
		data.putExtra("key", id);
		data.putExtra("val", name);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			// Returns RESULT_OK with a null Intent, so the caller must check the data for null to
			// tell a back press from a selection.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}
	
	public class MyAdapter extends BaseAdapter {
		private List<Item> mItemList;
		private Context mContext;

		public MyAdapter(List<Item> mItemList, Context context) {
			super();
			this.mItemList = mItemList;
			this.mContext = context;
		}

		public void update(ArrayList<Item> mItemList) {
			this.mItemList = mItemList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (mItemList != null)
				return mItemList.size();
			return 0;
		}

		@Override
		public Object getItem(int arg0) {
			if (mItemList != null)
				return mItemList.get(arg0);
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			// Row ids are plain positions, so they change if the list is reordered.
			return arg0;
		}

		@Override
		public View getView(int pos, View v, ViewGroup arg2) {
			ViewHolder holder;
			final Item data = mItemList.get(pos);
			// A recycled row keeps its ViewHolder in its tag, so findViewById runs only once per
			// inflated row.
			if (v == null) {
				holder = new ViewHolder();
				v = LayoutInflater.from(mContext).inflate(R.layout.item_data, null);
				holder.ll = (LinearLayout) v.findViewById(R.id.item_ll);
				holder.tv = (TextView)v.findViewById(R.id.item_tv);
				holder.item_img = (ImageView)v.findViewById(R.id.item_img);
				v.setTag(holder);
			}else {
				holder = (ViewHolder)v.getTag();
			}
			
			// The image is hidden on every bind, so a recycled row never shows it.
			holder.item_img.setVisibility(View.GONE);
			holder.tv.setText( data.name );
			
			// A new listener is set on each bind so that a recycled row returns the item now at
			// its position, not the one it first showed.
			holder.ll.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBace(data.follow_user_id,data.name);
				}
			});
			
			return v;
		}
	}

	private static class ViewHolder {
		LinearLayout ll;
		ImageView item_img;
		TextView tv;
	}
	
	public static class Item{
		/**
		 * Public so fastjson can fill them by name from the JSON keys.
		 */
		public String follow_user_id,name;
	}
	
}
