/*
 * Shows the company's administrators in a list whose rows slide open to reveal a delete area,
 * fetched by a POST that sends the stored company id. Each successful load replaces mList and the
 * adapter and rebuilds IDs from the returned user ids. IDs goes to AddAdminiActivity under request
 * code 200, and onActivityResult reloads when that screen returns RESULT_OK. A delete goes through
 * a confirm dialog and then the cancel-admin POST, after which the screen either closes or
 * reloads. The adapter reads the activity's mList field directly, so whatever list mList holds is
 * what the rows show.
 */
package com.elvidor.hfhp.activity.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.AdminiBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.SilderListView;
import com.elvidor.hfhp.view.SliderView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AdminiActivity extends BaseActivity {

	private TextView tv_title;
	private LinearLayout ll_goback;
	private LinearLayout ll_add;
	private SilderListView mListView;
	private SlideAdapter adapter;
	/**
	 * Replaced wholesale on each successful load, not appended to; the adapter's count and items
	 * come from this field.
	 */
	private List<AdminiBean> mList = new ArrayList<AdminiBean>();
	/**
	 * User ids of the listed admins in list order, rebuilt on each successful load and sent as the
	 * "IDs" extra when the add screen is opened.
	 */
	ArrayList<String> IDs= new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_admini);
		// Runs after initView because the response callback writes to mListView and adapter, which
		// must already be bound.
		initView();
		load();
	}

	private void initView() {
		doTitle();
		mListView=(SilderListView) findViewById(R.id.lv);
		// Bound to the still-empty mList so the list has an adapter before the first response
		// arrives.
		adapter=new SlideAdapter(mList);
		mListView.setAdapter(adapter);
	}

	//顶部标题设置
	private void doTitle() {
		tv_title=(TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("管理员设置");
		ll_goback=(LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		ll_add=(LinearLayout) findViewById(R.id.titlebar_right_ll);
		ll_add.setVisibility(View.VISIBLE);
	}
	/**
	 * 获取管理员列表
	 */
	private void load() {
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("companyid", SharedPrefUtil.getCompID());
		// Shown before the request; both onSuccess and onFailure dismiss it, so every path closes
		// it.
		final ProgressDialog dlg = ProgressDialog.show(AdminiActivity.this, "", "请稍等");
		client.post("http://app.office-demo.example/apis/common/admin-list",params,new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					// A body that is not valid JSON throws here and is only printed, leaving the
					// previous list and IDs unchanged.
					JSONObject obj=new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(obj)) {
						String rusult = obj.getString("result");
						// fastjson builds a new list, and a new adapter is set below so the list
						// view rebinds to it.
						mList = JSON.parseArray(rusult, AdminiBean.class);
						adapter = new SlideAdapter(mList);
						mListView.setAdapter(adapter);
						mListView.setVisibility(View.VISIBLE);
						// Cleared before refilling so ids from an earlier load never linger; three
						// returned admins give exactly three ids, in the same order as the rows.
						IDs.clear();
						for (int i = 0; i < mList.size(); i++) {
							IDs.add(i, mList.get(i).getUser_id());
						}
					}else {
						// A response that JsonUtil does not report as success hides the list
						// rather than showing stale rows.
						mListView.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dlg.dismiss();
				Toast.makeText(AdminiActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Builds a confirm dialog from dialog_del: the left button only cancels, the right button
	 * deletes unless the list holds just one admin.
	 */
	private void dialogDel(final String id,final int position){
		View view=View.inflate(AdminiActivity.this, R.layout.dialog_del, null);
		TextView title=(TextView) view.findViewById(R.id.tv_title);
		Button tv_left=(Button) view.findViewById(R.id.tv_left);
		Button tv_right=(Button) view.findViewById(R.id.tv_right);
		
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With exactly one admin in mList the delete is refused; with two, either can be
				// removed, which leaves one, and later deletes are refused. The dialog closes in
				// both branches.
				if (mList.size()==1) {
					toast("您是最后一位管理员不可删除");
				}else {
					Del(id);
				}
				dialog.cancel();
			}
		});
		
	}
	/**
	 * 删除管理员
	 */
	private void Del(final String id){
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("userid", id);
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(AdminiActivity.this, "", "请稍等");
		client.post("http://app.office-demo.example/apis/common/cancel-admin",params,new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject obj=new JSONObject(new String(arg2));
					// Any server message is shown through JsonUtil, and the branch below runs
					// whatever status the response carried.
					JsonUtil.toastWrongMsg(AdminiActivity.this, obj);
					// Removing the logged-in user's own admin role closes this screen instead of
					// reloading the list.
					if (id.equals(SharedPrefUtil.getUserID())) {
						finish();
					}else {
						// Clearing and notifying first empties the rows while the reload request
						// is in flight.
						mList.clear();
						adapter.notifyDataSetChanged();
						load();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dlg.dismiss();
				Toast.makeText(AdminiActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Rows for the admin list; the constructor and update store data, but getCount and getItem
	 * read the activity's mList.
	 */
	class SlideAdapter extends BaseAdapter {
		LayoutInflater mInfalter = LayoutInflater.from(AdminiActivity.this);
		List<AdminiBean> data;

		public SlideAdapter(List<AdminiBean> data) {
			this.data = data;
		}

		public void update(List<AdminiBean> data) {
			this.data = data;
			notifyDataSetChanged();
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final AdminiBean item = (AdminiBean) getItem(position);
			// convertView is a recycled SliderView made below; new rows wrap the inflated
			// item_admini layout in a SliderView and keep their ViewHolder in its tag.
			SliderView slideView = (SliderView) convertView;
			ViewHolder holder;
			if (slideView == null) {

				View itemView = mInfalter.inflate(R.layout.item_admini, null);
				slideView = new SliderView(AdminiActivity.this);
				slideView.setContentView(itemView);
				holder = new ViewHolder(slideView);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}
			holder.item_tv_name.setText(item.getName());
			// A blank job name or the literal text "null" shows nothing; otherwise it is wrapped
			// in parentheses, so "Manager" becomes "(Manager)".
			if (TextUtils.isEmpty(item.getJobname())||"null".equals(item.getJobname())) {
				holder.item_tv_pos.setText("");
			}else {
				holder.item_tv_pos.setText("("+item.getJobname()+")");
			}
			// The URL is the fixed host plus head_pic; the check compares the tag with the string
			// just stored, so Picasso loads on every bind, with the request tagged by user id.
			holder.item_img.setTag("http://app.office-demo.example/"+item.getHead_pic());
			if(holder.item_img.getTag().equals("http://app.office-demo.example/"+item.getHead_pic())){
				Picasso.with(AdminiActivity.this).load((String) holder.item_img.getTag()).tag(item.getUser_id()).into(holder.item_img);
			}
			
			// Set again on every bind so a recycled row deletes the item it now shows, not the one
			// it was made for.
			holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogDel(item.getUser_id(),position);
				}
			});

			return slideView;
		}
	}

	private static class ViewHolder  {
		public ImageCircleView item_img;
		public TextView item_tv_name, item_tv_pos;
		public ViewGroup deleteHolder;
		/**
		 * Looks up the child views once per new row; the view passed is the SliderView, so the
		 * lookup covers both the item layout and the delete area.
		 */
		ViewHolder(View view) {
			item_img = (ImageCircleView) view.findViewById(R.id.item_img);
			item_tv_name = (TextView) view.findViewById(R.id.item_tv_name);
			item_tv_pos = (TextView) view.findViewById(R.id.item_tv_pos);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with request code 200, the code used to open the add screen, clears and
		// reloads the list.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 200:
				mList.clear();
				adapter.notifyDataSetChanged();
				load();
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * The left title area closes the screen through ActivityUtil; the right one opens
	 * AddAdminiActivity with the current IDs and a title, under request code 200.
	 */
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(AdminiActivity.this);
			break;
		case R.id.titlebar_right_ll:
			intent.putStringArrayListExtra("IDs", IDs);
			intent.putExtra("title", "选择管理员");
			intent.setClass(AdminiActivity.this, AddAdminiActivity.class);
			startActivityForResult(intent, 200);
			break;
		default:
			break;
		}
	}
}
