/*
 * Stand-in for the app's own backend, which can't be had here. It serves the accidents it loaded
 * from a data file, records the devices' registration ids and keeps each device's routes:
 *   GET  /accidents/list                                  {"accidents":[...]}
 *   POST /users/add                      (form regId)     records the registration id
 *   GET  /routes/list/{regId}                             {"routes":[...]}
 *   POST /routes/add/{regId}/{origin}/{destination}  (form polyline)  stores and answers the new route
 *   GET  /maps/{incidentId}_small.png                     the row's small map: one plain square (map_small.png)
 * Anything else: 404.
 */
package standins;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Backend implements HttpHandler {
    public static final File MAP_SMALL = new File("stubs/server/map_small.png");

    private final ObjectMapper mapper = new ObjectMapper();
    private final ArrayNode accidents;
    public final Set<String> users = new LinkedHashSet<>();
    public final Map<String, List<ObjectNode>> routes = new HashMap<>();
    private int lastRouteId;

    public Backend(File accidentsFile) throws IOException {
        accidents = (ArrayNode) mapper.readTree(accidentsFile).get("accidents");
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getRawPath().substring(1).split("/", -1);
        String method = exchange.getRequestMethod();
        ObjectNode answer = mapper.createObjectNode();

        if (method.equals("GET") && path.length == 2 && path[0].equals("accidents") && path[1].equals("list")) {
            answer.set("accidents", accidents);
        } else if (method.equals("POST") && path.length == 2 && path[0].equals("users") && path[1].equals("add")) {
            String regId = StandIns.readForm(exchange).get("regId");
            if (regId == null || regId.isEmpty()) {
                StandIns.answer(exchange, 400, "{}");
                return;
            }
            users.add(regId);
            answer.put("regId", regId);
        } else if (method.equals("GET") && path.length == 3 && path[0].equals("routes") && path[1].equals("list")) {
            answer.putArray("routes").addAll(routes.getOrDefault(StandIns.decode(path[2]), new ArrayList<>()));
        } else if (method.equals("POST") && path.length == 5 && path[0].equals("routes") && path[1].equals("add")) {
            answer = addRoute(StandIns.decode(path[2]), StandIns.decode(path[3]), StandIns.decode(path[4]),
                    StandIns.readForm(exchange).get("polyline"));
        } else if (method.equals("GET") && path.length == 2 && path[0].equals("maps") && path[1].endsWith("_small.png")) {
            StandIns.answer(exchange, 200, "image/png", Files.readAllBytes(MAP_SMALL.toPath()));
            return;
        } else {
            StandIns.answer(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        StandIns.answer(exchange, 200, mapper.writeValueAsString(answer));
    }

    /** Stores a new route of the device, with the next id */
    public synchronized ObjectNode addRoute(String regId, String origin, String destination, String polyline) {
        ObjectNode route = mapper.createObjectNode()
                .put("id", ++lastRouteId)
                .put("start_address", origin)
                .put("end_address", destination)
                .put("polyline", polyline);
        routes.computeIfAbsent(regId, k -> new ArrayList<>()).add(route);
        return route;
    }
}
