/*
 * Runs the form for creating a leave request. On create it fetches leave types and approver names
 * from the server, then lets the user pick a type, start and end date-times, an hour or day unit,
 * a duration, a reason and up to three camera photos. Photos live as file pairs at fixed
 * external-storage paths: a raw JPEG in imgPath and a processed copy in newImgPath. imgCount and
 * the three falg flags track which slots are filled, and deleting a photo shifts later photos
 * forward. On submit, checkParam validates the form and LoadData posts every field plus the
 * processed photo files that exist.
 */
package com.elvidor.hfhp.activity.work.attendance_new;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.report.AddDayReportActivity;
import com.elvidor.hfhp.adapter.DialogSelectAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApplyLeaveTypeBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.ImageUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.TimePickerDialogView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建请假
 */
public class AddApplyLeaveActivity extends BaseActivity implements OnClickListener {
    /**
     * Holds the key of the item chosen in dialogSelect and is sent as leave_config_id; checkParam
     * does not check it, so it stays empty if no type was chosen.
     */
    private String leaveTypeId = "";
    private String name = "";

    /**
     * Replaced by the parsed result of getLeaderName; its names are joined into the approver
     * label.
     */
    List<AddDayReportActivity.Item> reportObjeceList = new ArrayList<AddDayReportActivity.Item>();

    /**
     * 请假类型
     */
    private List<ApplyLeaveTypeBean> mlist = new ArrayList<ApplyLeaveTypeBean>();
    private TextView tv_apply_type, tv_per_approver, tv_start_time, tv_end_time,tv_time_type;
    private RelativeLayout rl_apply_starttime, rl_apply_endtime;
    private EditText et_applynum, et_dec_content;// 时长,详细描述
    private LinearLayout ly_check_time_type;
    /**
     * Filled by getType from mlist, one item per leave type, with key set to leave_config_id and
     * val set to the display name; it backs the list in dialogSelect.
     */
    private ArrayList<JsonUtil.Item> list = new ArrayList<JsonUtil.Item>();
    /**
     * checkParam overwrites both values from the start and end labels just before LoadData sends
     * them.
     */
    String starttime = " ";
    String endtime = "";
    private LinearLayout ly_goback;
    private TextView title, tv_title_right;

    /**
     * Shared by both date pickers; each onDateSet overwrites its year, month and day before
     * formatting it.
     */
    protected Calendar mDate = Calendar.getInstance();
    /** 用来保存日期的字符串 */
    String dateStr = "";
    /** 当前日期 */
    Calendar today = Calendar.getInstance();

