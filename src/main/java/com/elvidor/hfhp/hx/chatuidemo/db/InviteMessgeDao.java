package com.elvidor.hfhp.hx.chatuidemo.db;

import android.content.Context;

/** The chat's invite messages (friend and group invitations) in the chat database. */
public class InviteMessgeDao {

	private final DbOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		dbHelper = new DbOpenHelper(context);
	}

	/** Deletes the invite messages from this user. */
	public void deleteMessage(String from) {
		try {
			dbHelper.getWritableDatabase().delete(DbOpenHelper.INVITE_TABLE, "username = ?", new String[] { from });
		} finally {
			dbHelper.close();
		}
	}
}
