/*
 * Shows one customer's detail page and lets the user act on that customer through GET requests to
 * a CRM service. onCreate reads the customer and mode extras, starts the header request, builds
 * five tab fragments, then binds views and picks which action buttons appear. The role of the
 * logged-in user and the flag extra decide whether the buttons assign, delete, claim, cancel a
 * claim, or approve and reject. The claim, cancel, delete and approval calls close the page once
 * the server reports success. An "asSign" broadcast also closes it, and the receiver stays
 * registered from onCreate until onDestroy.
 */
package com.elvidor.hfhp.activity.work.customerpool;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.home.SignActivity;
import com.elvidor.hfhp.activity.work.customer.CallCustomerComActivity;
import com.elvidor.hfhp.activity.work.customer.FragmentContract;
import com.elvidor.hfhp.activity.work.customer.Fragment_Com_Business;
import com.elvidor.hfhp.activity.work.customer.Fragment_Com_Contacts;
import com.elvidor.hfhp.activity.work.customer.Fragment_Com_Data;
import com.elvidor.hfhp.activity.work.customer.Fragment_Com_Follow2;
import com.elvidor.hfhp.adapter.MyFragmentPagerAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class CustomerInfoDetailActivity extends BaseActivity implements View.OnClickListener
{
	private LinearLayout ll_goback, ll_tel,ll_more,ly_ll;
	private ImageView header_pic, img_isvip, img_level,img_takephoto;
	private TextView tv_tel_per, tv_business, tv_hetong, tv_data,tv_follow,tv_name,tv_pos,tv_fenpei,tv_address,tv_del,tv_get_customer;

	private ViewPager mViewPager;
	private Context mContext;
	// 图片地址
	private String imagePath = SignActivity.PATH_IMAGE + "/head.jpg";
	/**
	 * Read from the "customer_id" extra and sent as "custorm_id" in every request this page makes.
	 */
	String customer_id ="";
	/**
	 * Filled from the "userId" extra and compared with the logged-in user id to treat that user as
	 * the customer's creator.
	 */
	String createman_id = "";
	/**
	 * Mode extra: "1" makes the claim button cancel a claim, "2" turns the assign and delete
	 * buttons into approve and reject, and "3" hides every action.
	 */
	String flag = "";
	String is_cross = "";
	String type ="";
	String cus_flag = "";
	String cus_type = "";
	/**
	 * Pages in tab order: follow-up, contacts, business, contract and data, at indices 0 to 4 that
	 * the tab clicks in onClick rely on.
	 */
	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
	/**
	 * Holds only this page's customer id and is passed to EmployeerListActivity when assigning.
	 */
	ArrayList<String> customerIds = new ArrayList<String>();
	private MyReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_customerpool_detail);
		//动态注册广播，收到 asSign 时关闭本页面
		IntentFilter filter = new IntentFilter();
		filter.addAction("asSign");
		receiver = new MyReceiver();
		this.registerReceiver(receiver,filter);
		mContext = this;
		customer_id = getIntent().getStringExtra("customer_id");
		createman_id = getIntent().getStringExtra("userId");
		cus_type = getIntent().getStringExtra("cus_type");
		type = getIntent().getStringExtra("type");
		flag = getIntent().getStringExtra("flag");
		cus_flag = getIntent().getStringExtra("cus_flag");
		customerIds.add(customer_id);
		// The request only starts here; its callback fills img_isvip, img_level and tv_address
		// later on the main thread, after initView has assigned those views.
		LoadData();
		// Must run before initView, because initViewPage builds the adapter and the offscreen
		// limit from mFragmentList.
		initData();
		initView();
		
	}

	@SuppressLint("CutPasteId")
	private void initView()
	{
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		ll_tel = (LinearLayout) findViewById(R.id.titlebar_tel_ll);
		header_pic = (ImageView) findViewById(R.id.img_head);
		tv_name = (TextView) findViewById(R.id.tv_com_name);
		tv_pos = (TextView) findViewById(R.id.tv_address);
		tv_del = (TextView) findViewById(R.id.tv_del);
		ly_ll = (LinearLayout) findViewById(R.id.ly_ll);
		img_isvip = (ImageView) findViewById(R.id.img_isvip);

		img_level = (ImageView) findViewById(R.id.img_level);
		
		tv_address = (TextView) findViewById(R.id.tv_address);

		tv_follow = (TextView) findViewById(R.id.tv_follow);
		tv_tel_per = (TextView) findViewById(R.id.tv_tel_per);
		tv_business = (TextView) findViewById(R.id.tv_business);
		tv_hetong = (TextView) findViewById(R.id.tv_contract);
		tv_data = (TextView) findViewById(R.id.tv_data);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		
		tv_fenpei = (TextView) findViewById(R.id.tv_fenpei);
		tv_get_customer = (TextView) findViewById(R.id.tv_get_customer);
		tv_del = (TextView) findViewById(R.id.tv_del);
		// A leader sees assign and delete, the customer's creator sees delete and claim, and
		// anyone else sees only claim.
		if ("1".equals(SharedPrefUtil.getIsLeader())) //主管
		{
			tv_fenpei.setVisibility(View.VISIBLE);
			tv_del.setVisibility(View.VISIBLE);
			tv_get_customer.setVisibility(View.GONE);
		}else if (SharedPrefUtil.getUserID().equals(createman_id))//创建人
		{
			tv_fenpei.setVisibility(View.GONE);
			tv_del.setVisibility(View.VISIBLE);
			tv_get_customer.setVisibility(View.VISIBLE);
		}else {
			tv_fenpei.setVisibility(View.GONE);
			tv_del.setVisibility(View.GONE);
			tv_get_customer.setVisibility(View.VISIBLE);
		}
			
		// The flag overrides the role choice above. For example, a leader opening with flag "2"
		// keeps assign and delete visible, relabelled as approve and reject, and has the claim
		// button hidden.
		if ("1".equals(flag))
		{
			tv_fenpei.setVisibility(View.GONE);
			tv_del.setVisibility(View.GONE);
			tv_get_customer.setVisibility(View.VISIBLE);
			tv_get_customer.setText("取消领取");
		}else if ("2".equals(flag)) {
			tv_fenpei.setVisibility(View.VISIBLE);
			tv_fenpei.setText("通过");
			tv_del.setVisibility(View.VISIBLE);
			tv_del.setText("打回");
			tv_get_customer.setVisibility(View.GONE);
		}else if ("3".equals(flag)) {
			tv_fenpei.setVisibility(View.GONE);
			tv_del.setVisibility(View.GONE);
			tv_get_customer.setVisibility(View.GONE);
			// Flag "3" also hides the ly_ll container, not only the three buttons.
			ly_ll.setVisibility(View.GONE);
		}
		initViewPage();
		
		
		// 点击事件
		ll_goback.setOnClickListener(this);
		ll_tel.setOnClickListener(this);
		tv_follow.setOnClickListener(this);
		tv_tel_per.setOnClickListener(this);
		tv_business.setOnClickListener(this);
		tv_hetong.setOnClickListener(this);
		tv_data.setOnClickListener(this);
		tv_fenpei.setOnClickListener(this);
		tv_get_customer.setOnClickListener(this);
		tv_del.setOnClickListener(this);
	}

	private void initViewPage() {

		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
				this.getSupportFragmentManager(), mFragmentList);
		mViewPager.setAdapter(adapter);
		// 设置viewPager的缓存界面数
		mViewPager.setOffscreenPageLimit(mFragmentList.size());
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					mViewPager.setCurrentItem(0);
					break;
				case 1:
					mViewPager.setCurrentItem(1);
					break;
				case 2:
					mViewPager.setCurrentItem(2);
					break;
				case 3:
					mViewPager.setCurrentItem(3);
					break;
				case 4:
					mViewPager.setCurrentItem(4);
					break;
				default:
					break;
				}
			}
		});
	}

	private void initData() {
		// Clearing first keeps the list at exactly five pages if this method runs again.
		mFragmentList.clear();// 清空
		Fragment_Com_Follow2 fragment_follow = new Fragment_Com_Follow2();
		Fragment_Com_Contacts fragment_contacts = new Fragment_Com_Contacts();
		Fragment_Com_Business fragment_business = new Fragment_Com_Business();
		FragmentContract fragment_hetong = new FragmentContract();
		Fragment_Com_Data fragment_data = new Fragment_Com_Data();
		mFragmentList.add(fragment_follow);
		mFragmentList.add(fragment_contacts);
		mFragmentList.add(fragment_business);
		mFragmentList.add(fragment_hetong);
		mFragmentList.add(fragment_data);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// 返回
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;

		// Opens the calling screen for this customer with request code 601. onActivityResult does
		// nothing with the result beyond returning early on a result other than RESULT_OK.
		case R.id.titlebar_tel_ll: {

			intent.putExtra("custorm_id",customer_id);
			intent.setClass(mContext, CallCustomerComActivity.class);
			startActivityForResult(intent, 601);
		}
		break;
		//客户跟进
		case R.id.tv_follow:
		mViewPager.setCurrentItem(0);
			break;
		// 联系人
		case R.id.tv_tel_per:
			mViewPager.setCurrentItem(1);
			break;

		// 商机
		case R.id.tv_business:
			mViewPager.setCurrentItem(2);

			break;
			// 合同
			case R.id.tv_contract:
				mViewPager.setCurrentItem(3);

				break;

		// 分派 / 审核通过
		case R.id.tv_fenpei:
				// In approval mode this button approves with is_cross "1". Otherwise it opens the
				// employee list with customerIds to assign the customer.
				if ("2".equals(flag)) {
					is_cross = "1";
					approval(is_cross);
				}else {
					intent.putStringArrayListExtra("customerIds", customerIds);
					intent.setClass(this, EmployeerListActivity.class);
					startActivity(intent);
				}
			
			break;
		// 删除 / 审核打回
		case R.id.tv_del:
			// In approval mode this button rejects with is_cross "0". Otherwise it deletes the
			// customer.
			if ("2".equals(flag)) {
				is_cross = "0";
				approval(is_cross);
			}else {
				deleteData();
			}	
			break;
			
		//领取 / 取消领取
		case R.id.tv_get_customer:
			// With flag "1" the button reads "取消领取" and cancels the claim. Otherwise it claims the
			// customer for the current user.
			if ("1".equals(flag)) {
				cancleCustomerData();
			}else {
				getCustomer();
			}	
			break;
		// 资料
		case R.id.tv_data:
			mViewPager.setCurrentItem(4);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != RESULT_OK) {
			return;
		}
	}
	/**
	 * Fetches the company detail and sets the VIP icon, level icon and address. A blocking
	 * progress dialog is shown until either callback dismisses it.
	 */
	private void LoadData()
	{
		AsyncHttpClient cilent = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("custorm_id", customer_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		
		final ProgressDialog dlg = ProgressDialog.show(CustomerInfoDetailActivity.this, "", "请稍等");
		
		cilent.get("http://app.crm-service.example/apis/crm/customer/company-detail", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				dlg.dismiss();
				try {
					String str = new String(responseBody);
					JSONObject json = new JSONObject(str);
					// "result" is read before the success check, so a response without it throws
					// here, lands in the catch, and leaves the views unchanged and no message
					// shown.
					JSONObject result = json.getJSONObject("result");
						if(JsonUtil.isSuccess(json))
						{
							// Only "0" and "1" change the icon. Any other is_vip value leaves the
							// image the layout set.
							if ("0".equals(result.getString("is_vip")))
							{
								img_isvip.setImageResource(R.drawable.notvip);
							}else if ("1".equals(result.getString("is_vip")))
							{
								img_isvip.setImageResource(R.drawable.vip_icon);
							}
							
							String level = result.getString("level");
							
							// Levels A to E each map to their own drawable. Any other value, such
							// as lowercase "a", leaves the level icon unchanged.
							if ("A".equals(level)) { //A级
								img_level.setImageResource(R.drawable.a_level);
							} else if ("B".equals(level)) { //B级
								img_level.setImageResource(R.drawable.b_level);
							} else if ("C".equals(level)) { //C级
								img_level.setImageResource(R.drawable.c_level);
							} else if ("D".equals(level)) { //D级
								img_level.setImageResource(R.drawable.d_level);
							} else if ("E".equals(level)) { //E级
								img_level.setImageResource(R.drawable.e_level);
							}
							tv_address.setText(result.getString("company_address"));
							
						}
						else
						{
							JsonUtil.toastWrongMsg(CustomerInfoDetailActivity.this, json);
						}
				 } 
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error)
			{
				// The server message is parsed but not shown, so a failed load only dismisses the
				// dialog.
				dlg.dismiss();
				try {
					String str = new String(responseBody);
					JSONObject json = new JSONObject(str);
					
					String message = json.getString("message");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			
		});
		
		
	}
	/**
	 * Deletes the customer as the current user. On success it shows the server response through
	 * JsonUtil.toastWrongMsg and closes the page; on failure the page stays open.
	 */
	private void deleteData()
	{
		AsyncHttpClient cilent = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("custorm_id", customer_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());
		
		final ProgressDialog dlg = ProgressDialog.show(CustomerInfoDetailActivity.this, "", "请稍等");
		
		cilent.get("http://app.crm-service.example/apis/crm/customer/delete-custorm", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				dlg.dismiss();
				try {
					String str = new String(responseBody);
					JSONObject json = new JSONObject(str);
						if(JsonUtil.isSuccess(json))
						{
							JsonUtil.toastWrongMsg(CustomerInfoDetailActivity.this, json);
							ActivityUtil.finish(CustomerInfoDetailActivity.this);
						}
						else
						{
							JsonUtil.toastWrongMsg(CustomerInfoDetailActivity.this, json);
						}
				 } 
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error)
			{
				dlg.dismiss();
				try {
					String str = new String(responseBody);
					JSONObject json = new JSONObject(str);
					
					String message = json.getString("message");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			
		});
	}
	
	/**
	 * Claims the customer for the current user, with the same success handling as deleteData: show
	 * the response, then close the page.
	 */
	private void getCustomer()
	{
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		 params.put("user_id", SharedPrefUtil.getUserID());
		 params.put("company_id", SharedPrefUtil.getCompID());
		params.put("custorm_id", customer_id);
		
		final ProgressDialog dlg = ProgressDialog.show(CustomerInfoDetailActivity.this, "", "请稍等");
		
		client.get("http://app.crm-service.example/apis/crm/customer/get-custorm", params, new AsyncHttpResponseHandler() {

		    @Override
		    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		    	
		    	dlg.dismiss();
		    	
		        try {
					String str = new String(response);
					JSONObject json = new JSONObject(str);
					if(JsonUtil.isSuccess(json))
					{
						JsonUtil.toastWrongMsg(CustomerInfoDetailActivity.this, json);
						ActivityUtil.finish(CustomerInfoDetailActivity.this);
					}else
					{
						JsonUtil.toastWrongMsg(CustomerInfoDetailActivity.this, json);
					}
					
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
		    }

		    @Override
		    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		    	dlg.dismiss();
		    	
		    	try {
					String str = new String(errorResponse);
					JSONObject json = new JSONObject(str);
					String message = json.getString("message");
					
					// Unlike the other failure handlers, which read the server message and drop
					// it, this one shows it. When the error body is null or not JSON, the
					// exception is caught and nothing is shown.
					toast(message);
				} 
		    	catch (Exception e2)
				{
					e2.printStackTrace();
				}
		    }
		});
		
	}
	
	/**
	 * Cancels the current user's claim on this customer, closing the page on success. A failure
	 * only dismisses the dialog.
	 */
	private void cancleCustomerData()
	{
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		 params.put("user_id", SharedPrefUtil.getUserID());
		 params.put("company_id", SharedPrefUtil.getCompID());
		params.put("custorm_id", customer_id);
		
		final ProgressDialog dlg = ProgressDialog.show(CustomerInfoDetailActivity.this, "", "请稍等");
		
		client.get("http://app.crm-service.example/apis/crm/customer/cancel-custorm", params, new AsyncHttpResponseHandler() {

		    @Override
		    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		    	
		    	dlg.dismiss();
		    	
		        try {
					String str = new String(response);
					JSONObject json = new JSONObject(str);
					if(JsonUtil.isSuccess(json))
					{
						JsonUtil.toastWrongMsg(CustomerInfoDetailActivity.this, json);
						ActivityUtil.finish(CustomerInfoDetailActivity.this);
					}else
					{
						JsonUtil.toastWrongMsg(CustomerInfoDetailActivity.this, json);
					}
					
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
		    }

		    @Override
		    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		    	dlg.dismiss();
		    	
		    	try {
					String str = new String(errorResponse);
					JSONObject json = new JSONObject(str);
					String message = json.getString("message");
				} 
		    	catch (Exception e2)
				{
					e2.printStackTrace();
				}
		    }
		});
		
	}
	
	/**
	 * Sends the approval decision, where is_cross "1" means approve and "0" means reject, as
	 * chosen in onClick.
	 */
	private void approval(String is_cross)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("custorm_id", customer_id);
		params.put("is_cross", is_cross);
		
		final ProgressDialog dlg = ProgressDialog.show(CustomerInfoDetailActivity.this, "", "请稍等");
		
		client.get("http://app.crm-service.example/apis/crm/customer/finish-examine", params, new AsyncHttpResponseHandler() {

		    @Override
		    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		    	
		    	dlg.dismiss();
		    	
		        try {
					String str = new String(response);
					JSONObject json = new JSONObject(str);
					// There is no else branch, so a response the server marks as unsuccessful only
					// dismisses the dialog with no message.
					if(JsonUtil.isSuccess(json))
					{
						JsonUtil.toastWrongMsg(CustomerInfoDetailActivity.this, json);
						ActivityUtil.finish(CustomerInfoDetailActivity.this);
					}
					
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
		    }

		    @Override
		    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		    	dlg.dismiss();
		    	// Every transport failure shows the same fixed text, whatever the status code or
		    	// body.
		    	Toast.makeText(CustomerInfoDetailActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
		    }
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		this.unregisterReceiver(receiver);
	}
	class MyReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only the "asSign" action is registered in the filter, so in practice this check
            // always matches and closes the page.
            if (action.equals("asSign"))
            {
                finish();
            }

        }
    }
}
