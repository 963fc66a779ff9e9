package services;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class HttpService {

	/**
	 * Envia los parametros como JSON por POST a la url (https o http) y devuelve la respuesta del servidor
	 * @param joParams parametros de la peticion
	 * @param strUrl url del servicio
	 * @return JSONObject respuesta del servidor, o status error y en message la causa si la peticion falla
	 */
	public JSONObject postHttps(JSONObject joParams, String strUrl) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			try (OutputStream osPeticion = conn.getOutputStream()) {
				osPeticion.write(joParams.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream isRespuesta = conn.getInputStream()) {
				return new JSONObject(IOUtils.toString(isRespuesta, StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject joRespuesta = new JSONObject();
			joRespuesta.put("status", "error");
			joRespuesta.put("message", "Error en la peticion a " + strUrl + ": " + e);
			return joRespuesta;
		}
	}
}
