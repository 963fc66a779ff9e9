package services;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.json.XML;

public class DocumentoElectronico {

	/**
	 * Lee el XML del documento electronico y lo convierte en JSON
	 * @param strRutaXml ruta del archivo XML
	 * @return JSONObject con resultado true y el documento, o resultado false y el mensaje de error
	 */
	public JSONObject generar(String strRutaXml) {
		JSONObject joRespuesta = new JSONObject();
		try {
			String strXml = new String(Files.readAllBytes(Paths.get(strRutaXml)), StandardCharsets.UTF_8);
			JSONObject joDocumento = XML.toJSONObject(strXml);
			if (joDocumento.isEmpty()) {
				joRespuesta.put("resultado", false);
				joRespuesta.put("mensaje", "El archivo " + strRutaXml + " no contiene un documento XML");
				return joRespuesta;
			}
			joRespuesta.put("resultado", true);
			joRespuesta.put("documento", joDocumento);
		} catch (Exception e) {
			e.printStackTrace();
			joRespuesta.put("resultado", false);
			joRespuesta.put("mensaje", "Error leyendo el documento " + strRutaXml + ": " + e.getMessage());
		}
		return joRespuesta;
	}
}