    /**
     * Sent as the request's type: "1" when the unit label shows hours, "2" when it shows days.
     */
    String type = "1";
    /**
     * Camera output location; it is set in onCreate rather than here and read again in
     * onActivityResult after the camera returns.
     */
    private String tempPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applyleave_create);
        // tempPath must be set before any photo is taken, because both the camera intent and the
        // result handler build a File from it.
        tempPath = PATH_IMAGE + "/sign.jpg";
        // Stored for addImg, which stretches the take-photo button to this width.
        screenWidth = MathUtil.getPhonePX(AddApplyLeaveActivity.this);
        // Starts the asynchronous leave-type fetch and shows its progress dialog; the picker list
        // stays empty until the response arrives.
        getType();
        // Clears leftover photo files before any slot is used, so LoadData's existence checks see
        // only photos from this session.
        initData();
        // Binds views and registers listeners; it ends by starting the approver fetch, whose
        // callback writes to tv_per_approver.
        initView();
    }

    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);

        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("请假申请");

        tv_title_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_title_right.setVisibility(View.VISIBLE);
        tv_title_right.setText("提交");

        tv_apply_type = (TextView) findViewById(R.id.tv_apply_type);
        tv_per_approver = (TextView) findViewById(R.id.tv_per_approver);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_time_type = (TextView) findViewById(R.id.tv_time_type);


        rl_apply_starttime = (RelativeLayout) findViewById(R.id.rl_apply_starttime);
        rl_apply_endtime = (RelativeLayout) findViewById(R.id.rl_apply_endtime);
        et_applynum = (EditText) findViewById(R.id.et_applynum);
        et_dec_content = (EditText) findViewById(R.id.et_dec_content);
        ly_check_time_type = (LinearLayout) findViewById(R.id.ly_check_time_type);

        // 隐藏gv，显示图片容器
        findViewById(R.id.gv).setVisibility(View.GONE);
        findViewById(R.id.ll_photo).setVisibility(View.VISIBLE);
        rl_01 = (RelativeLayout) findViewById(R.id.rl_01);
        rl_02 = (RelativeLayout) findViewById(R.id.rl_02);
        rl_03 = (RelativeLayout) findViewById(R.id.rl_03);
        img_01 = (ImageView) findViewById(R.id.img_01);
        img_02 = (ImageView) findViewById(R.id.img_02);
        img_03 = (ImageView) findViewById(R.id.img_03);
        tv_01 = (TextView) findViewById(R.id.tv_01);
        tv_02 = (TextView) findViewById(R.id.tv_02);
        tv_03 = (TextView) findViewById(R.id.tv_03);

        ly_goback.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
        tv_apply_type.setOnClickListener(this);
        rl_apply_starttime.setOnClickListener(this);
        rl_apply_endtime.setOnClickListener(this);
        ly_check_time_type.setOnClickListener(this);
        tv_01.setOnClickListener(this);
        tv_02.setOnClickListener(this);
        tv_03.setOnClickListener(this);
        rl_01.setOnClickListener(this);
        rl_02.setOnClickListener(this);
        rl_03.setOnClickListener(this);
        // Called only after tv_per_approver is bound, because the response handler writes the
        // joined names into it.
        getLeaderName();
    }

    /**
     * False while the unit is hours; the first tap switches to days.
     */
    boolean isClick;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_apply_type:
                dialogSelect();
                break;
            case R.id.rl_apply_starttime:
                showStartDate();
                break;
            case R.id.rl_apply_endtime:
                showEndDate();
                break;
            case R.id.ly_check_time_type:
                // Toggles the unit: from the start state one tap shows "天" with type "2", and a
                // second tap returns to "小时" with type "1".
                if (isClick) {
                    isClick=false;
                    tv_time_type.setText("小时");
                    type = "1";
                }else{
                    isClick=true;
                    tv_time_type.setText("天");
                    type = "2";
                }


                break;
            case R.id.titlebar_left_ll:// 左侧返回
                dialog();
                break;
            case R.id.titlebar_right_Txt:
                try {
                    // LoadData runs only when checkParam passes; the catch exists because LoadData
                    // declares FileNotFoundException for attaching File parameters.
                    if (checkParam()) {
                        LoadData();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_01:
                delImg(1);
                break;
            case R.id.tv_02:
                delImg(2);
                break;
            case R.id.tv_03:
                delImg(3);
                break;
            case R.id.rl_01:
                // A flag is true once its slot holds a photo, so tapping a filled slot does
                // nothing; only its delete label can clear it.
                if (!falg_01) {
                    addImg(1);
                }
                break;
            case R.id.rl_02:
                if (!falg_02) {
                    addImg(2);
                }
                break;
            case R.id.rl_03:
                if (!falg_03) {
                    addImg(3);
                }
                break;

            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture returns here, leaving imgCount and every slot unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 3000 is the request code used in addImg; the camera wrote its full image to tempPath
            // because that file was passed as EXTRA_OUTPUT.
            case 3000:// 拍照
                File ResolverPhoto = new File(tempPath);
                cropPhoto(Uri.fromFile(ResolverPhoto));
                break;
            default:
                break;
        }
    }

    /** 提交请假*/
    private void LoadData() throws FileNotFoundException {
        // 得到图片
        File f1 = new File(newImgPath[0]);
        File f2 = new File(newImgPath[1]);
        File f3 = new File(newImgPath[2]);
        String content = et_dec_content.getText().toString().trim();
        String countTime = et_applynum.getText().toString().trim();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userid", SharedPrefUtil.getUserID());
        params.put("companyid", SharedPrefUtil.getCompID());
        params.put("leave_config_id",leaveTypeId );
        params.put("begin_date",starttime );
        params.put("end_date",endtime );
        params.put("reason",content);
        params.put("time",countTime);
        params.put("type", type);
        // An existing file is attached as a file part; a missing slot sends an empty string, so
        // photo1 to photo3 are always present in the request.
        if (f1.exists()) {//请假单图片1
            params.put("photo1", new File(newImgPath[0]));
        } else {
            params.put("photo1", "");
        }
        if (f2.exists()) {//请假单图片2
            params.put("photo2", new File(newImgPath[1]));
        } else {
            params.put("photo2", "");
        }
        if (f3.exists()) {//请假单图片3
            params.put("photo3", new File(newImgPath[2]));
        } else {
            params.put("photo3", "");
        }
        // Dismissed in both onSuccess and onFailure.
        final ProgressDialog dlg = ProgressDialog.show(AddApplyLeaveActivity.this, "", "请稍等");
        client.post("http://app.office.example/apis/user-leave/leave-create01", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject root = new JSONObject(new String(responseBody));
                    // On success, a broadcast with action "approval" lets listening screens
                    // refresh, then this screen closes.
                    if (JsonUtil.isSuccess(root)) {
                        Intent intent = new Intent("approval");
                        sendBroadcast(intent);
                        ActivityUtil.finish(AddApplyLeaveActivity.this);
                    } else {
                        JsonUtil.toastWrongMsg(AddApplyLeaveActivity.this, root);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    // Reads the error body as JSON; if the body is null or not JSON, the exception
                    // is caught and printed and no message appears.
                    JSONObject jo = new JSONObject(new String(responseBody));
                    toast(jo.getString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks for confirmation before leaving the form: the left button only closes the dialog, and
     * the right button finishes the activity.
     */
    private void dialog() {
        View dialogView = View.inflate(AddApplyLeaveActivity.this, R.layout.dialog_del, null);
        final TextView title = (TextView) dialogView.findViewById(R.id.tv_title);
        Button left = (Button) dialogView.findViewById(R.id.tv_left);
        Button right = (Button) dialogView.findViewById(R.id.tv_right);
        title.setText("确定退出编辑吗");
        final Dialog dialog = new Dialog(AddApplyLeaveActivity.this, R.style.friend_dialog);
        dialog.setContentView(dialogView);
        dialog.show();
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AddApplyLeaveActivity.this.finish();
                dialog.cancel();
            }
        });
    }

    /** 检查请假时长、开始时间和结束时间*/
    private boolean checkParam() {
        // Values come from the labels, which only the time-picker callbacks fill, so these are the
        // composed date-time strings.
        starttime = tv_start_time.getText().toString().trim();
        endtime = tv_end_time.getText().toString().trim();

        // Checks run in order (duration, start, end, then ordering); the first failure shows its
        // own toast and stops the rest.
        if (TextUtils.isEmpty(et_applynum.getText().toString().trim())) {
            toast("请填写请假时间！！！");
            return false;
        } else if (TextUtils.isEmpty(starttime)) {
            toast("请选择开始时间");
            return false;
        } else if (TextUtils.isEmpty(endtime)) {
            toast("请选择结束时间");
            return false;
        } else {
            // This pattern must match what the time pickers write, a date then "H:mm:ss"; a
            // single-digit hour such as 9 still parses under HH.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // Rejects a start later than the end; equal start and end times pass.
                if (sdf.parse(starttime).compareTo(sdf.parse(endtime)) > 0) {
                    toast("结束时间需大于开始时间");
                    return false;
                }
            } catch (Exception e) {
                // An unparsable time returns false without a toast, so the submit tap appears to
                // do nothing.
                return false;
            }

        }
        return true;
    }

    /***
     * 开始日期选择
     */
    private void showStartDate() {

        // Opens on today's date; the listener fills the date field that the start-time callback
        // needs.
        DatePickerDialog dpd = new DatePickerDialog(AddApplyLeaveActivity.this,// 获取年、月、日

                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {

                        mDate.set(Calendar.YEAR, year);
                        mDate.set(Calendar.MONTH, month);
                        mDate.set(Calendar.DAY_OF_MONTH, day);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        // Stored as yyyy-MM-dd; showStartTimeDialog's listener appends the chosen
                        // time to this value.
                        date = sdf.format(mDate.getTime());
                        dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
                    }
                }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));

        // The time dialog is shown before the date dialog, so the date dialog appears above it and
        // the date is picked first; the time callback then reads the date stored by onDateSet.
        showStartTimeDialog();
        dpd.show();

    }

    /***
     * 时间选择
     */
    public void showStartTimeDialog() {
        // The time picker starts at the current hour and minute, in 24-hour mode (the final true).
        Calendar calendar = Calendar.getInstance();

        TimePickerDialogView dlg = new TimePickerDialogView(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // With no start date chosen yet, the chosen time is dropped and the label is left
                // unchanged.
                if (TextUtils.isEmpty(date)) return;

                // Only the minute is padded: hour 9 and minute 5 give the date followed by "
                // 9:05:00", while hour 14 and minute 30 give " 14:30:00".
                startDateTime = date + " " + hourOfDay + ":" + (minute < 10 ? ("0" + minute) : minute) + ":00";

                tv_start_time.setText(startDateTime);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dlg.setTitle("请选择时间");
        dlg.show();
        // Runs right after the dialog opens, before any time is picked; the listener assigns the
        // value later.
        startDateTime = "";
    }

    private void dialogSelect() {
        View dialogView = View.inflate(AddApplyLeaveActivity.this, R.layout.dialog_lv, null);
        ListView lv = (ListView) dialogView.findViewById(R.id.lv);
        final Dialog dialog = new Dialog(AddApplyLeaveActivity.this, R.style.friend_dialog);
        dialog.setContentView(dialogView);
        dialog.show();
        LayoutParams params = lv.getLayoutParams();
        // More than nine types caps the list at nine rows of 45dp each; for example, twelve types
        // give a 405dp-tall list that scrolls.
        if (list.size() > 9) {
            params.height = MathUtil.dip2px(AddApplyLeaveActivity.this, 45) * 9;
            lv.setLayoutParams(params);
        }
        lv.setAdapter(new DialogSelectAdapter(list, AddApplyLeaveActivity.this));
        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The key is kept for submission and the value is shown in the type label.
                leaveTypeId = list.get(position).key;
                tv_apply_type.setText(list.get(position).val);
                dialog.cancel();
            }
        });
    }

    /** 获取审批人*/
    private void getLeaderName() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        client.get("http://app.office.example/apis/common/leader", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    JSONObject root = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(root)) {
                        String result = root.getString("result");
                        // The result array is mapped onto AddDayReportActivity.Item, which gives
                        // each approver's name.
                        reportObjeceList = JSON.parseArray(result, AddDayReportActivity.Item.class);
                        // Names are joined with commas, so approvers A, B and C show as "A,B,C";
                        // an empty result makes get(0) throw, the catch prints it, and the label
                        // stays blank.
                        String names = reportObjeceList.get(0).name;
                        if (reportObjeceList.size() > 1) {
                            for (int i1 = 1; i1 < reportObjeceList.size(); i1++) {
                                names += "," + reportObjeceList.get(i1).name;
                            }
                        }
                        tv_per_approver.setText(names);
                    } else {
                        JsonUtil.toastWrongMsg(AddApplyLeaveActivity.this, root);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Any request failure shows the network-check toast; the body is not read.
                toast("请检查网络");
            }
        });
    }


    /**
     * End date and end date-time strings, which mirror date and startDateTime for the end picker.
     */
    String datEnd = "";
    String endDateTime = "";

    /** 结束日期选择*/
    private void showEndDate() {

        DatePickerDialog dpd = new DatePickerDialog(AddApplyLeaveActivity.this,// 获取年、月、日

                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {

                        // Writes to the same mDate as the start picker; each picker sets all three
                        // date fields before formatting, so the shared value does not leak between
                        // them.
                        mDate.set(Calendar.YEAR, year);
                        mDate.set(Calendar.MONTH, month);
                        mDate.set(Calendar.DAY_OF_MONTH, day);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        // Stored as yyyy-MM-dd for showEndTimeDialog's listener to complete.
                        datEnd = sdf.format(mDate.getTime());
                        dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
                    }
                }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));

        // Same order as the start picker: the time dialog opens first and the date dialog opens
        // above it.
        showEndTimeDialog();
        dpd.show();

    }

    public void showEndTimeDialog() {
        Calendar calendar = Calendar.getInstance();
        TimePickerDialogView dlg = new TimePickerDialogView(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // With no end date chosen yet, the chosen time is dropped.
                if (TextUtils.isEmpty(datEnd)) return;

                // Built the same way as the start value, for example datEnd followed by "
                // 14:30:00".
                endDateTime = datEnd + " " + hourOfDay + ":" + (minute < 10 ? ("0" + minute) : minute) + ":00";

                tv_end_time.setText(endDateTime);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dlg.setTitle("请选择时间");
        dlg.show();
        // Cleared right after the dialog opens; the listener sets it later when a time is chosen.
        endDateTime = "";

    }

    private void getType() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("companyid", SharedPrefUtil.getCompID());

        // Shown over the form until the type request returns; both callbacks dismiss it.
        final ProgressDialog dlg = ProgressDialog.show(AddApplyLeaveActivity.this, "", "请稍等");
        client.get("http://app.office.example/apis/user-leave/leave-type", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject jo = new JSONObject(new String(bytes));
                    // The result array is read before the success check, so a response without a
                    // result array throws here and is only printed.
                    JSONArray root = jo.getJSONArray("result");
                    if (JsonUtil.isSuccess(jo)) {
                        // Parses each entry into an ApplyLeaveTypeBean, then converts mlist into
                        // the key/value items the selection adapter uses; each run appends, and
                        // onCreate calls it once.
                        for (int j = 0; j < root.length(); j++) {
                            JSONObject jj = root.getJSONObject(j);
                            ApplyLeaveTypeBean alb = new ApplyLeaveTypeBean();
                            alb.setLeave_config_id(jj.getString("leave_config_id"));
                            alb.setName(jj.getString("name"));
                            mlist.add(alb);
                        }
                        for (int k = 0; k < mlist.size(); k++) {
                            JsonUtil.Item lt = new JsonUtil.Item();
                            lt.key = mlist.get(k).getLeave_config_id();
                            lt.val = mlist.get(k).getName();
                            list.add(lt);
                        }
                    } else {
                        JsonUtil.toastWrongMsg(AddApplyLeaveActivity.this, jo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                //解析异常结果
                try {
                    // Reads the error body as JSON and toasts its message; a null or non-JSON body
                    // is caught and printed.
                    JSONObject jo = new JSONObject(new String(bytes));
                    toast(jo.getString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    static int IO_BUFFER_SIZE = 1024;
    /**
     * Computed when the class loads, so every path below is fixed for the life of the process.
     */
    public static final String PATH_SDCARD = Environment.getExternalStorageDirectory().getPath();
    /* 图片路径 */

    public static final String PATH_IMAGE = PATH_SDCARD + "/269office/Img";
    /**
     * Three fixed raw-photo paths, one per slot; they are static, so they are shared by every
     * instance of this screen.
     */
    private static String[] imgPath = new String[]{PATH_IMAGE + "/tempimg_1.jpg", PATH_IMAGE + "/tempimg_2.jpg", PATH_IMAGE + "/tempimg_3.jpg"};
    /**
     * Each processed path joins the first and second pieces from ImageUtil.splitPath with "_c."
     * between them; processed files are the ones shown and uploaded.
     */
    private static String newImgPath[] = new String[]{getNewPath(imgPath[0]), getNewPath(imgPath[1]), getNewPath(imgPath[2])};
    private RelativeLayout rl_01, rl_02, rl_03;
    private ImageView img_01, img_02, img_03;
    private TextView tv_01, tv_02, tv_03;
    /**
     * Number of filled slots, from 0 to 3; cropPhoto uses it to choose the next slot and del
     * lowers it.
     */
    private int imgCount = 0;
    private String date = "";
    int screenWidth;
    /**
     * Layout parameters of the take-photo button, reused each time addImg builds the dialog.
     */
    ViewGroup.LayoutParams para;

    /**
     * True once the matching slot holds a photo; onClick checks these to choose between adding and
     * ignoring a tap.
     */
    private boolean falg_01 = false;
    private boolean falg_02 = false;
    private boolean falg_03 = false;

    /**
     * Start date-time composed by the start time picker and shown in tv_start_time.
     */
    String startDateTime = "";

    private void initData() {
        // mkdirs creates the image directory and any missing parents so that later
        // FileOutputStreams can open files there.
        File file = new File(PATH_IMAGE);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
            }
        }
        // 把存在的文件删除
        for (int i = 0; i < newImgPath.length; i++) {
            File f = new File(newImgPath[i]);// 压缩后的图片
            File f1 = new File(imgPath[i]);// 原图片
            if (f.exists()) {
                f.delete();
            }
            if (f1.exists()) {
                f1.delete();
            }
        }
    }

    /**
     * 删除图片确认对话框
     */
    private void delImg(final int position) {
        // Confirmation dialog before deleting a slot; only the right button calls del with the
        // slot number.
        View dialogView = View.inflate(AddApplyLeaveActivity.this, R.layout.dialog_del, null);
        final TextView title = (TextView) dialogView.findViewById(R.id.tv_title);
        Button left = (Button) dialogView.findViewById(R.id.tv_left);
        Button right = (Button) dialogView.findViewById(R.id.tv_right);
        final Dialog dialog = new Dialog(AddApplyLeaveActivity.this, R.style.friend_dialog);
        dialog.setContentView(dialogView);
        dialog.show();
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                del(position);// 删除图片
                dialog.cancel();
            }
        });
    }

    /** 删除图片，后面的图片依次前移
     *
     * @param position
     */
    private void del(int position) {
        File f1, f2, f3;// 压缩图
        File f11, f22, f33;// 原图地址
        Bitmap bm;
        // position is 1-based (1 to 3), while the path arrays are indexed 0 to 2.
        switch (position) {
            case 1:
                f1 = new File(newImgPath[0]);
                f2 = new File(newImgPath[1]);
                f3 = new File(newImgPath[2]);
                f11 = new File(imgPath[0]);
                f22 = new File(imgPath[1]);
                f33 = new File(imgPath[2]);
                // Both bitmaps are decoded before any file is copied or deleted, so each view gets
                // the image from its old slot.
                bm = BitmapFactory.decodeFile(newImgPath[1], null);
                Bitmap bm1 = BitmapFactory.decodeFile(newImgPath[2], null);
                // With three photos, slots 2 and 3 move to slots 1 and 2 by copying, slot 3
                // reverts to an add button, and slot 3's files are deleted.
                if (f2.exists()) {// 图片2存在
                    if (f3.exists()) {
                        img_01.setImageBitmap(bm);// img_01用2.jpg显示
                        img_02.setImageBitmap(bm1);// img_02用3.jpg显示
                        img_03.setImageResource(R.drawable.add_photo);// img_03改变图片，使之能显示添加图片
                        tv_03.setVisibility(View.GONE);
                        falg_03 = false;
                        // 把3赋值给2,把2赋值给1
                        copyFile(newImgPath[1], newImgPath[0]);// 图片1浓缩图
                        copyFile(imgPath[1], imgPath[0]);// 图片1
                        copyFile(newImgPath[2], newImgPath[1]);
                        copyFile(imgPath[2], imgPath[1]);
                        // 删除多余文件
                        f3.delete();
                        f33.delete();
                    } else if (!f3.exists()) {// 只有2存在,3不存在
                        rl_03.setVisibility(View.GONE);
                        img_02.setImageResource(R.drawable.add_photo);
                        img_01.setImageBitmap(bm);
                        tv_02.setVisibility(View.GONE);
                        falg_02 = false;
                        // 复制图片
                        copyFile(newImgPath[1], newImgPath[0]);
                        copyFile(imgPath[1], imgPath[0]);
                        // 删除多余文件
                        f2.delete();
                        f22.delete();
                    }

                } else if (!f2.exists()) {// 图片2不存在
                    rl_02.setVisibility(View.GONE);
                    img_01.setImageResource(R.drawable.add_photo);
                    tv_01.setVisibility(View.GONE);
                    falg_01 = false;
                    f1.delete();
                    f11.delete();
                }
                // Lowers the count, so the next capture fills the freed last slot; for example,
                // deleting slot 1 of three leaves imgCount at 2, and the next photo goes to slot
                // 3.
                imgCount--;
                break;
            case 2:
                f2 = new File(newImgPath[1]);
                f3 = new File(newImgPath[2]);
                f22 = new File(imgPath[1]);
                f33 = new File(imgPath[2]);
                bm = BitmapFactory.decodeFile(newImgPath[2], null);
                // Here slot 3's files are renamed onto slot 2's paths after slot 2's files are
                // deleted, so slot 3's paths end up empty.
                if (f3.exists()) {// 图片3存在时
                    img_02.setImageBitmap(bm);// img_02使用原来图片3上的图片
                    tv_03.setVisibility(View.GONE);// 隐藏img_03上的textView
                    img_03.setImageResource(R.drawable.add_photo);// img_03的图片回归原图
                    falg_03 = false;// img_03对应容器的标志变为false
                    f2.delete();// 删除容器2中多余图片
                    f3.renameTo(new File(newImgPath[1]));// 原来图片3重命名
                    f22.delete();
                    f33.renameTo(new File(imgPath[1]));
                } else if (!f3.exists()) {// 该图片不存在
                    img_02.setImageResource(R.drawable.add_photo);// img_02的图片回归原图
                    tv_02.setVisibility(View.GONE);// 隐藏img_02上的textView
                    rl_03.setVisibility(View.GONE);// 隐藏img_03对应的容器
                    falg_02 = false;// img_02对应容器的标志变为false
                    f2.delete();// 删除容器2中多余图片
                    f22.delete();
                }
                imgCount--;
                break;
            // The last slot has no later photo to move, so it only reverts to an add button and
            // its files are deleted.
            case 3:
                f3 = new File(newImgPath[2]);
                f33 = new File(imgPath[2]);
                img_03.setImageResource(R.drawable.add_photo);
                falg_03 = false;
                tv_03.setVisibility(View.GONE);
                f3.delete();
                f33.delete();
                imgCount--;
                break;
        }
    }

    /**
     * Copies a file in 1444-byte chunks and overwrites the destination; any error is printed and
     * swallowed, so callers cannot tell whether the copy succeeded.
     */
    public void copyFile(String oldPath, String newPath) {

        try {

            int bytesum = 0;

            int byteread = 0;

            InputStream inStream = new FileInputStream(oldPath);

            FileOutputStream fs = new FileOutputStream(newPath);

            byte[] buffer = new byte[1444];

            while ((byteread = inStream.read(buffer)) != -1) {

                bytesum += byteread;// 字节数 文件大小

                // Prints the running byte total after each chunk.
                System.out.println(bytesum);

                fs.write(buffer, 0, byteread);

            }

            inStream.close();

            fs.close();

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /** 拍照选择对话框*/
    private void addImg(int position) {
        View dialogView = View.inflate(AddApplyLeaveActivity.this, R.layout.dialog_select_photo02, null);
        TextView takePhoto = (TextView) dialogView.findViewById(R.id.tv_photo);
        TextView cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        View view = dialogView.findViewById(R.id.select_Gender_V);

        // Stretches the take-photo button to the screen width stored in onCreate.
        para = takePhoto.getLayoutParams();
        para.width = screenWidth;
        takePhoto.setLayoutParams(para);

        final Dialog dialog = new Dialog(AddApplyLeaveActivity.this, R.style.friend_dialog);
        dialog.setContentView(dialogView);
        dialog.show();

        takePhoto.setVisibility(View.VISIBLE);

        takePhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera writes its full-size image to tempPath, overwriting any earlier
                // capture; onActivityResult reads it back from there.
                Uri imageUri = Uri.fromFile(new File(tempPath));
                Intent intent = new Intent();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);// 指定摄像头拍摄图片的保存位置
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, 3000);
                dialog.cancel();
            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // This view also closes the dialog, so tapping it acts like cancel.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }

    /**
     * 保存拍摄的图片，压缩加水印后显示到下一个空位
     */
    public void cropPhoto(Uri uri) {
        Bitmap photo;
        try {
            // Loads the captured image through the content resolver; if loading fails, the catch
            // runs before imgCount is incremented.
            photo = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            // imgCount picks the slot: 0 fills slot 1, 1 fills slot 2, and 2 fills slot 3.
            switch (imgCount) {
                case 0:
                    if (!"".equals(imgPath[0])) {
                        // Writes the raw JPEG first, because compressAndAddWatermark works from
                        // that path and the view then loads the processed file from newImgPath.
                        setPicToView(photo, imgPath[0]);// 保存图片
                        ImageUtil.compressAndAddWatermark(imgPath[0]);
                    }
                    // Reveals the next slot's container so another photo can be added; slot 3 has
                    // no next slot to reveal.
                    rl_02.setVisibility(View.VISIBLE);
                    tv_01.setVisibility(View.VISIBLE);
                    falg_01 = true;
                    ImageUtil.setPic(img_01, newImgPath[0]);
                    break;
                case 1:
                    if (!"".equals(imgPath[1])) {
                        setPicToView(photo, imgPath[1]);
                        ImageUtil.compressAndAddWatermark(imgPath[1]);
                    }
                    rl_03.setVisibility(View.VISIBLE);
                    tv_02.setVisibility(View.VISIBLE);
                    falg_02 = true;
                    ImageUtil.setPic(img_02, newImgPath[1]);
                    break;
                case 2:
                    if (!"".equals(imgPath[2])) {
                        setPicToView(photo, imgPath[2]);
                        ImageUtil.compressAndAddWatermark(imgPath[2]);
                    }
                    tv_03.setVisibility(View.VISIBLE);
                    falg_03 = true;
                    ImageUtil.setPic(img_03, newImgPath[2]);
                    break;
            }
            // Counts the new photo so the next capture goes to the following slot.
            imgCount++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getNewPath(String path) {
        String[] split = ImageUtil.splitPath(path);
        return split[0] + "_c." + split[1];
    }

    /**
     * 保存Bitmap为文件
     *
     * @param picdata, path
     */
    private void setPicToView(Bitmap picdata, String path) {
        // Writes nothing when external storage is not mounted; the following processing step then
        // finds no new raw file.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        FileOutputStream b = null;
        try {
            // 路径 file.jpg是文件名，若是目录不存在的话，需要事先创建
            b = new FileOutputStream(path);
            // 以JPEG格式、质量70输出到b中
            picdata.compress(Bitmap.CompressFormat.JPEG, 70, b);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Flushes and closes in finally so the file is complete even when compress fails; a
            // close error is only printed.
            try {
                if (b != null) {
                    b.flush();//刷新数据流
                    b.close();//关闭数据流
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
