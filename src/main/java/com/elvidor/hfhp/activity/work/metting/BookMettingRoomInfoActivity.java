/*
 * Shows one meeting-room booking, chosen by the room_time_id intent extra, and lets the user who
 * created it cancel it. onCreate reads the extra and the screen width, initView binds the views,
 * and load fetches the booking detail. load fills the room name, date and time fields and gives
 * the attendee list to MyAdapter for the grid. The cancel text is shown only to the booking's
 * creator. Tapping it opens a confirm dialog whose right button calls cancelMettingRoom, and a
 * successful cancel returns RESULT_OK and closes the screen.
 */
package com.elvidor.hfhp.activity.work.metting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.AddAdminiBean;
import com.elvidor.hfhp.util.ActivityUtil;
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

/*
 * 会议室预定 详情
 */
public class BookMettingRoomInfoActivity extends BaseActivity implements View.OnClickListener{

	
	/**
	 * Attendee grid; it gets an adapter only after a successful detail load.
	 */
	private mGridView gv;
	
	private LinearLayout ll_goback;
	private TextView tv_title;
	private TextView tv_name,tv_date,tv_sTime,tv_eTime;
	
	MyAdapter adapter;
	
	private TextView tv_cancel;
	/**
	 * Screen width in pixels, read in onCreate before any adapter exists so that getView can size
	 * each cell from it.
	 */
	int screenWidth;
	/**
	 * Scratch holder for layout params, overwritten on every newly inflated row; it carries
	 * nothing from one row to the next.
	 */
	ViewGroup.LayoutParams para;
	
