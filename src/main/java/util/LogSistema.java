/*
 * Appends timestamped messages, and optionally an exception with its stack frames, to log files
 * under an OS-dependent logs folder. The subfolder comes from the constructor's company argument.
 * Each escribirLog call opens the file in append mode, writes one entry and closes it, so no file
 * handle stays open between calls.
 */
package util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class LogSistema {

	private String nombreArchivo;
	private String directorioArchivo;
	private Exception error;
	private String mensaje;

	private String empresa = "na";

	FileWriter fileLog;
	PrintWriter printLog;

	public LogSistema(String strEmpresa) {
		nombreArchivo = "";
		error = null;
		mensaje = "";

		// A name shorter than two characters, or "na", only prints a stack trace and returns,
		// leaving directorioArchivo null. A null argument throws at length().
		if (strEmpresa.length() < 2 || strEmpresa.equals("na")) {
			try {
				throw new Exception("No ha especificado el nombre de la empresa");
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		directorioArchivo = strEmpresa;

	}

	// Metodo encargado de escribir en el log
	public void escribirLog(String nombreArchivo, String mensaje, Exception exception) {
		// Storing the arguments in fields lets the getters below supply the entry's name, message
		// and exception.
		this.nombreArchivo = nombreArchivo;
		this.error = exception;
		this.mensaje = mensaje;

		String sistemaOperativo = System.getProperty("os.name").toUpperCase();
		File directorioLog;
		if (sistemaOperativo.indexOf("WINDOWS") != -1) {
			directorioLog = new File("c:/tmp/logs/" + directorioArchivo);
		} else {
			directorioLog = new File("/var/tmp/logs/" + directorioArchivo);
		}
		// mkdirs creates any missing parent folders.
		if (!directorioLog.exists())
			directorioLog.mkdirs();
		try {
			// The file is named from the given name plus FuncionesFecha.fechaSistema(), so entries
			// with the same name and date value share one file. The true flag appends.
			fileLog = new FileWriter(
					directorioLog.toString() + "/" + this.getNombreArchivo() + "_" + FuncionesFecha.fechaSistema()
							+ ".log",
					true);
			printLog = new PrintWriter(fileLog);
			printLog.println("lpq - Error: " + FuncionesFecha.fechaSistema() + " " + FuncionesFecha.horaSistema()
					+ " -: " + this.getMensaje());

			// The exception's toString line is written, then one indented line per stack frame.
			if (this.getError() != null) {
				printLog.println("lpq - \t " + this.getError().toString());
				StackTraceElement steException[] = this.getError().getStackTrace();
				if (steException != null) {
					for (int i = 0; i < steException.length; i++) {
						printLog.println("lpq - \t\t" + steException[i].toString());
					}
				}
			}
			printLog.println("lpq - ");
			// The PrintWriter is closed before the FileWriter it wraps.
			printLog.close();
			fileLog.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Propiedades accedidas
	public String getNombreArchivo() {
		return nombreArchivo;
	}

	public Exception getError() {
		return error;
	}

	public String getMensaje() {
		return mensaje;
	}

	// Metodos de acceso
	public void setNombreArchivo(String nombreArchivo) {
		this.nombreArchivo = nombreArchivo;
	}

	public void setError(Exception error) {
		this.error = error;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}
}
