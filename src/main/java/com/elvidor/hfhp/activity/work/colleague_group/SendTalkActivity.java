/*
 * Composes and posts a group "talk" entry made of text, up to nine photos, an optional street
 * address, @-mentions and emoji, then closes with RESULT_OK once the server reports success.
 * onCreate reads the target group_id from the intent and the user and company IDs from shared
 * preferences, then initView binds the views and initEvent wires the listeners and builds the
 * emoji pages. The range dialog fills group_id from my-group-list; when it is still null, tapping
 * send first looks up the company-wide group by name and then posts. mPaths is the one list shared
 * by the photo grid adapter, the picker results and the multipart upload. Mention picks come back
 * through onActivityResult into parallel name and ID lists, and SendTalk prunes those lists
 * against the final text.
 */
package com.elvidor.hfhp.activity.work.colleague_group;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.ExpressionPagerAdapter;
import com.elvidor.hfhp.adapter.GridViewAdapter;
import com.elvidor.hfhp.adapter.GroupSelectRangeAdapter;
import com.elvidor.hfhp.adapter.GvAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.MyGroupListBean;
import com.elvidor.hfhp.util.ColleagueGroup.SmileUtils;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.colleagueView.MultiImageSelector;
import com.elvidor.hfhp.view.mGridView;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class SendTalkActivity extends BaseActivity implements View.OnClickListener , TextWatcher {

    /**
     * Request code for the camera permission request in pickImage; onRequestPermissionsResult
     * matches on it to reopen the picker.
     */
    private static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 102;
    private static final int SELECT_PHOTO = 3;
    private LocationClient mClient;
    private BDLocationListener mLocationListener;
    private TextView mTv_title;
    private LinearLayout mLl_goback;
    private TextView mTv_send, mTv_send_empty;
    private TextView mTv_range;
    private EditText mEt_edit;
    private GridView mGv_multi;
    private String mCompID;
    private String group_id;
    private String mUserID;
    private String mName = "";
    private LinearLayout mLl_range;
    private GridViewAdapter mAdapter;
    private BDLocation mBdLocation;
    private LinearLayout mLl_addr;
    private String mAddrStr;
    private TextView mTv_addr;
    private String mAdd_type;
    /**
     * mData holds the paths from the latest picker result; mPaths holds every selected image path,
     * is shown by the grid adapter and is uploaded in order by checkFile.
     */
    ArrayList<String> mData, mPaths = new ArrayList<>();
    List<MyGroupListBean> mList = new ArrayList<>();
    private TextView mNum;
    private RelativeLayout mFooter_photo, mFooter_emoje, mFooter_at;
    private ViewPager mVPager;
    private List<String> mReslist;
    private LinearLayout mLl_emoij;
    /**
     * True while the emoji panel is hidden; each tap on the emoji footer flips it together with
     * the panel visibility.
     */
    private boolean isOn = true;
    private ImageView mIv_delete_location;
    private LinearLayout mMLl_addr_start;
    private int mIs_admin;
    /**
     * Mention IDs are appended here as picks return, each batch followed by a comma.
     */
    private String selectedCids = "";
    /**
     * Maps each mentioned member ID to its display name, paired by position from the
     * space-separated mention result.
     */
    private Map<String, String> cidNameMap = new HashMap<>();
    /**
     * Parallel to mListName: each mention pick appends its IDs and names in the same reversed
     * order, so entries at equal indexes belong together.
     */
    private List<String> mListID = new ArrayList<>();
    private List<String> mListName = new ArrayList<>();
    ArrayList<String> finalPaths;
    private static final int REQUEST_AT = 101;
    private static final int REQUEST_IMAGE = 2;
    private int count;
    /**
     * Every mentioned name returned so far, concatenated; setAtImageSpan splits it on spaces to
     * decide which text runs to draw as name chips.
     */
    private String nameStr;
    private String lastNameStr;
    /**
     * Holds the text from the latest onTextChanged so afterTextChanged can show its length.
     */
    private CharSequence temp;
    /**
     * Touching the scroll view hides the soft keyboard; returning false leaves the touch
     * unconsumed, so the scroll view still scrolls.
     */
    View.OnTouchListener listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //实例化输入法控制类
            InputMethodManager imm = (InputMethodManager) SendTalkActivity.this.getSystemService(INPUT_METHOD_SERVICE);
            //隐藏输入法
            imm.hideSoftInputFromWindow(mEt_edit.getWindowToken(), 0);
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_talk);
        // A null group_id means no range is chosen yet; send and @ both branch on it.
        group_id = getIntent().getStringExtra("group_id");
        getIntent().getStringExtra("add_type");
        mUserID = SharedPrefUtil.getUserID();
        mCompID = SharedPrefUtil.getCompID();
        initView();
        initEvent();
    }

    private void initView() {
        mClient = new LocationClient(this);
        mTv_title = (TextView) findViewById(R.id.tv_title);
        ScrollView scr = (ScrollView) findViewById(R.id.scr);
        scr.setOnTouchListener(listener);
        mTv_send = (TextView) findViewById(R.id.tv_send);
        mTv_send_empty = (TextView) findViewById(R.id.tv_send_empty);
        mTv_addr = (TextView) findViewById(R.id.tv_addr);
        mNum = (TextView) findViewById(R.id.num);
        mTv_range = (TextView) findViewById(R.id.tv_range);
        mEt_edit = (EditText) findViewById(R.id.et_edit);
        mIv_delete_location = (ImageView) findViewById(R.id.iv_delete_location);
        mGv_multi = (GridView) findViewById(R.id.gv_multi);
        mLl_addr = (LinearLayout) findViewById(R.id.ll_addr);
        mMLl_addr_start = (LinearLayout) findViewById(R.id.ll_addr_start);
        mLl_goback = (LinearLayout) findViewById(R.id.ll_goback);
        mLl_range = (LinearLayout) findViewById(R.id.ll_range);
        mFooter_photo = (RelativeLayout) findViewById(R.id.footer_photo);
        mFooter_emoje = (RelativeLayout) findViewById(R.id.footer_emoje);
        mFooter_at = (RelativeLayout) findViewById(R.id.footer_at);
        mVPager = (ViewPager) findViewById(R.id.vPager);
        mLl_emoij = (LinearLayout) findViewById(R.id.ll_emoij);
        // The loop in getExpressionRes is inclusive, so 72 yields 73 names, bq_0 through bq_72,
        // which getGridChildView slices into pages.
        mReslist = getExpressionRes(72);
    }

    private void initEvent() {
        mTv_title.setText("写说说");
        mLl_goback.setOnClickListener(this);
        mFooter_photo.setOnClickListener(this);
        mFooter_emoje.setOnClickListener(this);
        mFooter_at.setOnClickListener(this);
        mLl_range.setOnClickListener(this);
        mLl_addr.setOnClickListener(this);
        mIv_delete_location.setOnClickListener(this);
        // Builds the four emoji pages for the ViewPager. Pages 1 to 3 each hold 20 icons plus a
        // delete key.
        List<View> viewLists = new ArrayList<>();
        View childView1 = getGridChildView(1);
        View childView2 = getGridChildView(2);
        View childView3 = getGridChildView(3);
        View childView4 = getGridChildView(4);
        viewLists.add(childView1);
        viewLists.add(childView2);
        viewLists.add(childView3);
        viewLists.add(childView4);
        mVPager.setAdapter(new ExpressionPagerAdapter(viewLists));
        // The adapter is given the same mPaths instance, so removing an entry and calling
        // notifyDataSetChanged is enough to refresh the grid.
        mAdapter = new GridViewAdapter(this, mPaths);
        mGv_multi.setAdapter(mAdapter);
        mAdapter.setOnImageDeleteClickListener(new GridViewAdapter.OnImageDeleteClickListener() {
            @Override
            public void ImageDeleteClickListener(int position) {
                mPaths.remove(position);
                mAdapter.notifyDataSetChanged();
                // After a photo is removed, send is offered only while at least one photo is left;
                // the text field is not checked here.
                if (mPaths.size() != 0) {
                    mTv_send.setVisibility(View.VISIBLE);
                    mTv_send_empty.setVisibility(View.GONE);
                } else {
                    mTv_send.setVisibility(View.GONE);
                    mTv_send_empty.setVisibility(View.VISIBLE);
                }
            }
        });
        // mName is empty until a range is picked, so the label starts as "公司" (company).
        mTv_range.setText(mName.equals("") ? "公司" : mName);
        mEt_edit.addTextChangedListener(this);
        mTv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no range chosen, getGroupId resolves the company group and calls SendTalk
                // itself from its success callback; otherwise the current text is sent right away.
                if (group_id == null) {
                    getGroupId();
                } else {
                    String content = mEt_edit.getText().toString();
                    SendTalk(content);
                }
            }
        });
    }

    private void SendTalk(String content) {
        //去掉没有@的id（倒序遍历，删除时不影响前面的下标）
        for (int i = mListName.size() - 1; i >= 0; i--) {
            // Drops the ID of any mention whose name no longer appears in the text; the size check
            // keeps the index valid when the ID list is shorter than the name list.
            if (!content.contains(mListName.get(i)) && i < mListID.size()){
                mListID.remove(i);
            }
        }
        String strIds = new String();
        //去除ID和空格
        for (int i = mListID.size() - 1; i >= 0; i--) {
            strIds = strIds + mListID.get(i) + ",";
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", mUserID);
        params.put("company_id", mCompID);
        params.put("group_id", group_id);
        // group_id and current_group_id carry the same value.
        params.put("current_group_id", group_id);
        params.put("content", content);
        // mAddrStr stays null if location was never requested, and becomes "" after the location
        // is removed.
        params.put("address", mAddrStr);
        params.put("at_user_id", strIds);
        params.put("attach1", "");
        params.put("attach2", "");
        params.put("attach3", "");
        // If RequestParams cannot open an image file, the exception is printed and the post still
        // goes out with whichever file keys were already added.
        try {
            checkFile(params);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The progress dialog is dismissed in both the success and the failure callback.
        final Dialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://api.example/apis/circle/send-shuo-shuo", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    // The activity closes with RESULT_OK only when the reply reports success. A
                    // failure reply or a parse error keeps it open.
                    JSONObject all = new JSONObject(new String(responseBody));
                    JsonUtil.toastWrongMsg(SendTalkActivity.this, all);
                    if (JsonUtil.isSuccess(all)) {
                        // Photos are cleared before finishing, so the shared list is empty if this
                        // instance is reused.
                        mPaths.clear();
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(SendTalkActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                dlg.dismiss();
            }
        });
    }

    /**
     * Maps mPaths onto the fixed upload fields "file", "file1" … "file8". The first n fields get
     * File objects and the rest are sent as empty strings; for example, 3 paths fill file, file1
     * and file2 and blank file3 to file8. With 0 paths, or more than 9, no case matches and no
     * file field is added.
     */
    private void checkFile(RequestParams params) throws FileNotFoundException {
        switch (mPaths.size()) {
            case 1:
                params.put("file", new File(mPaths.get(0)));
                params.put("file1", "");
                params.put("file2", "");
                params.put("file3", "");
                params.put("file4", "");
                params.put("file5", "");
                params.put("file6", "");
                params.put("file7", "");
                params.put("file8", "");
                break;
            case 2:
                params.put("file", new File(mPaths.get(0)));
                params.put("file1", new File(mPaths.get(1)));
                params.put("file2", "");
                params.put("file3", "");
                params.put("file4", "");
                params.put("file5", "");
                params.put("file6", "");
                params.put("file7", "");
                params.put("file8", "");
                break;
            case 3:
                params.put("file", new File(mPaths.get(0)));
                params.put("file1", new File(mPaths.get(1)));
                params.put("file2", new File(mPaths.get(2)));
                params.put("file3", "");
                params.put("file4", "");
                params.put("file5", "");
                params.put("file6", "");
                params.put("file7", "");
                params.put("file8", "");
                break;
            case 4:
                params.put("file", new File(mPaths.get(0)));
                params.put("file1", new File(mPaths.get(1)));
                params.put("file2", new File(mPaths.get(2)));
                params.put("file3", new File(mPaths.get(3)));
                params.put("file4", "");
                params.put("file5", "");
                params.put("file6", "");
                params.put("file7", "");
                params.put("file8", "");
                break;
            case 5:
                params.put("file", new File(mPaths.get(0)));
                params.put("file1", new File(mPaths.get(1)));
                params.put("file2", new File(mPaths.get(2)));
                params.put("file3", new File(mPaths.get(3)));
                params.put("file4", new File(mPaths.get(4)));
                params.put("file5", "");
                params.put("file6", "");
                params.put("file7", "");
                params.put("file8", "");
                break;
            case 6:
                params.put("file", new File(mPaths.get(0)));
                params.put("file1", new File(mPaths.get(1)));
                params.put("file2", new File(mPaths.get(2)));
                params.put("file3", new File(mPaths.get(3)));
                params.put("file4", new File(mPaths.get(4)));
                params.put("file5", new File(mPaths.get(5)));
                params.put("file6", "");
                params.put("file7", "");
                params.put("file8", "");
                break;
            case 7:
                params.put("file", new File(mPaths.get(0)));
                params.put("file1", new File(mPaths.get(1)));
                params.put("file2", new File(mPaths.get(2)));
                params.put("file3", new File(mPaths.get(3)));
                params.put("file4", new File(mPaths.get(4)));
                params.put("file5", new File(mPaths.get(5)));
                params.put("file6", new File(mPaths.get(6)));
                params.put("file7", "");
                params.put("file8", "");
                break;
            case 8:
                params.put("file", new File(mPaths.get(0)));
                params.put("file1", new File(mPaths.get(1)));
                params.put("file2", new File(mPaths.get(2)));
                params.put("file3", new File(mPaths.get(3)));
                params.put("file4", new File(mPaths.get(4)));
                params.put("file5", new File(mPaths.get(5)));
                params.put("file6", new File(mPaths.get(6)));
                params.put("file7", new File(mPaths.get(7)));
                params.put("file8", "");
                break;
            case 9:
                params.put("file", new File(mPaths.get(0)));
                params.put("file1", new File(mPaths.get(1)));
                params.put("file2", new File(mPaths.get(2)));
                params.put("file3", new File(mPaths.get(3)));
                params.put("file4", new File(mPaths.get(4)));
                params.put("file5", new File(mPaths.get(5)));
                params.put("file6", new File(mPaths.get(6)));
                params.put("file7", new File(mPaths.get(7)));
                params.put("file8", new File(mPaths.get(8)));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // Each footer and header control is routed here by view ID.
            case R.id.ll_goback:
                finish();
                break;
            case R.id.ll_range:
                // Fetches the user's groups and then opens the range dialog from the response
                // callback.
                SelectSendRange("");
                break;
            case R.id.ll_addr:
                // Swaps the "add location" row for the address row and starts locating; the
                // address text fills in when the first fix arrives.
                mLl_addr.setVisibility(View.GONE);
                mMLl_addr_start.setVisibility(View.VISIBLE);
                getLocation();
                break;
            case R.id.footer_photo:
                pickImage();
                break;
            case R.id.footer_at:
                // Mentions need a chosen group, because the member list screen is opened for
                // group_id together with its add_type and admin flag.
                if (group_id == null) {
                    Toast.makeText(SendTalkActivity.this, "未选择范围", Toast.LENGTH_SHORT).show();
                } else {
                    StringBuffer buffer = new StringBuffer();
                    for (Iterator iter = cidNameMap.entrySet().iterator(); iter.hasNext(); ) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        buffer.append(entry.getKey() + " ");
                    }
                    intent = new Intent(this, AtGroupMemberListActivity.class);
                    intent.putExtra("group_id", group_id);
                    intent.putExtra("add_type", mAdd_type);
                    intent.putExtra("is_admin", mIs_admin);
                    startActivityForResult(intent, REQUEST_AT);
                }
                break;
            case R.id.footer_emoje:
                if (isOn) {
                    mLl_emoij.setVisibility(View.VISIBLE);
                    isOn = false;
                } else {
                    mLl_emoij.setVisibility(View.GONE);
                    isOn = true;
                }
                break;
            case R.id.iv_delete_location:
                mLl_addr.setVisibility(View.VISIBLE);
                mMLl_addr_start.setVisibility(View.GONE);
                // Stopping the client ends the periodic fixes, so a late callback will not refill
                // the address after it is cleared.
                mClient.stop();
                mAddrStr = "";
                break;
        }
    }

    /**
     * Loads page 1 of the user's groups into mList and opens the range dialog only when the reply
     * reports success.
     */
    private void SelectSendRange(final String name) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", mUserID);
        params.put("company_id", mCompID);
        params.put("name", name.equals("") ? "" : "");
        params.put("page", 1);
        client.get("http://api.example/apis/circle/my-group-list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject all = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(all)) {
                        String result = all.getString("result");
                        mList = JSON.parseArray(result, MyGroupListBean.class);
                        dialogSelect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(SendTalkActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the group list in a dialog. Lists longer than nine entries are capped at nine rows of
     * 45dp each, so the list scrolls instead of growing past the screen.
     */
    private void dialogSelect() {
        View view = View.inflate(this, R.layout.dialog_lv, null);
        ListView lv = (ListView) view.findViewById(R.id.lv);
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();

        ViewGroup.LayoutParams params = lv.getLayoutParams();
        if (mList.size() > 9){
            params.height = MathUtil.dip2px(this, 45) * 9;
            lv.setLayoutParams(params);
        }
        GroupSelectRangeAdapter requestSelectAdapter = new GroupSelectRangeAdapter(mList, this);
        lv.setAdapter(requestSelectAdapter);

        requestSelectAdapter.setOnRangeClickListener(new GroupSelectRangeAdapter.OnRangeClickListener() {
            @Override
            public void rangeClickListener(int id, String name,String is_admin,String add_type) {
                // The numeric ID becomes a string. is_admin is parsed to an int and later passed
                // to the mention screen.
                group_id = id + "";
                mAdd_type = add_type;
                mIs_admin = Integer.parseInt(is_admin);
                mName = name;
                mTv_range.setText(name);
                dialog.cancel();
            }
        });
    }

    /**
     * Opens the multi-image picker once camera permission is granted; otherwise it requests the
     * permission, and the grant path calls this method again.
     */
    private void pickImage() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            if (mData != null) {
                mData.clear();
            }
            // The picker allows only the remaining slots out of nine, so 4 already-chosen photos
            // leave room for 5 more. mData is cleared first, so no earlier pick is preselected.
            MultiImageSelector.create()
                    .showCamera(true)
                    .count(9 - mPaths.size())
                    .multi()
                    .origin(mData)
                    .start(this, REQUEST_IMAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                // Only a grant reopens the picker; a denial leaves the screen unchanged.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Resolves the company-wide group by the fixed name "公司". It stores its id, add_type and a
     * zero admin flag, then sends the current text, so later sends skip this lookup.
     */
    private void getGroupId() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", mUserID);
        params.put("company_id", mCompID);
        params.put("name", "公司");
        client.get("http://api.example/apis/circle/name-by-id", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject all = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(all)) {
                        JSONObject result = all.getJSONObject("result");
                        String id = result.getString("id");
                        result.getString("creat_user_id");
                        mIs_admin = 0;
                        mAdd_type = result.getString("add_type");
                        group_id = id;
                        String content = mEt_edit.getText().toString();
                        SendTalk(content);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(SendTalkActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Registers a fresh address listener and starts the location client; with a scan span of 5000
     * ms the address keeps refreshing every five seconds until the client is stopped.
     */
    private void getLocation() {
        // Each tap replaces the previous listener on the same client.
        if (mLocationListener != null) {
            mClient.unRegisterLocationListener(mLocationListener);
        }
        mLocationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                //Receive Location
                if (bdLocation == null) {
                    return;
                }
                mBdLocation = bdLocation;
                // The location callback may arrive off the main thread, so the address view is
                // updated through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAddrStr = mBdLocation.getAddrStr();
                        mTv_addr.setText(mAddrStr);
                    }
                });
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {

            }
        };
        mClient.registerLocationListener(mLocationListener);
        //百度地图定位SDK配置。
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll selects the coordinate system used by this location library; setIsNeedAddress is
        // what makes getAddrStr return a street address.
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setNeedDeviceDirect(true);
        option.setProdName("八点办");
        mClient.setLocOption(option);
        mClient.start();
    }

    /**
     * 获取表情的资源
     */
    public List<String> getExpressionRes(int getSum) {
        // Produces resource names bq_0 through bq_getSum; the bound is inclusive.
        List<String> reslist = new ArrayList<>();
        for (int x = 0; x <= getSum; x++) {
            String filename = "bq_" + x;
            reslist.add(filename);
        }
        return reslist;
    }

    /**
     * 生成每个GridView方法
     */
    private View getGridChildView(int i) {
        // Builds one emoji page from a slice of mReslist (20 names for pages 1 to 3), adds a
        // trailing delete key and wires taps to the text field.
        View view = View.inflate(this, R.layout.expression_gridview, null);
        mGridView gv = (mGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<>();
        if (i == 1) {
            List<String> list1 = mReslist.subList(0, 20);
            list.addAll(list1);
        } else if (i == 2) {
            list.addAll(mReslist.subList(20, 40));
        } else if (i == 3) {
            list.addAll(mReslist.subList(40, 60));
        } else if (i == 4) {
            list.addAll(mReslist.subList(60, mReslist.size() - 1));
        }
        list.add("delete_expression");
        final GvAdapter gridAdapter = new GvAdapter(this, 0, list);
        gv.setAdapter(gridAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                String filename = gridAdapter.getItem(position);
                // An emoji tap looks up a public static field named after the icon on SmileUtils
                // by reflection, then appends that field's text converted by getSmiledText. A
                // missing field is only printed.
                if (filename != "delete_expression") { // 不是删除键，显示表情
                    // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                    Class clz = null;
                    try {
                        clz = Class.forName("com.elvidor.hfhp.util.ColleagueGroup.SmileUtils");
                        Field field = null;
                        field = clz.getField(filename);
                        mEt_edit.append(SmileUtils.getSmiledText(SendTalkActivity.this,
                                (String) field.get(null)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else { // 删除文字或者表情
                    // The delete key empties the whole text field.
                    mEt_edit.setText("");
                }
            }
        });
        return view;
    }

    @Override
    protected void onDestroy() {
        // Unregistering and stopping the client here ends location callbacks once the activity is
        // gone.
        if (mLocationListener != null) {
            mClient.unRegisterLocationListener(mLocationListener);
        }
        mClient.stop();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Send is offered when the text has non-blank content or at least one photo is selected.
        if (TextUtils.isEmpty(mEt_edit.getText().toString().trim()) && mPaths.size() == 0) {
            mTv_send.setVisibility(View.GONE);
            mTv_send_empty.setVisibility(View.VISIBLE);
        } else {
            mTv_send.setVisibility(View.VISIBLE);
            mTv_send_empty.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_PHOTO:
                if (resultCode == RESULT_OK) {
                    // The photo-preview result replaces the whole selection. The marker value
                    // "deletl" means every photo was removed.
                    mPaths.clear();
                    count = 0;
                    String deletl = data.getStringExtra("result");
                    if ("deletl".equals(deletl)) {
                        mPaths.clear();
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                    finalPaths = data.getStringArrayListExtra("RESULT_LIST");
                    mPaths.addAll(finalPaths);
                    count = mPaths.size();
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case REQUEST_AT:
                if (resultCode == RESULT_OK) {
                    String ids = data.getStringExtra("at_id");
                    String names = data.getStringExtra("name");
                    // Mention results are space-separated IDs and names paired by position; extra
                    // IDs without a name are not added to the map. For example, "5 9" with "Ann
                    // Bob" maps 5 to Ann and 9 to Bob, and appends Bob, Ann and 9, 5 to the lists.
                    String arrID[] = ids.split(" ");
                    String arrName[] = names.split(" ");
                    if (arrID != null && arrID.length > 0) {
                        for (int i = 0; i < arrID.length; i++) {
                            if (arrName.length > i) {
                                cidNameMap.put(arrID[i], arrName[i]);
                            }
                        }
                    }
                    for (int i = arrName.length - 1; i >= 0; i--) {
                        mListName.add(arrName[i]);
                    }
                    for (int i = arrID.length - 1; i >= 0; i--) {
                        mListID.add(arrID[i]);
                    }
                    if (selectedCids == null) {
                        selectedCids = ids;
                    } else {
                        selectedCids += ids + ",";
                    }
                    if (nameStr == null) {
                        nameStr = names;
                    } else {
                        nameStr += names;
                    }
                    lastNameStr = names;
                    int cursorPosition = mEt_edit.getSelectionStart();
                    // 单个名字插入
                    mEt_edit.getText().insert(cursorPosition, lastNameStr);
                    if (cursorPosition >= 1) {
                        mEt_edit.getText().replace(cursorPosition, cursorPosition, "");
                    }
                    setAtImageSpan(nameStr);
                }
                break;
            case REQUEST_IMAGE:
                if (resultCode == RESULT_OK) {
                    // A new picker result is appended to the existing photos rather than replacing
                    // them.
                    mData = data.getStringArrayListExtra("select_result");
                    mPaths.addAll(mData);
                    count += mPaths.size();
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
        // After any result, send visibility is decided by the photo count alone.
        if (mPaths.size() != 0) {
            mTv_send.setVisibility(View.VISIBLE);
            mTv_send_empty.setVisibility(View.GONE);
        } else {
            mTv_send.setVisibility(View.GONE);
            mTv_send_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置@后富文本显示
     */
    private void setAtImageSpan(String atNames) {
        // A trailing half-width or full-width @ is removed first, so the typed trigger character
        // does not stay in front of the inserted names.
        String string = String.valueOf(mEt_edit.getText());
        if (string.endsWith("@") || string.endsWith("＠")) {
            string = string.substring(0, string.length() - 1);
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(string);
        if (atNames != null) {
            String atingNames[] = atNames.split(" ");
            if (atingNames != null && atingNames.length > 0) {
                for (String name : atingNames) {
                    if (name != null && name.trim().length() > 0) {
                        final Bitmap bmp = getNameBitmap(name);
                        // Only the first occurrence of each name gets a span. For example, in "hi
                        // Ann" the name "Ann" is covered from index 3 to 6 by a drawable of its
                        // rendered bitmap.
                        if (string.indexOf(name) >= 0 && string.indexOf(name) + name.length() <= string.length()) {
                            spannable.setSpan(new DynamicDrawableSpan(
                                            DynamicDrawableSpan.ALIGN_BASELINE) {
                                        @Override
                                        public Drawable getDrawable() {
                                            BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
                                            drawable.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
                                            return drawable;
                                        }
                                    }, string.indexOf(name), string.indexOf(name) + name.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }
        // setTextKeepState replaces the text with the spanned copy while keeping the cursor and
        // selection.
        mEt_edit.setTextKeepState(spannable);
    }

    /**
     * 获取名字预览图
     */
    private Bitmap getNameBitmap(String name) {
        String atName = "" + name;
        // Draws the name in blue at a 30-pixel text size onto a bitmap as wide as the measured
        // text and as tall as its bounds.
        Paint nameTextPaint = new Paint();
        nameTextPaint.setColor(getResources().getColor(R.color.rich_text_blue));
        nameTextPaint.setAntiAlias(true);
        nameTextPaint.setTextSize(30);// 设置字体大小
        Rect rectName = new Rect();
        nameTextPaint.getTextBounds(atName, 0, atName.length(), rectName);
        int bmpWidth = (int) nameTextPaint.measureText(atName);
        Bitmap nameBitmap = Bitmap.createBitmap(bmpWidth, rectName.height(), Bitmap.Config.ARGB_8888);

        Canvas bmpCanvas = new Canvas(nameBitmap);
        // The baseline is placed at height minus bounds.bottom so descenders fit. For example,
        // bounds top -22 and bottom 6 give a height of 28 and a baseline at y 22.
        bmpCanvas.drawText(atName, rectName.left, rectName.height() - rectName.bottom, nameTextPaint);
        return nameBitmap;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Send visibility is rechecked on every edit, using the same rule as onResume.
        temp = s;
        if (TextUtils.isEmpty(mEt_edit.getText().toString().trim()) && mPaths.size() == 0) {
            mTv_send.setVisibility(View.GONE);
            mTv_send_empty.setVisibility(View.VISIBLE);
        } else {
            mTv_send.setVisibility(View.VISIBLE);
            mTv_send_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the current character count of the text.
        mNum.setText("" + temp.length());
    }
}
