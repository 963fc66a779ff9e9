package util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Month;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * These are static date helpers. The validating and calculating methods report through a
 * JSONObject with a boolean "resultado". On failure they add "mensaje" and "codigoDB", which is
 * "7" from the validators and "8" from the methods built on them. The formatting methods and the
 * system-time methods return plain strings.
 */
public class FuncionesFecha {

	/** 
	*  Funcion que devuelve la fecha de la máquina en formato yyyyMMdd
	* @return String devuelve la fecha de la máquina en string en formato yyyyMMdd
	*/
	public static String fechaSistema() {
		Date date = new Date();
		DateFormat sdfAhora = new SimpleDateFormat("yyyyMMdd");
		// The zone is fixed, so the output does not depend on the JVM default zone. A new
		// SimpleDateFormat is built on each call because that class is not thread-safe and cannot
		// be shared.
		sdfAhora.setTimeZone(TimeZone.getTimeZone("America/Bogota"));
		return sdfAhora.format(date);
	}

	/** 
	*  Funcion que devuelve la fecha de la máquina según se indique a través del parámetro formato
	* @param formato String que indica el formato.
	* @return String devuelve la fecha de la máquina en string en el formato indicado
	*/
	public static String fechaSistema(String formato) {
		Date date = new Date();
		// The pattern follows SimpleDateFormat rules. An invalid pattern throws
		// IllegalArgumentException.
		DateFormat sdfAhora = new SimpleDateFormat(formato);
		sdfAhora.setTimeZone(TimeZone.getTimeZone("America/Bogota"));
		return sdfAhora.format(date);
	}

	/** 
	*  Funcion que devuelve la hora de la máquina en formato HH:mm:ss
	* @return String devuelve la hora de la máquina en string en formato HH:mm:ss
	*/
	public static String horaSistema() {
		Date date = new Date();
		DateFormat sdfAhora = new SimpleDateFormat("HH:mm:ss");
		sdfAhora.setTimeZone(TimeZone.getTimeZone("America/Bogota"));
		return sdfAhora.format(date);
	}
	
