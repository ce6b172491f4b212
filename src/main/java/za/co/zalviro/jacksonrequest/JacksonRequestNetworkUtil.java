/*
 * Performs blocking HTTP GET and form-encoded POST requests and binds the JSON response body to a
 * given class with a new Jackson ObjectMapper. Each public method opens its own HttpURLConnection
 * and passes it to read, which parses the input stream and disconnects in a finally block. Any
 * IOException is printed and turned into a null result, so callers test for null rather than
 * catching. This includes a JSON mapping failure and the exception getInputStream throws for an
 * error status.
 */
package za.co.zalviro.jacksonrequest;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * Blocking HTTP requests whose JSON answer is bound by Jackson. Each gives null when anything fails.
 */
public class JacksonRequestNetworkUtil {

	/**
	 * Same as the three-argument get with no extra request headers.
	 */
	public static <T> T get(String url, Class<T> bindClass) {
		return get(url, bindClass, null);
	}

	public static <T> T get(String url, Class<T> bindClass, Headers headers) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (headers != null) {
				// setRequestProperty replaces any earlier value under the same name, so a header
				// name repeated in headers sends only its last value.
				for (BasicNameValuePair header : headers) {
					connection.setRequestProperty(header.getName(), header.getValue());
				}
			}
			return read(connection, bindClass);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static <T> T post(String url, Class<T> bindClass, HashMap<String, String> postParams) {
		try {
			StringBuilder form = new StringBuilder();
			// Builds the body as key=value pairs joined by '&', each side URL-encoded as UTF-8;
			// for example {"regId": "a b"} becomes regId=a+b. An empty map sends an empty body,
			// and the pair order follows HashMap iteration.
			for (Map.Entry<String, String> param : postParams.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(param.getKey(), "utf-8"))
						.append('=')
						.append(URLEncoder.encode(param.getValue(), "utf-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// With output enabled, HttpURLConnection sends the request as a POST carrying the body
			// written below.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try {
				OutputStream os = connection.getOutputStream();
				try {
					os.write(form.toString().getBytes("utf-8"));
				} finally {
					os.close();
				}
			} catch (IOException e) {
				connection.disconnect();
				throw e;
			}
			return read(connection, bindClass);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Throws IOException to its caller, which maps it to null; the connection is disconnected
	 * whether parsing succeeds or not.
	 */
	private static <T> T read(HttpURLConnection connection, Class<T> bindClass) throws IOException {
		try {
			return new ObjectMapper().readValue(connection.getInputStream(), bindClass);
		} finally {
			connection.disconnect();
		}
	}
}
