/*
 * Holds the schema of the accidents table: its name, its column names and the CREATE statement
 * SQLiteHelper runs. FakeColumns holds a name read from cursors that is not a stored column.
 */
package za.co.zalviro.trafficalert.db;

import android.provider.BaseColumns;

public class AccidentsTable extends Table {
	public static String NAME = "accidents";
	
	public AccidentsTable() {};
	
	@Override
	public String getCreateTable()
	{
		// Every column except _id is TEXT NOT NULL, coordinates included, so an insert missing any
		// of them fails.
		String sql = "CREATE TABLE " + NAME + "("
				+ Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ Columns.INCIDENT_ID + " TEXT NOT NULL, "
				+ Columns.LONGITUDE + " TEXT NOT NULL, "
				+ Columns.LATITUDE + " TEXT NOT NULL, "
				+ Columns.DESCRIPTION + " TEXT NOT NULL, "
				+ Columns.LAST_MODIFIED + " TEXT NOT NULL, "
				+ Columns.MAPIMG_SMALL + " TEXT NOT NULL, "
				+ Columns.MAPIMG_LARGE + " TEXT NOT NULL "
				+ ");";
		return sql;
	}
	
	/**
	 * DISTANCE is not created by getCreateTable; ListAccidentsFragment reads it from its cursor,
	 * so any query feeding that list must produce a column with this name.
	 */
	public static class FakeColumns {
		public static String DISTANCE = "distance";
	}
	
	/**
	 * BaseColumns supplies _ID ("_id"), which CursorAdapter needs in any cursor it displays.
	 */
	public static class Columns implements BaseColumns {
		public static String INCIDENT_ID = "incidentId";
		public static String LONGITUDE = "longitude";
		public static String LATITUDE = "latitude";
		public static String DESCRIPTION = "description";
		public static String LAST_MODIFIED = "last_modified";
		public static String MAPIMG_SMALL = "mapImg_small";
		public static String MAPIMG_LARGE = "mapImg_large";
	}
}
