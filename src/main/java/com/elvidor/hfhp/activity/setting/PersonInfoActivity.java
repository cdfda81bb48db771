/*
 * Shows the signed-in user's profile. On create it fetches the profile from the server by user and
 * company id, then fills the text views and the round head image from the returned "result"
 * object. Accounts whose stored type is "1" get an edit button that opens
 * UpdatePersonInfoActivity, and an OK result from it (request 200) reloads the profile. A new head
 * picture goes through a chain of activity results: camera (300) or gallery (301), then crop
 * (302), whose bitmap is written to imagePath, shown and uploaded. Dialog helpers keep their picks
 * in the m-prefixed strings, and submit posts the fields back and broadcasts "home" on success.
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

/** 个人资料 */
public class PersonInfoActivity extends BaseActivity {
	/**
	 * tv_submit is the title bar's right-hand text, which serves as the edit button only for type
	 * "1" accounts.
	 */
	private TextView tv_title, tv_birthday, tv_comp, tv_submit, tv_pos, tv_sex;
	/**
	 * Declared as TextView despite the et_ prefix; submit reads their current text back with
	 * getText.
	 */
	private TextView et_name, et_phone, et_qq, et_wechat, et_email;
	private LinearLayout ll_goback, ll_email;
	private ImageCircleView img_head;

	/**
	 * Progress dialog used by submit; load and saveHeadPic declare their own local dialogs that
	 * shadow this field.
	 */
	ProgressDialog dlg;

	/** 日期 */
	protected Calendar birthdayData = Calendar.getInstance();
	protected Calendar graduData = Calendar.getInstance();
	protected Calendar entryData = Calendar.getInstance();

	/**
	 * mSex holds "1" or "2", matching the server's sex codes, or stays "" when neither is known;
	 * mBirthday receives DateUtil.DateToLong output from the date picker.
	 */
	String mBirthday = "", mSex = "", mGrady = "", mEntry = "", mMarryID = "", mPolitics = "", mEduID = "";

	/**
	 * One fixed file shared by the camera's output, the cropped bitmap written in setPicToView and
	 * the upload in saveHeadPic, so each new photo overwrites the last.
	 */
	private String imagePath = SignActivity.PATH_IMAGE + "/head.jpg";
	long time = System.currentTimeMillis();

