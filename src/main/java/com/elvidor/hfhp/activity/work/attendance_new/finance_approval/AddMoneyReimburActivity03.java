/*
 * Drives a form for filing a finance reimbursement: the user picks one of fifteen expense types,
 * enters an amount and a note, chooses an approval flow and attaches up to three photos, and the
 * form is then posted as multipart parameters to the cash endpoint. onCreate binds the views,
 * wires the clicks, clears leftover image files and fetches the approvers whose names fill
 * tv_reportObject. Photos come from the camera or the gallery, pass through onActivityResult into
 * cropPhoto, and land in the next slot chosen by imgCount. del moves later photos forward so the
 * filled slots stay at the front. The per-slot flags, imgCount and the two static path arrays are
 * the state these steps share, and submit uploads whichever processed files exist.
 */
package com.elvidor.hfhp.activity.work.attendance_new.finance_approval;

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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.home.SignActivity;
import com.elvidor.hfhp.adapter.DialogSelectAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalPerBean;
import com.elvidor.hfhp.util.ImageUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.JsonUtil.Item;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 新建财务报销
 */
public class AddMoneyReimburActivity03 extends BaseActivity implements OnClickListener {

	private LinearLayout ll_approval_flow, ll_goback, ll_type;
	private TextView tv_approval_flow, tv_reportObject,
					 tv_title, tv_type, tv_right,
					 tv_01, tv_02, tv_03;
	private EditText et_money, et_note;

	/**
	 * Key of the chosen expense type. It stays empty until a type is picked, and submit refuses to
	 * send while it is empty.
	 */
	String typeID = ""; 
	private RelativeLayout rl_01, rl_02, rl_03;
	private ImageView img_01, img_02, img_03;
	
	/**
	 * Folder for every image file this screen writes; initData creates it if it is absent.
	 */
	private static String PATH_IMAGE = SignActivity.PATH_SDCARD;

	/**
	 * Raw JPEGs written by setPicToView, one per photo slot in slot order.
	 */
	private static String[] imgPath = {
		PATH_IMAGE + "/tempimg_1.jpg",
		PATH_IMAGE + "/tempimg_2.jpg",
		PATH_IMAGE + "/tempimg_3.jpg"};
	
	/**
	 * Processed copies that are displayed and uploaded. They are derived from imgPath, so this
	 * field must stay declared after it: static fields initialise in text order, and imgPath would
	 * still be null here otherwise.
	 */
	private static String[] newImgPath = {
		getNewPath(imgPath[0]),
		getNewPath(imgPath[1]),
		getNewPath(imgPath[2])};

	/**
	 * Camera output target; request 300 reads the photo back from this file.
	 */
	private String tempPath =  PATH_IMAGE + "/sign.jpg";

	/**
	 * True once slot 1 holds a photo, and while it is true a tap on the slot does not open the
	 * picker. The next two flags do the same for slots 2 and 3.
	 */
	private boolean falg_01 = false;
	private boolean falg_02 = false;
	private boolean falg_03 = false;
		
	/**
	 * Number of filled slots, which is also the 0-based index that cropPhoto fills next; del
	 * lowers it by one per removed photo.
	 */
	private int imgCount = 0;
	
	/**
	 * Approval flow id returned by ChooseApprovalFlowActivity; it is sent as it stands, and stays
	 * empty if no flow is chosen.
	 */
	String node_name_id = "";
	
	private ArrayList<Item> list = new ArrayList<Item>();
	/**
	 * Parallel to val: index i pairs a type key with its label, so both arrays need the same
	 * length (15 here).
	 */
	String[] key = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15" };
	String[] val = { "物料消耗", "印刷费", "差旅费", "电话费", "交通费", "餐饮费", "邮费", "招待费", "礼品费", "培训费", "办公用品费", "部门活动费", "市场活动费", "医疗费", "其他" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_money_reimbur03); //活动布局
	
