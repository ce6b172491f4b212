/*
 * Shows a dialog with origin and destination text fields, optionally filled in from arguments.
 * Pressing Find passes both texts to the host activity through ChosenRouteListener; Cancel only
 * closes the dialog. The host activity must implement ChosenRouteListener, because the click
 * handler casts it without checking.
 */
package za.co.zalviro.trafficalert.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockDialogFragment;

import za.co.zalviro.trafficalert.R;

public class ChooseRouteDialogFragment extends SherlockDialogFragment {
	/**
	 * Implemented by the host activity; gets the field texts as typed, which may be empty strings.
	 */
	public interface ChosenRouteListener {
		public void onRouteChosen(String origin, String destination);
	}
	
	private final static String ARG_ORIGIN = "ARG_ORIGIN";
	private final static String ARG_DESTINATION = "ARG_DESTINATION";
	
	/**
	 * Sets no arguments, so getArguments() is null and both fields start empty.
	 */
	public static ChooseRouteDialogFragment newInstance() {
		ChooseRouteDialogFragment f = new ChooseRouteDialogFragment();
		return f;
	}
	
	/**
	 * Null values are allowed: the two-argument getString in onCreateDialog turns them into empty
	 * text.
	 */
	public static ChooseRouteDialogFragment newInstance(String origin, String destination) {
		ChooseRouteDialogFragment f = new ChooseRouteDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ORIGIN, origin);
        args.putString(ARG_DESTINATION, destination);
        f.setArguments(args);
        return f;
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater factory = LayoutInflater.from(getSherlockActivity());
        // No parent is passed because the view is handed to the AlertDialog through setView
        // instead of being attached here.
        ViewGroup viewG = (ViewGroup)factory.inflate(R.layout.activity_add_route, null, false);
        
        final EditText origin =  (EditText)viewG.findViewById(R.id.activity_add_route_origin);
        final EditText destination = (EditText)viewG.findViewById(R.id.activity_add_route_destination);
        
        // getString with a default returns "" when a key is missing or holds null. For example,
        // newInstance(null, "Airport") shows an empty origin and "Airport" as the destination.
        if (getArguments() != null) {
        	origin.setText(getArguments().getString(ARG_ORIGIN, ""));
        	destination.setText(getArguments().getString(ARG_DESTINATION, ""));
        }

        return new AlertDialog.Builder(getActivity())
            .setTitle("Add Route")
            .setView(viewG)
            .setPositiveButton("Find", new DialogInterface.OnClickListener() {
                // The cast throws ClassCastException on click if the activity does not implement
                // ChosenRouteListener.
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // On OK
                	((ChosenRouteListener)getSherlockActivity()).onRouteChosen(origin.getText().toString(),destination.getText().toString());
                }
            })
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                // AlertDialog dismisses itself after a button press, so this listener needs no
                // body.
                @Override
				public void onClick(DialogInterface dialog, int whichButton) {
                    // On Cancel
                }
            })
            .create();
    }
}
