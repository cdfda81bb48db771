/*
 * Collects an applicant's name, ID number and front and back ID card photos, then posts them with
 * the stored company and user IDs as one multipart request. Each photo slot opens a dialog
 * offering camera or gallery; the result returns through onActivityResult, is written as a JPEG to
 * that slot's fixed path under a directory on external storage, and is passed to
 * ImageUtil.compressAndAddWatermark. The slot then shows the image at a derived path, which submit
 * also requires to exist. The shared field flag tells the result handlers which slot a pending
 * pick belongs to, so onClick sets it before the dialog opens. Submitting needs the agreement
 * toggle to be on, and leaving by back or the title bar goes through a confirmation dialog.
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

/**
 * Acts as the click listener for every view wired in initEvent and dispatches on the view id.
 */
public class IDCardCertificalActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_submit, tv_title, tv_useragree;
    private EditText et_name, et_IDCard;
    private ImageView img_addPhoto01, img_addPhoto02, img_example01, img_example02, img_useragree;
    private LinearLayout ll_goback, ll_useragree;

    /**
     * Evaluated once, when the class loads, from the external storage root; PATH_IMAGE is the
     * working directory that initData creates.
     */
    public static final String PATH_SDCARD = Environment.getExternalStorageDirectory().getPath();
    public static final String PATH_IMAGE = PATH_SDCARD + "/269office/Img";
    /**
     * Agreement checkbox state; it starts off, ll_useragree toggles it, and submit runs only while
     * it is true.
     */
    boolean isTrue = false;
    /**
     * The camera app writes its capture here through EXTRA_OUTPUT, and request 300 reads the same
     * path back.
     */
    private String tempPath = PATH_IMAGE + "/photo.jpg";
    /**
     * Raw JPEGs written by setPicToView; index 0 is the front photo (slot 1) and index 1 is the
     * back photo (slot 2).
     */
    private String[] imgPath = {PATH_IMAGE + "/tempimg_1.jpg", PATH_IMAGE + "/tempimg_2.jpg"};
    /**
     * Built during field initialization by joining the two parts from ImageUtil.splitPath with
     * "_c." between them; these are the files displayed and uploaded.
     */
    private String[] newImgPath = {getNewPath(imgPath[0]), getNewPath(imgPath[1])};
    /**
     * Slot of the pending pick, 1 or 2; any other value makes the switches in cropPhoto and
     * cropPhotoA do nothing.
     */
    int flag;
    ViewGroup.LayoutParams para;
    int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard_cert_submit);
        // addImg reads this width later to size the dialog's camera row.
        screenWidth = MathUtil.getPhonePX(IDCardCertificalActivity.this);
        // Runs before the views exist; it clears files left by an earlier visit so old photos
        // cannot pass submit's existence checks.
        initData();
        initView();
        // Must follow initView, because it registers listeners on the fields that initView
        // assigns.
        initEvent();
    }

    private void initView() {
        doTitle();
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_name = (EditText) findViewById(R.id.et_name);
        et_IDCard = (EditText) findViewById(R.id.et_IDCard);
        img_addPhoto01 = (ImageView) findViewById(R.id.img_addPhoto01);
        img_addPhoto02 = (ImageView) findViewById(R.id.img_addPhoto02);
        img_example01 = (ImageView) findViewById(R.id.img_example01);
        img_example02 = (ImageView) findViewById(R.id.img_example02);
        ll_useragree = (LinearLayout) findViewById(R.id.ll_useragree);
        tv_useragree = (TextView) findViewById(R.id.tv_useragree);
        img_useragree = (ImageView) findViewById(R.id.img_useragree);
    }

    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("企业认证");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
    }

    private void initEvent() {
        ll_goback.setOnClickListener(this);
        ll_useragree.setOnClickListener(this);
        img_addPhoto01.setOnClickListener(this);
        img_addPhoto02.setOnClickListener(this);
        img_example01.setOnClickListener(this);
        img_example02.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_useragree.setOnClickListener(this);
    }

    private void initData() {
        // mkdirs creates the whole missing directory chain; its boolean result is not checked.
        File file = new File(PATH_IMAGE);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {

            }

        }
        // For each slot, deletes both the raw file and the derived file.
        for (int i = 0; i < newImgPath.length; i++) {
            File newFilePath = new File(newImgPath[i]);
            File filePath = new File(imgPath[i]);
            if (newFilePath.exists()) {
                newFilePath.delete();
            }
            if (filePath.exists()) {
                filePath.delete();
            }
        }
    }


    /**
     * The slot is taken from the field flag, which the caller sets; the dialog only chooses the
     * image source.
     */
    private void addImg(final int flag) {
        View view = View.inflate(IDCardCertificalActivity.this,
                R.layout.dialog_select_photo, null);
        final TextView tvBig = (TextView) view.findViewById(R.id.tv_big);
        final TextView tvCamera = (TextView) view.findViewById(R.id.tv_camera);
        final TextView tvPhoto = (TextView) view.findViewById(R.id.tv_photo);
        final TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        final View selectGenderView = view.findViewById(R.id.select_Gender_V);
        // tvBig's params object is widened to the screen width and then set on the camera row, so
        // both views share that one object.
        para = tvBig.getLayoutParams();
        para.width = screenWidth;
        tvCamera.setLayoutParams(para);
        final Dialog dialog = new Dialog(IDCardCertificalActivity.this,
                R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        tvBig.setVisibility(View.GONE);

        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                Uri uri = Uri.fromFile(new File(tempPath));
                Intent intent = new Intent();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, 300);

                dialog.cancel();
            }
        });
        tvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                Intent intent = new Intent();
                // The picked item's content URI comes back in data.getData() under request 301.
                intent.setAction(Intent.ACTION_PICK);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 301);
                dialog.cancel();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                dialog.cancel();
            }
        });

        // Tapping this surrounding view closes the dialog, the same as Cancel.
        selectGenderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                dialog.cancel();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens the exit confirmation instead of finishing at once.
        dialog();
    }

    /**
     * Decodes the camera capture through the content resolver, saves it to the slot's raw path,
     * runs the ImageUtil step, then shows the derived file in the slot's view; a decode or write
     * exception is printed and the rest of the steps are skipped.
     */
    public void cropPhoto(Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
            switch (flag) {
                case 1:
                    if (!"".equals(imgPath[0])) {
                        setPicToView(bitmap, imgPath[0]);
                        ImageUtil.compressAndAddWatermark(imgPath[0]);
                    }
                    ImageUtil.setPic(img_addPhoto01, newImgPath[0]);
                    break;
                case 2:
                    if (!"".equals(imgPath[1])) {
                        setPicToView(bitmap, imgPath[1]);
                        ImageUtil.compressAndAddWatermark(imgPath[1]);
                    }
                    ImageUtil.setPic(img_addPhoto02, newImgPath[1]);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns without writing unless the storage state equals "mounted", the value of
     * Environment.MEDIA_MOUNTED; otherwise it writes the bitmap as a JPEG at quality 70, replacing
     * any existing file.
     */
    private void setPicToView(Bitmap mBitmap, String path) {
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals("mounted")) {
            return;
        }
        FileOutputStream b = null;
        try {
            b = new FileOutputStream(path);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, b);// 把数据写入文件
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The stream is flushed and closed even if compress throws, and only when it was
            // opened.
            if (b != null) {
                try {
                    b.flush();
                    b.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Performs the same steps as cropPhoto, here for the URI of a gallery pick.
     */
    public void cropPhotoA(Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
            switch (flag) {
                case 1:
                    if (!"".equals(imgPath[0])) {
                        setPicToView(bitmap, imgPath[0]);
                        ImageUtil.compressAndAddWatermark(imgPath[0]);
                    }
                    ImageUtil.setPic(img_addPhoto01, newImgPath[0]);
                    break;
                case 2:
                    if (!"".equals(imgPath[1])) {
                        setPicToView(bitmap, imgPath[1]);
                        ImageUtil.compressAndAddWatermark(imgPath[1]);
                    }
                    ImageUtil.setPic(img_addPhoto02, newImgPath[1]);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick leaves the files untouched, and flag keeps its value for the
        // next pick.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {

            case 300:
                cropPhoto(Uri.fromFile(new File(tempPath)));
                break;
            case 301:
                cropPhotoA(data.getData());
                break;

        }
    }


    @Override
    public void onClick(View v) {
        // Built once and filled only by the branches that open another screen.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_addPhoto01:
                // Setting flag before the dialog opens is what routes the later result to slot 1.
                flag = 1;
                addImg(1);
                break;
            case R.id.img_addPhoto02:
                flag = 2;
                addImg(2);
                break;
            case R.id.img_example01:
                // BigPhotoActivity receives type and flag as string extras, here "2" and "0".
                intent.putExtra("type", "2");
                intent.putExtra("flag", "0");
                intent.setClass(IDCardCertificalActivity.this, BigPhotoActivity.class);
                startActivity(intent);
                break;
            case R.id.img_example02:
                intent.putExtra("type", "3");
                intent.putExtra("flag", "0");
                intent.setClass(IDCardCertificalActivity.this, BigPhotoActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_submit:
                if (isTrue) {
                    try {
                        // Exceptions thrown while building the request are printed here and leave
                        // the form open.
                        submit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    toast("请阅读并同意《8点办认证协议》");
                }
                break;
            case R.id.ll_useragree:
                // The stored state and the checkbox image switch together so that they stay in
                // step.
                if (isTrue) {
                    img_useragree.setImageResource(R.drawable.cb_false_blue);
                    isTrue = false;
                } else {
                    img_useragree.setImageResource(R.drawable.cb_true_blue);
                    isTrue = true;
                }
                break;
            case R.id.tv_useragree:
                // Each value is padded with three spaces on both sides before
                // CertAgreementActivity receives it.
                intent.putExtra("name", "   " + et_name.getText().toString() + "   ");
                intent.putExtra("IDCard", "   " + et_IDCard.getText().toString() + "   ");
                intent.setClass(IDCardCertificalActivity.this,
                        CertAgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.titlebar_left_ll:
                dialog();
                break;
            default:
                break;
        }

    }

    /**
     * Runs during field initialization through newImgPath, before onCreate, so it uses only its
     * argument.
     */
    private String getNewPath(String path) {
        String newPath;
        String[] split = ImageUtil.splitPath(path);
        newPath = split[0] + "_c." + split[1];

        return newPath;
    }

    /**
     * Checks run in order: name, ID number, front photo, back photo; the first failure shows a
     * toast and returns. Only the derived "_c" files are checked and sent.
     */
    private void submit() throws Exception {
        String name = et_name.getText().toString().trim();
        String IDCard = et_IDCard.getText().toString().trim();
        File frontImg = new File(newImgPath[0]);
        File backImg = new File(newImgPath[1]);
        if (TextUtils.isEmpty(name)) {
            toast("请输入申请人姓名");
            return;
        }
        if (TextUtils.isEmpty(IDCard)) {
            toast("请输入身份证号码");
            return;
        }
        if (!frontImg.exists()) {
            toast("请上传正面照片");
            return;
        }
        if (!backImg.exists()) {
            toast("请上传反面照片");
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The company and user IDs come from SharedPrefUtil, not from the form.
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("apply_name", name);
        params.put("card_id", IDCard);
        params.put("card_id_picf", new File(newImgPath[0]));
        params.put("card_id_pico", new File(newImgPath[1]));
        // The progress dialog stays up until one of the two callbacks dismisses it.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("https://app.example/apis/company-info/upload-card01", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    // The body is decoded with the platform default charset.
                    // JsonUtil.toastWrongMsg is called before the success check, and only a
                    // success result sets RESULT_OK and closes the screen. Parse errors are
                    // printed and the screen stays open.
                    JSONObject json = new JSONObject(new String(responseBody));
                    JsonUtil.toastWrongMsg(IDCardCertificalActivity.this, json);
                    if (JsonUtil.isSuccess(json)) {
                        setResult(RESULT_OK);
                        IDCardCertificalActivity.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The progress dialog is dismissed first, so the network toast is not shown behind
                // it.
                dlg.dismiss();
                toast("请检查网络");
            }

        });
    }

    /**
     * Builds the exit confirmation. Cancel only closes the dialog; OK sets RESULT_OK, finishes the
     * activity and then closes the dialog.
     */
    private void dialog() {
        View view = View.inflate(IDCardCertificalActivity.this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        final Button btn_cancle = (Button) view.findViewById(R.id.tv_left);
        final Button btn_ok = (Button) view.findViewById(R.id.tv_right);
        tv_title.setText("确定退出吗");
        final Dialog dialog = new Dialog(IDCardCertificalActivity.this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                IDCardCertificalActivity.this.finish();
                dialog.cancel();

            }
        });
    }

}
