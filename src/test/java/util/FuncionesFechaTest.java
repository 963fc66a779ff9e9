/*
 * Pins the results of the FuncionesFecha helpers, which answer in JSONObjects. A rejection by
 * validarFecha or validarFechaHora gives resultado false with codigoDB 7. An impossible date or a
 * reversed range in a calculation, comparison or addition gives codigoDB 8. The formatearFecha
 * overloads return plain strings instead.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;

public class FuncionesFechaTest {

	private static void assertError(JSONObject joRespuesta, String strCodigo) {
		assertFalse(joRespuesta.getBoolean("resultado"));
		assertEquals(strCodigo, joRespuesta.get("codigoDB"));
	}

	@Test
	public void fechaYHoraDelSistemaEnBogota() {
		// With no pattern, fechaSistema is expected in basic ISO form (eight digits) and taken in
		// the Bogota zone rather than the JVM default.
		assertEquals(LocalDate.now(ZoneId.of("America/Bogota")).format(DateTimeFormatter.BASIC_ISO_DATE), FuncionesFecha.fechaSistema());
		assertEquals(LocalDate.now(ZoneId.of("America/Bogota")).toString(), FuncionesFecha.fechaSistema("yyyy-MM-dd"));
		assertTrue(FuncionesFecha.horaSistema().matches("\\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void validarFechaEnCadaFormato() {
		// Slashes are accepted for a dash pattern, the result comes back as ISO year-month-day,
		// and nombreMes is the Spanish month name in capitals.
		JSONObject joFecha = FuncionesFecha.validarFecha("31/12/2024", "dd-MM-yyyy");
		assertEquals("2024-12-31", joFecha.get("fechaValidada"));
		assertEquals("DICIEMBRE", joFecha.get("nombreMes"));
		assertEquals("2024-02-29", FuncionesFecha.validarFecha("02-29-2024", "MM-dd-yyyy").get("fechaValidada"));
		// validarFecha ignores anything after the date, here a time.
		assertEquals("2024-01-05", FuncionesFecha.validarFecha("2024/01/05 10:00", "yyyy-MM-dd").get("fechaValidada"));
	}

	@Test
	public void validarFechaRechazaFechaYFormatoMalos() {
		// The 29th of February in a non-leap year is rejected rather than rolled into March.
		assertError(FuncionesFecha.validarFecha("29-02-2023", "dd-MM-yyyy"), "7");
		assertError(FuncionesFecha.validarFecha("2024-12", "yyyy-MM-dd"), "7");
		assertError(FuncionesFecha.validarFecha("aa-12-2024", "dd-MM-yyyy"), "7");
		// A pattern the helper does not support fails even with a valid date.
		assertError(FuncionesFecha.validarFecha("2024-12-31", "yyyy.MM.dd"), "7");
	}

	@Test
	public void validarFechaHora() {
		// Hour, minute and second are padded to two digits and the fraction is kept, so 8:5:9.5
		// becomes 08:05:09.5. Without seconds, :00.0 is appended.
		assertEquals("2024-12-31 08:05:09.5", FuncionesFecha.validarFechaHora("2024-12-31 8:5:9.5", "yyyy-MM-dd").get("fechaValidada"));
		assertEquals("2024-12-31 23:59:00.0", FuncionesFecha.validarFechaHora("2024-12-31 23:59", "yyyy-MM-dd").get("fechaValidada"));
		// With no time part, only the date comes back.
		assertEquals("2024-12-31", FuncionesFecha.validarFechaHora("31-12-2024", "dd-MM-yyyy").get("fechaValidada"));
		assertError(FuncionesFecha.validarFechaHora("2024-12-31 24:00", "yyyy-MM-dd"), "7");
		assertError(FuncionesFecha.validarFechaHora("2024-12-31 10:60", "yyyy-MM-dd"), "7");
		assertError(FuncionesFecha.validarFechaHora("2024-12-31 10:00:60", "yyyy-MM-dd"), "7");
		assertError(FuncionesFecha.validarFechaHora("2024-12-31 10", "yyyy-MM-dd"), "7");
		assertError(FuncionesFecha.validarFechaHora("2024-12-31 10:aa", "yyyy-MM-dd"), "7");
		assertError(FuncionesFecha.validarFechaHora("2024-13-01 10:00", "yyyy-MM-dd"), "7");
		assertError(FuncionesFecha.validarFechaHora("2024-12-31", "yyyyMMdd"), "7");
	}

	@Test
	public void diferenciaEnDiasYHoras() {
		// From the first to the fifth is four days. A start after the end, or an impossible day
		// such as February 30, gives code 8.
		assertEquals(4, FuncionesFecha.calcularDiferenciaDias("2018-10-01", "2018-10-05").get("dias"));
		assertError(FuncionesFecha.calcularDiferenciaDias("2018-10-05", "2018-10-01"), "8");
		assertError(FuncionesFecha.calcularDiferenciaDias("2018-10-01", "2018-02-30"), "8");
		TimeZone tzAnterior = TimeZone.getDefault();
		// New York clocks spring forward inside this span, so it lasts 47 hours yet must still
		// count as two days. The default zone is restored in finally so that later tests are
		// unaffected.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			assertEquals(2, FuncionesFecha.calcularDiferenciaDias("2024-03-09", "2024-03-11").get("dias"));
		} finally {
			TimeZone.setDefault(tzAnterior);
		}
		// A one-second gap is expected to count as one hour.
		assertEquals(1, FuncionesFecha.calcularDiferenciaHoras("2018-10-15 10:00:00", "2018-10-15 10:00:01").get("horas"));
		assertError(FuncionesFecha.calcularDiferenciaHoras("2018-10-15 10:00", "2018-10-15 09:00"), "8");
		assertError(FuncionesFecha.calcularDiferenciaHoras("2018-10-15 25:00", "2018-10-15 09:00"), "8");
	}

	@Test
	public void compararFechasYFechaHora() {
		assertEquals("<", FuncionesFecha.compararFechas("2024-01-01", "2024-01-02").get("comparacion"));
		assertEquals("=", FuncionesFecha.compararFechas("2024-01-01", "2024-01-01").get("comparacion"));
		assertEquals(">", FuncionesFecha.compararFechas("2024-01-02", "2024-01-01").get("comparacion"));
		assertError(FuncionesFecha.compararFechas("2024-01-32", "2024-01-01"), "8");
		assertEquals("<", FuncionesFecha.compararFechaHora("2024-01-01 10:00", "2024-01-01 10:01").get("comparacion"));
		// A missing seconds field compares equal to :00.
		assertEquals("=", FuncionesFecha.compararFechaHora("2024-01-01 10:00", "2024-01-01 10:00:00").get("comparacion"));
		assertEquals(">", FuncionesFecha.compararFechaHora("2024-01-01 10:00:01", "2024-01-01 10:00").get("comparacion"));
		assertError(FuncionesFecha.compararFechaHora("2024-01-01 10:00", "2024-01-01 10:61"), "8");
	}

	@Test
	public void sumarDiasYMeses() {
		assertEquals("2025-01-02", FuncionesFecha.sumarDiasFecha("2024-12-30", 3).get("fecha"));
		assertError(FuncionesFecha.sumarDiasFecha("2024-12-32", 1), "8");
		// One month after the 31st of January clamps to the last day of February, which is the
		// 29th in a leap year.
		assertEquals("2024-02-29", FuncionesFecha.sumarMesFecha("2024-01-31", 1).get("fecha"));
		assertError(FuncionesFecha.sumarMesFecha("2024-00-01", 1), "8");
	}

	@Test
	public void diaDeLaSemana() {
		JSONObject joDia = FuncionesFecha.obtenerDiaSemana("2024-12-25");
		// The weekday name is Spanish, in lower case with its accent, and numeroDia uses the
		// Calendar constants, where Sunday is 1.
		assertEquals("miércoles", joDia.get("dia"));
		assertEquals(Calendar.WEDNESDAY, joDia.get("numeroDia"));
		assertError(FuncionesFecha.obtenerDiaSemana("2024-02-30"), "8");
	}

	@Test
	public void formatearFechaEntreFormatos() {
		// By default the time after the date is carried over unchanged; passing false drops it and
		// passing true keeps it.
		assertEquals("31/12/2024 10:00", FuncionesFecha.formatearFecha("2024-12-31 10:00", "yyyy-MM-dd", "dd/MM/yyyy"));
		assertEquals("20241231", FuncionesFecha.formatearFecha("31-12-2024", "dd-MM-yyyy", "yyyyMMdd"));
		assertEquals("2024/12/31", FuncionesFecha.formatearFecha("2024-12-31 10:00", "yyyy-MM-dd", "yyyy/MM/dd", false));
		assertEquals("31-12-2024 10:00", FuncionesFecha.formatearFecha("2024-12-31 10:00", "yyyy-MM-dd", "dd-MM-yyyy", true));
		// Only the date is set, so the Calendar keeps the current time of day.
		Calendar calFecha = Calendar.getInstance();
		calFecha.set(2024, Calendar.MARCH, 5);
		assertEquals("20240305", FuncionesFecha.formatearFecha(calFecha, "yyyyMMDD"));
		assertEquals("2024-03-05", FuncionesFecha.formatearFecha(calFecha, "yyyy-MM-DD"));
		// A pattern other than the two above is expected to give null rather than a string.
		assertNull(FuncionesFecha.formatearFecha(calFecha, "dd/MM/yyyy"));
	}
}
