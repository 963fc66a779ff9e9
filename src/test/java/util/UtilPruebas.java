/*
 * esperar underlies the other waits: it polls a condition and fails the test after 30 seconds. The
 * other helpers walk component trees, find showing dialogs, tee System.out and launch the
 * simulated server in a separate JVM, giving up through esperar when what they wait for never
 * comes.
 */
package util;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;

import org.apache.commons.io.output.TeeOutputStream;

/** Ayudas de las pruebas: esperas, componentes de las ventanas, la salida y el servidor simulado de stubs/ */
public class UtilPruebas {

	/**
	 * Polls every 100 ms, and fail throws AssertionError, which ends the loop once the 30-second
	 * limit has passed.
	 */
	public static void esperar(String strQue, Callable<Boolean> clbCondicion) throws Exception {
		long lngLimite = System.currentTimeMillis() + 30000;
		while (!clbCondicion.call()) {
			if (System.currentTimeMillis() > lngLimite)
				fail("No llego: " + strQue);
			Thread.sleep(100);
		}
	}

	/**
	 * Pre-order: the root comes before its children, and children follow getComponents order.
	 */
	public static <T> List<T> buscar(Component cmpRaiz, Class<T> clsTipo) {
		List<T> lstEncontrados = new ArrayList<>();
		if (clsTipo.isInstance(cmpRaiz))
			lstEncontrados.add(clsTipo.cast(cmpRaiz));
		if (cmpRaiz instanceof Container)
			for (Component cmpHijo : ((Container) cmpRaiz).getComponents())
				lstEncontrados.addAll(buscar(cmpHijo, clsTipo));
		return lstEncontrados;
	}

	/** Espera un dialogo abierto que contenga un componente del tipo y lo devuelve */
	public static <T> T esperarEnDialogo(Class<T> clsTipo) throws Exception {
		List<T> lstEncontrados = new ArrayList<>();
		esperar("un dialogo con " + clsTipo.getSimpleName(), () -> {
			for (Window wnd : Window.getWindows())
				if (wnd instanceof JDialog && wnd.isShowing())
					lstEncontrados.addAll(buscar(wnd, clsTipo));
			return !lstEncontrados.isEmpty();
		});
		return lstEncontrados.get(0);
	}

	/** Sigue escribiendo System.out y ademas lo copia en el buffer devuelto */
	public static ByteArrayOutputStream capturarSalida() {
		ByteArrayOutputStream baosSalida = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer at once. The caller must put the old
		// System.out back.
		System.setOut(new PrintStream(new TeeOutputStream(System.out, baosSalida), true));
		return baosSalida;
	}

	/** Arranca stubs/ServidorSimulado.java en el puerto 80; su salida queda en sbSalida */
	public static Process iniciarServidorSimulado(StringBuffer sbSalida) throws Exception {
		// Starts a new JVM from the running one's java.home in source-file mode. The * entry takes
		// every jar under target/lib, and both paths are relative to the working directory.
		Process prcServidor = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				"target/lib" + File.separator + "*", "stubs/ServidorSimulado.java", "80").redirectErrorStream(true).start();
		Thread hilo = new Thread(() -> {
			try (BufferedReader brSalida = new BufferedReader(new InputStreamReader(prcServidor.getInputStream()))) {
				for (String strLinea; (strLinea = brSalida.readLine()) != null;)
					sbSalida.append(strLinea).append('\n');
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		hilo.setDaemon(true);
		hilo.start();
		// Stopping also when the process has died, for example when port 80 cannot be bound, lets
		// the check below fail with the server's output.
		esperar("el servidor simulado", () -> sbSalida.indexOf("escuchando") >= 0 || !prcServidor.isAlive());
		if (!prcServidor.isAlive())
			fail("El servidor simulado no arranco: " + sbSalida);
		return prcServidor;
	}
}
