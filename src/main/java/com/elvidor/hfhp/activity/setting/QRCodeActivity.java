/*
 * Shows the current company's name and a QR code built from its id. onCreate reads both from
 * SharedPrefUtil and passes the id to encode, which renders a SIZE by SIZE bitmap. If encoding
 * fails, the image view keeps whatever the layout gives it.
 */
package com.elvidor.hfhp.activity.setting;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 企业二维码: the QR code of the current company, holding its id (compID), which
 * QRCodeScanningActivity reads back when a colleague scans it to join.
 */
public class QRCodeActivity extends BaseActivity {

	/**
	 * Side of the square code in pixels; the pixel buffer holds SIZE*SIZE, 160000, entries.
	 */
	private static final int SIZE = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		((TextView) findViewById(R.id.titlebar_title)).setText("企业二维码");
		LinearLayout ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_compName)).setText(SharedPrefUtil.getCompName());
		Bitmap code = encode(SharedPrefUtil.getCompID());
		if (code != null) {
			((ImageView) findViewById(R.id.img_qrcode)).setImageBitmap(code);
		}
	}

	private Bitmap encode(String text) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
			int[] pixels = new int[SIZE * SIZE];
			for (int y = 0; y < SIZE; y++) {
				for (int x = 0; x < SIZE; x++) {
					// Rows are laid end to end: the module at x 3, y 2 lands at index 2*400+3 =
					// 803, matching the row stride createBitmap expects.
					pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
		} catch (WriterException | IllegalArgumentException e) {
			// Both encoding failures give null, which onCreate treats as no image.
			return null;
		}
	}

	public void onClick(View view) {
		if (view.getId() == R.id.titlebar_left_ll) {
			ActivityUtil.finish(this);
		}
	}
}
