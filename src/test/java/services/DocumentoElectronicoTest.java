/*
 * Checks DocumentoElectronico.generar on XML written to a fresh temporary file. A well-formed
 * document comes back under documento, and malformed XML or plain text gives resultado false.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocumentoElectronicoTest {

	@Rule
	public TemporaryFolder tmpCarpeta = new TemporaryFolder();

	private JSONObject generar(String strContenido) throws Exception {
		File flXml = tmpCarpeta.newFile();
		Files.write(flXml.toPath(), strContenido.getBytes(StandardCharsets.UTF_8));
		return new DocumentoElectronico().generar(flXml.toString());
	}

	@Test
	public void convierteElXmlEnElDocumento() throws Exception {
		// The ñ checks that the file is read as UTF-8.
		JSONObject joRespuesta = generar("<factura><numero>FE-1</numero><cliente>Peña</cliente></factura>");
		assertTrue(joRespuesta.getBoolean("resultado"));
		JSONObject joFactura = joRespuesta.getJSONObject("documento").getJSONObject("factura");
		assertEquals("FE-1", joFactura.get("numero"));
		assertEquals("Peña", joFactura.get("cliente"));
	}

	@Test
	public void rechazaXmlRotoYTextoPlano() throws Exception {
		// The unclosed tag makes the parser throw, so generar answers from its catch. Plain text
		// has no tag, so the parsed object is empty and the isEmpty branch answers.
		assertFalse(generar("<factura><numero>1</factura>").getBoolean("resultado"));
		assertFalse(generar("esto no es xml").getBoolean("resultado"));
	}
}
