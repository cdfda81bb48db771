/*
 * Collects a product's details and one picture, then uploads them together as a multipart post
 * that includes the company id. A photo from the camera (written to tempPath) or from the gallery
 * is decoded, saved as a JPEG at imgPath[0], and passed to ImageUtil.compressAndAddWatermark. The
 * preview and the upload both read the derived path newImgPath[0]. initData deletes both image
 * files at start, so leftovers from an earlier session cannot pass the picture check in submit.
 * The category and the warehouse are picked in child activities (request codes 200 and 201), which
 * return an id under "key" and a display name under "val". Leaving through back or the title bar
 * needs confirmation.
 */
package com.elvidor.hfhp.activity.work.product;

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
import com.elvidor.hfhp.util.ActivityUtil;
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

/***
 *	添加产品
 */
public class AddProductActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read once when the class loads; every image path below is built from it.
	 */
	public static final String PATH_SDCARD = Environment.getExternalStorageDirectory().getPath();
	public static final String PATH_IMAGE = PATH_SDCARD + "/269office/Img";
	
	private TextView tv_title,tv_storeHouse,tv_type,tv_submit;

	private ImageView img_photo;
	private ImageView img_addPhoto;

	private EditText et_name,et_num, et_costPrice, et_marketPrice, et_store, et_desc;
	private LinearLayout ll_goback, ll_type, ll_storeHouse;

	String category_id = "",storehouse_id = "";
	
	/**
	 * Used only to set the width of the camera option in the photo dialog.
	 */
	int screenWidth;

	private String tempPath = PATH_IMAGE + "/photo.jpg";
	private String[] imgPath = { PATH_IMAGE + "/tempimg_1.jpg"};
	/**
	 * Field initializers run in textual order, so imgPath is already set when getNewPath runs
	 * here, during construction and before onCreate.
	 */
	private String[] newImgPath = { getNewPath(imgPath[0])};
	/**
	 * Taken from tv_big's params, given the screen width, and applied to tv_camera; tv_big is then
	 * hidden.
	 */
	ViewGroup.LayoutParams para;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_product);
		screenWidth = MathUtil.getPhonePX(this);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		doTitle();
		img_photo = (ImageView) findViewById(R.id.img_photo);
		img_addPhoto = (ImageView) findViewById(R.id.img_addPhoto);

		et_name = (EditText) findViewById(R.id.et_name);
		et_num = (EditText) findViewById(R.id.et_num);
		et_costPrice = (EditText) findViewById(R.id.et_costPrice);
		et_marketPrice = (EditText) findViewById(R.id.et_marketPrice);
		et_store = (EditText) findViewById(R.id.et_store);
		et_desc = (EditText) findViewById(R.id.et_desc);

		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_storeHouse = (LinearLayout) findViewById(R.id.ll_storeHouse);
		
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_storeHouse = (TextView) findViewById(R.id.tv_storeHouse);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("添加产品");

		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);

		tv_submit = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_submit.setVisibility(View.VISIBLE);
	}

	private void initData() {
		File filepath = new File(PATH_IMAGE);

		// If mkdirs fails, the failure is silent, and the later image writes fail and are only
		// logged.
		if (!filepath.exists())
			try {
				filepath.mkdirs();
			} catch (Exception e) {
			}

		// For each slot both the raw and the processed file are removed, so the picture check in
		// submit passes only after a photo is chosen in this session.
		for (int i = 0; i < newImgPath.length; i++) {
			File newFile = new File(newImgPath[i]);
			File oldFile = new File(imgPath[i]);

			if (newFile.exists())
				newFile.delete();
			if (oldFile.exists())
				oldFile.delete();
		}

	}

	private void initEvent() {
		
		ll_type.setOnClickListener(this);
		ll_storeHouse.setOnClickListener(this);
		img_photo.setOnClickListener(this);
		tv_submit.setOnClickListener(this);

	}
	
	private void dialog() {
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title,tv_left,tv_right;
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_left = (Button) view.findViewById(R.id.tv_left);
		tv_right = (Button) view.findViewById(R.id.tv_right);
		
		tv_title.setText("确定退出编辑吗");

		Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();

		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				finish();
				dialog.cancel();
			}
		});
	}
	
	/**
	 * 提交
	 */
	private void submit() {
		
		String name = et_name.getText().toString().trim();
		String marketPrice = et_marketPrice.getText().toString().trim();
		
		// The checks run in order: picture, then name, then market price. The first that fails
		// shows its toast and returns. The toast text is just the field label.
		if(!new File(newImgPath[0]).exists()){
			toast("请选择产品图片");
			return;
		}
		
		if(TextUtils.isEmpty(name)){
			toast("产品名称");
			return;
		}
		
		if(TextUtils.isEmpty(marketPrice)){
			toast("销售价");
			return;
		}
		
		AsyncHttpClient ahc = new AsyncHttpClient();
		// The timeout is in milliseconds: 1000*5 is 5 seconds.
		ahc.setTimeout(1000*5);
		RequestParams params = new RequestParams();
		params.put("company_id", SharedPrefUtil.getCompID());	
		try {
			// If attaching the file throws, the error is only logged and the request goes on
			// without a picture; the existence check above makes this unlikely.
			params.put("product_pic", new File(newImgPath[0]));
		} catch (Exception e) {
			e.printStackTrace();
		}params.put("product_name", name);
		params.put("number", et_num.getText().toString().trim());
		params.put("category_id", category_id);
		params.put("storehouse_id", storehouse_id);
		params.put("store", et_store.getText().toString().trim());
		// sales_volume is always sent as an empty string; a new product has no sales figure
		// entered here.
		params.put("sales_volume", "");
		params.put("market_price", marketPrice);
		params.put("cost_price", et_costPrice.getText().toString().trim());		
		params.put("description", et_desc.getText().toString().trim());
		
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		ahc.post("http://app.office.example/apis/crm/product/add-product", params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				dlg.dismiss();
				try {
					JSONObject object = new JSONObject(new String(bytes));
					// toastWrongMsg is called before the success check, so it runs on every parsed
					// reply; only success sets RESULT_OK and closes the screen.
					JsonUtil.toastWrongMsg(AddProductActivity.this, object);
					if(JsonUtil.isSuccess(object)){
						setResult(RESULT_OK);
						ActivityUtil.finish(AddProductActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				dlg.dismiss();
				// A failed request shows only a generic network toast; the form keeps its input so
				// the user can submit again.
				toast("请检查网络");
			}
			
		});
		
	}

	/**
	 * 添加图片
	 */
	private void addImg() {
		View view = View.inflate(this, R.layout.dialog_select_photo, null);
		TextView tv_big, tv_camera, tv_photo, tv_cancel;
		View sex_v;

		tv_big = (TextView) view.findViewById(R.id.tv_big);
		tv_camera = (TextView) view.findViewById(R.id.tv_camera);
		tv_photo = (TextView) view.findViewById(R.id.tv_photo);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		sex_v = view.findViewById(R.id.select_Gender_V);

		// The same params object is changed and then reused for tv_camera, which makes the camera
		// option as wide as the screen.
		para = tv_big.getLayoutParams();
		para.width = screenWidth;
		tv_camera.setLayoutParams(para);

		Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_big.setVisibility(View.GONE);

		// 相机
		tv_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// EXTRA_OUTPUT makes the camera write the full image to tempPath. The result
				// intent is therefore ignored for 300, and onActivityResult rebuilds the URI from
				// tempPath.
				Uri imageUri = Uri.fromFile(new File(tempPath)); // 生成路径
				Intent intent = new Intent();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE); // 调取系统相机
																			// 300：相机
				startActivityForResult(intent, 300);

				dialog.cancel();

			}
		});

		// 图库
		tv_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);// 调取系统相册 301：相册
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				
				startActivityForResult(intent, 301);
				dialog.cancel();

			}
		});

		// 取消
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});

		// Tapping the area outside the options also closes the dialog.
		sex_v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});

	}

	// 相机
	public void cropPhoto(Uri data) {
		try {
			Bitmap photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data);
			// 将文件写入指定目录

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
	 * Writes the bitmap as a JPEG at quality 70, replacing any file at the path. If external
	 * storage is not mounted it returns without writing, and the callers still go on to process
	 * and preview the path.
	 */
	private void setPicToView(Bitmap mBitmap, String path) {
		String sdStatus = Environment.getExternalStorageState();
		// 如果状态不是mounted，无法读写文件
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}

		FileOutputStream fos = null;
		try {
			try {
				fos = new FileOutputStream(path);
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				fos.flush();
				fos.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	// 图库
	public void cropPhotoA(Uri data)
	{
		// 对图片进行保存
		try {
			Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), data);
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
	
	// 获取处理后新图路径
	private String getNewPath(String path) {
		String[] arr = ImageUtil.splitPath(path);
		return arr[0] + "_c." + arr[1];
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK does nothing, so a cancelled picker or camera keeps the
		// earlier category, warehouse and picture.
		switch (resultCode) {
		case RESULT_OK: {
			
			switch (requestCode) {
			case 200:
				if (data != null) {
					// "key" is the id sent with the form; "val" is only shown to the user.
					category_id = data.getExtras().getString("key");
					tv_type.setText(data.getExtras().getString("val"));

				}
				break;
			case 201:
				if (data != null) {
					// Same "key"/"val" contract as the category picker: the id is sent as
					// storehouse_id.
					storehouse_id = data.getExtras().getString("key");

					tv_storeHouse.setText(data.getExtras().getString("val"));

				}
				break;
			case 300:
				cropPhoto(Uri.fromFile(new File(tempPath)));// 300：照相
				break;
			case 301:
				cropPhotoA(data.getData()); // 301：相册
				break;

			}
		}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is built for every click; only the two picker cases use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			dialog();
			break;
		case R.id.ll_type:
			//产品类别
			intent.setClass(this, ProductTypeListActivity.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.ll_storeHouse:
			//产品仓库
			intent.setClass(this, ProductWarehouseActivity.class);
			startActivityForResult(intent, 201);
			break;
			
			case R.id.img_photo:
				//图片
				addImg();
				
				break;
			case R.id.titlebar_right_Txt:
				//提交
				submit();
				break;

		default:
			break;
		}

	}
	
	 /**
	  * Does not call super, so the back key only opens the confirmation dialog; the activity
	  * closes only through that dialog's right button.
	  */
	 @Override
    public void onBackPressed() {
      	 
    	 dialog();
         
         return ;
    }

}
