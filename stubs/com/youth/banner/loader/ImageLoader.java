/*
 * Part of a small replacement for the Banner library (com.youth.banner): what puts a banner image
 * (a path, URL or resource, as the app gives it) into a page's ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

	public abstract void displayImage(Context context, Object path, ImageView imageView);
}
