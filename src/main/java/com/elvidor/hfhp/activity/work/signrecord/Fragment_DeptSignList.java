/*
 * Fetches the current user's department teams from a remote endpoint and shows them in an
 * expandable list, with one group per team key and one child row per staff bean parsed from that
 * key's value. onCreateView inflates the layout, binds the list through initView and then starts
 * load, so the list view exists before the asynchronous response arrives. The success callback
 * rebuilds the shared groupList and a local list of child lists in the same order, so group index
 * i in the adapter always matches child list i. Tapping a child row opens SignInfoActivity for
 * that user.
 */
package com.elvidor.hfhp.activity.work.signrecord;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.DeptSignAdapter;
import com.elvidor.hfhp.beans.ApprovalPerBean;
import com.elvidor.hfhp.beans.SuborStfBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 部门考勤列表
 */

public class Fragment_DeptSignList extends Fragment implements View.OnClickListener{
    View view;
    /**
     * Starts true and is flipped to false the first time the fragment becomes visible; later
     * visibility changes leave it false.
     */
    Boolean IsFirst = true;
    /**
     * Holds the key/value items from the last successful response; each item's key becomes a group
     * title and its val is parsed as a JSON array of staff.
     */
    private List<JsonUtil.Item> initListnew = new ArrayList<>();
    private List<String> groupList = new ArrayList<>();
    private ExpandableListView mLv;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent means the root element's layout params are not resolved
        // against a container.
        view = inflater.inflate(R.layout.fragment_dept_sign_list, null);
        initView(view);
        load();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && IsFirst) {
            IsFirst = !IsFirst;
        }
    }

    private void initView( View view){
        mLv = (ExpandableListView)view.findViewById(R.id.expandableList);
    }

    /**
     * Sends userid and companyid from SharedPrefUtil as query parameters and shows a progress
     * dialog that both the success and failure callbacks dismiss.
     */
    private void load(){
        final List<List<SuborStfBean>> lists = new ArrayList<List<SuborStfBean>>();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userid", SharedPrefUtil.getUserID());
        params.put("companyid", SharedPrefUtil.getCompID());
        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
        client.get("https://api.company.example/apis/department/depart-teams01", params ,new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try{
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(jsonObject)){
                        // Both lists are cleared before refilling, so a repeated load does not
                        // append stale groups, and they are filled in one loop to keep group and
                        // child indexes aligned; for example a result with keys A and B gives
                        // groupList [A, B] and lists [staff of A, staff of B].
                        lists.clear();
                        groupList.clear();

                        initListnew = JsonUtil.parse(jsonObject.getString("result"));
                        for (int i=0;i<initListnew.size();i++){
                            List<SuborStfBean> list = JSONArray.parseArray(initListnew.get(i).val,SuborStfBean.class);
                            lists.add(list);
                            groupList.add(initListnew.get(i).key);
                        }

                        DeptSignAdapter signAdapter = new DeptSignAdapter(getActivity(), groupList, lists);

                        mLv.setAdapter(signAdapter);
                        mLv.setGroupIndicator(null);	//不显示组前面的图标

                        // Each group is expanded right after the adapter is set, so all staff rows
                        // show without tapping the headers.
                        for (int i = 0; i < signAdapter.getGroupCount(); i++) {
                            mLv.expandGroup(i);
                        }

                        signAdapter.setOnChildClickListener(new DeptSignAdapter.ChildClickListener() {
                            @Override
                            public void setChildClickListener(String userID) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(),SignInfoActivity.class);

                                // The user id handed over by the adapter's child click is
                                // forwarded under the "userID" extra for SignInfoActivity to read.
                                intent.putExtra("userID",userID);
                                startActivity(intent);
                            }

                            @Override
                            public void setLongChildClickListener(String group, String user) {

                            }
                        });
                    }
                }catch (Exception e){
                    // A malformed body or a missing field lands here and is only printed, so the
                    // list keeps whatever it showed before; a non-success response skips the
                    // rebuild in the same way.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                // On a network failure the dialog is dismissed first, then a short toast asks the
                // user to check the network.
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Removes repeated strings in place, keeping the first occurrence of each in its original
     * order because LinkedHashSet preserves insertion order; for example [a, b, a, c] becomes [a,
     * b, c], and the same list object is returned.
     */
    public  List<String> removeDuplicate(List<String> list)   {
        Set<String> set  =  new  LinkedHashSet<String>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }

    }


    /**
     * Requests approval users of type "5" for the stored user and company, parses the result array
     * into ApprovalPerBean objects and compares each bean's user id with the stored user id.
     */
    private void loadReceiverPerson(){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("type", "5");

        client.get("https://api.company.example/apis/examine/examine-users", params ,new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try{
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    List<ApprovalPerBean> perBeanList = JSON.parseArray(jsonObject.getString("result"),ApprovalPerBean.class);
                    if (perBeanList.size()!=0){
                        for (int i=0;i<perBeanList.size();i++){
                            if (SharedPrefUtil.getUserID().equals(perBeanList.get(i).getUser_id())){

                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

}
