package ucb.edu.ucb.ucbmovil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Arranque de la aplicación en Robolectric, que hace de anfitrión (no es una prueba; la corrida
 * normal de pruebas no la toma): abre la actividad lanzadora del manifiesto, espera la pantalla de
 * inicio, escribe el código -Dnspersona en el ingreso, pulsa Ingresar, espera el menú y guarda una
 * imagen de cada pantalla en target/pantallas/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EjemploInicio extends PruebaBase {

    @Test
    public void iniciar() throws Exception {
        Application aplicacion = RuntimeEnvironment.getApplication();
        // The launcher is read from the manifest, so the run starts at the same screen the
        // installed app opens first.
        Intent lanzador = aplicacion.getPackageManager().getLaunchIntentForPackage(aplicacion.getPackageName());
        Activity inicio = Robolectric.buildActivity(Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class), lanzador)
                .setup().get();
        guardar(inicio, "1-inicio");

        // The launcher screen starts the next activity by itself, so the run waits for that start
        // instead of pressing anything.
        esperar(() -> shadowOf(inicio).peekNextStartedActivity() != null);
        MainActivity ingreso = abrirSiguiente(inicio, MainActivity.class);
        ((EditText) ingreso.findViewById(R.id.etNSPersona)).setText(System.getProperty("nspersona", "1001"));
        guardar(ingreso, "2-ingreso");
        pulsar(ingreso, R.id.btnIngresar);

        MenuPrincipalActivity menu = abrirSiguiente(ingreso, MenuPrincipalActivity.class);
        // Either the menu buttons appear or a toast is shown; either one means the menu has
        // finished loading.
        esperar(() -> menu.findViewById(R.id.btnEstadoCuenta) != null || toast() != null);
        guardar(menu, "3-menu");
        System.out.println("Menú: " + menu.getTitle() + (toast() != null ? " / aviso: " + toast() : ""));
    }

    static void guardar(Activity actividad, String nombre) throws Exception {
        // Pending main-looper tasks run first, so the image shows the finished layout.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View decor = actividad.getWindow().getDecorView();
        // The decor view must already be laid out, because createBitmap throws on a width or
        // height of zero.
        Bitmap imagen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(imagen));
        new File("target/pantallas").mkdirs();
        try (FileOutputStream salida = new FileOutputStream("target/pantallas/" + nombre + ".png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Pantalla guardada: target/pantallas/" + nombre + ".png");
    }
}
