/*
 * Lists join-request notices for the current user and company as pages from the approve-message
 * list endpoint, shown in an XListView with pull-to-refresh and load-more. Each fetched page is
 * appended to mList, which backs the adapter. The page field tracks how far load-more has gone,
 * and pull-to-refresh clears the list and starts again at page 1. Agree and reject buttons in each
 * row call back through the adapter's listener into agreeRequest or rejuestRequest. These send the
 * group and message ids to the server and only toast its reply; the list is not reloaded
 * afterwards.
 */
package com.elvidor.hfhp.activity.work.colleague_group;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.GroupApproveNoticeAdapter;
import com.elvidor.hfhp.beans.ColleagueGroupApproveBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 同事圈小组申請
 *
 **/
public class GroupApproveActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener {
    
    private LinearLayout ll_goback;
    
    private List<ColleagueGroupApproveBean> mList = new ArrayList<ColleagueGroupApproveBean>();
    private GroupApproveNoticeAdapter mAdapter;
    private String mUserID;
    private String mCompID;
    private TextView tv_title;
    
    private Handler mHandler = new Handler();
    int pos;
    Context context;
    int screenWidth;
    GroupApproveNoticeAdapter adapter;
    private LinearLayout ll_noData;
    View view;
    ViewGroup.LayoutParams para;
    /**
     * 
     * listview
     */
    private XListView lv ;
    
    /**
     * Page last requested. Load-more increments it and pull-to-refresh resets it to 1.
     */
    int page = 1;
    
    private Date date_nei = new Date();
    String param = "0";
    String time1 = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_approve);
        mUserID = SharedPrefUtil.getUserID();
        mCompID = SharedPrefUtil.getCompID();
        initView();
        // First page on open; the list starts empty, so nothing is duplicated.
        load(1);
    }
    
    private void initView() {
        mAdapter = new GroupApproveNoticeAdapter(this, mList);
        lv = (XListView) findViewById(R.id.lv);
        lv.setAdapter(mAdapter);
        ll_noData = (LinearLayout) findViewById(R.id.ll_noData);
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("同事圈通知");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);
        ll_goback.setOnClickListener(this);
        // Rows report the group and message ids of the request the admin acted on, and each goes
        // to the matching server call.
        mAdapter.setOnToMessageListener(new GroupApproveNoticeAdapter.OnAdminListener() {
            
            @Override
            public void toRejustListener(String group_id, String message_id) {
                rejuestRequest(group_id, message_id);
            }
            
            @Override
            public void toAgreeListener(String group_id, String message_id) {
               agreeRequest(group_id, message_id);
            }
        });
    }
    
    /**
     * load only appends, so the rows already in mList stay and page 1 is added after them.
     */
    public void refresh() throws Exception {
        param = "0";
        load(1);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.titlebar_left_ll:
            finish();
            break;
        
        default:
            break;
        }
        
    }
    
    /**
     * The argument shadows the page field. A modal progress dialog blocks the screen until the
     * response or failure callback dismisses it.
     */
    public void load(int page) {
    	AsyncHttpClient client = new AsyncHttpClient();
    	RequestParams params = new RequestParams();
    	params.put("user_id", SharedPrefUtil.getUserID());
    	params.put("company_id", SharedPrefUtil.getCompID());
    	params.put("page", page);
    	final ProgressDialog dlg = ProgressDialog.show(GroupApproveActivity.this, "", "请稍等");
    	client.get("http://app.example/apis/circle/approve-message-list", params, new AsyncHttpResponseHandler() {
    		@Override
    		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
    			// Dismissed before parsing so a malformed body cannot leave the dialog open.
    			dlg.dismiss();
    			try {
    				JSONObject json = new JSONObject(new String(response));
                    if(JsonUtil.isSuccess(json)) {
                        List<ColleagueGroupApproveBean> temp = JSON.parseArray(json.getString("result"), ColleagueGroupApproveBean.class);
                        mList.addAll(temp);
                        mAdapter.notifyDataSetChanged();
                        // Visibility follows the total list, not this page. If page 3 comes back
                        // empty after earlier pages had rows, the list stays visible.
                        if(mList.size() != 0) {
                        	lv.setVisibility(View.VISIBLE);
                            findViewById(R.id.ll_noData).setVisibility(View.GONE);
                        } else {
                            lv.setVisibility(View.GONE);
                        findViewById( R.id.ll_noData).setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            	dlg.dismiss();
                Toast.makeText(GroupApproveActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                // On failure the no-data view is shown, but the list's visibility is left as it
                // was.
                findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
            }
        });
    }
    
    /**
     * Ends the header and footer loading indicators of the XListView.
     */
    private void onLoad() {
        lv.stopRefresh();
        lv.stopLoadMore();
    }
    
    /**
     * 
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Runs 500 ms later on the main thread. onLoad fires as soon as the request is sent, not
        // when it completes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing before fetching page 1 keeps refreshed rows from being duplicated.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                load(page);
                onLoad();
            }
        }, 500);
    }
    
    /**
     * 
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advances before fetching, so after page 1 the next pull asks for page 2. The new
                // rows are appended.
                page++;
                load(page);
                onLoad();
            }
        }, 500);
    }
    
    // 同意加入同事圈小组申请
    public void agreeRequest(String group_id, String message_id) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", mUserID);
        params.put("company_id", mCompID);
        params.put("group_id", group_id);
        params.put("message_id", message_id);
        final ProgressDialog dlg = ProgressDialog.show(GroupApproveActivity.this, "", "请稍等");
        client.get("http://app.example/apis/circle/agree-apply-join", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    // Only a toast of the server's response follows; the handled notice stays in
                    // the list until the next refresh.
                    JsonUtil.toastWrongMsg(GroupApproveActivity.this, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                Toast.makeText(GroupApproveActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    // 拒絕加入同事圈小组申请
    public void rejuestRequest(String group_id, String message_id) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", mUserID);
        params.put("company_id", mCompID);
        params.put("group_id", group_id);
        params.put("message_id", message_id);
        final ProgressDialog dlg = ProgressDialog.show(GroupApproveActivity.this, "", "请稍等");
        // Same parameters as agreeRequest, sent to the disagree endpoint; the reply is shown the
        // same way.
        client.get("http://app.example/apis/circle/dis-agree-apply-join", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    JsonUtil.toastWrongMsg(GroupApproveActivity.this, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                Toast.makeText(GroupApproveActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
