package ucb.edu.ucb.ucbmovil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Screen that receives the student's name, semester and a "datos" array from the previous screen.
 */
public class AgendaActivity extends AppCompatActivity {

    TextView tv_NombreEstudiante, tv_Semestre;
    String msj;
    Spinner sp_semestres;
    ArrayAdapter<String> aa_semestres;

    ArrayList<ModeloNotas> ali;
    ListView lista;
    String v[]= new String[1], v_sem[];

    /**
     * These extra keys are the same strings as in CotizacionDeudaActivity, so both screens read
     * the same Intent extras.
     */
    public final static String NSPERSONA =
            "ucb.edu.bo.loginoracle.MESSAGE";
    public final static String NOMBRE_PERSONA =
            "ucb.edu.bo.loginoracle.MESSAGE2";
    public final static String SEMESTRE =
            "ucb.edu.bo.loginoracle.MESSAGE3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda);

        Intent intento = getIntent();

        String nombre_persona = intento.getStringExtra(NOMBRE_PERSONA);
        String semestre = intento.getStringExtra(SEMESTRE);
        Bundle parametros = intento.getExtras();
        // getExtras returns null when the Intent carries no extras, and this line would then
        // throw.
        v_sem = parametros.getStringArray("datos");

        //SELECCIONAR EL SEMESTRE DEL ARRAY DE SPINNER
        for (int i=0; i<=sp_semestres.getCount()-1; i++) {
            if (sp_semestres.getItemAtPosition(i).equals(semestre)) {
                sp_semestres.setSelection(i);
                // Setting i to the count ends the loop at the first match.
                i=sp_semestres.getCount();
            }
        }

    }//FIN ONCREATE

    public void onClicSalir(View view){
        finish();
    }

}//FIN CLASE AGENDAACTIVITY
