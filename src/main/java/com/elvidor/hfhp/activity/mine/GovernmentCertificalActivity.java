/*
 * Collects an organization's certification details on a form, checks them, and posts them with a
 * certificate photo as a multipart request. onCreate clears cached images, binds the views and
 * sends every tap to onClick. onClick opens pickers or dialogs, and their results come back
 * through onActivityResult by request code, filling compInduId, stfNumID, addr and the photo. The
 * photo handlers write the chosen image to imgPath[0], let ImageUtil process it, and preview
 * newImgPath[0], which submit later requires and uploads. A successful reply opens
 * IDCardCertificalActivity, and its OK result closes this screen with RESULT_OK.
 */
package com.elvidor.hfhp.activity.mine;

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
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.CompAddressActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ImageUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 机构证书
 * 
 */
public class GovernmentCertificalActivity extends BaseActivity implements OnClickListener {
    /** SD卡的根目录文件 */
    public static final String PATH_SDCARD = Environment.getExternalStorageDirectory().getPath();
    /** 图片目录 */
    public static final String PATH_IMAGE = PATH_SDCARD + "/269office/Img";
    /**
     * View fields are assigned in initView and doTitle, so they are null until onCreate has run
     * those methods.
     */
    private TextView tv_title;
    private LinearLayout ll_goback;// 返回
    private TextView tv_compType;// 机构类型
    private TextView tv_stfNum;// 机构规模
    private LinearLayout ll_compType;// 机构类型
    private LinearLayout ll_stfNum;// 机构规模
    private EditText et_compName;// 机构注册名称
    private EditText et_person;// 法定代表人
    private EditText et_phone;// 联系电话
    private EditText et_addr;// 地址
    private EditText et_compNum;// 组织机构代码
    private ImageView img_example01;// 组织机构代码例图
    private ImageView img_addPhoto01;
    private ImageView img_addr;// 地址
    private TextView tv_submit;// 提交
    /**
     * Layout params holder shared by SelectDialog and addImg; each call overwrites it before use.
     */
    ViewGroup.LayoutParams para;

    /**
     * Screen width in pixels from MathUtil, read once in onCreate and used to size the dialogs.
     */
    int screenWidth;
    /**
     * Parallel to stfKey: the label at index i is shown to the user, while stfKey[i] is the code
     * sent as "workforce".
     */
    String[] stfVal = {"少于50人", "50-150人", "150-500人", "500-1000人","1000-5000人", "5000-10000人", "10000人以上"};
    String[] stfKey = {"1", "2", "3", "4", "5", "6", "7"};
    /**
     * Empty until a size is picked; submit refuses to send while it is empty.
     */
    String stfNumID = "";
    String latitude = "";
    String longitude = "";
    String addr = "";
    /**
     * Filled from the "code" extra returned for request 201; submit refuses to send while it is
     * empty.
     */
    String compInduId = "";// 机构类型编号
    /**
     * Set to 1 only when the certificate image is tapped; both photo handlers act only when it is
     * 1.
     */
    int flag;
    /**
     * Fixed camera output file; the capture intent writes here and request 300 reads the photo
     * back from the same path.
     */
    private String tempPath = PATH_IMAGE+ "/photo.jpg";
    /** 原图路径 */
    private String[] imgPath = { PATH_IMAGE + "/tempimg_1.jpg",PATH_IMAGE + "/tempimg_2.jpg" };
    /** 缩略图 */
    private String[] newImgPath = { getNewPath(imgPath[0]),getNewPath(imgPath[1]) };


