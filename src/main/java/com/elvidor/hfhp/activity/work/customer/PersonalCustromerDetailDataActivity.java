/*
 * Shows one personal customer's record and offers actions on it. onCreate reads customer_id from
 * the intent, binds the views in initView, then LoadData fetches the record and setData copies the
 * JSON "result" object into the views. setData also saves is_fuzeren and contanct_id into fields
 * that the title-bar popup reads later: the menu shows transfer and delete only for value "1", and
 * add-to-contacts sends the last loaded contact id. Edit and transfer open other screens for a
 * result. onActivityResult reloads after an edit and closes after a transfer.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人客户详情
 */
public class PersonalCustromerDetailDataActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Id of the customer shown. Every request here sends it as custorm_id, and it is passed on to
	 * the edit and transfer screens. It is null if the starting intent lacks the extra.
	 */
	String customer_id = "";
	private LinearLayout ly_goback,  ly_right;
	private TextView title;
	private TextView et_e_mail, et_qq_num, et_weichat, et_com_name,
			et_position, et_address, et_com_comment, tv_source, tv_level,
			et_name, et_mobile, et_tel, et_webset,tv_city;
	private TextView tv_sex, tv_vip;
	private ImageView img_right;
	/**
	 * Raw codes from the last setData call, kept as strings. Each stays empty until a load
	 * succeeds.
	 */
	private String sexId = "", isVipId = "", levelId = "";
	/**
	 * is_fuzeren code from the last successful load. showPopupWindow reads it to choose which menu
	 * items appear.
	 */
	private String isFzr = "";
	/**
	 * contanct_id from the last load, sent by AddComCantacts. It is still empty if the add dialog
	 * is confirmed before any load succeeds.
	 */
	String itemId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_custrom_data_detail);

		// The id must be read before LoadData, which puts it into the request.
		customer_id = getIntent().getStringExtra("customer_id");

		// initView must run before LoadData because setData writes into the views that initView
		// binds.
		initView();
		LoadData();

	}

	/**
	 * Only the two title-bar areas get click listeners, and both are routed to onClick.
	 */
	private void initView() {

		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("个人客户详情");

		ly_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);

		img_right = (ImageView) findViewById(R.id.titlebar_right_Img);
		img_right.setImageResource(R.drawable.menu);

		et_name = (TextView) findViewById(R.id.et_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		et_mobile = (TextView) findViewById(R.id.et_mobile);
		et_tel = (TextView) findViewById(R.id.et_tel);
		tv_vip = (TextView) findViewById(R.id.tv_vip);
		tv_level = (TextView) findViewById(R.id.tv_level);
		et_e_mail = (TextView) findViewById(R.id.et_e_mail);
		et_qq_num = (TextView) findViewById(R.id.et_qq_num);
		et_weichat = (TextView) findViewById(R.id.et_weichat);
		et_com_name = (TextView) findViewById(R.id.et_com_name);
		et_position = (TextView) findViewById(R.id.et_position);
		tv_city = (TextView) findViewById(R.id.tv_city);
		et_webset = (TextView) findViewById(R.id.et_webset);
		et_address = (TextView) findViewById(R.id.et_address);
		tv_source = (TextView) findViewById(R.id.tv_source);
		et_com_comment = (TextView) findViewById(R.id.et_com_comment);

		ly_goback.setOnClickListener(this);
		ly_right.setOnClickListener(this);

	}

	/**
	 * Requests the record with a 5000 ms timeout. If the server marks the body as successful,
	 * setData is called; otherwise the server's message is shown. Any parsing error is caught and
	 * printed, including a missing key inside setData, so the fields after the failing key keep
	 * their previous text.
	 */
	private void LoadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);

		RequestParams params = new RequestParams();
		params.put("custorm_id", customer_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());
		client.get("https://crm.example/apis/crm/customer/personal-detail01", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						JSONObject result;
						try {
							result = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(result)) {
								setData(result);
							} else {
								JsonUtil.toastWrongMsg(
										PersonalCustromerDetailDataActivity.this,
										result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

						try {
							JSONObject result = new JSONObject(new String(arg2));
							String message = result.getString("message");
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Parses the string under "result" as its own JSON object. Each getString throws JSONException
	 * on a missing key, which ends the method early. Unknown level or is_fuzeren values leave
	 * their view unchanged. For sex and is_vip, any value other than "1" falls back to the second
	 * label.
	 */
	private void setData(JSONObject objResult) throws JSONException {
		JSONObject object = new JSONObject(objResult.getString("result"));

		et_name.setText(object.getString("username"));
		et_mobile.setText(object.getString("mobile"));
		et_address.setText(object.getString("company_address"));
		et_com_name.setText(object.getString("company_name"));
		et_com_comment.setText(object.getString("remark"));

		et_e_mail.setText(object.getString("email"));
		et_position.setText(object.getString("position"));
		et_qq_num.setText(object.getString("qq"));
		et_weichat.setText(object.getString("weixin"));
		// org.json returns the text "null" for a JSON null. Both "" and "null" therefore skip the
		// update, and the view keeps what it showed before.
		if ("".equals(object.getString("website"))
				|| "null".equals(object.getString("website"))) {
		} else {
			et_webset.setText(object.getString("website"));
		}
		if ("".equals(object.getString("landline_num"))
				|| "null".equals(object.getString("landline_num"))) {
		} else {
			et_tel.setText(object.getString("landline_num"));
		}
		tv_city.setText(object.getString("address_name"));

		// "1" and "2" show the menu button, "3" hides it, and any other value leaves its
		// visibility as it was. For example, a reload that changes the value from "1" to "3" hides
		// the button.
		isFzr = object.getString("is_fuzeren");
		if ("1".equals(isFzr)) {
			ly_right.setVisibility(View.VISIBLE);
		} else if ("2".equals(isFzr)) {
			ly_right.setVisibility(View.VISIBLE);
		} else if ("3".equals(isFzr)) {
			ly_right.setVisibility(View.GONE);
		}
		itemId = object.getString("contanct_id");
		
		levelId = object.getString("level");
		if ("A".equals(levelId)) {
			tv_level.setText("A(重要客户)");
		} else if ("B".equals(levelId)) {
			tv_level.setText("B(普通客户)");
		} else if ("C".equals(levelId)) {
			tv_level.setText("C(潜在客户)");
		}

		sexId = object.getString("sex");
		if ("1".equals(sexId)) {
			tv_sex.setText("男");
		} else {
			tv_sex.setText("女");
		}

		tv_source.setText(object.getString("source"));

		isVipId = object.getString("is_vip");
		if ("1".equals(isVipId)) {
			tv_vip.setText("是");
		} else {
			tv_vip.setText("否");
		}

	}

	/**
	 * Title-bar back finishes with RESULT_OK so the caller can refresh. The menu area anchors the
	 * popup to the tapped view.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.titlebar_right_ll:
			showPopupWindow(v);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds a new focusable popup from pop_cus on every tap. Each item dismisses the popup after
	 * starting its action.
	 */
	private void showPopupWindow(View view) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_cus,
				null);
		new Intent();
		final PopupWindow popWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		TextView tv_zr, tv_edit, tv_del, tv_add;
		final View v01 = contentView.findViewById(R.id.v_01);
		final View v02 = contentView.findViewById(R.id.v_02);

		tv_zr = (TextView) contentView.findViewById(R.id.tv_zr_cus);
		tv_edit = (TextView) contentView.findViewById(R.id.tv_edit_cus);
		tv_del = (TextView) contentView.findViewById(R.id.tv_del_cus);
		tv_add = (TextView) contentView.findViewById(R.id.tv_add_cus);

		// "1" shows transfer and delete with their dividers, and "2" hides all four views. Other
		// codes keep the layout's own visibility. Edit and add are never hidden here.
		if ("1".equals(isFzr)) {

			tv_zr.setVisibility(View.VISIBLE);
			v01.setVisibility(View.VISIBLE);
			tv_del.setVisibility(View.VISIBLE);
			v02.setVisibility(View.VISIBLE);

		} else if ("2".equals(isFzr)) {
			tv_zr.setVisibility(View.GONE);
			v01.setVisibility(View.GONE);
			tv_del.setVisibility(View.GONE);
			v02.setVisibility(View.GONE);

		}
		
		tv_zr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.putExtra("custorm_id", customer_id);
				intent.setClass(PersonalCustromerDetailDataActivity.this, CompanyEmployeeActivity.class);
				// With request code 1001, onActivityResult closes this screen when the transfer
				// screen returns RESULT_OK. The extra here is named custorm_id, while the edit
				// screen receives customer_id.
				startActivityForResult(intent, 1001);
				
				popWindow.dismiss();
			}
		});

		tv_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("customer_id", customer_id);
				intent.setClass(
						PersonalCustromerDetailDataActivity.this,
						UpdataPersonalCustormerActivity.class);
				// With request code 400, onActivityResult reloads the details when the edit screen
				// returns RESULT_OK.
				startActivityForResult(intent, 400);
				popWindow.dismiss();
			}
		});

		tv_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialogDelete();
				popWindow.dismiss();
			}
		});
		
		tv_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialogAdd();
				
				popWindow.dismiss();
			}
		});
		

		popWindow.setTouchable(true);

		// Returning false lets every touch continue to the popup's normal handling.
		popWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});

		// 设置背景图片
		popWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_bg));
		// Places the popup below the anchor, shifted 130 px left and 10 px down from the anchor's
		// bottom-left corner.
		popWindow.showAsDropDown(view, -130, 10);
	}

	/**
	 * Only the right button calls deleteData. Both buttons close the dialog.
	 */
	private void dialogDelete() {

		View view = View.inflate(PersonalCustromerDetailDataActivity.this,
				R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button bt_cancel = (Button) view.findViewById(R.id.tv_left);
		Button bt_delete = (Button) view.findViewById(R.id.tv_right);

		tv_title.setText("确定删除？");

		final Dialog dlg = new Dialog(PersonalCustromerDetailDataActivity.this,
				R.style.friend_dialog);
		dlg.setContentView(view);

		dlg.show();

		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();

			}
		});

		bt_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				deleteData();

				dlg.cancel();
			}
		});

	}

	/**
	 * Sends the delete request behind a progress dialog, and both callbacks dismiss that dialog
	 * first so it closes even when parsing fails. On success the server's message is shown,
	 * RESULT_OK is set and the screen closes. On a server error the message is shown and the
	 * screen stays.
	 */
	private void deleteData() {

		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("custorm_id", customer_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());

		final ProgressDialog dlg = ProgressDialog.show(
				PersonalCustromerDetailDataActivity.this, "", "请稍等");
		client.get("http://crm.example/apis/crm/customer/delete-custorm", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

						dlg.dismiss();
						JSONObject result;
						try {
							result = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(result)) {
								JsonUtil.toastWrongMsg(
										PersonalCustromerDetailDataActivity.this,
										result);
								setResult(RESULT_OK);
								ActivityUtil
										.finish(PersonalCustromerDetailDataActivity.this);
							} else {
								JsonUtil.toastWrongMsg(
										PersonalCustromerDetailDataActivity.this,
										result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

						dlg.dismiss();

						try {
							// A failure with no body or a non-JSON body throws here. The catch
							// swallows it, so only the progress dialog closes and no toast
							// appears.
							JSONObject object = new JSONObject(new String(arg2));
							String msg = object.getString("message");
							
							toast(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				});
	}
	
	
	/**
	 * Reuses the delete prompt's layout with a different title. The right button calls
	 * AddComCantacts with the contact id from the last load.
	 */
	private void dialogAdd() {

		View view = View.inflate(PersonalCustromerDetailDataActivity.this,
				R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button bt_cancel = (Button) view.findViewById(R.id.tv_left);
		Button bt_yes = (Button) view.findViewById(R.id.tv_right);

		tv_title.setText("是否加入通讯录?");

		final Dialog dlg = new Dialog(PersonalCustromerDetailDataActivity.this,
				R.style.friend_dialog);
		dlg.setContentView(view);

		dlg.show();

		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();

			}
		});

		bt_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AddComCantacts(itemId);

				dlg.cancel();
			}
		});

	}
	
	/**
	 * Sends the stored contact id, the customer id and type "1" behind a progress dialog. Whether
	 * the server reports success or an error, only the returned message is shown. The screen and
	 * its data stay as they are.
	 */
	private void AddComCantacts(String itemId) {
		
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		
		params.put("contanct_id", itemId);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("custorm_id", customer_id);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("type", "1");
			
		final ProgressDialog dlg = ProgressDialog.show(PersonalCustromerDetailDataActivity.this, "","请稍等");

		client.get("http://crm.example/apis/crm/customer/transform-custorm", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							byte[] arg2) {
						
						dlg.dismiss();
						JSONObject result;
						try {
							result = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(result)) {
								
								JsonUtil.toastWrongMsg(PersonalCustromerDetailDataActivity.this, result);
								
							} else {

								JsonUtil.toastWrongMsg(PersonalCustromerDetailDataActivity.this, result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						
						dlg.dismiss();
						
						try {
							JSONObject result = new JSONObject(new String(arg2));
							String message = result.getString("message");
						
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				});
		
		

	}
	
	/**
	 * Only RESULT_OK results are handled, so a cancelled edit or transfer changes nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != RESULT_OK) {
			return;
		}
		
		switch (requestCode) {

		case 400:
			//请求个人客户基本资料
			LoadData();             		
			break;
		case 1001:
			//返回客戶列表頁面
			setResult(RESULT_OK);
			ActivityUtil.finish(this);
			break;
		}
		
	}

	/**
	 * The first back-key event finishes with RESULT_OK, matching the title-bar back. Returning
	 * true consumes the event so the default back handling does not also run. Repeated events from
	 * a held key fall through to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			
			setResult(RESULT_OK);
			finish();
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
