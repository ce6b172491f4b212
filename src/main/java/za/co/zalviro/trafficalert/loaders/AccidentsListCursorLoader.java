/*
 * Queries the accident content provider for every accident row with a fixed set of columns and
 * returns that cursor as the loader's result, or null if the resolver finds no provider for the
 * URI.
 */
package za.co.zalviro.trafficalert.loaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import za.co.zalviro.trafficalert.SimpleCursorLoader;
import za.co.zalviro.trafficalert.db.AccidentsTable;
import za.co.zalviro.trafficalert.providers.AccidentContentProvider;

/**
 * Loads a list of accidents from the database
 */
public class AccidentsListCursorLoader extends SimpleCursorLoader {
    public AccidentsListCursorLoader(Context context) {
        super(context);
    }


    @Override
    public Cursor loadInBackground() {

        // BaseColumns._ID stays in the projection because Android's CursorAdapter needs a column
        // named _id to work with the cursor.
        String[] projection = {BaseColumns._ID, AccidentsTable.Columns.DESCRIPTION, AccidentsTable.Columns.INCIDENT_ID, AccidentsTable.Columns.LATITUDE, AccidentsTable.Columns.LONGITUDE, AccidentsTable.Columns.LAST_MODIFIED, AccidentsTable.Columns.MAPIMG_LARGE, AccidentsTable.Columns.MAPIMG_SMALL};
        // Null selection, arguments and sort order ask for every row, in whatever order the
        // provider returns.
        return getContext().getContentResolver().query(AccidentContentProvider.getContentURI(), projection, null, null, null);

    }

}
