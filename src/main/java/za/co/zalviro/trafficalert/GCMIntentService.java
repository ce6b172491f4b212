package za.co.zalviro.trafficalert;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;

import za.co.zalviro.jacksonrequest.JacksonRequestNetworkUtil;

/**
 * Receives the GCM registration id, registers it with the backend and tells MainActivity
 */
public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super(Constants.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("regId", registrationId);
		// The answer is bound to Object only to tell success from failure; post gives null when
		// anything fails.
		if (JacksonRequestNetworkUtil.post(Constants.API_GCM_REG, Object.class, postParams) == null) {
			// Not registered with the backend: register again on the next start
			GCMRegistrar.unregister(context);
			return;
		}

		// MainActivity is told the id only after the backend has accepted it.
		Intent intent = new Intent(Constants.GCM_DISPLAY_MESSAGE_ACTION);
		intent.putExtra(Constants.GCM_DISPLAY_MESSAGE_EXTRA, registrationId);
		context.sendBroadcast(intent);
	}
}
