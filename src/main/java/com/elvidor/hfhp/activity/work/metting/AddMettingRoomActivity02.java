/*
 * Collects a meeting room's name, location and capacity plus one optional photo, and posts them as
 * a form, returning RESULT_OK to the caller when the server reports success. The photo comes from
 * the camera (request 300, written to tempPath) or from the gallery (request 301). Either way
 * onActivityResult hands a Uri to a crop method, which saves a JPEG at imgPath[0], runs ImageUtil
 * on it and previews newImgPath[0]. submit uploads newImgPath[0] only if that file exists, which
 * is why initData deletes both image files at start. The title-bar back button and hardware back
 * both go through an exit confirmation dialog.
 */
package com.elvidor.hfhp.activity.work.metting;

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
 * Description 添加会议室
 */
public class AddMettingRoomActivity02 extends BaseActivity implements OnClickListener {

	/**
	 * Where the camera app writes the full image. addImg passes it through EXTRA_OUTPUT and
	 * onActivityResult reads it back, so both must use this same field.
	 */
	private String tempPath;
	private LinearLayout ll_goback;
	private TextView tv_title, tv_submit;
	private ImageView img_addPhoto;
	private EditText et_name, et_pos, et_num;

	public static final String PATH_SDCARD = Environment
			.getExternalStorageDirectory().getPath();
	/**
	 * Working folder for every image file this screen writes. initData creates it before any photo
	 * can be saved.
	 */
	public static final String PATH_IMAGE = PATH_SDCARD + "/269office/Img";

