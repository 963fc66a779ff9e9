/*
 * Drives the license window that Main.main opens. The test finds the window among the open frames,
 * fills its fields on the Swing event thread and presses Enviar, then reads each answer from the
 * message dialog that opens. One simulated license server process serves the whole class.
 */
package main;

import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import util.UtilPruebas;
import views.LicenciaView;

/** La ventana de licencia tal como la arranca main.Main, contra el servidor de licencias simulado */
public class MainTest {

	@Rule
	public TemporaryFolder tmpCarpeta = new TemporaryFolder();

	private static Process prcServidor;

	@BeforeClass
	public static void iniciarServidor() throws Exception {
		prcServidor = UtilPruebas.iniciarServidorSimulado(new StringBuffer());
	}

	@AfterClass
	public static void detenerServidor() throws Exception {
		// Destroying the process and waiting for it to exit frees port 80 before another test
		// class starts its own server there.
		prcServidor.destroy();
		prcServidor.waitFor();
	}

	@Test
	public void registraLaLicenciaDesdeLaVentana() throws Exception {
		Main.main(new String[0]);
		LicenciaView vista = (LicenciaView) Arrays.stream(Frame.getFrames())
				.filter(frm -> frm instanceof LicenciaView && frm.isShowing()).findFirst().get();
		try {
			assertEquals("Los campos son requeridos", enviar(vista));

			JTextField jtfIdSede = vista.getTxtIdSede();
			SwingUtilities.invokeAndWait(() -> {
				// Typed key events go through the field's input filtering, unlike setText, and the
				// assert below shows the letter is dropped and the digit kept.
				for (char c : "a7".toCharArray())
					jtfIdSede.dispatchEvent(new KeyEvent(jtfIdSede, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
			});
			assertEquals("7", jtfIdSede.getText());

			File flDirPDF = tmpCarpeta.newFolder("pdf");
			List<JButton> lstBotones = UtilPruebas.buscar(vista, JButton.class);
			// The second button labelled "..." is the one that fills the PDF folder field, as the
			// wait below checks.
			JButton jbBuscarDirPDF = lstBotones.stream().filter(b -> "...".equals(b.getText())).skip(1).findFirst().get();
			// The modal chooser blocks the click until it closes, so invokeAndWait would hang the
			// test thread here.
			SwingUtilities.invokeLater(jbBuscarDirPDF::doClick);
			JFileChooser jfch = UtilPruebas.esperarEnDialogo(JFileChooser.class);
			SwingUtilities.invokeAndWait(() -> {
				jfch.setSelectedFile(flDirPDF);
				jfch.approveSelection();
			});
			UtilPruebas.esperar("Dir. PDF elegido", () -> flDirPDF.toString().equals(vista.getJtfDirPDF().getText()));

			SwingUtilities.invokeAndWait(() -> {
				vista.getTxtNombreEmpresa().setText("Empresa Prueba");
				vista.getJtfDirDmn().setText(flDirPDF.toString());
				vista.getJtfUrlFE().setText("http://localhost");
				vista.getJtfPuertoFE().setText("80");
				vista.getJtfPuertoLic().setText("ochenta");
			});
			assertEquals("Error en el puerto de la licencia", enviar(vista));

			SwingUtilities.invokeAndWait(() -> vista.getJtfPuertoLic().setText("80"));
			// This text comes from the simulated server, so with a numeric port the request
			// reached it.
			assertEquals("Licencia rechazada: el servidor de licencias simulado no concede licencias", enviar(vista));
		} finally {
			SwingUtilities.invokeAndWait(vista::dispose);
		}
	}

	/** Pulsa Enviar, lee el mensaje del dialogo que abre y lo cierra */
	private static String enviar(LicenciaView vista) throws Exception {
		// The message dialog is modal too, so the click must not be waited on.
		SwingUtilities.invokeLater(vista.getBtnEnviar()::doClick);
		JOptionPane jopMensaje = UtilPruebas.esperarEnDialogo(JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(jopMensaje).dispose());
		return jopMensaje.getMessage().toString();
	}
}
