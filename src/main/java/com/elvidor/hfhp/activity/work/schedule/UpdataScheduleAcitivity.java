/*
 * Edits an existing schedule entry on an Android screen, where the entry is identified by the
 * "item_id" intent extra. onCreate binds the views, builds the eight reminder choices behind the
 * reminder dialog's adapter, and then loads the entry's details over HTTP GET into the form. Start
 * and end times come from paired date and time dialogs, related members and address come from
 * child activities (request codes 500 and 501), and the reminder comes from a list dialog. Those
 * choices live in shared fields that submitSchedule validates and POSTs. A success response
 * broadcasts action "create" and closes the screen.
 */
package com.elvidor.hfhp.activity.work.schedule;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.CompAddressActivity;
import com.elvidor.hfhp.activity.work.task.SelectMemberActivity02;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.TimePickerDialogView;
import com.elvidor.hfhp.view.mListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Serves as its own click listener, and onClick dispatches on the clicked view's id to the
 * pickers, the exit dialog or submission.
 */
public class UpdataScheduleAcitivity extends BaseActivity implements android.view.View.OnClickListener {
    private LinearLayout ly_goback;
    private TextView title, tv_title_right;
    private TextView tv_about_man, tv_sec_notice, tv_location, tv_start_time, tv_end_time;
    /**
     * IDs and notice_id are first filled by LoadData from the server. They are then replaced by
     * the member picker result and the reminder dialog, and submitSchedule sends them unchanged if
     * the user never touches those fields.
     */
    String IDs = "", notice_id;
    private EditText et_remark;
    /**
     * Shared by both date callbacks. Each callback sets year, month and day before formatting, so
     * the value left behind by the other picker does not leak into the result.
     */
    protected Calendar mDate = Calendar.getInstance();
    String dateStr = "";
    /**
     * Captured once when the activity is created, and used as the initial date of both date
     * pickers on every opening.
     */
    Calendar today = Calendar.getInstance();
    String addr = "";
    String item_id = ""; //列表传递过来的ID值
    private RelativeLayout rl_apply_starttime, rl_apply_endtime;
    private EditText et_sch_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_calender_new);
        // Becomes the "id" of the detail request and the "schedule_id" of the edit request, and is
        // null when the extra is absent.
        item_id = getIntent().getStringExtra("item_id");
        // initView must run before LoadData because the network callback writes into these views.
        // initData must run before the reminder dialog can show its adapter.
        initView();
        initData();
        LoadData();

    }


    private void initData() {
        // itemKey and itemVal are parallel arrays indexed together, so they must stay the same
        // length and order. Entry i pairs key "1"+i with its label.
        for (int i = 0; i < itemKey.length; i++) {
            Item item = new Item();
            item.key = itemKey[i];
            item.val = itemVal[i];
            list.add(item);
        }
        adapter01 = new MyTypeAdapter(this, list);       //item type adapter
    }

    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("编辑日程");

        tv_title_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_title_right.setVisibility(View.VISIBLE);
        tv_title_right.setText("完成");

        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);

        tv_about_man = (TextView) findViewById(R.id.tv_about_man);
        tv_sec_notice = (TextView) findViewById(R.id.tv_sec_notice);
        tv_location = (TextView) findViewById(R.id.tv_location);
        et_remark = (EditText) findViewById(R.id.et_remark);
        et_sch_title = (EditText) findViewById(R.id.et_sch_title);
        rl_apply_starttime = (RelativeLayout) findViewById(R.id.rl_apply_starttime);
        rl_apply_endtime = (RelativeLayout) findViewById(R.id.rl_apply_endtime);
        ly_goback.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
        rl_apply_starttime.setOnClickListener(this);
        rl_apply_endtime.setOnClickListener(this);
        tv_about_man.setOnClickListener(this);
        tv_sec_notice.setOnClickListener(this);
        tv_location.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Built for every click but used only by the member and address cases.
        android.content.Intent intent = new android.content.Intent();
        switch (v.getId()) {
            case R.id.rl_apply_endtime:
                showEndDate();
                break;
            case R.id.rl_apply_starttime:
                showStartDate();
                break;
            case R.id.titlebar_left_ll:
                dialog();
                break;
            case R.id.titlebar_right_Txt:
                // Any exception from submitSchedule, such as a time text that does not match the
                // parse pattern, is printed here and nothing is sent.
                try {
                    submitSchedule();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_about_man:
                intent.setClass(this, SelectMemberActivity02.class);
                intent.putExtra("IDs", IDs);
                intent.putExtra("names", tv_about_man.getText().toString().trim());
                // The current IDs and names are passed so the picker can show the existing
                // selection. Request code 500 is matched in onActivityResult.
                startActivityForResult(intent, 500);
                break;
            case R.id.tv_location:
                intent.setClass(this, CompAddressActivity.class);
                startActivityForResult(intent, 501);
                break;
            case R.id.tv_sec_notice:
                typeDialog();
                break;
        }
    }

    MyTypeAdapter adapter01;   //提醒类型的适配器

    private void typeDialog() {
        // A fresh layout is inflated on each opening, but it shares the single adapter01 built in
        // initData.
        View mView = View.inflate(this, R.layout.dialog_system_type, null);
        mListView mLv = (mListView) mView.findViewById(R.id.lv);
        TextView dialog_title = (TextView) mView.findViewById(R.id.tv_complete);
        dialog_title.setText("选择类型");
        mLv.setAdapter(adapter01);
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(mView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter draws. The label fills the view,
                // and the key becomes the is_remind value sent on submit.
                tv_sec_notice.setText(list.get(position).val);
                notice_id = list.get(position).key;
                dialog.dismiss();
            }
        });
        // 屏蔽搜索键，其他按键关闭对话框
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consuming the search key keeps the dialog open. Any other key dismisses it, and
                // returning false still lets the dialog handle that key.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else {
                    dialog.dismiss();
                    return false; // 默认返回 false
                }
            }
        });
        // 设置dialog消失的监听器
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned Intent is applied. data is null when the
        // child closes without setting a result, and then the fields keep their old values.
        switch (requestCode) {
            case 500:
                if (data != null) {
                    IDs = data.getExtras().getString("key");
                    String val = data.getExtras().getString("val");
                    tv_about_man.setText(val);
                }
                break;
            case 501:
                if (data != null) {
                    addr = data.getExtras().getString("addr");
                    tv_location.setText(addr);
                }
                break;

        }
    }

    /**
     * Confirms leaving the editor. The left button only closes the prompt, while the right button
     * finishes the activity and discards unsaved edits.
     */
    private void dialog() {
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button tv_left = (Button) view.findViewById(R.id.tv_left);
        Button tv_right = (Button) view.findViewById(R.id.tv_right);
        tv_title.setText("确定退出编辑吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        tv_left.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dialog.cancel();
            }
        });
        tv_right.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finish();
                dialog.cancel();
            }
        });
    }

    /**
     * Holds the last picked start day as "yyyy-MM-dd". It persists across openings, so a later
     * time pick reuses it until a new day is chosen.
     */
    private String date = "";           //开始日期存储
    String startDateTime = "";  //开始时间存储

    /**
     * showStartTimeDialog is opened before the date dialog, so the date dialog is shown after it.
     * The time callback reads date only when the time is confirmed, which lets a day chosen first
     * be used.
     */
    private void showStartDate() {
        DatePickerDialog dateDialog = new DatePickerDialog(UpdataScheduleAcitivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mDate.set(Calendar.YEAR, year);
                mDate.set(Calendar.MONTH, monthOfYear);
                mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                date = sdf.format(mDate.getTime());
                dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        showStartTimeDialog();
        dateDialog.show();
    }

    public void showStartTimeDialog() {
        Calendar mycalendar = Calendar.getInstance();
        TimePickerDialogView tpd = new TimePickerDialogView(this, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Until some start day has been chosen, a confirmed time is ignored and the start
                // text stays as it was.
                if (TextUtils.isEmpty(date)) return;
                // The minute is padded to two digits, but the hour is not. For example, hour 9 and
                // minute 5 give date + " 9:05:00", and hour 14 and minute 30 give date + "
                // 14:30:00".
                startDateTime = date + " " + hourOfDay + ":" + ((minute < 10) ? ("0" + minute) : (minute)) + ":00";
                tv_start_time.setText(startDateTime);
            }
        }, mycalendar.get(Calendar.HOUR_OF_DAY), mycalendar.get(Calendar.MINUTE), true);
        tpd.setTitle("请选择时间");
        tpd.show();
        // Runs right after the dialog opens, before the user confirms. The text view, not this
        // field, is what submitSchedule reads.
        startDateTime = "";
    }

    private String datEnd = "";  //结束日期存储
    String endDateTime = "";  //结束时间存储

    /**
     * Mirrors the start flow but writes datEnd and endDateTime. Like the start picker, it also
     * shares mDate.
     */
    private void showEndDate() {
        DatePickerDialog dateDialog = new DatePickerDialog(UpdataScheduleAcitivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mDate.set(Calendar.YEAR, year);
                mDate.set(Calendar.MONTH, monthOfYear);
                mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                datEnd = sdf.format(mDate.getTime());
                dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        showEndTimeDialog();
        dateDialog.show();
    }

    public void showEndTimeDialog() {
        Calendar mycalendar = Calendar.getInstance();
        TimePickerDialogView tpd = new TimePickerDialogView(this, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // With no end day picked yet, a confirmed end time is ignored.
                if (TextUtils.isEmpty(datEnd)) return;
                endDateTime = datEnd + " " + hourOfDay + ":" + ((minute < 10) ? ("0" + minute) : (minute)) + ":00";
                tv_end_time.setText(endDateTime);
            }
        }, mycalendar.get(Calendar.HOUR_OF_DAY), mycalendar.get(Calendar.MINUTE), true);
        tpd.setTitle("请选择时间");
        tpd.show();
        endDateTime = "";
    }

    /**
     * Validation order is title, start, end, ordering, then content, and the first failure shows a
     * toast and returns without a request. Both times are read back from the text views, so values
     * loaded by LoadData are submitted as they stand.
     */
    private void submitSchedule() throws Exception {
        String title = et_sch_title.getText().toString().trim();
        String starttime = tv_start_time.getText().toString().trim();
        String endtime = tv_end_time.getText().toString().trim();
        String location = tv_location.getText().toString().trim();
        String remark = et_remark.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            toast("请填写日程标题");
            return;
        }
        if (TextUtils.isEmpty(starttime)) {
            toast("请选择开始时间");
            return;
        }
        if (TextUtils.isEmpty(endtime)) {
            toast("请选择结束时间");
            return;
        }
        // Both the picked text and the server-loaded text must match this pattern. Otherwise parse
        // throws, and onClick swallows the exception.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = df.parse(starttime);
        Date date2 = df.parse(endtime);
        // Only a start strictly after the end is rejected. Equal times, such as both "… 9:00:00",
        // pass and are sent.
        if (date1.compareTo(date2) > 0) {
            toast("结束时间需大于开始时间");
            return;
        }
        if (TextUtils.isEmpty(remark)) {
            toast("请填写日程内容");
            return;
        }

        final String url = "http://app.schedule-service.example/apis/schedule/edit-schedule01";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("schedule_id", item_id);
        params.put("title", title);
        params.put("begin_time", starttime);
        params.put("end_time", endtime);
        params.put("related_user_id", IDs);
        params.put("address", location);
        // notice_id is null unless LoadData filled it or the reminder dialog set it.
        params.put("is_remind", notice_id);
        params.put("content", remark);
        // Blocks the screen until one of the two callbacks dismisses it.
        final ProgressDialog dlg = ProgressDialog.show(UpdataScheduleAcitivity.this, "", "请稍等");
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    String json = new String(responseBody);
                    JSONObject object = new JSONObject(json);
                    // On success the "create" broadcast goes out before finish().
                    // JsonUtil.toastWrongMsg is then called on every parsed response, including a
                    // successful one after finish().
                    if (JsonUtil.isSuccess(object)) {
                        Intent intent = new Intent();
                        intent.setAction("create");
                        sendBroadcast(intent);
                        finish();
                    }
                    JsonUtil.toastWrongMsg(UpdataScheduleAcitivity.this, object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });

    }
