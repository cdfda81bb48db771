/*
 * Books a meeting room. The room, date, times and items arrive as extras on the launching Intent
 * and are shown on screen. A grid lists the participants, kept in mList, which starts with the
 * current user and ends with an empty-id placeholder drawn as an add button. Tapping the
 * placeholder opens a member picker with request code 200, and its comma-joined ids, names and
 * head pictures replace the whole list. IDs holds the real participants' ids in the same order as
 * mList, without the placeholder, so one grid position indexes both. Submit posts the booking and,
 * on success, returns RESULT_OK and finishes.
 */
package com.elvidor.hfhp.activity.work.metting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.AddAdminiBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mGridView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class BookMettingRoomActivity extends BaseActivity implements OnClickListener {
	private TextView tv_title, tv_name, tv_date, tv_sTime, tv_eTime, tv_submit;
	private LinearLayout ll_goback;
	private mGridView gv;
	/**
	 * Values copied from the launching Intent; the date and times sent on submit are read back
	 * from the text views that display them.
	 */
	String roomID = "", roomName = "", items = "", date = "", sTime = "", eTime = "";
	LayoutParams para;
	int screenWidth;
	MyAdapter adapter;
	List<AddAdminiBean> mList = new ArrayList<AddAdminiBean>();
	/**
	 * Ids of real participants, index-aligned with mList minus its trailing placeholder, so a grid
	 * position removes the same person from both lists.
	 */
	ArrayList<String> IDs = new ArrayList<String>();
	/**
	 * Comma-joined ids, names and head picture URLs of the current participants; handed to the
	 * picker and rebuilt after a deletion.
	 */
	String IDss = "", doman = "", heads = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_metting_room);
		items = getIntent().getStringExtra("items");
		roomID = getIntent().getStringExtra("roomID");
		roomName = getIntent().getStringExtra("roomName");
		date = getIntent().getStringExtra("date");
		sTime = getIntent().getStringExtra("sTime");
		eTime = getIntent().getStringExtra("eTime");
		// Used by the adapter to give each grid cell one fifth of this width.
		screenWidth = MathUtil.getPhonePX(this);
		// initView must run first because initData sets the adapter on gv, which initView looks
		// up.
		initView();
		initData();
	}

	private void initData() {
		AddAdminiBean a = new AddAdminiBean();
		a.setId(SharedPrefUtil.getUserID());
		a.setHead_pic(SharedPrefUtil.getHeadPic());
		a.setName(SharedPrefUtil.getUserName());
		mList.add(a);
		// empty entry is shown as the add-person button
		AddAdminiBean a02 = new AddAdminiBean();
		a02.setId("");
		a02.setHead_pic("");
		a02.setName("");
		mList.add(a02);
		// Only the real user goes into IDs, not the placeholder, which keeps the index alignment
		// with mList.
		IDs.add(SharedPrefUtil.getUserID());
		IDss = SharedPrefUtil.getUserID();
		doman = SharedPrefUtil.getUserName();
		heads = SharedPrefUtil.getHeadPic();
		adapter = new MyAdapter(mList, this);
		gv.setAdapter(adapter);
	}

	private void initView() {
		doTitle();
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_sTime = (TextView) findViewById(R.id.tv_sTime);
		tv_eTime = (TextView) findViewById(R.id.tv_eTime);
		tv_name.setText(roomName);
		tv_date.setText(date);
		tv_sTime.setText(sTime);
		tv_eTime.setText(eTime);
		gv  = (mGridView) findViewById(R.id.GV);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("会议室预订");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setOnClickListener(this);
		ll_goback.setVisibility(View.VISIBLE);
		tv_submit = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_submit.setOnClickListener(this);
		tv_submit.setVisibility(View.VISIBLE);
	}

	private void submit() {
		// Reached with an empty list once every participant has been deleted; nothing is sent
		// then.
		if (IDs.size() == 0) {
			toast("请添加参与人");
			return;
		}
		// IDss is rebuilt from IDs rather than reused, e.g. ["3","7"] becomes "3,7".
		IDss = IDs.get(0);
		if (IDs.size() > 1) {
			for (int i = 1; i < IDs.size(); i++) {
				IDss = IDss + "," + IDs.get(i);
			}
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("room_id", roomID);
		params.put("date", tv_date.getText().toString().trim());
		params.put("begin_time", tv_sTime.getText().toString().trim());
		params.put("end_time", tv_eTime.getText().toString().trim());
		params.put("join_users", IDss);
		params.put("item", items);

		// Dismissed in both the success and the failure callback.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.company.example/apis/meet-room/order-meet", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject data = new JSONObject(new String(
									responseBody));
							// Both branches show the server's message, but only success sets
							// RESULT_OK and closes, which the launching activity receives in its
							// onActivityResult.
							if (JsonUtil.isSuccess(data)) {
								JsonUtil.toastWrongMsg(
										BookMettingRoomActivity.this, data);
								setResult(RESULT_OK);
								finish();
							} else {
								JsonUtil.toastWrongMsg(
										BookMettingRoomActivity.this, data);
							}
						} catch (Exception e) {
							// A parse error is only printed; the dialog is already dismissed and
							// the screen stays open.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						toast("请检查网络");
					}
				});
	}

	/**
	 * Asks before leaving: the left button only closes the dialog, the right one finishes the
	 * activity.
	 */
	private void dialog() {
		View localView = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) localView.findViewById(R.id.tv_title);
		Button tv_left = (Button) localView.findViewById(R.id.tv_left);
		Button tv_right = (Button) localView.findViewById(R.id.tv_right);
		tv_title.setText("确定退出预订吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(localView);
		dialog.show();

		tv_left.setOnClickListener(new OnClickListener() {
			public void onClick(View paramAnonymousView) {
				dialog.cancel();
			}
		});

		tv_right.setOnClickListener(new OnClickListener() {
			public void onClick(View paramAnonymousView) {
				finish();
				dialog.cancel();
			}
		});
	}

	/**
	 * The same pos is removed from mList and IDs. For example, mList [me, A, placeholder] and IDs
	 * [me, A]: deleting pos 1 leaves [me, placeholder] and [me]. The placeholder is never deleted
	 * because its delete icon is hidden.
	 */
	private void dialogDel(String id, final int pos) {// 删除
		View localView = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) localView.findViewById(R.id.tv_title);
		Button tv_left = (Button) localView.findViewById(R.id.tv_left);
		Button tv_right = (Button) localView.findViewById(R.id.tv_right);
		tv_title.setText("确认删除吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(localView);
		dialog.show();
		tv_left.setOnClickListener(new OnClickListener() {
			public void onClick(View paramAnonymousView) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new OnClickListener() {
			public void onClick(View paramAnonymousView) {
				mList.remove(pos);
				IDs.remove(pos);
				rebuildSelected();
				adapter.update(mList);
				dialog.cancel();
			}
		});
	}

	/**
	 * Joins the remaining entries with commas and skips the placeholder, e.g. ids "1" and "5"
	 * become "1,5".
	 */
	private void rebuildSelected() {
		IDss = "";
		doman = "";
		heads = "";
		for (AddAdminiBean b : mList) {
			if ("".equals(b.getId())) {
				continue;
			}
			if (IDss.length() > 0) {
				IDss += ",";
				doman += ",";
				heads += ",";
			}
			IDss += b.getId();
			doman += b.getName();
			heads += b.getHead_pic();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		// 200 is the request code used when the grid starts the member picker.
		if (requestCode == 200 && data!=null) {
			IDss="";
			doman="";
			IDs.clear();
			mList.clear();
			// The picker's result replaces the whole list; entries at the same index across the
			// three comma-split strings form one participant.
			IDss = data.getExtras().getString("key");
			doman = data.getExtras().getString("val");
			heads = data.getExtras().getString("val02");
			String aa[] = IDss.split(",");
			String bb[] = doman.split(",");
			String cc[] = heads.split(",");
			for (int i = 0; i < aa.length; i++) {
				AddAdminiBean a = new AddAdminiBean();
				a.setId(aa[i]);
				a.setHead_pic(cc[i]);
				// user_id is set to the id so the delete handler has it.
				a.setUser_id(aa[i]);
				a.setName(bb[i]);
				mList.add(a);
				IDs.add(aa[i]);
			}
			// The placeholder is appended again so the add button stays last.
			AddAdminiBean a02 = new AddAdminiBean();
			a02.setId("");
			a02.setHead_pic("");
			a02.setName("");
			mList.add(a02);
			adapter.update(mList);
		}
	}

	@Override
	public void onClick(View arg0) {
		Intent i = new Intent();
		switch (arg0.getId()) {
		case R.id.titlebar_left_ll:
			dialog();
			break;
		case R.id.titlebar_right_Txt:
			submit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same leave confirmation as the title-bar back button.
		dialog();
	}

	/**
	 * Caches a recycled cell's child views so getView skips findViewById on reuse.
	 */
	private static class ViewHolder {
		TextView tv;
		ImageCircleView imgHead;
		ImageView imgDel;
		LinearLayout ll;
	}

	public class MyAdapter extends BaseAdapter {

		private List<AddAdminiBean> mItemList;
		private Context mContext;

		/**
		 * The adapter keeps the list it is given, so it reads mList itself; update re-points the
		 * field and redraws.
		 */
		public MyAdapter(List<AddAdminiBean> aList, Context aContext) {
			mItemList = aList;
			mContext = aContext;
		}

		public void update(List<AddAdminiBean> aItemList) {
			mItemList = aItemList;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (mItemList != null) {
				return mItemList.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int arg0) {
			if (mItemList != null) {
				return mItemList.get(arg0);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			final AddAdminiBean a = this.mItemList.get(pos);
			ViewHolder viewHolder;

			// Sizes are set only when a cell is inflated, and recycled cells keep them. The cell
			// width is screenWidth/5 and the head image is a square 20dp smaller, e.g. 1080/5 =
			// 216 and 216 - 60 = 156 if dip2px returns 60.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_fzr, null);
				viewHolder.tv = (TextView) convertView
						.findViewById(R.id.item_tvTitle);
				viewHolder.imgHead = (ImageCircleView) convertView
						.findViewById(R.id.item_imgHead);
				viewHolder.imgDel = (ImageView) convertView
						.findViewById(R.id.item_imgDel);
				viewHolder.ll = (LinearLayout) convertView
						.findViewById(R.id.item_ll);
				para = viewHolder.ll.getLayoutParams();
				para.width = screenWidth / 5;
				viewHolder.ll.setLayoutParams(para);
				para = viewHolder.imgHead.getLayoutParams();
				para.height = screenWidth / 5 - MathUtil.dip2px(BookMettingRoomActivity.this, 20);
				para.width = screenWidth / 5 - MathUtil.dip2px(BookMettingRoomActivity.this, 20);
				viewHolder.imgHead.setLayoutParams(para);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv.setText(a.getName());
			// An empty id marks the placeholder, which shows the add icon with no delete icon;
			// real entries load their head picture with Picasso.
			if ("".equals(a.getId())) {
				viewHolder.imgDel.setVisibility(View.GONE);
				viewHolder.imgHead.setImageResource(R.drawable.add_perosn);
			} else {
				viewHolder.imgDel.setVisibility(View.VISIBLE);
				Picasso.with(BookMettingRoomActivity.this)
						.load(a.getHead_pic()).into(viewHolder.imgHead);
			}
			// Listeners are set again on every bind because recycled views must capture the
			// current pos and entry.
			viewHolder.imgDel.setImageResource(R.drawable.del_red);
			viewHolder.imgDel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View paramAnonymousView) {
					dialogDel(a.getUser_id(), pos);
				}
			});
			viewHolder.imgHead.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Only the placeholder opens the picker, passing the current joined ids, names
					// and heads.
					if ("".equals(a.getId())) {
						Intent i = new Intent();
						i.putExtra("IDs", IDss);
						i.putExtra("names", doman);
						i.putExtra("heads", heads);
						i.setClass(BookMettingRoomActivity.this,
								SelectMemberActivity03.class);
						startActivityForResult(i, 200);
					}
				}

			});
			return convertView;
		}
	}
}
