/*
 * Shows a form for creating or editing a house type; a non-blank huxing_id extra switches it to
 * edit mode and fills the inputs from the other extras. Every tap goes through onClick. The image
 * view starts a picker, its result (request 99) is sent to CutPhoto, and the cropped bitmap
 * (request 101) is saved to disk and kept in file. The type row opens a bottom list dialog that
 * sets huxing_type and the label. Save checks the inputs in order, then posts a multipart form to
 * the create or the edit endpoint, closing the screen only on a "200" code.
 */
package com.elvidor.hfhp.activity.house;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.BaseActivity;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtils;
import com.elvidor.hfhp.util.ToastUtil;
import com.elvidor.hfhp.view.picktime.DateUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class AddHouseTypeActivity extends BaseActivity {

    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.tv_sava)
    TextView tvSava;
    @Bind(R.id.iv)
    ImageView iv;
    @Bind(R.id.et_name)
    EditText etName;
    @Bind(R.id.et_area)
    EditText etArea;
    @Bind(R.id.et_price)
    EditText etPrice;
    @Bind(R.id.et_count)
    EditText etCount;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.rl_huxing_type)
    RelativeLayout rlHuxingType;
    @Bind(R.id.tv_housetype)
    TextView tvHousetype;

    /**
     * Filled from intent extras in onCreate, where getStringExtra returns null for a missing
     * extra. Only tag and build_id are then replaced with "" when blank.
     */
    private String huxing_id = "";
    private String huxing_name = "";
    private String huxing_area = "";
    private String huxing_money = "";
    private String huxing_count = "";
    private String huxing_img = "";
    private String hx_type = "";//户型类型 1.一室 2.二室 3.三室 4.四室 5.四室以上
    private String tag = "";
    private String build_id = "";

    /**
     * Sent as its decimal string. It stays 0 until onCreate maps hx_type or the type dialog sets
     * it.
     */
    private int huxing_type = 0;//1.一室 2.二室 3.三室 4.四室 5.四室以上

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_addhousetype_activity);
        // Must come after setContentView, because binding looks the views up in the layout that
        // has just been set.
        ButterKnife.bind(this);
        huxing_id = getIntent().getStringExtra("huxing_id");
        huxing_name = getIntent().getStringExtra("huxing_name");
        huxing_area = getIntent().getStringExtra("huxing_area");
        huxing_money = getIntent().getStringExtra("huxing_money");
        huxing_count = getIntent().getStringExtra("huxing_count");
        huxing_img = getIntent().getStringExtra("huxing_img");
        hx_type = getIntent().getStringExtra("huxing_type");
        tag = getIntent().getStringExtra("tag");
        // tag and build_id are sent only by addHouseType; turning blank into "" means the form map
        // never holds null for them.
        if (StringUtils.isBlank(tag)) {
            tag = "";
        }
        build_id = getIntent().getStringExtra("build_id");
        if (StringUtils.isBlank(build_id)) {
            build_id = "";
        }
        // Edit mode: the title changes and the inputs are filled with the passed values.
        if (StringUtils.notBlank(huxing_id)) {
            tvTitle.setText("编辑户型");
            etName.setText(huxing_name);
            etArea.setText(huxing_area);
            etPrice.setText(huxing_money);
            etCount.setText(huxing_count);
            // For example, hx_type "3" shows 三室 and sets huxing_type to 3. Any value outside "1"
            // to "5" leaves both the label and huxing_type unchanged.
            if ("1".equals(hx_type)) {
                tvHousetype.setText("一室");
                huxing_type = 1;
            } else if ("2".equals(hx_type)) {
                tvHousetype.setText("二室");
                huxing_type = 2;
            } else if ("3".equals(hx_type)) {
                tvHousetype.setText("三室");
                huxing_type = 3;
            } else if ("4".equals(hx_type)) {
                tvHousetype.setText("四室");
                huxing_type = 4;
            } else if ("5".equals(hx_type)) {
                tvHousetype.setText("四室以上");
                huxing_type = 5;
            }
        } else {
            tvTitle.setText("添加户型");
        }

    }

    @OnClick({R.id.tv_sava, R.id.rl_back, R.id.iv, R.id.rl_huxing_type})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv:
                // Opens the gallery picker for images; the chosen Uri comes back in
                // onActivityResult under request code 99.
                Intent picture = new Intent(Intent.ACTION_PICK);
                picture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/png");
                startActivityForResult(picture, 99);
                break;
            case R.id.tv_sava:
                // Only the first failing check shows its toast, and nothing is sent. A picture is
                // required only when creating: in edit mode a null file is accepted and no photo
                // is uploaded.
                if (StringUtils.isBlank(etName.getText().toString().trim())) {
                    ToastUtil.showToast(context, "户型名称不能为空", Toast.LENGTH_SHORT);
                } else if (StringUtils.isBlank(etArea.getText().toString().trim())) {
                    ToastUtil.showToast(context, "户型面积不能为空", Toast.LENGTH_SHORT);
                } else if (StringUtils.isBlank(etPrice.getText().toString().trim())) {
                    ToastUtil.showToast(context, "户型价格不能为空", Toast.LENGTH_SHORT);
                } else if (StringUtils.isBlank(etCount.getText().toString().trim())) {
                    ToastUtil.showToast(context, "户型数量不能为空", Toast.LENGTH_SHORT);
                } else if (file == null && StringUtils.isBlank(huxing_id)) {
                    ToastUtil.showToast(context, "户型图片不能为空", Toast.LENGTH_SHORT);
                } else if (StringUtils.isBlank(tvHousetype.getText().toString().trim())) {
                    ToastUtil.showToast(context, "户型类型不能为空", Toast.LENGTH_SHORT);
                } else {
                    // The same huxing_id test as in onCreate chooses between the edit request and
                    // the create request.
                    if (StringUtils.notBlank(huxing_id)) {
                        EditHouseType();
                    } else {
                        addHouseType();
                    }
                }
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_huxing_type:
                showDialog();
                break;
        }
    }

    /**
     * Sends the user and company ids from SharedPrefUtil, the trimmed inputs, tag, build_id and
     * the type code, with the cropped picture as the "photo" part. The wait dialog opened here is
     * closed in both callbacks.
     */
    private void addHouseType() {
        showWaitDialog("加载中...", true, null);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        map.put("huxing_name", etName.getText().toString().trim());
        map.put("huxing_area", etArea.getText().toString().trim());
        map.put("huxing_count", etCount.getText().toString().trim());
        map.put("huxing_money", etPrice.getText().toString().trim());
        map.put("tag", tag);
        map.put("build_id", build_id);
        map.put("huxing_type", "" + huxing_type);
        OkHttpUtils.post().addFile("photo", "image.png", file).
                params(map).url("https://app.example/apis/room/build/huxing-create").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                dismissDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                dismissDialog();
                try {
                    // The screen closes only when the response code is "200". Any other code just
                    // hides the dialog and leaves the form open, and a parse failure is caught and
                    // printed.
                    if (JSONObject.parseObject(response).getString("code").equals("200")) {
                        JSONObject jsonObject = JSONObject.parseObject(response).getJSONObject("result");
                        jsonObject.getString("huxing_id");
                        ToastUtil.showToast(context, "户型创建成功", Toast.LENGTH_SHORT);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike create, sends huxing_id but not tag or build_id. It attaches a photo only if a new
     * one was cropped on this screen.
     */
    private void EditHouseType() {
        showWaitDialog("加载中...", true, null);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        map.put("huxing_id", huxing_id);
        map.put("huxing_name", etName.getText().toString().trim());
        map.put("huxing_area", etArea.getText().toString().trim());
        map.put("huxing_count", etCount.getText().toString().trim());
        map.put("huxing_money", etPrice.getText().toString().trim());
        map.put("huxing_type", "" + huxing_type);
        PostFormBuilder builder = OkHttpUtils.post();
        if (file != null) {
            builder.addFile("photo", "image.png", file);
        }
        // Success and failure are handled the same way as in addHouseType: the screen closes only
        // on code "200".
        builder.params(map).url("https://app.example/apis/room/build/edit-huxing").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                dismissDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                dismissDialog();
                try {
                    if (JSONObject.parseObject(response).getString("code").equals("200")) {
                        ToastUtil.showToast(context, "户型编辑成功", Toast.LENGTH_SHORT);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Ends with a separator because saveBitmapToFile joins it directly to the file name, giving
     * …/hfhp/cache/image.png. With one fixed name, each crop overwrites the previous one.
     */
    public final static String imagepath = Environment.getExternalStorageDirectory().getPath() + "/hfhp/cache/";

    /**
     * Null until a crop result has been saved. It is read by the save checks and by both upload
     * methods.
     */
    private File file;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop returns here and leaves file and the shown image as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request 99 is the picker result and goes on to cropping; request 101 is the crop result
        // and carries the bitmap in the "data" extra.
        if (requestCode == 99) {
            if (data != null) {
                Uri uri = data.getData();
                CutPhoto(uri);
            }
        } else if (requestCode == 101) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null && extras.getParcelable("data") != null) {
                    Bitmap photo = extras.getParcelable("data");
                    String imgpath = saveBitmapToFile(imagepath, "image.png", photo);
                    iv.setImageBitmap(photo);
                    // file is set only after the bitmap has been written, so later uploads send
                    // the saved copy.
                    file = new File(imgpath);
                }
            }
        }
    }

    /**
     * Asks a crop activity for a 1:1 crop scaled to 300 by 300. With return-data true the bitmap
     * is returned inline as the "data" extra, which onActivityResult reads under request 101.
     */
    public void CutPhoto(Uri imageUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/png");
        intent.putExtra("crop", true);// 允许修改
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 101);
    }

    /**
     * Creates the directory and the file if they are missing, writes bm compressed at quality 100,
     * and returns the path. I/O errors are only printed, so the path is returned even when writing
     * failed.
     */
    public String saveBitmapToFile(String path1, String path2, Bitmap bm) {
        File file = new File(path1);
        if (!file.exists()) {
            file.mkdirs();
        }
        File myCaptureFile = new File(path1 + path2);
        if (!myCaptureFile.exists()) {
            try {
                myCaptureFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream bos = new FileOutputStream(myCaptureFile);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return myCaptureFile.getPath();
    }

    /**
     * 选择户型类型
     */
    public void showDialog() {
        // The dialog is shown first, and then its window is moved to the bottom, widened to the
        // screen width, and given the custom list layout.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog_style).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = DateUtils.getScreenWidth(context);
        window.setAttributes(params);
        window.setContentView(R.layout.dialog_def_list);
        TextView textView = (TextView) window.findViewById(R.id.tv_title);
        textView.setText("户型类型");

        final String[] strings = {"一室", "二室", "三室", "四室", "四室以上"};
        ListView listview = (ListView) window.findViewById(R.id.lv);
        listview.setAdapter(new ArrayAdapter<String>(context, R.layout.dialog_def_list_item, R.id.tv_name, strings));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                tvHousetype.setText(strings[position]);
                // ListView positions start at 0, so adding 1 gives the 1 to 5 codes. For example,
                // tapping 三室 at position 2 stores 3.
                huxing_type = (position + 1);
                dialog.dismiss();

            }
        });
        // Cancel only closes the dialog, so the earlier selection and huxing_type stay as they
        // were.
        TextView tw_cancel = (TextView) window.findViewById(R.id.tv_cancel);
        tw_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
