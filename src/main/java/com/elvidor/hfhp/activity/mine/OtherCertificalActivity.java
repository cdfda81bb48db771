/*
 * Runs the organization certification form. The user types the name, code, legal representative
 * and address, picks an organization type and an address from other screens, picks a staff-size
 * bracket in a dialog, and adds one certificate photo from the camera or the gallery. Results come
 * back through onActivityResult and are kept in the String fields and views. submit checks them
 * and posts a multipart request. On success it opens IDCardCertificalActivity, and when that
 * screen returns OK this one finishes with RESULT_OK as well.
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONObject;

public class OtherCertificalActivity extends BaseActivity implements OnClickListener {

    private TextView tv_title;
    private LinearLayout ll_goback;
    /**
     * Screen width in pixels, set in onCreate, used to size the dialogs.
     */
    int screenWidth;
    /**
     * Shared scratch LayoutParams, reused by both dialog builders.
     */
    ViewGroup.LayoutParams para;

    /**
     * Read once when the class loads, so every path below sits under the external storage
     * directory.
     */
    public static final String PATH_SDCARD = Environment.getExternalStorageDirectory().getPath();
    public static final String PATH_IMAGE = PATH_SDCARD + "/269office/Img";//保存照片路径
    
	private ImageView  img_addPhoto01, img_example01;//添加照片
	private ImageView img_addr;
	private EditText et_compName, et_compNum,et_person,et_addr;//填写资料
    private LinearLayout ll_compType,ll_stfNum;//组织类型 组织规模
    private TextView tv_compType,tv_stfNum,tv_submit;
    /**
     * Display labels for the staff-size brackets; index i pairs with stfKey[i], and the seven
     * dialog rows use indices 0 to 6, so both arrays must keep at least seven entries in the same
     * order.
     */
    String[] stfVal = {"少于50人","50-150人","150-500人","500-1000人","1000-5000人","5000-10000人","10000人以上"};
    /**
     * Codes sent to the server as "workforce"; stfKey[i] is the code for stfVal[i].
     */
    String[] stfKey={"1","2","3","4","5","6","7"};
    /**
     * Empty until a bracket is picked; submit refuses to send while it is empty.
     */
    String stfNumID = "";
    String latitude="";
    String longitude="";
    /**
     * Filled from the address screen result and then overwritten in submit with the edit box text,
     * so manual edits win.
     */
    String addr = "";
    /**
     * Organization type code from SelectCompIndustryActivity02 (request 201); submit requires it.
     */
    String compInduId ="";


    /**
     * File the camera app is asked to write to; request 300 reads it back from here.
     */
    private String tempPath= PATH_IMAGE+"/photo.jpg";
    /**
     * Working JPEG paths; only index 0 is filled by the photo flow.
     */
    private String[] imgPath = new String[]{PATH_IMAGE+"/tempimg_1.jpg",PATH_IMAGE+"/tempimg_2.jpg",};
    /**
     * Field initializers run in declaration order, so this must stay below imgPath or getNewPath
     * would read a null array. Each entry is the matching imgPath entry with "_c" before the
     * extension.
     */
    private String[] newImgPath = new String[]{getNewPath(imgPath[0]),getNewPath(imgPath[1])};
    /**
     * Set to 1 when the certificate image is tapped; the photo handlers only act when it is 1, and
     * it starts at 0.
     */
    int flag;//上传的那张照片

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_cert_submit);
        // Must be set before any dialog is built, because both dialogs size themselves from it.
        screenWidth = MathUtil.getPhonePX(this);
        // initData runs before the views exist; it only touches files.
        initData();
        initView();
        initEvent();
    }
	
    private void initView() {
    	doTitle();
    	
        ll_compType = (LinearLayout)findViewById(R.id.ll_compType);
        ll_stfNum = (LinearLayout)findViewById(R.id.ll_stfNum);

        tv_compType = (TextView)findViewById(R.id.tv_compType);
        tv_stfNum = (TextView)findViewById(R.id.tv_stfNum);
        tv_submit = (TextView)findViewById(R.id.tv_submit);
        et_compName = (EditText)findViewById(R.id.et_compName);
        et_compNum = (EditText)findViewById(R.id.et_compNum);
        et_person = (EditText)findViewById(R.id.et_person);
        et_addr = (EditText)findViewById(R.id.et_addr);

        img_addPhoto01 = (ImageView)findViewById(R.id.img_addPhoto01);
        img_example01 = (ImageView)findViewById(R.id.img_example01);
        img_addr = (ImageView)findViewById(R.id.img_addr);
	}

    private void doTitle() {
        tv_title = (TextView)findViewById(R.id.titlebar_title);
        tv_title.setText("企业认证");
        ll_goback = (LinearLayout)findViewById(R.id.titlebar_left_ll);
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
	 * Ensures the image folder exists and deletes old working files for both slots. Without the
	 * delete, a photo left by an earlier session would exist at newImgPath[0] and pass submit's
	 * photo check.
	 */
	private void initData() {
        File Imgfile = new File(PATH_IMAGE);
        if(!Imgfile.exists()){
            try {
                // A failure here is swallowed; later writes to the folder would then fail and be
                // printed instead.
                Imgfile.mkdirs();
            } catch (Exception e) {
            }
        }

        for(int i=0;i<newImgPath.length;i++){
            File newFile = new File(newImgPath[i]);
            File tempFile = new File(imgPath[i]);
            if(newFile.exists()){
                newFile.delete();
            }
            if(tempFile.exists()){
                tempFile.delete();
            }
        }

	}

    /**
     * 选择企业人数
     */
    private void SelectDialog() {
        View v = View.inflate(this, R.layout.dialog_select_stf_num, null);
        LinearLayout ll =(LinearLayout)v.findViewById(R.id.ll);
        LinearLayout ll_01 =(LinearLayout)v.findViewById(R.id.ll_01);
        LinearLayout ll_02 =(LinearLayout)v.findViewById(R.id.ll_02);
        LinearLayout ll_03 =(LinearLayout)v.findViewById(R.id.ll_03);
        LinearLayout ll_04 =(LinearLayout)v.findViewById(R.id.ll_04);
        LinearLayout ll_05 =(LinearLayout)v.findViewById(R.id.ll_05);
        LinearLayout ll_06 =(LinearLayout)v.findViewById(R.id.ll_06);
        LinearLayout ll_07 =(LinearLayout)v.findViewById(R.id.ll_07);
        para = ll.getLayoutParams();
        // Integer division runs first, e.g. 1080/4*3 = 270*3 = 810 pixels; a width of 1081 also
        // gives 810.
        para.width = screenWidth/4*3;
        ll.setLayoutParams(para);

        // Each row below writes the matching key and label at one index, then closes the dialog;
        // closing it any other way leaves the previous choice unchanged.
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(v);
        dialog.show();
        
        ll_01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stfNumID = stfKey[0];
                tv_stfNum.setText(stfVal[0]);
                dialog.cancel();
            }
        });
        ll_02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stfNumID = stfKey[1];
                tv_stfNum.setText(stfVal[1]);
                dialog.cancel();
            }
        });
        ll_03.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stfNumID = stfKey[2];
                tv_stfNum.setText(stfVal[2]);
                dialog.cancel();
            }
        });
        ll_04.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stfNumID = stfKey[3];
                tv_stfNum.setText(stfVal[3]);
                dialog.cancel();
            }
        });
        ll_05.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stfNumID = stfKey[4];
                tv_stfNum.setText(stfVal[4]);
                dialog.cancel();
            }
        });
        ll_06.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stfNumID = stfKey[5];
                tv_stfNum.setText(stfVal[5]);
                dialog.cancel();
            }
        });
        ll_07.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stfNumID = stfKey[6];
                tv_stfNum.setText(stfVal[6]);
                dialog.cancel();
            }
        });
    }

    /**
     * 添加照片
     * @param which 无用
     */
    private void addImg(int which) {
        View v = View.inflate(this, R.layout.dialog_select_photo, null);
        TextView tv_big = (TextView)v.findViewById(R.id.tv_big);
        TextView tv_camera = (TextView)v.findViewById(R.id.tv_camera);
        TextView tv_photo = (TextView)v.findViewById(R.id.tv_photo);
        TextView tv_cancel = (TextView)v.findViewById(R.id.tv_cancel);
        View selectGenderView = v.findViewById(R.id.select_Gender_V);

        // Gives the camera row the full screen width through the shared para object.
        para = tv_big.getLayoutParams();
        para.width = screenWidth;
        tv_camera.setLayoutParams(para);

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(v);
        dialog.show();

        // The large-view option is hidden here, so only camera, gallery and cancel are offered.
        tv_big.setVisibility(View.GONE);
        tv_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera writes the full image to tempPath, and onActivityResult reads that
                // file again under request 300.
                Uri imageUri = Uri.fromFile(new File(tempPath));
                Intent intent = new Intent();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent,300);
                dialog.cancel();
            }
        });
        tv_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 301);
                dialog.cancel();
            }
        });
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Tapping this view closes the dialog like the cancel button does.
        selectGenderView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }
    
    
    /**
     * Camera path (request 300). Loads the bitmap, writes it as JPEG to imgPath[0], passes that
     * file to ImageUtil.compressAndAddWatermark, then shows newImgPath[0] in the certificate slot.
     * The preview and the upload read newImgPath[0], not the file this method writes. Any
     * exception, such as an unreadable URI, is printed and the preview stays as it was.
     */
    public void cropPhoto(Uri uri) {
        try {
            Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(),uri);
            if(flag ==1){
                if(!"".equals(imgPath[0])){
                    setPicToView(photo,imgPath[0]);
                    ImageUtil.compressAndAddWatermark(imgPath[0]);
                }
                ImageUtil.setPic(img_addPhoto01, newImgPath[0]);
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }
    }
    
    /**
     * Writes the bitmap to sPath as JPEG at quality 70, replacing any file already there. If
     * external storage is not mounted it returns without writing anything.
     */
    private void setPicToView(Bitmap mBitmap,String sPath) {
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
            return;
        }
        FileOutputStream b = null;
        try {
            b = new FileOutputStream(sPath);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, b);// 把数据写入文件
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                b.flush();
                b.close();
            }catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Gallery path (request 301), with the same steps as cropPhoto, but the URI is the picked
     * image's content URI.
     */
    public void cropPhotoA(Uri uri) {
        try {
            Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(),uri);
            if(flag ==1){
                if(!"".equals(imgPath[0])){
                    setPicToView(photo,imgPath[0]);
                    ImageUtil.compressAndAddWatermark(imgPath[0]);
                }
               ImageUtil.setPic(img_addPhoto01, newImgPath[0]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the path with ImageUtil.splitPath and joins its two parts with "_c."; parts {a, jpg}
     * give a_c.jpg.
     */
    private String getNewPath(String filePath){
        String[] str = ImageUtil.splitPath(filePath);
        return str[0]+"_c."+str[1];
    }

    /**
     * Checks run in a fixed order; the first one that fails shows one toast and stops, so only one
     * message appears per tap. The organization code is not checked and is sent as typed, even if
     * empty.
     */
    private void submit() throws Exception {
        String compName = et_compName.getText().toString().trim();
        String compNum = et_compNum.getText().toString().trim();
        String person = et_person.getText().toString().trim();
        addr =  et_addr.getText().toString().trim();

        File compFile_01 =new File(newImgPath[0]);
        File officeFile_01 =new File(newImgPath[1]);

        if(TextUtils.isEmpty(compName)){
            toast("请输入组织注册的名称");
            return;
        }
        if(TextUtils.isEmpty(person)){
            toast("请输入法定代表人");
            return;
        }
        if(TextUtils.isEmpty(compInduId)){
            toast("请选择组织类型");
            return;
        }
        if(TextUtils.isEmpty(stfNumID)){
            toast("请选择组织规模");
            return;
        }
        if(TextUtils.isEmpty(addr)){
            toast("请选择组织所在地");
            return;
        }
        // The photo counts as added only if the file at newImgPath[0] exists; initData clears it
        // when the screen opens.
        if(!compFile_01.exists()){
            toast("请上传机构组织代码证");
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The company and user ids come from SharedPrefUtil; "team_type" is always "3" on this
        // screen.
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("team_type", "3");
        params.put("shot_name", compName);
        params.put("organization_code", compNum);
        params.put("legal_person", person);
        params.put("zuzhi_type", compInduId);
        params.put("workforce", stfNumID);//规模
        params.put("address", addr);
        // Sends the file at newImgPath[0] as a file part of the multipart request.
        params.put("organization_code_pic", new File(newImgPath[0]));
        // Blocks the form while the request is in flight; both callbacks dismiss it first.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("https://app.example/apis/company-info/certify-company", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject job = new JSONObject(new String(bytes));
                    // Called for every parsed reply, before the success check.
                    JsonUtil.toastWrongMsg(OtherCertificalActivity.this, job);
                    if (JsonUtil.isSuccess(job)) {
                        Intent intent = new Intent();
                        intent.setClass(OtherCertificalActivity.this, IDCardCertificalActivity.class);
                        // Request 200: an OK result from the ID card screen finishes this activity
                        // with RESULT_OK.
                        startActivityForResult(intent, 200);
                    }
                } catch (Exception e) {
                    // A reply that is not valid JSON is only printed; the user sees no message.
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
     * Confirms leaving: the left button closes the dialog and the right one finishes the activity.
     * The back key and the title bar back button both come here, so neither leaves directly.
     */
    private void dialog() {
        View v = View.inflate(this, R.layout.dialog_del,null);
        TextView tv_title = (TextView)v.findViewById(R.id.tv_title);
        Button btn_left = (Button)v.findViewById(R.id.tv_left);
        Button btn_right = (Button)v.findViewById(R.id.tv_right);
        tv_title.setText("确定退出吗");
        final Dialog dialog = new Dialog(this,R.style.friend_dialog);
        dialog.setContentView(v);
        dialog.show();
        btn_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btn_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.cancel();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped, so earlier choices and photos stay.
        if(resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 200:
                setResult(RESULT_OK);
                finish();
                break;
            case 201://从列表获取组织类型
                if(data!=null){
                    // getExtras() is read without a null check, so the type screen must return
                    // extras along with OK.
                    compInduId =data.getExtras().getString("code");
                    String compInduName =data.getExtras().getString("title") ;
                    tv_compType.setText(compInduName);
                }
                break;
            case 202:
                if(data !=null){
                    latitude =data.getExtras().getString("latitude") ;
                    longitude =data.getExtras().getString("longitude") ;
                    // latitude and longitude are stored, but submit sends only the address text.
                    addr =data.getExtras().getString("addr") ;
                    et_addr.setText(addr);
                }
                break;
            case 300:
                // Reads the camera image from tempPath instead of the returned Intent, which may
                // be null when EXTRA_OUTPUT was given.
                Uri uri_c = Uri.fromFile(new File(tempPath));
                cropPhoto(uri_c);
                break;
            case 301:
                cropPhotoA(data.getData());
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per tap and used only by the branches that start another screen.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                dialog();
                break;
            case R.id.ll_stfNum:
                SelectDialog();
                break;
            case R.id.ll_compType://选择组织信息
                intent.putExtra("type","1");
                intent.setClass(this, SelectCompIndustryActivity02.class);
                startActivityForResult(intent, 201);
                break;
            case R.id.img_addPhoto01:
                // flag must be set before the picker opens, because the photo handlers check it
                // when the result comes back.
                flag = 1;
                addImg(1);
                break;
            case R.id.img_example01:
                intent.setClass(this,BigPhotoActivity.class);
                intent.putExtra("type", "1");
                // The "type" and "flag" extras tell BigPhotoActivity which sample image to show.
                intent.putExtra("flag", "0");
                startActivity(intent);
                break;
            case R.id.img_addr:
                intent.setClass(this,CompAddressActivity.class);
                startActivityForResult(intent, 202);
                break;
            case R.id.tv_submit:
                try {
                    // Exceptions from submit are printed, and the form stays open.
                    submit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        dialog();
    }
}
