/*
 * Shows one month's sales targets as a list with a total, lets the user change the month, and
 * opens an edit screen for a tapped entry. The month text in tv_date is what load sends, so every
 * month change first rewrites that text and then calls upData, which empties mList and fetches
 * again. mList is shared by reference with the adapter, and onResume reloads the list each time
 * the screen comes back, which is how edits made in EditSalesTargertActivity show up. A separate
 * is-leader request decides whether the title bar's right area, which opens the target setting
 * screen, is shown.
 */
package com.elvidor.hfhp.activity.work.sales_target;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.SalesTargetBeans;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MonPickerDialog;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SalesTargetMainActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_goback;
    private LinearLayout ll_right;
    private TextView tv_title;
    private TextView tv_date;
    private TextView tv_allNum;
    private LinearLayout ll_noData;
    /**
     * Created inside load's success loop, so it is non-null whenever mList holds items; that is
     * what lets onResume and upData call notifyDataSetChanged after clearing.
     */
    MyAdapter adapter;
    ListView lv;
    /**
     * Appended to only by load and cleared only by onResume and upData before they call load, so
     * each refresh starts from an empty list.
     */
    List<SalesTargetBeans> mList = new ArrayList<>();
    /**
     * Holds the selected month. The arrow cases in onClick move it and the month picker overwrites
     * it; it also seeds the picker.
     */
    Calendar calendar = Calendar.getInstance();
    private Date date = new Date();
    String dateStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_target);
        // initView fires the is-leader request and doDate fills tv_date. The first list load waits
        // for onResume, which the lifecycle runs after onCreate, so tv_date already holds the
        // current month when load reads it.
        initView();
        doDate();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing before load keeps repeated resumes from stacking a second copy of the entries.
        // The size check also protects the adapter, which stays null until a load has added at
        // least one item.
        if (mList.size() != 0) {
            mList.clear();
            adapter.notifyDataSetChanged();
        }
        load();
    }

    private void initView() {
        doTitle();
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_allNum = (TextView) findViewById(R.id.tv_allNum);
        ll_noData = (LinearLayout) findViewById(R.id.ll_noData);
        tv_date.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.lv);
        isLeader();
    }

    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("销售目标");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        ll_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        ll_right.setVisibility(View.VISIBLE);
    }


    private void doDate() {
        // tv_date shows only year and month in yyyy-MM form, and load sends that text as the
        // month.
        tv_date.setText(DateUtil.formatDateToString(
                date, "yyyy-MM"));
        dateStr = DateUtil.formatDateToString(date, "yyyy-MM-dd");
    }

    private void load() {


        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Taken from the displayed text rather than from calendar, so the request matches the
        // month the user sees.
        String month = tv_date.getText().toString().trim();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("mouth", month);

        // This dialog and the one from isLeader can be on screen together; each is dismissed only
        // by its own callbacks.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.salesdemo.example/apis/crm/sale-target/sale-list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject jsonObj = new JSONObject(new String(bytes));
                    // Both result and list are read before the success check, so a reply lacking
                    // either goes straight to the catch and only prints a stack trace.
                    JSONObject jsonResult = jsonObj.getJSONObject("result");
                    JSONArray array = jsonResult.getJSONArray("list");

                    if (JsonUtil.isSuccess(jsonObj)) {
                        // The total comes from the server as sent, with 元 appended; it is not
                        // summed from the entries.
                        tv_allNum.setText(jsonResult.getString("total_money") + "元");
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject jsonObject = array.getJSONObject(j);
                            SalesTargetBeans beans = new SalesTargetBeans();
                            beans.setHead_pic(jsonObject.getString("head_pic"));
                            beans.setId(jsonObject.getString("id"));
                            beans.setMouth(jsonObject.getString("mouth"));
                            beans.setName(jsonObject.getString("name"));
                            beans.setTargert_money(jsonObject.getString("targert_money"));
                            beans.setUser_id(jsonObject.getString("user_id"));
                            mList.add(beans);
                            // Rebuilt and reattached on each pass of the loop. After the loop, the
                            // attached adapter wraps the same mList that holds every entry.
                            adapter = new MyAdapter(mList, SalesTargetMainActivity.this);
                            lv.setAdapter(adapter);
                        }
                        // An empty month swaps the list for the no-data view. On an unsuccessful
                        // reply this block is skipped and the earlier visibility stays.
                        if (mList.size() == 0) {
                            ll_noData.setVisibility(View.VISIBLE);
                            lv.setVisibility(View.GONE);
                        } else {
                            ll_noData.setVisibility(View.GONE);
                            lv.setVisibility(View.VISIBLE);
                        }

                    } else {
                        JsonUtil.toastWrongMsg(SalesTargetMainActivity.this, jsonObj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                Toast.makeText(SalesTargetMainActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Asks whether the current user is a leader. This endpoint takes userid and companyid as
     * parameter names, unlike load's user_id and company_id.
     */
    private void isLeader() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userid", SharedPrefUtil.getUserID());
        params.put("companyid", SharedPrefUtil.getCompID());
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.salesdemo.example/apis/common/is-leader", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject jsonObj = new JSONObject(new String(bytes));
                    JSONObject jsonResult = jsonObj.getJSONObject("result");
                    if (JsonUtil.isSuccess(jsonObj)) {
                        String isLeader = jsonResult.getString("is_leader");
                        // Only "0" hides the right area and "1" shows it; any other value leaves
                        // the visible state set by doTitle.
                        if ("0".equals(isLeader)) {
                            ll_right.setVisibility(View.GONE);
                        } else if ("1".equals(isLeader)) {
                            ll_right.setVisibility(View.VISIBLE);
                        }
                    } else {
                        JsonUtil.toastWrongMsg(SalesTargetMainActivity.this, jsonObj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                Toast.makeText(SalesTargetMainActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
            case R.id.titlebar_right_ll:
                Intent intent = new Intent();
                intent.setClass(this, SalesTargetSettingActivity.class);
                // Request code 200; on return, onResume refreshes the list.
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_date:
                getDate();
                break;
            case R.id.ll_left:
                // Calendar.add rolls the year over, so stepping back from January lands on
                // December of the previous year. date and tv_date follow through doDate before
                // upData fetches again.
                calendar.add(Calendar.MONTH, -1);
                date = calendar.getTime();
                doDate();
                upData();
                break;
            case R.id.ll_right:
                // Same as the previous-month case but forward, e.g. December steps to January of
                // the next year.
                calendar.add(Calendar.MONTH, +1);
                date = calendar.getTime();
                doDate();
                upData();
                break;
        }
    }

    /**
     * Same clear-then-load step as onResume, run after a month change so the old month's entries
     * disappear before the new ones arrive.
     */
    private void upData() {
        if (mList.size() != 0) {
            mList.clear();
            adapter.notifyDataSetChanged();
        }
        load();
    }

    /**
     * Opens the month picker seeded from calendar. The picked values are written back to calendar,
     * so the arrow cases continue from the chosen month.
     */
    private void getDate() {
        new MonPickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {

                        calendar.set(Calendar.YEAR, i);
                        calendar.set(Calendar.MONTH, i1);
                        calendar.set(Calendar.DAY_OF_MONTH, i2);
                        // The local string shadows the date field; the picked month reaches the
                        // request only through tv_date.
                        String date = new SimpleDateFormat("yyyy-MM", Locale.US)
                                .format(calendar.getTime());
                        tv_date.setText(date);
                        upData();
                    }
                }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        ).show();
    }

    /**
     * Caches the three row views so getView looks them up once per inflated row.
     */
    private static class ViewHolder {
        TextView tv_num;
        TextView tv_name;
        ImageCircleView img_header;
    }


    /**
     * Wraps the activity's mList by reference, so clearing that list and calling
     * notifyDataSetChanged empties the rows without a new adapter.
     */
    public class MyAdapter extends BaseAdapter {
        private List<SalesTargetBeans> mItemList;
        private Context mContext;


        public MyAdapter(List<SalesTargetBeans> mItemList, Context mContext) {

            this.mItemList = mItemList;
            this.mContext = mContext;
        }

        /**
         * Swaps in a different list and redraws; after this the adapter no longer follows mList.
         */
        public void update(List<SalesTargetBeans> newlist) {
            this.mItemList = newlist;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when the list is refreshed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final SalesTargetBeans item = mItemList.get(position);
            SalesTargetMainActivity.ViewHolder holder = null;
            // A recycled row keeps its holder in the view tag, so inflation and findViewById run
            // only for new rows. Every field is reassigned below because a recycled row still
            // shows the previous entry.
            if (convertView == null) {
                holder = new SalesTargetMainActivity.ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_sales_target_list, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.img_header = (ImageCircleView) convertView.findViewById(R.id.img_header);
                convertView.setTag(holder);
            } else {
                holder = (SalesTargetMainActivity.ViewHolder) convertView.getTag();
            }

            holder.tv_name.setText(item.getName());
            holder.tv_num.setText(item.getTargert_money() + "元");
            // head_pic is appended to the site root to form the image URL. Picasso replaces any
            // pending load aimed at the same recycled view.
            Picasso.with(SalesTargetMainActivity.this).load("http://app.salesdemo.example/" + item.getHead_pic()).into(holder.img_header);
            // A new listener is set on each bind, so a recycled row opens the entry it currently
            // shows. The entry id goes to EditSalesTargertActivity as the "id" extra.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = item.getId();
                    Intent intent = new Intent();
                    intent.putExtra("id", id);
                    intent.setClass(SalesTargetMainActivity.this, EditSalesTargertActivity.class);
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }


}
