/*
 * Shows one car's details, fetched from the server by the car id passed in the launching intent,
 * and offers borrowing, returning, calling the borrower and editing depending on the car's status
 * and the admin flag. onCreate reads the extras and the stored user and company ids, starts the
 * detail request, and then initEvent sets up the title bar and a horizontal image strip. When the
 * response arrives, setData parses it, refills mList (the list shared with the image adapter and
 * the picture viewer), and sets text and visibility on the bound views. The apply row leads to
 * ApplyCarActivity or to the return request, and the edit button opens ModifierCarInfoActivity for
 * a result; an OK result reloads the details.
 */
package com.elvidor.hfhp.activity.work.car_manager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.colleague_group.PictureViewerActivity;
import com.elvidor.hfhp.adapter.CarImageAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CarDetialActivity extends BaseActivity {
    @Bind(R.id.titlebar_left_ll)
    LinearLayout mTitlebarLeftLl;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.titlebar_right_Txt)
    TextView mTitlebarRightTxt;
    @Bind(R.id.rv_car_info)
    RecyclerView mRvCarInfo;
    @Bind(R.id.tv_repair)
    TextView mTvRepair;
    @Bind(R.id.tv_num)
    TextView mTvNum;
    @Bind(R.id.tv_model)
    TextView mTvModel;
    @Bind(R.id.tv_type)
    TextView mTvType;
    @Bind(R.id.tv_date)
    TextView mTvDate;
    @Bind(R.id.et_remark)
    TextView mEtRemark;
    @Bind(R.id.tv_start_time)
    TextView mTvStartTime;
    @Bind(R.id.tv_end_time)
    TextView mTvEndTime;
    @Bind(R.id.tv_due)
    TextView mTvDue;
    @Bind(R.id.ll_due)
    RelativeLayout mLlDue;
    @Bind(R.id.tv_user)
    TextView mTvUser;
    @Bind(R.id.tv_use)
    TextView mTvUse;
    @Bind(R.id.tv_reply)
    TextView mTvReply;
    @Bind(R.id.rl_start_time)
    RelativeLayout mRlStartTime;
    @Bind(R.id.rl_end_time)
    RelativeLayout mRlEndTime;
    @Bind(R.id.rl_user)
    RelativeLayout mRlUser;
    @Bind(R.id.rl_use)
    RelativeLayout mRlUse;
    @Bind(R.id.rl_apply)
    RelativeLayout mRlApply;
    @Bind(R.id.im_04)
    ImageView mIvCar;

    private String mUserID;
    private String mCompID;
    /**
     * Owned by this activity and handed to the adapter once; setData clears and refills it in
     * place so the adapter keeps seeing the same list object.
     */
    private ArrayList<String> mList = new ArrayList<>();
    private CarImageAdapter mAdapter;
    /**
     * Request code that onActivityResult matches to reload the details after editing.
     */
    private static final int REQUEST_CAR_INFO = 117;//修改车辆信息
    private String mCar_id;
    private String mIs_admin;
    private String mStatus;
    private String mStatus1;
    private String mId;
    private String mUser_id;
    /**
     * Raw "result" JSON string from the detail response, passed unchanged to the edit screen.
     */
    private String mResult;
    /**
     * Borrower's phone number from the last response; stays null until setData runs.
     */
    private String mMobile;
    private String mXinghao_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_detial);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        mCar_id = intent.getStringExtra("car_id");
        mIs_admin = intent.getStringExtra("is_admin");
        mStatus1 = intent.getStringExtra("status");
        mUserID = SharedPrefUtil.getUserID();
        mCompID = SharedPrefUtil.getCompID();
        // With no car_id extra no request is sent, so the fields stay as the layout defines them
        // and the apply row reports that no car is selected.
        if (mCar_id != null) {
            loadDate(mCar_id);
        }
        // Creates mAdapter, which setData needs; the request above is asynchronous, and its
        // callback runs setData only when the response arrives.
        initEvent();
    }

    private void initEvent() {
        mTitlebarTitle.setText("车辆详情");
        mTitlebarTitle.setVisibility(View.VISIBLE);
        mTitlebarRightTxt.setText("编辑");
        mTitlebarLeftLl.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal so car images scroll sideways in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAdapter = new CarImageAdapter(this, mList);
        mRvCarInfo.setLayoutManager(layoutManager);
        mRvCarInfo.setAdapter(mAdapter);
        // Tapping an image opens the viewer with the full URL list and the tapped index, so the
        // viewer can start at that image.
        mAdapter.setOnItemClickListener(new CarImageAdapter.onItemClick() {
            @Override
            public void onItemClickListener(int position) {
                Intent intent1 = new Intent(CarDetialActivity.this, PictureViewerActivity.class);
                intent1.putExtra("position", position);
                intent1.putStringArrayListExtra("ImageStandardUrls", mList);
                startActivity(intent1);
            }
        });
    }

    @OnClick({R.id.titlebar_left_ll, R.id.titlebar_right_Txt, R.id.rl_apply, R.id.rl_user})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_ll://返回
                finish();
                break;
            case R.id.titlebar_right_Txt://编辑
                Intent intent = new Intent(this, ModifierCarInfoActivity.class);
                intent.putExtra("car_id", mCar_id);
                intent.putExtra("result", mResult);
                // Number of images currently shown, for example 2 after a response whose img was
                // "a.jpg;b.jpg".
                intent.putExtra("size", mList.size());
                startActivityForResult(intent, REQUEST_CAR_INFO);
                break;
            case R.id.rl_user://拨打电话
                // Opens the dialer with the number filled in (ACTION_DIAL lets the user choose
                // whether to call); with no number nothing is dialled and only the car image is
                // hidden.
                if (mMobile != null) {
                    mIvCar.setVisibility(View.VISIBLE);
                    // 拨打电话号码
                    Uri uri = Uri.parse("tel:" + mMobile);
                    startActivity(new Intent(Intent.ACTION_DIAL, uri));
                } else {
                    mIvCar.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_apply://申请用车
                // Both values are set only in setData, so they are null before any response
                // arrives or when the response lacks both keys.
                if (mId == null && mXinghao_name == null) {
                    Toast.makeText(this, "未选择车辆", Toast.LENGTH_SHORT).show();
                } else if ("0".equals(mStatus)) {
                    Intent intent1 = new Intent(this, ApplyCarActivity.class);
                    intent1.putExtra("id", mId);
                    intent1.putExtra("car_name", mXinghao_name);
                    startActivity(intent1);
                } else if ("1".equals(mStatus) && SharedPrefUtil.getUserID().equals(mUser_id)) {
                    backCar();
                }
                break;
        }
    }

    /**
     * 车辆归还
     */
    private void backCar() {
        // Modal wait dialog; both callbacks dismiss it, so it closes whether the request fails or
        // succeeds.
        final ProgressDialog dlg = ProgressDialog.show(CarDetialActivity.this, "", "请稍等");
        OkHttpUtils.get()
                .url("http://api.example/apis/car/car-return")
                .addParams("user_id", mUserID)
                .addParams("company_id", mCompID)
                .addParams("car_id", mCar_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure only the dialog is closed; no message is shown and the screen
                        // stays open.
                        dlg.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dlg.dismiss();
                        // Whatever the server's message says, it is shown and the activity closes,
                        // without reloading the details.
                        String message = JSONObject.parseObject(response).getString("message");
                        Toast.makeText(CarDetialActivity.this, message, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    /**
     * 加载数据
     */
    private void loadDate(String car_id) {
        // Shown for the initial load and for each reload after editing, and dismissed in both
        // callbacks.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        OkHttpUtils.get()
                .url("http://api.example/apis/car/details-car")
                .addParams("user_id", mUserID)
                .addParams("company_id", mCompID)
                .addParams("id", car_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the views keep their previous contents, which on the first
                        // load are the layout defaults.
                        dlg.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dlg.dismiss();
                        // Kept in a field, not just passed along, because the edit button later
                        // sends it to ModifierCarInfoActivity.
                        mResult = JSONObject.parseObject(response).getString("result");
                        setData(mResult);
                    }
                });
    }

    /**
     * Parses the result JSON, stores the values that later clicks depend on (id, status, mobile,
     * borrower id, model name), and fills all detail views. Status "0", "1" and "2" set the status
     * label and the apply row; only status "1" shows the borrowing rows.
     */
    private void setData(String result) {
        String img = JSONObject.parseObject(result).getString("img");
        mId = JSONObject.parseObject(result).getString("id");
        String chepai = JSONObject.parseObject(result).getString("chepai");
        String remark = JSONObject.parseObject(result).getString("remark");
        mStatus = JSONObject.parseObject(result).getString("status");
        String gouzhi_time = JSONObject.parseObject(result).getString("gouzhi_time");
        String start_time = JSONObject.parseObject(result).getString("start_time");
        String end_time = JSONObject.parseObject(result).getString("end_time");
        String yongtu = JSONObject.parseObject(result).getString("yongtu");
        mMobile = JSONObject.parseObject(result).getString("mobile");
        String name = JSONObject.parseObject(result).getString("name");
        mUser_id = JSONObject.parseObject(result).getString("user_id");
        String type_name = JSONObject.parseObject(result).getString("type_name");
        mXinghao_name = JSONObject.parseObject(result).getString("xinghao_name");
        // If the overdue key is present, the due row is shown with the text prefixed by "*"; the
        // status block further down sets this row's visibility again, so only the text set here
        // remains.
        try {
            String overdue = JSONObject.parseObject(result).getString("overdue");
            if (overdue != null) {
                mLlDue.setVisibility(View.VISIBLE);
                mTvDue.setText("*" + overdue);
            } else {
                mLlDue.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<String> listImage = new ArrayList<>();
        String[] split = (img == null || img.isEmpty()) ? new String[0] : img.split(";");
        mList.clear();
        for (int i = 0; i < split.length; i++) {
            listImage.add("http://api.example/" + split[i]);
        }
        mList.addAll(listImage);
        // The list was changed in place, so the adapter must be told to redraw.
        mAdapter.notifyDataSetChanged();

        // A status outside "0" to "2" leaves the status label and the apply row as they were.
        if ("0".equals(mStatus)) {
            mTvRepair.setTextColor(getResources().getColor(R.color.tv_color_03));
            mTvRepair.setText("空闲");
            mRlApply.setVisibility(View.VISIBLE);
        } else if ("1".equals(mStatus)) {
            mTvRepair.setTextColor(getResources().getColor(R.color.product02));
            mTvRepair.setText("借用中");
            // Only the borrower sees the apply row, relabelled as a return action; this matches
            // the check in onClick, which calls backCar.
            if (SharedPrefUtil.getUserID().equals(mUser_id)) {
                mRlApply.setVisibility(View.VISIBLE);
                mTvReply.setText("归还车辆");
            } else {
                mRlApply.setVisibility(View.GONE);
            }
        } else if ("2".equals(mStatus)) {
            mTvRepair.setTextColor(getResources().getColor(R.color.product01));
            mTvRepair.setText("维修中");
            mRlApply.setVisibility(View.GONE);
        }
        mTvNum.setText(chepai);
        mEtRemark.setText(remark);
        mTvModel.setText(mXinghao_name);
        mTvType.setText(type_name);
        mTvDate.setText(gouzhi_time);
        mTvStartTime.setText(start_time);
        mTvEndTime.setText(end_time);
        mTvUser.setText(name);
        mTvUse.setText(yongtu);
        // Borrowing rows (due, times, borrower, purpose) appear only while the car is lent out;
        // for example, a status "0" car with an overdue value still has its due row hidden.
        if ("1".equals(mStatus)) {
            mLlDue.setVisibility(View.VISIBLE);
            mRlStartTime.setVisibility(View.VISIBLE);
            mRlEndTime.setVisibility(View.VISIBLE);
            mRlUser.setVisibility(View.VISIBLE);
            mRlUse.setVisibility(View.VISIBLE);
            // Both branches treat the admin flag the same way: the edit button is hidden when the
            // is_admin extra is "0" and shown otherwise.
            if ("0".endsWith(mIs_admin)) {
                mTitlebarRightTxt.setVisibility(View.GONE);
            } else {
                mTitlebarRightTxt.setVisibility(View.VISIBLE);
            }
        } else {
            mLlDue.setVisibility(View.GONE);
            mRlStartTime.setVisibility(View.GONE);
            mRlEndTime.setVisibility(View.GONE);
            mRlUser.setVisibility(View.GONE);
            mRlUse.setVisibility(View.GONE);
            if ("0".endsWith(mIs_admin)) {
                mTitlebarRightTxt.setVisibility(View.GONE);
            } else {
                mTitlebarRightTxt.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed edits skip the reload and keep the current data.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAR_INFO:
                // Reloading refetches everything, so edited fields and images replace the old ones
                // through setData.
                loadDate(mCar_id);
                break;
        }
    }
}
