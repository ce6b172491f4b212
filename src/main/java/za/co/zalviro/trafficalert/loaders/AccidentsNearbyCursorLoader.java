package za.co.zalviro.trafficalert.loaders;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import za.co.zalviro.trafficalert.SimpleCursorLoader;
import za.co.zalviro.trafficalert.db.AccidentsTable;
import za.co.zalviro.trafficalert.providers.AccidentContentProvider;
import za.co.zalviro.trafficalert.utils.CursorUtils;

/**
 * Loads a list of accidents sorted by distance from the current location
 */
public class AccidentsNearbyCursorLoader extends SimpleCursorLoader {
    private Location mCurrentLocation;


    /**
     * Keeps the raw distance beside the row data so sorting compares numbers, not the formatted
     * text stored in column 1.
     */
    private class NearBy {
        private double mDistance;
        private Object[] mColumnData;

        public NearBy(double pDistance, Object[] pColumnData){
            this.mDistance = pDistance;
            this.mColumnData = pColumnData;
        }

        private double getDistance() {
            return mDistance;
        }

        private void setDistance(double distance) {
            this.mDistance = distance;
        }

        private Object[] getColumnData() {
            return mColumnData;
        }

        private void setColumnData(Object[] columnData) {
            this.mColumnData = columnData;
        }

    }


    public AccidentsNearbyCursorLoader(Context context, Location currentLocation) {
        super(context);
        mCurrentLocation = currentLocation;
    }


    @Override
    public Cursor loadInBackground() {

        Location accidentLocation;
        String[] projection = {BaseColumns._ID, AccidentsTable.Columns.DESCRIPTION, AccidentsTable.Columns.INCIDENT_ID, AccidentsTable.Columns.LATITUDE, AccidentsTable.Columns.LONGITUDE, AccidentsTable.Columns.LAST_MODIFIED, AccidentsTable.Columns.MAPIMG_LARGE, AccidentsTable.Columns.MAPIMG_SMALL};
        Cursor c = getContext().getContentResolver().query(AccidentContentProvider.getContentURI(), projection, null, null, null);

        // Get the data and sort based on distance
        ArrayList<NearBy> nearByList  = new ArrayList<NearBy>();

        // This is the projection with DISTANCE inserted at index 1, so each projection[i] lands in
        // columnData[i + 1]. Keep both arrays and the index assignments below in step.
        String[] fakeColumns = {BaseColumns._ID, AccidentsTable.FakeColumns.DISTANCE, AccidentsTable.Columns.DESCRIPTION, AccidentsTable.Columns.INCIDENT_ID, AccidentsTable.Columns.LATITUDE, AccidentsTable.Columns.LONGITUDE, AccidentsTable.Columns.LAST_MODIFIED, AccidentsTable.Columns.MAPIMG_LARGE, AccidentsTable.Columns.MAPIMG_SMALL};
        MatrixCursor mxCursor = new MatrixCursor(fakeColumns);

        // With no rows or no current location, the returned cursor has all the columns but no
        // rows.
        if (c != null && c.getCount() > 0 && mCurrentLocation != null) {
            while (c.moveToNext()) {
                accidentLocation = new Location("B");
                // Location.convert accepts decimal degrees such as "-26.2041" or colon-separated
                // degree forms and throws on anything else, so one bad stored coordinate fails the
                // whole load.
                accidentLocation.setLongitude(Location.convert(CursorUtils.getString(c, AccidentsTable.Columns.LONGITUDE)));
                accidentLocation.setLatitude(Location.convert(CursorUtils.getString(c, AccidentsTable.Columns.LATITUDE)));


                // distanceTo returns metres, but column 1 holds kilometres to two decimals: 1534.6
                // m becomes "1.53". String.format uses the default locale, so the separator may be
                // a comma.
                double distance = mCurrentLocation.distanceTo(accidentLocation);


                // Create an object array to put into matrix cursor
                Object[] columnData = new Object[fakeColumns.length];

                // ID
                columnData[0] = CursorUtils.getInt(c, projection[0]);
                // Distance
                columnData[1] = String.format("%.2f", distance / 1000);
                // Description
                columnData[2] = CursorUtils.getString(c, projection[1]);
                // IncidentID
                columnData[3] = CursorUtils.getString(c, projection[2]);
                // Latitude
                columnData[4] = CursorUtils.getString(c, projection[3]);
                // Longitude
                columnData[5] = CursorUtils.getString(c, projection[4]);
                // LastModified
                columnData[6] = CursorUtils.getString(c, projection[5]);
                // Large Map Img Url
                columnData[7] = CursorUtils.getString(c, projection[6]);
                // Small Map Img Url
                columnData[8] = CursorUtils.getString(c, projection[7]);


                nearByList.add(new NearBy(distance, columnData));

            }
        }
        // The rows are already copied into columnData, so the source cursor is closed before the
        // sorted copy is returned.
        if (c != null) {
            c.close();
        }

        Collections.sort(nearByList, new Comparator<NearBy>(){
            @Override
            public int compare(NearBy lhs, NearBy rhs) {
                // Ascending order, so the nearest accident comes first.
                return (lhs.getDistance() < rhs.getDistance() ? -1 : (lhs.getDistance() == rhs.getDistance() ? 0 : 1));
            }
        });


        for (NearBy near : nearByList ){
            mxCursor.addRow(near.getColumnData());
        }

        return mxCursor;

    }


}
