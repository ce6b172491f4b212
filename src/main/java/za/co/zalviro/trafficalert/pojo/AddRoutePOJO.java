package za.co.zalviro.trafficalert.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The backend's answer to routes/add: the saved route, of which the app reads nothing
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddRoutePOJO {
}
