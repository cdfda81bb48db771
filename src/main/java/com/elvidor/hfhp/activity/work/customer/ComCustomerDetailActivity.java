/*
 * An Android screen that shows one company customer's details: header data fetched from the
 * server, four pager pages (follow-ups, contacts, contracts, data) and a bottom button whose
 * action depends on the page shown. The string buttonType ("1" to "4", matching pages 0 to 3) is
 * written by page changes and tab taps and read when the button is tapped. The leader check result
 * (isfzr) and the detail response (is_follows) both toggle the bottom button, so whichever
 * response is handled last decides its visibility. Changing the avatar runs chooser, then camera
 * (301) or gallery (302), then crop (303), then a local save to imagePath, an upload and a reload.
 * The "refresh" receiver is registered in onCreate and unregistered in onDestroy, and onResume
 * reruns the leader check and the detail load each time the screen returns.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.home.SignActivity;
import com.elvidor.hfhp.activity.work.business_opportunity.AddBusiOppoActivity02;
import com.elvidor.hfhp.adapter.MyFragmentPagerAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles all its own clicks in onClick, which dispatches on the tapped view's id; a tap on the
 * bottom container (ly_ll) reaches onClick but matches no case, so only the text view tv_del
 * inside it triggers an action.
 */
public class ComCustomerDetailActivity extends BaseActivity implements
        View.OnClickListener {
    // 头部View
    private FrameLayout ll_goback;// 返回
    private ImageView img_back;// 返回
    private LinearLayout ll_tel;// 电话
    private LinearLayout ll_more;// 更多

    // 客户数据
    private ImageView header_pic;// 头像
    private ImageView img_takephoto;// 拍照
    private LinearLayout ll_button;// 底部按钮
    private TextView tv_name;// 公司名称
    private TextView tv_pos;// 地址
    private TextView tv_del;// 底部按钮文字
    private ImageView img_isvip;// vip
    private ImageView img_level;// level
    private TextView tv_follow;// 跟进
    private TextView tv_tel_per;// 联系人
    private TextView tv_business;// 商机
    private TextView tv_hetong;// 合同
    private TextView tv_data; // 资料
    /**
     * One file path shared by the camera output, the saved crop and the upload, so each new photo
     * overwrites the previous file.
     */
    private String imagePath = SignActivity.PATH_IMAGE + "/head.jpg";
    int screenWidth;
    ViewGroup.LayoutParams para;
    private Bitmap bmp = null;
    String level = "";
    /**
     * Holds "1" or "0" from the leader check; it stays "" until that response arrives, and then no
     * visibility branch that tests it fires.
     */
    String isfzr = "";// 当前用户是不是负责人

    // FragmentPaper
    private MyReceiver receiver_area;
    Context mContext;
    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    Fragment_Com_Follow fragment01;
    Fragment_Com_Data fragment05;
    String customer_id = "";
    /**
     * Page code read by the tv_del case in onClick: "1" follow-up, "2" contacts, "3" contract, "4"
     * data; it starts at "1" because the pager opens on page 0.
     */
    String buttonType = "1";
    String type = "";
    String customerName = "";
    String flag = "";
    FileOutputStream picOutputStream = null;
    String comName = "";
    String isVip = "";
    String industry = "";
    String comNature = "";
    String comAddress = "";
    String levelCus = "";
    /**
     * Both hold "0" or "1" from the detail response and are only replaced by non-empty values;
     * is_main decides which popup items show.
     */
    String is_main = "";
    String is_follows = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_com_customer_detail);
        mContext = this;

        // Registered before any load so a "refresh" broadcast from another screen triggers
        // LoadData while this screen exists.
        IntentFilter filter_area = new IntentFilter();
        filter_area.addAction("refresh");
        receiver_area = new MyReceiver();
        registerReceiver(receiver_area, filter_area);

        // May be null if the caller sent no extra; it is passed as the customer id to every
        // request and child screen.
        customer_id = this.getIntent().getStringExtra("customer_id");
        type = this.getIntent().getStringExtra("type");
        flag = this.getIntent().getStringExtra("flag");

        // Used later by dialog() to stretch the camera option to the full screen width.
        screenWidth = MathUtil.getPhonePX(this);

        // The leader check runs here and again in onResume, so a first start sends it twice; its
        // response comes back later, after initView has assigned the views the callback touches.
        idFzr();
        // initData must run before initView, because initViewPage builds the adapter from
        // mFragmentList.
        initData();
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        idFzr();
        // Reloads the header every time the screen comes back, for example after adding a contact
        // or a business opportunity.
        LoadData();
    }

    private void initData() {
        // Cleared so the list holds exactly four fragments; their add order fixes the page indices
        // 0 to 3 that buttonType and onPageSelected rely on.
        mFragmentList.clear();

        // fragment01 and fragment05 are kept in fields because FollowData and the data-page button
        // call methods on them later.
        fragment01 = new Fragment_Com_Follow();
        Fragment_Com_Contacts fragment02 = new Fragment_Com_Contacts();
        FragmentContract fragment03 = new FragmentContract();
        fragment05 = new Fragment_Com_Data();

        mFragmentList.add(fragment01);
        mFragmentList.add(fragment02);
        mFragmentList.add(fragment03);
        mFragmentList.add(fragment05);

    }

    private void initView() {
        // 头部
        ll_goback = (FrameLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setImageResource(R.drawable.ease_mm_title_back);
        ll_tel = (LinearLayout) findViewById(R.id.titlebar_tel_ll);
        ll_more = (LinearLayout) findViewById(R.id.titlebar_more_ll);

        // 客户数据
        header_pic = (ImageView) findViewById(R.id.img_head);// 头像
        img_takephoto = (ImageView) findViewById(R.id.img_takephoto);// 拍照
        ll_button = (LinearLayout) findViewById(R.id.ly_ll);// 底部按钮
        tv_name = (TextView) findViewById(R.id.tv_com_name);// 公司名称
        tv_pos = (TextView) findViewById(R.id.tv_address);// 地址
        tv_del = (TextView) findViewById(R.id.tv_del);// 底部按钮文字
        img_isvip = (ImageView) findViewById(R.id.img_isvip);// vip
        img_level = (ImageView) findViewById(R.id.img_level);// 等级
        tv_follow = (TextView) findViewById(R.id.tv_follow);// 跟进
        tv_tel_per = (TextView) findViewById(R.id.tv_tel_per);// 联系人
        tv_business = (TextView) findViewById(R.id.tv_business);// 商机
        tv_hetong = (TextView) findViewById(R.id.tv_contract);// 合同
        tv_data = (TextView) findViewById(R.id.tv_data);// 资料
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        // Needs mViewPager found above and mFragmentList already filled by initData.
        initViewPage();
        //方法
        ll_goback.setOnClickListener(this);
        ll_button.setOnClickListener(this);
        img_takephoto.setOnClickListener(this);
        ll_tel.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        tv_follow.setOnClickListener(this);// 跟进
        tv_tel_per.setOnClickListener(this);// 联系人
        tv_business.setOnClickListener(this);// 商机
        tv_hetong.setOnClickListener(this);// 合同
        tv_data.setOnClickListener(this);// 资料
        tv_del.setOnClickListener(this);// 底部按钮

        // 资料页时隐藏底部按钮
        if ("4".equals(buttonType)) {
            ll_button.setVisibility(View.GONE);
        }
    }

    private void initViewPage() {
        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(
                getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(myFragmentPagerAdapter);

        // A limit equal to the page count keeps all four fragments alive, so fragment01 and
        // fragment05 stay usable while another page is shown.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());
        mViewPager.setCurrentItem(0);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each case sets buttonType and the button label, then isfzr overrides visibility:
                // "1" shows the button, "0" hides it, and any other value keeps the first setting.
                // Example: swiping to page 1 with isfzr "0" sets buttonType "2" and the label
                // "添加联系人", then hides the button.
                switch (position) {
                    // 跟进
                    case 0:
                        mViewPager.setCurrentItem(0);
                        ll_button.setVisibility(View.VISIBLE);
                        buttonType = "1";
                        tv_del.setText("今日已联系");
                        if ("1".equals(isfzr)) {
                            ll_button.setVisibility(View.VISIBLE);
                        } else if ("0".equals(isfzr)) {
                            ll_button.setVisibility(View.GONE);
                        }
                        break;
                    // 联系人
                    case 1:
                        mViewPager.setCurrentItem(1);
                        ll_button.setVisibility(View.VISIBLE);
                        buttonType = "2";
                        tv_del.setText("添加联系人");
                        if ("1".equals(isfzr)) {
                            ll_button.setVisibility(View.VISIBLE);
                        } else if ("0".equals(isfzr)) {
                            ll_button.setVisibility(View.GONE);
                        }
                        break;
                    // 合同
                    case 2:
                        // The contract page hides the button in every branch, whatever isfzr
                        // holds.
                        mViewPager.setCurrentItem(2);
                        buttonType = "3";
                        ll_button.setVisibility(View.GONE);
                        tv_del.setText("创建合同");
                        if ("1".equals(isfzr)) {
                            ll_button.setVisibility(View.GONE);
                        } else if ("0".equals(isfzr)) {
                            ll_button.setVisibility(View.GONE);
                        }
                        break;
                    // 资料
                    case 3:
                        mViewPager.setCurrentItem(3);
                        buttonType = "4";
                        ll_button.setVisibility(View.VISIBLE);
                        tv_del.setText("完成");
                        if ("1".equals(isfzr)) {
                            ll_button.setVisibility(View.VISIBLE);
                        } else if ("0".equals(isfzr)) {
                            ll_button.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by all branches; only the branches that start another screen fill
        // it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_takephoto:
                dialog();
                break;
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
            case R.id.titlebar_more_ll:
                showPopupWindow(v);
                break;
            case R.id.titlebar_tel_ll:// 电话
                // The phone screen receives the id under the key "custorm_id", while the
                // opportunity and contact screens below receive it under "customer_id".
                intent.putExtra("custorm_id", customer_id);
                intent.setClass(mContext, CallCustomerComActivity.class);
                // Request code 601 makes onActivityResult reload the details, whatever result
                // comes back.
                startActivityForResult(intent, 601);
                break;
            case R.id.tv_follow:// 跟进

                // The tab taps repeat the visibility logic of onPageSelected; the label is set by
                // onPageSelected, which the pager calls when the page actually changes.
                mViewPager.setCurrentItem(0);
                ll_button.setVisibility(View.VISIBLE);
                buttonType = "1";
                if ("1".equals(isfzr)) {
                    ll_button.setVisibility(View.VISIBLE);
                } else if ("0".equals(isfzr)) {
                    ll_button.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_tel_per:// 联系人
                mViewPager.setCurrentItem(1);
                ll_button.setVisibility(View.VISIBLE);
                buttonType = "2";
                if ("1".equals(isfzr)) {
                    ll_button.setVisibility(View.VISIBLE);
                } else if ("0".equals(isfzr)) {
                    ll_button.setVisibility(View.GONE);
                }
                break;

            case R.id.tv_business:// 商机
                // Opens a separate screen and leaves the pager and buttonType unchanged.
                intent.putExtra("customer_id", customer_id);
                intent.putExtra("customerName", customerName);
                intent.setClass(mContext, AddBusiOppoActivity02.class);
                startActivity(intent);
                break;
            case R.id.tv_contract:// 合同
                mViewPager.setCurrentItem(2);
                ll_button.setVisibility(View.GONE);
                buttonType = "3";
                if ("1".equals(isfzr)) {
                    ll_button.setVisibility(View.GONE);
                } else if ("0".equals(isfzr)) {
                    ll_button.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_data:// 资料
                mViewPager.setCurrentItem(3);
                buttonType = "4";
                ll_button.setVisibility(View.VISIBLE);
                tv_del.setText("完成");
                if ("1".equals(isfzr)) {
                    ll_button.setVisibility(View.VISIBLE);
                } else if ("0".equals(isfzr)) {
                    ll_button.setVisibility(View.GONE);
                }
                break;


            case R.id.tv_del:
                // 按当前页执行底部按钮操作
                if ("1".equals(buttonType)) {
                    // Marks today as contacted on the server; on success the follow-up list is
                    // reloaded.
                    FollowData();
                } else if ("2".equals(buttonType)) {
                    intent.putExtra("customer_id", customer_id);
                    intent.setClass(mContext, AddCantactsActivity.class);
                    startActivity(intent);
                } else if ("3".equals(buttonType)) {
                    intent.putExtra("customer_id", customer_id);
                    intent.putExtra("customerName", customerName);
                    intent.setClass(mContext, CustmorContractActivity.class);
                    startActivity(intent);
                } else if ("4".equals(buttonType)) {
                    // Hands the save to the data fragment, which fragment05 holds since initData.
                    fragment05.ChangeComData();
                }
                break;
        }
    }

    //1 负责人  0 不是负责任 ,显示跟进的+号
    private void idFzr() {
        // Each request creates its own client, so nothing is shared between calls.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("custorm_id", customer_id);

        // Blocks the screen until the callback dismisses the dialog in either branch.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        client.get("http://app.example/apis/crm/business/is-leader", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(jsonObject)) {
                        // Stored for later page switches; values other than "1" or "0" are stored
                        // but leave both views as they were.
                        isfzr = jsonObject.getString("result");
                        if ("1".equals(isfzr)) {
                            img_takephoto.setVisibility(View.VISIBLE);
                            ll_button.setVisibility(View.VISIBLE);
                        } else if ("0".equals(isfzr)) {
                            img_takephoto.setVisibility(View.GONE);
                            ll_button.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure only the dialog is closed, and isfzr keeps its previous value.
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void LoadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout of 5000 ms, shorter than the client default; the leader check, delete and upload
        // requests set no timeout.
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("custorm_id", customer_id);
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("user_id", SharedPrefUtil.getUserID());

        client.get("http://app.example/apis/crm/customer/company-detail", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    responseBody));
                            // The "result" object is read before isSuccess is checked, so a
                            // response without it throws and lands in the catch with no view
                            // changed.
                            JSONObject result = jsonObject
                                    .getJSONObject("result");
                            if (JsonUtil.isSuccess(jsonObject)) {
                                tv_name.setText(result.getString("company_name") + "");
                                // Kept for the opportunity and contract screens, which receive it
                                // as "customerName".
                                customerName = result.getString("company_name") + "";
                                tv_pos.setText(result.getString("company_address")
                                        + "");

                                // The server returns a relative head_pic path that is appended to
                                // the fixed host prefix; Picasso loads it asynchronously into the
                                // header image.
                                Picasso.with(ComCustomerDetailActivity.this).load("http://app.example/" + result.getString("head_pic")).into(header_pic);
                                level = result.getString("level");

                                // An empty is_main or is_follows keeps the value from the last
                                // successful load.
                                if (!"".equals(result.getString("is_main"))) {
                                    is_main = result.getString("is_main");
                                }

                                if (!"".equals(result.getString("is_follows"))) {
                                    is_follows = result.getString("is_follows");
                                }

                                // is_vip "0" shows the non-VIP icon, "1" the VIP icon; any other
                                // value leaves the image unchanged.
                                if ("0".equals(result.getString("is_vip"))) {
                                    img_isvip.setImageResource(R.drawable.notvip);
                                } else if ("1".equals(result.getString("is_vip"))) {
                                    img_isvip.setImageResource(R.drawable.vip_icon);
                                }
                                // Levels A to E each map to one drawable; any other level keeps
                                // the current image.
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
                                //表示:0不显示,1显示

                                if ("0".equals(is_follows)) {
                                    // Overrides the visibility set by the leader check and page
                                    // changes, so the button state depends on which response is
                                    // handled last.
                                    ll_button.setVisibility(View.GONE);
                                } else if ("1".equals(is_follows)) {
                                    ll_button.setVisibility(View.VISIBLE);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        try {
                            toast("请检查网络");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

    }

    // 今日已联系
    private void FollowData() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("custorm_id", customer_id);
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("user_id", SharedPrefUtil.getUserID());

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        // Sent as a GET with the same three ids as the other customer requests.
        client.get("http://app.example/apis/crm/customer/today-contanct", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(jsonObject)) {
                        // Asks the follow-up fragment to reload its list so the new contact record
                        // appears.
                        fragment01.FollowScheduleList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }

    // 切换到资料页并隐藏底部按钮
    public void goneView() {
        // setCurrentItem calls onPageSelected at once when the page changes, and that may show the
        // button again; hiding it afterwards keeps it hidden.
        mViewPager.setCurrentItem(3);
        buttonType = "4";
        ll_button.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 301 camera, 302 gallery, 303 crop, 300 transfer, 601 phone.
        switch (requestCode) {
            case 301:// 拍照
                if (resultCode == RESULT_OK) {
                    // The camera wrote to imagePath because dialog() passed that file as
                    // EXTRA_OUTPUT, so the crop reads from the same file.
                    cropPhoto(Uri.fromFile(new File(imagePath)));
                }
                break;
            case 302:// 相册
                // The gallery result is not checked for RESULT_OK; a pick with no returned data is
                // skipped by the null check.
                if (data != null) {
                    cropPhoto(data.getData());
                }
                break;
            case 303:
                // With return-data set in cropPhoto, the cropped bitmap comes back in the "data"
                // extra.
                if (data != null && data.getParcelableExtra("data") != null) {
                    Bundle extras = data.getExtras();
                    Bitmap btitmap = extras.getParcelable("data");
                    // The bitmap is written to imagePath first, then read back for display and
                    // uploaded from the same file, so this order must be kept.
                    setPicToView(btitmap);
                    bmp = BitmapFactory.decodeFile(imagePath);
                    header_pic.setImageBitmap(bmp);
                    saveHeadPic();
                }
                break;
            case 300:// 转让
                if (resultCode == RESULT_OK) {
                    // Closes this screen only when the transfer screen reports RESULT_OK.
                    finish();
                }
                break;
            case 601:// 电话
                // Refreshes the details after the phone screen returns, whatever the result code.
                LoadData();
                break;
        }
    }

    private void showPopupWindow(View view) {
        // Builds the "more" menu from a five-item layout and shows only items 1 (transfer) and 5
        // (delete).
        View popupView = LayoutInflater.from(this).inflate(
                R.layout.pop_gary_five, null);
        new Intent();
        final PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView item01 = (TextView) popupView.findViewById(R.id.tv_01);
        TextView item02 = (TextView) popupView.findViewById(R.id.tv_02);
        TextView item03 = (TextView) popupView.findViewById(R.id.tv_03);
        TextView item04 = (TextView) popupView.findViewById(R.id.tv_04);
        TextView item05 = (TextView) popupView.findViewById(R.id.tv_05);
        View v01 = popupView.findViewById(R.id.v_01);
        View v02 = popupView.findViewById(R.id.v_02);
        View v03 = popupView.findViewById(R.id.v_03);
        View v04 = popupView.findViewById(R.id.v_04);
        View v05 = popupView.findViewById(R.id.v_05);

        item01.setText("转让客户");
        item05.setText("删除");

        // Items 2 to 4 and dividers 2 to 5 are hidden unconditionally; the is_main branch below
        // then decides items 1 and 5.
        item03.setVisibility(View.GONE);
        item04.setVisibility(View.GONE);

        item02.setVisibility(View.GONE);
        item05.setVisibility(View.GONE);
        v03.setVisibility(View.GONE);
        v04.setVisibility(View.GONE);

        v02.setVisibility(View.GONE);
        v05.setVisibility(View.GONE);

        // With is_main still "", neither branch runs: item01 keeps its layout visibility (it is
        // never hidden above) and item05 stays hidden by the earlier line.
        if ("0".equals(is_main)) {
            item01.setVisibility(View.GONE);
            item05.setVisibility(View.GONE);
            v01.setVisibility(View.GONE);
            v05.setVisibility(View.GONE);
        } else if ("1".equals(is_main)) {
            item01.setVisibility(View.VISIBLE);
            item05.setVisibility(View.VISIBLE);
            v01.setVisibility(View.VISIBLE);
            v05.setVisibility(View.VISIBLE);
        }



        // 转让客户
        item01.setOnClickListener(new View.OnClickListener() {//转让
            @Override
            public void onClick(View v) {
                Intent intentPop = new Intent();
                intentPop.putExtra("custorm_id", customer_id);
                intentPop.setClass(mContext, CompanyEmployeeActivity.class);
                // Code 300 lets onActivityResult close this screen after a completed transfer.
                startActivityForResult(intentPop, 300);
                popupWindow.dismiss();
            }
        });
        // 删除客户
        item05.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deleting goes through a confirmation dialog rather than sending the request
                // directly.
                dialogDelete();
                popupWindow.dismiss();
            }
        });

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets touches reach the popup's own views instead of consuming
                // them.
                return false;
            }
        });
        // The popup was created focusable and gets a background, so a touch outside it or the back
        // key dismisses it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pop_bg));
        // Shows the menu below the anchor, shifted by -110 px horizontally and 10 px vertically.
        popupWindow.showAsDropDown(view, -110, 10);

    }

    //放入公海
    private void freeCustomerData() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        RequestParams params = new RequestParams();

        params.put("custorm_id", customer_id);
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("user_id", SharedPrefUtil.getUserID());

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        client.get("http://app.example/apis/crm/customer/free-custorm", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(jsonObject)) {
                        ActivityUtil.finish(ComCustomerDetailActivity.this);

                    } else {
                        JsonUtil.toastWrongMsg(ComCustomerDetailActivity.this, jsonObject);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    jsonObject.getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }

    //删除客户
    private void dialogDelete() {
        // Left button only closes the dialog; right button sends the delete request and closes the
        // dialog without waiting for the response.
        View inflate = View.inflate(this, R.layout.dialog_del, null);
        final TextView tv_title = (TextView) inflate
                .findViewById(R.id.tv_title);
        Button left = (Button) inflate.findViewById(R.id.tv_left);
        Button right = (Button) inflate.findViewById(R.id.tv_right);
        tv_title.setText("确定删除？");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(inflate);

        dialog.show();
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteData();
                dialog.cancel();
            }
        });
    }

    private void deleteData() {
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
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(jsonObject)) {
                        // The same helper used for the failure branch is called before the screen
                        // closes, so the server's response is reported in both branches.
                        JsonUtil.toastWrongMsg(ComCustomerDetailActivity.this, jsonObject);
                        ActivityUtil.finish(ComCustomerDetailActivity.this);


                    } else {
                        JsonUtil.toastWrongMsg(ComCustomerDetailActivity.this, jsonObject);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    // A failure body is parsed for "message" and toasted; if the body is missing
                    // or not JSON, the catch swallows the error silently.
                    String message = jsonObject.getString("message");
                    toast(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }

    private void dialog() {
        View inflate = View.inflate(this, R.layout.dialog_select_photo, null);
        TextView tv_big = (TextView) inflate.findViewById(R.id.tv_big);
        TextView tv_camera = (TextView) inflate.findViewById(R.id.tv_camera);
        TextView tv_photo = (TextView) inflate.findViewById(R.id.tv_photo);
        TextView tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        View select_v = inflate.findViewById(R.id.select_Gender_V);
        // The "view large" option is hidden, leaving camera, gallery and cancel.
        tv_big.setVisibility(View.GONE);

        // Widens the camera option to the full screen width measured in onCreate.
        para = tv_camera.getLayoutParams();
        para.width = screenWidth;
        tv_camera.setLayoutParams(para);

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(inflate);

        dialog.show();

        tv_camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri imageUri = Uri.fromFile(new File(imagePath));
                Intent intentCamera = new Intent();
                // EXTRA_OUTPUT makes the camera write the full photo to imagePath, so case 301
                // reads the file instead of returned data.
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intentCamera.setAction("android.media.action.IMAGE_CAPTURE");
                startActivityForResult(intentCamera, 301);
                dialog.cancel();
            }
        });

        tv_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentPhoto = new Intent();
                // ACTION_PICK over external images; the chosen image's URI comes back as the
                // result data for case 302.
                intentPhoto.setAction("android.intent.action.PICK");
                intentPhoto
                        .setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                startActivityForResult(intentPhoto, 302);
                dialog.cancel();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // A tap on the dialog's background view also closes it.
        select_v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    private void setPicToView(Bitmap b) {
        // Returns without writing if external storage is not mounted, and then imagePath keeps
        // whatever file it held before.
        String sdStatus = Environment.getExternalStorageState();
        // 检测sd是否可用
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        // 保存图片
        String filName = imagePath;
        try {
            picOutputStream = new FileOutputStream(
                    filName);
            // JPEG at quality 100 overwrites the file at imagePath.
            b.compress(Bitmap.CompressFormat.JPEG, 100, picOutputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                picOutputStream.flush();
                picOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // 截图
    public void cropPhoto(Uri uri) {
        // Uses the camera app's crop action; with the 1:1 ratio and 300x300 output, every result
        // is a square 300 px bitmap returned under request code 303.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX,aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是裁剪图片宽高(裁剪后 X大小为300，Y大小为300)
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        // return-data的值为true时，直接返回bitmap
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 303);
    }

    /**
     * Uploads the saved avatar as a multipart POST; if the file is missing, the catch logs the
     * error and the request goes out without head_pic.
     */
    private void saveHeadPic() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("custorm_id", customer_id);
        try {
            params.put("head_pic", new File(imagePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        final ProgressDialog pro = ProgressDialog.show(this, "",
                "请稍等");

        client.post("http://app.example/apis/crm/customer/upload-headpic", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                pro.dismiss();
                try {
                    Log.e("TAG","---------------------------------333333333333333");
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(jsonObject)) {
                        // On success the details are reloaded, so the header shows the new
                        // head_pic from the server.
                        LoadData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                pro.dismiss();
                toast("请检查网络");
            }

        });

    }

    /**
     * Inner receiver that holds a reference to this activity; it reloads the details whenever the
     * "refresh" broadcast arrives.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh")) {
                LoadData();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the registration in onCreate, otherwise the system reports a leaked receiver
        // when the activity is destroyed.
        unregisterReceiver(receiver_area);
    }

}
