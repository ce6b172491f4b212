/*
 * Collects app-wide constants: API endpoint URLs derived from a single host, format templates,
 * fragment tags and GCM values.
 */
package za.co.zalviro.trafficalert;

public class Constants {

	public static final boolean IS_DEV = false;
	
	private static final String API_HOST = "traffic-api.example";
	/**
	 * Every API URL below is built from this base, so changing API_HOST moves all endpoints at
	 * once.
	 */
	public static final String API_HOST_URL = "http://"+API_HOST+"/";
	public static final String API_GCM_REG = API_HOST_URL + "users/add";
	public static final String API_GCM_UNREG = API_HOST_URL + "users/cancel";
	/**
	 * These are format templates whose %s slots are filled with String.format; the routes add URL
	 * takes three values in order, the list URL one.
	 */
	public static final String API_ROUTES_LIST = API_HOST_URL + "routes/list/%s";
	public static final String API_ROUTES_ADD = API_HOST_URL + "routes/add/%s/%s/%s";
	public static final String API_ACCIDENTS_LIST = API_HOST_URL + "accidents/list";
	
	/**
	 * Origin and destination are substituted into the query string through the two %s slots.
	 */
	public static final String GOOGLE_DIRECTION = "http://maps.googleapis.com/maps/api/directions/json?origin=%s&destination=%s&sensor=false";

	/**
	 * Tags used to find fragments in the FragmentManager; ConfirmRouteActivity uses the
	 * confirm-route worker tag to reuse its worker.
	 */
	public static final String FRAGMENT_ADD_ROUTE = "DS_FRAGMENT_ADD_ROUTE";
	
	public static final String WORKER_FRAGMENT_CONFIRM_ROUTE = "DS_WORKER_FRAGMENT_CONFIRM_ROUTE";
	public static final String WORKER_FRAGMENT_ADD_ROUTE = "DS_WORKER_FRAGMENT_ADD_ROUTE";
	
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static final String GCM_DISPLAY_MESSAGE_ACTION =
			"za.co.zalviro.trafficalert.REGISTERED";

	public static final String GCM_DISPLAY_MESSAGE_EXTRA = "REG_ID";

}
