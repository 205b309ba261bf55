// Stand-in for the customised ZXing Barcode Scanner's history.HistoryManager, which no repository serves. It keeps
// the scan history in the app's own database (mcommerce.db, table scan_history of models.DatabaseScheme).
package com.google.zxing.client.android.history;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import nl.telsarex.mcommerce.models.DatabaseScheme;
import nl.telsarex.mcommerce.models.DatabaseScheme.ScanHistory;

/**
 * Each call opens its own connection through DBHelper, deletes, inserts or updates rows whose text
 * matches, and closes it.
 */
public final class HistoryManager {

	private final Activity activity;

	public HistoryManager(Activity activity) {
		this.activity = activity;
	}

	/** Adds a scan; an earlier row for the same text is replaced. */
	public void addHistoryItem(String text, String format) {
		SQLiteDatabase db = new DBHelper(activity).getWritableDatabase();
		try {
			db.delete(ScanHistory.TABLE_NAME, ScanHistory.TEXT_COL + " = ?", new String[] { text });
			ContentValues values = new ContentValues();
			values.put(ScanHistory.TEXT_COL, text);
			values.put(ScanHistory.FORMAT_COL, format);
			values.put(ScanHistory.DISPLAY_COL, text);
			values.put(ScanHistory.TIMESTAMP_COL, System.currentTimeMillis());
			db.insert(ScanHistory.TABLE_NAME, null, values);
		} finally {
			db.close();
		}
	}

	public void deleteHistoryItem(String text) {
		SQLiteDatabase db = new DBHelper(activity).getWritableDatabase();
		try {
			db.delete(ScanHistory.TABLE_NAME, ScanHistory.TEXT_COL + " = ?", new String[] { text });
		} finally {
			db.close();
		}
	}

	public void updateHistoryItem(String text, ContentValues values) {
		SQLiteDatabase db = new DBHelper(activity).getWritableDatabase();
		try {
			db.update(ScanHistory.TABLE_NAME, values, ScanHistory.TEXT_COL + " = ?", new String[] { text });
		} finally {
			db.close();
		}
	}

	/** Opens the same database file and version as the app's content providers. */
	private static final class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, DatabaseScheme.DATABASE_NAME, null, DatabaseScheme.DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			DatabaseScheme.createTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			DatabaseScheme.createTables(db);
		}
	}
}
