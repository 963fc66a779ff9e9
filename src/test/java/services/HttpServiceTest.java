/*
 * Checks that postHttps turns a failed connection into status error, with the URL in the message.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;

public class HttpServiceTest {

	@Test
	public void sinServidorDevuelveStatusError() throws Exception {
		int intPuerto;
		// Binding port 0 yields a free port, and closing it at once leaves nothing listening
		// there, so the POST is refused.
		try (ServerSocket ssLibre = new ServerSocket(0)) {
			intPuerto = ssLibre.getLocalPort();
		}
		JSONObject joRespuesta = new HttpService().postHttps(new JSONObject().put("a", 1), "http://localhost:" + intPuerto + "/api/licencia");
		assertEquals("error", joRespuesta.get("status"));
		assertTrue(joRespuesta.getString("message").contains("/api/licencia"));
	}
}
