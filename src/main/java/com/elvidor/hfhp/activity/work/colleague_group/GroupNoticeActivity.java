/*
 * Shows the colleague-circle notices as a paged XListView list and routes taps on them. load(page)
 * requests one page, appends its rows to mList and toggles the empty-state view. Pull-to-refresh
 * clears everything and loads page 1, and load-more advances page and appends. Opening a notice
 * starts the screen matching its detail_action and asks the server to mark it read, hiding the
 * row's red-dot image on success. Static helpers check whether a yyyy-MM-dd string is today or
 * yesterday and strip HTML from text.
 */
package com.elvidor.hfhp.activity.work.colleague_group;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.GroupNoticeAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.GroupNoticeBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

/**同事圈 群组通知 **/
public class GroupNoticeActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener{

    private LinearLayout ll_goback;
    private TextView tv_title;

    int screenWidth;
    ViewGroup.LayoutParams para;
    int pos;
    GroupNoticeAdapter adapter;

    private XListView lv;
    private LinearLayout ll_noData;
    private GroupNoticeAdapter mAdapter;
    /**
     * Accumulates every loaded page, because load only appends and only onRefresh clears it.
     */
    private List<GroupNoticeBean> mList = new ArrayList<GroupNoticeBean>();

    String status = "";

    private Handler mHandler = new Handler();

    /**
     * The last page requested: onRefresh resets it to 1 and onLoadMore increments it before
     * loading.
     */
    int page = 1;
    private Date date_nei = new Date();

    View view;
    Context context;

