/*
 * Handles the license form. On send it checks the required fields and gets a machine UUID and OS
 * name from MachineUtil. It then posts the company name, UUID and site id to the licensing server.
 * The server's ids and token, plus the form's folders and service address, go into a
 * config.properties file whose location depends on the OS. The constructor installs a digits-only
 * filter on the site id field, and enviarLicencia must then be called to attach the send handler;
 * errors are shown in a dialog and end the request.
 */
package controllers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Properties;

import javax.swing.JOptionPane;

import models.Licencia;

import org.json.JSONObject;

import services.HttpService;

import util.MachineUtil;

import views.LicenciaView;

public class LicenciaController {
	
	/**
	 * Holds the company name and site id read from the form until they are copied into the request
	 * body.
	 */
	private Licencia licencia;
	private LicenciaView licenciaView;
	private HttpService httpService;
	
	public LicenciaController(LicenciaView licenciaView) {
		this.licenciaView = licenciaView;
		this.licencia = new Licencia();
		this.httpService = new HttpService();
		this.validarNumeros();
	}
	
	/**
	 * Attaches the send listener, so all the work below runs on each button click; each call adds
	 * one more listener.
	 */
	public void enviarLicencia() {
		this.licenciaView.getBtnEnviar().addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				System.out.println("lpq - En enviar...");
				// Only company name, site id and domain folder are required here; the service URL
				// is checked further down and the PDF folder not at all.
				if(!licenciaView.getTxtNombreEmpresa().getText().isEmpty() &&
				   !licenciaView.getTxtIdSede().getText().isEmpty() &&
				   !licenciaView.getJtfDirDmn().getText().isEmpty()) {
					JSONObject joParams = new JSONObject();
					licencia.setNombreEmpresa(licenciaView.getTxtNombreEmpresa().getText());
					licencia.setIdSede(Integer.parseInt(licenciaView.getTxtIdSede().getText()));
					joParams.put("nombre_empresa", licencia.getNombreEmpresa());
					System.out.println("lpq - va a obtener UUID...");
					JSONObject joMU = MachineUtil.obtenerUUID();
					// Expects "resultado" to hold a Boolean; when it is false the utility's
					// "mensaje" is shown and nothing is sent.
					if( (Boolean) joMU.get("resultado") == false) {
						System.out.println("lpq - error en obtener UUID...");
						JOptionPane.showMessageDialog(null, " Error obteniendo UUID " + joMU.get("mensaje").toString(), "ERROR", JOptionPane.ERROR_MESSAGE);
						return;
					}
					joParams.put("uuid", joMU.get("uuid"));
					joParams.put("id_sede", licencia.getIdSede());
					// A uuid of zero or one characters counts as not generated.
					if (joParams.get("uuid").toString().length() > 1) {
						try {
							String strUrlFE = licenciaView.getJtfUrlFE().getText();
							if (strUrlFE.length() != 0) {
								// Both ports must parse as integers; only the license port is used
								// in the URL, while the e-invoicing port is saved later as the raw
								// text typed.
								int intPuertoFE = 0, intPuertoLic = 0;
								try {
									intPuertoFE = Integer.parseInt(licenciaView.getJtfPuertoFE().getText());
								} catch (Exception e) {
									JOptionPane.showMessageDialog(null, "Error en el puerto de facturación electrónica", "ERROR", JOptionPane.ERROR_MESSAGE);
									return;
								}
								try {
									intPuertoLic = Integer.parseInt(licenciaView.getJtfPuertoLic().getText());
								} catch (Exception e) {
									JOptionPane.showMessageDialog(null, "Error en el puerto de la licencia", "ERROR", JOptionPane.ERROR_MESSAGE);
									return;
								}
								JSONObject joResponse = httpService.postHttps(joParams, strUrlFE + ":" + intPuertoLic + "/api/licencia");
								String status = joResponse.get("status").toString();
								// Only the exact status "error" is a failure; any other status is
								// handled as success and the response fields are read.
								if (status.equals("error")) {
									String message = joResponse.get("message").toString();
									JOptionPane.showMessageDialog(null, message, "ERROR", JOptionPane.ERROR_MESSAGE);
									return;
								} else {
									System.out.println(joResponse.toString());
									JSONObject joLicCli = new JSONObject();
									joLicCli.put("idEmpresa", joResponse.get("idEmpresa"));
									joLicCli.put("idSede", joResponse.get("idSede"));
									joLicCli.put("token", joResponse.get("licencia"));									
									joLicCli.put("dirDmn", licenciaView.getJtfDirDmn().getText());
									joLicCli.put("dirPDF", licenciaView.getJtfDirPDF().getText());
									String strOS = joMU.get("so").toString();
									System.out.println("lpq - so: " + strOS);
									String strConfig = "";
									// The match is case-sensitive on the "so" value, e.g. "windows
									// 10" selects the c: path while "linux" selects the /var/tmp
									// path.
									if (strOS.indexOf("win") != -1) {
										strConfig = "c:\\CmdSft\\config.properties";
										System.out.println("entra a windows");
									}
									else {
										strConfig = "/var/tmp/par/config.properties";
										System.out.println("entra a otro so");
									}
									try {
										Properties prptConfig = new Properties();
										File flConfig = new File(strConfig);							
										System.out.println("lpq - config.properties: " + strConfig);
										if(!flConfig.exists()) {
											System.out.println("lpq - Creando archivo de propiedades\n");
											flConfig.createNewFile();
											System.out.println("lpq - Fin Creando archivo de propiedades");
										}
										FileInputStream isConfig = new FileInputStream(strConfig);
										// These nine keys are the ones the folder watcher reads at
										// startup to build its URLs, request bodies and folders.
										prptConfig.setProperty("empresa", licenciaView.getTxtNombreEmpresa().getText());
										prptConfig.setProperty("idEmpresa", joResponse.get("idEmpresa").toString());
										prptConfig.setProperty("idSede", joResponse.get("idSede").toString());
										prptConfig.setProperty("idCaja", joResponse.get("idCaja").toString());
										prptConfig.setProperty("token", joResponse.get("licencia").toString());
										prptConfig.setProperty("dirDmn", licenciaView.getJtfDirDmn().getText());
										prptConfig.setProperty("dirPDF", licenciaView.getJtfDirPDF().getText());
										prptConfig.setProperty("urlFE", licenciaView.getJtfUrlFE().getText());
										prptConfig.setProperty("puertoFE", licenciaView.getJtfPuertoFE().getText());
										// The file's earlier contents are not loaded into
										// prptConfig, so store rewrites the file with only the
										// keys set above.
										prptConfig.store(new FileWriter(strConfig), "");
									} catch (Exception e) {
										System.out.println("lpq - Error escribiendo parametros");
										e.printStackTrace();
										JOptionPane.showMessageDialog(null, "Error generando licencia", "ERROR", JOptionPane.ERROR_MESSAGE);
										return;
									}
									JOptionPane.showMessageDialog(null, "Licencia creada", "SUCCESS", JOptionPane.INFORMATION_MESSAGE);
								}
							} else {
								JOptionPane.showMessageDialog(null, "No ha diligenciado la url del servicio", "ERROR", JOptionPane.ERROR_MESSAGE);
								return;
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							JOptionPane.showMessageDialog(null, ex.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
						}
					} else {
						JOptionPane.showMessageDialog(null, "Identificador no generado", "ERROR", JOptionPane.ERROR_MESSAGE);
						return;
					}
				} else
					JOptionPane.showMessageDialog(null, "Los campos son requeridos", "ERROR", JOptionPane.ERROR_MESSAGE);
			}
		});
	}
		
	/**
	 * Consumes every typed character except the digits 0 to 9 and backspace, e.g. typing 'a'
	 * leaves the field unchanged while '7' is inserted.
	 */
	public void validarNumeros() {
		licenciaView.getTxtIdSede().addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				char c = e.getKeyChar();
				if((c < '0' || c > '9') && c != '\b'){
					e.consume();
				}
			}
		});
	}
}
