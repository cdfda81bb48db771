package com.elvidor.hfhp.application;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.easemob.EMCallBack;
import com.elvidor.hfhp.hx.applib.controller.DemoHXSDKHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the open screens so that a logout or a company switch can close them all,
 * the chat account's user name and password, the chat helper, and the image loader's set-up.
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;
	/** The current user's nick in chat. */
	public static String currentUserNick = "";

	private final List<Activity> activities = new ArrayList<Activity>();
	/** Made with the application, so that HXSDKHelper.getInstance() finds it. */
	private final DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	private String userName;
	private String password;
	/** The user's photo as last shown; logging out or leaving the company clears it. */
	private Bitmap userPhoto;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static DisplayImageOptions getDefaultOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every open screen. */
	public void clearActivities() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUserPhoto(Bitmap userPhoto) {
		this.userPhoto = userPhoto;
	}

	/** Logs out of chat (see HXSDKHelper.logout). */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		hxSDKHelper.logout(unbindDeviceToken, callback);
	}
}
