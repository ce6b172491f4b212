/*
 * Runs an HTTP GET on a loader worker thread. It reads the URL, target class and headers from the
 * bundle given at construction and returns whatever JacksonRequestNetworkUtil.get yields.
 */
package za.co.zalviro.jacksonrequest.get;

import android.content.Context;
import android.os.Bundle;

import za.co.zalviro.jacksonrequest.AsyncLoader;
import za.co.zalviro.jacksonrequest.JacksonRequestNetworkUtil;

public class GetAsyncLoader extends AsyncLoader<Object> {

	public GetAsyncLoader(Context context, Bundle b) {
		super(context, b);
	}
	
	/* Runs on a worker thread */
	@Override
	public Object doInBackground() {
		return JacksonRequestNetworkUtil.get(this.getURL(), this.getClassForJackson(), this.getHeaders());
	}
}
