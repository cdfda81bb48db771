/*
 * Lets the user edit an existing reimbursement record. It loads the record for the intent's itemID
 * and fills the type, amount, note and up to three invoice photos, which are shown in a grid. It
 * also loads the approver names, lets the user take new photos with the camera, delete photos and
 * pick a type through another activity, and finally submits the edit. mList is shared between the
 * activity and the adapter. It holds photo entries with flag "1" for server images or "0" for
 * local files, and while there are fewer than three items it ends with one "+" entry of type "1".
 * The counter number names each camera file.
 */
package com.elvidor.hfhp.activity.work.attendance_new;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.elvidor.hfhp.beans.PhotoBean;
import com.elvidor.hfhp.util.ImageUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.bitmap.ImageFileCache;
import com.elvidor.hfhp.view.mGridView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Serves as the click listener for the title bar back button, the submit text and the type row;
 * onClick dispatches on the view id.
 */
public class UpdateMoneyReimburActivity02 extends BaseActivity implements OnClickListener{

	private LinearLayout ll_goback;
	private TextView tv_title;
	private TextView tv_right;
	private TextView tv_reportObject;//报销对象
	private TextView tv_type;
	private LinearLayout ll_type;
	private EditText et_money;
	private EditText et_note;
	private mGridView gv;
	
	/**
	 * Sent as "type" on submit. It is set from the loaded record or from the type picker, and
	 * submit stops while it is empty.
	 */
	String typeID = "";
	
	/**
	 * Read from the launching intent's "itemID" extra and sent by load, by image deletion (as
	 * cash_id) and by submit.
	 */
	String itemID = "";
	
	private static String PATH_IMAGE = SignActivity.PATH_IMAGE;//手机图片存储路径
    /**
     * Prefix for camera files, which are named by number; for example, number 2 gives imgPath +
     * "2.jpg".
     */
    private static String imgPath = PATH_IMAGE + "/";// 图片存储路径
    int screenWidth;//获取屏幕宽度
    /**
     * Layout params reused to stretch the camera option in the photo dialog to screenWidth.
     */
    ViewGroup.LayoutParams para;
    
