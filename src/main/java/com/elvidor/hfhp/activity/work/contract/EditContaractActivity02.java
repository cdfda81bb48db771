/*
 * Loads one contract from the CRM service, fills an edit form with it, and lets the user change
 * fields, pick related people, attach up to three photos, then save or delete the contract.
 * onCreate reads the id and user_id extras, starts load() for the approver names, then initView()
 * binds the views and calls loadData() for the contract detail. Picker screens report back through
 * onActivityResult, keyed by request code, and write into shared fields such as product_ids,
 * own_id and node_name_id, which changeData() later posts. Photos live in mlist and are shown by
 * MyAdapter, where a trailing entry with type "1" is the add-photo tile; a capture or gallery pick
 * goes through cropPhoto() and updatePhoto(), which reloads the detail from the server on success.
 */
package com.elvidor.hfhp.activity.work.contract;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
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
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalPerBean;
import com.elvidor.hfhp.beans.PhotoBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.ImageUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mGridView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The activity is its own click listener: onClick dispatches by view id for every view that
 * initView registers.
 */
@SuppressLint("Recycle")
public class EditContaractActivity02 extends BaseActivity implements OnClickListener{
	
	/**
	 * et_contract_num is bound as a TextView, not an EditText; its text is posted as contract_code
	 * on save.
	 */
	private TextView tv_title, tv_status,tv_customer,tv_qy_date,et_contract_num,tv_dq_date,tv_right_txt,tv_sx_date,tv_order;
	
	/**
	 * et_a_leader and et_b_leader are TextViews filled either from the loaded contract or from
	 * picker results (request codes 1002 and 1001); tapping them opens those pickers rather than a
	 * keyboard.
	 */
	private TextView tv_losex_date,tv_order_product,tv_delete,et_a_leader, et_b_leader,tv_order_num,tv_approval,tv_approval_flow;
	
	/**
	 * Typed inputs whose trimmed text changeData posts; the delivery inputs (address, person,
	 * phone, et_wuliu) sit in rows that are shown only when the loaded order has a non-empty order
	 * code.
	 */
	private EditText et_contract_amount,et_comment,et_getthing_address,et_getthing_per,et_phone,et_wuliu;
	
	/**
	 * Shared by all four date pickers; each onDateSet overwrites year, month and day before
	 * formatting, so no picker depends on an earlier pick.
	 */
	protected Calendar mDate = Calendar.getInstance();
	
	private LinearLayout ly_goback,ly_getthing_address,ly_getthing_per,ly_monile,ly_wuliu,ly_order_num,ll_approval_flow;
	
	/**
	 * rl_apply_starttime opens the effective-date picker (tv_sx_date) and rl_apply_endtime opens
	 * the expiry-date picker (tv_dq_date).
	 */
	private RelativeLayout rl_apply_starttime,rl_apply_endtime;
	
	private mGridView gv;
	
	/**
	 * dateStr receives whatever DateUtil.DateToLong returns for the most recently picked date, so
	 * each of the four pickers overwrites the previous value.
	 */
	String dateStr = "",dateEnd="";
	
	/**
	 * Supplies a picker's initial year, month or day when the bound field has no date text yet.
	 */
	Calendar today = Calendar.getInstance();
	
	/**
	 * customerID comes from the loaded contract's custorm_id and is passed to both representative
	 * pickers and posted on save; imgURL holds the '#'-joined photo paths; amount is the item
	 * count returned by the product picker.
	 */
	String customerID="",imgURL,amount="";
	
	/**
	 * When non-empty, changeData joins these entries with commas into contract_product_id, e.g.
	 * [a, b, c] becomes "a,b,c".
	 */
	ArrayList<String> order_ids = new ArrayList<String>();
	
	/**
	 * product_ids is what save posts as contract_product_id; it starts from the loaded contract
	 * and is replaced by the product picker. own_id and own_name come from the own-side picker
	 * (keys "key" and "val"); appraval_per collects approver names.
	 */
	String product_ids = "",own_id = "",own_name = "",contract_product_id = "",user_id = "",appraval_per ="";

	/**
	 * id identifies the contract in every request; tv_statu holds the status code "1" to "4" that
	 * save posts, set by loadData or by the status dialog.
	 */
	private String id,tv_statu;

	/**
	 * para is reused by addImg to widen the camera option to screenWidth; num records the grid
	 * position of the tapped add tile, and cropPhoto uploads with photo_id num+1.
	 */
	ViewGroup.LayoutParams para;
	int screenWidth,num;
	