	private Bitmap bmp = null;
	/**
	 * Reused layout params holder; each dialog points it at its first row before widening that
	 * row.
	 */
	ViewGroup.LayoutParams para;
	/**
	 * Value from MathUtil.getPhonePX, applied as the width of the first row in the bottom dialogs.
	 */
	int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		screenWidth = MathUtil.getPhonePX(this);
		// Views must be looked up before load, because setData writes into them when the response
		// arrives.
		initView();
		load();
	}

	private void initView() {
		doTitle();

		ll_email = (LinearLayout) findViewById(R.id.ll_email);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_pos = (TextView) findViewById(R.id.tv_pos);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_comp = (TextView) findViewById(R.id.tv_comp);
		et_name = (TextView) findViewById(R.id.et_name);
		et_phone = (TextView) findViewById(R.id.et_phone);
		et_qq = (TextView) findViewById(R.id.et_qq);
		et_wechat = (TextView) findViewById(R.id.et_wechat);
		et_email = (TextView) findViewById(R.id.et_email);
		img_head = (ImageCircleView) findViewById(R.id.img_head);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);

		tv_title.setText(R.string.person_data);
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);

		tv_submit = (TextView) findViewById(R.id.titlebar_right_Txt);
		// Type "1" shows the edit button, type "2" hides it, and any other value leaves it as the
		// layout defines it.
		if("1".equals(SharedPrefUtil.getType())){
			tv_submit.setVisibility(View.VISIBLE);
			tv_submit.setText("编辑");
			tv_submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(PersonInfoActivity.this, UpdatePersonInfoActivity.class);
					// Request code 200 is handled in onActivityResult by calling load again.
					startActivityForResult(intent, 200);
				}
			});
		}else if("2".equals(SharedPrefUtil.getType())){
			tv_submit.setVisibility(View.GONE);
		}
	}

	/** 加载个人资料 */
	private void load() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams p = new RequestParams();
		p.put("user_id", SharedPrefUtil.getUserID());
		p.put("company_id", SharedPrefUtil.getCompID());
		// This local dialog shadows the field; both callbacks dismiss it.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		asyncHttpClient.get("http://app.example/apis/user/view", p, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject obj = new JSONObject(new String(arg2));
					boolean isSuccess = JsonUtil.isSuccess(obj);
					if (isSuccess) {
						// setData throws a JSONException when a key it reads is missing; the catch
						// below then leaves the views only partly filled.
						setData(obj);
					} else {
						JsonUtil.toastWrongMsg(PersonInfoActivity.this, obj);
					}
				} catch (Exception e) {
					dlg.dismiss();
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				// AsyncHttpResponseHandler also lands here for non-2xx status codes, not only for
				// network errors.
				toast("请检查网络");
			}
		});
	}

	private void setData(JSONObject obj) throws Exception {
		// The company name stored in preferences is the default and is replaced when the response
		// has a usable companyname.
		tv_comp.setText(SharedPrefUtil.getCompName());
		JSONObject resObj = new JSONObject(obj.getString("result"));// 详请
		// is_email "0" hides the email row and "1" shows it; any other value leaves the row as it
		// is.
		if ("0".equals(resObj.getString("is_email"))) {
			ll_email.setVisibility(View.GONE);
		} else if ("1".equals(resObj.getString("is_email"))) {
			ll_email.setVisibility(View.VISIBLE);
		}
		if ((!TextUtils.isEmpty(resObj.getString("name")))) {
			et_name.setText(resObj.getString("name"));
		}
		// org.json's getString turns a JSON null into the text "null", so both that and "" are
		// skipped and the view keeps its layout text.
		if ((!TextUtils.isEmpty(resObj.getString("sex"))) && !"null".equals(resObj.getString("sex"))) {
			// Only codes "1" and "2" set the label and mSex; any other code leaves mSex as "".
			if ("1".equals(resObj.getString("sex"))) {
				tv_sex.setText("男");
				mSex = "1";
			} else if ("2".equals(resObj.getString("sex"))) {
				tv_sex.setText("女");
				mSex = "2";
			}
		}
		if ((!TextUtils.isEmpty(resObj.getString("birthday"))) && !"null".equals(resObj.getString("birthday"))) {
			tv_birthday.setText(resObj.getString("birthday"));
		}
		if ((!TextUtils.isEmpty(resObj.getString("companyname"))) && !"null".equals(resObj.getString("companyname"))) {
			tv_comp.setText(resObj.getString("companyname"));
		}
		if ((!TextUtils.isEmpty(resObj.getString("job"))) && !"null".equals(resObj.getString("job"))) {
			tv_pos.setText(resObj.getString("job"));
		}
		if ((!TextUtils.isEmpty(resObj.getString("mobile"))) && !"null".equals(resObj.getString("mobile"))) {
			et_phone.setText(resObj.getString("mobile"));
		} else {
			// With no usable mobile in the response, the phone number stored in preferences is
			// shown instead.
			et_phone.setText(SharedPrefUtil.getPhone());
		}
		if ((!TextUtils.isEmpty(resObj.getString("qq"))) && !"null".equals(resObj.getString("qq"))) {
			et_qq.setText(resObj.getString("qq"));
		}
		if ((!TextUtils.isEmpty(resObj.getString("wechat"))) && !"null".equals(resObj.getString("wechat"))) {
			et_wechat.setText(resObj.getString("wechat"));
		}
		if ((!TextUtils.isEmpty(resObj.getString("email"))) && !"null".equals(resObj.getString("email"))) {
			et_email.setText(resObj.getString("email"));
		}
		// head_pic is saved twice, once with the host prefix and once raw; an empty head_pic makes
		// the stored URL equal the bare prefix, which the check below detects.
		SharedPrefUtil.setHeadPic("http://app.example/" + resObj.getString("head_pic"));
		SharedPrefUtil.setNoPreHeadPic(resObj.getString("head_pic"));
		if ("http://app.example/".equals(SharedPrefUtil.getHeadPic())) {
			// The default picture is chosen by the sex stored in preferences, not by the response;
			// a stored sex that is neither "1" nor "2" leaves the image unchanged.
			if ("1".equals(SharedPrefUtil.getSex())) {
				img_head.setImageResource(R.drawable.man_default);
			} else if ("2".equals(SharedPrefUtil.getSex())) {
				img_head.setImageResource(R.drawable.woman_default);
			}
		} else {
			// Picasso loads the stored URL asynchronously into the round view.
			Picasso.with(this).load(SharedPrefUtil.getHeadPic()).into(img_head);
		}

	}

	/** 性别 */
	private void dialogSex() {
		// Each option copies its own trimmed label into tv_sex and writes the matching code to
		// mSex before closing.
		View dialogView = View.inflate(this, R.layout.dialog_select_sex, null);
		final TextView tv_man = (TextView) dialogView.findViewById(R.id.tv_man);
		final TextView tv_women = (TextView) dialogView.findViewById(R.id.tv_women);
		final Dialog dlg = new Dialog(this, R.style.friend_dialog);
		dlg.setContentView(dialogView);
		dlg.show();
		tv_man.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSex = "1";
				tv_sex.setText(tv_man.getText().toString().trim());
				dlg.cancel();
			}
		});

		tv_women.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSex = "2";
				tv_sex.setText(tv_women.getText().toString().trim());
				dlg.cancel();
			}
		});
	}

	private void showBirthday() {
		Calendar c = Calendar.getInstance();
		int mYear = 0, mMonth = 0, mDay = 0;
		String s = tv_birthday.getText().toString().trim();
		// Text longer than 4 characters is read as yyyy-MM-dd: "1990-05-17" gives 1990, 5, 17, and
		// the picker opens at month index 4 because DatePickerDialog months are zero-based.
		// Shorter text leaves zeros, which open the picker at today's date.
		if (s.length() > 4) {
			mYear = Integer.parseInt(s.split("-")[0]);
			mMonth = Integer.parseInt(s.split("-")[1]);
			mDay = Integer.parseInt(s.split("-")[2]);
		} else {
			mYear = 0;
			mMonth = 0;
			mDay = 0;
		}
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				birthdayData.set(Calendar.YEAR, year);
				birthdayData.set(Calendar.MONTH, monthOfYear);
				birthdayData.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				// Locale.US keeps the formatted digits ASCII; the view shows this text while
				// mBirthday keeps DateUtil's converted value.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				String time = sdf.format(birthdayData.getTime());
				mBirthday = DateUtil.DateToLong(time, "yyyy-MM-dd");
				tv_birthday.setText(time);
			}
		}, mYear == 0 ? c.get(Calendar.YEAR) : mYear, mMonth == 0 ? c.get(Calendar.MONTH) : mMonth - 1, mDay == 0 ? c.get(Calendar.DAY_OF_MONTH) : mDay);
		dialog.show();
	}

	/** 提交 */
	private void submit() {
		final String name = et_name.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			toast("请填写姓名");
			return;
		}
		String email = et_email.getText().toString().trim();
		if (!TextUtils.isEmpty(email) && !email.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")) {
			toast("邮箱格式错误");
			return;
		}
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams p = new RequestParams();
		p.put("user_id", SharedPrefUtil.getUserID());
		p.put("company_id", SharedPrefUtil.getCompID());
		p.put("name", name);
		p.put("sex", mSex);
		// The birthday is sent as the displayed yyyy-MM-dd text, not as mBirthday.
		p.put("birthday", tv_birthday.getText().toString().trim());

		p.put("mobile", et_phone.getText().toString().trim());
		p.put("qq", et_qq.getText().toString().trim());
		p.put("wechat", et_wechat.getText().toString().trim());
		p.put("email", email);

		// Assigned to the field, so the callbacks dismiss this same instance.
		dlg = ProgressDialog.show(this, "", "请稍等");
		// Posts to the same path that load reads with GET.
		asyncHttpClient.post("http://app.example/apis/user/view", p, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject obj = new JSONObject(new String(arg2));
					boolean isSuccess = JsonUtil.isSuccess(obj);
					if (isSuccess) {
						// On success the stored user name is updated, a "home" broadcast is sent
						// for listeners to refresh, and the screen closes.
						SharedPrefUtil.setUserName(name);
						toast("修改资料成功");
						Intent intent = new Intent("home");
						sendBroadcast(intent);
						finish();
					} else {
						JsonUtil.toastWrongMsg(PersonInfoActivity.this, obj);
					}

				} catch (Exception e) {
					// A response that cannot be parsed leaves the screen open with no message.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				toast("请检查网络");
			}

		});
	}

	/**
	 * type 1 shows two sex rows, 2 five marital rows, 3 six education rows and 4 three political
	 * rows; any other value keeps the layout's text. Taps on rows 01 and 02 write mSex and tv_sex
	 * only when type is 1, and every row and the backdrop view close the dialog.
	 */
	private void dialogSelect(final int type) {
		View dialogView = View.inflate(this, R.layout.dialog_select_bottom, null);
		final TextView tv_01 = (TextView) dialogView.findViewById(R.id.tv_01);
		final TextView tv_02 = (TextView) dialogView.findViewById(R.id.tv_02);
		final TextView tv_03 = (TextView) dialogView.findViewById(R.id.tv_03);
		final TextView tv_04 = (TextView) dialogView.findViewById(R.id.tv_04);
		final TextView tv_05 = (TextView) dialogView.findViewById(R.id.tv_05);
		final TextView tv_06 = (TextView) dialogView.findViewById(R.id.tv_06);
		View select_Gender_V = dialogView.findViewById(R.id.select_Gender_V);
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

		// The params object belongs to tv_01, so changing its width and setting it back resizes
		// that row to screenWidth.
		para = tv_01.getLayoutParams();
		para.width = screenWidth;
		tv_01.setLayoutParams(para);

		final Dialog dlg = new Dialog(this, R.style.friend_dialog);
		dlg.setContentView(dialogView);
		dlg.show();
		tv_01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (1 == type) {
					mSex = "1";
					tv_sex.setText(tv_01.getText().toString().trim());
				}
				dlg.cancel();
			}
		});

		tv_02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (1 == type) {
					mSex = "2";
					tv_sex.setText(tv_02.getText().toString().trim());
				}
				dlg.cancel();
			}
		});

		tv_03.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (1 == type) {
				}
				dlg.cancel();
			}
		});

		tv_04.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (1 == type) {
				}
				dlg.cancel();
			}
		});

		tv_05.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (1 == type) {
				}
				dlg.cancel();
			}
		});
		tv_06.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (1 == type) {
				}
				dlg.cancel();
			}
		});

		// Tapping the area outside the rows closes the dialog.
		select_Gender_V.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

	}

	/**
	 * Photo action sheet with four rows: view the current picture full size, take a photo (300),
	 * pick from the gallery (301), or cancel.
	 */
	private void dialog() {
		View dialogView = View.inflate(this, R.layout.dialog_select_photo, null);
		final TextView tv_big = (TextView) dialogView.findViewById(R.id.tv_big);
		final TextView tv_camera = (TextView) dialogView.findViewById(R.id.tv_camera);
		final TextView tv_photo = (TextView) dialogView.findViewById(R.id.tv_photo);
		final TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
		View select_Gender_V = dialogView.findViewById(R.id.select_Gender_V);

		para = tv_big.getLayoutParams();
		para.width = screenWidth;
		tv_big.setLayoutParams(para);

		final Dialog dlg = new Dialog(this, R.style.friend_dialog);
		dlg.setContentView(dialogView);
		dlg.show();
		tv_big.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(PersonInfoActivity.this, BigImageActivity.class);
				i.putExtra("url", SharedPrefUtil.getHeadPic());
				// BigImageActivity receives the stored head URL and the flag "0".
				i.putExtra("flag", "0");
				startActivity(i);
				dlg.cancel();
			}
		});
		tv_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// EXTRA_OUTPUT makes the camera write the full image to imagePath, which case 300
				// then hands to the crop step.
				Uri imageUri = Uri.fromFile(new File(imagePath));
				Intent intent = new Intent();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, 300);
				dlg.cancel();
			}
		});

		tv_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 301);
				dlg.cancel();
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		select_Gender_V.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * Returns silently when external storage is not mounted, leaving imagePath as it was;
	 * otherwise the bitmap is written as JPEG at quality 100, and the stream is flushed and closed
	 * in finally.
	 */
	private void setPicToView(Bitmap photo) {
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		FileOutputStream b = null;
		Bitmap bitmap = photo;
		String fileName = imagePath;// sd卡中图片路径

		try {
			b = new FileOutputStream(fileName);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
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

	/**
	 * Asks the system crop activity for a 1:1, 300×300 result returned inline as the "data" bitmap
	 * (return-data), delivered under request 302.
	 */
	public void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// X方向上的比例
		intent.putExtra("aspectY", 1);// Y方向上的比例
		intent.putExtra("outputX", 300);// 裁剪区的宽
		intent.putExtra("outputY", 300);// 裁剪区的高
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 302);
	}

	/**
	 * Multipart upload of the file at imagePath; RequestParams.put throws FileNotFoundException
	 * when the file is absent, which the catch below swallows, so the request then goes out
	 * without head_pic.
	 */
	private void saveHeadPic() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams p = new RequestParams();
		p.put("user_id", SharedPrefUtil.getUserID());
		p.put("company_id", SharedPrefUtil.getCompID());
		try {
			p.put("head_pic", new File(imagePath));
		} catch (Exception e) {
			e.printStackTrace();
		}
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		asyncHttpClient.post("http://app.example/apis/user/upload-face", p, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject obj = new JSONObject(new String(arg2));
					// toastWrongMsg is called before the success check, so it runs for both
					// outcomes.
					JsonUtil.toastWrongMsg(PersonInfoActivity.this, obj);
					if (JsonUtil.isSuccess(obj)) {
						JSONObject obj2 = new JSONObject(obj.getString("result"));
						// Stores the new path with and without the host prefix, the same way
						// setData does, then broadcasts "home".
						SharedPrefUtil.setHeadPic("http://app.example/" + obj2.getString("head_pic"));
						SharedPrefUtil.setNoPreHeadPic(obj2.getString("head_pic"));
						Intent intent = new Intent("home");
						sendBroadcast(intent);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				toast("请检查网络");
			}

		});
	}

	/**
	 * PNG is lossless, so the quality argument of 100 has no effect on the output bytes.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is dropped, including a cancelled camera or crop, so the
		// inner checks always pass.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 300:
				if (resultCode == RESULT_OK) {
					cropPhoto(Uri.fromFile(new File(imagePath)));
				}
				break;
			case 301:
				if (resultCode == RESULT_OK) {
					// The picked image's URI is passed to the crop step directly.
					cropPhoto(data.getData());// 打开图片本地进行裁剪
				}
				break;
			case 302:
				if (data != null) {
					Bundle extras = data.getExtras();
					// Crop output arrives as the "data" bitmap in the extras; a missing bitmap
					// breaks out with nothing changed.
					Bitmap photo = extras == null ? null : (Bitmap) extras.getParcelable("data");
					if (photo == null) {
						break;
					}
					setPicToView(photo);
					// The image is decoded back from the saved file, so the view shows the file
					// that saveHeadPic uploads; if setPicToView returned early, that file holds
					// older content or does not exist.
					bmp = BitmapFactory.decodeFile(imagePath);

					img_head.setImageBitmap(bmp);
					saveHeadPic();
				}
				break;
			case 200:
				// Returning from the edit screen reloads the profile from the server.
				load();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Only the title bar's back container is handled, by closing through ActivityUtil.finish;
	 * other ids do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;

		default:
			break;
		}

	}
}
