/*
 * Shows a list of company notices for the current user and company, fetched again on every resume.
 * onCreateView hands the shared mList to the adapter once, and load() later clears and refills
 * that same list object before notifying the adapter. Subclasses choose the endpoint through
 * listUrl() and receive the final row count through onLoaded(), which does nothing here. A row tap
 * reaches the detail screen through the adapter's listener, carrying the notice id under the extra
 * key "ID".
 */
package com.elvidor.hfhp.activity.work.comp_announcement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.CompAnnounLookAdapter;
import com.elvidor.hfhp.beans.CompNoticeReadBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 公告通知：已查看的公司公告；每次回到页面都重新加载，点一条进入公告详情
 */
public class CompAnnounLookFragment extends Fragment {
    /**
     * Shared with the adapter and never reassigned; each successful parse clears it and refills it
     * in place.
     */
    private List<CompNoticeReadBean> mList = new ArrayList<>();
    private CompAnnounLookAdapter mAdapter;
    private ListView mLv;
    private View mLl_noData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.public_lv02, container, false);
        mLv = (ListView) view.findViewById(R.id.lv);
        mLl_noData = view.findViewById(R.id.ll_noData);
        mAdapter = new CompAnnounLookAdapter(getActivity(), mList);
        mLv.setAdapter(mAdapter);
        // The adapter calls back with a notice id, and CompAnnounInfoActivity reads it from the
        // "ID" extra.
        mAdapter.setToAnnounDetialListener(new CompAnnounLookAdapter.toAnnounDetialListener() {
            @Override
            public void announDetialListener(String id) {
                Intent intent = new Intent(getActivity(), CompAnnounInfoActivity.class);
                intent.putExtra("ID", id);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreateView means coming back from the detail screen
        // refreshes the list.
        load();
    }

    /** 已查看的公告 */
    protected String listUrl() {
        return "http://app.example/apis/admin-notice/read-notice";
    }

    /** 列表加载完成，count 为条数 */
    protected void onLoaded(int count) {
    }

    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        client.get(listUrl(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject obj = new JSONObject(new String(responseBody));
                    // The list is cleared before the success check, so a non-success response
                    // empties the list and shows the no-data view instead of keeping the old rows.
                    mList.clear();
                    if (JsonUtil.isSuccess(obj)) {
                        mList.addAll(JSON.parseArray(obj.getString("result"), CompNoticeReadBean.class));
                    }
                    mAdapter.notifyDataSetChanged();
                    // Zero items hides the ListView and shows ll_noData; one or more items does
                    // the reverse.
                    mLv.setVisibility(mList.size() == 0 ? View.GONE : View.VISIBLE);
                    mLl_noData.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
                    // This also runs when the count is 0, so a subclass learns that the list was
                    // emptied.
                    onLoaded(mList.size());
                } catch (Exception e) {
                    // A body that is not JSON, or has no "result", is only logged, and no message
                    // is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On a network failure the list and the visibility of both views are left as they
                // were.
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
