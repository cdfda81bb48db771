/*
 * Runs an attendance punch screen. The Baidu location SDK finds the device and the map centres on
 * the first fix. Each fix then reloads the company's punch settings and measures the distance to
 * the configured point and to the extra punch addresses, which sets place_error and styles the
 * address label. Up to three camera photos are saved into fixed slot files, and whether those
 * files exist decides which photos submit uploads. A successful submit plays a sound, broadcasts
 * "home" and reloads today's punch list, which MyAdapter shows. bdLocation, place_error, type,
 * imgCount and the falg flags are shared between the callbacks.
 */
package com.elvidor.hfhp.activity.home;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.elvidor.hfhp.activity.entity.LoactEntity;
import com.elvidor.hfhp.activity.entity.SignSettingEntity;
import com.elvidor.hfhp.activity.work.signrecord.SignRecordActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.SignBean02;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.ImageUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtils;
import com.elvidor.hfhp.view.mListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.Header;
import org.json.JSONObject;

public class SignActivity02 extends BaseActivity {

    private TextView tv_kqdk,tv_xxdk;
    private TextView tv_addr,tv_time,tv_date;
    private ImageView img_01,img_02,img_03;
    private TextView tv_title;
    private TextView tv_right,tv_01,tv_02,tv_03;
    private EditText et_mark;

    private RelativeLayout rl_01,rl_02,rl_03;

    private LinearLayout ll_goback;

    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    /**
     * Zoom level that seekToMyLocation applies when it animates the map to the first fix.
     */
    private int firstZoom = 16;
    /**
     * Cleared after the first fix, so the map camera moves only once; later fixes only update the
     * location marker.
     */
    private boolean isFirstLocate = true;

    /**
     * loadPunchTime fills these from the settings response. punchLoca holds the longitude and
     * punchLat the latitude. punchRange stays "" until a response arrives, and CalculationAddr
     * treats "" as having no settings.
     */
    String punchInTime = "";
    String punchOutTime = "";
    String punchLoca = "";
    String punchLat = "";
    String punchRange = "";
    String address = "";

    /**
     * "1" means the fix is within range and "2" means it is out of range. It starts as "1", is
     * sent as place_error on submit, and decides whether tv_kqdk asks for confirmation first.
     */
    String place_error = "1";
    /**
     * Starts as the intent extra but is overwritten on every punch button: "" for tv_kqdk and "6"
     * for tv_xxdk.
     */
    String type = "";

    /**
     * Extra punch points from getList. CalculationAddr checks them when the main company point is
     * out of range.
     */
    private  List<LoactEntity>  mlocat = new ArrayList<LoactEntity>();



    /**
     * Sound prepared by initMusic and played after a successful submit.
     */
    Ringtone r  ;
    /**
     * Today's punch records. load replaces this list on each response, and MyAdapter.getView
     * compares row positions against its size.
     */
    List<SignBean02> mList = new  ArrayList<SignBean02>();
    mListView lv;

    private LinearLayout ll_noData;

    MyAdapter adapter;
    /**
     * Reused layout params that stretch the dialog option and each list row to the screen width.
     */
    ViewGroup.LayoutParams para;
    ViewGroup.LayoutParams para_01;
    int screenWidth ;

	/**
	 * Latest location fix. It is null until the first callback, and every submit path is skipped
	 * while it is null.
	 */
	private BDLocation bdLocation;

    // 拍照
    public static final String PATH_SDCARD = Environment.getExternalStorageDirectory().getPath();
    public static final String PATH_IMAGE = PATH_SDCARD + "/269office/Img";
    /**
     * The camera writes each full-size capture here, overwriting the previous one.
     */
    private String tempPath = PATH_IMAGE + "/sign.jpg";

