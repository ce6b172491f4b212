/*
 * Opens the notifier.db SQLite file and creates the accidents and routes tables on first use. Any
 * version change drops both tables and creates them again, so stored rows do not survive an
 * upgrade.
 */
package za.co.zalviro.trafficalert.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "notifier.db";
	/**
	 * Raising this value makes the next open run onUpgrade, which deletes all stored accidents and
	 * routes.
	 */
	private static final int DATABASE_VERSION = 4;

	public SQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		// Each provider has its helper on the one file: only one may create it
		synchronized (SQLiteHelper.class) {
			return super.getWritableDatabase();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(new AccidentsTable().getCreateTable());
		db.execSQL(new RoutesTable().getCreateTable());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drops must come first: the CREATE statements have no IF NOT EXISTS and would fail on
		// tables that still exist.
		db.execSQL(new AccidentsTable().getDropTable(AccidentsTable.NAME));
		db.execSQL(new RoutesTable().getDropTable(RoutesTable.NAME));
		
		db.execSQL(new AccidentsTable().getCreateTable());
		db.execSQL(new RoutesTable().getCreateTable());
	}

}