    MyAdapter adapter;
    /**
     * The same list object is handed to MyAdapter, so edits here followed by adapter.update redraw
     * the grid.
     */
    List<PhotoBean> mList = new ArrayList<PhotoBean>();
	/**
	 * Advanced only after a captured photo has been added, so a cancelled capture reuses the same
	 * file name.
	 */
	int number = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_money_reimbur02);
		
		// Order matters: itemID must be read before load sends it, and initView must bind the
		// views before the callbacks of load and loadReceiverPerson write to them.
		initData02();
		initView();
		initEvent();
		load();
		loadReceiverPerson();
	}
	
	private void initData02(){
		this.itemID = getIntent().getStringExtra("itemID");
		
		screenWidth = MathUtil.getPhonePX(this);

        /**
         * 创建图片文件目录
         */
        File file=new File(PATH_IMAGE);
        // Creates the image directory if it is missing; otherwise it passes the existing directory
        // to ImageFileCache.deleteAllFiles, since number starts again at 0 for file names.
        if(!file.exists()){
            try {
                file.mkdirs();
            } catch (Exception e) {
            }
        }else{
            ImageFileCache.deleteAllFiles(file);
        }
	}
	
	private void initView(){
		doTitle();
		tv_reportObject = (TextView)findViewById(R.id.tv_reportObject);
		tv_type = (TextView)findViewById(R.id.tv_type);
		ll_type = (LinearLayout)findViewById(R.id.ll_type);
		et_money = (EditText)findViewById(R.id.et_money);
		et_note = (EditText)findViewById(R.id.et_note);
		gv = (mGridView)findViewById(R.id.gv);
	}
	
	private void initEvent(){
		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ll_type.setOnClickListener(this);
	}
	
	private void doTitle(){
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("编辑财务报销");
		
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("提交");
		tv_right.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * 加载初始化数据
	 * 参数	user_id					用户ID
	 * 	company_id				公司ID
	 * 	item_id					报销单ID		
	 */
	private void load(){
		// On a success response setData fills the form and builds the grid; otherwise the server's
		// message is shown, and parse errors are only printed.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("item_id", itemID);
		
		// Dismissed in both the success and the failure callback.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://api.reimbursement.example/apis/cash/cash-detail01", params,new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					// The body is decoded with the platform default charset.
					JSONObject json = new JSONObject(new String(responseBody));
					if(JsonUtil.isSuccess(json)){
						setData(json);
					}else{
						JsonUtil.toastWrongMsg(UpdateMoneyReimburActivity02.this, json);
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
	
	
	private void setData(JSONObject jsonObj) throws Exception{
		// The record is a JSON string under "result"; its "img" field holds server image paths
		// joined by "#".
		JSONObject json = new JSONObject(jsonObj.getString("result"));
		typeID = json.getString("type");
		tv_type.setText(json.getString("type_name"));
		et_money.setText(json.getString("cash_money"));
		et_note.setText(json.getString("message"));
		// The split runs before the emptiness check, and "".split("#") yields one empty element,
		// so the loop is guarded by isEmpty rather than by the array length.
		String imgUrls[] = json.getString("img").split("#");
		if(!TextUtils.isEmpty(json.getString("img"))){
			for(int i=0; i<imgUrls.length; i++){
				PhotoBean bean = new PhotoBean();
				bean.setImg_big("");
				bean.setImg_small("");
				bean.setImg_url(imgUrls[i]);
				bean.setFlag("1");// 1 从网络加载的图片  0 从手机本地资源得到的图片
				bean.setType("0");// 0普通图片  1＋号的item
				mList.add(bean);
			}
		}
		// With 0, 1 or 2 server images a "+" entry is appended; for example, "a.jpg#b.jpg" gives
		// two photos plus "+", three items in all. With exactly three images no "+" is added.
		if(mList.size()!=3){// 表示没到三个  最后要有个 ＋ 号item
			PhotoBean bean = new PhotoBean();
			bean.setImg_big("");
			bean.setImg_small("");
			bean.setImg_url("");
			bean.setFlag("0");
			bean.setType("1");
			mList.add(bean);
		}
		
		adapter = new MyAdapter(this, mList);
		gv.setAdapter(adapter);
	}
	
	
	/**
	 * 加载财务审批人
	 * 	user_id				用户ID
		company_id			公司ID
		type				审批类型
	 */
	private void loadReceiverPerson()
	{
		// Asks for approvers of type "1" and shows their names comma-joined, so A and B give
		// "A,B". An empty list reveals tv_remind and leaves the text empty, which later makes
		// submit stop at its first check.
		AsyncHttpClient client = new AsyncHttpClient();
	    RequestParams params = new RequestParams();
	    params.put("user_id", SharedPrefUtil.getUserID());
	    params.put("company_id", SharedPrefUtil.getCompID());
	    params.put("type", "1");
	    client.get("http://api.reimbursement.example/apis/examine/examine-users", params,
	         new AsyncHttpResponseHandler(){
	          @Override
	          public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	           try {
	            JSONObject jsonObj = new JSONObject(new String(responseBody));
	            // fastjson turns the "result" array into ApprovalPerBean objects.
	            List<ApprovalPerBean> beanList = JSON.parseArray(jsonObj.getString("result"), ApprovalPerBean.class);
	            if(beanList.size() == 0)
	                findViewById(R.id.tv_remind).setVisibility(View.VISIBLE);
	            else{
	                String names = beanList.get(0).getName();
	                if(beanList.size() > 1){
	                    for (int i = 1; i < beanList.size(); i++) {
	                        names += ","+beanList.get(i).getName();
	                    }
	                }
	                tv_reportObject.setText(names);
	            }
	           } catch (Exception e) {
	            e.printStackTrace();
	           }
	          }
	    
	          @Override
	          public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	    	      toast("请检查网络");
	          }
	         });
	}
	
	private void addImg(){
		// Builds a dialog offering the camera; Cancel or a tap on the select_Gender_V area closes
		// it.
		View view=View.inflate(this, R.layout.dialog_select_photo02, null);
        TextView tvPhoto=(TextView) view.findViewById(R.id.tv_photo);
        TextView tvCancel=(TextView) view.findViewById(R.id.tv_cancel);
        View selectGenderView =view.findViewById(R.id.select_Gender_V);

        para=tvPhoto.getLayoutParams();
        para.width= screenWidth;
        tvPhoto.setLayoutParams(para);

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        tvPhoto.setVisibility(View.VISIBLE);
        tvPhoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                     // The camera writes straight to imgPath + number + ".jpg" through
                     // EXTRA_OUTPUT. onActivityResult rebuilds the same path for request code 300,
                     // so number must not change in between.
                     Uri imageUri = Uri.fromFile(new File(imgPath + number + ".jpg"));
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
        selectGenderView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
	}
	
	public void cropPhoto(Uri uri) {
        // Reads the captured file back as a bitmap, rewrites it as JPEG at the same path, and then
        // passes that file to ImageUtil.compressAndAddWatermark.
        String filePathName = imgPath + number + ".jpg";
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                    this.getContentResolver(), uri);
            if (!"".equals(filePathName)) {
                setPicToView(bitmap, filePathName);
                ImageUtil.compressAndAddWatermark(filePathName);
            }
           // The "+" entry is taken out so the new photo is appended before it; it is appended
           // again below only while fewer than three items remain.
           for(int i = 0; i < mList.size(); i++){
        	   if("1".equals(mList.get(i).getType())){
        		   mList.remove(i);
        	   }
           }
           PhotoBean bean = new PhotoBean();
    	   bean.setImg_big(filePathName);
    	   // Submit uploads this small path, derived by getNewPath, while img_big keeps the camera
    	   // file path.
    	   bean.setImg_small(getNewPath(filePathName));
    	   bean.setImg_url("");
    	   bean.setFlag("0");
    	   bean.setType("0");
    	   mList.add(bean);
    	   
    	   // For example, one photo plus "+" becomes two photos plus "+", while two photos plus
    	   // "+" becomes three photos and no "+".
    	   if(mList.size() < 3){
    		   bean = new PhotoBean();
    		   bean.setImg_big("");
    		   bean.setImg_small("");
    		   bean.setImg_url("");
    		   bean.setFlag("0");
    		   bean.setType("1");
    		   mList.add(bean);
    	   }
    	   adapter.update(mList);
    	   number++;
           // The bitmap has been written and is not used after this point.
           bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Inserts "_c" before the extension: if ImageUtil.splitPath returns parts X and Y, the result
	 * is X_c.Y.
	 */
	private static String getNewPath(String oldPath) {
	        String[] arr = ImageUtil.splitPath(oldPath);
	        return arr[0] + "_c." + arr[1];
	}
	
	private void setPicToView(Bitmap bitmap, String filePathName) {
	        String sdStatus = Environment.getExternalStorageState();
	        // Nothing is written while external storage is not mounted.
	        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
	            return;
	        }
	        FileOutputStream b = null;
	        try {
	            b = new FileOutputStream(filePathName);

	            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, b); // 把数据写入文件
		    } catch (FileNotFoundException e) {
		            e.printStackTrace();
		    } finally {
		            // The stream is flushed and closed here so the file is complete before
		            // compressAndAddWatermark reads it.
		            try {
		                b.flush();
		                b.close();
		            } catch (IOException e) {
		                e.printStackTrace();
		            }
	       }
	}
	
	/**
	 * Caches one grid cell's child views and is stored in the cell's tag.
	 */
	private class viewHolder {
		RelativeLayout rl;
		ImageView img;
		TextView tv;
	}
	
	/**
	 * Renders each PhotoBean: type "1" shows add_photo and opens addImg on tap, while type "0"
	 * shows the picture with a delete label.
	 */
	class MyAdapter extends BaseAdapter {
		Context mContext;
		List<PhotoBean> data;
		
		public MyAdapter(Context mContext, List<PhotoBean> data) {
			this.mContext = mContext;
			this.data = data;
		}
		
		public void clear() {
			data.clear();
			adapter.notifyDataSetChanged();
		}
		
		/**
		 * Replaces the list reference and redraws; the callers pass mList itself after editing it
		 * in place.
		 */
		public void update(List<PhotoBean> data){
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int i) {
			return data.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int pos, View view, ViewGroup vp) {
			final PhotoBean item = (PhotoBean) getItem(pos);
			final viewHolder vHolder;
			// Cell views are recycled, so each branch below sets the image and the delete label's
			// visibility again.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.item_add_photo, null);
				vHolder = new viewHolder();
				vHolder.rl = (RelativeLayout)view.findViewById(R.id.rl);
				vHolder.img = (ImageView) view.findViewById(R.id.img);
				vHolder.tv = (TextView)view.findViewById(R.id.tv);
				view.setTag(vHolder);
			} else {
				vHolder = (viewHolder) view.getTag();
			}
			if("0".equals(item.getType())){
				// Local photos load from their small file through ImageUtil.setPic. Server photos
				// are fetched by Picasso from the server base address plus img_url and resized to
				// 50x50.
				if("0".equals(item.getFlag())){
					ImageUtil.setPic(vHolder.img, item.getImg_small());
					vHolder.tv.setVisibility(View.VISIBLE);
				}else if("1".equals(item.getFlag())){
					 Picasso.with(UpdateMoneyReimburActivity02.this).load("http://api.reimbursement.example/"+item.getImg_url())
					  .resize(50, 50)
					  .into(vHolder.img);
					 vHolder.tv.setVisibility(View.VISIBLE);
				}
			}else{
				vHolder.img.setImageResource(R.drawable.add_photo);
				vHolder.tv.setVisibility(View.GONE);
			}
			
			// Listeners are set again on every bind so they capture this item and pos rather than
			// those from the view's previous use.
			vHolder.rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if("1".equals(item.getType())){
						addImg();
					}
				}
			});
			
			vHolder.tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					delImg(pos);
				}
			});
			
			return view;
		}
	}

	/**
	 * The right button deletes the item at position and closes the dialog, and the left only
	 * closes it; the title keeps the layout's default text.
	 */
	private void delImg(final int position){
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button tv_left = (Button) view.findViewById(R.id.tv_left);
		Button tv_right = (Button) view.findViewById(R.id.tv_right);

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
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
				del(position);
				dialog.cancel();
			}
		});

	}
	
	/**
	 * 删除
	 * @param position
	 * [user_id,company_id,cash_id,用户ID，公司ID，财务报销ID，
	 * cash_img]
	 */
	private void del(final int position){
		// Local photos (flag "0") are only dropped from the list. Server photos are deleted by a
		// request and dropped only after it succeeds.
		if("0".equals(mList.get(position).getFlag())){
			// The "+" entry sits at the end, so removing it first leaves position pointing at the
			// same photo. A fresh "+" is appended afterwards because at most two photos remain.
			for(int i = 0; i < mList.size(); i++){
				if("1".equals(mList.get(i).getType())){
					mList.remove(i);
				}
			}
			mList.remove(position);
			PhotoBean bean = new PhotoBean();
			bean.setImg_big("");
			bean.setImg_small("");
			bean.setImg_url("");
			bean.setFlag("0");
			bean.setType("1");
			mList.add(bean);
			adapter.update(mList);
		}else{
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("user_id", SharedPrefUtil.getUserID());
			params.put("company_id", SharedPrefUtil.getCompID());
			params.put("cash_id", itemID);
			// The server path exactly as it came from the record's "img" field.
			params.put("cash_img", mList.get(position).getImg_url());
			final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
			client.post("http://api.reimbursement.example/apis/cash/delete-cash-img", params, new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					dlg.dismiss();
					try {
						JSONObject json = new JSONObject(new String(responseBody));
						// The server message is toasted first; on success the same local removal
						// as above follows.
						JsonUtil.toastWrongMsg(UpdateMoneyReimburActivity02.this, json);
						if(JsonUtil.isSuccess(json)){
							for(int i = 0; i < mList.size(); i++){
								if("1".equals(mList.get(i).getType())){
									mList.remove(i);
								}
							}
							mList.remove(position);
							PhotoBean bean = new PhotoBean();
							bean.setImg_big("");
							bean.setImg_small("");
							bean.setImg_url("");
							bean.setFlag("0");
							bean.setType("1");
							mList.add(bean);
							adapter.update(mList);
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
	}
	
	
	
	
	
	/**
	 * 提交
	 * 参数	user_id					用户ID
	 *	company_id				公司ID
	 * 	type					报销类型ID
	 * 	cash_money				报销金额
	 *	cash_id					报销单ID		
	 * 	message					备注
	 *	photo1					发票
	 *	photo2					发票
	 *	photo3					发票
	 */
	private void submit() throws Exception{
		// Checks run in order: approver, type, amount. The first missing one shows its message and
		// stops without sending.
		String person = tv_reportObject.getText().toString().trim();
		String money = et_money.getText().toString().trim();
		String note = et_note.getText().toString().trim();
		if(TextUtils.isEmpty(person)){
			toast("请管理员设置财务审批权限");
			return;
		}
		if(TextUtils.isEmpty(typeID)){
			toast("请选择报销类型");
			return;
		}
		if(TextUtils.isEmpty(money)){
			toast("请填写报销金额");
			return;
		}
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("cash_id", itemID);
		params.put("cash_money", money);
		params.put("type", typeID);
		params.put("message", note);
		// Only local photos are attached, as photo1 to photo3 by list position; server photos
		// (flag "1") are not sent again. A size of 1 is the "+" entry alone, so nothing is
		// attached.
		if(mList.size() == 1){
			
		}else if(mList.size() == 2){
			// With two items the second is the "+" entry, so only the first can be a photo.
			if("0".equals(mList.get(0).getFlag())){
				params.put("photo1", new File(mList.get(0).getImg_small()));
			}
		}else if(mList.size() == 3){
			if("0".equals(mList.get(0).getFlag())){
				params.put("photo1", new File(mList.get(0).getImg_small()));
			}
			if("0".equals(mList.get(1).getFlag())){
				params.put("photo2", new File(mList.get(1).getImg_small()));
			}
			// 第三项可能是＋号item，也可能是网络图片
			if("0".equals(mList.get(2).getType()) && "0".equals(mList.get(2).getFlag())){
				params.put("photo3", new File(mList.get(2).getImg_small()));
			}
		}
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		// The server message is toasted in every case; on success the caller gets RESULT_OK and
		// the screen closes.
		client.post("http://api.reimbursement.example/apis/cash/edit-cash", params, new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					JsonUtil.toastWrongMsg(UpdateMoneyReimburActivity02.this, json);
					if(JsonUtil.isSuccess(json)){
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
	
	/**
	 * 返回提示
	 */
	private void dialog(final int type){
		// Type 1 asks to confirm leaving and, on confirm, returns RESULT_OK and finishes; type 2
		// only sets a different title and closes.
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button tv_left = (Button) view.findViewById(R.id.tv_left);
		Button tv_right = (Button) view.findViewById(R.id.tv_right);

		if(1 == type){
			tv_title.setText(R.string.determine_edit);
		}else if(2 == type){
			tv_title.setText(R.string.determine_delete);
		}
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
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
				if(1 == type){
					setResult(RESULT_OK);
					finish();
					dialog.cancel();
				}else if(2 == type){
					dialog.cancel();
				}
			}
		});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so number is not advanced and the next capture reuses the
		// same name.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 200:
				if(data!=null){
					// The type picker returns the id in "key" and the display name in "val".
					typeID = data.getExtras().getString("key");
					tv_type.setText(data.getExtras().getString("val"));
				}
				break;
			case 300:
				// Rebuilds the EXTRA_OUTPUT path from the unchanged number instead of reading the
				// result intent.
				Uri uri = Uri.fromFile(new File(imgPath + number + ".jpg"));// 指定图片输出路径的方式
		        cropPhoto(uri);
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Used only by the type row case.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			dialog(1);
			break;
		case R.id.titlebar_right_Txt:
			try {
				// Any exception from submit is only printed.
				submit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_type:
			intent.setClass(this, SelectReimburTypeActivity.class);
			startActivityForResult(intent, 200);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through the same leave confirmation as the title bar back button instead of
		// closing directly.
		dialog(1);
	}
}