		// Stored before initView so that addImg can size the picker row to the screen.
		screenWidth = MathUtil.getPhonePX(this);
		initView();
		// initEvent needs the views that initView and its doTitle call look up, so this order must
		// hold.
		initEvent();
		initData();
		loadReceiverPerson();
	}

	private void initView() {
		doTitle();

		tv_reportObject = (TextView) findViewById(R.id.tv_reportObject);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
		
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_approval_flow = (LinearLayout) findViewById(R.id.ll_approval_flow);
		
		et_money = (EditText) findViewById(R.id.et_money);
		et_note = (EditText) findViewById(R.id.et_note);
		
		// Replaces the grid with the fixed three-slot photo row.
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
		
		
		//记录类型数据添加
		for (int i = 0; i < key.length; i++) {
			// Each key/val pair becomes one row of the type list shown by dialogSelect.
			Item user = new Item();
			user.key = key[i];
			user.val = val[i];
			list.add(user);
		}
	}
	
	private void initEvent() {
		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ll_type.setOnClickListener(this);
		ll_approval_flow.setOnClickListener(this);
		rl_01.setOnClickListener(this);
		rl_02.setOnClickListener(this);
		rl_03.setOnClickListener(this);
		tv_01.setOnClickListener(this);
		tv_02.setOnClickListener(this);
		tv_03.setOnClickListener(this);
	}

	// 标题栏
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("新建财务报销");

		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);

		tv_right =  (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("提交");
		tv_right.setVisibility(View.VISIBLE);
	}
	
	private void initData() {
		// Ensures the image folder exists and removes files left from an earlier visit. This way
		// the slot state and the files on disk both start empty, and submit cannot upload old
		// photos.
		File file = new File(PATH_IMAGE);
		if (!file.exists()) {
			try {
				file.mkdirs();
			} catch (Exception e) {
			}
		}
		for (int i = 0; i < newImgPath.length; i++) {
			File nFile = new File(newImgPath[i]);
			File oFile = new File(imgPath[i]);
			if(nFile.exists()){
				nFile.delete();
			}
			if(oFile.exists()){
				oFile.delete();
			}
		}
	}

	/**
	 * <h1>获取接收人</h1>
	 */
	private void loadReceiverPerson() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id",SharedPrefUtil.getUserID());
		params.put("company_id",SharedPrefUtil.getCompID());
		params.put("type", "1");
		client.get("http://app.backend.example/apis/examine/examine-users", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));
							// The result field holds a JSON array of approvers whose names are
							// joined with commas; for example, approvers A, B and C give "A,B,C".
							// An empty array leaves the label unchanged, and a parse error is only
							// logged.
							List<ApprovalPerBean> approvalBeans = JSON.parseArray(
									json.getString("result")
									, ApprovalPerBean.class);
							if(approvalBeans.size()!=0) {
								String receiverName = approvalBeans.get(0).getName();
								if(approvalBeans.size() > 1) {
									for(int i=1;i<approvalBeans.size();i++){
										receiverName+=","+approvalBeans.get(i).getName();
									}
								}
								tv_reportObject.setText(receiverName);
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
	 * The slot argument is not used, because cropPhoto picks the slot from imgCount. The dialog
	 * offers the camera (request 300) or the gallery (request 301), and any choice or a tap on the
	 * backdrop view closes it.
	 */
	private void addImg(int i) {
		// 弹出选择图片方式的框
		View contentView = View.inflate(this,
				R.layout.dialog_select_photo04, null);
		final TextView tv_photo = (TextView) contentView.findViewById(R.id.tv_photo);
		TextView tv_picture = (TextView) contentView
				.findViewById(R.id.tv_picture);
		TextView tv_cancel = (TextView) contentView
				.findViewById(R.id.tv_cancel);
		View view = contentView.findViewById(R.id.select_Gender_V);
		para = tv_photo.getLayoutParams();
		// Stretches the camera row to the width stored in onCreate.
		para.width = screenWidth;
		tv_photo.setLayoutParams(para);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(contentView);
		dialog.show();
		tv_photo.setVisibility(View.VISIBLE);
		tv_photo.setOnClickListener(new OnClickListener() { 

			@Override
			public void onClick(View v) {
				// 启动相机程序，获得相片
				Uri imageUri = Uri.fromFile(new File(tempPath));
				Intent intent = new Intent();
				// The camera writes the full image to tempPath, and request 300 later reloads it
				// from that file.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, 300);
				dialog.cancel();
			}
		});
		tv_picture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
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
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	// 保存、加水印并显示照片
	public void cropPhoto(Uri data) {
		try {
			// Decodes the image, writes it as a JPEG to the raw path of slot imgCount, lets
			// ImageUtil compress and watermark it, then shows the processed file from newImgPath.
			// Filling a slot also reveals the next slot and the current slot's delete label. For
			// example, with imgCount 1 the photo lands in slot 2, rl_03 appears and imgCount
			// becomes 2.
			Bitmap bitm = MediaStore.Images.Media.getBitmap(
					getContentResolver(), data);
			switch (imgCount) {
			case 0:
				if (!"".equals(imgPath[0])) {
					setPicToView(bitm, imgPath[0]);
					ImageUtil.compressAndAddWatermark(imgPath[0]);
				}
				rl_02.setVisibility(View.VISIBLE);
				tv_01.setVisibility(View.VISIBLE);
				falg_01 = true;
				ImageUtil.setPic(img_01, newImgPath[0]);
				break;
			case 1:
				if (!"".equals(imgPath[1])) {
					setPicToView(bitm, imgPath[1]);
					ImageUtil.compressAndAddWatermark(imgPath[1]);
				}
				rl_03.setVisibility(View.VISIBLE);
				tv_02.setVisibility(View.VISIBLE);
				falg_02 = true;
				ImageUtil.setPic(img_02, newImgPath[1]);
				break;
			case 2:
				if (!"".equals(imgPath[2])) {
					setPicToView(bitm, imgPath[2]);
					ImageUtil.compressAndAddWatermark(imgPath[2]);
				}
				tv_03.setVisibility(View.VISIBLE);
				falg_03 = true;
				ImageUtil.setPic(img_03, newImgPath[2]);
				break;
			default:
				break;
			}
			// Counts the filled slot so that the next pick goes to the following one.
			imgCount++;
			//recycle bitm
			bitm.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 更改地址
	private static String getNewPath(String path) {
		// Joins the two parts returned by ImageUtil.splitPath with "_c.", so the parts
		// ".../tempimg_1" and "jpg" would give ".../tempimg_1_c.jpg".
		String[] strPath = ImageUtil.splitPath(path);
		return strPath[0] + "_c." + strPath[1];
	}

	/**
	 * 图片存储路径
	 * 
	 * @param picName
	 */
	private void setPicToView(Bitmap pic, String picName) {
		// 判断SDcard是否存在 并且是否具有读写权限

		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Without mounted external storage, the photo is not saved at all.
			return;
		}
		FileOutputStream jpgOut = null;
		try {
			jpgOut = new FileOutputStream(picName);
			// JPEG quality 70 on the 0 to 100 scale used by Bitmap.compress.
			pic.compress(Bitmap.CompressFormat.JPEG, 70, jpgOut);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				jpgOut.flush();
				jpgOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Asks for confirmation before removing the photo in 1-based slot i; only the right button
	 * calls del.
	 */
	private void delImg(final int i) {
		View contentView = View.inflate(this,
				R.layout.dialog_del, null);
		TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
		Button tvLeft = (Button) contentView.findViewById(R.id.tv_left);
		Button tvRight = (Button) contentView.findViewById(R.id.tv_right);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(contentView);
		dialog.show();

		tvLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tvRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				del(i);
				dialog.cancel();
			}
		});
	}

	// 三张图片的删除与重显
	private void del(int i) {
		// Removes the photo in 1-based slot i and moves later photos forward. The last filled slot
		// is reset to the add placeholder, and the slot after it is hidden.
		File nF0 = null;
		File nF1 = null;
		File nF2 = null;
		File oF0 = null;
		File oF1 = null;
		File oF2 = null;
		Bitmap bit1 = null;
		Bitmap bit2 = null;
		switch (i) {
		case 1:
			nF0 = new File(newImgPath[0]);
			nF1 = new File(newImgPath[1]);
			nF2 = new File(newImgPath[2]);
			oF0 = new File(imgPath[0]);
			oF1 = new File(imgPath[1]);
			oF2 = new File(imgPath[2]);
			// These are decoded before the existence checks. BitmapFactory.decodeFile gives null
			// for a missing file, and each bitmap is shown only in a branch where its file exists.
			bit1 = BitmapFactory.decodeFile(newImgPath[1], null);
			bit2 = BitmapFactory.decodeFile(newImgPath[2], null);
			// Deleting slot 1 has three cases: photos in all three slots, in the first two, or
			// only in the first. For example, with three photos, photo 2 moves to slot 1, photo 3
			// moves to slot 2, and slot 3 becomes empty.
			if (nF1.exists()) {
				if (nF2.exists()) {
					// 显示第3张图
					img_01.setImageBitmap(bit1);
					img_02.setImageBitmap(bit2);
					img_03.setImageResource(R.drawable.add_photo);
					tv_03.setVisibility(View.GONE);
					falg_03 = false;
					// 文件内容复制
					copyFile(newImgPath[1], newImgPath[0]);
					copyFile(imgPath[1], imgPath[0]);
					// The second slot is copied down before the third overwrites it; reversing
					// these pairs would lose the second photo.
					copyFile(newImgPath[2], newImgPath[1]);
					copyFile(imgPath[2], imgPath[1]);
					// 删除第三张图片
					nF2.delete();
					oF2.delete();
				} else if (!nF2.exists()) {
					// 只有第2张图
					rl_03.setVisibility(View.GONE);
					img_02.setImageResource(R.drawable.add_photo);
					img_01.setImageBitmap(bit1);
					tv_02.setVisibility(View.GONE);
					falg_02 = false;
					// 文件内容复制
					copyFile(newImgPath[1], newImgPath[0]);
					copyFile(imgPath[1], imgPath[0]);
					// 删除第二张图片
					nF1.delete();
					oF1.delete();
				}
			} else if (!nF1.exists()) {
				rl_02.setVisibility(View.GONE);
				img_01.setImageResource(R.drawable.add_photo);
				tv_01.setVisibility(View.GONE);
				falg_01 = false;
				nF0.delete();
				oF0.delete();
			}
			// Runs once per delete whatever branch was taken, so each removal lowers imgCount by
			// one and the next pick refills the freed slot at the end.
			imgCount--;
			break;
		case 2:
			nF1 = new File(newImgPath[1]);
			nF2 = new File(newImgPath[2]);
			oF1 = new File(imgPath[1]);
			oF2 = new File(imgPath[2]);
			bit2 = BitmapFactory.decodeFile(newImgPath[2], null);
			// When a third photo exists, its files take over the second slot's names, and each old
			// second file is deleted before its rename.
			if (nF2.exists()) {
				// 显示第3张图
				img_02.setImageBitmap(bit2);
				tv_03.setVisibility(View.GONE);
				img_03.setImageResource(R.drawable.add_photo);
				falg_03 = false;
				// 删除第二张图片
				nF1.delete();
				nF2.renameTo(new File(newImgPath[1]));
				oF1.delete();
				oF2.renameTo(new File(imgPath[1]));
			} else {
				// 只有第2张图
				img_02.setImageResource(R.drawable.add_photo);
				tv_02.setVisibility(View.GONE);
				rl_03.setVisibility(View.GONE);
				falg_02 = false;
				// 删除第二张图
				nF1.delete();
				oF1.delete();
			}
			imgCount--;
			break;

		case 3:
			// The last slot has nothing after it, so only its files, label and flag are cleared.
			nF2 = new File(newImgPath[2]);
			oF2 = new File(imgPath[2]);
			img_03.setImageResource(R.drawable.add_photo);
			falg_03 = false;
			tv_03.setVisibility(View.GONE);
			nF2.delete();
			oF2.delete();
			imgCount--;
			break;
		}
	}

	// 复制单个文件
	public void copyFile(String oldPath, String newPath) {

		try {
			int bytesum = 0;
			int byteread = 0;
			// Copies in 1444-byte chunks. A missing source throws before the destination is
			// opened, so the destination is left untouched, and any error is only logged.
			InputStream inStream = new FileInputStream(oldPath); // 读入原文件
			FileOutputStream fs = new FileOutputStream(newPath);
			byte[] buffer = new byte[1444];
			while ((byteread = inStream.read(buffer)) != -1) {
				bytesum += byteread; // 字节数 文件大小
				System.out.println(bytesum);
				fs.write(buffer, 0, byteread);
			}
			inStream.close();
			fs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void submit() throws Exception {
		tv_reportObject.getText().toString().trim();
		String money = et_money.getText().toString().trim();
		String note  = et_note.getText().toString().trim();
		// Checks the type first, then the amount. Only the first missing field is reported, and
		// nothing is sent.
		if(TextUtils.isEmpty(typeID)){
			toast("请选择报销类型"); 
		}else if (TextUtils.isEmpty(money)) {
			toast("请填写报销金额");
		}else{
			File f0 = new File(newImgPath[0]);
			File f1 = new File(newImgPath[1]);
			File f2 = new File(newImgPath[2]);
			
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("user_id", SharedPrefUtil.getUserID());
			params.put("company_id", SharedPrefUtil.getCompID());
			params.put("cash_money", money);
			params.put("type", typeID);
			params.put("message", note);
			params.put("node_name_id", node_name_id);
			
			// Each photo part is the processed file when it exists and an empty string otherwise,
			// so all three keys, photo1 to photo3, are sent.
			if(f0.exists()){
				params.put("photo1", new File(newImgPath[0]));
			}else {
				params.put("photo1", "");
			}
			if(f1.exists()){
				params.put("photo2", new File(newImgPath[1]));
			}else {
				params.put("photo2", "");
			}
			if(f2.exists()){
				params.put("photo3", new File(newImgPath[2]));
			}else {
				params.put("photo3", "");
			}
			
			// Both callbacks dismiss this dialog, so it stays up until the request ends.
			final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
			
			client.post("http://app.backend.example/apis/cash/add-cash01", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					dlg.dismiss();
					try {
						JSONObject json = new JSONObject(new String(
								responseBody));
						// The server's message is shown first. Only a success result broadcasts
						// the approval action, returns RESULT_OK and closes the screen, so a
						// rejected form stays open for correction.
						JsonUtil.toastWrongMsg(AddMoneyReimburActivity03.this, json);
						if(JsonUtil.isSuccess(json)){
							Intent brd = new Intent("approval");
							sendBroadcast(brd);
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
	}
	
	/**
	 * screenWidth is set in onCreate; para is scratch layout params reused by addImg.
	 */
	int screenWidth;
	ViewGroup.LayoutParams para; 
	/**
	 * 退出时dialog
	 * @param i
	 */
	private void dialog(final int i) {
		// Shared confirmation dialog. In mode 1 its title is about leaving the edit, and
		// confirming finishes the activity; in mode 2 its title is about deleting, and confirming
		// only closes it. Both the back key and the title-bar back call mode 1.
		View contentView = View.inflate(this, R.layout.dialog_del,
				null);
		TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
		Button tvLeft = (Button) contentView.findViewById(R.id.tv_left);
		Button tvRight = (Button) contentView.findViewById(R.id.tv_right);
		
		if (1 == i) {
			tvTitle.setText(R.string.determine_edit);
		} else if (2 == i) {
			tvTitle.setText(R.string.determine_delete);
		}
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(contentView);
		dialog.show();
		tvLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tvRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//退出
				if (1 == i) {
					finish();
					dialog.cancel();
					//删除
				} else if (2 == i) {
					dialog.cancel();
				} 
			}
		});
	}
	
	
	/**
	 * 
	 * <p>选择列表</p>
	 */
	private void dialogSelect() {
		View contentView = View.inflate(this, R.layout.dialog_lv, null);
		ListView lv = (ListView) contentView.findViewById(R.id.lv);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(contentView);
		dialog.show();
		
		LayoutParams layoutParams = lv.getLayoutParams();
		// Caps the list at nine 45dp rows so the fifteen types scroll inside the dialog; shorter
		// lists keep their layout height.
		if(list.size()>9){
			layoutParams.height = MathUtil.dip2px(AddMoneyReimburActivity03.this, 45)*9;
			lv.setLayoutParams(layoutParams);
		}
		
		DialogSelectAdapter adapter = new DialogSelectAdapter(list, AddMoneyReimburActivity03.this);
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the key for submit and shows the label. The position indexes list
				// directly, because the adapter is built on that list.
				typeID = list.get(position).key;
				tv_type.setText(list.get(position).val);
				
				dialog.cancel();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so the back key only leaves through the confirm dialog.
		dialog(1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled picker or flow changes nothing, so no slot or field is touched.
		if (resultCode != RESULT_OK) {
			return;
		}
		
		switch (requestCode) {
		
		case 400:{
			if(data != null){
				// Result of the flow chooser that ll_approval_flow starts with request 400.
				node_name_id = data.getExtras().getString("node_name_id");
				tv_approval_flow.setText(data.getExtras().getString("node_name"));
			}
			break;
		}
		
		case 200: {
			if (data != null) {
				// Carries the same key/val pair that a pick in dialogSelect sets.
				typeID = data.getExtras().getString("key");
				tv_type.setText(data.getExtras().getString("val"));
			}
			break;
		}
		
		case 301: {
			if(resultCode ==RESULT_OK) {
				
				// A gallery pick returns the chosen image's content URI.
				Uri uri = data.getData();
				cropPhoto(uri);
			}
			break;
		}
		case 300:{
			// The photo is reloaded from tempPath, the file given to the camera as EXTRA_OUTPUT.
			File picture = new File(tempPath);     
			Uri uri = Uri.fromFile(picture);
			cropPhoto(uri);
			break;
		}
		
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// One handler serves every clickable view; the intent is only used in the approval-flow
		// case.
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
			
		case R.id.ll_approval_flow:
			// Passes "3" as the type extra to ChooseApprovalFlowActivity, and the chosen flow
			// comes back in onActivityResult as request 400.
			intent.putExtra("type", "3");
			intent.setClass(AddMoneyReimburActivity03.this, ChooseApprovalFlowActivity.class);
			startActivityForResult(intent, 400);
			break;
			
		case R.id.ll_type:
			dialogSelect();
			break;
			
		case R.id.rl_01:
			// A filled slot ignores taps, so its photo can only be removed through its delete
			// label.
			if(falg_01 == false){
				addImg(1);
			} 
			break;
		case R.id.rl_02:
			if(falg_02 == false){
				addImg(2);
			}
			break;
		case R.id.rl_03:
			if(falg_03 == false){
				addImg(3);
			}
			break;
		
		case R.id.tv_01:
			// The delete labels pass 1-based slot numbers, matching the cases in del.
			delImg(1);
			break;
		case R.id.tv_02:
			delImg(2);
			break;
		case R.id.tv_03:
			delImg(3);
			break;

		default:
			break;
		}
	}
		
	
}
