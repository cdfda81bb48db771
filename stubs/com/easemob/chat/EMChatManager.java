package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A small in-memory replacement for the Easemob chat library's chat manager (the library is served
 * by no registry). The process is the whole chat service: it keeps every user's messages, a login
 * makes one user the current one (the app logs in with the user's phone number), and a text sent
 * to another user lands in that user's conversation with the sender, where they find it once they
 * log in and load their conversations. Callbacks run on the calling thread.
 */
public class EMChatManager {

	/** Error code: an empty user name or password. */
	public static final int ERROR_INVALID_USER = 1;
	/** Error code: a send while no user is logged in. */
	public static final int ERROR_NOT_LOGGED_IN = 2;
	/** Error code: a message with no receiver. */
	public static final int ERROR_NO_RECEIVER = 3;

	private static final EMChatManager instance = new EMChatManager();

	/** The service's messages: by user, then by the user talked with, oldest first. */
	private final Map<String, Map<String, List<EMMessage>>> store = new HashMap<String, Map<String, List<EMMessage>>>();
	/** The service's nick of each user. */
	private final Map<String, String> nicks = new HashMap<String, String>();
	private String currentUser;
	/** The current user's conversations, by the user talked with. */
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Logs the user in; any user of the app may log in. */
	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			callback.onError(ERROR_INVALID_USER, "user name or password is empty");
			return;
		}
		synchronized (this) {
			currentUser = username;
			conversations.clear();
		}
		callback.onSuccess();
	}

	synchronized String getCurrentUser() {
		return currentUser;
	}

	/** Loads the current user's conversations from the service. */
	public synchronized void loadAllConversations() {
		conversations.clear();
		Map<String, List<EMMessage>> boxes = store.get(currentUser);
		if (boxes == null) {
			return;
		}
		for (Map.Entry<String, List<EMMessage>> box : boxes.entrySet()) {
			conversations.put(box.getKey(), new EMConversation(box.getKey(), box.getValue()));
		}
	}

	/** Sets the current user's nick; false when no user is logged in. */
	public synchronized boolean updateCurrentUserNick(String nick) {
		if (currentUser == null) {
			return false;
		}
		nicks.put(currentUser, nick);
		return true;
	}

	/** The current user's conversation with this user, empty if they have none yet. */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username, new ArrayList<EMMessage>());
			conversations.put(username, conversation);
		}
		return conversation;
	}

	/** Deletes the current user's conversation with this user, here and on the service. */
	public synchronized void deleteConversation(String username) {
		conversations.remove(username);
		Map<String, List<EMMessage>> boxes = store.get(currentUser);
		if (boxes != null) {
			boxes.remove(username);
		}
	}

	/** Sends the message from the current user to its receiver. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		String to = message.getTo();
		int error = 0;
		synchronized (this) {
			if (currentUser == null) {
				error = ERROR_NOT_LOGGED_IN;
			} else if (to == null || to.length() == 0) {
				error = ERROR_NO_RECEIVER;
			} else {
				message.setFrom(currentUser);
				box(currentUser, to).add(message);
				if (!to.equals(currentUser)) {
					box(to, currentUser).add(message);
				}
				getConversation(to).addMessage(message);
			}
		}
		if (error == ERROR_NOT_LOGGED_IN) {
			callback.onError(error, "not logged in");
		} else if (error == ERROR_NO_RECEIVER) {
			callback.onError(error, "no receiver");
		} else {
			callback.onSuccess();
		}
	}

	private List<EMMessage> box(String user, String other) {
		Map<String, List<EMMessage>> boxes = store.get(user);
		if (boxes == null) {
			boxes = new HashMap<String, List<EMMessage>>();
			store.put(user, boxes);
		}
		List<EMMessage> box = boxes.get(other);
		if (box == null) {
			box = new ArrayList<EMMessage>();
			boxes.put(other, box);
		}
		return box;
	}

	/** Logs the current user out; their conversations stay on the service. */
	public synchronized void logout() {
		currentUser = null;
		conversations.clear();
	}
}
