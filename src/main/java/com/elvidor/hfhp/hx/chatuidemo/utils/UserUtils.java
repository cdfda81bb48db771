package com.elvidor.hfhp.hx.chatuidemo.utils;

import com.elvidor.hfhp.hx.applib.controller.DemoHXSDKHelper;
import com.elvidor.hfhp.hx.applib.controller.HXSDKHelper;
import com.elvidor.hfhp.hx.chatuidemo.domain.User;

import java.util.Map;

/** Hands the colleagues (by phone number) to the chat, which shows their nicks. */
public class UserUtils {

	public UserUtils(Map<String, User> users) {
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(users);
	}
}
