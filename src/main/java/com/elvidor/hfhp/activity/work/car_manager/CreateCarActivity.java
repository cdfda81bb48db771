/*
 * Runs a form for creating a car record and sends it to the server. The user types a plate number
 * and a remark, picks a type and a trademark in child activities, a status from a two-entry
 * dialog, a date from a date picker and up to nine photos, then submits everything as one
 * multipart POST. Results from the child screens come back through onActivityResult into mType,
 * mId and the text views, while the dialog sets mState directly. commit sends nothing until mId,
 * mType and mState are all non-null. mPaths both backs the photo grid and supplies the upload
 * files, so each change to it is followed by notifyDataSetChanged.
 */
package com.elvidor.hfhp.activity.work.car_manager;

import android.app.Activity;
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
import com.elvidor.hfhp.adapter.CarGridViewAdapter;
import com.elvidor.hfhp.adapter.DialogSelectAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.colleagueView.MultiImageSelector;
import com.elvidor.hfhp.view.mGridView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.Header;

/**
 * Function:新建车辆
 */

public class CreateCarActivity extends BaseActivity implements AdapterView.OnItemClickListener, CarGridViewAdapter.OnImageDeleteClickListener {
    @Bind(R.id.et_num)
    EditText mEtNum;
    @Bind(R.id.rl_select_type)
    RelativeLayout mRlSelectType;
    @Bind(R.id.rl_select_data)
    RelativeLayout mRlSelectData;
    @Bind(R.id.et_remark)
    EditText mEtRemark;
    @Bind(R.id.gv_photo)
    mGridView mGvPhoto;
    @Bind(R.id.titlebar_left_ll)
    LinearLayout titlebarLeftLl;
    @Bind(R.id.titlebar_title)
    TextView titlebarTitle;
    @Bind(R.id.tv_car_trademark)
    TextView mTv_car_trademark;

