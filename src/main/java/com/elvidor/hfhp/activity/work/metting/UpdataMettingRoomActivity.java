/*
 * Lets the user edit or delete an existing meeting room whose id, image path, name and address
 * arrive as intent extras. onCreate reads the extras, binds the views, clears leftover temp
 * images, fills the fields and loads the current image from the server. Tapping the photo area
 * offers camera (request 300) or gallery (request 301); onActivityResult decodes the picked
 * bitmap, writes it as a JPEG to imgPath[0], lets ImageUtil compress it, and previews
 * newImgPath[0]. Submit validates the text fields and posts them, adding the image file only when
 * that compressed file exists. Both back paths and the delete button go through a confirmation
 * dialog, and a successful modify or delete returns RESULT_OK.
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
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 修改会议室
 */
public class UpdataMettingRoomActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * img_addPhoto is the add-photo placeholder icon; it is hidden once an image, whether from the
     * server or newly picked, is shown in img_photo.
     */
    private ImageView img_photo, img_addPhoto;
    private EditText et_name, et_pos;
    private LinearLayout ll_goback;
    private TextView tv_submit, tv_title;
    private Button btn_del;
    private RelativeLayout rl_pos;
    /**
     * Computed once when the class loads; PATH_IMAGE is the folder that holds every temp image
     * file this screen writes and deletes.
     */
    public static final String PATH_SDCARD = Environment
            .getExternalStorageDirectory().getPath();
    public static final String PATH_IMAGE = PATH_SDCARD + "/269office/Img";

    /**
     * Reused by addImg to stretch the camera option to the full screen width.
     */
    ViewGroup.LayoutParams para;
    //屏幕宽度
    int screenWidth;
    /**
     * Filled from intent extras in onCreate; an extra the caller did not supply leaves the field
     * null, not the empty default.
     */
    String roomID = "";
    String roomImg = "";
    String roomName = "";
    String roomAddr = "";

    /**
     * 原始路径
     */
    private String tempPath = PATH_IMAGE + "/photo.jpg";
    /**
     * imgPath and newImgPath are parallel one-element arrays: index i holds a raw JPEG and its
     * compressed copy. The cleanup loop in initData indexes both by the same i, so their lengths
     * must match.
     */
    private String imgPath[] = {PATH_IMAGE + "/tempimg_1.jpg"};
    /**
     * 压缩后结果路径
     */
    private String newImgPath[] = {getNewPath(imgPath[0])};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the add-room layout; the edit-specific parts (title text, delete button,
        // prefilled fields) are applied afterwards.
        setContentView(R.layout.activity_add_metting_room);
        //获取屏幕的分辨率
        screenWidth = MathUtil.getPhonePX(UpdataMettingRoomActivity.this);
        // Extras must be read before initData, which copies them into the fields and builds the
        // image URL from roomImg.
        roomID = getIntent().getStringExtra("roomID");
        roomImg = getIntent().getStringExtra("roomImg");
        roomName = getIntent().getStringExtra("roomName");
        roomAddr = getIntent().getStringExtra("roomAddr");
        // 初始化控件
        initView();
        // 初始化数据
        initData();
        // 初始化监听
        initEvent();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        doTitle();
        img_photo = (ImageView) findViewById(R.id.img_photo);
        img_addPhoto = (ImageView) findViewById(R.id.img_addPhoto);
        rl_pos = (RelativeLayout) findViewById(R.id.rl_photo);
        et_name = (EditText) findViewById(R.id.et_name);
        et_pos = (EditText) findViewById(R.id.et_pos);
        btn_del = (Button) findViewById(R.id.btn_del);
        // Made visible because this screen, unlike a plain add screen, can delete the room.
        btn_del.setVisibility(View.VISIBLE);

    }

    /**
     * 初始化title部分
     */
    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("编辑会议室");

        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        // The activity itself is the listener for both title-bar items; onClick dispatches on the
        // view id.
        ll_goback.setOnClickListener(this);
        ll_goback.setVisibility(View.VISIBLE);

        tv_submit = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_submit.setOnClickListener(this);
        tv_submit.setVisibility(View.VISIBLE);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 如果文件夹不存在，创建文件夹
        File f = new File(PATH_IMAGE);
        // Creates the temp folder so the camera output and setPicToView have somewhere to write.
        if (!f.exists()) {
            try {
                f.mkdirs();
            } catch (Exception e) {

            }
        }
        // 删除上次残留的临时图片
        for (int i = 0; i < newImgPath.length; i++) {
            // Both files are removed because submit uploads newImgPath[0] whenever it exists; a
            // file left from an earlier session would otherwise be sent as the new image.
            File f1 = new File(newImgPath[i]);
            File f2 = new File(imgPath[i]);
            if (f1.exists()) {
                f1.delete();
            }
            if (f2.exists()) {
                f2.delete();
            }
        }
        et_name.setText(roomName);
        et_pos.setText(roomAddr);
        // roomImg is a path relative to the API host; the placeholder is hidden because an
        // existing image is expected.
        Picasso.with(UpdataMettingRoomActivity.this).load("http://api-host.example/" + roomImg).into(img_photo);
        img_addPhoto.setVisibility(View.GONE);

    }

    /**
     * 初始化监听
     */
    private void initEvent() {
        // Title-bar listeners are set in doTitle; only the photo area and delete button are
        // registered here.
        rl_pos.setOnClickListener(this);
        btn_del.setOnClickListener(this);

    }

    /**
     * 提交按钮的点击事件
     */
    private void submit() {
        // Whether this file exists decides if a new image is uploaded, which after initData's
        // cleanup means a photo was picked in this session.
        String photo_path = newImgPath[0];
        File file = new File(photo_path);
        String name = et_name.getText().toString().trim();
        String pos = et_pos.getText().toString().trim();

        // Name is checked before address, so only the first empty field is reported; trim makes
        // whitespace-only input count as empty.
        if (TextUtils.isEmpty(name)) {
            toast("请填写会议室名称");
            return;
        } else if (TextUtils.isEmpty(pos)) {
            toast("请填写位置说明");
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        // 5 * 1000 = 5000 ms timeout for the modify request.
        client.setTimeout(5 * 1000);
        RequestParams rp = new RequestParams();
        rp.put("user_id", SharedPrefUtil.getUserID());
        rp.put("company_id", SharedPrefUtil.getCompID());
        rp.put("room_id", roomID);
        rp.put("room_name", name);
        rp.put("room_address", pos);
        // With a compressed image present the request carries a file part; otherwise room_image is
        // sent as an empty value.
        if (file.exists()) {
            try {
                // RequestParams.put with a File declares FileNotFoundException, hence the try
                // block.
                rp.put("room_image", new File(newImgPath[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            rp.put("room_image", "");
        }
        // Modal progress dialog shown until one of the two callbacks dismisses it.
        final ProgressDialog progress = ProgressDialog.show(UpdataMettingRoomActivity.this, "",
                "请稍等");
        client.post("http://api-host.example/apis/meet-room/modify-meet-room", rp,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        progress.dismiss();
                        try {
                            // A body that is not a JSON object throws here; the exception is only
                            // logged, so the screen stays open.
                            JSONObject jo = new JSONObject(new String(responseBody));
                            // The server message is toasted on success too, then RESULT_OK goes
                            // back to the starting activity before closing.
                            if (JsonUtil.isSuccess(jo)) {
                                JsonUtil.toastWrongMsg(UpdataMettingRoomActivity.this, jo);
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                JsonUtil.toastWrongMsg(UpdataMettingRoomActivity.this, jo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        progress.dismiss();
                        // AsyncHttpClient calls onFailure for connection errors and non-2xx
                        // statuses alike, so both show the same network hint.
                        toast("请检查网络");
                    }
                });
    }

    /**
     * 删除会议室
     */
    private void del() {
        // No timeout is set here, so the client's default applies, unlike the 5000 ms used in
        // submit.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("user_id", SharedPrefUtil.getUserID());
        rp.put("company_id", SharedPrefUtil.getCompID());
        rp.put("room_id", roomID);
        final ProgressDialog progress = ProgressDialog.show(UpdataMettingRoomActivity.this, "",
                "请稍等");
        // Delete is sent as a GET, so the parameters travel in the query string.
        client.get("http://api-host.example/apis/meet-room/delete-meet-room", rp,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        progress.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(new String(responseBody));
                            // The server message is shown in both outcomes; only a success result
                            // closes the screen.
                            JsonUtil.toastWrongMsg(UpdataMettingRoomActivity.this, jsonObject);
                            if (JsonUtil.isSuccess(jsonObject)) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        progress.dismiss();
                        toast("请检查网络");
                    }
                });
    }

    /**
     * 确认弹窗
     *
     * @param type 1 放弃编辑并退出，2 删除会议室
     */
    private void dialog(final int type) {

        // One dialog_del layout serves both confirm types; only the title text differs.
        View v = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        Button cancel = (Button) v.findViewById(R.id.tv_left);
        Button confirm = (Button) v.findViewById(R.id.tv_right);

        // A type other than 1 or 2 keeps the layout's default title, and its confirm button then
        // does nothing.
        if (1 == type) {
            tv_title.setText(R.string.determine_edit);
        } else if (2 == type) {
            tv_title.setText(R.string.determine_delete);
        }
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(v);

        dialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 closes without submitting, discarding edits; type 2 starts the delete and
                // closes the dialog at once, while the activity itself finishes only when the
                // delete response reports success.
                if (1 == type) {
                    UpdataMettingRoomActivity.this.finish();
                    dialog.cancel();
                } else if (2 == type) {
                    del();
                    dialog.cancel();
                }
            }
        });

    }

    /**
     * 添加图片
     */
    private void addImg() {
        View v = View.inflate(this, R.layout.dialog_select_photo, null);
        TextView tv_big = (TextView) v.findViewById(R.id.tv_big);
        TextView tv_camera = (TextView) v.findViewById(R.id.tv_camera);
        TextView tv_album = (TextView) v.findViewById(R.id.tv_photo);
        TextView cancel = (TextView) v.findViewById(R.id.tv_cancel);
        View view = v.findViewById(R.id.select_Gender_V);
        // tv_big's params object is widened to screenWidth and then handed to tv_camera, so both
        // views share one params instance; tv_big is hidden below anyway.
        para = tv_big.getLayoutParams();
        para.width = screenWidth;
        tv_camera.setLayoutParams(para);
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(v);
        dialog.show();

        tv_big.setVisibility(View.GONE);

        tv_camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // EXTRA_OUTPUT makes the camera write the full image to tempPath, which is why
                // onActivityResult reads that file instead of the result intent.
                Uri imageUri = Uri.fromFile(new File(tempPath));
                Intent it = new Intent();
                it.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                it.setAction("android.media.action.IMAGE_CAPTURE");
                // 300 and 301 are the request codes matched in onActivityResult.
                startActivityForResult(it, 300);
                dialog.cancel();
            }
        });
        tv_album.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setAction(Intent.ACTION_PICK);
                it.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(it, 301);
                dialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Tapping this backdrop view dismisses the chooser just like the cancel option.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.cancel();
            }
        });

    }

    /**
     * 保存并压缩拍摄的图片
     */
    @SuppressWarnings("deprecation")
    public void cropPhoto(Uri uri) {
        try {
            ContentResolver cr = this.getContentResolver();

            // Decodes the whole image at full size through the content resolver.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
            if (!"".equals(imgPath[0])) {
                // The raw JPEG must be written before compression; the preview below reads
                // newImgPath[0], the _c path derived from imgPath[0], so it has to come after both
                // steps.
                setPicToView(bitmap, imgPath[0]);
                ImageUtil.compressAndAddWatermark(imgPath[0]);
            }
            ImageUtil.setPic(img_photo, newImgPath[0]);
            img_addPhoto.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the bitmap as a JPEG at quality 70 to strPath. When external storage is not mounted
     * it returns without writing, so no compressed file appears and submit sends no image.
     */
    private void setPicToView(Bitmap bitmap, String strPath) {

        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
            return;
        }
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(strPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream); // 把数据写入文件
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                // Flushes and closes the stream whether or not compression succeeded.
                stream.flush();
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存并压缩相册中选择的图片
     */
    @SuppressWarnings("deprecation")
    public void cropPhotoA(Uri uri) {

        try {
            ContentResolver cr = this.getContentResolver();
            // Same steps as cropPhoto, but the Uri is the content Uri returned by the gallery
            // rather than the camera's temp file.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(cr, uri);

            if (!"".equals(imgPath[0])) {
                setPicToView(bitmap, imgPath[0]);
                ImageUtil.compressAndAddWatermark(imgPath[0]);
            }
            ImageUtil.setPic(img_photo, newImgPath[0]);
            img_addPhoto.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取压缩图路径
     *
     * @param oldPath 原始图片路径
     * @return 压缩图路径
     */
    private String getNewPath(String oldPath) {
        // The two parts are rejoined around "_c."; if splitPath returns the path without its
        // extension and the extension, ".../tempimg_1.jpg" becomes ".../tempimg_1_c.jpg".
        String[] arr = ImageUtil.splitPath(oldPath);
        return arr[0] + "_c." + arr[1];
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick is ignored, keeping whatever preview is already shown.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 300:
                // The camera result is read from tempPath, since with EXTRA_OUTPUT the returned
                // intent may carry no data.
                cropPhoto(Uri.fromFile(new File(tempPath)));
                break;
            case 301:
                // The gallery returns the chosen image's content Uri in the result intent.
                cropPhotoA(data.getData());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();

        // Routes each registered view by id; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                // 标题栏返回功能
                dialog(1);
                break;
            case R.id.titlebar_right_Txt:
                submit();
                break;
            case R.id.rl_photo:
                addImg();
                break;
            case R.id.btn_del:
                dialog(2);
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same confirm dialog as the title-bar back; super is not
        // called, so pressing back alone never leaves the screen.
        dialog(1);
    }
}
