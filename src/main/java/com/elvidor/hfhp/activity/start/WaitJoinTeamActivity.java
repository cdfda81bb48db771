/*
 * Shows the pending join request: the team name and user name passed by the previous screen, plus
 * a title-bar action to withdraw it. onCreate first sets the device's JPush tags to a set holding
 * the stored user id, with an empty result callback, then fills the views. Cancelling calls
 * cancel-team-apply with the stored user id. On any response the server returns, it opens
 * LoginActivity02 and toasts the response's message.
 */
package com.elvidor.hfhp.activity.start;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.application.BaseApplication;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;

/**等待加入团队审核
 */
public class WaitJoinTeamActivity extends BaseActivity {
	private TextView tv_title, tv_compName, tv_Name;
	private LinearLayout ll_goback;
	String compName = "";
	String name = "";
	/**
	 * Raw set holding only the stored user id, handed to JPush as the whole tag set.
	 */
	HashSet hashset = new HashSet();
	private TextView titlebar_right_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_approval_join_team);
		compName = getIntent().getStringExtra("compName");
		name = getIntent().getStringExtra("name");

		hashset.add(SharedPrefUtil.getUserID());
		JPushInterface.setTags(this, hashset, new TagAliasCallback() {
			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
			}
		});
		initView();
	}

	private void initView() {
		doTitle();
		tv_compName = (TextView) findViewById(R.id.tv_compName);
		tv_Name = (TextView) findViewById(R.id.tv_name);
		tv_compName.setText(compName);
		tv_Name.setText(name);
		// Falls back to the stored user name when the intent carried no name or an empty one,
		// overwriting the text set just above.
		if(TextUtils.isEmpty(name)){
			tv_Name.setText(SharedPrefUtil.getUserName());
		}
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.wait_audit);
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);

		titlebar_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		titlebar_right_txt.setText("取消申请");
		titlebar_right_txt.setVisibility(View.VISIBLE);

		titlebar_right_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancleApply();
			}
		});
	}

	private void cancleApply() {
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		String userID = SharedPrefUtil.getUserID();
		OkHttpUtils.get()
				.url("http://app.example/apis/common/cancel-team-apply")
				.addParams("user_id", userID)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						dlg.dismiss();
						Toast.makeText(WaitJoinTeamActivity.this, "请检查网络",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response, int id) {
						dlg.dismiss();
						// No success flag is checked here: every parsed response leads to
						// LoginActivity02 with the server's message shown.
						JSONObject jsonObj = JSONObject.parseObject(response);
						String message = jsonObj.getString("message");
						ActivityUtil.startActivity(
								WaitJoinTeamActivity.this,
								LoginActivity02.class);
						Toast.makeText(WaitJoinTeamActivity.this, message,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.btn_fastExperience:
			// Asks BaseApplication to clear its activities before the login screen is opened.
			BaseApplication.getInstance().clearActivities();
			ActivityUtil.startActivity(WaitJoinTeamActivity.this,
					LoginActivity02.class);
			break;
		default:
			break;
		}
	}

}
