/*
 * Stand-in, no el servidor real: hace en esta maquina de servidor de licencias, que siempre rechaza,
 * y de servidor de facturacion electronica (genera y sirve el PDF del documento, recibe el correo de error).
 * Uso: java -cp "target/lib/*" stubs/ServidorSimulado.java [puerto]   (80 por defecto)
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServidorSimulado {

	public static void main(String[] args) throws Exception {
		int intPuerto = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		Path pthDirPdf = Files.createTempDirectory("pdf-simulado");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), intPuerto), 0);

		server.createContext("/api/licencia", ex -> {
			leer(ex);
			responder(ex, 200, new JSONObject().put("status", "error")
					.put("message", "Licencia rechazada: el servidor de licencias simulado no concede licencias").toString().getBytes(StandardCharsets.UTF_8));
		});

		server.createContext("/api/cmd-dmn", ex -> {
			JSONObject joParDE = leer(ex);
			String strNombrePdf = FilenameUtils.getBaseName(joParDE.getString("xml")) + ".pdf";
			Files.write(pthDirPdf.resolve(strNombrePdf), generarPdf(joParDE.getJSONObject("de").toString(2)));
			JSONObject joDE = new JSONObject().put("resultado", true).put("rutaPdf", "pdf/" + strNombrePdf).put("nombrePDF", strNombrePdf);
			responder(ex, 200, new JSONObject().put("status", "OK")
					.put("strDE", URLEncoder.encode(joDE.toString(), "UTF-8")).toString().getBytes(StandardCharsets.UTF_8));
		});

		server.createContext("/pdf/", ex -> {
			Path pthPdf = pthDirPdf.resolve(Paths.get(ex.getRequestURI().getPath()).getFileName().toString());
			if (Files.isRegularFile(pthPdf))
				responder(ex, 200, Files.readAllBytes(pthPdf));
			else
				responder(ex, 404, new byte[0]);
		});

		server.createContext("/api/error", ex -> {
			JSONObject joCorreo = leer(ex);
			System.out.println("Correo de error - asunto: " + joCorreo.optString("asunto") + " - mensaje: " + joCorreo.optString("mensaje"));
			responder(ex, 200, new JSONObject().put("status", "OK").toString().getBytes(StandardCharsets.UTF_8));
		});

		server.start();
		System.out.println("Servidor simulado escuchando en el puerto " + intPuerto + ", PDF en " + pthDirPdf);
	}

	private static JSONObject leer(HttpExchange ex) throws IOException {
		String strCuerpo = IOUtils.toString(ex.getRequestBody(), StandardCharsets.UTF_8);
		return strCuerpo.isEmpty() ? new JSONObject() : new JSONObject(strCuerpo);
	}

	private static void responder(HttpExchange ex, int intCodigo, byte[] bytCuerpo) throws IOException {
		ex.sendResponseHeaders(intCodigo, bytCuerpo.length == 0 ? -1 : bytCuerpo.length);
		try (OutputStream osRespuesta = ex.getResponseBody()) {
			osRespuesta.write(bytCuerpo);
		}
	}

	/** PDF de una pagina con el texto, una linea por renglon */
	private static byte[] generarPdf(String strTexto) {
		StringBuilder sbContenido = new StringBuilder("BT /F1 9 Tf 11 TL 40 810 Td\n");
		for (String strLinea : strTexto.split("\n"))
			sbContenido.append('(').append(strLinea.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
		sbContenido.append("ET");
		String[] strObjetos = {
			"<< /Type /Catalog /Pages 2 0 R >>",
			"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
			"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
			"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
			"<< /Length " + sbContenido.length() + " >>\nstream\n" + sbContenido + "\nendstream" };
		StringBuilder sbPdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder sbXref = new StringBuilder("xref\n0 " + (strObjetos.length + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < strObjetos.length; i++) {
			sbXref.append(String.format("%010d 00000 n \n", sbPdf.length()));
			sbPdf.append(i + 1).append(" 0 obj\n").append(strObjetos[i]).append("\nendobj\n");
		}
		int intInicioXref = sbPdf.length();
		sbPdf.append(sbXref).append("trailer\n<< /Size ").append(strObjetos.length + 1)
				.append(" /Root 1 0 R >>\nstartxref\n").append(intInicioXref).append("\n%%EOF\n");
		return sbPdf.toString().getBytes(StandardCharsets.ISO_8859_1);
	}
}
