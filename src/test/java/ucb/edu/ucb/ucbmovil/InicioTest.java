/*
 * Checks the first two screens: the splash screen that later hands over to the login screen, and
 * the login that passes the typed person code on to the main menu.
 */
package ucb.edu.ucb.ucbmovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

public class InicioTest extends PruebaBase {

    @Test
    public void laPantallaDeInicioAbreElIngresoYSeCierra() throws Exception {
        PantallaInicioActivity inicio = abrir(PantallaInicioActivity.class, new Intent());
        // Right after setup nothing has been started yet, so the hand-over happens later on the
        // main looper, which esperar drives.
        assertTrue(shadowOf(inicio).peekNextStartedActivity() == null);

        esperar(() -> shadowOf(inicio).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());
        assertTrue(inicio.isFinishing());
    }

    @Test
    public void elIngresoAbreElMenuConElCodigoEscrito() throws Exception {
        MainActivity ingreso = abrir(MainActivity.class, new Intent());
        ((EditText) ingreso.findViewById(R.id.etNSPersona)).setText("1001");
        pulsar(ingreso, R.id.btnIngresar);

        Intent intento = shadowOf(ingreso).getNextStartedActivity();
        assertEquals(MenuPrincipalActivity.class.getName(), intento.getComponent().getClassName());
        // The code travels as the NSPERSONA extra, the same key PruebaBase.menu uses to open the
        // menu directly.
        assertEquals("1001", intento.getStringExtra(MenuPrincipalActivity.NSPERSONA));
    }
}
