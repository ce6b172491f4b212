/*
 * A placeholder screen that only inflates the fragment_coming_soon layout; it keeps no state and
 * takes no arguments.
 */
package za.co.zalviro.trafficalert.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;

import za.co.zalviro.trafficalert.R;

public class ComingSoonFragment extends RoboSherlockFragment {

	public static ComingSoonFragment newInstance() {
		ComingSoonFragment f = new ComingSoonFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_coming_soon, container, false);
	}
}
