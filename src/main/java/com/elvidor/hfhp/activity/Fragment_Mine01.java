/*
 * Builds the "me" tab. It inflates a layout, wires click handlers that open other screens, and
 * picks either a staff panel or a guest panel from the user type held in SharedPrefUtil. Each time
 * the tab resumes, it sends two requests carrying the stored user and company ids. The profile
 * reply refreshes the name, job, avatar and admin entry and writes them back to preferences, while
 * the work-info reply shows or hides three department entries. Views are bound in
 * onActivityCreated, which must run before the response callbacks touch them. A separate update
 * check compares the server's version code with the installed one and can show a download dialog
 * that only its own buttons close.
 */
package com.elvidor.hfhp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.home.SettingMoodActivity;
import com.elvidor.hfhp.activity.house.DevelopmentMangerActivity;
import com.elvidor.hfhp.activity.house.DirectMangerActivity;
import com.elvidor.hfhp.activity.house.HouseApprovalActivity;
import com.elvidor.hfhp.activity.house.RankListActivity;
import com.elvidor.hfhp.activity.house.StoreMangerActivity;
import com.elvidor.hfhp.activity.message.UpdateManager02;
import com.elvidor.hfhp.activity.mine.AdminVipActivity;
import com.elvidor.hfhp.activity.mine.SettingActivity02;
import com.elvidor.hfhp.activity.setting.AboutUsActivity;
import com.elvidor.hfhp.activity.setting.CompInfoActivity02;
import com.elvidor.hfhp.activity.setting.PersonInfoActivity;
import com.elvidor.hfhp.activity.setting.QRCodeActivity;
import com.elvidor.hfhp.activity.setting.QRCodeLoginPCActivity;
import com.elvidor.hfhp.application.BaseApplication;
import com.elvidor.hfhp.jpush.MyReceiver;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.CircleTransform;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the profile row and the mood text; every other row gets an
 * anonymous listener.
 */
public class Fragment_Mine01 extends Fragment implements OnClickListener {
    Context context;
    private TextView tv_title;
    private TextView tv_version_code;

    private ImageView img_head;
    private RelativeLayout rl_info;
    /**
     * Rows for the three departments, shown or hidden by the flags that loadData receives.
     */
    private LinearLayout ll_about_us,ll_esmdgl,ll_zxbgl,ll_tzbgl;
    private LinearLayout ll_setting, ll_com_info;
    private LinearLayout ll_house_approval, ll_house_phb, ll_sao;
    /**
     * ll_yk is the guest panel and ll_z the staff panel; only one of them stays visible after the
     * user-type check.
     */
    private LinearLayout ll_yk,ll_z;
    //游客的界面
    private LinearLayout llyk_about_us;
    /**
     * Guest-panel texts: the name and phone come from preferences, and the logout text clears the
     * stored login.
     */
    private TextView tv_yk_name,tv_yk_tcdl,tv_yk_phone;

    /**
     * Staff header texts; loadMineInfo overwrites them with server values when its reply succeeds.
     */
    private TextView tv_name_pos, tv_pos, tv_company;
    private TextView view_a;
    private MyReceiver receiver_area;