    /**
     * Slot files for photos 1 to 3, written by setPicToView in cropPhoto.
     */
    private static String[] imgPath = {PATH_IMAGE + "/tempimg_1.jpg",
            PATH_IMAGE + "/tempimg_2.jpg", PATH_IMAGE + "/tempimg_3.jpg"};
    /**
     * Derived by getNewPath from the slot paths. These are the files shown in the image views,
     * moved by del and uploaded by submit, so a slot counts as filled when its file exists.
     */
    private static String[] newImgPath = {getNewPath(imgPath[0]),
            getNewPath(imgPath[1]), getNewPath(imgPath[2])};

	/**
	 * True while the matching slot holds a photo. Tapping a filled slot does nothing; tapping an
	 * empty one opens the camera dialog.
	 */
	private boolean falg_01 = false;
	private boolean falg_02 = false;
	private boolean falg_03 = false;

	/**
	 * Number of photos taken, which picks the slot cropPhoto fills next. del decrements it, so
	 * filled slots must stay contiguous from slot 1.
	 */
	private int imgCount = 0;

    private List<SignSettingEntity.ResultBean>  mdatas;
    /**
     * initView must run before setViews, setBaiduMap and startLocation, because it creates
     * baiduMap and locationClient. initData clears old slot files so the file state matches
     * imgCount 0. getList and load are asynchronous, so their results may arrive after the first
     * location fix.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign02);

        screenWidth = MathUtil.getPhonePX(this);// 屏幕宽度
        type = getIntent().getStringExtra("type");

        et_mark = (EditText) findViewById(R.id.et_mark);

        initView();
        getList();
        initMusic();
        initData();
        setViews();
        setBaiduMap();
        startLocation();
        load();
    }

    /**
     * Creates the photo directory and deletes leftover slot files from an earlier visit, so no
     * stale photo shows up in a slot or gets uploaded.
     */
    private void initData() {

        File file = new File(PATH_IMAGE);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
            }
        }

        for (int i = 0; i < newImgPath.length; i++) {
            File f01_sm = new File(newImgPath[i]);
            File f01 = new File(imgPath[i]);
            if (f01_sm.exists()) {
                f01_sm.delete();
            }
            if (f01.exists()) {
                f01.delete();
            }
        }
    }

    /**
     * Shows a bottom dialog whose photo option starts the camera with request code 300, writing to
     * tempPath. Which slot receives the photo is decided later by imgCount in cropPhoto, not here.
     */
    private void addImg(int type) {
        // 导入拍照对话框的视图文件
        View sview = View.inflate(this, R.layout.dialog_select_photo02, null);
        TextView tv_photo = (TextView) sview.findViewById(R.id.tv_photo);
        TextView tv_cancel = (TextView) sview.findViewById(R.id.tv_cancel);

        View v02 = sview.findViewById(R.id.select_Gender_V);
        // Stretches the photo option to the full screen width.
        para = tv_photo.getLayoutParams();
        para.width = screenWidth;
        tv_photo.setLayoutParams(para);


        // 使用dialog初始化自定义的dialog,并修改默认样式
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(sview);
        dialog.show();

        // 显示标签
        tv_photo.setVisibility(View.VISIBLE);
        tv_photo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                Uri imageUri = Uri.fromFile(new File(tempPath));
                Intent openCameraIntent = new Intent();
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // The result comes back in onActivityResult under request code 300.
                startActivityForResult(openCameraIntent, 300);

                dialog.cancel();
            }
        });

        // 取消拍照
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        // Tapping the dialog's background view also dismisses it.
        v02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }

    /**
     * Confirmation dialog for deleting photo slot position (1 to 3). The right button calls del
     * and the left button only closes the dialog.
     */
    private void delImg(final int position) {

        View sview = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) sview.findViewById(R.id.tv_title);
        Button tv_left = (Button) sview.findViewById(R.id.tv_left);
        Button tv_right = (Button) sview.findViewById(R.id.tv_right);

        // 使用dialog初始化自定义的dialog,并修改默认样式
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(sview);
        dialog.show();

        tv_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        tv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                del(position);
                dialog.cancel();
            }
        });
    }

    // 拍照结束后获取图片的实际路径
    private static String getNewPath(String temp) {

        String[] splitPath = ImageUtil.splitPath(temp);
        temp = splitPath[0] + "_c." + splitPath[1];
        return temp;
    }

    // 删除图片
    private void del(int type) {
        File imgFile01_sm = null;
        File imgFile02_sm = null;
        File imgFile03_sm = null;
        File imgFile01 = null;
        File imgFile02 = null;
        File imgFile03 = null;

        Bitmap bm = null;
        Bitmap bm02 = null;

        switch (type) {
            case 1:

                imgFile01_sm = new File(newImgPath[0]);
                imgFile02_sm = new File(newImgPath[1]);
                imgFile03_sm = new File(newImgPath[2]);
                imgFile01 = new File(imgPath[0]);
                imgFile02 = new File(imgPath[1]);
                imgFile03 = new File(imgPath[2]);
                // Decodes the photos before they are moved, so the image views show the pictures
                // that end up in slots 1 and 2. decodeFile returns null for a missing file.
                bm = BitmapFactory.decodeFile(newImgPath[1], null);
                bm02 = BitmapFactory.decodeFile(newImgPath[2], null);

                if (imgFile02_sm.exists()) {

                    if (imgFile03_sm.exists()) {

                        img_01.setImageBitmap(bm);
                        img_02.setImageBitmap(bm02);

                        img_03.setImageResource(R.drawable.add_photo);
						tv_03.setVisibility(View.GONE);
						falg_03 = false;

                        // The copy order matters: slot 2 must be copied into slot 1 before slot 3
                        // overwrites slot 2, or slot 2's photo would be lost.
                        copyFile(newImgPath[1], newImgPath[0]);
                        copyFile(imgPath[1], imgPath[0]);
                        copyFile(newImgPath[2], newImgPath[1]);
                        copyFile(imgPath[2], imgPath[1]);

                        imgFile03_sm.delete();
                        imgFile03.delete();

                    } else if (!imgFile03_sm.exists()) {

                        // Only slots 1 and 2 are filled. Slot 2's photo moves into slot 1, slot 2
                        // is reset, and slot 3 is hidden again.
                        rl_03.setVisibility(View.GONE);
                        img_02.setImageResource(R.drawable.add_photo);
                        img_01.setImageBitmap(bm);

						tv_02.setVisibility(View.GONE);
						falg_02 = false;
                        copyFile(newImgPath[1], newImgPath[0]);
                        copyFile(imgPath[1], imgPath[0]);


                        imgFile02_sm.delete();
                        imgFile02.delete();
                    }


                } else if (!imgFile02_sm.exists()) {
                    // Only slot 1 is filled. Clearing it also hides slot 2, which cropPhoto had
                    // revealed.
                    rl_02.setVisibility(View.GONE);
                    img_01.setImageResource(R.drawable.add_photo);

					tv_01.setVisibility(View.GONE);
					falg_01 = false;
                    imgFile01_sm.delete();
                    imgFile01.delete();
                }

                // Every deletion, whichever slot is chosen, lowers the count by exactly one.
                imgCount--;
                break;
            case 2:
                imgFile02_sm = new File(newImgPath[1]);
                imgFile03_sm = new File(newImgPath[2]);

                imgFile02 = new File(imgPath[1]);
                imgFile03 = new File(imgPath[2]);
                bm = BitmapFactory.decodeFile(newImgPath[2], null);
                // Slot 3 is filled. Slot 2's files are deleted first so that slot 3's files can be
                // renamed onto the freed slot 2 names.
                if (imgFile03_sm.exists()) {

                    img_02.setImageBitmap(bm);

					tv_03.setVisibility(View.GONE);
                    img_03.setImageResource(R.drawable.add_photo);
					falg_03 = false;
                    imgFile02_sm.delete();
                    imgFile03_sm.renameTo(new File(newImgPath[1]));
                    imgFile02.delete();
                    imgFile03.renameTo(new File(imgPath[1]));

                } else {

                    // Slot 3 is empty, so slot 2 is reset and the slot 3 placeholder is hidden
                    // again.
                    img_02.setImageResource(R.drawable.add_photo);
					tv_02.setVisibility(View.GONE);
                    rl_03.setVisibility(View.GONE);
					falg_02 = false;
                    imgFile02_sm.delete();
                    imgFile02.delete();
                }
                imgCount--;
                break;
            case 3:

                imgFile03_sm = new File(newImgPath[2]);
                imgFile03 = new File(imgPath[2]);
                img_03.setImageResource(R.drawable.add_photo);
				falg_03 = false;
				tv_03.setVisibility(View.GONE);
                imgFile03_sm.delete();
                imgFile03.delete();
                imgCount--;
                break;
        }
    }

    /**
     * Copies oldPath byte by byte into newPath, replacing its contents. Any exception is printed
     * and swallowed, so callers cannot tell whether the copy succeeded.
     */
    public void copyFile(String oldPath, String newPath) {
        try {

            int bytesum = 0;
            int byteread = 0;
            InputStream inStream = new FileInputStream(oldPath); // 读入原文件
            FileOutputStream fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1444];
            while ((byteread = inStream.read(buffer)) != -1) {
                // Running total of bytes copied, printed after each chunk.
                bytesum += byteread; // 字节数 文件大小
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
     * 页面数据加载
     */
    private void loadPunchTime(){

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());

        client.post("http://app.example/apis/user/is-normal", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(json)) {
                        JSONObject result = new JSONObject(json.getString("result"));
                        // Keeps the first five characters of each time, e.g. "08:30:00" becomes
                        // "08:30". A shorter value throws, and the exception is only printed.
                        punchInTime = result.getString("am_begin_time").substring(0, 5);
                        punchOutTime = result.getString("pm_end_time").substring(0, 5);
                        punchLoca = result.getString("longi");
                        punchLat = result.getString("rati");
                        punchRange = result.getString("range");
                        address = result.getString("address");
						// Runs only after all settings fields are assigned, because
						// CalculationAddr reads punchLoca, punchLat and punchRange.
						CalculationAddr();
						// A flag other than "1" turns the time label red.
						if(!"1".equals(result.getString("flag"))){
							tv_time.setTextColor(getResources().getColor(R.color.tv_color_red));
						}

                    } else {
                        JsonUtil.toastWrongMsg(SignActivity02.this, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toast("请检查网络");
            }
        });
    }

    /**
     * Loads the company's extra punch addresses and copies each entry's longitude and latitude
     * into mlocat. It is called once from onCreate and appends without clearing. Parse errors are
     * printed and request errors ignored, which leaves mlocat empty.
     */
    private void  getList(){
        Map<String, String> map = new HashMap<>();
        map.put("company_id", SharedPrefUtil.getCompID());
        OkHttpUtils
                .get().params(map)
                .url("http://app.example/apis/work-time-config/address-punch-list")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            String code = com.alibaba.fastjson.JSONObject.parseObject(response).getString("code");
                            if(code.equals("200")){
                                String rs =com.alibaba.fastjson.JSONObject.parseObject(response).getString("result");
                                mdatas = JSON.parseArray(rs,SignSettingEntity.ResultBean.class);

                                for(int i=0;i<mdatas.size();i++){
                                    LoactEntity loactEntity = new LoactEntity();
                                    loactEntity.setLongitude(mdatas.get(i).getLongi());
                                    loactEntity.setLatitude(mdatas.get(i).getRati());
                                    mlocat.add(loactEntity);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int request) {
                    }
                });
    }

    /**
     * Binds the views, writes the current date and time, and creates the map and location client
     * that the later setup steps depend on.
     */
    private void initView() {
        doTitle();

        tv_kqdk = (TextView) findViewById(R.id.tv_kqdk);
        tv_xxdk = (TextView) findViewById(R.id.tv_xxdk);
        img_01 = (ImageView) findViewById(R.id.img_01);
        img_02 = (ImageView) findViewById(R.id.img_02);
        img_03 = (ImageView) findViewById(R.id.img_03);
		tv_01 = (TextView) findViewById(R.id.tv_01);
		tv_02 = (TextView) findViewById(R.id.tv_02);
		tv_03 = (TextView) findViewById(R.id.tv_03);
        rl_01 = (RelativeLayout) findViewById(R.id.rl_01);
        rl_02 = (RelativeLayout) findViewById(R.id.rl_02);
        rl_03 = (RelativeLayout) findViewById(R.id.rl_03);
        tv_addr = (TextView) findViewById(R.id.tv_addr);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setText(DateUtil.getDateNow("yyyy年MM月dd日  HH:mm "));
        tv_date = (TextView) findViewById(R.id.tv_date);
        // Month/day followed by DateUtil.StringData for the current calendar.
        tv_date.setText(DateUtil.getDateNow("MM/dd ") + DateUtil.StringData(Calendar.getInstance()));


        mapView = (MapView) findViewById(R.id.mapView);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();
        locationClient = new LocationClient(this);


        lv = (mListView) findViewById(R.id.lv);
        ll_noData = (LinearLayout) findViewById(R.id.ll_noData);

        tv_kqdk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Normal punch. When in range, it submits directly once a fix exists; otherwise
                // dialog() asks for confirmation first.
                type =  "";
                if("1".equals(place_error)){
                    if (bdLocation != null) {
                        try {
                            submit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    dialog();
                }
            }
        });
        tv_xxdk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "6" punch. It submits whenever a fix exists, whatever place_error holds.
                type =  "6";
                if (bdLocation != null) {
                    try {
                        submit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sets the title bar text, shows the back area and makes the right-hand text open
     * SignRecordActivity.
     */
    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("考勤打卡");

        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);

        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setText("考勤记录");
        tv_right.setTextColor(getResources().getColor(R.color.tv_theme_color));
        tv_right.setVisibility(View.VISIBLE);

        tv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(SignActivity02.this, SignRecordActivity.class);
            }
        });


    }

    /**
     * Builds the confirmation sound from the app's raw resource URI.
     */
    private void  initMusic(){
        Uri notificationUri = Uri.parse("android.resource://" + getPackageName() + "/"
                + R.raw.no_1);
        r = RingtoneManager.getRingtone(this, notificationUri);

    }

    /**
     * Loads today's punches with a blocking progress dialog that both outcomes dismiss. On success
     * it replaces mList and builds a new adapter each time. An empty list or a server error shows
     * ll_noData instead of the list.
     */
    public void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/user/today-punch-list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                dlg.dismiss();

                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(json)) {
						// Clears the old list, which the previous adapter also holds, before it is
						// replaced by the parsed one.
						mList.clear();
                        json = new JSONObject(json.getString("result"));
                        mList = JSON.parseArray(json.getString("list"), SignBean02.class);

                        if(mList.size()==0){
                            lv.setVisibility(View.GONE);
                            ll_noData.setVisibility(View.VISIBLE);
                        }
                        else {
                            adapter = new MyAdapter(SignActivity02.this, mList);
                            lv.setAdapter(adapter);

                            lv.setVisibility(View.VISIBLE);
                            ll_noData.setVisibility(View.GONE);
                      }
                    } else {
						"没有数据记录".equals(json.getString("message"));
						mList.clear();
						lv.setVisibility(View.GONE);
						ll_noData.setVisibility(View.VISIBLE);
					}
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                Toast.makeText(SignActivity02.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Registers the fix listener and configures the client: GPS on, bd09ll coordinates,
     * high-accuracy mode, device direction, and address lookup so getAddrStr can fill tv_addr.
     */
    private void setViews() {
        locationClient.registerLocationListener(new MyLocationListenner());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setNeedDeviceDirect(true);
        option.setProdName("在点考勤");
        locationClient.setLocOption(option);
    }

    private void setBaiduMap() {
        // Normal mode with direction shown and the default marker icon (null).
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
        baiduMap.setMyLocationConfigeration(config);
    }

    /**
     * Turns on the location layer and starts the client. Results arrive in
     * MyLocationListenner.onReceiveLocation.
     */
    private void startLocation() {
        baiduMap.setMyLocationEnabled(true);
        locationClient.start();

    }

    /**
     * Animates the map to the fix at zoom firstZoom (16).
     */
    public void seekToMyLocation(BDLocation location) {
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(
                new LatLng(location.getLatitude(), location.getLongitude()), firstZoom);
        baiduMap.animateMapStatus(msu);
    }


    /**
     * Receives location fixes. Each fix is stored in bdLocation and drawn on the map. Only the
     * first fix moves the camera and notifies on the class monitor. Every fix then shows its
     * address and reloads the punch settings.
     */
    class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null callbacks are ignored, so bdLocation keeps the last good fix.
            if (location == null) return;

            bdLocation = location;
            // The accuracy radius is fixed at 200 rather than taken from the fix.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(200)
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            baiduMap.setMyLocationData(locData);

            if (isFirstLocate) {
                seekToMyLocation(location);
                isFirstLocate = false;
                // notify must be called while holding the monitor, or it throws
                // IllegalMonitorStateException.
                synchronized (SignActivity02.class) {
                    SignActivity02.class.notify();
                }
            }
			// Runs on the UI thread because it changes views and shows toasts.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tv_addr.setText(bdLocation.getAddrStr());
					loadPunchTime();
				}
			});

        }

        @Override
        public void onConnectHotSpotMessage(String arg0, int arg1) {

        }
    }

    //算距离
	private void CalculationAddr(){
		String latitude = "" + bdLocation.getLatitude();//纬度
		String longitude = "" + bdLocation.getLongitude();//经度
        Double distance = MathUtil.getDistance(Double.parseDouble(longitude), Double.parseDouble(latitude),
                Double.parseDouble(punchLoca), Double.parseDouble(punchLat));
        // An empty range means no settings were received. A toast is shown and place_error keeps
        // its previous value.
        if("".equals(punchRange)){
            toast("没有获取到公司考勤设置");
            return;
        }
        if (markInRange(distance)) {
            return;
        }

		for(int i =0;i<mlocat.size();i++){

			String longi = mlocat.get(i).getLongitude();
			String rati = mlocat.get(i).getLatitude();

			Double distance_01 = MathUtil.getDistance(Double.parseDouble(longitude), Double.parseDouble(latitude),
					Double.parseDouble(longi), Double.parseDouble(rati));
			// markInRange sets "2" on every miss, so place_error ends as "1" only if some point
			// matched.
			if (markInRange(distance_01)) {
				break;
			}
		}
	}

	/** Marks the place valid (the company's name, locating stopped) when distance is within the punch range, else invalid. */
	private boolean markInRange(Double distance) {
		if (distance < Double.parseDouble(punchRange)) {
			place_error = "1";
			tv_addr.setTextColor(getResources().getColor(R.color.tv_color_01));
			tv_addr.setText(SharedPrefUtil.getCompName());
			locationClient.stop();
			return true;
		}
		place_error = "2";
		tv_addr.setTextColor(getResources().getColor(R.color.tv_color_red));
		return false;
	}

    /**
     * Posts the punch as multipart data. Callers must ensure bdLocation is not null. A slot file
     * that exists is attached as a file; otherwise "" is sent. punch_address is the label text,
     * which is the company name when in range and the SDK address otherwise.
     */
    private void submit() throws Exception {

		File imgFile01 = null;
		File imgFile02 = null;
		File imgFile03 = null;

			imgFile01 = new File(newImgPath[0]);
			imgFile02 = new File(newImgPath[1]);
			imgFile03 = new File(newImgPath[2]);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userid", SharedPrefUtil.getUserID());
        params.put("companyid", SharedPrefUtil.getCompID());
        params.put("longitude", bdLocation.getLongitude());
        params.put("latitude", bdLocation.getLatitude());
        params.put("punch_address", tv_addr.getText().toString().trim());
        params.put("place_error", place_error);
        params.put("type", type);
        params.put("message", et_mark.getText().toString().trim());
        params.put("drivers", Build.MODEL);

		if(imgFile01.exists()){
			params.put("photo1", new File(newImgPath[0]));
		}else{
			params.put("photo1", "");
		}
		if(imgFile02.exists()){
			params.put("photo2", new File(newImgPath[1]));
		}else{
			params.put("photo2", "");
		}
		if(imgFile03.exists()){
			params.put("photo3", new File(newImgPath[2]));
		}else{
			params.put("photo3", "");
		}

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.example/apis/user/punch01", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        dlg.dismiss();
                        try {
                            JSONObject json = new JSONObject(new String(responseBody));
                            // On success it broadcasts the "home" intent, plays the sound and
                            // reloads the list so the new punch appears.
                            if (JsonUtil.isSuccess(json)) {
								Intent itt = new Intent("home");
								sendBroadcast(itt);
                                JsonUtil.toastWrongMsg(SignActivity02.this, json);
                                r.play();
                                load();
                            } else {
                                JsonUtil.toastWrongMsg(SignActivity02.this, json);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        dlg.dismiss();
                        toast("请检查网络");
                    }
                });
    }

    /**
     * Results that are not RESULT_OK, such as a cancelled camera, are dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {

            case 300: // 拍照

                // The camera wrote the photo to tempPath through EXTRA_OUTPUT, so the image is
                // read from there rather than from data.
                Uri uri = Uri.fromFile(new File(tempPath));
                cropPhoto(uri);

                break;
        }
    }

    /**
     * 处理拍照得到的图片
     */
    public void cropPhoto(Uri data) {
        Bitmap photo = null;
        try {
            photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(),
                    data);

            switch (imgCount) {
                case 0:
                    if (!"".equals(imgPath[0])) {
                        setPicToView(photo, imgPath[0]);
                        ImageUtil.compressAndAddWatermark(imgPath[0]);
                    }

                    rl_02.setVisibility(View.VISIBLE);
                    tv_01.setVisibility(View.VISIBLE);
                    falg_01 = true;
                    ImageUtil.setPic(img_01, newImgPath[0]);
                    break;
                case 1:
                    if (!"".equals(imgPath[1])) {
                        setPicToView(photo, imgPath[1]);
                        ImageUtil.compressAndAddWatermark(imgPath[1]);
                    }
                    rl_03.setVisibility(View.VISIBLE);
                    tv_02.setVisibility(View.VISIBLE);
                    falg_02 = true;
                    ImageUtil.setPic(img_02, newImgPath[1]);
                    break;
                case 2:
                    if (!"".equals(imgPath[2])) {
                        setPicToView(photo, imgPath[2]);
                        ImageUtil.compressAndAddWatermark(imgPath[2]);
                    }
                    tv_03.setVisibility(View.VISIBLE);
                    falg_03 = true;
                    ImageUtil.setPic(img_03, newImgPath[2]);
                    break;
            }
            imgCount++;
            // The bitmap is recycled after it has been written to the slot file.
            photo.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the bitmap as JPEG at quality 70 to path. If external storage is not mounted it
     * returns early and no file is written.
     */
    private void setPicToView(Bitmap bitmap, String path) {
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
            return;
        }
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                outStream.flush();
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the back area, the three photo slots (the camera dialog opens only when a slot is
     * empty) and the three delete buttons (which confirm before del).
     */
    public void onClick(View v) throws Exception {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;

            case R.id.rl_01:
				if(falg_01){

				}else {
					addImg(1);
				}
                break;
            case R.id.rl_02:
				if(falg_02){

				}else {
					addImg(2);
				}
                break;
            case R.id.rl_03:
				if(falg_03){

				}else {
					addImg(3);
				}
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

    /**
     * Row view holder, kept in the row's tag so each inflated row runs findViewById only once.
     */
    private static class vh_schedule {
        RelativeLayout rl;
        TextView tv_time;
        TextView tv_device;
        TextView tv_type;
        TextView tv_addr;
        ImageView img_state;
        View v_02;
        View v_03;
    }

    /**
     * Shows today's punch records. load creates it with mList, so it shares that list instance.
     */
    public class MyAdapter extends BaseAdapter {
        Context mContext;
        List<SignBean02> data;

        MyAdapter(Context context, List<SignBean02> data) {
            mContext = context;
            this.data = data;
        }

        public void update(List<SignBean02> list) {
            data = list;
            notifyDataSetChanged();
        }

        /**
         * Notifies through the outer adapter field, which is this instance when load created it.
         */
        public void clear() {
            data.clear();
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        /**
         * Recycles rows through the holder and stretches each row to the screen width. A status of
         * "2", "3" or "6" turns the time red, and a place_error of "2" turns the address red.
         */
        @Override
        public View getView(int i, View view, ViewGroup group) {

            SignBean02 item = (SignBean02) getItem(i);
            final vh_schedule holder;
            if (view != null) {
                holder = (vh_schedule) view.getTag();
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_sign_record03, null);
				holder = new vh_schedule();
				holder.v_02 = view.findViewById(R.id.item_v_02);
				holder.v_03 = view.findViewById(R.id.item_v_03);
                holder.tv_time = (TextView) view.findViewById(R.id.item_tv_time);
				holder.tv_device = (TextView) view.findViewById(R.id.tv_device);
                holder.tv_type = (TextView) view.findViewById(R.id.item_tv_type);
                holder.tv_addr = (TextView) view.findViewById(R.id.item_tv_addr);
                holder.img_state = (ImageView) view
                        .findViewById(R.id.item_img_state);
                holder.rl = (RelativeLayout) view.findViewById(R.id.item_rl);
                view.setTag(holder);
            }

            para_01 = holder.rl.getLayoutParams();
            para_01.width = screenWidth;
            holder.rl.setLayoutParams(para_01);


            holder.tv_time.setText(item.getTitle());
            holder.tv_addr.setText(item.getAddress());
            // Rows with no device name show the unknown-device text.
            if (StringUtils.notBlank(item.getDrivers())) {
                holder.tv_device.setText("来自于" + item.getDrivers());
            } else {
                holder.tv_device.setText("来自于未知设备");
            }

            if ("2".equals(item.getStatus())
					|| "3".equals(item.getStatus())
					|| "6".equals(item.getStatus())) {
                holder.tv_time.setTextColor(getResources().getColor(R.color.tv_color_red));

            } else {
                holder.tv_time.setTextColor(getResources()
                        .getColor(R.color.tv_color_01));
            }


			if("2".equals(item.getPlace_error())){
				holder.tv_addr.setTextColor(getResources().getColor(R.color.tv_color_red));
			}else {
				holder.tv_addr.setTextColor(getResources().getColor(R.color.tv_color_01));
			}

			// On the last row the two connector views are hidden but keep their space (INVISIBLE),
			// so the row height stays the same.
			if(i== mList.size()-1){
				holder.v_02.setVisibility(View.INVISIBLE);
				holder.v_03.setVisibility(View.INVISIBLE);
			}else {
				holder.v_02.setVisibility(View.VISIBLE);
				holder.v_03.setVisibility(View.VISIBLE);
			}

            return view;
        }

    }


    /**
     * The lifecycle calls are forwarded to MapView, which expects to receive them from its
     * activity.
     */
    @Override
    protected void onPause() {
        mapView.onPause();
        baiduMap.hideInfoWindow();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    /**
     * Disables the location layer, destroys the map and stops the client, so no fix callback
     * touches the destroyed views.
     */
    @Override
    protected void onDestroy() {
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        locationClient.stop();
        super.onDestroy();
    }

    /**
     * Confirmation for an out-of-range punch. Confirming submits with place_error still "2",
     * provided a fix exists, and the dialog closes either way.
     */
    private void dialog() {
        View sview = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) sview.findViewById(R.id.tv_title);
        Button tv_left = (Button) sview.findViewById(R.id.tv_left);
        Button tv_right = (Button) sview.findViewById(R.id.tv_right);
        tv_title.setText("您当前打卡位置不正确，是否打卡？");

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(sview);
        dialog.show();

        tv_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        tv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    if (bdLocation != null) {
                        submit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.cancel();
            }
        });
    }

}