    /**
     * initData runs before the views exist, and initView must come before initEvent, because
     * initEvent calls setOnClickListener on fields that initView and doTitle assign and would
     * throw on nulls otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_government_cert_submit);
        screenWidth = MathUtil.getPhonePX(this);
        initData();
        initView();
        initEvent();
    }

    private void initView() {
        doTitle();
        ll_compType = (LinearLayout) findViewById(R.id.ll_compType);
        ll_stfNum = (LinearLayout) findViewById(R.id.ll_stfNum);
        tv_compType = (TextView) findViewById(R.id.tv_compType);
        tv_stfNum = (TextView) findViewById(R.id.tv_stfNum);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_compName = (EditText) findViewById(R.id.et_compName);
        et_compNum = (EditText) findViewById(R.id.et_compNum);
        et_person = (EditText) findViewById(R.id.et_person);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_addr = (EditText) findViewById(R.id.et_addr);
        img_addPhoto01 = (ImageView) findViewById(R.id.img_addPhoto01);
        img_example01 = (ImageView) findViewById(R.id.img_example01);
        img_addr = (ImageView) findViewById(R.id.img_addr);
    }

    /**
     * Also assigns ll_goback, which initEvent needs.
     */
    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("企业认证");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
    }

    private void initEvent() {
        ll_goback.setOnClickListener(this);
        ll_compType.setOnClickListener(this);
        ll_stfNum.setOnClickListener(this);
        img_addPhoto01.setOnClickListener(this);
        img_example01.setOnClickListener(this);
        img_addr.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    /**
     * 初始化数据，清除缓存图片
     * */
    private void initData() {
        // mkdirs creates any missing parent folders too; its failure is ignored, so later writes
        // to this folder may fail and are only logged.
        File file = new File(PATH_IMAGE);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
            }
        }

        // Deletes the originals and the processed copies left from an earlier visit, so an old
        // file at newImgPath[0] cannot pass submit's file.exists check without a new photo.
        for (int i = 0; i < newImgPath.length; i++) {
            File newFile = new File(newImgPath[i]);
            File oldFile = new File(imgPath[i]);
            if (newFile.exists()) {
                newFile.delete();
            }
            if (oldFile.exists()) {
                oldFile.delete();
            }
        }
    }

    /**
     * 人数规模
     * 
     * */
    private void SelectDialog() {
        // Builds a dialog with seven fixed rows; row n stores stfKey[n-1] and shows stfVal[n-1],
        // then closes the dialog.
        final View dialogview = View.inflate(this, R.layout.dialog_select_stf_num, null);
        LinearLayout layout = (LinearLayout) dialogview.findViewById(R.id.ll);
        LinearLayout stfNumItem1 = (LinearLayout) dialogview.findViewById(R.id.ll_01);
        LinearLayout stfNumItem2 = (LinearLayout) dialogview.findViewById(R.id.ll_02);
        LinearLayout stfNumItem3 = (LinearLayout) dialogview.findViewById(R.id.ll_03);
        LinearLayout stfNumItem4 = (LinearLayout) dialogview.findViewById(R.id.ll_04);
        LinearLayout stfNumItem5 = (LinearLayout) dialogview.findViewById(R.id.ll_05);
        LinearLayout stfNumItem6 = (LinearLayout) dialogview.findViewById(R.id.ll_06);
        LinearLayout stfNumItem7 = (LinearLayout) dialogview.findViewById(R.id.ll_07);
        para = layout.getLayoutParams();
        // Divides before multiplying, so a width of 1080 gives 1080 / 4 = 270, times 3 = 810
        // pixels, and 1081 also gives 810.
        para.width = screenWidth / 4 * 3;
        layout.setLayoutParams(para);
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(dialogview);
        dialog.show();
        stfNumItem1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stfNumID = stfKey[0];
                tv_stfNum.setText(stfVal[0]);
                dialog.cancel();
            }
        });
        stfNumItem2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stfNumID = stfKey[1];
                tv_stfNum.setText(stfVal[1]);
                dialog.cancel();
            }
        });
        stfNumItem3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stfNumID = stfKey[2];
                tv_stfNum.setText(stfVal[2]);
                dialog.cancel();
            }
        });
        stfNumItem4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stfNumID = stfKey[3];
                tv_stfNum.setText(stfVal[3]);
                dialog.cancel();
            }
        });
        stfNumItem5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stfNumID = stfKey[4];
                tv_stfNum.setText(stfVal[4]);
                dialog.cancel();
            }
        });
        stfNumItem6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stfNumID = stfKey[5];
                tv_stfNum.setText(stfVal[5]);
                dialog.cancel();
            }
        });
        stfNumItem7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stfNumID = stfKey[6];
                tv_stfNum.setText(stfVal[6]);
                dialog.cancel();
            }
        });
    }

    /**
     * Shows a bottom choice dialog: camera, gallery, cancel, or a tap on the surrounding view,
     * each of which closes it.
     */
    private void addImg(int i) {
        final View dialogview = View.inflate(this, R.layout.dialog_select_photo, null);
        TextView tv_big = (TextView) dialogview.findViewById(R.id.tv_big);
        TextView tv_camera = (TextView) dialogview.findViewById(R.id.tv_camera);
        TextView tv_photo = (TextView) dialogview.findViewById(R.id.tv_photo);
        TextView tv_cancel = (TextView) dialogview.findViewById(R.id.tv_cancel);
        View select_Gender_V = dialogview.findViewById(R.id.select_Gender_V);
        // Reads params from tv_big but applies them to tv_camera, making the camera row the full
        // screen width; tv_big itself is then hidden.
        para = tv_big.getLayoutParams();
        para.width = screenWidth;
        tv_camera.setLayoutParams(para);

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(dialogview);
        dialog.show();
        tv_big.setVisibility(View.GONE);
        tv_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拍照
                // 设定图片存放路径(照片名字)
                Uri u = Uri.fromFile(new File(tempPath));
                // EXTRA_OUTPUT makes the camera app save the full-size image to tempPath instead
                // of returning it in the result intent, which is why case 300 rebuilds the Uri
                // from that path.
                Intent it = new Intent();
                it.putExtra(MediaStore.EXTRA_OUTPUT, u);
                it.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(it, 300);
                dialog.cancel();
            }
        });
        tv_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择照片
                Intent intent = new Intent();
                // ACTION_PICK on the external images collection returns a content Uri in the
                // result intent's data, read in case 301.
                intent.setAction(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 301);
                dialog.cancel();
            }
        });
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消
                dialog.cancel();
            }
        });
        select_Gender_V.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Decodes the image behind the Uri through the content resolver, saves it as JPEG to
     * imgPath[0], lets ImageUtil process that file, then previews newImgPath[0]. Any failure, such
     * as an unreadable Uri, is only logged, and the preview stays as it was.
     */
    public void cropPhoto(Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            if (flag == 1) {
                if (!"".equals(imgPath[0])) {
                    setPicToView(bitmap, imgPath[0]);
                    ImageUtil.compressAndAddWatermark(imgPath[0]);
                }
                ImageUtil.setPic(img_addPhoto01, newImgPath[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 70 to the given path, replacing any file there. If
     * external storage is not mounted it returns without writing.
     */
    private void setPicToView(Bitmap mBitmap, String photoPath) {
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
            return;
        }
        FileOutputStream b = null;
        try {
            b = new FileOutputStream(photoPath);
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

    /****
     * 选择照片后处理
     * 
     * @param uri
     */
    public void cropPhotoA(Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media
                    .getBitmap(getContentResolver(), uri);
            if (flag == 1) {
                if (!"".equals(imgPath[0])) {
                    setPicToView(bitmap, imgPath[0]);
                    ImageUtil
                            .compressAndAddWatermark(imgPath[0]);
                }
                ImageUtil.setPic(img_addPhoto01, newImgPath[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 获取图片缩略图路径
     * 
     * @param path
     * @return
     */
    private String getNewPath(String path) {
        // Joins the first two parts from ImageUtil.splitPath with "_c." between them, so parts
        // {"/dir/tempimg_1", "jpg"} give "/dir/tempimg_1_c.jpg". The field initializer for
        // newImgPath calls this, which works because imgPath is declared and filled above it.
        String[] pathStrings = ImageUtil.splitPath(path);
        return pathStrings[0] + "_c." + pathStrings[1];
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast, so only one
     * problem is reported per tap. The organization code is not checked and is sent as typed, even
     * if empty.
     */
    private void submit() throws Exception {
        String compName = et_compName.getText().toString().trim();
        String compNum = et_compNum.getText().toString().trim();
        String person = et_person.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        // The address sent is what the text box holds now, so typing in it overrides the text the
        // address picker put there.
        addr = et_addr.getText().toString().trim();
        File file = new File(newImgPath[0]);
        if (TextUtils.isEmpty(compName)) {
            toast("请输入机构注册的名称");
            return;
        }
        if (TextUtils.isEmpty(person)) {
            toast("请输入法定代表人");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            toast("请输入联系电话");
            return;
        }
        // An empty phone is caught first with its own message; only a non-empty value reaches the
        // StringUtil.isPhone format check.
        if (!StringUtil.isPhone(phone)) {
            toast("请输入正确的联系电话");
            return;
        }

        if (TextUtils.isEmpty(compInduId)) {
            toast("请选择机构类型");
            return;
        }
        if (TextUtils.isEmpty(stfNumID)) {
            toast("请选择机构规模");
            return;
        }
        if (TextUtils.isEmpty(addr)) {
            toast("请选择机构所在地");
            return;
        }
        // The upload needs the processed copy at newImgPath[0], not the original at imgPath[0].
        if (!file.exists()) {
            toast("请上传组织机构代码证");
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("company_id", SharedPrefUtil.getCompID());// 公司编号
        params.put("user_id", SharedPrefUtil.getUserID());// 登录编号
        params.put("team_type", "2");
        params.put("shot_name", compName);// 名称
        params.put("organization_code", compNum);// 组织机构代码
        params.put("legal_person", person);// 法定代表人
        params.put("cell_phone", phone);// 手机号码
        params.put("jigou_type", compInduId);// 机构类型
        params.put("workforce", stfNumID);// 规模
        params.put("address", addr);// 机构所在地
        // RequestParams sends the file as a multipart part, so the request is multipart rather
        // than a plain form post.
        params.put("organization_code_pic", new File(newImgPath[0]));// 组织机构代码证
        // The progress dialog is dismissed in both callbacks, so every reply, good or bad, closes
        // it.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("https://app.sample.example/apis/company-info/certify-company", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                dlg.dismiss();
                toast("请检查网络");
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    // Decodes the body with the platform default charset. A parse error is only
                    // logged, and the user then sees no message.
                    JSONObject json = new JSONObject(new String(arg2));
                    // Runs before the success check, so the server's message is shown by JsonUtil
                    // before the next step opens, whatever the outcome.
                    JsonUtil.toastWrongMsg(GovernmentCertificalActivity.this, json);
                    if (JsonUtil.isSuccess(json)) {
                        Intent intent = new Intent();
                        intent.setClass(GovernmentCertificalActivity.this, IDCardCertificalActivity.class);
                        // Request code 200 lets onActivityResult close this screen once the
                        // ID-card step returns OK.
                        startActivityForResult(intent, 200);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 提示框
     */
    private void dialog() {
        // Exit confirmation: the left button only closes the dialog, the right one finishes the
        // activity.
        final View dialogview = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) dialogview.findViewById(R.id.tv_title);
        Button tv_left = (Button) dialogview.findViewById(R.id.tv_left);
        Button tv_right = (Button) dialogview.findViewById(R.id.tv_right);
        tv_title.setText("确定退出吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(dialogview);
        dialog.show();
        tv_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.cancel();
            }
        });
    }

    /**
     * Any result other than RESULT_OK is ignored for every request code, so cancelling a picker or
     * the camera keeps the earlier value or photo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String result = "";
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
        case 201:// 机构类型选择后结果
            if (data != null) {
                // Both extras are read as Strings; if a key is absent, getString returns null,
                // leaving compInduId null, which submit treats like empty.
                compInduId = data.getExtras().getString("code");
                result = data.getExtras().getString("title");
                tv_compType.setText(result);
            }
            break;
        case 202:// 机构地址选择后结果
            if (data != null) {
                // Latitude and longitude are stored, but submit sends only the address text.
                latitude = data.getExtras().getString("latitude");// 纬度
                longitude = data.getExtras().getString("longitude");// 经度
                addr = data.getExtras().getString("addr");
                et_addr.setText(addr);
            }
            break;
        case 200:// 跳入IDCardCertificalActivity结束后的结果
            // Passes the ID-card step's success on to this screen's caller and closes, so back
            // navigation skips this form.
            setResult(RESULT_OK);
            finish();
            break;
        case 300:// 拍照
            // The camera result carries no image here; the photo is read from tempPath, where
            // EXTRA_OUTPUT told the camera to save it.
            Uri u1 = Uri.fromFile(new File(tempPath));
            cropPhoto(u1);
            break;
        case 301:// 选择照片
            Uri u2 = data.getData();
            cropPhotoA(u2);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is made per tap; only the branches that start an activity give it a target.
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.titlebar_left_ll:
            dialog();
            break;
        case R.id.img_addPhoto01:// 组织机构代码证
            // flag is set before the dialog opens, so whichever photo result arrives later is
            // routed to the certificate image.
            flag = 1;
            addImg(1);
            break;
        case R.id.img_example01:// 例图
            intent.setClass(this, BigPhotoActivity.class);
            // Both extras are strings; they are read by BigPhotoActivity.
            intent.putExtra("type", "1");
            intent.putExtra("flag", "0");
            startActivity(intent);
            break;
        case R.id.ll_compType:
            // Request 201 returns the "code" and "title" extras handled in onActivityResult.
            intent.putExtra("type", "0");
            intent.setClass(this, SelectCompIndustryActivity02.class);
            startActivityForResult(intent, 201);
            break;
        case R.id.img_addr:
            intent.setClass(this, CompAddressActivity.class);
            // Request 202 returns the latitude, longitude and addr extras.
            startActivityForResult(intent, 202);

            break;
        case R.id.ll_stfNum:
            SelectDialog();
            break;
        case R.id.tv_submit:
            try {
                // submit's exceptions, such as a failure while building the parameters, are only
                // logged, and the tap then does nothing visible.
                submit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

        default:
            break;
        }
    }

    /**
     * Back goes through the exit confirmation instead of closing the screen at once.
     */
    @Override
    public void onBackPressed() {
        dialog();
    }
}
