/*
 * Runs FileChooserDialog.main on its own thread, approves a folder in the chooser it opens, and
 * checks that the chosen path is printed to the captured System.out. The original stream is
 * restored afterwards.
 */
package util;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** La utilidad de seleccion de carpeta tal como se ejecuta: FileChooserDialog.main */
public class FileChooserDialogTest {

	@Rule
	public TemporaryFolder tmpCarpeta = new TemporaryFolder();

	@Test
	public void imprimeLaCarpetaAprobada() throws Exception {
		File flCarpeta = tmpCarpeta.newFolder("elegida");
		PrintStream psSalida = System.out;
		try {
			ByteArrayOutputStream baosSalida = UtilPruebas.capturarSalida();
			// Running main on its own thread leaves the test thread free to find and answer the
			// chooser.
			Thread hilo = new Thread(() -> FileChooserDialog.main(new String[] { "true", tmpCarpeta.getRoot().toString(), "Elegir carpeta" }));
			hilo.start();
			JFileChooser jfch = UtilPruebas.esperarEnDialogo(JFileChooser.class);
			SwingUtilities.invokeAndWait(() -> {
				jfch.setSelectedFile(flCarpeta);
				jfch.approveSelection();
			});
			// The join bounds the wait for main to print and finish to 30 seconds; the assert runs
			// either way.
			hilo.join(30000);
			assertTrue(baosSalida.toString().contains(flCarpeta.toString()));
		} finally {
			System.setOut(psSalida);
		}
	}
}