	/**
	 * Captured and decoded images are written under the same directory SignActivity uses; imgPath
	 * adds the trailing slash so names such as 0.jpg can be appended directly.
	 */
	private static String PATH_IMAGE =SignActivity.PATH_IMAGE;
	private static String imgPath = PATH_IMAGE+"/";	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_contract02);
		// getExtras() has to return a bundle here, so the launching intent must carry extras; id
		// is sent with every request and user_id only with the detail request.
		id = getIntent().getExtras().getString("id"); 
		
		user_id = getIntent().getExtras().getString("user_id"); 
		
		// Screen width in pixels, used later to size the camera option in the photo source dialog.
		screenWidth = MathUtil.getPhonePX(this);
		// Creates the image directory up front so the camera can write to imgPath + number +
		// ".jpg" and cropPhoto can write its JPEG there.
		new File(PATH_IMAGE).mkdirs();
		
		// The approver request starts before views are bound; its callback runs later on the main
		// thread, after onCreate has returned and initView has set tv_approval.
		load();
		
		// initView binds every view and listener before calling loadData, so the detail callback
		// finds each field it writes already bound.
		initView();
	}
	
	/**
	 * Looks up every view, puts the title bar into edit mode ("编辑合同", edit contract) with a "完成"
	 * (done) action, registers this activity as click listener on the interactive views, then
	 * requests the contract detail.
	 */
	private void initView() {
		
		tv_title= (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("编辑合同");
		
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		
		tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right_txt.setVisibility(View.VISIBLE);
		tv_right_txt.setText("完成");
		
		tv_status = (TextView) findViewById(R.id.tv_status);
		
		tv_customer = (TextView) findViewById(R.id.tv_customer);
		
		tv_qy_date = (TextView) findViewById(R.id.tv_qy_date);
		
		tv_dq_date = (TextView) findViewById(R.id.tv_dq_date);
		
		tv_sx_date = (TextView) findViewById(R.id.tv_sx_date);
		
		tv_losex_date = (TextView) findViewById(R.id.tv_losex_date);
		
		tv_order_product = (TextView) findViewById(R.id.tv_buy_thing);	
		
		tv_order = (TextView) findViewById(R.id.tv_order);	
		
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		
		tv_approval = (TextView) findViewById(R.id.tv_approval);
		
		et_contract_num = (TextView) findViewById(R.id.et_contract_num);	
		
		ll_approval_flow = (LinearLayout) findViewById(R.id.ll_approval_flow);
		tv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
		
		et_a_leader = (TextView) findViewById(R.id.et_a_leader);
		
		et_b_leader = (TextView) findViewById(R.id.et_b_leader);
		
		et_contract_amount = (EditText) findViewById(R.id.et_contract_amount);
		
		et_comment = (EditText) findViewById(R.id.et_dec_content);
		
		et_getthing_address = (EditText) findViewById(R.id.et_get_thing_address);
		
		et_getthing_per= (EditText) findViewById(R.id.et_get_thing_person);
		
		et_phone= (EditText) findViewById(R.id.et_mobile);
		
		et_wuliu= (EditText) findViewById(R.id.et_wuliu);
		
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		
		rl_apply_starttime = (RelativeLayout) findViewById(R.id.rl_apply_starttime);
		
		rl_apply_endtime = (RelativeLayout) findViewById(R.id.rl_apply_endtime);
		
		ly_order_num = (LinearLayout) findViewById(R.id.ly_order_num);
		
		ly_getthing_address = (LinearLayout) findViewById(R.id.ly_get_thing_address);
		
		ly_getthing_per = (LinearLayout) findViewById(R.id.ly_get_thing_person);
		
		ly_monile = (LinearLayout) findViewById(R.id.ly_phone);
		
		ly_wuliu = (LinearLayout) findViewById(R.id.ly_wuliu);
		
		gv = (mGridView) findViewById(R.id.gv);
		
		// Every view registered here is dispatched by id in onClick; tv_delete opens a
		// confirmation dialog and tv_order only shows a toast.
		tv_customer.setOnClickListener(this);
		tv_qy_date.setOnClickListener(this);
		rl_apply_endtime.setOnClickListener(this);
		rl_apply_starttime.setOnClickListener(this);
		tv_losex_date.setOnClickListener(this);
		tv_order_product.setOnClickListener(this);
		tv_status.setOnClickListener(this);
		ly_goback.setOnClickListener(this);
		tv_right_txt.setOnClickListener(this);
		et_b_leader.setOnClickListener(this);
		et_a_leader.setOnClickListener(this);	
		tv_order.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		ll_approval_flow.setOnClickListener(this);
		
		loadData();
		
	}
	
	/**
	 * Returns false after a toast naming the first empty required field, checked in this order:
	 * status, customer, own-side representative, signing date, amount, expiry date, effective
	 * date. Text is trimmed first, so whitespace-only input counts as empty; the other-side
	 * representative, invoice date and remark are not checked.
	 */
	private boolean checkParam(){
		
		if(TextUtils.isEmpty(tv_status.getText().toString().trim())){
			toast("状态不能为空");
			return false;
		}
		
		if(TextUtils.isEmpty(tv_customer.getText().toString().trim())){
			toast("请选择客户");
			return false;
		}
		
		if(TextUtils.isEmpty(et_b_leader.getText().toString().trim())){
			toast("请选择己方代表");
			return false;
		}
		
		if(TextUtils.isEmpty(tv_qy_date.getText().toString().trim())){
			toast("请选择签约日期");
			return false;
		}
		
		if(TextUtils.isEmpty(et_contract_amount.getText().toString().trim())){
			toast("请输入合同金额");
			return false;
		}
		
		if(TextUtils.isEmpty(tv_dq_date.getText().toString().trim())){
			toast("请选择到期日期");
			return false;
		}
		
		if(TextUtils.isEmpty(tv_sx_date.getText().toString().trim())){
			toast("请选择生效日期");
			return false;
		}
		
		return true;
	}

	@Override
	public void onClick(View v) {
		// A new Intent is built for every click; only the branches that launch a screen fill and
		// use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		// The other-side contact picker gets the customer id and flag "2"; its choice comes back
		// under request code 1002 with "name" and "id".
		case R.id.et_a_leader:
			
			intent.putExtra("custorm_id", customerID);
			intent.putExtra("flag", "2");
			intent.setClass(this, CustomerCantactsActivity.class);
			this.startActivityForResult(intent, 1002);
			
			break;
		// The own-side list opens with flag "4"; its choice returns under request code 1001 as
		// "key" and "val".
		case R.id.et_b_leader:
			
			intent.putExtra("custorm_id", customerID);
			intent.putExtra("flag", "4");
			intent.setClass(this, ContractFzrListActivity.class);
			this.startActivityForResult(intent, 1001);
			
			break;
		// The back area asks for confirmation through dialog() instead of finishing immediately.
		case R.id.titlebar_left_ll:
			
			dialog();
			
			break;
		// Save runs only when checkParam passes; changeData declares Exception, so anything thrown
		// while building the request is printed and the screen stays open.
		case R.id.titlebar_right_Txt:
			try {
				if(checkParam()){
					
					changeData();
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case R.id.rl_apply_starttime:
			
			showSxDate();
			
			break;
		case R.id.rl_apply_endtime:
			
			showDqDate();
			
			break;
			
		case R.id.tv_qy_date:
			
			showQyDate();
			
			break;
		case R.id.tv_losex_date:
			
			showLoseDate();
			
			break;
		// The product picker receives the current product_ids and flag "2"; it returns the item
		// count and new ids under request code 1000.
		case R.id.tv_buy_thing:
			
			intent.putExtra("product_ids", product_ids);
			intent.putExtra("flag", "2");
			intent.setClass(this, OrderProductActivity.class);
			this.startActivityForResult(intent, 1000);
			
			break;
		case R.id.tv_status:
			
			dialogtatus();
			
			break;
		// Shows a toast that the contract has not yet passed approval; this view is visible only
		// when the loaded order has an empty order code.
		case R.id.tv_order:
			
			toast("您的合同还未通过审批!");
			
			break;
			
		case R.id.tv_delete:
			
			dialogDelete();
			
			break;
		// The approval flow chooser is opened with type "15"; its node id and name return under
		// request code 400.
		case R.id.ll_approval_flow:
			
			intent.putExtra("type", "15");
			intent.setClass(this, ChooseApprovalFlowActivity.class);
			this.startActivityForResult(intent, 400);
			
			break;
			
		default:
			break;
		}
	}


	/**
	 * Builds a code from "DD", then year, 0-based month, day, hour, minute and second without zero
	 * padding, then MathUtil.getThreeNum(); for month index 2, day 5 and time 9:07:03 the part
	 * after the year is 25973.
	 */
	private void orderNum() {
		
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR); // 获取当前年份
		int mMonth = c.get(Calendar.MONTH);// 获取当前月份
		int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		
		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);
		int mSecond = c.get(Calendar.SECOND);
		
		String orderCode = "DD"+String.valueOf(mYear)+String.valueOf(mMonth)+String.valueOf(mDay)+String.valueOf(mHour)+String.valueOf(mMinute)+String.valueOf(mSecond)+MathUtil.getThreeNum();
		tv_order_num.setText(orderCode);
	}
	
	/**
	 * Approval node id that save posts; loadData sets it from the contract, and the chooser result
	 * under request code 400 replaces it.
	 */
	String node_name_id = ""; 
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker or camera returns without touching any state.
		if (resultCode != RESULT_OK) {
			return;
		}
		
		switch (requestCode) {
		
		// Camera result: the photo was written to the EXTRA_OUTPUT file named with the current
		// number, so number must not change between addImg and this point.
		case 3000:
			cropPhoto(Uri.fromFile(new File(imgPath + number + ".jpg")));
			break;
		case 3001:
			// Gallery result: the returned content Uri is decoded directly by cropPhoto.
			cropPhoto(data.getData());
			break;
		case 1000:
			if (data != null) {
				
				// The label becomes "共计" + amount + "件" ("total N items"), e.g. amount 3 shows
				// 共计3件; product_ids is replaced by the returned ids.
				amount = data.getExtras().getString("amount");
				product_ids = data.getExtras().getString("id");
				
				tv_order_product.setText("共计"+amount+"件");
			}
			
			break;
			
		case 400:
			if (data != null) {

				node_name_id = data.getExtras().getString("node_name_id");
				
				tv_approval_flow.setText(data.getExtras().getString("node_name"));
			}

			break;
			
		// Shows the chosen other-side contact's name; save posts this text as custorm_name.
		case 1002:
			if (data != null) {
				
				String typeStr = data.getExtras().getString("name");
				String typeId = data.getExtras().getString("id");
				
				et_a_leader.setText(typeStr);
			}
			
			break;
			
		// own_id is what save posts; own_name is only displayed.
		case 1001:
			if (data != null) {
				
				own_name = data.getExtras().getString("val");
				own_id = data.getExtras().getString("key");
				
				et_b_leader.setText(own_name);
			}
			
			break;
		}

	}
	
	/**
	 * Fetches the contract detail using the user_id extra, not the stored user id, and fills the
	 * form. org.json getString and getJSONObject throw on a missing key, which stops filling at
	 * that point; the exception is only printed.
	 */
	private void loadData() {

		  RequestParams params = new RequestParams();		 
		  params.put("user_id", user_id);
		  params.put("company_id", SharedPrefUtil.getCompID());
		  params.put("id", id);

		  AsyncHttpClient client = new AsyncHttpClient();
		  // The progress dialog stays up until one of the two callbacks dismisses it.
		  final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		  client.get("http://app.company.example/apis/crm/contract/contract-detail01", params, new AsyncHttpResponseHandler() {
		   @Override
		   public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		    dlg.dismiss();
		    try {
		     JSONObject json = new JSONObject(new String(responseBody));
		     if (JsonUtil.isSuccess(json)) {
		     
		      // The response must carry result.contract and result.order; getJSONObject throws if
		      // either is absent.
		      JSONObject result=json.getJSONObject("result");
		      JSONObject contract=result.getJSONObject("contract");
		      JSONObject order=result.getJSONObject("order");
		      
		      // Maps the status code to a label and color: "1" not invoiced and "2" invoiced in
		      // red, "3" payment received in green, "4" voided in tv_color_03; any other code
		      // leaves tv_status as it was.
		      String	delivery_status = contract.getString("status");
			  if("1".equals(delivery_status)){
				  
				  tv_status.setText("未开票");
				  tv_status.setTextColor(getResources().getColor(R.color.tv_color_red));
				  
			  }else if("2".equals(delivery_status)){
				  
				  tv_status.setText("已开票");
				  tv_status.setTextColor(getResources().getColor(R.color.tv_color_red));
				  
			  }else if("3".equals(delivery_status)){
				  
				  tv_status.setText("已回款");
				  tv_status.setTextColor(getResources().getColor(R.color.tv_color_green));
				  
			  }else if("4".equals(delivery_status)){
				  
				  tv_status.setText("已作废");
				  tv_status.setTextColor(getResources().getColor(R.color.tv_color_03));
				  
			 }
			  
		      node_name_id = contract.getString("node_name_id");
		      
		      tv_approval_flow.setText(contract.getString("node_name"));
		      
		      customerID = contract.getString("custorm_id");
		      
		      own_id = contract.getString("own_id");
		      
		      imgURL = contract.getString("photo");
		      
		      // loadData also runs after each successful upload, so photos from the previous load
		      // are cleared before rebuilding; on the first load mlist is empty and the still-null
		      // adapter is not touched.
		      if(mlist.size()!=0){
		    	  
		    	  mlist.clear();	  
		    	  adapter.notifyDataSetChanged();
		    	  
		      }
		      
		      // Photo paths arrive joined by '#', e.g. "a.jpg#b.jpg" gives two server photos (flag
		      // "1", type "0"); split on an empty string yields one empty element, so the isEmpty
		      // check keeps that out of the list.
		      String[] arr = imgURL.split("#");
				
				if(!TextUtils.isEmpty(imgURL)){
					
					for (int i = 0; i < arr.length; i++) {
						
						PhotoBean bb = new PhotoBean();
						bb.setImg_big("");
						bb.setImg_small("");
						bb.setImg_url(arr[i]);
						bb.setFlag("1");
						bb.setType("0");						
						mlist.add(bb);
					}
				}
	  
			  // Adds the add-photo tile (type "1") unless three photos are already present, so the
			  // grid shows at most three photos; two server photos give [photo, photo, tile].
			  if(mlist.size()!=3){
			
				  PhotoBean b0 = new PhotoBean();
				  b0.setImg_big("");
				  b0.setImg_small("");
				  b0.setImg_url("");
				  b0.setFlag("0");
				  b0.setType("1");
				  
				  mlist.add(b0);
			  }
			  
			  // A new adapter is created on every load; from the first loaded detail on,
			  // updatePhoto, deletePhoto and cropPhoto have a non-null adapter to update.
			  adapter = new MyAdapter(EditContaractActivity02.this,mlist);
			  gv.setAdapter(adapter);
			  
			  // Keeps the raw status code, so a save without opening the status dialog resends the
			  // loaded status unchanged.
			  tv_statu = contract.getString("status");
			  
			  tv_customer.setText(contract.getString("username"));
			  
			  et_contract_num.setText(contract.getString("contract_code"));
			  
			  et_a_leader.setText(contract.getString("custorm_name"));
		      
		      et_b_leader.setText(contract.getString("name"));
		      
			  tv_qy_date.setText(contract.getString("due_time"));
			  
			  tv_dq_date.setText(contract.getString("end_date"));
			  
			  tv_sx_date.setText(contract.getString("start_date"));
			  
			  tv_losex_date.setText(contract.getString("bill_time"));
		      
		      et_contract_amount.setText(contract.getString("price"));
			  
			  et_comment.setText(contract.getString("description"));
			  
			  // Both fields start from the same value; only product_ids is replaced by the product
			  // picker, and only product_ids is posted.
			  product_ids = contract.getString("contract_product_id");
			  
			  contract_product_id = product_ids;
			  
			  // The item count shown here comes from result.num, not from the contract object.
			  tv_order_product.setText("共"+result.getString("num")+"件");
			  
			  if(order!=null){
				  
				  // A non-empty order_code shows the five delivery rows and hides the tv_order
				  // prompt; an empty one hides the rows and shows the prompt.
				  if(!"".equals(order.getString("order_code"))){
					  
					  ly_getthing_address.setVisibility(View.VISIBLE);
					  ly_getthing_per.setVisibility(View.VISIBLE);
					  ly_order_num.setVisibility(View.VISIBLE);
					  ly_monile.setVisibility(View.VISIBLE);
					  ly_wuliu.setVisibility(View.VISIBLE);
					  
					  tv_order.setVisibility(View.GONE);	
					  
				  }else{
					  
					  ly_getthing_address.setVisibility(View.GONE);
					  ly_getthing_per.setVisibility(View.GONE);
					  ly_order_num.setVisibility(View.GONE);
					  ly_monile.setVisibility(View.GONE);
					  ly_wuliu.setVisibility(View.GONE);
					  
					  tv_order.setVisibility(View.VISIBLE);	
					  
				  }
				  
				  tv_order_num.setText(order.getString("order_code"));
				  
				  et_getthing_per.setText(order.getString("consignee"));
				  
				  et_phone.setText(order.getString("phone"));
				  
				  et_wuliu.setText(order.getString("express"));
				  
				  et_getthing_address.setText(order.getString("order_address"));

			  }
			  		      
		     } else {
		      JsonUtil.toastWrongMsg(EditContaractActivity02.this, json);
		     }
		    } catch (Exception ex) {
		     ex.printStackTrace();
		    }
		   }
		   @Override
		   public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		    dlg.dismiss();
		    try {
		     JSONObject json = new JSONObject(new String(responseBody));
		     
		    } catch (Exception ex) {
		     ex.printStackTrace();
		    }
		   }
		  });
	}
	
	
	
	/**
	 * Reuses a six-row selection layout, hiding the last two rows, to offer the four statuses.
	 * Each row sets tv_statu to its code and copies its label and color to tv_status, matching the
	 * mapping loadData applies.
	 */
	private void dialogtatus(){
		
		View outerView = View.inflate(this, R.layout.dialog_select_edu, null);

		TextView tv_01 = (TextView) outerView.findViewById(R.id.tv_01);
		TextView tv_02 = (TextView) outerView.findViewById(R.id.tv_02);
		TextView tv_03 = (TextView) outerView.findViewById(R.id.tv_03);
		TextView tv_04 = (TextView) outerView.findViewById(R.id.tv_04);
		TextView tv_05 = (TextView) outerView.findViewById(R.id.tv_05);
		TextView tv_06 = (TextView) outerView.findViewById(R.id.tv_06);
		tv_01.setText("未开票");
		tv_02.setText("已开票");
		tv_03.setText("已回款");
		tv_04.setText("已作废");
		
		tv_05.setVisibility(View.GONE);
		tv_06.setVisibility(View.GONE);
			
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(outerView);
		dialog.show();
		
		tv_01.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
								
				tv_statu = "1";
				
				tv_status.setText(tv_01.getText().toString().trim());
				tv_status.setTextColor(getResources().getColor(R.color.tv_color_red));
				dialog.cancel();
			
			}
		});
		
		tv_02.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				tv_statu = "2";
				
				tv_status.setText(tv_02.getText().toString().trim());
				tv_status.setTextColor(getResources().getColor(R.color.tv_color_red));
				dialog.cancel();
				
			}
		});
		
		tv_03.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				tv_statu = "3";
				
				tv_status.setText(tv_03.getText().toString().trim());
				tv_status.setTextColor(getResources().getColor(R.color.tv_color_green));
				dialog.cancel();
				
			}
		});
		
		tv_04.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				tv_statu = "4";
				
				tv_status.setText(tv_04.getText().toString().trim());
				
				tv_status.setTextColor(getResources().getColor(R.color.tv_color_03));
				
				dialog.cancel();
				
			}
		});
		
		
	}	
	
