/*
 * Reads a hardware UUID by running an OS-specific command and returns a JSONObject. On success it
 * holds resultado true, uuid and so ("linux" or "win"). If the command fails to start or is
 * interrupted, it holds resultado false and mensaje. On any other OS, resultado is true with an
 * empty uuid and so.
 */
package util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.json.JSONObject;

public class MachineUtil {

	public static JSONObject obtenerUUID() {

		JSONObject joRespuesta = new JSONObject();

		String os = System.getProperty("os.name").toUpperCase();
		String uuid = "";

		String strSO = "";

		if (os.contains("LINUX")) {

			strSO = "linux";

			StringBuffer output = new StringBuffer();

			// sudo -S reads the password from standard input instead of a terminal.
			String[] cmd = new String[] { "sudo", "-S", "cat", "/sys/class/dmi/id/product_uuid" };

			try {
				Process process = Runtime.getRuntime().exec(cmd);
				try (OutputStream osClave = process.getOutputStream()) {
					// The password is taken from the CLAVE_SUDO environment variable or the
					// fallback, followed by a newline.
					osClave.write((System.getenv().getOrDefault("CLAVE_SUDO", "pass") + "\n").getBytes());
				} catch (IOException eio) {
					// sudo termino sin pedir la clave
				}
				process.waitFor();

				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

				String line = "";
				// Lines are joined without separators, so any heading line the command prints
				// stays attached to the value.
				while ((line = reader.readLine()) != null) {
					output.append(line);
				}
			} catch (Exception e) {
				joRespuesta.put("resultado", false);
				joRespuesta.put("mensaje", "identificador no generado");
				return joRespuesta;
			}

			// The exit status is not checked, so whatever standard output held becomes uuid.
			uuid = output.toString();

		}

		else if (os.contains("WINDOWS")) {

			strSO = "win";

			StringBuffer output = new StringBuffer();

			String[] cmd = new String[] { "wmic", "csproduct", "get", "UUID" };

			try {
				Process process = Runtime.getRuntime().exec(cmd);
				process.waitFor();

				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

				String line = "";
				while ((line = reader.readLine()) != null) {
					output.append(line);
				}
			} catch (Exception e) {
				joRespuesta.put("resultado", false);
				joRespuesta.put("mensaje", "identificador no generado");
				return joRespuesta;
			}

			uuid = output.toString();

		}

		joRespuesta.put("resultado", true);
		joRespuesta.put("uuid", uuid);
		joRespuesta.put("so", strSO);
		return joRespuesta;

	}

}
