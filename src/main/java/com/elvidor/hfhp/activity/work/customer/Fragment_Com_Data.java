/*
 * Loads one company customer's details from the CRM server into a form, lets the user change the
 * coded fields through pick dialogs and picker activities, and sends every field back when the
 * save row is tapped. Each coded field is held twice: the TextView shows the label, and a String
 * field (is_vip, level, XingzId, busId, yearAmount, employ_num, sourceId, addressCode) holds the
 * code sent on save. The load response, the dialogs and onActivityResult all write those code
 * fields, and ChangeComData reads them. Saving is refused until a load has succeeded. Only the
 * free-text fields (name, address, website, remark) are read back from the views at save time.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance.ProviceListActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class Fragment_Com_Data extends Fragment implements OnClickListener {
	View view;
	Context mContext;
	private TextView tv_com_name;
	private TextView tv_isvip;
	private TextView tv_level;
	private TextView tv_pos;
	private TextView tv_xz;
	private TextView tv_address;
	private EditText et_website;
	private EditText et_comment;
	private LinearLayout ly_button;
	private TextView tv_employe_num;
	private TextView tv_amount_year;
	private TextView tv_source;
	private TextView tv_create_man;
	private TextView tv_city;

	/**
	 * Taken from the host activity's intent in onCreateView and sent to both the load and the save
	 * endpoints.
	 */
	String customer_id = "";
	/**
	 * Stays null when another activity hosts this fragment, which is why every goneView call below
	 * is guarded.
	 */
	ComCustomerDetailActivity com_cus;
	/**
	 * Server codes, not display labels. Each is first set from the load response and then
	 * overwritten by the matching picker. ChangeComData sends these values, so a field the user
	 * never touches goes back exactly as it was loaded.
	 */
	String is_vip = "";
	String level = "";
	String XingzId = "";
	String busId = "";
	String busName = "";
	String yearAmount = "";
	String employ_num = "";
	/**
	 * The city picker result is kept here only to build addressCode.
	 */
	private String cityName = "";
	private String cityCode = "";
	private String proviceCode = "";
	String sourceName = "";
    String sourceId = "";
	String cus_flag = "";
	String cus_type = "";
	String addressCode = "";
	/**
	 * Becomes true only once the load response reports success. ChangeComData checks it so that
	 * empty code fields are not sent over the stored data.
	 */
	private boolean loaded = false;

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_data, null);
		customer_id = getActivity().getIntent().getStringExtra("customer_id");
		cus_flag = getActivity().getIntent().getStringExtra("cus_flag");
		cus_type = getActivity().getIntent().getStringExtra("cus_type");
		mContext = getActivity();
		// The pool's company detail (CustomerInfoDetailActivity) shows this page too.
		if (getActivity() instanceof ComCustomerDetailActivity) com_cus = (ComCustomerDetailActivity) getActivity();
		// LoadData runs before initView, but its response handler only runs after this method has
		// returned. By then initView has bound the views that the handler fills.
		LoadData();
		initView(view);
		return view;
	}

	private void LoadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		// The timeout is 5000 ms. A slow or failed request goes to onFailure, which dismisses the
		// dialog and shows a toast.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("custorm_id", customer_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		// This dialog blocks the page while the request runs. Both callbacks dismiss it first,
		// before any parsing, so a parse error cannot leave it showing.
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("http://app.hfhp.example/apis/crm/customer/company-detail", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject object = new JSONObject(new String(
									responseBody));
							// "result" is read before the success check. If the object is missing,
							// an exception is thrown and caught below, so loaded stays false and
							// the form stays empty.
							JSONObject jsonObject = object.getJSONObject("result");
							 if(JsonUtil.isSuccess(object)){
								 loaded = true;
								 tv_com_name.setText(jsonObject.getString("company_name"));
								 
								 level = jsonObject.getString("level");
								 tv_level.setText(level);
								 tv_pos.setText(jsonObject.getString("industry"));
								 // The raw type code is stored even when it is not 1, 2 or 3. In
								 // that case the label keeps its layout text, but the code is
								 // still sent back unchanged on save.
								 XingzId=jsonObject.getString("type");
								 if("1".equals(jsonObject.getString("type"))){
										tv_xz.setText("民营");
									}else if("2".equals(jsonObject.getString("type"))){
										tv_xz.setText("国营");
									}else if("3".equals(jsonObject.getString("type"))){
										tv_xz.setText("中外合资");
									}
								 tv_address.setText(JsonUtil.textOf(jsonObject, "company_address"));
								 // "1" shows yes and "0" shows no. These are the same codes
								 // dialogIsCusPool writes, so a loaded value and a picked one are
								 // interchangeable.
								 is_vip = jsonObject.getString("is_vip");
								 if("0".equals(is_vip)){
	                      	    tv_isvip.setText("否");
	                            }else if("1".equals(is_vip)){
	                            	 tv_isvip.setText("是");
	                            }
							    // The website box is filled only when the server value is
							    // non-empty, so an empty value leaves the layout's text in place.
							    if(!("".equals( jsonObject.getString("website")))){
								et_website.setText(JsonUtil.textOf(jsonObject, "website"));
							    }
								// addressCode is replaced only by a non-empty value; otherwise it
								// stays "". The city picker later rebuilds it as province code,
								// "#", city code.
								if(!("".equals( jsonObject.getString("address_code")))){
									addressCode = jsonObject.getString("address_code");
								}
								if(jsonObject.getString("address_name")!=null){
									tv_city.setText(jsonObject.getString("address_name"));
								}
								et_comment.setText(JsonUtil.textOf(jsonObject, "remark"));
								// Employee-count codes run from 1 to 7, and dialogloye writes the
								// same codes. For example, "4" shows "500-1000人", and any other
								// value leaves the label untouched while keeping the code.
								employ_num =jsonObject.getString("no_of_employ");
								if("1".equals(employ_num)){
			                      	 tv_employe_num.setText("少于50人");
			                         }else	if("2".equals(employ_num)){
			                          tv_employe_num.setText("50-150人");
			                         }else	if("3".equals(employ_num)){
			                          tv_employe_num.setText("150-500人");
			                         }else	if("4".equals(employ_num)){
			                             tv_employe_num.setText("500-1000人");
			                         }else if("5".equals(employ_num)){
			                             tv_employe_num.setText("1000-5000人");
			                         }else  if("6".equals(employ_num)){
			                             tv_employe_num.setText("5000-10000人\t");
			                         }else  if("7".equals(employ_num)){
			                             tv_employe_num.setText("10000人以上");
			                         }
								// Annual-income codes run from 1 to 5, matching dialogAcount. For
								// example, "3" shows "500-1000万".
								yearAmount = jsonObject.getString("annual_income");
								if("1".equals(yearAmount)){
		                      	 tv_amount_year.setText("100万以下");
		                         }else	if("2".equals(yearAmount)){
		                          tv_amount_year.setText("100-500万");
		                         }else	if("3".equals(yearAmount)){
		                          tv_amount_year.setText("500-1000万");
		                         }else	if("4".equals(yearAmount)){
		                             tv_amount_year.setText("1000-2000万");
		                         }else if("5".equals(yearAmount)){
		                             tv_amount_year.setText("2000万以上");
		                         }	
								// The label comes from "source", but the id from "source_id" is
								// what ChangeComData sends back under the "source" key.
								sourceId  = jsonObject.getString("source_id");
								tv_source.setText(jsonObject.getString("source"));
								tv_create_man.setText(jsonObject.getString("create_user_name"));
								// Likewise, the industry label shown comes from "industry", while
								// this "industry_id" value is what save sends under "industry".
								busId = jsonObject.getString("industry_id");
							 }
						} catch (Exception e) {
							// Any parse or missing-key error is only printed. Fields filled before
							// the error keep their values.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						// If the body is absent or is not JSON carrying a "message", parsing
						// throws and message stays empty, so the fixed fallback text is shown
						// instead.
						String message = "";
						try {
							JSONObject object = new JSONObject(new String(
									responseBody));
							message = object.getString("message");
						} catch (Exception e) {
							e.printStackTrace();
						}
						Toast.makeText(mContext, TextUtils.isEmpty(message) ? "加载失败" : message, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 修改企业客户资料
	 */
	public void ChangeComData() {
		// Without this guard, a save before the load succeeds would send the empty initial codes.
		if (!loaded) {
			Toast.makeText(getActivity(), "数据未加载，无法保存", Toast.LENGTH_SHORT).show();
			return;
		}
		// The name and address are read from the views, so they carry whatever the load wrote
		// there.
		String name = tv_com_name.getText().toString().trim();
		String address = tv_address.getText().toString().trim();
		String comment = et_comment.getText().toString().trim();
		String website = et_website.getText().toString().trim();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		// Every field is sent on each save, not just the changed ones. The coded fields come from
		// the code Strings, not from the label text.
		params.put("custorem_id", customer_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_name", name);
		params.put("is_vip", is_vip);
		params.put("level", level);
		params.put("industry", busId);
		params.put("type", XingzId);
		params.put("company_address", address);
		params.put("annual_income", yearAmount);
		params.put("no_of_employ", employ_num);
		params.put("source", sourceId);
		params.put("remark", comment);
		params.put("website", website);
		params.put("address_code",addressCode);
		// This dialog is dismissed in both callbacks, before any response handling.
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		// The request is a GET, so all parameters, remark and website included, travel as query
		// parameters.
		client.get("http://app.hfhp.example/apis/crm/customer/modify-company-custorm", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject object = new JSONObject(new String(
									responseBody));
							if(JsonUtil.isSuccess(object)){
								Intent intent = new Intent();
								// On success, a "refresh" broadcast goes out so that any receiver
								// registered for that action can reload. The helper toast follows
								// on both branches.
								intent.setAction("refresh");
								getActivity().sendBroadcast(intent);
								JsonUtil.toastWrongMsg(getActivity(), object);
							}else{
								JsonUtil.toastWrongMsg(getActivity(), object);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failed save only dismisses the dialog; no message is shown, and the
						// edited values stay in the form.
						dlg.dismiss();
					}

				});

	}

	@SuppressLint("CutPasteId")
	private void initView(View view) {
		tv_com_name = (TextView) view.findViewById(R.id.tv_com_name);
		tv_isvip = (TextView) view.findViewById(R.id.tv_isvip);
		tv_level = (TextView) view.findViewById(R.id.tv_level);
		// The industry view is stored as tv_pos, so onClick reaches it through the tv_com_industry
		// case.
		tv_pos = (TextView) view.findViewById(R.id.tv_com_industry);
		tv_xz = (TextView) view.findViewById(R.id.tv_com_nature);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		tv_city = (TextView) view.findViewById(R.id.tv_city);
		et_website = (EditText) view.findViewById(R.id.et_com_www);
		ly_button = (LinearLayout) view.findViewById(R.id.ly_ll);
		tv_employe_num = (TextView) view.findViewById(R.id.tv_emp_number);
		tv_amount_year = (TextView) view.findViewById(R.id.tv_year_amount);
		tv_source = (TextView) view.findViewById(R.id.tv_cus_source);
		tv_create_man= (TextView) view.findViewById(R.id.tv_create_man);
		// The remark EditText is the view whose id is tv_comment.
		et_comment = (EditText) view.findViewById(R.id.tv_comment);
		// All these views share this fragment as listener, and onClick dispatches on the view id.
		tv_isvip.setOnClickListener(this);
		tv_level.setOnClickListener(this);
		tv_xz.setOnClickListener(this);
		tv_pos.setOnClickListener(this);
		tv_employe_num.setOnClickListener(this);
		tv_amount_year.setOnClickListener(this);
		tv_source.setOnClickListener(this);
		ly_button.setOnClickListener(this);
		tv_city.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// One Intent serves the three cases that launch a picker activity; the dialog cases ignore
		// it.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.ly_ll: //保存

			ChangeComData();

			break;
		case R.id.tv_isvip: //是否VIP

			dialogIsCusPool();

			break;
		case R.id.tv_level: //级别	A，B,C,D,E

			dialogLevel();

			break;
		case R.id.tv_com_nature:

			dialogXingz();

			break;
		case R.id.tv_city:

			intent.setClass(getActivity(), ProviceListActivity.class);
			// onActivityResult switches on the result code, not on this request code. So the city
			// branch runs only if the picker finishes with result code 200.
			startActivityForResult(intent, 200);

			break;
		case R.id.tv_com_industry:

			intent.setClass(getActivity(), BusinessListActivity.class);
			// The same rule holds here: BusinessListActivity must return result code 501 for the
			// industry branch to run.
			startActivityForResult(intent, 501);

			break;
		case R.id.tv_year_amount: //年收入	1：100万以下2：100-500万3：500-1000万4：1000-2000万5：2000万以上

			dialogAcount();

			break;
		case R.id.tv_emp_number: //员工人数	1:少于50人2:50-150人3:150-500人4:500-1000人5:1000-5000人6:5000-10000人	7:10000人以上

			dialogloye();

			break;
		case R.id.tv_cus_source: //客户来源

			// The source picker is opened with flag "3", and its answer is handled under result
			// code 1001.
			intent.putExtra("flag", "3");
			intent.setClass(getActivity(), CutomerSourceActivity.class);
			startActivityForResult(intent, 1001);

			break;
		default:
			break;
		}
	}



	/**
	 * 是否VIP
	 */
	private void dialogIsCusPool() {
		// The two-option layout is reused, and its two slots are relabelled yes and no.
		View view = View.inflate(getActivity(), R.layout.dialog_select_sex, null);
		final TextView tv_man = (TextView) view.findViewById(R.id.tv_man);
		final TextView tv_women = (TextView) view.findViewById(R.id.tv_women);

		tv_man.setText("是");
		tv_women.setText("否");
		final Dialog dialog = new Dialog(getActivity(), R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_man.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// "1" for yes and "0" for no, the same codes the load response uses.
				is_vip = "1";
				tv_isvip.setText(tv_man.getText().toString().trim());
				dialog.cancel();
			}
		});
		tv_women.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				is_vip = "0";
				tv_isvip.setText(tv_women.getText().toString().trim());
				dialog.cancel();
			}
		});
	}

	/**
	 * 级别
	 */
	private void dialogLevel() {
		// The six-slot layout is reused: five slots carry levels A to E, and the sixth is hidden.
		View view = View.inflate(getActivity(), R.layout.dialog_select_edu, null);
		final TextView tv_01 = (TextView) view.findViewById(R.id.tv_01);
		final TextView tv_02 = (TextView) view.findViewById(R.id.tv_02);
		final TextView tv_03 = (TextView) view.findViewById(R.id.tv_03);
		final TextView tv_04 = (TextView) view.findViewById(R.id.tv_04);
		final TextView view5 = (TextView) view.findViewById(R.id.tv_05);
		final TextView view6 = (TextView) view.findViewById(R.id.tv_06);

		tv_01.setText("A");
		tv_02.setText("B");
		tv_03.setText("C");
		tv_04.setText("D");
		view5.setText("E");
		view6.setVisibility(view.GONE);
		final Dialog dialog = new Dialog(getActivity(), R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Level is stored as the letter itself, so the code and the label are the same
				// string, just as the load response provides it.
				level = "A";
				tv_level.setText(tv_01.getText().toString().trim());
				dialog.cancel();
			}
		});
		tv_02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				level = "B";
				tv_level.setText(tv_02.getText().toString().trim());
				dialog.cancel();
			}
		});
		tv_03.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				level = "C";
				tv_level.setText(tv_03.getText().toString().trim());
				dialog.cancel();
			}
		});
		tv_04.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				level = "D";
				tv_level.setText(tv_04.getText().toString().trim());
				dialog.cancel();
			}
		});
		view5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				level = "E";
				tv_level.setText(view5.getText().toString().trim());
				dialog.cancel();
			}
		});
	}
	/**
	 * 企业性质
	 */
	private void dialogXingz() {
		// Only three of the six slots are shown. Their codes 1 to 3 are the type codes the load
		// response maps, although the labels here are worded a little differently.
		View view = View.inflate(getActivity(), R.layout.dialog_select_edu, null);
		final TextView tv_01 = (TextView) view.findViewById(R.id.tv_01);
		final TextView tv_02 = (TextView) view.findViewById(R.id.tv_02);
		final TextView tv_03 = (TextView) view.findViewById(R.id.tv_03);
		final TextView view4 = (TextView) view.findViewById(R.id.tv_04);
		final TextView view5 = (TextView) view.findViewById(R.id.tv_05);
		final TextView view6 = (TextView) view.findViewById(R.id.tv_06);

		tv_01.setText("民营");
		tv_02.setText("国企");
		tv_03.setText("合资");
		view4.setVisibility(view.GONE);;
		view5.setVisibility(view.GONE);
		view6.setVisibility(view.GONE);
		final Dialog dialog = new Dialog(getActivity(), R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				XingzId = "1";
				tv_xz.setText(tv_01.getText().toString().trim());
				dialog.cancel();
			}
		});
		tv_02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				XingzId = "2";
				tv_xz.setText(tv_02.getText().toString().trim());
				dialog.cancel();
			}
		});
		tv_03.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				XingzId = "3";
				tv_xz.setText(tv_03.getText().toString().trim());
				dialog.cancel();
			}
		});
	}
	/**
	 * 年收入
	 */
	private void dialogAcount() {
		// Five slots carry the income bands with codes 1 to 5, and the sixth slot is hidden.
		View view = View.inflate(getActivity(), R.layout.dialog_select_edu, null);
		final TextView tv_01 = (TextView) view.findViewById(R.id.tv_01);
		final TextView tv_02 = (TextView) view.findViewById(R.id.tv_02);
		final TextView tv_03 = (TextView) view.findViewById(R.id.tv_03);
		final TextView tv_04 = (TextView) view.findViewById(R.id.tv_04);
		final TextView view5 = (TextView) view.findViewById(R.id.tv_05);
		final TextView view6 = (TextView) view.findViewById(R.id.tv_06);

		tv_01.setText("100万以下");
		tv_02.setText("100-500万");
		tv_03.setText("500-1000万");
		tv_04.setText("1000-2000万");
		view5.setText("2000万以上");
		view6.setVisibility(view.GONE);
		final Dialog dialog = new Dialog(getActivity(), R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				yearAmount = "1";
				tv_amount_year.setText(tv_01.getText().toString().trim());
				dialog.cancel();
			}
		});
		tv_02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				yearAmount = "2";
				tv_amount_year.setText(tv_02.getText().toString().trim());
				dialog.cancel();
			}
		});
		tv_03.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				yearAmount = "3";
				tv_amount_year.setText(tv_03.getText().toString().trim());
				dialog.cancel();
			}
		});
		tv_04.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				yearAmount = "4";
				tv_amount_year.setText(tv_04.getText().toString().trim());
				dialog.cancel();
			}
		});
		view5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				yearAmount = "5";
				tv_amount_year.setText(view5.getText().toString().trim());
				dialog.cancel();
			}
		});
	}


	/**
	 * 员工人数
	 */
	private void dialogloye() {
		// This layout has seven slots, one for each employee-count code from 1 to 7.
		View view = View.inflate(getActivity(), R.layout.dialog_select_employe, null);
		final TextView tv_01 = (TextView) view.findViewById(R.id.tv_01);
		final TextView tv_02 = (TextView) view.findViewById(R.id.tv_02);
		final TextView tv_03 = (TextView) view.findViewById(R.id.tv_03);
		final TextView tv_04 = (TextView) view.findViewById(R.id.tv_04);
		final TextView view5 = (TextView) view.findViewById(R.id.tv_05);
		final TextView view6 = (TextView) view.findViewById(R.id.tv_06);
		final TextView view7 = (TextView) view.findViewById(R.id.tv_07);
		tv_01.setText("少于50人");
		tv_02.setText("50-150人");
		tv_03.setText("150-500人");
		tv_04.setText("500-1000人");
		view5.setText("1000-5000人");
		view6.setText("5000-10000人");
		view7.setText("10000人以上");
		final Dialog dialog = new Dialog(getActivity(), R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				employ_num = "1";
				tv_employe_num.setText(tv_01.getText().toString().trim());
				dialog.cancel();
			}
		});
		tv_02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				employ_num = "2";
				tv_employe_num.setText(tv_02.getText().toString().trim());
				dialog.cancel();
			}
		});
		tv_03.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				employ_num = "3";
				tv_employe_num.setText(tv_03.getText().toString().trim());
				dialog.cancel();
			}
		});
		tv_04.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				employ_num = "4";
				tv_employe_num.setText(tv_04.getText().toString().trim());
				dialog.cancel();
			}
		});
		view5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				employ_num = "5";
				tv_employe_num.setText(view5.getText().toString().trim());
				dialog.cancel();
			}
		});
		view6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				employ_num = "6";
				tv_employe_num.setText(view6.getText().toString().trim());
				dialog.cancel();
			}
		});
		view7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				employ_num = "7";
				tv_employe_num.setText(view7.getText().toString().trim());
				dialog.cancel();
			}
		});
	}





	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The branches are chosen by the result code that each picker activity returns.
		switch(resultCode){
		case 200://城市
				cityName = data.getExtras().getString("cityname");
		        cityCode = data.getExtras().getString("citycode");
		        proviceCode = data.getExtras().getString("proviceCode");
		        // addressCode joins the province and city codes with "#". For example, province
		        // "P1" and city "C2" give "P1#C2", which is sent as address_code on the next save.
		        addressCode = proviceCode +"#"+cityCode;
		        tv_city.setText(cityName);
		        // goneView is called on the host only when it is ComCustomerDetailActivity, after
		        // any successful pick.
		        if (com_cus != null) com_cus.goneView();
			break;
		case 501://行业
			// If the picker returns no data, the industry fields and label stay as they were.
			if(data != null){
				busId = data.getExtras().getString("busId");
				busName = data.getExtras().getString("busName");
				tv_pos.setText(busName);
				if (com_cus != null) com_cus.goneView();
			}
			break;
		case 1001://客户来源
			// The source branch is guarded the same way; sourceId is what save sends, and
			// sourceName only feeds the label.
			if(data != null){
	        	 sourceName = data.getExtras().getString("sourceName");
	        	 sourceId = data.getExtras().getString("sourceId");
		         tv_source.setText(sourceName);  
		         if (com_cus != null) com_cus.goneView();
	        }
			break;
		default:
			break;
		
		}
	}
}
