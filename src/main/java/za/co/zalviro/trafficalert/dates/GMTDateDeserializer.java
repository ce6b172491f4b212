/*
 * Turns a JSON string in the pattern "yyyy-MM-dd HH:mm:ss Z" into a Joda DateTime.
 * GMTDateSerializer writes the same pattern, so a value written by one can be read back by the
 * other.
 */
package za.co.zalviro.trafficalert.dates;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class GMTDateDeserializer extends JsonDeserializer<DateTime> {

	private static DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss Z");
	
	@Override
	public DateTime deserialize(JsonParser json, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
	    // Text that does not match the pattern makes parseDateTime throw IllegalArgumentException,
	    // which is not one of the declared IOExceptions.
	    return formatter.parseDateTime(json.getText());
	}

}
