/*
 * Shows a paged, filterable list of CRM customers and lets the user search, add or open them. Four
 * header buttons each open a drop-down of choices, and picking one stores the chosen key in sort,
 * manager, level or follow, resets header styling and reloads page 1. load sends these keys with
 * the user id, company id and current page in a GET request. On success, mode 1 replaces the list
 * through paint and mode 2 appends through paintMore. Pull-to-refresh, load-more and any RESULT_OK
 * return from a screen started with request code 200 all lead back into load, while MyAdapter
 * draws each row and opens the detail screen that matches the customer type.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.CusNewBeans;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.elvidor.hfhp.util.XListView.IXListViewListener;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 客户管理
 */

public class MainCustromerListActivity extends BaseActivity implements OnClickListener, IXListViewListener {

    /** 排序 */
    public static final String SORT_VAL_01 = "按姓名顺序";
    /**
     * Each label pairs with the key below it; the label is only shown in the popup and header, and
     * the key is what is sent as the sort parameter.
     */
    public static final String SORT_KEY_01 = "1";
    public static final String SORT_VAL_02 = "按跟进时间";
    public static final String SORT_KEY_02 = "2";
    public static final String SORT_VAL_03 = "按下次跟进时间";
    public static final String SORT_KEY_03 = "3";

    /** 负责 */
    public static final String RESPONSIBLE_VAL_01 = "全部";
    /**
     * Responsibility keys are sent as the manager filter, with "0" for the all option.
     */
    public static final String RESPONSIBLE_KEY_01 = "0";
    public static final String RESPONSIBLE_VAL_02 = "我负责的";
    public static final String RESPONSIBLE_KEY_02 = "1";
    public static final String RESPONSIBLE_VAL_03 = "我管理的";
    public static final String RESPONSIBLE_KEY_03 = "2";

    /** 跟进 */
    public static final String FOLLOW_VAL_01 = "全部";
    /**
     * Follow-up keys start at "1" for the all option, unlike the responsibility and level keys,
     * which use "0" for it.
     */
    public static final String FOLLOW_KEY_01 = "1";
    public static final String FOLLOW_VAL_02 = "今日需联系";
    public static final String FOLLOW_KEY_02 = "2";
    public static final String FOLLOW_VAL_03 = "本周需联系";
    public static final String FOLLOW_KEY_03 = "3";
    public static final String FOLLOW_VAL_04 = "本月需联系";
    public static final String FOLLOW_KEY_04 = "4";
    public static final String FOLLOW_VAL_05 = "1天未联系";
    public static final String FOLLOW_KEY_05 = "5";
    public static final String FOLLOW_VAL_06 = "3天未联系";
    public static final String FOLLOW_KEY_06 = "6";
    public static final String FOLLOW_VAL_07 = "7天未联系";
    public static final String FOLLOW_KEY_07 = "7";


    /** 级别 */
    public static final String LEVEL_VAL_01 = "全部";
    /**
     * Level keys are single letters except the all option.
     */
    public static final String LEVEL_KEY_01 = "0";
    public static final String LEVEL_VAL_02 = "A(重要客户)";
    public static final String LEVEL_KEY_02 = "A";
    public static final String LEVEL_VAL_03 = "B(普通客户)";
    public static final String LEVEL_KEY_03 = "B";
    public static final String LEVEL_VAL_04 = "C(潜在客户)";
    public static final String LEVEL_KEY_04 = "C";

    private LinearLayout ll_goback;
    Context mContext;
    private LinearLayout ll_orderby,ll_fz,ll_level,ll_follow; // 排序
    private LinearLayout ll_search; // 搜索
    private TextView tv_orderby,tv_fz,tv_level,tv_follow;
    private ImageView img_orderby,img_fz,img_level,img_follow;
    /**
     * Backing list for the screen; paint and paintMore hand this same list object to MyAdapter, so
     * clearing or appending here changes what the adapter shows.
     */
    private List<CusNewBeans> mList = new ArrayList<CusNewBeans>();
    /** 列表 */
    XListView lv;
    /** 适配器 */
    MyAdapter adapter;

