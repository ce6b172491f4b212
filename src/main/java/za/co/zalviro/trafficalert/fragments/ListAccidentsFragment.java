/*
 * Shows accidents in a list from a Cursor that the host passes to setAccidents. The adapter fills
 * each ListItemAccident row with the description, the distance and the last-modified time, and
 * loads the small map image through Universal Image Loader. setAccidents needs the adapter that
 * onViewCreated creates, so it must be called only after the view exists.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import roboguice.inject.InjectView;

import za.co.zalviro.trafficalert.R;
import za.co.zalviro.trafficalert.db.AccidentsTable;
import za.co.zalviro.trafficalert.utils.CursorUtils;
import za.co.zalviro.trafficalert.viewholders.ListItemAccident;

public class ListAccidentsFragment extends RoboSherlockFragment {
	
	@InjectView(R.id.fragment_list_accidents_listview)
	ListView mListView;
	private AccidentAdapter mAccidentsAdapter;
	
	/**
	 * The last_modified text must be a full ISO date-time with milliseconds and an offset; other
	 * text makes parseDateTime throw while a row is bound.
	 */
	private static DateTimeFormatter formatter = ISODateTimeFormat.dateTime();
	
	public static ListAccidentsFragment newInstance() {
		ListAccidentsFragment f = new ListAccidentsFragment();
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list_accidents, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter starts with no cursor, so the list stays empty until setAccidents supplies
		// one.
		mAccidentsAdapter = new AccidentAdapter(getSherlockActivity(), null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
    	mListView.setAdapter(mAccidentsAdapter);
	}

	public void setAccidents(Cursor accidentCursor) {
		// changeCursor closes the cursor it replaces, so callers must not keep using an earlier
		// cursor they passed in.
		mAccidentsAdapter.changeCursor(accidentCursor);
		mAccidentsAdapter.notifyDataSetChanged();
	}

	private class AccidentAdapter extends CursorAdapter {

		public AccidentAdapter(Context context, Cursor c, int flags) {
			super(context, c, flags);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			ListItemAccident row = new ListItemAccident(parent.getContext());
	        
			bindView(row, context, cursor);
			
			return row;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			ListItemAccident row = (ListItemAccident) view;

			// DISTANCE is not a stored column, so the cursor has to provide it, for example as a
			// computed column in the query.
			String distance = CursorUtils.getString(cursor, AccidentsTable.FakeColumns.DISTANCE);
			String description = CursorUtils.getString(cursor, AccidentsTable.Columns.DESCRIPTION);
			String mapImgSmall = CursorUtils.getString(cursor, AccidentsTable.Columns.MAPIMG_SMALL);
			String lastModified = CursorUtils.getString(cursor, AccidentsTable.Columns.LAST_MODIFIED);
			
			row.setDescription(description);
			row.setDistance(distance);
			// The time is passed to the row as epoch milliseconds taken from the parsed ISO text.
			row.setTime(formatter.parseDateTime(lastModified).getMillis());
			// Clearing the image first stops a recycled row from showing the previous accident's
			// map while the new one loads.
			row.getImg().setImageResource(android.R.color.transparent);
			
			// mapImgSmall is used as the image URI, and the loader binds the result to the given
			// ImageView.
			ImageLoader.getInstance().displayImage(mapImgSmall, row.getImg());
		}
	}
}
