/*
 * Shows the detail page of one customer-pool customer. onCreate reads the customer id, creator id,
 * type and flag from the launching Intent, requests the profile header over HTTP, builds four tab
 * fragments, and then binds the views and action buttons. The leader setting, the creator id and
 * the flag decide which of the assign, claim and delete buttons appear; flag "2" turns assign and
 * delete into pass and reject of a review. Each action sends one GET with the customer id and
 * company id, and usually the user id, then shows a progress dialog until the reply and closes the
 * page when the server reports success. A broadcast receiver is registered for the page's whole
 * lifetime and also closes the page on an "asSign" broadcast.
 */
package com.elvidor.hfhp.activity.work.customerpool;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.home.SignActivity;
import com.elvidor.hfhp.activity.work.customer.FragmentContract;
import com.elvidor.hfhp.activity.work.customer.FragmentPer_follow2;
import com.elvidor.hfhp.activity.work.customer.Fragment_Business_Per;
import com.elvidor.hfhp.activity.work.customer.Fragment_Per_Data;
import com.elvidor.hfhp.adapter.MyFragmentPagerAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles clicks on the title bar, the tab labels and the action buttons. All of these listeners
 * are attached in initView.
 */
public class CustomerInfoDetailActivity02 extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private ImageView img_level, img_isvip, img_address;
    private LinearLayout ll_goback, ll_tel, ll_button;
    private ImageCircleView header_pic;
    private TextView tv_fenpei, tv_get_customer, tv_follow, tv_business, tv_data, tv_hetong, tv_del;
    private TextView tv_name, tv_pos, tv_address, tv_aaaaaaaaa;

    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();

    private String imagePath = SignActivity.PATH_IMAGE + "/head.jpg";
    /**
     * Filled from the launching Intent in onCreate. flag picks the button mode: "1" means cancel
     * claim, "2" means review, "3" means read only. is_cross carries the review answer: "1" for
     * pass and "0" for reject.
     */
    String customer_id = "", createman_id = "", flag = "", is_cross = "", level = "";
    /**
     * cantacts_name and cantacts_phone start empty and are set only by a successful detail load.
     * The call dialog reads them, so before that load finishes it shows just "()".
     */
    String cantacts_name = "", cantacts_phone = "", cus_type = "";
    /**
     * Screen width in pixels from MathUtil. dialogCallCustomer uses it to stretch the contact row
     * to the full screen width.
     */
    int screenWidth;
    ViewGroup.LayoutParams para;

    /**
     * Holds the one customer id added in onCreate. It is a list because EmployeerListActivity
     * receives it through putStringArrayListExtra.
     */
    ArrayList<String> customerIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customerpool_detail02);

        // The receiver registered here is unregistered in onDestroy. Keep the two paired, or the
        // page either misses the "asSign" broadcast or leaks the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("asSign");
        receiver = new MyReceiver();
        registerReceiver(receiver, intentFilter);

        mContext = this;
        //获取传来的数据
        customer_id = getIntent().getStringExtra("customer_id");
        // Missing extras give null here. The flag checks use "1".equals(flag) and the creator
        // check calls equals on the user id, so a null flag or creator id is treated as no match
        // rather than throwing.
        createman_id = getIntent().getStringExtra("userId");
        cus_type = getIntent().getStringExtra("cus_type");
        flag = getIntent().getStringExtra("flag");
        screenWidth = MathUtil.getPhonePX(this);
        customerIds.add(customer_id);
        // The request starts before any view is looked up. Its callback writes to tv_name and the
        // other header views, so this order depends on the reply being handled after onCreate has
        // run initView.
        LoadData();
        // initData must run before initView, because initViewPage builds the adapter and the
        // offscreen limit from mFragmentList. Reversing the two calls would give the pager an
        // empty list and a limit of 0.
        initData();
        initView();
    }

    private void initView() {
        //标题左按钮
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        ll_tel = (LinearLayout) findViewById(R.id.titlebar_tel_ll);
        ll_button = (LinearLayout) findViewById(R.id.ly_ll);
        //标题
        header_pic = (ImageCircleView) findViewById(R.id.img_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_del = (TextView) findViewById(R.id.tv_del);
        tv_pos = (TextView) findViewById(R.id.tv_pos);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_aaaaaaaaa = (TextView) findViewById(R.id.tv_aaaaaaa);
        img_isvip = (ImageView) findViewById(R.id.img_isvip);
        img_level = (ImageView) findViewById(R.id.img_level);
        img_address = (ImageView) findViewById(R.id.img_address);
        //模块
        tv_follow = (TextView) findViewById(R.id.tv_follow);
        tv_business = (TextView) findViewById(R.id.tv_business);
        tv_data = (TextView) findViewById(R.id.tv_data);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        tv_fenpei = (TextView) findViewById(R.id.tv_fenpei);
        tv_get_customer = (TextView) findViewById(R.id.tv_get_customer);
        tv_hetong = (TextView) findViewById(R.id.tv_contract);
        tv_del = (TextView) findViewById(R.id.tv_del);

        //判断是否为负责人
        if ("1".equals(SharedPrefUtil.getIsLeader())) {//负责人
            tv_fenpei.setVisibility(View.VISIBLE);
            tv_del.setVisibility(View.VISIBLE);
            tv_get_customer.setVisibility(View.GONE);
        } else {
            if (SharedPrefUtil.getUserID().equals(createman_id)) {
                tv_fenpei.setVisibility(View.GONE);
                tv_del.setVisibility(View.VISIBLE);
                tv_get_customer.setVisibility(View.VISIBLE);
            } else {
                tv_fenpei.setVisibility(View.GONE);
                tv_del.setVisibility(View.GONE);
                tv_get_customer.setVisibility(View.VISIBLE);
            }
        }
        //根据flag调整按钮
        if ("1".equals(flag)) {
            tv_fenpei.setVisibility(View.GONE);
            tv_del.setVisibility(View.GONE);
            tv_get_customer.setVisibility(View.VISIBLE);
            tv_get_customer.setText("取消领取");
        } else if ("2".equals(flag)) {
            tv_fenpei.setVisibility(View.VISIBLE);
            tv_fenpei.setText("通过");
            tv_del.setVisibility(View.VISIBLE);
            tv_del.setText("打回");
            tv_get_customer.setVisibility(View.GONE);
        } else if ("3".equals(flag)) {
            tv_fenpei.setVisibility(View.GONE);
            tv_del.setVisibility(View.GONE);
            tv_get_customer.setVisibility(View.GONE);
            // Read-only mode hides the whole bottom bar as well as its three buttons.
            ll_button.setVisibility(View.GONE);
        }

        initViewPage();
        ll_goback.setOnClickListener(this);
        ll_tel.setOnClickListener(this);
        tv_follow.setOnClickListener(this);
        tv_hetong.setOnClickListener(this);
        tv_business.setOnClickListener(this);
        tv_data.setOnClickListener(this);
        tv_fenpei.setOnClickListener(this);
        tv_get_customer.setOnClickListener(this);
        tv_del.setOnClickListener(this);
    }

    /**
     * 初始化页面
     */
    private void initViewPage() {
        MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(fragmentPagerAdapter);
        // The limit equals the list size, 4, so all four fragments stay alive once created and
        // switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // For indices 0 to 3, this sets the current item to the page that was just selected.
            // Any other index is ignored.
            public void onPageSelected(int arg0) {
                switch (arg0) {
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
                    default:
                        break;
                }
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void initData() {
        // Clearing first means a repeated call replaces the fragments instead of appending
        // duplicates. The add order fixes the tab indexes used by onClick: 0 follow, 1 business, 2
        // contract, 3 data.
        mFragmentList.clear();
        FragmentPer_follow2 fragment_per_follow_02 = new FragmentPer_follow2();
        Fragment_Business_Per fragmentBusiness_Al = new Fragment_Business_Per();
        FragmentContract fragmentContract = new FragmentContract();
        Fragment_Per_Data fragmentPer = new Fragment_Per_Data();
        mFragmentList.add(fragment_per_follow_02);
        mFragmentList.add(fragmentBusiness_Al);
        mFragmentList.add(fragmentContract);
        mFragmentList.add(fragmentPer);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
            // The tab labels map to the fragment indexes set up in initData, so reordering that
            // list also requires changing these four cases.
            case R.id.tv_follow:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tv_business:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.tv_contract:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.tv_data:
                mViewPager.setCurrentItem(3);
                break;
            case R.id.tv_fenpei:
                // In review mode this button means pass and sends is_cross "1". Otherwise it opens
                // EmployeerListActivity with this customer's id for assignment.
                if ("2".equals(flag)) {
                    is_cross = "1";
                    approval(is_cross);
                } else {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("customerIds", customerIds);
                    intent.setClass(CustomerInfoDetailActivity02.this, EmployeerListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_get_customer:
                // Flag "1" means this user has already claimed the customer, so the button cancels
                // the claim. In every other mode it claims the customer.
                if ("1".equals(flag)) {
                    cancleCustomerData();
                } else {
                    getCustomer();
                }
                break;
            case R.id.tv_del:
                // In review mode this button means reject and sends is_cross "0". Otherwise it
                // deletes the customer.
                if ("2".equals(flag)) {
                    is_cross = "0";
                    approval(is_cross);
                } else {
                    deleteData();
                }
                break;


            // The phone icon in the title bar opens the call dialog, which uses the contact loaded
            // by LoadData.
            case R.id.titlebar_tel_ll:
                dialogCallCustomer();
                break;
            case R.id.titlebar_right_ll:
                dialogCallCustomer();
                break;


        }
    }


    private void LoadData() {
// 访问网络获取页面 数据
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Every request in this class sends the customer id under the key custorm_id, along with
        // the company id saved in SharedPrefUtil.
        params.put("custorm_id", customer_id);
        params.put("company_id", SharedPrefUtil.getCompID());

        // The progress dialog is dismissed first in both onSuccess and onFailure, so it closes
        // whatever the outcome.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("https://app.example/apis/crm/customer/personal-detail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();

                try {
                    JSONObject jobj = new JSONObject(new String(responseBody));

                    // "result" is read before the success check. If it is absent, getJSONObject
                    // throws, the exception is caught below, and no message is shown.
                    JSONObject result = jobj.getJSONObject("result");

                    if (JsonUtil.isSuccess(jobj)) {
                        tv_name.setText(result.getString("username"));
                        tv_pos.setText(result.getString("position"));
                        tv_address.setText(result.getString("company_address"));
                        // The avatar URL is a fixed host prefix followed by the relative path in
                        // head_pic, loaded by Picasso into the round header image.
                        Picasso.with(CustomerInfoDetailActivity02.this)
                                .load("http://app.example/" + result.getString("head_pic"))
                                .into(header_pic);
                        // Only "0" and "1" change the VIP icon. Any other value leaves the image
                        // from the layout.
                        if ("0".equals(result.getString("is_vip"))) {
                            img_isvip.setImageResource(R.drawable.notvip);
                        } else if ("1".equals(result.getString("is_vip"))) {
                            img_isvip.setImageResource(R.drawable.vip_icon);
                        }
                        // An empty position hides tv_aaaaaaaaa, and an empty company address hides
                        // the address icon. The comparison uses the raw JSON value, so it matches
                        // only the empty string.
                        if ("".equals(result.get("position"))) {
                            tv_aaaaaaaaa.setVisibility(View.GONE);
                        }
                        if ("".equals(result.get("company_address"))) {
                            img_address.setVisibility(View.GONE);
                        }
                        level = result.getString("level");
                        // Maps levels A to E to their drawables. Any other level, or an absent
                        // one, keeps the layout's image. The value is also kept in the level
                        // field.
                        if ("A".equals(level)) {
                            img_level.setImageResource(R.drawable.a_level);
                        } else if ("B".equals(level)) {
                            img_level.setImageResource(R.drawable.b_level);
                        } else if ("C".equals(level)) {
                            img_level.setImageResource(R.drawable.c_level);
                        } else if ("D".equals(level)) {
                            img_level.setImageResource(R.drawable.d_level);
                        } else if ("E".equals(level)) {
                            img_level.setImageResource(R.drawable.e_level);
                        }

                        // Saved for dialogCallCustomer, so the call dialog shows real data only
                        // after this load succeeds.
                        cantacts_name = result.getString("username");
                        cantacts_phone = result.getString("mobile");

                    } else {
                        JsonUtil.toastWrongMsg(CustomerInfoDetailActivity02.this, jobj);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                try {
                    // The error body is parsed for a "message" to toast. If the body is empty or
                    // not JSON with that key, the exception is caught and nothing is shown.
                    JSONObject jOBj = new JSONObject(new String(bytes));
                    String msg = jOBj.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    private void deleteData() {
        // 删除客户
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("custorm_id", customer_id);
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("user_id", SharedPrefUtil.getUserID());

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/crm/customer/delete-custorm", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();

                try {
                    JSONObject jobj = new JSONObject(new String(responseBody));

                    // On success the server's reply goes to JsonUtil.toastWrongMsg and the page
                    // closes, since the customer is gone. On failure the page only shows the toast
                    // and stays open.
                    if (JsonUtil.isSuccess(jobj)) {
                        JsonUtil.toastWrongMsg(CustomerInfoDetailActivity02.this, jobj);
                        ActivityUtil.finish(CustomerInfoDetailActivity02.this);
                    } else {
                        JsonUtil.toastWrongMsg(CustomerInfoDetailActivity02.this, jobj);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                try {
                    JSONObject jOBj = new JSONObject(new String(bytes));
                    String msg = jOBj.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Claims the customer for the current user. A successful reply closes the page, and the
     * failure handling matches deleteData.
     */
    private void getCustomer() {
        // 领取客户
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("custorm_id", customer_id);

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/crm/customer/get-custorm", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jobj = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(jobj)) {
                        JsonUtil.toastWrongMsg(CustomerInfoDetailActivity02.this, jobj);
                        ActivityUtil.finish(CustomerInfoDetailActivity02.this);
                    } else {
                        JsonUtil.toastWrongMsg(CustomerInfoDetailActivity02.this, jobj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                try {
                    JSONObject jOBj = new JSONObject(new String(bytes));
                    String msg = jOBj.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Undoes a claim; it is reached only when flag is "1". It sends the same three parameters as
     * getCustomer to a different endpoint and closes the page on success.
     */
    private void cancleCustomerData() {
        // 取消领取
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("custorm_id", customer_id);

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/crm/customer/cancel-custorm", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject jobj = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(jobj)) {
                        JsonUtil.toastWrongMsg(CustomerInfoDetailActivity02.this, jobj);
                        ActivityUtil.finish(CustomerInfoDetailActivity02.this);
                    } else {
                        JsonUtil.toastWrongMsg(CustomerInfoDetailActivity02.this, jobj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                try {
                    JSONObject jOBj = new JSONObject(new String(bytes));
                    String msg = jOBj.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Submits the review answer: is_cross is "1" for pass and "0" for reject, as chosen in
     * onClick.
     */
    private void approval(String is_cross) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("custorm_id", customer_id);
        params.put("is_cross", is_cross);

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/crm/customer/finish-examine", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jobj = new JSONObject(new String(responseBody));
                    // The reply is passed to toastWrongMsg before the success check, so a message
                    // is shown for both outcomes. The page closes only on success.
                    JsonUtil.toastWrongMsg(CustomerInfoDetailActivity02.this, jobj);
                    if (JsonUtil.isSuccess(jobj)) {
                        ActivityUtil.finish(CustomerInfoDetailActivity02.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                // Unlike the other requests, this handler ignores the error body and always shows
                // the same network hint.
                Toast.makeText(CustomerInfoDetailActivity02.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void dialogCallCustomer() {
        //拨打客户电话的对话框
        View view = View.inflate(this, R.layout.dialog_select_photo, null);
        TextView tvbig = (TextView) view.findViewById(R.id.tv_big);
        TextView tvcamera = (TextView) view.findViewById(R.id.tv_camera);
        TextView tvphoto = (TextView) view.findViewById(R.id.tv_photo);
        TextView tvcancel = (TextView) view.findViewById(R.id.tv_cancel);
        View select_Gender_V = view.findViewById(R.id.select_Gender_V);

        tvbig.setVisibility(View.GONE);
        tvcamera.setVisibility(View.GONE);

        // The shared para field is overwritten on each call, and its width is set to the full
        // screen width.
        para = tvphoto.getLayoutParams();
        para.width = screenWidth;
        tvphoto.setLayoutParams(para);
        // For example, name "A" with phone "100" shows "A(100)". Before the detail load succeeds
        // it shows "()".
        tvphoto.setText(cantacts_name + "(" + cantacts_phone + ")");

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();

        tvphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty phone skips the call, but the dialog still closes. ACTION_CALL dials
                // straight away, which Android allows only with the CALL_PHONE permission.
                if (cantacts_phone.length() != 0) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + cantacts_phone));
                    startActivity(intent);
                }
                dialog.cancel();
            }
        });

        tvcancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();

            }
        });
        // Tapping this view, outside the rows, also dismisses the dialog, the same as the cancel
        // row.
        select_Gender_V.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();

            }
        });
    }

    /**
     * Created and registered in onCreate, and released in onDestroy.
     */
    private MyReceiver receiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only "asSign", so this check passes for every broadcast received,
            // and the page closes itself.
            if (intent.getAction().equals("asSign")) {
                finish();
            }
        }
    }
}
