package za.co.zalviro.jacksonrequest;

import android.content.Context;
import android.os.Bundle;

/**
 * An AsyncLoader whose subclass does all its work in loadInBackground(), writing no cache
 */
abstract public class BaseLoader<D> extends AsyncLoader<D> {

	public BaseLoader(Context context, Bundle b) {
		super(context, b);
	}

	/* Runs on a worker thread */
	@Override
	public abstract D loadInBackground();

	@Override
	public D doInBackground() {
		return loadInBackground();
	}
}
