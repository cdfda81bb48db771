/*
 * Collects a customer's details and preferences and posts them as a report for one property
 * development. onCreate reads the intent extras; flag decides whether the development row is
 * locked to the passed name, freely selectable, or selectable with the passed name, phone and sex
 * prefilled. It then requests the city's zone list, and when that succeeds initGridview fills the
 * price, zone and layout grids, whose taps set kehu_zongjia, kehu_zoom_code and huxing_name. The
 * development picker returns build_id and build_name through onActivityResult, and the sex dialog
 * sets sex. The submit tap validates the form, then report() sends everything and closes the
 * screen on success.
 */
package com.elvidor.hfhp.activity.house;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.BaseActivity;
import com.elvidor.hfhp.activity.entity.AreaEntity;
import com.elvidor.hfhp.adapter.CustomerReportAdapter;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtils;
import com.elvidor.hfhp.util.ToastUtil;
import com.elvidor.hfhp.view.mGridView;
import com.elvidor.hfhp.view.picktime.DateUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 报备客户
 */
public class CustomerReportActivity extends BaseActivity {


    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.tv_commit)
    TextView tvCommit;
    @Bind(R.id.et_name)
    EditText etName;
    @Bind(R.id.tv_sex)
    TextView tvSex;
    @Bind(R.id.iv)
    ImageView iv;
    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.et_other_phone)
    EditText etOtherPhone;
    @Bind(R.id.et_bz)
    EditText etBz;
    @Bind(R.id.rl_sex)
    RelativeLayout rlSex;
    @Bind(R.id.gv_price)
    mGridView gvPrice;
    @Bind(R.id.gv_area)
    mGridView gvArea;
    @Bind(R.id.gv_housetype)
    mGridView gvHousetype;

    @Bind(R.id.tv_bblp)
    TextView tvBblp;
    @Bind(R.id.rl_bblp)
    RelativeLayout rlBblp;

    /**
     * These point to the same views as gvPrice, gvArea and gvHousetype, looked up again in
     * initGridview.
     */
    private mGridView mareasgv;
    private mGridView mpricesgv;
    private mGridView mhousetypegv;

    /**
     * A tap stores the position, not the label, so order matters: tapping 100-200万 sends
     * kehu_zongjia "2".
     */
    private String[] prices = new String[]{"不限", "100万以下", "100-200万", "200-300万", "300-400万", "400-500万", "500万以上"};
    private String[] areas = new String[]{"不限", "松江", "闵行"};
    /**
     * Unlike prices, the tapped label text itself is sent as huxing_name.
     */
    private String[] housetypes = new String[]{"不限", "一室", "二室", "三室", "四室", "四室及以上"};

    private String city_code = "";
    private String build_id = "";
    private String build_name = "";//楼盘名字
    private String flag="";//0 可以自由选楼盘   1 楼盘不可以选   2 楼盘可以自选 并显示传入的客户信息
    private List<AreaEntity> Areadatas = new ArrayList<>();
    /**
     * areasName and areasCode are parallel lists, with position 0 holding 不限 and an empty code, so
     * a grid position indexes both.
     */
    private List<String> areasName = new ArrayList<>();//片区名字
    private List<String> areasCode = new ArrayList<>();//片区代码
    private String sex = "";
    /**
     * The default "0" is the position of 不限 in prices, and the empty zone code below matches
     * areasCode at 不限.
     */
    private String kehu_zongjia = "0";//客户总价
    private String kehu_zoom_code = "";//片区code
    private String huxing_name = "不限";//户型
    //传值
    private String kehu_name = "";
    private String kehu_mobile = "";//必填

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_customerreport_activity);
        ButterKnife.bind(this);

        // getStringExtra returns null for an absent extra, which replaces these "" defaults.
        city_code = getIntent().getStringExtra("city_code");
        build_id = getIntent().getStringExtra("build_id");
        build_name = getIntent().getStringExtra("build_name");
        kehu_name = getIntent().getStringExtra("kehu_name");
        kehu_mobile = getIntent().getStringExtra("kehu_mobile");
        sex = getIntent().getStringExtra("sex");

        flag = getIntent().getStringExtra("flag");

        // Comparing from the literal keeps a null flag from throwing; with no flag none of the
        // branches run and the row keeps its layout clickability.
        if("1".equals(flag)){//传入的楼盘不可修改
            tvBblp.setText(build_name);
            rlBblp.setClickable(false);
        }else if("0".equals(flag)){//自行修改楼盘
            rlBblp.setClickable(true);
        }else if ("2".equals(flag)){//可以修改楼盘 并显示传入的客户信息
            rlBblp.setClickable(true);
            etName.setText(kehu_name);
            etPhone.setText(kehu_mobile);
            if ("1".equals(sex)) {
                tvSex.setText("男");
            } else if ("2".equals(sex)) {
                tvSex.setText("女");
            }
            // For flag 2 the city code comes from SharedPrefUtil rather than the intent, and it
            // feeds both the zone request and the picker.
            city_code = SharedPrefUtil.getCode();
        }

        // The grids get no adapters until this request succeeds.
        getAreaList();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 200 is the request code used when onClick launches SelectHouseActivity.
        switch (requestCode) {
            case 200:
                // A cancelled pick or one without data keeps the previously chosen development.
                if (resultCode == RESULT_OK && data != null) {
                    build_id = data.getStringExtra("build_id");
                    build_name = data.getStringExtra("build_name");
                    tvBblp.setText(build_name);
                }
                break;
        }

    }

    /**
     * 报备客户
     */
    private void report() {
        // The wait dialog is dismissed in both the error and response callbacks.
        showWaitDialog("加载中...", true, null);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        // Name and remark are trimmed, while both phone numbers are sent as typed.
        map.put("kehu_name", etName.getText().toString().trim());
        // sex holds "1" or "2" once the dialog has been used; otherwise it keeps the intent value.
        map.put("kehu_sex", sex);
        map.put("kehu_mobile", etPhone.getText().toString());
        map.put("kehu_other", etOtherPhone.getText().toString());
        map.put("kehu_build_id", build_id);
        // These three hold the last grid taps, or the defaults if the user tapped none.
        map.put("kehu_zongjia", kehu_zongjia);
        map.put("kehu_zoom_code", kehu_zoom_code);
        map.put("huxing_name", huxing_name);
        map.put("kehu_remark", etBz.getText().toString().trim());

        OkHttpUtils.post().url("https://app.realty.example/apis/room/build/report-client")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        dismissDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissDialog();
                        String code = JSONObject.parseObject(response).getString("code");
                        String message = JSONObject.parseObject(response).getString("message");

                        // Only "200" and "400" are handled; any other code dismisses the dialog
                        // and leaves the screen open with no message.
                        if (code.equals("200")) {
                            ToastUtil.showToast(context, "客户报备成功", Toast.LENGTH_SHORT);
                            finish();
                        } else if (code.equals("400")) {
                            ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    private void getAreaList() {
        Map<String, String> map = new HashMap<>();
        map.put("city_code", city_code);
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        OkHttpUtils.get().url("http://app.realty.example/apis/room/build/build-params-list")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        String code = JSONObject.parseObject(response).getString("code");
                        if (code.equals("200")) {
                            try {
                                String areaList = JSONObject.parseObject(response).getJSONObject("result").getString("zone_list");
                                Areadatas = JSON.parseArray(areaList, AreaEntity.class);
                                // 不限 is inserted at the front of both lists so positions line up;
                                // zones A(a), B(b) give names [不限, A, B] and codes ["", a, b].
                                areasName.add(0, "不限");
                                areasCode.add(0, "");
                                for (int i = 0; i < Areadatas.size(); i++) {
                                    areasName.add(Areadatas.get(i).getZone_name());
                                    areasCode.add(Areadatas.get(i).getZone_code());
                                }
                                // The grids are built only here, so a non-200 code or a parse
                                // failure caught below leaves them without adapters.
                                initGridview();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }

    /**
     * 初始化价格、片区、户型Gridview
     */
    private void initGridview() {

        mpricesgv = (mGridView) findViewById(R.id.gv_price);
        mareasgv = (mGridView) findViewById(R.id.gv_area);
        mhousetypegv = (mGridView) findViewById(R.id.gv_housetype);

        // Price and layout choices come from the fixed arrays, and zone choices come from the
        // server list.
        mpricesgv.setAdapter(new CustomerReportAdapter(context, Arrays.asList(prices)));
        mareasgv.setAdapter(new CustomerReportAdapter(context, areasName));
        mhousetypegv.setAdapter(new CustomerReportAdapter(context, Arrays.asList(housetypes)));

        mpricesgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The loop takes child views by the same index as adapter positions, painting the
                // tapped item selected and every other item default; the choice is kept only in
                // these colors and the field set below.
                for (int j = 0; j < adapterView.getCount(); j++) {
                    TextView itemgv = (TextView) adapterView.getChildAt(j);
                    TextView mclikeitem = (TextView) view;
                    if (i == j) {
                        mclikeitem.setBackgroundResource(R.drawable.gv_shape_select);// 当选中时
                        mclikeitem.setTextColor(getResources().getColor(R.color.white));
                        kehu_zongjia = i+"";
                    } else {
                        itemgv.setBackgroundResource(R.drawable.gv_shape_def);
                        itemgv.setTextColor(getResources().getColor(R.color.tv_color_02));
                    }
                }
            }
        });
        mareasgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (int j = 0; j < adapterView.getCount(); j++) {
                    TextView itemgv = (TextView) adapterView.getChildAt(j);
                    TextView mclikeitem = (TextView) view;
                    if (i == j) {
                        mclikeitem.setBackgroundResource(R.drawable.gv_shape_select);// 当选中时
                        mclikeitem.setTextColor(getResources().getColor(R.color.white));
                        // Position 0 (不限) gives an empty zone code.
                        kehu_zoom_code = areasCode.get(i);
                    } else {
                        itemgv.setBackgroundResource(R.drawable.gv_shape_def);
                        itemgv.setTextColor(getResources().getColor(R.color.tv_color_02));
                    }
                }
            }
        });
        mhousetypegv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (int j = 0; j < adapterView.getCount(); j++) {
                    TextView itemgv = (TextView) adapterView.getChildAt(j);
                    TextView mclikeitem = (TextView) view;
                    if (i == j) {
                        mclikeitem.setBackgroundResource(R.drawable.gv_shape_select);// 当选中时
                        mclikeitem.setTextColor(getResources().getColor(R.color.white));
                        huxing_name = housetypes[i];
                    } else {
                        itemgv.setBackgroundResource(R.drawable.gv_shape_def);
                        itemgv.setTextColor(getResources().getColor(R.color.tv_color_02));
                    }
                }
            }
        });
    }

    /**
     * Opens a dialog pinned to the bottom at full screen width; it reuses the photo-dialog layout
     * and relabels its two options as the sexes.
     */
    private void SexDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog_style).create();
        // show() runs first so the dialog's window exists, and setContentView then replaces its
        // content.
        dialog.show();
        Window window = dialog.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = DateUtils.getScreenWidth(context);
        window.setAttributes(params);
        window.setContentView(R.layout.dialog_img_photo);

        final TextView tv_title = (TextView) window.findViewById(R.id.tv_1);
        TextView tv_msg = (TextView) window.findViewById(R.id.tv_2);
        tv_title.setText("男");
        tv_msg.setText("女");
        window.findViewById(R.id.tv_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                tvSex.setText("男");
                // "1" for 男 and "2" for 女 are the same codes onCreate maps from the sex extra.
                sex = "1";
            }
        });
        window.findViewById(R.id.tv_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                tvSex.setText("女");
                sex = "2";
            }
        });
        window.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


    }

    /**
     * The binder routes taps on these four ids here through its debouncing listeners.
     */
    @OnClick({R.id.rl_back, R.id.rl_bblp, R.id.rl_sex, R.id.tv_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_bblp:
                // The picker is started for a result, and its choice comes back in
                // onActivityResult under request code 200.
                Intent intent = new Intent(context, SelectHouseActivity.class);
                intent.putExtra("city_code", city_code);
                startActivityForResult(intent, 200);
                break;
            case R.id.rl_sex:
                SexDialog();
                break;
            case R.id.tv_commit:
                // Checks run in order, and the first failure shows a toast and stops submission.
                // Sex and development are checked through the shown text, so values prefilled for
                // flag 1 or 2 pass; the other phone and the remark are optional.
                if (StringUtils.isBlank(etName.getText().toString().trim())) {
                    ToastUtil.showToast(context, "姓名不能为空", Toast.LENGTH_SHORT);
                } else if (StringUtils.isBlank(tvSex.getText().toString().trim())) {
                    ToastUtil.showToast(context, "请选择性别", Toast.LENGTH_SHORT);
                } else if (StringUtils.isBlank(etPhone.getText().toString().trim())) {
                    ToastUtil.showToast(context, "联系电话不能为空", Toast.LENGTH_SHORT);
                } else if (StringUtils.isBlank(tvBblp.getText().toString().trim())) {
                    ToastUtil.showToast(context, "报备楼盘名字不能为空", Toast.LENGTH_SHORT);
                } else {
                    report();
                }
                break;

        }
    }
}
