/*
 * Shows one sales lead in detail and lets the user act on it according to their role. load()
 * fetches the lead and setData() fills the reminder banner, contact, latest follow-up panel and
 * photo thumbnails; dealFZR() then rebuilds listFZR (owner, helpers, then an empty add slot) and
 * binds it to the grid through MyAdapter. isFZR() runs alongside load() and stores the user's role
 * code, which controls the follow and edit buttons, the title-bar menu and which menu items
 * appear. Removing a helper reloads both requests, as does any child screen started with request
 * code 200 that returns RESULT_OK. Converting, releasing or deleting the lead returns RESULT_OK
 * and closes the screen.
 */
package com.elvidor.hfhp.activity.work.clue02;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.mine.BigPhotoActivity;
import com.elvidor.hfhp.activity.work.clue.AddFollowPerosnActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ClueFollowBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mGridView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ClueInfoActivityNew extends BaseActivity implements View.OnClickListener{

	//标题栏相关
	private TextView tv_title;
	private LinearLayout ll_goback,ll_right;
	/**
	 * Grid of the lead's owner and helpers, filled by dealFZR() and drawn by MyAdapter.
	 */
	private mGridView gv;
	private ImageView img_right,img_call,img_photo_01,img_photo_02,img_photo_03;
	private ImageCircleView img_head;
	private TextView tv_nextDate,tv_name,tv_followNum,tv_followPerson,tv_followType,tv_comp,
					 tv_time,tv_addFollow,tv_followContent,tv_otherNum,tv_addr,tv_edit,tv_followNoData;
	private LinearLayout ll_top,ll_info,ll_dismiss,ll_followList,ll_followList01,ll_addr,ll_photo,ll_doLog;
	MyAdapter adapter;
	/**
	 * Rebuilt by dealFZR() in a fixed order: index 0 is the main owner, then the others in server
	 * order, and the last index is an empty add-person entry. The adapter tests positions against
	 * this list's size, so with an owner and two helpers the size is 4 and position 3 is the add
	 * slot.
	 */
	List<ClueFollowBean> listFZR=new ArrayList<ClueFollowBean>();
	
	/**
	 * Lead id from the launching intent; getStringExtra returns null when the extra is absent, so
	 * the default is replaced either way. It is sent with every request made here.
	 */
	String clueID="";
	/**
	 * Filled by setData(); until the detail arrives the dial button opens the dialer with an empty
	 * number.
	 */
	String mobile="";
	/**
	 * Grid mode shared with MyAdapter: "0" is normal and "1" is edit mode. It is toggled by
	 * tv_edit and read on every getView call. dialog(int) has a parameter with the same name that
	 * hides this field.
	 */
	String flag="0";
	/**
	 * Holds "3" until isFZR() succeeds. showPopupWindow() reads it when the menu opens, so the
	 * menu reflects the last role the server returned.
	 */
	String isFZR="3";//1,2,3  1：负责人  2：协助人  3：都不是
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clue_info_new02);
		
		// Must be set before any adapter exists, because getView sizes each cell as a fifth of
		// this pixel width.
		screenWidth=MathUtil.getPhonePX(this);
		
		clueID=getIntent().getStringExtra("clueID");
		
		initView();
		initEvent();
		
		// The two requests run in parallel and may finish in either order. Each one updates a
		// separate set of views, so the order does not matter.
		load();
		
		isFZR();

	}
	private void initView(){
		
		doTitle();
		
		ll_top=(LinearLayout) findViewById(R.id.ll_top);
		ll_info=(LinearLayout) findViewById(R.id.ll_info);//联系人信息
		ll_followList=(LinearLayout) findViewById(R.id.ll_followList);//跟进动态
		ll_followList01=(LinearLayout) findViewById(R.id.ll_followList01);//跟进动态内容
		ll_doLog=(LinearLayout) findViewById(R.id.ll_doLog);//写跟进
		ll_addr=(LinearLayout) findViewById(R.id.ll_addr);//地址
		ll_photo=(LinearLayout) findViewById(R.id.ll_photo);
		ll_dismiss=(LinearLayout) findViewById(R.id.ll_dismiss);
		
		tv_nextDate=(TextView) findViewById(R.id.tv_nextDate);//待联系时间
		tv_name=(TextView) findViewById(R.id.tv_name);//联系人姓名
		tv_comp=(TextView) findViewById(R.id.tv_comp);
		tv_followNum=(TextView) findViewById(R.id.tv_followNum);
		tv_followPerson=(TextView) findViewById(R.id.tv_followPerson);//跟进人
		tv_followType=(TextView) findViewById(R.id.tv_followType);//方式
		tv_followContent=(TextView) findViewById(R.id.tv_followContent);//内容
		tv_addr=(TextView) findViewById(R.id.tv_addr);//地址
		tv_time=(TextView) findViewById(R.id.tv_time);//时间
		tv_otherNum=(TextView) findViewById(R.id.tv_otherNum);//其他数字
		tv_edit=(TextView) findViewById(R.id.tv_edit);//编辑
		tv_addFollow=(TextView) findViewById(R.id.tv_addFollow);//添加跟进
		tv_followNoData=(TextView) findViewById(R.id.tv_followNoData);//无跟进
		
		img_call=(ImageView) findViewById(R.id.img_call);//打电话
		img_photo_01=(ImageView) findViewById(R.id.img_photo_01);//图片
		img_photo_02=(ImageView) findViewById(R.id.img_photo_02);//图片
		img_photo_03=(ImageView) findViewById(R.id.img_photo_03);//图片
		img_head=(ImageCircleView) findViewById(R.id.img_head);//头像
		
		gv=(mGridView) findViewById(R.id.gv);
		gv.setFocusable(false);
		
	
	}
	/**
	 * 标题栏
	 */
	private void doTitle() {
		tv_title=(TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("线索详情");
		ll_goback=(LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		ll_right=(LinearLayout) findViewById(R.id.titlebar_right_ll);
		// The menu button gets its listener here rather than in initEvent(). isFZR() shows or
		// hides it by role.
		ll_right.setOnClickListener(this);
		img_right=(ImageView) findViewById(R.id.titlebar_right_Img);
		img_right.setImageResource(R.drawable.menu);
	}
	private void initEvent() {
		ll_goback.setOnClickListener(this);
		ll_dismiss.setOnClickListener(this);
		ll_info.setOnClickListener(this);//联系人信息
		ll_followList.setOnClickListener(this);//跟进动态
		ll_doLog.setOnClickListener(this);//写跟进
		tv_edit.setOnClickListener(this);//编辑
		tv_addFollow.setOnClickListener(this);//写跟进
		img_call.setOnClickListener(this);//打电话
		img_photo_01.setOnClickListener(this);
		img_photo_02.setOnClickListener(this);
		img_photo_03.setOnClickListener(this);
	}
	/**
	 * 详情
	 */
	private void load() {
		
		String url="http://app.crm-sample.example/apis/crm/leads/get-leads-detail01";
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("leads_id", clueID);
		// The modal progress dialog blocks input until one of the callbacks below dismisses it.
		final ProgressDialog dlg=ProgressDialog.show(this, "", "请稍等");
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				// A malformed body or a missing key thrown by setData() is only printed. Views
				// filled before the failure keep their new values and the grid is not rebuilt.
				try {
					JSONObject json=new JSONObject(new String(arg2));
					if(JsonUtil.isSuccess(json)){
						setData(json);
					}else{
						// The server rejected the request, so the screen keeps whatever it showed
						// before.
						JsonUtil.toastWrongMsg(ClueInfoActivityNew.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}
	/**
	 * Relative photo paths from the most recent follow-up, split on '#'. The three photo click
	 * handlers read it by index, and it stays null until a follow-up with photos has loaded.
	 */
	String[] imgStr;
	/**
	 * Scratch layout params, reused by each newly inflated grid cell.
	 */
	ViewGroup.LayoutParams para;
	ViewGroup.LayoutParams para02;
	/**
	 * Screen width in pixels from MathUtil.getPhonePX, used to size grid cells.
	 */
	int screenWidth;
	/**
	 * 赋值
	 * @param json
	 * @throws Exception
	 */
	private void setData(JSONObject json) throws Exception{
		
		// "result" is parsed from its string form. org.json getString throws JSONException when a
		// key is missing, which ends setData() early.
		JSONObject result=new JSONObject(json.getString("result"));
		// An empty next-contact time hides the reminder banner; otherwise the banner shows that
		// time.
		if(!result.getString("next_contact_time").isEmpty()){
			tv_nextDate.setText(result.getString("next_contact_time")+"待联系");
			ll_top.setVisibility(View.VISIBLE);
		}else{
			ll_top.setVisibility(View.GONE);
		}
		tv_name.setText(result.getString("contacts_name"));
		tv_comp.setText(result.getString("company_name"));
		
		mobile=result.getString("mobile");
		
		// The count is compared as a string. A count of "0" shows the no-data label and hides both
		// the latest-entry panel and the counter.
		if("0".equals(result.getString("follow_count"))){
			
			tv_followNoData.setVisibility(View.VISIBLE);
			
			ll_followList01.setVisibility(View.GONE);

			tv_followNum.setVisibility(View.GONE);
			
		}else{
			// "logs" is read as a single object, and its fields fill the one latest-entry panel.
			JSONObject followJson=new JSONObject(result.getString("logs"));
			
			tv_followNoData.setVisibility(View.GONE);
			ll_followList01.setVisibility(View.VISIBLE);
			tv_followNum.setVisibility(View.VISIBLE);
			tv_followNum.setText(result.getString("follow_count")+"条");
		
			// Avatar paths are relative, so the server root is prefixed. The same is done for
			// photos and grid avatars.
			Picasso.with(this).load("http://app.crm-sample.example/"+followJson.getString("head_pic")).into(img_head);
			tv_followPerson.setText(followJson.getString("name"));
			tv_followType.setText(followJson.getString("lianxi_type"));
			
			tv_followContent.setText(followJson.getString("remark"));
			
			// Address and photo rows are each hidden when their field is empty, so a follow-up
			// without them leaves no blank rows.
			if(TextUtils.isEmpty(followJson.getString("address"))){
				ll_addr.setVisibility(View.GONE);
			}else{
				ll_addr.setVisibility(View.VISIBLE);
				tv_addr.setText(followJson.getString("address"));
			}
			if(TextUtils.isEmpty(followJson.getString("lead_img"))){
				ll_photo.setVisibility(View.GONE);
			}else{
				ll_photo.setVisibility(View.VISIBLE);
				
				// Paths are joined with '#'. For example, "a.jpg#b.jpg" gives length 2, which
				// loads the first two thumbnails and hides the third. With four or more parts no
				// branch runs, and the three views keep their earlier images and visibility.
				imgStr=followJson.getString("lead_img").split("#");
				if(imgStr.length==1){
					
					// Thumbnails are resized to 50×50 pixels before they are set.
					Picasso.with(this).load("http://app.crm-sample.example/"+imgStr[0]).resize(50, 50).into(img_photo_01);
					img_photo_01.setVisibility(View.VISIBLE);
					img_photo_02.setVisibility(View.GONE);
					img_photo_03.setVisibility(View.GONE);
					
				}else if(imgStr.length==2){
					Picasso.with(this).load("http://app.crm-sample.example/"+imgStr[0]).resize(50, 50).into(img_photo_01);
					Picasso.with(this).load("http://app.crm-sample.example/"+imgStr[1]).resize(50, 50).into(img_photo_02);
					img_photo_01.setVisibility(View.VISIBLE);
					img_photo_02.setVisibility(View.VISIBLE);
					img_photo_03.setVisibility(View.GONE);
				}else if(imgStr.length==3){
					Picasso.with(this).load("http://app.crm-sample.example/"+imgStr[0]).resize(50, 50).into(img_photo_01);
					Picasso.with(this).load("http://app.crm-sample.example/"+imgStr[1]).resize(50, 50).into(img_photo_02);
					Picasso.with(this).load("http://app.crm-sample.example/"+imgStr[2]).resize(50, 50).into(img_photo_03);
					img_photo_01.setVisibility(View.VISIBLE);
					img_photo_02.setVisibility(View.VISIBLE);
					img_photo_03.setVisibility(View.VISIBLE);
				}
			}
			
			tv_time.setText(followJson.getString("follow_time"));
		}
		// The other count is shown whether or not any follow-ups exist.
		tv_otherNum.setText(result.getString("log_count")+"个");
		
		// Runs last, so any exception in the steps above skips the grid rebuild.
		dealFZR(result);
	}
	/**
	 * 负责人及其他跟进人列表
	 * @param result
	 * @throws JSONException 
	 */
	private void dealFZR(JSONObject result) throws JSONException {
			// Cleared because load() runs again after every change; without this, entries would
			// pile up on each reload.
			listFZR.clear();
			JSONObject mainJson=new JSONObject(result.getString("main"));
			mainJson.getString("user_id");
			
			ClueFollowBean md=new ClueFollowBean();
			md.setHead_pic(mainJson.getString("head_pic"));
			md.setUser_id(mainJson.getString("user_id"));
			md.setName(mainJson.getString("name"));
			listFZR.add(md);
			
			List<ClueFollowBean> listOther=new ArrayList<ClueFollowBean>();
			// "others" is parsed with fastjson straight into beans and appended after the owner.
			listOther=JSON.parseArray(result.getString("others"),ClueFollowBean.class);
			for(int i=0,size=listOther.size();i<size;i++){
				listFZR.add(listOther.get(i));
			}
			// 末尾的空项用作“添加跟进人”按钮
			ClueFollowBean md_03=new ClueFollowBean();
			md_03.setHead_pic("");
			md_03.setUser_id("");
			md_03.setName("");
			listFZR.add(md_03);
			// A new adapter is built on each load around the same list object, so the grid always
			// redraws from the fresh contents.
			adapter = new MyAdapter(listFZR, this);
			gv.setAdapter(adapter);
	}
	/**
	 * Caches one cell's views in the cell's tag, so recycled cells skip findViewById.
	 */
	private static class ViewHolder {
		TextView tv;
		ImageCircleView imgHead;
		ImageView imgDel;
		LinearLayout ll;
	}
	/**
	 * Reads the activity's flag, listFZR and screenWidth directly. Position checks use
	 * listFZR.size() while getCount uses mItemList, and the two are the same list as dealFZR()
	 * passes it.
	 */
	public class MyAdapter extends BaseAdapter{

		private Context mContext;
		private List<ClueFollowBean> mItemList ;
		
		public MyAdapter(List<ClueFollowBean> list, Context context) {
			mItemList=list;
			mContext=context;
		}
		
		/**
		 * Swaps in the list and rebinds every visible cell. The edit toggle calls it so the delete
		 * badges redraw.
		 */
		public void update(List<ClueFollowBean> list){
			mItemList=list;
			this.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			if (mItemList != null) {
				return mItemList.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int i) {
			if (mItemList != null) {
				return mItemList.get(i);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int i) {
			// The position doubles as the id, because the beans carry no numeric key.
			return i;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup arg2) {

			final ClueFollowBean md = mItemList.get(pos);
			ViewHolder holder;
			View v;

			// Sizing happens only when a cell is first inflated; recycled cells keep their earlier
			// params.
			if (convertView == null) {
				holder = new ViewHolder();
				v = LayoutInflater.from(mContext).inflate(R.layout.item_fzr, null);
				holder.tv = (TextView) v.findViewById(R.id.item_tvTitle);
				holder.imgHead = (ImageCircleView) v.findViewById(R.id.item_imgHead);
				holder.imgDel = (ImageView) v.findViewById(R.id.item_imgDel);
				holder.ll=(LinearLayout) v.findViewById(R.id.item_ll);
				
				
				 para = holder.ll.getLayoutParams();//这里设置item在整个GridView中的宽
				 // Five cells per row. For example, a 1080 px screen gives cells 216 px wide.
				 para.width=screenWidth/5;
				 holder.ll.setLayoutParams(para);
				 
				 para02 = holder.imgHead.getLayoutParams();//这里设置头像的宽高
				 // The avatar is a square of cell width minus 20 dp. On a 1080 px, density-3
				 // screen that is 216 − 60 = 156 px.
				 para02.height=screenWidth/5-MathUtil.dip2px(ClueInfoActivityNew.this, 20);
				 para02.width=screenWidth/5-MathUtil.dip2px(ClueInfoActivityNew.this, 20);
				 holder.imgHead.setLayoutParams(para02);
				 
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}
			
			
			// In normal mode only position 0 shows its badge, which is the owner's crown. In edit
			// mode every cell shows its badge except the add slot.
			if("0".equals(flag)){
				if(pos==0){
					holder.imgDel.setVisibility(View.VISIBLE);
				}else{
					holder.imgDel.setVisibility(View.GONE);
				}
				
			}else{
				if(pos==listFZR.size()-1){
					holder.imgDel.setVisibility(View.GONE);
				}else{
					holder.imgDel.setVisibility(View.VISIBLE);
				}
			}
			
			// Each branch sets both the badge and the avatar, because a recycled cell may still
			// hold the crown or the add icon from another position.
			if(pos==0){
				holder.imgDel.setImageResource(R.drawable.king);
				Picasso.with(ClueInfoActivityNew.this).load("http://app.crm-sample.example/"+md.getHead_pic()).into(holder.imgHead);
			}else if(pos==listFZR.size()-1){
				holder.imgDel.setImageResource(R.drawable.del_red);
				holder.imgHead.setImageResource(R.drawable.add_perosn);
			}else{
				holder.imgDel.setImageResource(R.drawable.del_red);
				Picasso.with(ClueInfoActivityNew.this).load("http://app.crm-sample.example/"+md.getHead_pic()).into(holder.imgHead);
			}
			
			
			// The add slot is hidden in normal mode and appears only in edit mode. For example,
			// with three items and flag "0", position 2 is hidden.
			if("0".equals(flag)){
				if(pos==listFZR.size()-1){
					holder.imgHead.setVisibility(View.GONE);
				}else{
					holder.imgHead.setVisibility(View.VISIBLE);
				}
				
			}else{
				
				holder.imgHead.setVisibility(View.VISIBLE);
			}
			
			
			// The add slot has an empty name, so its caption is blank.
			holder.tv.setText(md.getName());
			// Listeners are attached again on every bind because they capture this call's pos and
			// md. Position 0 is ignored, so the owner cannot be removed from the grid.
			holder.imgDel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(pos!=0){
						dialogDel(md.getUser_id());
					}
				}
			});
			holder.imgHead.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Only the add slot reacts to a tap. It passes the whole current list as JSON
					// and uses request code 200, so a RESULT_OK reply reloads the detail and the
					// role.
					if(pos==listFZR.size()-1){
						Intent intent=new Intent();
						intent.putExtra("userID", SharedPrefUtil.getUserID());
						intent.putExtra("clueID", clueID);
						intent.putExtra("list", JSON.toJSONString(listFZR));
						intent.setClass(ClueInfoActivityNew.this, AddFollowPerosnActivity.class);
						startActivityForResult(intent, 200);
					}
					
				}
			});
			
			return v;
		}

	}
	/**
	 * 判断当前人是不是负责人
	 */
	public void isFZR(){
		String url="http://app.crm-sample.example/apis/crm/leads/is-leads-charge01";
		AsyncHttpClient client = new AsyncHttpClient();
		// Five-second timeout, given in milliseconds.
		client.setTimeout(5 * 1000);
		RequestParams params=new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", clueID);
		client.get(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					JSONObject json=new JSONObject(new String(arg2));
					if(JsonUtil.isSuccess(json)){
						// Role code: "1" owner, "2" helper, anything else neither. An owner gets
						// follow, edit and menu; a helper gets follow and menu; anyone else gets
						// none of them.
						isFZR=json.getString("result");
						
						if("1".equals(isFZR)){
							tv_addFollow.setVisibility(View.VISIBLE);
							tv_edit.setVisibility(View.VISIBLE);
							ll_right.setVisibility(View.VISIBLE);
						}else if("2".equals(isFZR)){
							tv_addFollow.setVisibility(View.VISIBLE);
							tv_edit.setVisibility(View.GONE);
							ll_right.setVisibility(View.VISIBLE);
						}else{
							tv_addFollow.setVisibility(View.GONE);
							tv_edit.setVisibility(View.GONE);
							ll_right.setVisibility(View.GONE);
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// On network failure the role keeps its previous value; only a toast is shown.
				toast("请检查网络");
				
			}
		});
		
	}
	/**
	 * 删除
	 */
	private void dialogDel(final String userID) {
		
		// Confirmation dialog built on the shared delete layout. The confirm button calls del()
		// with the captured user id and then closes the dialog.
		View view=View.inflate(this, R.layout.dialog_del, null);
		final TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
		final Button tv_left=(Button) view.findViewById(R.id.tv_left);
		final Button tv_right=(Button) view.findViewById(R.id.tv_right);
		tv_title.setText("确认删除吗");
		final Dialog dialog=new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				del(userID);
				dialog.cancel();
				
			}
		});
	}
	/**
	 * 删除跟进人
	 * @param mUserID
	 */
	private void del(String mUserID) {
		String url="http://app.crm-sample.example/apis/crm/leads/delete-charge";
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5 * 1000);
		RequestParams params=new RequestParams();
		params.put("id", clueID);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// user_id is the person acting and follow_user_id is the helper being removed.
		params.put("follow_user_id", mUserID);
		final ProgressDialog dlg=ProgressDialog.show(this, "", "请稍等");
		client.get(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject json=new JSONObject(new String(arg2));
					JsonUtil.toastWrongMsg(ClueInfoActivityNew.this, json);
					// After a successful removal both the detail and the role are fetched again,
					// since the grid and the permissions may both have changed.
					if(JsonUtil.isSuccess(json)){
						load();
						isFZR();
					}else{
						JsonUtil.toastWrongMsg(ClueInfoActivityNew.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				dlg.dismiss();
				Toast.makeText(ClueInfoActivityNew.this, "请检查网络", Toast.LENGTH_SHORT).show();
				
			}
		});
	}
	/**
	 * 标题栏更多
	 */
	private void showPopupWindow(View parent) {
		LayoutInflater popupLayoutInflater = LayoutInflater.from(this);
		View popupView = popupLayoutInflater.inflate(R.layout.pop_gary_five, null);
		final Intent intent=new Intent();
		// The last argument makes the window focusable, so it takes input while it is shown.
		final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		TextView tv_01 = (TextView) popupView.findViewById(R.id.tv_01);
		TextView tv_02 = (TextView) popupView.findViewById(R.id.tv_02);
		TextView tv_03 = (TextView) popupView.findViewById(R.id.tv_03);
		TextView tv_04 = (TextView) popupView.findViewById(R.id.tv_04);
		TextView tv_05 = (TextView) popupView.findViewById(R.id.tv_05);
		View v_01=popupView.findViewById(R.id.v_01);
		View v_02=popupView.findViewById(R.id.v_02);
		View v_04=popupView.findViewById(R.id.v_04);
		
		tv_01.setText("转化客户");
		// tv_02 gets no text here; it keeps whatever the layout gives it, and both role branches
		// hide it.
		tv_03.setText("加入通讯录");
		tv_04.setText("编辑资料");
		tv_05.setText("删除线索");
		
		// Role "1" shows convert and delete; role "2" hides them, which leaves the contacts and
		// edit items. Any other role changes nothing, and for those users the menu button is
		// hidden anyway.
		if("1".equals(isFZR)){
			tv_01.setVisibility(View.VISIBLE);
			tv_02.setVisibility(View.GONE);//公司删除
			tv_05.setVisibility(View.VISIBLE);
			v_01.setVisibility(View.VISIBLE);//转换个人的下面划线
			v_02.setVisibility(View.GONE);//转换公司的下面划线
			v_04.setVisibility(View.VISIBLE);
		}else if("2".equals(isFZR)){
			tv_01.setVisibility(View.GONE);
			tv_02.setVisibility(View.GONE);//公司删除
			tv_05.setVisibility(View.GONE);
			v_01.setVisibility(View.GONE);//转换个人的下面划线
			v_02.setVisibility(View.GONE);//转换公司的下面划线
			v_04.setVisibility(View.GONE);
		}
		
		tv_01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v){
				// Codes passed to dialog(): 1 converts to a personal customer, 2 to a company
				// customer, 4 deletes the lead. This menu never passes code 3, which releases the
				// lead.
				dialog(1);
				popupWindow.dismiss();
			}
		});
		tv_02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v){
				dialog(2);
				popupWindow.dismiss();
			}
		});
		tv_03.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v){
				clueAddCustomerList();
				popupWindow.dismiss();
			}
		});
		tv_04.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// One intent is created per popup. The edit screen runs under request code 200, so
				// saving reloads this screen.
				intent.putExtra("clueID", clueID);
				intent.setClass(ClueInfoActivityNew.this, UpdateClueActivity02.class);//编辑
				startActivityForResult(intent, 200);
				popupWindow.dismiss();
			}
		});
		tv_05.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v){
				dialog(4);
				popupWindow.dismiss();
			}
		});

		popupWindow.setTouchable(true);
		// Returning false lets every touch reach the popup normally.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		// Drops the menu under the title-bar button, shifted 120 px left of its left edge.
		popupWindow.showAsDropDown(parent, -120, 0);
	}
	/**
	 * The parameter hides the activity's flag field. Values 1–4 choose both the title and the
	 * confirm action; any other value keeps the layout's title, and confirm then does nothing.
	 */
	private void dialog(final int flag) {
		View view=View.inflate(this, R.layout.dialog_del, null);
		final TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
		final Button tv_left=(Button) view.findViewById(R.id.tv_left);
		final Button tv_right=(Button) view.findViewById(R.id.tv_right);
		
		if(1==flag){
			tv_title.setText("确定转化个人客户吗");
		}else if(2==flag){
			tv_title.setText("确定转化公司客户吗");
		}else if(3==flag){
			tv_title.setText("确定释放线索吗");
		}else if(4==flag){
			tv_title.setText("确定删除线索吗");
		}
		
		final Dialog dialog=new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(1==flag){
					conversion(1);
					dialog.cancel();
				}else if(2==flag){
					conversion(2);
					dialog.cancel();
				}else if(3==flag){
					releaseClue();
					dialog.cancel();
				}else if(4==flag){
					delClue();
					dialog.cancel();
				}
			}
		});
	}
	/**
	 * 转化 1个人客户，2公司客户
	 * @param type
	 */
	private void conversion(int type) {
		
		String url = "http://app.crm-sample.example/apis/crm/leads/conversion-leads-customer";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5 * 1000);
		RequestParams params=new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("leads_id", clueID);
		// Sent as a number; 1 and 2 come from the menu choices.
		params.put("type", type);
		final ProgressDialog dlg=ProgressDialog.show(this, "", "请稍等");
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject json=new JSONObject(new String(arg2));
					JsonUtil.toastWrongMsg(ClueInfoActivityNew.this, json);
					if(JsonUtil.isSuccess(json)){
						toast("转化成功");
						// Reports RESULT_OK to the launching screen, then closes, because a
						// converted lead is no longer shown here.
						setResult(Activity.RESULT_OK);
						ActivityUtil.finish(ClueInfoActivityNew.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});

	}
	/**
	 * 释放线索
	 */
	private void releaseClue() {
		
		String url = "http://app.crm-sample.example/apis/crm/leads/release-leads";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5 * 1000);
		RequestParams params=new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("leads_id", clueID);
		final ProgressDialog dlg=ProgressDialog.show(this, "", "请稍等");
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject json=new JSONObject(new String(arg2));
					JsonUtil.toastWrongMsg(ClueInfoActivityNew.this, json);
					if(JsonUtil.isSuccess(json)){
						// A released lead leaves this view, so the screen returns RESULT_OK and
						// closes.
						setResult(Activity.RESULT_OK);
						ActivityUtil.finish(ClueInfoActivityNew.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}
	/**
	 * Adds the lead's contact to the address book. The outcome is shown only through the toast,
	 * and the screen stays open.
	 */
	private void clueAddCustomerList() {
		String url = "http://app.crm-sample.example/apis/crm/leads/add-leads-communication";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5 * 1000);
		RequestParams params=new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("leads_id", clueID);
		final ProgressDialog dlg=ProgressDialog.show(this, "", "请稍等");
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject json=new JSONObject(new String(arg2));
					JsonUtil.toastWrongMsg(ClueInfoActivityNew.this, json);
					JsonUtil.isSuccess(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}
	/**
	 * Deletes the lead. It is sent as a POST with the client's default timeout, unlike the GET
	 * requests above; on success it reports RESULT_OK and closes.
	 */
	private void delClue() {
		String url = "http://app.crm-sample.example/apis/crm/leads/delete-leads";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("leads_id", clueID);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg=ProgressDialog.show(this, "", "请稍等");
		client.post(url, params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject json=new JSONObject(new String(arg2));
					JsonUtil.toastWrongMsg(ClueInfoActivityNew.this, json);
					if(JsonUtil.isSuccess(json)){
						setResult(Activity.RESULT_OK);
						ActivityUtil.finish(ClueInfoActivityNew.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results other than RESULT_OK are ignored, so a child that closes without confirming
		// leaves the screen as it is.
		if(resultCode != Activity.RESULT_OK){
			return;
		}
		switch(requestCode){
		// Request code 200 is used for the follow list, writing follow-ups, the log, editing,
		// adding people and the photo viewer; each return with OK reloads the detail and the role.
		case 200:
			
			load();
			isFZR();
			
			break;
		// Request code 201 comes from the contact-info screen. An OK result there also closes this
		// screen and passes OK back.
		case 201:
			
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}
	}
	@Override
	public void onBackPressed(){
		// Back always reports RESULT_OK, the same as the title-bar back button.
		setResult(Activity.RESULT_OK);
		ActivityUtil.finish(this);
	}
	@Override
	public void onClick(View v) {
		// One intent is shared by every case; the dial case replaces it with its own.
		Intent intent=new Intent();
		
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			setResult(Activity.RESULT_OK);
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_ll:
			showPopupWindow(v);
			break;
		case R.id.ll_info://联系人
			intent.putExtra("clueID", clueID);
			intent.setClass(this, ClueInfoActivityNew02.class);
			startActivityForResult(intent, 201);
			break;
		case R.id.ll_followList://跟进动态
			intent.putExtra("clueID", clueID);
			intent.setClass(this, ClueFollowListActivity.class);
			startActivityForResult(intent, 200);
			break;
		// Hides the banner only until the next load(), which shows it again if a contact time is
		// set.
		case R.id.ll_dismiss://dismiss
			ll_top.setVisibility(View.GONE);
			break;
		case R.id.tv_addFollow://写跟进
			intent.putExtra("clueID", clueID);
			intent.setClass(this, AddClueFollowActivity.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.tv_edit://编辑
			// Flips flag between "0" and "1" and sets the button label to match, then rebinds the
			// grid so the badges and the add slot follow the new mode.
			if("0".equals(flag)){
				tv_edit.setText("取消");
				flag="1";
			}else if("1".equals(flag)){
				tv_edit.setText("操作");
				flag="0";
			}
			if(adapter!=null){
				adapter.update(listFZR);
			}
			break;
		case R.id.img_call://打电话
			// ACTION_DIAL only fills the dialer with the number; the user still places the call.
			Uri uri = Uri.parse("tel:"+mobile);
			intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
			break;
		case R.id.img_photo_01://查看大图
			intent.putExtra("flag", "1");
			// Each photo view reads its own imgStr index. setData() shows a view only when that
			// index exists.
			intent.putExtra("img_url", imgStr[0]);
			intent.setClass(this, BigPhotoActivity.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.img_photo_02://查看大图
			intent.putExtra("flag", "1");
			intent.putExtra("img_url", imgStr[1]);
			intent.setClass(this, BigPhotoActivity.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.img_photo_03://查看大图
			intent.putExtra("flag", "1");
			intent.putExtra("img_url", imgStr[2]);
			intent.setClass(this, BigPhotoActivity.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.ll_doLog://写跟进
			intent.putExtra("clueID", clueID);
			intent.setClass(this, ClueFollowDoLogActivity.class);
			startActivityForResult(intent, 200);
			break;
		}
	}
}
