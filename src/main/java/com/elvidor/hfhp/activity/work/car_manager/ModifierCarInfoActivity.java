/*
 * Lets the user edit a car record that arrives as JSON in the launching intent, then submits the
 * changes to a server. onCreate reads the user id, company id, car id and a count of already
 * stored images. It builds the state choices and the photo grid in initEvent, then fills the form
 * in setData. Choices made in other screens, the date picker and the state dialog update both the
 * shown text and the ids that commit sends. mExistPaths feeds the grid, with stored images first
 * and new local files after them; mSize marks the split, and mExistPaths1 and mPaths hold each
 * side.
 */
package com.elvidor.hfhp.activity.work.car_manager;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.CarModifierGridViewAdapter;
import com.elvidor.hfhp.adapter.DialogSelectAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.colleagueView.MultiImageSelector;
import com.elvidor.hfhp.view.mGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.apache.http.Header;

/**
 * 修改车辆信息
 */

public class ModifierCarInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener, CarModifierGridViewAdapter.OnImageDeleteClickListener {

    @Bind(R.id.titlebar_left_ll)
    LinearLayout mTitlebarLeftLl;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.titlebar_right_Txt)
    TextView mTitlebarRightTxt;
    @Bind(R.id.tv_car_trademark)
    TextView mTvCarTrademark;
    @Bind(R.id.ll_trademark)
    RelativeLayout mLlTrademark;
    @Bind(R.id.et_num)
    EditText mEtNum;
    @Bind(R.id.tv_car_type)
    TextView mTvCarType;
    @Bind(R.id.rl_select_type)
    RelativeLayout mRlSelectType;
    @Bind(R.id.tv_time)
    TextView mTvTime;
    @Bind(R.id.rl_select_data)
    RelativeLayout mRlSelectData;
    @Bind(R.id.tv_car_state)
    TextView mTvCarState;
    @Bind(R.id.ll_state)
    RelativeLayout mLlState;
    @Bind(R.id.et_remark)
    EditText mEtRemark;
    @Bind(R.id.gv_photo)
    mGridView mGvPhoto;


    /**
     * Request codes for the sub-screens that onClick starts; onActivityResult switches on these
     * values.
     */
    private static final int REQUEST_CARTIME = 115;
    private static final int REQUEST_CARTYPE = 116;
    private static final int REQUEST_CARNAME = 117;

    /**
     * Request code for the MultiImageSelector started by pickImage. Its result appends new local
     * paths.
     */
    private static final int REQUEST_IMAGE = 2;


    private CarModifierGridViewAdapter mAdapter;
    private String mUserID;
    private String mCompID;
    /**
     * Holds the picked date. Only year, month and day are set; the time of day stays from creation
     * but is dropped by the yyyy-MM-dd format.
     */
    protected Calendar mDate = Calendar.getInstance();
    String dateStr = "";//时间戳
    /**
     * The date the picker first shows. It is fixed when the activity is created and does not
     * follow later picks.
     */
    Calendar today = Calendar.getInstance();
    /**
     * mType, mId and mState hold the ids that commit sends, while the text views show matching
     * names; each selection handler updates both.
     */
    private String mType;
    private String mId;
    private String mCar_id;
    private String mState;

    /**
     * Request code whose result clears mPaths and then either leaves it empty or refills it from
     * RESULT_LIST.
     */
    private static final int SELECT_PHOTO = 3;


    /**
     * Local file paths of images added in this session, in the same order they appear after the
     * stored images in the grid; checkFile uploads them.
     */
    private ArrayList<String> mPaths = new ArrayList<String>();

    ArrayList<String> mData;
    ArrayList<String> finalPaths;
    private int count;
    /**
     * Display URLs of stored images sit at indices below mSize, and local paths from mPaths
     * follow. This relies on mSize being equal to the number of names setData parsed.
     */
    private ArrayList<String> mExistPaths = new ArrayList<String>();//展示的车辆图片
    /**
     * Bare server names, in the same index order as the first mSize entries of mExistPaths; delImg
     * sends the name at the tapped position.
     */
    private ArrayList<String> mExistPaths1 = new ArrayList<String>();//放原始的车辆图片数据
    private ArrayList<JsonUtil.Item> list = new ArrayList<JsonUtil.Item>();//装在dialog的集合数据
    /**
     * key and val are parallel arrays: index i pairs a status code with its label. initEvent
     * copies them into list.
     */
    String[] key = new String[]{"0", "2"};//用来装dialog的价值对
    String[] val = new String[]{"空闲", "修理"};
    /**
     * The size extra, default 0, used as the boundary between stored and new images in the grid.
     * delImg lowers it by one after each server deletion.
     */
    private int mSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifier);
        // Must come before initEvent, because initEvent uses the bound fields.
        ButterKnife.bind(this);


        mUserID = SharedPrefUtil.getUserID();
        mCompID = SharedPrefUtil.getCompID();
        String json = getIntent().getStringExtra("result");//接收获取到的json数据
        mCar_id = getIntent().getStringExtra("car_id");//接收车辆的id
        // If the extra is missing, mSize is 0, and every grid position is then treated as a new
        // image in ImageDeleteClickListener.
        mSize = getIntent().getIntExtra("size", 0);

        initEvent();

        // Runs after initEvent because setData notifies mAdapter, which initEvent creates. The
        // result extra must hold a JSON object.
        setData(json);


    }

    private void initEvent() {

        // Builds the two choices for the state dialog: code "0" and code "2", each with its label.
        // list is filled only here, so a second call would duplicate the choices.
        for (int i = 0; i < key.length; i++) {
            JsonUtil.Item item = new JsonUtil.Item();
            item.key = key[i];
            item.val = val[i];
            list.add(item);
        }

        mTitlebarTitle.setText("修改车辆信息");
        mTitlebarRightTxt.setText("完成");
        mTitlebarRightTxt.setVisibility(View.VISIBLE);
        mTitlebarLeftLl.setVisibility(View.VISIBLE);

        // mSize is passed as an int, so the decrements delImg makes later do not change the value
        // given to the adapter here.
        mAdapter = new CarModifierGridViewAdapter(this, mExistPaths, mSize);
        mGvPhoto.setAdapter(mAdapter);
        // Taps on a grid cell go to onItemClick, and taps on a delete control go to
        // ImageDeleteClickListener.
        mGvPhoto.setOnItemClickListener(this);
        mAdapter.setOnImageDeleteClickListener(this);


    }

    @OnClick({R.id.ll_trademark, R.id.rl_select_type, R.id.rl_select_data, R.id.titlebar_left_ll, R.id.titlebar_right_Txt, R.id.ll_state})
    public void onClick(View view) {
        // One handler for the six views the binder wires up. The view id chooses a sub-screen, the
        // date picker, finish, commit or the state dialog.
        switch (view.getId()) {
            case R.id.ll_trademark:
                // The result comes back in onActivityResult under REQUEST_CARNAME, with id and
                // name extras.
                startActivityForResult(new Intent(this, CarTrademarkActicity.class), REQUEST_CARNAME);
                break;
            case R.id.rl_select_type:
                startActivityForResult(new Intent(this, CarTypeActicity.class), REQUEST_CARTYPE);
                break;
            case R.id.rl_select_data:
                showStartDate();
                break;
            case R.id.titlebar_left_ll:
                // Back closes the screen without saving and without setting a result.
                finish();
                break;
            case R.id.titlebar_right_Txt:
                commit();
                break;
            case R.id.ll_state:

                dialogSelect();

                break;
        }
    }

    //展示数据
    private void setData(String json) {

        // The json string is parsed again for each field. A missing key gives null, and
        // setText(null) shows an empty field.
        String img = JSONObject.parseObject(json).getString("img");
        String chepai = JSONObject.parseObject(json).getString("chepai");
        String remark = JSONObject.parseObject(json).getString("remark");
        String status = JSONObject.parseObject(json).getString("status");//状态
        String time = JSONObject.parseObject(json).getString("gouzhi_time");
        String start_time = JSONObject.parseObject(json).getString("start_time");
        String end_time = JSONObject.parseObject(json).getString("end_time");
        String yongtu = JSONObject.parseObject(json).getString("yongtu");
        String mobile = JSONObject.parseObject(json).getString("mobile");
        String name = JSONObject.parseObject(json).getString("name");
        String type_name = JSONObject.parseObject(json).getString("type_name");
        String xinghao_name = JSONObject.parseObject(json).getString("xinghao_name");
        // type, xinghao and status are kept as ids for commit, so a field the user leaves
        // unchanged is sent with its original value.
        mType = JSONObject.parseObject(json).getString("type");
        mId = JSONObject.parseObject(json).getString("xinghao");
        mState = JSONObject.parseObject(json).getString("status");


        List<String> imgs1 = new ArrayList<>();//放好准备接口二次少传的图片
        List<String> imgs2 = new ArrayList<>();//放这次数据需要的list
        // img is a list of names separated by semicolons; null or empty gives no images. For
        // example, "a.jpg;b.jpg" puts a.jpg and b.jpg into mExistPaths1, and each name with the
        // server prefix into mExistPaths.
        String[] split = (img == null || img.isEmpty()) ? new String[0] : img.split(";");
        for (int i = 0; i < split.length; i++) {
            imgs1.add(split[i]);
            imgs2.add("http://app.carfleet.example/" + split[i]);
        }

        mExistPaths.addAll(imgs2);
        mAdapter.notifyDataSetChanged();
        mExistPaths1.addAll(imgs1);

        // Status codes 0, 1 and 2 each get a label and a color. Any other value leaves the view as
        // the layout set it.
        if ("0".equals(status)) {
            mTvCarState.setTextColor(getResources().getColor(R.color.tv_color_03));
            mTvCarState.setText("空闲");
        } else if ("1".equals(status)) {
            mTvCarState.setTextColor(getResources().getColor(R.color.product02));
            mTvCarState.setText("使用中");
        } else if ("2".equals(status)) {
            mTvCarState.setTextColor(getResources().getColor(R.color.product01));
            mTvCarState.setText("维修中");
        }
        mEtNum.setText(chepai);
        mEtRemark.setText(remark);
        mTvCarTrademark.setText(xinghao_name);
        mTvCarType.setText(type_name);
        mTvTime.setText(time);


    }

    //提交数据
    private void commit() {

        // Values are read at submit time. time is either the yyyy-MM-dd text from the picker or
        // the original gouzhi_time.
        String remark = mEtRemark.getText().toString().trim();//备注
        String num = mEtNum.getText().toString().trim();//车牌号
        String time = mTvTime.getText().toString().trim();//购车时间

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", mUserID);
        params.put("company_id", mCompID);
        params.put("id", mCar_id);
        params.put("xinghao", mId);//车型id
        params.put("chepai", num);//车牌号
        params.put("type", mType);
        params.put("status", mState);//状态
        params.put("gouzhi_time", time);//购车时间
        params.put("remark", remark);//备注

        // Adds the new image files to params before the post that sends them.
        checkFile(params);
        // The dialog is dismissed in both the success callback and the failure callback.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        client.post("http://app.carfleet.example/apis/car/update-car", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    // The body is decoded with the platform default charset. A parse error is
                    // caught and only printed, and the activity stays open.
                    org.json.JSONObject response = new org.json.JSONObject(new String(bytes));

                    if (JsonUtil.isSuccess(response)) {

                        // Returns RESULT_OK to the starting activity before closing.
                        setResult(RESULT_OK);
                        finish();

                    } else {
                        JsonUtil.toastWrongMsg(ModifierCarInfoActivity.this, response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                // Only tells the user; the form keeps its values, so commit can be tried again.
                Toast.makeText(ModifierCarInfoActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();

            }
        });
    }

    //把新选的图片放入请求参数
    private void checkFile(RequestParams params) {


        // A put that throws, such as a path that is not a readable file, is swallowed, so commit
        // goes ahead with whatever keys were already added.
        try {
            // Files are sent as img1, img2 and so on in mPaths order; two paths give img1 and
            // img2. With none, all nine keys are sent empty. A size above nine matches no case and
            // adds no image keys.
            switch (mPaths.size()) {
                case 0:
                    params.put("img1", "");
                    params.put("img2", "");
                    params.put("img3", "");
                    params.put("img4", "");
                    params.put("img5", "");
                    params.put("img6", "");
                    params.put("img7", "");
                    params.put("img8", "");
                    params.put("img9", "");

                    break;
                case 1:
                    params.put("img1", new File(mPaths.get(0)));
                    break;
                case 2:
                    params.put("img1", new File(mPaths.get(0)));
                    params.put("img2", new File(mPaths.get(1)));
                    break;
                case 3:
                    params.put("img1", new File(mPaths.get(0)));
                    params.put("img2", new File(mPaths.get(1)));
                    params.put("img3", new File(mPaths.get(2)));
                    break;
                case 4:
                    params.put("img1", new File(mPaths.get(0)));
                    params.put("img2", new File(mPaths.get(1)));
                    params.put("img3", new File(mPaths.get(2)));
                    params.put("img4", new File(mPaths.get(3)));
                    break;
                case 5:
                    params.put("img1", new File(mPaths.get(0)));
                    params.put("img2", new File(mPaths.get(1)));
                    params.put("img3", new File(mPaths.get(2)));
                    params.put("img4", new File(mPaths.get(3)));
                    params.put("img5", new File(mPaths.get(4)));
                    break;
                case 6:
                    params.put("img1", new File(mPaths.get(0)));
                    params.put("img2", new File(mPaths.get(1)));
                    params.put("img3", new File(mPaths.get(2)));
                    params.put("img4", new File(mPaths.get(3)));
                    params.put("img5", new File(mPaths.get(4)));
                    params.put("img6", new File(mPaths.get(5)));
                    break;
                case 7:
                    params.put("img1", new File(mPaths.get(0)));
                    params.put("img2", new File(mPaths.get(1)));
                    params.put("img3", new File(mPaths.get(2)));
                    params.put("img4", new File(mPaths.get(3)));
                    params.put("img5", new File(mPaths.get(4)));
                    params.put("img6", new File(mPaths.get(5)));
                    params.put("img7", new File(mPaths.get(6)));
                    break;
                case 8:
                    params.put("img1", new File(mPaths.get(0)));
                    params.put("img2", new File(mPaths.get(1)));
                    params.put("img3", new File(mPaths.get(2)));
                    params.put("img4", new File(mPaths.get(3)));
                    params.put("img5", new File(mPaths.get(4)));
                    params.put("img6", new File(mPaths.get(5)));
                    params.put("img7", new File(mPaths.get(6)));
                    params.put("img8", new File(mPaths.get(7)));
                    break;
                case 9:
                    params.put("img1", new File(mPaths.get(0)));
                    params.put("img2", new File(mPaths.get(1)));
                    params.put("img3", new File(mPaths.get(2)));
                    params.put("img4", new File(mPaths.get(3)));
                    params.put("img5", new File(mPaths.get(4)));
                    params.put("img6", new File(mPaths.get(5)));
                    params.put("img7", new File(mPaths.get(6)));
                    params.put("img8", new File(mPaths.get(7)));
                    params.put("img9", new File(mPaths.get(8)));

                    break;
            }
        } catch (Exception e) {
        }
    }


    //展示时间
    private void showStartDate() {
        // Opens on the fixed date in today. The chosen date is written to date and mTvTime, and
        // dateStr receives DateUtil's conversion of it.
        new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker arg0, int year,
                                          int month, int day) {
                        mDate.set(Calendar.YEAR, year);
                        // The picker's month is 0-based, the same as Calendar.MONTH, so a month
                        // value of 0 formats as 01 with no adjustment.
                        mDate.set(Calendar.MONTH, month);
                        mDate.set(Calendar.DAY_OF_MONTH, day);
                        // Locale.US keeps the formatted digits ASCII whatever the device locale
                        // is.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        date = dateFormat.format(mDate.getTime());
                        mTvTime.setText(date);
                        dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");

                    }
                },
                today.get(Calendar.YEAR),
                today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The last formatted date, written only by onDateSet.
     */
    private String date = "";


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_IMAGE:

                if (resultCode == RESULT_OK) {

                    mData = data.getStringArrayListExtra("select_result");

                    // The same paths go into mPaths for upload and into mExistPaths for display,
                    // which keeps new images at the end of both lists.
                    mPaths.addAll(mData);
                    mExistPaths.addAll(mData);
                    count = count + mPaths.size() + mSize;

                    mAdapter.notifyDataSetChanged();
                }
                break;
            case SELECT_PHOTO:
                if (resultCode == RESULT_OK) {
                    // Clears earlier new paths first. If the result extra equals the flag checked
                    // below, nothing is re-added; otherwise RESULT_LIST refills mPaths and is
                    // appended to the grid.
                    mPaths.clear();
                    count = 0;
                    if ("deletl".equals(data.getStringExtra("result"))) {
                        mPaths.clear();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        finalPaths = data.getStringArrayListExtra("RESULT_LIST");

                        mPaths.addAll(finalPaths);
                        mExistPaths.addAll(finalPaths);
                        count = mPaths.size() + mSize;
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case REQUEST_CARTYPE:
            if (resultCode == RESULT_OK) {
                // The key becomes the type id sent on commit; value is only shown.
                mType = data.getStringExtra("key");//存储请求的key类型
                String value = data.getStringExtra("value");
                mTvCarType.setText(value);
            }
                break;
            case REQUEST_CARNAME:
            if (resultCode == RESULT_OK) {
                // id becomes xinghao on commit; name is only shown.
                mId = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                mTvCarTrademark.setText(name);
            }
                break;
        }
    }

    private void dialogSelect() {
        //初始化状态选择对话框并获取对象
        View view = View.inflate(this, R.layout.dialog_lv, null);
        ListView lv01 = (ListView) view.findViewById(R.id.lv);

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();

        ViewGroup.LayoutParams params = lv01.getLayoutParams();
        // Rows are taken as 45dp high. With more than nine choices, the list is capped at nine
        // rows (45 × 9 = 405dp) converted to pixels. With the two built-in choices, the layout
        // height stays.
        if (list.size() > 9) {//当数据集多于9条时，让其有滑动效果
            params.height = MathUtil.dip2px(this, 45) * 9;
            lv01.setLayoutParams(params);
        }

        // This local mAdapter hides the grid adapter field inside this method; only the dialog's
        // list uses it.
        final DialogSelectAdapter mAdapter = new DialogSelectAdapter(list, this);
        lv01.setAdapter(mAdapter);

        lv01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Stores the chosen code for commit and shows its label. The text color set in
                // setData is left as it was.
                mState = list.get(i).key;
                mTvCarState.setText(list.get(i).val);
                dialog.cancel();
            }
        });
    }




    //接口删除图片
    private void delImg(final int position) {


        // Copies the stored names. position must be below mExistPaths1.size(), which holds when
        // mSize matches the number of stored names.
        List<String> imgs = new ArrayList<>();//放好准备接口二次少传的图片
        for (int i = 0; i < mExistPaths1.size(); i++) {
            imgs.add(mExistPaths1.get(i));
        }
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        // The grid changes only in onResponse, so a call that fails leaves the image in the list.
        OkHttpUtils.get()
                .url("http://app.carfleet.example/apis/car/delete-car")
                .addParams("user_id", mUserID)
                .addParams("company_id", mCompID)
                .addParams("img", imgs.get(position))
                .addParams("id", mCar_id)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        dlg.dismiss();
                        Toast.makeText(ModifierCarInfoActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        dlg.dismiss();
                        // Removes index position from the display list, shortens the name list the
                        // same way, and lowers mSize by one, so new images shift down one slot and
                        // the boundary test in ImageDeleteClickListener still splits correctly.
                        mExistPaths.remove(position);
                        // 保持原始图片列表与展示列表的下标一致
                        mExistPaths1.remove(position);
                        mSize--;
                        mAdapter.notifyDataSetChanged();
                    }
                });


    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only a tap at index equal to the image count opens the picker; with three images, that
        // is position 3. Taps on image cells do nothing here.
        if (mExistPaths.size() == i) {
            pickImage();
        }
    }

    @Override
    public void ImageDeleteClickListener(int position) {


        // Positions below mSize are stored images, which are deleted on the server. Others are new
        // images removed only locally, at mPaths index position − mSize: with mSize 2, position 3
        // removes mPaths[1] and mExistPaths[3].
        if (position < mSize) {
            delImg(position);

        } else {
            mPaths.remove(position - mSize);
            mExistPaths.remove(position);
            mAdapter.notifyDataSetChanged();
        }
    }

    //挑选图片
    private void pickImage() {

        // Clears the last returned selection before passing it as origin. mPaths and mExistPaths
        // received its elements through addAll, so clearing it does not affect them.
        if (mData != null) {
            mData.clear();
        }

        MultiImageSelector.create()
                .showCamera(true)
                .count(9 - mExistPaths.size())
                .multi()
                .origin(mData)
                .start(this, REQUEST_IMAGE);
    }


}
