package com.elvidor.hfhp.util;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.Random;

/**
 * Screen sizes, dp to px, a random three-digit number, and the distance between two points.
 */
public class MathUtil {

	private static final double EARTH_RADIUS = 6378137; // metres

	/** Screen width in pixels. */
	public static int getPhonePX(Context context) {
		return metrics(context).widthPixels;
	}

	/** Screen height in pixels. */
	public static int getPhonePXHeight(Context context) {
		return metrics(context).heightPixels;
	}

	/** Screen width in pixels. */
	public static int getScreenWidth(Context context) {
		return getPhonePX(context);
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * metrics(context).density + 0.5f);
	}

	/** A random number from 000 to 999, three digits. */
	public static String getThreeNum() {
		return String.format(Locale.US, "%03d", new Random().nextInt(1000));
	}

	/** Distance in metres between two points given by longitude and latitude in degrees. */
	public static double getDistance(double longitude1, double latitude1, double longitude2,
			double latitude2) {
		double lat1 = Math.toRadians(latitude1);
		double lat2 = Math.toRadians(latitude2);
		double a = lat1 - lat2;
		double b = Math.toRadians(longitude1) - Math.toRadians(longitude2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
