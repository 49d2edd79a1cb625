package org.pelrirel.android.sdk.tracker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of tracking events to be sent later. The default implementation keeps none, so the
 * table stays empty.
 */
class EventsDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "events.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_EVENTS = "events";

	private static final String SQL_CREATE_EVENTS = "CREATE TABLE " + TABLE_EVENTS + " ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "url TEXT, "
			+ "json TEXT NOT NULL, "
			+ "date INTEGER)";

	private static final String SQL_DROP_EVENTS = "DROP TABLE IF EXISTS " + TABLE_EVENTS;

	EventsDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_EVENTS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Pending events are not kept across database versions.
		db.execSQL(SQL_DROP_EVENTS);
		onCreate(db);
	}
}
