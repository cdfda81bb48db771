/*
 * Creates the chat database at version 1, with its two tables made on first open. onUpgrade does
 * nothing, so raising the version number alone changes no schema.
 */
package com.elvidor.hfhp.hx.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The chat's local database: the contacts and the invite messages. */
class DbOpenHelper extends SQLiteOpenHelper {

	static final String USER_TABLE = "users";
	static final String INVITE_TABLE = "invite_messages";

	DbOpenHelper(Context context) {
		// The application context is used, so the helper holds on to no activity.
		super(context.getApplicationContext(), "chat.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// username is the primary key, so the contacts table holds at most one row per user name.
		db.execSQL("CREATE TABLE " + USER_TABLE + " (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT)");
		db.execSQL("CREATE TABLE " + INVITE_TABLE
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, reason TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
