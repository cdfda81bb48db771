/*
 * Shows the user's list of received blessings. onCreate binds the views, then load fetches the
 * list using the stored user and company ids, then initData reads the launching intent's
 * "playSing" extra. A successful response replaces mList and installs a fresh MyAdapter. If the
 * list is empty, the empty-state layout is shown instead. When playSing is "2", a bundled raw
 * sound plays while the music image animates, and the music flag, the animation listener and
 * onClick together track whether playback is on. MyAdapter picks each row's buttons by the item's
 * type and opens other screens from them. onDestroy stops the sound and closes any open loading
 * dialog.
 */
package com.elvidor.hfhp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.elvidor.hfhp.activity.home.SendGift_HomeActivity;
import com.elvidor.hfhp.activity.setting.colleagues.ExceptionalDetailActicity;
import com.elvidor.hfhp.activity.setting.colleagues.SendGiftDeteilActivity;
import com.elvidor.hfhp.activity.setting.colleagues.SendGiftRecordActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.CareListBean;
import com.elvidor.hfhp.hx.chatuidemo.activity.ChatActivity;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 收到的热心祝福
 * 
 */
public class CareActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_title;
	private LinearLayout ll_goback,ll_music;
	ListView lv;
	MyAdapter adapter;
	List<CareListBean> mList = new ArrayList<CareListBean>();
	/**
	 * Captured once when the activity is created. Rows compare their created_at day against this
	 * value, so the "today" used by the list never moves while the screen stays open.
	 */
	private Date date_nei = new Date();
	ImageView img_music;
	/**
	 * True when a tap on the music image should start the sound. initData sets it false after
	 * auto-play, and onAnimationEnd sets it back to true.
	 */
	boolean music = true;
	Animation animation;
	Ringtone ringtone;
	private LinearLayout ll_right;
	/**
	 * Copied from the launching intent's "playSing" extra. It is null when the extra is absent,
	 * which the "2".equals check tolerates.
	 */
	String playSing = "";
	/**
	 * Keeps the dialog from the latest load so onDestroy can dismiss it if the activity closes
	 * before the request answers.
	 */
	private ProgressDialog loadingDlg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_care);
		initView();
		// load only starts an asynchronous request, so initData starts any sound and animation
		// right away, without waiting for the network.
		load();
		initData();
	}
	
	private void initView(){
		doTitle();		
		lv = (ListView) findViewById(R.id.lv);
		ll_music = (LinearLayout) findViewById(R.id.ll_music);
		img_music = (ImageView) findViewById(R.id.img_music);
		
	}
	
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("关怀祝福");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		ll_goback.setOnClickListener(this);
	}

	private void initData(){
		Intent intent = getIntent();
		playSing = intent.getStringExtra("playSing");
		if("2".equals(playSing)){
			ll_music.setVisibility(View.VISIBLE);
			// initMusic must run before play, because ringtone is only assigned there.
			initMusic();
			ringtone.play();
			initAnin();
			music = false;
		}
	}
	
	private void initMusic(){        
        // Builds an android.resource URI from the package name and the raw resource id, so
        // RingtoneManager plays a sound bundled with the app.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.laughing_babay_boy);     
        ringtone = RingtoneManager.getRingtone(this,uri);   
	}
	
	private void initAnin(){
		animation = AnimationUtils.loadAnimation(this, R.anim.birthday_music);
        img_music.setAnimation(animation);
        // When the animation ends, the image is shown and music flips back to true, so the next
        // tap on the image starts playback rather than stopping it.
        animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				img_music.setVisibility(View.VISIBLE);
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				img_music.setVisibility(View.VISIBLE);
				music = true;
				
			}
		});
	}
	private void load() {		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The request is scoped by the saved user and company ids; type "2" is sent as a fixed
		// value.
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", "2");
		// Kept final so both callbacks dismiss this exact dialog, even if a later load replaces
		// loadingDlg.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		loadingDlg = dlg;
		client.get("http://app.company.example/apis/shop/gift/blessing-list", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Dismissed before parsing, so a parse failure below still clears the
						// dialog.
						dlg.dismiss();
						try {
							JSONObject jo = new JSONObject(
									new String(responseBody));
							if (JsonUtil.isSuccess(jo)) {
								String result = jo.getString("result");
								// Replaces mList wholesale and the adapter is rebuilt rather than
								// updated, so a reload triggered from onActivityResult shows only
								// the new data.
								mList = JSON.parseArray(result,
										CareListBean.class);
								// 判断mList的长度 选择显示文字
								if (mList.size() == 0) {
									lv.setVisibility(View.GONE);
									findViewById(R.id.ll_noData).setVisibility(
											View.VISIBLE);
								} else {
									lv.setVisibility(View.VISIBLE);
									findViewById(R.id.ll_noData).setVisibility(
											View.GONE);
									adapter = new MyAdapter(mList,
											CareActivity.this);
									lv.setAdapter(adapter);
								}
							} else {
								JsonUtil.toastWrongMsg(CareActivity.this, jo);
							}
						} catch (Exception e) {
							// A malformed body is only logged, which leaves whatever list was
							// shown before.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody,
							Throwable error) {
						dlg.dismiss();
						Toast.makeText(CareActivity.this, "请检查网络", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Performs the same adapter swap as load's success path, but for a list supplied by the
	 * caller.
	 */
	protected void paint(List<CareListBean> mList2) {
		adapter = new MyAdapter(mList2, this);
		lv.setAdapter(adapter);
	}


	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK)// resultCode为回传的标记
			return;
		// Only request code 200 together with RESULT_OK reloads the list; any other result leaves
		// it as it is.
		if (requestCode == 200) {
			load();
		}
		
	}

	/**
	 * Holds a row's views in the row's tag, so a recycled row skips the findViewById lookups.
	 */
	private static class ViewHolder {
		TextView tv_time, tv_content, tv_left, tv_right, tv_name, tv_gift, tv_exceptional, item_send_gift;
		TextView  tv_coin;
		ImageCircleView img;
		View line;
	}

	/**
	 * Adapter over the list reference it is given. update swaps that reference and redraws.
	 * getCount and getItem treat a null list as empty.
	 */
	public class MyAdapter extends BaseAdapter {

		private Context mContext;
		private List<CareListBean> mItemList;

		public MyAdapter(List<CareListBean> itemList, Context context) {
			mItemList = itemList;
			mContext = context;
		}

		public void update(List<CareListBean> itemList) {
			mItemList = itemList;
			notifyDataSetChanged();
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
		public Object getItem(int position) {
			if (mItemList != null) {
				return mItemList.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reads the list directly; this is reachable only while getCount is positive, which
			// already implies a non-null list.
			final CareListBean item = mItemList.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_care, null);
				holder.tv_time = (TextView) convertView.findViewById(R.id.item_tv_time);
				// 消息内容
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.item_tv_content);
				// 查看礼单等
				holder.tv_left = (TextView) convertView.findViewById(R.id.item_tv_left);
				holder.tv_right = (TextView) convertView.findViewById(R.id.item_tv_right);
				// 发送者姓名
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_gift = (TextView) convertView.findViewById(R.id.tv_gift);
				holder.tv_exceptional = (TextView) convertView.findViewById(R.id.tv_exceptional);
				holder.item_send_gift = (TextView) convertView.findViewById(R.id.item_send_gift);
				holder.line = convertView.findViewById(R.id.line);
				holder.tv_coin = (TextView) convertView.findViewById(R.id.tv_coin);
				holder.img = (ImageCircleView) convertView.findViewById(R.id.item_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (item != null) {
				// 名字
				holder.tv_name.setText(item.getSend_name());
				
				
				// The gift picture path is appended to the server base address. Type "2" rows then
				// overwrite the image with a local icon.
				Picasso.with(CareActivity.this).load("http://app.company.example/"+item.getGift_pic()).into(holder.img);
				
				// created_at must start with a yyyy-MM-dd date and hold a time in characters 11 to
				// 18. If its first 10 characters equal today's formatted date, only that
				// eight-character time is shown; otherwise the whole string is shown.
				if (DateUtil
					.formatDateToString(date_nei, "yyyy-MM-dd")
					.equals(item.getCreated_at().substring(0, 10))) {
					holder.tv_time.setText(item.getCreated_at().substring(11, 19));
				} else
					holder.tv_time.setText(item.getCreated_at());
				// Type "1" shows the gift line and both buttons, with the left one labelled as the
				// gift list. Type "2" shows the tip and coin views and labels the left button as
				// thanks. Type "3" shows only the send-gift button. Each branch sets the
				// visibility of all seven toggled views, because a recycled row keeps its previous
				// row's settings.
				if ( "1".equals(item.getType())) {
					holder.tv_left.setText("查看礼单");
					holder.tv_gift.setVisibility(View.VISIBLE);
					holder.tv_left.setVisibility(View.VISIBLE);
					holder.tv_right.setVisibility(View.VISIBLE);
					holder.line.setVisibility(View.VISIBLE);
					holder.tv_exceptional.setVisibility(View.GONE);
					holder.tv_coin.setVisibility(View.GONE);
					holder.item_send_gift.setVisibility(View.GONE);
				} else if ( "2".equals(item.getType())) {
					holder.tv_left.setText("答谢");
					holder.img.setImageResource(R.drawable.care_icon_01);
					holder.tv_left.setVisibility(View.VISIBLE);
					holder.line.setVisibility(View.VISIBLE);
					holder.tv_right.setVisibility(View.VISIBLE);
					holder.tv_gift.setVisibility(View.GONE);
					holder.tv_exceptional.setVisibility(View.VISIBLE);
					holder.tv_coin.setVisibility(View.VISIBLE);
					
					holder.tv_coin.setText(item.getScore());
					holder.item_send_gift.setVisibility(View.GONE);
				}else if ( "3".equals(item.getType())) {
					holder.item_send_gift.setVisibility(View.VISIBLE);
					holder.line.setVisibility(View.GONE);
					holder.tv_left.setVisibility(View.GONE);
					holder.tv_right.setVisibility(View.GONE);
					holder.tv_gift.setVisibility(View.GONE);
					holder.tv_exceptional.setVisibility(View.GONE);
					holder.tv_coin.setVisibility(View.GONE);
				}
				
				// 消息内容
				holder.tv_content.setText(item.getRemark());
			}
			
			
			// Listeners are set on every getView call, not only on inflation, so a recycled row's
			// buttons act on the item now bound to that row.
			holder.tv_left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The "type" extra of "1" goes on every intent from this button, whichever
					// screen it opens.
					intent.putExtra("type", "1");
					if("1".equals(item.getType())){
						intent.setClass(CareActivity.this, SendGiftRecordActivity.class);
					}else if("2".equals(item.getType())){
						// Blocks a chat with oneself by comparing the sender's mobile with the
						// saved phone; the mobile is also passed as the chat userId. getMobile
						// must not be null here.
						if(item.getMobile().equals(SharedPrefUtil.getPhone())){
							toast("不能和自己聊天");
							return;
						}else{
							intent.setClass(CareActivity.this, ChatActivity.class);
							intent.putExtra("userId", item.getMobile());
						}
					}
					startActivity(intent);
					
				}
			});
			
			holder.tv_right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Both detail screens receive the item id; the item's type chooses the gift
					// detail or the tip detail screen.
					intent.putExtra("id", item.getId());
					if("1".equals(item.getType())){
						intent.setClass(CareActivity.this, SendGiftDeteilActivity.class);
					}else if("2".equals(item.getType())){
						intent.setClass(CareActivity.this, ExceptionalDetailActicity.class);
					}
					startActivity(intent);
					
				}
			});
			
			holder.item_send_gift.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Passes the sender's id, picture and name so the gift screen can address a
					// gift back to that sender; "flag" is a fixed "1".
					intent.putExtra("receiver_id", item.getSend_id());
					intent.putExtra("img_url", item.getSend_pic());
					intent.putExtra("name", item.getSend_name());
					intent.putExtra("flag", "1");
					intent.setClass(CareActivity.this, SendGift_HomeActivity.class);
					startActivity(intent);
					
				}
			});
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			finish();
			break;
		// When music is true, the animation is restarted, the image hidden and the sound played.
		// Otherwise the sound stops, the image returns and the animation is cancelled. Either way,
		// music then flips. ringtone exists only if initMusic ran, which happens when playSing was
		// "2".
		case R.id.img_music:
			if(music){
				initAnin();
		        img_music.setVisibility(View.GONE);
				ringtone.play();
			}else{
				ringtone.stop();
                img_music.setVisibility(View.VISIBLE);
				animation.cancel();
				img_music.clearAnimation();
			}
			music = !music;
				
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the sound so it does not outlive the screen. The dialog is dismissed so its window
		// is not left attached when the activity closes mid-request.
		super.onDestroy();
		if(ringtone!=null)
			ringtone.stop();
		if (loadingDlg != null && loadingDlg.isShowing())
			loadingDlg.dismiss();
	}
}
