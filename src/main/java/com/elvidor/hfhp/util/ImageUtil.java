package com.elvidor.hfhp.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Photo files: the small watermarked copy that forms upload ("name_c.ext" beside "name.ext"),
 * showing a photo file in an ImageView, and splitting a path at its extension.
 */
public class ImageUtil {

	/** The size, in pixels, that photos are sampled down towards. */
	private static final int MAX_SIZE = 800;

	/** "dir/name.jpg" gives {"dir/name", "jpg"}; a path without a dot gives {path, ""}. */
	public static String[] splitPath(String path) {
		int dot = path.lastIndexOf('.');
		if (dot < 0 || dot < path.lastIndexOf('/')) {
			return new String[] { path, "" };
		}
		return new String[] { path.substring(0, dot), path.substring(dot + 1) };
	}

	/**
	 * Writes beside the photo at path a copy sampled down towards MAX_SIZE pixels a side, with the
	 * current time written in its lower right corner, as "name_c.ext" (JPEG). Nothing is written
	 * when the photo cannot be read.
	 */
	@SuppressLint("SimpleDateFormat")
	public static void compressAndAddWatermark(String path) {
		Bitmap bitmap = decode(path, MAX_SIZE, MAX_SIZE);
		if (bitmap == null) {
			return;
		}
		Bitmap marked = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		bitmap.recycle();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setAlpha(180);
		paint.setTextSize(Math.max(12, marked.getWidth() / 24));
		paint.setTextAlign(Paint.Align.RIGHT);
		String text = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		new Canvas(marked).drawText(text, marked.getWidth() - paint.getTextSize() / 2,
				marked.getHeight() - paint.getTextSize() / 2, paint);
		String[] parts = splitPath(path);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(parts[0] + "_c." + parts[1]);
			marked.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			marked.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Shows the photo file in the view, sampled down towards the view's size (MAX_SIZE before layout). */
	public static void setPic(ImageView imageView, String path) {
		int width = imageView.getWidth() > 0 ? imageView.getWidth() : MAX_SIZE;
		int height = imageView.getHeight() > 0 ? imageView.getHeight() : MAX_SIZE;
		imageView.setImageBitmap(decode(path, width, height));
	}

	/** Decodes the file, sampled down by powers of two while half the size still covers width x height. */
	private static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
