/*
 * Gives a named type to a list of name/value pairs and adds no behaviour of its own.
 */
package za.co.zalviro.jacksonrequest;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class Headers extends ArrayList<BasicNameValuePair>{

}
