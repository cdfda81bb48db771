/*
 * Shows the detail screen for one clue, identified by the "clueID" intent extra, as two fragment
 * pages in a ViewPager with a title bar and action buttons. onCreate builds the fragments, binds
 * the views and wires the listeners, then fires two asynchronous GET requests. load fills phone
 * and userID from the clue detail, and isFZR sets the isFZR flag that gates the title-bar menu.
 * Menu choices lead through a shared confirmation dialog to conversion, release or delete
 * requests, and each of these sets RESULT_OK and finishes on success. The edit choice goes out
 * with request code 200, and onActivityResult then refreshes both fragments. The callbacks write
 * clueID-derived state (phone, userID, isFZR, isCreate) that the click handlers read later, so
 * clicks made before a response arrives see the empty defaults.
 */
package com.elvidor.hfhp.activity.work.clue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.customer.ComCustomerDetailActivity;
import com.elvidor.hfhp.adapter.MyFragmentPagerAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/*线索详情*/

public class ClueInfoActivity05 extends BaseActivity implements View.OnClickListener{
    /**
     * tv_titleData and tv_titleFollow are the pair toggled so that one is visible and the other
     * gone; tv_titleData02 and tv_titleFollow02 are the clickable tabs (titlebar_title03/04) that
     * switch pages.
     */
    private TextView tv_titleData;
    private TextView tv_titleFollow;
    private TextView tv_titleData02;
    private TextView tv_titleFollow02;
    public ViewPager vp;
    private Button btn_contract;
    private Button btn_createSchedule;
    private Button btn_call;

    /**
     * Filled from the "clueID" extra in onCreate and sent as leads_id or id in every request;
     * getStringExtra gives null when the extra is absent.
     */
    String clueID = "";
    /**
     * Stays "" until load succeeds with a non-empty mobile value, and is then used to build the
     * dial URI.
     */
    String phone = "";
    /**
     * Holds duty_id from the clue detail; compared with the logged-in user's ID both in load and
     * again when btn_contract is clicked.
     */
    String userID = "";
    private LinearLayout ll_goback,ll_showPop;
    private ImageView img_right;
    /**
     * List order fixes the page indexes: index 0 is the follow fragment and index 1 the data
     * fragment.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clue_info05);
        // Order matters: initData fills mFragmentList before initEvent builds the adapter from it,
        // and initView finds the views that initEvent attaches listeners to.
        clueID = getIntent().getStringExtra("clueID");
        initData();
        initView();
        initEvent();
        // Both requests are asynchronous, so onCreate returns before either answers; until then
        // userID and isFZR are still "".
        load();
        isFZR();
    }

    private void initView() {
        doTitle();
        tv_titleData = (TextView) findViewById(R.id.titlebar_title01);
        tv_titleFollow = (TextView) findViewById(R.id.titlebar_title02);
        tv_titleData02 = (TextView) findViewById(R.id.titlebar_title03);
        tv_titleFollow02 = (TextView) findViewById(R.id.titlebar_title04);
        vp = (ViewPager) findViewById(R.id.vp);

        btn_contract = (Button) findViewById(R.id.btn_contract);
        btn_createSchedule = (Button) findViewById(R.id.btn_createSchedule);
        btn_call = (Button) findViewById(R.id.btn_call);



    }

    private void doTitle() {
        ll_goback = (LinearLayout)findViewById(R.id.titlebar_left_ll);
        // ll_showPop's visibility is later driven by the isFZR response.
        ll_showPop = (LinearLayout)findViewById(R.id.titlebar_right_ll);
        img_right = (ImageView)findViewById(R.id.titlebar_right_Img);
        ll_goback.setOnClickListener(this);
        // The anonymous listener set on titlebar_right_ll just below replaces this one, because a
        // view keeps a single click listener; that is why onClick has no case for
        // titlebar_right_ll.
        ll_showPop.setOnClickListener(this);


        findViewById(R.id.titlebar_right_ll).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the menu only once isFZR's callback has stored "1"; a tap before the
                // response or after a "0" does nothing.
                if("1".equals(isFZR)){
                    showPopupWindow(img_right);
                }
            }
        });
    }




    /**
     * Set by load to "1" when duty_id matches the current user and "2" otherwise; "" until then.
     */
    String isCreate = "";
    /**
     * "" before the charge check answers, then "1" or "0".
     */
    String isFZR="";

