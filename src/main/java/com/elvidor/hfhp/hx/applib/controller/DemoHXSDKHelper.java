package com.elvidor.hfhp.hx.applib.controller;

import com.easemob.EMCallBack;
import com.elvidor.hfhp.hx.chatuidemo.domain.User;

import java.util.Map;

/** The app's chat helper: also keeps the contacts (by user name, the phone number) the chat shows. */
public class DemoHXSDKHelper extends HXSDKHelper {

	private Map<String, User> contactList;

	public synchronized void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/** The contacts, or null when none are set. */
	public synchronized Map<String, User> getContactList() {
		return contactList;
	}

	@Override
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		setContactList(null);
		super.logout(unbindDeviceToken, callback);
	}
}
