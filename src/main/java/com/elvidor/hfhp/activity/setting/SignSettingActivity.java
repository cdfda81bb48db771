/*
 * Edits a company's attendance configuration: sign-in and sign-out times, the weekdays worked, the
 * valid sign range, and a list of punch addresses. On creation it posts for the current settings
 * (load) and fetches the address list (getList); the two requests run independently and each fills
 * its own part of the screen. Addresses are added or changed through results from
 * CompAddressActivity, or deleted through the adapter callback, and each success reloads the list.
 * The day array, the start and end calendars and the address fields are shared state that the
 * pickers, result handlers and submit all read or overwrite. submit checks the displayed values,
 * posts everything back, and closes the screen on success.
 */
package com.elvidor.hfhp.activity.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.adapter.SignSettingAdapter;
import com.elvidor.hfhp.activity.entity.SignSettingEntity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtils;
import com.elvidor.hfhp.util.ToastUtil;
import com.elvidor.hfhp.view.mListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.Header;

/**
 * 签到设置界面
 */
public class SignSettingActivity extends BaseActivity implements SignSettingAdapter.Callback {

    private TextView tv_title;
    private TextView tv_submit;
    private LinearLayout ll_goback;
    private TextView tv_signIn,tv_signOut,tv_workCycle,tv_signRange;
    private RelativeLayout rl_add;
    private mListView lv;
    private SignSettingAdapter adapter;
    /**
     * Address rows from the last successful getList; each reload replaces the list, and submit
     * takes its address from the first entry.
     */
    private List<SignSettingEntity.ResultBean> mdatas;

    /**
     * Screen width in pixels, read once in onCreate and used only to widen the title row of the
     * work-cycle dialog.
     */
    int screenWidth;
    ViewGroup.LayoutParams para;

    /**
     * Only the hour and minute of start and end are ever set; both are created when the activity
     * is built, so their other fields come from nearly the same moment and start.after(end)
     * effectively compares times of day. Equal times pass the check.
     */
    protected Calendar start = Calendar.getInstance();
    protected Calendar end = Calendar.getInstance();

    /**
     * Coordinates and address shared by addList, Revise and submit; they are overwritten by load
     * and by every location result, even one that then fails the blank check.
     */
    String latitude = "";
    String longitude = "";
    String addr = "";

