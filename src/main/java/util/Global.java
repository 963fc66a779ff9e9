/*
 * Holds the API base addresses, plain HTTP and HTTPS.
 */
package util;

public class Global {

	public static String URL = "http://localhost:4000/api";

	public static String URLHTTPS = "https://localhost:8446/api";

}