    Set<String> hashset = new HashSet<String>();

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup,
                             Bundle paramBundle) {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        return paramLayoutInflater.inflate(R.layout.fragment_mine01, paramViewGroup, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When restored with the isConflict flag set, the method returns before binding any view
        // or listener, so every view field stays unset.
        if (savedInstanceState != null
                && savedInstanceState.getBoolean("isConflict", false)) {
            return;
        }
        ll_com_info = (LinearLayout) getView().findViewById(R.id.ll_com_info);
        ll_house_approval = (LinearLayout) getView().findViewById(R.id.ll_house_approval);
        ll_house_phb = (LinearLayout) getView().findViewById(R.id.ll_house_phb);
        ll_sao = (LinearLayout) getView().findViewById(R.id.ll_sao);
        ll_about_us = (LinearLayout) getView().findViewById(R.id.ll_about_us);
        ll_setting = (LinearLayout) getView().findViewById(R.id.ll_setting);
        ll_esmdgl = (LinearLayout) getView().findViewById(R.id.ll_esmdgl);
        ll_zxbgl= (LinearLayout) getView().findViewById(R.id.ll_zxbgl);
        ll_tzbgl = (LinearLayout) getView().findViewById(R.id.ll_tzbgl);
        ll_yk = (LinearLayout) getView().findViewById(R.id.ll_yk);
        ll_z = (LinearLayout) getView().findViewById(R.id.ll_z);

        llyk_about_us = (LinearLayout) getView().findViewById(R.id.llyk_about_us);
        tv_yk_phone = (TextView) getView().findViewById(R.id.tv_yk_phone);
        tv_yk_tcdl = (TextView) getView().findViewById(R.id.tv_yk_tcdl);
        tv_yk_name = (TextView) getView().findViewById(R.id.tv_yk_name);
        // Fills the guest panel from stored values even for staff users, whose guest panel is
        // hidden further down.
        tv_yk_phone.setText(SharedPrefUtil.getPhone());
        tv_yk_name.setText(SharedPrefUtil.gety_nick_name());
        // The guest panel has its own about-us row, which opens the same screen as the staff row
        // below.
        llyk_about_us.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AboutUsActivity.class);
                startActivity(intent);
            }
        });
        // Logout starts MainActivity, asks BaseApplication to close its tracked activities, then
        // blanks the stored user id, guest flag and nickname.
        tv_yk_tcdl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //清除信息，退出到主页重新进行登陆
                ActivityUtil.startActivity(getActivity(), MainActivity.class);
                BaseApplication.getInstance().clearActivities();//并关闭所有页面
                SharedPrefUtil.setUserID("");
                SharedPrefUtil.setis_youke("");
                SharedPrefUtil.sety_nick_name("");
            }
        });

        getView().findViewById(R.id.ll_about_us).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View paramView) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), AboutUsActivity.class);
                        startActivity(intent);
                    }
                });
        // The PC-login row and the scan row below both open QRCodeLoginPCActivity.
        getView().findViewById(R.id.ll_loginPC).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View paramView) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), QRCodeLoginPCActivity.class);
                        startActivity(intent);
                    }
                });
        //房源审核
        getView().findViewById(R.id.ll_house_approval).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View paramView) {
                        startActivity(new Intent(getActivity(), HouseApprovalActivity.class));
                    }
                });
        getView().findViewById(R.id.ll_house_phb).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        startActivity(new Intent(getActivity(), RankListActivity.class));
                    }
                });
        getView().findViewById(R.id.ll_com_info).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View paramView) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), CompInfoActivity02.class);
                        startActivity(intent);
                    }
                });
        getView().findViewById(R.id.ll_sao).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View paramView) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), QRCodeLoginPCActivity.class);
                        startActivity(intent);
                    }
                });
        getView().findViewById(R.id.ll_setting).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View paramView) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), SettingActivity02.class);
                        startActivity(intent);
                    }
                });
        // Visible or hidden by loadMineInfo according to the is_admin value in the profile reply.
        getView().findViewById(R.id.ll_admin_vip).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View paramView) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), AdminVipActivity.class);
                        startActivity(intent);
                    }
                });
        // 二手房
        getView().findViewById(R.id.ll_esmdgl).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View paramView) {
                        startActivity(new Intent(getActivity(),
                                StoreMangerActivity.class));
                    }
                });

        // 投资部
        getView().findViewById(R.id.ll_tzbgl).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View paramView) {
                        startActivity(new Intent(getActivity(),
                                DevelopmentMangerActivity.class));
                    }
                });

        // 直销部
        getView().findViewById(R.id.ll_zxbgl).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View paramView) {
                        startActivity(new Intent(getActivity(),
                                DirectMangerActivity.class));
                    }
                });

        tv_title = (TextView) getView().findViewById(R.id.titlebar_title);
        tv_title.setText("我");
        img_head = (ImageView) getView().findViewById(R.id.img_head);
        tv_name_pos = (TextView) getView().findViewById(R.id.tv_name_pos);
        view_a = (TextView) getView().findViewById(R.id.view_a);
        tv_pos = (TextView) getView().findViewById(R.id.tv_pos);
        rl_info = (RelativeLayout) getView().findViewById(R.id.rl_info);
        tv_company = (TextView) getView().findViewById(R.id.tv_company);
        //版本号
        tv_version_code = (TextView) getView().findViewById(R.id.tv_version_code);
        // getVersionName throws if the package info can't be read; catching the error keeps setup
        // going, with the version text left empty.
        try {
            getVersionName();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        // Shows the stored mood; tapping it starts SettingMoodActivity for result 201, and
        // onActivityResult reads the mood again.
        tv_company.setText(SharedPrefUtil.getMood());
        rl_info.setOnClickListener(this);
        tv_company.setOnClickListener(this);

        tv_name_pos.setText(SharedPrefUtil.getUserName());
        // A null stored job shows the "unassigned" placeholder; loadMineInfo later applies the
        // same placeholder to an empty or "null" job.
        if (SharedPrefUtil.getJoptype() != null) {
            tv_pos.setText(SharedPrefUtil.getJoptype());
        } else {
            tv_pos.setText("未分配部门");
        }
        // Types "1" and "2" reveal the same staff rows. Any other value, including null or empty
        // (which equals() handles), hides the staff panel and shows the guest panel, e.g. a blank
        // type after logout.
        if ("1".equals(SharedPrefUtil.getType())) {
            ll_com_info.setVisibility(View.VISIBLE);
            ll_house_approval.setVisibility(View.VISIBLE);
            ll_house_phb.setVisibility(View.VISIBLE);
            ll_sao.setVisibility(View.VISIBLE);
            ll_about_us.setVisibility(View.VISIBLE);
            ll_setting.setVisibility(View.VISIBLE);

            tv_pos.setVisibility(View.VISIBLE);
            view_a.setVisibility(View.VISIBLE);
        } else if ("2".equals(SharedPrefUtil.getType())) {

            ll_com_info.setVisibility(View.VISIBLE);
            ll_house_approval.setVisibility(View.VISIBLE);
            ll_house_phb.setVisibility(View.VISIBLE);
            ll_sao.setVisibility(View.VISIBLE);
            ll_about_us.setVisibility(View.VISIBLE);
            ll_setting.setVisibility(View.VISIBLE);

            tv_pos.setVisibility(View.VISIBLE);
            view_a.setVisibility(View.VISIBLE);
        } else { // 游客
            ll_z.setVisibility(View.GONE);
            ll_yk.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        // Each resume sends both requests again, so values changed elsewhere reach the header and
        // department rows. The two callbacks can finish in either order because they touch
        // different views.
        super.onResume();

        loadMineInfo();
        loadData();
    }

    @Override
    public void onClick(View paramView) {
        // The intent is built before the switch; an id not matched below simply discards it.
        Intent intent = new Intent();
        switch (paramView.getId()) {

            case R.id.rl_info:

                intent.setClass(getActivity(), PersonInfoActivity.class);
                startActivity(intent);

                break;
            case R.id.img_code:

                intent.setClass(getActivity(), QRCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_company:
                intent.setClass(getActivity(), SettingMoodActivity.class);
                // Request code 201 pairs with the mood branch in onActivityResult.
                startActivityForResult(intent, 201);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results end here, so neither branch below runs and no stored value
        // is re-read.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 200:
                // For result 200, shows the company text and company row, then reloads the profile
                // so the header matches the server.
                tv_company.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.ll_com_info).setVisibility(View.VISIBLE);
                loadMineInfo();
                break;

            case 201:
                // Re-reads the mood that SettingMoodActivity is expected to have stored, rather
                // than reading it from the result intent.
                tv_company.setText(SharedPrefUtil.getMood());
                break;

            default:
                break;
        }
    }

    public void loadMineInfo() {
        // Posts the stored user and company ids as form parameters; the reply arrives on a
        // callback and updates views and preferences.
        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());

        client.post("http://app.example/apis/main-info/my-info",
                params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, org.apache.http.Header[] arg1,
                                          byte[] arg2) {
                        try {
                            // Decodes the response bytes with the platform default charset before
                            // parsing them as JSON.
                            JSONObject json = new JSONObject(new String(arg2));

                            if (JsonUtil.isSuccess(json)) {
                                // The "result" field holds the profile as a JSON string, which is
                                // parsed a second time.
                                JSONObject jo = new JSONObject(
                                        json.getString("result"));

                                // Stores is_admin before toggling the admin row, so other screens
                                // can read the flag; only "1" shows the row.
                                SharedPrefUtil.setAdmin(jo.getString("is_admin"));
                                if ("1".equals(jo.getString("is_admin"))) {
                                    getView().findViewById(R.id.ll_admin_vip).setVisibility(View.VISIBLE);
                                } else {
                                    getView().findViewById(R.id.ll_admin_vip).setVisibility(View.GONE);
                                }

                                // An empty name leaves the name already shown from preferences.
                                if (!TextUtils.isEmpty(jo.getString("name"))) {
                                    tv_name_pos.setText(jo.getString("name"));
                                }
                                // The literal string "null" is treated like an empty job, which is
                                // how org.json getString renders a JSON null. In that case the
                                // placeholder is shown and nothing is saved, so the last stored
                                // job stays in preferences.
                                if (TextUtils.isEmpty(jo.getString("job"))||"null".equals(jo.getString("job"))) {
                                    tv_pos.setText("未分配部门");
                                } else {
                                    SharedPrefUtil.setJoptype(jo.getString("job"));
                                    tv_pos.setText(jo.getString("job"));
                                }

                                SharedPrefUtil.setSex(jo.getString("sex"));
                                // The avatar path is stored twice: once prefixed with the server
                                // host for loading, and once bare as returned by the server.
                                SharedPrefUtil.setHeadPic(("http://app.example/"+jo
                                        .getString("head_pic")));
                                SharedPrefUtil.setNoPreHeadPic(jo
                                        .getString("head_pic"));
                                // Loads the avatar cropped by CircleTransform, with img_def shown
                                // while loading and on error.
                                Picasso.with(getActivity())
                                        .load("http://app.example/" + jo.getString("head_pic"))
                                        .placeholder(R.drawable.img_def)
                                        .error(R.drawable.img_def)
                                        .transform(new CircleTransform()).into(img_head);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed request changes nothing, so the header keeps the values shown
                    // before.
                    @Override
                    public void onFailure(int arg0, org.apache.http.Header[] arg1,
                                          byte[] arg2, Throwable arg3) {

                    }
                });
    }

    /**
     * 请求并获取数据
     */
    private void loadData() {

        // Same two ids as loadMineInfo, sent here as query parameters of a GET through
        // OkHttpUtils.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        OkHttpUtils.get()
                .url("http://app.example/apis/main-info/work-info")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Success means the "code" field equals the string "200"; the response
                        // text is parsed again for each field read.
                        if (com.alibaba.fastjson.JSONObject.parseObject(response).getString("code").equals("200")) {
                            String result = com.alibaba.fastjson.JSONObject.parseObject(response).getString("result");
                            String is_ershoufang = JSON.parseObject(result).getString("is_ershoufang");
                            String is_kuozhan = JSON.parseObject(result).getString("is_kuozhan");
                            String is_zhixiao = JSON.parseObject(result).getString("is_zhixiao");
                            // The three flags are stored exactly as received, before any
                            // visibility change.
                            SharedPrefUtil.setIs_fangyuan(is_ershoufang);
                            SharedPrefUtil.setIs_kuozhan(is_kuozhan);
                            SharedPrefUtil.setIs_zhixiao(is_zhixiao);
                            // "0" hides and "1" shows a row; any other value, null included,
                            // leaves its visibility unchanged. For example, "2" keeps whatever the
                            // layout or an earlier reply set.
                            if ("0".equals(is_ershoufang)) {
                                ll_esmdgl.setVisibility(View.GONE);
                            } else if ("1".equals(is_ershoufang)) {
                                ll_esmdgl.setVisibility(View.VISIBLE);
                            }

                            if ("0".equals(is_zhixiao)) {
                                ll_zxbgl.setVisibility(View.GONE);
                            } else if ("1".equals(is_zhixiao)) {
                                ll_zxbgl.setVisibility(View.VISIBLE);
                            }

                            if ("0".equals(is_kuozhan)) {
                                ll_tzbgl.setVisibility(View.GONE);
                            } else if ("1".equals(is_kuozhan)) {
                                ll_tzbgl.setVisibility(View.VISIBLE);
                            }

                        }

                    }
                });
    }

    /**
     * Writes the version name with a "V" prefix into the header, e.g. "1.2.0" becomes "V1.2.0".
     * The caller ignores the returned string.
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getActivity().getPackageManager();
        // Flags of 0 request no extra package data; only versionName is needed here.
        PackageInfo packInfo = packageManager.getPackageInfo(
                getActivity().getPackageName(), 0);
        String version = packInfo.versionName;
        tv_version_code.setText("V" + version);
        return version;
    }

    /**
     * 检查更新
     */
    public void checkUpdate02() {
        // Sends fixed query values mobile "0" and type "1", and compares the reply with the
        // installed versionCode, not versionName.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("mobile", "0");
        params.put("type", "1");
        client.get("http://app.example/apis/common/app-version01", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, org.apache.http.Header[] arg1,
                                          byte[] arg2) {

                        try {
                            JSONObject json = new JSONObject(new String(arg2));
                            if (JsonUtil.isSuccess(json)) {
                                JSONObject jo = new JSONObject(
                                        json.getString("result"));

                                // The server sends version_code as a string. A non-numeric value
                                // makes parseInt throw, the catch below logs it, and no toast
                                // appears.
                                String V_code = jo.getString("version_code");
                                int versionCode;
                                versionCode = getActivity()
                                        .getPackageManager()
                                        .getPackageInfo(
                                                getActivity().getPackageName(),
                                                0).versionCode;

                                // Only a strictly higher server code offers the update. For
                                // example, server "12" against installed 11 opens the dialog,
                                // while "11" shows the up-to-date toast.
                                if (Integer.parseInt(V_code) > versionCode) {

                                    doYouWantUpdate(jo, getActivity());
                                } else {

                                    Toast.makeText(getActivity(), "当前已是最新版本",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {

                                // A reply that is not a success also shows the up-to-date toast,
                                // so users can't tell it apart from having the latest version.
                                Toast.makeText(getActivity(), "当前已是最新版本",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int arg0, org.apache.http.Header[] arg1,
                                          byte[] arg2, Throwable arg3) {

                    }
                });

    }

    /**
     * 是否升级
     */
    public void doYouWantUpdate(final JSONObject updateInfo, final Context con) throws JSONException {
        // Fills the dialog with the content, version and size fields. If any is missing, getString
        // throws before the dialog is shown, and the caller's catch logs the error.
        View view = View.inflate(con, R.layout.update_app_dialog, null);
        Button ok = (Button) view.findViewById(R.id.ok);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        TextView note_tv = (TextView) view.findViewById(R.id.note_tv);
        TextView version_tv = (TextView) view.findViewById(R.id.version_tv);
        TextView size_tv = (TextView) view.findViewById(R.id.size_tv);

        note_tv.setText(updateInfo.getString("content"));
        version_tv.setText(updateInfo.getString("version"));
        size_tv.setText(updateInfo.getString("size"));

        // 对话框
        final Dialog dialog = new Dialog(con, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        // Touching outside the dialog or pressing back cannot close it; with the key listener
        // below, only the two buttons end it.
        dialog.setCancelable(false);

        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing url field is logged, and the dialog still closes without starting a
                // download.
                try {
                    // 更新应用
                    update(updateInfo.getString("url"), con);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dialog.cancel();// 关闭窗口
            }
        });
        // 取消
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Returns true for every key, search or not, so each key event is consumed and back cannot
        // reach the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;

                } else {
                    return true;
                }
            }
        });

    }

    /**
     * 更新应用
     *
     * @param url
     * @param con
     */
    private void update(final String url, Context con) {
        // Hands the url and context to UpdateManager02, whose startDownload performs the download.
        new UpdateManager02(con, url).startDownload();
    }


}
