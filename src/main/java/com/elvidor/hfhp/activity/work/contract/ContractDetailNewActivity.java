/*
 * Shows one contract's details, fetched from the server, and lets the user act on it. onCreate
 * reads the intent extras, binds views, then sends the detail request, in that order. The success
 * callback passes the parsed result to setData. setData fills the text and images, builds the
 * approval timeline list, and stores examine_status, the rejection text and the three photo paths
 * in fields. onClick and the dialogs later read those fields. The agree and disagree buttons open
 * the opinion screen with request code 200, and onActivityResult closes this screen when that
 * screen returns RESULT_OK.
 */
package com.elvidor.hfhp.activity.work.contract;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.BigImageActivity;
import com.elvidor.hfhp.activity.work.approval.ApprovalOpinionActivity02;
import com.elvidor.hfhp.activity.work.personnal_office.AddDepartureApplyNewActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合同详情
 * 
 */
public class ContractDetailNewActivity extends BaseActivity implements
		OnClickListener {
	private LinearLayout ly_goback;
	private TextView title, titlebar_right_Txt;
	private ImageCircleView img_head;
	private TextView apply_name, tv_apply_time;
	private TextView tv_status;
	private TextView tv_custorm;
	private TextView tv_approvalper;
	private TextView tv_con_num;
	private TextView tv_jia_leader;
	private TextView tv_yi_leader;
	private TextView tv_qy_date;
	private TextView tv_com_money;
	private TextView tv_con_zq;
	private TextView tv_sx_date;
	private TextView tv_dq_date;
	private TextView tv_dec;
	private TextView tv_orderbuy_pro;
	private TextView tv_applyPerson;
	private TextView tv_change;
	private RelativeLayout rl_warning01, rl_warning, rl_01, rl_02, rl_03;
	private LinearLayout ly_cancle, ly_check_detail, ll_go_change;
	private RecyclerView rvTrace;
	private TraceListAdapter adapter;
	private ScrollView view_sc;
	private LinearLayout ll_noData, ll_approval;

	private ImageView img_01, img_02, img_03;

	/**
	 * Holds the split pieces of the bill_img of whichever timeline row was bound last with a
	 * non-empty bill_img. It is shared by all rows, so each row copies it into a local before its
	 * listeners are built.
	 */
	String[] imgStr;

	/**
	 * Contract id from the "item_id" extra. It is sent as "id" in the detail and delete requests
	 * and passed to both edit screens.
	 */
	String id = "";
	String custorm_id = "";
	String work_user_id = "";
	String work_id = "";
	String work_name = "";
	/**
	 * A non-empty flag means the screen was opened from a workflow, so the workflow extras are
	 * read. The value "0" also lets setData show the approval bar for a contract under review.
	 */
	String flag = "";
	/**
	 * Filled by setData with examine_status. The edit action in onClick runs only when it is "1",
	 * so before the detail loads the edit text does nothing.
	 */
	String type = "";
	String isFzr = "";// 是否是负责人

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_detail_new);

		// Order matters here. loadData sends the id read by initData, and its callback writes into
		// the views that initView looks up.
		initData();
		initView();
		loadData();
	}

	private void initData() {
		id = getIntent().getStringExtra("item_id");
		work_user_id = getIntent().getStringExtra("userid");
		flag = getIntent().getStringExtra("flag");
		// Reads through the extras bundle rather than getStringExtra. The bundle exists whenever
		// any extra, such as item_id, was put on the intent.
		custorm_id = getIntent().getExtras().getString("custorm_id");
		isFzr = getIntent().getExtras().getString("isFzr");

		// Without a flag, work_id and work_name stay "", and the approval intents send empty
		// strings.
		if (!TextUtils.isEmpty(flag)) {
			work_id = getIntent().getStringExtra("workflow_id");
			work_name = getIntent().getStringExtra("workflow_node_userid");
		}
	}

	/**
	 * Asks the server whether the current user leads the customer in custorm_id, sending the user,
	 * company and customer ids. The answer arrives as "1" (leader) or "0" (not leader) in the
	 * result field.
	 */
	private void idFzr() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("custorm_id", custorm_id);
		// A modal spinner. Both the success and the failure callbacks dismiss it before doing
		// anything else.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

		client.get("http://app.contracts.example/apis/crm/business/is-leader", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dlg.dismiss();
				try {
					// The body is decoded with the platform default charset and then parsed. Parse
					// errors fall to the catch and are only logged.
					JSONObject result = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(result)) {
						String postions = result.getString("result");
						if ("1".equals(postions)) {// 1的时候是负责人
						} else if ("0".equals(postions)) {// 0不是负责人
						}

					}

				} catch (Exception e) {

					e.printStackTrace();

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					JSONObject result = new JSONObject(new String(responseBody));
				} catch (Exception e) {

					e.printStackTrace();

				}
			}

		});

	}

	private void initView() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("合同详情");

		titlebar_right_Txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		// The edit label. setData decides its visibility once the contract's approval state is
		// known.
		titlebar_right_Txt.setText("编辑");

		img_head = (ImageCircleView) findViewById(R.id.img_icon);
		apply_name = (TextView) findViewById(R.id.tv_apply_name);
		tv_apply_time = (TextView) findViewById(R.id.tv_apply_time);
		view_sc = (ScrollView) findViewById(R.id.view_sc);
		ll_noData = (LinearLayout) findViewById(R.id.ll_noData);

		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_custorm = (TextView) findViewById(R.id.tv_custorm);
		tv_approvalper = (TextView) findViewById(R.id.tv_approvalper);
		tv_con_num = (TextView) findViewById(R.id.tv_con_num);
		tv_jia_leader = (TextView) findViewById(R.id.tv_jia_leader);
		tv_yi_leader = (TextView) findViewById(R.id.tv_yi_leader);
		tv_qy_date = (TextView) findViewById(R.id.tv_qy_date);
		tv_com_money = (TextView) findViewById(R.id.tv_com_money);
		tv_con_zq = (TextView) findViewById(R.id.tv_con_zq);
		tv_sx_date = (TextView) findViewById(R.id.tv_sx_date);
		tv_dq_date = (TextView) findViewById(R.id.tv_dq_date);
		tv_dec = (TextView) findViewById(R.id.tv_dec);
		tv_orderbuy_pro = (TextView) findViewById(R.id.tv_orderbuy_pro);
		tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);
		tv_change = (TextView) findViewById(R.id.tv_change);

		rl_warning01 = (RelativeLayout) findViewById(R.id.rl_warning01);
		rl_warning = (RelativeLayout) findViewById(R.id.rl_warning);
		ly_cancle = (LinearLayout) findViewById(R.id.ly_cancle);
		ly_check_detail = (LinearLayout) findViewById(R.id.ly_check_detail);

		rvTrace = (RecyclerView) findViewById(R.id.rvTrace);

		ll_go_change = (LinearLayout) findViewById(R.id.ll_go_change);

		titlebar_right_Txt.setOnClickListener(this);

		img_01 = (ImageView) findViewById(R.id.img_01);
		img_02 = (ImageView) findViewById(R.id.img_02);
		img_03 = (ImageView) findViewById(R.id.img_03);
		rl_01 = (RelativeLayout) findViewById(R.id.rl_01);
		rl_02 = (RelativeLayout) findViewById(R.id.rl_02);
		rl_03 = (RelativeLayout) findViewById(R.id.rl_03);

		ll_approval = (LinearLayout) findViewById(R.id.ll_approval);
		// Agree sends flag "1" and disagree sends flag "0", both with type "1" and the workflow
		// ids. Request code 200 is what onActivityResult waits for.
		findViewById(R.id.tv_agree).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(ContractDetailNewActivity.this,
						ApprovalOpinionActivity02.class);
				intent.putExtra("flag", "1");
				intent.putExtra("type", "1");
				intent.putExtra("work_id", work_id);
				intent.putExtra("work_name", work_name);
				startActivityForResult(intent, 200);
			}
		});

		findViewById(R.id.tv_disagree).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(ContractDetailNewActivity.this,
						ApprovalOpinionActivity02.class);
				intent.putExtra("flag", "0");
				intent.putExtra("type", "1");
				intent.putExtra("work_id", work_id);
				intent.putExtra("work_name", work_name);
				startActivityForResult(intent, 200);

			}
		});

		ly_cancle.setOnClickListener(this);
		ly_check_detail.setOnClickListener(this);
		tv_change.setOnClickListener(this);

	}

	/**
	 * Requests the contract detail for id on behalf of work_user_id. A successful response carries
	 * a result object that holds a nested "contract" object, a "users" array for the timeline and
	 * a "num" count.
	 */
	private void loadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("id", id);
		params.put("work_user_id", work_user_id);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

		client.get("http://app.contracts.example/apis/crm/contract/contract-detail01", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject result = new JSONObject(new String(responseBody));
					// When the server reports failure, the scroll content and the approval bar are
					// hidden and the no-data view is shown.
					if (JsonUtil.isSuccess(result)) {
						JSONObject post = result.getJSONObject("result");
						JSONObject postions = post.getJSONObject("contract");
						// Both the outer result and the inner contract are passed on, because num
						// and users live on the outer object.
						setData(post, postions);

					} else {

						view_sc.setVisibility(View.GONE);
						ll_approval.setVisibility(View.GONE);
						ll_noData.setVisibility(View.VISIBLE);

					}

				} catch (Exception e) {

					// A malformed body is only logged. The views keep whatever initView and the
					// layout gave them.
					e.printStackTrace();

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					JSONObject result = new JSONObject(new String(responseBody));
				} catch (Exception e) {

					e.printStackTrace();

				}
			}

		});
	}

	/**
	 * Replaced by setData with the parsed users array. The adapter gets this same list object,
	 * which is why onBindViewHolder can size-check against it.
	 */
	private List<Item> mList = new ArrayList<Item>();
	/**
	 * Text from the contract's "error" key, shown later in the detail dialog. It stays "" until
	 * setData reaches its last step.
	 */
	String error = "";

	/**
	 * getString throws JSONException when a key is absent. That jumps to the catch and skips every
	 * later field, so one missing key leaves the rest of the screen, type and error unset.
	 */
	private void setData(JSONObject post, JSONObject postions) {
		try {

			// Image fields hold server-relative paths, which are appended to the server base URL
			// before Picasso loads them.
			if (!"".equals(postions.getString("head_pic"))) {
				Picasso.with(this)
						.load("http://app.contracts.example/"
								+ postions.getString("head_pic"))
						.into(img_head);
			}
			// Each optional text is written only when non-empty, so an empty value keeps the
			// layout's default text.
			if (!"".equals(postions.getString("apply_name"))) {
				apply_name.setText(postions.getString("apply_name"));
			}
			if (!"".equals(postions.getString("created_at"))) {
				tv_apply_time.setText(postions.getString("created_at"));
			}
			// Maps the invoice status. "1" is not invoiced and "2" is invoiced, both red. "3" is
			// payment received, in green. "4" is voided. Any other value leaves the view
			// untouched.
			String status = postions.getString("status");
			if ("1".equals(status)) {
				tv_status.setText("未开票");
				tv_status.setTextColor(getResources().getColor(
						R.color.tv_color_red));
			} else if ("2".equals(status)) {
				tv_status.setText("已开票");
				tv_status.setTextColor(getResources().getColor(
						R.color.tv_color_red));
			} else if ("3".equals(status)) {
				tv_status.setText("已回款");
				tv_status.setTextColor(getResources().getColor(
						R.color.tv_color_green));
			} else if ("4".equals(status)) {
				tv_status.setText("已作废");
				tv_status.setTextColor(getResources().getColor(
						R.color.tv_color_03));
			}
			if (!"".equals(postions.getString("username"))) {
				tv_custorm.setText(postions.getString("username"));
			}

			if (!"".equals(postions.getString("contract_code"))) {
				tv_con_num.setText(postions.getString("contract_code"));
			}
			if (!"".equals(postions.getString("custorm_name"))) {
				tv_jia_leader.setText(postions.getString("custorm_name"));
			}
			if (!"".equals(postions.getString("name"))) {
				tv_yi_leader.setText(postions.getString("name"));
			}
			if (!"".equals(postions.getString("due_time"))) {
				tv_qy_date.setText(postions.getString("due_time"));
			}
			if (!"".equals(postions.getString("price"))) {
				// The price gets the yuan suffix, so "1500" is shown as "1500元".
				tv_com_money.setText(postions.getString("price") + "元");
			}
			if (!"".equals(postions.getString("bill_time"))) {
				tv_con_zq.setText(postions.getString("bill_time"));
			}
			if (!"".equals(postions.getString("start_date"))) {
				tv_sx_date.setText(postions.getString("start_date"));
			}
			if (!"".equals(postions.getString("end_date"))) {
				tv_dq_date.setText(postions.getString("end_date"));
			}
			if (!"".equals(postions.getString("description"))) {
				tv_dec.setText(postions.getString("description"));
			}
			// num comes from the outer result, not the contract, and is written even when empty.
			// For example, "3" becomes "3件" (3 pieces).
			tv_orderbuy_pro.setText(post.getString("num") + "件");
			// Each photo slot is made visible only when its path is non-empty. Otherwise it keeps
			// the visibility given by the layout.
			if (!"".equals(postions.getString("photo1"))) {
				rl_01.setVisibility(View.VISIBLE);
				Picasso.with(this)
						.load("http://app.contracts.example/"
								+ postions.getString("photo1"))
						.into(img_01);
			}
			if (!"".equals(postions.getString("photo2"))) {
				rl_02.setVisibility(View.VISIBLE);
				Picasso.with(this)
						.load("http://app.contracts.example/"
								+ postions.getString("photo2"))
						.into(img_02);
			}
			if (!"".equals(postions.getString("photo3"))) {
				rl_03.setVisibility(View.VISIBLE);
				Picasso.with(this)
						.load("http://app.contracts.example/"
								+ postions.getString("photo3"))
						.into(img_03);
			}

			// When all three photo paths are empty, the first slot is hidden explicitly.
			if ("".equals(postions.getString("photo1"))
					&& "".equals(postions.getString("photo2"))
					&& "".equals(postions.getString("photo3"))) {
				rl_01.setVisibility(View.GONE);
			}
			// The raw paths are kept so that onClick can hand them to the full-screen viewer.
			aaa = postions.getString("photo1");
			bbb = postions.getString("photo2");
			ccc = postions.getString("photo3");

			// fastjson fills Item's public fields by matching their names to the JSON keys of each
			// user object.
			mList = JSON.parseArray(post.getString("users"), Item.class);
			adapter = new TraceListAdapter(this, mList);
			rvTrace.setLayoutManager(new LinearLayoutManager(this));
			rvTrace.setAdapter(adapter);

			// Stored for the edit check in onClick.
			type = postions.getString("examine_status");

			// "0" means under review: the change link and the warning are hidden. When flag is
			// "0", the approval bar is hidden if is_shenpi_ren is "0" and shown for any other
			// value. With any other flag the bar is left as it was.
			if ("0".equals(postions.getString("examine_status"))) {
				tv_applyPerson.setText("审核中");
				findViewById(R.id.ll_go_change).setVisibility(View.GONE);
				rl_warning.setVisibility(View.GONE);
				if ("0".equals(flag)) {
					String isRen = postions.getString("is_shenpi_ren");
					if ("0".equals(isRen)) {

						findViewById(R.id.ll_approval).setVisibility(View.GONE);
					} else {

						findViewById(R.id.ll_approval).setVisibility(
								View.VISIBLE);
					}
				}
			} else if ("1".equals(postions.getString("examine_status"))) {
				// "1" means approved. The edit text is shown only when the logged-in user id
				// equals the contract's user_id.
				tv_applyPerson.setText("已同意");
				findViewById(R.id.ll_go_change).setVisibility(View.GONE);
				rl_warning.setVisibility(View.GONE);
				ll_approval.setVisibility(View.GONE);
				if (SharedPrefUtil.getUserID().equals(postions.getString("user_id"))) {
					titlebar_right_Txt.setVisibility(View.VISIBLE);
				} else {
					titlebar_right_Txt.setVisibility(View.GONE);
				}

			} else if ("2".equals(postions.getString("examine_status"))) {
				// "2" means rejected. The owner sees the warning and the change link, and the
				// approval bar is hidden. For anyone else the warning that was just shown is
				// hidden again.
				tv_applyPerson.setText("不同意");
				rl_warning.setVisibility(View.VISIBLE);
				if (SharedPrefUtil.getUserID().equals(postions.getString("user_id"))) {
					findViewById(R.id.ll_go_change).setVisibility(View.VISIBLE);
					rl_warning.setVisibility(View.VISIBLE);
					ll_approval.setVisibility(View.GONE);
				} else {
					rl_warning.setVisibility(View.GONE);
				}
			}

			// Read last, so it is set only when every earlier key was present.
			error = postions.getString("error");

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Deletes the contract with this id. On success the screen closes through ActivityUtil.finish.
	 * Otherwise the server's message is shown as a toast.
	 */
	private void deleteData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", id);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

		client.get("http://app.contracts.example/apis/crm/contract/delete-contract", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject result = new JSONObject(new String(
									responseBody));
							if (JsonUtil.isSuccess(result)) {
								ActivityUtil
										.finish(ContractDetailNewActivity.this);
							} else {
								JsonUtil.toastWrongMsg(
										ContractDetailNewActivity.this, result);
							}

						} catch (Exception e) {

							e.printStackTrace();

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						try {
							JSONObject result = new JSONObject(new String(
									responseBody));
						} catch (Exception e) {

							e.printStackTrace();

						}
					}

				});
	}

	/**
	 * Confirmation dialog for deleting. The right button sends the delete and closes the dialog,
	 * and the left button only closes it.
	 */
	private void dialogDelete() {
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button tv_left = (Button) view.findViewById(R.id.tv_left);
		Button tv_right = (Button) view.findViewById(R.id.tv_right);
		tv_title.setText("确定删除合同吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();

		tv_left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				deleteData();
				dialog.cancel();
			}
		});
	}

	/**
	 * The three photo paths saved by setData. They stay "" until the detail loads, so the photo
	 * click cases start nothing before then.
	 */
	String aaa = "";
	String bbb = "";
	String ccc = "";

	/**
	 * One handler serves several views, switched on view id. The intent is created up front but is
	 * used only by the cases that start an activity.
	 */
	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		switch (arg0.getId()) {
		case R.id.titlebar_left_ll:
			finish();
			break;
		case R.id.titlebar_right_Txt:

			// Editing is allowed only for an approved contract. The screen finishes after starting
			// the editor, so going back skips it.
			if ("1".equals(type)) {
				intent.putExtra("id", id);
				intent.putExtra("user_id", work_user_id);
				intent.setClass(this, EditContaractActivity01.class);
				startActivity(intent);
				finish();
			}

			break;
		case R.id.ly_cancle:
			// Closes the rejection banner.
			rl_warning.setVisibility(View.GONE);
			break;

		case R.id.rl_03:
			if (!TextUtils.isEmpty(ccc)) {
				intent.setClass(ContractDetailNewActivity.this,
						BigImageActivity.class);
				intent.putExtra("url", ccc);
				intent.putExtra("flag", "1");
				startActivity(intent);
			}
		// Shows the rejection text stored in error.
		case R.id.ly_check_detail:
			 dialogCoinnotEnergy();
			break;
		case R.id.rl_01:
			if (!TextUtils.isEmpty(aaa)) {
				intent.setClass(ContractDetailNewActivity.this,
						BigImageActivity.class);
				intent.putExtra("url", aaa);
				intent.putExtra("flag", "1");
				startActivity(intent);
			}
			break;
		case R.id.rl_02:
			if (!TextUtils.isEmpty(bbb)) {
				intent.setClass(ContractDetailNewActivity.this,
						BigImageActivity.class);
				intent.putExtra("url", bbb);
				intent.putExtra("flag", "1");
				startActivity(intent);
			}
			break;
		// Opens the second edit screen with the same id and user extras, then finishes.
		case R.id.tv_change:
			intent.putExtra("id", id);
			intent.putExtra("user_id", work_user_id);
			intent.setClass(this, EditContaractActivity02.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * Dialog showing the rejection text. The right button opens the departure application screen,
	 * and the left button only closes the dialog.
	 */
	private void dialogCoinnotEnergy() {
		View view = View.inflate(this, R.layout.dialog_abort_detail, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(error);
		Button tv_left = (Button) view.findViewById(R.id.tv_left);
		Button tv_right = (Button) view.findViewById(R.id.tv_right);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();

		tv_left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ActivityUtil.startActivity(ContractDetailNewActivity.this, AddDepartureApplyNewActivity.class);
				dialog.cancel();
			}
		});

	}

	/**
	 * Draws the approval timeline, one row per Item. getItemViewType marks row 0 as the top type,
	 * but onCreateViewHolder ignores the type and inflates the same layout for every row.
	 */
	public class TraceListAdapter extends
			RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private static final int TYPE_TOP = 0;
		private static final int TYPE_NORMAL = 1;

		private LayoutInflater inflater;
		private List<Item> traceList = new ArrayList<Item>();

		public TraceListAdapter(Context context, List<Item> traceList) {
			this.inflater = LayoutInflater.from(context);
			this.traceList = traceList;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ViewHolder(inflater.inflate(R.layout.item_trace, parent,
					false));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int
		 position) {
		// Hides the bottom connector on the last row and the top connector on the first. Dots
		// alternate by position: position 0 gives 1, odd, so meeting_state02, and position 1 gives
		// 2, even, so meeting_state01.
		ViewHolder holder1 = (ViewHolder) holder;

		 // Compared against mList. setData passes that same list as traceList, so the two sizes
		 // match.
		 if (position == mList.size() - 1) {
		 holder1.tvBottomLine.setVisibility(View.GONE);
		 }
		 if (position == 0) {
		 holder1.tvTopLine.setVisibility(View.INVISIBLE);
		 }

		 if ((position + 1) % 2 == 0) {
		 holder1.img_state.setImageResource(R.drawable.meeting_state01);
		 } else {
		 holder1.img_state.setImageResource(R.drawable.meeting_state02);
		 }

		holder1.bindHolder(traceList.get(position));
		 }

		@Override
		public int getItemCount() {

			return traceList.size();
		}

		@Override
		public int getItemViewType(int position) {
			// Row 0 returns 0 and every other row returns 1.
			return position == 0 ? TYPE_TOP : TYPE_NORMAL;
		}

		public class ViewHolder extends RecyclerView.ViewHolder {

			ImageCircleView img_head;
			TextView tv_name, tv_commentNum, tv_content;
			TextView tvTopLine, tvBottomLine;
			LinearLayout ll_photo;
			ImageView img_photo_01, img_photo_02, img_photo_03;
			ImageView img_state;

			public ViewHolder(View view) {
				super(view);
				ll_photo = (LinearLayout) view.findViewById(R.id.ll_photo);
				img_head = (ImageCircleView) view.findViewById(R.id.img_head);
				tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_commentNum = (TextView) view.findViewById(R.id.tv_commentNum);
				img_photo_01 = (ImageView) view.findViewById(R.id.img_photo_01);
				img_photo_02 = (ImageView) view.findViewById(R.id.img_photo_02);
				img_photo_03 = (ImageView) view.findViewById(R.id.img_photo_03);
				tv_content = (TextView) view.findViewById(R.id.tv_content);
				img_state = (ImageView) view.findViewById(R.id.tvDot);
				tvTopLine = (TextView) view.findViewById(R.id.tvTopLine);
				tvBottomLine = (TextView) view.findViewById(R.id.tv_BottomeLine);
			}

			/**
			 * Fills the avatar, title, time and message. bill_img holds '#'-separated paths, so
			 * "a.jpg#b.jpg" splits into 2 pieces: the first two thumbnails load at 50x50 and the
			 * third is hidden. Four or more pieces match no branch, and the thumbnails keep their
			 * previous images and visibility.
			 */
			public void bindHolder(Item item) {
				Picasso.with(ContractDetailNewActivity.this)
						.load("http://app.contracts.example/"
								+ item.head_pic).into(img_head);
				tv_name.setText(item.title);
				tv_commentNum.setText(item.time);
				tv_content.setText(item.message);

				if (TextUtils.isEmpty(item.bill_img)) {
					ll_photo.setVisibility(View.GONE);
				} else {
					ll_photo.setVisibility(View.VISIBLE);

					imgStr = item.bill_img.split("#");
					if (imgStr.length == 1) {
						Picasso.with(ContractDetailNewActivity.this)
								.load("http://app.contracts.example/"
										+ imgStr[0])
								.resize(50, 50).into(img_photo_01);
						img_photo_01.setVisibility(View.VISIBLE);
						img_photo_02.setVisibility(View.GONE);
						img_photo_03.setVisibility(View.GONE);
					} else if (imgStr.length == 2) {
						Picasso.with(ContractDetailNewActivity.this)
								.load("http://app.contracts.example/"
										+ imgStr[0])
								.resize(50, 50).into(img_photo_01);
						Picasso.with(ContractDetailNewActivity.this)
								.load("http://app.contracts.example/"
										+ imgStr[1])
								.resize(50, 50).into(img_photo_02);
						img_photo_01.setVisibility(View.VISIBLE);
						img_photo_02.setVisibility(View.VISIBLE);
						img_photo_03.setVisibility(View.GONE);
					} else if (imgStr.length == 3) {
						Picasso.with(ContractDetailNewActivity.this)
								.load("http://app.contracts.example/"
										+ imgStr[0])
								.resize(50, 50).into(img_photo_01);
						Picasso.with(ContractDetailNewActivity.this)
								.load("http://app.contracts.example/"
										+ imgStr[1])
								.resize(50, 50).into(img_photo_02);
						Picasso.with(ContractDetailNewActivity.this)
								.load("http://app.contracts.example/"
										+ imgStr[2])
								.resize(50, 50).into(img_photo_03);
						img_photo_01.setVisibility(View.VISIBLE);
						img_photo_02.setVisibility(View.VISIBLE);
						img_photo_03.setVisibility(View.VISIBLE);
					}

				}

				// the click handlers keep this item's own images
				final String[] photos = imgStr;

				// Each thumbnail opens the full-screen viewer with the path at its own index, 0, 1
				// or 2, taken from the captured array.
				img_photo_01.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(ContractDetailNewActivity.this,
								BigImageActivity.class);

						intent.putExtra("url", photos[0]);
						intent.putExtra("flag", "1");
						startActivity(intent);
					}
				});
				img_photo_02.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(ContractDetailNewActivity.this,
								BigImageActivity.class);

						intent.putExtra("url", photos[1]);
						intent.putExtra("flag", "1");
						startActivity(intent);
					}
				});
				img_photo_03.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(ContractDetailNewActivity.this,
								BigImageActivity.class);

						intent.putExtra("url", photos[2]);
						intent.putExtra("flag", "1");
						startActivity(intent);
					}
				});

			}
		}

	}

	/**
	 * The record fastjson builds for each element of the users array. Its field names must match
	 * the JSON keys.
	 */
	public static class Item {
		public String head_pic;
		public String title;
		public String time;
		public String message;
		public String bill_img;
	}

	/**
	 * Only RESULT_OK is acted on. For request 200, the approval opinion screen, success is passed
	 * on to whatever started this screen, and this screen closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == 200) {
			setResult(RESULT_OK);
			ActivityUtil.finish(this);
		}
	}

}
