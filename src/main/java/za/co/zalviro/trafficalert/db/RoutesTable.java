/*
 * Holds the schema of the routes table: its name, its column names and the CREATE statement
 * SQLiteHelper runs.
 */
package za.co.zalviro.trafficalert.db;

import android.provider.BaseColumns;

public class RoutesTable extends Table {
	public static String NAME = "routes";
	
	public RoutesTable() {
	};
	
	@Override
	public String getCreateTable() {
		// route_id is the only INTEGER data column; all three data columns are NOT NULL.
		String sql = "CREATE TABLE " + NAME + "("
				+ Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ Columns.START_ADDRESS + " TEXT NOT NULL, "
				+ Columns.END_ADDRESS + " TEXT NOT NULL, "
				+ Columns.ROUTE_ID + " INTEGER NOT NULL "
				+ ");";
		return sql;
	}

	public static class FakeColumns {
		
	}

	public static class Columns implements BaseColumns {
		public static String START_ADDRESS = "start_address";
		public static String END_ADDRESS = "end_address";
		public static String ROUTE_ID = "route_id";
	}

}
