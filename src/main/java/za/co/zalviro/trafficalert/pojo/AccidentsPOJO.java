/*
 * Jackson binding for accident data. Each Accident carries an id, a description, coordinates kept
 * as strings, a last-modified time handled by the GMT date serializers, and a MapImg with small
 * and large values. Unknown JSON properties are ignored at every level, and any absent property
 * leaves its field null.
 */
package za.co.zalviro.trafficalert.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;

import org.joda.time.DateTime;

import za.co.zalviro.trafficalert.dates.GMTDateDeserializer;
import za.co.zalviro.trafficalert.dates.GMTDateSerializer;

/**
 * The accidents list of the backend: {"accidents":[...]}
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccidentsPOJO {
	/**
	 * Stays null, not empty, when the JSON has no accidents key.
	 */
	private ArrayList<Accident> accidents;

	public ArrayList<Accident> getAccidents() {
		return accidents;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Accident {
		private String incidentId;
		private String description;
		/**
		 * Latitude and longitude are bound as strings, so callers must parse them before doing any
		 * arithmetic.
		 */
		private String latitude;
		private String longitude;
		/**
		 * The deserializer is used when Jackson reads this field from JSON, and the serializer
		 * when it writes it.
		 */
		@JsonSerialize(using = GMTDateSerializer.class)
		@JsonDeserialize(using = GMTDateDeserializer.class)
		private DateTime lastModified;
		private MapImg mapImg;

		public String getIncidentId() {
			return incidentId;
		}

		public String getDescription() {
			return description;
		}

		public String getLatitude() {
			return latitude;
		}

		public String getLongitude() {
			return longitude;
		}

		public DateTime getLastModified() {
			return lastModified;
		}

		public MapImg getMapImg() {
			return mapImg;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class MapImg {
		private String small;
		private String large;

		public String getSmall() {
			return small;
		}

		public String getLarge() {
			return large;
		}
	}
}
