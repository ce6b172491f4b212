/*
 * Runs JacksonRequest's loaders end to end through a FragmentActivity's LoaderManager under
 * Robolectric. Requests go to the backend that AppTest starts or to a local HttpServer. The load
 * helper registers each loader under a fresh id and pumps the main looper until onLoadFinished
 * fires. The tests check that a GET maps the JSON and leaves a copy that the cache loader returns
 * once the backend is stopped. They also check that extra headers reach the server, and that an
 * empty cache, an unserved path and an unreachable host each deliver null.
 */
package za.co.zalviro.jacksonrequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.message.BasicNameValuePair;
import org.joda.time.format.DateTimeFormat;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import za.co.zalviro.trafficalert.AppTest;
import za.co.zalviro.trafficalert.Constants;
import za.co.zalviro.trafficalert.Host;
import za.co.zalviro.trafficalert.pojo.AccidentsPOJO;

public class JacksonRequestTest extends AppTest {
    /**
     * Built per test, since JUnit creates a new instance for each test method.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * Incremented on every load, because initLoader with an id already in use keeps the existing
     * loader and never calls onCreateLoader for the new one.
     */
    private int loaderId;

    /** Runs the loader through the activity's LoaderManager, as an app would, and gives what it delivers. */
    private Object load(final Loader<Object> loader) {
        // One-element arrays let the anonymous callbacks hand results back; finished is kept apart
        // because the delivered data may itself be null.
        final Object[] delivered = new Object[1];
        final boolean[] finished = new boolean[1];
        activity.getSupportLoaderManager().initLoader(loaderId++, null, new LoaderManager.LoaderCallbacks<Object>() {
            @Override
            public Loader<Object> onCreateLoader(int id, Bundle args) {
                return loader;
            }

            @Override
            public void onLoadFinished(Loader<Object> l, Object data) {
                delivered[0] = data;
                finished[0] = true;
            }

            @Override
            public void onLoaderReset(Loader<Object> l) {}
        });
        // Host.waitFor idles the main looper between checks and fails after 10 seconds if no
        // result arrives.
        Host.waitFor(() -> finished[0]);
        return delivered[0];
    }

    private static List<String> describe(AccidentsPOJO accidents) {
        List<String> described = new ArrayList<>();
        for (AccidentsPOJO.Accident accident : accidents.getAccidents()) {
            // Flattens each accident into one string so the downloaded and cached lists compare
            // with equals, independent of how AccidentsPOJO defines equality.
            described.add(accident.getIncidentId() + " " + accident.getLatitude() + "," + accident.getLongitude()
                    + " " + accident.getLastModified().getMillis() + " " + accident.getMapImg().getSmall());
        }
        return described;
    }

    @Test
    public void getMapsTheJsonAndCachesItAndCacheReadsItBackOffline() {
        JacksonRequest request = new JacksonRequest(activity, AccidentsPOJO.class);
        AccidentsPOJO downloaded = (AccidentsPOJO) load(request.loaderGET(Constants.API_ACCIDENTS_LIST));
        assertEquals(5, downloaded.getAccidents().size());
        AccidentsPOJO.Accident first = downloaded.getAccidents().get(0);
        assertEquals("JHB-1001", first.getIncidentId());
        // Comparing milliseconds makes the check independent of the time zone the mapped DateTime
        // carries.
        assertEquals(DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss Z").parseDateTime("2013-08-01 07:45:00 +0200").getMillis(),
                first.getLastModified().getMillis());

        // With the backend down, the cache loader can only succeed from what the earlier GET
        // stored.
        standIns.stop();
        AccidentsPOJO cached = (AccidentsPOJO) load(request.loaderCACHE(Constants.API_ACCIDENTS_LIST));
        assertEquals(describe(downloaded), describe(cached));
    }

    @Test
    public void getSendsTheHeaders() throws Exception {
        final String[] token = new String[1];
        // Port 0 lets the system choose a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            token[0] = exchange.getRequestHeaders().getFirst("X-Token");
            byte[] body = "{\"accidents\":[]}".getBytes();
            // The exact body length is declared so the client reads the whole JSON and the
            // exchange ends cleanly.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            ArrayList<BasicNameValuePair> headers = new ArrayList<>();
            headers.add(new BasicNameValuePair("X-Token", "abc"));
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/accidents/list";
            AccidentsPOJO answer = (AccidentsPOJO) load(new JacksonRequest(activity, AccidentsPOJO.class).loaderGET(url, headers));
            assertEquals(0, answer.getAccidents().size());
            assertEquals("abc", token[0]);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void uncachedUrlAndNetworkFailureDeliverNull() {
        JacksonRequest request = new JacksonRequest(activity, AccidentsPOJO.class);
        // Nothing has been downloaded yet in this test, so the cache has no entry for the URL.
        assertNull(load(request.loaderCACHE(Constants.API_ACCIDENTS_LIST)));
        // A path the backend doesn't serve fails in getInputStream, giving null.
        assertNull(load(request.loaderGET(Constants.API_HOST_URL + "no/such/path")));

        standIns.stop();
        // With the backend stopped the GET cannot connect, and because no GET succeeded, the cache
        // still holds nothing for the URL.
        assertNull(load(request.loaderGET(Constants.API_ACCIDENTS_LIST)));
        assertNull(load(request.loaderCACHE(Constants.API_ACCIDENTS_LIST)));
    }
}
