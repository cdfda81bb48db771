/*
 * Shows a company colleague feed as a scrollable list, with pull to refresh, paging, a comment
 * bar, a group picker and a changeable cover image. On start it fills the list from a cached JSON
 * result on a background thread. When a network is available it also looks up the group id, then
 * loads page 1 of that group's posts, which replaces the cached rows. Adapter callbacks open other
 * screens or the bottom comment bar. hide() closes that bar and clears its text, so most actions
 * call it first. The camera, album and crop screens chain through onActivityResult, and the
 * cropped cover is then uploaded.
 */
package com.elvidor.hfhp.activity.work.colleague_group;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.task.CreateTaskActivity;
import com.elvidor.hfhp.adapter.ColleagueGroupAdapter1;
import com.elvidor.hfhp.adapter.GroupSelectRangeAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ColleagueGroupBean1;
import com.elvidor.hfhp.beans.GolleagueHalfCommentBean;
import com.elvidor.hfhp.beans.MyGroupListBean;
import com.elvidor.hfhp.util.ACache;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.colleagueView.LoadMoreListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.apache.http.Header;
import org.json.JSONObject;

public class ColleagueGroupActivity1 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LoadMoreListView.OnHeardClickListener, LoadMoreListView.OnRefreshListener, ColleagueGroupAdapter1.OnFunctionClickListener, ColleagueGroupAdapter1.ToActivityClickListener {

    /**
     * Pull to refresh triggers onRefresh(), which always reloads page 1 of the current group.
     */
    private SwipeRefreshLayout mSrl_refresh;
    private LoadMoreListView mLv_talk;
    private ColleagueGroupAdapter1 mAdapter;
    private ImageView mIv_write;
    private View mLine01;
    /**
     * The same list instance is handed to the adapter, so every load clears or appends here in
     * place and then calls notifyDataSetChanged; replacing the reference would detach the adapter.
     */
    private ArrayList<ColleagueGroupBean1.ResultBean> mList = new ArrayList<>();
    /**
     * Stays 0 until getGroupId() or the range picker sets it, so a refresh before then requests
     * group 0.
     */
    private int group_id;
    private LinearLayout mLl_goback;
    private TextView mTv_right;
    private LinearLayout mRl_bottom;
    private EditText mEt_sendmessage;
    private Button mBtn_send;
    /**
     * Screen size in pixels, used only as the bounds that keep the draggable write button on
     * screen.
     */
    private int winWidth;
    private int winHeight;
    private ACache mACache;
    private String mColleague_group_result;
    private String img_head;
    /**
     * The feed row chosen for commenting; actionpopuwindows reads it to scroll that row above the
     * input box.
     */
    private View itemView;
    private static final int REQUEST_SEND_TALK = 110;
    private static final int REQUEST_FORWARD_SEND_TALK = 111;
    private String mUserID;
    private String mCompID;
    private int mScreenWidth;
    private String mAdd_type;
    private String mName;
    /**
     * Groups returned by SelectSendRange(), shown by dialogSelect(); reassigned to a new list on
     * each fetch.
     */
    List<MyGroupListBean> mGroupLis = new ArrayList<>();
    private LinearLayout mLl_main;
    /**
     * Current feed page; onLoadingMore increments it, a failed page above 1 rolls it back, and
     * refresh or group changes reset it to 1.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colleague_group);
        // Used to stretch the cover chooser dialog to full width.
        mScreenWidth = MathUtil.getPhonePX(this);
        mUserID = SharedPrefUtil.getUserID();
        mCompID = SharedPrefUtil.getCompID();
        mUserName = SharedPrefUtil.getUserName();
        /**
         * 缓存
         */
        mACache = ACache.get(this);

        // Reads the display metrics before initView so the drag bounds are set before any touch
        // arrives.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 屏幕宽度（像素）
        winWidth = dm.widthPixels;