/**
 * Opens a date picker preset from the signing-date text (yyyy-MM-dd), or from today when the text
 * has four characters or fewer; the chosen date is written back to tv_qy_date and posted as
 * due_time.
 */
private void showQyDate(){
		
		int year=0,month=0,day=0;
		
		String times = tv_qy_date.getText().toString().trim(); 
		
		int length = times.length();
		
		// Text longer than four characters is split on '-' into three numbers; text without three
		// numeric parts throws from the click handler.
		if(length>4){
			
			year = Integer.parseInt(times.split("-")[0]);
			month = Integer.parseInt(times.split("-")[1]);
			day = Integer.parseInt(times.split("-")[2]);
			
		}
		
	// Year, month and day each fall back to today's value on their own when still 0; a stored
	// month is lowered by one for the 0-based picker, e.g. month 7 in the text opens month index
	// 6.
	final DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			mDate.set(Calendar.YEAR, year);
			mDate.set(Calendar.MONTH, monthOfYear);
			mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			// Locale.US keeps the formatted digits ASCII; the displayed yyyy-MM-dd text is what
			// changeData posts, while the converted value only goes to the shared dateStr field.
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
			String dateStr = dateFormatter.format(mDate.getTime());
			
			EditContaractActivity02.this.dateStr = DateUtil.DateToLong(dateStr,	"yyyy-MM-dd");
			tv_qy_date.setText(dateStr);	
		}
	}, year==0?today.get(Calendar.YEAR):year,month==0?today.get(Calendar.MONTH):month-1,day==0?today.get(Calendar.DAY_OF_MONTH):day);

	datePickerDialog.show();
}
	
	
	/**
	 * Same flow as showQyDate, bound to the expiry date tv_dq_date, which save posts as end_date.
	 */
	private void showDqDate(){
		
		int year=0,month=0,day=0;
		
		String times = tv_dq_date.getText().toString().trim(); 
		
		int length = times.length();
		
		if(length>4){
			
			year = Integer.parseInt(times.split("-")[0]);
			month = Integer.parseInt(times.split("-")[1]);
			day = Integer.parseInt(times.split("-")[2]);
			
		}
		
	final DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			mDate.set(Calendar.YEAR, year);
			mDate.set(Calendar.MONTH, monthOfYear);
			mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
			String dateStr = dateFormatter.format(mDate.getTime());
			
			EditContaractActivity02.this.dateStr = DateUtil.DateToLong(dateStr,	"yyyy-MM-dd");
			tv_dq_date.setText(dateStr);	
		}
	}, year==0?today.get(Calendar.YEAR):year,month==0?today.get(Calendar.MONTH):month-1,day==0?today.get(Calendar.DAY_OF_MONTH):day);

	datePickerDialog.show();
}
	
	
	/**
	 * Same flow as showQyDate, bound to the effective date tv_sx_date, which save posts as
	 * start_date.
	 */
	private void showSxDate(){
		
		int year=0,month=0,day=0;
		
		String times = tv_sx_date.getText().toString().trim(); 
		
		int length = times.length();
		
		if(length>4){
			
			year = Integer.parseInt(times.split("-")[0]);
			month = Integer.parseInt(times.split("-")[1]);
			day = Integer.parseInt(times.split("-")[2]);
			
		}
		
	final DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			mDate.set(Calendar.YEAR, year);
			mDate.set(Calendar.MONTH, monthOfYear);
			mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
			String dateStr = dateFormatter.format(mDate.getTime());
			
			EditContaractActivity02.this.dateStr = DateUtil.DateToLong(dateStr,	"yyyy-MM-dd");
			tv_sx_date.setText(dateStr);	
		}
	}, year==0?today.get(Calendar.YEAR):year,month==0?today.get(Calendar.MONTH):month-1,day==0?today.get(Calendar.DAY_OF_MONTH):day);

	datePickerDialog.show();
}
	
	
	/**
	 * Same flow as showQyDate, bound to tv_losex_date, which save posts as bill_time and
	 * checkParam does not require.
	 */
	private void showLoseDate(){
		
		int year=0,month=0,day=0;
		
		String times = tv_losex_date.getText().toString().trim(); 
		
		int length = times.length();
		
		if(length>4){
			
			year = Integer.parseInt(times.split("-")[0]);
			month = Integer.parseInt(times.split("-")[1]);
			day = Integer.parseInt(times.split("-")[2]);
			
		}
		
	final DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			mDate.set(Calendar.YEAR, year);
			mDate.set(Calendar.MONTH, monthOfYear);
			mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
			String dateStr = dateFormatter.format(mDate.getTime());
			
			EditContaractActivity02.this.dateStr = DateUtil.DateToLong(dateStr,	"yyyy-MM-dd");
			tv_losex_date.setText(dateStr);	
		}
	}, year==0?today.get(Calendar.YEAR):year,month==0?today.get(Calendar.MONTH):month-1,day==0?today.get(Calendar.DAY_OF_MONTH):day);

	datePickerDialog.show();
}
	
	
	/**
	 * Asks whether to leave editing ("确定退出编辑吗"); the left button only closes the dialog, the right
	 * one finishes the activity without saving.
	 */
	private void dialog(){
		
		View outerView = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_fuzhi = (TextView) outerView.findViewById(R.id.tv_title);
		Button left_did = (Button) outerView.findViewById(R.id.tv_left);
		Button right_did = (Button) outerView.findViewById(R.id.tv_right);
		
		
		tv_fuzhi.setText("确定退出编辑吗");

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(outerView);
		dialog.show();
		
		left_did.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();		
			}
		});
		
		
		right_did.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditContaractActivity02.this.finish();
				dialog.cancel();
			}
		});
		
	}
	
	/**
	 * Same confirmation layout, asking to delete the contract ("确定删除合同吗"); only the right button
	 * calls deleteData, which closes the screen after a successful server reply.
	 */
	private void dialogDelete(){
		
		View outerView = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_fuzhi = (TextView) outerView.findViewById(R.id.tv_title);
		Button left_did = (Button) outerView.findViewById(R.id.tv_left);
		Button right_did = (Button) outerView.findViewById(R.id.tv_right);
		
		
		tv_fuzhi.setText("确定删除合同吗");

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(outerView);
		dialog.show();
		
		left_did.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();		
			}
		});
		
		
		right_did.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteData();
				dialog.cancel();
			}
		});	
	}
	
	/**
	 * Approvers parsed by load(); only their names are used, for tv_approval. Separate from mlist,
	 * the photo list.
	 */
	List<ApprovalPerBean> mList = new ArrayList<ApprovalPerBean>();
	
	/**
	 * Posts every form field's trimmed text to the update-contract endpoint; on success
	 * ActivityUtil.finish closes the screen, otherwise the server message is shown. The user_id
	 * sent here is the stored user id, not the intent extra used by loadData.
	 */
	private void changeData() throws Exception{
		
		// Joins order_ids into contract_product_id: one id is taken as is, further ids are
		// appended after commas.
		if(order_ids.size()!=0){
			
			contract_product_id = order_ids.get(0);
			
			if(order_ids.size()>1){
				for (int i = 1; i < order_ids.size(); i++) {
					
					contract_product_id += ","+order_ids.get(i);
					
				}
			}
		}
		
		
		// Dates are posted as the displayed yyyy-MM-dd text: bill_time from tv_losex_date,
		// due_time from the signing date, start_date from the effective date, end_date from the
		// expiry date.
		String time1 = tv_losex_date.getText().toString().trim();
		
		String time2 = tv_qy_date.getText().toString().trim();
		
		String price = et_contract_amount.getText().toString().trim();
		
		String time3 = tv_sx_date.getText().toString().trim();
		
		String time4 = tv_dq_date.getText().toString().trim();
		
		String desc = et_comment.getText().toString().trim();
		
		String ordernum = tv_order_num.getText().toString().trim();
		
		String phone = et_phone.getText().toString().trim();
		
		String person = et_getthing_per.getText().toString().trim();
		
		String address = et_getthing_address.getText().toString().trim();
		
		// mobile holds the text of et_wuliu and is posted as express.
		String mobile= et_wuliu.getText().toString().trim();
		
		String constract_num = et_contract_num.getText().toString().trim();
		
		String a_leader = et_a_leader.getText().toString().trim();

		
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", id);
		params.put("own_id",own_id);
		params.put("node_name_id",node_name_id);
		params.put("custorm_id", customerID);
		params.put("bill_time", time1);
		params.put("due_time", time2);
		params.put("contract_code", constract_num);
		params.put("price", price);
		params.put("start_date", time3);
		params.put("end_date",time4);
		params.put("description", desc);
		// status is the code held in tv_statu, not the label shown in tv_status.
		params.put("status", tv_statu);
		params.put("contract_product_id", product_ids);
		params.put("custorm_name", a_leader);
		params.put("order_code", ordernum);
		params.put("phone", phone);
		params.put("consignee", person);
		params.put("order_address", address);
		params.put("express", mobile);	
		
		
		AsyncHttpClient client = new AsyncHttpClient();
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.company.example/apis/crm/contract/update-contract", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(json)) {
						
						ActivityUtil.finish(EditContaractActivity02.this);
						
					} else {
						JsonUtil.toastWrongMsg(EditContaractActivity02.this, json);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					String message = json.getString("message");
					toast(message);
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		
		
	}
	
	
	/**
	 * Deletes the contract by id with a GET request; success closes the screen, a server error
	 * shows its message, and an HTTP failure only dismisses the progress dialog.
	 */
	private void deleteData() {

		  RequestParams params = new RequestParams();
		  params.put("user_id", SharedPrefUtil.getUserID());
		  params.put("company_id", SharedPrefUtil.getCompID());
		  params.put("id", id);

		  AsyncHttpClient client = new AsyncHttpClient();
		  final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		  client.get("http://app.company.example/apis/crm/contract/delete-contract", params, new AsyncHttpResponseHandler() {
		   @Override
		   public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		    dlg.dismiss();
		    try {
		     JSONObject json = new JSONObject(new String(responseBody));
		     if (JsonUtil.isSuccess(json)) {
		     
		     ActivityUtil.finish(EditContaractActivity02.this);
		      
		     } else {
		      JsonUtil.toastWrongMsg(EditContaractActivity02.this, json);
		     }
		    } catch (Exception ex) {
		     ex.printStackTrace();
		    }
		   }
		   @Override
		   public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		    dlg.dismiss();
		    try {
		     JSONObject json = new JSONObject(new String(responseBody));
		    } catch (Exception ex) {
		     ex.printStackTrace();
		    }
		   }
		  });
	}
	
	
	/**
	 * Cached child views of one grid cell: rl takes taps, img shows the thumbnail or the add icon,
	 * tv is the delete control.
	 */
	private class viewHolder{  
	  
		    ImageView img;  
		    RelativeLayout rl; 
		    TextView tv;
	}  
	
	/**
	 * A local photo (flag "0") is dropped from mlist only; a server photo (flag "1") is first
	 * deleted on the server with photo_id pos+1, e.g. the cell at pos 1 sends photo_id 2, and
	 * leaves mlist only after a successful reply. Wherever this class adds the tile it appends it
	 * last, so taking it out first does not shift pos.
	 */
	private void deletePhoto(final int pos) {
		
		if("0".equals(mlist.get(pos).getFlag())){
			for (int i = 0; i < mlist.size(); i++) {
				if("1".equals(mlist.get(i).getType())){
					mlist.remove(i);
				}
			}
			mlist.remove(pos);
			PhotoBean b0 = new PhotoBean();
			b0.setImg_big("");
			b0.setImg_small("");
			b0.setImg_url("");
			b0.setFlag("0");
			b0.setType("1");
			// The tile goes back at the end even when three photos were present before, so
			// deleting one of three photos leaves two photos plus the tile.
			mlist.add(b0);			
			adapter.update(mlist);
		}else{
			RequestParams params = new RequestParams();
			params.put("user_id", SharedPrefUtil.getUserID());
			params.put("company_id", SharedPrefUtil.getCompID());
			params.put("id", id);
			params.put("photo_id", pos+1);
				  
			AsyncHttpClient client = new AsyncHttpClient();
			final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
			client.get("http://app.company.example/apis/crm/contract/delete-photo", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
					try {
						JSONObject json = new JSONObject(new String(responseBody));
						if (JsonUtil.isSuccess(json)) {
								
							for (int i = 0; i < mlist.size(); i++) {
								if("1".equals(mlist.get(i).getType())){
									mlist.remove(i);
								}
							}
							mlist.remove(pos);
							
							PhotoBean b0 = new PhotoBean();
							b0.setImg_big("");
							b0.setImg_small("");
							b0.setImg_url("");
							b0.setFlag("0");
							b0.setType("1");
							mlist.add(b0);
							
							adapter.update(mlist);
				      
						} else {
							JsonUtil.toastWrongMsg(EditContaractActivity02.this, json);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
				    JSONObject json = new JSONObject(new String(responseBody));

				} catch (Exception ex) {
				     ex.printStackTrace();
				 }
				 }
			});   
			
		}
  		
	}
	
	
	/**
	 * Uploads the compressed file (img_small) of the most recently added photo under photoId and
	 * reloads the detail on success. With two entries ([photo, tile]) the photo is index 0; with
	 * three the code takes the last entry that is not the tile; for any other size no file is
	 * attached.
	 */
	private void updatePhoto(int photoId) throws Exception {
		
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", id);
		params.put("photo_id", photoId);
			  
		File file00 = null;
			  
		if(mlist.size()==2){
			file00 = new File(mlist.get(mlist.size()-2).getImg_small());		 
			params.put("photo", file00);
				  
		}else if(mlist.size()==3){
			
			// skip the trailing "add photo" placeholder
			int last = mlist.size()-1;
			// For example [photo, photo, tile] picks index 1, while [photo, photo, photo] picks
			// index 2.
			if("1".equals(mlist.get(last).getType())){
				last--;
			}
				  
			file00 = new File(mlist.get(last).getImg_small());		 
			params.put("photo", file00);
		}
				  
		AsyncHttpClient client = new AsyncHttpClient();
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.company.example/apis/crm/contract/upload-photo", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(json)) {		
						
						// Reloading rebuilds mlist from the server, so the new photo comes back
						// with flag "1" and the tile is placed again.
						loadData();
				    } else {
					JsonUtil.toastWrongMsg(EditContaractActivity02.this, json);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});					
	}
	
	 
	/**
	 * Grid adapter over PhotoBean entries. Type "0" cells show a photo, a local file for flag "0"
	 * or a server image loaded by Picasso at 60x60 for flag "1", together with a delete control;
	 * any other type shows the add icon with the control hidden.
	 */
	class MyAdapter extends BaseAdapter {  
		   
		   Context mContext; 
		   List<PhotoBean> data;
		   
		   
		   public MyAdapter(Context mContext,List<PhotoBean> data) {
		     this.mContext = mContext;
		     this.data = data;
		   }
		   
		   /**
		    * Empties the backing list in place; when that list is mlist, the activity's photo list
		    * is emptied too.
		    */
		   public void clear() {
				data.clear();
				adapter.notifyDataSetChanged();
			}

		   /**
		    * Replaces the backing list and redraws; callers pass mlist after changing it.
		    */
		   public void update(List<PhotoBean> list) {
				this.data = list;
			    notifyDataSetChanged();
			}
		   
		   @Override   
		   public int getCount() {   
	     
			   return data.size();   
		   }   
		   
		   @Override   
		   public Object getItem(int position) {   
	     
			   return data.get(position);   
		   }   
		   
		   @Override   
		   public long getItemId(int position) {   
	     
			   return position;   
		   }   
		   
		   /**
		    * Reuses a recycled cell's holder from its tag; both listeners are set again on every
		    * call so they capture the current pos and item.
		    */
		   @Override   
		   public View getView(final int pos, View convertView, ViewGroup parent) { 
			   
			    final PhotoBean item = (PhotoBean)getItem(pos);
			    
			    viewHolder holder = null;   
	     
			    if (convertView == null) {   
	         
			    	convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_photo01, null);  
			    	holder = new viewHolder();   
			    	holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
			    	holder.img = (ImageView) convertView.findViewById(R.id.img);
			    	holder.tv = (TextView) convertView.findViewById(R.id.tv);
			    	convertView.setTag(holder);
			    
			    }else {   
	     
			    	holder = (viewHolder)convertView.getTag();   
			    }    
			   
		
			    
			    if("0".equals(item.getType())){
			    	
			    	if("0".equals(item.getFlag())){
				    	
				    	// A local photo is shown from its img_small path through ImageUtil.setPic.
				    	ImageUtil.setPic(holder.img, item.getImg_small());
							    	
				    	holder.tv.setVisibility(View.VISIBLE);
				    	
				    }else if("1".equals(item.getFlag())){
				    	
						Picasso.with(EditContaractActivity02.this).load("http://app.company.example/"+item.getImg_url()).resize(60,60).into(holder.img);
				    
					    holder.tv.setVisibility(View.VISIBLE);
				    }
			    }else{
			    	
			    	holder.img.setImageResource(R.drawable.add_photo);
			    	
			    	holder.tv.setVisibility(View.GONE);
			    	
			    }
			    
			    // Only the add tile reacts to cell taps: it stores pos in num, which later becomes
			    // photo_id num+1, and opens the source dialog. With one photo the tile sits at pos
			    // 1, so the upload sends photo_id 2.
			    holder.rl.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if("1".equals(item.getType())){
							
							num = pos;
							
							addImg();
							
						}
					}
				});
			    
			    // The delete control is hidden on the add tile, so only photo cells reach delImg.
			    holder.tv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						delImg(pos);
						
					}
				});   
			    
		    
			    return convertView;   
		   }   
	}
	
	/**
	 * Shows a photo source dialog with the big-image option hidden and the camera option stretched
	 * to screenWidth. The camera writes to imgPath + number + ".jpg" and returns under 3000; the
	 * gallery returns a content Uri under 3001; cancel and the backdrop view only close the
	 * dialog.
	 */
	private void addImg(){
		
		View outerView = View.inflate(this, R.layout.dialog_select_photo, null);
		
		TextView big_did = (TextView) outerView.findViewById(R.id.tv_big);
		TextView camera_did = (TextView) outerView.findViewById(R.id.tv_camera);
		TextView photo_did = (TextView) outerView.findViewById(R.id.tv_photo);
		TextView cancel_did = (TextView) outerView.findViewById(R.id.tv_cancel);
		View v_view = outerView.findViewById(R.id.select_Gender_V);   
		
		big_did.setVisibility(View.GONE);
		
		para= camera_did.getLayoutParams();
		para.width=screenWidth;
		camera_did.setLayoutParams(para);
			  
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(outerView);
		dialog.show();
		
		camera_did.setVisibility(View.VISIBLE);			  
		// 拍照
		camera_did.setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View v) {
						
				Uri imageUri = Uri.fromFile(new File(imgPath + number + ".jpg"));
						
				Intent local = new Intent();
				local.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				local.setAction("android.media.action.IMAGE_CAPTURE");
				startActivityForResult(local, 3000);
						
				dialog.cancel();
			}
		});
				// 打开相册
		photo_did.setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View v) {
						
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 3001);
						
				dialog.cancel();
			}
		});
				// 取消
		cancel_did.setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
			});
		v_view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	
	
	/**
	 * Backing list of the photo grid; loadData, cropPhoto and deletePhoto each append the add tile
	 * (type "1") last.
	 */
	List<PhotoBean> mlist = new ArrayList<PhotoBean>();
	/**
	 * File-name suffix for the next local image; cropPhoto increments it after each photo so a
	 * later capture does not overwrite an earlier file. It starts at 0 each time the activity is
	 * created.
	 */
	int number = 0;
	
	MyAdapter adapter;
	
	/**
	 * Decodes the image at uri without cropping, writes it to imgPath + number + ".jpg" as JPEG
	 * quality 70, and calls ImageUtil.compressAndAddWatermark on that path. It then records the
	 * photo with img_small set to the "_c" variant path, refreshes the grid, increments number and
	 * uploads with photo_id num+1. If decoding throws, the exception is printed and mlist is left
	 * unchanged.
	 */
	@SuppressLint("SdCardPath")
	public void cropPhoto(Uri uri) {

		String path = imgPath + number + ".jpg";

		try {

			Bitmap bitmap = MediaStore.Images.Media.getBitmap(
					getContentResolver(), uri);

			if (!"".equals(path)) {

				setPicToView(bitmap, path);
				ImageUtil.compressAndAddWatermark(path);
			}

			// Takes the tile out first so the new photo lands before it when the tile is appended
			// again.
			for (int i = 0; i < mlist.size(); i++) {
				if("1".equals(mlist.get(i).getType())){
					mlist.remove(i);
				}
			}
			
			PhotoBean  bb = new PhotoBean();
			bb.setImg_big(path);
			bb.setImg_small(getNewPath(path));
			bb.setImg_url("");
			bb.setFlag("0");
			bb.setType("0");
			
			mlist.add(bb);		
			
			// For example [photo, tile] loses the tile and gains a photo, giving size 2, so the
			// tile is added back; a third photo gives size 3 and no tile.
			if(mlist.size()<3){
				
				PhotoBean b1 = new PhotoBean();
				b1.setImg_big("");
				b1.setImg_small("");
				b1.setImg_url("");
				b1.setFlag("0");
				b1.setType("1");
				
				mlist.add(b1);
			}	
			adapter.update(mlist);
			
			// number advances before the upload; updatePhoto reads the file path from mlist, not
			// from number.
			number++;
			
			try {
				updatePhoto(num+1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			

			// The pixels were already written to disk, so the bitmap is recycled to release its
			// memory.
			bitmap.recycle();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	/**
	 * Formats the two parts returned by ImageUtil.splitPath as "<first>_c.<second>"; with parts
	 * "/x/0" and "jpg" it returns "/x/0_c.jpg", the path updatePhoto uploads.
	 */
	private static String getNewPath(String path) {
		String[] key = ImageUtil.splitPath(path);
		return String.format("%s_c.%s", key[0], key[1]);
	}

	/**
	 * Writes the bitmap as JPEG quality 70 to path only when external storage reports
	 * MEDIA_MOUNTED; otherwise no file is written.
	 */
	private void setPicToView(Bitmap bitmap, String path) {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			FileOutputStream stream = null;

			try {
				stream = new FileOutputStream(path);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					stream.flush();
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}
	
	/**
	 * Confirms before deleting the photo at pos; the title keeps the layout's default text, and
	 * only the right button calls deletePhoto.
	 */
	private void delImg(final int pos){
		
		View outerView = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_fuzhi = (TextView) outerView.findViewById(R.id.tv_title);
		Button left_did = (Button) outerView.findViewById(R.id.tv_left);
		Button right_did = (Button) outerView.findViewById(R.id.tv_right);
			
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(outerView);
		dialog.show();
			
		left_did.setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View v) {
				dialog.cancel();		
			}
		});
			
		right_did.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				
				deletePhoto(pos);
				
				dialog.cancel();
			}
		});	
	}
	
	/**
	 * Requests the approvers for type "4" and shows their names joined by commas in tv_approval,
	 * e.g. names A and B give "A,B"; an empty result leaves tv_approval unchanged.
	 */
	private void load() {

		  RequestParams params = new RequestParams();

		  params.put("user_id", SharedPrefUtil.getUserID());
		  params.put("company_id", SharedPrefUtil.getCompID());	  
		  params.put("type", "4");

		  AsyncHttpClient client = new AsyncHttpClient();
		  final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		  client.get("http://app.company.example/apis/examine/examine-users", params, new AsyncHttpResponseHandler() {
		   @Override
		   public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		    dlg.dismiss();
		    try {
		     JSONObject json = new JSONObject(new String(responseBody));
		     if (JsonUtil.isSuccess(json)) {
		     
		      
		    	 // fastjson parses the "result" string as a list of ApprovalPerBean, replacing the
		    	 // initial empty list.
		    	 mList = JSON.parseArray(json.getString("result"),ApprovalPerBean.class);

					if(mList.size() != 0){
						
						appraval_per = mList.get(0).getName();

						if(mList.size() > 1){
							
							for (int i = 1; i < mList.size(); i++) {
								
								appraval_per += "," +mList.get(i).getName();	
							}
						}
									
						tv_approval.setText(appraval_per);		
						
					}
		      
		     } else {
		      JsonUtil.toastWrongMsg(EditContaractActivity02.this, json);
		     }
		    } catch (Exception ex) {
		     ex.printStackTrace();
		    }
		   }
		   @Override
		   public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		    // On HTTP failure the body's "message" field is shown as a toast; a non-JSON body or a
		    // missing key is only printed.
		    dlg.dismiss();
		    try {
		     JSONObject json = new JSONObject(new String(responseBody));
		     
		     String message = json.getString("message");
		     toast(message);
		    } catch (Exception ex) {
		     ex.printStackTrace();
		    }
		   }
		  });
		}
}