    /**
     * Clearing first keeps a repeated call from adding the same two pages twice. The fragments are
     * also kept in fields so that network callbacks and onActivityResult can ask them to reload.
     */
    private void initData(){
        mFragmentList.clear();
        fragment01 = new Fragment_ClueFollow();
        fragment02 = new Fragment_ClueData();
        mFragmentList.add(fragment01);
        mFragmentList.add(fragment02);
    }
    private void initEvent() {
        tv_titleData02.setOnClickListener(this);
        tv_titleFollow02.setOnClickListener(this);

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        vp.setAdapter(adapter);
        // The limit equals the page count (2 here), so the ViewPager keeps both fragments alive
        // instead of destroying the off-screen one. This keeps fragment01 and fragment02 attached
        // when they are refreshed.
        vp.setOffscreenPageLimit(mFragmentList.size());
        vp.setCurrentItem(0);


        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist; page 0 shows tv_titleData and page 1 shows
                // tv_titleFollow.
                switch (position) {
                    case 0:
                        tv_titleData.setVisibility(View.VISIBLE);
                        tv_titleFollow.setVisibility(View.GONE);
                        break;
                    case 1:
                        tv_titleFollow.setVisibility(View.VISIBLE);
                        tv_titleData.setVisibility(View.GONE);
                        break;

                }

            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        btn_contract.setOnClickListener(this);
        btn_createSchedule.setOnClickListener(this);
        btn_call.setOnClickListener(this);
    }

