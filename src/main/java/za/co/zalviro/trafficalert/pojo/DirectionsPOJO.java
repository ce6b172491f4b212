/*
 * Jackson binding for the parts of a Directions answer the app reads: each route's legs with start
 * and end addresses and step instructions, plus the overview polyline. Field names keep the JSON's
 * snake_case, so they bind without any renaming, and all other properties are ignored.
 */
package za.co.zalviro.trafficalert.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Google's Directions answer: routes[].legs[].steps[]
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DirectionsPOJO {
	private ArrayList<Routes> routes;

	public ArrayList<Routes> getRoutes() {
		return routes;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Routes {
		private ArrayList<Legs> legs;
		private Polyline overview_polyline;

		public ArrayList<Legs> getLegs() {
			return legs;
		}

		public Polyline getOverview_polyline() {
			return overview_polyline;
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class Legs {
			private ArrayList<Steps> steps;
			private String start_address;
			private String end_address;

			public ArrayList<Steps> getSteps() {
				return steps;
			}

			public String getStart_address() {
				return start_address;
			}

			public String getEnd_address() {
				return end_address;
			}

			@JsonIgnoreProperties(ignoreUnknown = true)
			public static class Steps implements Serializable {
				private String html_instructions;

				public String getHtml_instructions() {
					return html_instructions;
				}
			}
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class Polyline {
			/**
			 * The encoded polyline string is kept as it arrives; nothing here decodes it.
			 */
			private String points;

			public String getPoints() {
				return points;
			}
		}
	}
}
