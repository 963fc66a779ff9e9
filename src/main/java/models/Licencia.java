/*
 * Holds the company name, UUID and site id for one license request; the controller sets name and
 * site id and reads them back.
 */
package models;

public class Licencia {

	private String nombreEmpresa;
	private String uuid;
	private int idSede;

	public String getNombreEmpresa() {
		return nombreEmpresa;
	}

	public void setNombreEmpresa(String nombreEmpresa) {
		this.nombreEmpresa = nombreEmpresa;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getIdSede() {
		return idSede;
	}

	public void setIdSede(int idSede) {
		this.idSede = idSede;
	}

}
