/*
 * Runs a watcher that turns XML files dropped into a folder into electronic documents. It loads
 * the config.properties written by the license form, with the path picked from os.name, and builds
 * fixed request bodies from it. For each new .xml file it asks DocumentoElectronico to build a
 * document, posts it to the e-invoicing service, and decodes the URL-encoded answer. It then
 * downloads the returned PDF into the PDF folder and opens it. Failed files are reported to the
 * service's error endpoint, and files with another extension are only logged.
 */
package services;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import util.LogSistema;

public class Main {
	
	public static void main(String[] args) {
		try{
			String strOS = System.getProperty("os.name").toUpperCase();
			String strArchivoPropiedades = "";
			if (strOS.contains("LINUX")) {
				strArchivoPropiedades = "/var/tmp/par/config.properties";			
			} else if (strOS.contains("WINDOWS")) {
				strArchivoPropiedades = "c:\\CmdSft\\config.properties";
			}
			Properties prptConfig = new Properties();
			InputStream isConfig = new FileInputStream(strArchivoPropiedades);
			prptConfig.load(isConfig);		
			
			DocumentoElectronico documentoElectronico = new DocumentoElectronico();
			HttpService httpService = new HttpService();
			String strUrl = prptConfig.getProperty("urlFE") + ":" +  prptConfig.getProperty("puertoFE") + "/api/cmd-dmn";
			String strUrlError = prptConfig.getProperty("urlFE") + ":" + prptConfig.getProperty("puertoFE") + "/api/error";
			// One error-report body is reused for every file; its per-file keys are overwritten
			// for each event before any report is sent.
			JSONObject joParEmail = new JSONObject();
			joParEmail.put("empresaSesion", prptConfig.getProperty("empresa"));
			joParEmail.put("idEmpresa", prptConfig.getProperty("idEmpresa"));
			joParEmail.put("idSedeFE", prptConfig.getProperty("idSede"));
			joParEmail.put("idCaja", prptConfig.getProperty("idCaja"));
			joParEmail.put("formatoSalida", "urlEncode");
			
			JSONObject joSucursal = new JSONObject();
			joSucursal.put("idEmpresa", prptConfig.getProperty("idEmpresa"));
			joSucursal.put("idSedeFE", prptConfig.getProperty("idSede"));
			joSucursal.put("idCaja", prptConfig.getProperty("idCaja"));
			joSucursal.put("token", prptConfig.getProperty("token"));
			
			LogSistema logSistema = new LogSistema(prptConfig.getProperty("empresa"));
			String strFileLog = "fe";
			 
	        FileSystem fs = FileSystems.getDefault();
	        WatchService ws = fs.newWatchService();
	        Path listenFolder = Paths.get(prptConfig.getProperty("dirDmn"));
	        // Only file creation is watched, and each event's context is the new entry's name
	        // relative to this folder.
	        listenFolder.register(ws, StandardWatchEventKinds.ENTRY_CREATE); // Listen for new files
	 
	        System.out.println("Esperando por nuevos archivos...");
	        while(true) {
	            // Blocks until at least one event is queued for the folder.
	            WatchKey k = ws.take();
	            
	            for(WatchEvent<?> e : k.pollEvents()){
	                Path filePath = (Path) e.context();
	                String strFileName = filePath.getFileName().toString();
	                System.out.println("Nuevo archivo: " + strFileName);
	                try {
	                // Takes the text after the last dot, case-sensitive, so "a.XML" gives "XML"
	                // and is handled as a non-xml file.
	                String fileType = FilenameUtils.getExtension(strFileName);
	                joParEmail.put("nombreArchivo", strFileName);
	                joParEmail.put("asunto", "Error procesando el archivo " + strFileName);
	                joParEmail.put("adjunto", new JSONArray());
					joParEmail.put("mensaje", "Se presentaron errores al procesar el archivo " + strFileName + ". \n\n " +
							"Por favor contactar al administrador del sistema");
					if (fileType.equals("xml")) {
						JSONObject joParDE = new JSONObject();
						joParDE.put("xml", listenFolder + "/" + strFileName);
						joParDE.put("idCaja", prptConfig.getProperty("idCaja"));
						JSONObject joResultado = documentoElectronico.generar(prptConfig.getProperty("dirDmn") + "/" + strFileName);
						// On success generar returns the document under "documento", which gets
						// the branch, company, site, till and token added before it is sent.
						if ((Boolean) joResultado.get("resultado")) {
							JSONObject joDocumento = (JSONObject) joResultado.get("documento");
							joDocumento.put("sucursal", joSucursal);
							joDocumento.put("empresaSesion", prptConfig.getProperty("empresa"));
							joDocumento.put("idEmpresa", prptConfig.getProperty("idEmpresa"));
							joDocumento.put("idSedeFE", prptConfig.getProperty("idSede"));
							joDocumento.put("idCaja", prptConfig.getProperty("idCaja"));
							joDocumento.put("token", prptConfig.getProperty("token"));						
							joParDE.put("de", joDocumento);
							JSONObject joRespuesta = httpService.postHttps(joParDE, strUrl);
							if (joRespuesta.get("status").toString().equals("OK")) {
								// The service returns the result URL-encoded in "strDE"; it is
								// decoded as UTF-8 and parsed as JSON holding "resultado",
								// "rutaPdf" and "nombrePDF".
								String strDE = URLDecoder.decode(joRespuesta.get("strDE").toString(),
										StandardCharsets.UTF_8.toString());
								JSONObject joResponse = new JSONObject(strDE);
								if ((Boolean) joResponse.get("resultado")) {
									String strUrlPdf = prptConfig.getProperty("urlFE") + "/" + joResponse.get("rutaPdf");
									String strFilePath = prptConfig.getProperty("dirPDF") + "/" + joResponse.get("nombrePDF");
									// The empty argument fills the window-title slot of start, so
									// the path is taken as the file to open.
									String[] strCommandPDF = {"cmd", "/c", "start", "", strFilePath};
									// os.name "Linux" upper-cased equals "LINUX", which switches
									// the opener to xdg-open.
									if(strOS.equals("LINUX"))
										strCommandPDF = new String[] {"xdg-open", strFilePath};
									
									try {
										Path pthDirPDF = Paths.get(prptConfig.getProperty("dirPDF") + "/").toAbsolutePath().normalize();
										Path pthFilePDF = Paths.get(strFilePath).toAbsolutePath().normalize();
										// Both paths are normalized, so a name such as "../x.pdf"
										// resolves outside the PDF folder; it and an empty name
										// that points at the folder itself raise an IOException,
										// which is logged and skips the download and the open.
										if (!pthFilePDF.startsWith(pthDirPDF) || pthFilePDF.equals(pthDirPDF))
											throw new IOException("Nombre de PDF no valido: " + joResponse.get("nombrePDF"));
										try {
											// Default trust managers and hostname verification
											SSLContext sc = SSLContext.getInstance("SSL");
											sc.init(null, null, new SecureRandom());
											// This replaces the default socket factory for every
											// HttpsURLConnection opened afterwards in the process.
											HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
											URL url = new URL(strUrlPdf);
									    	URLConnection conn = url.openConnection();
											conn.connect();
											File flPDF = new File(strFilePath);
											InputStream isPDF = conn.getInputStream();
											OutputStream osPDF = new FileOutputStream(flPDF);
											try {
									    		int b = 0;
					    			    		// Copies the response one byte at a time until read
					    			    		// returns -1, the end of the stream.
					    			    		while(b != -1){
					    	    			    b = isPDF.read();
					    	    			    if(b != -1)
					    	    			        osPDF.write(b);
					    	    			}
											    osPDF.close();
											    isPDF.close();
									    	} catch (MalformedURLException eu) {
									    		eu.printStackTrace();
												logSistema.escribirLog(strFileLog, "Error, malformed url exception", eu);
				        					}
				        				} catch (KeyManagementException ek) {
									    	ek.printStackTrace();
											logSistema.escribirLog(strFileLog, "Error, key management exception", ek);
										} catch (NoSuchAlgorithmException en) {
									    	en.printStackTrace();
											logSistema.escribirLog(strFileLog, "Error, no such algorithm exception", en);
										}
										

										// Runs after the download block even when its
										// key-management or algorithm exceptions were caught and
										// logged.
										Runtime.getRuntime().exec(strCommandPDF);
			            	    	} catch (IOException eio) {
			            				eio.printStackTrace();
			            				logSistema.escribirLog(strFileLog, "Error, io exception", eio);
			            			}	            			
								} else {
									// A false "resultado" from the service is reported through the
									// error endpoint; the log entry is written only if that report
									// fails.
									joRespuesta = httpService.postHttps(joParEmail, strUrlError);
									if (!joRespuesta.get("status").toString().equals("OK"))
										logSistema.escribirLog(strFileLog, "Error reportando el correo de: El fichero " + strFileName + " no es un fichero xml valido", null);
								}
							} else {
								System.out.println("lpq - Error");
								joRespuesta = httpService.postHttps(joParEmail, strUrlError);
								if (!joRespuesta.get("status").toString().equals("OK"))
									logSistema.escribirLog(strFileLog, "Error reportando el correo de: El fichero " + strFileName + " no es un fichero xml valido", null);
							}
						} else {
							JSONObject joRespuesta = httpService.postHttps(joParEmail, strUrlError);
							if (!joRespuesta.get("status").toString().equals("OK"))
								logSistema.escribirLog(strFileLog, "Error reportando el correo de: El fichero " + strFileName + " no es un fichero xml valido", null);
						}
					} else {
						// Non-xml files are only logged; no error report is sent for them.
						System.err.println("El fichero " + strFileName + " no es un fichero xml valido");
						logSistema.escribirLog(strFileLog, "El fichero " + strFileName + " no es un fichero xml valido", null);						
					}
	                } catch (Exception ex) {
	                	ex.printStackTrace();
	                	JSONObject joRespuesta = httpService.postHttps(joParEmail, strUrlError);
	                	if (!joRespuesta.get("status").toString().equals("OK"))
	                		logSistema.escribirLog(strFileLog, "Error reportando el correo de: El fichero " + strFileName + " no es un fichero xml valido", ex);
	                }
	            }
	            // Without reset the key stays signalled and receives no further events, so later
	            // files would go unseen.
	            k.reset();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
