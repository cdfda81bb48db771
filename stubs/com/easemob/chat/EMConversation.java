package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A small replacement for the Easemob chat library's conversation: the messages the current user
 * and one other user sent each other, oldest first.
 */
public class EMConversation {

	private final String userName;
	private final List<EMMessage> messages;

	EMConversation(String userName, List<EMMessage> messages) {
		this.userName = userName;
		this.messages = new ArrayList<EMMessage>(messages);
	}

	/** The other user. */
	public String getUserName() {
		return userName;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return Collections.unmodifiableList(new ArrayList<EMMessage>(messages));
	}

	synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}
}