    /**
     * Reset to 1 by load(1), onRefresh and onActivityResult, and incremented by onLoadMore just
     * before load(2).
     */
    int page = 1; // 默认显示第一页

    /**
     * sort starts empty while the other three filters start as a single space; these starting
     * values are sent as they stand until a popup choice replaces them.
     */
    String sort = ""; // 排序：1.按姓名排序 2. 按跟进时间 3.按下次跟进时间
    String level = " "; // 客户级别：0.全部 A（重要）B（普通）C（潜在）
    String manager = " "; // 负责、管理：0.全部1.我负责的2.我管理的
    String follow = " "; // 跟进：1.全部2.今日需联系3.本周需联系4.本月需联系5.1天未联系6.3天未联系7.7天未联系


    /**
     * Parallel arrays: keyX[i] is the request value for the label valX[i], and popup option n
     * reads index n-1 from both, so each pair must keep the same length and order.
     */
    String[] keySort = { SORT_KEY_01, SORT_KEY_02, SORT_KEY_03 }; // 排序key
    String[] valSort = { SORT_VAL_01, SORT_VAL_02, SORT_VAL_03 };

    String[] keyResponsible = { RESPONSIBLE_KEY_01, RESPONSIBLE_KEY_02, RESPONSIBLE_KEY_03 }; // 负责key
    String[] valResponsible = { RESPONSIBLE_VAL_01, RESPONSIBLE_VAL_02, RESPONSIBLE_VAL_03 };

    String[] keyFollow = { FOLLOW_KEY_01, FOLLOW_KEY_02, FOLLOW_KEY_03,FOLLOW_KEY_04,FOLLOW_KEY_05,FOLLOW_KEY_06,FOLLOW_KEY_07 }; // 跟进key
    String[] valFollow = { FOLLOW_VAL_01, FOLLOW_VAL_02, FOLLOW_VAL_03,FOLLOW_VAL_04,FOLLOW_VAL_05,FOLLOW_VAL_06,FOLLOW_VAL_07 };

    String[] keyLevel = { LEVEL_KEY_01,LEVEL_KEY_02, LEVEL_KEY_03,LEVEL_KEY_04 }; // 级别key
    String[] valLevel = { LEVEL_VAL_01, LEVEL_VAL_02, LEVEL_VAL_03,LEVEL_VAL_04 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before load, because load's callback touches lv and the empty-state
        // view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_custromer_list);
        mContext = this;
        initView();
        // Fetches the first page with the default filters.
        load(1);
    }

