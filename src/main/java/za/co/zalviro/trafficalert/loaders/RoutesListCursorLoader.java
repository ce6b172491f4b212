/*
 * Queries the routes content provider for every route's id and start and end addresses, and
 * returns that cursor as the loader's result.
 */
package za.co.zalviro.trafficalert.loaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import za.co.zalviro.trafficalert.SimpleCursorLoader;
import za.co.zalviro.trafficalert.db.RoutesTable;
import za.co.zalviro.trafficalert.providers.RoutesContentProvider;

/**
 * Loads a list of Routes from the database
 */
public class RoutesListCursorLoader extends SimpleCursorLoader {
    public RoutesListCursorLoader(Context context) {
        super(context);
    }


    @Override
    public Cursor loadInBackground() {

        // _ID is included because Android's CursorAdapter needs an _id column in the cursor.
        String[] projection = {BaseColumns._ID, RoutesTable.Columns.END_ADDRESS, RoutesTable.Columns.ROUTE_ID, RoutesTable.Columns.START_ADDRESS};
        // No filter or sort order is passed, so all routes come back in the provider's own order.
        return getContext().getContentResolver().query(RoutesContentProvider.getContentURI(), projection, null, null, null);

    }

}