        winHeight = dm.heightPixels;
        // Views must be looked up before initEvent wires listeners to them.
        initView();
        initEvent();
    }

    /**
     * Offline path for the cover: reads the cached cover name on a worker thread, then posts to a
     * Handler built here on the main thread, so setNetImage runs where views may be touched.
     * Nothing is set if the cache has no entry.
     */
    private void show() {
        final Handler mhandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (img_head != null) {
                            mLv_talk.setNetImage("http://app.example/" + img_head);
                        }
                        break;
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                img_head = mACache.getAsString("img_head");
                Message message = new Message();
                message.what = 1;
                mhandler.sendMessage(message);

            }
        }).start();
    }

    private void initView() {
        doTitle();
        mSrl_refresh = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        mLv_talk = (LoadMoreListView) findViewById(R.id.lv_talk);
        mIv_write = (ImageView) findViewById(R.id.write);
        mLine01 = findViewById(R.id.line01);
        mRl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
        mLl_main = (LinearLayout) findViewById(R.id.ll_main);
        mEt_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
        mBtn_send = (Button) findViewById(R.id.btn_send);
    }

    /**
     * The right title text opens the group management screen through onClick.
     */
    private void doTitle() {
        TextView title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("同事圈");
        mLl_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        mLl_goback.setVisibility(View.VISIBLE);
        mTv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        mTv_right.setVisibility(View.VISIBLE);
        mTv_right.setText("管理");
    }

    /**
     * Builds the adapter over mList and registers this activity for list, swipe, click and adapter
     * callbacks. The main layout and the refresh layout both share the touch listener that closes
     * the comment bar. The cached feed is always shown first. When online, getGroupId() then
     * fetches fresh page 1, which clears the cached rows before adding the new ones.
     */
    private void initEvent() {
        mAdapter = new ColleagueGroupAdapter1(this, mList, mUserID, mCompID);
        mLv_talk.setAdapter(mAdapter);
        mLv_talk.setOnRefreshListener(this);
        mSrl_refresh.setOnRefreshListener(this);
        mLl_main.setOnTouchListener(listener);
        mSrl_refresh.setOnTouchListener(listener);
        mLl_goback.setOnClickListener(this);
        mTv_right.setOnClickListener(this);
        mIv_write.setOnClickListener(this);
        // The write button gets both a click and a drag listener; MyOnTouchListener decides
        // whether the click still fires.
        mIv_write.setOnTouchListener(new MyOnTouchListener());
        mLv_talk.setHeardClickListener(this);
        mAdapter.setOnFunctionClickListener(this);
        mAdapter.setToActivityClickListener(this);
        // The cover image comes from the server when online and from the cache otherwise.
        if (isNetworkAvailable(this) == true) {
            loadHead();
        } else {
            show();
        }
        if (isNetworkAvailable(this) == true) {
            showColleagueGroupList();
            getGroupId();
        } else {
            showColleagueGroupList();
        }
    }

    /**
     * Fetches the cover image name for this user and company. On a success reply it caches the
     * name with the same 43200 lifetime used for the feed, shows it in the list header, and stops
     * any running refresh or load-more spinners.
     */
    private void loadHead() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", mUserID);
        params.put("company_id", mCompID);
        client.get("http://app.example/apis/circle/get-cover-pic", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    JSONObject json = new JSONObject(new String(arg2));
                    if (JsonUtil.isSuccess(json)) {
                        String result = json.getString("result");
                        // Cached so that show() can restore the cover when the device is offline
                        // next time.
                        mACache.put("img_head", result, 43200);
                        mLv_talk.setNetImage("http://app.example/" + result);
                        mSrl_refresh.setRefreshing(false);
                        mLv_talk.loadMoreComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // Shows the throwable's text to the user as the failure message.
                Toast.makeText(ColleagueGroupActivity1.this, arg3.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads one page of a group's posts. Page 1 clears mList and caches the raw result, and later
     * pages are appended to it. Both the success and the error paths stop the swipe and load-more
     * spinners, so the list is never left in a loading state. Parse failures are only logged, so
     * the spinners stay on in that case.
     */
    private void loadData(int group_id, final int page) {
        OkHttpUtils.get().url("http://app.example/apis/circle/circle-group-list")
                .addParams("user_id", mUserID)
                .addParams("company_id", mCompID)
                .addParams("group_id", group_id + "")
                .addParams("page", page + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(ColleagueGroupActivity1.this, "请求失败", Toast.LENGTH_SHORT).show();
                // Undoes the increment made by onLoadingMore so that the next attempt asks for the
                // same page; for example, a failed page 3 sets page back to 2, and the next
                // load-more raises it to 3 again.
                if (page > 1) {
                    ColleagueGroupActivity1.this.page = page - 1;
                }
                mSrl_refresh.setRefreshing(false);
                mLv_talk.loadMoreComplete();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    String result = com.alibaba.fastjson.JSONObject.parseObject(response).getString("result");
                    List<ColleagueGroupBean1.ResultBean> commentBeanList = JSON.parseArray
                            (result, ColleagueGroupBean1.ResultBean.class);
                    if (page == 1) {
                        // Only the first page is cached, so the offline view never shows more than
                        // one page.
                        mACache.put("colleague_group_result", result, 43200);
                        mList.clear();
                    }
                    // Re-enables the list after getGroupId or the range picker disabled it for the
                    // duration of the reload.
                    mLv_talk.setEnabled(true);
                    mList.addAll(commentBeanList);
                    mAdapter.notifyDataSetChanged();
                    mSrl_refresh.setRefreshing(false);
                    mLv_talk.loadMoreComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Looks up the group named by the fixed name parameter. On success it stores its id and
     * add_type, which the write screen needs, disables the list and loads page 1 of that group.
     */
    private void getGroupId() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", mUserID);
        params.put("company_id", mCompID);
        params.put("name", "公司");
        client.get("http://app.example/apis/circle/name-by-id", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    JSONObject json = new JSONObject(new String(arg2));
                    if (JsonUtil.isSuccess(json)) {
                        JSONObject itemObject = json.getJSONObject("result");
                        String id = itemObject.getString("id");
                        group_id = Integer.parseInt(id);
                        mAdd_type = itemObject.getString("add_type");
                        // Keeps the list from taking input until loadData succeeds and re-enables
                        // it.
                        mLv_talk.setEnabled(false);
                        loadData(Integer.parseInt(id), 1);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                Toast.makeText(ColleagueGroupActivity1.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onRefresh() {
        // 判断网络
        if (isNetworkAvailable(ColleagueGroupActivity1.this) == false) {
            Toast.makeText(ColleagueGroupActivity1.this, "请检查网络", Toast.LENGTH_SHORT).show();
            mSrl_refresh.setRefreshing(false);
        } else {
            page = 1;
            loadData(group_id, 1);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hide();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:// 返回
                hide();
                finish();
                break;
            case R.id.titlebar_right_Txt:
                ActivityUtil.startActivity(this, ColleagueGroupManageActivity.class);
                hide();
                break;
            case R.id.write: {
                Intent intent = new Intent(this, SendTalkActivity.class);
                hide();
                intent.putExtra("group_id", group_id + "");
                intent.putExtra("add_type", mAdd_type);
                // A RESULT_OK from the write screen makes onActivityResult reload page 1 and
                // scroll to the top.
                startActivityForResult(intent, REQUEST_SEND_TALK);

            }
            break;
        }
    }

    @Override
    public void setSelectClickListener() {
        hide();
        SelectSendRange();
    }

    @Override
    public void setHeardClickListener() {
        hide();
        dialog();
    }

    /**
     * Shows the user's groups in a dialog. Picking one switches group_id, disables the list,
     * resets paging and reloads page 1.
     */
    private void dialogSelect() {
        View view = View.inflate(this, R.layout.dialog_lv, null);
        ListView lv = (ListView) view.findViewById(R.id.lv);
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        ViewGroup.LayoutParams layoutParams = lv.getLayoutParams();
        // Caps the list at nine 45dp rows and scrolls beyond that; with 12 groups the height is 9
        // × 45dp converted to pixels, and with 9 or fewer the layout height is kept.
        if (mGroupLis.size() > 9) {
            layoutParams.height = MathUtil.dip2px(this, 45) * 9;
            lv.setLayoutParams(layoutParams);
        }
        GroupSelectRangeAdapter groupSelectRangeAdapter = new GroupSelectRangeAdapter(mGroupLis, this);
        lv.setAdapter(groupSelectRangeAdapter);
        groupSelectRangeAdapter.setOnRangeClickListener(new GroupSelectRangeAdapter.OnRangeClickListener() {
            @Override
            public void rangeClickListener(int groud_id, String id, String add_type, String name) {
                group_id = groud_id;
                mName = name;
                dialog.cancel();
                mLv_talk.setEnabled(false);
                page = 1;
                loadData(group_id, 1);

            }
        });

    }

    /**
     * Fills the list from the cached page-1 JSON. The cache read runs on a worker thread, and
     * parsing and appending run in the main-thread handler. With no cache entry the list is left
     * unchanged.
     */
    private void showColleagueGroupList() {
        final Handler mhandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (mColleague_group_result != null) {
                            List<ColleagueGroupBean1.ResultBean> data = JSON.parseArray(mColleague_group_result,
                                    ColleagueGroupBean1.ResultBean.class);
                            // Appends rather than replaces; a later page-1 load clears these rows.
                            mList.addAll(data);
                            mAdapter.notifyDataSetChanged();
                        }

                        break;
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                mColleague_group_result = mACache.getAsString("colleague_group_result");
                Message message = new Message();
                message.what = 1;
                mhandler.sendMessage(message);

            }
        }).start();

    }

    /**
     * Requests page 1 of the user's groups with an empty name filter and opens the picker only on
     * a success reply.
     */
    private void SelectSendRange() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", mUserID);
        params.put("company_id", mCompID);
        params.put("name", "");
        params.put("page", 1);
        client.get("http://app.example/apis/circle/my-group-list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    JSONObject json = new JSONObject(new String(arg2));
                    if (JsonUtil.isSuccess(json)) {
                        String result = json.getString("result");
                        mGroupLis = JSON.parseArray(result, MyGroupListBean.class);
                        dialogSelect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                Toast.makeText(ColleagueGroupActivity1.this, "请检查网络", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Builds the cover source dialog. Camera returns under 300, album under 301, and both paths
     * continue in onActivityResult into cropping under 302. Tapping cancel or the backdrop view
     * only closes the dialog.
     */
    private void dialog() {
        View view = View.inflate(this, R.layout.dialog_colleague_group_select_head, null);
        TextView select_camera = (TextView) view.findViewById(R.id.tv_camera);
        TextView select_photo = (TextView) view.findViewById(R.id.tv_photo);
        TextView Calcenl = (TextView) view.findViewById(R.id.tv_cancel);
        View select_Gender_V = view.findViewById(R.id.select_Gender_V);
        ViewGroup.LayoutParams layoutParams = select_camera.getLayoutParams();
        layoutParams.width = mScreenWidth;
        select_camera.setLayoutParams(layoutParams);
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        select_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // 指定开启系统相机的Action
                String sdStatus = Environment.getExternalStorageDirectory()
                        + "";
                // Creates the external storage directory if needed so that the camera can write
                // the capture file there.
                File file = new File(sdStatus);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The camera writes the full image to image.png in external storage; case 300
                // later reads that same path.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(sdStatus, "image.png")));
                // 指定图片保存路径跟图片名
                startActivityForResult(intent, 300); // 启动系统相机
                dialog.cancel();
            }
        });
        select_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开本地相册
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/png");
                // The album pick returns the chosen image URI in the result intent's data, which
                // case 301 hands to cropPhoto.
                startActivityForResult(intent, 301);
                dialog.cancel();
            }
        });
        Calcenl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        select_Gender_V.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    // 设置相机 相册请求码
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK returns at once, so cancelled screens change nothing.
        // The first switch reloads the feed after posting or forwarding; the second drives camera
        // or album, then crop, then upload.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SEND_TALK:
                page = 1;
                loadData(group_id, 1);
                mAdapter.notifyDataSetChanged();
                // Jumps to the top, where a newly posted item appears once page 1 reloads.
                mLv_talk.setSelection(0);
                break;
            case REQUEST_FORWARD_SEND_TALK:
                page = 1;
                loadData(group_id, 1);
                break;
        }
        switch (requestCode) {
            case 300: // 如果是照相功能
                if (resultCode == RESULT_OK) {
                    // 调用cropPhoto(Uri uri)方法对图片进行裁剪
                    cropPhoto(Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory() + "/image.png")));
                }
                break;
            case 301: // 如果是相册功能
                if (resultCode == RESULT_OK && data != null) {
                    // A null intent from the album skips cropping.
                    cropPhoto(data.getData());
                }
                break;
            case 302: // 如果是裁剪完毕的结果
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // The crop was started with return-data true, so the cropped bitmap arrives in
                    // the extras under "data" instead of in a file.
                    if (extras != null && extras.getParcelable("data") != null) {
                        // 图像数据流 以bitmap的类型表示
                        Bitmap photo = extras.getParcelable("data");
                        // Saves the bitmap under imagepath and keeps it in the file field, which
                        // ChangeBG uploads as the cover.
                        String path = saveBitmapToFile(imagepath, "image.png", photo);
                        file = new File(path);
                        // Shows the new cover at once, before the upload finishes.
                        mLv_talk.setHeadImageBitMap(photo);
                        ChangeBG();
                    }
                }
                break;
        }
    }

    /**
     * Last saved cover file; set only in case 302 and read only by ChangeBG.
     */
    private File file;

    /**
     * Creates the folder and file if missing, then writes the bitmap as JPEG at quality 100.
     * fileName is joined to dirPath with no separator, so dirPath must end with one, as imagepath
     * does. Write errors are only logged, and the path is returned either way.
     */
    public String saveBitmapToFile(String dirPath, String fileName,
                                   Bitmap bitmap) {
        File file = new File(dirPath);
        // 文件夹路径
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(dirPath + fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();

            }

        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.flush();

            out.close();

        } catch (IOException e) {
            e.printStackTrace();

        }
        return file.getPath();
    }

    /**
     * Shown as the author of comments added locally by commit().
     */
    private String mUserName;

    /**
     * Starts the crop screen with a 1:1 aspect and 350×350 output, asking for the bitmap to be
     * returned in the result; the result arrives under request code 302.
     */
    public void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // 如果要求纵横比 （可忽略）
        intent.setDataAndType(uri, "image/png");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 如果要求输入大小 （可忽略）
        intent.putExtra("outputX", 350);
        intent.putExtra("outputY", 350);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 302); // 启动剪裁功能
    }

    /**
     * Ends with a separator because saveBitmapToFile appends the file name directly.
     */
    public static final String imagepath = Environment.getExternalStorageDirectory().getPath() + "/8office/cache/";

    @Override
    protected void onStop() {
        super.onStop();
        hide();
    }

    @Override
    public void onLoadingMore() {
        // 判断网络
        if (isNetworkAvailable(ColleagueGroupActivity1.this) == false) {
            Toast.makeText(ColleagueGroupActivity1.this, "请检查网络", Toast.LENGTH_SHORT).show();
            mLv_talk.loadMoreComplete();
        } else {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    page++;
                    loadData(group_id, page);
                }
            }, 1000);
        }
    }

    @Override
    public void deleteClick() {
        hide();
    }

    @Override
    public void transmitClick(String s_id, String group_id) {
        hide();
        Intent intent = new Intent(this, ForwardSendTalkActivity.class);
        intent.putExtra("forward_s_id", s_id);
        intent.putExtra("group_id", group_id);
        startActivityForResult(intent, REQUEST_FORWARD_SEND_TALK);
    }

    @Override
    public void toTaskClick(String content) {
        hide();
        Intent intent = new Intent(this, CreateTaskActivity.class);
        // Strips tokens of the form [bq_ plus digits plus ] before prefilling a task; for example,
        // "ok[bq_12]" becomes "ok".
        intent.putExtra("colleague_content", content.replaceAll("\\[bq_[0-9]+\\]", ""));
        intent.putExtra("isModify", false);
        startActivity(intent);
    }

    @Override
    public void commentClick(final ColleagueGroupBean1.ResultBean item, final int position, final List<GolleagueHalfCommentBean> commentBeanList, LinearLayout itemView) {
        hide();
        mRl_bottom.setVisibility(View.VISIBLE);
        mEt_sendmessage.requestFocus();
        showSoftInput(this, mEt_sendmessage);
        this.itemView = itemView;//留着用到pop的时候需要控件的高度
        // The list also gets the closing touch listener, so touching the feed dismisses the
        // comment bar again.
        mLv_talk.setOnTouchListener(listener);
        // The delay gives the keyboard time to resize the layout before the input box position is
        // read.
        mEt_sendmessage.postDelayed(actionpopuwindows, 300);
        mBtn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEt_sendmessage.getText().toString().trim();
                if (!content.equals("")) {
                    commit(Integer.parseInt(item.getId()), content, position, commentBeanList);
                } else {
                    Toast.makeText(ColleagueGroupActivity1.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    /**
     * Uploads the saved cover file as coverPic in a POST, with a blocking progress dialog. The
     * dialog is dismissed on both success and failure, and any message in the reply is shown
     * through JsonUtil.
     */
    private void ChangeBG() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", mUserID);
        params.put("company_id", mCompID);
        try {
            params.put("coverPic", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.example/apis/circle/change-cover-pic", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(arg2));
                    JsonUtil.toastWrongMsg(ColleagueGroupActivity1.this, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                Toast.makeText(ColleagueGroupActivity1.this, "请检查网络", Toast.LENGTH_SHORT).show();
                dlg.dismiss();
            }
        });
    }

    @Override
    public void likeClick() {
        hide();
    }

    @Override
    public void spcialFocusClick() {
        hide();
    }

    @Override
    public void likeNumberClick() {
        hide();
    }

    @Override
    public void postImagePosition(int position, ArrayList<String> ImageStandardUrls) {
        Intent intent = new Intent(this, PictureViewerActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("ImageStandardUrls", ImageStandardUrls);
        startActivity(intent);
    }

    @Override
    public void postForImagePosition(int position, ArrayList<String> ImageStandardUrls) {
        Intent intent = new Intent(this, PictureViewerActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("ImageStandardUrls", ImageStandardUrls);
        startActivity(intent);
    }

    /**
     * Sends a comment for post sId. When the reply parses, it closes the bar and adds a local
     * comment bean with the current user's name to the list passed in from the adapter, so the
     * comment shows without reloading the feed.
     */
    private void commit(int sId, final String content, final int position, final List<GolleagueHalfCommentBean> commentBeanList) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", mUserID);
        params.put("company_id", mCompID);
        params.put("s_id", sId);
        params.put("content", content);
        params.put("at_user_id", "");
        client.get("http://app.example/apis/circle/comment-shuo-shuo", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

                try {
                    JSONObject json = new JSONObject(new String(arg2));
                    JsonUtil.toastWrongMsg(ColleagueGroupActivity1.this, json);
                    hide();
                    GolleagueHalfCommentBean GolleagueHalfCommentBean = new GolleagueHalfCommentBean();
                    GolleagueHalfCommentBean.setName(mUserName);
                    GolleagueHalfCommentBean.setContent(content);
                    // Changes the adapter's own comment list for that post in place;
                    // notifyDataSetChanged then redraws it.
                    commentBeanList.add(GolleagueHalfCommentBean);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                Toast.makeText(ColleagueGroupActivity1.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void toTalkDetialClick(String s_id, String group_id) {
        Intent intent = new Intent(this, TalkContentActivity.class);
        intent.putExtra("id", s_id);
        intent.putExtra("group_id", group_id);
        startActivity(intent);
    }

    @Override
    public void moreToTalkDetialClick(String s_id, String group_id) {
        Intent intent = new Intent(this, TalkContentActivity.class);
        intent.putExtra("id", s_id);
        intent.putExtra("group_id", group_id);
        startActivity(intent);
    }

    /**
     * Returns true only when an active network exists and reports itself connected; a null
     * connectivity service or no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()
                    && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    hide();
                }

            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Hides the comment bar and divider and dismisses the keyboard; hideSoftInput also clears the
     * typed text, so a draft comment is lost.
     */
    private void hide() {
        mRl_bottom.setVisibility(View.GONE);
        mLine01.setVisibility(View.GONE);
        hideSoftInput(this, mEt_sendmessage);
    }

    /**
     * Makes the write button draggable while keeping taps working. Moves shift the button by the
     * change in raw position since the last event. Release decides whether the gesture is
     * consumed.
     */
    private class MyOnTouchListener implements View.OnTouchListener {
        private int downX;
        private int downY;
        private boolean isClick;
        private float mDownX1;
        private float mDownY2;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mDownX1 = event.getRawX();
                mDownY2 = event.getRawY();
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();

            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int moveX = (int) event.getRawX();
                int moveY = (int) event.getRawY();
                // The offsets are measured from the previous event, not from the first touch,
                // because downX and downY are updated after each move.
                int ofX = moveX - downX;
                int ofY = moveY - downY;
                int left = mIv_write.getLeft() + ofX;
                int top = mIv_write.getTop() + ofY;
                int right = mIv_write.getRight() + ofX;
                int bottom = mIv_write.getBottom() + ofY;
                // A move is applied only if the whole button stays within the screen; for example,
                // with left at 50, a move of −60 gives −10 and is dropped.
                if (left >= 0 && top >= 0 && right <= winWidth && bottom <= winHeight) {
                    mIv_write.layout(left, top, right, bottom);
                }
                downX = moveX;
                downY = moveY;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                float mUpX;
                float mUpY;
                mUpX = event.getRawX();
                mUpY = event.getRawY();
                // 移动不足10像素时当作点击，不消费事件
                if (Math.abs(mDownX1 - mUpX) < 10 && Math.abs(mDownY2 - mUpY) < 10) {
                    isClick = false;
                } else {
                    isClick = true;
                }
            }
            return isClick;
        }
    }

    /**
     * Toggles the input method and then requests it for the given view, so the keyboard shows for
     * the comment box.
     */
    private void showSoftInput(Context context, View wetView) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        inputManager.showSoftInput(wetView, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Besides closing the keyboard, it empties the comment box and its hint.
     */
    private void hideSoftInput(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(view.getWindowToken(), 0);
        mEt_sendmessage.setHint("");
        mEt_sendmessage.setText("");
    }

    /**
     * Scrolls the list so the bottom of the chosen row lines up with the top of the input box. For
     * example, a row at y 800 with height 200 and an input at y 700 give an offset of 300, and the
     * list scrolls up 300 px over a duration equal to the row height in milliseconds.
     */
    Runnable actionpopuwindows = new Runnable() {
        @Override
        public void run() {
            // 获取定位
            int[] location = new int[2];
            itemView.getLocationOnScreen(location);
            Log.d("lzy", "高度" + location[1]);
            int[] locationEdit = new int[2];
            mEt_sendmessage.getLocationOnScreen(locationEdit);//获取输入框当前的location位置
            Log.d("ts", "控件的高度" + locationEdit[1]);
            final int offset = location[1] + itemView.getHeight() - locationEdit[1];
            mLv_talk.smoothScrollBy(offset, itemView.getHeight());

        }
    };

    /**
     * Shared touch listener that closes the comment bar on any touch and returns false, so
     * scrolling and taps still reach the view.
     */
    View.OnTouchListener listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hide();
            return false;
        }
    };
}
