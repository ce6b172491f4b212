/*
 * Saves a route on a background AsyncTask and reports the start and the result to the host
 * activity through SaveRouteListener. On its first creation it reads origin, destination and
 * polyline from its arguments and starts the save at once. The fragment is retained, so the
 * running task and fields survive activity recreation, while onAttach and onDetach rebind or clear
 * the activity callback. reload replaces the inputs and starts a new save after cancelling the old
 * one.
 */
package za.co.zalviro.trafficalert.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import za.co.zalviro.jacksonrequest.JacksonRequestNetworkUtil;
import za.co.zalviro.trafficalert.TrafficApplication;
import za.co.zalviro.trafficalert.pojo.AddRoutePOJO;

public class ConfirmRouteWorkerFragment extends RoboSherlockFragment {

	/**
	 * Keys used by onSaveInstanceState; the keys below are the separate argument keys set by
	 * newInstance.
	 */
	private static final String SAVE_STATE_ORGIN = "SAVE_STATE_ORGIN";
	private static final String SAVE_STATE_DESTINATION = "SAVE_STATE_DESTINATION";
	private static final String SAVE_STATE_POLYLINE = "POLYLINE";

	private static final String ARG_ORIGIN = "ARG_ORIGIN";
	private static final String ARG_DESTINATION = "ARG_DESTINATION";
	private static final String ARG_POLYLINE = "ARG_POLYLINE";

	private String mOrigin;
	private String mDestination;
	private String mPolyline;

	private SaveRoute mTask;
	private SaveRouteListener mCallbacks;
	private AddRoutePOJO mRoute;

	public interface SaveRouteListener {
		void onStartSavingRoute();

		void onRouteSaved(AddRoutePOJO route);
	}

	public static ConfirmRouteWorkerFragment newInstance(String origin, String destination, String polyline) {
	    ConfirmRouteWorkerFragment f = new ConfirmRouteWorkerFragment();
	    Bundle args = new Bundle();
	    args.putString(ARG_ORIGIN, origin);
	    args.putString(ARG_DESTINATION, destination);
	    args.putString(ARG_POLYLINE, polyline);
	    f.setArguments(args);
	    return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps mTask and the fields alive when the activity is recreated,
		// so a save in progress is not started twice.
		setRetainInstance(true);
		
		// A non-null state here means the fragment itself was rebuilt from saved state. The fields
		// then come from the bundle, and the check below starts no task, so nothing is saved until
		// reload is called.
		if (savedInstanceState != null) {
			mOrigin = savedInstanceState.getString(SAVE_STATE_ORGIN);
			mDestination = savedInstanceState.getString(SAVE_STATE_DESTINATION);
			mPolyline = savedInstanceState.getString(SAVE_STATE_POLYLINE);
		} else {
			// Requires creation through newInstance; without arguments getArguments() is null and
			// this line throws NullPointerException.
			mOrigin = getArguments().getString(ARG_ORIGIN);
			mDestination = getArguments().getString(ARG_DESTINATION);
			mPolyline = getArguments().getString(ARG_POLYLINE);
		}

		if (mTask == null && savedInstanceState == null) {
			mTask = new SaveRoute();
			mTask.execute();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    outState.putString(SAVE_STATE_DESTINATION, mDestination);
	    outState.putString(SAVE_STATE_ORGIN, mOrigin);
	    outState.putString(SAVE_STATE_POLYLINE, mPolyline);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails fast when the host activity does not implement SaveRouteListener, so the task
		// never reaches a cast error later.
		if (!(activity instanceof SaveRouteListener)) {
			throw new ClassCastException(activity.toString()
					+ " must implement ConfirmRouteWorkerFragment.SaveRouteListener");
		}
		mCallbacks = (SaveRouteListener) activity;
	}

	@Override
	public void onDetach() {
		// Cleared so a task finishing while no activity is attached skips its callbacks; that
		// result is then dropped.
		mCallbacks = null;
		super.onDetach();
	}

	public void reload(String origin, String destination, String polyline) {
		mOrigin = origin;
		mDestination = destination;
		mPolyline = polyline;
		
		// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so only the new task
		// reports onRouteSaved.
		if (mTask != null)
			mTask.cancel(true);

		mTask = new SaveRoute();
		mTask.execute();
	}

	/**
	 * Reads the outer fields on the background thread, so a reload during a run changes only the
	 * inputs of the new task.
	 */
	private class SaveRoute extends AsyncTask<Void, Void, AddRoutePOJO> {
		@Override
		protected void onPreExecute() {
			if (mCallbacks != null)
				mCallbacks.onStartSavingRoute();
			super.onPreExecute();
		}

		@Override
		protected AddRoutePOJO doInBackground(Void... params) {
			AddRoutePOJO route = null;
			try {
				// URLEncoder gives form encoding, so a space becomes "+". For example, "Main Rd"
				// is sent as "Main+Rd" in the path.
				String origin = URLEncoder.encode(mOrigin,"utf-8");
				String destination = URLEncoder.encode(mDestination,"utf-8");
				String polyline = URLEncoder.encode(mPolyline, "utf-8");
				HashMap<String, String> postParams = new HashMap<String, String>();
				postParams.put("polyline", polyline);
				// The device's registration id is part of the path along with the encoded origin
				// and destination; the encoded polyline goes in the POST body.
				route = JacksonRequestNetworkUtil.post(
						String.format("http://backend.example/routes/add/%s/%s/%s",
								TrafficApplication.gcmRegId,
								origin,
								destination)
						, AddRoutePOJO.class, postParams);
			} catch (UnsupportedEncodingException e) {
				// On an encoding failure route stays null, and onRouteSaved receives null.
				e.printStackTrace();
			}
			return route;
		}

		@Override
		protected void onPostExecute(AddRoutePOJO route) {
			// onStartSavingRoute and onRouteSaved run on the main thread, so the activity can
			// update its views directly.
			if (mCallbacks != null)
				mCallbacks.onRouteSaved(route);
			super.onPostExecute(route);
		}
	}

}
