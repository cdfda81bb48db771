/*
 * Shows the detail of one reimbursement request, chosen by the "cashID" intent extra. onCreate
 * binds the views and the click handlers, then load fetches the record using the stored user and
 * company IDs. On a successful reply, setData fills the header fields, the status badge, up to
 * three receipt thumbnails and the approver list. setData keeps the request's status string in a
 * field, and MyAdapter reads it to colour every approver row alike. Editing opens
 * UpdataMoneyReimburActivity with request code 200, and when that screen returns RESULT_OK this
 * one also finishes with RESULT_OK.
 */
package com.elvidor.hfhp.activity.work.money_apply;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.BigImageActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MoneyReimburInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title, tv_right;
    private LinearLayout ll_goback;
    private ImageView img_state, img_photo01, img_photo02, img_photo03;

    private TextView tv_date;//时间
    private TextView tv_state;//状态
    private TextView tv_applyPerson;//申请人
    private TextView tv_type;//费用类型
    private TextView tv_dec;//事由
    private TextView tv_approvalPerson;//审批人
    private TextView tv_money;//总金额

    private mListView listView;

    /**
     * Read from the intent in onCreate; load sends it as cash_id, and the edit screen receives it
     * under the same "cashID" key.
     */
    String cashID = "";
    /**
     * setData replaces this with the parsed approvers, and MyAdapter.getView reads its size to
     * decide which rows show the connector view.
     */
    private List<Item> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before load(), because the request carries it as cash_id.
        cashID = getIntent().getStringExtra("cashID");
        setContentView(R.layout.activity_money_reimbur_info);
        // Order matters: initEvent attaches listeners to views found in initView, and load runs
        // last because its callback writes into those views.
        initView();
        initEvent();
        load();

    }

    private void initView() {
        doTitle();
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_dec = (TextView) findViewById(R.id.tv_dec);
        tv_approvalPerson = (TextView) findViewById(R.id.tv_approvalPerson);
        tv_money = (TextView) findViewById(R.id.tv_money);

        img_state = (ImageView) findViewById(R.id.img_state);
        listView = (mListView) findViewById(R.id.lv);
        listView.setFocusable(false);
        img_photo01 = (ImageView) findViewById(R.id.img_photo01);
        img_photo02 = (ImageView) findViewById(R.id.img_photo02);
        img_photo03 = (ImageView) findViewById(R.id.img_photo03);
    }

    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("财务报销详情");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        // The "edit" label is set here, but setData is the only place that makes it visible, and
        // only when the status is pending.
        tv_right.setText("编辑");
    }

    private void initEvent() {
        ll_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    MyAdapter adapter;
    /**
     * Sends a GET for the request's detail and hands a successful JSON reply to setData on the
     * callback. A failure only shows a network toast.
     */
    private void load() {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("cash_id", cashID);

        // Shown before the request starts and dismissed first thing in both callbacks, so it stays
        // up until the server answers or the request fails.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        client.get("http://app.company.example/apis/cash/cash-detail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                dlg.dismiss();

                try {
                    // The body is decoded with the platform default charset before it is parsed as
                    // JSON.
                    JSONObject object = new JSONObject(new String(responseBody));
                    // Only a reply that JsonUtil.isSuccess accepts reaches setData. Otherwise the
                    // server's message is toasted through JsonUtil.
                    if (JsonUtil.isSuccess(object)) {
                        setData(object);
                    } else {
                        JsonUtil.toastWrongMsg(MoneyReimburInfoActivity.this, object);
                    }

                } catch (Exception e) {
                    // Any parse error or exception thrown out of setData is only printed, so the
                    // fields not yet filled keep their layout defaults.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                dlg.dismiss();
                toast("请检查网络");

            }
        });

    }

    /**
     * Kept as a field so MyAdapter.getView can colour each row after setData has stored it.
     */
    String status = "";
    /**
     * Fills every view from the reply's "result" object, which is read as a string and parsed
     * again as its own JSON object. A missing key makes getString throw, and load's catch swallows
     * it.
     */
    private void setData(JSONObject object) throws Exception {

        JSONObject result = new JSONObject(object.getString("result"));

        tv_date.setText(result.getString("apply_time"));
        status = result.getString("status");
        //审批状态 0待审批|1已同意|2不同意
        if ("0".equals(result.getString("status"))) {
            // Only a pending request shows the edit button. A status other than 0, 1 or 2 leaves
            // the state text, colour and icon as laid out.
            tv_right.setVisibility(View.VISIBLE);
            tv_state.setText("待审批");
            tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
            img_state.setImageResource(R.drawable.normal_blue);
        } else if ("1".equals(result.getString("status"))){
            tv_state.setText("已同意");
            tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
            img_state.setImageResource(R.drawable.smile_green);
        }else if ("2".equals(result.getString("status"))){
            tv_state.setText("不同意");
            tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
            img_state.setImageResource(R.drawable.smile_red);
        }

        tv_applyPerson.setText(result.getString("name"));
        tv_type.setText(result.getString("type_name"));
        tv_dec.setText(result.getString("message"));
        tv_money.setText(result.getString("cash_money"));
        // cash_img holds relative image paths joined by '#'. For example, "a.jpg#b.jpg" splits
        // into two parts and reveals the first two thumbnails. Each path is prefixed with the
        // server root and resized to 70x70.
        photoStr = result.getString("cash_img").split("#");
        if (photoStr.length == 1) {
            img_photo01.setVisibility(View.VISIBLE);
            Picasso.with(this)
                    .load("http://app.company.example/" + photoStr[0])
                    .resize(70, 70)
                    .into(img_photo01);
        }else if(photoStr.length == 2){
            img_photo01.setVisibility(View.VISIBLE);
            img_photo02.setVisibility(View.VISIBLE);
            Picasso.with(this)
                    .load("http://app.company.example/" + photoStr[0])
                    .resize(70, 70)
                    .into(img_photo01);
            Picasso.with(this)
                    .load("http://app.company.example/" + photoStr[1])
                    .resize(70, 70)
                    .into(img_photo02);
        }
        // This is a separate if rather than else-if. The lengths are exclusive, so at most one of
        // the branches runs.
        if (photoStr.length == 3) {
            img_photo01.setVisibility(View.VISIBLE);
            img_photo02.setVisibility(View.VISIBLE);
            img_photo03.setVisibility(View.VISIBLE);
            Picasso.with(this)
                    .load("http://app.company.example/" + photoStr[0])
                    .resize(70, 70)
                    .into(img_photo01);
            Picasso.with(this)
                    .load("http://app.company.example/" + photoStr[1])
                    .resize(70, 70)
                    .into(img_photo02);
            Picasso.with(this)
                    .load("http://app.company.example/" + photoStr[2])
                    .resize(70, 70)
                    .into(img_photo03);
        }

        // fastjson maps each entry of the "users" array onto Item by its public field names.
        mList = JSON.parseArray(result.getString("users"), Item.class);
        adapter = new MyAdapter(this, mList);
        listView.setAdapter(adapter);

        // With no approvers, the ll_approval block is shown and the view v is hidden. Otherwise v
        // is shown.
        if (mList.size() == 0) {
            findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
            findViewById(R.id.v).setVisibility(View.GONE);

        } else {
            findViewById(R.id.v).setVisibility(View.VISIBLE);
        }

        // Joins the approver names with commas. For example, names A, B and C give "A,B,C".
        String str = mList.get(0).name;
        if (mList.size() > 1) {
            for (int i=1; i < mList.size(); i++) {
                str += "," + mList.get(i).name;
            }
        }

        tv_approvalPerson.setText(str);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, including backing out of the edit screen, leaves this screen
        // open.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 200 is the request code used by onClick when it opens the edit screen.
            case 200:
                setResult(RESULT_OK);
                ActivityUtil.finish(this);

                break;
        }
    }

    /**
     * setData fills this, and the thumbnail cases index into it, so each tap opens the raw
     * relative path in split order.
     */
    String[] photoStr;
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:

                // The title-bar back arrow reports RESULT_OK to the caller with an empty intent.
                setResult(RESULT_OK, intent);
                ActivityUtil.finish(this);

                break;
            case R.id.titlebar_right_Txt:
                // The result comes back to onActivityResult under request code 200.
                intent.setClass(this, UpdataMoneyReimburActivity.class);
                intent.putExtra("cashID", cashID);
                startActivityForResult(intent, 200);
                break;
            case R.id.img_photo01:
                intent.setClass(this, BigImageActivity.class);
                intent.putExtra("url",photoStr[0]);
                // The "1" flag is passed through unchanged. Its meaning belongs to
                // BigImageActivity.
                intent.putExtra("flag","1");
                startActivity(intent);
                break;
            case R.id.img_photo02:
                intent.setClass(this, BigImageActivity.class);
                intent.putExtra("url",photoStr[1]);
                intent.putExtra("flag","1");
                startActivity(intent);
                break;
            case R.id.img_photo03:
                intent.setClass(this, BigImageActivity.class);
                intent.putExtra("url",photoStr[2]);
                intent.putExtra("flag","1");
                startActivity(intent);
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Unlike the title-bar back arrow, system back finishes without calling setResult.
        ActivityUtil.finish(this);
    }


    /**
     * Lists the approvers parsed in setData. Each row shows the approver's name, time and message,
     * and a state badge taken from the outer status field.
     */
    public class MyAdapter extends BaseAdapter {

        Context mContext;
        List<Item> data;

        MyAdapter(Context context, List<Item> data1) {
            mContext = context;
            data = data1;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The list position doubles as the row id.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {

            final Item item = (Item) getItem(i);
            ViewHolder viewHolder;

            // A new row layout is inflated only when there is no recycled view. Its child views
            // are cached in a ViewHolder stored as the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_overtime_detail, null);

                viewHolder = new ViewHolder();
                viewHolder.v_01 = convertView.findViewById(R.id.item_v_01);
                viewHolder.v_02 = convertView.findViewById(R.id.item_v_02);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_desc);
                viewHolder.img_state = (ImageView) convertView.findViewById(R.id.item_img_state);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_name.setText(item.name);

            // The outer status is the same for the whole request, so every row shows the same
            // state. Each branch sets text, colour and icon together, so a recycled row never
            // keeps another state's styling.
            if ("0".equals(status)) {
                viewHolder.tv_state.setText(R.string.wait_approval);
                viewHolder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
                viewHolder.img_state.setImageResource(R.drawable.circle_gary);
            } else if ("1".equals(status)) {
                viewHolder.tv_state.setText(R.string.agree);
                viewHolder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
                viewHolder.img_state.setImageResource(R.drawable.circle_green);
            } else if ("2".equals(status)) {
                viewHolder.tv_state.setText(R.string.disagree);
                viewHolder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
                viewHolder.img_state.setImageResource(R.drawable.circle_red);
            }

            viewHolder.tv_time.setText(item.time);
            viewHolder.tv_content.setText(item.message);

            // The index is checked against the outer mList, which is the list this adapter was
            // built with. The net effect is that v_02 is visible on every row but the last: with 3
            // approvers, rows 0 and 1 show it and row 2 hides it.
            if (i == mList.size() - 1) {
                viewHolder.v_02.setVisibility(View.INVISIBLE);
            } else if (mList.size() - i >= 2) {
                viewHolder.v_02.setVisibility(View.VISIBLE);
            } else {
                viewHolder.v_02.setVisibility(View.INVISIBLE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            return convertView;
        }
    }

    /**
     * Holds one row's child views so getView can rebind a recycled row without looking them up
     * again.
     */
    public static class ViewHolder {
        TextView tv_name, tv_state, tv_time, tv_content;
        ImageView img_state;
        View v_01, v_02;

    }

    /**
     * One approver entry from the "users" array, filled by fastjson. The field names must match
     * the JSON keys.
     */
    public static class Item {

        public String name;
        public String message;
        public String time;
        public String is_executor;

    }

}
