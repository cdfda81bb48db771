/*
 * The company's organisation screen. It lists top-level departments, opens a department's details
 * on tap, adds a team, or goes on to LoginActivity02. Each onResume requests organize-list and
 * appends the rows to mlist. Once mlist is non-empty, the placeholder view is hidden and the
 * complete button is shown. The placeholder comes from a fragment added into my_view after that
 * container has been measured. The fragment stores its view in the activity field `view` and reads
 * and changes mlist, btn_complete and showAssert directly, so it only works inside this activity.
 */
package com.elvidor.hfhp.activity.start;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgArchiteActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Fragment detailsAssertFragment;
	private View my_view;
	private boolean showAssert = false;
	private LinearLayout ly_left_back, ly_rigt_add;
	private ListView lv_org_list;
	private Context mContext;
	private TextView tv_title;
	private Button btn_complete;
	private MyOrgAdapter madapter;
	private List<OrgarchiteBean> mlist = new ArrayList<OrgarchiteBean>();
	private ImageView btn_img_right;
	// 用来存储部门名称
	private String departName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_archite);
		mContext = this;
		my_view = findViewById(R.id.my_view);
		// This Handler is built in onCreate on the main thread, so the retries run on the UI
		// thread.
		final Handler mHandler = new Handler();
		// poll until my_view has been laid out, then add the placeholder fragment
		mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The check repeats every 100 ms until my_view has a width. If layout
						// finishes at 250 ms, the checks at 100 and 200 ms fail and the fragment
						// is added at 300 ms. The fragment copies my_view's size, which is why it
						// waits.
						if (my_view.getWidth() > 0) {
							detailsAssertFragment = new MyJobDetailsAssertFragment();
							getFragmentManager()
									.beginTransaction()
									.add(R.id.my_view, detailsAssertFragment)
									.commit();
						} else {
							mHandler.postDelayed(this, 100);
						}
					}
				}, 100);
		initView();
		setListeners();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.org_architecture);
		ly_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_back.setVisibility(View.VISIBLE);
		ly_rigt_add = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		ly_rigt_add.setVisibility(View.VISIBLE);

		btn_complete = (Button) findViewById(R.id.btn_complete);
		lv_org_list = (ListView) findViewById(R.id.lv_orglist);
		lv_org_list.setOnItemClickListener(this);

	}

	private void setListeners() {
		ly_left_back.setOnClickListener(this);
		ly_rigt_add.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position indexes mlist directly, matching the adapter's item order.
		departName = mlist.get(position).getName();
		Intent intent = new Intent();
		intent.setClass(this, DepartDetailActivity.class);
		intent.putExtra("departName", departName);
		intent.putExtra("departId", mlist.get(position).getId());
		intent.putExtra("flag", "1");
		startActivityForResult(intent, 200);
	}

	@Override
	protected void onResume() {
		super.onResume();
		orginChite();
		// orginChite is asynchronous, so this test sees mlist before the new response arrives.
		// That means rows from an earlier load, if any remain.
		if (mlist.size() != 0) {
			view.setVisibility(View.GONE);
			btn_complete.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_right_ll:
			Intent intent = new Intent();
			intent.setClass(mContext, AddTeamActivity.class);
			// The result is matched below on result code 500, not on this request code.
			startActivityForResult(intent, 500);
			break;
		case R.id.btn_complete:
			// Continuing replaces this screen with LoginActivity02.
			ActivityUtil.startActivity(this, LoginActivity02.class);
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child that returns result code 500 hides the placeholder, whatever request started
		// it.
		if (resultCode == 500) {
			view.setVisibility(View.GONE);
		}
	}

	private void renewalManageSetadapter() {
		madapter = new MyOrgAdapter(mContext, mlist);
		lv_org_list.setAdapter(madapter);
	}

	private void hideTheAssert() {
		getFragmentManager().beginTransaction().remove(detailsAssertFragment).commit();
		showAssert = false;
	}

	/**
	 * Static with no constructor arguments, so the framework can recreate it. It reaches its host
	 * only through getActivity().
	 */
	public static class MyJobDetailsAssertFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final OrgArchiteActivity a = (OrgArchiteActivity) getActivity();
			// The view is inflated without a parent and kept in the activity's `view` field. The
			// activity and orginChite hide it later through that field.
			a.view = inflater.inflate(R.layout.page_dialog, null);
			if (a.mlist.size() != 0) {
				Log.e("hahahhahahah", "dasdashjnjs============" + a.mlist.size());
				a.view.setVisibility(View.GONE);
				a.btn_complete.setVisibility(View.VISIBLE);
				a.showAssert = false;
			} else {
				Log.e("kakakakakakk", "dasdashjnjs============" + a.mlist.size());
				// Sizes the placeholder to the measured my_view, so it fills the container. The
				// width is known to be above 0 because of the polling in onCreate.
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(a.my_view.getWidth(), a.my_view.getHeight());
				a.view.setLayoutParams(layoutParams);
				a.view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View clicked) {
						ActivityUtil.startActivity(a, AddTeamActivity.class);
					}
				});
				a.showAssert = false;
			}

			return a.view;
		}

		@Override
		public void onResume() {
			super.onResume();
			OrgArchiteActivity a = (OrgArchiteActivity) getActivity();
			// When rows exist, this hides the placeholder, shows the button and empties mlist. The
			// next orginChite response then refills the list rather than adding to old rows.
			// madapter exists here because mlist only gains rows in orginChite, which creates the
			// adapter right after each append.
			if (a.mlist.size() != 0) {
				Log.e("88888888888888888888888", "dasdashjnjs============" + a.mlist.size());
				a.view.setVisibility(View.GONE);
				a.mlist.clear();
				a.madapter.notifyDataSetChanged();
				a.btn_complete.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Placeholder view shared by the fragment and the activity. It stays null until the fragment's
	 * onCreateView runs.
	 */
	View view;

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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHelper vh = null;
			if (convertView == null) {
				vh = new ViewHelper();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.org_list_item, null);
				vh.departmentName = (TextView) convertView.findViewById(R.id.tv_department);
				convertView.setTag(vh);
			} else {
				vh = (ViewHelper) convertView.getTag();
			}
			// With an empty list the row is returned without text, so get(position) is never
			// called on an empty list.
			if (mlist.size() == 0)
				return convertView;
			OrgarchiteBean bean = mlist.get(position);
			if (bean != null) {
				vh.departmentName.setText(bean.getName());
			}
			return convertView;
		}

		private class ViewHelper {
			TextView departmentName;
		}

	}

	/**
	 * Same request and parsing as the top-level load in the move screen. After the loop it also
	 * updates the placeholder and the button.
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
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						OrgarchiteBean bean = new OrgarchiteBean();
						bean.setName(jsonObject.getString("name"));
						bean.setId(jsonObject.getString("id"));
						mlist.add(bean);
						Log.e("aaaaaaaaaaaaaaaaaaaaaa", "mlist ====" + mlist.size());
						renewalManageSetadapter();
						madapter.notifyDataSetChanged();
					}
					// `view` is checked for null because the response can arrive before the
					// fragment has created its placeholder.
					if (mlist.size() != 0) {
						if (view != null)
							view.setVisibility(View.GONE);
						btn_complete.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

}
