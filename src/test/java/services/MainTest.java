/*
 * Runs the folder-watching service through its main, drops files into the watched folder and waits
 * for what each one causes: a PDF, an error mail, a log line or a request. Each test first writes
 * the settings file at a fixed path, and @After puts back its old content or deletes it.
 * System.out is also restored there, because starting the service replaces it with a tee.
 */
package services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import util.FuncionesFecha;
import util.UtilPruebas;

/** El servicio que vigila dirDmn, contra el servidor de facturacion simulado */
public class MainTest {

	@Rule
	public TemporaryFolder tmpCarpeta = new TemporaryFolder();

	private Path pthConfig = Paths.get("/var/tmp/par/config.properties");
	private byte[] bytConfigAnterior;
	private PrintStream psSalida = System.out;

	@Before
	public void guardarConfig() throws Exception {
		// A null value records that no file existed, so restoring deletes the one the test wrote.
		bytConfigAnterior = Files.exists(pthConfig) ? Files.readAllBytes(pthConfig) : null;
		Files.createDirectories(pthConfig.getParent());
	}

	@After
	public void restaurarConfig() throws Exception {
		System.setOut(psSalida);
		if (bytConfigAnterior != null)
			Files.write(pthConfig, bytConfigAnterior);
		else
			Files.delete(pthConfig);
	}

	/** Escribe config.properties con el puerto del servidor y arranca el servicio como lo hace su main */
	private void iniciarServicio(File flDirDmn, File flDirPDF, int intPuerto) throws Exception {
		Properties prptConfig = new Properties();
		prptConfig.setProperty("empresa", "EmpresaPrueba");
		prptConfig.setProperty("idEmpresa", "1");
		prptConfig.setProperty("idSede", "2");
		prptConfig.setProperty("idCaja", "3");
		prptConfig.setProperty("token", "token-prueba");
		prptConfig.setProperty("dirDmn", flDirDmn.toString());
		prptConfig.setProperty("dirPDF", flDirPDF.toString());
		prptConfig.setProperty("urlFE", "http://localhost");
		prptConfig.setProperty("puertoFE", String.valueOf(intPuerto));
		try (FileWriter fwConfig = new FileWriter(pthConfig.toFile())) {
			prptConfig.store(fwConfig, "");
		}
		ByteArrayOutputStream baosSalida = UtilPruebas.capturarSalida();
		// A daemon thread, so the service's main cannot keep the JVM alive after the tests end.
		Thread hilo = new Thread(() -> Main.main(new String[0]));
		hilo.setDaemon(true);
		hilo.start();
		// Waiting for this line ensures the watch is in place before any file is dropped.
		UtilPruebas.esperar("el servicio vigilando", () -> baosSalida.toString().contains("Esperando por nuevos archivos"));
	}