    String param = "0";
    String time1 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notice);

        screenWidth = MathUtil.getPhonePX(GroupNoticeActivity.this);//获取屏幕宽度
            // initView must run before load, since the load callback updates lv and mAdapter.
            initView();
        load(1);

    }

    private void initView() {
        mAdapter = new GroupNoticeAdapter(this, mList);
        lv = (XListView) findViewById(R.id.lv);
        lv.setAdapter(mAdapter);

        ll_noData = (LinearLayout) findViewById(R.id.ll_noData);

        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("同事圈通知");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);


        // Enables the pull-up footer; this activity receives both onRefresh and onLoadMore.
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);

        ll_goback.setOnClickListener(this);

        mAdapter.setOnToMessageListener(new GroupNoticeAdapter.OnToMessageListener() {
            @Override
            public void toMessageListener(String detail_action, String action_id, String message_id, ImageView img_show_ornot) {
                // Routing by detail_action: "2" opens group approvals, "1" opens person approvals,
                // and "3" through "6", "16", "19" and "20" open the talk detail. Any other code
                // opens nothing and leaves the notice unread.
                if (detail_action.equals("2")) { //群审批
                    ActivityUtil
                            .startActivity(GroupNoticeActivity.this,
                                    GroupApproveActivity.class);
                    // message_id must be numeric, or Integer.parseInt throws before the read
                    // request is sent.
                    cancleRedPoint(Integer.parseInt(message_id), img_show_ornot);
                } else if (detail_action.equals("1")) { //好友审批
                    Intent intent = new Intent(GroupNoticeActivity.this, PersonApproveActivity.class);
                    startActivity(intent);
                    cancleRedPoint(Integer.parseInt(message_id), img_show_ornot);
                } else if (detail_action.equals("3") || detail_action.equals("4") || detail_action.equals("5") || detail_action.equals("6") || detail_action.equals("16") || detail_action.equals("19") || detail_action.equals("20")) { //详情
                    // action_id is expected as "<id>#<group_id>", so "12#7" opens id "12" in group
                    // "7". Without a "#", ids[1] throws.
                    String[] ids = action_id.split("#");
                    Intent intent_info = new Intent(GroupNoticeActivity.this, TalkContentActivity.class);
                    intent_info.putExtra("id", ids[0]);
                    intent_info.putExtra("group_id", ids[1]);
                    startActivity(intent_info);
                    cancleRedPoint(Integer.parseInt(message_id), img_show_ornot);
                }
            }

            @Override
            public void toClearRedListener(String message_id, ImageView img_show_ornot) {
                // Marks the notice read without navigating anywhere.
                cancleRedPoint(Integer.parseInt(message_id), img_show_ornot);
            }
        });
    }

    /**
     * Reloads page 1 without clearing mList, unlike onRefresh, so its rows are appended after
     * those already shown.
     */
    public void refresh() throws Exception{
        param = "0";
        load(1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.titlebar_left_ll){
            finish();
        }
    }

    public void load(int page){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("page", page);
        // The progress dialog blocks the screen until the response, and both callbacks dismiss it.
        final ProgressDialog dlg =ProgressDialog.show(GroupNoticeActivity.this, "", "请稍等");
        client.get("http://app.company.example/apis/circle/message-list", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    JSONObject obj = new JSONObject(new String(arg2));
                    if (JsonUtil.isSuccess(obj)) {

                        String result = obj.getString("result");
                        List<GroupNoticeBean> rows = JSON.parseArray(
                                result, GroupNoticeBean.class);

                        // Rows are appended, so pages accumulate; an empty page adds nothing.
                        mList.addAll(rows);

                        mAdapter.notifyDataSetChanged();

                        // The empty-state view is shown only when the whole accumulated list is
                        // empty, not when just this page is.
                        if(mList.size() != 0){
                            lv.setVisibility(View.VISIBLE);
                            findViewById(R.id.ll_noData).setVisibility(View.GONE);
                        }else {
                            lv.setVisibility(View.GONE);
                            findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                dlg.dismiss();
                Toast.makeText(GroupNoticeActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //标为已读
    private void cancleRedPoint(int message_id, final ImageView img_show_ornot){
        // The red dot is hidden only after the server reports success. img_show_ornot is final so
        // the callback can reach it.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("message_id", message_id);

        client.get("http://app.company.example/apis/circle/check-message-detail", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

                        try {
                            JSONObject json = new JSONObject(new String(arg2));
                            if (JsonUtil.isSuccess(json)) {
                                img_show_ornot.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        // Tries to show the server's message from the error body; a missing or
                        // non-JSON body throws and is only logged.
                        try {
                            JSONObject json = new JSONObject(new String(arg2));
                            String msg = json.getString("message");
                            toast(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Stops the refresh and load-more indicators of the list.
     */
    private void onLoad() {
        lv.stopRefresh();
        lv.stopLoadMore();
    }

    public void onRefresh() {
        // Runs after a 500 ms delay. It empties both the list and the adapter before requesting
        // page 1. onLoad stops the indicators as soon as the request has started, and rows appear
        // when its callback runs.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                mList.clear();
                page = 1;
                mAdapter.clear();
                load(page);
                onLoad();
            }
        }, 500);
    }

    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // Incremented before the request, so the first load-more after page 1 requests
                // page 2.
                page ++;
                load(page);
                onLoad();
            }
        }, 500);
    }

    //判断是否是今天
    public static boolean IsToday(String day) throws ParseException {

        // Parses the date part with the yyyy-MM-dd format and compares year and day-of-year with
        // the current clock. SimpleDateFormat.parse reads from the start of the string and ignores
        // trailing text, so a time after the date does not matter.
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);

        Calendar cal = Calendar.getInstance();
        Date date = getDateFormat().parse(day);
        cal.setTime(date);

        if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
            int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                    - pre.get(Calendar.DAY_OF_YEAR);

            if (diffDay == 0) {
                return true;
            }
        }
        return false;
    }

    //判断是否是昨天
    public static boolean IsYesterday(String day) throws ParseException {

        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);

        Calendar cal = Calendar.getInstance();
        Date date = getDateFormat().parse(day);
        cal.setTime(date);

        // True only when both dates fall in the same year and the parsed day-of-year is exactly
        // one less than today's.
        if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
            int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                    - pre.get(Calendar.DAY_OF_YEAR);

            if (diffDay == -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds one formatter per thread, because SimpleDateFormat keeps mutable state and must not be
     * shared between threads.
     */
    private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<SimpleDateFormat>();

    /**
     * Lazily creates this thread's formatter on first use and returns the same instance
     * afterwards.
     */
    public static SimpleDateFormat getDateFormat() {
        if (null == DateLocal.get()) {
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return DateLocal.get();
    }

    //删除html标签
    public static String delHTMLTag(String htmlStr){
        // Script and style blocks are removed with their contents first; the generic tag pattern
        // alone would leave their inner text behind.
        String regEx_script="<script[^>]*?>[\\s\\S]*?<\\/script>"; //定义script的正则表达式
        String regEx_style="<style[^>]*?>[\\s\\S]*?<\\/style>"; //定义style的正则表达式
        String regEx_html="<[^>]+>"; //定义HTML标签的正则表达式
        String regEx_space="\\s*|\t|\r|\n";//定义空格回车换行符
        Pattern p_script=Pattern.compile(regEx_script,Pattern.CASE_INSENSITIVE);
        Matcher m_script=p_script.matcher(htmlStr);
        htmlStr=m_script.replaceAll(""); //过滤script标签
        Pattern p_style=Pattern.compile(regEx_style,Pattern.CASE_INSENSITIVE);
        Matcher m_style=p_style.matcher(htmlStr);
        htmlStr=m_style.replaceAll(""); //过滤style标签
        Pattern p_html=Pattern.compile(regEx_html,Pattern.CASE_INSENSITIVE);
        Matcher m_html=p_html.matcher(htmlStr);
        htmlStr=m_html.replaceAll(""); //过滤html标签
        // Every whitespace character is removed, including spaces between words, so "a b" becomes
        // "ab".
        Pattern p_space=Pattern.compile(regEx_space,Pattern.CASE_INSENSITIVE);
        Matcher m_space=p_space.matcher(htmlStr);
        htmlStr=m_space.replaceAll(""); //过滤空格回车标签
        return htmlStr.trim(); //返回文本字符串
    }
}
