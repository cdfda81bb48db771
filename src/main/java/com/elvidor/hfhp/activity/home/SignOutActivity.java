/*
 * Runs an off-site clock-in screen: a Baidu map follows the device's location, the latest fix is
 * kept in bdLocation and its address is shown, and the user may attach up to three camera photos
 * before posting everything to the punch endpoint. Photos flow from the camera into tempPath, are
 * saved into slot files in imgPath, pass through ImageUtil, and are then read back from the
 * matching newImgPath entries for display and upload. imgCount, the three falg flags and the files
 * on disk together record which slots are filled, so cropPhoto and del must keep them in step.
 * onCreate must create the map and location client before the listener is registered and location
 * is started.
 */
package com.elvidor.hfhp.activity.home;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.signrecord.SignRecordActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.AttendanceStatusBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.ImageUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 外出打卡
 */

public class SignOutActivity extends BaseActivity{


    static int IO_BUFFER_SIZE = 1 * 1024;
    /**
     * 获取SD卡的完整路径
     */
    public static final String PATH_SDCARD = Environment.getExternalStorageDirectory().getPath();
    /**
     * 获取图片的完整路径
     */
    public static final String PATH_IMAGE = PATH_SDCARD + "/269office/Img";

    private EditText et_reason;//原因
    private TextView tv_time;//时间
    private TextView tv_addr;//地址

    private RelativeLayout rl_01;
    private RelativeLayout rl_02;
    private RelativeLayout rl_03;

    private ImageView img_01;
    private ImageView img_02;
    private ImageView img_03;

    private TextView tv_01;
    private TextView tv_02;
    private TextView tv_03;

    private TextView tv_title;

    private ImageView img_SignIn;
    private ImageView img_SignOut;
    private TextView tv_SignIn;
    private TextView tv_SignOut;


    private TextView tv_late;
    private TextView tv_leave;
    private TextView tv_absence;
    private TextView tv_vacate;

    /**
     * Fixed file the camera writes each new shot into, so every capture overwrites the previous
     * one before it is copied into a slot.
     */
    private String tempPath = PATH_IMAGE + "/sign.jpg";

    /**
     * Raw JPEG file for each of the three photo slots, indexed 0 to 2 in the order the slots
     * appear on screen.
     */
    private static String[] imgPath = {PATH_IMAGE + "/tempimg_1.jpg", PATH_IMAGE + "/tempimg_2.jpg", PATH_IMAGE + "/tempimg_3.jpg"};
    /**
     * Processed file for each slot, read for display and for upload. If ImageUtil.splitPath
     * returns the parts "…/tempimg_1" and "jpg", getNewPath yields "…/tempimg_1_c.jpg".
     */
    private static String[] newImgPath = {getNewPath(imgPath[0]), getNewPath(imgPath[1]), getNewPath(imgPath[2])};

    /**
     * True once the matching slot holds a photo; onClick checks these so that tapping a filled
     * tile does not open the camera dialog again.
     */
    private boolean falg_01 = false;//判断是否上传了图片
    private boolean falg_02 = false;
    private boolean falg_03 = false;

    /**
     * Number of photos currently held, which is also the zero-based slot cropPhoto fills next.
     * cropPhoto raises it and each branch of del lowers it by one.
     */
    private int imgCount = 0;

    String punchInTime = "";//上班时间
    String punchOutTime = "";//下班时间
    private LinearLayout ll_goback;
    private TextView tv_right;
    String punchLoca = "";
    String punchLat = "";
    String punchRange = "";

    /**
     * Sent unchanged with every punch request as the place_error and status fields.
     */
    String place_error = "1";
    String status = "";
    String todayState = "";
    String type = "";

    // 定位相关
    private LocationClient locationClient;

    // 百度地图定位需要用到的API
    private MapView mapView;
    private BaiduMap baiduMap;

