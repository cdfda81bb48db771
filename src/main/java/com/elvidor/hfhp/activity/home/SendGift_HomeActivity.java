/*
 * Lets the user choose a recipient and a basket of gifts, prices the basket in coins against the
 * balance from the server, and posts the order. The gift catalogue comes from one GET and is
 * handed to a gallery view. A broadcast with action "data" flashes a preview picture that a timer
 * hides again. add and remove keep the chosen gifts in two sparse maps keyed by numeric gift id,
 * and each change ends in update, which refreshes the totals, the bar and the bottom-sheet list.
 * Sending checks the input, serialises the basket with chageData, then calls sendGiftData, which
 * opens a success screen when the server accepts.
 */
package com.elvidor.hfhp.activity.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.colleagues.SendGiftRecordActivity;
import com.elvidor.hfhp.activity.setting.colleagues.TopUpActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.GiftPool;
import com.elvidor.hfhp.beans.SendGiftsBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.GridViewGallery;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送礼物
 */
public class SendGift_HomeActivity extends BaseActivity implements OnClickListener{
	
	private LinearLayout ly_goback,ll_start_send,bottom,ll_send,mLayout;
	private TextView title_right_txt,title,tv_amount,tv_go_topup,
					tv_no_gift,tv_gift_num,tv_name_01,tv_xiaofei_db,tv_keyong_db;
	private EditText et_dec;
	private Button btn_sendgift;
	private ImageCircleView img_header;
	private  ImageView img_gift_num,img_big;
	private GridViewGallery mGallery;
	/**
	 * Gift catalogue filled by loadData and passed to the gallery; it is appended to, never
	 * cleared.
	 */
	private List<SendGiftsBean> mlist = new ArrayList<SendGiftsBean>();
	private BottomSheetLayout bottomSheetLayout;
	private View bottomSheet;
	private SelectAdapter selectAdapter;
	/**
	 * Chosen gifts keyed by gift id parsed to int; each value's count field is how many are
	 * chosen. It drives update, chageData, sendGiftData and the bottom-sheet adapter.
	 */
	private SparseArray<SendGiftsBean> selectedList;
	/**
	 * Per-id counter kept beside selectedList; only add and remove read it, to work out the next
	 * value.
	 */
	private SparseIntArray groupSelect;
	private NumberFormat nf;
	private MyReceiver receiver_area;
	private RecyclerView rvSelected;
	String result="";
	private RelativeLayout rl_gift_pool;
	/**
	 * Milliseconds the preview picture stays visible after a "data" broadcast.
	 */
	private int DELYED = 1500;
	
	private String name = "";
	private String gift_pic="";
	private String reve_id = "";
	private String head_pic="";
	private String type = "";
	private String flag="";
	/**
	 * haveCoin is the balance parsed from the last coin fetch and useCoin the basket total set by
	 * update; sending is refused while useCoin exceeds haveCoin.
	 */
	int haveCoin;
	int useCoin;
	int sendNum = 0;
	/**
	 * Built by chageData just before sendGiftData reads it.
	 */
	String gift_json="";
	/**
	 * Text form of useCoin, passed on as the "cost" extra.
	 */
	String userCoin="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_01);
		// The receiver's views are looked up later in this same method, and its callbacks run on
		// the main thread after onCreate returns. It is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("data");
		receiver_area = new MyReceiver();
		registerReceiver(receiver_area, filter);
		nf = NumberFormat.getCurrencyInstance();
		nf.setMaximumFractionDigits(0); 
		selectedList = new SparseArray<>();
		groupSelect = new SparseIntArray();
		
