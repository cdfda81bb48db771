/*
 * Shows an existing document in an editable form, then saves the changes to the server or deletes
 * the document there. onCreate reads the document's id, title, type name, content, category id and
 * visibility code from the launching Intent, fills the widgets, and routes clicks to onClick. The
 * complete button runs checkParam and then editDocInfo. The delete button opens a confirmation
 * dialog that calls deleteDocInfo. The type picker (request 200) and the visibility dialog
 * overwrite the shared fields typeId and quanxId, which editDocInfo sends with the form text.
 */
package com.elvidor.hfhp.activity.work.docment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import org.json.JSONObject;

/** 文档编辑 */
public class EditDocmentActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_left_back;
	private TextView tv_title;
	private TextView tv_right_complete;
	private TextView tv_type;
	private ImageView img_open;
	/**
	 * Type name returned by the type picker, kept apart from docType, which comes from the
	 * launching Intent.
	 */
	private String doctype;
	private Button btn_delete;
	private TextView tv_qx;
	/**
	 * Category id sent as catalog_id. It starts from the Intent extra category_id and is replaced
	 * by the picker's typeId result.
	 */
	private String typeId;
	/**
	 * Visibility code "1", "2" or "3". onCreate overwrites the initial "" with the auth_type
	 * extra, which is null when the extra is absent.
	 */
	private String quanxId = "";
	private Intent intent;
	/**
	 * Document id sent by both the edit and the delete request.
	 */
	private String id;
	private String titleName;
	private String docType;
	private String docContent;
	private EditText et_title;
	private EditText et_doc_content;
	private String title;
	private String content;
	private String auth_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_docment);
		// Extras must be read before initView, because initView copies them straight into the
		// widgets.
		intent = getIntent();
		id = intent.getStringExtra("id");
		titleName = intent.getStringExtra("title");
		docType = intent.getStringExtra("docType");
		docContent = intent.getStringExtra("content");
		typeId = intent.getStringExtra("category_id");
		quanxId = intent.getStringExtra("auth_type");
		// initView must run first, since initData and setListener both use the views it looks up.
		initView();
		initData();
		setListener();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.et_doc);
		tv_left_back = (TextView) findViewById(R.id.titlebar_left_Txt);
		tv_left_back.setVisibility(View.VISIBLE);
		tv_left_back.setText(R.string.cancel);
		tv_right_complete = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right_complete.setVisibility(View.VISIBLE);
		tv_right_complete.setText(R.string.complete);
		tv_type = (TextView) findViewById(R.id.tv_type);
		img_open = (ImageView) findViewById(R.id.img_open_type);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		tv_qx = (TextView) findViewById(R.id.tv_quanxian);
		et_title = (EditText) findViewById(R.id.et_doc_name);
		et_title.setVisibility(View.VISIBLE);
		et_doc_content = (EditText) findViewById(R.id.et_doc_content);
		btn_delete.setVisibility(View.VISIBLE);
		et_title.setText(titleName);
		// The literal text "null" is handled like a missing value and leaves the type label empty,
		// so checkParam refuses to save until a type is picked.
		if("null".equals(docType) || docType == null){

		}else{
			tv_type.setText(docType);
		}
		et_doc_content.setText(docContent);
	}

	private void initData() {
		// Maps the code to its label: 1 visible to self, 2 to the department, 3 to the company.
		// Any other value, including null, leaves the label as the layout set it.
		if ("1".equals(quanxId)) {
			tv_qx.setText("自己可见");
		} else if ("2".equals(quanxId)) {
			tv_qx.setText("部门可见");
		} else if ("3".equals(quanxId)) {
			tv_qx.setText("公司可见");
		}
	}

	private void setListener() {
		tv_left_back.setOnClickListener(this);
		tv_right_complete.setOnClickListener(this);
		tv_left_back.setOnClickListener(this);
		img_open.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		tv_qx.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel asks for confirmation first. Only the dialog's agree button leaves without
		// saving.
		case R.id.titlebar_left_Txt:
			dialog();
			break;
		case R.id.titlebar_right_Txt:
			if (checkParam()) {
				editDocInfo();
			}
			break;
		case R.id.img_open_type:
			Intent tag = new Intent();
			// The picker gets tag "2". Request code 200 must match the check in onActivityResult.
			tag.putExtra("tag", "2");
			tag.setClass(EditDocmentActivity.this, AddDocTypeActivity.class);
			startActivityForResult(tag, 200);
			break;
		case R.id.tv_quanxian:
			dialogXingz();
			break;
		case R.id.btn_delete:
			dialogDetele();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 200) {
			// A null result Intent keeps the current type and typeId.
			if (data != null) {
				typeId = data.getExtras().getString("typeId");
				doctype = data.getExtras().getString("name");
				if (!"".equals(doctype) || doctype != null) {
					tv_type.setText(doctype);
				}
			}
		}
	}

	/**
	 * 编辑文档信息
	 */
	private void editDocInfo() {
		// Trimmed values go into the fields and are sent as title and content.
		title = et_title.getText().toString().trim();
		content = et_doc_content.getText().toString().trim();
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", id);
		params.put("title", title);
		params.put("catalog_id", typeId);
		params.put("content", content);
		params.put("auth_type", quanxId);
		// The progress dialog is dismissed in both callbacks, so it closes whether the request
		// succeeds or fails.
		final ProgressDialog dlg = ProgressDialog.show(EditDocmentActivity.this, "", "请稍等");
		ahc.get("http://api.docs.example/apis/user/edit-document", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] data) {
				dlg.dismiss();
				try {
					JSONObject jo = new JSONObject(new String(data));
					// The activity finishes only when JsonUtil.isSuccess accepts the reply.
					// Otherwise the form stays open with no message.
					if (JsonUtil.isSuccess(jo)) {
						toast(jo.getString("message"));
						ActivityUtil.finish(EditDocmentActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] data, Throwable arg3) {
				dlg.dismiss();
				try {
					// The error body is parsed as JSON to show its message. A body that is not
					// JSON throws, the exception is printed, and no toast appears.
					JSONObject jo = new JSONObject(new String(data));
					String message = jo.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 删除文档信息
	 */
	private void deleteDocInfo() {
		// Delete sends only the document id and company id, not the user id.
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(EditDocmentActivity.this, "", "请稍等");
		ahc.get("http://api.docs.example/apis/user/delete-document", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] data) {
				dlg.dismiss();
				try {
					JSONObject jo = new JSONObject(new String(data));
					if (JsonUtil.isSuccess(jo)) {
						toast(jo.getString("message"));
						// Opens DocMainActivity before this screen finishes.
						ActivityUtil.startActivity(EditDocmentActivity.this, DocMainActivity.class);
						ActivityUtil.finish(EditDocmentActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] data, Throwable arg3) {
				dlg.dismiss();
				try {
					JSONObject jo = new JSONObject(new String(data));
					String message = jo.getString("message");

					toast(message);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 取消界面
	 */
	private void dialog() {
		// Uses the shared dialog_del layout, where tv_left cancels and tv_right agrees.
		View dialogView = View.inflate(EditDocmentActivity.this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
		Button btn_cancel = (Button) dialogView.findViewById(R.id.tv_left);
		Button btn_agree = (Button) dialogView.findViewById(R.id.tv_right);
		tv_title.setText("确定退出编辑吗");
		final Dialog dialog = new Dialog(EditDocmentActivity.this, R.style.friend_dialog);
		dialog.setContentView(dialogView);
		dialog.show();
		/**
		 * 取消
		 */
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		/**
		 * 同意
		 */
		btn_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Agreeing closes the editor and drops any unsaved edits.
				EditDocmentActivity.this.finish();
				dialog.cancel();
			}
		});
	}

	/**
	 * Checks title, type label and content in that order. The first empty one shows a toast and
	 * returns false. Example: a title of "   " trims to "", so the title-empty toast appears and
	 * the other fields are not checked.
	 */
	private boolean checkParam() {
		if (TextUtils.isEmpty(et_title.getText().toString().trim())) {
			toast("文档标题为空");
			return false;
		} else if (TextUtils.isEmpty(tv_type.getText().toString().trim())) {
			toast("请选择文档类别");
			return false;
		} else if (TextUtils.isEmpty(et_doc_content.getText().toString().trim())) {
			toast("文档内容不能为空！");
			return false;
		} else
			return true;

	}

	/**
	 * 删除文件
	 */
	private void dialogDetele() {
		// Same layout as dialog(), but agree starts deleteDocInfo. The activity stays open until
		// the delete reply succeeds.
		View dialogView = View.inflate(EditDocmentActivity.this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
		Button btn_cancel = (Button) dialogView.findViewById(R.id.tv_left);
		Button btn_agree = (Button) dialogView.findViewById(R.id.tv_right);
		tv_title.setText("确定删除吗");
		final Dialog dialog = new Dialog(EditDocmentActivity.this, R.style.friend_dialog);
		dialog.setContentView(dialogView);
		dialog.show();
		/**
		 * 取消
		 */
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		/**
		 * 同意
		 */
		btn_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deleteDocInfo();
				dialog.cancel();
			}
		});
	}

	/**
	 * 文档权限
	 */
	private void dialogXingz() {
		// Each option stores its code in quanxId and copies its label into tv_qx. The server sees
		// the change only when the form is completed.
		View dialogView = View.inflate(EditDocmentActivity.this, R.layout.dialog_select_edu_dia, null);
		final TextView tv_01 = (TextView) dialogView.findViewById(R.id.tv_01);
		final TextView tv_02 = (TextView) dialogView.findViewById(R.id.tv_02);
		final TextView tv_03 = (TextView) dialogView.findViewById(R.id.tv_03);
		tv_01.setText("自己可见");
		tv_02.setText("部门可见");
		tv_03.setText("公司可见");
		final Dialog dialog = new Dialog(EditDocmentActivity.this, R.style.friend_dialog);
		dialog.setContentView(dialogView);
		dialog.show();
		/**
		 * 自己可见
		 */
		tv_01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				quanxId = "1";
				tv_qx.setText(tv_01.getText().toString().trim());
				dialog.cancel();
			}
		});
		/**
		 * 部门可见
		 */
		tv_02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				quanxId = "2";
				tv_qx.setText(tv_02.getText().toString().trim());
				dialog.cancel();
			}
		});
		/**
		 * 公司可见
		 */
		tv_03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				quanxId = "3";
				tv_qx.setText(tv_03.getText().toString().trim());
				dialog.cancel();
			}
		});
	}
}