	/**
	 * Valida una fecha y la convierte al formato ISO yyyy-MM-dd de acuerdo al parámetro de formato.
	 * Las partes de la fecha pueden separarse con '-' o '/'.
	 *
	 * @param strFecha Fecha en formato específico según el parámetro strFormato
	 * @param strFormato Puede contener, dd-MM-yyyy, MM-dd-yyyy o yyyy-MM-dd
	 * @return JSONObject Respuesta que incluye si resultado fue true o false, mensaje de error, la fecha Validada (yyyy-MM-dd), Si la fecha es valida, existen los valores año, mes, día y nombre del mes
	 */
	public static JSONObject validarFecha (String strFecha, String strFormato) {
		JSONObject joRespuesta = new JSONObject();
		LocalDate ldFecha;
		int intAnno=0, intMes=0, intDia=0;
		DateTimeFormatter dtfFecha;
		String strFechaValidada="", strNombreMes;
		Month mnthMes;
		// A single space splits the date from the time. A leading space leaves an empty first
		// element, which then fails the three-part check.
		String strArrayFechaHora[] = strFecha.split(" ");
		
		// Either separator is accepted, even mixed, as in "2018/10-01". Anything after the first
		// space is ignored by this method.
		String strArrayFecha[] = strArrayFechaHora[0].split("[/-]"); 

		// Exactly three date parts are required. "2018-10" or "2018-10-01-05" fail here with
		// codigoDB "7".
		if (strArrayFecha.length!=3) {
			try {
				throw new Exception("Fecha no válida. Fecha: "+strFecha);
			} catch (Exception e) {
				e.printStackTrace();
				joRespuesta.put("resultado",false);
				joRespuesta.put("mensaje", "Fecha no válida. Fecha: "+strFecha);
				joRespuesta.put("codigoDB", "7");
				return joRespuesta;
			}
		}
		try {
			// Only the three listed format strings are recognised. A null format throws
			// NullPointerException from the String switch rather than returning a result.
			switch(strFormato){
				case "MM-dd-yyyy":
					intAnno=Integer.parseInt(strArrayFecha[2]);
					intMes=Integer.parseInt(strArrayFecha[0]);
					intDia=Integer.parseInt(strArrayFecha[1]);
					break;
				case "dd-MM-yyyy":
					intAnno=Integer.parseInt(strArrayFecha[2]);
					intMes=Integer.parseInt(strArrayFecha[1]);
					intDia=Integer.parseInt(strArrayFecha[0]);
					break;
				case "yyyy-MM-dd":
					intAnno=Integer.parseInt(strArrayFecha[0]);
					intMes=Integer.parseInt(strArrayFecha[1]);
					intDia=Integer.parseInt(strArrayFecha[2]);
					break;
				default:
					try {
						throw new Exception("Formato de fecha no Valido");
					} catch (Exception e) {
						e.printStackTrace();
						joRespuesta.put("resultado",false);
						joRespuesta.put("mensaje", "Formato de fecha no válido: "+strFormato);
						joRespuesta.put("codigoDB", "7");
					}
					return joRespuesta;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			joRespuesta.put("resultado",false);
			joRespuesta.put("mensaje", "Error en fecha: "+strFecha);
			joRespuesta.put("codigoDB", "7");
			return joRespuesta;
		}
		ldFecha=null;
		try {
			// The integer parse accepts any number. LocalDate.of is what rejects month 13, day 0
			// or 2019-02-29, and the catch below turns that into a failed result.
			ldFecha = LocalDate.of(intAnno, intMes, intDia);	
			dtfFecha = DateTimeFormatter.ofPattern("yyyy-MM-dd");
			strFechaValidada = dtfFecha.format(ldFecha); 
		} catch (Exception e) {
			try {
				throw new Exception("fecha: "+strFecha);
			} catch (Exception e1) {
				e1.printStackTrace();
				e.printStackTrace();
				joRespuesta.put("resultado",false);
				joRespuesta.put("mensaje", "Fecha no válida en dtf: Anno: "+intAnno+" mes: "+intMes+" dia: "+intDia+" fecha: "+strFecha);
				joRespuesta.put("codigoDB", "7");
				return joRespuesta;
			}
			
		}

		mnthMes = ldFecha.getMonth();
		// The month name comes from the Spanish locale and is upper-cased before returning, so
		// month 10 gives "OCTUBRE".
		strNombreMes = mnthMes.getDisplayName(TextStyle.FULL , new Locale("es","ES"));
		
		joRespuesta.put("resultado",true);
		joRespuesta.put("fechaValidada", strFechaValidada);
		joRespuesta.put("anno", intAnno);
		joRespuesta.put("mes", intMes);
		joRespuesta.put("dia", intDia);
		joRespuesta.put("nombreMes", strNombreMes.toUpperCase());
		
		return joRespuesta;
	}

	/**
	 * Valida una fecha y, si se incluye separada por un espacio, una hora en formato HH:mm o HH:mm:ss[.n]
	 *
	 * @param strFecha Fecha y hora en formato específico según el parámetro strFormato
	 * @param strFormato Puede contener, dd-MM-yyyy, MM-dd-yyyy o yyyy-MM-dd
	 * @return JSONObject Respuesta que incluye si resultado fue true o false, mensaje de error, la fecha Validada (yyyy-MM-dd HH:mm:ss.n), Si la fecha es valida, existen los valores año, mes, día, hora, minuto, segundo, milisegundo
	 */
	public static JSONObject validarFechaHora (String strFecha, String strFormato) {
		JSONObject joRespuesta = new JSONObject();
		LocalDate ldFecha;
		int intAnno=0, intMes=0, intDia=0, intHora=0, intMinuto=0, intSegundo=0, intMiliSegundo=0;
		DateTimeFormatter dtfFecha;
		String strFechaValidada="";
		String strHora="",strMinuto="" ,strSegundo="";
		String strArrayFechaHora[] = strFecha.split(" ");
		
		String strArrayFecha[] = strArrayFechaHora[0].split("[/-]"); 

		if (strArrayFecha.length!=3) {
			try {
				throw new Exception("Fecha no válida. Fecha: "+strFecha);
			} catch (Exception e) {
				e.printStackTrace();
				joRespuesta.put("resultado",false);
				joRespuesta.put("mensaje", "Fecha no válida. Fecha: "+strFecha);
				joRespuesta.put("codigoDB", "7");
				return joRespuesta;
			}
		}
		try {
			switch(strFormato){
				case "MM-dd-yyyy":
					intAnno=Integer.parseInt(strArrayFecha[2]);
					intMes=Integer.parseInt(strArrayFecha[0]);
					intDia=Integer.parseInt(strArrayFecha[1]);
					break;
				case "dd-MM-yyyy":
					intAnno=Integer.parseInt(strArrayFecha[2]);
					intMes=Integer.parseInt(strArrayFecha[1]);
					intDia=Integer.parseInt(strArrayFecha[0]);
					break;
				case "yyyy-MM-dd":
					intAnno=Integer.parseInt(strArrayFecha[0]);
					intMes=Integer.parseInt(strArrayFecha[1]);
					intDia=Integer.parseInt(strArrayFecha[2]);
					break;
				default:
					try {
						throw new Exception("Formato de fecha no Valido");
					} catch (Exception e) {
						e.printStackTrace();
						joRespuesta.put("resultado",false);
						joRespuesta.put("mensaje", "Formato de fecha no válido: "+strFormato);
						joRespuesta.put("codigoDB", "7");
					}
					return joRespuesta;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			joRespuesta.put("resultado",false);
			joRespuesta.put("mensaje", "Error en fecha: "+strFecha);
			joRespuesta.put("codigoDB", "7");
			return joRespuesta;
		}
		try {
			ldFecha = LocalDate.of(intAnno, intMes, intDia);	
			dtfFecha = DateTimeFormatter.ofPattern("yyyy-MM-dd");
			strFechaValidada = dtfFecha.format(ldFecha); 
		} catch (Exception e) {
			try {
				throw new Exception("fecha: "+strFecha);
			} catch (Exception e1) {
				e1.printStackTrace();
				e.printStackTrace();
				joRespuesta.put("resultado",false);
				joRespuesta.put("mensaje", "Fecha no válida en dtf: Anno: "+intAnno+" mes: "+intMes+" dia: "+intDia+" fecha: "+strFecha);
				joRespuesta.put("codigoDB", "7");
				return joRespuesta;
			}
			
		}
		
		// The time is optional. Without it, hour, minute, second and millisecond are returned as
		// 0, and fechaValidada holds only the date.
		if (strArrayFechaHora.length>1) {
			String strArrayHora[] =  strArrayFechaHora[1].split(":");
			// Se requieren al menos horas y minutos
			if (strArrayHora.length>3 || strArrayHora.length<2) {
				joRespuesta.put("resultado",false);
				joRespuesta.put("mensaje", "Error en hora: "+strFecha+" "+strArrayHora.length);
				joRespuesta.put("codigoDB", "7");
				return joRespuesta;
			}
			try {
				if (strArrayHora.length==3) {
					// The dot is escaped because split takes a regular expression, and a bare '.'
					// would match every character.
					String strArraySegundo[] = strArrayHora[2].split("\\.");
					if (strArraySegundo.length==2) {
						// The part after '.' is read as a plain integer, so leading zeros are
						// dropped: ".050" gives 50. Math.abs makes a leading minus in any time
						// part read as positive.
						intMiliSegundo=Math.abs(Integer.parseInt(strArraySegundo[1]));
					}
					intSegundo=Math.abs(Integer.parseInt(strArraySegundo[0]));
					if (intSegundo>59) {
						joRespuesta.put("resultado",false);
						joRespuesta.put("mensaje", "Error en segundos: "+strFecha);
						joRespuesta.put("codigoDB", "7");
						return joRespuesta;
					}
					strSegundo=Integer.toString(intSegundo);
					if(intSegundo<10) strSegundo="0"+intSegundo;
				} else if(strArrayHora.length==2){
					// Without seconds the output uses "00", and intSegundo stays 0.
					strSegundo="00";
				}
				intHora=Math.abs(Integer.parseInt(strArrayHora[0]));
				if (intHora>23) {
					joRespuesta.put("resultado",false);
					joRespuesta.put("mensaje", "Error en hora: "+strFecha+" "+intHora);
					joRespuesta.put("codigoDB", "7");
					return joRespuesta;
				}
				strHora=Integer.toString(intHora);
				if(intHora<10) strHora="0"+intHora;
				intMinuto=Math.abs(Integer.parseInt(strArrayHora[1]));
				if (intMinuto>59) {
					joRespuesta.put("resultado",false);
					joRespuesta.put("mensaje", "Error en minutos: "+strFecha);
					joRespuesta.put("codigoDB", "7");
					return joRespuesta;
				}
				strMinuto=Integer.toString(intMinuto);
				if(intMinuto<10) strMinuto="0"+intMinuto;
			} catch (NumberFormatException e) {
				e.printStackTrace();
				joRespuesta.put("resultado",false);
				joRespuesta.put("mensaje", "Error en hora.: "+strFecha);
				joRespuesta.put("codigoDB", "7");
				return joRespuesta;
			}
			// Hour and minute are padded to two digits and milliseconds are not. For example,
			// "2018-10-15 9:5" gives "2018-10-15 09:05:00.0".
			strFechaValidada+=" "+strHora+":"+strMinuto+":"+strSegundo+"."+intMiliSegundo;

		}
		
		joRespuesta.put("resultado",true);
		joRespuesta.put("fechaValidada", strFechaValidada);
		joRespuesta.put("anno", intAnno);
		joRespuesta.put("mes", intMes);
		joRespuesta.put("dia", intDia);
		joRespuesta.put("hora", intHora);
		joRespuesta.put("minuto", intMinuto);
		joRespuesta.put("segundo", intSegundo);
		joRespuesta.put("miliSegundo", intMiliSegundo);
		
		return joRespuesta;
	}
	
	/**
	 * Calcula la diferencia en días entre dos fechas. Si la fecha final es menor a la inicial se devuelve error.
	 * Ej: FI: 2018-10-01, FF: 2018-10-05 RESULTADO: 4 dias
	 *
	 * @param strFechaInicio Fecha inicial formato yyyy-MM-dd
	 * @param strFechaFin Fecha final formato yyyy-MM-dd
	 * @return JSONObject Devuelve la diferencia en días en la posición dias del JSONObject
	 */
	public static JSONObject calcularDiferenciaDias(String strFechaInicio, String strFechaFin) {
		JSONObject joRespuesta = new JSONObject();
		JSONObject joFechaInicio, joFechaFin;
		long lngMiliSeg=0, lngDias=0; 
		Calendar calFechaInicio =  Calendar.getInstance();
		Calendar calFechaFin =  Calendar.getInstance();

		System.out.println("lpq - FechaInicial: "+strFechaInicio+" - FechaFin: "+strFechaFin);
			
		joFechaInicio=validarFecha (strFechaInicio, "yyyy-MM-dd");

		// Every return path of validarFecha sets "resultado", so the cast always finds a Boolean.
		if (!(Boolean)joFechaInicio.get("resultado")) {
			joRespuesta.put("resultado",false);
			joRespuesta.put("mensaje", "Error verificando la fecha de inicio: "+joFechaInicio.get("mensaje"));
			joRespuesta.put("codigoDB", "8");
			return joRespuesta;
		}
		
		joFechaFin=validarFecha (strFechaFin, "yyyy-MM-dd");
		if (!(Boolean)joFechaFin.get("resultado")) {
			joRespuesta.put("resultado",false);
			joRespuesta.put("mensaje", "Error verificando la fecha final: "+joFechaFin.get("mensaje"));
			joRespuesta.put("codigoDB", "8");
			return joRespuesta;
		}
		
		try {
			// Calendar months are zero-based, hence the -1. The three-argument set leaves hour,
			// minute, second and millisecond at the current clock from getInstance(). Only the
			// difference is used, so that time of day cancels out almost exactly.
			calFechaInicio.set((int)joFechaInicio.get("anno"),(int)joFechaInicio.get("mes")-1,(int)joFechaInicio.get("dia"));

			calFechaFin.set((int)joFechaFin.get("anno"),(int)joFechaFin.get("mes")-1,(int)joFechaFin.get("dia"));

			lngMiliSeg=calFechaFin.getTimeInMillis()-calFechaInicio.getTimeInMillis();
			// 86,400,000 ms per day. Rounding to the nearest whole day keeps the count exact even
			// when a span in the default zone is 23 or 25 hours long. It also absorbs the few
			// milliseconds between the two getInstance() calls. Example: 2018-10-01 to 2018-10-05
			// is 345,600,000 ms, which gives 4.
			lngDias=Math.round(lngMiliSeg/(1000.0*60*60*24));
		} catch (Exception e) {
			joRespuesta.put("resultado",false);
			joRespuesta.put("mensaje", "Error verificando la fecha final: "+joFechaFin.get("mensaje"));
			joRespuesta.put("codigoDB", "8");
			return joRespuesta;
		}
		
		// A same-day pair gives 0 and is accepted. Only a negative count fails.
		if (lngDias<0) {
			joRespuesta.put("resultado",false);
			joRespuesta.put("mensaje", "Error. La fecha final "+strFechaFin+" es menor a la fecha inicial "+strFechaInicio+" : "+lngDias+" mili: "+lngMiliSeg+"  miliFech"+calFechaInicio.getTimeInMillis()+" final: "+calFechaFin.getTimeInMillis());
			joRespuesta.put("codigoDB", "8");
			try {
				throw new Exception("La fecha final "+strFechaFin+" es menor a la fecha inicial "+strFechaInicio+" : "+calFechaInicio.getTimeInMillis() +" final: "+calFechaFin.getTimeInMillis());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return joRespuesta;
		}
		System.out.println("lpq - lngDias: "+lngDias);
		joRespuesta.put("resultado",true);
		// The day count is narrowed to int for the response.
		joRespuesta.put("dias", (int)lngDias);
		return joRespuesta;
	}

	/**
	 * El cálculo de diferencia de horas
	 * Ej: FI: 2018-10-15 10:00:00, FF: 2018-10-15 10:00:01 RESULTADO: 1 hora
	 *
	 * @param strFechaInicio Fecha inicial formato yyyy-mm-dd hh:mm:ss.nn
	 * @param strFechaFin Fecha final formato yyyy-mm-dd hh:mm:ss.nn
	 * @return JSONObject Devuelve la diferencia en horas
	 */
	public static JSONObject calcularDiferenciaHoras(String strFechaInicio, String strFechaFin) {
		JSONObject joRespuesta = new JSONObject();
		JSONObject joFechaInicio, joFechaFin;
		double dblMiliSeg=0, dblHoras=0, dblMiliSegXHora=(1000.0*60.0*60.0); 
		long lngHoras=0;
		Calendar calFechaInicio =  Calendar.getInstance();
		Calendar calFechaFin =  Calendar.getInstance();

		System.out.println("lpq - FechaInicial: "+strFechaInicio+" - FechaFin: "+strFechaFin);
			
		// The format argument describes only the date part. The time after the space is parsed by
		// validarFechaHora's own rules.
		joFechaInicio=validarFechaHora (strFechaInicio, "yyyy-MM-dd");

		if (!(Boolean)joFechaInicio.get("resultado")) {
			joRespuesta.put("resultado",false);
			joRespuesta.put("mensaje", "Error verificando la fecha de inicio: "+joFechaInicio.get("mensaje"));
			joRespuesta.put("codigoDB", "8");
			return joRespuesta;
		}
		
		joFechaFin=validarFechaHora (strFechaFin, "yyyy-MM-dd");
		if (!(Boolean)joFechaFin.get("resultado")) {
			joRespuesta.put("resultado",false);
			joRespuesta.put("mensaje", "Error verificando la fecha final: "+joFechaFin.get("mensaje"));
			joRespuesta.put("codigoDB", "8");
			return joRespuesta;
		}
		
		try {
			calFechaInicio.set((int)joFechaInicio.get("anno"),(int)joFechaInicio.get("mes")-1,(int)joFechaInicio.get("dia"), (int)joFechaInicio.get("hora"), (int)joFechaInicio.get("minuto"), (int)joFechaInicio.get("segundo"));
			// The six-argument set does not touch MILLISECOND, so it is cleared here. The
			// "miliSegundo" value from validarFechaHora is never used, so the difference has
			// whole-second resolution.
			calFechaInicio.set(Calendar.MILLISECOND, 0);

			calFechaFin.set((int)joFechaFin.get("anno"),(int)joFechaFin.get("mes")-1,(int)joFechaFin.get("dia"), (int)joFechaFin.get("hora"), (int)joFechaFin.get("minuto"), (int)joFechaFin.get("segundo"));
			calFechaFin.set(Calendar.MILLISECOND, 0);

			dblMiliSeg=calFechaFin.getTimeInMillis()-calFechaInicio.getTimeInMillis();
			dblHoras=dblMiliSeg/dblMiliSegXHora;
			// Rounds any positive fraction up to a whole hour. A one-second gap gives 1/3600 h,
			// which becomes 1. A 90-minute gap gives 1.5, which becomes 2. Equal instants give 0,
			// which the check below rejects.
			lngHoras= (long) Math.ceil(dblHoras);
		} catch (Exception e) {
			e.printStackTrace();
			joRespuesta.put("resultado",false);
			joRespuesta.put("mensaje", "Error verificando la fecha final: "+joFechaFin.get("mensaje"));
			joRespuesta.put("codigoDB", "8");
			return joRespuesta;
		}
		
		// Unlike the day difference, zero is rejected here too, so both equal and reversed
		// instants fail.
		if (lngHoras<=0) {
			joRespuesta.put("resultado",false);
			joRespuesta.put("mensaje", "Error. La fecha final es menor o igual a la fecha inicial: "+lngHoras+" mili: "+dblMiliSeg+"  miliFech"+calFechaInicio.getTimeInMillis()+" final: "+calFechaFin.getTimeInMillis());
			joRespuesta.put("codigoDB", "8");
			try {
				throw new Exception("La fecha final es menor a la fecha inicial: "+calFechaInicio.getTimeInMillis() +" final: "+calFechaFin.getTimeInMillis());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return joRespuesta;
		}
		System.out.println("lpq - lngDias: "+lngHoras);
		joRespuesta.put("resultado",true);
		joRespuesta.put("horas", (int)lngHoras);
		return joRespuesta;
	}
	
	/** Compara dos fechas y determina si fecha Inicio es mayor que fecha final (>), menor que (<) o igual (=)
	 *
	 * @param strFechaInicio Fecha inicial formato yyyy-MM-dd
	 * @param strFechaFin Fecha final formato yyyy-MM-dd
	 * @return JSONObject Devuelve el resultado de la comparación en la posición comparacion del JSONObject
	 */
	public static JSONObject compararFechas(String strFechaInicio, String strFechaFin) {
		JSONObject joRespuesta = new JSONObject();
		JSONObject joFechaInicio, joFechaFin;
		long lngMiliSegFI=0, lngMiliSegFF=0; 
		Calendar calFechaInicio =  Calendar.getInstance();
		Calendar calFechaFin =  Calendar.getInstance();
		String strResultado="";
			
		joFechaInicio=validarFecha (strFechaInicio, "yyyy-MM-dd");

		if (!(Boolean)joFechaInicio.get("resultado")) {
			joRespuesta.put("resultado",false);
			joRespuesta.put("mensaje", "Error verificando la fecha de inicio: "+joFechaInicio.get("mensaje"));
			joRespuesta.put("codigoDB", "8");
			return joRespuesta;
		}
		
		joFechaFin=validarFecha (strFechaFin, "yyyy-MM-dd");
		if (!(Boolean)joFechaFin.get("resultado")) {
			joRespuesta.put("resultado",false);
			joRespuesta.put("mensaje", "Error verificando la fecha final: "+joFechaFin.get("mensaje"));
			joRespuesta.put("codigoDB", "8");
			return joRespuesta;
		}
		
		try {
			// Hour, minute, second and millisecond are cleared because getInstance() carries the
			// current time. Without this, two equal dates could differ by the milliseconds between
			// the two getInstance() calls and compare as "<" instead of "=".
			calFechaInicio.set((int)joFechaInicio.get("anno"),(int)joFechaInicio.get("mes")-1,(int)joFechaInicio.get("dia"), 0, 0, 0);
			calFechaInicio.set(Calendar.MILLISECOND, 0);

			calFechaFin.set((int)joFechaFin.get("anno"),(int)joFechaFin.get("mes")-1,(int)joFechaFin.get("dia"), 0, 0, 0);
			calFechaFin.set(Calendar.MILLISECOND, 0);
			
			lngMiliSegFI = calFechaInicio.getTimeInMillis();
			lngMiliSegFF = calFechaFin.getTimeInMillis();
			
			System.out.println("lpq - lngMiliSegFI: "+lngMiliSegFI+" lngMiliSegFF: "+lngMiliSegFF);
			
			if (lngMiliSegFI==lngMiliSegFF) {
				strResultado="=";
			} else if(lngMiliSegFI<lngMiliSegFF) {
				strResultado="<";
			} else {
				strResultado=">";
			}
		} catch (Exception e) {
			joRespuesta.put("resultado",false);
			joRespuesta.put("mensaje", "Error comparando fechas");
			joRespuesta.put("codigoDB", "8");
			return joRespuesta;
		}
		
		System.out.println("lpq - Fecha inicio: "+strFechaInicio+" - Fecha fin: "+strFechaFin+" - comparacion: "+strResultado);
		joRespuesta.put("resultado",true);
		joRespuesta.put("comparacion", strResultado);
		return joRespuesta;
	}
	
	/** Compara dos fechas con hora y determina si fecha Inicio es mayor que fecha final (>), menor que (<) o igual (=)
	 *
	 * @param strFechaInicio Fecha inicial formato yyyy-MM-dd HH:mm:ss
	 * @param strFechaFin Fecha final formato yyyy-MM-dd HH:mm:ss
	 * @return JSONObject Devuelve el resultado de la comparación en la posición comparacion del JSONObject
	 */
	public static JSONObject compararFechaHora(String strFechaInicio, String strFechaFin) {
		JSONObject joRespuesta = new JSONObject();
		JSONObject joFechaInicio, joFechaFin;
		long lngMiliSegFI=0, lngMiliSegFF=0; 
		Calendar calFechaInicio =  Calendar.getInstance();
		Calendar calFechaFin =  Calendar.getInstance();
		String strResultado="";
			
		joFechaInicio=validarFechaHora (strFechaInicio, "yyyy-MM-dd");

		if (!(Boolean)joFechaInicio.get("resultado")) {
			joRespuesta.put("resultado",false);
			joRespuesta.put("mensaje", "Error verificando la fecha de inicio: "+joFechaInicio.get("mensaje"));
			joRespuesta.put("codigoDB", "8");
			return joRespuesta;
		}
		
		joFechaFin=validarFechaHora (strFechaFin, "yyyy-MM-dd");
		if (!(Boolean)joFechaFin.get("resultado")) {
			joRespuesta.put("resultado",false);
			joRespuesta.put("mensaje", "Error verificando la fecha final: "+joFechaFin.get("mensaje"));
			joRespuesta.put("codigoDB", "8");
			return joRespuesta;
		}
		
		try {
			calFechaInicio.set((int)joFechaInicio.get("anno"),(int)joFechaInicio.get("mes")-1,(int)joFechaInicio.get("dia"), (int)joFechaInicio.get("hora"), (int)joFechaInicio.get("minuto"), (int)joFechaInicio.get("segundo"));
			calFechaInicio.set(Calendar.MILLISECOND, 0);
			calFechaFin.set((int)joFechaFin.get("anno"),(int)joFechaFin.get("mes")-1,(int)joFechaFin.get("dia"), (int)joFechaFin.get("hora"),(int)joFechaFin.get("minuto"),(int)joFechaFin.get("segundo"));
			calFechaFin.set(Calendar.MILLISECOND, 0);
			lngMiliSegFI = calFechaInicio.getTimeInMillis();
			lngMiliSegFF = calFechaFin.getTimeInMillis();
			
			System.out.println("lpq - lngMiliSegFI: "+lngMiliSegFI+" lngMiliSegFF: "+lngMiliSegFF);
			
			if (lngMiliSegFI==lngMiliSegFF) {
				strResultado="=";
			} else if(lngMiliSegFI<lngMiliSegFF) {
				strResultado="<";
			} else {
				strResultado=">";
			}
		} catch (Exception e) {
			joRespuesta.put("resultado",false);
			joRespuesta.put("mensaje", "Error comparando fechas");
			joRespuesta.put("codigoDB", "8");
			return joRespuesta;
		}
		
		System.out.println("lpq - Fecha inicio: "+strFechaInicio+" - Fecha fin: "+strFechaFin+" - comparacion: "+strResultado);
		joRespuesta.put("resultado",true);
		joRespuesta.put("comparacion", strResultado);
		return joRespuesta;
	}
	
	/**
	 * Calcula la fecha sumando un numero determinado de días
	 *
	 * @param strFecha Fecha formato yyyy-MM-dd
	 * @param intDias Número de días a sumar
	 * @return JSONObject Devuelve la fecha calculada en la posición fecha del JSONObject
	 */
	public static JSONObject sumarDiasFecha(String strFecha, int intDias) {
		JSONObject joRespuesta = new JSONObject();
		JSONObject joFecha;
		Calendar calFecha =  Calendar.getInstance();
		int intDia=0, intMes=0, intAnno=0;
		String strDia, strMes, strAnno;
			
		joFecha=validarFecha (strFecha, "yyyy-MM-dd");

		if (!(Boolean)joFecha.get("resultado")) {
			joRespuesta.put("resultado",false);
			joRespuesta.put("mensaje", "Error verificando la fecha de inicio: "+joFecha.get("mensaje"));
			joRespuesta.put("codigoDB", "8");
			return joRespuesta;
		}
		
		try {
			calFecha.set((int)joFecha.get("anno"),(int)joFecha.get("mes")-1,(int)joFecha.get("dia"));
			// Calendar.add carries into month and year. For example, 2018-12-30 plus 5 gives
			// 2019-01-04. A negative intDias subtracts days.
			calFecha.add(Calendar.DATE, intDias);

			intDia=calFecha.get(Calendar.DATE);
			intMes=calFecha.get(Calendar.MONTH)+1;
			intAnno=calFecha.get(Calendar.YEAR);
				
			System.out.println("lpq - fechaCalculada: "+intAnno+"-"+intMes+"-"+intDia);

		} catch (Exception e) {
			joRespuesta.put("resultado",false);
			joRespuesta.put("mensaje", "Error calculando la fecha Ñ");
			joRespuesta.put("codigoDB", "8");
			return joRespuesta;
		}
		strDia=Integer.toString(intDia);
		strMes=Integer.toString(intMes);
		strAnno=Integer.toString(intAnno);
		
		// Day and month are padded to two digits. The year is written as Calendar returns it, with
		// no padding.
		if (intDia<10){
			strDia="0"+intDia;
		} 
		if (intMes<10){
			strMes="0"+intMes;
		} 


		joRespuesta.put("resultado",true);
		joRespuesta.put("fecha", strAnno+"-"+strMes+"-"+strDia);
		return joRespuesta;
	}
	
	/**
	 * Calcula el día de la semana de la fecha que se pasa como parámetro.
	 *
	 * @param strFecha Fecha formato yyyy-MM-dd
	 * @return JSONObject Devuelve el nombre del día en la posición dia y su número en la posición numeroDia del JSONObject
	 */
	public static JSONObject obtenerDiaSemana(String strFecha) {
		JSONObject joRespuesta = new JSONObject();
		JSONObject joFecha;
		int intDiaSemana=0;
		Calendar calFecha =  Calendar.getInstance();
		String strDiaSemana="";
			
		joFecha=validarFecha (strFecha, "yyyy-MM-dd");

		if (!(Boolean)joFecha.get("resultado")) {
			joRespuesta.put("resultado",false);
			joRespuesta.put("mensaje", "Error verificando la fecha de inicio: "+joFecha.get("mensaje"));
			joRespuesta.put("codigoDB", "8");
			return joRespuesta;
		}
		
		try {
			calFecha.set((int)joFecha.get("anno"),(int)joFecha.get("mes")-1,(int)joFecha.get("dia"));

			strDiaSemana=calFecha.getDisplayName(Calendar.DAY_OF_WEEK,Calendar.LONG, new Locale("ES"));
			// Calendar numbers the days of the week Sunday = 1 through Saturday = 7, whatever the
			// locale.
			intDiaSemana=calFecha.get(Calendar.DAY_OF_WEEK);
			
			System.out.println("lpq - Dia de la semana: "+strDiaSemana);


		} catch (Exception e) {
			joRespuesta.put("resultado",false);
			joRespuesta.put("mensaje", "Error calculando el día de la semana");
			joRespuesta.put("codigoDB", "8");
			return joRespuesta;
		}
		joRespuesta.put("resultado",true);
		joRespuesta.put("dia", strDiaSemana);
		joRespuesta.put("numeroDia", intDiaSemana);
		return joRespuesta;
	}
	
	/**
	 * Calcula la fecha sumando un número de meses
	 *
	 * @param strFecha Fecha formato yyyy-MM-dd
	 * @param intMeses Meses a mover
	 * @return JSONObject Devuelve la fecha calculada en la posición fecha del JSONObject
	 */
	public static JSONObject sumarMesFecha(String strFecha, int intMeses) {
		JSONObject joRespuesta = new JSONObject();
		JSONObject joFecha;
		Calendar calFecha =  Calendar.getInstance();
		int intDia=0, intMes=0, intAnno=0;
		String strDia, strMes, strAnno;
			
		joFecha=validarFecha (strFecha, "yyyy-MM-dd");

		if (!(Boolean)joFecha.get("resultado")) {
			joRespuesta.put("resultado",false);
			joRespuesta.put("mensaje", "Error verificando la fecha de inicio: "+joFecha.get("mensaje"));
			joRespuesta.put("codigoDB", "8");
			return joRespuesta;
		}
		
		try {
			calFecha.set((int)joFecha.get("anno"),(int)joFecha.get("mes")-1,(int)joFecha.get("dia"));
			// Calendar.add on MONTH clamps the day to the last day of the target month. For
			// example, 2019-01-31 plus 1 gives 2019-02-28. Negative values move backwards.
			calFecha.add(Calendar.MONTH, intMeses);

			intDia=calFecha.get(Calendar.DATE);
			intMes=calFecha.get(Calendar.MONTH)+1;
			intAnno=calFecha.get(Calendar.YEAR);
				
			System.out.println("lpq - fechaCalculada: "+intAnno+"-"+intMes+"-"+intDia);

		} catch (Exception e) {
			joRespuesta.put("resultado",false);
			joRespuesta.put("mensaje", "Error calculando la fecha Ñ");
			joRespuesta.put("codigoDB", "8");
			return joRespuesta;
		}
		strDia=Integer.toString(intDia);
		strMes=Integer.toString(intMes);
		strAnno=Integer.toString(intAnno);
		
		if (intDia<10){
			strDia="0"+intDia;
		} 
		if (intMes<10){
			strMes="0"+intMes;
		} 


		joRespuesta.put("resultado",true);
		joRespuesta.put("fecha", strAnno+"-"+strMes+"-"+strDia);
		joRespuesta.put("anno",intAnno);
		joRespuesta.put("mes",intMes);
		joRespuesta.put("dia",intDia);
		return joRespuesta;
	}
	
	/**
	 * formatea una fecha entre diferentes formatos
	 *
	 * @param fecha Fecha a formatear, opcionalmente seguida de la hora separada por un espacio
	 * @param formatoEntrada formato de entrada yyyy-MM-dd o dd-MM-yyyy
	 * @param formatoSalida formato de salida de la conversion de la fecha   puede ser yyyyMMdd, yyyy-MM-dd, yyyy/MM/dd, dd-MM-yyyy o dd/MM/yyyy
	 * @return Devuelve la fecha formateada
	 */
	public static String formatearFecha(String fecha, String formatoEntrada, String formatoSalida) {
		String strAnno="", strMes="", strDia="";
		String strFechaSalida="";
		String strArrayFecha[] = fecha.split(" ");
		String strFecha[]= new String[3];

		// Input is split only on '-'. An unrecognised input format leaves year, month and day
		// empty.
		switch (formatoEntrada) {
			case "yyyy-MM-dd": 
				strFecha = strArrayFecha[0].split("-");
				strAnno= strFecha[0];
				strMes= strFecha[1];
				strDia= strFecha[2];
				break;
			case "dd-MM-yyyy": 
				strFecha = strArrayFecha[0].split("-");
				strDia= strFecha[0];
				strMes= strFecha[1];
				strAnno= strFecha[2];
				break;			
		
			default:
				break;
		}

		// An unrecognised output format leaves the date part empty, so only the copied time, if
		// any, is returned.
		switch (formatoSalida) {
			case "yyyy-MM-dd": 
				strFechaSalida=strAnno+"-"+strMes+"-"+strDia;
				break;
			case "dd-MM-yyyy": 
				strFechaSalida=strDia+"-"+strMes+"-"+strAnno;
				break;			
			case "dd/MM/yyyy": 
				strFechaSalida=strDia+"/"+strMes+"/"+strAnno;
			break;		
			case "yyyyMMdd": 
				strFechaSalida=strAnno+strMes+strDia;
			break;			
			case "yyyy/MM/dd": 
				strFechaSalida=strAnno+"/"+strMes+"/"+strDia;
			break;			
			default:
				break;
		}
		
		// The time part is copied verbatim without validation.
		if (strArrayFecha.length>1) 
			strFechaSalida+=" "+strArrayFecha[1];
		

		System.out.println("lpq - fechaEntrada: "+fecha+" fechaSalida: "+strFechaSalida);
		return strFechaSalida;
	}

	/**
	 * formatea una fecha entre diferentes formatos
	 *
	 * @param fecha Fecha a formatear, opcionalmente seguida de la hora separada por un espacio
	 * @param formatoEntrada formato de entrada yyyy-MM-dd o dd-MM-yyyy
	 * @param formatoSalida formato de salida de la conversion de la fecha   puede ser yyyyMMdd, yyyy-MM-dd, yyyy/MM/dd, dd-MM-yyyy o dd/MM/yyyy
	 * @param imprimeHora Determina si deja la hora formateada (true) o la quita (false)
	 * @return Devuelve la fecha formateada
	 */
	public static String formatearFecha(String fecha, String formatoEntrada, String formatoSalida, Boolean imprimeHora) {
		String strAnno="", strMes="", strDia="";
		String strFechaSalida="";
		String strArrayFecha[] = fecha.split(" ");
		String strFecha[]= new String[3];

		switch (formatoEntrada) {
			case "yyyy-MM-dd": 
				strFecha = strArrayFecha[0].split("-");
				strAnno= strFecha[0];
				strMes= strFecha[1];
				strDia= strFecha[2];
				break;
			case "dd-MM-yyyy": 
				strFecha = strArrayFecha[0].split("-");
				strDia= strFecha[0];
				strMes= strFecha[1];
				strAnno= strFecha[2];
				break;			
		}

		switch (formatoSalida) {
			case "yyyy-MM-dd": 
				strFechaSalida=strAnno+"-"+strMes+"-"+strDia;
				break;
			case "dd-MM-yyyy": 
				strFechaSalida=strDia+"-"+strMes+"-"+strAnno;
				break;			
			case "dd/MM/yyyy": 
				strFechaSalida=strDia+"/"+strMes+"/"+strAnno;
			break;		
			case "yyyyMMdd": 
				strFechaSalida=strAnno+strMes+strDia;
			break;			
			case "yyyy/MM/dd": 
				strFechaSalida=strAnno+"/"+strMes+"/"+strDia;
			break;			
		}
		
		// Because of short-circuit evaluation, imprimeHora is unboxed only when a time part
		// exists. A null flag with a date-only input returns normally.
		if (strArrayFecha.length>1 && imprimeHora) 
			strFechaSalida+=" "+strArrayFecha[1];

		return strFechaSalida;
	}
	
	/**
	 * formatea la fecha de un Calendar
	 *
	 * @param calendar Objeto tipo Calendar
	 * @param formato formato requerido para la salida de la fecha yyyyMMDD (o yyyMMDD) o yyyy-MM-DD
	 * @return Devuelve la fecha formateada, o null si el formato no es reconocido
	 */
	public static String formatearFecha(Calendar calendar, String formato) {
		// Calendar.MONTH is zero-based, so it is incremented before padding.
		int mes=calendar.get(Calendar.MONTH);
		mes++;
		int dia=calendar.get(Calendar.DATE);
		String fecha= null;
		String stMes, stDia;
		stMes=Integer.toString(mes);
		if(mes<10) stMes="0"+mes;
		stDia=Integer.toString(dia);
		if(dia<10) stDia="0"+dia;
		// "yyyMMDD" and "yyyyMMDD" give the same output, for example 20181005. Both "yyyMMDD" and
		// "yyyy-MM-DD" are matched as literal keys, not as patterns. Any other value returns null.
		if (formato.equals("yyyMMDD")){
			fecha=calendar.get(Calendar.YEAR)+stMes+stDia;
		}
		
		switch (formato) {
			case "yyyyMMDD":
			fecha=calendar.get(Calendar.YEAR)+stMes+stDia;
			break;
			case "yyyy-MM-DD":
			fecha=calendar.get(Calendar.YEAR)+"-"+stMes+"-"+stDia;
				
		}
		return  fecha;
	}
}
