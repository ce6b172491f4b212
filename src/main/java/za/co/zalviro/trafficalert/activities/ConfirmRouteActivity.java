/*
 * Shows the steps of a chosen route and saves the route on request. onCreate reads the steps,
 * origin, destination and polyline string from the launching Intent and lists the steps through an
 * inner adapter. The confirm menu action passes origin, destination and polyline to a worker
 * fragment found by tag, creating it on first use or reloading it otherwise. The fragment reports
 * back through SaveRouteListener: onStartSavingRoute shows a progress dialog, and onRouteSaved
 * dismisses it, then finishes the activity once the user taps Ok.
 */
package za.co.zalviro.trafficalert.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;

import java.util.ArrayList;

import roboguice.inject.InjectView;

import za.co.zalviro.trafficalert.Constants;
import za.co.zalviro.trafficalert.R;
import za.co.zalviro.trafficalert.fragments.ConfirmRouteWorkerFragment;
import za.co.zalviro.trafficalert.pojo.AddRoutePOJO;
import za.co.zalviro.trafficalert.pojo.DirectionsPOJO.Routes.Legs.Steps;
import za.co.zalviro.trafficalert.viewholders.ListItemConfirmRoute;

public class ConfirmRouteActivity extends RoboSherlockFragmentActivity implements ConfirmRouteWorkerFragment.SaveRouteListener {

	/**
	 * Intent extra keys: callers must put the steps as a Serializable ArrayList of Steps and the
	 * other three as strings.
	 */
	public static final String INTENT_STEPS = "INTENT_STEPS";
	public static final String INTENT_ORIGIN = "INTENT_ORIGIN";
	public static final String INTENT_DESTINATION = "INTENT_DESTINATION";
	public static final String INTENT_POLYLINE = "INTENT_POLYLINE";
	
	private ArrayList<Steps> mSteps;
	private StepsAdapter mAdapter;
	/**
	 * RoboGuice injects this view once the content view is set, so it is only usable after
	 * setContentView in onCreate.
	 */
	@InjectView(R.id.activity_confirm_route_listView) ListView mListView;
	private String mOrigin, mDestination, mPolyline;
	private ProgressDialog mSaveRouteProgressDialog;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_confirm_route);
		getSupportActionBar().setIcon(R.drawable.ic_actionbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(R.layout.actionbar_title);

		// This is an unchecked cast; if the extra is missing, mSteps stays null and the adapter
		// reports zero rows.
		mSteps = (ArrayList<Steps>) getIntent().getSerializableExtra(INTENT_STEPS);
		mOrigin = getIntent().getStringExtra(INTENT_ORIGIN);
		mDestination = getIntent().getStringExtra(INTENT_DESTINATION);
		mPolyline = getIntent().getStringExtra(INTENT_POLYLINE);

		mAdapter = new StepsAdapter();
		mListView.setAdapter(mAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_confirm_route, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch(item.getItemId()){
		// Only the confirm action is handled here; other items fall through to the superclass.
		case R.id.action_confirm:
		{
			// Save the route through the worker fragment and wait for the response
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// Looking up by tag reuses a worker already added under this tag instead of adding a
			// second one.
			ConfirmRouteWorkerFragment frag = (ConfirmRouteWorkerFragment) getSupportFragmentManager().findFragmentByTag(Constants.WORKER_FRAGMENT_CONFIRM_ROUTE);

			// If the fragment is null it isn't retained yet, so create it
			if (frag == null) {

				frag = ConfirmRouteWorkerFragment.newInstance(mOrigin, mDestination, mPolyline);
				ft.add(frag, Constants.WORKER_FRAGMENT_CONFIRM_ROUTE);
				ft.commit();

			} else {
				// An existing worker is asked to reload with the current values rather than being
				// replaced.
				frag.reload(mOrigin, mDestination, mPolyline);
			}
			return true;
		}
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a still-showing dialog from outliving the activity's window.
		if(mSaveRouteProgressDialog != null)mSaveRouteProgressDialog.dismiss();

		super.onDestroy();
	}

	@Override
	public void onStartSavingRoute() {
		// The dialog is created lazily once and then reused for later saves.
		if(mSaveRouteProgressDialog == null){
			mSaveRouteProgressDialog = new ProgressDialog(this);
			mSaveRouteProgressDialog.setMessage("Saving Route");
		}
		mSaveRouteProgressDialog.show();
	}

	@Override
	public void onRouteSaved(AddRoutePOJO direction) {
		// Assumes onStartSavingRoute ran first; otherwise the dialog field is still null here.
		mSaveRouteProgressDialog.dismiss();
		new AlertDialog.Builder(this).setTitle("Routes")
			.setMessage("Your route has been added.")
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The activity closes only when the user acknowledges with Ok.
					ConfirmRouteActivity.this.finish();					
				}
			}).create().show();
	}

	/**
	 * Adapts mSteps to the list, reading the field on each call rather than holding a copy.
	 */
	private class StepsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// A null step list yields zero rows, so getItem and getView are not called.
			return mSteps == null?0:mSteps.size();
		}

		@Override
		public Steps getItem(int position) {
			return mSteps.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since rows have no stable ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Steps item = getItem(position);

			ListItemConfirmRoute row = null;
			// Reuses the recycled row when the list offers one; the cast holds because this
			// adapter only ever creates ListItemConfirmRoute rows.
			if(convertView == null){
				row = new ListItemConfirmRoute(parent.getContext());
			}else{
				row = (ListItemConfirmRoute) convertView;
			}

			// Instructions arrive as HTML: fromHtml strips the tags and newlines become spaces so
			// each instruction reads as one line, e.g. "Turn <b>left</b>" becomes "Turn left".
			row.setInstruction(Html.fromHtml(item.getHtml_instructions()).toString().replace("\n", " "));

			return row;
		}
	}
}