    /**
     * One flag per weekday, index 0 Monday through 6 Sunday, where 1 means a working day. A result
     * from WorkCycleActivity replaces the whole array.
     */
    int day[]=new int[7];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before load and getList start, because their callbacks write
        // straight into tv_signIn, lv and the other views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_setting);
        screenWidth = MathUtil.getPhonePX(this);
        initView();
        load();
        getList();
    }
    private void initView() {
        doTitle();
        tv_signIn = (TextView) findViewById(R.id.tv_signIn);
        tv_signOut = (TextView) findViewById(R.id.tv_signOut);
        tv_workCycle = (TextView) findViewById(R.id.tv_workCycle);
        tv_signRange = (TextView) findViewById(R.id.tv_signRange);
        lv = (mListView) findViewById(R.id.lv);
        rl_add=(RelativeLayout) findViewById(R.id.rl_add);
        // Request code 200 marks a new address; onActivityResult turns that result into addList.
        rl_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(SignSettingActivity.this, CompAddressActivity.class);
                startActivityForResult(intent, 200);
            }
        });
    }
    /*获取考勤地点列表*/
    private void getList(){
        // GET of the company's punch addresses. When code is "200" the result array becomes mdatas
        // and a fresh adapter is built, with this activity as its Callback so delete taps come
        // back through click. Network errors are ignored, and parse errors are only printed.
        Map<String, String> params = new HashMap<>();
        params.put("company_id", SharedPrefUtil.getCompID());
        OkHttpUtils.get().params(params).url("http://api.example/apis/work-time-config/address-punch-list").build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                    /*返回的加载成功,就返回一个字符串的datas,我们需要用这种方法把他转成对象*/
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = JSONObject.parseObject(response);
                            /*如果状态为200返回成功*/
                            if (json.getString("code").equals("200")){
                                /*先获取转成JSONArray的result*/
                                String resultArr = JSONObject.parseObject(response).getString("result");
                                mdatas= JSON.parseArray(resultArr,SignSettingEntity.ResultBean.class);
                                adapter = new SignSettingAdapter(SignSettingActivity.this, mdatas,SignSettingActivity.this);
                                lv.setAdapter(adapter);
                                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                                        // Remembers which row was tapped before opening the picker
                                        // with request 400, so Revise can send that row's id once
                                        // the result arrives.
                                        itemId=mdatas.get(pos).getId();
                                        Intent intent = new Intent();
                                        intent.setClass(SignSettingActivity.this, CompAddressActivity.class);
                                        startActivityForResult(intent, 400);
                                    }
                                });
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }



                });
    }
    /*添加考勤地点*/
    private void addList(){
        // Sends the addr, longitude and latitude that onActivityResult just stored; the server
        // takes longitude as longi and latitude as rati. On success the whole list is fetched
        // again rather than updated locally.
        Map<String, String> params = new HashMap<>();
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("address",addr);//地点
        params.put("longi", longitude);//经度
        params.put("rati", latitude);//纬度
        OkHttpUtils.get().params(params).url("http://api.example/apis/work-time-config/add-punch-address").build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(SignSettingActivity.this, "请检查网络",Toast.LENGTH_SHORT);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = JSONObject.parseObject(response);
                            /*如果状态为200返回成功*/
                            if (json.getString("code").equals("200")){
                                ToastUtil.showToast(SignSettingActivity.this, "新增考勤地点成功",Toast.LENGTH_SHORT);
                                getList();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }



                });
    }
    /**
     * Id of the last tapped address row; it stays empty until a row is tapped and is sent with
     * every Revise call.
     */
    private String itemId="";
    /*修改考勤地点*/
    private void Revise(){
        // Same request shape as addList plus the stored itemId, so the modify call targets
        // whichever row was tapped last.
        Map<String,String> params=new HashMap<>();
        params.put("company_id",SharedPrefUtil.getCompID());
        params.put("address",addr);//地点
        params.put("id",itemId);//修改的id
        params.put("longi",longitude);//经度
        params.put("rati",latitude);//纬度
        OkHttpUtils.get().params(params).url("http://api.example/apis/work-time-config/modify-punch-address").build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(SignSettingActivity.this, "请检查网络",Toast.LENGTH_SHORT);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = JSONObject.parseObject(response);
                            /*如果状态为200返回成功*/
                            if (json.getString("code").equals("200")){
                                ToastUtil.showToast(SignSettingActivity.this, "修改考勤地点成功",Toast.LENGTH_SHORT);
                                getList();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }



                });
    }
    /*删除考勤地点*/
    private void delList(int pos){
        // pos indexes mdatas as it was when the adapter was built; the list is reloaded only after
        // the server reports success.
        Map<String,String> params=new HashMap<>();
        params.put("company_id",SharedPrefUtil.getCompID());
        params.put("id",mdatas.get(pos).getId());
        OkHttpUtils.get().params(params).url("http://api.example/apis/work-time-config/delete-punch-address").build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(SignSettingActivity.this, "请检查网络",Toast.LENGTH_SHORT);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = JSONObject.parseObject(response);
                            /*如果状态为200返回成功*/
                            if (json.getString("code").equals("200")){

                                ToastUtil.showToast(SignSettingActivity.this, "删除考勤地点成功",Toast.LENGTH_SHORT);
                                getList();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }



                });
    }

    /**
     * The right-hand title text serves as the save button, while the back area is only made
     * visible here and its id is dispatched in onClick.
     */
    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.comp_setting_04);
        tv_submit = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_submit.setVisibility(View.VISIBLE);
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    /**
     * POSTs the company id for the current settings and shows a progress dialog that both
     * callbacks dismiss. JsonUtil.isSuccess decides between filling the screen and toasting the
     * server's message. An exception thrown inside setData is printed, and any fields set before
     * it stay on screen.
     */
    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("company_id", SharedPrefUtil.getCompID());
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://api.example/apis/work-time-config/app-index", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    org.json.JSONObject json = new org.json.JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(json)){
                        setData(json);
                    }else {
                        JsonUtil.toastWrongMsg(SignSettingActivity.this, json);
                    }
                } catch (Exception e) {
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

    /*设置数据,初始化显示*/
    private void setData(org.json.JSONObject json) throws Exception{
        // The result field is itself a JSON string, so it is parsed again. substring(0,5) keeps
        // the "HH:mm" part, for example "09:00:00" becomes "09:00", and it throws if the value is
        // shorter.
        org.json.JSONObject response = new org.json.JSONObject(json.getString("result"));
        tv_signIn.setText(response.getString("am_begin_time").substring(0,5));
        tv_signOut.setText(response.getString("pm_end_time").substring(0,5));
        day[0] = Integer.parseInt(response.getString("monday"));
        day[1] = Integer.parseInt(response.getString("tuesday"));
        day[2] = Integer.parseInt(response.getString("wednesday"));
        day[3] = Integer.parseInt(response.getString("thursday"));
        day[4] = Integer.parseInt(response.getString("friday"));
        day[5] = Integer.parseInt(response.getString("saturday"));
        day[6] = Integer.parseInt(response.getString("sunday"));

        // Runs after every day flag is filled in, so the cycle text reflects all seven values from
        // the server.
        setWockCycle();

        longitude = response.getString("longi");
        latitude = response.getString("rati");
        // Stripping any "m" before appending one gives a single suffix either way: "500m" and
        // "500" both display as "500m".
        tv_signRange.setText(response.getString("range").replace("m","")+"m");

        // Syncs the calendars from the displayed text, so "09:30" gives hour 9 and minute 30. This
        // lets submit's order check work even when the pickers are never opened.
        start.set(start.HOUR_OF_DAY,Integer.parseInt(tv_signIn.getText().toString().trim().split(":")[0]));
        start.set(start.MINUTE,Integer.parseInt(tv_signIn.getText().toString().trim().split(":")[1]));
        end.set(end.HOUR_OF_DAY,Integer.parseInt(tv_signOut.getText().toString().trim().split(":")[0]));
        end.set(end.MINUTE,Integer.parseInt(tv_signOut.getText().toString().trim().split(":")[1]));
    }

    /*上班时间选择,默认取当前显示的时间*/
    private void showStartTimePicker() {
        // The dialog starts at the current time unless the displayed text is longer than four
        // characters, for example "09:30", in which case its hour and minute are used. The picker
        // runs in 24-hour mode.
        Calendar calendar = Calendar.getInstance();
        TimePickerDialog startDialog;
        String oldTime = tv_signIn.getText().toString();

        int oldHour = calendar.get(Calendar.HOUR_OF_DAY);
        int oldMin = calendar.get(Calendar.MINUTE);
        if (oldTime.length() > 4) {
            oldHour = Integer.parseInt(oldTime.split(":")[0]);
            oldMin = Integer.parseInt(oldTime.split(":")[1]);
        }

        startDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                start.set(start.HOUR_OF_DAY, hour);
                start.set(start.MINUTE, minute);
                // Formatting with Locale.US keeps ASCII digits in "HH:mm", so the text can be
                // split and parsed again later by the picker, setData's format and submit.
                String dateText = new SimpleDateFormat("HH:mm", Locale.US).format(start.getTime());
                tv_signIn.setText(dateText);
            }
        }, oldHour, oldMin, true);
        startDialog.show();
    }

    private void showEndTimePicker() {
        // Mirror of showStartTimePicker for the sign-out time; it writes to end and tv_signOut.
        Calendar calendar = Calendar.getInstance();
        TimePickerDialog endDialog;
        String oldTime = tv_signOut.getText().toString();

        int oldHour = calendar.get(Calendar.HOUR_OF_DAY);
        int oldMin = calendar.get(Calendar.MINUTE);
        if (oldTime.length() > 4) {
            oldHour = Integer.parseInt(oldTime.split(":")[0]);
            oldMin = Integer.parseInt(oldTime.split(":")[1]);
        }
        endDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                end.set(end.HOUR_OF_DAY, hour);
                end.set(end.MINUTE, minute);
                String dateText = new SimpleDateFormat("HH:mm", Locale.US).format(end.getTime());
                tv_signOut.setText(dateText);
            }
        }, oldHour, oldMin, true);
        endDialog.show();
    }
    /*有效范围设置*/
    private void dialog() {
        // Five preset range options from the layout; the chosen option's text is copied as-is into
        // tv_signRange, and submit later removes the "m".
        View view = View.inflate(this, R.layout.dialog_sign_setting, null);
        final TextView tv_02 = (TextView) view.findViewById(R.id.dialog_tv_02);
        final TextView tv_03 = (TextView) view.findViewById(R.id.dialog_tv_03);
        final TextView tv_04 = (TextView) view.findViewById(R.id.dialog_tv_04);
        final TextView tv_05 = (TextView) view.findViewById(R.id.dialog_tv_05);
        final TextView tv_06 = (TextView) view.findViewById(R.id.dialog_tv_06);
        tv_02.setGravity(Gravity.CENTER);
        tv_03.setGravity(Gravity.CENTER);
        tv_04.setGravity(Gravity.CENTER);
        tv_05.setGravity(Gravity.CENTER);
        tv_06.setGravity(Gravity.CENTER);
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        tv_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_signRange.setText(tv_02.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_signRange.setText(tv_03.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_signRange.setText(tv_04.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_signRange.setText(tv_05.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_signRange.setText(tv_06.getText().toString().trim());
                dialog.cancel();
            }
        });
    }

    private void dialogWorkCycle() {
        // Reuses the photo-choice dialog layout: tv_camera becomes the custom-cycle entry,
        // tv_photo is hidden, and tv_big is hidden right after show, so its fixed-cycle listener
        // is not reachable while it stays hidden.
        View view = View.inflate(this, R.layout.dialog_select_photo, null);
        final TextView tv_big = (TextView) view.findViewById(R.id.tv_big);
        final TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        final TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
        final TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancel);
        tv_big.setText(getResources().getString(R.string.sign_setting_06) + getResources().getString(R.string.sign_setting_07));
        tv_camera.setText(getResources().getString(R.string.sign_setting_08));
        tv_photo.setVisibility(View.GONE);
        View select_Gender_V = view.findViewById(R.id.select_Gender_V);
        // Widens the title row to the full screen width measured in onCreate.
        para = tv_big.getLayoutParams();
        para.width = screenWidth;
        tv_big.setLayoutParams(para);

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        tv_big.setVisibility(View.GONE);
        tv_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_workCycle.setText(getResources().getString(R.string.sign_setting_06));
                dialog.cancel();
            }
        });
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(SignSettingActivity.this,WorkCycleActivity.class);
                // The current flags go to WorkCycleActivity as "week", and its result comes back
                // under request 201.
                intent.putExtra("week",day);
                startActivityForResult(intent, 201);
                dialog.cancel();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        // Tapping the select_Gender_V view, like the cancel entry, just closes the dialog.
        select_Gender_V.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped before any shared field is touched.
        if(resultCode != RESULT_OK){
            return;
        }
        switch (requestCode){
          // Request 400 is an edit of the row stored in itemId and 200 is a new address; both need
          // address, longitude and latitude to be non-blank before any request is sent.
          case 400:
              if (data != null){
                  latitude = data.getExtras().getString("latitude");
                  longitude = data.getExtras().getString("longitude");
                  addr = data.getExtras().getString("addr");
                  if (StringUtils.notBlank(addr) && StringUtils.notBlank(longitude) && StringUtils.notBlank(latitude)){
                      Revise();
                  } else {
                      toast("请选择经纬度以及地址信息");
                  }
              }
              break;
            case 200:
                if(data != null){
                    latitude = data.getExtras().getString("latitude");
                    longitude = data.getExtras().getString("longitude");
                    addr = data.getExtras().getString("addr");
                    if (StringUtils.notBlank(addr) && StringUtils.notBlank(longitude) && StringUtils.notBlank(latitude)){
                        addList();
                    } else {
                        toast("请选择经纬度以及地址信息");
                    }
                }
                break;
            case 201:
                if(data != null){
                    // The "work" int array replaces day entirely, and the cycle text is rebuilt
                    // from it at once.
                    day = data.getIntArrayExtra("work");
                    setWockCycle();
                }
                break;

        }
    }
    /*工作周期设置*/
    private void setWockCycle(){
        // Builds a string with a leading comma, then drops the first character. For example, flags
        // {1,0,1,0,0,0,0} give ",Monday,Wednesday" and then "Monday,Wednesday", using the string
        // resources. With no flags set the text is empty, which submit rejects.
        String cycle = "";
        if (1 == day[0]){
            cycle = cycle + "," + getResources().getString(R.string.work_monday);
        }
        if (1 == day[1]){
            cycle = cycle + "," + getResources().getString(R.string.work_tuesday);
        }
        if (1 == day[2]){
            cycle = cycle + "," + getResources().getString(R.string.work_wednesday);
        }
        if (1 == day[3]){
            cycle = cycle + "," + getResources().getString(R.string.work_thurday);
        }
        if (1 == day[4]){
            cycle = cycle + "," + getResources().getString(R.string.work_friday);
        }
        if (1 == day[5]){
            cycle = cycle + "," + getResources().getString(R.string.work_saturday);
        }
        if (1 == day[6]){
            cycle = cycle + "," + getResources().getString(R.string.work_sunday);
        }

        if (0!=cycle.length()){
            cycle = cycle.substring(1,cycle.length());
        }
        tv_workCycle.setText(cycle);
    }

    private void submit() {
        // Values are read back from the views, so anything set by load, the pickers or the range
        // dialog is what gets sent; the range loses its "m" suffix.
        String signIn = tv_signIn.getText().toString().trim();
        String signOut = tv_signOut.getText().toString().trim();
        String range = tv_signRange.getText().toString().trim().replace("m","");

        // The address sent is always the first row's, replacing whatever a location result left in
        // addr.
        if (mdatas != null && mdatas.size() != 0) {
            addr = mdatas.get(0).getAddress();
        }

        if (TextUtils.isEmpty(signIn)){
            toast("请选择上班时间");
            return;
        }
        if (TextUtils.isEmpty(signOut)){
            toast("请选择下班时间");
            return;
        }
        if (TextUtils.isEmpty(tv_workCycle.getText().toString().trim())){
            toast("请选择上班周期");
            return;
        }
        // Checks run in a fixed order and stop at the first failure, each with its own toast; at
        // least one address row is required.
        if (mdatas == null || mdatas.size() == 0){
            toast("请至少选择一个考勤地点");
            return;
        }
        if (TextUtils.isEmpty(range)){
            toast("请选择有效范围");
            return;
        }
        // Uses the calendars rather than the text, for example 18:00 start against 09:00 end is
        // rejected.
        if (start.after(end)) {
            toast("上班时间应该小于下班时间");
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("company_id", SharedPrefUtil.getCompID());
        // Each weekday flag is sent as its own field, and the times gain ":00" seconds to match
        // the "HH:mm:ss" shape that load receives.
        params.put("monday", day[0]);
        params.put("tuesday", day[1]);
        params.put("wednesday", day[2]);
        params.put("thursday", day[3]);
        params.put("friday", day[4]);
        params.put("saturday",day[5]);
        params.put("sunday", day[6]);
        params.put("address", addr);//地点
        params.put("range", range);
        params.put("longi", longitude);//经度
        params.put("rati", latitude);//纬度
        params.put("am_begin_time", signIn + ":00");
        params.put("pm_end_time", signOut + ":00");
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://api.example/apis/work-time-config/appkq-modify", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    org.json.JSONObject json = new org.json.JSONObject(new String(responseBody));
                    // The server message is toasted before the success check, so it shows on both
                    // outcomes; only a successful response closes the screen.
                    JsonUtil.toastWrongMsg(SignSettingActivity.this, json);
                    if (JsonUtil.isSuccess(json)){
                        ActivityUtil.finish(SignSettingActivity.this);
                    }
                } catch (Exception e) {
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
     * Dispatches row taps by view id. The work-cycle row opens WorkCycleActivity directly with
     * request 201 instead of going through dialogWorkCycle.
     */
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(SignSettingActivity.this);
                break;
            case R.id.ll_signIn:    //上班时间
                showStartTimePicker();
                break;
            case R.id.ll_signOut:   //下班时间
                showEndTimePicker();
                break;
            case R.id.ll_sign:      //上班周期
                intent.setClass(SignSettingActivity.this,WorkCycleActivity.class);
                intent.putExtra("week",day);
                startActivityForResult(intent, 201);
                break;
            case R.id.ll_signRange: //有效范围
                dialog();
                break;

        }
    }

    @Override
    public void click(View view) {
        // Callback from SignSettingAdapter; the view's tag must be an Integer position into
        // mdatas, which delList then uses to find the id.
        delList((Integer) view.getTag());
    }
}
