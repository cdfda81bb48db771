/*
 * Loads the contacts of one customer, identified by the custorm_id extra and the stored company
 * id, and shows their usernames in a list so that one can be picked. The response's "result" array
 * is parsed by hand: each entry's id and username become a ContractcontacBean appended to mList.
 * Tapping a row finishes with RESULT_OK and an Intent holding that contact's "name" and "id". The
 * back button finishes with RESULT_OK and no data.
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ContractcontacBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerCantactsActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_title;
	private LinearLayout ly_left_back, ly_right_add;
	private ListView lv;
	private MyAdapter adapter;
	/**
	 * Entries are only appended and never cleared; load runs once, from onCreate, so each entry
	 * appears once.
	 */
	List<ContractcontacBean> mList = new ArrayList<ContractcontacBean>();
	String custorm_id = "";
	String flag = "";
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protype_list);
		mContext = this;
		// getExtras() must be non-null, or onCreate throws here.
		custorm_id = getIntent().getExtras().getString("custorm_id");
		flag = getIntent().getExtras().getString("flag");
		initView();
		load();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("甲方负责人");
		ly_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_back.setVisibility(View.VISIBLE);
		ly_right_add = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		ly_right_add.setVisibility(View.GONE);
		lv = (ListView) findViewById(R.id.lv);
		ly_left_back.setOnClickListener(this);
		ly_right_add.setOnClickListener(this);
	}

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		// Both the connect and the response timeout are 5000 ms; when one expires the request ends
		// in onFailure.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();

		params.put("custorm_id", custorm_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("https://app.crm-demo.example/apis/crm/contract/custorm-list", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject obj = new JSONObject(new String(arg2));
							// "result" is read before the isSuccess check, so any body without a
							// "result" array throws into the catch below and nothing is shown; a
							// body that fails isSuccess shows no message either.
							JSONArray list = obj.getJSONArray("result");
							if (JsonUtil.isSuccess(obj)) {
								for (int i = 0; i < list.length(); i++) {
									ContractcontacBean bean = new ContractcontacBean();
									JSONObject arrobj = list.getJSONObject(i);
									// getString throws on an entry missing id or username; entries
									// added before it remain in mList, but later ones are skipped.
									String id = arrobj.getString("id");
									String username = arrobj
											.getString("username");
									bean.setId(id);
									bean.setUsername(username);
									mList.add(bean);
									// Each pass builds and attaches a new adapter over the shared
									// mList; after the loop, the last one wraps every entry that
									// was parsed.
									adapter = new MyAdapter(mList,
											CustomerCantactsActivity.this.mContext);
									lv.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dlg.dismiss();
						// toast is inherited from BaseActivity.
						toast("请检查网络");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	public class MyAdapter extends BaseAdapter {
		private List<ContractcontacBean> mItemList;
		private Context mContext;

		public MyAdapter(List<ContractcontacBean> mItemList, Context context) {
			super();
			this.mItemList = mItemList;
			this.mContext = context;
		}

		public void update(ArrayList<ContractcontacBean> mItemList) {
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
			return arg0;
		}

		@Override
		public View getView(int pos, View v, ViewGroup arg2) {
			ViewHolder holder;
			final ContractcontacBean data = mItemList.get(pos);
			if (v == null) {
				holder = new ViewHolder();
				v = LayoutInflater.from(mContext).inflate(R.layout.item_data,
						null);
				holder.ll = (LinearLayout) v.findViewById(R.id.item_ll);
				holder.tv = (TextView) v.findViewById(R.id.item_tv);
				holder.item_img = (ImageView) v.findViewById(R.id.item_img);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			holder.tv.setText(data.getUsername());
			holder.item_img.setVisibility(View.GONE);

			// Reads the bean's current username and id at tap time and places them in the result
			// Intent under "name" and "id".
			holder.ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String name = data.getUsername();
					String id = data.getId();
					Intent intent = new Intent();
					intent.putExtra("name", name);
					intent.putExtra("id", id);
					// With flag "1" the Intent's component is set to CreateContractActivity;
					// otherwise none is set. Either way the Intent is only handed back through
					// setResult and is never started.
					if ("1".equals(flag)) {
						intent.setClass(mContext, CreateContractActivity.class);
					} else {
						if ("1".equals(flag)) {
							intent.setClass(mContext,
									EditContaractActivity.class);
						}
					}
					setResult(RESULT_OK, intent);
					finish();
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

	public static class Item {
		public String follow_user_id, name;
	}

}
