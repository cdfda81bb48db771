/*
 * Shows and edits one company's profile. onCreate binds the views and starts load(), whose
 * response is written by setData into both the visible fields and the code fields compNature,
 * compPrivacy, stfNumID and the two verification states. The user then changes values through
 * in-page dialogs (dialogSelect, SelectDialog) or child screens started for result, which
 * onActivityResult handles by request codes 200 to 203. submit() posts the current text and code
 * fields back. A second path lets the user dissolve the company: tv_dissolution opens dialog(),
 * which calls dissolutionTeam(), and success leads to OutLogin().
 */
package com.elvidor.hfhp.activity.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.start.LoginActivity02;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.application.BaseApplication;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;
import org.json.JSONObject;

public class CompInfoActivity extends BaseActivity
{

    private ImageView img_qr, img_business_license, img_legal_person, img_addr;
    private EditText et_abbName, et_contacts, et_phone, et_tel, et_name, et_addr;
    private TextView tv_compID, tv_title, tv_submit, tv_nature, tv_industry, tv_stfPrivacy, tv_stfNum, tv_busiLice, tv_legal, tv_dissolution;
    private LinearLayout ll_goback;

    /**
     * Scratch layout params shared by both selection dialogs; each dialog overwrites it with its
     * own root's params before resizing.
     */
    ViewGroup.LayoutParams para;
    /**
     * Screen width in pixels, set in onCreate before any dialog can open; dialogSelect uses all of
     * it and SelectDialog uses three quarters.
     */
    int screenWidth;
    /**
     * Filled only by the address picker result (request 201); addr is also copied into et_addr,
     * which is what submit sends.
     */
    String latitude = "", longitude = "", addr = "";
    /**
     * Industry code and title from the picker (request 200); submit sends the text shown in
     * tv_industry.
     */
    String compInduId = "", compIndu = "";
    /**
     * Codes "1" to "3" from setData or dialogSelect, sent as "type" and "user_info_auth"; they
     * stay empty until one of those sets them.
     */
    String compNature = "", compPrivacy = "";
    /**
     * Verification states as the server reports them ("0", "1" or "2"), passed as the "state"
     * extra to the matching verification screen.
     */
    String businessLlicenseState = "", legalPersonState = "";

    /**
     * Parallel arrays: stfVal[i] is the label shown for the key stfKey[i] that is sent, e.g. index
     * 2 pairs key "3" with the third range label.
     */
    String[] stfVal = new String[]{"少于50人", "50-150人", "150-500人", "500-1000人", "1000-5000人", "5000-10000人", "10000人以上"};
    String[] stfKey = new String[]{"1", "2", "3", "4", "5", "6", "7"};
    /**
     * Staff-count key sent as "workforce"; empty until setData or SelectDialog assigns one.
     */
    String stfNumID = "";

