/*
 * Collects a new listing on one form and posts it to the server as a single request with text
 * fields, up to nine photos and an optional video. Child screens return their values through
 * onActivityResult into plain fields: params, address codes, video path and contact name. Two
 * bottom dialogs fill the house type and metro lines. The activity keeps shared state in fields:
 * mPaths, which the grid adapter also reads, plus filPath, type, code, metro_id and tag. On
 * submit, onClick runs its checks and calls IssueHouse, which builds the parameter map and hands
 * it to askint when a video path is set or to askintent otherwise. The address has to be picked
 * before the metro lookup, because that request needs city_code from the address result.
 */
package com.elvidor.hfhp.activity.house;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.adapter.MetroAdapter;
import com.elvidor.hfhp.activity.base.BaseActivity;
import com.elvidor.hfhp.activity.entity.MetrEntity;
import com.elvidor.hfhp.adapter.IssueGridViewAdapter;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtils;
import com.elvidor.hfhp.util.ToastUtil;
import com.elvidor.hfhp.view.colleagueView.MultiImageSelector;
import com.elvidor.hfhp.view.mGridView;
import com.elvidor.hfhp.view.picktime.DateUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Implements the grid's item-click callback, which adds photos, and the adapter's delete callback,
 * which removes them. Both act on the shared mPaths list.
 */
