/*
 * Lists the positions given administrative approval permission, fetched by a POST with the stored
 * user id, company id and type "3". Each successful load replaces mList and the adapter and joins
 * the position ids into the comma-separated string IDs, which is passed to
 * AddPostionPermissionsActivity under request code 500. Deleting goes through a confirm dialog and
 * then a delete POST keyed by the row's item id, after which the list always reloads. Any return
 * from request 500 also reloads, whatever its result code. As on the admin screen, the adapter
 * reads the activity's mList rather than its own data field.
 */
package com.elvidor.hfhp.activity.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.elvidor.hfhp.beans.PostionBeans;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.SilderListView;
import com.elvidor.hfhp.view.SliderView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AdministrativePermissionsActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title;
	private LinearLayout ll_goback;
	private LinearLayout ll_add;
	private SilderListView mListView;
	private SlideAdapter adapter;
	/**
	 * Replaced wholesale on each successful load; the adapter reads this field for its count and
	 * items.
	 */
	private List<PostionBeans> mList = new ArrayList<PostionBeans>();
	/**
	 * Comma-joined position ids of the listed rows: ids 7, 9 and 12 give "7,9,12", and an empty
	 * list gives "".
	 */
	String IDs="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permissions_administrative);
		initView();
		load();
	}

	private void initView() {
		tv_title=(TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("行政审批权限");
		ll_goback=(LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		ll_add=(LinearLayout) findViewById(R.id.titlebar_right_ll);
		ll_add.setVisibility(View.VISIBLE);
		
		// Both title-bar areas route to this activity's onClick, which tells them apart by view
		// id.
		ll_goback.setOnClickListener(this);
		ll_add.setOnClickListener(this);
		mListView=(SilderListView) findViewById(R.id.lv);
		adapter=new SlideAdapter(mList);
		mListView.setAdapter(adapter);
	}

	/**
	 * 获取审批职位列表
	 */
	private void load() {
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// The same type value "3" is sent by load and Del and passed to the add screen, so the
		// three must change together.
		params.put("type", "3");
		// Dismissed in both onSuccess and onFailure.
		final ProgressDialog dlg = ProgressDialog.show(AdministrativePermissionsActivity.this, "", "请稍等");
		client.post("http://app.office-demo.example/apis/examine/examine-position",params,new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					// Invalid JSON throws here and is only printed, leaving the old list and IDs
					// in place.
					JSONObject obj=new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(obj)) {
						String rusult = obj.getString("result");
						mList = JSON.parseArray(rusult, PostionBeans.class);
						adapter = new SlideAdapter(mList);
						mListView.setAdapter(adapter);
						mListView.setVisibility(View.VISIBLE);
						// Reset first so a result with no rows yields "" rather than the previous
						// ids.
						IDs="";
						if (mList.size()!=0) {
							// Starting from the first id and prefixing a comma to each later one
							// gives no leading or trailing comma: two rows, A and B, give "A,B".
							IDs=mList.get(0).getPosition_id();
							for (int i = 1; i < mList.size(); i++) {
								IDs=IDs+","+mList.get(i).getPosition_id();
							}
						}
						
					}else {
						// A response that is not a success hides the list.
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
				Toast.makeText(AdministrativePermissionsActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Confirm dialog from dialog_del; unlike the admin screen, there is no check on how many rows
	 * remain, so the last position can be removed.
	 */
	private void dialogDel(final String id,final int position){
		View view=View.inflate(AdministrativePermissionsActivity.this, R.layout.dialog_del, null);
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
				// Fires the delete request before closing the dialog; id is the row's item id.
				Del(id);
				dialog.cancel();
			}
		});
		
	}
	/**
	 * 删除审批职位
	 */
	private void Del(String string){
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("item_id", string);
		params.put("type", "3");
		final ProgressDialog dlg = ProgressDialog.show(AdministrativePermissionsActivity.this, "", "请稍等");
		client.post("http://app.office-demo.example/apis/examine/delete-examine-position",params,new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject obj=new JSONObject(new String(arg2));
					// Any server message is shown, and the clear and reload below run whatever
					// status was reported.
					JsonUtil.toastWrongMsg(AdministrativePermissionsActivity.this, obj);
					// Clearing and notifying first empties the rows while the reload is in flight.
					mList.clear();
					adapter.notifyDataSetChanged();
					load();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dlg.dismiss();
				Toast.makeText(AdministrativePermissionsActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Rows for the position list; the data field is stored but getCount and getItem read mList.
	 */
	class SlideAdapter extends BaseAdapter {
		LayoutInflater mInfalter = LayoutInflater.from(AdministrativePermissionsActivity.this);
		List<PostionBeans> data;

		public SlideAdapter(List<PostionBeans> data) {
			this.data = data;
		}

		public void update(List<PostionBeans> data) {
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
			final PostionBeans item = (PostionBeans) getItem(position);
			// New rows wrap the inflated item_postion_per layout in a SliderView and keep their
			// ViewHolder in its tag; recycled rows reuse it.
			SliderView slideView = (SliderView) convertView;
			ViewHolder holder;
			if (slideView == null) {

				View itemView = mInfalter.inflate(R.layout.item_postion_per, null);
				slideView = new SliderView(AdministrativePermissionsActivity.this);
				slideView.setContentView(itemView);
				holder = new ViewHolder(slideView);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}
			holder.item_tv_name.setText(item.getPosition_name());
			
			holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletion is keyed by item_id, while IDs is built from position_id; the two
					// fields serve different requests.
					dialogDel(item.getItem_id(),position);
				}
			});

			return slideView;
		}
	}

	private static class ViewHolder  {
		public TextView item_tv_name, item_tv_pos;
		public ViewGroup deleteHolder;
		ViewHolder(View view) {
			item_tv_name = (TextView) view.findViewById(R.id.item_tv_name);
			item_tv_pos = (TextView) view.findViewById(R.id.item_tv_pos);
			// Hidden when the holder is created; because holders travel with recycled rows, the
			// second label stays hidden on every row.
			item_tv_pos.setVisibility(View.GONE);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks only the request code, so returning from the add screen reloads the list even
		// when it was cancelled.
		switch (requestCode) {
		
		case 500:
			mList.clear();
			adapter.notifyDataSetChanged();
			load();
			break;

		default:
			break;
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			finish();
			break;
		case R.id.titlebar_right_ll:
			// Passes the type and the comma-joined IDs string; request code 500 matches the reload
			// case in onActivityResult.
			Intent intent = new Intent();
			intent.putExtra("type", "3");
			intent.putExtra("IDs", IDs);
			intent.setClass(AdministrativePermissionsActivity.this, AddPostionPermissionsActivity.class);
			startActivityForResult(intent, 500);
			break;
		default:
			break;
		}
	}
}