// 加载接口数据


    private void LoadData() {
        final String url = "http://app.schedule-service.example/apis/schedule/get-detail";
        AsyncHttpClient client = new AsyncHttpClient();
        // A 5000 ms timeout applies to the detail fetch only. The edit POST keeps the client's
        // default timeout.
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("id", item_id);
        final ProgressDialog dlg = ProgressDialog.show(UpdataScheduleAcitivity.this, "", "请稍等");
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    String json = new String(responseBody);
                    JSONObject object = new JSONObject(json);
                    // Nothing in the form changes unless JsonUtil.isSuccess accepts the response.
                    if (JsonUtil.isSuccess(object)) {
                        JSONObject object1 = object.getJSONObject("result");
                        // org.json's getString throws on a missing key. Fields are therefore
                        // filled in this order, and the first absent key skips the rest, with the
                        // exception printed below.
                        if (object1.getString("title") != null) {
                            et_sch_title.setText(object1.getString("title"));
                        }
                        if (object1.getString("begin") != null) {
                            tv_start_time.setText(object1.getString("begin"));
                        }
                        if (object1.getString("end") != null) {
                            tv_end_time.setText(object1.getString("end"));
                        }
                        if (object1.getString("relate_name") != null) {
                            tv_about_man.setText(object1.getString("relate_name"));
                            // The related-user IDs are stored together with the displayed names.
                            // That way an untouched member field resubmits the same IDs.
                            IDs = object1.getString("related_users_id");
                        }
                        if (object1.getString("remind") != null) {
                            tv_sec_notice.setText(object1.getString("remind"));
                            // The server supplies both the reminder label and its key. The key
                            // must be one of "1"–"8" to match the dialog's choices.
                            notice_id = object1.getString("is_remind");
                        }
                        if (object1.getString("schedule_address") != null) {
                            tv_location.setText(object1.getString("schedule_address"));
                        }
                        if (object1.getString("content") != null) {
                            et_remark.setText(object1.getString("content"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // A failed detail load leaves the form empty except for the title bar. Submitting
                // would then hit the title validation first.
                dlg.dismiss();
                Toast.makeText(UpdataScheduleAcitivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
//提醒类型



    /**
     * item_type_adapter
     */
    public class MyTypeAdapter extends BaseAdapter {
        /**
         * mList is the same list object that initData fills, so the count and the rows always
         * agree.
         */
        List<Item> mList;
        Context mContext;

        MyTypeAdapter(Context mContext, List<Item> list) {
            mList = list;
            this.mContext = mContext;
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
            return position;
        }

        /**
         * Uses the view-holder pattern. A recycled convertView carries its vh_schedule in its tag,
         * which avoids repeated findViewById calls.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            vh_schedule vh;
            // Reads the outer list rather than mList, which is the same object because initData
            // passes list in.
            Item item = list.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_pos_per_01, null);
                vh = new vh_schedule();

                vh.tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
                vh.item_ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
                convertView.setTag(vh);
            } else {
                vh = (vh_schedule) convertView.getTag();
            }
            vh.tv_name.setText(item.val);
            return convertView;

        }
    }

    /**
     * Caches a row's views in the row's tag. item_ll is looked up but never written to here.
     */
    private static class vh_schedule {
        LinearLayout item_ll;
        TextView tv_name;
    }

    /**
     * Reminder choices as key/label pairs. The key is what is sent as is_remind, and the label is
     * what the user sees.
     */
    public static final String NOTICE_KEY_01 = "1";
    public static final String NOTICE__VAL_01 = "无";
    public static final String NOTICE__KEY_02 = "2";
    public static final String NOTICE__VAL_02 = "准时提醒";
    public static final String NOTICE__KEY_03 = "3";
    public static final String NOTICE__VAL_03 = "5分钟前";
    public static final String NOTICE__KEY_04 = "4";
    public static final String NOTICE__VAL_04 = "15分钟前";
    public static final String NOTICE__KEY_05 = "5";
    public static final String NOTICE__VAL_05 = "30分钟前";
    public static final String NOTICE__KEY_06 = "6";
    public static final String NOTICE__VAL_06 = "1小时";
    public static final String NOTICE__KEY_07 = "7";
    public static final String NOTICE__VAL_07 = "2小时";
    public static final String NOTICE__KEY_08 = "8";
    public static final String NOTICE__VAL_08 = "3小时";


    /**
     * A single reminder choice, where key is the value sent to the server and val is the displayed
     * label.
     */
    public static class Item {
        public String key;//id
        public String val;//name
    }

    /**
     * Instance initializers run at construction, so both arrays are filled before onCreate calls
     * initData.
     */
    final String itemKey[] = {NOTICE_KEY_01, NOTICE__KEY_02, NOTICE__KEY_03, NOTICE__KEY_04, NOTICE__KEY_05, NOTICE__KEY_06,
            NOTICE__KEY_07, NOTICE__KEY_08};
    final String itemVal[] = {NOTICE__VAL_01, NOTICE__VAL_02, NOTICE__VAL_03, NOTICE__VAL_04, NOTICE__VAL_05, NOTICE__VAL_06,
            NOTICE__VAL_07, NOTICE__VAL_08};
    /**
     * Starts empty and is filled once by initData. Both the adapter and the dialog's click handler
     * read it by position.
     */
    private List<Item> list = new ArrayList<>();

}
