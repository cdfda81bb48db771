/*
 * Shows and uploads the front and back photos of the legal person's card for the company given by
 * SharedPrefUtil.getCompID(). The "state" intent extra picks the mode: "0" makes both photo areas
 * and the submit button clickable, while "1" and "2" show the stored photos from the server and
 * hide the add icons. In edit mode a tap stores the side in flag and opens a dialog offering the
 * camera (request 300) or the gallery (301). onActivityResult passes the image to cropPhoto or
 * cropPhotoA, which write it to imgPath, process it and show the newImgPath copy that submit later
 * uploads.
 */
package com.elvidor.hfhp.activity.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 商户认证--法人认证
 */
public class LegalPersonActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * img_pos and img_back show the front and back images; img_addPos and img_addBack are the add
	 * icons, hidden once a side has an image.
	 */
	private ImageView img_pos;
	private ImageView img_addPos;
	private ImageView img_back;
	private ImageView img_addBack;
	private RelativeLayout rl_pos;
	private RelativeLayout rl_back;
	private Button btn_submit;

	private TextView tv_title;
	private LinearLayout ll_goback;


	/**
	 * Holds the layout params taken from tv_big in addImg, which are then reused for the camera
	 * row.
	 */
	ViewGroup.LayoutParams para;
	int screenWidth; 
	/**
	 * Expected to be "0", "1" or "2"; any other value, including a missing extra, leaves nothing
	 * clickable in initData.
	 */
	String state = "";

	public static final String PATH_SDCARD = Environment.getExternalStorageDirectory().getPath();
	public static final String PATH_IMAGE = PATH_SDCARD + "/269office/Img";
	/**
	 * The camera writes its full-size photo here through EXTRA_OUTPUT, and request 300 reads it
	 * back from this file.
	 */
	private String tempPath = PATH_IMAGE + "/photo.jpg";
	/**
	 * Raw JPEG for each side: index 0 is the front, index 1 the back.
	 */
	private String[] imgPath = {PATH_IMAGE + "/tempimg_1.jpg", PATH_IMAGE + "/tempimg_2.jpg"};
	/**
	 * Field initializers run in source order, so imgPath is already set when getNewPath reads it;
	 * placing this line above imgPath would make it read null.
	 */
	private String[] newImgPath = {getNewPath(imgPath[0]), getNewPath(imgPath[1])};
	/**
	 * 1 means front and 2 means back; set in onClick before the dialog opens and read in
	 * cropPhoto/cropPhotoA when the picked image comes back.
	 */
	int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_license);

		// Used in addImg as the width of the camera row in the picker dialog.
		screenWidth = MathUtil.getPhonePX(this);
		state = getIntent().getStringExtra("state");

		initView();
		initData();
		// Runs for every state, including "0", so any photos already on the server show up.
		load();
	}

	private void initView() {
		doTitle();
		img_pos = (ImageView)findViewById(R.id.img_pos);
		img_addPos = (ImageView)findViewById(R.id.img_addPos);
		img_back = (ImageView)findViewById(R.id.img_back);
		img_addBack = (ImageView)findViewById(R.id.img_addBack);
		rl_pos = (RelativeLayout)findViewById(R.id.rl_pos);
		rl_back = (RelativeLayout)findViewById(R.id.rl_back);
		btn_submit = (Button)findViewById(R.id.btn_submit);
	}

	private void doTitle() {
		tv_title = (TextView)findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.legal);
		ll_goback = (LinearLayout)findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	private void initData() {
		// The folder must exist before setPicToView can open a FileOutputStream in it; a failure
		// to create it is ignored here.
		File tempW = new File(PATH_IMAGE);
		if(!tempW.exists()){
			try{
				tempW.mkdirs();
			} catch (Exception e) {}
		}
		// Deletes the raw and processed files of both sides, so submit only finds photos chosen
		// during this session.
		for(int i = 0; i < newImgPath.length; i++) {
			File new_file = new File(newImgPath[i]);
			File old_file = new File(imgPath[i]);
			if(new_file.exists()) new_file.delete();
			if(old_file.exists()) old_file.delete();
		}
		
		// Only the editable state gets click listeners; in "1" the button shows a red under-review
		// label and in "2" it is hidden.
		if("0".equals(state)) {
			rl_pos.setOnClickListener(this);
			rl_back.setOnClickListener(this);
			btn_submit.setOnClickListener(this);
		}
		else if("1".equals(state)) {
			load();
			btn_submit.setTextColor(getResources().getColor(R.color.tv_color_red));
			btn_submit.setText("审核中");
			btn_submit.setBackgroundResource(R.drawable.btn_bg_red);
			img_addBack.setVisibility(View.GONE);
			img_addPos.setVisibility(View.GONE);
		}
		else if ("2".equals(state)) {
			load();
			btn_submit.setVisibility(View.GONE);
			img_addBack.setVisibility(View.GONE);
			img_addPos.setVisibility(View.GONE);
		}
	}

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", SharedPrefUtil.getCompID());
		// Dismissed in both callbacks so the spinner never outlives the request.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		String url = "http://app.office.example/apis/company-info/show-company-card";
		client.get(url, params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject jObj = new JSONObject(new String(responseBody));
					if(JsonUtil.isSuccess(jObj)) {
						// The "result" field holds JSON text, so it is parsed a second time;
						// c_card_picf goes to the front view and c_card_pico to the back view.
						JSONObject obj = new JSONObject(jObj.getString("result"));
						String url_pos = obj.getString("c_card_picf");
						String url_back = obj.getString("c_card_pico");
						Picasso.with(LegalPersonActivity.this).load(url_pos).into(img_pos);
						Picasso.with(LegalPersonActivity.this).load(url_back).into(img_back);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}
	
	/**
	 * The side to fill is read later from the field flag, which onClick sets before this call.
	 */
	private void addImg(int flag) {
		// 实例化dialog
		View view = View.inflate(this, R.layout.dialog_select_photo, null);
		final TextView tv_big = (TextView)view.findViewById(R.id.tv_big);
		TextView tv_camer = (TextView)view.findViewById(R.id.tv_camera);
			TextView tv_photos = (TextView)view.findViewById(R.id.tv_photo);
			TextView tv_cancle = (TextView)view.findViewById(R.id.tv_cancel);
			View select_Gender_V = view.findViewById(R.id.select_Gender_V);

			// The params object from tv_big gets screenWidth as its width and is set on tv_camer,
			// so the camera row spans the screen.
			para = tv_big.getLayoutParams();
			para.width = screenWidth;
			tv_camer.setLayoutParams(para);
			final Dialog dialog = new Dialog(this, R.style.friend_dialog);

			dialog.setContentView(view);
			dialog.show();

			// Hiding tv_big leaves camera, gallery and cancel as the choices.
			tv_big.setVisibility(View.GONE);
			tv_camer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The file URI is passed as EXTRA_OUTPUT, which is why request 300 reads
					// tempPath rather than the result intent.
					Uri uri = Uri.fromFile(new File(tempPath));
					Intent intent = new Intent();
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, 300);
					dialog.cancel();
				}
			});

			tv_photos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_PICK);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, 301);
					dialog.cancel();
				}
			});

			tv_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});

			// Tapping this view closes the dialog just like the cancel row.
			select_Gender_V.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
	}

	/**
	 * Decodes the image at uri, then for flag 1 or 2 saves it as JPEG to that side's imgPath, runs
	 * compressAndAddWatermark on it, shows the newImgPath file in the side's view and hides its
	 * add icon; with any other flag nothing is written, and exceptions are only printed.
	 */
	public void cropPhoto(Uri uri) {
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
			switch (flag) {
			case 1:
				if( ! "".equals(imgPath[0])) {
					setPicToView(bitmap, imgPath[0]);
					ImageUtil.compressAndAddWatermark(imgPath[0]);
				}
				ImageUtil.setPic(img_pos, newImgPath[0]);
				img_addPos.setVisibility(View.GONE);
				break;
			case 2:
				if( ! "".equals(imgPath[1])) {
					setPicToView(bitmap, imgPath[1]);
					ImageUtil.compressAndAddWatermark(imgPath[1]);
				}
				ImageUtil.setPic(img_back, newImgPath[1]);
				img_addBack.setVisibility(View.GONE);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the bitmap as JPEG at quality 70; when external storage is not mounted it returns and
	 * writes nothing.
	 */
	private void setPicToView(Bitmap mBitmap, String path) {
		String  sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(path);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				stream.flush();
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same steps as cropPhoto, used for gallery results under request 301.
	 */
	public void cropPhotoA(Uri uri) {
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
			switch (flag) {
			case 1:
				if( ! "".equals(imgPath[0])) {
					setPicToView(bitmap, imgPath[0]);
					ImageUtil.compressAndAddWatermark(imgPath[0]);
				}
				ImageUtil.setPic(img_pos, newImgPath[0]);
				img_addPos.setVisibility(View.GONE);
				break;
			case 2:
				if( ! "".equals(imgPath[1])) {
					setPicToView(bitmap, imgPath[1]);
					ImageUtil.compressAndAddWatermark(imgPath[1]);
				}
				ImageUtil.setPic(img_back, newImgPath[1]);
				img_addBack.setVisibility(View.GONE);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins the first part from splitPath with "_c" and the second part after a dot; for parts
	 * {"a", "jpg"} the result is "a_c.jpg".
	 */
	private String getNewPath(String path) {
		String[] parts = ImageUtil.splitPath(path);
		String name = parts[0] + "_c";
		String suffix = parts[1];
		return name + "." + suffix;
	}
	
	/**
	 * Both processed files must exist, otherwise a toast names the missing side and no request is
	 * sent.
	 */
	private void submit() throws Exception {
		File pos = new File(newImgPath[0]);
		File back = new File(newImgPath[1]);
		if( ! pos.exists()) {
			toast("请选择正面图片");
			return;
		}
		if( ! back.exists()) {
			toast("请选择背面图片");
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", SharedPrefUtil.getCompID());
		// The two files go out as a multipart POST under card_id_picf (front) and card_id_pico
		// (back) together with the company id.
		params.put("card_id_picf", new File(newImgPath[0]));
		params.put("card_id_pico", new File(newImgPath[1]));
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		String url = "http://app.office.example/apis/company-info/upload-card-pic";
		client.post(url, params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject jObj = new JSONObject(new String(responseBody));
					// Runs before the success check, so the server's message can be shown whatever
					// the outcome.
					JsonUtil.toastWrongMsg(LegalPersonActivity.this, jObj);
					if(JsonUtil.isSuccess(jObj)) {
						// RESULT_OK tells the calling screen that the upload was accepted before
						// this activity closes.
						setResult(RESULT_OK);
						ActivityUtil.finish(LegalPersonActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed pickers return here, leaving the current images as they are.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case 300:
			Uri uri2 = Uri.fromFile(new File(tempPath));
			cropPhoto(uri2);
			break;
		case 301:
			// The gallery returns a content URI in the result intent, unlike the camera.
			Uri uri = data.getData();
			cropPhotoA(uri);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_pos: 
			// flag must be set before the dialog opens because cropPhoto reads it only once the
			// result comes back.
			flag = 1;
			addImg(1);
			break;
		case R.id.rl_back: 
			flag = 2;
			addImg(2);
			break;
		case R.id.btn_submit: 
			try {
				submit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.titlebar_left_ll: //返回
			ActivityUtil.finish(this);
			break;
		}
	}

}
