/*
 * Collects a company's certification details (name, licence and code numbers, legal person, phone,
 * industry, staff size, address and two document photos) and posts them as one multipart request.
 * Photos come from the camera or gallery via addImg, return through onActivityResult, are saved as
 * JPEGs under PATH_IMAGE by cropPhoto/cropPhotoA, and are then shown and uploaded from the paths
 * in newImgPath. The field flag carries which photo slot (1 or 2) is being filled from the tap in
 * onClick to the result handler. The industry and address screens, and the staff-size dialog, fill
 * shared fields that submit validates before posting. A successful post opens the ID-card step,
 * and its OK result closes this screen with RESULT_OK.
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
import com.elvidor.hfhp.activity.setting.CompAddressActivity;
import com.elvidor.hfhp.activity.setting.SelectCompIndustryActivity;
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
 * Handles every clickable view itself through onClick, and routes both the title bar back button
 * and the system back key to a confirmation dialog.
 */
public class CompCertificalActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Evaluated once when the class loads, so PATH_IMAGE always points at the storage root found
	 * at that moment.
	 */
	public static final String PATH_SDCARD = Environment.getExternalStorageDirectory().getPath();
	public static final String PATH_IMAGE = PATH_SDCARD + "/269office/Img";

	/**
	 * Request codes for the child screens; onActivityResult switches on these values to decide
	 * which field a result fills.
	 */
	private static final int REQUEST_CODE_IDCARD_CERT = 200;
	private static final int REQUEST_CODE_SELECT_INDU = 201;
	private static final int REQUEST_CODE_SELECT_ADDR = 202;
	/**
	 * Request codes for the camera and gallery pickers; both lead to a photo being saved into the
	 * slot named by flag.
	 */
	private static final int RESULT_CODE_IMAGES_CAMERA = 300;
	private static final int RESULT_CODE_IMAGES_LOCAL = 301;

	private LinearLayout ll_goback,ll_compType,ll_stfNum;
	private ImageView img_addPhoto01,img_addPhoto02,img_example01,img_example02,img_addr;
	private TextView tv_title,tv_compType,tv_stfNum,tv_submit;
	private EditText et_compName,et_compNum,et_compNum02,et_person,et_phone,et_addr;

	/**
	 * Parallel to stfKey: choosing row i in the staff-size dialog shows stfVal[i] and stores
	 * stfKey[i], so the two arrays must keep the same length and order.
	 */
	String[] stfVal = {"少于50人","50-150人","150-500人","500-1000人","1000-5000人","5000-10000人","10000人以上"};
	String[] stfKey = {"1","2","3","4","5","6","7"};
	/**
	 * Empty until a staff size is chosen; submit refuses to post while it is empty.
	 */
	String stfNumID = "";
	
	/**
	 * Filled only from the address picker's result; addr is also overwritten from the address
	 * field when submit runs.
	 */
	String latitude = "",longitude = "";
	String addr = "";
	/**
	 * Industry code from the industry picker; an empty value blocks submission.
	 */
	String compInduId = "";
	
	
	/** 当前拍照对应第几张证件照片 */
	int flag;
	/**
	 * Screen width in pixels, read in onCreate and used to size the dialogs.
	 */
	int screenWidth;

	/**
	 * The camera writes its full-size image here, because addImg passes this file as the capture
	 * output.
	 */
	private String tempPath = PATH_IMAGE + "/photo.jpg";
	private String[] imgPath = new String[] { PATH_IMAGE + "/tempimg_1.jpg", 
											  PATH_IMAGE + "/tempimg_2.jpg" };
	/**
	 * Instance fields initialise in textual order, so imgPath is already set when getNewPath runs
	 * here; these derived paths are the ones shown and uploaded.
	 */
	private String[] newImgPath = new String[] { getNewPath(imgPath[0]),
												 getNewPath(imgPath[1]) };
	
    ViewGroup.LayoutParams para;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comp_cert_submit);
		
		// Must be read before any dialog is opened, since the dialogs size themselves from it.
		screenWidth = MathUtil.getPhonePX(this);
		// Runs before the views are bound, clearing leftover photo files so that submit's file
		// checks only pass for photos taken in this session.
		initData();
		initView();
		initEvent();
	}

	private void initView()
	{
		doTitle();
		ll_compType      = (LinearLayout) findViewById(R.id.ll_compType);
		ll_stfNum        = (LinearLayout) findViewById(R.id.ll_stfNum);
		
		tv_compType      = (TextView) findViewById(R.id.tv_compType);
		tv_stfNum        = (TextView) findViewById(R.id.tv_stfNum);
		tv_submit        = (TextView) findViewById(R.id.tv_submit);
		
		et_compName      = (EditText) findViewById(R.id.et_compName);
		et_compNum       = (EditText) findViewById(R.id.et_compNum);
		et_compNum02     = (EditText) findViewById(R.id.et_compNum02);
		et_person        = (EditText) findViewById(R.id.et_person);
		et_phone         = (EditText) findViewById(R.id.et_phone);
		et_addr          = (EditText) findViewById(R.id.et_addr);

		img_addPhoto01   = (ImageView) findViewById(R.id.img_addPhoto01);
		img_addPhoto02   = (ImageView) findViewById(R.id.img_addPhoto02);
		img_example01    = (ImageView) findViewById(R.id.img_example01);
		img_example02    = (ImageView) findViewById(R.id.img_example02);
		img_addr         = (ImageView) findViewById(R.id.img_addr);
		
	}
	
	private void doTitle() {
		// 1.初始化TitleBar
		tv_title        = (TextView) findViewById(R.id.titlebar_title);
		// Sets the title text to the company-certification heading.
		tv_title.setText("企业认证");
		
		ll_goback        = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);

	}
	private void initEvent()
	{
		ll_goback.setOnClickListener(this);
		ll_compType.setOnClickListener(this);
		ll_stfNum.setOnClickListener(this);
		

		img_addPhoto01.setOnClickListener(this);
		img_addPhoto02.setOnClickListener(this);
		img_example01.setOnClickListener(this);
		img_example02.setOnClickListener(this);
		img_addr.setOnClickListener(this);
		

		tv_submit.setOnClickListener(this);
		
	}
	
	/** 文件处理 */
	private void initData() {
		// 1.文件判断
		File file = new File(PATH_IMAGE);
		// Creates the image directory on first use so later FileOutputStream calls have a folder
		// to write into.
		if (!file.exists()) {
			try {
				file.mkdirs();
			} catch (Exception e) {
			}
		}

		// 2.删除本地已保存的图片
		for (int i = 0; i < newImgPath.length; i++) {
			// Deletes both the saved and the derived file for each slot; without this a photo from
			// an earlier run would count as already uploaded.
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
	 * 选择人数的dialog
	 */
	private void SelectDialog()
	{
		// Builds a one-time dialog with seven rows; each row stores its staff-size key, shows its
		// label and closes the dialog.
		View outerView = View.inflate(this, R.layout.dialog_select_stf_num, null);
		
		LinearLayout ll = (LinearLayout) outerView.findViewById(R.id.ll);
		LinearLayout ll_01   = (LinearLayout) outerView.findViewById(R.id.ll_01);
		LinearLayout ll_02   = (LinearLayout) outerView.findViewById(R.id.ll_02);
		LinearLayout ll_03   = (LinearLayout) outerView.findViewById(R.id.ll_03);
		LinearLayout ll_04   = (LinearLayout) outerView.findViewById(R.id.ll_04);
		LinearLayout ll_05   = (LinearLayout) outerView.findViewById(R.id.ll_05);
		LinearLayout ll_06   = (LinearLayout) outerView.findViewById(R.id.ll_06);
		LinearLayout ll_07   = (LinearLayout) outerView.findViewById(R.id.ll_07);
		

        // 控制弹框的宽度
        para = ll.getLayoutParams();
        // Integer division happens first: a 1080 px screen gives 1080 / 4 = 270, then 270 * 3 =
        // 810 px; for 1081 px the result is still 810.
        this.para.width = screenWidth / 4 * 3;
        ll.setLayoutParams(para); 
        
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(outerView);
		dialog.show();
		
		ll_01.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// For example, tapping the third row (ll_03) stores "3" and shows "150-500人".
				stfNumID = stfKey[0];
				tv_stfNum.setText(stfVal[0]);
				dialog.cancel();
			}
		});
		ll_02.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				stfNumID = stfKey[1];
				tv_stfNum.setText(stfVal[1]);
				dialog.cancel();
			}
		});
		ll_03.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				stfNumID = stfKey[2];
				tv_stfNum.setText(stfVal[2]);
				dialog.cancel();
			}
		});
		ll_04.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				stfNumID = stfKey[3];
				tv_stfNum.setText(stfVal[3]);
				dialog.cancel();
			}
		});
		ll_05.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				stfNumID = stfKey[4];
				tv_stfNum.setText(stfVal[4]);
				dialog.cancel();
			}
		});
		ll_06.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				stfNumID = stfKey[5];
				tv_stfNum.setText(stfVal[5]);
				dialog.cancel();
			}
		});
		ll_07.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				stfNumID = stfKey[6];
				tv_stfNum.setText(stfVal[6]);
				dialog.cancel();
			}
		});
	}
	
	/** 拍照 */
	private void addImg(int flag01) {
		// Offers camera, gallery or cancel for the slot already recorded in flag; the hidden
		// tv_big entry is not offered here.
		View outerView = View.inflate(this, R.layout.dialog_select_photo, null);
		TextView tv_big    = (TextView) outerView.findViewById(R.id.tv_big);
		TextView tv_camera = (TextView) outerView.findViewById(R.id.tv_camera);
		TextView tv_photo = (TextView) outerView.findViewById(R.id.tv_photo);
		TextView tv_cancel = (TextView) outerView.findViewById(R.id.tv_cancel);
		View select_Gender_V = outerView.findViewById(R.id.select_Gender_V);

        // 控制按钮的宽度
        para = tv_big.getLayoutParams();
        // The width is read from tv_big's layout params but applied to tv_camera, making the
        // camera button as wide as the screen.
        para.width = screenWidth;
        tv_camera.setLayoutParams(para); 
		
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(outerView);
		dialog.show();
		
		tv_big.setVisibility(View.GONE);
		
		tv_camera.setOnClickListener(new View.OnClickListener() {
			/** 拍照获取图片 */
			@Override
			public void onClick(View v) {
				// The photo is written to tempPath rather than returned in the result intent,
				// which is why the camera branch of onActivityResult rebuilds the Uri from
				// tempPath instead of reading data.
				Uri uri = Uri.fromFile(new File(tempPath));
				Intent intent = new Intent();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, RESULT_CODE_IMAGES_CAMERA);
				dialog.cancel();
			}
		});

		tv_photo.setOnClickListener(new View.OnClickListener() {
			/** 从相册获取图片 */
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				// Picking from the gallery returns a content Uri in the result intent, which
				// onActivityResult passes to cropPhotoA.
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, RESULT_CODE_IMAGES_LOCAL);
				dialog.cancel();
			}
		});
		
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			/** 取消 */
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		// Tapping this view also dismisses the dialog without choosing a source.
		select_Gender_V.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				dialog.cancel();
			}
		});
	}
	
	/**
	 * Decodes the chosen image into a Bitmap, writes it to the slot's imgPath as JPEG, runs
	 * ImageUtil.compressAndAddWatermark on that file, then loads the slot's ImageView from
	 * newImgPath; any failure in decoding or writing is only printed, leaving the slot unchanged.
	 */
	public void cropPhoto(Uri uri) {
		try {
			Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
			// flag was set in onClick before the picker opened; a value other than 1 or 2 falls
			// through and nothing is saved or shown.
			switch (flag) {
			case 1:
				if (!"".equals(imgPath[0])) {
					// 1.保存压缩图片
					setPicToView(photo, imgPath[0]);
					// 2.图片质量处理
					ImageUtil.compressAndAddWatermark(imgPath[0]);
				}
				// 3.显示图片
				ImageUtil.setPic(img_addPhoto01, newImgPath[0]);
				break;
			case 2:
				if (!"".equals(imgPath[1])) {
					// 1.保存压缩图片
					setPicToView(photo, imgPath[1]);
					// 2.图片质量处理
					ImageUtil.compressAndAddWatermark(imgPath[1]);
				}
				// 3.显示图片
				ImageUtil.setPic(img_addPhoto02, newImgPath[1]);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the bitmap to photoPath at JPEG quality 70; when external storage is not mounted it
	 * returns without writing, so the later exists() check in submit will fail for that slot.
	 */
	private void setPicToView(Bitmap photo, String photoPath) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		FileOutputStream b = null;
		try {
			b = new FileOutputStream(photoPath);
			photo.compress(Bitmap.CompressFormat.JPEG, 70, b);// 把数据写入文件
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				// The stream is null when opening the file failed, so flushing and closing are
				// only done for a stream that was actually created.
				if (b != null) {
					b.flush();
					b.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Same save, process and display steps as cropPhoto, used for gallery results.
	 */
	public void cropPhotoA(Uri uri) {
		try {
			Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
			switch (flag) {
			case 1:
				if (!"".equals(imgPath[0])) {
					// 1.保存压缩图片
					setPicToView(photo, imgPath[0]);
					// 2.图片质量处理
					ImageUtil.compressAndAddWatermark(imgPath[0]);
				}
				// 3.显示图片
				ImageUtil.setPic(img_addPhoto01, newImgPath[0]);
				break;
			case 2:
				if (!"".equals(imgPath[1])) {
					// 1.保存压缩图片
					setPicToView(photo, imgPath[1]);
					// 2.图片质量处理
					ImageUtil.compressAndAddWatermark(imgPath[1]);
				}
				// 3.显示图片
				ImageUtil.setPic(img_addPhoto02, newImgPath[1]);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins the two parts returned by ImageUtil.splitPath with "_c." between them; if splitPath
	 * gives {".../tempimg_1", "jpg"}, the result is ".../tempimg_1_c.jpg".
	 */
	private String getNewPath(String oldPath) {
		String[] split = ImageUtil.splitPath(oldPath);
		// 返回新的路徑
		return split[0] + "_c." + split[1];
	}
	
	/** 提交所有信息 */
	private void submit() throws Exception {
		// 1.获取提交数据
		String compName    = et_compName.getText().toString().trim();
		// This value is sent as the organization code but, unlike the other text fields, is not
		// required by the checks below.
		String compNum     = et_compNum.getText().toString().trim();
		String compNum02   = et_compNum02.getText().toString().trim();
		String person      = et_person.getText().toString().trim();
		String phone       = et_phone.getText().toString().trim();
		// Stored in the shared field so the typed text wins over any address returned by the
		// picker.
		addr               = et_addr.getText().toString().trim();
		
		// 2.获取上传照片文件
		File file_01 = new File(newImgPath[0]);
		// Neither setPicToView nor any other method here writes to newImgPath, so these files
		// exist only if the ImageUtil step produced them.
		File file_02 = new File(newImgPath[1]);
		
		// 3.分别检查输入数据是否合理
		if (TextUtils.isEmpty(compName)) {
			toast("请输入企业注册的名称");
			return;
		}
		if (TextUtils.isEmpty(compNum02)) {
			toast("请输入工商执照注册号");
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
		if (!StringUtil.isPhone(phone)) {
			toast("请输入正确的联系电话");
			return;
		}
		if (TextUtils.isEmpty(compInduId)) {
			toast("请选择行业类型");
			return;
		}
		if (TextUtils.isEmpty(stfNumID)) {
			toast("请选择企业规模");
			return;
		}
		if (TextUtils.isEmpty(addr)) {
			toast("请选择企业所在地");
			return;
		}
		if (!file_01.exists()) {
			toast("请上传企业工商营业执照");
			return;
		}
		if (!file_02.exists()) {
			toast("请上传组织机构代码证");
			return;
		}
		// 执行请求更新
		AsyncHttpClient client = new AsyncHttpClient();
		// 构建数据主体
		RequestParams p = new RequestParams();
		// Company and user ids come from SharedPrefUtil and are sent alongside the form values.
		p.put("company_id",SharedPrefUtil.getCompID());//企业id
		p.put("user_id",SharedPrefUtil.getUserID());//用户id
		p.put("team_type","1");//团队类型
		p.put("shot_name",compName);//企业简称
		p.put("organization_code",compNum);//组织机构代码
		p.put("license_number",compNum02); //营业执照号
		p.put("legal_person",person);//法人姓名
		p.put("cell_phone",phone);//联系电话
		
		p.put("industry",compInduId);//行业行业id
		// Sends the key stored from stfKey, not the label shown on screen.
		p.put("workforce",stfNumID);//企业规模 1少于50人2 50-150人3150-500人4500-1000人5 1000-5000人 6 5000-10000人 7 10000或以上
		p.put("address",addr);//详细地址 
		
		// The two photo files are attached as multipart file parts under these names.
		p.put("business-licence",new File(newImgPath[0]));//营业执照图片
		p.put("organization_code_pic",new File(newImgPath[1]));//组织机构代码证照片
		
		// 显示加载提示框
		final ProgressDialog progress = ProgressDialog.show(CompCertificalActivity.this, "", "请稍等");
		client.post("https://app.certify-service.example/apis/company-info/certify-company", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				progress.dismiss();
				String response = new String(responseBody);
				try {
					JSONObject json = new JSONObject(response);
					// Called on every parsed reply before the success test, so the server's own
					// message can be shown even when certification is accepted.
					JsonUtil.toastWrongMsg(CompCertificalActivity.this, json);
					if (JsonUtil.isSuccess(json)) {
						Intent intent = new Intent();
						intent.setClass(CompCertificalActivity.this, IDCardCertificalActivity.class);
						// Opened for a result so that its RESULT_OK can close this screen as well,
						// through REQUEST_CODE_IDCARD_CERT.
						startActivityForResult(intent, REQUEST_CODE_IDCARD_CERT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				progress.dismiss();
				// 否则提示用户网络错误
				toast("请检查网络");
			}
		});
	}
	
	/**
	 * Confirmation shown before leaving; the left button only closes the dialog, the right one
	 * finishes the activity.
	 */
	private void dialog()
	{
		View outerView = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) outerView.findViewById(R.id.tv_title);  
		Button tv_left = (Button) outerView.findViewById(R.id.tv_left);
		Button tv_right = (Button) outerView.findViewById(R.id.tv_right);
		
		tv_title.setText("确定退出吗");
		
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(outerView);
		dialog.show();
		tv_left.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) 
			{
				dialog.cancel();
			}
		});
		
		tv_right.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) 
			{
				finish();
				dialog.cancel();
			}
		});
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers and child screens return here without touching any field, so earlier
		// choices and photos stay as they were.
		if (resultCode != RESULT_OK) 
		{
			return;
		}
		
		switch (requestCode) 
		{
		// 显示图片
		case RESULT_CODE_IMAGES_CAMERA:
			Uri cu = Uri.fromFile(new File(tempPath));
			cropPhoto(cu);
			break;
		case RESULT_CODE_IMAGES_LOCAL:
			// Gallery results carry the chosen image's Uri in the result intent.
			Uri uri = data.getData();
			cropPhotoA(uri);
			break;
		case REQUEST_CODE_IDCARD_CERT:
			// Passes success up to whichever screen opened this one, then closes.
			setResult(RESULT_OK);
			finish();
			break;
		case REQUEST_CODE_SELECT_INDU:
			if(data != null)
			{
				// The industry code becomes compInduId for submit, while the title is only
				// displayed.
				compInduId = data.getExtras().getString("code");
				String title = data.getExtras().getString("title");  
				tv_compType.setText(title);
			}
			break;
			case REQUEST_CODE_SELECT_ADDR:
			if(data != null)
			{
				// Latitude and longitude are kept but not sent by submit; only addr is posted, and
				// it is also shown in the address field.
				latitude  = data.getExtras().getString("latitude");
				longitude  = data.getExtras().getString("longitude");
				addr  = data.getExtras().getString("addr");
				et_addr.setText(addr);
			}	
		}
	}
	@Override
	public void onClick(View v) 
	{
		Intent intent = new Intent();
		switch (v.getId()) 
		{
		case R.id.img_addPhoto01:
			// flag must be set before the picker opens, because the result handlers read it to
			// choose which slot to fill.
			flag = 1;
			addImg(1);
			break;
		case R.id.img_addPhoto02:
			flag = 2;
			addImg(2);
			break;
			//行业类型
		case R.id.ll_compType:
			intent.setClass(CompCertificalActivity.this, SelectCompIndustryActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SELECT_INDU);
			break;
		// 企业规模
		case R.id.ll_stfNum:
			SelectDialog();
			break;
		case R.id.img_addr:
			intent.setClass(CompCertificalActivity.this, CompAddressActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SELECT_ADDR);
			break;
		//示例
		case R.id.img_example01:
			// Shows a sample photo; "type" "0" goes with the first slot's example and "1" with the
			// second.
			intent.setClass(CompCertificalActivity.this, BigPhotoActivity.class);
			intent.putExtra("type", "0");
			intent.putExtra("flag", "0");
			startActivity(intent);
			break;
		case R.id.img_example02:
			intent.setClass(CompCertificalActivity.this, BigPhotoActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("flag", "0");
			startActivity(intent);
			break;
		case R.id.tv_submit:
			// 提交
			try {
				// submit declares Exception, so any error it throws before the request is sent is
				// caught and printed here.
				submit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.titlebar_left_ll:
			dialog();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Pressing back asks for confirmation instead of closing the screen at once.
		dialog();
	}

}
