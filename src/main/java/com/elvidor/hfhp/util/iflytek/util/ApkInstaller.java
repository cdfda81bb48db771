package com.elvidor.hfhp.util.iflytek.util;

import android.app.Activity;

/**
 * The helper that offers to install the speech component when it is missing. The screens only
 * create it; with the speech stand-in there is nothing to install.
 */
public class ApkInstaller {

	public ApkInstaller(Activity activity) {
	}
}