    /**
     * initView must run before load(), because the async response handler writes into the views
     * that initView binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comp_info);

        screenWidth = MathUtil.getPhonePX(this);

        initView();
        load();
    }


    /**
     * Binds the views and wires the title bar. It also fills the company id and the QR image from
     * the stored company id.
     */
    private void initView()
    {

        doTitle();

        tv_industry = (TextView) findViewById(R.id.tv_industry);
        tv_nature = (TextView) findViewById(R.id.tv_nature);
        tv_stfPrivacy = (TextView) findViewById(R.id.tv_stf_privacy);
        tv_compID = (TextView) findViewById(R.id.tv_compID);
        tv_compID.setText(SharedPrefUtil.getCompID());

        tv_busiLice = (TextView) findViewById(R.id.tv_business_license);
        tv_legal = (TextView) findViewById(R.id.tv_legal_person);

        img_business_license = (ImageView) findViewById(R.id.img_business_license);
        img_legal_person = (ImageView) findViewById(R.id.img_legal_person);

        et_abbName = (EditText) findViewById(R.id.et_abbName);
        et_contacts = (EditText) findViewById(R.id.et_contacts);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_name = (EditText) findViewById(R.id.et_name);
        et_addr = (EditText) findViewById(R.id.et_addr);
        tv_stfNum = (TextView) findViewById(R.id.tv_stfNum);
        img_addr = (ImageView) findViewById(R.id.img_addr);

        img_qr = (ImageView) findViewById(R.id.img_qr);
        // Picasso fetches the QR image asynchronously, with the stored company id as the query
        // value, and places it into img_qr when it arrives.
        Picasso.with(this).load("http://app.company.example/apis/user/code?id=" + SharedPrefUtil.getCompID()).into(img_qr);

        tv_dissolution = (TextView) findViewById(R.id.tv_dissolution);
        // The dissolve button is hidden only for a stored status of exactly "0". Any other value,
        // including null, shows it; submit stores "1" on success.
        if ("0".equals(SharedPrefUtil.getCompStatus()))
        {
            tv_dissolution.setVisibility(View.GONE);

        }
        else
        {
            tv_dissolution.setVisibility(View.VISIBLE);
        }

        tv_dissolution.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog();
            }
        });


    }


    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Builds a confirmation dialog from dialog_del. The left button only closes it. The right
     * button starts the dissolve request and closes the dialog at once, without waiting for the
     * reply.
     */
    private void dialog()
    {
        View view = View.inflate(CompInfoActivity.this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button btn_cancel = (Button) view.findViewById(R.id.tv_left);
        Button btn_comfirm = (Button) view.findViewById(R.id.tv_right);

        tv_title.setText("确定解散公司吗");
        final Dialog dialog = new Dialog(CompInfoActivity.this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();

        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.cancel();
            }
        });

        btn_comfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dissolutionTeam();
                dialog.cancel();
            }
        });
    }

    /**
     * 解散团队
     */
    private void dissolutionTeam()
    {
        // Sends a GET with user_id and company_id and shows a blocking progress dialog that is
        // dismissed on either outcome. Only a response that JsonUtil accepts as success shows a
        // toast and logs out. Any other response body leaves the user on this screen with no
        // message, and a transport failure just closes the progress dialog.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());

        final ProgressDialog dlg = ProgressDialog.show(CompInfoActivity.this, "", "请稍等");
        client.get("http://app.company.example/apis/common/distory-team", params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes)
            {
                dlg.dismiss();
                try
                {
                    // new String(bytes) decodes the body with the platform default charset; a body
                    // that is not JSON throws here and is only printed.
                    JSONObject object = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(object))
                    {
                        toast("解散公司成功");
                        OutLogin();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable)
            {
                dlg.dismiss();
            }
        });
    }


    /**
     * 用户退出或者注销账号
     */
    private void OutLogin()
    {
        // Reached only after a successful dissolution. It asks the application to clear its
        // tracked activities, starts the login screen, and then wipes the stored identity.
        BaseApplication.getInstance().clearActivities();
        ActivityUtil.startActivity(CompInfoActivity.this, LoginActivity02.class);
        cleanSharedPref();
    }


    /**
     * 清除sharedPreferences数据
     */
    private void cleanSharedPref()
    {
        // Resets the admin flag to "0", blanks user and company ids and names, and marks the
        // session as logged out.
        SharedPrefUtil.setAdmin("0");
        SharedPrefUtil.setUserID("");
        SharedPrefUtil.setUserName("");
        SharedPrefUtil.setLogined(false);
        SharedPrefUtil.setCompID("");
        SharedPrefUtil.setCompName("");
    }


    /**
     * 初始化标题栏
     */
    private void doTitle()
    {
        // The title bar's right text becomes the submit button. The back area is made visible
        // here, but its clicks are handled in onClick under titlebar_left_ll.
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.comp_info);

        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);

        tv_submit = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_submit.setVisibility(View.VISIBLE);
        tv_submit.setText(R.string.submit);

        tv_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submit();
            }
        });

    }

    /**
     * 获取公司信息
     */
    private void load()
    {
        // Fetches the profile by stored company id. A success response goes to setData, a server
        // error goes to JsonUtil's message toast, and a transport failure asks the user to check
        // the network. Any exception thrown inside setData is caught here, so fields after the
        // failing key keep their defaults.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("id", SharedPrefUtil.getCompID());

        final ProgressDialog dlg = ProgressDialog.show(CompInfoActivity.this, "", "请稍等");
        client.get("http://app.company.example/apis/company-info/index", params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes)
            {
                dlg.dismiss();
                try
                {
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(jsonObject))
                    {
                        setData(jsonObject);
                    }
                    else
                    {
                        JsonUtil.toastWrongMsg(CompInfoActivity.this, jsonObject);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable)
            {
                dlg.dismiss();
                toast("请检查网络");
            }
        });

    }

    /**
     * 设置公司信息数据
     *
     * @param jsonObject
     * @throws Exception
     */
    private void setData(JSONObject jsonObject) throws Exception
    {
        // "result" is read as text and parsed again; org.json's getString returns the text of a
        // nested object as well as of a string value.
        JSONObject object = new JSONObject(jsonObject.getString("result"));

        // Every key is read with getString, which throws for a missing key and ends setData at
        // that point. Empty values leave the field as it was.
        if (!TextUtils.isEmpty(object.getString("shot_name")))
        {
            et_abbName.setText(object.getString("shot_name"));
        }

        // getString returns the literal text "null" for a JSON null, so these checks skip both
        // empty and null values.
        if (!TextUtils.isEmpty(object.getString("industry")) && !"null".equals(object.getString("industry")))
        {
            tv_industry.setText(object.getString("industry"));
        }
        if (!TextUtils.isEmpty(object.getString("contacts")) && !"null".equals(object.getString("contacts")))
        {
            et_contacts.setText(object.getString("contacts"));
        }


        if (!TextUtils.isEmpty(object.getString("cell_phone")) && !"null".equals(object.getString("cell_phone")))
        {
            et_phone.setText(object.getString("cell_phone"));
        }
        if (!TextUtils.isEmpty(object.getString("fixed_phone")) && !"null".equals(object.getString("fixed_phone")))
        {
            et_tel.setText(object.getString("fixed_phone"));
        }
        // Type "1", "2" or "3" selects the first, second or third label, in the same order as
        // dialogSelect(1), and stores the code, e.g. "2" gives the second label and compNature
        // "2". Any other value changes nothing.
        if (!TextUtils.isEmpty(object.getString("type")) && !"null".equals(object.getString("type")))
        {
            if ("1".equals(object.getString("type")))
            {
                tv_nature.setText("民营");
                compNature = object.getString("type");
            }
            else if ("2".equals(object.getString("type")))
            {
                tv_nature.setText("国企");
                compNature = object.getString("type");
            }
            else if ("3".equals(object.getString("type")))
            {
                tv_nature.setText("合资");
                compNature = object.getString("type");
            }
        }
        // Workforce "n" for n from 1 to 7 sets stfNumID to "n" and shows stfVal[n-1], e.g. "4"
        // shows stfVal[3]. Values outside that range match no branch.
        if (!TextUtils.isEmpty(object.getString("workforce")))
        {
            if ("1".equals(object.getString("workforce")))
            {
                stfNumID = "1";
                tv_stfNum.setText(stfVal[0]);
            }
            else if ("2".equals(object.getString("workforce")))
            {
                stfNumID = "2";
                tv_stfNum.setText(stfVal[1]);
            }
            else if ("3".equals(object.getString("workforce")))
            {
                stfNumID = "3";
                tv_stfNum.setText(stfVal[2]);
            }
            else if ("4".equals(object.getString("workforce")))
            {
                stfNumID = "4";
                tv_stfNum.setText(stfVal[3]);
            }
            else if ("5".equals(object.getString("workforce")))
            {
                stfNumID = "5";
                tv_stfNum.setText(stfVal[4]);
            }
            else if ("6".equals(object.getString("workforce")))
            {
                stfNumID = "6";
                tv_stfNum.setText(stfVal[5]);
            }
            else if ("7".equals(object.getString("workforce")))
            {
                stfNumID = "7";
                tv_stfNum.setText(stfVal[6]);
            }
        }
        if (!TextUtils.isEmpty(object.getString("address")) && !"null".equals(object.getString("address")))
        {
            et_addr.setText(object.getString("address"));
        }
        if (!TextUtils.isEmpty(object.getString("name")) && !"null".equals(object.getString("name")))
        {
            et_name.setText(object.getString("name"));
        }

        // Privacy codes "1" to "3" map to the labels in the order dialogSelect(2) offers them, so
        // a reloaded value and a newly picked one show the same text.
        if (!TextUtils.isEmpty(object.getString("user_info_auth")))
        {
            if ("1".equals(object.getString("user_info_auth")))
            {
                tv_stfPrivacy.setText("完全公开");
                compPrivacy = object.getString("user_info_auth");
            }
            else if ("2".equals(object.getString("user_info_auth")))
            {
                tv_stfPrivacy.setText("本部门可见");
                compPrivacy = object.getString("user_info_auth");
            }
            else if ("3".equals(object.getString("user_info_auth")))
            {
                tv_stfPrivacy.setText("不公开");
                compPrivacy = object.getString("user_info_auth");
            }
        }

        // The raw state is stored before the branches, so the verification screen receives
        // whatever the server sent. "0" and "1" both use red styling and only "2" turns green.
        businessLlicenseState = object.getString("is_verify_buslicence");
        if ("0".equals(object.getString("is_verify_buslicence")))
        {//未验证
            tv_busiLice.setText("未验证");
            tv_busiLice.setTextColor(getResources().getColor(R.color.tv_color_red));
            img_business_license.setImageResource(R.drawable.circle_red);
        }
        else if ("1".equals(object.getString("is_verify_buslicence")))
        {//审核中
            tv_busiLice.setText("审核中");
            tv_busiLice.setTextColor(getResources().getColor(R.color.tv_color_red));
            img_business_license.setImageResource(R.drawable.circle_red);
        }
        else if ("2".equals(object.getString("is_verify_buslicence")))
        {//已验证
            tv_busiLice.setText("已验证");
            tv_busiLice.setTextColor(getResources().getColor(R.color.tv_color_green));
            img_business_license.setImageResource(R.drawable.circle_green);
        }

        // Same mapping for the legal-person check, except that the verified text colour is
        // tv_color_03.
        legalPersonState = object.getString("is_verify_cardid");
        if ("0".equals(object.getString("is_verify_cardid")))
        {//未验证
            tv_legal.setText("未验证");
            tv_legal.setTextColor(getResources().getColor(R.color.tv_color_red));
            img_legal_person.setImageResource(R.drawable.circle_red);
        }
        else if ("1".equals(object.getString("is_verify_cardid")))
        {//审核中
            tv_legal.setText("审核中");
            tv_legal.setTextColor(getResources().getColor(R.color.tv_color_red));
            img_legal_person.setImageResource(R.drawable.circle_red);
        }
        else if ("2".equals(object.getString("is_verify_cardid")))
        {//已验证
            tv_legal.setText("已验证");
            tv_legal.setTextColor(getResources().getColor(R.color.tv_color_03));
            img_legal_person.setImageResource(R.drawable.circle_green);
        }

    }


    /**
     * 选择企业性质或员工信息隐私弹出框
     */
    private void dialogSelect(final int type)
    {
        // type 1 edits company nature and any other value edits staff privacy. The three rows take
        // that choice's labels and the other three are hidden. A row click writes its own label
        // into the target view, sets the matching code "1" to "3", and closes the dialog.
        View view = View.inflate(CompInfoActivity.this, R.layout.dialog_select_bottom, null);
        final TextView tv_01 = (TextView) view.findViewById(R.id.tv_01);
        final TextView tv_02 = (TextView) view.findViewById(R.id.tv_02);
        final TextView tv_03 = (TextView) view.findViewById(R.id.tv_03);
        TextView tv_04 = (TextView) view.findViewById(R.id.tv_04);
        TextView tv_05 = (TextView) view.findViewById(R.id.tv_05);
        TextView tv_06 = (TextView) view.findViewById(R.id.tv_06);

        View view_gender = view.findViewById(R.id.select_Gender_V);

        if (1 == type)
        {
            tv_01.setText("民营");
            tv_02.setText("国企");
            tv_03.setText("合资");
        }
        else
        {
            tv_01.setText("完全公开");
            tv_02.setText("本部门可见");
            tv_03.setText("不公开");
        }

        // Only tv_01 is widened to the full screen width.
        para = tv_01.getLayoutParams();
        para.width = screenWidth;
        tv_01.setLayoutParams(para);
        tv_04.setVisibility(View.GONE);
        tv_05.setVisibility(View.GONE);
        tv_06.setVisibility(View.GONE);

        final Dialog dialog = new Dialog(CompInfoActivity.this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();

        tv_01.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (1 == type)
                {
                    // The label is read back from the row, so the shown text always matches the
                    // dialog. The code is fixed per row and must stay aligned with setData's
                    // mapping.
                    tv_nature.setText(tv_01.getText().toString().trim());
                    compNature = "1";
                }
                else
                {
                    tv_stfPrivacy.setText(tv_01.getText().toString().trim());
                    compPrivacy = "1";
                }
                dialog.cancel();
            }
        });
        tv_02.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (1 == type)
                {
                    tv_nature.setText(tv_02.getText().toString().trim());
                    compNature = "2";
                }
                else
                {
                    tv_stfPrivacy.setText(tv_02.getText().toString().trim());
                    compPrivacy = "2";
                }
                dialog.cancel();
            }
        });
        tv_03.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (1 == type)
                {
                    tv_nature.setText(tv_03.getText().toString().trim());
                    compNature = "3";
                }
                else
                {
                    tv_stfPrivacy.setText(tv_03.getText().toString().trim());
                    compPrivacy = "3";
                }
                dialog.cancel();
            }
        });

        // A tap on this view only closes the dialog, leaving the label and the code fields
        // unchanged.
        view_gender.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.cancel();
            }
        });
    }


    /**
     * 提交
     */
    private void submit()
    {
        // Only the short-name field is required; if it is blank after trimming, a toast is shown
        // and no request is made. Every other value is sent as is, so a code never loaded or
        // chosen goes as an empty string.
        String name = et_name.getText().toString().trim();

        if (TextUtils.isEmpty(et_abbName.getText().toString().trim()))
        {
            toast("请填写公司名称");
            return;
        }


        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put("id", SharedPrefUtil.getCompID());
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("name", name);
        params.put("shot_name", et_abbName.getText().toString().trim());
        params.put("industry", tv_industry.getText().toString().trim());
        params.put("contacts", et_contacts.getText().toString().trim());
        params.put("fixed_phone", et_tel.getText().toString().trim());
        params.put("cell_phone", et_phone.getText().toString().trim());
        params.put("type", compNature);
        params.put("workforce", stfNumID);
        params.put("address", et_addr.getText().toString().trim());
        params.put("user_info_auth", compPrivacy);
        final ProgressDialog dlg = ProgressDialog.show(CompInfoActivity.this, "", "请稍等");
        // A POST carrying the full profile. The response is passed to JsonUtil's message toast
        // before the success check, so its message handling runs whatever the outcome.
        client.post("http://app.company.example/apis/company-info/update-company-info", params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes)
            {
                dlg.dismiss();
                try
                {
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    JsonUtil.toastWrongMsg(CompInfoActivity.this,jsonObject);
                    if (JsonUtil.isSuccess(jsonObject))
                    {
                        // Storing status "1" makes the dissolve button visible the next time
                        // initView runs. RESULT_OK tells the caller that the profile was saved.
                        SharedPrefUtil.setCompStatus("1");
                        setResult(RESULT_OK);
                        finish();
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable)
            {
                dlg.dismiss();
                toast("请检查网络");
            }
        });


    }


    /**
     * Opens a seven-row staff-count picker whose row i sets stfNumID to stfKey[i] and shows
     * stfVal[i].
     */
    private void SelectDialog()
    {
        View view = View.inflate(CompInfoActivity.this, R.layout.dialog_select_stf_num, null);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
        LinearLayout ll_01 = (LinearLayout) view.findViewById(R.id.ll_01);
        LinearLayout ll_02 = (LinearLayout) view.findViewById(R.id.ll_02);
        LinearLayout ll_03 = (LinearLayout) view.findViewById(R.id.ll_03);
        LinearLayout ll_04 = (LinearLayout) view.findViewById(R.id.ll_04);
        LinearLayout ll_05 = (LinearLayout) view.findViewById(R.id.ll_05);
        LinearLayout ll_06 = (LinearLayout) view.findViewById(R.id.ll_06);
        LinearLayout ll_07 = (LinearLayout) view.findViewById(R.id.ll_07);

        para = ll.getLayoutParams();
        // Division runs before multiplication, so a 1080 px screen gives 1080/4*3 = 810, and 1081
        // also gives 810.
        para.width = screenWidth / 4 * 3;
        ll.setLayoutParams(para);


        final Dialog dialog = new Dialog(CompInfoActivity.this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();

        ll_01.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                stfNumID = stfKey[0];
                tv_stfNum.setText(stfVal[0]);
                dialog.cancel();
            }
        });

        ll_02.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                stfNumID = stfKey[1];
                tv_stfNum.setText(stfVal[1]);
                dialog.cancel();
            }
        });
        ll_03.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                stfNumID = stfKey[2];
                tv_stfNum.setText(stfVal[2]);
                dialog.cancel();
            }
        });
        ll_04.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                stfNumID = stfKey[3];
                tv_stfNum.setText(stfVal[3]);
                dialog.cancel();
            }
        });
        ll_05.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                stfNumID = stfKey[4];
                tv_stfNum.setText(stfVal[4]);
                dialog.cancel();
            }
        });
        ll_06.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                stfNumID = stfKey[5];
                tv_stfNum.setText(stfVal[5]);
                dialog.cancel();
            }
        });
        ll_07.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                stfNumID = stfKey[6];
                tv_stfNum.setText(stfVal[6]);
                dialog.cancel();
            }
        });
    }

    /**
     * Any result other than RESULT_OK returns early, so a cancelled child screen changes nothing.
     * Request codes must match those started in onClick, and codes not listed here are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
        {
            return; // 取消编辑
        }

        switch (requestCode)
        {
            case 200:
                if (data != null)
                {
                    // The industry title replaces the shown text, and submit later sends that
                    // text.
                    compInduId = data.getExtras().getString("code");
                    compIndu = data.getExtras().getString("title");
                    tv_industry.setText(compIndu);
                }
                break;
            case 201:
                if (data != null)
                {
                    latitude = data.getExtras().getString("latitude");
                    longitude = data.getExtras().getString("longitude");
                    addr = data.getExtras().getString("addr");

                    et_addr.setText(addr);
                }
                break;
            case 202:
                // After a verification screen returns OK, the state is set to "1" and red styling
                // is applied locally, without reloading from the server.
                businessLlicenseState = "1";
                tv_busiLice.setText("审核中");
                tv_busiLice.setTextColor(getResources().getColor(R.color.tv_color_red));
                img_business_license.setImageResource(R.drawable.circle_red);
                break;
            case 203:
                legalPersonState = "1";
                tv_legal.setText("审核中");
                tv_legal.setTextColor(getResources().getColor(R.color.tv_color_red));
                img_legal_person.setImageResource(R.drawable.circle_red);
                break;
        }

    }

    /**
     * Dispatches clicks by view id. The single Intent is filled only by the cases that start a
     * child screen, each with the request code that onActivityResult expects. The two verification
     * screens receive their current state so they can open in the right mode.
     */
    public void onClick(View view)
    {
        Intent i = new Intent();
        switch (view.getId())
        {
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
            case R.id.ll_qrCode:
                ActivityUtil.startActivity(this, QRCodeActivity.class);
                break;
            case R.id.ll_industry:
                //行业(选择行业界面)
                i.setClass(this, SelectCompIndustryActivity.class);
                startActivityForResult(i, 200);
                break;
            case R.id.ll_nature:
                //企业性质
                dialogSelect(1);
                break;
            case R.id.ll_stf_privacy:
                //员工信息隐私设置
                dialogSelect(2);
                break;
            case R.id.ll_stf_num:
                //员工人数
                SelectDialog();
                break;
            case R.id.img_addr:
                //企业地址
                i.setClass(this, CompAddressActivity.class);
                startActivityForResult(i, 201);
                break;
            case R.id.ll_business_license:
                //营业执照验证
                i.setClass(this, BusinessLicenseActivity.class);
                i.putExtra("state", businessLlicenseState);
                startActivityForResult(i, 202);
                break;
            case R.id.ll_legal_person:
                //法人身份证验证
                i.setClass(this, LegalPersonActivity.class);
                i.putExtra("state", legalPersonState);
                startActivityForResult(i, 203);
                break;
        }
    }
}
