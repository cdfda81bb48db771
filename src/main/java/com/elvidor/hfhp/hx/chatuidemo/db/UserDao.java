/*
 * Writes contacts to the users table; each call opens the helper's database and closes it when it
 * is done.
 */
package com.elvidor.hfhp.hx.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elvidor.hfhp.hx.chatuidemo.domain.User;

import java.util.List;

/** Stores the chat contacts in the chat database. */
public class UserDao {

	private final DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = new DbOpenHelper(context);
	}

	/** Replaces the stored contacts with these. */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// The delete and the inserts share one transaction. If any insert throws,
			// endTransaction runs without setTransactionSuccessful, the whole change rolls back
			// and the old contacts remain.
			db.beginTransaction();
			db.delete(DbOpenHelper.USER_TABLE, null, null);
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put("username", user.getUsername());
				values.put("nick", user.getNick());
				values.put("avatar", user.getAvatar());
				// replace keeps the last of any duplicate user names in the list, because username
				// is the primary key.
				db.replace(DbOpenHelper.USER_TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			dbHelper.close();
		}
	}
}
