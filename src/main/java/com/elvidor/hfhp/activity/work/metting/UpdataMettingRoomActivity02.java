/*
 * Edits an existing meeting room: the caller's intent extras fill the form and load the current
 * photo. The user may take or pick a new photo, and the title-bar submit sends the form as a
 * multipart POST to the modify endpoint. A new photo takes this path: camera or album, then
 * onActivityResult, then cropPhoto or cropPhotoA. Those write the bitmap to imgPath[0], run
 * ImageUtil.compressAndAddWatermark and show newImgPath[0], and submit attaches that file only if
 * it exists. The delete button and both back routes open confirm dialogs; a successful modify or
 * delete sets RESULT_OK and finishes.
 */
package com.elvidor.hfhp.activity.work.metting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.mine.BigPhotoActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ImageUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles its own clicks: onClick routes the title-bar back and submit views, the delete button
 * and both image views by view id.
 */
public class UpdataMettingRoomActivity02 extends BaseActivity implements View.OnClickListener{

    private TextView tv_title,tv_submit;//标题,提交
    private LinearLayout ll_goback;//返回键
    private Button btn_del;//删除
    private ImageView img_example,img_addPhoto;//示例图片，添加图片的ImageView
    private EditText et_name,et_pos,et_num;//会议室名称，位置说明，容纳人数

    /**
     * These hold the intent extras read in onCreate; roomID is sent with both the modify and
     * delete requests, and roomImg is the server-relative image path used for loading and for the
     * full-size viewer.
     */
    String roomID = "";
    String roomImg = "";
    String roomName = "";
    String roomAddr = "";
    String roomPersonNum = "";

    private LinearLayout ll_example;//示例图

    // 图片存储目录
    public static final String PATH_SDCARD = Environment.getExternalStorageDirectory().getPath();
    /**
     * Evaluated once when the class loads, from the external storage root; initData creates this
     * directory before any photo is saved into it.
     */
    public static final String PATH_IMAGE = PATH_SDCARD + "/269office/Img";

    /**
     * The camera writes its capture here through EXTRA_OUTPUT, so onActivityResult reads this
     * fixed path instead of the result intent's data.
     */
    private String tempPath =PATH_IMAGE + "/photo.jpg";//拍照--暂时存储路径
    /**
     * A one-element array; initData pairs each index with the same index of newImgPath, so both
     * arrays must keep the same length.
     */
    private String[] imgPath = {PATH_IMAGE+"/tempimg_1.jpg"};//tempimg,保存原图的临时路径
    /**
     * Built during construction by getNewPath; with ImageUtil.splitPath yielding ".../tempimg_1"
     * and "jpg", this becomes ".../tempimg_1_c.jpg", the file submit uploads.
     */
    private String[] newImgPath = {getNewPath(imgPath[0])};//croppedimg,压缩后用于上传的图片路径

