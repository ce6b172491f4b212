/*
 * Tests AccidentContentProvider through the application's ContentResolver under Robolectric. It
 * covers insert, bulk insert, query, update and delete on the whole table, one row id and one
 * incident id. It also covers an incident id with a quote, refusal of unmatched URIs, the
 * SQLiteHelper upgrade that empties both tables, and the two accident cursor loaders. The accident
 * helper builds rows with fixed coordinates, time and image names; descriptions reads back the
 * description column and closes the cursor. KeptCursors records the cursors the provider returns,
 * so a test can check that a loader closes them.
 */
package za.co.zalviro.trafficalert.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import za.co.zalviro.trafficalert.db.AccidentsTable;
import za.co.zalviro.trafficalert.db.RoutesTable;
import za.co.zalviro.trafficalert.db.SQLiteHelper;
import za.co.zalviro.trafficalert.loaders.AccidentsListCursorLoader;
import za.co.zalviro.trafficalert.loaders.AccidentsNearbyCursorLoader;

/**
 * Doesn't extend AppTest, so no backend is started; only the provider and its database are used.
 */
@RunWith(RobolectricTestRunner.class)
public class AccidentContentProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static ContentValues accident(String incidentId, String description) {
        ContentValues cv = new ContentValues();
        cv.put(AccidentsTable.Columns.INCIDENT_ID, incidentId);
        cv.put(AccidentsTable.Columns.DESCRIPTION, description);
        cv.put(AccidentsTable.Columns.LATITUDE, "-26.1");
        cv.put(AccidentsTable.Columns.LONGITUDE, "28.0");
        cv.put(AccidentsTable.Columns.LAST_MODIFIED, "2013-08-01T07:45:00.000+02:00");
        cv.put(AccidentsTable.Columns.MAPIMG_SMALL, "small.png");
        cv.put(AccidentsTable.Columns.MAPIMG_LARGE, "large.png");
        return cv;
    }

    /**
     * Reads from the cursor's current position to the end, so it expects a freshly returned
     * cursor, and closes it afterwards.
     */
    private static List<String> descriptions(Cursor cursor) {
        List<String> descriptions = new ArrayList<>();
        while (cursor.moveToNext()) {
            descriptions.add(cursor.getString(cursor.getColumnIndex(AccidentsTable.Columns.DESCRIPTION)));
        }
        cursor.close();
        return descriptions;
    }

    private List<String> query(Uri uri) {
        return descriptions(resolver.query(uri, null, null, null, null));
    }

    private static ContentValues description(String description) {
        ContentValues cv = new ContentValues();
        cv.put(AccidentsTable.Columns.DESCRIPTION, description);
        return cv;
    }

    @Test
    public void storeQueriesUpdatesAndDeletesAllOneIdOrOneIncident() {
        Uri all = AccidentContentProvider.getContentURI();
        // bulkInsert returns the number of rows inserted, here 2.
        assertEquals(2, resolver.bulkInsert(all, new ContentValues[]{accident("A1", "first"), accident("A2", "second")}));
        // The returned URI addresses the new row by id, as the query of third below shows.
        Uri third = resolver.insert(all, accident("A3", "third"));
        // No sort order is given, yet rows are expected in insertion order.
        assertEquals(Arrays.asList("first", "second", "third"), query(all));

        assertEquals(Arrays.asList("third"), query(third));
        assertEquals(Arrays.asList("second"), query(AccidentContentProvider.getContentURIByIncidentId("A2")));

        assertEquals(1, resolver.update(third, description("third, cleared"), null, null));
        assertEquals(1, resolver.update(AccidentContentProvider.getContentURIByIncidentId("A1"), description("first, cleared"), null, null));
        // On the table URI the selection decides the rows: '%cleared' matches "first, cleared" and
        // "third, cleared" but not "second", so 2 rows change.
        assertEquals(2, resolver.update(all, description("all cleared"), AccidentsTable.Columns.DESCRIPTION + " LIKE ?", new String[]{"%cleared"}));

        // Deleting by row id and by incident id leaves only A1, whose description is now "all
        // cleared".
        assertEquals(1, resolver.delete(third, null, null));
        assertEquals(1, resolver.delete(AccidentContentProvider.getContentURIByIncidentId("A2"), null, null));
        assertEquals(Arrays.asList("all cleared"), query(all));
        // Deleting on the table URI with no selection removes every remaining row, here 1.
        assertEquals(1, resolver.delete(all, null, null));
        assertEquals(0, query(all).size());
    }

    @Test
    public void incidentIdWithAQuoteIsEscaped() {
        // A second row is added so the checks show that the quoted id matches only its own row.
        resolver.insert(AccidentContentProvider.getContentURI(), accident("O'Hare", "quoted"));
        resolver.insert(AccidentContentProvider.getContentURI(), accident("Other", "other"));
        Uri quoted = AccidentContentProvider.getContentURIByIncidentId("O'Hare");

        // The quote must not break the lookup by incident id: query, update and delete each touch
        // only the O'Hare row.
        assertEquals(Arrays.asList("quoted"), query(quoted));
        assertEquals(1, resolver.update(quoted, description("updated"), null, null));
        assertEquals(Arrays.asList("updated"), query(quoted));
        assertEquals(1, resolver.delete(quoted, null, null));
        assertEquals(Arrays.asList("other"), query(AccidentContentProvider.getContentURI()));
    }

    @Test
    public void unknownUrisAreRefused() {
        // The authority is valid but the path matches no pattern of the provider.
        Uri unknown = Uri.parse("content://" + AccidentContentProvider.AUTHORITY + "/other/1");
        // A single-row URI is refused for insert; inserts are accepted only on the table URI.
        Uri oneAccident = AccidentContentProvider.getContentURIById(1);
        List<Runnable> calls = Arrays.asList(
                () -> resolver.query(unknown, null, null, null, null),
                () -> resolver.insert(unknown, accident("A", "a")),
                () -> resolver.insert(oneAccident, accident("A", "a")),
                () -> resolver.update(unknown, description("x"), null, null),
                () -> resolver.delete(unknown, null, null));
        // Every call must throw IllegalArgumentException; fail raises an AssertionError, which the
        // catch doesn't take, so an accepted call fails the test.
        for (Runnable call : calls) {
            try {
                call.run();
                fail("accepted an unknown URI");
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void upgradeDropsAndRecreatesBothTables() {
        resolver.insert(AccidentContentProvider.getContentURI(), accident("A1", "first"));
        SQLiteHelper helper = new SQLiteHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // A route row is written directly with SQL, so the upgrade can be shown to empty the
        // routes table as well.
        db.execSQL("INSERT INTO " + RoutesTable.NAME + " (start_address, end_address, route_id) VALUES ('a', 'b', 1)");

        // Called directly with versions 3 and 4; afterwards both tables must exist and be empty,
        // since a query on a missing table would throw.
        helper.onUpgrade(db, 3, 4);
        for (String table : new String[]{AccidentsTable.NAME, RoutesTable.NAME}) {
            Cursor cursor = db.rawQuery("SELECT * FROM " + table, null);
            assertEquals(0, cursor.getCount());
            cursor.close();
        }
        helper.close();
    }

    /** The accident store, keeping the cursors it hands out */
    public static class KeptCursors extends AccidentContentProvider {
        /**
         * Static, so every instance the resolver creates records here; the test reads the first
         * element, so it expects no earlier query through this class.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void accidentsNearbyCursorLoaderClosesTheStoresCursor() {
        // Registers KeptCursors under the provider's authority, so the resolver, and the loader
        // through it, use this subclass.
        Robolectric.setupContentProvider(KeptCursors.class, AccidentContentProvider.AUTHORITY);
        resolver.bulkInsert(AccidentContentProvider.getContentURI(), new ContentValues[]{accident("A1", "first")});
        Location here = new Location("gps");
        // The location's coordinates are left unset, and the one stored accident is still counted.
        assertEquals(1, new AccidentsNearbyCursorLoader(RuntimeEnvironment.getApplication(), here).loadInBackground().getCount());
        // The cursor from the provider is already closed while the loader's result still answers
        // getCount, so the loader returns a different cursor.
        assertTrue(KeptCursors.cursors.get(0).isClosed());
    }

    @Test
    public void accidentsListCursorLoaderListsEveryAccident() {
        resolver.bulkInsert(AccidentContentProvider.getContentURI(), new ContentValues[]{accident("A1", "first"), accident("A2", "second")});
        // The list loader returns every stored accident in insertion order.
        assertEquals(Arrays.asList("first", "second"),
                descriptions(new AccidentsListCursorLoader(RuntimeEnvironment.getApplication()).loadInBackground()));
    }
}
