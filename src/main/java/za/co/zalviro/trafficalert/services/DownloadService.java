/*
 * Downloads traffic data in the background and mirrors it into local content providers. For each
 * intent, IntentService calls onHandleIntent on its worker thread, which picks up an optional
 * Messenger and then runs downloadAccidents. That method fetches the accident list and replaces
 * every row in the accidents provider. When a GCM registration id is known, it then fetches that
 * device's routes and replaces the routes provider the same way. Finally it sends an empty Message
 * to the caller, if a Messenger was given, to signal that the run ended.
 */
package za.co.zalviro.trafficalert.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import za.co.zalviro.jacksonrequest.JacksonRequestNetworkUtil;
import za.co.zalviro.trafficalert.TrafficApplication;
import za.co.zalviro.trafficalert.db.AccidentsTable;
import za.co.zalviro.trafficalert.db.RoutesTable;
import za.co.zalviro.trafficalert.pojo.AccidentsPOJO;
import za.co.zalviro.trafficalert.pojo.RoutesPOJO;
import za.co.zalviro.trafficalert.providers.AccidentContentProvider;
import za.co.zalviro.trafficalert.providers.RoutesContentProvider;

public class DownloadService extends IntentService {
    /**
     * Extras key under which a caller puts a Messenger to be told when the download finishes.
     */
    public static String INTENT_HANDLER_MESSENGER = "INTENT_HANDLER_MESSENGER";
    /**
     * Kept in a field so downloadAccidents can reach it after onHandleIntent stores it; assigned
     * only when the extra is present.
     */
    private Messenger mMessenger;

    public DownloadService(){
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent.getExtras()!=null&&intent.getExtras().containsKey(INTENT_HANDLER_MESSENGER))
        {
            mMessenger = (Messenger) intent.getExtras().get(INTENT_HANDLER_MESSENGER);
        }

        downloadAccidents();
    }

    private void downloadAccidents()
    {
        AccidentsPOJO accidents = JacksonRequestNetworkUtil
                .get("http://api.example/accidents/list",AccidentsPOJO.class);

        if(accidents!=null)
        {
            // A null selection deletes every row, so the table holds only the latest response; a
            // null response skips the delete and the insert, keeping the old rows.
            getContentResolver().delete(AccidentContentProvider.getContentURI(),null, null);

            // The array is sized to the list so index i maps to accident i; for example, 3
            // accidents give 3 ContentValues written in a single bulkInsert call.
            ContentValues[] insertCV = new ContentValues[accidents.getAccidents().size()];
            for (int i = 0;i < accidents.getAccidents().size(); i ++)
            {
                AccidentsPOJO.Accident accident = accidents.getAccidents().get(i);
                ContentValues cv = new ContentValues();
                cv.put(AccidentsTable.Columns.INCIDENT_ID, accident.getIncidentId());
                cv.put(AccidentsTable.Columns.DESCRIPTION, accident.getDescription());
                cv.put(AccidentsTable.Columns.LATITUDE, accident.getLatitude());
                cv.put(AccidentsTable.Columns.LONGITUDE, accident.getLongitude());
                // The last-modified value is stored as its toString text, not as a number.
                cv.put(AccidentsTable.Columns.LAST_MODIFIED, accident.getLastModified().toString());
                cv.put(AccidentsTable.Columns.MAPIMG_LARGE, accident.getMapImg().getLarge());
                cv.put(AccidentsTable.Columns.MAPIMG_SMALL, accident.getMapImg().getSmall());
                insertCV[i]=cv;
            }

            getContentResolver().bulkInsert(AccidentContentProvider.getContentURI(), insertCV);
        }

        // The registration id is part of the routes URL path, so without it the routes step is
        // skipped and any existing route rows stay.
        if(TrafficApplication.gcmRegId != null) {
            RoutesPOJO routes = JacksonRequestNetworkUtil
                    .get(String.format("http://api.example/routes/list/%s",TrafficApplication.gcmRegId),
                            RoutesPOJO.class);

            if(routes != null)
            {
                // Same replace-all pattern as the accidents table: clear every row, then bulk
                // insert the new list.
                getContentResolver().delete(RoutesContentProvider.getContentURI(),null,null);

                ContentValues[] insertCV = new ContentValues[routes.getRoutes().size()];
                for(int i = 0; i < routes.getRoutes().size(); i++)
                {
                    RoutesPOJO.Route route = routes.getRoutes().get(i);
                    ContentValues cv = new ContentValues();

                    cv.put(RoutesTable.Columns.START_ADDRESS,route.getStart_address());
                    cv.put(RoutesTable.Columns.END_ADDRESS,route.getEnd_address());
                    cv.put(RoutesTable.Columns.ROUTE_ID,route.getId());
                    insertCV[i] = cv;
                }

                getContentResolver().bulkInsert(RoutesContentProvider.getContentURI(), insertCV);
            }
        }
        if(mMessenger != null)
        {
            // An empty pooled Message carries no data; the receiver learns only that this run has
            // finished.
            Message msg = Message.obtain();

            try
            {
                mMessenger.send(msg);
            } catch (RemoteException e) {
                // A RemoteException, such as when the receiving side is gone, is only printed, so
                // the service still finishes normally.
                e.printStackTrace();
            }
        }
    }
}
