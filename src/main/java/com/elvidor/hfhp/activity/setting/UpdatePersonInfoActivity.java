/*
 * Shows the signed-in user's profile, lets the user edit it, and sends it back to the server.
 * onCreate binds the views and calls load, which fetches the profile using the user and company
 * ids from SharedPrefUtil and hands the reply to setData to fill the screen and pick the head
 * picture. The chooser, date picker and photo menu write their choices into shared fields such as
 * mSex and the birthday text, and submit reads those back when posting. A new head picture goes
 * camera or album, then system crop, then the single file at imagePath, then on screen and upload.
 * A successful submit or head-picture upload sends a "home" broadcast.
 */
package com.elvidor.hfhp.activity.setting;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.home.SignActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 个人资料
 */
public class UpdatePersonInfoActivity extends BaseActivity {
    private ImageCircleView img_head;
    private LinearLayout ll_goback, ll_email;
    private TextView tv_birthday, tv_sex, tv_comp, tv_pos, tv_title, tv_submit, et_phone, et_email;
    private EditText et_name, et_qq, et_wechat;
    /**
     * Progress dialog for submit only; load and saveHeadPic each create their own local one, so
     * callbacks from overlapping requests dismiss only their own dialog.
     */
    ProgressDialog dlg;
    /**
     * Screen width in pixels from MathUtil, read once in onCreate; the bottom dialogs set their
     * first option to this width.
     */
    int screenWidth;
    /**
     * Scratch layout params, reused by both dialogs each time one is built; it holds no lasting
     * state.
     */
    ViewGroup.LayoutParams para;
    /**
     * Filled by the birthday picker's callback; only its year, month and day are set before it is
     * formatted.
     */
    protected Calendar birthdayData = Calendar.getInstance();// 生日日期
    protected Calendar graduData = Calendar.getInstance();// 毕业日期
    protected Calendar entryData = Calendar.getInstance();// 入职时间
    /**
     * One fixed file for the head picture: the camera writes the full photo here, setPicToView
     * overwrites it with the cropped bitmap, and saveHeadPic uploads it, so each new pick replaces
     * the last.
     */
    private String imagePath = SignActivity.PATH_IMAGE + "/head.jpg";
    /**
     * mSex holds "1" for male or "2" for female and stays empty until setData or a chooser sets
     * it; mBirthday gets DateUtil.DateToLong of the picked date.
     */
    String mBirthday = "", mSex = "", mGrady = "", mEntry = "",//
            mMarryID = "", mPolitics = "", mEduID = "";//
    long time = System.currentTimeMillis();
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
     * camera, album and crop results apart.
     */
    private final static int CAMERA_RESULT = 300;// 相机返回结果
    private final static int ALBUM_RESULT = 301;// 相册
    private final int CROP_RESULT = 302;// 裁剪完成返回值
    /**
     * Bitmap decoded back from imagePath after a crop and shown in the head image.
     */
    private Bitmap bmp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_person_info);
        // The camera and the crop write the head picture into this folder: it must exist.
        new File(SignActivity.PATH_IMAGE).mkdirs();
        // screenWidth must be known before any dialog is built, since both dialogs size their
        // first option from it.
        screenWidth = MathUtil.getPhonePX(this);
        // initView has to run before load, because setData writes straight into the fields it
        // looks up.
        initView();
        load();
    }

    /**
     * Looks up the form views. Phone and email are held as plain TextView, so this code only sets
     * and reads their text.
     */
    private void initView() {
        doTitle();
        ll_email = (LinearLayout) findViewById(R.id.ll_email);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_pos = (TextView) findViewById(R.id.tv_pos);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_comp = (TextView) findViewById(R.id.tv_comp);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (TextView) findViewById(R.id.et_phone);
        et_qq = (EditText) findViewById(R.id.et_qq);
        et_wechat = (EditText) findViewById(R.id.et_wechat);
        et_email = (TextView) findViewById(R.id.et_email);
        img_head = (ImageCircleView) findViewById(R.id.img_head);

    }

    /***
     * top标题
     */
    private void doTitle() {
        // Sets up the shared title bar: back area shown, right-hand text shown as the submit
        // button.
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.person_data);
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        tv_submit = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_submit.setVisibility(View.VISIBLE);
        tv_submit.setText(R.string.submit);
        // Tapping the title bar's right text runs validation and the profile post in submit.
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /***
     * 获取用户信息
     */
    private void load() {
        // GET of the profile for the stored user and company ids; the progress dialog stays up
        // until either callback runs.
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://api.housing.example/apis/user/view", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                dlg.dismiss();
                try {
                    // The body is parsed as JSON, and JsonUtil.isSuccess decides whether it
                    // carries a profile or an error to show.
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(json)) {
                        setData(json);
                    } else {
                        JsonUtil.toastWrongMsg(UpdatePersonInfoActivity.this,
                                json);
                    }
                } catch (Exception e) {
                    dlg.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    /***
     * 填充数据
     */
    private void setData(JSONObject json) throws Exception {
        tv_comp.setText(SharedPrefUtil.getCompName());
        // The result value is read as a string and parsed again; getString turns a nested object
        // into its JSON text, so this works both for an object and for a string holding JSON.
        JSONObject jsonData = new JSONObject(json.getString("result"));

        // "0" hides the email row and "1" shows it; any other value leaves the layout's default
        // visibility alone.
        if ("0".equals(jsonData.getString("is_email"))) {
            ll_email.setVisibility(View.GONE);
        } else if ("1".equals(jsonData.getString("is_email"))) {
            ll_email.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(jsonData.getString("name"))) {
            et_name.setText(jsonData.getString("name"));
        }
        // Each optional field is skipped when empty or when it is the text "null", which is what
        // getString returns for a JSON null, so a blank server value never overwrites the view
        // with that word.
        if (!TextUtils.isEmpty(jsonData.getString("sex"))
                && !"null".equals(jsonData.getString("sex"))) {
            // Only "1" and "2" are known; any other value leaves both the label and mSex
            // unchanged, so submit then sends whatever mSex held.
            if ("1".equals(jsonData.getString("sex"))) {
                tv_sex.setText("男");
                mSex = "1";
            } else if ("2".equals(jsonData.getString("sex"))) {
                tv_sex.setText("女");
                mSex = "2";
            }
        }
        if (!TextUtils.isEmpty(jsonData.getString("birthday"))
                && !"null".equals(jsonData.getString("birthday"))) {
            tv_birthday.setText(jsonData.getString("birthday"));
        }
        if (!TextUtils.isEmpty(jsonData.getString("companyname"))
                && !"null".equals(jsonData.getString("companyname"))) {
            tv_comp.setText(jsonData.getString("companyname"));
        }
        if (!TextUtils.isEmpty(jsonData.getString("job"))
                && !"null".equals(jsonData.getString("job"))) {
            tv_pos.setText(jsonData.getString("job"));
        }
        if (!TextUtils.isEmpty(jsonData.getString("mobile"))
                && !"null".equals(jsonData.getString("mobile"))) {
            et_phone.setText(jsonData.getString("mobile"));
        } else {
            // With no usable mobile on the server, the phone number stored at sign-in is shown
            // instead.
            et_phone.setText(SharedPrefUtil.getPhone());
        }
        if (!TextUtils.isEmpty(jsonData.getString("qq"))
                && !"null".equals(jsonData.getString("qq"))) {
            et_qq.setText(jsonData.getString("qq"));
        }
        if (!TextUtils.isEmpty(jsonData.getString("wechat"))
                && !"null".equals(jsonData.getString("wechat"))) {
            et_wechat.setText(jsonData.getString("wechat"));
        }
        if (!TextUtils.isEmpty(jsonData.getString("email"))
                && !"null".equals(jsonData.getString("email"))) {
            et_email.setText(jsonData.getString("email"));
        }
        // The head picture path is kept twice: with the server base address in front for loading,
        // and bare.
        SharedPrefUtil.setHeadPic("http://api.housing.example/"
                + jsonData.getString("head_pic"));
        SharedPrefUtil.setNoPreHeadPic(jsonData.getString("head_pic"));

        // The stored URL equals the bare base address only when head_pic was empty. Then a default
        // drawable is picked by the sex stored in preferences, not by mSex; if that is neither "1"
        // nor "2" the image is left as it is.
        if ("http://api.housing.example/".equals(SharedPrefUtil.getHeadPic())) {
            if ("1".equals(SharedPrefUtil.getSex())) {
                img_head.setImageResource(R.drawable.man_default);
            } else if ("2".equals(SharedPrefUtil.getSex())) {
                img_head.setImageResource(R.drawable.woman_default);
            }
        } else {
            // Picasso loads the picture in the background and sets it on the view when it arrives.
            Picasso.with(this).load(SharedPrefUtil.getHeadPic())
                    .into(img_head);
        }

    }

    /***
     * 性别选择dialog
     */
    private void dialogSex() {
        View view = View.inflate(this, R.layout.dialog_select_sex, null);
        final TextView tv_man = (TextView) view.findViewById(R.id.tv_man);
        final TextView tv_women = (TextView) view.findViewById(R.id.tv_women);

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();

        tv_man.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSex = "1";
                tv_sex.setText(tv_man.getText().toString().trim());
                dialog.cancel();
            }
        });

        tv_women.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSex = "2";
                tv_sex.setText(tv_women.getText().toString().trim());
                dialog.cancel();
            }
        });
    }

    /**
     * 选择生日日期
     */
    private void showBirthday() {
        // Opens a date picker set to the birthday already shown, or to today if none is shown.
        Calendar c2 = Calendar.getInstance();
        String birthday = tv_birthday.getText().toString().trim();
        int y = 0, m = 0, d = 0;
        // Text longer than four characters is taken as yyyy-MM-dd: "1990-05-17" gives y 1990, m 5,
        // d 17. A zero in any part means "not parsed" and is replaced by today's value.
        if (birthday.length() > 4) {
            y = Integer.parseInt(birthday.split("-")[0]);
            m = Integer.parseInt(birthday.split("-")[1]);
            d = Integer.parseInt(birthday.split("-")[2]);
        }
        DatePickerDialog dpd = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Calendar months start at 0, so the picker is given m - 1 (May is passed
                        // as 4), and monthOfYear here comes back in the same 0-based form.
                        birthdayData.set(Calendar.YEAR, year);
                        birthdayData.set(Calendar.MONTH, monthOfYear);
                        birthdayData.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Locale.US keeps the formatted digits ASCII whatever the device language,
                        // so the text stays in the same form that showBirthday parses and submit
                        // sends.
                        String strDate = new SimpleDateFormat("yyyy-MM-dd",
                                Locale.US).format(birthdayData.getTime());
                        mBirthday = DateUtil.DateToLong(strDate, "yyyy-MM-dd");
                        tv_birthday.setText(strDate);
                    }
                }, y == 0 ? c2.get(Calendar.YEAR) : y, m == 0 ? c2
                .get(Calendar.MONTH) : m - 1, d == 0 ? c2
                .get(Calendar.DAY_OF_MONTH) : d);

        dpd.show();
    }

    /***
     * 提交数据
     */
    private void submit() {
        // A name is required; submit stops with a toast before any request if it is blank.
        final String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            toast("请填写姓名");
            return;
        }
        String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        final String email = et_email.getText().toString().trim();
        if (!TextUtils.isEmpty(email)) {
            if (!email.matches(regex)) {
                toast("邮箱格式错误");
                return;
            }
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("name", name);
        params.put("sex", mSex);
        // The birthday is sent as the shown yyyy-MM-dd text, not as mBirthday; sex is sent as
        // mSex, which may be empty.
        params.put("birthday", tv_birthday.getText().toString().trim());
        params.put("mobile", et_phone.getText().toString().trim());
        params.put("qq", et_qq.getText().toString().trim());
        params.put("wechat", et_wechat.getText().toString().trim());
        params.put("email", email);

        // Stored in the field so the callbacks below can dismiss it.
        dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://api.housing.example/apis/user/view", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(json)) {
                        // On success the new name is also saved in preferences, a "home" broadcast
                        // is sent so listeners can refresh, and the screen closes with RESULT_OK.
                        SharedPrefUtil.setUserName(name);
                        toast("修改资料成功");
                        Intent intentUpdate = new Intent("home");
                        sendBroadcast(intentUpdate);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(UpdatePersonInfoActivity.this, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    /***
     * 性别，婚否，教育程度，政治面貌底部弹窗
     *
     * @param type 1 性别，2 婚否，3 教育程度，4 政治面貌
     */
    private void dialogSelect(final int type) {
        // Builds a bottom chooser with up to six options whose labels and visible count depend on
        // type.
        View view = View.inflate(this, R.layout.dialog_select_bottom, null);
        final TextView tv_01 = (TextView) view.findViewById(R.id.tv_01);
        final TextView tv_02 = (TextView) view.findViewById(R.id.tv_02);
        final TextView tv_03 = (TextView) view.findViewById(R.id.tv_03);
        final TextView tv_04 = (TextView) view.findViewById(R.id.tv_04);
        final TextView tv_05 = (TextView) view.findViewById(R.id.tv_05);
        final TextView tv_06 = (TextView) view.findViewById(R.id.tv_06);
        final View genderView = view.findViewById(R.id.select_Gender_V);
        // Type 1 keeps two options, type 2 five, type 3 all six and type 4 three; for any other
        // type the layout's own texts are kept.
        if (1 == type) {
            tv_03.setVisibility(View.GONE);
            tv_04.setVisibility(View.GONE);
            tv_05.setVisibility(View.GONE);
            tv_06.setVisibility(View.GONE);
            tv_01.setText("男");
            tv_02.setText("女");
        } else if (2 == type) {
            tv_06.setVisibility(View.GONE);
            tv_01.setText("未婚");
            tv_02.setText("已婚未孕");
            tv_03.setText("已婚已育");
            tv_04.setText("离异");
            tv_05.setText("丧偶");
        } else if (3 == type) {
            tv_01.setText("高中及以下");
            tv_02.setText("大专");
            tv_03.setText("本科");
            tv_04.setText("研究生");
            tv_05.setText("博士生");
            tv_06.setText("留学生");
        } else if (4 == type) {
            tv_04.setVisibility(View.GONE);
            tv_05.setVisibility(View.GONE);
            tv_06.setVisibility(View.GONE);
            tv_01.setText("群众");
            tv_02.setText("党员");
            tv_03.setText("团员");
        }
        // The first option is set to the full screen width, which widens the dialog content to
        // match.
        para = tv_01.getLayoutParams();
        para.width = screenWidth;
        tv_01.setLayoutParams(para);
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        // Only in type 1 do the first two options change anything, by setting mSex and the sex
        // label; every other option, and a tap on the backdrop view, just closes the dialog.
        tv_01.setOnClickListener(new View.OnClickListener() {// 1
            @Override
            public void onClick(View v) {
                if (1 == type) {
                    mSex = "1";
                    tv_sex.setText(tv_01.getText().toString().trim());
                }
                dialog.cancel();
            }
        });
        tv_02.setOnClickListener(new View.OnClickListener() {// 2
            @Override
            public void onClick(View v) {
                if (1 == type) {
                    mSex = "2";
                    tv_sex.setText(tv_02.getText().toString().trim());
                }
                dialog.cancel();
            }
        });
        tv_03.setOnClickListener(new View.OnClickListener() {// 3
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tv_04.setOnClickListener(new View.OnClickListener() {// 4
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tv_05.setOnClickListener(new View.OnClickListener() {// 5
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tv_06.setOnClickListener(new View.OnClickListener() {// 6
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        genderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /***
     * 选择头像
     */
    private void dialog() {
        // Head picture menu with four actions: view large, take a photo, pick from the album, or
        // cancel.
        View view = View.inflate(this, R.layout.dialog_select_photo, null);
        final TextView tv_big = (TextView) view.findViewById(R.id.tv_big);
        TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final View genderView = view.findViewById(R.id.select_Gender_V);
        para = tv_big.getLayoutParams();
        para.width = screenWidth;
        tv_big.setLayoutParams(para);
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        tv_big.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens BigImageActivity on the stored head URL with flag "0".
                Intent intent = new Intent();
                intent.setClass(UpdatePersonInfoActivity.this, BigImageActivity.class);
                intent.putExtra("url", SharedPrefUtil.getHeadPic());
                intent.putExtra("flag", "0");
                startActivity(intent);
                dialog.cancel();
            }
        });
        tv_camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // EXTRA_OUTPUT makes the camera write the full photo to imagePath; the result
                // under CAMERA_RESULT then only signals that the file is ready.
                Uri imageUri = Uri.fromFile(new File(imagePath));
                // 启动相机程序
                Intent intent = new Intent();// Android调用相机拍照
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, CAMERA_RESULT);
                dialog.cancel();

            }
        });
        tv_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_PICK over external images; the chosen image's URI comes back through
                // data.getData() under ALBUM_RESULT.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, ALBUM_RESULT);
                dialog.cancel();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // A tap on the backdrop view closes the menu, the same as cancel.
        genderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param picdata
     */

    private void setPicToView(Bitmap picdata) {
        // The bitmap is written only when external storage is mounted; otherwise nothing is
        // written.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
            FileOutputStream b = null;
            String fileName = imagePath;
            try {
                b = new FileOutputStream(fileName);
                // JPEG at quality 100, replacing whatever file imagePath held before.
                picdata.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (b != null) {
                        b.flush();
                        b.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 调用系统的剪切功能
     *
     * @param uri
     */
    public void cropPhoto(Uri uri) {
        // Asks the system crop activity for a square 1:1 crop scaled to 300 by 300 pixels. With
        // "return-data" true the cropped bitmap comes back in the result's "data" extra, not in a
        // file, under CROP_RESULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_RESULT);
    }

    /**
     * Uploads the file at imagePath as a multipart head_pic field together with the user and
     * company ids.
     */
    private void saveHeadPic() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        try {
            // RequestParams.put with a File throws if the file is absent; the exception is only
            // printed and the request is sent without head_pic.
            params.put("head_pic", new File(imagePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://api.housing.example/apis/user/upload-face", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    // JsonUtil.toastWrongMsg is called before the success check, so it runs for
                    // every parsed reply.
                    JsonUtil.toastWrongMsg(UpdatePersonInfoActivity.this, json);
                    if (JsonUtil.isSuccess(json)) {
                        JSONObject jsonData = new JSONObject(
                                json.getString("result"));
                        // On success the new head path is stored in both forms, as in setData, and
                        // a "home" broadcast is sent.
                        SharedPrefUtil.setHeadPic("http://api.housing.example/"
                                + jsonData.getString("head_pic"));
                        SharedPrefUtil.setNoPreHeadPic(jsonData
                                .getString("head_pic"));
                        Intent intentUpdate = new Intent("home");
                        sendBroadcast(intentUpdate);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    /**
     * Encodes a bitmap as PNG bytes; PNG is lossless, so the quality value has no effect.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK (for example a cancelled camera, album or crop) is dropped
        // here, so the resultCode checks inside the cases always pass.
        if (resultCode != RESULT_OK) {// 此处的 RESULT_OK 是系统自定义得一个常量
            return;
        }
        switch (requestCode) {
            // The camera has already written imagePath, so that file is sent to the crop step.
            case CAMERA_RESULT:
                if (resultCode == RESULT_OK) {
                    cropPhoto(Uri.fromFile(new File(imagePath)));
                }
                break;
            case ALBUM_RESULT:
                if (resultCode == RESULT_OK) {
                    cropPhoto(data.getData()); // 调用剪切功能
                }
                break;
            // The cropped bitmap is written to imagePath first; decodeFile and saveHeadPic both
            // read that file, so they must come after setPicToView.
            case CROP_RESULT:
                if (data != null && data.getParcelableExtra("data") != null) {
                    Bundle extras = data.getExtras(); // 拿到剪切数据
                    Bitmap photo = (Bitmap) extras.getParcelable("data");
                    setPicToView(photo);
                    bmp = BitmapFactory.decodeFile(imagePath);
                    img_head.setImageBitmap(bmp);// 更新头像
                    // 上传图像到服务器
                    saveHeadPic();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Routes taps by view id: back, head menu, birthday picker, and the sex chooser through
     * dialogSelect(1). Other ids are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                // Leaving always reports RESULT_OK, even when nothing was saved.
                setResult(RESULT_OK);
                ActivityUtil.finish(this);
                break;
            case R.id.ll_head:
                dialog();
                break;
            case R.id.ll_birthday:
                showBirthday();
                break;
            case R.id.ll_sex:
                dialogSelect(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back works the same as the title bar's back area: RESULT_OK, then ActivityUtil.finish,
        // with no call to the default back handling.
        setResult(RESULT_OK);
        ActivityUtil.finish(this);
    }
}
