package com.elvidor.hfhp.hx.applib.controller;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * The app's chat helper: one per process, made with the application (BaseApplication), and reached
 * through getInstance(). It signs the user out of chat.
 */
public abstract class HXSDKHelper {

	private static HXSDKHelper me;

	protected HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/**
	 * Logs out of chat, then tells the callback (may be null). unbindDeviceToken would also stop
	 * pushes to this device; the chat replacement pushes nothing.
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
