/*
 * Builds and submits a new financial reimbursement request: the user picks a reimbursement type in
 * another activity, enters an amount and a note, and attaches up to three photos from the camera
 * or the gallery. On start it deletes leftover photo files and fetches the approvers, showing
 * their names joined by commas. Each photo is saved as a JPEG at a fixed slot path, then ImageUtil
 * produces a processed copy at the matching "_c" path, and that copy is what is displayed and
 * uploaded. imgCount and the three flags track which slots are filled, and deletion shifts later
 * photos down so filled slots stay contiguous. Submitting validates the fields and posts
 * everything as one request.
 */
package com.elvidor.hfhp.activity.work.attendance_new;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.home.SignActivity;
import com.elvidor.hfhp.activity.work.money_apply.SelectReimburTypeActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalPerBean;
import com.elvidor.hfhp.util.ImageUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * One onClick switch handles every view registered in initEvent, including the photo slots and
 * their delete labels.
 */
public class AddMoneyReimburActivity02 extends BaseActivity implements OnClickListener {

	private LinearLayout ll_goback, ll_type;
	private TextView tv_title, tv_right, tv_type, tv_reportObject;
	private EditText et_money, et_note;
	private RelativeLayout rl_01, rl_02, rl_03;
	private ImageView img_01, img_02, img_03;
	private TextView tv_01, tv_02, tv_03;
	/**
	 * Stays empty until a type comes back from request 200, and submit refuses to send while it is
	 * empty.
	 */
	String typeID = "";
	ViewGroup.LayoutParams para;
	/**
	 * The camera writes the full image to this path through EXTRA_OUTPUT. It is an instance field,
	 * but the static PATH_IMAGE is already set at class load, so the path is complete.
	 */
	private String tempPath = PATH_IMAGE + "/sign.jpg";
	/**
	 * A flag is true while its slot holds a photo. onClick opens the picker only for a slot whose
	 * flag is false.
	 */
	private boolean falg_01 = false, falg_02 = false, falg_03 = false;
	/**
	 * Number of attached photos, from 0 to 3. cropPhoto uses it as the index of the next slot to
	 * fill, so the slot the user tapped does not decide where the photo lands.
	 */
	private int imgCount = 0;
	int screenWidth;
	private static String PATH_IMAGE = SignActivity.PATH_SDCARD;
	/**
	 * Index i of imgPath and newImgPath is the same slot: the saved original and its processed
	 * copy. Both arrays are static, so every instance shares these files, and initData wipes them.
	 */
	private static String[] imgPath = { PATH_IMAGE + "/tempimg_1.jpg",
			PATH_IMAGE + "/tempimg_2.jpg", PATH_IMAGE + "/tempimg_3.jpg" };
	private static String[] newImgPath = { getNewPath(imgPath[0]),
			getNewPath(imgPath[1]), getNewPath(imgPath[2]) };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_money_reimbur02);

		// Stored for addImg, which sets it as the width of the dialog's first option.
		screenWidth = MathUtil.getPhonePX(this);
		// initView must run before initEvent, because initEvent attaches listeners to the views
		// that initView looks up. initData clears old files before any photo can be added.
		initView();
		initEvent();
		initData();
		loadReceiverPerson();
	}

	private void initView() {

		doTitle();
		tv_reportObject = (TextView) findViewById(R.id.tv_reportObject);
		tv_type = (TextView) findViewById(R.id.tv_type);
		ll_type = (LinearLayout) findViewById(R.id.ll_type);

		et_money = (EditText) findViewById(R.id.et_money);
		et_note = (EditText) findViewById(R.id.et_note);

		// This screen hides the layout's grid and uses the three fixed photo slots instead.
		findViewById(R.id.gv).setVisibility(View.GONE);
		findViewById(R.id.ll_photo).setVisibility(View.VISIBLE);
		rl_01 = (RelativeLayout) findViewById(R.id.rl_01);
		rl_02 = (RelativeLayout) findViewById(R.id.rl_02);
		rl_03 = (RelativeLayout) findViewById(R.id.rl_03);

		img_01 = (ImageView) findViewById(R.id.img_01);
		img_02 = (ImageView) findViewById(R.id.img_02);
		img_03 = (ImageView) findViewById(R.id.img_03);

		tv_01 = (TextView) findViewById(R.id.tv_01);
		tv_02 = (TextView) findViewById(R.id.tv_02);
		tv_03 = (TextView) findViewById(R.id.tv_03);
	}

	/**
	 * 获取图片imgPath[i]的新的保存路径
	 * 
	 * @param path
	 * @return path+"_c."+type
	 */
	private static String getNewPath(String path) {
		// For example, if splitPath returns "dir/tempimg_1" and "jpg", the result is
		// "dir/tempimg_1_c.jpg".
		String[] arr = ImageUtil.splitPath(path);
		return arr[0] + "_c." + arr[1];
	}

	private void initEvent() {

		// ll_goback and tv_right are only assigned in doTitle, which initView calls, so this must
		// follow initView.
		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ll_type.setOnClickListener(this);

		rl_01.setOnClickListener(this);
		rl_02.setOnClickListener(this);
		rl_03.setOnClickListener(this);

		tv_01.setOnClickListener(this);
		tv_02.setOnClickListener(this);
		tv_03.setOnClickListener(this);
	}

	/**
	 * 标题栏
	 */
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("新建财务报销");

		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);

		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("提交");
		tv_right.setVisibility(View.VISIBLE);
	}

	private void initData() {
		// The directory must exist before the camera or setPicToView can write into it. mkdirs
		// signals failure by returning false, and that result is not checked here.
		File fileDir = new File(PATH_IMAGE);
		if (!fileDir.exists()) {
			try {
				fileDir.mkdirs();
			} catch (Exception ex) {

			}
		}
		// Removes both files of every slot. Otherwise submit, which uploads whichever processed
		// files exist, and del, which branches on which files exist, would see photos from an
		// earlier visit.
		for (int i = 0; i < newImgPath.length; i++) {
			File f01 = new File(newImgPath[i]);
			File f02 = new File(imgPath[i]);
			if (f01.exists())
				f01.delete();
			if (f02.exists())
				f02.delete();
		}

	}

	/**
	 * 获取汇报对象
	 */
	private void loadReceiverPerson() {
		// Requests the users of type "1" for this user and company. The response's "result" field
		// is parsed as a JSON array of ApprovalPerBean.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", "1");
		client.get("http://app.reimburse.example/apis/examine/examine-users", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							JSONObject jo = new JSONObject(new String(
									responseBody));
							String responseStr = jo.getString("result");
							List<ApprovalPerBean> list = JSON.parseArray(
									responseStr, ApprovalPerBean.class);
							// With an empty list, the reminder view is shown and tv_reportObject
							// stays empty, so submit later stops at its first check.
							if (list.size() == 0) {
								findViewById(R.id.tv_remind).setVisibility(
										View.VISIBLE);
							} else {
								// The names are joined in list order. For example, names A, B and
								// C give "A,B,C".
								String name = list.get(0).getName();
								if (list.size() > 1) {
									for (int i = 1; i < list.size(); i++) {
										name += "," + list.get(i).getName();
									}
								}
								tv_reportObject.setText(name);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

						toast("请检查网络");
					}
				});
	}

	/**
	 * 选择图片来源（相册或相机）
	 * 
	 * @param i
	 *            图片位置
	 */
	private void addImg(final int i) {
		// Shows a dialog to pick the photo source. Both sources come back through
		// onActivityResult, which passes the image Uri to cropPhoto.
		View view = View.inflate(this, R.layout.dialog_select_photo03, null);
		TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
		TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		View select_Gender_V = view.findViewById(R.id.select_Gender_V);

		para = tv_photo.getLayoutParams();
		para.width = screenWidth;
		tv_photo.setLayoutParams(para);

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();

		tv_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();

				intent.setAction(Intent.ACTION_PICK);
				intent.setDataAndType(
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// Request 301 (gallery) returns the chosen image as data.getData().
				startActivityForResult(intent, 301);
				dialog.cancel();
			}
		});
		tv_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera writes to tempPath, so onActivityResult rebuilds the Uri for request
				// 300 from tempPath rather than reading the returned intent.
				Uri imageUri = Uri.fromFile(new File(tempPath));
				Intent intent = new Intent();
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT, imageUri);
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, 300);
				dialog.cancel();
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// This view also closes the dialog, so a tap on it works like cancel.
		select_Gender_V.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * 保存并显示选中的图片
	 */
	public void cropPhoto(Uri paramUri) {
		try {
			// Loads the full bitmap through the content resolver, which accepts both the file Uri
			// from the camera and the content Uri from the gallery.
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(
					this.getContentResolver(), paramUri);
			// The slot is picked by imgCount. For example, with two photos already attached,
			// imgCount is 2, so the photo fills slot 3. Filling slot 1 or 2 also reveals the next
			// slot, so slots appear one at a time.
			switch (imgCount) {
			case 0:// 选择第1张图片
				if (!"".equals(imgPath[0])) {
					// The original is written first and then processed. setPic then shows the
					// slot's newImgPath file, so the processing step has to finish before the
					// display call.
					setPicToView(bitmap, imgPath[0]);// 保存原图
					ImageUtil.compressAndAddWatermark(imgPath[0]);
				}

				rl_02.setVisibility(View.VISIBLE);
				tv_01.setVisibility(View.VISIBLE);
				falg_01 = true;
				ImageUtil.setPic(img_01, newImgPath[0]);

				break;
			case 1:// 选择第2张图片
				if (!"".equals(imgPath[1])) {
					setPicToView(bitmap, imgPath[1]);
					ImageUtil.compressAndAddWatermark(imgPath[1]);
				}
				rl_03.setVisibility(View.VISIBLE);
				tv_02.setVisibility(View.VISIBLE);
				falg_02 = true;
				ImageUtil.setPic(img_02, newImgPath[1]);
				break;
			case 2:// 选择第3张图片
				if (!"".equals(imgPath[2])) {
					setPicToView(bitmap, imgPath[2]);
					ImageUtil.compressAndAddWatermark(imgPath[2]);
				}
				tv_03.setVisibility(View.VISIBLE);
				falg_03 = true;
				ImageUtil.setPic(img_03, newImgPath[2]);
				break;

			}
			// Any exception above jumps past this line, so the count only rises when the slot was
			// filled. The bitmap is recycled because its pixels have already been written to a
			// file.
			imgCount++;
			bitmap.recycle();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void setPicToView(Bitmap bitmap, String path) {

		// When external storage is not mounted, nothing is written, but cropPhoto still marks the
		// slot as filled.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return;
		}

		FileOutputStream b = null;
		try {
			b = new FileOutputStream(path);
			// Saves the photo as a JPEG at quality 70.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, b);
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

	/**
	 * 删除图片
	 * 
	 * @param position
	 */
	private void delImg(final int position) {

		// The right button runs del for the given slot, and the left button just closes the
		// dialog.
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button tv_left = (Button) view.findViewById(R.id.tv_left);
		Button tv_right = (Button) view.findViewById(R.id.tv_right);

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();

		tv_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				del(position);
				dialog.cancel();
			}
		});
	}

	/**
	 * Positions run from 1 to 3. Photos after the deleted one move down a slot so that filled
	 * slots stay contiguous. For example, with three photos, deleting photo 1 copies slot 2 into
	 * slot 1 and slot 3 into slot 2, deletes the slot 3 files, and drops imgCount to 2, so the
	 * next pick fills slot 3 again.
	 */
	private void del(int position) {

		File f01, f02, f03, f0201, f0202, f0203;
		switch (position) {
		case 1:// del 01
			f01 = new File(newImgPath[0]);
			f02 = new File(newImgPath[1]);
			f03 = new File(newImgPath[2]);
			f0201 = new File(imgPath[0]);
			f0202 = new File(imgPath[1]);
			f0203 = new File(imgPath[2]);

			// The bitmaps are decoded before any file is copied, so they show the photos as they
			// were before the shift. decodeFile gives null for a missing file.
			Bitmap bb02 = BitmapFactory.decodeFile(newImgPath[1], null);
			Bitmap bb03 = BitmapFactory.decodeFile(newImgPath[2], null);

			if (f02.exists()) {// 第二张还在
				if (f03.exists()) {// 第2，3张还在
					img_01.setImageBitmap(bb02);
					img_02.setImageBitmap(bb03);
					img_03.setImageResource(R.drawable.add_photo);

					tv_03.setVisibility(View.GONE);
					falg_03 = false;

					copyFile(newImgPath[1], newImgPath[0]);// 将第2张图片保存为第一张
					copyFile(imgPath[1], imgPath[0]);// 将第2张图片保存为第一张
					copyFile(newImgPath[2], newImgPath[1]);// 将第3张图片保存为第2张
					copyFile(imgPath[2], imgPath[1]);// 将第3张图片保存为第2张

					f03.delete();
					f0203.delete();
				} else if (!f03.exists()) {// 只有第2张图

					rl_03.setVisibility(View.GONE);

					img_02.setImageResource(R.drawable.add_photo);
					img_01.setImageBitmap(bb02);

					tv_02.setVisibility(View.GONE);
					falg_02 = false;

					copyFile(newImgPath[1], newImgPath[0]);// 将第2张图片保存为第1张
					copyFile(imgPath[1], imgPath[0]);// 将第2张图片保存为第1张

					f02.delete();
					f0202.delete();
				}
			} else if (!f02.exists()) {// 只有第1张图

				rl_02.setVisibility(View.GONE);

				img_01.setImageResource(R.drawable.add_photo);

				tv_01.setVisibility(View.GONE);
				falg_01 = false;

				f01.delete();
				f0201.delete();
			}
			// Every branch of each case lowers imgCount by one, which keeps it equal to the number
			// of filled slots.
			imgCount--;
			break;
		case 2:// del 02

			f02 = new File(newImgPath[1]);
			f03 = new File(newImgPath[2]);
			f0202 = new File(imgPath[1]);
			f0203 = new File(imgPath[2]);

			Bitmap bb033 = BitmapFactory.decodeFile(newImgPath[2], null);

			// Here the slot 2 files are deleted first, and then the slot 3 files are renamed to
			// the slot 2 paths instead of being copied.
			if (f03.exists()) {// 第2，3张还在
				img_02.setImageBitmap(bb033);
				tv_03.setVisibility(View.GONE);
				img_03.setImageResource(R.drawable.add_photo);
				falg_03 = false;

				f02.delete();
				f03.renameTo(new File(newImgPath[1]));// 将第3张替换为第2张
				f0202.delete();
				f0203.renameTo(new File(imgPath[1]));// 将第3张替换为第2张
			} else if (!f03.exists()) {// 只有第2张图

				img_02.setImageResource(R.drawable.add_photo);

				tv_02.setVisibility(View.GONE);
				rl_03.setVisibility(View.GONE);
				falg_02 = false;

				f02.delete();
				f0202.delete();

			}
			imgCount--;
			break;
		case 3:// del 03

			// The last slot has nothing after it, so its files are just deleted.
			f03 = new File(newImgPath[2]);
			f0203 = new File(imgPath[2]);

			img_03.setImageResource(R.drawable.add_photo);
			falg_03 = false;

			tv_03.setVisibility(View.GONE);
			f03.delete();
			f0203.delete();
			imgCount--;
			break;
		}
	}

	/**
	 * 复制单个文件
	 * 
	 * @param oldPath
	 *            String 原文件路径
	 * @param newPath
	 *            String 复制后路径
	 */
	public void copyFile(String oldPath, String newPath) {
		// Copies in chunks of 1444 bytes and overwrites newPath. bytesum is the running total of
		// bytes copied, printed after each chunk. Errors are only logged.
		try {
			int bytesum = 0;
			int byteread = 0;
			InputStream inStream = new FileInputStream(oldPath); // 讀入原文件
			FileOutputStream fs = new FileOutputStream(newPath);
			byte[] buffer = new byte[1444];
			while ((byteread = inStream.read(buffer)) != -1) {
				bytesum += byteread; // 字節數 文件大小
				System.out.println(bytesum);
				fs.write(buffer, 0, byteread);
			}
			inStream.close();
			fs.close();
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * 提交数据
	 */
	private void submit() throws Exception
	{
		// The checks run in order: approver, type, then amount. The first one that fails shows a
		// toast and stops. Only emptiness is checked for the amount here.
		String receivePerson = tv_reportObject.getText().toString().trim();
		String money = et_money.getText().toString().trim();
		String note = et_note.getText().toString().trim();

		if (TextUtils.isEmpty(receivePerson))
		{
			toast("请管理员设置财务审批权限");
			return;

		} else if (TextUtils.isEmpty(typeID))
		{
			toast("请选择报销类型");
			return;

		} else if (TextUtils.isEmpty(money))
		{
			toast("请填写报销金额");
			return;

		}

		File f0 = new File(newImgPath[0]);
		File f1 = new File(newImgPath[1]);
		File f2 = new File(newImgPath[2]);

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());// 登录人userid
		params.put("company_id", SharedPrefUtil.getCompID());// 公司id
		params.put("cash_money", money);// 报销金额
		params.put("type", typeID);// 报销类型
		params.put("message", note);// 备注
		// A slot without a processed file sends an empty string, so all three photo keys are
		// always present. Existing files are attached as file parts.
		if (f0.exists()) {
			params.put("photo1", new File(newImgPath[0]));
		}else {
			params.put("photo1", "");
		}if (f1.exists()) {
			params.put("photo2", new File(newImgPath[1]));
		}else {
			params.put("photo2", "");
		}if (f2.exists()) {
			params.put("photo3", new File(newImgPath[2]));
		}else {
			params.put("photo3", "");
		}
		
		// Both callbacks dismiss this dialog.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.reimburse.example/apis/cash/add-cash", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					// Every parsed response goes to toastWrongMsg. On success, the "approval"
					// broadcast goes out, RESULT_OK is set and the screen closes.
					JsonUtil.toastWrongMsg(AddMoneyReimburActivity02.this,json);
					if (JsonUtil.isSuccess(json)) {
						Intent intent = new Intent("approval");
						sendBroadcast(intent);
						setResult(RESULT_OK);
						finish();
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
	 * type=1确定返回;type=2确定删除
	 */
	private void dialog(final int type) {
		// Type 1 comes from both back paths, and confirming it closes the screen without
		// submitting. Confirming type 2 only closes the dialog.
		View view = View.inflate(AddMoneyReimburActivity02.this,
				R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button tv_left = (Button) view.findViewById(R.id.tv_left);
		Button tv_right = (Button) view.findViewById(R.id.tv_right);

		if (1 == type) {
			tv_title.setText(R.string.determine_edit);
		} else if (2 == type) {
			tv_title.setText(R.string.determine_delete);
		}

		final Dialog dialog = new Dialog(AddMoneyReimburActivity02.this,
				R.style.friend_dialog);
		dialog.setContentView(view);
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
				if (1 == type) {

					finish();
					dialog.cancel();
				} else if (2 == type) {
					dialog.cancel();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results are ignored. This includes a cancelled camera, so an old file at
		// tempPath is not loaded.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 200:
			if (data != null) {
				// SelectReimburTypeActivity returns the type id under "key" and its display text
				// under "val". The id is what submit sends as "type".
				typeID = data.getExtras().getString("key");
				tv_type.setText(data.getExtras().getString("val"));
			}
			break;
		case 300: // 相机
			Uri uri = Uri.fromFile(new File(tempPath));
			cropPhoto(uri);
			break;
		case 301: // 相册
			if (data != null) {
				cropPhoto(data.getData());
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the ll_type case uses this intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_type:// 选择类型
			intent.setClass(AddMoneyReimburActivity02.this,
					SelectReimburTypeActivity.class);
			startActivityForResult(intent, 200);
			break;

		case R.id.rl_01:
			// Tapping a filled slot does nothing. A photo is removed through the slot's delete
			// label.
			if (!falg_01)
				addImg(1);
			break;
		case R.id.rl_02:
			if (!falg_02)
				addImg(2);
			break;
		case R.id.rl_03:
			if (!falg_03)
				addImg(3);
			break;

		case R.id.tv_01:
			delImg(1);
			break;
		case R.id.tv_02:
			delImg(2);
			break;
		case R.id.tv_03:
			delImg(3);
			break;

		// The title-bar back button and the system back key both ask for confirmation through
		// dialog(1).
		case R.id.titlebar_left_ll:
			dialog(1);
			break;

		case R.id.titlebar_right_Txt:

			// submit declares Exception, so it is caught and logged here to keep the click from
			// crashing the app.
			try {
				submit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour, so the screen only closes after the user confirms.
		dialog(1);
	}
}