    @Bind(R.id.titlebar_right_Txt)
    TextView titlebarRightTxt;
    @Bind(R.id.ll_trademark)
    RelativeLayout llTrademark;
    @Bind(R.id.tv_car_type)
    TextView mTvCarType;
    @Bind(R.id.tv_time)
    TextView mTvTime;
    @Bind(R.id.tv_car_state)
    TextView mTvCarState;
    @Bind(R.id.ll_state)
    RelativeLayout mLlState;
    /**
     * Request codes tell results apart in onActivityResult: REQUEST_CARTYPE and REQUEST_CARNAME
     * are used with startActivityForResult, and REQUEST_IMAGE with the image selector.
     */
    private static final int REQUEST_IMAGE = 0x02;
    private static final int SELECT_PHOTO = 0x03;
    private static final int REQUEST_CARTIME = 0x73;
    private static final int REQUEST_CARTYPE = 0x74;
    private static final int REQUEST_CARNAME = 0x75;
    private CarGridViewAdapter mAdapter;
    /**
     * Local file paths of the chosen photos, shared with mAdapter; a tap on grid position
     * mPaths.size(), one past the last photo, opens the picker.
     */
    private ArrayList<String> mPaths = new ArrayList<>();
    /**
     * Last list returned by the image selector; pickImage clears it before each new pick, so
     * origin gets an empty list.
     */
    ArrayList<String> mData;
    /**
     * mDate holds the picked date, while today supplies the picker's starting date and stays at
     * the time the activity was created.
     */
    protected Calendar mDate = Calendar.getInstance();
    String dateStr = "";
    Calendar today = Calendar.getInstance();
    private ArrayList<JsonUtil.Item> list = new ArrayList<>();
    /**
     * key and val are parallel arrays: index i of each forms one status item, so key "0" pairs
     * with the first label and "2" with the second; initEvent copies them into list.
     */
    String[] key = {"0", "2"};
    String[] val = {"空闲", "修理"};
    private int count;
    private String date = "";
    ArrayList<String> finalPaths;
    private void dialogSelect() {
        View view1 = View.inflate(this, R.layout.dialog_lv, null);
        ListView lv = (ListView) view1.findViewById(R.id.lv);
        final Dialog dialog = new Dialog(CreateCarActivity.this, R.style.friend_dialog);
        dialog.setContentView(view1);
        dialog.show();
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // Limits the list height to nine rows of 45dp when there are more than nine entries; with
        // the two built-in statuses the layout height is kept.
        if (list.size() > 9) {
            params.height = MathUtil.dip2px(this, 45) * 9;
            lv.setLayoutParams(params);
        }
        DialogSelectAdapter adapter = new DialogSelectAdapter(list, this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mState takes the item's key, e.g. "2" for the second entry, while the text view
                // shows its label; commit sends mState as status.
                mState = list.get(position).key;
                mTvCarState.setText(list.get(position).val);
                dialog.cancel();
            }
        });
    }
    /**
     * These three stay null until the user picks a status, type and trademark; commit checks all
     * of them before sending.
     */
    private String mState;
    private String mType;
    private String mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_car);
        // Binding must come before initView, which reads the bound title views.
        ButterKnife.bind(this);
        initView();
        initEvent();
    }
    private void initView() {
        initTitle();
    }
    private void initTitle() {
        titlebarLeftLl.setVisibility(View.VISIBLE);
        titlebarTitle.setText("新建车辆");
        titlebarRightTxt.setVisibility(View.VISIBLE);
        titlebarRightTxt.setText("完成");
        // The adapter is created here over mPaths but attached to the grid only in initEvent.
        mAdapter = new CarGridViewAdapter(this, mPaths);
    }
    private void initEvent() {
        for (int i = 0; i < key.length; i++) {
            JsonUtil.Item item = new JsonUtil.Item();
            item.key = key[i];
            item.val = val[i];
            list.add(item);
        }
        // The grid listener and the delete callback both go through this activity: onItemClick
        // adds photos and ImageDeleteClickListener removes them.
        mGvPhoto.setAdapter(mAdapter);
        mGvPhoto.setOnItemClickListener(this);
        mAdapter.setOnImageDeleteClickListener(this);
    }
    @OnClick({R.id.titlebar_left_ll, R.id.rl_select_type, R.id.rl_select_data, R.id.titlebar_right_Txt, R.id.ll_trademark, R.id.ll_state})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_ll:
                finish();
                break;
            case R.id.rl_select_type:
                // The chosen type returns under REQUEST_CARTYPE with key and value extras.
                startActivityForResult(new Intent(this, CarTypeActicity.class), REQUEST_CARTYPE);
                break;
            case R.id.ll_state:
                dialogSelect();
                break;
            case R.id.rl_select_data:
                showStartDate();
                break;
            case R.id.titlebar_right_Txt:
                commit();
                break;
            case R.id.ll_trademark:
                // The trademark screen's result returns under REQUEST_CARNAME with id and name
                // extras.
                startActivityForResult(new Intent(this, CarTrademarkActicity.class), REQUEST_CARNAME);
                break;
        }
    }
    private void showStartDate() {
        // The picker opens on today, the activity's creation date, not on the last picked date.
        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year,
                                          int month, int dayOfMonth) {
                        mDate.set(Calendar.YEAR, year);
                        mDate.set(Calendar.MONTH, month);
                        mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // The picker's month is zero-based like Calendar.MONTH, so month 0 formats
                        // as 01 in yyyy-MM-dd.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        date = format.format(mDate.getTime());
                        mTvTime.setText(date);
                        // commit sends the text shown in mTvTime; dateStr holds DateUtil's
                        // conversion of the same string.
                        dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
                    }
                }, today.get(Calendar.YEAR),
                today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the cell one past the last photo starts a pick; taps on existing photos do nothing
        // here.
        if (mPaths.size() == position) {
            pickImage();
        }
    }
    private void pickImage() {
        if (mData != null)
            mData.clear();
        // The limit keeps the total at nine: with 4 photos already chosen, at most 5 more can be
        // picked.
        MultiImageSelector.create()
                .showCamera(true)
                .count(9 - mPaths.size())
                .multi()
                .origin(mData)
                .start(this, REQUEST_IMAGE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CARTYPE:
                if (resultCode == Activity.RESULT_OK) {
                    mType = data.getStringExtra("key");
                    String cartype = data.getStringExtra("value");
                    mTvCarType.setText(cartype);
                }
                break;
            case REQUEST_CARNAME:
                if (resultCode == Activity.RESULT_OK) {
                    mId = data.getStringExtra("id");
                    String cartrademark = data.getStringExtra("name");
                    mTv_car_trademark.setText(cartrademark);
                }
                break;
            case REQUEST_IMAGE:
                if (RESULT_OK == resultCode) {
                    // select_result carries the chosen paths; addAll copies them after the
                    // existing ones, so clearing mData later leaves mPaths unchanged.
                    mData = data.getStringArrayListExtra("select_result");
                    mPaths.addAll(mData);
                    count += mPaths.size();
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case SELECT_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // SELECT_PHOTO replaces the whole list: it is cleared first, then left empty
                    // when the result extra is "deletl", or refilled from RESULT_LIST otherwise.
                    mPaths.clear();
                    count = 0;
                    String del = data.getStringExtra("result");
                    if ("deletl".equals(del)) {
                        mPaths.clear();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        finalPaths = data.getStringArrayListExtra("RESULT_LIST");

                        mPaths.addAll(finalPaths);
                        count = mPaths.size();
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }
    private void commit() {
        // time holds the remark text and toString the date shown in mTvTime; either may be empty,
        // since neither is checked below.
        String time = mEtRemark.getText().toString().trim();
        String nums = mEtNum.getText().toString().trim();
        String toString = mTvTime.getText().toString().trim();
        // Only the three picker-driven values gate the request; plate number, date and remark are
        // sent as they are, possibly empty.
        if (mId != null && mType != null && mState != null) {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("user_id", SharedPrefUtil.getUserID());
            params.put("company_id", SharedPrefUtil.getCompID());
            params.put("xinghao", mId);
            params.put("chepai", nums);
            params.put("type", mType);
            params.put("status", mState);
            params.put("gouzhi_time", toString);
            params.put("remark", time);
            // Photos are added to params before posting, so they go in the same multipart body as
            // the text fields.
            checkFile(params);
            final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
            client.post("http://app.fleet.example/apis/car/add-car", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                    dlg.dismiss();
                    try {
                        // The body must be a JSON object with a message field; if it cannot be
                        // parsed, the exception is printed and the activity stays open with the
                        // dialog already closed.
                        String message = new String(body);
                        String string = JSONObject.parseObject(message).getString("message");
                        mPaths.clear();
                        // On success the photo list is cleared and the screen closes; the toast
                        // uses the activity as context after finish has been called.
                        finish();
                        Toast.makeText(CreateCarActivity.this, string, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] error, Throwable e) {
                    dlg.dismiss();
                    // On failure the throwable's text is shown and the form stays open, so the
                    // user can submit again.
                    Toast.makeText(CreateCarActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            });
        } else
            Toast.makeText(this, "必填项不能为空", Toast.LENGTH_SHORT).show();
    }
    // Attaches the selected photos (up to nine) as img1..img9
    private void checkFile(RequestParams params) {

        // If any put throws, the remaining photos are skipped, but those already added stay and
        // commit still sends the request.
        try {
            // A size of zero or above nine matches no case and attaches nothing; size n attaches
            // indices 0 to n-1, e.g. three paths give img1, img2 and img3.
            switch (mPaths.size()) {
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
    @Override
    public void ImageDeleteClickListener(int position) {
        // position comes from the adapter and must be a valid index into mPaths; later photos
        // shift down by one and the grid is redrawn.
        mPaths.remove(position);
        mAdapter.notifyDataSetChanged();
    }
}
