/*
 * Lists the positions that hold finance approval rights for the stored company and lets the user
 * add or remove them. load posts with type "1", replaces mList with the parsed reply and builds
 * IDs, the comma-joined position ids. The add area opens AddPostionPermissionsActivity with those
 * IDs under request code 500, and onActivityResult reloads on return. A row's delete area goes
 * through dialogDel to Del, which reloads after the server replies. SlideAdapter reads mList
 * directly, so clearing or replacing that list and notifying changes what the list shows.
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

public class FinancialPermissionsActivity extends BaseActivity  implements  View.OnClickListener{

	/**
	 * 
	 * 
	 * 财务审批权限
	 * 
	 *
	 * */
	
	private TextView tv_title ;
	private LinearLayout ll_goback ;
	private LinearLayout ll_add ;
	
	private SilderListView mListView;
	private SlideAdapter adapter ;
	
	/**
	 * Replaced by each successful load; the adapter's count and items come from this field rather
	 * than from its own data.
	 */
	private List<PostionBeans> mList = new ArrayList<PostionBeans>();
	
	/**
	 * Comma-joined position ids from the last successful load, passed to the add screen; empty
	 * until a load succeeds with rows.
	 */
	String IDs ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permissions_financial);
		
		initView();
		// Loads once at creation; later loads follow a delete or a return from the add screen.
		load() ;
	}
	private void initView(){
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("财务审批权限");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		
		ll_add = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		ll_add.setVisibility(View.VISIBLE);
		
		ll_goback.setOnClickListener(this);
		ll_add.setOnClickListener(this);
		

		mListView = (SilderListView) findViewById(R.id.lv);
		adapter = new SlideAdapter(mList) ;
		mListView.setAdapter(adapter);
	}
	
	private void load(){
		AsyncHttpClient clientManage = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID()) ;
		params.put("company_id", SharedPrefUtil.getCompID()) ;
		params.put("type", "1") ;

		final ProgressDialog dlg = ProgressDialog.show(FinancialPermissionsActivity.this, "", "请稍等");
		clientManage.post("http://app.server.example/apis/examine/examine-position", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss() ;
				try {
					JSONObject result = new JSONObject(new String(arg2)) ;
					
					if (JsonUtil.isSuccess(result)) {
						// Replaces the list object itself, so a new adapter is set instead of
						// notifying the old one.
						mList = JSON.parseArray( result.getString("result"),  PostionBeans.class);
						
						adapter = new SlideAdapter(mList) ;
						mListView.setAdapter(adapter);
						
						mListView.setVisibility(View.VISIBLE);
						
						// 已选岗位的ID，以逗号拼接
						IDs = "" ;
						if (mList.size()!=0) {
							IDs = mList.get(0).getPosition_id() ;
							for (int i = 1; i < mList.size(); i++) {
								IDs=IDs+","+mList.get(i).getPosition_id() ;
							}
						}

					}else{
						// A reply not marked successful hides the list; mList and IDs keep their
						// previous values.
						mListView.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace() ;
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss() ;
				Toast.makeText(FinancialPermissionsActivity.this,"请检查网络",Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	/**
	 * Asks before deleting. The left button only closes the dialog; the right one starts the
	 * delete for the row's item id and closes the dialog without waiting for the reply.
	 */
	private void dialogDel(final String id,final int position){
		
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title) ;
		Button tv_left = (Button) view.findViewById(R.id.tv_left) ;
		Button tv_right = (Button) view.findViewById(R.id.tv_right) ;

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		
		dialog.setContentView(view);
		dialog.show();

		tv_left.setOnClickListener(new View.OnClickListener() {// false
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {// true
			@Override
			public void onClick(View v) {
				Del(id) ;
				dialog.cancel();
			}
		});
	}
	
	/**
	 * Deletes one approval entry by item_id, using the same type "1" as load.
	 */
	private void Del(String id){
		
		AsyncHttpClient clientManage = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID()) ;
		params.put("company_id", SharedPrefUtil.getCompID()) ;
		params.put("item_id",id) ;
		params.put("type", "1") ;

		final ProgressDialog dlg = ProgressDialog.show(FinancialPermissionsActivity.this, "", "请稍等");
		clientManage.post("http://app.server.example/apis/examine/delete-examine-position", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss() ;
				try {
					JSONObject result = new JSONObject(new String(arg2)) ;
					JsonUtil.toastWrongMsg(FinancialPermissionsActivity.this, result) ;

					// The list is emptied and reloaded whatever the reply's status; emptying first
					// clears the rows while the reload is in flight.
					mList.clear() ;
					adapter.notifyDataSetChanged() ;
					load() ;
				} catch (Exception e) {
					e.printStackTrace() ;
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss() ;
				Toast.makeText(FinancialPermissionsActivity.this,"请检查网络",Toast.LENGTH_SHORT).show();
			}
		});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 500 matches the startActivityForResult call in onClick; the reload runs whatever result
		// code the add screen returns.
		if (requestCode==500) {
			mList.clear() ;
			adapter.notifyDataSetChanged() ;
			load() ;
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:finish();break ;
		case R.id.titlebar_right_ll:
			Intent intent = new Intent() ;
			// Passes the category and the already chosen position ids to the add screen.
			intent.putExtra("type", "1") ;
			intent.putExtra("IDs", IDs) ;
			intent.setClass(FinancialPermissionsActivity.this, AddPostionPermissionsActivity.class) ;
			startActivityForResult(intent, 500);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Rows are SliderView wrappers around item_postion_per, each with a delete area bound to the
	 * row's item_id.
	 */
	class SlideAdapter extends BaseAdapter {
		LayoutInflater mInfalter = LayoutInflater.from(FinancialPermissionsActivity.this);
		List<PostionBeans> data;
		public SlideAdapter(List<PostionBeans>data) {
			this.data = data;
		}
		@Override
		public int getCount() {
			// Counts the activity's mList, not data, so it reflects whatever list the field
			// currently holds.
			return mList.size();
		}

		public void update(List<PostionBeans> data) {
			this.data = data;
			this.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int i) {
			return mList.get(i);
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {

			final PostionBeans item = (PostionBeans) getItem(position);

			// getView only ever returns SliderViews, so the cast holds for any recycled row.
			SliderView slideView = (SliderView) v;

			ViewHolder hißHolder = null;
			if (slideView == null) {

				View itemView = mInfalter.inflate(R.layout.item_postion_per, null);
				slideView = new SliderView(FinancialPermissionsActivity.this);
				slideView.setContentView(itemView);

				hißHolder = new ViewHolder(slideView);
				slideView.setTag(hißHolder);
			} else {
				hißHolder = (ViewHolder) slideView.getTag();
			}
			hißHolder.item_tv_name.setText(item.getPosition_name()) ;

			// The listener is set on every bind, so a recycled row deletes the item it now shows.
			hißHolder.deleteHolder.setOnClickListener(new View.OnClickListener() {// 删除权限

							@Override
							public void onClick(View v) {
								dialogDel(item.getItem_id(),position);
							}

						});

			return slideView;
		}
		@Override
		public long getItemId(int i) {
			// The position doubles as the id.
			return i ;
		}
	}


	/**
	 * Caches a row's views in the SliderView's tag so recycled rows skip the lookups.
	 */
	private static class ViewHolder {
		public TextView item_tv_name ;
		public TextView item_tv_pos ;
		public ViewGroup deleteHolder ;

		ViewHolder(View view) {
		
			item_tv_name = (TextView) view.findViewById(R.id.item_tv_name) ;
			item_tv_pos = (TextView) view.findViewById(R.id.item_tv_pos) ;
			// The position text is hidden in this list; only the name is shown.
			item_tv_pos.setVisibility(View.GONE) ;
			// The delete area is looked up on the whole SliderView, not only on the inflated item
			// layout.
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
		}
	}
	
	
}
