/*
 * Opens the camera at once and decodes the returned photo with QRCodeScanningActivity.decode. If a
 * code is found, it opens LoginPCActivity with the code's text as "uuid". Every outcome ends this
 * screen, which has no layout of its own.
 */
package com.elvidor.hfhp.activity.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.elvidor.hfhp.activity.start.LoginPCActivity;
import com.elvidor.hfhp.application.BaseActivity;

/**
 * 扫码登录电脑端：用相机拍下电脑网页上的二维码，解出其中的登录标识（uuid），带着它去确认登录
 */
public class QRCodeLoginPCActivity extends BaseActivity {

	private static final int TAKE_PICTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture, or one without a picture, closes the screen silently.
		if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
			finish();
			return;
		}
		String uuid = QRCodeScanningActivity.decode((Bitmap) data.getExtras().get("data"));
		if (uuid == null) {
			toast("未识别到二维码");
		} else {
			Intent intent = new Intent(this, LoginPCActivity.class);
			intent.putExtra("uuid", uuid);
			startActivity(intent);
		}
		finish();
	}
}
