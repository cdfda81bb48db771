/*
 * Shows one recruitment application fetched from the server, with its approval trail, and lets the
 * viewer withdraw it, edit a rejected one, or approve, reject or skip it as an approver. onCreate
 * reads the Intent extras, binds the views, then calls LoadData. LoadData's response fills the
 * detail fields, builds the trail list through TraceListAdapter, and stores status and error for
 * later taps. Withdraw, ignore and delete each post to their own endpoint and close the screen
 * with RESULT_OK on success. Screens opened with request code 200 close this one in turn when they
 * return RESULT_OK.
 */
package com.elvidor.hfhp.activity.work.personnal_office;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.BigImageActivity;
import com.elvidor.hfhp.activity.work.approval.ApprovalOpinionActivity02;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The activity is its own click listener; onClick dispatches on view id for the title-bar menu,
 * the warning banner buttons and the approval buttons.
 */
public class RecruitmentApplyNewDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * One approval-trail entry; fastjson fills it by matching the JSON keys of the "users" array
	 * to these public field names, and bindHolder reads every field.
	 */
	public static class Item {
		public String message;
		public String time;
		public String title;
		public String head_pic;
		public String bill_img;
	}

	private ImageCircleView img_head;
	private ImageView img_right;
	private LinearLayout ly_right;
	private TextView title, apply_name, tv_apply_time, tv_rec_depart,
			tv_salary_biaozhun, tv_rec_pos, tv_rec_pernum, tv_pos_zeren,
			tv_pos_dec;
	private LinearLayout ly_goback;
	/**
	 * Id of the application shown; sent as item_id to the detail, withdraw and edit calls and as
	 * id to the delete call.
	 */
	String item_id = "";
	String userid = "";
	private RecyclerView rvTrace;
	private ScrollView view_sc;
	private LinearLayout ll_go_change;
	private TextView tv_applyPerson;
	private RelativeLayout rl_warning;
	private LinearLayout ly_cancle;
	private LinearLayout ly_check_detail;
	private View view_02;
	private RelativeLayout rl_warning01;
	private LinearLayout ly_01;
	private TextView tv_document_no;
	/**
	 * Raw status code from the last detail response ("0", "1" or "2" in the branches of LoadData);
	 * it is only written here.
	 */
	String status = "";
	private LinearLayout ll_approval;
	private LinearLayout ll_noData;
	/**
	 * Workflow id and node user id from the Intent; they stay empty unless the caller passed a
	 * non-empty flag.
	 */
	String work_id = "";
	String work_name = "";
	private TraceListAdapter adapter;
	/**
	 * Starts empty and is replaced by the parsed "users" array in LoadData; the adapter keeps a
	 * reference to the same list.
	 */
	private List<Item> mList = new ArrayList<Item>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recruitment_apply_new_detail);
		// initData must run before LoadData so item_id and flag are set when the request is built
		// and its response is read; initView must run first so the response can fill the bound
		// views.
		initData();
		initView();
		LoadData();
	}

	/**
	 * Explanation text copied from the detail response's "error" key; dialogCoinnotEnergy shows
	 * it, so it is empty until a detail load has succeeded.
	 */
	String error = "";
	/**
	 * Caller-supplied mode; when it is "0", the detail response's is_shenpi_ren decides whether
	 * the approval bar is shown.
	 */
	String flag = "";

	/**
	 * Copies the launch extras into fields; a missing extra leaves the field null rather than the
	 * empty-string default.
	 */
	private void initData() {
		item_id = getIntent().getStringExtra("item_id");
		userid = getIntent().getStringExtra("userid");
		flag = getIntent().getStringExtra("flag");
		// The workflow extras are read only in approver mode, i.e. when any non-empty flag was
		// passed; otherwise work_id and work_name keep "" and the approval intents carry empty
		// values.
		if (!TextUtils.isEmpty(flag)) {
			work_id = getIntent().getStringExtra("workflow_id");
			work_name = getIntent().getStringExtra("workflow_node_userid");
		}
	}

	/**
	 * Binds the title bar and detail views and registers this activity as the click listener for
	 * the menu, cancel, check-detail and go-change views.
	 */
	private void initView() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("招聘申请详情");
		ly_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		img_right = (ImageView) findViewById(R.id.titlebar_right_Img);
		img_right.setImageResource(R.drawable.menu);
		img_head = (ImageCircleView) findViewById(R.id.img_icon);
		apply_name = (TextView) findViewById(R.id.tv_apply_name);
		tv_apply_time = (TextView) findViewById(R.id.tv_apply_time);
		rvTrace = (RecyclerView) findViewById(R.id.rvTrace);
		view_sc = (ScrollView) findViewById(R.id.view_sc);
		ll_noData = (LinearLayout) findViewById(R.id.ll_noData);
		tv_rec_depart = (TextView) findViewById(R.id.tv_rec_depart);
		tv_salary_biaozhun = (TextView) findViewById(R.id.tv_salary_biaozhun);
		tv_rec_pos = (TextView) findViewById(R.id.tv_rec_pos);
		tv_rec_pernum = (TextView) findViewById(R.id.tv_rec_pernum);
		tv_pos_zeren = (TextView) findViewById(R.id.tv_pos_zeren);
		tv_pos_dec = (TextView) findViewById(R.id.tv_pos_dec);
		tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);
		rl_warning01 = (RelativeLayout) findViewById(R.id.rl_warning01);
		rl_warning = (RelativeLayout) findViewById(R.id.rl_warning);
		ly_cancle = (LinearLayout) findViewById(R.id.ly_cancle);
		ly_check_detail = (LinearLayout) findViewById(R.id.ly_check_detail);
		ll_go_change = (LinearLayout) findViewById(R.id.ll_go_change);
		ly_01 = (LinearLayout) findViewById(R.id.ll);
		view_02 = findViewById(R.id.view_02);
		tv_document_no = (TextView) findViewById(R.id.tv_document_no);
		ll_approval = (LinearLayout) findViewById(R.id.ll_approval);
		ly_right.setOnClickListener(this);
		ly_cancle.setOnClickListener(this);
		ly_check_detail.setOnClickListener(this);
		ll_go_change.setOnClickListener(this);

		// The change button opens the edit screen for this application with the same user and item
		// ids.
		findViewById(R.id.tv_change).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("userid", userid);
						intent.putExtra("item_id", item_id);
						intent.setClass(RecruitmentApplyNewDetailActivity.this,
								UpdataRecruitmentApplyNewActivity.class);
						// Request code 200 is shared with the approval screen, so a RESULT_OK
						// return from either closes this activity in onActivityResult.
						startActivityForResult(intent, 200);
					}
				});
	}

	/**
	 * Shows a dropdown menu under the tapped title-bar view whose only wired entry (tv_02) asks to
	 * confirm withdrawal via dialogDetele and then closes the menu.
	 */
	private void showPopupWindow(View view) {
		final View popupView = LayoutInflater.from(this).inflate(
				R.layout.detail_dialog, null);
		final Intent intent = new Intent();
		// The last argument makes the popup focusable, so it takes key events such as back while
		// shown.
		final PopupWindow popupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		TextView tv_print = (TextView) popupView.findViewById(R.id.tv_02);
		tv_print.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogDetele();
				popupWindow.dismiss();
			}
		});

		popupWindow.setTouchable(true);

		// Returning false lets every touch reach the popup's normal handling instead of being
		// consumed here.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// A background drawable is needed for outside touches to dismiss the popup on older
		// platform versions.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_bg));
		// Offsets are in pixels: the menu is shifted 110 left and 10 down from the anchor's
		// bottom-left corner.
		popupWindow.showAsDropDown(view, -110, 10);
	}

	/**
	 * Fetches the application detail for the current user, company and item_id, then fills the
	 * screen in onSuccess; any missing key makes getString throw, which the catch block swallows,
	 * so the fields after that key stay unset.
	 */
	private void LoadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		// 5000 ms timeout, so a slow server ends in onFailure and the network toast rather than an
		// endless spinner.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("item_id", item_id);

		// The blocking progress dialog is dismissed as the first step of both callbacks so it
		// closes on success and on failure alike.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.office.example/apis/job-fair-apply/apply-detail02", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						dlg.dismiss();
						try {
							// The whole body is decoded with the platform default charset before
							// parsing.
							JSONObject json = new JSONObject(new String(responseBody));
							if (JsonUtil.isSuccess(json)) {
								JSONObject json1 = json
										.getJSONObject("result");
								// Each field is written only when its value is non-empty, so an
								// empty string leaves the layout's default text in place.
								if (!"".equals(json1.getString("name"))) {
									apply_name.setText(json1
											.getString("name"));
								}
								if (!"".equals(json1.getString("created_at"))) {
									tv_apply_time.setText(json1
											.getString("created_at"));
								}
								// head_pic is a server-relative path, so it is appended to the
								// host root before Picasso loads it into the round avatar.
								if (!"".equals(json1.getString("head_pic"))) {
									Picasso.with(RecruitmentApplyNewDetailActivity.this)
											.load("http://app.office.example/"
													+ json1.getString(
															"head_pic")).into(
													img_head);
								}
								if (!"".equals(json1.getString("depart_name"))) {
									tv_rec_depart.setText(json1
											.getString("depart_name"));
								}
								if (!"".equals(json1.getString("position"))) {
									tv_rec_pos.setText(json1
											.getString("position"));
								}
								if (!"".equals(json1.getString("numbers"))) {
									tv_rec_pernum.setText(json1
											.getString("numbers"));
								}
								if (!"".equals(json1.getString("salary"))) {
									tv_salary_biaozhun.setText(json1
											.getString("salary"));
								}
								if (!"".equals(json1.getString("duty"))) {
									tv_pos_zeren.setText(json1
											.getString("duty"));
								}
								if (!"".equals(json1.getString("description"))) {
									tv_pos_dec.setText(json1
											.getString("description"));
								}
								// In approver mode the approval bar follows is_shenpi_ren: "0"
								// hides it, any other value shows it; the status branches below
								// may override this.
								if ("0".equals(flag)) {
									if ("0".equals(json1
											.getString("is_shenpi_ren")))
										findViewById(R.id.ll_approval)
												.setVisibility(View.GONE);
									else
										findViewById(R.id.ll_approval)
												.setVisibility(View.VISIBLE);
								}
								// An empty bill_id hides both the document-number row and its
								// divider; otherwise the number is shown.
								if ("".equals(json1.getString("bill_id"))) {
									ly_01.setVisibility(View.GONE);
									view_02.setVisibility(View.GONE);
								} else {
									tv_document_no.setText(json1
											.getString("bill_id"));
								}
								// The adapter and layout manager are created on every successful
								// load, so the trail always reflects the latest "users" array.
								mList = JSON.parseArray(
										json1.getString("users"), Item.class);
								adapter = new TraceListAdapter(
										RecruitmentApplyNewDetailActivity.this,
										mList);
								rvTrace.setLayoutManager(new LinearLayoutManager(
										RecruitmentApplyNewDetailActivity.this));
								rvTrace.setAdapter(adapter);
								status = json1.getString("status");
								// Status "0": the title-bar menu (withdraw) appears only when the
								// applicant name equals the logged-in user's name, the edit and
								// warning areas are hidden, and in approver mode the approval bar
								// and view v are shown unless is_shenpi_ren is "0".
								if ("0".equals(json1.getString("status"))) {
									if (json1.getString("name").equals(
											SharedPrefUtil.getUserName()))
										ly_right.setVisibility(View.VISIBLE);
									else
										ly_right.setVisibility(View.GONE);
									tv_applyPerson.setText("审核中");
									findViewById(R.id.ll_go_change)
											.setVisibility(View.GONE);
									rl_warning.setVisibility(View.GONE);
									if ("0".equals(flag)) {
										if ("0".equals(json1
												.getString("is_shenpi_ren")))
											findViewById(R.id.ll_approval)
													.setVisibility(View.GONE);
										else {
											findViewById(R.id.ll_approval)
													.setVisibility(
															View.VISIBLE);
											findViewById(R.id.v)
													.setVisibility(
															View.VISIBLE);
										}
									}
								} else if ("1".equals(json1
										.getString("status"))) {
									// Status "1" marks the application as agreed and hides the
									// approval, edit and warning areas.
									tv_applyPerson.setText("已同意");
									ll_approval.setVisibility(View.GONE);
									findViewById(R.id.ll_go_change)
											.setVisibility(View.GONE);
									rl_warning.setVisibility(View.GONE);
								} else if ("2".equals(json1
										.getString("status"))) {
									// Status "2": the approval bar is hidden; only when the
									// applicant's user_id equals the logged-in user id are the
									// rejection warning and edit entry shown.
									tv_applyPerson.setText("不同意");
									ll_approval.setVisibility(View.GONE);
									if (SharedPrefUtil.getUserID().equals(
											json1.getString("user_id"))) {
										rl_warning.setVisibility(View.VISIBLE);
										findViewById(R.id.ll_go_change)
												.setVisibility(View.VISIBLE);
									}
								}
								// Saved for the check-detail dialog; it is read after the status
								// branches, so a missing key here still leaves the rest of the
								// screen filled.
								error = json1.getString("error");
							} else {
								// A response that is not a success replaces the scroll content and
								// approval bar with the no-data view.
								view_sc.setVisibility(View.GONE);
								ll_approval.setVisibility(View.GONE);
								ll_noData.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							// Parse errors are only logged; the views keep whatever was written
							// before the failing key.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable throwable) {
						// Network failures show a check-network toast and leave the screen
						// unfilled.
						dlg.dismiss();
						Toast.makeText(RecruitmentApplyNewDetailActivity.this,
								"请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Renders the approval trail as a vertical timeline: the first row hides its upper connector,
	 * the last hides its lower one, and the status dot alternates between two drawables.
	 */
	public class TraceListAdapter extends
			RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private static final int TYPE_TOP = 0;
		private static final int TYPE_NORMAL = 1;

		private List<Item> traceList = new ArrayList<Item>();
		private LayoutInflater inflater;

		public TraceListAdapter(Context context, List<Item> traceList) {
			inflater = LayoutInflater.from(context);
			// Keeps the caller's list rather than a copy; LoadData passes mList, so traceList and
			// mList are the same object.
			this.traceList = traceList;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			return new ViewHolder(inflater.inflate(R.layout.item_trace, parent,
					false));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ViewHolder viewHolder = (ViewHolder) holder;
			// The last row's bottom line is hidden by comparing with mList's size, which matches
			// traceList because both refer to the same list.
			if (position == mList.size() - 1) {
				viewHolder.tvBottomLine.setVisibility(View.GONE);
			}
			if (position == 0) {
				viewHolder.tvTopLine.setVisibility(View.INVISIBLE);
			}
			// Alternates the dot by position: position 0 gives (0+1)%2 = 1, so meeting_state02;
			// position 1 gives 2%2 = 0, so meeting_state01.
			if ((position + 1) % 2 == 0) {
				viewHolder.img_state.setImageResource(R.drawable.meeting_state01);
			} else {
				viewHolder.img_state.setImageResource(R.drawable.meeting_state02);
			}
			viewHolder.bindHolder(traceList.get(position));
		}

		@Override
		public int getItemViewType(int position) {
			// The view type marks only position 0 as TYPE_TOP; onCreateViewHolder inflates the
			// same item_trace layout for both types.
			if (position == 0) {
				return TYPE_TOP;
			} else {
				return TYPE_NORMAL;
			}
		}

		@Override
		public int getItemCount() {
			return traceList.size();
		}

		/**
		 * Holds the views of one item_trace row; the dot ImageView is bound from the id tvDot and
		 * the bottom connector from tv_BottomeLine.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {

			LinearLayout ll_photo;
			ImageCircleView img_head;
			TextView tv_name, tv_commentNum, tv_content;
			ImageView img_photo_01, img_photo_02, img_photo_03;
			TextView tvTopLine;
			TextView tvBottomLine;
			ImageView img_state;

			public ViewHolder(View itemView) {
				super(itemView);
				ll_photo = (LinearLayout) itemView.findViewById(R.id.ll_photo);
				img_head = (ImageCircleView) itemView
						.findViewById(R.id.img_head);
				tv_name = (TextView) itemView.findViewById(R.id.tv_name);
				tv_commentNum = (TextView) itemView
						.findViewById(R.id.tv_commentNum);
				img_photo_01 = (ImageView) itemView
						.findViewById(R.id.img_photo_01);
				img_photo_02 = (ImageView) itemView
						.findViewById(R.id.img_photo_02);
				img_photo_03 = (ImageView) itemView
						.findViewById(R.id.img_photo_03);
				tv_content = (TextView) itemView.findViewById(R.id.tv_content);
				// The status dot lives under the id tvDot although it is an ImageView.
				img_state = (ImageView) itemView.findViewById(R.id.tvDot);
				tvTopLine = (TextView) itemView.findViewById(R.id.tvTopLine);
				tvBottomLine = (TextView) itemView
						.findViewById(R.id.tv_BottomeLine);
			}

			// Image paths of the item currently bound to this holder
			String[] imgStr;

			/**
			 * Fills one trail row: avatar from head_pic, title into tv_name, time into
			 * tv_commentNum, message into tv_content, and up to three attachment thumbnails from
			 * bill_img.
			 */
			public void bindHolder(Item trace) {
				Picasso.with(RecruitmentApplyNewDetailActivity.this)
						.load("http://app.office.example/" + trace.head_pic)
						.into(this.img_head);
				this.tv_name.setText(trace.title);
				this.tv_commentNum.setText(trace.time);
				this.tv_content.setText(trace.message);
				if (TextUtils.isEmpty(trace.bill_img)) {
					ll_photo.setVisibility(View.GONE);
				} else {
					ll_photo.setVisibility(View.VISIBLE);
					// bill_img holds "#"-separated relative paths; for "a.jpg#b.jpg" the split
					// gives two entries, so two 50x50 thumbnails load from the host root and the
					// third view is hidden.
					imgStr = trace.bill_img.split("#");
					if (imgStr.length == 1) {
						Picasso.with(RecruitmentApplyNewDetailActivity.this)
								.load("http://app.office.example/" + imgStr[0])
								.resize(50, 50).into(img_photo_01);
						img_photo_01.setVisibility(View.VISIBLE);
						img_photo_02.setVisibility(View.GONE);
						img_photo_03.setVisibility(View.GONE);
					} else if (imgStr.length == 2) {
						Picasso.with(RecruitmentApplyNewDetailActivity.this)
								.load("http://app.office.example/" + imgStr[0])
								.resize(50, 50).into(img_photo_01);
						Picasso.with(RecruitmentApplyNewDetailActivity.this)
								.load("http://app.office.example/" + imgStr[1])
								.resize(50, 50).into(img_photo_02);
						img_photo_01.setVisibility(View.VISIBLE);
						img_photo_02.setVisibility(View.VISIBLE);
						img_photo_03.setVisibility(View.GONE);
					} else if (imgStr.length == 3) {
						Picasso.with(RecruitmentApplyNewDetailActivity.this)
								.load("http://app.office.example/" + imgStr[0])
								.resize(50, 50).into(img_photo_01);
						Picasso.with(RecruitmentApplyNewDetailActivity.this)
								.load("http://app.office.example/" + imgStr[1])
								.resize(50, 50).into(img_photo_02);
						Picasso.with(RecruitmentApplyNewDetailActivity.this)
								.load("http://app.office.example/" + imgStr[2])
								.resize(50, 50).into(img_photo_03);
						img_photo_01.setVisibility(View.VISIBLE);
						img_photo_02.setVisibility(View.VISIBLE);
						img_photo_03.setVisibility(View.VISIBLE);
					}
				}
				// Each thumbnail opens the full image with its raw relative path from imgStr and
				// flag "1"; imgStr is the array of the item last bound to this holder.
				img_photo_01.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(RecruitmentApplyNewDetailActivity.this,
								BigImageActivity.class);
						intent.putExtra("url", imgStr[0]);
						intent.putExtra("flag", "1");
						startActivity(intent);
					}
				});
				img_photo_02.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(RecruitmentApplyNewDetailActivity.this,
								BigImageActivity.class);
						intent.putExtra("url", imgStr[1]);
						intent.putExtra("flag", "1");
						startActivity(intent);
					}
				});
				img_photo_03.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(RecruitmentApplyNewDetailActivity.this,
								BigImageActivity.class);
						intent.putExtra("url", imgStr[2]);
						intent.putExtra("flag", "1");
						startActivity(intent);
					}
				});
			}
		}

	}

	/**
	 * Asks for confirmation before withdrawing; cancel only closes the dialog, confirm starts
	 * revocationData and then closes it.
	 */
	private void dialogDetele() {
		View dialog_view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) dialog_view.findViewById(R.id.tv_title);
		Button btn_cancle = (Button) dialog_view.findViewById(R.id.tv_left);
		Button btn_ok = (Button) dialog_view.findViewById(R.id.tv_right);
		tv_title.setText("确定撤销吗");

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(dialog_view);
		dialog.show();

		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request is asynchronous, so the dialog closes at once while the progress
				// dialog from revocationData stays up until the response.
				revocationData();
				dialog.cancel();
			}
		});
	}

	/**
	 * Withdraws this application through the examine endpoint, sending the fixed
	 * recruitment-application label as work_name alongside user, company and item ids.
	 */
	private void revocationData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("item_id", item_id);
		params.put("work_name", "招聘申请");

		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.office.example/apis/examine/with-draw", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(responseBody));
							// message is read before the success check, so a response without it
							// goes straight to the catch block with no toast.
							String str = json.getString("message");
							if (JsonUtil.isSuccess(json)) {
								toast(str);
								// RESULT_OK tells the caller to refresh before this screen closes.
								setResult(RESULT_OK);
								ActivityUtil
										.finish(RecruitmentApplyNewDetailActivity.this);
							} else {
								JsonUtil.toastWrongMsg(
										RecruitmentApplyNewDetailActivity.this,
										json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable throwable) {
						dlg.dismiss();

						// On failure the error body is parsed for a message; a null or non-JSON
						// body throws and is only logged.
						try {
							JSONObject json = new JSONObject(new String(responseBody));
							String str = json.getString("message");
							toast(str);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Deletes the application by posting item_id under the key id; on success it toasts the server
	 * message, sets RESULT_OK and finishes.
	 */
	private void deleteData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// This endpoint names the key id rather than item_id.
		params.put("id", item_id);

		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.office.example/apis/job-fair-apply/delete-apply", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(responseBody));
							if (JsonUtil.isSuccess(json)) {
								String str = json.getString("message");
								toast(str);
								setResult(RESULT_OK);
								// Closes with the plain finish(), whereas revocationData closes
								// through ActivityUtil.finish.
								finish();
							} else {
								JsonUtil.toastWrongMsg(
										RecruitmentApplyNewDetailActivity.this,
										json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable throwable) {
						dlg.dismiss();

						try {
							JSONObject json = new JSONObject(new String(responseBody));
							String str = json.getString("message");
							toast(str);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with request code 200 (edit or approval screen) matters: the result is
		// passed on and this screen closes so the caller can reload.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == 200) {
				setResult(RESULT_OK);
				ActivityUtil.finish(this);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Dispatches clicks by view id; agree and disagree both open the approval-opinion screen with
	 * type "1" and the workflow ids, differing only in flag "1" or "0".
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			finish();
			break;
		case R.id.titlebar_right_ll:
			showPopupWindow(v);
			break;
		case R.id.ly_cancle:
			rl_warning.setVisibility(View.GONE);
			break;
		case R.id.ly_check_detail:
			dialogCoinnotEnergy();
			break;
		// Opened for result with code 200 so a completed approval closes this screen via
		// onActivityResult.
		case R.id.tv_agree:
			intent.setClass(this, ApprovalOpinionActivity02.class);
			intent.putExtra("flag", "1");
			intent.putExtra("type", "1");
			intent.putExtra("work_id", work_id);
			intent.putExtra("work_name", work_name);
			startActivityForResult(intent, 200);
			break;
		case R.id.tv_disagree:
			intent.setClass(this, ApprovalOpinionActivity02.class);
			intent.putExtra("flag", "0");
			intent.putExtra("type", "1");
			intent.putExtra("work_id", work_id);
			intent.putExtra("work_name", work_name);
			startActivityForResult(intent, 200);
			break;
		case R.id.tv_hl:
			ignore();
			break;

		default:
			break;
		}
	}

	/**
	 * Marks the pending approval as ignored for the current user and company; success toasts the
	 * message, sets RESULT_OK and finishes.
	 */
	private void ignore() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// work_name holds the workflow_node_userid extra, which this endpoint expects as
		// work_user_id.
		params.put("work_user_id", work_name);

		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.office.example/apis/examine/ignore-apply", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(responseBody));
							String str = json.getString("message");
							if (JsonUtil.isSuccess(json)) {
								toast(str);
								setResult(RESULT_OK);
								finish();
							} else {
								JsonUtil.toastWrongMsg(
										RecruitmentApplyNewDetailActivity.this,
										json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable throwable) {
						dlg.dismiss();

						try {
							JSONObject json = new JSONObject(new String(responseBody));
							String str = json.getString("message");
							toast(str);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Shows the stored error text with two buttons: cancel closes the dialog, OK opens the
	 * add-application screen and closes it.
	 */
	private void dialogCoinnotEnergy() {
		View view = View.inflate(this, R.layout.dialog_abort_detail, null);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_title);
		// error is filled only after LoadData succeeds, so an earlier tap shows an empty message.
		tv_content.setText(error);
		Button btn_cancle = (Button) view.findViewById(R.id.tv_left);
		Button btn_ok = (Button) view.findViewById(R.id.tv_right);

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started without a result code, so finishing the add screen does not close or
				// reload this one.
				ActivityUtil
						.startActivity(RecruitmentApplyNewDetailActivity.this,
								AddRecruitmentApplyNewActivity.class);
				dialog.cancel();
			}
		});
	}

	/**
	 * Back skips the default handling and closes through ActivityUtil.finish, matching the other
	 * exit paths that use it.
	 */
	@Override
	public void onBackPressed() {
		ActivityUtil.finish(this);
	}
}
