/*
 * Tests the main menu opened with a person code: its title and buttons, and the error path for an
 * unknown code. It also covers the buttons that refuse when the person has no semesters, the
 * calendar that opens a PDF by URL, and the enrol button, which moves on only when the person has
 * no debt with a fine.
 */
package ucb.edu.ucb.ucbmovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MenuPrincipalTest extends PruebaBase {

    /**
     * Buttons expected on a loaded menu; the test only checks that each one exists.
     */
    static final int[] BOTONES = {R.id.btnEstadoCuenta, R.id.btnHorarios, R.id.btnNotas, R.id.btnDatosPersonales, R.id.btnAgenda,
            R.id.btnTarifario, R.id.btnMensajes, R.id.btnCalendario, R.id.btnInscribir, R.id.btnEvaluacionDocente};

    @Test
    public void elMenuSeTitulaConElNombreYMuestraSusBotones() throws Exception {
        MenuPrincipalActivity menu = menu("1001");
        assertEquals("ANA PEREZ LOPEZ", menu.getTitle().toString());
        for (int boton : BOTONES) {
            assertNotNull(menu.findViewById(boton));
        }
    }

    @Test
    public void unCodigoDesconocidoTerminaEnElAvisoDeError() throws Exception {
        MenuPrincipalActivity menu = menu("9999");
        // For 9999 the service answers with a SOAP Fault. The menu is expected to show it as this
        // toast and never lay out its buttons.
        assertEquals("Error inesperado del sistema. Por favor vuelva a intentar", toast());
        assertEquals(null, menu.findViewById(R.id.btnEstadoCuenta));
    }

    @Test
    public void sinSemestresHorariosYNotasLoDicen() throws Exception {
        MenuPrincipalActivity menu = menu("1004");
        for (int boton : new int[]{R.id.btnHorarios, R.id.btnNotas}) {
            // The reset is done for each button, so the second button's check cannot pass on the
            // first button's toast.
            ShadowToast.reset();
            pulsar(menu, boton);
            assertEquals("No tiene semestres registrados.", toast());
            // getNextStartedActivity gives null when the click started nothing.
            assertEquals(null, shadowOf(menu).getNextStartedActivity());
        }
    }

    @Test
    public void elCalendarioAbreElPdf() throws Exception {
        MenuPrincipalActivity menu = menu("1001");
        pulsar(menu, R.id.btnCalendario);
        Intent intento = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intento.getAction());
        // The view Intent points at the PDF by URL; only the file name at its end is checked.
        assertTrue(intento.getDataString().endsWith("/CalendarioAcademico.pdf"));
    }

    @Test
    public void inscribirAbreElMenuDeInscripcionesSoloSinMulta() throws Exception {
        MenuPrincipalActivity menu = menu("1001");
        pulsar(menu, R.id.btnInscribir);
        // The enrol button starts its screen only after the requirement check, so the test peeks
        // until an Intent is there.
        esperar(() -> shadowOf(menu).peekNextStartedActivity() != null);
        assertEquals(MenuInscripcionesActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        MenuPrincipalActivity conMulta = menu("1002");
        pulsar(conMulta, R.id.btnInscribir);
        // For 1002 the service's requirement check returns its debt text, which contains "multa",
        // and no screen is started.
        esperar(() -> toast() != null && toast().contains("multa"));
        assertEquals(null, shadowOf(conMulta).getNextStartedActivity());
    }
}