	@Test
	public void procesaCadaArchivoNuevoDeLaCarpeta() throws Exception {
		File flDirDmn = tmpCarpeta.newFolder("dmn"), flDirPDF = tmpCarpeta.newFolder("pdf"), flOtra = tmpCarpeta.newFolder("otra");
		StringBuffer sbServidor = new StringBuffer();
		Process prcServidor = UtilPruebas.iniciarServidorSimulado(sbServidor);
		try {
			// Port 80 is where iniciarServidorSimulado starts the simulated server.
			iniciarServicio(flDirDmn, flDirPDF, 80);

			soltar(flOtra, flDirDmn, "factura1.xml", "<factura><numero>FE-1001</numero><cliente>Cliente Prueba</cliente></factura>");
			Path pthPdf = flDirPDF.toPath().resolve("factura1.pdf");
			// Waiting for the trailing %%EOF, not just for the file, avoids reading a PDF that is
			// still being written.
			UtilPruebas.esperar("el PDF", () -> Files.exists(pthPdf) && leer(pthPdf).endsWith("%%EOF\n"));
			// The simulated server writes the document JSON into the PDF as text, so the invoice
			// fields can be found in the raw bytes.
			assertTrue(leer(pthPdf).contains("FE-1001"));
			assertTrue(leer(pthPdf).contains("Cliente Prueba"));
			assertFalse(sbServidor.toString().contains("Correo de error"));

			// Malformed XML should make the service send an error mail, and the simulated server
			// prints its subject into sbServidor.
			soltar(flOtra, flDirDmn, "roto.xml", "<factura><numero>1</factura>");
			UtilPruebas.esperar("el correo de error", () -> sbServidor.toString().contains("asunto: Error procesando el archivo roto.xml"));

			// The log is named by day and lives outside the temporary folder, so the timestamp in
			// the name keeps an earlier run's line from satisfying the wait.
			String strNota = "nota" + System.currentTimeMillis() + ".txt";
			soltar(flOtra, flDirDmn, strNota, "no es una factura");
			// The log path is /var/tmp/logs, then the empresa setting, then fe_ followed by
			// fechaSistema's default eight-digit date.
			Path pthLog = Paths.get("/var/tmp/logs/EmpresaPrueba/fe_" + FuncionesFecha.fechaSistema() + ".log");
			UtilPruebas.esperar("la linea del log", () -> Files.exists(pthLog) && leer(pthLog).contains("El fichero " + strNota + " no es un fichero xml valido"));
		} finally {
			prcServidor.destroy();
			prcServidor.waitFor();
		}
	}

	@Test
	public void sigueVigilandoTrasUnaRespuestaSinStrDE() throws Exception {
		File flDirDmn = tmpCarpeta.newFolder("dmn"), flOtra = tmpCarpeta.newFolder("otra");
		// Synchronized because the server's handler threads add to it while the test thread reads
		// it.
		List<String> lstPeticiones = Collections.synchronizedList(new ArrayList<>());
		// An in-process server on a free loopback port that answers status OK, with no strDE, to
		// every path.
		HttpServer srvServidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		srvServidor.createContext("/", exIntercambio -> {
			lstPeticiones.add(exIntercambio.getRequestURI().getPath());
			byte[] bytRespuesta = "{\"status\":\"OK\"}".getBytes(StandardCharsets.UTF_8);
			exIntercambio.sendResponseHeaders(200, bytRespuesta.length);
			exIntercambio.getResponseBody().write(bytRespuesta);
			exIntercambio.close();
		});
		srvServidor.start();
		try {
			iniciarServicio(flDirDmn, tmpCarpeta.newFolder("pdf"), srvServidor.getAddress().getPort());
			soltar(flOtra, flDirDmn, "factura1.xml", "<factura><numero>FE-1001</numero></factura>");
			// An answer without strDE should lead the service to report through /api/error.
			UtilPruebas.esperar("el correo de error", () -> lstPeticiones.contains("/api/error"));
			soltar(flOtra, flDirDmn, "factura2.xml", "<factura><numero>FE-1002</numero></factura>");
			// A second cmd-dmn request proves the service kept watching after the failed file.
			UtilPruebas.esperar("el segundo archivo", () -> Collections.frequency(lstPeticiones, "/api/cmd-dmn") == 2);
		} finally {
			srvServidor.stop(0);
		}
	}

	/** Escribe el archivo fuera de la carpeta vigilada y luego lo mueve a ella */
	private static void soltar(File flOtra, File flDirDmn, String strNombre, String strContenido) throws Exception {
		// Because it is moved in, the file shows up in the watched folder complete rather than
		// half-written.
		Path pthArchivo = Files.write(flOtra.toPath().resolve(strNombre), strContenido.getBytes(StandardCharsets.UTF_8));
		Files.move(pthArchivo, flDirDmn.toPath().resolve(strNombre));
	}

	private static String leer(Path pthArchivo) throws Exception {
		// ISO-8859-1 maps every byte to one char, so binary PDF bytes decode without error and the
		// tail compares byte for byte.
		return new String(Files.readAllBytes(pthArchivo), StandardCharsets.ISO_8859_1);
	}
}
