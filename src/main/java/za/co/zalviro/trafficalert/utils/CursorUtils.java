/*
 * Reads a named column of the cursor's current row, throwing IllegalArgumentException if the
 * cursor has no such column.
 */
package za.co.zalviro.trafficalert.utils;

import android.database.Cursor;

public class CursorUtils {

	public static String getString(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	public static int getInt(Cursor cursor, String column) {
		return cursor.getInt(cursor.getColumnIndexOrThrow(column));
	}
}
