/*
 * Takes a camera photo, reads a QR code from it through decode, and routes the text by how the
 * screen was started. decode is shared with QRCodeLoginPCActivity. Each path, including a failed
 * capture or read, finishes this screen.
 */
package com.elvidor.hfhp.activity.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.elvidor.hfhp.activity.start.SelectCompActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描企业二维码：用相机拍下二维码，解出其中的企业ID（compID）。以 startActivityForResult 打开时
 * 把 compID 交回；否则带着 compID 和 userID 去选择企业
 */
public class QRCodeScanningActivity extends BaseActivity {

	private static final int TAKE_PICTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an output location the camera returns a small thumbnail bitmap under the "data"
		// extra, which onActivityResult reads.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
			finish();
			return;
		}
		String compID = decode((Bitmap) data.getExtras().get("data"));
		if (compID == null) {
			toast("未识别到二维码");
		} else if (getCallingActivity() != null) {
			Intent intent = new Intent();
			intent.putExtra("compID", compID);
			setResult(RESULT_OK, intent);
		} else {
			Intent intent = new Intent(this, SelectCompActivity.class);
			intent.putExtra("compID", compID);
			// The userID received here is passed on unchanged.
			intent.putExtra("userID", getIntent().getStringExtra("userID"));
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Returns null for a missing bitmap or when no readable code is found; the pixels are read row
	 * by row with the bitmap width as stride.
	 */
	static String decode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