    private void initView() {
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_search = (LinearLayout) findViewById(R.id.titlebar_search_ll);
        ll_orderby = (LinearLayout) findViewById(R.id.ll_orderby);
        ll_fz = (LinearLayout) findViewById(R.id.ll_fz);
        ll_level = (LinearLayout) findViewById(R.id.ll_level);
        ll_follow = (LinearLayout) findViewById(R.id.ll_follow);

        tv_orderby = (TextView) findViewById(R.id.tv_orderby);
        tv_fz = (TextView) findViewById(R.id.tv_fz);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_follow = (TextView) findViewById(R.id.tv_follow);

        img_orderby = (ImageView) findViewById(R.id.img_orderby);
        img_fz = (ImageView) findViewById(R.id.img_fz);
        img_level = (ImageView) findViewById(R.id.img_level);
        img_follow = (ImageView) findViewById(R.id.img_follow);

        lv = (XListView) findViewById(R.id.lv);

        // This activity handles clicks for the back, search, add and four filter buttons in
        // onClick.
        ll_goback.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        findViewById(R.id.titlebar_right_ll).setOnClickListener(this);
        ll_orderby.setOnClickListener(this);
        ll_fz.setOnClickListener(this);
        ll_level.setOnClickListener(this);
        ll_follow.setOnClickListener(this);
        // Turns on the load-more footer; this activity receives the XListView's onRefresh and
        // onLoadMore callbacks.
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        // Used only by the search branch.
        Intent intent = new Intent();
        switch (v.getId()) {
            // While its popup is open, each filter header turns red with an up arrow, and
            // clearDate turns it grey again. The type string chooses which arrays fill the popup:
            // "1" sort, "2" responsible, "3" level, "4" follow.
            case R.id.ll_follow:
                tv_follow.setTextColor(getResources().getColor(R.color.tv_color_red));
                img_follow.setImageResource(R.drawable.red_up);
                showPopupWindow("4", v);
                break;
            case R.id.ll_fz:
                tv_fz.setTextColor(getResources().getColor(R.color.tv_color_red));
                img_fz.setImageResource(R.drawable.red_up);
                showPopupWindow("2", v);
                break;
            case R.id.ll_level:
                tv_level.setTextColor(getResources().getColor(R.color.tv_color_red));
                img_level.setImageResource(R.drawable.red_up);
                showPopupWindow("3", v);
                break;

            case R.id.ll_orderby:
                tv_orderby.setTextColor(getResources().getColor(R.color.tv_color_red));
                img_orderby.setImageResource(R.drawable.red_up);
                showPopupWindow("1", v);
                break;
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
            case R.id.titlebar_right_ll:
                // The one-argument overload opens the add-customer choice popup.
                showPopupWindow(v);
                break;
            case R.id.titlebar_search_ll:
                // Opens search with flag "1"; because the request code is 200, a RESULT_OK return
                // reloads page 1 in onActivityResult.
                intent.putExtra("flag","1");
                intent.setClass(this, SearchCustomerActivity.class);
                startActivityForResult(intent, 200);
                break;
        }
    }

