/*
 * Shows the summary after gifts are sent, filling each view straight from the launching Intent's
 * extras and listing the gifts through a plain ArrayAdapter of one text row per gift. The only
 * action is the right title-bar button, which closes the screen.
 */
package com.elvidor.hfhp.activity.home;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.SendGiftsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 赠送成功: after SendGift_HomeActivity has sent its gifts, shows to whom ("name"), the message
 * ("content"), the coins spent ("cost") and each gift sent with its count ("dataList").
 */
public class SendGiftSuccessNewDetailActivity extends BaseActivity implements OnClickListener {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendgift_success_new);
		((TextView) findViewById(R.id.titlebar_title)).setText("赠送成功");
		TextView tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("完成");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(this);

		((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("name"));
		((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("content"));
		((TextView) findViewById(R.id.tv_coin_num)).setText("共计" + getIntent().getStringExtra("cost") + "点币");
		// The cast is unchecked, so the extra must really be a list of SendGiftsBean. A missing
		// extra gives null, and the list then stays empty.
		List<SendGiftsBean> gifts = (List<SendGiftsBean>) getIntent().getSerializableExtra("dataList");
		List<String> rows = new ArrayList<String>();
		if (gifts != null) {
			for (SendGiftsBean gift : gifts) {
				// Each row is the gift name, a space, a times sign and the count, so a gift with
				// count 3 shows as its name followed by " ×3".
				rows.add(gift.getGift_name() + " ×" + gift.getCount());
			}
		}
		((ListView) findViewById(R.id.lv)).setAdapter(
				new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titlebar_right_Txt) {
			finish();
		}
	}
}
