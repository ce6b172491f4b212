/*
 * Shows saved routes in a list. RoboGuice injects the layout's ListView, an adapter with no cursor
 * is attached once the view exists, and setRoutes later swaps in a cursor whose rows are drawn as
 * ListItemRoute views showing the start and end address. setRoutes must only be called after
 * onViewCreated, since the adapter is created there.
 */
package za.co.zalviro.trafficalert.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;

import roboguice.inject.InjectView;

import za.co.zalviro.trafficalert.R;
import za.co.zalviro.trafficalert.db.RoutesTable;
import za.co.zalviro.trafficalert.utils.CursorUtils;
import za.co.zalviro.trafficalert.viewholders.ListItemRoute;

public class RouteListFragment extends RoboSherlockFragment {

	/**
	 * Filled in by RoboGuice from the inflated layout, so it is only usable from onViewCreated on.
	 */
	@InjectView(R.id.fragment_route_list_listView)
	ListView mListView;
	private RouteAdapter mRoutesAdapter;

	public static RouteListFragment newInstance() {
		RouteListFragment f = new RouteListFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_route_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// super must run first: the injection of mListView happens there, and the next lines use
		// it.
		super.onViewCreated(view, savedInstanceState);
		// It starts with a null cursor, so the list is empty until setRoutes runs; the flag makes
		// the adapter observe content changes on whichever cursor it holds.
		mRoutesAdapter = new RouteAdapter(getSherlockActivity(), null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		mListView.setAdapter(mRoutesAdapter);
	}

	public void setRoutes(Cursor routesCursor) {
		// changeCursor closes the previous cursor, so the caller hands ownership of routesCursor
		// to the adapter.
		mRoutesAdapter.changeCursor(routesCursor);
		mRoutesAdapter.notifyDataSetChanged();
	}

	private class RouteAdapter extends CursorAdapter {

		public RouteAdapter(Context context, Cursor c, int flags) {
			super(context, c, flags);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Each row view is built in code rather than inflated; bindView fills it for every row
			// it shows, including recycled ones.
			return new ListItemRoute(parent.getContext());
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			((ListItemRoute) view).setDescription(
					CursorUtils.getString(cursor, RoutesTable.Columns.START_ADDRESS),
					CursorUtils.getString(cursor, RoutesTable.Columns.END_ADDRESS));
		}
	}
}