    /**
     * Most recent fix from the location listener; submit refuses to send anything while it is
     * still null.
     */
    private BDLocation bdLocation;
    private int firstZoom = 16;
    /**
     * Makes only the first fix pan the map, so later updates every five seconds do not fight a
     * user who has moved the map.
     */
    private boolean isFirstLocate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_punch);
        // Cached so addImg can stretch the dialog's take-photo button to the full screen width.
        screenWidth = MathUtil.getPhonePX(SignOutActivity.this);
        // When this extra is empty, a successful punch opens the record screen. Otherwise the
        // result is returned to the caller with RESULT_OK.
        type = getIntent().getStringExtra("type");
        // Order matters here, because setViews, setBaiduMap and startLocation use the
        // LocationClient and BaiduMap that initView creates.
        initView();
        initData();
        setViews();
        setBaiduMap();
        startLocation();
    }

    private void initView() {
        //标题文字设置
        doTitle();
        tv_addr = (TextView) findViewById(R.id.tv_addr);
        tv_time = (TextView) findViewById(R.id.tv_time);
        // Shows the time at which the screen was opened, not the time of submission; the label is
        // never refreshed.
        tv_time.setText(DateUtil.getDateNow("yyyy年MM月dd日  HH:mm "));

        et_reason = (EditText) findViewById(R.id.et_reason);

        // 获取百度地图控件
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();
        // 定位初始化
        locationClient = new LocationClient(SignOutActivity.this);

        rl_01 = (RelativeLayout) findViewById(R.id.rl_01);
        rl_02 = (RelativeLayout) findViewById(R.id.rl_02);
        rl_03 = (RelativeLayout) findViewById(R.id.rl_03);

        img_01 = (ImageView) findViewById(R.id.img_01);
        img_02 = (ImageView) findViewById(R.id.img_02);
        img_03 = (ImageView) findViewById(R.id.img_03);

        tv_01 = (TextView) findViewById(R.id.tv_01);
        tv_02 = (TextView) findViewById(R.id.tv_02);
        tv_03 = (TextView) findViewById(R.id.tv_03);


        tv_late = (TextView) findViewById(R.id.tv_late);
        tv_leave = (TextView) findViewById(R.id.tv_leave);
        tv_absence = (TextView) findViewById(R.id.tv_absence);
        tv_vacate = (TextView) findViewById(R.id.tv_vacate);

        img_SignIn = (ImageView) findViewById(R.id.img_SignIn);
        img_SignOut = (ImageView) findViewById(R.id.img_SignOut);
        tv_SignIn = (TextView) findViewById(R.id.tv_SignIn);
        tv_SignOut = (TextView) findViewById(R.id.tv_SignOut);

        // These delete badges only become visible once their slot holds a photo. Each one asks for
        // confirmation before removing that photo.
        tv_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delImg(1);
            }
        });
        tv_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delImg(2);
            }
        });
        tv_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delImg(3);
            }
        });
    }

    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("外出打卡");

        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setText("记录");
        tv_right.setVisibility(View.VISIBLE);
        // Opens the punch history screen without closing this one.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(SignOutActivity.this, SignRecordActivity.class);
            }
        });
    }

    private void setViews() {
        // Registers the listener and its options before startLocation calls start, so no fix
        // arrives unhandled.
        locationClient.registerLocationListener(new MyLocationListenner());
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setOpenGps(true);
        locationClientOption.setCoorType("bd09ll");
        // Requests a new fix every 5000 ms. The address option is needed for getAddrStr to return
        // text in the listener.
        locationClientOption.setScanSpan(5000);
        locationClientOption.setIsNeedAddress(true);//如果未定到位，则为null
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClientOption.setNeedDeviceDirect(true);
        locationClientOption.setProdName("八点办");
        locationClient.setLocOption(locationClientOption);

    }

    private void initData() {
        // Makes sure the image directory exists before any photo is written into it; a failure to
        // create it is ignored.
        File file = new File(PATH_IMAGE);
        if (!file.exists()) {
            //创建目录
            try {
                file.mkdirs();
            } catch (Exception e) {
            }
        }
        // Removes slot files left over from an earlier visit. del and submit decide what exists by
        // checking the files, so stale ones would count as photos taken now.
        for (int i = 0; i < newImgPath.length; i++) {
            File file1 = new File(newImgPath[i]);
            File file2 = new File(imgPath[i]);
            if (file1.exists()) {
                file1.delete();
            }
            if (file2.exists()) {
                file2.delete();
            }
        }
    }

    /**
     * Fetches the user's attendance counts and writes late, leave, absence and vacate totals into
     * the four counters, each followed by "次".
     */
    private void loadNum() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userid", SharedPrefUtil.getUserID());
        params.put("companyid", SharedPrefUtil.getCompID());
        client.get("http://app.office-sample.example/apis/user/attendance-record", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(json)) {
                        List<AttendanceStatusBean> lists = new ArrayList<>();
                        lists = JSON.parseArray(json.getString("result"), AttendanceStatusBean.class);
                        // Only the first record in the result array is used. An empty array throws
                        // here and the counters keep their old text.
                        tv_late.setText(lists.get(0).getLate()+"次");
                        tv_leave.setText(lists.get(0).getLeave()+"次");
                        tv_absence.setText(lists.get(0).getAbsence()+"次");
                        tv_vacate.setText(lists.get(0).getVacate()+"次");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Width in pixels from MathUtil.getPhonePX, set in onCreate. para is reused as scratch space
     * while resizing the dialog button.
     */
    int screenWidth;
    int start;
    int end;
    ViewGroup.LayoutParams para;

    /**
     * Shows a bottom dialog offering the camera. The key argument does not pick the slot:
     * cropPhoto files the photo under the current imgCount.
     */
    private void addImg(final int key) {
        View bottomView = View.inflate(this, R.layout.dialog_select_photo02, null);
        final TextView photo = (TextView) bottomView.findViewById(R.id.tv_photo);
        TextView cancel = (TextView) bottomView.findViewById(R.id.tv_cancel);
        View view_1 = bottomView.findViewById(R.id.select_Gender_V);

        para = photo.getLayoutParams();
        para.width = screenWidth;
        photo.setLayoutParams(para);

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(bottomView);
        dialog.show();
        photo.setVisibility(View.VISIBLE);

        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EXTRA_OUTPUT makes the camera write the full image to tempPath rather than
                // returning a thumbnail in the result intent.
                Uri imageUri = Uri.fromFile(new File(tempPath));
                Intent intent06 = new Intent();
                // 指定开启系统相机的Action
                intent06.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent06.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // Request code 300 is the only one onActivityResult acts on.
                startActivityForResult(intent06,
                        300);
                dialog.cancel();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // This view also closes the dialog, so tapping it dismisses like Cancel.
        view_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }

    /**
     * Loads the captured image and stores it in slot imgCount. Example: with one photo held,
     * imgCount is 1, so the image goes to imgPath[1], img_02 shows newImgPath[1], rl_03 is
     * revealed, and imgCount becomes 2. If any step throws, imgCount is not raised.
     */
    public void cropPhoto(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(this
                    .getContentResolver(), uri);

            //保存图片到新的路径
            switch (imgCount) {
                case 0:
                    if (!"".equals(imgPath[0])) {
                        setPicToView(bitmap, imgPath[0]);
                        ImageUtil.compressAndAddWatermark(imgPath[0]);
                    }
                    // Filling a slot reveals the next tile and this slot's delete badge. The third
                    // slot has no further tile to reveal.
                    rl_02.setVisibility(View.VISIBLE);
                    tv_01.setVisibility(View.VISIBLE);
                    falg_01 = true;
                    ImageUtil.setPic(img_01, newImgPath[0]);
                    break;
                case 1:
                    if (!"".equals(imgPath[1])) {
                        setPicToView(bitmap, imgPath[1]);
                        ImageUtil.compressAndAddWatermark(imgPath[1]);
                    }
                    rl_03.setVisibility(View.VISIBLE);
                    tv_02.setVisibility(View.VISIBLE);
                    falg_02 = true;
                    ImageUtil.setPic(img_02, newImgPath[1]);
                    break;
                case 2:
                    if (!"".equals(imgPath[2])) {
                        setPicToView(bitmap, imgPath[2]);
                        ImageUtil.compressAndAddWatermark(imgPath[2]);
                    }
                    tv_03.setVisibility(View.VISIBLE);
                    falg_03 = true;
                    ImageUtil.setPic(img_03, newImgPath[2]);
                    break;
            }
            // Raised only after a slot was filled. With imgCount already 3, no case matches, yet
            // it is still raised.
            imgCount++;
            bitmap.recycle();
            bitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the processed-file path by inserting "_c" before the extension part returned by
     * ImageUtil.splitPath.
     */
    private static String getNewPath(String path) {
        String[] parts = ImageUtil.splitPath(path);
        return parts[0] + "_c." + parts[1];
    }

    /**
     * 把图片以JPEG格式保存到指定路径
     *
     * @param mBitmap
     */
    private void setPicToView(Bitmap mBitmap, String path) {
        String sdStatus = Environment.getExternalStorageState();
        // Writes nothing if external storage is not mounted, which leaves any earlier file at that
        // path in place.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
            return;
        }
        FileOutputStream b = null;

        try {
            b = new FileOutputStream(path);
            // Saves the bitmap as a JPEG at quality 70, replacing whatever file already sits at
            // the path.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, b);// 把数据写入文件

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                b.flush();
                b.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Asks for confirmation before deleting the photo at the given 1-based position; Cancel only
     * closes the dialog.
     */
    private void delImg(final int position) {
        View bottomView = View.inflate(this, R.layout.dialog_del, null);
        TextView title = (TextView) bottomView.findViewById(R.id.tv_title);
        Button btn_cancel = (Button) bottomView.findViewById(R.id.tv_left);
        Button btn_ensure = (Button) bottomView.findViewById(R.id.tv_right);

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(bottomView);
        dialog.show();

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        btn_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes before closing the dialog, so the tiles are already updated when it
                // disappears.
                del(position);
                dialog.cancel();
            }
        });
    }

    /**
     * Removes the photo at a 1-based position and moves later photos forward, so filled slots
     * always stay packed from the first one. Example: with three photos, deleting position 1
     * copies slot 2 into slot 1 and slot 3 into slot 2, then clears slot 3 and lowers imgCount
     * from 3 to 2, so the next capture refills slot 3.
     */
    private void del(int position) {
        switch (position) {
            case 1:
                //删除第一张图片
                File file_1__ = new File(newImgPath[0]);
                File file_2__ = new File(newImgPath[1]);
                File file_3__ = new File(newImgPath[2]);

                File file_1 = new File(imgPath[0]);
                File file_2 = new File(imgPath[1]);
                File file_3 = new File(imgPath[2]);

                // Decoded before the copies below overwrite slot files, so the bitmaps show the
                // photos being moved. decodeFile gives null for a missing file, but bp_3__ is only
                // used when slot 3 exists.
                Bitmap bp_2__ = BitmapFactory.decodeFile(newImgPath[1], null);
                Bitmap bp_3__ = BitmapFactory.decodeFile(newImgPath[2], null);
                if (file_2__.exists()) {//图片2存在
                    if (file_3__.exists()) {//图片3也存在
                        img_01.setImageBitmap(bp_2__);
                        img_02.setImageBitmap(bp_3__);
                        img_03.setImageResource(R.drawable.add_photo);
                        tv_03.setVisibility(View.GONE);
                        falg_03 = false;
                        // Copies run front to back: slot 2 moves into slot 1 before slot 3
                        // overwrites slot 2. Reversing the order would lose the second photo.
                        copyFile(newImgPath[1], newImgPath[0]);
                        copyFile(imgPath[1], imgPath[0]);
                        copyFile(newImgPath[2], newImgPath[1]);
                        copyFile(imgPath[2], imgPath[1]);
                        file_3__.delete();
                        file_3.delete();

                    } else if (!file_3__.exists()) {//图片3不存在
                        rl_03.setVisibility(View.GONE);
                        img_02.setImageResource(R.drawable.add_photo);
                        img_01.setImageBitmap(bp_2__);
                        tv_02.setVisibility(View.GONE);
                        falg_02 = false;
                        copyFile(newImgPath[1], newImgPath[0]);
                        copyFile(imgPath[1], imgPath[0]);
                        file_2__.delete();
                        file_2.delete();
                    }
                } else if (!file_2__.exists()) {//图片2不存在
                    rl_02.setVisibility(View.GONE);
                    img_01.setImageResource(R.drawable.add_photo);
                    tv_01.setVisibility(View.GONE);
                    falg_01 = false;
                    file_1__.delete();
                    file_1.delete();
                }
                // Every case of del lowers imgCount, keeping it equal to the number of photos
                // still on disk.
                imgCount--;

                break;
            case 2:
                //删除第二张图片
                File file_2___ = new File(newImgPath[1]);
                File file_3___ = new File(newImgPath[2]);

                File file_2_ = new File(imgPath[1]);
                File file_3_ = new File(imgPath[2]);

                Bitmap bpp_3___ = BitmapFactory.decodeFile(newImgPath[2], null);
                if (file_3___.exists()) {
                    img_02.setImageBitmap(bpp_3___);
                    //重命名
                    tv_03.setVisibility(View.GONE);
                    img_03.setImageResource(R.drawable.add_photo);
                    falg_03 = false;
                    file_2___.delete();
                    // The third photo's files are renamed onto slot 2 after slot 2's files are
                    // deleted, because the rename targets must be free. rl_03 stays visible so the
                    // freed third tile can take a new photo.
                    file_3___.renameTo(new File(newImgPath[1])); //第三张图片设为第二张
                    file_2_.delete();
                    file_3_.renameTo(new File(imgPath[1]));

                } else {
                    img_02.setImageResource(R.drawable.add_photo);
                    tv_02.setVisibility(View.GONE);
                    rl_03.setVisibility(View.GONE);
                    falg_02 = false;
                    file_2___.delete();
                    file_2_.delete();
                }
                // Lowered in both cases because one photo is removed either way.
                imgCount--;
                break;
            case 3:
                //删除第三张图片
                File file____ = new File(newImgPath[2]);
                File file = new File(imgPath[2]);
                img_03.setImageResource(R.drawable.add_photo);
                falg_03 = false;
                tv_03.setVisibility(View.GONE);

                file____.delete();
                file.delete();
                imgCount--;
                break;
        }
    }

    /**
     * Copies a file byte for byte and overwrites the destination. Any exception is printed and the
     * copy is abandoned; streams are closed only on success.
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            InputStream inStream = new FileInputStream(oldPath); //读入原文件
            FileOutputStream fs = new FileOutputStream(newPath);
            // Reads in 1444-byte chunks and prints the running total after each chunk.
            byte[] buffer = new byte[1444];
            while ((byteread = inStream.read(buffer)) != -1) {
                bytesum += byteread; //字节数 文件大小
                System.out.println(bytesum);
                fs.write(buffer, 0, byteread);
            }
            inStream.close();
            fs.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Shows the device's position with the default marker, in NORMAL mode without following or
     * rotating the map.
     */
    private void setBaiduMap() {
        MyLocationConfiguration myLocationConfiguration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null);
        baiduMap.setMyLocationConfigeration(myLocationConfiguration);
    }

    // 开启定位
    private void startLocation() {
        baiduMap.setMyLocationEnabled(true);
        // Once started, the client calls MyLocationListenner every scan span until onDestroy stops
        // it.
        locationClient.start();
    }

    /**
     * 移动到我的位置
     * @param bdLocation
     */

    public void seekToMyLocation(BDLocation bdLocation) {
        // Centres the map on the fix at zoom level firstZoom, which is 16, with an animation.
        LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        MapStatusUpdate u1 = MapStatusUpdateFactory.newLatLngZoom(latLng, firstZoom);
        baiduMap.animateMapStatus(u1);
    }

    // 提交信息
    private void submit() throws Exception{
        // Stops until the first fix has arrived, since latitude, longitude and address all come
        // from it.
        if (bdLocation == null) {
            toast("正在定位，请稍候");
            return;
        }
        final File file_1__ = new File(newImgPath[0]);
        final File file_2__ = new File(newImgPath[1]);
        final File file_3__ = new File(newImgPath[2]);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userid", SharedPrefUtil.getUserID());
        params.put("companyid", SharedPrefUtil.getCompID());
        params.put("longitude", bdLocation.getLongitude());
        params.put("latitude", bdLocation.getLatitude());
        params.put("message", et_reason.getText().toString().trim());
        params.put("punch_address", tv_addr.getText().toString().trim());
        params.put("place_error", place_error);
        params.put("status", status);
        params.put("type", "3");
        // Sends type fixed at "3" and the device model from Build.MODEL, whatever the intent extra
        // held.
        params.put("drivers", Build.MODEL);

        // The first photo is required. Because photos are packed from slot 1, its absence means
        // none were taken.
        if (!file_1__.exists()){
            toast("请拍照上传照片");
            return;
        }else
            params.put("photo1", new File(newImgPath[0]));

        // Optional slots are sent as files when present and as empty strings otherwise, so the
        // server always receives all three fields.
        if(file_2__.exists())
            params.put("photo2", new File(newImgPath[1]));
        else
            params.put("photo2", "");

        if (file_3__.exists())
            params.put("photo3", new File(newImgPath[2]));
        else
            params.put("photo3", "");

        // Modal spinner that blocks the screen until either callback dismisses it.
        final ProgressDialog dlg = ProgressDialog.show(SignOutActivity.this, "", "请稍等");

        client.post("http://app.office-sample.example/apis/user/punch", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(json)) {
                        // Broadcasts the "home" action so other screens can refresh. The server
                        // message is shown on success as well as on failure.
                        Intent intent = new Intent("home");
                        sendBroadcast(intent);
                        JsonUtil.toastWrongMsg(SignOutActivity.this, json);
                        // An empty or missing type extra means the screen was opened directly, so
                        // it closes and opens the record screen. Otherwise it returns RESULT_OK to
                        // its caller.
                        if(TextUtils.isEmpty(type)){
                            finish();
                            ActivityUtil.startActivity(SignOutActivity.this, SignRecordActivity.class);
                        }else {
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        JsonUtil.toastWrongMsg(SignOutActivity.this, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                // Any transport failure or error status only shows a network hint; the photos and
                // entered text remain, so the user can retry.
                toast("请检查网络");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture changes nothing: no slot is filled and imgCount stays the same.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Code 300 comes from addImg; the photo is read from tempPath, where EXTRA_OUTPUT told the
        // camera to write it.
        if (requestCode == 300) {
            File picture06 = new File(tempPath);
            Uri uri = Uri.fromFile(picture06);//原图
            cropPhoto(uri);
        }
    }

    /**
     * Routes clicks by view id and declares Exception because submit can throw.
     */
    public void onClick(View v) throws Exception {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(SignOutActivity.this);
                break;
            case R.id.img_punch:
                submit();
                break;
            case R.id.rl_01:
                // A slot tile opens the camera only while it is empty; filled slots are cleared
                // through their delete badges instead.
                if (!falg_01)
                    addImg(1);
                break;
            case R.id.rl_02:
                if (!falg_02)
                    addImg(2);
                break;
            case R.id.rl_03:
                if (!falg_03)
                    addImg(3);
                break;
            case R.id.tv_01:
                delImg(1);
                break;
            case R.id.tv_02:
                delImg(2);
                break;
            case R.id.tv_03:
                delImg(3);
                break;
        }
    }

    class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // 位置为空时不处理
            if (location == null)
                return;
            // Overwritten on every update, so submit always sends the most recent position rather
            // than the first one.
            bdLocation = location;
            // 构造定位数据
            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(200f)//定位精度
                    .direction(location.getDirection())//设置定位中心图标朝向
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            // 设置定位数据
            baiduMap.setMyLocationData(data);


            // On the first fix the map pans to the user, and any thread waiting on the
            // SignOutActivity class monitor is woken.
            if (isFirstLocate) {
                seekToMyLocation(location);
                isFirstLocate = false;
                //唤醒等待的线程
                synchronized (SignOutActivity.class){
                    SignOutActivity.class.notify();
                }
            }
            // Updates the address label on the UI thread; the text shown is that of the latest
            // fix.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_addr.setText(bdLocation.getAddrStr());

                }
            });

        }


        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }

    }

    @Override
    protected void onPause() {
        // mapview 生命周期
        mapView.onPause();
        // Closes any open info window while the screen is paused.
        baiduMap.hideInfoWindow();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // mapview 生命周期
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Turns off the location layer and destroys the map before stopping the client, so no
        // further fix reaches the destroyed views.
        baiduMap.setMyLocationEnabled(false); // 关闭定位
        mapView.onDestroy();
        locationClient.stop();
        super.onDestroy();
    }

}
