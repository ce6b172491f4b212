/*
 * Main screen that shows tabs of nearby accidents and saved routes, each filled from a cursor
 * loader. A download service starts on first creation and on each refresh. When it messages back
 * through a Handler, both loaders are forced to reload, and onLoadFinished stores each cursor and
 * pushes it into the matching tab fragment if that fragment exists. A location client, connected
 * between onStart and onStop, restarts the nearby-accidents loader with every new position. Adding
 * a route opens a chooser dialog, then runs a headless worker fragment. The result either opens
 * ConfirmRouteActivity or offers the chooser again with the last input.
 */
package za.co.zalviro.trafficalert.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.manuelpeinado.refreshactionitem.ProgressIndicatorType;
import com.manuelpeinado.refreshactionitem.RefreshActionItem;

import java.util.ArrayList;

import roboguice.inject.InjectView;

import za.co.zalviro.trafficalert.Constants;
import za.co.zalviro.trafficalert.Generic;
import za.co.zalviro.trafficalert.R;
import za.co.zalviro.trafficalert.SimpleCursorLoader;
import za.co.zalviro.trafficalert.TrafficApplication;
import za.co.zalviro.trafficalert.fragments.ChooseRouteDialogFragment;
import za.co.zalviro.trafficalert.fragments.ComingSoonFragment;
import za.co.zalviro.trafficalert.fragments.FindRouteWorkerFragment;
import za.co.zalviro.trafficalert.fragments.ListAccidentsFragment;
import za.co.zalviro.trafficalert.fragments.RouteListFragment;
import za.co.zalviro.trafficalert.loaders.AccidentsNearbyCursorLoader;
import za.co.zalviro.trafficalert.loaders.RoutesListCursorLoader;
import za.co.zalviro.trafficalert.pojo.DirectionsPOJO;
import za.co.zalviro.trafficalert.services.DownloadService;

/**
 * The activity is its own callback for the loaders, the location client, the refresh action item,
 * the route chooser dialog and the route-finding worker, so all of their results arrive in the
 * methods below.
 */
