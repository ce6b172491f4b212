/*
 * Plain stand-in for Google's Directions API (maps.googleapis.com can't be reached here):
 * GET /maps/api/directions/json?origin=..&destination=..&sensor=false answers one route of one leg
 * from origin to destination, with a few steps made from them; ZERO_RESULTS when either is blank.
 */
package standins;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

public class Directions implements HttpHandler {
    private final ObjectMapper mapper = new ObjectMapper();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandIns.decodeForm(exchange.getRequestURI().getRawQuery());
        String origin = query.getOrDefault("origin", "");
        String destination = query.getOrDefault("destination", "");
        ObjectNode answer = mapper.createObjectNode();
        ArrayNode routes = answer.putArray("routes");

        if (place(origin).isEmpty() || place(destination).isEmpty()) {
            answer.put("status", "ZERO_RESULTS");
        } else {
            answer.put("status", "OK");
            ObjectNode route = routes.addObject();
            ObjectNode leg = route.putArray("legs").addObject()
                    .put("start_address", origin)
                    .put("end_address", destination);
            leg.putArray("steps")
                    .add(step("Head out of <b>" + place(origin) + "</b>"))
                    .add(step("Follow the signs to <b>" + place(destination) + "</b>"))
                    .add(step("Arrive at <b>" + place(destination) + "</b>"));
            route.putObject("overview_polyline").put("points", Base64.getUrlEncoder()
                    .encodeToString((origin + "|" + destination).getBytes(StandardCharsets.UTF_8)));
        }
        StandIns.answer(exchange, 200, mapper.writeValueAsString(answer));
    }

    /** The place the app asked for, without the ", za" it appends */
    private static String place(String address) {
        return address.replaceFirst(",\\s*za$", "").trim();
    }

    private ObjectNode step(String htmlInstructions) {
        return mapper.createObjectNode().put("html_instructions", htmlInstructions);
    }
}
