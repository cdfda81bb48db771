/*
 * Lets the user write an approval opinion of up to 100 characters, attach up to three photos from
 * the camera or gallery, and post them with the work order values taken from the launching intent.
 * Each photo slot is a pair of fixed files under PATH_IMAGE: a raw file in imgPath and a derived
 * file in newImgPath, and the derived file is the one shown and uploaded. imgCount and the falg_0x
 * flags track filled slots. Adding always fills slot imgCount, and deleting shifts later files
 * left so filled slots stay contiguous. A successful reply broadcasts "approval", returns
 * RESULT_OK and finishes.
 */
package com.elvidor.hfhp.activity.work.approval;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.elvidor.hfhp.application.BaseActivity;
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

public class ApprovalOpinionActivity02 extends BaseActivity implements OnClickListener {
	
	private TextView tv_title ;
	private TextView tv_submit;
	private LinearLayout ll_goback ;
	
	String applyUserID="";
	/**
	 * flag is sent unchanged as is_cross and work_name is sent as work_user_id by submit.
	 */
	String flag="";
	String type="";
	String work_id="";
	String work_name="";
	
	/**
	 * Hard limit enforced by mTextwatcher; mixNumber is added to the typed length for the counter,
	 * so with 0 typing 37 characters shows 37/100.
	 */
	private int maxNumber = 100;  
	private int mixNumber = 0;
	
	private EditText et;
	private TextView tv_num;
	
	private ImageView img_01,img_02,img_03;
	private RelativeLayout rl_01,rl_02,rl_03;
	private TextView tv_01,tv_02,tv_03;
	
	/**
	 * Evaluated once when the class loads, so every path below is fixed for the life of the
	 * process.
	 */
	public static final String PATH_SDCARD = Environment.getExternalStorageDirectory().getPath();
	public static final String PATH_IMAGE = PATH_SDCARD+"/269office/Img";
	/**
	 * Camera output target; onActivityResult reads this file back for request code 3000.
	 */
	private String tempPath=PATH_IMAGE+"/sign.jpg";
	/**
	 * Raw per-slot files written by setPicToView, where index i is slot i+1.
	 */
	private static String[] imgPath = {PATH_IMAGE+"/tempimg_1.jpg",
		PATH_IMAGE+"/tempimg_2.jpg",PATH_IMAGE+"/tempimg_3.jpg"};	
	
	/**
	 * Derived per-slot paths that are displayed and uploaded; being static, getNewPath and
	 * ImageUtil.splitPath run at class load.
	 */
	private static String[] newImgPath = {
		getNewPath(imgPath[0]),
		getNewPath(imgPath[1]),getNewPath(imgPath[2])};
	
	/**
	 * True while the matching slot holds a photo; onClick ignores add taps on a filled slot.
	 */
	private boolean falg_01=false,falg_02=false,falg_03=false;
	/**
	 * Number of filled slots and also the index of the slot cropPhoto fills next; del decrements
	 * it and cropPhoto increments it.
	 */
	private int imgCount=0;
	
