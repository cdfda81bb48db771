/*
 * Shows the detail screen for one personal customer, identified by the customer_id extra, and runs
 * the actions a user may take on it. onCreate reads the id and starts LoadData, then binds the
 * views; when the request returns, setData fills the header, the newest follow log, the contract
 * totals and the counts, and dealFZR builds the relation-person grid. The fields flag, listFZR,
 * isFzr, itemId, mobile and photoStr are written by the load and read later by onClick, the popup
 * menu and MyGridAdapter. Child screens started with request codes 200 and 400 cause a reload in
 * onActivityResult, while a transfer (300) or a customer delete closes this screen with RESULT_OK.
 * Deleting a member or the customer and adding to contacts each go through a confirm Dialog and
 * then a GET request that shows a ProgressDialog until it answers.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.BigImageActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.CusFollowLogBeans;
import com.elvidor.hfhp.beans.CusFzrNewBean;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户详情页
 */
public class PersonalCustromDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ly_goback;
    private LinearLayout ly_cancle;
    private LinearLayout ly_right_more;
    private ImageView img_right;
    private TextView title;

    private RelativeLayout rl_01;
    private RelativeLayout rl_02;
    private RelativeLayout rl_03;
    private RelativeLayout rl_custrom_info;
    private RelativeLayout rl_follow_content;
    private RelativeLayout rl_warning;

    private ImageCircleView img_head;
    private TextView tv_cus_name;
    private ImageView img_vip_logo;//是否为vip会员 图形标识
    private TextView tv_cus_level;
    private TextView tv_cus_com;
    private ImageView img_tel;
    private LinearLayout ly_follow_record;
    private LinearLayout ll_photo;// 存放图片的父布局
    private ImageView img_photo01;
    private ImageView img_photo02;
    private ImageView img_photo03;
    private TextView tv_follow_num;
    private ImageCircleView img_fzr_head;
    private TextView tv_follow_name;
    private TextView tv_follow_content;
    private TextView tv_follow_style; // 跟进方式
    private ImageView img_add;
    private TextView tv_address;
    private LinearLayout ly_addr;
    private TextView tv_date;
    private TextView tv_noFollow;
    private TextView tv_noContract;
    private LinearLayout ly_contract_record;
    private LinearLayout ly_contract_content;
    private TextView tv_contract_num;
    private TextView tv_yuji_cj;
    private TextView tv_complete_cj;
    private TextView tv_warning; // 是否有待联系消息
    private LinearLayout ly_other;
    private TextView tv_do_record;
    private TextView tv_btn_follow;
    TextView tv_edit;

    mGridView gv;
    /**
     * Pixel width from MathUtil.getPhonePX, read in MyGridAdapter.getView to size each grid cell
     * as one fifth of the screen.
     */
    int screenWidth;
    /**
     * Replaced by a new adapter on every dealFZR call; the tv_edit toggle calls update on it to
     * redraw the grid in the new mode.
     */
    MyGridAdapter mAdapter;
    /**
     * Scratch LayoutParams holders shared by all getView calls, written only when a new cell is
     * inflated.
     */
    ViewGroup.LayoutParams para;
    ViewGroup.LayoutParams para02;

    /**
     * Copied from is_fuzeren in setData: "1" and "2" show the menu, edit and follow controls, "3"
     * hides them; it also picks the popup items and is passed on to the follow and contract list
     * screens.
     */
    String isFzr = "";   // 负责人标记
    // 相关id
    String itemId = "";   // 通讯录中的id
    /**
     * Sent as custorm_id in every request and as customer_id to child screens; it stays null if
     * the starting Intent has no such extra.
     */
    String customer_id = "";   // 客户id
    /**
     * Holds the user_id of the grid member whose delete icon was last tapped.
     */
    String userID = "";   // 要删除的人的id
    /**
     * Grid mode read by getView: "0" is view mode, "1" is delete mode; only the tv_edit click
     * changes it, and a reload keeps the current mode.
     */
    String flag = "0";    // 删除标记，0为没有删除 1为删除
    /**
     * The first follow log's follow_img split on "#"; the three photo click cases read indexes 0
     * to 2, and each photo view is shown only when that index exists.
     */
    String[] photoStr;// 图片地址集合
    /**
     * Follow logs parsed from "logs"; only the element at index 0 is displayed.
     */
    List<CusFollowLogBeans> mList = new ArrayList<CusFollowLogBeans>();
    /**
     * Grid items in fixed order: the owner at index 0, then the other members, then an empty
     * placeholder for the add button. The same list instance is handed to the adapter, so clear()
     * and add() in dealFZR change what the adapter sees.
     */
    ArrayList<CusFzrNewBean> listFZR = new ArrayList<CusFzrNewBean>();
    /**
     * Set from the response in setData; the dial button builds a tel: Uri from it.
     */
    String mobile = "";// 手机号码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_custorm_detail_new);
        // Measured before anything else so the width is ready before getView first runs.
        screenWidth = MathUtil.getPhonePX(this);
        // The request starts before the views are bound, but its callback is delivered later on
        // the main thread, after onCreate has returned, so initView has already filled every field
        // setData uses.
        initData();
        initView();
    }

    private void initData() {
        customer_id = getIntent().getStringExtra("customer_id");
        LoadData();
    }

    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        ly_right_more = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        img_right = (ImageView) findViewById(R.id.titlebar_right_Img);
        img_right.setImageResource(R.drawable.menu);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("个人客户详情");
        ly_cancle = (LinearLayout) findViewById(R.id.ly_cancle);
        tv_warning = (TextView) findViewById(R.id.tv_warning);
        rl_warning = (RelativeLayout) findViewById(R.id.rl_warning);
        rl_custrom_info = (RelativeLayout) findViewById(R.id.rl_custrom_info);
        img_head = (ImageCircleView) findViewById(R.id.img_head);
        tv_cus_name = (TextView) findViewById(R.id.tv_cus_name);
        tv_cus_level = (TextView) findViewById(R.id.tv_cus_level);
        tv_cus_com = (TextView) findViewById(R.id.tv_cus_com);
        img_vip_logo = (ImageView) findViewById(R.id.img_vip_logo);
        img_tel = (ImageView) findViewById(R.id.img_tel);
        ly_follow_record = (LinearLayout) findViewById(R.id.ly_follow_record);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        rl_follow_content = (RelativeLayout) findViewById(R.id.rl_follow_content);
        tv_follow_num = (TextView) findViewById(R.id.tv_follow_num);
        img_fzr_head = (ImageCircleView) findViewById(R.id.img_fzr_head);
        tv_follow_name = (TextView) findViewById(R.id.tv_follow_name);
        tv_follow_content = (TextView) findViewById(R.id.tv_follow_content);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_noFollow = (TextView) findViewById(R.id.tv_noFollow);
        tv_follow_style = (TextView) findViewById(R.id.tv_follow_style);
        img_add = (ImageView) findViewById(R.id.img_add);
        ly_addr = (LinearLayout) findViewById(R.id.ly_addr);
        img_photo01 = (ImageView) findViewById(R.id.img_01);
        img_photo02 = (ImageView) findViewById(R.id.img_02);
        img_photo03 = (ImageView) findViewById(R.id.img_03);// 图片
        ly_contract_record = (LinearLayout) findViewById(R.id.ly_contract_record);
        ly_contract_content = (LinearLayout) findViewById(R.id.ly_contract_content);
        tv_contract_num = (TextView) findViewById(R.id.tv_contract_num);
        tv_yuji_cj = (TextView) findViewById(R.id.tv_yuji_cj);
        tv_complete_cj = (TextView) findViewById(R.id.tv_complete_cj);
        tv_noContract = (TextView) findViewById(R.id.tv_noContract);
        ly_other = (LinearLayout) findViewById(R.id.ly_other);
        tv_do_record = (TextView) findViewById(R.id.tv_do_record);
        tv_btn_follow = (TextView) findViewById(R.id.tv_btn_follow);
        // 关系人GridView
        gv = (mGridView) findViewById(R.id.GV);
        // Keeps the grid from taking focus inside the page.
        gv.setFocusable(false);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        // Must run after all findViewById calls because it registers listeners on the fields just
        // assigned.
        initEvent(); // 初始化事件
    }


    private void initEvent() {
        // Every view here routes to onClick, which picks the action by view id.
        ly_goback.setOnClickListener(this);
        ly_right_more.setOnClickListener(this);
        ly_cancle.setOnClickListener(this);
        rl_custrom_info.setOnClickListener(this);
        ly_follow_record.setOnClickListener(this);
        ly_contract_record.setOnClickListener(this);
        ly_other.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        tv_btn_follow.setOnClickListener(this);
        img_tel.setOnClickListener(this);
        img_photo01.setOnClickListener(this);
        img_photo02.setOnClickListener(this);
        img_photo03.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent per click; each case fills only the extras its target screen reads.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                // Closes without setResult, unlike the hardware back key in onKeyDown, which sets
                // RESULT_OK first.
                finish();
                break;
            case R.id.titlebar_right_ll://右上角更多事件
                showPopupWindow(v);
                break;
            case R.id.ly_cancle:
                rl_warning.setVisibility(View.GONE);
                break;
            case R.id.rl_custrom_info:
                intent.putExtra("customer_id", customer_id);
                intent.setClass(PersonalCustromDetailActivity.this, PersonalCustromerDetailDataActivity.class);
                // Request code 200 makes onActivityResult reload the detail when the child answers
                // RESULT_OK.
                startActivityForResult(intent, 200);
                break;
            case R.id.ly_contract_record://查看合同记录
                intent.putExtra("customer_id", customer_id);
                intent.putExtra("isFzr", this.isFzr);
                intent.setClass(PersonalCustromDetailActivity.this, CustromerContractsListActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.ly_follow_record:
                intent.putExtra("customer_id", customer_id);
                intent.putExtra("isFzr", this.isFzr);
                intent.setClass(PersonalCustromDetailActivity.this, CustromerFollowListActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.ly_other:    // 其他操作记录
                intent.putExtra("customer_id", customer_id);
                intent.setClass(PersonalCustromDetailActivity.this, OperationRecordListActivity.class);
                // Started without a request code, so returning from this screen does not reload
                // anything.
                startActivity(intent);
                break;
            case R.id.tv_edit:
                // Toggles between the two modes: "0" becomes "1" and the label reads 取消, "1"
                // becomes "0" and it reads 操作.
                if ("0".equals(flag)) {
                    tv_edit.setText("取消");
                    flag = "1";
                } else if ("1".equals(flag)) {
                    tv_edit.setText("操作");
                    flag = "0";
                }
                // Passes the same list back only to trigger notifyDataSetChanged, so every cell is
                // redrawn under the new flag.
                mAdapter.update(listFZR);
                break;
            case R.id.tv_btn_follow:
                intent.putExtra("customer_id", customer_id);
                intent.setClass(PersonalCustromDetailActivity.this, AddCusFollowRecordActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.img_tel:    //拨打电话
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself; before setData has run, mobile is empty and the dialer opens with
                // no number.
                Uri uri = Uri.parse("tel:" + mobile);
                intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                break;
            // 查看大图
            case R.id.img_01:
                intent.setClass(this, BigImageActivity.class);
                // The flag extra "1" is sent to BigImageActivity in all three photo cases.
                intent.putExtra("url", photoStr[0]);
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;
            case R.id.img_02:
                intent.setClass(this, BigImageActivity.class);
                intent.putExtra("url", photoStr[1]);
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;
            case R.id.img_03:
                intent.setClass(this, BigImageActivity.class);
                intent.putExtra("url", photoStr[2]);
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Requests the full customer detail. It is called from initData, after a member delete
     * succeeds, and from onActivityResult for codes 200 and 400, and each call rebuilds the screen
     * through setData and dealFZR.
     */
    public void LoadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        // A 5000 ms timeout for the connection and the response.
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        // The server key is spelled custorm_id; the other requests in this class use the same key.
        params.put("custorm_id", customer_id);
        params.put("company_id", SharedPrefUtil.getCompID());// 公司ID company-id
        params.put("user_id", SharedPrefUtil.getUserID());   // 用户id
        client.get("https://app.example/apis/crm/customer/personal-detail01", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        try {
                            JSONObject objs = new JSONObject(new String(arg2));
                            objs.getJSONObject("result");
                            // Only a response accepted by JsonUtil.isSuccess reaches setData; any
                            // other response is passed to toastWrongMsg to show the message.
                            if (JsonUtil.isSuccess(objs)) {// 获取成功
                                setData(objs);

                            } else {// 获取失败
                                JsonUtil.toastWrongMsg(PersonalCustromDetailActivity.this, objs);
                            }

                        } catch (Exception e) {
                            // Any JSONException or runtime error inside setData also lands here,
                            // so the views filled before the failing step keep their new values
                            // and the rest keep their old ones.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        try {
                            JSONObject succeed = new JSONObject(new String(arg2));
                            succeed.getString("message");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Fills the screen from the "result" object in a fixed order: reminder banner, header, role
     * controls, newest follow log, contract totals, other-record count and, last, the member grid.
     * Missing keys make getString throw, which stops the remaining steps.
     */
    private void setData(JSONObject objs) throws JSONException {
        JSONObject resultObj = new JSONObject(objs.getString("result"));
        // org.json returns the text "null" for a JSON null, so all three checks are needed to
        // treat empty and null alike; any other value shows the banner as that value followed by
        // 待联系.
        if (!"".equals(resultObj.getString("next_contanct_time")) && resultObj.getString("next_contanct_time") != null && !"null".equals(resultObj.getString("next_contanct_time"))) {
            rl_warning.setVisibility(View.VISIBLE);
            tv_warning.setText(resultObj.getString("next_contanct_time") + "待联系");
        } else {
            rl_warning.setVisibility(View.GONE);
        }
        // head_pic is a relative path, appended to the server base address before Picasso loads it
        // into the round head view.
        if (!"".equals(resultObj.getString("head_pic"))) {// 头像
            Picasso.with(this)
                    .load("http://app.example/" + resultObj.getString("head_pic"))
                    .into(img_head);
        }
        if (!"".equals(resultObj.getString("username"))) {// 客户姓名
            tv_cus_name.setText(resultObj.getString("username"));
        }
        // Only the exact string "1" counts as VIP; any other value, including an empty one, shows
        // the no_vip icon.
        if ("1".equals(resultObj.getString("is_vip"))) {// 是否为vip会员
            img_vip_logo.setImageResource(R.drawable.vip);
        } else {
            img_vip_logo.setImageResource(R.drawable.no_vip);
        }
        mobile = resultObj.getString("mobile");// 手机号
        String level = resultObj.getString("level");// 级别
        // Maps the level letter to its label, for example "B" becomes B(普通客户); any other value
        // leaves the text as it was in the layout or from an earlier load.
        if ("A".equals(level)) {
            tv_cus_level.setText("A(重要客户)");
        } else if ("B".equals(level)) {
            tv_cus_level.setText("B(普通客户)");
        } else if ("C".equals(level)) {
            tv_cus_level.setText("C(潜在客户)");
        }
        if (!"".equals(resultObj.getString("company_name"))) {// 公司名称
            tv_cus_com.setText(resultObj.getString("company_name"));
        }
        // Saved for AddComCantacts, which sends it as contanct_id.
        itemId = resultObj.getString("contanct_id");
        isFzr = resultObj.getString("is_fuzeren"); // 标记是否为负责人
        // "1" and "2" both show the menu, edit and follow controls and "3" hides them; any other
        // value leaves their visibility unchanged.
        if ("1".equals(resultObj.getString("is_fuzeren"))) {
            ly_right_more.setVisibility(View.VISIBLE);
            tv_edit.setVisibility(View.VISIBLE);
            tv_btn_follow.setVisibility(View.VISIBLE);

        } else if ("2".equals(resultObj.getString("is_fuzeren"))) {
            ly_right_more.setVisibility(View.VISIBLE);
            tv_edit.setVisibility(View.VISIBLE);
            tv_btn_follow.setVisibility(View.VISIBLE);

        } else if ("3".equals(resultObj.getString("is_fuzeren"))) {
            ly_right_more.setVisibility(View.GONE);
            tv_edit.setVisibility(View.GONE);
            tv_btn_follow.setVisibility(View.GONE);
        }
        // 1、跟进记录
        if (!"0".equals(resultObj.getString("follow_count"))) {// 跟进记录条数
            tv_follow_num.setVisibility(View.VISIBLE);
            tv_follow_num.setText(resultObj.getString("follow_count") + "条");
        }
        // fastjson maps each element of the logs array onto a CusFollowLogBeans.
        mList = JSON.parseArray(resultObj.getString("logs"),
                CusFollowLogBeans.class);

        // With no logs the follow block is replaced by the 无跟进 text; otherwise only mList.get(0)
        // is shown, the full list being on CustromerFollowListActivity.
        if (mList.size() == 0) {
            rl_follow_content.setVisibility(View.GONE);
            tv_noFollow.setVisibility(View.VISIBLE);
        } else {
            rl_follow_content.setVisibility(View.VISIBLE);
            tv_noFollow.setVisibility(View.GONE);

            // 设置数据
            Picasso.with(this)
                    .load("http://app.example/" + mList.get(0).getHead_pic())
                    .into(img_fzr_head);
            tv_follow_name.setText(mList.get(0).getName());// 跟进人
            tv_follow_style.setText(mList.get(0).getLianxi_type());// 跟进方式
            tv_follow_content.setText(mList.get(0).getRemark());// 跟进内容
            // An empty address hides the whole address row rather than showing a blank line.
            if ("".equals(mList.get(0).getAddress())) {
                ly_addr.setVisibility(View.GONE);
            } else {
                ly_addr.setVisibility(View.VISIBLE);
                tv_address.setText(mList.get(0).getAddress());// 地址
            }
            tv_date.setText(mList.get(0).getFollow_time());
            // Split runs before the emptiness check, but an empty follow_img is then skipped,
            // because splitting "" gives one empty element and would load a bare base address. For
            // example "a.jpg#b.jpg" gives two entries, showing img_photo01 and img_photo02 and
            // hiding the third.
            photoStr = mList.get(0).getFollow_img().split("#");
            if (!"".equals(mList.get(0).getFollow_img())) {
                // Only counts 1 to 3 are handled; with four or more parts no branch runs and the
                // photo views keep their previous state.
                if (photoStr.length == 1) {
                    ll_photo.setVisibility(View.VISIBLE);
                    // Thumbnails are resized to 50 by 50 pixels before display.
                    Picasso.with(this)
                            .load("http://app.example/" + photoStr[0])
                            .resize(50, 50).into(img_photo01);
                    img_photo01.setVisibility(View.VISIBLE);
                    img_photo02.setVisibility(View.GONE);
                    img_photo03.setVisibility(View.GONE);
                } else if (photoStr.length == 2) {
                    ll_photo.setVisibility(View.VISIBLE);
                    Picasso.with(this)
                            .load("http://app.example/" + photoStr[0])
                            .resize(50, 50).into(img_photo01);
                    Picasso.with(this)
                            .load("http://app.example/" + photoStr[1])
                            .resize(50, 50).into(img_photo02);
                    img_photo01.setVisibility(View.VISIBLE);
                    img_photo02.setVisibility(View.VISIBLE);
                    img_photo03.setVisibility(View.GONE);
                } else if (photoStr.length == 3) {
                    ll_photo.setVisibility(View.VISIBLE);
                    Picasso.with(this)
                            .load("http://app.example/" + photoStr[0])
                            .resize(50, 50).into(img_photo01);
                    Picasso.with(this)
                            .load("http://app.example/" + photoStr[1])
                            .resize(50, 50).into(img_photo02);
                    Picasso.with(this)
                            .load("http://app.example/" + photoStr[2])
                            .resize(50, 50).into(img_photo03);
                    img_photo01.setVisibility(View.VISIBLE);
                    img_photo02.setVisibility(View.VISIBLE);
                    img_photo03.setVisibility(View.VISIBLE);
                }
            }
        }
        // 2、合同记录
        if (!"".equals(resultObj.getString("yuji_price"))) {
            tv_yuji_cj.setText(resultObj.getString("yuji_price") + "元");
        }
        if (!"".equals(resultObj.getString("chengjiao_price"))) {
            tv_complete_cj.setText(resultObj.getString("chengjiao_price") + "元");
        }
        // 3、其他操作记录
        if (!"".equals(resultObj.getString("log_count"))) {
            tv_do_record.setText(resultObj.getString("log_count") + "个");
        }
        // 关系人数据
        dealFZR(resultObj);
    }


    // 处理负责人
    private void dealFZR(JSONObject resultObj) throws JSONException {
        // The "main" object is the owner; only head_pic, name and user_id are copied into the bean
        // placed at index 0.
        JSONObject fzrObject = new JSONObject(resultObj.getString("main"));// 负责人数据
        // The list is reused across reloads, so it is emptied first to stop members from stacking
        // up after a delete and reload.
        listFZR.clear();//先清空一下
        CusFzrNewBean fzrNewBean = new CusFzrNewBean();
        fzrNewBean.setHead_pic(fzrObject.getString("head_pic"));
        fzrNewBean.setName(fzrObject.getString("name"));
        fzrNewBean.setUser_id(fzrObject.getString("user_id"));
        listFZR.add(fzrNewBean);
        List<CusFzrNewBean> listOthers = new ArrayList<CusFzrNewBean>();
        // The remaining members follow the owner in the order the server sends them.
        listOthers = JSON.parseArray(resultObj.getString("others"), CusFzrNewBean.class);
        for (int i = 0; i < listOthers.size(); i++) {
            listFZR.add(listOthers.get(i));
        }
        // 添加成员的图标
        CusFzrNewBean fzrNewBean01 = new CusFzrNewBean();
        fzrNewBean01.setHead_pic("");
        fzrNewBean01.setUser_id("");
        fzrNewBean01.setUser_id("");
        listFZR.add(fzrNewBean01);
        // A new adapter over the same list is set on each load, which also resets the cells the
        // grid had created.
        mAdapter = new MyGridAdapter(listFZR, this);
        gv.setAdapter(mAdapter);
    }

    /**
     * Caches the four child views of one grid cell so a recycled cell is not searched again with
     * findViewById.
     */
    private static class ViewHolder {
        TextView tv;
        ImageCircleView imgHead;
        ImageView imgDel;
        LinearLayout ll;
    }


    // 关系人适配器
    public class MyGridAdapter extends BaseAdapter {

        /**
         * Points at the listFZR instance in this class, both at construction and after update.
         */
        private List<CusFzrNewBean> mItemList = null;
        private Context mContext;

        public MyGridAdapter(List<CusFzrNewBean> list, Context context) {
            mItemList = list;
            mContext = context;

        }

        /**
         * Swaps in the list and asks the grid to redraw every visible cell.
         */
        public void update(List<CusFzrNewBean> list) {// 更新数据
            mItemList = list;
            notifyDataSetChanged();
        }

        public int getCount() {
            // A null list reports zero cells instead of throwing.
            return (mItemList != null) ? mItemList.size() : 0;
        }

        public Object getItem(int position) {
            return (mItemList != null) ? mItemList.get(position) : null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Draws one member cell. Position 0 is always the owner, the last position is always the
         * add placeholder, and every other position is a removable member; which icons show
         * depends on flag.
         */
        public View getView(final int pos, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            final CusFzrNewBean zj = mItemList.get(pos);
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with a null parent, so the root's layout parameters from XML are not
                // applied until they are set below.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fzr, null);
                holder.tv = (TextView) convertView.findViewById(R.id.item_tvTitle);
                holder.imgHead = (ImageCircleView) convertView.findViewById(R.id.item_imgHead);
                holder.imgDel = (ImageView) convertView.findViewById(R.id.item_imgDel);
                holder.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);

                // 设置GridView个数
                para = holder.ll.getLayoutParams();// 布局参数
                // Each cell takes one fifth of the screen; on a 1080 px screen that is 216 px, and
                // if dip2px(20) gives 60 px the head becomes 156 by 156 px.
                para.width = screenWidth / 5;// 每条的宽
                holder.ll.setLayoutParams(para);

                para02 = holder.imgHead.getLayoutParams();
                // The head is 20 dp smaller than the cell on each axis, leaving room for the
                // corner icon.
                para02.height = screenWidth / 5 - MathUtil.dip2px(PersonalCustromDetailActivity.this, 20); // 缩进20dp
                para02.width = screenWidth / 5 - MathUtil.dip2px(PersonalCustromDetailActivity.this, 20);
                holder.imgHead.setLayoutParams(para02);
                // Sizing is done only for new cells; recycled cells keep the size set when they
                // were first created.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // In view mode only the owner's corner icon, the crown, is visible. In delete mode the
            // red minus shows on every cell except the last, the add placeholder.
            if ("0".equals(flag)) { // 当flag为0时，为非删除状态，只显示负责人图标
                if (pos == 0) { // 第一个为负责人，不可删除
                    holder.imgDel.setVisibility(View.VISIBLE);
                } else {
                    holder.imgDel.setVisibility(View.GONE);
                }
            } else {// 否则Flag为1,为可删除状态
                if (pos == listFZR.size() - 1) {// 为最后一个加号的时候
                    holder.imgDel.setVisibility(View.GONE);
                } else {
                    holder.imgDel.setVisibility(View.VISIBLE);
                }

            }

            // The owner gets the crown and a remote head image; the last cell gets the local add
            // image; other members get the minus icon and a remote head.
            if (pos == 0) {
                holder.imgDel.setImageResource(R.drawable.king);// 皇冠图标
                Picasso.with(PersonalCustromDetailActivity.this)
                        .load("http://app.example/" + zj.getHead_pic())
                        .into(holder.imgHead);//头像
            } else { // 最后一个为添加成员的图标
                if (pos == listFZR.size() - 1) {
                    holder.imgDel.setImageResource(R.drawable.del_red);// 左上角红色“-”
                    holder.imgHead.setImageResource(R.drawable.add_perosn);// 添加的图标
                } else {
                    holder.imgDel.setImageResource(R.drawable.del_red);
                    Picasso.with(PersonalCustromDetailActivity.this)
                            .load("http://app.example/" + zj.getHead_pic())
                            .into(holder.imgHead);
                }
            }
            // In view mode the placeholder's head is hidden, so the add button can be seen and
            // tapped only after switching to delete mode.
            if (!"0".equals(flag)) { // 删除状态下显示所有头像，包括添加成员的图标
                holder.imgHead.setVisibility(View.VISIBLE);
            } else {// 为0的时候，当为最后一个时要为隐藏
                if (pos == listFZR.size() - 1) {
                    holder.imgHead.setVisibility(View.GONE);
                } else {
                    holder.imgHead.setVisibility(View.VISIBLE);
                }
            }

            // The placeholder has no name, so its label shows empty.
            holder.tv.setText(zj.getName());// 名字
            // The owner at position 0 cannot be deleted; for anyone else the user_id is kept in
            // userID and a confirm dialog opens.
            holder.imgDel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (pos != 0) {// 第一个不可删除
                        userID = zj.getUser_id();
                        dialogDel(userID);
                    }
                }


            });

            // Only the last cell opens the employee list; the result comes back with code 200 and
            // reloads the grid with the added member.
            holder.imgHead.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (pos == listFZR.size() - 1) {// 点击添加跳转到部门人列表
                        Intent intent = new Intent();
                        intent.putExtra("customer_id",
                                customer_id);
                        intent.setClass(PersonalCustromDetailActivity.this, DepartmentEmployeeActivity.class);
                        startActivityForResult(intent, 200);
                    }
                }

            });
            return convertView;
        }

    }


    // 点击删除弹框
    private void dialogDel(final String userId) {
        // Confirms removal of one member: the left button only closes the dialog, the right one
        // calls del and then closes it.
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button btn_left = (Button) view.findViewById(R.id.tv_left);
        Button btn_right = (Button) view.findViewById(R.id.tv_right);
        tv_title.setText("确认删除吗");
        final Dialog dialog = new Dialog(this,
                R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                del(userId);
                dialog.cancel();
            }
        });
    }


    // 删除方法
    private void del(String userId) {
        // Removes one member from this customer, sending the chosen id as follow_user_id next to
        // the current user and company. On success LoadData rebuilds the detail and the grid; flag
        // is not reset, so the grid stays in delete mode.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5 * 1000);
        RequestParams params = new RequestParams();
        params.put("custorm_id", customer_id);
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("follow_user_id", userId);// 要删除人的id
        // Shown before the request and dismissed first in both callbacks, so it closes whether or
        // not the body parses.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");// 请稍等进度条
        client.get("http://app.example/apis/crm/customer/delete-assign-custorm", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        dlg.dismiss();// 取消请稍等进度条
                        try {
                            JSONObject json = new JSONObject(new String(arg2));
                            JsonUtil.toastWrongMsg(PersonalCustromDetailActivity.this, json);// 提示信息
                            if (JsonUtil.isSuccess(json)) {
                                LoadData();
                            } else {// 失败
                                JsonUtil.toastWrongMsg(PersonalCustromDetailActivity.this, json);// 提示信息
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        dlg.dismiss();
                        // A failed request shows only a generic network toast.
                        Toast.makeText(PersonalCustromDetailActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }

                });
    }


    // 右上角点击更多事件
    private void showPopupWindow(View v) {
        // Builds the top-right menu each time it is tapped. One final Intent is shared by the
        // transfer and edit items; since choosing either dismisses the popup, each Intent is used
        // once.
        View vpop = LayoutInflater.from(this).inflate(R.layout.pop_cus, null);
        final Intent intent = new Intent();

        final PopupWindow popupWindow = new PopupWindow(vpop,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView tv_zr_cus = (TextView) vpop.findViewById(R.id.tv_zr_cus);//转让
        //编辑
        TextView tv_edit_cus = (TextView) vpop.findViewById(R.id.tv_edit_cus);// 编辑客户
        //删除
        TextView tv_del_cus = (TextView) vpop.findViewById(R.id.tv_del_cus);
        //添加
        TextView tv_add_cus = (TextView) vpop.findViewById(R.id.tv_add_cus);
        View v_01 = vpop.findViewById(R.id.v_01);
        View v_02 = vpop.findViewById(R.id.v_02);

        // For "1" transfer and delete are shown with their separators; for "2" they are hidden;
        // any other value keeps the layout defaults, and for "3" the menu button itself is already
        // hidden by setData.
        if ("1".equals(isFzr)) {         //负责人
            tv_zr_cus.setVisibility(View.VISIBLE);
            v_01.setVisibility(View.VISIBLE);
            tv_del_cus.setVisibility(View.VISIBLE);
            v_02.setVisibility(View.VISIBLE);
        } else if ("2".equals(isFzr)) { //跟进人
            tv_zr_cus.setVisibility(View.GONE);
            v_01.setVisibility(View.GONE);
            tv_del_cus.setVisibility(View.GONE);
            v_02.setVisibility(View.GONE);
        }
        // 转让客户
        tv_zr_cus.setOnClickListener(new View.OnClickListener() { //转让客户
            @Override
            public void onClick(View v) {

                intent.putExtra("custorm_id", customer_id);
                intent.setClass(PersonalCustromDetailActivity.this,
                        CompanyEmployeeActivity.class);
                // Request code 300: after a successful transfer onActivityResult closes this
                // screen with RESULT_OK.
                startActivityForResult(intent, 300);
                popupWindow.dismiss();
            }
        });

        tv_add_cus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAdd();
                popupWindow.dismiss();
            }
        });

        tv_edit_cus.setOnClickListener(new View.OnClickListener() { //编辑客户
            @Override
            public void onClick(View v) {
                intent.putExtra("customer_id", customer_id);
                intent.setClass(PersonalCustromDetailActivity.this,
                        UpdataPersonalCustormerActivity.class);
                // Request code 400: a successful edit reloads the detail.
                startActivityForResult(intent, 400);
                popupWindow.dismiss();
            }
        });

        tv_del_cus.setOnClickListener(new View.OnClickListener() {// 删除
            @Override
            public void onClick(View v) {
                dialogDelete();
                popupWindow.dismiss();
            }
        });

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });

        // Setting a background drawable is what lets a PopupWindow close on an outside touch on
        // older platform releases.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        // PopupWindow.showAsDropDown(View anchor, int xoff, int yoff) 该方法用于显示在一个View组件的下方，xoff、yoff是x,y轴上的偏移。
        popupWindow.showAsDropDown(v, -130, 10);// 指定弹窗的位置
    }


    // 删除客户的相关方法
    private void dialogDelete() {
        // Confirms deleting the whole customer; only the right button goes on to deleteData.
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button btn_left = (Button) view.findViewById(R.id.tv_left);
        Button btn_right = (Button) view.findViewById(R.id.tv_right);
        tv_title.setText("确定删除？");
        final Dialog dialog = new Dialog(this,
                R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                deleteData();
                dialog.cancel();
            }
        });
    }

    /**
     * Deletes the customer record. No timeout is set here, so the library default applies; on
     * success it shows the server message, sets RESULT_OK for the calling screen and closes this
     * one.
     */
    private void deleteData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("custorm_id", customer_id);
        params.put("company_id", SharedPrefUtil.getCompID());// company-id
        params.put("user_id", SharedPrefUtil.getUserID());// 用户id
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");// 请稍等进度条
        client.get("http://app.example/apis/crm/customer/delete-custorm", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        dlg.dismiss();// 取消请稍等进度条
                        try {
                            JSONObject objs = new JSONObject(new String(arg2));
                            if (JsonUtil.isSuccess(objs)) {// 成功
                                JsonUtil.toastWrongMsg(PersonalCustromDetailActivity.this, objs);
                                setResult(RESULT_OK);
                                ActivityUtil.finish(PersonalCustromDetailActivity.this);
                            } else { // 失败
                                JsonUtil.toastWrongMsg(PersonalCustromDetailActivity.this, objs);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        dlg.dismiss();
                        try {
                            JSONObject succeed = new JSONObject(new String(arg2));
                            // On failure the body's message field is shown with toast; a body that
                            // is missing or not JSON is only printed.
                            String str = succeed.getString("message");
                            toast(str);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    // 添加通讯录
    private void dialogAdd() {
        // Asks whether to add this customer to the contacts; only the right button calls
        // AddComCantacts, with the itemId saved by setData.
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button btn_left = (Button) view.findViewById(R.id.tv_left);
        Button btn_right = (Button) view.findViewById(R.id.tv_right);
        tv_title.setText("是否加入通讯录?");
        final Dialog dialog = new Dialog(this,
                R.style.friend_dialog);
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
                AddComCantacts(itemId);
                dialog.cancel();
            }
        });
    }

    // 加入通讯录
    private void AddComCantacts(String itemId) {
        // Sends contanct_id, company, customer, user and type "1" to the transform endpoint. The
        // server message is shown on success and on failure alike, and the detail is not reloaded
        // afterwards.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("contanct_id", itemId);
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("custorm_id", customer_id);
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("type", "1");
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/crm/customer/transform-custorm", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        dlg.dismiss();
                        try {
                            JSONObject objs = new JSONObject(new String(arg2));
                            if (JsonUtil.isSuccess(objs)) {// 成功
                                JsonUtil.toastWrongMsg(PersonalCustromDetailActivity.this, objs);
                            } else { // 失败
                                JsonUtil.toastWrongMsg(PersonalCustromDetailActivity.this, objs);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        dlg.dismiss();
                        try {
                            JSONObject succeed = new JSONObject(new String(arg2));
                            // The failure body is parsed and its message read but not shown; parse
                            // errors are only printed.
                            succeed.getString("message");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancel, leaves the screen as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Codes 200 and 400 reload from the server; codes 300 and 1001 pass RESULT_OK back
                // to the caller and close this screen.
                case 200:
                    LoadData();
                    break;
                case 300:
                    setResult(RESULT_OK);
                    ActivityUtil.finish(this);
                    break;
                case 400:
                    LoadData();
                    break;
                case 1001:
                    setResult(RESULT_OK);
                    ActivityUtil.finish(this);
                    break;
                default:
                    break;
            }

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first back event sets RESULT_OK and closes, so the calling screen gets
                // the same result as after a delete or transfer; repeated events from a held key
                // go to the default handling.
                if (event.getRepeatCount() == 0) {
                    setResult(RESULT_OK);
                    finish();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
