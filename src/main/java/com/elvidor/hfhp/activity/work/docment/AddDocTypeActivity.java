/*
 * Lists the company's document categories in a sliding list, lets the user pick one to hand back
 * to the calling screen, add a new one through AddTypeActivity, or delete one after confirming.
 * mlist is the single backing store: DoctypeListt appends the server's categories to it, and
 * onResume and a successful delete clear it first and then reload it. SlideAdapter reads mlist
 * directly for counts and rows. The caller passes a "tag" extra, and a row tap returns that row's
 * name and id with result code 200 and closes the screen. Each network call shows a progress
 * dialog that both of its callbacks dismiss.
 */
package com.elvidor.hfhp.activity.work.docment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.DocTypeBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.SilderListView;
import com.elvidor.hfhp.view.SliderView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddDocTypeActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private LinearLayout ly_left_back;
    private LinearLayout ly_rigt_add;
    private TextView tv_title;
    private ImageView img_right_add;
    private SilderListView mListView;
    /**
     * Shared backing list for the adapter; only DoctypeListt adds to it, and it is emptied before
     * each reload so entries are not listed twice.
     */
    private List<DocTypeBean> mlist = new ArrayList<DocTypeBean>();
    private SlideAdapter adapter;
    /**
     * Caller-supplied mode read in onCreate; a row tap checks only the values "1" and "2".
     */
    private String tag;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_list);
        mContext = this;
        // Read once at creation; a missing extra leaves tag null, and a row tap then sets no class
        // on the result intent.
        tag = getIntent().getStringExtra("tag");
        initView();
        setListner();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.type_doc);
        ly_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_left_back.setVisibility(View.VISIBLE);
        ly_rigt_add = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        ly_rigt_add.setVisibility(View.VISIBLE);
        img_right_add = (ImageView) findViewById(R.id.titlebar_right_Img);
        img_right_add.setVisibility(View.VISIBLE);
        img_right_add.setBackground(getResources().getDrawable(
                R.drawable.add_calendar));
        mListView = (SilderListView) findViewById(R.id.lv);

        // The adapter is built over mlist before any data arrives, so the list starts empty and
        // fills in as DoctypeListt notifies it.
        adapter = new SlideAdapter(mlist);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // Runs on first show and on every return, including after AddTypeActivity closes, so a
        // newly added category appears without extra wiring.
        super.onResume();
        // Clears before reloading because DoctypeListt only appends; without this, each resume
        // would list every category again.
        if (mlist.size() != 0 && mlist != null) {
            mlist.clear();
            adapter.notifyDataSetChanged();
        }
        DoctypeListt();
    }

    private void setListner() {
        ly_left_back.setOnClickListener(this);
        ly_rigt_add.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                finish();
                break;
            case R.id.titlebar_right_ll:
                // No result is awaited from AddTypeActivity; the refresh comes from onResume when
                // that screen finishes.
                ActivityUtil.startActivity(this, AddTypeActivity.class);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes mlist directly, which matches the rows because getCount and getItem
        // both read mlist.
        String name = mlist.get(position).getName();
        String typeId = mlist.get(position).getId();

        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("typeId", typeId);
        // The class set here does not decide where the result goes; setResult delivers it to the
        // activity that started this one for a result, which matches it by request code.
        if ("1".equals(tag)) {
            intent.setClass(mContext, AddDocmentActivity.class);
        } else if ("2".equals(tag)) {
            intent.setClass(mContext, EditDocmentActivity.class);
        }

        // Result code 200 goes back with the "name" and "typeId" extras; AddDocmentActivity tests
        // only its request code and that data is non-null.
        setResult(200, intent);
        ActivityUtil.finish(this);
    }

    /**
     * Fetches the categories for the company id in shared preferences and appends each one to
     * mlist, so callers must clear mlist first to avoid duplicates.
     */
    private void DoctypeListt() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("company_id", SharedPrefUtil.getCompID());
        // Shown before the request and dismissed first in both callbacks, so it closes whichever
        // way the call ends.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.docs.example/apis/user/category-list", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        dlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    responseBody));
                            // The result array is read before the success check, so a reply
                            // without it throws into the catch block and nothing is shown.
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("result");
                            if (JsonUtil.isSuccess(jsonObject)) {
                                // Each element must hold company_id, id and name; a missing key
                                // stops the loop at that element, and the beans already added stay
                                // in mlist.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray
                                            .getJSONObject(i);
                                    DocTypeBean bean = new DocTypeBean();
                                    bean.setCompany_id(obj
                                            .getString("company_id"));
                                    bean.setId(obj.getString("id"));
                                    bean.setName(obj.getString("name"));
                                    mlist.add(bean);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                JsonUtil.toastWrongMsg(AddDocTypeActivity.this, jsonObject);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        dlg.dismiss();
                        try {
                            // A failed call may carry no body; new String(null) then throws, the
                            // catch prints the trace, and no message is shown.
                            JSONObject jsonObject = new JSONObject(new String(
                                    responseBody));
                            String msg = jsonObject.getString("message");
                            toast(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Confirms a delete with the dialog_del layout: the left button only closes the dialog, and
     * the right one sends the delete for the given category id and closes it.
     */
    private void dialogDel(final String id, final int position) {
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button btn_left = (Button) view.findViewById(R.id.tv_left);
        Button btn_right = (Button) view.findViewById(R.id.tv_right);
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        btn_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();

            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Del only starts an asynchronous request, so the dialog closes while the delete
                // is still in flight.
                Del(id);
                dialog.cancel();
            }
        });
    }

    /**
     * Posts the category id with the company id; on success it passes the reply to
     * JsonUtil.toastWrongMsg, then clears mlist and reloads it so the deleted row disappears.
     */
    private void Del(String category_id) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("category_id", category_id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.docs.example/apis/user/delete-category", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        dlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    responseBody));
                            JsonUtil.toastWrongMsg(AddDocTypeActivity.this, jsonObject);
                            // Clearing and notifying before the reload keeps stale rows from
                            // showing during the fetch and stops DoctypeListt's appends from
                            // duplicating rows.
                            mlist.clear();
                            adapter.notifyDataSetChanged();
                            DoctypeListt();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        dlg.dismiss();
                        // Unlike the other calls here, a failed delete shows a fixed network
                        // message instead of parsing the body.
                        Toast.makeText(AddDocTypeActivity.this, "请检查网络", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }


    /**
     * Caches one row's name label and delete area so recycled rows skip the view lookups.
     */
    private static class ViewHolder {
        public TextView item_tv_name;
        public ViewGroup deleteHolder;

        ViewHolder(View view) {
            item_tv_name = (TextView) view.findViewById(R.id.item_tv_name);
            // Looked up on the SliderView that wraps the inflated row, so both ids must exist
            // somewhere inside that wrapper.
            deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
        }
    }

    /**
     * Adapter for the category rows; counts and items come from the activity's mlist, so any
     * change to mlist shows only after notifyDataSetChanged.
     */
    class SlideAdapter extends BaseAdapter {

        LayoutInflater mInfalter = LayoutInflater.from(AddDocTypeActivity.this);
        List<DocTypeBean> data;

        public SlideAdapter(List<DocTypeBean> data) {
            this.data = data;

        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        public void update(List<DocTypeBean> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id; the category's own id is read from the bean when
            // it is needed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final DocTypeBean item = (DocTypeBean) getItem(position);
            // convertView can only be a SliderView built below, since getView returns nothing
            // else, so the cast holds for recycled rows.
            SliderView sliderView = (SliderView) convertView;
            if (sliderView == null) {
                View itemView = mInfalter.inflate(
                        R.layout.item_postion_per, null);
                // The inflated row is set as the content of a new SliderView, and the holder is
                // stored on that wrapper as its tag.
                sliderView = new SliderView(AddDocTypeActivity.this);
                sliderView.setContentView(itemView);
                holder = new ViewHolder(sliderView);
                sliderView.setTag(holder);
            } else {
                holder = (ViewHolder) sliderView.getTag();
            }
            holder.item_tv_name.setText(item.getName());
            // Rebound on every call so a recycled row deletes the item it shows now, not the one
            // it showed before.
            holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialogDel(item.getId(), position);
                }
            });
            return sliderView;
        }


    }
}
