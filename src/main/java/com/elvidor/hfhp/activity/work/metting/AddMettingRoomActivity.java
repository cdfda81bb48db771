/*
 * Lets the user add a meeting room through a form with a name, a location description and an
 * optional photo, all posted as one multipart request. Tapping the photo area opens a picker
 * dialog that starts either the camera or the gallery. onActivityResult passes the chosen image to
 * cropPhoto or cropPhotoA, which save it under PATH_IMAGE, hand it to ImageUtil and preview the
 * file at newImgPath[0]. submit uploads that same file if it exists. The back key and the title
 * bar's left button both go through a confirmation dialog before the screen closes.
 */
package com.elvidor.hfhp.activity.work.metting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ImageUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddMettingRoomActivity extends BaseActivity implements OnClickListener {

    // 存放文件
    public static final String PATH_SDCARD = Environment.getExternalStorageDirectory().getPath();
    public static final String PATH_IMAGE = PATH_SDCARD + "/269office/Img";
    // 临时名称
    private String tempPath = PATH_IMAGE + "/photo.jpg";
    // 原图片地址 和截取后地址
    private String[] imgPath = {PATH_IMAGE + "/tempimg_1.jpg"};
    /**
     * Instance fields initialise in textual order, so this must stay below imgPath. getNewPath
     * reads no other field, which is why it can run during construction.
     */
    private String[] newImgPath = {getNewPath(imgPath[0])};
    // 页面控件
    private TextView tv_title, tv_submit;
    private LinearLayout ll_goback;
    private RelativeLayout rl_pos;
    private ImageView img_photo, img_addPhoto;
    private EditText et_name, et_pos;


    /**
     * Filled in onCreate from MathUtil.getPhonePX and used by addImg as the width of the camera
     * option.
     */
    int screenWidth;
    ViewGroup.LayoutParams para;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_metting_room);

        screenWidth = MathUtil.getPhonePX(this);


        // initData clears leftover images first. initView must run before initEvent, because
        // initEvent sets a listener on rl_pos, which stays null until initView looks it up.
        initData();
        initView();
        initEvent();
    }

    private void initView() {
        // 标题栏
        doTitle();
        img_photo = (ImageView) findViewById(R.id.img_photo);
        img_addPhoto = (ImageView) findViewById(R.id.img_addPhoto);
        rl_pos = (RelativeLayout) findViewById(R.id.rl_photo);
        et_name = (EditText) findViewById(R.id.et_name);
        et_pos = (EditText) findViewById(R.id.et_pos);
    }

    /**
     * Both title bar views send clicks to this activity's onClick, where their ids select the back
     * dialog or submit.
     */
    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("添加会议室");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setOnClickListener(this);
        ll_goback.setVisibility(View.VISIBLE);
        tv_submit = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_submit.setOnClickListener(this);
        tv_submit.setVisibility(View.VISIBLE);

    }

    /**
     * Creates the image folder and deletes photos left from an earlier visit, so submit, which
     * uploads newImgPath[0] whenever that file exists, cannot send a picture from a previous
     * session.
     */
    private void initData() {
        File f = new File(PATH_IMAGE);
        if (!f.exists()) {
            try {
                f.mkdirs();
            } catch (Exception e) {

            }
        }
        // 清除图片缓存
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

    private void initEvent() {

        rl_pos.setOnClickListener(this);

    }

    /**
     * Checks the two text fields in order and stops at the first empty one with a toast; only then
     * does it build and post the form.
     */
    private void submit() {
        File file = new File(newImgPath[0]);
        String name = et_name.getText().toString().trim();
        String pos = et_pos.getText().toString().trim();
        if (TextUtils.isEmpty(name)){
            toast("请填写会议室名称");
            return;
        }
        if (TextUtils.isEmpty(pos)){
            toast("请填写位置说明");
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is in milliseconds, so 5000 means five seconds.
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("room_name", name);
        params.put("room_address", pos);
        // Without a picked photo the room_image field is still sent, as an empty string.
        if (file.exists()) {
            try {
                params.put("room_image", new File(newImgPath[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            params.put("room_image", "");
        }

        // Shown before the post and dismissed first in both callbacks, so it closes whatever the
        // outcome.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.office-api.example/apis/meet-room/add-meet-room", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        dlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(new String(bytes));

                            // On a success flag the activity returns RESULT_OK to its caller and
                            // closes. On any other reply it stays open with the server message
                            // shown. A body that is not JSON is only logged.
                            if (JsonUtil.isSuccess(jsonObject)) {
                                JsonUtil.toastWrongMsg(AddMettingRoomActivity.this, jsonObject);
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                JsonUtil.toastWrongMsg(AddMettingRoomActivity.this, jsonObject);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes,
                                          Throwable throwable) {
                        dlg.dismiss();
                        toast("请检查网络");
                    }
                });
    }

    /**
     * The left button only closes this dialog, while the right one finishes the activity, so
     * anything entered is dropped.
     */
    private void dialog() {
        View dialog = View.inflate(this, R.layout.dialog_del, null);
        final TextView title = (TextView) dialog.findViewById(R.id.tv_title);

        Button tv_left = (Button) dialog.findViewById(R.id.tv_left);
        Button tv_right = (Button) dialog.findViewById(R.id.tv_right);
        title.setText("确定退出编辑吗");
        final Dialog dg = new Dialog(this,
                R.style.friend_dialog);
        dg.setContentView(dialog);
        dg.show();
        tv_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dg.cancel();
            }
        });
        tv_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                dg.cancel();
            }
        });
    }

    /**
     * Builds the photo source dialog with camera, gallery and cancel options. The outside view and
     * cancel just close it.
     */
    private void addImg() {
        View select = View.inflate(this, R.layout.dialog_select_photo, null);
        TextView tv_big = (TextView) select.findViewById(R.id.tv_big);
        TextView tv_camera = (TextView) select.findViewById(R.id.tv_camera);
        TextView tv_photo = (TextView) select.findViewById(R.id.tv_photo);
        TextView tv_cancel = (TextView) select.findViewById(R.id.tv_cancel);
        View genderv = select.findViewById(R.id.select_Gender_V);
        final Dialog dg = new Dialog(this,
                R.style.friend_dialog);
        // tv_camera receives the same LayoutParams object as tv_big, now widened to screenWidth,
        // so both views share it. tv_big itself is hidden below.
        para = tv_big.getLayoutParams();
        para.width = screenWidth;
        tv_camera.setLayoutParams(para);


        dg.setContentView(select);
        dg.show();

        tv_big.setVisibility(View.GONE);
        tv_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Uri imageUri = Uri.fromFile(new File(tempPath));
                Intent intent = new Intent();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);// 告诉相机拍摄完毕输出图片到指定的Uri
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE); // "android.media.action.IMAGE_CAPTURE"
                // Request code 300 marks a camera capture in onActivityResult.
                startActivityForResult(intent, 300);
                dg.cancel();

            }
        });
        tv_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                // Request code 301 marks a gallery pick, whose URI comes back in the result
                // Intent.
                startActivityForResult(intent, 301);
                dg.cancel();
            }
        });
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                dg.cancel();
            }
        });
        genderv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                dg.cancel();
            }
        });
    }

    // 更新会议室图片
    public void cropPhoto(Uri uri) {
        // Loads the full bitmap from the URI, writes it to imgPath[0] through setPicToView, passes
        // that file to ImageUtil.compressAndAddWatermark, then previews newImgPath[0] and hides
        // the add-photo icon. An exception before ImageUtil.setPic, such as an unreadable URI, is
        // logged and skips the preview update.
        try {
            Bitmap photo = MediaStore.Images.Media.getBitmap(
                    this.getContentResolver(), uri);
            if (!"".equals(imgPath[0])) {
                setPicToView(photo, imgPath[0]);
                ImageUtil.compressAndAddWatermark(imgPath[0]);
            }

            // No code in this class writes newImgPath[0]; the preview and the upload both read
            // whatever ImageUtil left at that path.
            ImageUtil.setPic(img_photo, newImgPath[0]);
            img_addPhoto.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the bitmap as a JPEG at quality 70 out of 100, but only when external storage reports
     * MEDIA_MOUNTED. Otherwise the file at path is left as it was.
     */
    private void setPicToView(Bitmap bitmap, String path) {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断SD卡是否挂载
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70,
                        fileOutputStream);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } finally {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Runs the same steps as cropPhoto and is called for images picked from the gallery.
     */
    public void cropPhotoA(Uri uri) {
        try {
            Bitmap photo = MediaStore.Images.Media.getBitmap(
                    this.getContentResolver(), uri);
            if (!"".equals(imgPath[0])) {
                setPicToView(photo, imgPath[0]);
                ImageUtil.compressAndAddWatermark(imgPath[0]);
            }
            ImageUtil.setPic(img_photo, newImgPath[0]);
            img_addPhoto.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins the two parts returned by ImageUtil.splitPath with "_c." between them. If they were
     * ".../tempimg_1" and "jpg", the result is ".../tempimg_1_c.jpg".
     */
    private String getNewPath(String path) {
        String[] newPaths = ImageUtil.splitPath(path);
        return newPaths[0] + "_c." + newPaths[1];
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed requests return here, before data is read for the gallery case.
        if (resultCode != RESULT_OK) { // 此处的 RESULT_OK 是系统自定义得一个常量
            return;
        }
        switch (requestCode) {

            // 拍照
            case 300:
                // The camera's result Intent is not read; the image sits at tempPath because that
                // path was given as EXTRA_OUTPUT.
                Uri imageUri = Uri.fromFile(new File(tempPath));
                this.cropPhoto(imageUri);
                break;
            // 读取相册缩放图片
            case 301:
                Uri imageUris = data.getData();
                this.cropPhotoA(imageUris);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The clicked view's id selects the action; ids not listed are ignored.
        switch (v.getId()) {

            case R.id.titlebar_left_ll:
                dialog();
                break;

            case R.id.rl_photo:
                addImg();
                break;
            case R.id.titlebar_right_Txt:
                submit();
                break;

            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back goes through the confirmation dialog instead of closing the screen at once.
        dialog();
    }
}
