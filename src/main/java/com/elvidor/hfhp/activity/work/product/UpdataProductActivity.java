/*
 * Shows one product fetched from the server and lets the user edit or delete it, depending on the
 * "flag" extra. With flag "1" the screen is read-only; its right title button reopens this same
 * activity with flag "2" for editing. Any other flag turns on editing at once. In both modes
 * onCreate runs initView, then initData, then load, and setData fills the fields from the
 * product-detail reply. In edit mode a new photo comes from the camera or the gallery, is saved
 * and watermarked, and its processed copy is uploaded by submit along with the text fields.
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

public class UpdataProductActivity extends BaseActivity implements OnClickListener {

	/**
	 * Root of external storage; every image path below is built on it.
	 */
	public static final String PATH_SDCARD = Environment
			.getExternalStorageDirectory().getPath();
	public static final String PATH_IMAGE = PATH_SDCARD
			+ "/269office/Img";

	private LinearLayout ll_goback, ll_type, ll_storeHouse;
	private TextView tv_title, tv_submit, tv_type, tv_storeHouse, tv_del;
	private EditText et_name, et_num, et_marketPrice, et_store, et_desc,
			et_costPrice;
	private ImageView img_photo, img_addPhoto;

	/**
	 * Product id from the launching intent; load, submit and del all send it as "id".
	 */
	String producrID = "";
	/**
	 * "1" means the read-only detail mode; "2" means edit mode, and only "2" asks for confirmation
	 * before leaving.
	 */
	String flag = "";
	/**
	 * Ids sent on submit. They start empty and are set by setData from the server reply or by the
	 * picker results 200 and 201.
	 */
	String category_id = "";
	String storehouse_id = "";

	// 屏幕的宽
	int screenWidth;

	/**
	 * The camera writes its full-size photo here through EXTRA_OUTPUT, so the result for request
	 * 300 is read from this file, not from the returned intent.
	 */
	private String tempPath = PATH_IMAGE + "/photo.jpg";
	/**
	 * Raw JPEG that setPicToView writes from the chosen bitmap before
	 * ImageUtil.compressAndAddWatermark runs on it.
	 */
	private String[] imgPath = { PATH_IMAGE + "/tempimg_1.jpg" };
	/**
	 * Field initializers run in textual order, so imgPath is already set when this runs. The
	 * preview and the upload both read this derived path. If splitPath returns the base path and
	 * the extension, ".../tempimg_1.jpg" becomes ".../tempimg_1_c.jpg".
	 */
	private String[] newImgPath = { getNewPath(imgPath[0]) };
	ViewGroup.LayoutParams layoutParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_product);
		screenWidth = MathUtil.getPhonePX(UpdataProductActivity.this);
		producrID = this.getIntent().getStringExtra("producrID");
		flag = this.getIntent().getStringExtra("flag");
		initView();
		initData();
		load();
	}

	private void initData() {
		tv_submit.setOnClickListener(this);
		// In detail mode the field hints are cleared and the inputs made non-focusable. initEvent
		// is not called, so tapping type, storehouse, photo or delete does nothing. The edit
		// button appears only when SharedPrefUtil.getAdmin() returns "1".
		if ("1".equals(flag)) {// 产品详情
			tv_title.setText("产品详情");
			tv_submit.setText("编辑");
			if ("1".equals(SharedPrefUtil.getAdmin())) {
				tv_submit.setVisibility(View.VISIBLE);
			}
			// 内容设置为默认
			et_name.setHint("");
			et_num.setHint("");
			et_costPrice.setHint("");
			et_marketPrice.setHint("");
			et_store.setHint("");
			et_desc.setHint("");
			tv_type.setText("");
			tv_storeHouse.setText("");
			// 限制编辑
			et_name.setFocusable(false);
			et_num.setFocusable(false);
			et_costPrice.setFocusable(false);
			et_marketPrice.setFocusable(false);
			et_store.setFocusable(false);
			et_desc.setFocusable(false);
		} else {// 编辑产品
			tv_submit.setVisibility(View.VISIBLE);
			tv_del.setVisibility(View.VISIBLE);
			initEvent();
			tv_title.setText("编辑产品");
			tv_submit.setText("完成");
		}
		// Creates the image folder if it is missing. Both image files are then deleted, so an
		// image left from an earlier session is not previewed or uploaded by submit.
		File file = new File(PATH_IMAGE);
		if (!file.exists()) {
			try {
				file.mkdirs();
			} catch (Exception e) {
			}
		}
		for (int i = 0; i < newImgPath.length; i++) {
			File newfile = new File(newImgPath[i]);
			File delfile = new File(imgPath[i]);
			if (newfile.exists()) {
				newfile.delete();
			}
			if (delfile.exists()) {
				delfile.delete();
			}

		}
	}

	private void initView() {
		doTitle();
		img_photo = (ImageView) findViewById(R.id.img_photo);
		img_addPhoto = (ImageView) findViewById(R.id.img_addPhoto);
		// The add-photo placeholder stays hidden on this screen; cropPhoto and cropPhotoA hide it
		// again after setting a picture.
		img_addPhoto.setVisibility(View.GONE);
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
		tv_del = (TextView) findViewById(R.id.tv_del);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_submit = (TextView) findViewById(R.id.titlebar_right_Txt);
	}

	private void initEvent() {
		ll_type.setOnClickListener(this);
		ll_storeHouse.setOnClickListener(this);
		tv_del.setOnClickListener(this);
		img_photo.setOnClickListener(this);
	}

	/**
	 * Fetches the product with a GET request and fills the form through setData. It runs from
	 * onCreate, and again when an edit launched from detail mode comes back with RESULT_OK but no
	 * data.
	 */
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", producrID);
		final ProgressDialog dlg = ProgressDialog.show(UpdataProductActivity.this,
				"", "请稍等");
		client.get("http://app.office-crm.example/apis/crm/product/product-detail", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						// A reply that is not JSON, or any exception thrown inside setData, lands
						// in this catch. The fields already filled stay as they are.
						try {
							JSONObject jsonObject = new JSONObject(
									new String(responseBody));
							if (JsonUtil.isSuccess(jsonObject)) {
								setData(jsonObject);
							} else {
								JsonUtil.toastWrongMsg(UpdataProductActivity.this,
										jsonObject);
							}
						} catch (Exception e) {
							dlg.dismiss();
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

	private void setData(JSONObject jsonObject) throws Exception {

		// The "result" field holds the product as a JSON string. A missing key makes getString
		// throw, which ends the fill part-way.
		JSONObject result = new JSONObject(jsonObject.getString("result"));
		if (!TextUtils.isEmpty(result.getString("product_name"))) {
			et_name.setText(result.getString("product_name"));
		}
		// JSONObject.getString turns a JSON null into the text "null", so both empty and "null"
		// values leave the field unchanged. product_name is checked only for empty.
		if (!TextUtils.isEmpty(result.getString("category_id"))
				&& !"null".equals(result.getString("category_id"))) {
			category_id = result.getString("category_id");
		}
		if (!TextUtils.isEmpty(result.getString("category_name"))
				&& !"null".equals(result.getString("category_name"))) {
			tv_type.setText(result.getString("category_name"));
		}
		if (!TextUtils.isEmpty(result.getString("storehouse_id"))
				&& !"null".equals(result.getString("storehouse_id"))) {
			storehouse_id = result.getString("storehouse_id");
		}
		if (!TextUtils.isEmpty(result.getString("store_name"))
				&& !"null".equals(result.getString("store_name"))) {
			tv_storeHouse.setText(result.getString("store_name"));
		}
		if (!TextUtils.isEmpty(result.getString("number"))
				&& !"null".equals(result.getString("number"))) {
			et_num.setText(result.getString("number"));
		}
		if (!TextUtils.isEmpty(result.getString("cost_price"))
				&& !"null".equals(result.getString("cost_price"))) {
			et_costPrice.setText(result.getString("cost_price"));
		}
		if (!TextUtils.isEmpty(result.getString("market_price"))
				&& !"null".equals(result.getString("market_price"))) {
			et_marketPrice.setText(result.getString("market_price"));
		}
		if (!TextUtils.isEmpty(result.getString("store"))
				&& !"null".equals(result.getString("store"))) {
			et_store.setText(result.getString("store"));
		}
		if (!TextUtils.isEmpty(result.getString("description"))
				&& !"null".equals(result.getString("description"))) {
			et_desc.setText(result.getString("description"));
		}
		// product_pic is a server-relative path joined to the site root; Picasso loads it into
		// img_photo.
		Picasso.with(UpdataProductActivity.this)
				.load("http://app.office-crm.example/"
						+ result.getString("product_pic")).into(img_photo);
	}

	/**
	 * Requires a product name and a market price, and shows a toast with the missing field's label
	 * if either is empty. productCost holds the market price. The photo is attached only if the
	 * processed file exists, so an unchanged product keeps its server image.
	 */
	private void submit() {
		File imgfile = new File(newImgPath[0]);
		final String productName = et_name.getText().toString().trim();
		final String productCost = et_marketPrice.getText().toString().trim();
		if (TextUtils.isEmpty(productName)) {
			toast("产品名称");
			return;
		}
		if (TextUtils.isEmpty(productCost)) {
			toast("销售价");
			return;
		}

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("id", producrID);
		params.put("company_id", SharedPrefUtil.getCompID());
		if (imgfile.exists()) {
			try {
				params.put("product_pic", new File(newImgPath[0]));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		params.put("product_name", productName);
		params.put("number", et_num.getText().toString().trim());
		params.put("category_id", category_id);
		params.put("storehouse_id", storehouse_id);
		params.put("store", et_store.getText().toString().trim());
		// sales_volume is always sent empty.
		params.put("sales_volume", "");
		params.put("market_price", productCost);
		params.put("cost_price", et_costPrice.getText().toString().trim());
		params.put("description", et_desc.getText().toString().trim());

		final ProgressDialog dlg = ProgressDialog.show(UpdataProductActivity.this,
				"", "请稍等");
		client.post("http://app.office-crm.example/apis/crm/product/update-product", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(new String(
									responseBody));
							// The reply is passed to toastWrongMsg before the success check,
							// whatever the outcome. On success the result has no intent data, so a
							// detail screen that opened this one reloads instead of closing.
							JsonUtil.toastWrongMsg(UpdataProductActivity.this,
									jsonObject);
							if (JsonUtil.isSuccess(jsonObject)) {
								setResult(RESULT_OK);
								ActivityUtil.finish(UpdataProductActivity.this);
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
	 * type 1 asks whether to leave the edit and closes with finish() only, so the caller gets
	 * RESULT_CANCELED. Any other type asks to delete and calls del. The left button only closes
	 * the dialog.
	 */
	private void dialog(final int type) {
		View view = View.inflate(UpdataProductActivity.this, R.layout.dialog_del,
				null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button tv_left = (Button) view.findViewById(R.id.tv_left);
		Button tv_right = (Button) view.findViewById(R.id.tv_right);
		if (type == 1) {
			tv_title.setText("确定退出编辑吗");
		} else {
			tv_title.setText("确定删除吗");
		}
		final Dialog dialog = new Dialog(UpdataProductActivity.this,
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
				if (type == 1) {
					finish();
				} else {
					del();
				}
				dialog.cancel();
			}
		});
	}

	/**
	 * Deletes the product with a GET request. On success it returns RESULT_OK with the extra
	 * "type" = "1". That non-null intent makes a detail screen waiting on request 400 close as
	 * well.
	 */
	private void del() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", producrID);
		final ProgressDialog dlg = ProgressDialog.show(UpdataProductActivity.this,
				"", "请稍等");
		client.get("http://app.office-crm.example/apis/crm/product/delete-product", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(new String(
									responseBody));
							if (JsonUtil.isSuccess(jsonObject)) {
								toast("删除成功");
								Intent intent = new Intent();
								intent.putExtra("type", "1");
								setResult(RESULT_OK, intent);
								ActivityUtil.finish(UpdataProductActivity.this);
							} else {
								JsonUtil.toastWrongMsg(UpdataProductActivity.this,
										jsonObject);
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
	 * Bottom sheet offering camera (request 300), gallery (request 301) or cancel. tv_big is
	 * hidden, and its layout params object is reused to make tv_camera as wide as screenWidth.
	 * Tapping select_Gender_V also dismisses the sheet.
	 */
	private void addImg() {
		View view = View.inflate(UpdataProductActivity.this,
				R.layout.dialog_select_photo, null);
		TextView tv_big = (TextView) view.findViewById(R.id.tv_big);
		TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
		TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		View select_Gender_V = view.findViewById(R.id.select_Gender_V);
		layoutParams = tv_big.getLayoutParams();
		layoutParams.width = screenWidth;
		tv_camera.setLayoutParams(layoutParams);
		final Dialog dialog = new Dialog(UpdataProductActivity.this,
				R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_big.setVisibility(View.GONE);
		tv_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri1 = Uri.fromFile(new File(tempPath));
				Intent intent1 = new Intent();
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri1);
				intent1.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent1, 300);
				dialog.cancel();
			}
		});
		tv_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent();
				intent1.setAction(Intent.ACTION_PICK);
				intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent1, 301);
				dialog.cancel();
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		select_Gender_V.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	// 保存拍摄的图片并加水印后显示
	public void cropPhoto(Uri uri) {
		// Decodes the full bitmap from the URI, writes it to imgPath[0] and watermarks it. The
		// preview then reads newImgPath[0], the same file submit uploads. Errors are only logged,
		// so a failed decode leaves the previous picture in place.
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(
					this.getContentResolver(), uri);
			if (!"".equals(imgPath[0])) {
				setPicToView(bitmap, imgPath[0]);
				ImageUtil.compressAndAddWatermark(imgPath[0]);
			}
			ImageUtil.setPic(img_photo, newImgPath[0]);
			img_addPhoto.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes the bitmap as a JPEG at quality 70, but only while external storage is mounted. If it
	 * is not, nothing is written and the later steps find no new file.
	 */
	private void setPicToView(Bitmap bitmap, String path) {
		String storage = Environment.getExternalStorageState();
		if (storage.equals(Environment.MEDIA_MOUNTED)) {
			FileOutputStream fout = null;
			try {
				fout = new FileOutputStream(path);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fout);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					fout.flush();
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 保存相册选择的图片并加水印后显示
	public void cropPhotoA(Uri uri) {
		// Same steps as cropPhoto, but the URI comes from the gallery's returned intent instead of
		// the fixed camera file.
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(
					this.getContentResolver(), uri);
			if (!"".equals(imgPath[0])) {
				setPicToView(bitmap, imgPath[0]);
				ImageUtil.compressAndAddWatermark(imgPath[0]);
			}
			ImageUtil.setPic(img_photo, newImgPath[0]);
			img_addPhoto.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the processed-image path from the two parts returned by ImageUtil.splitPath, joined
	 * with "_c.".
	 */
	private String getNewPath(String path) {
		String[] paths = ImageUtil.splitPath(path);
		String newpath = paths[0] + "_c." + paths[1];
		return newpath;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancelled sub-activity is ignored, including a cancelled edit screen for request
		// 400.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// Category (200) and storehouse (201) pickers return the id in "key" and the display name
		// in "val". The id is stored for submit and the name is shown.
		case 200:
			if (data != null) {
				category_id = data.getExtras().getString("key");
				tv_type.setText(data.getExtras().getString("val"));
			}
			break;
		case 201:
			if (data != null) {
				storehouse_id = data.getExtras().getString("key");
				tv_storeHouse.setText(data.getExtras().getString("val"));
			}
			break;
		case 300:
			cropPhoto(Uri.fromFile(new File(tempPath)));
			break;
		case 301:
			cropPhotoA(data.getData());
			break;
		// From the edit screen: a result with data, which only del supplies, means the product was
		// deleted, so this screen closes too. RESULT_OK without data means it was updated, so the
		// details are reloaded.
		case 400:
			if (data != null) {
				setResult(RESULT_OK);
				finish();
			} else {
				load();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		// One intent is created for every click but is used only by the branches that start
		// another activity.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.img_photo:
			addImg();
			break;
		case R.id.tv_del:
			dialog(2);
			break;
		case R.id.ll_type:
			intent.setClass(UpdataProductActivity.this,
					ProductTypeListActivity.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.ll_storeHouse:
			intent.setClass(UpdataProductActivity.this,
					ProductWarehouseActivity.class);
			startActivityForResult(intent, 201);
			break;
		// In detail mode this opens an editing copy of this activity for request 400. In edit mode
		// it submits the form.
		case R.id.titlebar_right_Txt:
			if ("1".equals(flag)) {
				intent.putExtra("flag", "2");
				intent.putExtra("producrID", producrID);
				intent.setClass(UpdataProductActivity.this,
						UpdataProductActivity.class);
				startActivityForResult(intent, 400);
			} else {
				submit();
			}

			break;
		// Same rule as onBackPressed: only flag "2" asks for confirmation. Other modes return
		// RESULT_OK straight away.
		case R.id.titlebar_left_ll:
			if ("2".equals(flag)) {
				dialog(1);
			} else {
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if ("2".equals(flag)) {
			dialog(1);
		} else {
			setResult(RESULT_OK);
			finish();
		}

	}
}
