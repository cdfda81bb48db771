/*
 * Crops a bitmap to its centred square, then paints that square through a shader into a new bitmap
 * as a filled circle, so the corners stay transparent; Picasso caches results under the fixed key.
 */
package com.elvidor.hfhp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * A Picasso transformation that crops the picture to a centred circle (avatars).
 */
public class CircleTransform implements Transformation {

	@Override
	public Bitmap transform(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		// The offsets centre the square: a 300x200 picture gives size 200 and a crop starting at x
		// 50, y 0.
		Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
				(source.getHeight() - size) / 2, size, size);
		if (squared != source) {
			source.recycle();
		}
		Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		float r = size / 2f;
		new Canvas(circle).drawCircle(r, r, r, paint);
		squared.recycle();
		return circle;
	}

	@Override
	public String key() {
		return "circle";
	}
}
