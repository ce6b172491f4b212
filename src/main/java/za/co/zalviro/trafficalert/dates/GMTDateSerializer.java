/*
 * Writes a Joda DateTime as a JSON string in the pattern "yyyy-MM-dd HH:mm:ss Z", the same pattern
 * GMTDateDeserializer parses.
 */
package za.co.zalviro.trafficalert.dates;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class GMTDateSerializer extends JsonSerializer<DateTime> {

	private static DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss Z");
	
	@Override
	public void serialize(DateTime date, JsonGenerator gen, SerializerProvider provider)
			throws IOException, JsonProcessingException {

	    // The time and the trailing offset come from the DateTime's own zone; nothing here
	    // converts the value to another zone first.
	    gen.writeString(date.toString(formatter));
	}

}
