package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * A small in-memory replacement for the Easemob chat library's group manager (the library is
 * served by no registry): the chat service's groups, and those of the current user once loaded.
 * No caller in the app creates or joins a group, so the service holds only groups made elsewhere.
 */
public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	/** Every group of the chat service, by id. */
	private final Map<String, EMGroup> allGroups = new HashMap<String, EMGroup>();
	/** The current user's groups, by id, as loadAllGroups() found them. */
	private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** Loads the groups the current user is a member of. */
	public synchronized void loadAllGroups() {
		groups.clear();
		String user = EMChatManager.getInstance().getCurrentUser();
		for (Map.Entry<String, EMGroup> entry : allGroups.entrySet()) {
			if (entry.getValue().getMembers().contains(user)) {
				groups.put(entry.getKey(), entry.getValue());
			}
		}
	}

	/** The loaded group with this id, or null. */
	public synchronized EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}
}
