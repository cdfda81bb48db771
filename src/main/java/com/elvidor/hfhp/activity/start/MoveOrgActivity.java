/*
 * Lets the user pick where a department or position should be moved, one level at a time. With tag
 * "1" it lists the company's top-level entries from organize-list. With tag "2" it lists the
 * sub-departments of id_01 under the heading departmentName. Tapping a row opens another copy of
 * this screen one level down, and the button sends the move for the level now shown. The item
 * being moved (departId) and the kind of move (type) pass unchanged down the stack. Result code
 * 501 makes every screen in the stack finish in turn.
 */
package com.elvidor.hfhp.activity.start;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.OrgarchiteBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoveOrgActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_title;
	private ListView mList;
	private LinearLayout ly_left_back;
	Context mContext;
	private MyOrgAdapter madapter;
	/**
	 * Rows are only ever appended, by orginChite or loadData. The adapter holds this same list
	 * object.
	 */
	private List<OrgarchiteBean> mlist = new ArrayList<OrgarchiteBean>();
	/**
	 * Id of the department whose children this screen shows. At sub-levels it is also the move
	 * target.
	 */
	String id_01;
	/**
	 * "1" for the top level, "2" for a sub-level. It decides both what is loaded and which target
	 * id the move request sends.
	 */
	String tag = "";
	/**
	 * Id of the department or position being moved. It is forwarded unchanged to every deeper
	 * screen.
	 */
	String departId = "";
	String title = "";
	/**
	 * "1" moves a department and "2" moves a position. Any other value leaves the button doing
	 * nothing.
	 */
	String type = "";
	private Button btn_move;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organiztional_new);
		mContext = this;
		// A missing extra gives null. The "1".equals / "2".equals tests below then fail, and no
		// data is loaded.
		tag = getIntent().getStringExtra("tag");
		departId = getIntent().getStringExtra("departId");
		id_01 = getIntent().getStringExtra("id_01");
		type = getIntent().getStringExtra("type");
		initView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		btn_move = (Button) findViewById(R.id.btn_complete);
		ly_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_back.setVisibility(View.VISIBLE);
		mList = (ListView) findViewById(R.id.lv_orglist);
		if ("1".equals(tag)) {
			tv_title.setText(R.string.org_architecture);
			orginChite();
		} else if ("2".equals(tag)) {
			title = getIntent().getStringExtra("departmentName");
			tv_title.setText(title);
			// Only sub-levels relabel the button. The top level keeps the text from the layout.
			btn_move.setText("移动到当前部门");
			loadData();
		}
		btn_move.setOnClickListener(this);
		ly_left_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete:
			if ("1".equals(type)) {
				moveDepart();
			} else if ("2".equals(type)) {
				movePostion();
			}
			break;
		case R.id.titlebar_left_ll:
			// 501 tells the screen below this one to finish too, so the back arrow closes the
			// whole chooser.
			setResult(501);
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This tests the request code, not the result code. Whatever the child returns, even after
		// a system back press, this screen also finishes with 501, which passes the unwinding down
		// the stack.
		if (requestCode == 501) {
			setResult(501);
			finish();
		}
	}

	/**
	 * Loads the top-level list. The response must hold a "result" array of objects, each with
	 * "name" and "id".
	 */
	private void orginChite() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "加载中...");
		client.get("http://app.company.example/apis/department/organize-list", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					// A null or non-JSON body, or one with no "message", throws here. It is caught
					// and only printed, so no toast appears.
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					String message = jsonObject.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();

				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					JSONArray jsonArray = obj.getJSONArray("result");
					for (int i = 0; i < jsonArray.length(); i++) {
						OrgarchiteBean bean = new OrgarchiteBean();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						bean.setName(jsonObject.getString("name"));
						bean.setId(jsonObject.getString("id"));
						// The adapter is rebuilt after each row, so after row i the list shows
						// rows 0..i.
						mlist.add(bean);
						renewalManageSetadapter();
						madapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Creates a fresh adapter over the shared mlist and attaches it. Callers then also call
	 * notifyDataSetChanged on it.
	 */
	private void renewalManageSetadapter() {
		madapter = new MyOrgAdapter(mContext, mlist);
		mList.setAdapter(madapter);
	}

	/**
	 * Wraps the list it is given rather than a copy, so later appends show after a notify. Item
	 * ids are just the row positions.
	 */
	class MyOrgAdapter extends BaseAdapter {
		Context mContext;
		List<OrgarchiteBean> mlist;

		public MyOrgAdapter(Context ctx, List<OrgarchiteBean> alist) {
			mContext = ctx;
			mlist = alist;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final OrgarchiteBean bean = mlist.get(position);
			ViewHelper vh = null;
			// Reuses the recycled row and its cached views when there is one, and inflates only
			// for new rows.
			if (convertView == null) {
				vh = new ViewHelper();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_organiztional_new_02, null);
				vh.departmentName = (TextView) convertView.findViewById(R.id.tv_dept_name);
				vh.img_do_thing = (ImageView) convertView.findViewById(R.id.img_do_thing);
				convertView.setTag(vh);
			} else {
				vh = (ViewHelper) convertView.getTag();
			}
			// The action icon of this row layout is hidden on every row, whether the row is new or
			// recycled.
			vh.img_do_thing.setVisibility(View.GONE);
			if (mlist.size() != 0 && bean != null) {
				vh.departmentName.setText(bean.getName());
			}
			// opening a sub-department pushes another instance of this screen
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clicked) {
					Intent intent = new Intent();
					// The row is read from mlist at click time, by the position captured when the
					// view was bound.
					intent.putExtra("id_01", mlist.get(position).getId());
					intent.putExtra("departmentName", mlist.get(position).getName());
					intent.putExtra("departId", departId);
					// tag "2" makes the new screen call loadData for this row's id. departId and
					// type travel on, so every level moves the same item the same way.
					intent.putExtra("tag", "2");
					intent.putExtra("type", type);
					intent.setClass(MoveOrgActivity.this, MoveOrgActivity.class);
					startActivityForResult(intent, 501);
				}
			});
			return convertView;
		}

		private class ViewHelper {
			TextView departmentName;
			ImageView img_do_thing;
		}

	}

	/**
	 * Loads the children of id_01. They are read from result.subDepart, and only when
	 * JsonUtil.isSuccess accepts the response.
	 */
	private void loadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", id_01);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "加载中...");
		client.get("http://app.company.example/apis/department/sub-department-list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				JSONObject obj;
				try {
					obj = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(obj)) {
						JSONArray result = obj.getJSONObject("result").getJSONArray("subDepart");
						for (int i = 0; i < result.length(); i++) {
							JSONObject child = result.getJSONObject(i);
							OrgarchiteBean model = new OrgarchiteBean();
							model.setName(child.getString("name"));
							model.setId(child.getString("id"));
							mlist.add(model);
							renewalManageSetadapter();
							madapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					String message = jsonObject.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		});
	}

	/**
	 * Makes the parent of departId the target department. At the top level (tag "1") the target is
	 * sent as 0. Otherwise it is id_01, so a screen opened for child "17" sends move_to_id=17.
	 */
	private void moveDepart() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", departId);
		params.put("user_id", SharedPrefUtil.getUserID());
		if ("1".equals(tag)) {
			params.put("move_to_id", 0);
		} else {
			params.put("move_to_id", id_01);
		}
		final ProgressDialog dlg = ProgressDialog.show(this, "", "加载中...");
		client.get("http://app.company.example/apis/department/move-department-parents", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				JSONObject obj;
				try {
					obj = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(obj)) {
						// Finishing with 501 sets off the onActivityResult chain, which closes
						// every chooser screen. If isSuccess fails, nothing is shown and the
						// screen stays open.
						setResult(501);
						finish();
						toast(obj.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					String message = jsonObject.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		});
	}

	/**
	 * Mirrors moveDepart but calls the position endpoint, whose target key is
	 * move_to_department_id. The same 0 or id_01 rule applies.
	 */
	private void movePostion() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());
		if ("1".equals(tag)) {
			params.put("move_to_department_id", 0);
		} else {
			params.put("move_to_department_id", id_01);
		}
		params.put("id", departId);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "加载中...");
		client.get("http://app.company.example/apis/department/move-department-position", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				JSONObject obj;
				try {
					obj = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(obj)) {
						setResult(501);
						finish();
						toast(obj.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					String message = jsonObject.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		});
	}
}