	/**
	 * Single-slot arrays: imgPath[0] is the saved JPEG, and newImgPath[0] is the derived path that
	 * is previewed and uploaded.
	 */
	private String[] imgPath;
	private String[] newImgPath;
	ViewGroup.LayoutParams para;
	int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_metting_room02);

		tempPath = PATH_IMAGE + "/photo.jpg";
		imgPath = new String[] { PATH_IMAGE + "/tempimg_1.jpg" };
		// Derived with getNewPath. For example, tempimg_1.jpg gives tempimg_1_c.jpg when splitPath
		// separates the extension.
		newImgPath = new String[] { getNewPath(imgPath[0]) };
		// Screen width in pixels, used by addImg to size the photo chooser.
		screenWidth = MathUtil.getPhonePX(this);

		// Order matters: initEvent attaches a listener to img_addPhoto, which initView must have
		// looked up first.
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		doTitle();

		img_addPhoto = (ImageView) findViewById(R.id.img_addPhoto);

		et_name = (EditText) findViewById(R.id.et_name);
		et_pos = (EditText) findViewById(R.id.et_pos);
		et_num = (EditText) findViewById(R.id.et_num);
	}

	private void doTitle() {
		// 设置标题
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("添加会议室");
		// 返回
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setOnClickListener(this);
		ll_goback.setVisibility(View.VISIBLE);
		// 提交
		tv_submit = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_submit.setOnClickListener(this);
		tv_submit.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs on every launch. It creates the image folder and deletes leftover files from an earlier
	 * session, so a stale photo is neither previewed nor uploaded when the user picks none.
	 */
	private void initData() {
		File imgPathDir = new File(PATH_IMAGE);
		if (!imgPathDir.exists()) {
			try {
				// Any exception here is swallowed, so the screen still opens.
				imgPathDir.mkdirs();
			} catch (Exception e) {
			}
		}

		for (int i = 0; i < newImgPath.length; i++) {
			File imgFile = new File(newImgPath[i]);
			File imgFile1 = new File(imgPath[i]);
			if (imgFile.exists()) {
				imgFile.delete();
			}
			if (imgFile1.exists()) {
				imgFile1.delete();
			}
		}

	}

	private void initEvent() {
		img_addPhoto.setOnClickListener(this);

	}

	/**
	 * Checks the three fields in order and stops at the first empty one with its own toast, so
	 * nothing is sent until all are filled.
	 */
	private void submit() {

		File imgFile = new File(newImgPath[0]);
		String name = et_name.getText().toString().trim();
		String pos = et_pos.getText().toString().trim();
		String num = et_num.getText().toString().trim();

		if (TextUtils.isEmpty(name)) {
			toast("请填写会议室名称");
			return;
		}
		if (TextUtils.isEmpty(pos)) {
			toast("请填写位置说明");
			return;
		}
		if (TextUtils.isEmpty(num)) {
			toast("请填写容纳人数");
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout of 5000 ms; a timeout or other network error ends in onFailure and its network
		// toast.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();

		// The user and company IDs come from SharedPrefUtil, not from this screen.
		params.put("user_id", SharedPrefUtil.getUserID()); // 申请人
		params.put("company_id", SharedPrefUtil.getCompID()); // 公司ID

		params.put("room_name", name); // 会议室名称
		params.put("room_address", pos); // 位置
		params.put("hold_number", num); // 容纳人数

		// The file part is sent only when the processed image exists; otherwise room_image goes as
		// an empty string field.
		if (imgFile.exists()) {
			try {
				params.put("room_image", new File(newImgPath[0]));
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			params.put("room_image", "");
		}

		// 加载框
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

		client.post("http://app.office.example/apis/meet-room/add-meet-room", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] data) {
						dlg.dismiss();
						try {
							JSONObject response = new JSONObject(new String(
									data));
							// On success the caller gets RESULT_OK with no data and this screen
							// closes. On a non-success flag the screen stays open so the form can
							// be corrected and sent again.
							if (JsonUtil.isSuccess(response)) {
								JsonUtil.toastWrongMsg(
										AddMettingRoomActivity02.this, response);
								setResult(RESULT_OK);
								finish();
							} else {
								JsonUtil.toastWrongMsg(
										AddMettingRoomActivity02.this, response);
							}

						} catch (Exception e) {
							// A body that is not valid JSON lands here; the dialog is already gone
							// and the user sees nothing.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						dlg.dismiss();
						toast("请检查网络");
					}
				});

	}

	/**
	 * Description 内容为编辑退出确认对话框
	 */
	private void dialog() {
		// Left button only closes the dialog; right button finishes the activity and drops
		// whatever was entered.
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button btnLeft = (Button) view.findViewById(R.id.tv_left);
		Button btnRight = (Button) view.findViewById(R.id.tv_right);
		tv_title.setText("确定退出编辑吗");

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();

		btnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});

		btnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				dialog.cancel();
			}
		});

	}

	/**
	 * Description 添加图片
	 */
	private void addImg() {
		// Chooser with camera, gallery and cancel options. A tap on the root view outside them
		// also closes it.
		View view = View.inflate(this, R.layout.dialog_select_photo03, null);
		TextView camera = (TextView) view.findViewById(R.id.tv_camera);
		TextView photo = (TextView) view.findViewById(R.id.tv_photo);
		TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);

		para = camera.getLayoutParams();
		// Camera option width is the screen width minus 30dp. For example, 1080px minus 90px at
		// density 3 gives 990px.
		para.width = screenWidth - MathUtil.dip2px(this, 30);
		camera.setLayoutParams(para);

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();

		camera.setOnClickListener(new OnClickListener() {
			Uri uri;

			@Override
			public void onClick(View arg0) {
				// The file Uri tells the camera app where to write; the returned Intent is not
				// used for request 300.
				uri = Uri.fromFile(new File(tempPath));

				Intent camera = new Intent();
				camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				camera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(camera, 300);
				dialog.cancel();
			}
		});

		photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Gallery pick; the chosen item's content Uri comes back in data.getData() for
				// request 301.
				intent.setAction(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, 301);
				dialog.cancel();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});

	}

	/**
	 * Reads the bitmap behind uri, saves it as a JPEG at imgPath[0], lets ImageUtil process that
	 * file, then previews newImgPath[0]. Any failure is only logged, and the preview is left as it
	 * was.
	 */
	public void cropPhoto(Uri uri) {
		try {
			// 通过uri检索位图
			Bitmap bitmap = MediaStore.Images.Media
					.getBitmap(getContentResolver(), uri);

			if (!"".equals(imgPath[0])) {
				setPicToView(bitmap, imgPath[0]);
				ImageUtil.compressAndAddWatermark(imgPath[0]);
			}
			ImageUtil.setPic(img_addPhoto, newImgPath[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Description 保存图片数据
	 * 
	 * @param picData
	 *            位图参数
	 * @param path
	 *            图片路径
	 */
	private void setPicToView(Bitmap picData, String path) {
		// Without mounted external storage nothing is written, and the later steps work from
		// whatever file already exists.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// JPEG at quality 70 of 100; this file is the input to compressAndAddWatermark.
			picData.compress(Bitmap.CompressFormat.JPEG, 70, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same steps as cropPhoto, but onActivityResult calls this for gallery results and cropPhoto
	 * for camera results.
	 */
	public void cropPhotoA(Uri uri) {
		try {
			// 通过uri检索位图
			Bitmap bitmap = MediaStore.Images.Media
					.getBitmap(getContentResolver(), uri);

			if (!"".equals(imgPath[0])) {
				setPicToView(bitmap, imgPath[0]);
				ImageUtil.compressAndAddWatermark(imgPath[0]);
			}
			ImageUtil.setPic(img_addPhoto, newImgPath[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Description 根据原路径得到修改后的new图片路径
	 * 
	 * @param path
	 *            原图片路径
	 * @return 新图片路径
	 */
	private String getNewPath(String path) {
		// Joins the two parts from ImageUtil.splitPath with _c. between them, keeping the
		// extension held in path1[1].
		String[] path1 = ImageUtil.splitPath(path);
		return path1[0] + "_c." + path1[1];
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery returns here, so any earlier photo stays in place.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 300:
			File file = new File(tempPath);
			// The camera result is read from tempPath rather than from data, matching the
			// EXTRA_OUTPUT set in addImg.
			Uri uri = Uri.fromFile(file);
			cropPhoto(uri);
			break;
		case 301:
			cropPhotoA(data.getData());

			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {

		case R.id.img_addPhoto:
			addImg();
			break;
		case R.id.titlebar_left_ll:
			dialog();
			break;
		case R.id.titlebar_right_Txt:
			submit();
			break;

		default:
			break;
		}
	}

	/**
	 * Hardware back also asks for confirmation instead of closing directly.
	 */
	@Override
	public void onBackPressed() {
		dialog();
	}

}
