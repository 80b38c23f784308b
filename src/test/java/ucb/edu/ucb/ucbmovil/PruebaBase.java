/*
 * Shared helpers for the Robolectric screen tests. Before each test, one method makes sure a SOAP
 * service listens on the port from the app's StringURL. Tests then open activities with a given
 * Intent, click views found by id or by visible text, and poll the main looper until an
 * asynchronous load shows up. abrirSiguiente chains screens: it takes the Intent an activity last
 * started and builds that activity with it, so flows such as menu, evaluation, survey run through
 * real Intents. Toasts are read from Robolectric's latest toast.
 */
package ucb.edu.ucb.ucbmovil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base de las pruebas: arranca una vez por corrida el servicio sustituto de stubs/servicio en el
 * puerto de StringURL (o usa el que ya escucha) y espera a que las pantallas carguen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

    /**
     * The field is static so the process started by the first test lives for the whole JVM. It
     * stays null when a service was already listening before the run.
     */
    static Process servicio;

    @Before
    public void iniciarServicio() throws Exception {
        int puerto = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.StringURL)).getPort();
        if (escucha(puerto)) {
            return;
        }
        // Runs the single-file program with the JDK that runs the tests. The paths are relative,
        // so the working directory must be the project root. All output goes to
        // target/servicio.log.
        servicio = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/servicio/ServicioUniversidad.java",
                String.valueOf(puerto)).redirectErrorStream(true).redirectOutput(new File("target/servicio.log")).start();
        // Nothing else stops the child process, so this hook kills it when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(servicio::destroy));
        long limite = System.currentTimeMillis() + 60000;
        while (!escucha(puerto)) {
            // Polls every 200 ms for up to 60 s. The test fails early if the process has already
            // exited, for example when its main throws while loading datos.xml.
            assertTrue("el servicio sustituto no arrancó (target/servicio.log)", servicio.isAlive() && System.currentTimeMillis() < limite);
            Thread.sleep(200);
        }
    }

    static boolean escucha(int puerto) {
        try (Socket socket = new Socket()) {
            // A port counts as listening when a TCP connect succeeds within 500 ms; any failure,
            // including a timeout, gives false.
            socket.connect(new InetSocketAddress("127.0.0.1", puerto), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Procesa el hilo principal hasta que se cumpla la condición (las pantallas cargan en un thread). */
    static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // Gives up after 20 s. The condition is checked right after idle(), so work posted to the
        // main thread, such as new views or a toast, has already run; the sleep lets the loading
        // thread progress.
        long limite = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            assertTrue("tiempo de espera agotado", System.currentTimeMillis() < limite);
            Thread.sleep(50);
        }
    }

    static <T extends Activity> T abrir(Class<T> clase, Intent intento) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // onCreate work has run before the test continues.
        return Robolectric.buildActivity(clase, intento).setup().get();
    }

    /** Abre la pantalla que la actividad pidió abrir, con el mismo Intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T abrirSiguiente(Activity actividad, Class<T> clase) throws Exception {
        // getNextStartedActivity consumes the Intent, and it is null when nothing was started, in
        // which case getComponent below throws. Callers that must wait first peek instead.
        Intent intento = shadowOf(actividad).getNextStartedActivity();
        // The started class name is the assertion message, so a failure shows which screen
        // actually opened.
        assertTrue(intento.getComponent().getClassName(), intento.getComponent().getClassName().equals(clase.getName()));
        return abrir(clase, intento);
    }

    /** Abre la pantalla que un botón del menu principal abre para ese estudiante. */
    static <T extends Activity> T abrirDesdeMenu(String nsPersona, int boton, Class<T> clase) throws Exception {
        MenuPrincipalActivity menu = menu(nsPersona);
        pulsar(menu, boton);
        // There is no wait between the click and reading the Intent, so this suits buttons that
        // start their screen synchronously.
        return abrirSiguiente(menu, clase);
    }

    static MenuPrincipalActivity menu(String nsPersona) throws InterruptedException {
        Intent intento = new Intent().putExtra(MenuPrincipalActivity.NSPERSONA, nsPersona);
        MenuPrincipalActivity menu = abrir(MenuPrincipalActivity.class, intento);
        // Returns once the buttons exist or any toast has appeared, so a code that ends in an
        // error toast returns instead of timing out.
        esperar(() -> menu.findViewById(R.id.btnEstadoCuenta) != null || ShadowToast.getLatestToast() != null);
        return menu;
    }

    static void pulsar(Activity actividad, int id) {
        assertTrue(actividad.findViewById(id).performClick());
    }

    static void pulsarTexto(Activity actividad, String texto) {
        View boton = buscarTexto(actividad.getWindow().getDecorView(), texto);
        // performClick gives false when the view has no click listener, which also fails the
        // assertion, with texto as the message.
        assertTrue(texto, boton != null && boton.performClick());
    }

    static View buscarTexto(View vista, String texto) {
        // The search is depth-first in child-index order and returns the first exact match;
        // Buttons count because Button extends TextView.
        if (vista instanceof TextView && ((TextView) vista).getText().toString().equals(texto)) {
            return vista;
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                View encontrada = buscarTexto(((ViewGroup) vista).getChildAt(i), texto);
                if (encontrada != null) {
                    return encontrada;
                }
            }
        }
        return null;
    }

    /** Los textos de una fila tal como la dibuja el adaptador, separados por " | ". */
    static String fila(AdapterView<?> lista, int posicion) {
        Adapter adaptador = lista.getAdapter();
        // The row is built with a null convertView, so it shows the adapter's data rather than
        // whatever row is on screen.
        return textos(adaptador.getView(posicion, null, lista));
    }

    static String textos(View vista) {
        if (vista instanceof TextView) {
            return ((TextView) vista).getText().toString();
        }
        StringBuilder texto = new StringBuilder();
        // Nested groups are flattened, and each child adds a separator even when its text is
        // empty. For example, TextViews "2", "", "" give "2 |  | ", hence the trailing " |  | " in
        // survey rows.
        for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++) {
            texto.append(i > 0 ? " | " : "").append(textos(((ViewGroup) vista).getChildAt(i)));
        }
        return texto.toString();
    }

    static String toast() {
        // Text of the latest toast since the last ShadowToast.reset(), or null when none was
        // shown.
        return ShadowToast.getTextOfLatestToast();
    }
}