    /** 排序选择popwindow */
    private void showPopupWindow(String type, View showBy) {

        View contentView = null;
        // The layout offers seven option rows, tv_01 to tv_07, and six divider views, v_01 to
        // v_06; each type hides the rows it does not need.
        contentView = LayoutInflater.from(this).inflate(R.layout.pop_gary_seven, null);


        // The last argument makes the popup focusable, so it takes key and touch focus while
        // shown.
        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

        TextView option1 = (TextView) contentView.findViewById(R.id.tv_01);
        TextView option2 = (TextView) contentView.findViewById(R.id.tv_02);
        TextView option3 = (TextView) contentView.findViewById(R.id.tv_03);
        TextView option4 = (TextView) contentView.findViewById(R.id.tv_04);
        TextView option5 = (TextView) contentView.findViewById(R.id.tv_05);
        TextView option6 = (TextView) contentView.findViewById(R.id.tv_06);

        TextView option7 = (TextView) contentView.findViewById(R.id.tv_07);
        View v01 = contentView.findViewById(R.id.v_01);
        View v02 = contentView.findViewById(R.id.v_02);
        View v03 = contentView.findViewById(R.id.v_03);
        View v04 = contentView.findViewById(R.id.v_04);
        View v05 = contentView.findViewById(R.id.v_05);
        View v06 = contentView.findViewById(R.id.v_06);

        // Sort and responsible have three choices, so options 4 to 7 and dividers v03 to v06 are
        // hidden. Level hides options 5 to 7, and follow shows all seven.
        if ("1".equals(type)) {
            option4.setVisibility(View.GONE);
            option5.setVisibility(View.GONE);
            option6.setVisibility(View.GONE);
            option7.setVisibility(View.GONE);
            v03.setVisibility(View.GONE);
            v04.setVisibility(View.GONE);
            v05.setVisibility(View.GONE);
            v06.setVisibility(View.GONE);

            option1.setText(valSort[0]);
            option2.setText(valSort[1]);
            option3.setText(valSort[2]);
        }else if("2".equals(type)){
            option4.setVisibility(View.GONE);
            option5.setVisibility(View.GONE);
            option6.setVisibility(View.GONE);
            option7.setVisibility(View.GONE);
            v03.setVisibility(View.GONE);
            v04.setVisibility(View.GONE);
            v05.setVisibility(View.GONE);
            v06.setVisibility(View.GONE);
            option1.setText(valResponsible[0]);
            option2.setText(valResponsible[1]);
            option3.setText(valResponsible[2]);
        }else if("3".equals(type)){
            option5.setVisibility(View.GONE);
            option6.setVisibility(View.GONE);
            option7.setVisibility(View.GONE);
            v04.setVisibility(View.GONE);
            v05.setVisibility(View.GONE);
            v06.setVisibility(View.GONE);
            option1.setText(valLevel[0]);
            option2.setText(valLevel[1]);
            option3.setText(valLevel[2]);
            option4.setText(valLevel[3]);
        }else if("4".equals(type)){
            option1.setText(valFollow[0]);
            option2.setText(valFollow[1]);
            option3.setText(valFollow[2]);
            option4.setText(valFollow[3]);
            option5.setText(valFollow[4]);
            option6.setText(valFollow[5]);
            option7.setText(valFollow[6]);
        }

        // Every option listener follows the same steps: reset header styling, copy the label at
        // its index into the matching header, store the key at the same index into the matching
        // filter field, reload page 1 and close the popup. For example, option 1 in the follow
        // popup sets tv_follow to valFollow[0] and follow to "1".
        option1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDate();
                if ("1".equals(type)) {
                    tv_orderby.setText(valSort[0]);
                    sort = keySort[0];
                }else if("2".equals(type)){
                    tv_fz.setText(valResponsible[0]);
                    manager = keyResponsible[0];
                }else if("3".equals(type)){
                    tv_level.setText(valLevel[0]);
                    level = keyLevel[0];
                }else if("4".equals(type)){
                    tv_follow.setText(valFollow[0]);
                    follow = keyFollow[0];
                }
                // load(1) forces page back to 1 and replaces mList when the response arrives, so
                // rows from the earlier filter do not stay mixed in.
                load(1);
                popupWindow.dismiss();
            }
        });

        // Option 2 reads index 1; picked in the level popup it sets level to "A" and tv_level to
        // valLevel[1].
        option2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDate();
                if ("1".equals(type)) {
                    tv_orderby.setText(valSort[1]);
                    sort = keySort[1];
                }else if("2".equals(type)){
                    tv_fz.setText( valResponsible[1]);
                    manager = keyResponsible[1];
                }else if("3".equals(type)){
                    tv_level.setText(valLevel[1]);
                    level = keyLevel[1];
                }else if("4".equals(type)){
                    tv_follow.setText(valFollow[1]);
                    follow = keyFollow[1];
                }
                load(1);
                popupWindow.dismiss();
            }
        });

        // Option 3 reads index 2; in the sort popup it sets sort to "3".
        option3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDate();
                if ("1".equals(type)) {
                    tv_orderby.setText(valSort[2]);
                    sort = keySort[2];
                }else if("2".equals(type)){
                    tv_fz.setText(valResponsible[2]);
                    manager = keyResponsible[2];
                }else if("3".equals(type)){
                    tv_level.setText(valLevel[2]);
                    level = keyLevel[2];
                }else if("4".equals(type)){
                    tv_follow.setText(valFollow[2]);
                    follow = keyFollow[2];
                }
                load(1);
                popupWindow.dismiss();
            }
        });

        // Option 4 reads index 3 and is left visible only in the level and follow popups, whose
        // arrays hold four and seven entries.
        option4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDate();
                if ("1".equals(type)) {
                    tv_orderby.setText(valSort[3]);
                    sort = keySort[3];
                }else if("2".equals(type)){
                    tv_fz.setText(valResponsible[3]);
                    manager = keyResponsible[3];
                }else if("3".equals(type)){
                    tv_level.setText(valLevel[3]);
                    level = keyLevel[3];
                }else if("4".equals(type)){
                    tv_follow.setText(valFollow[3]);
                    follow = keyFollow[3];
                }
                load(1);
                popupWindow.dismiss();
            }
        });

        // Options 5 to 7 read indexes 4 to 6 and are left visible only in the follow popup, whose
        // arrays hold seven entries.
        option5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDate();
                if ("1".equals(type)) {
                    tv_orderby.setText(valSort[4]);
                    sort = keySort[4];
                }else if("2".equals(type)){
                    tv_fz.setText(valResponsible[4]);
                    manager = keyResponsible[4];
                }else if("3".equals(type)){
                    tv_level.setText(valLevel[4]);
                    level = keyLevel[4];
                }else if("4".equals(type)){
                    tv_follow.setText(valFollow[4]);
                    follow = keyFollow[4];
                }
                load(1);
                popupWindow.dismiss();
            }
        });

        option6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDate();
                if ("1".equals(type)) {
                    tv_orderby.setText(valSort[5]);
                    sort = keySort[5];
                }else if("2".equals(type)){
                    tv_fz.setText(valResponsible[5]);
                    manager = keyResponsible[5];
                }else if("3".equals(type)){
                    tv_level.setText(valLevel[5]);
                    level = keyLevel[5];
                }else if("4".equals(type)){
                    tv_follow.setText(valFollow[5]);
                    follow = keyFollow[5];
                }
                load(1);
                popupWindow.dismiss();
            }
        });

        option7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDate();
                if ("1".equals(type)) {
                    tv_orderby.setText(valSort[6]);
                    sort = keySort[6];
                }else if("2".equals(type)){
                    tv_fz.setText(valResponsible[6]);
                    manager = keyResponsible[6];
                }else if("3".equals(type)){
                    tv_level.setText(valLevel[6]);
                    level = keyLevel[6];
                }else if("4".equals(type)){
                    tv_follow.setText(valFollow[6]);
                    follow = keyFollow[6];
                }
                load(1);
                popupWindow.dismiss();
            }
        });

        // 设置popupWindow可点击
        popupWindow.setTouchable(true);
        // Any touch that reaches the popup resets all header styling, and returning false lets the
        // popup still handle the event as usual, so option clicks keep working.
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearDate();
                return false;
            }
        });
        // A background drawable is set on the popup alongside the touch setup above.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        // Drops the popup directly below the header button that was clicked, with no offset.
        popupWindow.showAsDropDown(showBy, 0, 0);
    }

    /**
     * Restores all four headers to grey text and a downward arrow, whichever popup was open;
     * filter values and header labels are left as they are.
     */
    private void clearDate(){

        tv_orderby.setTextColor(getResources().getColor(R.color.tv_color_03));
        tv_level.setTextColor(getResources().getColor(R.color.tv_color_03));
        tv_fz.setTextColor(getResources().getColor(R.color.tv_color_03));
        tv_follow.setTextColor(getResources().getColor(R.color.tv_color_03));

        img_orderby.setImageResource(R.drawable.gary_xia);
        img_fz.setImageResource(R.drawable.gary_xia);
        img_level.setImageResource(R.drawable.gary_xia);
        img_follow.setImageResource(R.drawable.gary_xia);
    }

    /** 添加客户类型选择popuWindow */
    private void showPopupWindow(View showBy) {

        // Reuses the pop_chattype layout and relabels its two rows as personal and company
        // customer.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_chattype, null);
        // One Intent is shared by both rows; each click sets its own target class before starting
        // it. Request code 200 means a RESULT_OK return reloads page 1.
        final Intent intent = new Intent();
        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

        TextView personalItem = (TextView) contentView.findViewById(R.id.tv_add_depart);
        TextView companyItem = (TextView) contentView.findViewById(R.id.tv_add_pos);

        personalItem.setText("个人客户");
        companyItem.setText("公司客户");
        personalItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(mContext, AddPersonalCustromActivity.class);
                startActivityForResult(intent, 200);
                popupWindow.dismiss();
            }
        });
        companyItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(mContext, AddCompanyCustromActivity.class);
                startActivityForResult(intent, 200);
                popupWindow.dismiss();
            }
        });

        // 设置popupWindow可点击
        popupWindow.setTouchable(true);
        // Returns false so touches pass through to the popup; unlike the filter popup, there is no
        // header styling to reset here.
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        // Shown below the title button, shifted 120 to the left and 10 down relative to the
        // anchor.
        popupWindow.showAsDropDown(showBy, -120, 10);
    }

    /**
     * Mode 1 asks for the first page (page forced to 1) and replaces the list on success. Mode 2
     * asks for the page that onLoadMore already advanced and appends the result. Any other mode
     * sends the current page but leaves the list unchanged on success.
     */
    public void load(final int mode) {
        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout of 5000 ms for the request.
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        if (1 == mode) {
            page = 1;
        }

        // The filters are sent as they stand, including the empty or single-space starting values;
        // the manager value goes under the key "mamager".
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("sort", sort);
        params.put("level", level);
        params.put("mamager", manager);
        params.put("follow", follow);
        params.put("page", page);
        // A modal progress dialog is shown for each request and dismissed first in both the
        // failure and success callbacks.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        client.get("http://app.example/apis/crm/customer/custorm-list01", params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure only a toast appears; the list, the page counter and the empty-state
                // view are left untouched.
                dlg.dismiss();
                Toast.makeText(MainCustromerListActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                JSONObject json;
                try {
                    // The body is decoded with the platform default charset; JsonUtil.isSuccess
                    // decides whether the "result" array is read, and parse errors fall to the
                    // catch below.
                    json = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(json)) {
                        if (1 == mode) {
                            // Cleared here and again inside paint, which then rebuilds the adapter
                            // on the same list.
                            mList.clear();
                            List<CusNewBeans> tmp = JSON.parseArray(json.getString("result"), CusNewBeans.class);
                            paint(tmp);
                        } else if (2 == mode) {
                            List<CusNewBeans> m = JSON.parseArray(json.getString("result"), CusNewBeans.class);
                            // An empty page leaves mList and the adapter unchanged.
                            if (m.size() != 0) {
                                paintMore(m);
                            }
                        }

                        // After either mode, the list shows whenever mList has rows, otherwise
                        // ll_schedule is shown as the empty state. For example, a mode 2 call that
                        // returns zero rows after 20 already loaded keeps the list visible.
                        if (mList.size() != 0) {
                            lv.setVisibility(View.VISIBLE);
                            findViewById(R.id.ll_schedule).setVisibility(View.GONE);
                        } else {
                            lv.setVisibility(View.GONE);
                            findViewById(R.id.ll_schedule).setVisibility(View.VISIBLE);
                        }

                    } else {
                        // When the server reports no success, the list is hidden and the empty
                        // state is shown even if rows were loaded earlier; mList itself is not
                        // cleared.
                        lv.setVisibility(View.GONE);
                        findViewById(R.id.ll_schedule).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示第一页数据
     */
    private void paint(List<CusNewBeans> result) {
        // Copies the first page into the shared list and wraps it in a new adapter.
        mList.clear();
        for (int i = 0; i < result.size(); i++) {
            mList.add(result.get(i));
        }
        adapter = new MyAdapter(this, mList);
        lv.setAdapter(adapter);
    }

    /**
     * 加载更多数据
     */
    private void paintMore(List<CusNewBeans> result) {
        // Appends the new page to the shared list; adapter.update then receives that same list and
        // redraws.
        for (int i = 0; i < result.size(); i++) {
            mList.add(result.get(i));
        }

        // After the first page, moves the selection to the end of the list.
        if (1 != page) {
            lv.setSelection(lv.getCount());
        }
        // Needs an adapter already built by paint, since paint is the only place this class
        // creates one.
        adapter.update(mList);
    }

    /**
     * Stops both the refresh and the load-more indicators; the callbacks call it right after
     * starting load, not when the response arrives.
     */
    private void onLoad() {
        lv.stopRefresh();
        lv.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // After a 500 ms delay, empties the list right away, resets page and reloads page 1 with
        // the current filters.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mList.clear();
                page = 1;
                // 首次加载失败时还没有适配器
                if (adapter != null) {
                    // Empties the adapter's backing list, which is mList itself, and redraws the
                    // now-empty list.
                    adapter.clear();
                }
                load(1);
                onLoad();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advanced before the request so load(2) asks for the next page; after the first
                // page, the first load-more asks for page 2.
                page++;
                load(2);
                onLoad();
            }
        }, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK never trigger a reload.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Search, both add screens and both detail screens are started with 200, so an OK return
        // from any of them reloads page 1 with the current filters.
        if (requestCode == 200) {
            page = 1;
            load(1);
        }
    }

    /**
     * Row adapter over customer beans; it keeps the list it is given by reference rather than
     * copying it.
     */
    public class MyAdapter extends BaseAdapter {

        Context mContext;
        List<CusNewBeans> data;

        MyAdapter(Context context, List<CusNewBeans> data) {
            mContext = context;
            this.data = data;
        }

        /**
         * Swaps in the given list reference and redraws; callers here always pass mList.
         */
        public void update(List<CusNewBeans> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        /**
         * Empties the backing list and notifies through the outer adapter field, which points to
         * this same instance once paint has created it.
         */
        public void clear() {
            data.clear();
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as its id.
            return position;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final CusNewBeans item = (CusNewBeans) getItem(position);
            ViewHolder holder;
            // Inflates and caches the row views in a ViewHolder tag only for a new row; recycled
            // rows reuse the cached views.
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cus, null);
                holder = new ViewHolder();

                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_cus_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_cus_content);
                holder.img_header_pic = (ImageCircleView) convertView.findViewById(R.id.item_head_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Type "1" shows the person's username and type "2" shows the company name; for any
            // other type the name text keeps whatever the recycled row last showed.
            if ("1".equals(item.getType())) {
                holder.tv_name.setText(item.getUsername());
            } else if ("2".equals(item.getType())) {
                holder.tv_name.setText(item.getCompany_name());
            }

            // Loads the head picture from a fixed host prefix plus head_pic into the circular
            // view; Picasso cancels any earlier request for the same recycled view.
            Picasso.with(mContext)
                    .load("http://app.example/" + item.getHead_pic())
                    .into(holder.img_header_pic);

            holder.tv_time.setText(item.getLast_time());
            // A new Intent and click listener are set on every bind, so a recycled row always
            // opens the customer it now shows.
            final Intent intent = new Intent();
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String customer_id = item.getId();
                    String type = item.getType();
                    // Type "1" opens the personal detail screen and type "2" the company one, each
                    // given customer_id and type; request code 200 lets a RESULT_OK return reload
                    // page 1.
                    if ("1".equals(item.getType())) {
                        intent.setClass(mContext, PersonalCustromDetailActivity.class);
                        intent.putExtra("customer_id", customer_id);
                        intent.putExtra("type",type);
                    } else if ("2".equals(item.getType())) {
                        intent.setClass(mContext, CompanyCustromDetailActivity.class);
                        intent.putExtra("customer_id", customer_id);
                        intent.putExtra("type",type);
                    }
                    startActivityForResult(intent, 200);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds a row's name, time and picture views, stored as the row's tag so recycled rows skip
     * repeated view lookups.
     */
    private static class ViewHolder {
        TextView tv_name;
        TextView tv_time;
        ImageCircleView img_header_pic;
    }

}
