/*
 * Exposes the accidents table through an Android content provider, backed by the SQLiteHelper
 * database opened in onCreate, which must run before any other call. Each query, insert, delete or
 * update call first classifies its URI as the whole table, a numeric row id, or a text incident
 * id. It then builds the matching WHERE clause and runs the operation on the writable database.
 * Writes notify the content resolver on the same URI, and query cursors watch that URI so
 * observers see the changes.
 */
package za.co.zalviro.trafficalert.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import za.co.zalviro.trafficalert.db.AccidentsTable;
import za.co.zalviro.trafficalert.db.SQLiteHelper;

/**
 * Perform accident processes using the content provider. Includes the likes of updating, deleting, creating and querying the DB
 */
public class AccidentContentProvider extends ContentProvider {

    public static final String AUTHORITY = "za.co.zalviro.trafficalert." + AccidentsTable.NAME;
    private static final String BASE_PATH = AccidentsTable.NAME;
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + AccidentsTable.NAME);

    private static final int ACCIDENTS = 1;
    private static final int ACCIDENT_ID = 2;
    private static final int INCIDENT_ID = 3;
    /**
     * Maps a URI to one of the three codes above, or to NO_MATCH, which each operation rejects
     * with IllegalArgumentException.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sURIMatcher.addURI(AUTHORITY, BASE_PATH, ACCIDENTS);
        // "#" accepts only a run of digits. Because this entry is added before the "*" one,
        // BASE_PATH/42 resolves to ACCIDENT_ID.
        sURIMatcher.addURI(AUTHORITY, BASE_PATH + "/#", ACCIDENT_ID);
        // "*" accepts any single segment, so BASE_PATH/AB-7 resolves to INCIDENT_ID.
        sURIMatcher.addURI(AUTHORITY, BASE_PATH + "/*", INCIDENT_ID);
    }

    public static Uri getContentURI() {
        return CONTENT_URI;
    }

    public static Uri getContentURIById(long id) {
        return ContentUris.withAppendedId(getContentURI(), id);
    }

    /**
     * The incident id is placed in the path as given, so an all-digit incident id is routed to
     * ACCIDENT_ID by the matcher.
     */
    public static Uri getContentURIByIncidentId(String incidentId) {
        return Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH  + "/" + incidentId);
    }

    private SQLiteHelper mDb;

    @Override
    public boolean onCreate() {
        mDb = new SQLiteHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qB = new SQLiteQueryBuilder();
        qB.setTables(AccidentsTable.NAME);

        int uriType = sURIMatcher.match(uri);
        switch (uriType) {
            case ACCIDENTS:
                break;
            case ACCIDENT_ID:
                // The matcher admits only digits here, so the segment is concatenated without
                // quoting.
                qB.appendWhere("_id=" + uri.getLastPathSegment());
                break;
            case INCIDENT_ID:
                qB.appendWhere(AccidentsTable.Columns.INCIDENT_ID + "=");
                // Appends the segment as a quoted SQL literal, so quotes inside an incident id
                // cannot end the string.
                qB.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        SQLiteDatabase db = mDb.getWritableDatabase();
        // SQLiteQueryBuilder ANDs the caller's selection with the where clause appended above, so
        // callers can narrow a row or incident lookup further.
        Cursor cursor = qB.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Registers the cursor for change notifications on this URI, which the notifyChange calls
        // in the write methods trigger.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri returnVal;

        SQLiteDatabase sqlDB = mDb.getWritableDatabase();

        int uriType = sURIMatcher.match(uri);

        switch (uriType) {
            case ACCIDENTS:
                // Only the whole-table URI accepts inserts. SQLiteDatabase.insert returns -1 on
                // error, and that value is then appended as the id.
                long id = sqlDB.insert(AccidentsTable.NAME, null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                // For a new row id of 5, the result is CONTENT_URI/5.
                returnVal = getContentURIById(id);

                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }


        return returnVal;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowsDeleted;
        SQLiteDatabase sqlDB = mDb.getWritableDatabase();

        int uriType = sURIMatcher.match(uri);
        switch (uriType) {
            case ACCIDENTS:
                // A null selection here removes every row in the table.
                rowsDeleted = sqlDB.delete(AccidentsTable.NAME, selection, selectionArgs);
                break;
            case ACCIDENT_ID:
                String id = uri.getLastPathSegment();
                // With no caller selection, the id clause stands alone and selectionArgs is not
                // passed. Otherwise the caller's clause is ANDed on, and its "?" placeholders bind
                // to selectionArgs.
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete(AccidentsTable.NAME, "_id=" + id, null);
                } else {
                    rowsDeleted = sqlDB.delete(AccidentsTable.NAME, "_id=" + id + " AND " + selection, selectionArgs);
                }
                break;
            case INCIDENT_ID:
                // sqlEscapeString wraps the value in single quotes and doubles any quotes inside
                // it, so the value can be concatenated as a literal.
                String idOri = DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete(AccidentsTable.NAME, AccidentsTable.Columns.INCIDENT_ID + "=" + idOri, null);
                } else {
                    rowsDeleted = sqlDB.delete(AccidentsTable.NAME, AccidentsTable.Columns.INCIDENT_ID + "=" + idOri + " AND " + selection, selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Reached only by matched URIs, since the default case throws first. It notifies even when
        // zero rows were deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int rowsUpdated;

        SQLiteDatabase sqlDB = mDb.getWritableDatabase();
        int uriType = sURIMatcher.match(uri);
        switch (uriType) {
            case ACCIDENTS:
                // As with delete, a null selection updates every row in the table.
                rowsUpdated = sqlDB.update(AccidentsTable.NAME, values, selection, selectionArgs);
                break;
            case ACCIDENT_ID:
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update(AccidentsTable.NAME, values, "_id=" + id, null);
                } else {
                    rowsUpdated = sqlDB.update(AccidentsTable.NAME, values, "_id=" + id +" AND " + selection, selectionArgs);
                }
                break;
            case INCIDENT_ID:
                // Quoted the same way as in delete, so incident ids containing quotes still match
                // exactly.
                String idOri = DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update(AccidentsTable.NAME, values, AccidentsTable.Columns.INCIDENT_ID + "=" + idOri, null);
                } else {
                    rowsUpdated = sqlDB.update(AccidentsTable.NAME, values, AccidentsTable.Columns.INCIDENT_ID + "=" + idOri + " AND " +selection, selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Observers of the exact URI used, and of its descendants, are notified whatever the row
        // count.
        getContext().getContentResolver().notifyChange(uri, null);

        return rowsUpdated;
    }

}
