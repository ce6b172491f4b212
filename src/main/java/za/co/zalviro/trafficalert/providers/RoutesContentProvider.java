/*
 * Exposes one table through a single content URI. Each operation first checks the URI against the
 * matcher, then runs on the SQLiteHelper's database, and each write notifies observers of that
 * URI, so cursors returned by query, which register for it, learn of the change. There is no
 * per-row URI, so a single row can only be addressed through the selection.
 */
package za.co.zalviro.trafficalert.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import za.co.zalviro.trafficalert.db.RoutesTable;
import za.co.zalviro.trafficalert.db.SQLiteHelper;

/**
 * Perform route processes using the content provider: querying, creating, updating and deleting all the saved routes
 */
public class RoutesContentProvider extends ContentProvider {

    /**
     * The authority must match the provider's manifest entry for content resolvers to reach it;
     * here it is the package prefix plus the table name.
     */
    public static final String AUTHORITY = "za.co.zalviro.trafficalert." + RoutesTable.NAME;
    private static final String BASE_PATH = RoutesTable.NAME;
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH);

    private static final int ROUTES = 1;
    /**
     * With NO_MATCH as the root code, any URI other than the one added below gives -1 and is
     * rejected by checkUri.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sURIMatcher.addURI(AUTHORITY, BASE_PATH, ROUTES);
    }

    public static Uri getContentURI() {
        return CONTENT_URI;
    }

    private SQLiteHelper mDb;

    @Override
    public boolean onCreate() {
        mDb = new SQLiteHelper(getContext());
        return false;
    }

    private static void checkUri(Uri uri) {
        if (sURIMatcher.match(uri) != ROUTES)
            throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        checkUri(uri);
        Cursor cursor = mDb.getWritableDatabase().query(RoutesTable.NAME, projection, selection, selectionArgs, null, null, sortOrder);
        // Registering the URI lets this cursor be told when insert, update or delete notify that
        // same URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkUri(uri);
        // SQLiteDatabase.insert returns -1 on failure, in which case the returned URI ends in -1.
        long id = mDb.getWritableDatabase().insert(RoutesTable.NAME, null, values);
        // Observers are notified whether or not the insert succeeded.
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkUri(uri);
        // A null selection deletes every row, and the count returned is then the number of rows
        // removed.
        int rowsDeleted = mDb.getWritableDatabase().delete(RoutesTable.NAME, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkUri(uri);
        int rowsUpdated = mDb.getWritableDatabase().update(RoutesTable.NAME, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }
}
