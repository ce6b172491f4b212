/*
 * Retained worker fragment with no view that fetches driving directions between two place strings
 * on a background thread and reports start and finish to its host activity. newInstance packs the
 * origin and destination into arguments, and onCreate reads them, or saved state, and starts a
 * GetDirection task on first creation only. reload swaps in new places and restarts the lookup.
 * Results go through mCallbacks, which onAttach sets and onDetach clears, so a task that ends
 * while no activity is attached delivers nothing.
 */
package za.co.zalviro.trafficalert.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import za.co.zalviro.jacksonrequest.JacksonRequestNetworkUtil;
import za.co.zalviro.trafficalert.Constants;
import za.co.zalviro.trafficalert.pojo.DirectionsPOJO;

public class FindRouteWorkerFragment extends RoboSherlockFragment {

	private static final String SAVE_STATE_ORGIN = "SAVE_STATE_ORGIN";
	private static final String SAVE_STATE_DESTINATION = "SAVE_STATE_DESTINATION";
	
	private static final String ARG_ORIGIN = "ARG_ORIGIN";
	private static final String ARG_DESTINATION = "ARG_DESTINATION";

	private String mOrigin;
	private String mDestination;

	private GetDirection mTask;
	private FindRouteListener mCallbacks;
	private DirectionsPOJO mDirection;
	
	public interface FindRouteListener {
		void onStartLookingForRoute();

		void onFinishedLookingForRoute(DirectionsPOJO directions);
	}

	public static FindRouteWorkerFragment newInstance(String origin, String destination) {
	    FindRouteWorkerFragment f = new FindRouteWorkerFragment();
	    Bundle args = new Bundle();
	    args.putString(ARG_ORIGIN, origin);
	    args.putString(ARG_DESTINATION, destination);
	    f.setArguments(args);
	    return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance and its running task alive across configuration changes instead of
		// recreating the fragment.
		setRetainInstance(true);
		
		if (savedInstanceState != null) {
			mOrigin = savedInstanceState.getString(SAVE_STATE_ORGIN);
			mDestination = savedInstanceState.getString(SAVE_STATE_DESTINATION);
		} else {
			mOrigin = getArguments().getString(ARG_ORIGIN);
			mDestination = getArguments().getString(ARG_DESTINATION);
		}
		
		// A lookup starts only on fresh creation; when restored from saved state nothing runs
		// until reload is called.
		if (mTask == null && savedInstanceState == null) {
			mTask = new GetDirection();
			mTask.execute();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    outState.putString(SAVE_STATE_DESTINATION, mDestination);
	    outState.putString(SAVE_STATE_ORGIN, mOrigin);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement the listener, otherwise attaching fails with ClassCastException.
		if (!(activity instanceof FindRouteListener)) {
			throw new ClassCastException(activity.toString()
					+ " must implement FindRouteWorkerFragment.FindRouteListener");
		}
		mCallbacks = (FindRouteListener) activity;
	}

	@Override
	public void onDetach() {
		mCallbacks = null;
		super.onDetach();
	}

	public void reload(String origin, String destination) {
		mOrigin = origin;
		mDestination = destination;

		// A cancelled AsyncTask skips onPostExecute, so the superseded lookup never reports a
		// stale route.
		if (mTask != null)
			mTask.cancel(true);

		mTask = new GetDirection();
		mTask.execute();
	}

	private class GetDirection extends AsyncTask<Void, Void, DirectionsPOJO> {
		@Override
		protected void onPreExecute() {
			if (mCallbacks != null)
				mCallbacks.onStartLookingForRoute();
			super.onPreExecute();
		}

		@Override
		protected DirectionsPOJO doInBackground(Void... params) {
			DirectionsPOJO directions = null;
			try {
				// Both places get ", za" appended before encoding, so "Pretoria" becomes
				// "Pretoria%2C+za" in the request.
				String origin = URLEncoder.encode(mOrigin + ", za", "utf-8");
				String destination = URLEncoder.encode(mDestination + ", za","utf-8");
				directions = JacksonRequestNetworkUtil
						.get(String.format(
									Constants.GOOGLE_DIRECTION,
									origin, destination),
									DirectionsPOJO.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Stays null if encoding failed, and the listener then receives null.
			return directions;
		}

		@Override
		protected void onPostExecute(DirectionsPOJO directions) {
			// The task can finish after onDetach, when there is no listener to notify.
			if (mCallbacks != null)
				mCallbacks.onFinishedLookingForRoute(directions);
			super.onPostExecute(directions);
		}
	}

}
