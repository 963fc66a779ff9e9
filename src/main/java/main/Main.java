/*
 * Shows the license form fixed-size and centered, then creates its controller and attaches the
 * send handler.
 */
package main;

import controllers.LicenciaController;

import views.LicenciaView;

public class Main {
	
	public static void main(String[] args) {
		LicenciaView licenciaView = new LicenciaView();
		licenciaView.setResizable(false);
		licenciaView.setLocationRelativeTo(null);
		licenciaView.setVisible(true);
		LicenciaController licenciaController = new LicenciaController(licenciaView); 		
		licenciaController.enviarLicencia();
	}
}