		// initData must come before initView, which reads flag, name and head_pic. loadData only
		// starts a request; its response is handled later.
		initData();
		loadData();
		initView();
	}
	
	private void initData() {
		// With flag "1" the recipient arrives in the intent. Otherwise name stays empty until one
		// is picked through the header, so sending is refused until then.
		flag = getIntent().getStringExtra("flag");
		if("1".equals(flag)){
			reve_id = getIntent().getStringExtra("receiver_id");
			type = getIntent().getStringExtra("type");
			name = getIntent().getStringExtra("name");
			head_pic = getIntent().getStringExtra("img_url");
		}
	}

	private void initView() {
		doTitle();
		tv_amount = (TextView)findViewById(R.id.tv_amount);
		tv_go_topup = (TextView)findViewById(R.id.tv_go_topup);
		et_dec = (EditText)findViewById(R.id.et_dec);
		img_header = (ImageCircleView)findViewById(R.id.img_header);
		tv_name_01 = (TextView)findViewById(R.id.tv_name_01);
		img_big = (ImageView)findViewById(R.id.img_big);
		img_gift_num = (ImageView)findViewById(R.id.img_gift_num);
		tv_gift_num = (TextView)findViewById(R.id.tv_gift_num);
		tv_no_gift = (TextView)findViewById(R.id.tv_no_gift);
		tv_xiaofei_db = (TextView)findViewById(R.id.tv_xiaofei_db);
		tv_keyong_db = (TextView)findViewById(R.id.tv_keyong_db);
		ll_start_send = (LinearLayout)findViewById(R.id.ll_start_send);
		rl_gift_pool = (RelativeLayout)findViewById(R.id.rl_gift_pool);
		ll_send = (LinearLayout)findViewById(R.id.ll_send);
		bottom = (LinearLayout)findViewById(R.id.bottom);
		bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomSheetLayout);
		
		tv_go_topup.setOnClickListener(this);
		img_header.setOnClickListener(this);
		img_gift_num.setOnClickListener(this);
		rl_gift_pool.setOnClickListener(this);
		ll_send.setOnClickListener(this);
		bottom.setOnClickListener(this);
		
		// The recipient's name and avatar are shown only when preset; head_pic is a path appended
		// to the server base.
		if("1".equals(flag)){
			if(!"".equals(name)){
				tv_name_01.setText(name);
			}
			if(!"".equals(head_pic)){
				Picasso.with(SendGift_HomeActivity.this).load("http://app.example/"+ head_pic).into(img_header); 
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The balance is fetched on every resume, so coming back from the top-up screen shows the
		// new amount.
		loadCoinNum();
	}
	
	private void loadCoinNum() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		client.get("http://app.example/apis/shop/shop-goods/get-score-by-userid",params,
		new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] body) {
				try {
					JSONObject object = new JSONObject(new String(body));
					result = object.getString("result");
					// The labels are set before parseInt, so a non-numeric result updates the text
					// while the exception, caught below, leaves haveCoin at its old value.
					if(!"".equals(result)){
						tv_amount.setText(result);
						tv_keyong_db.setText("可用"+result+"点币");
						haveCoin = Integer.parseInt(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				toast("请检查网络");
			}
		});
		
	}
	
	private void doTitle() {
		ly_goback  = (LinearLayout)findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		title = (TextView)findViewById(R.id.titlebar_title);
		title.setText("赠送礼物");
		title_right_txt = (TextView)findViewById(R.id.titlebar_right_Txt);
		title_right_txt.setVisibility(View.VISIBLE);
		title_right_txt.setText("赠送记录");
		ly_goback.setOnClickListener(this);
		title_right_txt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One intent is shared by the branches that open another screen.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			this.finish();
			break;
		case R.id.titlebar_right_Txt:
			intent.setClass(SendGift_HomeActivity.this, SendGiftRecordActivity.class);
			startActivity(intent);
			break;
		// The gift icon, the gift-pool area and the bottom bar all toggle the same bottom sheet.
		case R.id.img_gift_num:
			showBottomSheet();
			break;
		case R.id.rl_gift_pool:
			showBottomSheet();
			break;
		// This button is inside the bottom-sheet layout; its listener is set in
		// createBottomSheetView.
		case R.id.clear_all_gift:
			dialog();
			break;
		case R.id.img_header:
			// The recipient can be changed only when it was not preset; the choice comes back
			// through onActivityResult.
			if(!"1".equals(flag)){
				intent.setClass(SendGift_HomeActivity.this, ColleagueActivity.class);
				startActivityForResult(intent, 1000);
			}
			break;
		case R.id.tv_go_topup:
			ActivityUtil.startActivity(SendGift_HomeActivity.this,TopUpActivity.class);
			break;
		case R.id.bottom:
			showBottomSheet();
			break;
		case R.id.ll_send:
			// Checks run in order: recipient, non-empty basket, balance, not sending to oneself.
			// Example: a basket costing 30 with a balance of 20 opens the low-balance dialog and
			// sends nothing.
			if("".equals(name)){
				toast("请选择赠送对象");
				return;
			}
			
			if(selectedList == null || selectedList.size() == 0){
				toast("请选择礼物");
				return;
			}
			if(useCoin>haveCoin){
				dialogCoinnotEnergy();
				return;
			}
			if(reve_id.equals(SharedPrefUtil.getUserID())){
				toast("不能给自己送礼");
				return;
			}
			
			// chageData must run first because sendGiftData sends the gift_json it leaves behind.
			try {
				chageData();
				sendGiftData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch is picked by result code 1000, not by request code. With null data the
		// previous recipient fields are shown again.
		switch (resultCode) {
		case 1000:
			if(data!=null){
				reve_id = data.getStringExtra("receive_id");
				name = data.getStringExtra("receive_name");
				head_pic = data.getStringExtra("head_pic");
			}
			if(!"".equals(name)){
				tv_name_01.setText(name);
			}
			if(!"".equals(head_pic)){
				Picasso.with(SendGift_HomeActivity.this).load("http://app.example/"+ head_pic).into(img_header); 
			}
			break;
		}
	}
	
	//点击发送，处理data给服务器
	private void chageData() throws JSONException {
		// Two passes: the first copies each chosen gift's id and count into a GiftPool, the second
		// turns each into an object with "gift_id" and "count". Example: two of gift 8 and one of
		// gift 5 give two objects in key order, 5 then 8.
		JSONArray jsonarry01 = new JSONArray();
		List<GiftPool> giftAddLsit = new ArrayList<GiftPool>();
		for (int i = 0; i < selectedList.size(); i++) {
			GiftPool giftadd = new GiftPool();
			SendGiftsBean add = selectedList.valueAt(i);
			
			giftadd.setGift_id(add.getId());
			giftadd.setCount(add.getCount());
			giftAddLsit.add(giftadd);
			
		}
		
		for(int m=0;m<giftAddLsit.size();m++){
			JSONObject sub = new JSONObject();
			sub.put("gift_id",giftAddLsit.get(m).getGift_id());
			sub.put("count", giftAddLsit.get(m).getCount());
			jsonarry01.put(sub);
		}
		
		gift_json = jsonarry01.toString();
	}
	
	private void loadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams param = new RequestParams();
		client.get("http://app.example/apis/shop/gift/gift-list",param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0,Header[] arg1, byte[] body) {
						try {
							JSONObject jsonobj = new JSONObject(new String(body));
							// The "result" array is read before the success check, so a reply
							// without it throws and is caught, and no gallery is built.
							JSONArray jsonarry = jsonobj.getJSONArray("result");
							if (JsonUtil.isSuccess(jsonobj)) {
								for (int i = 0; i < jsonarry.length(); i++) {
									JSONObject jsobj = jsonarry.getJSONObject(i);
									SendGiftsBean gift = new SendGiftsBean();
									
									gift.setId(jsobj.getString("id"));
									gift.setGift_name(jsobj.getString("gift_name"));
									gift.setGift_pic(jsobj.getString("gift_pic"));
									gift.setGift_score(jsobj.getString("gift_score"));
									gift.setObj_status(jsobj.getString("obj_status"));
									// Every catalogue entry starts with flag "0".
									gift.setFlag("0");
									mlist.add(gift);
								}
								
								// The gallery is built only once the whole list is parsed, then
								// filled into ll_gallery.
								mGallery = new GridViewGallery(SendGift_HomeActivity.this, mlist);
								mLayout = (LinearLayout) findViewById(R.id.ll_gallery);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.MATCH_PARENT);
								mLayout.addView(mGallery, params);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						toast("请检查网络");
					}
				});
	}
	
	private void sendGiftData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The order goes as GET parameters: sender, company, receiver, the trimmed message and the
		// gift JSON.
		params.put("send_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("receive_id", reve_id);
		params.put("commend", et_dec.getText().toString().trim());
		params.put("gift_json", gift_json);
		
		client.get("http://app.example/apis/shop/gift/send-gift01",params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] body) {
						try {
							JSONObject result = new JSONObject(new String(body));
							// On success the chosen beans are copied into an ArrayList to pass as
							// a Serializable extra. finish closes this screen, so Back does not
							// return to the sent basket.
							if(JsonUtil.isSuccess(result)){
								List<SendGiftsBean> bean = new ArrayList<>();
								for(int i = 0;i<selectedList.size();i++){
									SendGiftsBean item = selectedList.valueAt(i);
									bean.add(item);
								}
								Intent intent = new Intent();
								intent.putExtra("dataList", (Serializable) bean);
								intent.putExtra("name", name);
								intent.putExtra("content", et_dec.getText().toString().trim());
								intent.putExtra("cost", userCoin);
								intent.setClass(SendGift_HomeActivity.this, SendGiftSuccessNewDetailActivity.class);
								startActivity(intent);
								finish();
							}else{
								// The server's message is shown; a non-String message makes the
								// cast throw, which is caught below.
								toast((String)result.get("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						toast("请检查网络");
					}
				});
	}
	
	Handler handler = new Handler();
	/**
	 * Each run hides the preview and posts itself again DELYED ms later, so it keeps running until
	 * removeCallbacks is called.
	 */
	Runnable runnable = new Runnable(){
		@Override
		public void run() {		

			try {
				handler.postDelayed(this,DELYED);
				 img_big.setVisibility(View.GONE);
				 System.out.println("do...");
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("exception...");
			}
		}
	};

	 class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast shows the named picture from the gift uploads folder, marks the gift
			// bar full, and restarts the hide timer by removing and reposting the runnable.
			// selectedList is not changed here.
			if(intent.getAction().equals("data")){
				gift_pic = intent.getStringExtra("gift_pic");
				img_gift_num.setImageResource(R.drawable.gift_full);
				tv_gift_num.setVisibility(View.VISIBLE);
				tv_no_gift.setVisibility(View.GONE);
				ll_start_send.setVisibility(View.VISIBLE);
				img_big.setVisibility(View.VISIBLE);
				Picasso.with(context).load("http://app.example/uploads/gift/"+gift_pic).into(img_big); 
				
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, DELYED);
			}
		}
	}
	
	 /**
	 * 销毁广播
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the self-reposting runnable and unregisters the receiver registered in onCreate.
		handler.removeCallbacks(runnable);
		unregisterReceiver(receiver_area);
	}

	
	/**
	 * The id must parse as an int or parseInt throws. A missing key reads as 0 from groupSelect,
	 * and append on an existing key replaces its value. The first add stores the given bean itself
	 * with count 1. Example: pressing plus twice on a new gift 7 makes groupSelect 1 then 2 and
	 * the bean's count 1 then 2.
	 */
	public void add(SendGiftsBean add) {
		
		int cnt = groupSelect.get(Integer.parseInt(add.getId()));
		
		if (cnt == 0) {
			// 每次加1个礼物，数量+1
			groupSelect.append(Integer.parseInt(add.getId()), 1);
		} else {
			// else 数量+1
			groupSelect.append(Integer.parseInt(add.getId()),cnt + 1);
		}

		SendGiftsBean findGift = selectedList.get(Integer.parseInt(add.getId()));
		if (findGift == null) {
			// 如果不存在的话, 增加到列表中。并且数量为1
			add.count = 1;
			selectedList.append(Integer.parseInt(add.getId()), add);
		} else {
			// else 数量增加1个
			findGift.count++;
		}
		update();
	}

	/**
	 * The adapter passes the bean stored in selectedList, so decrementing add.count changes the
	 * stored count. A count below 2 removes the entry, and its row goes at the next refresh. An id
	 * missing from groupSelect leaves it untouched. Example: count 3 becomes 2; count 1 removes
	 * gift 7.
	 */
	public void remove(SendGiftsBean add) {
		int cnt = groupSelect.get(Integer.parseInt(add.getId()));
		if (cnt == 1) {
			// =1的情况的话，减完1个，正好为0
			groupSelect.delete(Integer.parseInt(add.getId()));
		} else if (cnt > 1) {
			//现实中的礼物个数大于1的情况，数量要减1
			groupSelect.append(Integer.parseInt(add.getId()), cnt - 1);
		}
		// 查询删除商品中是否已存在选中的商品里
		SendGiftsBean findGift = selectedList.get(Integer.parseInt(add.getId()));
		// 选中存在，并且个数为1时，全部删除了
		if (findGift != null) {
			if (findGift.count < 2) {
				selectedList.remove(Integer.parseInt(add.getId()));
			} else {
				// else 数量减1
				add.count--;
			}
		}
		update();
	}
	
	//计算共计礼物、点币
	private void update() {
		// 价格
		double countA = 0;
		// 数量
		int countB = 0;
		// 遍历集合数据
		int len = selectedList.size();
		// Sums quantity and count times the gift_score parsed as int. Example: two gifts at 10 and
		// one at 25 give 3 gifts and 45 coins.
		for (int i = 0; i < len; i++) {
			SendGiftsBean add = selectedList.valueAt(i);
			// 数字
			countB = countB + add.count;
			// 金额
			countA = countA + add.count * Integer.parseInt(add.getGift_score());
		}

		// An empty basket hides the count and send bar and shows the empty icon.
		if (countB <1) {
			tv_gift_num.setVisibility(View.GONE);
			tv_no_gift.setVisibility(View.VISIBLE);
			ll_start_send.setVisibility(View.GONE);
			img_gift_num.setImageResource(R.drawable.gift_zone);
		} else {
			tv_gift_num.setVisibility(View.VISIBLE);
			tv_no_gift.setVisibility(View.GONE);
			ll_start_send.setVisibility(View.VISIBLE);
			img_gift_num.setImageResource(R.drawable.gift_full);
		}

		tv_gift_num.setText(String.valueOf(countB));
		tv_xiaofei_db.setText("共计"+String.valueOf((int)countA)+"点币");
		useCoin = (int)countA;
		userCoin=""+useCoin;
		// The adapter exists only after the sheet has been built once.
		if (selectAdapter != null) {
			selectAdapter.notifyDataSetChanged();
		}
		
		// An emptied basket closes an open sheet, since an empty sheet is never opened.
		if (bottomSheetLayout.isSheetShowing() && selectedList.size()<1) {
			bottomSheetLayout.dismissSheet();
		}

	}

	/**
	 * 清空所有
	 */
	public void clearCart() {
		// Called from the clear confirmation; update then hides the bar and closes the sheet.
		selectedList.clear();
		groupSelect.clear();
		update();
	}

	/**
	 * 提供一个商品id，查找是否已在购物车中存在，和存在数量
	 */
	public int getSelectedItemCountById(int add_good_id) {
		// 查询商品是否已存在列表内
		SendGiftsBean find = selectedList.get(add_good_id);
		// Returns 0 for an id that was never added or whose last unit was removed.
		if (find == null) {
			return 0;
		} else {
			// 已选中的数量
			return find.count;
		}
	}

	/**
	 * Built once, lazily. The adapter gets the selectedList instance itself, so
	 * notifyDataSetChanged shows add and remove without copying. The decor view is passed only for
	 * layout params and is not attached.
	 */
	private View createBottomSheetView() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_gift_pool,
				(ViewGroup) getWindow().getDecorView(), false);
		rvSelected = (RecyclerView) view.findViewById(R.id.selectRecyclerView);
		rvSelected.setLayoutManager(new LinearLayoutManager(this));
		LinearLayout clear_all_gift = (LinearLayout) view.findViewById(R.id.clear_all_gift);
		clear_all_gift.setOnClickListener(this);
		selectAdapter = new SelectAdapter(this, selectedList);
		rvSelected.setAdapter(selectAdapter);
		return view;
	}

	private void showBottomSheet() {
		// A sheet that is showing is closed; a closed one opens only when something is chosen.
		if (bottomSheet == null) {
			bottomSheet = createBottomSheetView();
		}
		if (bottomSheetLayout.isSheetShowing()) {
			bottomSheetLayout.dismissSheet();
		} else {
			// 如果有东西的时候，才弹出
			if (selectedList.size() != 0) {
				bottomSheetLayout.showWithSheetView(bottomSheet);
			}
		}
	}
	
	/**
	 * Lists the chosen gifts in the sparse array's key order; row i shows valueAt(i).
	 */
	class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.ViewHolder> {
		
		SendGift_HomeActivity context;
		private LayoutInflater mInflater;
		private SparseArray<SendGiftsBean> dataList;
		private NumberFormat nf;
		public SelectAdapter(SendGift_HomeActivity context, SparseArray<SendGiftsBean> dataList) {
			this.context = context;
			this.dataList = dataList;
			nf = NumberFormat.getCurrencyInstance();
			nf.setMaximumFractionDigits(0);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View itemView = mInflater.inflate(R.layout.item_gift_pool, viewGroup, false);
			return new ViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, int i) {
			viewHolder.bindData(dataList.valueAt(i));
		}
		
		@Override
		public int getItemCount() {
			if(dataList == null){
				return 0;
			}else{
			return dataList.size();
			}
		}
		
		/**
		 * Each row has plus and minus buttons that call back into the activity with the row's
		 * bean.
		 */
		class ViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
			private TextView  item_gift_name,tv_dianbi_num;
			private TextView  item_gift_num;
			ImageView img_jia,img_jian;
			private SendGiftsBean item;
			
			public ViewHolder(View itemView) {
				super(itemView);
				item_gift_name = (TextView) itemView.findViewById(R.id.item_gift_name);
				tv_dianbi_num = (TextView) itemView.findViewById(R.id.tv_dianbi_num);
				item_gift_num = (TextView) itemView.findViewById(R.id.item_gift_num);
				
				img_jian = (ImageView) itemView.findViewById(R.id.img_jian);
				img_jia = (ImageView) itemView.findViewById(R.id.img_jia);
				
				img_jian.setOnClickListener(this);
				img_jia.setOnClickListener(this);
			}

			/**
			 * add and remove end in update, which refreshes this adapter and rebinds the rows.
			 */
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.img_jia:
					context.add(item);
					break;
				case R.id.img_jian:
					context.remove(item);
					break;

				default:
					break;
				}
			}

			/**
			 * The row total is count times score, e.g. 3 of a 10-coin gift shows 30.
			 */
			public void bindData(SendGiftsBean item) {
				this.item = item;
				item_gift_name.setText(item.getGift_name());
				int score = item.count * Integer.parseInt(item.getGift_score());
				tv_dianbi_num.setText(score+"点币");
				item_gift_num.setText(String.valueOf(item.count));
			}
		}
	}
	
	 /**
	  * Asks before clearing; confirm empties the basket, and both buttons close the dialog.
	  */
	 private void dialog() {
			View view = View.inflate(SendGift_HomeActivity.this, R.layout.dialog_del, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			Button btn_cancel = (Button) view.findViewById(R.id.tv_left);
			Button btn_confirm = (Button) view.findViewById(R.id.tv_right);
			tv_title.setText("您确定要清空么？");
			final Dialog dialog = new Dialog(SendGift_HomeActivity.this, R.style.friend_dialog);
			dialog.setContentView(view);
			dialog.show();
			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.cancel();
				}
			});
			btn_confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clearCart();
					dialog.cancel();
				}
			});
		}
	 
	 /**
	  * Offered when the basket costs more than the balance; confirm opens top-up, and onResume
	  * fetches the balance again on return.
	  */
	 private void dialogCoinnotEnergy() {
			View view = View.inflate(SendGift_HomeActivity.this, R.layout.dialog_dianbi_yuebuzu, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			Button btn_cancel = (Button) view.findViewById(R.id.tv_left);
			Button btn_confirm = (Button) view.findViewById(R.id.tv_right);
			final Dialog dialog = new Dialog(SendGift_HomeActivity.this, R.style.friend_dialog);
			dialog.setContentView(view);
			dialog.show();
			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.cancel();
				}
			});
			btn_confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtil.startActivity(SendGift_HomeActivity.this,TopUpActivity.class);
					dialog.cancel();
				}
			});
		}
}
