package ucb.edu.ucb.ucbmovil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * Pantalla de ingreso, un sustituto (stand-in) sencillo: un campo para el código del estudiante
 * (NSPersona) y un botón que abre el menú principal con ese código.
 */
public class MainActivity extends AppCompatActivity {

    EditText et_NSPersona;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        et_NSPersona = (EditText) findViewById(R.id.etNSPersona);
    }

    public void onClicIngresar(View view) {
        Intent intento_hijo = new Intent().setClass(this, MenuPrincipalActivity.class);
        // The code is trimmed, so spaces typed around it never reach the menu; an empty field
        // passes an empty string.
        intento_hijo.putExtra(MenuPrincipalActivity.NSPERSONA, et_NSPersona.getText().toString().trim());

        startActivity(intento_hijo);
    }
}
