/*
 * Shows a Swing file or directory picker and reports the choice. The constructor copies title,
 * start directory and directory-only flag from a JSONObject into static fields, and FileChooser()
 * reads them. The constructor must therefore run before FileChooser(), and every instance shares
 * the same settings. main opens the same dialog from command-line arguments and prints the chosen
 * path.
 */
package util;

import java.io.File;

import javax.swing.JFileChooser;

import org.json.JSONObject;

public class FileChooserDialog {

	private static boolean onlyDirectory;
	private static String dirInicio;
	private static String titulo;
	JFileChooser jfch;

	public FileChooserDialog(JSONObject joParametros) {
		onlyDirectory = false;
		dirInicio = ".";
		titulo = "";

		// JSONObject.get throws on a missing key, so each absent parameter keeps its default:
		// false, "." and "".
		try {
			onlyDirectory = (Boolean) joParametros.get("onlyDirectory");
		} catch (Exception e) {
			;
		}
		try {
			dirInicio = (String) joParametros.get("dirInicio");
		} catch (Exception e) {
			dirInicio = ".";
		}
		try {
			titulo = (String) joParametros.get("titulo");
		} catch (Exception e) {
			;
		}

		System.out.println("lpq - dirInicio: " + dirInicio + " titulo: " + titulo + " onlyDir: " + onlyDirectory);

	}

	/**
	 * The dialog is modal, so this blocks until the user approves or cancels.
	 */
	public static JSONObject FileChooser() {
		JSONObject joRespuesta = new JSONObject();
		int intSelectionMode = JFileChooser.FILES_ONLY;
		if (onlyDirectory)
			intSelectionMode = JFileChooser.DIRECTORIES_ONLY;
		JFileChooser jfch = new JFileChooser();
		jfch.setFileSelectionMode(intSelectionMode);

		jfch.setCurrentDirectory(new java.io.File(dirInicio));

		jfch.setDialogTitle(titulo);

		int ret = jfch.showDialog(null, "Open file");

		// resultado is always present and starts false, so callers can read it without checking
		// for the key.
		joRespuesta.put("resultado", false);

		if (ret == JFileChooser.APPROVE_OPTION) {
			File file = jfch.getSelectedFile();
			joRespuesta.put("resultado", true);
			// The File object itself is stored, and callers cast it back to File.
			joRespuesta.put("file", file);
		}

		return joRespuesta;

	}

	public static void main(String[] args) {

		String strOnlyDirectory = "true";
		String strDirInicio = ".";
		String strTitulo = "";

		// A short array throws on the first missing index and leaves the later defaults in place.
		// For example, one argument sets only strOnlyDirectory.
		try {
			strOnlyDirectory = args[0];
			strDirInicio = args[1];
			strTitulo = args[2];
		} catch (Exception e) {
			;
		}

		int intSelectionMode = JFileChooser.FILES_ONLY;
		// Only the exact text "true" picks directories, and since that is the default, running
		// with no arguments selects directories.
		if (strOnlyDirectory.equals("true"))
			intSelectionMode = JFileChooser.DIRECTORIES_ONLY;
		JFileChooser jfch = new JFileChooser();
		jfch.setFileSelectionMode(intSelectionMode);

		jfch.setCurrentDirectory(new java.io.File(strDirInicio));

		jfch.setDialogTitle(strTitulo);

		int ret = jfch.showDialog(null, "Open file");

		if (ret == JFileChooser.APPROVE_OPTION) {
			File file = jfch.getSelectedFile();
			System.out.println(file);
		}

	}

}
