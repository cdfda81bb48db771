/*
 * Shows the company authorisation agreement with the applicant's name and ID number filled in and
 * highlighted. initData builds finalStr from the fixed text pieces and the intent extras. initView
 * then sets the title and calls changeText, which places blue underlined spans over the name and
 * the ID number within finalStr. The back control in the title bar finishes the screen.
 */
package com.elvidor.hfhp.activity.mine;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

public class CertAgreementActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_goback;
	private TextView tv_title;
	private TextView tv_01,tv_02;
	
	String name = "";
	String IDCard = "";
	String agreementHead="        本企业同意并授权申请人";
	String idCardLabel="(身份证号)";
	String agreementBody="作为本企业的账号运营者，在八点办完成对本企业的认证。"
							+" 账号运营者有权对八点办上申请和认证的本企业及成员进行维护和运营，"
							+"包括但不限于维护基本资料、上传组织架构、增加、删除和管理通讯录人员，"
							+"以及申请服务等。";
	String finalStr="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cert_agreement);
		// initData must come before initView, because changeText reads name and finalStr.
		initData();
		initView();
		initEvent();
	}

	private void initView() {
		doTitle();
		tv_01 = (TextView) findViewById(R.id.tv_01);
		changeText();

	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("8点办认证协议");
		
		ll_goback=(LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	private void initData() {
		name = getIntent().getStringExtra("name");
		IDCard = getIntent().getStringExtra("IDCard");
		
		// changeText locates its spans from the lengths of these pieces, so changing a piece or
		// its order means changing the offsets there too.
		finalStr=agreementHead+name+idCardLabel+IDCard+agreementBody;
	}

	private void initEvent() {
		ll_goback.setOnClickListener(this);
	}

	// 将申请人姓名和身份证号标为蓝色并加下划线
	private void changeText() {
		// The name begins right after agreementHead, which is 8 spaces plus 11 characters, so one
		// is 19; with a two-character name, two is 21.
		int one=agreementHead.length();
		int two=one+name.length();
		
		int centStr=finalStr.replace("        ", "").split("   ")[0].length()+finalStr.replace("        ", "").split("   ")[1].length()+finalStr.replace("        ", "").split("   ")[2].length();
		// three and four bound the second span, which is exactly IDCard.length() characters long.
		int three=centStr+3+3+8;
		int four=three+IDCard.length();
		
		SpannableString styledStr = new SpannableString(finalStr);
		// Span ends are exclusive, so two and four point just past the highlighted text.
		styledStr.setSpan(new UnderlineSpan(), one, two, 0);
		styledStr.setSpan(new UnderlineSpan(), three, four, 0);
		
		styledStr.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.tv_color_blue)), one, two, 0);
		styledStr.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.tv_color_blue)), three, four, 0);
		
		tv_01.setText(styledStr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;

		default:
			break;
		}
	}
}
