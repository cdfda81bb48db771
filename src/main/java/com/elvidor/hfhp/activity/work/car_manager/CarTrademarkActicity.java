/*
 * Lists the car model entries ("xinghao") that the server returns for the current user and
 * company. Dialogs let the user add or rename an entry, and the adapter's delete button removes
 * one. Tapping a row, or the default row, returns that entry's id and name to the caller through
 * setResult and finishes. Every request is an OkHttpUtils POST carrying mUserID and mCompID, both
 * read once in onCreate. After an add, rename or delete succeeds, the response handler clears
 * mList and calls loadData, which appends the fresh server list and notifies the adapter.
 */
package com.elvidor.hfhp.activity.work.car_manager;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.CarTradeMarkAdapter1;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.CarTrademarkBean;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CarTrademarkActicity extends BaseActivity implements CarTradeMarkAdapter1.IonSlidingViewClickListener {
	@Bind(R.id.titlebar_left_ll)
	LinearLayout mTitlebarLeftLl;
	@Bind(R.id.titlebar_title)
	TextView mTitlebarTitle;
	@Bind(R.id.titlebar_right_Txt)
	TextView mTitlebarRightTxt;
	@Bind(R.id.lv_car_trademark)
	RecyclerView mLvCarTrademark;
	@Bind(R.id.rl_default)
	RelativeLayout mRlDefault;
	/**
	 * The backing list shared with mAdapter1. loadData appends without clearing, so every reload
	 * path clears the list first.
	 */
	private List<CarTrademarkBean> mList = new ArrayList<>();
	private CarTradeMarkAdapter1 mAdapter1;
	/**
	 * Read once in onCreate and sent as user_id/company_id with every request.
	 */
	private String mUserID;
	private String mCompID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_trademark);
		// Must follow setContentView, since the @Bind fields used in initEvent are filled here.
		ButterKnife.bind(this);
		mUserID = SharedPrefUtil.getUserID();
		mCompID = SharedPrefUtil.getCompID();

		initEvent();
	}

	private void initEvent() {
		// Only starts the request; its response handler calls notifyDataSetChanged on mAdapter1,
		// which is assigned a few lines below.
		loadData();
		mLvCarTrademark.setLayoutManager(new LinearLayoutManager(this));
		mAdapter1 = new CarTradeMarkAdapter1(this, mList);
		mLvCarTrademark.setAdapter(mAdapter1);
		mTitlebarTitle.setText("车辆型号");
		mTitlebarRightTxt.setText("新增");
		mTitlebarRightTxt.setVisibility(View.VISIBLE);
		mTitlebarLeftLl.setVisibility(View.VISIBLE);
		mAdapter1.setIonSlidingViewClickListener(this);
	}

	@OnClick({R.id.titlebar_left_ll, R.id.titlebar_right_Txt, R.id.rl_default})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.titlebar_left_ll:
				finish();
				break;
			case R.id.titlebar_right_Txt:
				dialog();
				break;
			case R.id.rl_default:
				// With no entries loaded, tapping the default row does nothing and the screen
				// stays open.
				if (mList.isEmpty()) {
					break;
				}
				Intent intent = new Intent();
				// The first element of the server list serves as the default; its name is replaced
				// by the fixed label "默认型号".
				intent.putExtra("id", mList.get(0).getId());
				intent.putExtra("name", "默认型号");
				setResult(RESULT_OK, intent);
				finish();
				break;

		}
	}

	private void dialog() {
		View view = View.inflate(this, R.layout.dialog_add, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button bt_left = (Button) view.findViewById(R.id.tv_left);
		Button bt_right = (Button) view.findViewById(R.id.tv_right);
		final EditText editText = (EditText) view.findViewById(R.id.editText);
		tv_title.setText("新增型号");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		bt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		bt_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty, which shows the toast and
				// keeps the dialog open.
				String xinghao = editText.getText().toString().trim();
				if (xinghao.isEmpty()) {
					Toast.makeText(CarTrademarkActicity.this, "类型不能为空", Toast.LENGTH_SHORT).show();
				} else {
					commit(xinghao);
					// commit is asynchronous, so the entries shown change only after its response
					// clears mList and runs loadData.
					mAdapter1.notifyDataSetChanged();
					dialog.cancel();
				}
			}
		});
	}

	private void commit(String xinghao) {
		// The dialog is dismissed in both onError and onResponse, so it closes whether or not the
		// request succeeds.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		OkHttpUtils.post().url("http://app.example/apis/car/add-xinghao")
				.addParams("user_id", mUserID)
				.addParams("company_id", mCompID)
				.addParams("xinghao", xinghao)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				dlg.dismiss();
			}

			@Override
			public void onResponse(String response, int id) {
				dlg.dismiss();
				// Cleared before loadData because loadData appends; without this, every existing
				// entry would appear twice after the reload.
				mList.clear();
				loadData();
				// Expects a JSON object whose "message" field is shown to the user as a toast.
				JSONObject jsonObject = JSONObject.parseObject(response);
				String message = jsonObject.getString("message");
				Toast.makeText(CarTrademarkActicity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void loadData() {
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		OkHttpUtils.post().url("http://app.example/apis/car/car-xh")
				.addParams("user_id", mUserID)
				.addParams("company_id", mCompID)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				dlg.dismiss();
			}

			@Override
			public void onResponse(String response, int id) {
				dlg.dismiss();
				JSONObject jsonObject = JSONObject.parseObject(response);
				// "result" holds a JSON array string, which fastjson maps into CarTrademarkBean
				// objects.
				String result = jsonObject.getString("result");
				List<CarTrademarkBean> carTrademarkbeen = JSON.parseArray(result, CarTrademarkBean.class);
				// Appends to whatever mList holds; an empty array adds nothing.
				mList.addAll(carTrademarkbeen);
				mAdapter1.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onItemClick(View view, int position) {
		Intent intent = new Intent();
		// position indexes mList directly, so adapter rows must stay in the same order as the
		// list.
		String id = mList.get(position).getId();
		String xinghao = mList.get(position).getXinghao();
		intent.putExtra("id", id);
		intent.putExtra("name", xinghao);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onDeleteBtnCilck(View view, int position, String id) {
		// The entry is removed on the server first; the list refreshes only when del's response
		// triggers loadData.
		del(id);
	}

	@Override
	public void editClickListener(String xinghao, final String id) {
		dialogUp(xinghao, id);
	}

	private void dialogUp(String xinghao, final String id) {
		View view = View.inflate(this, R.layout.dialog_add, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button bt_left = (Button) view.findViewById(R.id.tv_left);
		Button bt_right = (Button) view.findViewById(R.id.tv_right);
		final EditText editText = (EditText) view.findViewById(R.id.editText);
		tv_title.setText("修改型号");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		// Pre-fills the editor with the current name, so saving it unchanged still sends an
		// update.
		editText.setText(xinghao);
		dialog.setContentView(view);
		dialog.show();
		bt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		bt_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String xinghao = editText.getText().toString().trim();
				if (xinghao.isEmpty()) {
					Toast.makeText(CarTrademarkActicity.this, "类型不能为空", Toast.LENGTH_SHORT).show();
				} else {
					commitUp(xinghao, id);
					mAdapter1.notifyDataSetChanged();
					dialog.cancel();
				}
			}
		});
	}

	private void commitUp(String xinghao, final String id) {
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		OkHttpUtils.post().url("http://app.example/apis/car/update-xinghao")
				.addParams("user_id", mUserID)
				.addParams("company_id", mCompID)
				.addParams("xinghao", xinghao)
				.addParams("id", id)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				dlg.dismiss();
			}

			@Override
			public void onResponse(String response, int id) {
				dlg.dismiss();
				mList.clear();
				loadData();
				JSONObject jsonObject = JSONObject.parseObject(response);
				String message = jsonObject.getString("message");
				Toast.makeText(CarTrademarkActicity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void del(String id) {
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		OkHttpUtils.post().url("http://app.example/apis/car/del-xinghao")
				.addParams("user_id", mUserID)
				.addParams("company_id", mCompID)
				.addParams("id", id)
				.build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				dlg.dismiss();
			}

			@Override
			public void onResponse(String response, int id) {
				dlg.dismiss();
				mList.clear();
				loadData();
				// Notifying right after the clear empties the visible list until loadData's
				// response refills it.
				mAdapter1.notifyDataSetChanged();
				JSONObject jsonObject = JSONObject.parseObject(response);
				String message = jsonObject.getString("message");
				Toast.makeText(CarTrademarkActicity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
