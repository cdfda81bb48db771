/*
 * Screen for creating an expense reimbursement: on start it clears leftover photo files and
 * fetches the approvers, then lets the user pick a type (request 200) and take up to three photos
 * with the camera (request 300) before posting everything. Photos go into three fixed slots, each
 * with a raw file in imgPath and a displayed/uploaded file in newImgPath at the same index.
 * imgCount, the falg flags and the files on disk together record which slots are filled. Slots
 * stay packed from the first one, so deleting a photo shifts the later photos down.
 */
package com.elvidor.hfhp.activity.work.money_apply;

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

public class AddMoneyReimburActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Directory holding every photo file this screen writes, including the camera's temporary
	 * capture.
	 */
	private static String PATH_IMAGE = SignActivity.PATH_SDCARD;// 拍摄照片路径
	/**
	 * Raw JPEG per slot; index 0..2 corresponds to the 1-based slot numbers used by onClick and
	 * del.
	 */
	private static String[] imgPath = new String[] { PATH_IMAGE + "/tempimg_1.jpg",
			PATH_IMAGE + "/tempimg_2.jpg", PATH_IMAGE + "/tempimg_3.jpg" };
	/**
	 * Must stay after imgPath, because static initializers run in text order and imgPath[0..2]
	 * would otherwise still be null here.
	 */
	private static String[] newImgPath = new String[] { getNewPath(imgPath[0]),
			getNewPath(imgPath[1]), getNewPath(imgPath[2]) };

	private LinearLayout ll_goback, ll_type;
	private TextView tv_reportObject, tv_right, tv_title, tv_type;
	private EditText et_money, et_note;
	private RelativeLayout rl_01, rl_02, rl_03;
	private ImageView img_01, img_02, img_03;
	private TextView tv_01, tv_02, tv_03;

	/**
	 * Filled from the type picker's "key" extra; submit refuses to send while it is empty.
	 */
	String typeID = "";
	/**
	 * The camera writes every capture to this one file, and cropPhoto then copies it into the next
	 * free slot.
	 */
	private String tempPath = PATH_IMAGE + "/sign.jpg";
	/**
	 * A flag is true while its slot holds a photo; onClick ignores taps on a filled slot's
	 * container so it cannot be captured over.
	 */
	private boolean falg_01 = false, falg_02 = false, falg_03 = false;;
	/**
	 * Number of filled slots, which is also the 0-based index of the slot cropPhoto fills next;
	 * del decrements it.
	 */
	private int imgCount = 0;
	int screenWidth;
	/**
	 * Reused by addImg to stretch the dialog's photo option to screenWidth.
	 */
	ViewGroup.LayoutParams para;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_money_reimbur);

		screenWidth = MathUtil.getPhonePX(this);
		// initView must run before initEvent, since doTitle inside it assigns ll_goback and
		// tv_right, which initEvent dereferences.
		initView();
		initEvent();
		initData();
		// Runs asynchronously; until it answers, tv_reportObject is empty and submit stops at the
		// approver check.
		loadReceiverPerson();
	}

	private void initView() {
		doTitle();

		tv_reportObject = (TextView) findViewById(R.id.tv_reportObject);
		tv_type = (TextView) findViewById(R.id.tv_type);

		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		et_money = (EditText) findViewById(R.id.et_money);
		et_note = (EditText) findViewById(R.id.et_note);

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

	private void initEvent() {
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
	 * Looks up the shared title bar views and shows both the back area and the right-hand "完成"
	 * (submit) text.
	 */
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("新建财务报销");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("完成");
		tv_right.setVisibility(View.VISIBLE);
	}

	/**
	 * Deletes both the raw and compressed file of every slot. Otherwise files left from an earlier
	 * visit would be uploaded by submit and would mislead del's existence checks.
	 */
	private void initData() {
		File file = new File(PATH_IMAGE);
		if (!file.exists()) {
			try {
				file.mkdirs();
			} catch (Exception e) {
			}
		}
		for (int i = 0; i < newImgPath.length; i++) {
			File fileSign = new File(newImgPath[i]);
			File f = new File(imgPath[i]);
			if (fileSign.exists()) {
				fileSign.delete();
			}
			if (f.exists()) {
				f.delete();
			}
		}
	}

	/**
	 * Requests approvers with type "1" and joins their names with commas; for example, names A, B
	 * and C become "A,B,C". An empty list shows tv_remind and leaves the field blank. Parse errors
	 * are only logged.
	 */
	private void loadReceiverPerson() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", "1");
		client.get("http://app.example/apis/examine/examine-users", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));
							List<ApprovalPerBean> list = JSON.parseArray(
									json.getString("result"),
									ApprovalPerBean.class);
							if (list.size() == 0) {
								findViewById(R.id.tv_remind).setVisibility(
										View.VISIBLE);
							} else {
								String str = list.get(0).getName();
								if (list.size() > 1) {
									for (int i = 1; i < list.size(); i++) {
										str += "," + list.get(i).getName();
									}
								}
								tv_reportObject.setText(str);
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
	 * Shows a bottom dialog offering the camera. The slot that gets filled is decided later by
	 * imgCount in cropPhoto, not by which slot was tapped.
	 */
	private void addImg(int i) {
		View view = View.inflate(this, R.layout.dialog_select_photo02, null);
		TextView tvPhoto = (TextView) view.findViewById(R.id.tv_photo);
		TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
		View select_Gender_V = view.findViewById(R.id.select_Gender_V);
		para = tvPhoto.getLayoutParams();
		para.width = screenWidth;
		tvPhoto.setLayoutParams(para);

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();

		tvPhoto.setVisibility(View.VISIBLE);

		tvPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Full-size output goes to tempPath, so onActivityResult reads the file rather
				// than the returned Intent.
				Uri imageUri = Uri.fromFile(new File(tempPath));

				Intent openCameraIntent = new Intent();
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(openCameraIntent, 300);
				dialog.cancel();
			}
		});

		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		// Tapping the dialog's background view also dismisses it.
		select_Gender_V.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

	}

	/**
	 * Loads the captured image and writes it as slot imgCount's raw file, then calls
	 * compressAndAddWatermark and shows newImgPath in that slot. It also reveals the next slot's
	 * container and this slot's delete label. Example: with two photos taken, imgCount is 2, so
	 * case 2 fills slot 3, with no further slot to reveal.
	 */
	public void cropPhoto(Uri data) {
		try {
			Bitmap photo = MediaStore.Images.Media.getBitmap(
					this.getContentResolver(), data);
			switch (imgCount) {
			case 0:
				if (!"".equals(imgPath[0])) {
					setPicToView(photo, imgPath[0]);
					ImageUtil.compressAndAddWatermark(imgPath[0]);
				}
				rl_02.setVisibility(View.VISIBLE);
				tv_01.setVisibility(View.VISIBLE);
				falg_01 = true;
				ImageUtil.setPic(img_01, newImgPath[0]);
				break;
			case 1:
				if (!"".equals(imgPath[1])) {
					setPicToView(photo, imgPath[1]);
					ImageUtil.compressAndAddWatermark(imgPath[1]);
				}
				rl_03.setVisibility(View.VISIBLE);
				tv_02.setVisibility(View.VISIBLE);
				falg_02 = true;
				ImageUtil.setPic(img_02, newImgPath[1]);
				break;
			case 2:
				if (!"".equals(imgPath[2])) {
					setPicToView(photo, imgPath[2]);
					ImageUtil.compressAndAddWatermark(imgPath[2]);
				}
				tv_03.setVisibility(View.VISIBLE);
				falg_03 = true;
				ImageUtil.setPic(img_03, newImgPath[2]);
				break;
			}
			// Advanced only after the slot's files exist, so the next capture goes to the
			// following slot.
			imgCount++;
			// The decoded bitmap is no longer needed once written to disk.
			photo.recycle();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Joins the two parts returned by splitPath with "_c." to name the compressed copy of a slot
	 * file.
	 */
	private static String getNewPath(String path) {
		String[] n = ImageUtil.splitPath(path);
		return n[0] + "_c." + n[1];
	}

	/**
	 * 保存拍摄的照片
	 */
	private void setPicToView(Bitmap photo, String imgPath) {
		// Writes only when external storage is mounted; otherwise nothing is saved and no error is
		// raised. The JPEG is written at quality 70 and replaces any existing file.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(imgPath);
				photo.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Confirmation before removing a photo; position is the 1-based slot number passed on to del.
	 */
	private void delImg(final int position) {
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button bt_cancel = (Button) view.findViewById(R.id.tv_left);
		Button bt_complete = (Button) view.findViewById(R.id.tv_right);

		final Dialog dialog = new Dialog(AddMoneyReimburActivity.this,
				R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();

		bt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		bt_complete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				del(position);
				dialog.cancel();
			}
		});
	}

	/**
	 * Removes a slot's photo while keeping filled slots contiguous. Example: with three photos,
	 * deleting slot 1 copies slot 2 into 1 and slot 3 into 2, deletes slot 3's files, shows the
	 * add icon in slot 3, and takes imgCount from 3 to 2.
	 */
	private void del(int position) {
		File file01, file02, file03, f01, f02, f03;
		Bitmap bitmap02, bitmap03;
		switch (position) {
		case 1:
			/**
			 * -01：压缩后  ,  ——02:原图
			 */
			file01 = new File(newImgPath[0]);
			file02 = new File(newImgPath[1]);
			file03 = new File(newImgPath[2]);
			f01 = new File(imgPath[0]);
			f02 = new File(imgPath[1]);
			f03 = new File(imgPath[2]);

			// Decoded before any file is moved, so the bitmaps hold the old slot 2 and 3 images to
			// display in their shifted positions; decodeFile returns null for a missing file.
			bitmap02 = BitmapFactory.decodeFile(newImgPath[1], null);
			bitmap03 = BitmapFactory.decodeFile(newImgPath[2], null);

			if (file02.exists()) {
				if (file03.exists()) {// 3号存在—-存在3张图片
					img_01.setImageBitmap(bitmap02);
					img_02.setImageBitmap(bitmap03);
					img_03.setImageResource(R.drawable.add_photo);
					tv_03.setVisibility(View.GONE);
					falg_03 = false;
					copyFile(newImgPath[1], newImgPath[0]);
					copyFile(imgPath[1], imgPath[0]);
					copyFile(newImgPath[2], newImgPath[1]);
					copyFile(imgPath[2], imgPath[1]);
					file03.delete();
					f03.delete();

				} else if (!file03.exists()) {// 3号不存在—-只存在2张图片
					// Only two photos: slot 2 becomes the empty add slot, and the third container
					// is hidden again.
					rl_03.setVisibility(View.GONE);
					img_02.setImageResource(R.drawable.add_photo);
					img_01.setImageBitmap(bitmap02);
					tv_02.setVisibility(View.GONE);
					falg_02 = false;
					copyFile(newImgPath[1], newImgPath[0]);
					copyFile(imgPath[1], imgPath[0]);
					file02.delete();
					f02.delete();
				}
			} else if (!file02.exists()) {// 2号不存在的情况
				// Only one photo: slot 1 reverts to the add icon and slot 2's container is hidden.
				rl_02.setVisibility(View.GONE);
				img_01.setImageResource(R.drawable.add_photo);
				tv_01.setVisibility(View.GONE);
				falg_01 = false;
				file01.delete();
				f01.delete();
			}
			imgCount--;

			break;
		// Deleting slot 2's files first frees those names, so slot 3's files can be renamed into
		// slot 2.
		case 2:
			file02 = new File(newImgPath[1]);
			file03 = new File(newImgPath[2]);
			f02 = new File(imgPath[1]);
			f03 = new File(imgPath[2]);

			bitmap03 = BitmapFactory.decodeFile(newImgPath[2], null);

			if (file03.exists()) {
				img_02.setImageBitmap(bitmap03);
				tv_03.setVisibility(View.GONE);
				img_03.setImageResource(R.drawable.add_photo);
				falg_03 = false;

				file02.delete();
				file03.renameTo(new File(newImgPath[1]));
				f02.delete();
				f03.renameTo(new File(imgPath[1]));
			} else {
				img_02.setImageResource(R.drawable.add_photo);
				tv_02.setVisibility(View.GONE);
				rl_03.setVisibility(View.GONE);
				falg_02 = false;
				file02.delete();
				f02.delete();
			}
			imgCount--;
			break;
		// The last slot has nothing after it to shift; its files are deleted and it returns to the
		// add icon.
		case 3:
			file03 = new File(newImgPath[2]);
			f03 = new File(imgPath[2]);

			img_03.setImageResource(R.drawable.add_photo);
			falg_03 = false;
			tv_03.setVisibility(View.GONE);
			file03.delete();
			f03.delete();
			imgCount--;
			break;
		}
	}

	/**
	 * Copies a file in 1444-byte chunks, replacing the target, and prints the running byte total.
	 * Exceptions are only logged, so a failed copy leaves the caller unaware.
	 */
	public void copyFile(String oldPath, String newPath) {
		try {
			int byteSum = 0;
			int byteRead = 0;
			InputStream inStream = new FileInputStream(oldPath);
			FileOutputStream fs = new FileOutputStream(newPath);
			byte[] buffer = new byte[1444];
			while ((byteRead = inStream.read(buffer)) != -1) {
				byteSum += byteRead;
				System.out.println(byteSum);
				fs.write(buffer, 0, byteRead);
			}
			inStream.close();
			fs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void submit() throws Exception {
		String receiver = tv_reportObject.getText().toString().trim();
		String money = et_money.getText().toString().trim();
		String note = et_note.getText().toString().trim();

		// Checks run in this order and stop at the first failure, each showing its own toast.
		if (TextUtils.isEmpty(receiver)) {
			toast("请管理员设置财务审批权限");
			return;
		}
		if (TextUtils.isEmpty(typeID)) {
			toast("请选择报销类型");
			return;
		}
		if (TextUtils.isEmpty(money)) {
			toast("请填写报销金额");
			return;
		}

		// Only compressed files are uploaded; an empty slot sends an empty string for its photo
		// field.
		File file01 = new File(newImgPath[0]);
		File file02 = new File(newImgPath[1]);
		File file03 = new File(newImgPath[2]);

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("cash_money", money);
		params.put("type", typeID);
		params.put("message", note);// 备注
		if (file01.exists()) {
			params.put("photo1", new File(newImgPath[0]));
		} else {
			params.put("photo1", "");
		}

		if (file02.exists()) {
			params.put("photo2", new File(newImgPath[1]));
		} else {
			params.put("photo2", "");
		}

		if (file03.exists()) {
			params.put("photo3", new File(newImgPath[2]));
		} else {
			params.put("photo3", "");
		}

		// Blocks the screen until the post finishes; both callbacks dismiss it.
		final ProgressDialog progressDialog = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.example/apis/cash/add-cash", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						progressDialog.dismiss();
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));
							// Runs before the success check, so a server error message is shown
							// and the screen stays open.
							JsonUtil.toastWrongMsg(AddMoneyReimburActivity.this, json);
							if (JsonUtil.isSuccess(json)) {
								// Lets the caller see that a reimbursement was created.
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
						progressDialog.dismiss();
						toast("请检查网络");
					}
				});

	}

	/**
	 * i=1 asks whether to leave and finishes on confirm; i=2 only closes the dialog.
	 */
	private void dialog(final int i) {
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button bt_cancel = (Button) view.findViewById(R.id.tv_left);
		Button bt_complete = (Button) view.findViewById(R.id.tv_right);
		if (1 == i) {
			tv_title.setText(R.string.determine_edit);
		} else if (2 == i) {
			tv_title.setText(R.string.determine_delete);
		}

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();

		bt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		bt_complete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (1 == i) {
					finish();
					dialog.cancel();
				} else if (2 == i) {
					dialog.cancel();
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancelled result is ignored, so backing out of the camera leaves all slots as they
		// were.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case 200:
			if (null != data) {
				// The type picker returns the id as "key" and the label as "val".
				typeID = data.getExtras().getString("key");
				tv_type.setText(data.getExtras().getString("val"));
			}
			break;
		case 300:
			// The camera delivers no image data in the Intent, so the photo is read back from
			// tempPath.
			cropPhoto(Uri.fromFile(new File(tempPath)));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			dialog(1);
			break;
		case R.id.titlebar_right_Txt:
			try {
				submit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.ll_type:
			intent.setClass(this, SelectReimburTypeActivity.class);
			this.startActivityForResult(intent, 200);
			break;

		case R.id.rl_01:
			if (falg_01)
				return;
			addImg(1);
			break;
		case R.id.rl_02:
			if (falg_02)
				return;
			addImg(2);
			break;
		case R.id.rl_03:
			if (falg_03)
				return;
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
		}
	}

	/**
	 * Back goes through the same leave confirmation as the title bar's back area, instead of
	 * closing at once.
	 */
	@Override
	public void onBackPressed() {
		dialog(1);
	}

}
