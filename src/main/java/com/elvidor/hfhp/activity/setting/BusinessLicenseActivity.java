/*
 * Shows a business-licence image for the current company and lets the user pick or photograph a
 * new one and upload it. On start it creates the image folder, deletes leftover files, fetches the
 * stored licence image from the server, and enables editing only when the "state" extra is "0". A
 * new picture comes from the camera (request 300) or the gallery (request 301). onActivityResult
 * turns it into a bitmap, writes it to imgPath[0], compresses it, and shows newImgPath[0]. submit
 * then uploads newImgPath[0].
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
import android.view.View.OnClickListener;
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

public class BusinessLicenseActivity extends BaseActivity implements
		OnClickListener {

	// 图片存储根路径
	public final static String PATH_SDCARD = Environment
			.getExternalStorageDirectory().getPath();
	/**
	 * Folder for the temporary photo files. initData creates it before any image is written.
	 */
	public final static String PATH_IMAGE = PATH_SDCARD + "/269office/Img";

	private LinearLayout ll_goback;
	private ImageView img_photo;
	private ImageView img_addPhoto;
	private RelativeLayout rl_pos;
	private Button btn_submit;

	private TextView tv_title;
	/**
	 * Screen width in pixels. addImg uses it to stretch the camera row of the picker dialog.
	 */
	int screenWidth;
	/**
	 * The LayoutParams object shared from tv_big and reused for tv_camera in addImg.
	 */
	ViewGroup.LayoutParams para;

	/**
	 * Copied from the "state" Intent extra. Only "0", "1" and "2" change the screen; any other
	 * value, including null, leaves the default views with no click handlers.
	 */
	String state = "";

	// 照相
	private String tempPath = PATH_IMAGE + "/photo.jpg";
	// 图片存储路径
	private String[] imgPath = { PATH_IMAGE + "/tempimg_1.jpg" };

	/**
	 * Field initialisers run in declaration order, so imgPath must be declared first. getNewPath
	 * joins the two parts that ImageUtil.splitPath returns with "_c." between them, so parts "a"
	 * and "jpg" would give "a_c.jpg". This derived file is the one shown and uploaded.
	 */
	private String[] newImgPath = { getNewPath(imgPath[0]) };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_license);
		this.screenWidth = MathUtil.getPhonePX(this);
		this.state = getIntent().getStringExtra("state");
		this.initView();
		this.initData();
		this.load();
	}

	private void initView() {
		this.doTitle();
		img_photo = (ImageView) findViewById(R.id.img_pos);
		img_addPhoto = (ImageView) findViewById(R.id.img_addPos);
		findViewById(R.id.rl_back).setVisibility(View.GONE);
		findViewById(R.id.tv_positive).setVisibility(View.GONE);
		rl_pos = (RelativeLayout) findViewById(R.id.rl_pos);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	private void doTitle() {
		// 标题
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.business);
		// 左上角返回
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	/**
	 * Deleting both files here means submit's existence check fails until a new picture is chosen
	 * on this screen. A file left over from an earlier visit cannot be uploaded.
	 */
	private void initData() {
		File destDir = new File(PATH_IMAGE);
		if (!destDir.exists()) {
			try {
				destDir.mkdirs();
			} catch (Exception e) {
			}
		}
		for (int i = 0; i < newImgPath.length; i++) {
			File filea = new File(newImgPath[i]);
			File fileb = new File(imgPath[i]);
			if (filea.exists()) {
				filea.delete();
			}
			if (fileb.exists()) {
				fileb.delete();
			}
		}
		// State "0" wires the photo area and the submit button. States "1" and "2" wire no
		// listeners, so the image stays read-only. "1" restyles the button with the review label;
		// "2" hides it.
		if ("0".equals(state)) {
			rl_pos.setOnClickListener(this);
			btn_submit.setOnClickListener(this);
		} else if ("1".equals(state)) {
			load();
			btn_submit.setTextColor(getResources().getColor(R.color.tv_color_red));
			btn_submit.setText("审核中");
			btn_submit.setBackgroundResource(R.drawable.btn_bg_red);
			img_addPhoto.setVisibility(View.GONE);
		} else if ("2".equals(state)) {
			load();
			btn_submit.setVisibility(View.GONE);
			img_addPhoto.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the company id from SharedPrefUtil. On a successful reply it treats the "result"
	 * string as an image URL and has Picasso load it into img_photo. The progress dialog is
	 * dismissed in both callbacks, and JSON errors are only printed.
	 */
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", SharedPrefUtil.getCompID());

		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/company-info/show-company-bus", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject bean = new JSONObject(new String(
									responseBody));
							if (JsonUtil.isSuccess(bean)) {
								String result = bean.getString("result");
								Picasso.with(BusinessLicenseActivity.this)
										.load(result).into(img_photo);
							} else {
								JsonUtil.toastWrongMsg(
										BusinessLicenseActivity.this, bean);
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

	// 选取图片
	private void addImg() {
		View view = View.inflate(this, R.layout.dialog_select_photo, null);
		TextView tv_big = (TextView) view.findViewById(R.id.tv_big);
		TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
		TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		View v = view.findViewById(R.id.select_Gender_V);
		// tv_big's LayoutParams object is passed to tv_camera. Setting width to screenWidth makes
		// the camera row span the screen; tv_big itself is hidden just below.
		para = tv_big.getLayoutParams();
		// 宽
		para.width = screenWidth;
		tv_camera.setLayoutParams(para);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_big.setVisibility(View.GONE);

		tv_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// EXTRA_OUTPUT makes the camera write the full-size picture to tempPath. For
				// request 300, onActivityResult reads the image back from that path, not from the
				// result Intent.
				Uri uri = Uri.fromFile(new File(tempPath));
				// 直接将图片写入,注意:这里所说的图片是大图(即在拍照时输出的图片)
				Intent intent = new Intent();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				// 启动
				startActivityForResult(intent, 300);
				dialog.cancel();
			}
		});
		tv_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");// 设置类型为照片
				startActivityForResult(intent, 301);
				dialog.cancel();
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		// Tapping this view (select_Gender_V) also closes the dialog, the same as cancel.
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});

	}

	// 拍照图片显示
	public void cropPhoto(Uri data) {
		try {
			// Both picture sources end here with a content or file Uri. The bitmap is saved to
			// imgPath[0] and compressed, then whatever is at newImgPath[0] is shown. Any failure
			// is printed and leaves the add-photo icon visible.
			Bitmap photo = MediaStore.Images.Media
					.getBitmap(getContentResolver(), data);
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

	// 保存图片
	private void setPicToView(Bitmap mBitmap, String path) {
		FileOutputStream b = null;
		// When external storage is not mounted, nothing is written and the method returns quietly.
		// In that case the later compress and display steps have no fresh file.
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return;
		}
		try {
			b = new FileOutputStream(path);
			// Writes the bitmap as JPEG at quality 70 (range 0 to 100) into the given path.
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

	// 相册图片显示
	public void cropPhotoA(Uri data) {
		try {
			// Same steps as cropPhoto, but data is the gallery Uri from the ACTION_PICK result
			// (request 301).
			Bitmap photo = MediaStore.Images.Media.getBitmap(
					this.getContentResolver(), data);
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

	private String getNewPath(String p) {
		String ps[] = ImageUtil.splitPath(p);
		return ps[0] + "_c." + ps[1];
	}

	/**
	 * Checks for the processed file before any request is sent. The multipart POST carries the
	 * company id and that file under the "business-licence" key.
	 */
	private void submit() throws Exception {
		// 图片
		File fileTemp = new File(newImgPath[0]);
		if (!fileTemp.exists()) {
			toast("请选择图片");
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", SharedPrefUtil.getCompID());
		params.put("business-licence", new File(newImgPath[0]));

		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.example/apis/company-info/upload-bus-licence", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject bean = new JSONObject(new String(
									responseBody));
							// The reply is passed to toastWrongMsg before the success check. Only
							// on success does the activity set RESULT_OK for its caller and
							// finish.
							JsonUtil.toastWrongMsg(
									BusinessLicenseActivity.this, bean);
							if (JsonUtil.isSuccess(bean)) {
								BusinessLicenseActivity.this
										.setResult(RESULT_OK);
								ActivityUtil.finish(BusinessLicenseActivity.this);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery returns here before the switch, so cropPhoto and
		// cropPhotoA run only on RESULT_OK.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 300:
			Uri uric = Uri.fromFile(new File(tempPath));
			cropPhoto(uric);
			break;
		case 301:
			// For a gallery pick, the chosen image's Uri comes from the result Intent's data.
			Uri uri = data.getData();
			cropPhotoA(uri);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id: the back area finishes, the photo area opens the picker dialog,
		// and the submit button uploads. Exceptions from submit are only printed.
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(BusinessLicenseActivity.this);
			break;
		case R.id.rl_pos:
			addImg();
			break;
		case R.id.btn_submit:
			try {
				submit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
