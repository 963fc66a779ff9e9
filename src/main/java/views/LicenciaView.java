/*
 * Builds a settings frame with text fields placed at absolute coordinates over a background image.
 * It has two buttons that fill read-only directory fields through FileChooserDialog. Getters hand
 * out the fields and the Enviar button, which gets no listener in this class.
 */
package views;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.json.JSONObject;

import util.FileChooserDialog;

public class LicenciaView extends JFrame {

	private JPanel contentPane;
	private JTextField jtfNombreEmpresa;
	private JTextField jtfIdSede;
	private JTextField jtfDirDmn;
	private JTextField jtfDirPDF;
	private JTextField jtfUrlFE;
	private JTextField jtfPuertoLic;
	private JTextField jtfPuertoFE;

	private JLabel lblIdSede;
	private JLabel lblBackground;
	private JLabel lblDirDmn;
	private JLabel lblDirPDF;
	private JLabel lblUrlFE;
	private JLabel lblPuertoLic;
	private JLabel lblPuertoFE;

	private JButton btnEnviar;
	private JButton jbBuscarDirDmn;
	private JButton jbBuscarDirPDF;

	private JSONObject joParDirDmn;
	private JSONObject joParDirPDF;

	public LicenciaView() {

		try {
			// Nimbus is applied only if installed, and before any component is created so the
			// components pick it up. Otherwise the default look and feel stays.
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Closing this frame ends the whole JVM.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		setBounds(90, 90, 450, 450);
		// A JLabel has no layout manager, so the setBounds calls below position components
		// directly. The image must be on the classpath at this path.
		setContentPane(new JLabel(new ImageIcon(getClass().getResource("/images/facturaLogin.jpeg"))));

		// Labels sit at x 12 and fields at x 152, and each row moves y down by 40. For example,
		// Empresa is at 36, Dir. PDF at 36+6*40=276 and Enviar at 316.
		int intPosLbl = 12;
		int intPosJtf = 152;
		int intPosBttm = 352;
		int intWidthLbl = 122;
		int intWidthJtf = 204;
		int intHeightLbl = 20;
		int intHeightJtf = 30;
		int intPosY = 36;

		JLabel lblEmpresa = new JLabel("Empresa:");
		lblEmpresa.setBounds(intPosLbl, intPosY, intWidthLbl, intHeightLbl);
		// JFrame.add places the component in the content pane, here the image label.
		add(lblEmpresa);
		jtfNombreEmpresa = new JTextField();
		jtfNombreEmpresa.setBounds(intPosJtf, intPosY, intWidthJtf, intHeightJtf);
		add(jtfNombreEmpresa);
		// With absolute bounds, columns only change the preferred size, not the drawn width.
		jtfNombreEmpresa.setColumns(10);

		intPosY += 40;

		lblIdSede = new JLabel("id Sede");
		lblIdSede.setBounds(intPosLbl, intPosY, intWidthLbl, intHeightLbl);
		add(lblIdSede);
		jtfIdSede = new JTextField();
		jtfIdSede.setBounds(intPosJtf, intPosY, intWidthJtf, intHeightJtf);
		add(jtfIdSede);
		jtfIdSede.setColumns(10);

		intPosY += 40;

		lblUrlFE = new JLabel("Url Fac. Elect.");
		lblUrlFE.setBounds(intPosLbl, intPosY, intWidthLbl, intHeightLbl);
		add(lblUrlFE);
		jtfUrlFE = new JTextField();
		jtfUrlFE.setBounds(intPosJtf, intPosY, intWidthJtf, intHeightJtf);
		add(jtfUrlFE);
		jtfUrlFE.setColumns(10);

		intPosY += 40;

		lblPuertoLic = new JLabel("Puerto Lic.");
		lblPuertoLic.setBounds(intPosLbl, intPosY, intWidthLbl, intHeightLbl);
		add(lblPuertoLic);
		jtfPuertoLic = new JTextField();
		jtfPuertoLic.setBounds(intPosJtf, intPosY, intWidthJtf, intHeightJtf);
		add(jtfPuertoLic);
		jtfPuertoLic.setColumns(10);

		intPosY += 40;

		lblPuertoFE = new JLabel("Puerto FE");
		lblPuertoFE.setBounds(intPosLbl, intPosY, intWidthLbl, intHeightLbl);
		add(lblPuertoFE);
		jtfPuertoFE = new JTextField();
		jtfPuertoFE.setBounds(intPosJtf, intPosY, intWidthJtf, intHeightJtf);
		add(jtfPuertoFE);
		jtfPuertoFE.setColumns(10);

		intPosY += 40;

		lblDirDmn = new JLabel("Dir. Dominiumplus");
		lblDirDmn.setBounds(intPosLbl, intPosY, intWidthLbl, intHeightLbl);
		add(lblDirDmn);
		jtfDirDmn = new JTextField();
		jtfDirDmn.setBounds(intPosJtf, intPosY, intWidthJtf, intHeightJtf);
		// The field is read-only, so its text changes only through the chooser button.
		jtfDirDmn.setEditable(false);
		add(jtfDirDmn);
		jtfDirDmn.setColumns(40);

		jbBuscarDirDmn = new JButton("...");
		jbBuscarDirDmn.setBounds(intPosBttm, intPosY, 40, intHeightJtf);
		jbBuscarDirDmn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				joParDirDmn = new JSONObject();
				joParDirDmn.put("titulo", "Directorio XML Dominium Plus");
				joParDirDmn.put("onlyDirectory", true);

				// The instance is discarded; only its effect on the static settings matters. No
				// dirInicio key is given, so the dialog opens at ".".
				new FileChooserDialog(joParDirDmn);
				JSONObject joResSelDirDmn = FileChooserDialog.FileChooser();

				// On cancel, resultado is false and the field keeps its previous text.
				if ((Boolean) joResSelDirDmn.get("resultado")) {
					File file = (File) joResSelDirDmn.get("file");
					jtfDirDmn.setText(file.toString());
				}

			}
		});
		add(jbBuscarDirDmn);

		intPosY += 40;

		lblDirPDF = new JLabel("Dir. PDF");
		lblDirPDF.setBounds(intPosLbl, intPosY, intWidthLbl, intHeightLbl);
		add(lblDirPDF);
		jtfDirPDF = new JTextField();
		jtfDirPDF.setBounds(intPosJtf, intPosY, intWidthJtf, intHeightJtf);
		jtfDirPDF.setEditable(false);
		add(jtfDirPDF);
		jtfDirPDF.setColumns(40);

		jbBuscarDirPDF = new JButton("...");
		jbBuscarDirPDF.setBounds(intPosBttm, intPosY, 40, intHeightJtf);
		jbBuscarDirPDF.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				// Same flow as the Dominium Plus button, with its own title and target field.
				joParDirPDF = new JSONObject();
				joParDirPDF.put("titulo", "Directorio de PDF");
				joParDirPDF.put("onlyDirectory", true);

				new FileChooserDialog(joParDirPDF);
				JSONObject joResSelDirPDF = FileChooserDialog.FileChooser();

				if ((Boolean) joResSelDirPDF.get("resultado")) {
					File file = (File) joResSelDirPDF.get("file");
					jtfDirPDF.setText(file.toString());
				}

			}
		});
		add(jbBuscarDirPDF);

		intPosY += 40;

		btnEnviar = new JButton("Enviar");
		btnEnviar.setBounds(153, intPosY, 117, 45);
		btnEnviar.setBackground(Color.BLUE);
		btnEnviar.setForeground(Color.WHITE);
		add(btnEnviar);

	}

	/**
	 * The getters return the live components, so callers read the current text and can change it.
	 */
	public JTextField getTxtNombreEmpresa() {
		return jtfNombreEmpresa;
	}

	public JTextField getTxtIdSede() {
		return jtfIdSede;
	}

	public JTextField getJtfUrlFE() {
		return jtfUrlFE;
	}

	public JTextField getJtfPuertoLic() {
		return jtfPuertoLic;
	}

	public JTextField getJtfPuertoFE() {
		return jtfPuertoFE;
	}

	public JTextField getJtfDirDmn() {
		return jtfDirDmn;
	}

	public JTextField getJtfDirPDF() {
		return jtfDirPDF;
	}

	/**
	 * The caller has to attach the send action, since none is added here.
	 */
	public JButton getBtnEnviar() {
		return btnEnviar;
	}

}