	/**
	 * Identifies the booking for both the detail and the cancel request; it becomes null if the
	 * intent has no such extra.
	 */
	String roomTimeID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_metting_room);
		
		roomTimeID = getIntent().getStringExtra("room_time_id");
		
		screenWidth=MathUtil.getPhonePX(this);
		
		// initView must run before load, because the response callback writes into the views it
		// binds.
		initView();
		
		load();
	}

	private void initView() {
		doTitle();
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_sTime = (TextView) findViewById(R.id.tv_sTime);
		tv_eTime = (TextView) findViewById(R.id.tv_eTime);
		
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		
		gv = (mGridView) findViewById(R.id.GV);

	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("会议室预订");
		
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setOnClickListener(this);
		ll_goback.setVisibility(View.VISIBLE);
	}


	
	
	/*
	 * 预定详情
	 */
	List<AddAdminiBean> mList = new ArrayList<AddAdminiBean>();
	ArrayList<String> IDs = new ArrayList<String>();
	/**
	 * Sends a GET with user, company and booking ids and blocks the UI with a progress dialog,
	 * which both callbacks dismiss. A non-success reply is shown through JsonUtil.toastWrongMsg. A
	 * parse error is only printed, so the fields stay as the layout left them.
	 */
	private void load() {

		AsyncHttpClient client = new AsyncHttpClient();
		com.loopj.android.http.RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("room_time_id", roomTimeID);

		final ProgressDialog dlg = ProgressDialog.show(BookMettingRoomInfoActivity.this, "", "请稍等");
		client.get("http://app.meeting.example/apis/meet-room/order-room-detail", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				dlg.dismiss();

				try {
					JSONObject object = new JSONObject(new String(bytes));
					
					if (JsonUtil.isSuccess(object)) {
						// getString returns the result member as text, which is parsed a second
						// time into an object to read its fields.
						JSONObject result = new JSONObject(new String(object.getString("result")));
						
						// Compares the stored user id with the booking's creator; for anyone else
						// the cancel text keeps its layout visibility.
						if(SharedPrefUtil.getUserID().equals(result.getString("create_user_id"))){
							tv_cancel.setVisibility(View.VISIBLE);
						}
						
						tv_name.setText(result.getString("room_name"));
						tv_date.setText(result.getString("date"));
						tv_sTime.setText(result.getString("begin_time"));
						tv_eTime.setText(result.getString("end_time"));
						
						String users = result.getString("users");
						
						// users holds a JSON array that fastjson maps to beans; each load builds a
						// new adapter instead of calling update.
						List<AddAdminiBean> Alist = JSON.parseArray(users,AddAdminiBean.class);
						adapter = new MyAdapter(Alist, BookMettingRoomInfoActivity.this);
						gv.setAdapter(adapter);
						
						
					}else {
						JsonUtil.toastWrongMsg(BookMettingRoomInfoActivity.this, object);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				dlg.dismiss();
				Toast.makeText(BookMettingRoomInfoActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 删除对话框
	 */

	private void dialog() {
		// Builds the confirm dialog from dialog_del: the left button only closes it, and the right
		// button starts the cancel request and then closes it. The request does not depend on the
		// dialog staying open.
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		final Button btn_left = (Button) view.findViewById(R.id.tv_left);
		Button btn_right = (Button) view.findViewById(R.id.tv_right);
		tv_title.setText("确定预订吗");

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();

		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelMettingRoom();
				dialog.cancel();
			}
		});
	}

	/**
	 * Sends the cancel request with the same three ids and a 5000 ms timeout.
	 */
	private void cancelMettingRoom(){
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("room_time_id", roomTimeID);
		
		final ProgressDialog dlg = ProgressDialog.show(BookMettingRoomInfoActivity.this, "", "请稍等");
		
		client.get("http://app.meeting.example/apis/meet-room/cancel-room", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				dlg.dismiss();
				try {
					JSONObject object = new JSONObject(new String(bytes));
					// The server message is passed to toastWrongMsg on every parsed reply, before
					// the success check.
					JsonUtil.toastWrongMsg(BookMettingRoomInfoActivity.this, object);
					
					if (JsonUtil.isSuccess(object)) {
						// Tells the activity that started this one for a result that the booking
						// was cancelled, then closes this screen.
						setResult(RESULT_OK);
						finish();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}
	
	
	/**
	 * Feeds the attendee beans to the grid; a null list counts as zero items.
	 */
	public class MyAdapter extends BaseAdapter {
		private List<AddAdminiBean> mItemList;
		private Context mContext;

		public MyAdapter(List<AddAdminiBean> itemList, Context context) {
			super();
			mItemList = itemList;
			mContext = context;
		}
		
		/**
		 * Swaps in a new list reference and asks the grid to redraw.
		 */
		public void update(List<AddAdminiBean> itemList) {
			mItemList = itemList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (mItemList!=null) {
				return mItemList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int i) {
			if (mItemList!=null) {
				return mItemList.get(i);
			}
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Reads the list directly, relying on the grid asking only for positions below
			// getCount.
			final AddAdminiBean item = mItemList.get(i);
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.item_fzr,
						null);
				holder.tv = (TextView) view.findViewById(R.id.item_tvTitle);
				holder.imgHead = (ImageCircleView) view.findViewById(R.id.item_imgHead);
				holder.imgDel = (ImageView) view.findViewById(R.id.item_imgDel);
				holder.ll = (LinearLayout) view.findViewById(R.id.item_ll);
				
				// Sizing happens only when a row is inflated, since recycled views keep their
				// params. For example, width 1080 gives a cell of 1080/5 = 216 px, and if
				// dip2px(20) returns 60 the avatar is 156 by 156 px.
				para=holder.ll.getLayoutParams(); 
				para.width = screenWidth/5;
				holder.ll.setLayoutParams(para);
				
				para=holder.imgHead.getLayoutParams(); 
				para.height = screenWidth/5 - MathUtil.dip2px(BookMettingRoomInfoActivity.this, 20);
				para.width = screenWidth/5 - MathUtil.dip2px(BookMettingRoomInfoActivity.this, 20);
				holder.imgHead.setLayoutParams(para);
				
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.tv.setText(item.getName());
			
			// The avatar URL is the host prefix plus head_pic, and it is reloaded on every bind so
			// that recycled rows show the right face.
			Picasso.with(BookMettingRoomInfoActivity.this)
			.load("http://app.meeting.example/" + item.getHead_pic())
			.into(holder.imgHead);
			
			// This screen only displays attendees, so the delete icon is hidden on every row.
			holder.imgDel.setVisibility(View.GONE);
			

			return view;
		}

	}
	
	/**
	 * Caches a row's child views; it is stored as the row's tag and read back when the row is
	 * recycled.
	 */
	private static class ViewHolder {
		LinearLayout ll;
		TextView tv;
		ImageCircleView imgHead;
		ImageView imgDel;
	}

	@Override
	public void onClick(View view) {
		// The back area closes the screen, and the cancel text opens the confirm dialog.
		switch (view.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.tv_cancel:
			dialog();
			break;
		}
	}

}
