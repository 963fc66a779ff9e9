package services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import util.FuncionesFecha;
import util.UtilPruebas;

/** El servicio que vigila dirDmn, contra el servidor de facturacion simulado */
public class MainTest {

	@Rule
	public TemporaryFolder tmpCarpeta = new TemporaryFolder();

	@Test
	public void procesaCadaArchivoNuevoDeLaCarpeta() throws Exception {
		Path pthConfig = Paths.get("/var/tmp/par/config.properties");
		byte[] bytConfigAnterior = Files.exists(pthConfig) ? Files.readAllBytes(pthConfig) : null;
		Files.createDirectories(pthConfig.getParent());
		File flDirDmn = tmpCarpeta.newFolder("dmn"), flDirPDF = tmpCarpeta.newFolder("pdf"), flOtra = tmpCarpeta.newFolder("otra");
		Properties prptConfig = new Properties();
		prptConfig.setProperty("empresa", "EmpresaPrueba");
		prptConfig.setProperty("idEmpresa", "1");
		prptConfig.setProperty("idSede", "2");
		prptConfig.setProperty("idCaja", "3");
		prptConfig.setProperty("token", "token-prueba");
		prptConfig.setProperty("dirDmn", flDirDmn.toString());
		prptConfig.setProperty("dirPDF", flDirPDF.toString());
		prptConfig.setProperty("urlFE", "http://localhost");
		prptConfig.setProperty("puertoFE", "80");
		try (FileWriter fwConfig = new FileWriter(pthConfig.toFile())) {
			prptConfig.store(fwConfig, "");
		}
		StringBuffer sbServidor = new StringBuffer();
		Process prcServidor = UtilPruebas.iniciarServidorSimulado(sbServidor);
		PrintStream psSalida = System.out;
		try {
			ByteArrayOutputStream baosSalida = UtilPruebas.capturarSalida();
			Thread hilo = new Thread(() -> Main.main(new String[0]));
			hilo.setDaemon(true);
			hilo.start();
			UtilPruebas.esperar("el servicio vigilando", () -> baosSalida.toString().contains("Esperando por nuevos archivos"));

			soltar(flOtra, flDirDmn, "factura1.xml", "<factura><numero>FE-1001</numero><cliente>Cliente Prueba</cliente></factura>");
			Path pthPdf = flDirPDF.toPath().resolve("factura1.pdf");
			UtilPruebas.esperar("el PDF", () -> Files.exists(pthPdf) && leer(pthPdf).endsWith("%%EOF\n"));
			assertTrue(leer(pthPdf).contains("FE-1001"));
			assertTrue(leer(pthPdf).contains("Cliente Prueba"));
			assertFalse(sbServidor.toString().contains("Correo de error"));

			soltar(flOtra, flDirDmn, "roto.xml", "<factura><numero>1</factura>");
			UtilPruebas.esperar("el correo de error", () -> sbServidor.toString().contains("asunto: Error procesando el archivo roto.xml"));

			String strNota = "nota" + System.currentTimeMillis() + ".txt";
			soltar(flOtra, flDirDmn, strNota, "no es una factura");
			Path pthLog = Paths.get("/var/tmp/logs/EmpresaPrueba/fe_" + FuncionesFecha.fechaSistema() + ".log");
			UtilPruebas.esperar("la linea del log", () -> Files.exists(pthLog) && leer(pthLog).contains("El fichero " + strNota + " no es un fichero xml valido"));
		} finally {
			System.setOut(psSalida);
			prcServidor.destroy();
			prcServidor.waitFor();
			if (bytConfigAnterior != null)
				Files.write(pthConfig, bytConfigAnterior);
			else
				Files.delete(pthConfig);
		}
	}

	/** Escribe el archivo fuera de la carpeta vigilada y luego lo mueve a ella */
	private static void soltar(File flOtra, File flDirDmn, String strNombre, String strContenido) throws Exception {
		Path pthArchivo = Files.write(flOtra.toPath().resolve(strNombre), strContenido.getBytes(StandardCharsets.UTF_8));
		Files.move(pthArchivo, flDirDmn.toPath().resolve(strNombre));
	}

	private static String leer(Path pthArchivo) throws Exception {
		return new String(Files.readAllBytes(pthArchivo), StandardCharsets.ISO_8859_1);
	}
}
