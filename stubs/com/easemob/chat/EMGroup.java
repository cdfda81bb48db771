package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** A small replacement for the Easemob chat library's group: the user names of its members. */
public class EMGroup {

	private final List<String> members = new ArrayList<String>();

	public List<String> getMembers() {
		return members;
	}
}