public class IssueHouseActivity extends BaseActivity implements AdapterView.OnItemClickListener, IssueGridViewAdapter.OnImageDeleteClickListener {
    /**
     * The generated binder fills the fields marked with Bind during ButterKnife.bind in onCreate.
     * They are null before that call, so no code may touch these views any earlier.
     */
    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.tv_commit)
    TextView tvCommit;
    @Bind(R.id.gv_photo)
    mGridView gvPhoto;
    @Bind(R.id.ll_housetype_details)
    LinearLayout llHousetypeDetails;
    @Bind(R.id.et_house_name)
    EditText etHouseName;
    @Bind(R.id.et_house_price)
    EditText etHousePrice;
    @Bind(R.id.tv_house_type)
    TextView tvHouseType;
    @Bind(R.id.ll_house_type)
    LinearLayout llHouseType;
    @Bind(R.id.tv_address)
    TextView tvAddress;
    @Bind(R.id.ll_house_address)
    LinearLayout llHouseAddress;
    @Bind(R.id.et_details_address)
    EditText etDetailsAddress;
    @Bind(R.id.tv_house_dt)
    TextView tvHouseDt;
    @Bind(R.id.ll_house_dt)
    LinearLayout llHouseDt;
    @Bind(R.id.et_house_phone)
    EditText etHousePhone;
    @Bind(R.id.tv_house_params)
    TextView tvHouseParams;
    @Bind(R.id.ll_house_params)
    LinearLayout llHouseParams;
    @Bind(R.id.et_jgys)
    EditText etJgys;
    @Bind(R.id.et_shpt)
    EditText etShpt;
    @Bind(R.id.et_jtpt)
    EditText etJtpt;
    @Bind(R.id.et_kfsxx)
    EditText etKfsxx;
    @Bind(R.id.et_yhhd)
    EditText etYhhd;
    @Bind(R.id.et_jygs)
    EditText etJygs;
    @Bind(R.id.et_jyzq)
    EditText etJyzq;
    @Bind(R.id.tv_cjzj)
    TextView tvCjzj;
    @Bind(R.id.tv_gdje)
    TextView tvGdje;
    @Bind(R.id.tv_gjzjbfb)
    TextView tvGjzjbfb;
    @Bind(R.id.et_bfb)
    EditText etBfb;
    @Bind(R.id.et_sm)
    EditText etSm;
    @Bind(R.id.ll_yjfs)
    LinearLayout llYjfs;
    @Bind(R.id.tv_dw)
    TextView tvDw;
    @Bind(R.id.v_line)
    View vLine;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.et_fwcq)
    EditText etFwcq;
    @Bind(R.id.ll_video)
    LinearLayout llVideo;
    @Bind(R.id.tv_scdjr)
    TextView tvScdjr;
    @Bind(R.id.ll_scdjr)
    LinearLayout llScdjr;
    @Bind(R.id.et_house_maxarea)
    EditText etHouseMaxarea;
    @Bind(R.id.et_house_minarea)
    EditText etHouseMinarea;
    @Bind(R.id.et_house_maxprice)
    EditText etHouseMaxprice;
    @Bind(R.id.et_house_minprice)
    EditText etHouseMinprice;
    @Bind(R.id.et_desc)
    EditText etDesc;
    @Bind(R.id.cb_fxgs)
    CheckBox cbFxgs;
    @Bind(R.id.cb_yk)
    CheckBox cbYk;
    @Bind(R.id.cb_rx)
    CheckBox cbRx;

    /**
     * REQUEST_IMAGE and SELECT_PHOTO are request codes for image results. onActivityResult tells
     * results apart only by request code, so each started screen needs its own code. The literal
     * codes 110, 200 and 600 play the same role for the video, address and contact screens.
     */
    private static final int REQUEST_IMAGE = 2;
    /**
     * This request code is used when starting EditHouseParamsActivity from the params row.
     */
    private static final int REQUEST_PANMES = 5;
    private static final int SELECT_PHOTO = 3;
    /**
     * mAdapter is built on this list in onCreate. Every add, remove or clear here must be followed
     * by notifyDataSetChanged for the grid to show the change.
     */
    private List<String> mPaths = new ArrayList<String>(); // 已选择的照片路径
    /**
     * The value is sent as jieyong_type. dealUi also reads it to decide which of the three
     * selectors is highlighted and whether the amount row is shown.
     */
    private String type = "0";//结佣类型：0默认 1金额 2百分比

    /**
     * These thirteen values are set only from the EditHouseParamsActivity result and are each sent
     * as their own request parameter. Submit treats a blank kai_time as a sign that the params
     * screen has not returned yet.
     */
    private String kai_time;//开盘
    private String jiao_time;//交房
    private String zonghu_count;//总户
    private String kaifa_company;//开发公司
    private String rongjilv;//容积率
    private String chewei_count;//车位
    private String zhuangxiu_info;//装修情况
    private String zhandi_area;//占地面积
    private String jianzhu_area;//建筑面积
    private String jianzhu_type;//建筑类型
    private String wuye_company;//物业公司
    private String wuye_type;//收费类型
    private String wuye_money;//物业费
    /**
     * The address picker result sets these values. city_code also goes into the metro list
     * request, and the three codes are joined into code for submission.
     */
    private String city_name;
    private String city_code;
    private String zone_name;
    private String zone_code;
    private String provice_code;
    /**
     * Holds the comma-joined ids picked in the metro dialog, which IssueHouse sends as metro_ids.
     */
    private String metro_id;


    private int count = 0;
    /**
     * A 1-based position in the five house type options. It stays 0 until an option is tapped in
     * showHouseTypeDialog.
     */
    private int build_type;
    /**
     * The grid adapter over mPaths. Its delete callback reaches this activity through
     * ImageDeleteClickListener.
     */
    private IssueGridViewAdapter mAdapter;
    /**
     * Path of the video to upload. Any non-null value makes IssueHouse send the request through
     * askint with a video part.
     */
    private String filPath;

    /**
     * The last metro list received. The metro dialog's adapter and its row click handler both
     * index into this list by position.
     */
    private List<MetrEntity> metroEntities;
    /**
     * metroName and metroId are filled in parallel by getmetroList, and each metro request starts
     * by clearing both.
     */
    private List<String> metroName = new ArrayList<>();
    private List<String> metroId = new ArrayList<>();

    /**
     * The province, city and zone codes joined with "#", sent as zoom_code. The value is empty
     * until an address result arrives.
     */
    private String code = "";
    /**
     * Empty until the house type details row is tapped. The same string that is given to that
     * screen is later sent as the tag parameter.
     */
    private String tag = "";
    /**
     * The metro dialog's working selection. Ids and names are added and removed in pairs, then
     * both lists are cleared after a confirmed pick.
     */
    private List<String> mid = new ArrayList<>();
    private List<String> mname = new ArrayList<>();

    /**
     * The checkbox flags are sent as text. is_fenxiao_show and is_youke_show use "1" for unchecked
     * and "2" for checked, while is_hot uses "0" and "1". The starting values are the unchecked
     * ones.
     */
    private String is_fenxiao_show = "1";

    private String is_youke_show = "1";

    private String is_hot = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bind, because the binder looks up every field's id in it.
        setContentView(R.layout.home_issuehouse_activity);
        ButterKnife.bind(this);

        tvTitle.setText("发房源");

        // The adapter is given mPaths itself. Later code edits mPaths and then calls
        // notifyDataSetChanged to redraw the grid.
        mAdapter = new IssueGridViewAdapter(this, mPaths);
        gvPhoto.setAdapter(mAdapter);

        // Grid taps go to onItemClick below, and delete taps go to ImageDeleteClickListener.
        gvPhoto.setOnItemClickListener(this);
        mAdapter.setOnImageDeleteClickListener(this);

        // Each listener rewrites its flag on every toggle, so IssueHouse reads flags that match
        // the last change made to each box.
        cbFxgs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    is_fenxiao_show = "2";
                } else {
                    is_fenxiao_show = "1";
                }
            }
        });

        cbYk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    is_youke_show = "2";
                } else {
                    is_youke_show = "1";
                }
            }
        });

        cbRx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    is_hot = "1";
                } else {
                    is_hot = "0";
                }
            }
        });


        // Applies mode "0" at start so that the selectors and the amount row match type before the
        // first tap.
        dealUi(type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the cases that check resultCode ignore a cancelled child screen. The grid's data
        // changes only in the REQUEST_IMAGE and SELECT_PHOTO cases.
        switch (requestCode) {

            // A RESULT_OK with data marks the params row as filled and copies all thirteen
            // returned values. An extra that the other screen did not put in leaves the field
            // null.
            case REQUEST_PANMES://参数
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    tvHouseParams.setText("已填写");
                    kai_time = intent.getStringExtra("kai_time");
                    jiao_time = intent.getStringExtra("jiao_time");
                    zonghu_count = intent.getStringExtra("zonghu_count");
                    rongjilv = intent.getStringExtra("rongjilv");
                    chewei_count = intent.getStringExtra("chewei_count");
                    zhuangxiu_info = intent.getStringExtra("zhuangxiu_info");
                    zhandi_area = intent.getStringExtra("zhandi_area");
                    jianzhu_area = intent.getStringExtra("jianzhu_area");
                    jianzhu_type = intent.getStringExtra("jianzhu_type");
                    kaifa_company = intent.getStringExtra("kaifa_company");
                    wuye_company = intent.getStringExtra("wuye_company");
                    wuye_type = intent.getStringExtra("wuye_type");
                    wuye_money = intent.getStringExtra("wuye_money");
                }
                break;
            // The chosen contact's name is shown in tvScdjr. Submit later reads that text back
            // both to check it and to send it as duijie_user.
            case 600://市场对接人
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    tvScdjr.setText(intent.getExtras().getString("name"));
                }
                break;
            case 150://路径
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    Uri uri = intent.getData();
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                        filPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        cursor.close();
                    }

                }
                break;
            // Province, city and zone all come from the address picker. For example, province P,
            // city C and zone Z show as "C-Z" and give code "P#C#Z".
            case 200:
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    city_name = intent.getExtras().getString("cityname");
                    city_code = intent.getExtras().getString("citycode");
                    zone_name = intent.getExtras().getString("zonename");
                    zone_code = intent.getExtras().getString("zonecode");
                    provice_code = intent.getExtras().getString("provicecode");
                    tvAddress.setText(city_name + "-" + zone_name);
                    code = provice_code + "#" + city_code + "#" + zone_code;
                }
                break;

            // Appends the picker's selection to the photos already in the grid, so earlier picks
            // are kept. mData keeps the returned list so that onItemClick can clear it before the
            // next pick.
            case REQUEST_IMAGE:
                if (resultCode == RESULT_OK) {
                    mData = intent.getStringArrayListExtra("select_result");
                    mPaths.addAll(mData);
                    count += mPaths.size();
                    mAdapter.notifyDataSetChanged();
                }
                break;

            // Replaces the whole photo list instead of appending to it. When the "result" extra
            // equals the marker string compared below, the list is left empty. Otherwise it
            // becomes the RESULT_LIST sent back.
            case SELECT_PHOTO:
                if (RESULT_OK == resultCode) {
                    mPaths.clear();
                    count = 0;
                    String delete = intent.getStringExtra("result");
                    if ("deletl".equals(delete)) {
                        mPaths.clear();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        finalPaths = intent.getStringArrayListExtra("RESULT_LIST");
                        mPaths.addAll(finalPaths);
                        count = mPaths.size();
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;

            // Stores the file path returned by AudioRecodeActivity. From then on submission goes
            // through askint and includes the video.
            case 110:
                if (RESULT_OK == resultCode && intent != null) {
                    filPath = intent.getExtras().getString("filepath");
                }
                break;

        }

    }

    /**
     * Only a tap at the index equal to the photo count, one past the last photo, opens the picker.
     * Taps on existing photos do nothing in this handler.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mPaths.size() == position) {
            // mData holds the list the picker returned last time, whose paths were already
            // appended to mPaths. It is emptied here before being passed to origin below.
            if (mData != null) {
                mData.clear();
            }
            // 多选模式点图片跳转到照片墙
            MultiImageSelector selector = MultiImageSelector.create();
            selector.showCamera(true);
            // Limits the new pick to the free slots out of nine. With four photos in the grid, at
            // most five more can be chosen.
            selector.count(9 - mPaths.size());
            selector.multi();
            selector.origin(mData);
            selector.start(IssueHouseActivity.this, REQUEST_IMAGE);
        }
    }

    /**
     * finalPaths holds the last SELECT_PHOTO result and mData the last REQUEST_IMAGE result. Both
     * are assigned only in onActivityResult.
     */
    ArrayList<String> finalPaths;
    ArrayList<String> mData;

    /**
     * Removes the photo at the tapped position from the shared list. The adapter reads mPaths, so
     * notifying it is enough to redraw the grid.
     */
    @Override
    public void ImageDeleteClickListener(int position) {
        mPaths.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Highlights the selector for the given mode and greys out the other two. For "1" and "2" it
     * also shows the amount row, empties it and sets its hint and unit. Any other string leaves
     * the views unchanged.
     */
    private void dealUi(String type) {
        if ("0".equals(type)) {
            tvCjzj.setTextColor(getResources().getColor(R.color.white));
            tvCjzj.setBackgroundResource(R.drawable.tv_report_select_shape);

            tvGdje.setTextColor(getResources().getColor(R.color.tv_color_03));
            tvGdje.setBackgroundResource(R.drawable.tv_report_def_shape);

            tvGjzjbfb.setTextColor(getResources().getColor(R.color.tv_color_03));
            tvGjzjbfb.setBackgroundResource(R.drawable.tv_report_def_shape);

            // Mode "0" hides the amount row and its divider. etBfb is not cleared in this branch
            // and is still read into yongjin on submit.
            llYjfs.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
        } else if ("1".equals(type)) {
            tvCjzj.setTextColor(getResources().getColor(R.color.tv_color_03));
            tvCjzj.setBackgroundResource(R.drawable.tv_report_def_shape);

            tvGdje.setTextColor(getResources().getColor(R.color.white));
            tvGdje.setBackgroundResource(R.drawable.tv_report_select_shape);

            tvGjzjbfb.setTextColor(getResources().getColor(R.color.tv_color_03));
            tvGjzjbfb.setBackgroundResource(R.drawable.tv_report_def_shape);

            llYjfs.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
            // Emptying etBfb on each switch to amount or percent keeps a number typed under one
            // unit from being sent under the other. For example, after typing 5 in percent mode
            // and tapping the amount selector, the field is empty again.
            etBfb.setText("");
            etBfb.setHint("请输入金额");
            tvDw.setText("(元)");
        } else if ("2".equals(type)) {
            tvCjzj.setTextColor(getResources().getColor(R.color.tv_color_03));
            tvCjzj.setBackgroundResource(R.drawable.tv_report_def_shape);

            tvGdje.setTextColor(getResources().getColor(R.color.tv_color_03));
            tvGdje.setBackgroundResource(R.drawable.tv_report_def_shape);

            tvGjzjbfb.setTextColor(getResources().getColor(R.color.white));
            tvGjzjbfb.setBackgroundResource(R.drawable.tv_report_select_shape);

            llYjfs.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);

            etBfb.setText("");
            etBfb.setHint("请输入百分比");
            tvDw.setText("(%)");

        }
    }


    /**
     * Fetches the metro lines for the chosen city_code and opens the metro dialog once they
     * arrive. The request is asynchronous, so showMetroDialog runs from the response callback, not
     * from this method.
     */
    private void getmetroList() {
        Map<String, String> map = new HashMap<>();
        map.put("city_code", city_code);
        OkHttpUtils
                .get()
                .params(map)
                .url("http://app.estate.example/apis/room/build/metro-list")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure shows a toast, and no dialog opens.
                        ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Only a code of "200" fills the lists and opens the dialog. Any other
                        // code ends here and shows no message.
                        String code = JSONObject.parseObject(response).getString("code");
                        if (code.equals("200")) {
                            try {
                                String result = JSONObject.parseObject(response).getString("result");
                                metroEntities = JSON.parseArray(result, MetrEntity.class);
                                // Names and ids are appended in the same order, so index i of both
                                // lists describes the same entry. onClick clears them before each
                                // request, because this loop only appends.
                                for (int i = 0; i < metroEntities.size(); i++) {
                                    metroName.add(metroEntities.get(i).getMetro_name());
                                    metroId.add(metroEntities.get(i).getId());
                                }
                                showMetroDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Opens a bottom dialog listing the five house types. A tap shows the label in tvHouseType and
     * stores its 1-based index in build_type.
     */
    public void showHouseTypeDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog_style).create();
        // The dialog is shown first and its content is set afterwards. This way the custom layout
        // replaces the one that AlertDialog installs when it is first shown.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Anchors the dialog to the bottom edge at full screen width, using
        // DateUtils.getScreenWidth for the width.
        lp.width = DateUtils.getScreenWidth(context);
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_def_list);

        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        tv_title.setText("住宅类型");
        final String[] strings = {"住宅", "商住", "别墅", "写字楼", "商铺"};
        ListView listView = (ListView) window.findViewById(R.id.lv);
        listView.setAdapter(new ArrayAdapter(context, R.layout.dialog_def_list_item, R.id.tv_name, strings));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tvHouseType.setText(strings[position]);
                // Picking the third entry shows that label and sets build_type to 3, which
                // IssueHouse sends as text. Submit requires tvHouseType to be filled, so a sent
                // build_type is between 1 and 5.
                build_type = position + 1;
                dialog.dismiss();
            }
        });

        final TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Opens a bottom multi-select dialog over metroEntities. Row taps toggle picks into mid and
     * mname, and confirm writes the joined results into tvHouseDt and metro_id.
     */
    public void showMetroDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog_style).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = DateUtils.getScreenWidth(context);
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_dt_list);


        ListView listView = (ListView) window.findViewById(R.id.lv);
        // MetroAdapter is given the same metroEntities list that the click handler indexes by
        // position, so row positions and list indexes match.
        final MetroAdapter meadapter = new MetroAdapter(context, metroEntities);
        listView.setAdapter(meadapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap toggles the checkbox through the holder stored as the row's tag. The
                // new state is then saved in MetroAdapter's selection map under the row position.
                MetroAdapter.viewHolder holder = (MetroAdapter.viewHolder) view.getTag();
                holder.cb.toggle();
                MetroAdapter.getIsSelected().put(position, holder.cb.isChecked());
                // mid and mname change in pairs. List.remove with an object drops the first
                // element equal to the given id or name.
                if (holder.cb.isChecked()) {
                    mid.add(metroEntities.get(position).getId());
                    mname.add(metroEntities.get(position).getMetro_name());
                } else {
                    mid.remove(metroEntities.get(position).getId());
                    mname.remove(metroEntities.get(position).getMetro_name());
                }
            }
        });

        // Cancel only dismisses the dialog. mid and mname keep their current contents.
        final TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        final TextView tv_sure = (TextView) window.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming requires at least one pick. On success the joined names go to
                // tvHouseDt and the joined ids to metro_id, and the working lists are cleared for
                // the next opening.
                if (mid.size() == 0) {
                    ToastUtil.showToast(context, "请至少选择一个", Toast.LENGTH_SHORT);
                } else {
                    dialog.dismiss();
                    tvHouseDt.setText(listToString(mname));
                    metro_id = listToString(mid);
                    mid.clear();
                    mname.clear();
                }

            }
        });
    }

    /**
     * Joins the items with commas and adds no trailing comma. For example, ["a", "b", "c"] gives
     * "a,b,c", a single item gives just that item, and a null or empty list gives "".
     */
    public String listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i < (list.size() - 1)) {
                    sb.append(list.get(i) + ",");
                } else {
                    sb.append(list.get(i));
                }
            }
        }
        return sb.toString();
    }

    /*
    发布新房源
     */
    private void IssueHouse() {
        // Shows the wait dialog before the request is built. Every callback in askint and
        // askintent dismisses it first, whether the request succeeds or fails.
        showWaitDialog("加载中...", true, null);
        Map<String, String> map = new HashMap<>();
        // User and company ids come from SharedPrefUtil. All text taken from the form's views is
        // trimmed before it is put into the map.
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        map.put("build_name", etHouseName.getText().toString().trim());
        map.put("lianxi_mobile", etHousePhone.getText().toString().trim());
        map.put("build_money", etHousePrice.getText().toString().trim());
        // build_type is an int, so it is turned into text by appending an empty string.
        map.put("build_type", build_type + "");
        map.put("build_chanquan", etFwcq.getText().toString().trim());
        // code holds the province#city#zone string built from the address result.
        map.put("zoom_code", code);
        map.put("address", etDetailsAddress.getText().toString().trim());
        // metro_id holds the comma-joined ids from the metro dialog.
        map.put("metro_ids", metro_id);
        // These params fields are copied straight from the EditHouseParamsActivity result.
        map.put("kai_time", kai_time);
        map.put("jiao_time", jiao_time);
        map.put("zonghu_count", zonghu_count);
        map.put("kaifa_company", kaifa_company);
        map.put("rongjilv", rongjilv);
        map.put("chewei_count", chewei_count);
        map.put("zhuangxiu_info", zhuangxiu_info);
        map.put("zhandi_area", zhandi_area);
        map.put("jianzhu_area", jianzhu_area);
        map.put("jianzhu_type", jianzhu_type);
        map.put("wuye_company", wuye_company);
        map.put("wuye_type", wuye_type);
        map.put("wuye_money", wuye_money);
        map.put("jiage_youshi", etJgys.getText().toString().trim());
        map.put("shenghuo_peitao", etShpt.getText().toString().trim());
        map.put("jiaotong_peitao", etJtpt.getText().toString().trim());
        map.put("youhui_huodong", etYhhd.getText().toString().trim());
        map.put("jieyong_company", etJygs.getText().toString().trim());
        map.put("jieyong_zhouqi", etJyzq.getText().toString().trim());
        // type is "0", "1" or "2" from the selectors. yongjin is whatever etBfb holds at this
        // moment.
        map.put("jieyong_type", type);
        map.put("yongjin", etBfb.getText().toString().trim());
        map.put("remark", etSm.getText().toString().trim());
        // tag is the string given to HouseTypeActivity, or empty if that screen was never opened.
        map.put("tag", tag);
        // The contact is sent as the displayed name text read back from tvScdjr.
        map.put("duijie_user", tvScdjr.getText().toString().trim());
        map.put("area_s", etHouseMaxarea.getText().toString().trim());
        map.put("area_x", etHouseMinarea.getText().toString().trim());
        map.put("price_s", etHouseMaxprice.getText().toString().trim());
        map.put("price_x", etHouseMinprice.getText().toString().trim());
        map.put("gg_tips", etDesc.getText().toString().trim());
        // The three flag strings reflect the checkbox listeners set up in onCreate.
        map.put("is_fenxiao_show", is_fenxiao_show);
        map.put("is_youke_show", is_youke_show);
        map.put("is_hot", is_hot);

        // Whether a video is sent depends only on filPath being non-null. The file's existence is
        // not checked here.
        boolean isMp4 = false;
        File file = null;
        if (filPath != null) {
            isMp4 = true;
            file = new File(filPath);
        }
        if (isMp4) {
            askint(file, map);
        } else {
            askintent(map);
        }
    }

    /**
     * Posts the form with photo parts only. There is one branch for each photo count from 0 to 9.
     * Each branch adds parts photo1 to photoN in mPaths order and uses the same pair of callbacks.
     */
    private void askintent(Map<String, String> map) {
        // With no photos, only the text parameters from map are sent.
        if (mPaths.size() == 0) {
            OkHttpUtils
                    .post()
                    .params(map)
                    .url("http://app.estate.example/apis/room/build/build-create")
                    .build()
                    .execute(new StringCallback() {
                        // A network failure dismisses the wait dialog and shows a toast. The
                        // screen stays open, so the user can submit again.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            // Success is judged by the code field in the JSON body, not by the
                            // HTTP status. Only "200" shows the success toast and closes the
                            // screen. Any other code just removes the wait dialog.
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context, "房源发布成功", Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else if (mPaths.size() == 1) {
            // With one photo the part is named photo1 and sent with the file name image.png.
            File img1 = new File(mPaths.get(0));
            OkHttpUtils
                    .post()
                    .addFile("photo1", "image.png", img1)
                    .params(map)
                    .url("http://app.estate.example/apis/room/build/build-create")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context, "房源发布成功", Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else if (mPaths.size() == 2) {
            // Two photos become parts photo1 and photo2. The file names sent are always image1.png
            // and image2.png, whatever the real file names are.
            File img1 = new File(mPaths.get(0));
            File img2 = new File(mPaths.get(1));
            OkHttpUtils
                    .post()
                    .addFile("photo1", "image1.png", img1)
                    .addFile("photo2", "image2.png", img2)
                    .params(map)
                    .url("http://app.estate.example/apis/room/build/build-create")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context, "房源发布成功", Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else if (mPaths.size() == 3) {
            // From three photos on, each branch adds one more part. photoK carries mPaths.get(K -
            // 1), so photo3 is the third path in the grid.
            File img1 = new File(mPaths.get(0));
            File img2 = new File(mPaths.get(1));
            File img3 = new File(mPaths.get(2));
            OkHttpUtils
                    .post()
                    .addFile("photo1", "image1.png", img1)
                    .addFile("photo2", "image2.png", img2)
                    .addFile("photo3", "image3.png", img3)
                    .params(map)
                    .url("http://app.estate.example/apis/room/build/build-create")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context, "房源发布成功", Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else if (mPaths.size() == 4) {
            // Four photos are sent as photo1 to photo4, in the same order as the grid.
            File img1 = new File(mPaths.get(0));
            File img2 = new File(mPaths.get(1));
            File img3 = new File(mPaths.get(2));
            File img4 = new File(mPaths.get(3));
            OkHttpUtils
                    .post()
                    .addFile("photo1", "image1.png", img1)
                    .addFile("photo2", "image2.png", img2)
                    .addFile("photo3", "image3.png", img3)
                    .addFile("photo4", "image4.png", img4)
                    .params(map)
                    .url("http://app.estate.example/apis/room/build/build-create")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context, "房源发布成功", Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else if (mPaths.size() == 5) {
            // Five photos are sent as photo1 to photo5, each built from its path in mPaths.
            File img1 = new File(mPaths.get(0));
            File img2 = new File(mPaths.get(1));
            File img3 = new File(mPaths.get(2));
            File img4 = new File(mPaths.get(3));
            File img5 = new File(mPaths.get(4));
            OkHttpUtils
                    .post()
                    .addFile("photo1", "image1.png", img1)
                    .addFile("photo2", "image2.png", img2)
                    .addFile("photo3", "image3.png", img3)
                    .addFile("photo4", "image4.png", img4)
                    .addFile("photo5", "image5.png", img5)
                    .params(map)
                    .url("http://app.estate.example/apis/room/build/build-create")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context, "房源发布成功", Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else if (mPaths.size() == 6) {
            // Six photos are sent as photo1 to photo6. Apart from the number of parts, the
            // callbacks and parameters are the same as in the smaller cases.
            File img1 = new File(mPaths.get(0));
            File img2 = new File(mPaths.get(1));
            File img3 = new File(mPaths.get(2));
            File img4 = new File(mPaths.get(3));
            File img5 = new File(mPaths.get(4));
            File img6 = new File(mPaths.get(5));
            OkHttpUtils
                    .post()
                    .addFile("photo1", "image1.png", img1)
                    .addFile("photo2", "image2.png", img2)
                    .addFile("photo3", "image3.png", img3)
                    .addFile("photo4", "image4.png", img4)
                    .addFile("photo5", "image5.png", img5)
                    .addFile("photo6", "image6.png", img6)
                    .params(map)
                    .url("http://app.estate.example/apis/room/build/build-create")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context, "房源发布成功", Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else if (mPaths.size() == 7) {
            // Seven photos are sent as photo1 to photo7.
            File img1 = new File(mPaths.get(0));
            File img2 = new File(mPaths.get(1));
            File img3 = new File(mPaths.get(2));
            File img4 = new File(mPaths.get(3));
            File img5 = new File(mPaths.get(4));
            File img6 = new File(mPaths.get(5));
            File img7 = new File(mPaths.get(6));
            OkHttpUtils
                    .post()
                    .addFile("photo1", "image1.png", img1)
                    .addFile("photo2", "image2.png", img2)
                    .addFile("photo3", "image3.png", img3)
                    .addFile("photo4", "image4.png", img4)
                    .addFile("photo5", "image5.png", img5)
                    .addFile("photo6", "image6.png", img6)
                    .addFile("photo7", "image7.png", img7)
                    .params(map)
                    .url("http://app.estate.example/apis/room/build/build-create")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context, "房源发布成功", Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else if (mPaths.size() == 8) {
            // Eight photos are sent as photo1 to photo8.
            File img1 = new File(mPaths.get(0));
            File img2 = new File(mPaths.get(1));
            File img3 = new File(mPaths.get(2));
            File img4 = new File(mPaths.get(3));
            File img5 = new File(mPaths.get(4));
            File img6 = new File(mPaths.get(5));
            File img7 = new File(mPaths.get(6));
            File img8 = new File(mPaths.get(7));
            OkHttpUtils
                    .post()
                    .addFile("photo1", "image1.png", img1)
                    .addFile("photo2", "image2.png", img2)
                    .addFile("photo3", "image3.png", img3)
                    .addFile("photo4", "image4.png", img4)
                    .addFile("photo5", "image5.png", img5)
                    .addFile("photo6", "image6.png", img6)
                    .addFile("photo7", "image7.png", img7)
                    .addFile("photo8", "image8.png", img8)
                    .params(map)
                    .url("http://app.estate.example/apis/room/build/build-create")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context, "房源发布成功", Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else if (mPaths.size() == 9) {
            // Nine photos are sent as photo1 to photo9. Nine is the largest count handled, which
            // matches the nine slots the picker allows in onItemClick.
            File img1 = new File(mPaths.get(0));
            File img2 = new File(mPaths.get(1));
            File img3 = new File(mPaths.get(2));
            File img4 = new File(mPaths.get(3));
            File img5 = new File(mPaths.get(4));
            File img6 = new File(mPaths.get(5));
            File img7 = new File(mPaths.get(6));
            File img8 = new File(mPaths.get(7));
            File img9 = new File(mPaths.get(8));
            OkHttpUtils
                    .post()
                    .addFile("photo1", "image1.png", img1)
                    .addFile("photo2", "image2.png", img2)
                    .addFile("photo3", "image3.png", img3)
                    .addFile("photo4", "image4.png", img4)
                    .addFile("photo5", "image5.png", img5)
                    .addFile("photo6", "image6.png", img6)
                    .addFile("photo7", "image7.png", img7)
                    .addFile("photo8", "image8.png", img8)
                    .addFile("photo9", "image9.png", img9)
                    .params(map)
                    .url("http://app.estate.example/apis/room/build/build-create")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context, "房源发布成功", Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Uses the same dispatch on photo count as askintent. Every request here also carries the
     * video file as the part loupan_video with the file name vedio.mp4.
     */
    private void askint(File file, Map<String, String> map) {
        // With no photos, the video is the only file part next to the text parameters.
        if (mPaths.size() == 0) {
            OkHttpUtils
                    .post()
                    .addFile("loupan_video", "vedio.mp4", file)
                    .params(map)
                    .url("http://app.estate.example/apis/room/build/build-create")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context, "房源发布成功", Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else if (mPaths.size() == 1) {
            // For one photo, the photo part is added before the video part. From two photos on,
            // the video part comes first.
            File img1 = new File(mPaths.get(0));
            OkHttpUtils
                    .post()
                    .addFile("photo1", "image.png", img1)
                    .addFile("loupan_video", "vedio.mp4", file)
                    .params(map)
                    .url("http://app.estate.example/apis/room/build/build-create")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context, "房源发布成功", Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else if (mPaths.size() == 2) {
            // Two photos plus the video give three file parts: loupan_video, photo1 and photo2.
            File img1 = new File(mPaths.get(0));
            File img2 = new File(mPaths.get(1));
            OkHttpUtils
                    .post()
                    .addFile("loupan_video", "vedio.mp4", file)
                    .addFile("photo1", "image1.png", img1)
                    .addFile("photo2", "image2.png", img2)
                    .params(map)
                    .url("http://app.estate.example/apis/room/build/build-create")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context, "房源发布成功", Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else if (mPaths.size() == 3) {
            // Three photos plus the video: photoK is still mPaths.get(K - 1), with the video added
            // ahead of them.
            File img1 = new File(mPaths.get(0));
            File img2 = new File(mPaths.get(1));
            File img3 = new File(mPaths.get(2));
            OkHttpUtils
                    .post()
                    .addFile("loupan_video", "vedio.mp4", file)
                    .addFile("photo1", "image1.png", img1)
                    .addFile("photo2", "image2.png", img2)
                    .addFile("photo3", "image3.png", img3)
                    .params(map)
                    .url("http://app.estate.example/apis/room/build/build-create")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context, "房源发布成功", Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else if (mPaths.size() == 4) {
            // Four photos are sent as photo1 to photo4 after the video part.
            File img1 = new File(mPaths.get(0));
            File img2 = new File(mPaths.get(1));
            File img3 = new File(mPaths.get(2));
            File img4 = new File(mPaths.get(3));
            OkHttpUtils
                    .post()
                    .addFile("loupan_video", "vedio.mp4", file)
                    .addFile("photo1", "image1.png", img1)
                    .addFile("photo2", "image2.png", img2)
                    .addFile("photo3", "image3.png", img3)
                    .addFile("photo4", "image4.png", img4)
                    .params(map)
                    .url("http://app.estate.example/apis/room/build/build-create")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context, "房源发布成功", Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else if (mPaths.size() == 5) {
            // Five photos are sent as photo1 to photo5 after the video part.
            File img1 = new File(mPaths.get(0));
            File img2 = new File(mPaths.get(1));
            File img3 = new File(mPaths.get(2));
            File img4 = new File(mPaths.get(3));
            File img5 = new File(mPaths.get(4));
            OkHttpUtils
                    .post()
                    .addFile("loupan_video", "vedio.mp4", file)
                    .addFile("photo1", "image1.png", img1)
                    .addFile("photo2", "image2.png", img2)
                    .addFile("photo3", "image3.png", img3)
                    .addFile("photo4", "image4.png", img4)
                    .addFile("photo5", "image5.png", img5)
                    .params(map)
                    .url("http://app.estate.example/apis/room/build/build-create")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context, "房源发布成功", Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else if (mPaths.size() == 6) {
            // Six photos are sent as photo1 to photo6 after the video part.
            File img1 = new File(mPaths.get(0));
            File img2 = new File(mPaths.get(1));
            File img3 = new File(mPaths.get(2));
            File img4 = new File(mPaths.get(3));
            File img5 = new File(mPaths.get(4));
            File img6 = new File(mPaths.get(5));
            OkHttpUtils
                    .post()
                    .addFile("loupan_video", "vedio.mp4", file)
                    .addFile("photo1", "image1.png", img1)
                    .addFile("photo2", "image2.png", img2)
                    .addFile("photo3", "image3.png", img3)
                    .addFile("photo4", "image4.png", img4)
                    .addFile("photo5", "image5.png", img5)
                    .addFile("photo6", "image6.png", img6)
                    .params(map)
                    .url("http://app.estate.example/apis/room/build/build-create")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context, "房源发布成功", Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

        } else if (mPaths.size() == 7) {
            // Seven photos are sent as photo1 to photo7 after the video part.
            File img1 = new File(mPaths.get(0));
            File img2 = new File(mPaths.get(1));
            File img3 = new File(mPaths.get(2));
            File img4 = new File(mPaths.get(3));
            File img5 = new File(mPaths.get(4));
            File img6 = new File(mPaths.get(5));
            File img7 = new File(mPaths.get(6));
            OkHttpUtils
                    .post()
                    .addFile("loupan_video", "vedio.mp4", file)
                    .addFile("photo1", "image1.png", img1)
                    .addFile("photo2", "image2.png", img2)
                    .addFile("photo3", "image3.png", img3)
                    .addFile("photo4", "image4.png", img4)
                    .addFile("photo5", "image5.png", img5)
                    .addFile("photo6", "image6.png", img6)
                    .addFile("photo7", "image7.png", img7)
                    .params(map)
                    .url("http://app.estate.example/apis/room/build/build-create")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context, "房源发布成功", Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else if (mPaths.size() == 8) {
            // Eight photos are sent as photo1 to photo8 after the video part.
            File img1 = new File(mPaths.get(0));
            File img2 = new File(mPaths.get(1));
            File img3 = new File(mPaths.get(2));
            File img4 = new File(mPaths.get(3));
            File img5 = new File(mPaths.get(4));
            File img6 = new File(mPaths.get(5));
            File img7 = new File(mPaths.get(6));
            File img8 = new File(mPaths.get(7));
            OkHttpUtils
                    .post()
                    .addFile("loupan_video", "vedio.mp4", file)
                    .addFile("photo1", "image1.png", img1)
                    .addFile("photo2", "image2.png", img2)
                    .addFile("photo3", "image3.png", img3)
                    .addFile("photo4", "image4.png", img4)
                    .addFile("photo5", "image5.png", img5)
                    .addFile("photo6", "image6.png", img6)
                    .addFile("photo7", "image7.png", img7)
                    .addFile("photo8", "image8.png", img8)
                    .params(map)
                    .url("http://app.estate.example/apis/room/build/build-create")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context, "房源发布成功", Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else if (mPaths.size() == 9) {
            // Nine photos plus the video give ten file parts. Nine is the picker's limit from
            // onItemClick.
            File img1 = new File(mPaths.get(0));
            File img2 = new File(mPaths.get(1));
            File img3 = new File(mPaths.get(2));
            File img4 = new File(mPaths.get(3));
            File img5 = new File(mPaths.get(4));
            File img6 = new File(mPaths.get(5));
            File img7 = new File(mPaths.get(6));
            File img8 = new File(mPaths.get(7));
            File img9 = new File(mPaths.get(8));
            OkHttpUtils
                    .post()
                    .addFile("loupan_video", "vedio.mp4", file)
                    .addFile("photo1", "image1.png", img1)
                    .addFile("photo2", "image2.png", img2)
                    .addFile("photo3", "image3.png", img3)
                    .addFile("photo4", "image4.png", img4)
                    .addFile("photo5", "image5.png", img5)
                    .addFile("photo6", "image6.png", img6)
                    .addFile("photo7", "image7.png", img7)
                    .addFile("photo8", "image8.png", img8)
                    .addFile("photo9", "image9.png", img9)
                    .params(map)
                    .url("http://app.estate.example/apis/room/build/build-create")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            String code = JSONObject.parseObject(response).getString("code");
                            if (code.equals("200")) {
                                try {
                                    ToastUtil.showToast(context, "房源发布成功", Toast.LENGTH_SHORT);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }


    /**
     * The annotation lists the same twelve ids that the generated binder connects to this method.
     * An id handled in the switch must also be bound there, or its case never runs.
     */
    @OnClick({R.id.rl_back, R.id.tv_commit, R.id.ll_housetype_details, R.id.ll_house_type, R.id.ll_house_address,
            R.id.ll_house_dt, R.id.ll_house_params, R.id.tv_cjzj, R.id.tv_gdje, R.id.tv_gjzjbfb, R.id.ll_video, R.id.ll_scdjr})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                // Back closes the screen without saving. Every value gathered so far is lost with
                // the activity.
                finish();
                break;
            case R.id.tv_cjzj:
                type = "0";
                // Each selector sets type and then redraws with dealUi, so the field and the
                // highlighted selector change together.
                dealUi(type);
                break;
            case R.id.tv_gdje:
                type = "1";
                dealUi(type);
                break;
            case R.id.tv_gjzjbfb:
                type = "2";
                dealUi(type);
                break;
            case R.id.ll_housetype_details:
                // Makes a new tag on every tap by multiplying the current time in milliseconds by
                // a random factor in [0, 100) and turning the double into text. Large values print
                // in exponent form: 2000000000000 ms times 50 gives "1.0E14", and a factor of 0
                // gives "0.0".
                tag = "" + System.currentTimeMillis() * (Math.random() * 100);
                Intent i = new Intent(context, HouseTypeActivity.class);
                i.putExtra("tag", tag);
                // HouseTypeActivity is started without asking for a result. The only value passed
                // to it is the tag, which IssueHouse sends later.
                startActivity(i);
                break;
            case R.id.ll_house_address:
                Intent intent = new Intent(context, ProviceListActivity.class);
                // Request code 200 matches the address case in onActivityResult, which fills the
                // city and zone fields and code.
                startActivityForResult(intent, 200);
                break;
            case R.id.ll_video:
                Intent i2 = new Intent(context, AudioRecodeActivity.class);
                // Request code 110 matches the case that stores filPath, which switches submission
                // to askint.
                startActivityForResult(i2, 110);
                break;
            case R.id.ll_scdjr:
                Intent intent2 = new Intent(context, ReceivedActivity.class);
                // Request code 600 matches the case that writes the contact name into tvScdjr.
                startActivityForResult(intent2, 600);
                break;
            case R.id.ll_house_dt:
                // The metro list is fetched by city_code, which only the address result sets. This
                // row therefore refuses to open while no address is shown.
                if (StringUtils.isBlank(tvAddress.getText().toString().trim())) {
                    ToastUtil.showToast(context, "请选择楼盘地址", Toast.LENGTH_SHORT);
                    return;
                }
                // getmetroList only appends, so clearing both lists first keeps entries from an
                // earlier fetch from piling up.
                metroName.clear();
                metroId.clear();
                getmetroList();
                break;
            case R.id.ll_house_type:
                showHouseTypeDialog();
                break;
            case R.id.ll_house_params:
                Intent i1 = new Intent(context, EditHouseParamsActivity.class);
                // The result comes back under REQUEST_PANMES and fills the thirteen params fields.
                startActivityForResult(i1, REQUEST_PANMES);
                break;
            case R.id.tv_commit:
                // Required fields are checked in this order, and the first blank one stops
                // submission with its own toast. Photos, video and the optional text fields are
                // not required.
                if (StringUtils.isBlank(etHouseName.getText().toString().trim())) {
                    ToastUtil.showToast(context, "楼盘名称不能为空", Toast.LENGTH_SHORT);
                    return;
                }
                if (StringUtils.isBlank(etHousePrice.getText().toString().trim())) {
                    ToastUtil.showToast(context, "楼盘价格不能为空", Toast.LENGTH_SHORT);
                    return;
                }
                if (StringUtils.isBlank(tvHouseType.getText().toString().trim())) {
                    ToastUtil.showToast(context, "住宅类型不能为空", Toast.LENGTH_SHORT);
                    return;
                }
                if (StringUtils.isBlank(etFwcq.getText().toString().trim())) {
                    ToastUtil.showToast(context, "房屋产权不能为空", Toast.LENGTH_SHORT);
                    return;
                }
                if (StringUtils.isBlank(etDetailsAddress.getText().toString().trim())) {
                    ToastUtil.showToast(context, "楼盘详细地址不能为空", Toast.LENGTH_SHORT);
                    return;
                }
                if (StringUtils.isBlank(tvAddress.getText().toString().trim())) {
                    ToastUtil.showToast(context, "楼盘地址不能为空", Toast.LENGTH_SHORT);
                    return;
                }
                if (StringUtils.isBlank(tvHouseDt.getText().toString().trim())) {
                    ToastUtil.showToast(context, "地铁不能为空", Toast.LENGTH_SHORT);
                    return;
                }
                if (StringUtils.isBlank(etHousePhone.getText().toString().trim())) {
                    ToastUtil.showToast(context, "联系电话不能为空", Toast.LENGTH_SHORT);
                    return;
                }
                // A blank kai_time means the params screen has not returned a result yet, so this
                // check asks the user to fill in the params form.
                if (StringUtils.isBlank(kai_time)) {
                    ToastUtil.showToast(context, "请填写楼盘参数", Toast.LENGTH_SHORT);
                    return;
                }
                if (StringUtils.isBlank(tvScdjr.getText().toString().trim())) {
                    ToastUtil.showToast(context, "请选择市场对接人", Toast.LENGTH_SHORT);
                    return;
                }
                // Range fields are compared as numbers, so max 80 with min 120 is rejected and
                // equal values pass. Decimals such as "85.5" are accepted. Text that is not a
                // number throws, the catch below swallows it, and IssueHouse is not called.
                try {
                    if (StringUtils.notBlank(etHouseMaxarea.getText().toString().trim()) && StringUtils.notBlank(etHouseMinarea.getText().toString().trim())) {
                        if (Double.parseDouble(etHouseMaxarea.getText().toString().trim()) < Double.parseDouble(etHouseMinarea.getText().toString().trim())) {
                            ToastUtil.showToast(context, "最大面积不能小于最小面积", Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    if (StringUtils.notBlank(etHouseMaxprice.getText().toString().trim()) && StringUtils.notBlank(etHouseMinprice.getText().toString().trim())) {
                        if (Double.parseDouble(etHouseMaxprice.getText().toString().trim()) < Double.parseDouble(etHouseMinprice.getText().toString().trim())) {
                            ToastUtil.showToast(context, "最高面积不能小于最低面积", Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    // Reached only after every check above has passed. IssueHouse then chooses
                    // askint or askintent based on filPath.
                    IssueHouse();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
