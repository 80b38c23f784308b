/*
 * Sustituto (stand-in) de la clase AppCompatActivity de la biblioteca de soporte de Android, que
 * ningún registro de paquetes alcanzable sirve aquí: una Activity del framework, nada más.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Has none of the support library's own methods, such as getSupportActionBar.
 */
public class AppCompatActivity extends Activity {
}