	int screenWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback02);
		
		flag = getIntent().getStringExtra("flag");
		type = getIntent().getStringExtra("type");
		work_id = getIntent().getStringExtra("work_id");
		work_name = getIntent().getStringExtra("work_name");
		
		screenWidth = MathUtil.getPhonePX(this);
		
		// initData runs before the views are set up, so files left by an earlier session are gone
		// before any slot can be shown or uploaded; initView must precede initEvent because the
		// watcher uses et and tv_num.
		initData();
		initView();
		initEvent();
	}

	private void initView(){
		doTitle();
		
		et = (EditText) findViewById(R.id.et);
		et.setHint("请输入审批意见");
		tv_num = (TextView) findViewById(R.id.tv_num);
		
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
		// 最大数赋值
		tv_num.setText(mixNumber + "/" + maxNumber);
		
		// If attaching a photo file throws, the exception is printed and no request is sent.
		findViewById(R.id.titlebar_right_Txt).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					submit();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		
		// The delete labels and slot containers all route to this activity's onClick, which
		// dispatches on view id.
		tv_01.setOnClickListener(this);
		tv_02.setOnClickListener(this);
		tv_03.setOnClickListener(this);
		rl_01.setOnClickListener(this);
		rl_02.setOnClickListener(this);
		rl_03.setOnClickListener(this);
		
	}
	
	private void initEvent(){
		//添加 监听
		et.addTextChangedListener(mTextwatcher);
	}
	
	private void doTitle(){
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.approval_opinion);
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_submit = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_submit.setVisibility(View.VISIBLE);
	}
	
	// 输入监听
	TextWatcher mTextwatcher = new TextWatcher() {

		// Latest text captured in onTextChanged; afterTextChanged compares its length with
		// maxNumber.
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {
			// The counter is updated before trimming, so it can briefly show more than the limit
			// until the setText below re-enters this method.
			int number = s.length() + mixNumber;
			tv_num.setText(number + "/" + maxNumber);
			editStart = et.getSelectionStart();
			editEnd = et.getSelectionEnd();
			if (temp.length() > maxNumber) {
				toast("你的输入的字数已经超过了限制！");
				int excess = temp.length() - maxNumber;
				// Removes the excess just before the caret when there is room, otherwise from the
				// end: pasting 5 characters to reach 105 with the caret at 105 gives excess 5 and
				// deleteStart 100, deleting 100..105.
				int deleteStart = editStart >= excess ? editStart - excess : maxNumber;
				s.delete(deleteStart, deleteStart + excess);
				int tempSelection = deleteStart;
				// setText re-enters this watcher, but the length now equals maxNumber so the
				// branch does not repeat; setSelection then puts the caret back at the deletion
				// point.
				et.setText(s);
				et.setSelection(tempSelection);
			}
		}
	};
	
	/**
	 * Collects the trimmed opinion, the user and company ids, the work order values and up to
	 * three photo files into one multipart post.
	 */
	private void submit() throws FileNotFoundException{
		String msg = et.getText().toString().trim();
		
		File file_01 = new File(newImgPath[0]);
		File file_02 = new File(newImgPath[1]);
		File file_03 = new File(newImgPath[2]);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
	    params.put("user_id",SharedPrefUtil.getUserID());     // 审批用户
	    params.put("company_id",SharedPrefUtil.getCompID());
		params.put("work_user_id",work_name);      // 工单审批人
		params.put("work_id",work_id);
		params.put("is_cross",flag);   // 是否同意
        params.put("message",msg); // 审批意见
        
		// A slot whose derived file is absent is sent as an empty string, so the server always
		// receives photo1 to photo3.
		if(file_01.exists()){params.put("photo1",new File(newImgPath[0]));}else{params.put("photo1","");};
		if(file_02.exists()){params.put("photo2",new File(newImgPath[1]));}else{params.put("photo2","");};
		if(file_03.exists()){params.put("photo3",new File(newImgPath[2]));}else{params.put("photo3","");};
		
		// Dismissed in both callbacks, so the dialog closes whether or not the request succeeds.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.example/apis/examine/examine-result01",params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					
					String str = new String(responseBody);
					// toastWrongMsg runs before the success check; parse errors are only printed
					// and the screen stays open.
					JSONObject JSON = new JSONObject(str);
					JsonUtil.toastWrongMsg(ApprovalOpinionActivity02.this, JSON);
					if(JsonUtil.isSuccess(JSON)) {
						// Only on success: broadcast the "approval" action to any registered
						// receiver, report RESULT_OK to the caller, then close.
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
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				toast("请检查网络"); 
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			finish();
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
		case R.id.rl_01:
			// A filled slot ignores taps on its container; only its delete label acts on it.
			if(falg_01) return;
			addImg(1);
			break;
		case R.id.rl_02:
			if(falg_02) return;
			addImg(2);
			break;
		case R.id.rl_03:
			if(falg_03) return;
			addImg(3);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled camera or gallery results end here, so no slot or counter changes.
		if (resultCode != RESULT_OK) { // 此处的 RESULT_OK 是系统自定义得一个常量
			return;
		}
		if (requestCode == 301) {
			// 从相册返回的数据
			if (resultCode == RESULT_OK) {
				// Gallery picks (request 301) deliver the image URI in the result intent.
				Uri uri = data.getData();
				cropPhoto(uri);// 裁剪图片
				// ContentProvider展示内容类似一个数据库
				// 可以通过URI以"虚表"的形式展示
			}
		} if (requestCode == 3000) {
			// 从相机返回的数据
			cropPhoto(Uri.fromFile(new File(tempPath)));// 裁剪图片
		}
	}
	
	private void initData() {
		//默认文件夹不存在，则创建
		File file = new File(PATH_IMAGE);
		// A failure to create the directory is ignored here; later file writes in that directory
		// will then fail and be printed.
		if(!file.exists()){
			try {
				file.mkdirs();			
			} catch (Exception e) {
				
			}
		}
		
		//删除之前遗留在文件夹里的图片
		for (int i = 0; i < newImgPath.length; i++) {
			// Clears both files of each slot so existence checks in del and submit start from an
			// empty set.
			File f_new = new File(newImgPath[i]);
			File f_old = new File(imgPath[i]);
			if(f_new.exists()){
				f_new.delete();
			}
			if(f_old.exists()){
				f_old.delete();
			}
		}
		
	}
	
	//删除照片
	private void delImg(final int position){
		// Confirmation dialog; only the OK button calls del, and both buttons close the dialog.
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		final Button btn_cancel = (Button) view.findViewById(R.id.tv_left);
		Button btn_ok = (Button) view.findViewById(R.id.tv_right);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//文件多次交换，顺序保证
				del(position);
				dialog.cancel();
			}
		});
	}
	
	
	/**
	 * Removes the photo at position and shifts later photos left. Which branch runs depends on
	 * which derived files exist, so slot images, delete labels, add buttons and flags are
	 * rewritten to match the new count.
	 */
	private void del(int position){
		switch (position) {
		case 1:   //删除第一张
			
			//创建File对象，都是文件操作
			//新的第一张图片
			File file_new_01 = new File(newImgPath[0]);
			//新的第二张图片
			File file_new_02 = new File(newImgPath[1]);
			//新的第三张图片
			File file_new_03 = new File(newImgPath[2]);
			//原始的第一张图片
			File file_old_01 = new File(imgPath[0]);
			//原始的第二张图片
			File file_old_02 = new File(imgPath[1]);
			//原始的第三张图片
			File file_old_03 = new File(imgPath[2]);
			//绝对路径，获取Bitmap对象
			Bitmap new_bm_02 = BitmapFactory.decodeFile(newImgPath[1],null);
			Bitmap new_bm_03 = BitmapFactory.decodeFile(newImgPath[2],null);
			
			if(file_new_02.exists()){  //图二存在，说明肯定图一也存在
				//情况一：图有3张，删除图一后，交换右侧的图片
				if(file_new_03.exists()){ 
					img_01.setImageBitmap(new_bm_02);
					img_02.setImageBitmap(new_bm_03);
					img_03.setImageResource(R.drawable.add_photo);
					tv_03.setVisibility(View.GONE);
					falg_03=false;
					//复制
					copyFile(newImgPath[1],newImgPath[0]);
					copyFile(imgPath[1],imgPath[0]);
					copyFile(newImgPath[2],newImgPath[1]);
					copyFile(imgPath[2],imgPath[1]);
					//删除最大的那个图
					file_new_03.delete();
					file_old_03.delete();
				//情况二：图有2张，删除图一后，交换图二图一
				}else if(!file_new_03.exists()){
					rl_03.setVisibility(View.GONE);
					img_02.setImageResource(R.drawable.add_photo);
					img_01.setImageBitmap(new_bm_02);
					tv_02.setVisibility(View.GONE);
					falg_02 = false;
					//复制
					copyFile(newImgPath[1],newImgPath[0]);
					copyFile(imgPath[1],imgPath[0]);
					//删除
					file_new_02.delete();
					file_old_02.delete();
				}
			}else if(!file_new_02.exists()){
				//情况三：图有1张，删除图一
				rl_02.setVisibility(View.GONE);
				img_01.setImageResource(R.drawable.add_photo);
				tv_01.setVisibility(View.GONE);
				falg_01=false;
				//把第一张的新图和原图删除
				file_new_01.delete();
				file_old_01.delete();
			}
			// Runs after every branch of this case, keeping imgCount equal to the number of filled
			// slots.
			imgCount--;
			break;
			
		case 2:    //删除第二张
			//创建File对象
			File file_new_2 = new File(newImgPath[1]);
			File file_new_3 = new File(newImgPath[2]);
			File file_old_2 = new File(imgPath[1]);
			File file_old_3 = new File(imgPath[2]);
			Bitmap new_bm = BitmapFactory.decodeFile(newImgPath[2],null);
			
			if(file_new_3.exists()){ //图三存在，说明肯定图二也存在
				//情况一：图有3张，删除图二后，把右侧的替换到图二
				img_02.setImageBitmap(new_bm);
				tv_03.setVisibility(View.GONE);
				img_03.setImageResource(R.drawable.add_photo);
				falg_03=false;
				//这里可以删除，再重命名，也可以把旧图进行一次复制，然后删除
				//现在采用删除新图和原图，把旧图进行覆盖新图和原图
				file_new_2.delete();
				file_new_3.renameTo(new File(newImgPath[1]));
				
				file_old_2.delete();
				file_old_3.renameTo(new File(imgPath[1]));
			}else{
				//情况二：图有2张，删除图二后，添加按钮出现
				img_02.setImageResource(R.drawable.add_photo);
				tv_02.setVisibility(View.GONE);
				// With one photo left, slot 2 becomes the add button and slot 3 is hidden.
				rl_03.setVisibility(View.GONE);
				falg_02=false;
				//把原始的第二张，根据拼接特征去删除
				file_new_2.delete();
				file_old_2.delete();
			}
			imgCount--;
			break;
			
		case 3:   //删除第三张
			//创建File对象
			File file_new_3d = new File(newImgPath[2]);
			File file_old_3d = new File(imgPath[2]);
			//删除图三后，添加按钮出现
			img_03.setImageResource(R.drawable.add_photo);
			falg_03=false;
			tv_03.setVisibility(View.GONE);
			file_new_3d.delete();
			file_old_3d.delete();
			
			imgCount--;
			break;

		default:
			break;
		}
	}
	
	/**
	 * Streams oldPath into newPath in chunks, overwriting any existing target and printing the
	 * running byte total; any exception is printed and not passed to the caller.
	 */
	public void copyFile(String oldPath, String newPath) {   
        try {   
               int byteread = 0; 
               int byte_sum = 0; 
               InputStream inStream = new FileInputStream(oldPath); 
               FileOutputStream reStream = new FileOutputStream(newPath); 
               byte[] buffer = new byte[1444]; 
               while((byteread = inStream.read(buffer)) != -1){ 
                      byte_sum += byteread;
                      System.out.println(byte_sum);  
                      reStream.write(buffer, 0, byteread); 
               } 
               inStream.close();
               reStream.close();
   
         } catch (Exception e) {  
               e.printStackTrace();
         }   
}  

	//添加照片
	private void addImg(final int position){
		// The position argument is not read; cropPhoto picks the slot from imgCount.
		View view = View.inflate(this, R.layout.dialog_select_photo04, null);
		final TextView tv_camera = (TextView) view
				.findViewById(R.id.tv_photo);
		TextView tv_picture = (TextView) view
				.findViewById(R.id.tv_picture);
		TextView tv_cancel = (TextView) view
				.findViewById(R.id.tv_cancel);
		View select_Gender_V = view.findViewById(R.id.select_Gender_V);
		
		// Stretches the camera entry to the screen width measured in onCreate.
		para = tv_camera.getLayoutParams();
		para.width = screenWidth;
		tv_camera.setLayoutParams(para);
		
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		
		//设置可点击事件
		tv_camera.setVisibility(View.VISIBLE);
		
		// 拍照
		tv_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera app is told to write its full image to tempPath; the result returns
				// with request code 3000.
				Uri uri = Uri.fromFile(new File(tempPath));
				// 调用系统的拍照功能
				Intent intent = new Intent();
				// 指定调用相机拍照后照片的存储路径
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				intent.setAction("android.media.action.IMAGE_CAPTURE");
				startActivityForResult(intent, 3000);
				dialog.cancel();
			}

		});
		// 图库
		tv_picture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// 开启Pictures画面Type设定为image
				intent.setAction("android.intent.action.PICK");
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// 拽到图库的接收方法
				startActivityForResult(intent, 301);
				dialog.cancel();
			}
		});
		// 取消
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// 空白
		select_Gender_V.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	
	// 保存图片并加水印后显示
	public void cropPhoto(Uri uri) {
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
			switch (imgCount) {
			case 0:
				if(!"".equals(imgPath[0])) {
					setPicToView(bitmap,imgPath[0]);
					ImageUtil.compressAndAddWatermark(imgPath[0]);
				}
					
					// Reveals slot 2's add button now that slot 1 is filled.
					rl_02.setVisibility(View.VISIBLE);
					tv_01.setVisibility(View.VISIBLE);
					falg_01 = true;
					ImageUtil.setPic(img_01,newImgPath[0]);
				break;
			case 1:
				if(!"".equals(imgPath[1])) {
					setPicToView(bitmap,imgPath[1]);
					ImageUtil.compressAndAddWatermark(imgPath[1]);
				}
					
					rl_03.setVisibility(View.VISIBLE);
					tv_02.setVisibility(View.VISIBLE);
					falg_02 = true;
					ImageUtil.setPic(img_02,newImgPath[1]);
				break;
			case 2:
				if(!"".equals(imgPath[2])) {
					setPicToView(bitmap,imgPath[2]);
					ImageUtil.compressAndAddWatermark(imgPath[2]);
				}
					
					tv_03.setVisibility(View.VISIBLE);
					falg_03 = true;
					ImageUtil.setPic(img_03,newImgPath[2]);
				break;
			default:
				break;
			}
			// Runs for every bitmap that loads, whichever case matched.
			imgCount++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Joins the two parts returned by ImageUtil.splitPath with "_c."; if they are a base and an
	 * extension, tempimg_1.jpg becomes tempimg_1_c.jpg.
	 */
	private static String getNewPath(String path){
		String[] split = ImageUtil.splitPath(path);
		return split[0]+"_c."+split[1];
	}
	
	// 设置图片
	private void setPicToView(Bitmap mBitmap,String path) {
		// Writes nothing when external storage is not mounted.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return;
		}
		FileOutputStream b = null;
		try {
			b = new FileOutputStream(path);
			// Saves as JPEG at quality 70.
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
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Sets result code 1 after the activity has started finishing.
		setResult(1);
	};
	
	static int IO_BUFFER_SIZE = 1024;
	/**
	 * Reused by addImg to resize the camera entry.
	 */
	ViewGroup.LayoutParams para;
}
