/*
 * Lists the contact people of one company customer and lets the user dial any of them. onCreate
 * reads id, flag and custorm_id from the launching intent, then initView finds the views and
 * starts LoadData. LoadData requests company-detail with custorm_id and the stored company id, and
 * copies result.users into initListnew. Only after that does it create MyAdapter and attach it, so
 * the list stays empty until a successful reply arrives. Going back through the title bar answers
 * the caller with RESULT_OK before finishing.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.CallBeans;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CallCustomerComActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ly_left_img;
    private TextView tv_title;
    MyAdapter adapter;
    Context mContext;
    ListView mlistView;

    /**
     * Shared by the activity and MyAdapter. The adapter is given this same list, and both getView
     * and the dial click also read it through this field.
     */
    List<CallBeans> initListnew = new ArrayList<CallBeans>();
    private String id="";
    private String flag;
    String  custorm_id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list);
        mContext=this;
        id = this.getIntent().getStringExtra("id");
        flag= this.getIntent().getStringExtra("flag");
        // Sent as the custorm_id query parameter in LoadData.
        custorm_id= this.getIntent().getStringExtra("custorm_id");
        initView();
    }

    /**
     * No adapter is set here, so mlistView has none until the success callback runs.
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("公司客户联系人");

        ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_left_img.setVisibility(View.VISIBLE);

        mlistView = (ListView) findViewById(R.id.mlist_view);
        LoadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                // RESULT_OK is set before finishing so the caller's result check sees a normal
                // return.
                setResult(RESULT_OK);
                ActivityUtil.finish(this);
                break;

        }
    }

    /*
       * 获取客户联系人列表
       */
    private void LoadData() {

            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("custorm_id", custorm_id);
            // The company id comes from shared preferences, so the request uses whatever value was
            // stored there before this screen opened.
            params.put("company_id", SharedPrefUtil.getCompID());
            final ProgressDialog dlg = ProgressDialog.show(CallCustomerComActivity.this, "", "请稍等");
            client.get("http://crm.example/apis/crm/customer/company-detail", params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            dlg.dismiss();

                            try {
                                JSONObject obj = new JSONObject(new String((responseBody)));
                                // The contacts sit under result.users. Both are read before the
                                // success check, so a reply missing either one throws and ends in
                                // the catch block without showing a toast.
                                JSONObject result = obj.getJSONObject("result");
                                JSONArray parent = result.getJSONArray("users");
                                if (JsonUtil.isSuccess(obj)) {
                                    for (int i = 0; i < parent.length(); i++) {
                                        JSONObject json = parent.getJSONObject(i);
                                        CallBeans  bean= new CallBeans ();
                                        // Each user must carry mobile and username strings. A
                                        // missing key throws, which drops the remaining users and
                                        // skips attaching the adapter, so the list stays blank.
                                        bean.setMobile(json.getString("mobile"));
                                        bean.setUsername(json.getString("username"));
                                        initListnew.add(bean);
                                    }

                                    // Attaching the adapter after the loop shows the whole list at
                                    // once instead of refreshing it once per user.
                                    adapter= new MyAdapter(mContext,initListnew);
                                    mlistView.setAdapter(adapter);

                                } else {
                                    JsonUtil.toastWrongMsg(CallCustomerComActivity.this, obj);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            dlg.dismiss();
                            try {
                                // Expects a JSON error body with a message field. A null or
                                // non-JSON body is caught and only printed.
                                JSONObject obj = new JSONObject(new String(responseBody));
                                String msg = obj.getString("message");
                                toast(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }

    /**
     * Row holder stored in each view's tag, so recycled rows reuse the two TextViews without
     * calling findViewById again.
     */
    private static class vh_schedule {
        TextView tv_name,tv_mobile;

    }
    public class MyAdapter extends BaseAdapter {
        List<CallBeans> mList;
        Context mContext;
        MyAdapter(Context ctx,List<CallBeans> mlist){
            mList=mlist;
            mContext=ctx;
        }
        /**
         * Empties the shared list and refreshes through the activity's adapter field, which is
         * this same instance once LoadData has attached it.
         */
        public void clear() {
            mList.clear();
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so rows have no stable ids across data changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            vh_schedule hold = null;
            CallBeans model = null;
            // Reads from the activity's initListnew rather than mList. They are the same list
            // because LoadData passes initListnew into the constructor.
            model = initListnew.get(position);
            if (convertView == null) {
                // Inflated with a null parent, so layout attributes on the row's root element are
                // not applied.
                convertView = LayoutInflater
                        .from(mContext)
                        .inflate(R.layout.item_com_cantacts,
                                null);
                hold = new vh_schedule();
                hold.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                hold.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);

                convertView.setTag(hold);
            } else {
                hold = (vh_schedule) convertView.getTag();
            }

            hold.tv_name.setText(model.getUsername());
            hold.tv_mobile.setText(model.getMobile());
            // Tapping a contact opens the dialer with the contact's number
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is final so the listener keeps it. A recycled row gets a new
                    // listener on every bind, so a tap always dials the row's current contact.
                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call.
                    Uri uri = Uri.parse("tel:"+initListnew.get(position).getMobile());
                    Intent it = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(it);
                }
            });
            return convertView;
        }
    }
}
