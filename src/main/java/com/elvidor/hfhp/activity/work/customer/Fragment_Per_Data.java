/*
 * Shows and edits one CRM customer's personal details. onCreateView reads the customer id from the
 * host activity's intent and starts an asynchronous GET that fills the form. It then binds the
 * views and click handlers. Picker dialogs and two child activities (customer source,
 * province/city) each update a visible label and a matching code field. Saving checks that the
 * load succeeded and that the email is well formed, then posts the edited text together with those
 * codes. The code fields are written by the load, the pickers and onActivityResult, and are read
 * only by ChangePerData.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance.ProviceListActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

public class Fragment_Per_Data extends Fragment implements OnClickListener  {

    private EditText et_per_name, et_pinc,et_com_name, et_postion, et_mobile, et_qq, et_weichat, et_e_mail, et_comment;
    private TextView tv_sex,tv_level,tv_isvip,tv_source, tv_brithday,tv_ismarried,tv_city,tv_create_man;
    private LinearLayout ll_button;
    private EditText et_home_tel,et_home_add;
    /**
     * Reused for every birthday pick. Only year, month and day are overwritten, so the time of day
     * from creation stays but is never formatted.
     */
    protected Calendar birthdayData = Calendar.getInstance();
    /**
     * Server code for sex: "1" for the first option, "2" for the second. It is filled by the load
     * or by dialogSex and sent as "sex" on save.
     */
    String mSex="";
    /**
     * VIP flag as the server encodes it: "1" for yes, "0" for no.
     */
    String isvip="";
    /**
     * Level letter A to E, sent unchanged as "level".
     */
    String levelId="";
    /**
     * Marital status code "1" to "4". It stays empty until the load or dialogMarr sets it.
     */
    String mMarryID="";
    /**
     * cityName, cityCode and proviceCode come only from the province/city picker result. They are
     * combined into addressCode there.
     */
    private String cityName="";
    private String cityCode="";
    private String proviceCode="";
    View view;
    /**
     * Id of the customer being edited, taken from the host activity's intent. It is sent as
     * "custorm_id" on both load and save.
     */
    String customer_id="";
    String sourceName="";
    /**
     * Source id sent as "source". It starts from the loaded "source_id" and is replaced by the
     * source picker result.
     */
    String sourceId="";
    String cus_type="";
    String flag="";
    /**
     * Address in the form "province#city". It is kept from the load when non-empty, or rebuilt
     * from a picker result.
     */
    String addressCode="";
    /**
     * Set only after the server reports success on load. It lets ChangePerData refuse to post a
     * form that was never filled.
     */
    private boolean loaded = false;
    Context mContext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so root layout params from the XML are not
        // applied against a container.
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_per_data, null);
        customer_id = getActivity().getIntent().getStringExtra("customer_id");
        cus_type = getActivity().getIntent().getStringExtra("cus_type");
        flag=getActivity().getIntent().getStringExtra("flag");
        mContext=getActivity();
        // The request is asynchronous. Its handler runs after this method returns, by which time
        // initView has bound the view fields it writes to.
        LoadData();
        initView(view);
        return view;
    }

    // 加载数据
    private void LoadData() {
        // 1 创建Ayscn访问服务器对象
        AsyncHttpClient client = new AsyncHttpClient();
        // Connection and response timeout of 5000 ms. A slow server ends in onFailure with the
        // generic message.
        client.setTimeout(5000);

        // 2 创建RequestParams对象为服务器传值
        RequestParams params = new RequestParams();
        params.put("custorm_id", customer_id);
        params.put("company_id", SharedPrefUtil.getCompID());
        // 等待对话框
        final ProgressDialog dlg = ProgressDialog.show(getActivity(), " ", "请稍等");
        // 3 开始访问
        client.get( "https://app.server.example/apis/crm/customer/personal-detail", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                dlg.dismiss();

                JSONObject jsonObject;
                try {

                    // 5 解析结果
                    JSONObject object = new JSONObject(new String(responseBody));
                    // "result" is read before the success check. A body without that key throws,
                    // lands in the catch, and shows no toast.
                    jsonObject = object.getJSONObject("result");

                    // 6 判断是否成功
                    if (JsonUtil.isSuccess(object)) {// 成功
                        // Set before the fields are filled. If a later getString finds a key
                        // missing, the catch leaves the form partly filled but still savable.
                        loaded = true;
                        et_per_name.setText(jsonObject.getString("username"));


                        // The raw code is kept for saving even when it is neither "1" nor "2". In
                        // that case the label keeps its layout text.
                        mSex=jsonObject.getString("sex");
                        if("1".equals(jsonObject.getString("sex"))){
                            tv_sex.setText("男");
                        }else if("2".equals(jsonObject.getString("sex"))){
                            tv_sex.setText("女");
                        }

                        isvip=jsonObject.getString("is_vip");;
                        if("0".equals(isvip)){
                            tv_isvip.setText("否");
                        }else if("1".equals(isvip)){
                            tv_isvip.setText("是");
                        }


                        // The level is shown as its raw letter, which matches the labels
                        // dialogLevel offers.
                        levelId=jsonObject.getString("level");
                        tv_level.setText(jsonObject.getString("level"));
                        tv_brithday.setText(jsonObject.getString("brithday"));
                        // The label shows the server's text. The numeric id needed for saving
                        // comes separately from "marital_status_id" below.
                        tv_ismarried.setText(jsonObject.getString("marital_status"));
                        sourceId = jsonObject.getString("source_id");
                        et_pinc.setText(jsonObject.getString("contact_rate"));
                        et_com_name.setText(jsonObject.getString("company_name"));
                        et_postion.setText(JsonUtil.textOf(jsonObject, "position"));
                        et_mobile.setText(jsonObject.getString("mobile"));
                        et_qq.setText(JsonUtil.textOf(jsonObject, "qq"));
                        et_weichat.setText(JsonUtil.textOf(jsonObject, "weixin"));
                        et_home_tel.setText(jsonObject.getString("family_mobile"));
                        // An empty address is skipped, so the field's layout text or hint is kept.
                        if(!"".equals(jsonObject.getString("family_address"))){
                            et_home_add.setText(jsonObject.getString("family_address"));
                        }
                        et_e_mail.setText(JsonUtil.textOf(jsonObject, "email"));
                        et_comment.setText(JsonUtil.textOf(jsonObject, "remark"));
                        tv_source.setText(jsonObject.getString("source"));
                        tv_create_man.setText(jsonObject.getString("name"));
                        // An empty id leaves mMarryID as it was. With no prior pick that is "",
                        // which is what the save then sends.
                        if(!"".equals(jsonObject.getString("marital_status_id"))){
                            mMarryID=jsonObject.getString("marital_status_id");
                        }
                        if(!"".equals(jsonObject.getString("address_code"))){
                            addressCode=jsonObject.getString("address_code");
                        }

                        if(!"".equals(jsonObject.getString("address_name"))){
                            tv_city.setText(jsonObject.getString("address_name"));
                        }


                    } else {
                        JsonUtil.toastWrongMsg(getActivity(), object);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

                dlg.dismiss();

                JSONObject object;
                String message = "";
                try {
                    // If there is no body or no "message", the exception is caught, message stays
                    // empty, and the fallback text is shown.
                    object = new JSONObject(new String(responseBody));
                    message = object.getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(mContext, TextUtils.isEmpty(message) ? "加载失败" : message, Toast.LENGTH_SHORT).show();
            }
        });

    }



    /**
     * Binds the view fields and makes this fragment the click handler for the eight interactive
     * views. The creator label stays read-only.
     */
    private void initView(View view) {

        et_per_name = (EditText) view.findViewById(R.id.et_per_name);
        et_pinc = (EditText) view.findViewById(R.id.et_pinc);
        et_com_name = (EditText) view.findViewById(R.id.et_com_name);
        et_postion = (EditText) view.findViewById(R.id.et_postion);
        et_mobile = (EditText) view.findViewById(R.id.et_mobile);
        et_qq = (EditText) view.findViewById(R.id.et_qq);
        et_weichat = (EditText) view.findViewById(R.id.et_weichat);
        et_e_mail = (EditText) view.findViewById(R.id.et_e_mail);
        et_comment = (EditText) view.findViewById(R.id.et_comment);
        et_home_add=(EditText) view.findViewById(R.id.et_home_address);
        et_home_tel=(EditText)view.findViewById(R.id.et_home_tel);
        tv_sex = (TextView) view.findViewById(R.id.tv_sex);
        tv_level = (TextView) view.findViewById(R.id.tv_level);
        tv_isvip = (TextView) view.findViewById(R.id.tv_isvip);
        tv_source = (TextView) view.findViewById(R.id.tv_source);
        tv_create_man = (TextView) view.findViewById(R.id.tv_create_per);
        tv_ismarried = (TextView) view.findViewById(R.id.tv_ismarried);
        tv_city=(TextView)view.findViewById(R.id.tv_city);
        tv_brithday=(TextView)view.findViewById(R.id.tv_brithday);

        ll_button = (LinearLayout) view.findViewById(R.id.ly_ll);
        tv_sex.setOnClickListener(this);
        tv_level.setOnClickListener(this);
        tv_isvip.setOnClickListener(this);
        tv_source.setOnClickListener(this);
        ll_button.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        tv_ismarried.setOnClickListener(this);
        tv_brithday.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Created on every click but used only by the two branches that start a child activity.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tv_sex:
                dialogSex();
                break;
            case R.id.tv_level:
                dialogLevel();

                break;
            case R.id.tv_isvip:
                dialogIsCusPool();

                break;
            case R.id.tv_source:
                // The request codes 1001 and 200 are unused on return. onActivityResult branches
                // on the child's result code instead.
                intent.putExtra("flag","4");
                intent.setClass(getActivity(), CutomerSourceActivity.class);
                startActivityForResult(intent, 1001);
                break;
            case R.id.ly_ll:
                ChangePerData();
                break;
            case R.id.tv_city:
                intent.setClass(getActivity(),ProviceListActivity.class);
                startActivityForResult(intent,200);
                break;
            case R.id.tv_brithday:
                showBirthday();
                break;
            case R.id.tv_ismarried:
                dialogMarr();
                break;
            default:
                break;
        }
    }

    /**
     * Opens a date picker preset to the shown birthday, or to today when none is shown. On confirm
     * it writes the date back as yyyy-MM-dd.
     */
    private void showBirthday() {
        int year = 0;
        int month = 0;
        int day = 0;
        Calendar cal = Calendar.getInstance();
        String birthdayStr = tv_brithday.getText().toString().trim();
        // Any text of four characters or fewer, including empty, falls back to today. Longer text
        // must have three "-"-separated numeric parts, or parsing throws.
        if (birthdayStr.length() > 4) {
            // For "1990-05-17" this gives year 1990, month 5 and day 17.
            year = Integer.parseInt(birthdayStr.split("-")[0]);
            month = Integer.parseInt(birthdayStr.split("-")[1]);
            day = Integer.parseInt(birthdayStr.split("-")[2]);
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year,
                                          int month, int day) {
                        // The picker delivers a zero-based month, which Calendar.MONTH also uses,
                        // so it is stored without adjustment.
                        birthdayData.set(Calendar.YEAR, year);
                        birthdayData.set(Calendar.MONTH, month);
                        birthdayData.set(Calendar.DAY_OF_MONTH, day);

                        // Locale.US keeps the digits ASCII, so the saved text parses back in
                        // showBirthday.
                        SimpleDateFormat dateformat = new SimpleDateFormat(
                                "yyyy-MM-dd", Locale.US);
                        String birthday = dateformat.format(birthdayData
                                .getTime());

                        tv_brithday.setText(birthday);
                    }
                }, year != 0 ? year : cal.get(Calendar.YEAR),
                month != 0 ? month - 1 : cal.get(Calendar.MONTH),
                day != 0 ? day : cal.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The province/city picker must finish with result code 200 and extras "cityname",
        // "citycode" and "proviceCode". This branch reads them without a null check on data.
        if (resultCode == 200) {
            cityName = data.getExtras().getString("cityname");
            cityCode = data.getExtras().getString("citycode");
            proviceCode=data.getExtras().getString("proviceCode");
            // A province code P and a city code C give "P#C", the format the save sends as
            // address_code.
            addressCode=proviceCode+"#"+cityCode;
            tv_city.setText(cityName);
        } else if (resultCode == 1001) {
            if (data != null) {
                sourceName = data.getExtras().getString("sourceName");
                sourceId = data.getExtras().getString("sourceId");
                tv_source.setText(sourceName);
            }
        }


    }
    /**
     * The sex dialog's two options set both the label and mSex. The label takes the option's own
     * text, so it follows the layout strings.
     */
    private void dialogSex() {
        View view = View.inflate(getActivity(),
                R.layout.dialog_select_sex, null);
        final TextView tv_man = (TextView) view.findViewById(R.id.tv_man);
        final TextView tv_women = (TextView) view.findViewById(R.id.tv_women);
        final Dialog dialog = new Dialog(getActivity(), R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        tv_man.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mSex = "1";
                tv_sex.setText(tv_man.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_women.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mSex = "2";
                tv_sex.setText(tv_women.getText().toString().trim());
                dialog.cancel();
            }
        });

    }

    /**
     * Reuses the six-slot dialog layout. Five slots are relabelled A to E and the sixth is hidden.
     * The stored levelId equals the chosen label.
     */
    private void dialogLevel() {
        View view = View.inflate(getActivity(),
                R.layout.dialog_select_edu, null);

        final TextView tv_01 = (TextView) view.findViewById(R.id.tv_01);
        final TextView tv_02 = (TextView) view.findViewById(R.id.tv_02);
        final TextView tv_03 = (TextView) view.findViewById(R.id.tv_03);
        final TextView tv_04 = (TextView) view.findViewById(R.id.tv_04);
        final TextView tv_05 = (TextView) view.findViewById(R.id.tv_05);
        final TextView tv_06 = (TextView) view.findViewById(R.id.tv_06);
        tv_01.setText("A");
        tv_02.setText("B");
        tv_03.setText("C");
        tv_04.setText("D");
        tv_05.setText("E");
        tv_06.setVisibility(View.GONE);
        final Dialog dialog = new Dialog(getActivity(), R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        tv_01.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                levelId = "A";
                tv_level.setText(tv_01.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_02.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                levelId="B";
                tv_level.setText(tv_02.getText().toString().trim());
                dialog.cancel();
            }
        });

        tv_03.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                levelId="C";
                tv_level.setText(tv_03.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_04.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                levelId="D";
                tv_level.setText(tv_04.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_05.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                levelId="E";
                tv_level.setText(tv_05.getText().toString().trim());
                dialog.cancel();
            }
        });

    }

    /**
     * Reuses the two-option sex layout relabelled yes/no. The first option maps to "1" and the
     * second to "0", matching the mapping LoadData reads.
     */
    private void dialogIsCusPool() {
        View view = View.inflate(getActivity(),
                R.layout.dialog_select_sex, null);
        final TextView tv_man = (TextView) view.findViewById(R.id.tv_man);
        final TextView tv_women = (TextView) view.findViewById(R.id.tv_women);
        tv_man.setText("是");
        tv_women.setText("否");
        final Dialog dialog = new Dialog(getActivity(), R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        tv_man.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                isvip = "1";
                tv_isvip.setText(tv_man.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_women.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                isvip = "0";
                tv_isvip.setText(tv_women.getText().toString().trim());
                dialog.cancel();
            }
        });

    }


    /**
     * Posts the whole form as one update. Free text is sent as typed and trimmed. Each picker
     * field is sent as its stored code, not its label.
     */
    public void ChangePerData(){

        // Without a successful load, the form holds only layout defaults and empty codes.
        if(!loaded){
            Toast.makeText(getActivity(),"数据未加载，无法保存",Toast.LENGTH_SHORT).show();
            return ;
        }
        String name=et_per_name.getText().toString().trim();
        String contactRate=et_pinc.getText().toString().trim();
        String companyName=et_com_name.getText().toString().trim();
        String position=et_postion.getText().toString().trim();
        String mobile=et_mobile.getText().toString().trim();
        String qq=et_qq.getText().toString().trim();
        String weixin=et_weichat.getText().toString().trim();
        String email=et_e_mail.getText().toString().trim();
        String remark=et_comment.getText().toString().trim();

        String birthday=tv_brithday.getText().toString().trim();
        String familyMobile=et_home_tel.getText().toString().trim();
        String familyAddress=et_home_add.getText().toString().trim();

        String  pattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";


        // An empty email skips the check and is posted as "".
        if(!TextUtils.isEmpty(email)){
            if(!email.matches(pattern)){
                Toast.makeText(getActivity(),"邮箱格式有误",Toast.LENGTH_SHORT).show();
                return ;
            }
        }


        // 1 创建Ayscn访问服务器对象
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);

        // 2 创建RequestParams对象为服务器传值
        RequestParams params = new RequestParams();
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("custorm_id", customer_id);
        params.put("username", name);
        params.put("sex", mSex);
        params.put("is_vip", isvip);
        params.put("level", levelId);

        params.put("contact_rate", contactRate);
        params.put("company_name", companyName);
        params.put("position", position);
        params.put("mobile", mobile);
        params.put("qq", qq);
        params.put("weixin", weixin);
        params.put("email", email);
        params.put("source", sourceId);
        params.put("remark", remark);

        params.put("address_code", addressCode);//省份#城市
        // The birthday label text is sent as shown, in yyyy-MM-dd when set from the picker.
        params.put("brithday",birthday);
        // The marital status is sent as its numeric code, not the label text.
        params.put("marital_status",mMarryID);
        params.put("family_mobile",familyMobile);
        params.put("family_address",familyAddress);
        // 等待对话框
        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
        // 3 开始访问
        client.post( "https://app.server.example/apis/crm/customer/modify-personal-custorm", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // The progress dialog is dismissed first in both callbacks, so it closes whatever
                // the response holds.
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(responseBody));

                    // 6 判断是否成功
                    if (JsonUtil.isSuccess(object)) {// 成功
                        // After a successful update, a broadcast with action "finish" goes out
                        // through the host activity. The server's message is then shown as a
                        // toast.
                        Intent i = new Intent();
                        i.setAction("finish");
                        getActivity().sendBroadcast(i);
                        JsonUtil.toastWrongMsg(getActivity(), object);

                    } else {

                        JsonUtil.toastWrongMsg(getActivity(), object);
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
                    JSONObject object = new JSONObject(new String(responseBody));
                    String message = object.getString("message");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //婚姻狀況
    private void dialogMarr() {
        // Uses the same six-slot layout as dialogLevel, with four slots relabelled and two hidden.
        // Options map in order to codes "1" to "4".
        View view = View.inflate(getActivity(), R.layout.dialog_select_edu, null);

        final TextView tv_01 = (TextView) view.findViewById(R.id.tv_01);
        final TextView tv_02 = (TextView) view.findViewById(R.id.tv_02);
        final TextView tv_03 = (TextView) view.findViewById(R.id.tv_03);
        final TextView tv_04 = (TextView) view.findViewById(R.id.tv_04);
        final TextView tv_05 = (TextView) view.findViewById(R.id.tv_05);
        final TextView tv_06 = (TextView) view.findViewById(R.id.tv_06);
        tv_01.setText("未婚");
        tv_02.setText("已婚未孕");
        tv_03.setText("已婚已育");
        tv_04.setText("离异");
        tv_05.setVisibility(View.GONE);
        tv_06.setVisibility(View.GONE);
        final Dialog dialog = new Dialog(getActivity(), R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        tv_01.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mMarryID = "1";
                tv_ismarried.setText(tv_01.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_02.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mMarryID = "2";
                tv_ismarried.setText(tv_02.getText().toString().trim());
                dialog.cancel();
            }
        });

        tv_03.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mMarryID = "3";
                tv_ismarried.setText(tv_03.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_04.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mMarryID = "4";
                tv_ismarried.setText(tv_04.getText().toString().trim());
                dialog.cancel();
            }
        });
    }



}