    /**
     * Fetches the clue detail with user_id, company_id and leads_id, using a 5000 ms timeout.
     */
    public void load() {

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("leads_id", clueID);
        String url = "http://crm.example/apis/crm/leads/get-leads-detail";
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded with the platform default charset before JSON parsing.
                    JSONObject json = new JSONObject(new String(responseBody));

                    if (JsonUtil.isSuccess(json)) {
                        // "result" is read as a string and parsed a second time as its own object.
                        // getString throws when a key is missing, so a missing "mobile" jumps to
                        // the catch before duty_id is read, leaving userID as "".
                        JSONObject jj = new JSONObject(json.getString("result"));
                        // An empty mobile keeps the previous phone value instead of overwriting
                        // it.
                        if(!TextUtils.isEmpty(jj.getString("mobile"))){
                            phone = jj.getString("mobile");
                        }
                        userID = jj.getString("duty_id");
                        // Example: duty_id "42" with saved user ID "42" gives isCreate "1" and
                        // makes btn_contract visible; duty_id "7" gives "2" and leaves the
                        // button's visibility unchanged.
                        if(userID.equals(SharedPrefUtil.getUserID())){
                            isCreate = "1";
                            btn_contract.setVisibility(View.VISIBLE);
                        }else{
                            isCreate="2";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure only a toast appears ("please check the network"); phone, userID and
                // isCreate keep their previous values.
                ClueInfoActivity05.this.toast("请检查网络");
            }
        });
    }

    /**
     * Asks whether the current user is in charge of this clue. This endpoint takes the clue as
     * "id", not "leads_id".
     */
    public void isFZR(){
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("id", clueID);
        String url = "http://crm.example/apis/crm/leads/is-leads-charge";
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject json = new JSONObject(new String(responseBody));

                    if (JsonUtil.isSuccess(json)) {

                        // Any result other than the string "1", including "0", stores "0".
                        if("1".equals(json.getString("result"))){
                            isFZR="1";
                        }else{
                            isFZR = "0";
                        }

                        // Menu visibility follows the flag; the menu click handler checks the same
                        // flag again.
                        if("1".equals(isFZR)){
                            ll_showPop.setVisibility(View.VISIBLE);
                        }else{
                            ll_showPop.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ClueInfoActivity05.this.toast("请检查网络");
            }
        });

    }

    /**
     * Assigned in initData and read by todayAlreadyContact and onActivityResult.
     */
    Fragment_ClueFollow fragment01;
    Fragment_ClueData fragment02;

    //今日已联系
    private void todayAlreadyContact(){
        // Adds a follow-up log entry for this clue with follow_user_id set to the current user. It
        // is reached only from btn_contract after the duty_id check passes.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("leads_id", clueID);
        params.put("follow_user_id",SharedPrefUtil.getUserID());

        String url =  "http://crm.example/apis/crm/leads-follow-log/leads-follow-log-add";
        // A modal progress dialog blocks the screen until one of the two callbacks dismisses it.
        final ProgressDialog dlg = ProgressDialog.show(ClueInfoActivity05.this, "", "请稍等");
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    // Once the body parses as JSON, fragment01 reloads its follow list; a body
                    // that fails to parse skips the reload.
                    JSONObject json = new JSONObject(new String(responseBody));
                    //刷新跟进的記錄
                    fragment01.FollowScheduleList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                ClueInfoActivity05.this.toast("请检查网络");
            }
        });
    }



    //弹出popWindow
    private void showPopupWindow02(View anchorView) {
        // Builds a one-item menu from pop_gary_one whose item opens the release confirmation,
        // dialog(3).
        final View popView = LayoutInflater.from(ClueInfoActivity05.this).inflate(R.layout.pop_gary_one, null);
        final Intent baseactivity = new Intent();

        // The final true makes the popup focusable, so it takes input while shown.
        final PopupWindow popupWindow = new PopupWindow(popView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);

        TextView tv_01 = (TextView)popView.findViewById(R.id.tv_01);

        tv_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog(3);
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        //设置背景图片
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pop_bg));

        // The offsets are in pixels: 110 to the left of the anchor's left edge and 10 below it.
        popupWindow.showAsDropDown(anchorView,-110,10);
    }

    //弹出popWindow
    private void showPopupWindow(View anchorView) {
        // Builds the five-item menu shown to the person in charge; item labels are set in code:
        // convert to company customer, convert to personal customer, add to contacts, edit data,
        // delete clue.
        final View popView = LayoutInflater.from(ClueInfoActivity05.this).inflate(R.layout.pop_gary_five, null);
        // A single Intent, filled in only when the edit item is clicked.
        final Intent baseactivity = new Intent();

        final PopupWindow popupWindow = new PopupWindow(popView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);

        TextView tv_01 = (TextView)popView.findViewById(R.id.tv_01);
        TextView tv_02 = (TextView)popView.findViewById(R.id.tv_02);
        TextView tv_03 = (TextView)popView.findViewById(R.id.tv_03);
        // The lookup result is not stored.
        popView.findViewById(R.id.v_03);
        TextView tv_04 = (TextView)popView.findViewById(R.id.tv_04);
        TextView tv_05 = (TextView)popView.findViewById(R.id.tv_05);
        tv_01.setText("转化公司客户");
        tv_02.setText("转化个人客户");
        tv_03.setText("加入通讯录");
        tv_04.setText("编辑资料");
        tv_05.setText("删除线索");

        // Items 1, 2 and 5 go through the confirmation dialog, item 3 calls its request directly,
        // and item 4 opens the editor. Every item dismisses the popup after acting.
        tv_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog(1);
                popupWindow.dismiss();
            }
        });

        tv_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog(2);
                popupWindow.dismiss();
            }
        });

        tv_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clueAddCustomerList();
                popupWindow.dismiss();
            }
        });

        tv_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseactivity.putExtra("clueID", clueID);
                baseactivity.setClass(ClueInfoActivity05.this, UpdataClueActivity.class);
                // Request code 200 is the only code onActivityResult handles, and it triggers a
                // reload of both fragments when the editor returns RESULT_OK.
                startActivityForResult(baseactivity, 200);
                popupWindow.dismiss();
            }
        });

        tv_05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog(4);
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        //设置背景图片
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pop_bg));

        // Anchored to the right title-bar image, with the same pixel offsets as the one-item menu.
        popupWindow.showAsDropDown(anchorView,-110,10);
    }

    /**
     * A shared confirmation dialog in which type picks both the title text and the action run by
     * the right button: 1 convert to company, 2 convert to personal, 3 release, 4 delete.
     */
    private void dialog(final int type) {

        View layout = View.inflate(ClueInfoActivity05.this, R.layout.dialog_del, null);

        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        Button btn_left = (Button) layout.findViewById(R.id.tv_left);
        Button btn_right = (Button) layout.findViewById(R.id.tv_right);

        //1.公司 2.个人
        if(1 == type){
            // Any other type leaves the layout's default title in place.
            tv_title.setText("确定转化公司客户吗");
        }else if(2 == type){
            tv_title.setText("确定转化个人客户吗");
        }else if(3 == type){
            tv_title.setText("确定释放线索吗");
        }else if(4 == type){
            tv_title.setText("确定删除线索吗");
        }

        // A plain Dialog styled with friend_dialog and filled with the dialog_del layout.
        final Dialog dialog = new Dialog(ClueInfoActivity05.this,R.style.friend_dialog);
        dialog.setContentView(layout);
        dialog.show();

        // The left button only cancels and sends no request.
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu numbering and server numbering are swapped: dialog type 1 (company) calls
                // conversion(2) and type 2 (personal) calls conversion(1). For an unknown type the
                // right button does nothing and the dialog stays open.
                if(1 == type){
                    conversion(2);
                    dialog.cancel();
                }else if(2 == type){
                    conversion(1);
                    dialog.cancel();
                }else if(3 == type){
                    releaseClue();
                    dialog.cancel();
                }else if(4 == type){
                    delClue();
                    dialog.cancel();
                }
            }
        });

    }

    //请求数据 转化客户
    //type=1:转化为个人客户 type=2:转化为公司客户
    private void conversion(final int type) {
        // Sends the conversion request with the server's type code, using a 5000 ms timeout and a
        // blocking progress dialog.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("leads_id", clueID);
        params.put("type", type);
        String url = "http://crm.example/apis/crm/leads/conversion-leads-customer";
        final ProgressDialog dlg = ProgressDialog.show(ClueInfoActivity05.this, "", "请稍等");
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));

                    // The response goes to toastWrongMsg before the success check.
                    JsonUtil.toastWrongMsg(ClueInfoActivity05.this,json);
                    if (JsonUtil.isSuccess(json)) {
                        toast("转化成功");
                        //如果是公司客户
                        if(2 == type){

                            // After a company conversion, opens the company customer detail using
                            // the new customer's ID taken from "result", with type "2".
                            Intent intent = new Intent();
                            intent.setClass(ClueInfoActivity05.this, ComCustomerDetailActivity.class);
                            intent.putExtra("customer_id",json.getString("result"));
                            intent.putExtra("type","2");
                            startActivity(intent);

                        }

                        // On any successful conversion, this screen reports RESULT_OK to its
                        // starter and closes, even after launching the customer detail.
                        setResult(RESULT_OK);
                        ActivityUtil.finish(ClueInfoActivity05.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                ClueInfoActivity05.this.toast("请检查网络");
            }
        });
    }

    //请求数据 释放线索
    private void releaseClue() {
        // Releases the clue with the same three parameters as the detail request; on success it
        // reports RESULT_OK and closes.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("leads_id", clueID);
        String url = "http://crm.example/apis/crm/leads/release-leads";
        final ProgressDialog dlg = ProgressDialog.show(ClueInfoActivity05.this, "", "请稍等");
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));

                    JsonUtil.toastWrongMsg(ClueInfoActivity05.this,json);
                    if (JsonUtil.isSuccess(json)) {
                        setResult(RESULT_OK);
                        ActivityUtil.finish(ClueInfoActivity05.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                ClueInfoActivity05.this.toast("请检查网络");
            }
        });
    }

    //加入我的通讯录
    private void clueAddCustomerList() {
        // Adds the clue to the user's contacts. The screen stays open whatever the outcome.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("leads_id", clueID);
        String url = "http://crm.example/apis/crm/leads/add-leads-communication";
        final ProgressDialog dlg = ProgressDialog.show(ClueInfoActivity05.this, "", "请稍等");
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));

                    JsonUtil.toastWrongMsg(ClueInfoActivity05.this,json);
                    // The success flag is computed but not used, so success and failure lead to
                    // the same result here.
                    JsonUtil.isSuccess(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                ClueInfoActivity05.this.toast("请检查网络");
            }
        });
    }

    //删除线索
    private void delClue() {
        // Unlike the other requests this one is a POST and sets no timeout, so the library default
        // applies.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("leads_id", clueID);
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        String url = "http://crm.example/apis/crm/leads/delete-leads";
        final ProgressDialog dlg = ProgressDialog.show(ClueInfoActivity05.this, "", "请稍等");
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    JsonUtil.toastWrongMsg(ClueInfoActivity05.this,json);
                    // Closes only on success; on failure the user stays on the clue with whatever
                    // message toastWrongMsg shows.
                    if (JsonUtil.isSuccess(json)) {

                        setResult(RESULT_OK);
                        ActivityUtil.finish(ClueInfoActivity05.this);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                dlg.dismiss();
                ClueInfoActivity05.this.toast("请检查网络");
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or other non-OK results from a started activity are ignored.
        if (resultCode != RESULT_OK)return;
        switch (requestCode) {
            case 200:

                //编辑资料保存后刷新基本数据
                fragment02.load();
                //重新load数据 更新界面
                fragment01.loadInfo();
                // Only the editor's request code 200 is handled; after a save the data fragment
                // and then the follow fragment reload.
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_contract:
                // Re-checked at click time, so a click before load answers meets userID "" and
                // falls to the toast ("only the main person in charge can follow up").
                if(userID.equals(SharedPrefUtil.getUserID())){
                    //今日已联系
                    todayAlreadyContact();
                }else{
                    toast("只有主负责人才能跟进");
                }
                break;
            case R.id.btn_createSchedule:
                // This button only shows a toast and starts nothing else.
                toast("创建日程");
                break;

            case R.id.btn_call:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. If phone is still "", the URI is just "tel:" and the dialer opens empty.
                Uri uri = Uri.parse("tel:"+phone);
                startActivity(new Intent(Intent.ACTION_DIAL,uri));
                break;

            //    titlebar的点击事件
            case R.id.titlebar_title03:
                // Visibility is set here as well, because onPageSelected fires only when the page
                // actually changes; tapping the tab of the page already shown would otherwise
                // leave the labels untouched.
                vp.setCurrentItem(0);
                tv_titleData.setVisibility(View.VISIBLE);
                tv_titleFollow.setVisibility(View.GONE);
                break;
            case R.id.titlebar_title04:
                vp.setCurrentItem(1);
                tv_titleFollow.setVisibility(View.VISIBLE);
                tv_titleData.setVisibility(View.GONE);
                break;
            case R.id.titlebar_left_ll:
                // The back arrow behaves like the system back key: it reports RESULT_OK whether or
                // not anything changed.
                setResult(RESULT_OK);
                ActivityUtil.finish(ClueInfoActivity05.this);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the activity always closes through
        // ActivityUtil.finish after setting RESULT_OK.
        setResult(RESULT_OK);
        ActivityUtil.finish(ClueInfoActivity05.this);
    }
}
