/*
 * Collects a new product's fields and up to three camera photos, then posts them as a multipart
 * form to the server. onCreate builds the views, deletes photo files left from an earlier session
 * and wires the clicks. Category and storehouse come back from child screens (request codes 200
 * and 201) or from an "add_product" broadcast. Each camera shot lands in tempPath (request 300),
 * and cropPhoto saves it into the next free slot counted by imgCount. Deleting a photo shifts
 * later photos left, so filled slots stay contiguous; imgCount, the falg_ flags and the static
 * path arrays must stay in step.
 */
package com.elvidor.hfhp.activity.work.product02;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.home.SignActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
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

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class AddProductActivity03 extends BaseActivity implements
		OnClickListener {
	/**
	 * Reused by addImg to stretch the camera option to the full screen width.
	 */
	ViewGroup.LayoutParams para;
	/**
	 * 屏幕宽度
	 */
	int screenWidth;

	private EditText et_name, et_num, et_costPrice, et_marketPrice, et_store, et_desc;
	private LinearLayout ll_type, ll_storeHouse;
	private TextView tv_type, tv_storeHouse;
	private ImageView img_01, img_02, img_03;

	/**
	 * Filled by onActivityResult or the broadcast receiver; sent as empty strings if the user
	 * never picks one.
	 */
	String category_id = "";
	String storehouse_id = "";
	
	private static String PATH_IMAGE = SignActivity.PATH_SDCARD;
	/**
	 * Raw photo file per slot; index 0, 1 and 2 match rl_01, rl_02 and rl_03.
	 */
	private static String[] imgPath = new String[]{PATH_IMAGE+"/tempimg_1.jpg", PATH_IMAGE+"/tempimg_2.jpg", PATH_IMAGE+"/tempimg_3.jpg"};
	/**
	 * Must be declared after imgPath, since static fields initialise in textual order and
	 * getNewPath reads imgPath here. These are the files shown in the slots and uploaded by
	 * submit.
	 */
	private static String[] newImgPath = new String[]{getNewPath(imgPath[0]), getNewPath(imgPath[1]), getNewPath(imgPath[2])};
	/**
	 * The camera writes every shot here, so each new shot overwrites the previous one.
	 */
	private String tempPath = PATH_IMAGE + "/sign.jpg";

	
	private IntentFilter intentFilter;
	private MyBoradcastRecriver myBoradcastRecriver;
	private TextView tv_title, tv_submit;
	private LinearLayout ll_goback;
	private RelativeLayout rl_01, rl_02, rl_03;
	private TextView tv_01, tv_02, tv_03;
	/**
	 * True while that slot holds a photo; onClick then ignores taps on the slot's frame.
	 */
	private boolean falg_01 = false, falg_02 = false, falg_03 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_product);
		// Read later by addImg to size the dialog's option.
		screenWidth = MathUtil.getPhonePX(this);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		doTitle();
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

		// 接收广播时使用
		intentFilter = new IntentFilter();
		// Registered here and unregistered in onDestroy; the two must stay paired.
		intentFilter.addAction("add_product");
		myBoradcastRecriver = new MyBoradcastRecriver();
		registerReceiver(myBoradcastRecriver, intentFilter);

		// Swaps the layout's gv view for the fixed three-slot photo row.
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

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("添加产品");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_submit = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_submit.setVisibility(View.VISIBLE);
	}

	private void initData() {
		File file = new File(PATH_IMAGE);
		if (!file.exists()) {
			try {
				file.mkdirs();
			} catch (Exception e) {
			}
		}
		// Removes raw and processed files from an earlier visit, so submit cannot upload stale
		// photos and del's exists() checks reflect only this session.
		for (int i = 0; i < newImgPath.length; i++) {
			File file1 = new File(newImgPath[i]);
			File file2 = new File(imgPath[i]);
			if (file1.exists()) {
				file1.delete();
			}
			if (file2.exists()) {
				file2.delete();
			}
		}
	}

	private void initEvent() {
		ll_type.setOnClickListener(this);
		ll_storeHouse.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		rl_01.setOnClickListener(this);
		rl_02.setOnClickListener(this);
		rl_03.setOnClickListener(this);
		tv_01.setOnClickListener(this);
		tv_02.setOnClickListener(this);
		tv_03.setOnClickListener(this);
	}

	/**
	 * Confirmation before leaving; only the right button finishes the activity, and the left one
	 * just closes the dialog.
	 */
	private void dialog(){
		final View dialog_edit = View.inflate(this, R.layout.dialog_del, null);
		
		TextView tv_title = (TextView) dialog_edit.findViewById(R.id.tv_title);
		final Button tv_left = (Button) dialog_edit.findViewById(R.id.tv_left);
		final Button tv_right = (Button) dialog_edit.findViewById(R.id.tv_right);
		tv_title.setText("确定退出编辑吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(dialog_edit);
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
				finish();
				dialog.cancel();
			}
		});
	}
	
	/**
	 * Checks name, number and market price in that order; the first empty one shows a toast and
	 * returns before any request is built.
	 */
	private void submit() {

		String name = et_name.getText().toString().trim();
		String num = et_num.getText().toString().trim();
		String marketPrice = et_marketPrice.getText().toString().trim();
		
		File img_01 = new File(newImgPath[0]);
		if (TextUtils.isEmpty(name)) {
			toast("请输入产品名称");
			return;
		}
		if (TextUtils.isEmpty(num)) {
			toast("请输入产品编号");
			return;
		}
		
		if (TextUtils.isEmpty(marketPrice)) {
			toast("请输入销售价");
			return;
		}
		
		
		final AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// Each photo sits in its own try because RequestParams.put with a File throws
		// FileNotFoundException when the file is missing; an empty slot then drops only that photo
		// from the form.
		try {
			params.put("photo1", new File(newImgPath[0]));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			params.put("photo2", new File(newImgPath[1]));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			params.put("photo3", new File(newImgPath[2]));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("product_name", name);
		params.put("number", num);
		params.put("category_id", category_id);
		params.put("storehouse_id", storehouse_id);
		params.put("store", et_store.getText().toString().trim());
		// Sales volume is always sent as an empty string.
		params.put("sales_volume", "");
		params.put("market_price", marketPrice);
		params.put("cost_price", et_costPrice.getText().toString().trim());
		params.put("description", et_desc.getText().toString().trim());
		// Dismissed in both callbacks below, so it never outlives the request.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.shop.example/apis/crm/product/add-product01", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int stateCode, Header[] arg1, byte[] data) {
				dlg.dismiss();
				try {
					JSONObject jobj = new JSONObject(new String(data));
					JsonUtil.toastWrongMsg(AddProductActivity03.this, jobj);
					if (JsonUtil.isSuccess(jobj)) {
						setResult(RESULT_OK);
						ActivityUtil.finish(AddProductActivity03.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Called on network errors, the 5-second timeout or an error status; the user only
			// sees a generic network hint.
			@Override
			public void onFailure(int error, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dlg.dismiss();
				toast("请检查网络");
			}

		});
	}

	/** 添加图片 */
	private void addImg(int i) {
		// Builds a small dialog that offers to take a photo or to cancel.
		View view = View.inflate(this, R.layout.dialog_select_photo02, null);
		TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		View v = view.findViewById(R.id.select_Gender_V);
		// 确定这个控件的属性
		para = tv_photo.getLayoutParams();
		//屏幕宽度 
		para.width = screenWidth;
		// 设置这个控件的属性
		tv_photo.setLayoutParams(para);
		// 显示dialog
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		

		tv_photo.setVisibility(View.VISIBLE);
		
		tv_photo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// EXTRA_OUTPUT makes the camera write the full image to tempPath, and the result
				// returns to onActivityResult with request code 300.
				Uri imgUri = Uri.fromFile(new File(tempPath));

				Intent intent = new Intent();
				// 拍照保存路径
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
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
		// Tapping this surrounding view also dismisses the dialog.
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	
	//保存拍好的相片到下一个空位并显示
    public void cropPhoto(Uri uri) {
	        try {			
		    	// Loads the shot the camera just wrote to tempPath.
		    	Bitmap bmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
		    	// The slot is chosen by imgCount, not by which frame was tapped. For example, with
		    	// two photos taken imgCount is 2 and the shot goes to slot three. Each case also
		    	// reveals the next slot's frame, so slots fill left to right.
		    	switch (imgCount) {
				
				case 0:
					if (!"".equals(imgPath[0])) {
				    	setPicToView(bmap, imgPath[0]);
						//API 压缩给定的图片 并加水印
						ImageUtil.compressAndAddWatermark(imgPath[0]);
					}
					rl_02.setVisibility(View.VISIBLE);
					tv_01.setVisibility(View.VISIBLE);
					falg_01 = true;
					// Shows the processed file at newImgPath, the same file submit uploads.
					ImageUtil.setPic(img_01, newImgPath[0]);
					break;

				case 1:
					if (!"".equals(imgPath[1])) {
				    	setPicToView(bmap, imgPath[1]);
						ImageUtil.compressAndAddWatermark(imgPath[1]);
					}
					rl_03.setVisibility(View.VISIBLE);
					tv_02.setVisibility(View.VISIBLE);
					falg_02 = true;
					ImageUtil.setPic(img_02, newImgPath[1]);
					break;

				case 2:
					if (!"".equals(imgPath[2])) {
				    	setPicToView(bmap, imgPath[2]);
						ImageUtil.compressAndAddWatermark(imgPath[2]);
					}
					tv_03.setVisibility(View.VISIBLE);
					falg_03 = true;
					ImageUtil.setPic(img_03, newImgPath[2]);
					break;

				default:
					break;
				}
		    	// Counts the filled slot; del lowers it again when a photo is removed.
		    	imgCount++;
		    	// Frees the bitmap's pixels once it has been written to disk.
		    	bmap.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
      }

    /**
     * Builds the processed-file path as the first part from ImageUtil.splitPath, then "_c.", then
     * the second part.
     */
    private static String getNewPath(String path){
		String[] strs = ImageUtil.splitPath(path);
		return strs[0] + "_c." + strs[1];
	}
    
    //将Bitmap 对象存为图片
	/**
	 * @param bitmap
	 * @param path 图片存放路径  包括名字 ../.../..../xxx.type
	 */
	private void setPicToView(Bitmap bitmap, String path){  
		// Writes only when external storage is mounted; otherwise nothing is saved.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
			FileOutputStream b = null;  
			try {  
				b = new FileOutputStream(path);   
				// Saves as JPEG at quality 70 of 100.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 70, b);
			} catch (FileNotFoundException e) {  
				e.printStackTrace();  
			} finally {  
				// Flushes and closes in finally, so the stream is released even when compress
				// fails.
				if (b != null) {
					try {  
						b.flush();  
						b.close();  
					} catch (IOException e) {   
						e.printStackTrace();  
					}  
				}
			}  
		}  
	}
    

	/**
	 * Asks before deleting; i is the slot number, 1 to 3, and del(i) runs only on the right
	 * button.
	 */
	private void delImg(final int i) {
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		final Button btn_left = (Button) view.findViewById(R.id.tv_left);
		final Button btn_right = (Button) view.findViewById(R.id.tv_right);
		final Dialog dlg = new Dialog(this, R.style.friend_dialog);
		dlg.setContentView(view);
		dlg.show();
		btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				del(i);
				dlg.cancel();
			}
		});
	}

	/**
	 * Removes slot i and moves later photos one slot left, then resets the last filled slot to the
	 * add icon and lowers imgCount. Bitmaps are decoded before any file is moved, since the moves
	 * change what the paths hold.
	 */
	private void del(int i){
		Bitmap bap2 = null;
		Bitmap bap3 = null;
		switch (i) {
		// 02 中间
		case 2:
			File imgN_01 = new File(newImgPath[1]);
			File imgN_02 = new File(newImgPath[2]);

			File imgR_01 = new File(imgPath[1]);
			File imgR_02 = new File(imgPath[2]);

			bap2 = BitmapFactory.decodeFile(newImgPath[2], null);
			// With slot three filled, its files are renamed into slot two and slot three is
			// cleared but stays visible as the add frame. Otherwise slot two is cleared and slot
			// three's frame is hidden.
			if (imgN_02.exists()) {
				img_02.setImageBitmap(bap2);
				tv_03.setVisibility(View.GONE);
				img_03.setImageResource(R.drawable.add_photo);
				falg_03 = false;
				
				imgN_01.delete();
				imgN_02.renameTo(new File(newImgPath[1]));
				imgR_01.delete();
				imgR_02.renameTo(new File(imgPath[1]));
				
			} else {
				img_02.setImageResource(R.drawable.add_photo);
				tv_02.setVisibility(View.GONE);
				rl_03.setVisibility(View.GONE);
				falg_02 = false;

				imgN_01.delete();
				imgR_01.delete();
			}
			imgCount--;
			break;
		// 03 最右边
		case 3:
			// The last slot has nothing after it, so it is simply cleared.
			File img3 = new File(newImgPath[2]);

			File imgR3 = new File(imgPath[2]);
			img_03.setImageResource(R.drawable.add_photo);
			falg_03 = false;
			tv_03.setVisibility(View.GONE);

			img3.delete();
			imgR3.delete();
			imgCount--;
			break;

			// 01 最左边
		case 1:
			File imgFile = new File(newImgPath[0]);
			File imgFile01 = new File(newImgPath[1]);
			File newFile = new File(newImgPath[2]);
			
			File img_R = new File(imgPath[0]);
			File img_R01 = new File(imgPath[1]);
			File img_R02 = new File(imgPath[2]);

			bap2 = BitmapFactory.decodeFile(newImgPath[1], null);
			bap3 = BitmapFactory.decodeFile(newImgPath[2], null);
			// With three photos, slots two and three are copied into one and two and slot three's
			// files are deleted. With two, slot two is copied into one, deleted, and slot three's
			// frame is hidden. With one, slot one is cleared and slot two's frame is hidden.
			if (imgFile01.exists()) {
				if (newFile.exists()) {
					img_01.setImageBitmap(bap2);
					img_02.setImageBitmap(bap3);
					img_03.setImageResource(R.drawable.add_photo);
					tv_03.setVisibility(View.GONE);
					falg_03 = false;

					// copyFile overwrites the target, so slot one's old files are replaced in
					// place.
					copyFile(newImgPath[1], newImgPath[0]);
					copyFile(imgPath[1], imgPath[0]);
					
					copyFile(newImgPath[2], newImgPath[1]);
					copyFile(imgPath[2], imgPath[1]);
					
					newFile.delete();
					img_R02.delete();
					
				} else if(newFile.exists() == false){
					rl_03.setVisibility(View.GONE);
					img_02.setImageResource(R.drawable.add_photo);
					img_01.setImageBitmap(bap2);
					tv_02.setVisibility(View.GONE);
					falg_02 = false;
					
					copyFile(newImgPath[1], newImgPath[0]);
					copyFile(imgPath[1], imgPath[0]);
					
					imgFile01.delete();
					img_R01.delete();
				}
			} else if(imgFile01.exists() == false){
				rl_02.setVisibility(View.GONE);
				img_01.setImageResource(R.drawable.add_photo);
				tv_01.setVisibility(View.GONE);
				falg_01 = false;

				imgFile.delete();
				img_R.delete();
			}
			imgCount--;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Streams oldPath into newPath in 1444-byte chunks, replacing any existing target. Errors are
	 * only printed, so callers get no signal when a copy fails.
	 */
	public void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            
            InputStream inStream = new FileInputStream(oldPath); //读入原文件
            FileOutputStream fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1444];
            while ( (byteread = inStream.read(buffer)) != -1) {
                bytesum += byteread; //字节数 文件大小
                // Prints the running total of bytes copied so far.
                System.out.println(bytesum);
                fs.write(buffer, 0, byteread);
            }
            inStream.close();
            fs.close();
        }
        catch (Exception e) {
            e.printStackTrace();

        }

    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored; for a cancelled camera shot tempPath is never read.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 200:
			if (data != null) {
				// Child screens return the chosen id under "key" and its label under "val".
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
			// The camera wrote to tempPath, so the returned intent is not used.
			Uri uri = Uri.fromFile(new File(tempPath));
			cropPhoto(uri);
			break;
		default:
			break;
		}
	}

	/**
	 * Number of filled photo slots, 0 to 3, kept in step with the falg_ flags by cropPhoto and
	 * del.
	 */
	private int imgCount = 0;
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_type:
			// Passes the current selection so the list screen receives it.
			intent.putExtra("key", category_id);
			intent.putExtra("val", tv_type.getText().toString().toString());
			intent.setClass(AddProductActivity03.this,
					ProductTypeListActivity03.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.ll_storeHouse:
			intent.putExtra("key", storehouse_id);
			intent.putExtra("val", tv_storeHouse.getText().toString().toString());
			intent.setClass(AddProductActivity03.this,
					ProductWarehouseActivity03.class);
			startActivityForResult(intent, 201);
			break;
		case R.id.titlebar_left_ll:
			dialog();
			break;
		case R.id.rl_01:
			// A filled slot's frame does nothing; removal goes through its tv_ delete button.
			if (falg_01) {
				return;
			}
			addImg(1);
			break;
		case R.id.rl_02:
			if (falg_02) {
				return;
			}
			addImg(2);
			break;
		case R.id.rl_03:
			if (falg_03) {
				return;
			}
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
		case R.id.titlebar_right_Txt:
			submit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		dialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBoradcastRecriver);
	}

	// 广播接收更新页面
	class MyBoradcastRecriver extends BroadcastReceiver {
		/**
		 * Flag "1" updates the category and "2" the storehouse; any other flag is ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			String flag = intent.getStringExtra("flag");
			String key = intent.getStringExtra("key");
			String val = intent.getStringExtra("val");
			if ("1".equals(flag)) {
				category_id = key;
				tv_type.setText(val);
			} else if ("2".equals(flag)) {
				storehouse_id = key;
				tv_storeHouse.setText(val);
			}
		}
	}

}