public class MainActivity extends RoboSherlockFragmentActivity implements
        LoaderManager.LoaderCallbacks<Cursor>,
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener,
        LocationListener,
        RefreshActionItem.RefreshActionListener,
        ChooseRouteDialogFragment.ChosenRouteListener,
        FindRouteWorkerFragment.FindRouteListener {

    private static final String TAG = "MainActivity";
    /**
     * Request code handed to Play services when it launches an activity to resolve a failed
     * connection.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    /**
     * Null until onConnected or onLocationChanged sets it; the nearby loader captures it when
     * created, so a new value only takes effect after restartLoader.
     */
    private Location mCurrentLocation;
    private LocationClient mLocationClient;
    private LocationRequest mLocationRequest;
    @InjectView(R.id.activity_main_tabs) PagerSlidingTabStrip mTabs;
    @InjectView(R.id.activity_main_viewpager) ViewPager mViewPager;
    /**
     * Tab order as string resource ids; each id is both the page title and the key that picks the
     * fragment, and its index is the page position used to build fragment tags.
     */
    private ArrayList<Integer> mTabTitles = new ArrayList<Integer>();
    private TabAdapter mTabPagerAdapter;
    private Cursor mNearbyAccidentsCursor;
    private Cursor mRoutesCursor;
    private int mSelectedTab;
    private RefreshActionItem mRefreshActionItem;
    /**
     * Remembers whether the refresh indicator should spin, because the menu item may not exist yet
     * when a download starts.
     */
    private boolean mShowRefreshProgress;
    private ProgressDialog mFindRouteProgressDialog;
    private boolean mCanAddRoutes;
    /**
     * Kept so the "No routes found" dialog can reopen the chooser with what the user typed.
     */
    private String mLastRouteOrigin;
    private String mLastRouteDestination;

    /**
     * Returns whatever Dialog was stored, so setDialog must be called before the fragment is
     * shown; otherwise onCreateDialog returns null.
     */
    public static class ErrorDialogFragment extends SherlockDialogFragment {
        private Dialog mDialog = null;

        public void setDialog(Dialog dialog){
            mDialog = dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return mDialog;
        }
    }

    /**
     * Ordinals serve as loader ids, and onCreateLoader and onLoadFinished map ids back through
     * values()[id], so both directions stay in step whatever the constant order.
     */
    private enum LOADER_IDS {
        ACCIDENTS_NEARBY_DOWNLOAD, ROUTES;
    }

    private class TabAdapter extends FragmentPagerAdapter {
        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            RoboSherlockFragment fragment;
            // Any title id other than the two known tabs gets the placeholder fragment.
            switch (mTabTitles.get(position)) {
                case R.string.tab_nearby:
                    fragment = ListAccidentsFragment.newInstance();
                    break;
                case R.string.tab_routes:
                    fragment = RouteListFragment.newInstance();
                    break;
                default:
                    fragment = ComingSoonFragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mTabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(mTabTitles.get(position));
        }

        /**
         * POSITION_NONE makes the ViewPager treat every page as changed on notifyDataSetChanged,
         * so pages are recreated rather than kept.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setIcon(R.drawable.ic_actionbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.actionbar_title);

        // Verifies GCM prerequisites on the device and in the manifest before any registration is
        // attempted.
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(mHandleMessageReceiver, new IntentFilter(Constants.GCM_DISPLAY_MESSAGE_ACTION));
        TrafficApplication.gcmRegId = GCMRegistrar.getRegistrationId(this);
        mCanAddRoutes = (TrafficApplication.gcmRegId != null);

        // An empty id means the device is not yet registered, so registration is started; the new
        // id is picked up later by mHandleMessageReceiver.
        if (TrafficApplication.gcmRegId.equals(""))
            GCMRegistrar.register(this, Constants.SENDER_ID);
        else
            Log.v(TAG, "Already registered");

        mTabTitles.add(R.string.tab_nearby);
        mTabTitles.add(R.string.tab_routes);

        mTabPagerAdapter = new TabAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mTabPagerAdapter);
        mTabs.setIndicatorColor(Color.parseColor("#669900"));
        mTabs.setViewPager(mViewPager);
        mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                mSelectedTab = position;
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        mLocationClient = new LocationClient(this, this, this);
        // High-accuracy updates aim for every 30 seconds and come no faster than every 10; each
        // one restarts the nearby loader, so this source restarts it at most once per 10 seconds.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(30000);
        mLocationRequest.setFastestInterval(10000);

        // Downloads only on a fresh start; after a configuration change the existing loaders
        // deliver their data again instead.
        if (savedInstanceState == null) {
            startDownload();
        }

        // initLoader reuses loaders that survive a configuration change; on a fresh start the
        // nearby loader is built with a null location until onConnected restarts it.
        getSupportLoaderManager().initLoader(LOADER_IDS.ACCIDENTS_NEARBY_DOWNLOAD.ordinal(), null, this);
        getSupportLoaderManager().initLoader(LOADER_IDS.ROUTES.ordinal(), null, this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Connect the client.
        mLocationClient.connect();
    }

    @Override
    protected void onStop(){
        // Updates can only be removed while connected, and they must be removed before
        // disconnecting so this listener stops receiving them.
        if (mLocationClient.isConnected())
            mLocationClient.removeLocationUpdates(this);
        mLocationClient.disconnect();
        super.onStop();
    }

    /**
     * Finds the tab's fragment by the tag built from the pager id and the tab's position, e.g.
     * tab_routes at index 1 gives the tag for position 1; if that page has not been created yet,
     * nothing is pushed.
     */
    private void setDownloadedData(int tabToUpdate) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                Generic.makeFragmentName(mViewPager.getId(), mTabTitles.indexOf(tabToUpdate)));
        if (fragment != null) {
            switch (tabToUpdate) {
                case R.string.tab_nearby:
                    ((ListAccidentsFragment) fragment).setAccidents(mNearbyAccidentsCursor);
                    break;
                case R.string.tab_routes:
                    ((RouteListFragment) fragment).setRoutes(mRoutesCursor);
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getSupportMenuInflater().inflate(R.menu.main, menu);
        MenuItem refreshItem = menu.findItem(R.id.refresh_button);
        // The refresh menu entry must declare a RefreshActionItem as its action view, or this cast
        // fails.
        mRefreshActionItem = (RefreshActionItem) refreshItem.getActionView();
        mRefreshActionItem.setMenuItem(refreshItem);
        mRefreshActionItem.setProgressIndicatorType(ProgressIndicatorType.INDETERMINATE);
        mRefreshActionItem.setRefreshActionListener(this);
        // The menu may be built after startDownload ran, so the remembered state is applied here.
        mRefreshActionItem.showProgress(mShowRefreshProgress);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item){
        boolean isHandled;
        switch (item.getItemId()) {
            case R.id.action_add_notification:
                // Opens the route chooser, whose choice comes back through onRouteChosen.
                ChooseRouteDialogFragment.newInstance().show(
                        getSupportFragmentManager().beginTransaction(),
                        Constants.FRAGMENT_ADD_ROUTE);
                isHandled = true;
                break;
            default:
                isHandled = super.onMenuItemSelected(featureId, item);
                break;
        }
        return isHandled;
    }

    /**
     * The Messenger wraps mDownloadServiceResponse so the service can reply to this activity when
     * it is done.
     */
    public void startDownload() {
        Intent downloadIntent = new Intent(this, DownloadService.class);
        Messenger callback = new Messenger(mDownloadServiceResponse);
        downloadIntent.putExtra(DownloadService.INTENT_HANDLER_MESSENGER, callback);
        startService(downloadIntent);
        mShowRefreshProgress = true;
        if (mRefreshActionItem != null) {
            mRefreshActionItem.showProgress(mShowRefreshProgress);
        }
    }

    @Override
    public void onRefreshButtonClick(RefreshActionItem sender) {
        startDownload();
    }

    /**
     * Any message counts as completion, whatever its content. Both loaders are forced to reload
     * from the new data, and the flag is cleared, but the indicator only stops in onLoadFinished,
     * which reads the flag.
     */
    private Handler mDownloadServiceResponse = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getSupportLoaderManager().getLoader(LOADER_IDS.ACCIDENTS_NEARBY_DOWNLOAD.ordinal()).forceLoad();
            getSupportLoaderManager().getLoader(LOADER_IDS.ROUTES.ordinal()).forceLoad();
            mShowRefreshProgress = false;
        }
    };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        SimpleCursorLoader loader;
        // Only ids taken from LOADER_IDS are passed to the loader manager, so the index into
        // values() stays in range.
        switch (LOADER_IDS.values()[id]) {
            case ACCIDENTS_NEARBY_DOWNLOAD:
                // Captures the current location at creation, which may still be null.
                loader = new AccidentsNearbyCursorLoader(this, mCurrentLocation);
                break;
            case ROUTES:
                loader = new RoutesListCursorLoader(this);
                break;
            default:
                loader = null;
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // Brings the indicator in line with the flag once data has arrived.
        if (mRefreshActionItem != null) {
            mRefreshActionItem.showProgress(mShowRefreshProgress);
        }
        // The cursor is kept so setDownloadedData can hand it to the matching tab fragment.
        switch (LOADER_IDS.values()[cursorLoader.getId()]) {
            case ACCIDENTS_NEARBY_DOWNLOAD:
                mNearbyAccidentsCursor = cursor;
                setDownloadedData(R.string.tab_nearby);
                break;
            case ROUTES:
                mRoutesCursor = cursor;
                setDownloadedData(R.string.tab_routes);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {}

    @Override
    public void onConnected(Bundle bundle) {
        // Subscribes to updates, then seeds the location with the last known fix; the loader is
        // restarted only when that fix exists.
        mLocationClient.requestLocationUpdates(mLocationRequest, this);
        mCurrentLocation = mLocationClient.getLastLocation();
        if (mCurrentLocation != null) {
            getSupportLoaderManager().restartLoader(LOADER_IDS.ACCIDENTS_NEARBY_DOWNLOAD.ordinal(), null, this);
        }
    }

    @Override
    public void onDisconnected() {}

    @Override
    protected void onDestroy() {
        if (mFindRouteProgressDialog != null) {
            mFindRouteProgressDialog.dismiss();
        }
        unregisterReceiver(mHandleMessageReceiver);
        GCMRegistrar.onDestroy(getApplicationContext());
        super.onDestroy();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only failures that Play services can resolve are acted on; others are ignored.
        if (connectionResult.hasResolution()) {
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(
                        this,
                        CONNECTION_FAILURE_RESOLUTION_REQUEST);

            } catch (IntentSender.SendIntentException e) {
                // Log the error
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
        // Each update recreates the nearby loader so it queries around the new position.
        getSupportLoaderManager().restartLoader(LOADER_IDS.ACCIDENTS_NEARBY_DOWNLOAD.ordinal(), null, this);
    }

    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores the broadcast while the device is still unregistered, whether the id is null
            // or empty.
            String regId = GCMRegistrar.getRegistrationId(context);
            if (regId == null || regId.equals("")) {
                return;
            }
            // Publishes the id app-wide and enables route adding, then refreshes the routes tab.
            TrafficApplication.gcmRegId = regId;
            mCanAddRoutes = true;
            //GCM id arrived, update list view to show the routes
            setDownloadedData(R.string.tab_routes);
        }
    };

    @Override
    public void onRouteChosen(String origin, String destination) {
        // Saved for a retry if no route is found.
        mLastRouteOrigin = origin;
        mLastRouteDestination = destination;
            /* start finding route */
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        FindRouteWorkerFragment frag = (FindRouteWorkerFragment) getSupportFragmentManager()
                .findFragmentByTag(Constants.WORKER_FRAGMENT_ADD_ROUTE);
        // The worker is found by tag; when one already exists it is reloaded with the new
        // endpoints rather than a second worker being added.
        if (frag == null) {
            frag = FindRouteWorkerFragment.newInstance(origin, destination);
            ft.add(frag, Constants.WORKER_FRAGMENT_ADD_ROUTE);
            ft.commit();
        } else {
            frag.reload(origin, destination);
        }
    }

    @Override
    public void onStartLookingForRoute() {
        // The dialog is created once and reused for later searches.
        if (mFindRouteProgressDialog == null) {
            mFindRouteProgressDialog = new ProgressDialog(this);
            mFindRouteProgressDialog.setMessage("Finding Route");
        }
        mFindRouteProgressDialog.show();
    }

    @Override
    public void onFinishedLookingForRoute(DirectionsPOJO direction) {
        mFindRouteProgressDialog.dismiss();
        // Each level is checked before the first route's first leg is read; for example, a result
        // whose routes list is empty goes to the "No routes found" alert.
        if (direction != null
                && direction.getRoutes() != null
                && direction.getRoutes().size() > 0
                && direction.getRoutes().get(0) != null
                && direction.getRoutes().get(0).getLegs() != null
                && direction.getRoutes().get(0).getLegs().size() > 0)
        {
            Intent intent = new Intent(this, ConfirmRouteActivity.class);
            // Only the first route and its first leg are passed on, along with that route's
            // overview polyline.
            intent.putExtra(ConfirmRouteActivity.INTENT_STEPS, direction.getRoutes().get(0).getLegs().get(0).getSteps());
            intent.putExtra(ConfirmRouteActivity.INTENT_ORIGIN, direction.getRoutes().get(0).getLegs().get(0).getStart_address());
            intent.putExtra(ConfirmRouteActivity.INTENT_DESTINATION, direction.getRoutes().get(0).getLegs().get(0).getEnd_address());
            intent.putExtra(ConfirmRouteActivity.INTENT_POLYLINE, direction.getRoutes().get(0).getOverview_polyline().getPoints());
            startActivity(intent);
        } else {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("Routes")
                    .setMessage("No routes found")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Reopens the chooser filled with the previous origin and destination
                            // so the user can adjust them.
                            ChooseRouteDialogFragment.newInstance(mLastRouteOrigin, mLastRouteDestination).show(
                                    getSupportFragmentManager().beginTransaction(),
                                    Constants.FRAGMENT_ADD_ROUTE);
                        }
                    })
                    .create()
                    .show();
        }
    }
}
