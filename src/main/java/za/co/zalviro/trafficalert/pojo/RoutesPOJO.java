/*
 * Jackson binding for a list of routes, each with an integer id and start and end addresses named
 * as in the JSON; unknown properties are ignored.
 */
package za.co.zalviro.trafficalert.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * The routes the backend holds for a device: {"routes":[...]}
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RoutesPOJO {
	private ArrayList<Route> routes;

	public ArrayList<Route> getRoutes() {
		return routes;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Route {
		/**
		 * An int, so a route without an id reads as 0 rather than null.
		 */
		private int id;
		private String start_address;
		private String end_address;

		public int getId() {
			return id;
		}

		public String getStart_address() {
			return start_address;
		}

		public String getEnd_address() {
			return end_address;
		}
	}
}