    /**
     * Reused by addImg to resize the camera option; screenWidth comes from MathUtil.getPhonePX in
     * onCreate.
     */
    ViewGroup.LayoutParams para;
    int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_metting_room02);
        // The extras must be read before initData, which copies them into the edit fields and
        // builds the image URL from roomImg.
        roomID = getIntent().getStringExtra("roomID");
        roomImg = getIntent().getStringExtra("roomImg");
        roomName = getIntent().getStringExtra("roomName");
        roomAddr = getIntent().getStringExtra("roomAddr");
        roomPersonNum = getIntent().getStringExtra("roomPersonNum");
        screenWidth = MathUtil.getPhonePX(this);
        // Views are looked up in initView before initEvent attaches listeners to them.
        initView();
        initEvent();
        initData();
    }
    //初始化控件
    private void initView() {
        doTitle();//标题栏
        ll_example = (LinearLayout) findViewById(R.id.ll_example);
        ll_example.setVisibility(View.VISIBLE);//示例图
        img_addPhoto = (ImageView) findViewById(R.id.img_addPhoto);//添加图片
        img_example = (ImageView) findViewById(R.id.img_example);//编辑图片
        et_name = (EditText) findViewById(R.id.et_name);
        et_pos = (EditText) findViewById(R.id.et_pos);
        et_num = (EditText) findViewById(R.id.et_num);
        btn_del = (Button) findViewById(R.id.btn_del);
        btn_del.setVisibility(View.VISIBLE);
    }
    //标题栏初始化
    private void doTitle(){
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("编辑会议室");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setOnClickListener(this);
        ll_goback.setVisibility(View.VISIBLE);
        tv_submit = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_submit.setOnClickListener(this);
        tv_submit.setVisibility(View.VISIBLE);
    }
    //初始化数据层
    private void initData() {
        // 创建图片目录
        File f = new File(PATH_IMAGE);
        // mkdirs creates any missing parent folders; a failure is swallowed, and later saves then
        // fail inside setPicToView.
        if (!f.exists()) {
            try {
                f.mkdirs();
            } catch (Exception e) {
            }
        }
        // 删除之前压缩过的图片
        for (int i = 0; i < newImgPath.length; i++) {
            // Both temp files are removed at start so that a photo left from an earlier session
            // does not make submit see an existing file and upload it.
            File newfile = new File(newImgPath[i]);
            File tempfile = new File(imgPath[i]);
            if (newfile.exists()) {
                newfile.delete();
            }
            if (tempfile.exists()) {
                tempfile.delete();
            }
        }

        // Prefills the form with the values passed in, so an unchanged field is sent back as it
        // was.
        et_name.setText(roomName);
        et_pos.setText(roomAddr);
        et_num.setText(roomPersonNum);
        // The current room photo is fetched asynchronously from the server base URL plus the
        // relative roomImg path.
        Picasso.with(UpdataMettingRoomActivity02.this)
                .load("http://app.office-demo.example/" + roomImg)
                .into(img_example);

    }
    //初始化事件
    private void initEvent() {
        img_addPhoto.setOnClickListener(this);
        img_example.setOnClickListener(this);
        btn_del.setOnClickListener(this);
    }
    //编辑提交
    private void submit() {
        // Only the compressed path is checked; if no new photo was chosen this session, initData
        // has deleted it and no file is attached.
        final File file_img = new File(newImgPath[0]);
        // These locals shadow the fields, so the trimmed edited values are sent while the fields
        // keep the original extras.
        String roomName = et_name.getText().toString().trim();
        String roomAddr = et_pos.getText().toString().trim();
        String roomNum = et_num.getText().toString().trim();
        if (TextUtils.isEmpty(roomName)) {
            toast("请填写会议室名称");
            return;
        }
        if (TextUtils.isEmpty(roomAddr)) {
            toast("请填写位置说明");
            return;
        }
        if (TextUtils.isEmpty(roomNum)) {
            toast("请填写容纳人数");
            return;
        }
        // Parsing both validates and normalises the count, for example "007" becomes "7"; text
        // such as "abc" or a value beyond int range like "99999999999" throws and shows the same
        // prompt as an empty field.
        try {
            roomNum = Integer.parseInt(roomNum)+"";
        } catch (NumberFormatException e) {
            toast("请填写容纳人数");
            return;
        }
        // The 5000 ms timeout is applied to this client only.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("room_id",roomID);
        params.put("room_name",roomName);
        params.put("room_address",roomAddr);
        params.put("hold_number",roomNum);
        // The photo is attached as a file part only when it exists; otherwise room_image is sent
        // as an empty string.
        if (file_img.exists()) {
            try {
                params.put("room_image", new File(newImgPath[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            params.put("room_image","");
        }
        // The progress dialog is dismissed in both callbacks, so it never outlives the request's
        // outcome.
        final ProgressDialog dlg = ProgressDialog.show(this, "","请稍等");
        // The response body is parsed as JSON; a parse error is only printed, leaving the screen
        // open with the dialog already dismissed.
        client.post("http://app.office-demo.example/apis/meet-room/modify-meet-room", params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(bytes));
                    // On success the server message is shown, RESULT_OK is set so the starting
                    // activity can react, and the screen closes.
                    if (JsonUtil.isSuccess(json)) {
                        JsonUtil.toastWrongMsg(UpdataMettingRoomActivity02.this, json);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(UpdataMettingRoomActivity02.this, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    /**
     *@description 编辑退出
     */
    private void dialog() {
        // Back-press confirmation: the left button only closes the dialog, while the right button
        // finishes the activity.
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button btn_down = (Button) view.findViewById(R.id.tv_left);
        Button btn_up = (Button) view.findViewById(R.id.tv_right);

        tv_title.setText("确定退出编辑吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        btn_down.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 取消弹出框
                dialog.cancel();
            }
        });

        btn_up.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 完成退出
                finish();
                dialog.cancel();
            }
        });
    }
    /**
     *@description 添加图片--拍照 or 相册
     */
    private void addImg() {
        View view = View.inflate(this, R.layout.dialog_select_photo03, null);
        TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        para = tv_camera.getLayoutParams();
        // Widens the camera option to the screen width minus a 30 dp margin; for example with a
        // 1080 px screen and 90 px for 30 dp, it becomes 990 px.
        para.width = screenWidth-MathUtil.dip2px(this,30);
        tv_camera.setLayoutParams(para);

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        tv_camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //拍照
                Uri imageUri = Uri.fromFile(new File(tempPath));
                // 调用相机拍照
                Intent mIntent = new Intent();
                // Request code 300 marks a camera result; the image lands in tempPath rather than
                // in the returned intent.
                mIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                mIntent.setAction("android.media.action.IMAGE_CAPTURE");
                startActivityForResult(mIntent, 300);
                // 取消弹出框
                dialog.cancel();
            }
        });
        tv_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent openAlbumIntent = new Intent();
                openAlbumIntent.setAction("android.intent.action.PICK");
                // Request code 301 marks an album pick; the chosen image's content URI comes back
                // as the result intent's data.
                openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                startActivityForResult(openAlbumIntent, 301);// 打开相册
                dialog.cancel();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //取消
                dialog.cancel();
            }
        });
        // Tapping anywhere on the dialog's root view also closes it.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //取消
                dialog.cancel();
            }
        });
    }
    /**-----------------------
     * 处理拍照得到的图片
     ---------------------------- */
    public void cropPhoto(Uri picdata) {
        try {
            // 指定图片名称
            ContentResolver resolver = getContentResolver();
            // Decodes the full image from the content resolver; any failure, including a missing
            // file, is printed and nothing is shown.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, picdata);
            // Saves the bitmap as a 70-quality JPEG at imgPath[0], then compresses and watermarks
            // it; the preview then shows newImgPath[0], the same path submit uploads.
            if (!"".equals(imgPath[0])) {
                setPicToView(bitmap, imgPath[0]);// 保存在SD卡中
                ImageUtil.compressAndAddWatermark(imgPath[0]);//图片压缩并加水印
            }
            //显示图片
            ImageUtil.setPic(img_addPhoto,newImgPath[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 保存图片到SD位置
    private void setPicToView(Bitmap mBitmap, String selectImgPath) {
        String sdStatus = Environment.getExternalStorageState();
        // Without mounted external storage nothing is written and the method returns early.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        FileOutputStream b = null;
        try {
            b = new FileOutputStream(selectImgPath);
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
     * --------------
     *1.图片压缩
     *2.图片显示
     * ---------------
     */
    public void cropPhotoA(Uri picdata) {
        try {
            //图片压缩
            // 指定图片名称
            ContentResolver resolver = getContentResolver();
            // Follows the same save, compress and preview steps as cropPhoto, applied to the album
            // image's URI.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, picdata);
            if (!"".equals(imgPath[0])) {
                setPicToView(bitmap, imgPath[0]);// 保存在SD卡中
                ImageUtil.compressAndAddWatermark(imgPath[0]);//图片压缩并加水印
            }
            //图片显示
            ImageUtil.setPic(img_addPhoto,newImgPath[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**-------------------
     * 获取新图片路径
     ------------------- */
    private String getNewPath(String filePath) {
        // Inserts "_c" before the extension, giving the compressed-image name that sits next to
        // the original.
        String newFilePath = "";
        // 分割文件路径和后缀名
        String[] params = ImageUtil.splitPath(filePath);
        //在文件名后加"_c"
        newFilePath = params[0] + "_c" + "." +params[1];
        return newFilePath;
    }

    /**
     * @param flag 退出编辑或者删除确定对话框
     */
    private void dialog(final int flag) {
        TextView tv_title;//确定文本
        Button btn_determine,btn_cancel;//左，右
        View view = View.inflate(this, R.layout.dialog_del, null);//实例化Dialog
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        btn_determine = (Button) view.findViewById(R.id.tv_left);
        btn_cancel = (Button) view.findViewById(R.id.tv_right);
        // Flag 1 confirms leaving the edit screen, flag 2 confirms deleting the room; any other
        // value leaves the layout's default title.
        if(1==flag){
            tv_title.setText(R.string.determine_edit);
        }else if(2==flag){
            tv_title.setText(R.string.determine_delete);
        }

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        // The left button always just dismisses the dialog, whatever the flag.
        btn_determine.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 取消弹出框
                dialog.cancel();
            }
        });

        // The right button performs the confirmed action: finishing for flag 1, or starting the
        // delete request for flag 2.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 退出编辑或者删除会议室
                if(1==flag){
                    finish();
                    dialog.cancel();
                }else if(2==flag){
                    del();//执行删除操作
                    dialog.cancel();
                }
            }
        });
    }

    /**
     * 删除会议室
     */
    private void del() {
        // Sends user, company and room ids as query parameters of a GET request.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id",SharedPrefUtil.getUserID());
        params.put("company_id",SharedPrefUtil.getCompID());
        params.put("room_id",roomID);
        final ProgressDialog dlg = ProgressDialog.show(this, "","请稍等");
        client.get("http://app.office-demo.example/apis/meet-room/delete-meet-room", params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(bytes));
                    JsonUtil.toastWrongMsg(UpdataMettingRoomActivity02.this, json);
                    // The server message is shown first in every parsed response; only a
                    // successful one sets RESULT_OK and closes the screen.
                    if (JsonUtil.isSuccess(json)) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed camera and album results are ignored, so the previous preview and
        // files stay as they were.
        if (resultCode ==RESULT_OK) {
            switch (requestCode) {
                // The camera result is read back from tempPath, the file named in EXTRA_OUTPUT
                // when the capture started.
                case 300:
                    //处理拍照图片
                    Uri TakephotoUri = Uri.fromFile(new File(tempPath));
                    cropPhoto(TakephotoUri);
                    break;
                // An album result carries the selected image's URI in the intent's data.
                case 301:
                    //处理相册图片
                    cropPhotoA(data.getData());
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The intent is only filled and started for the example image, which opens the full-size
        // viewer on roomImg with flag "1".
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                dialog(1);
                break;
            case R.id.titlebar_right_Txt:
                submit();
                break;
            case R.id.btn_del:
                dialog(2);
                break;
            case R.id.img_example:
                intent.setClass(this,BigPhotoActivity.class);
                intent.putExtra("img_url", roomImg);
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;
            case R.id.img_addPhoto:
                addImg();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Back press asks for confirmation through the no-argument dialog instead of closing at
        // once.
        dialog();
    }
}
