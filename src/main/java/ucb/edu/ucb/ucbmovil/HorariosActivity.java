/*
 * Shows one student's class schedule for a chosen semester, fetched from a SOAP service. onCreate
 * reads the name, semester, student code and a "datos" string array of semesters from the
 * launching Intent. It then fills the semester spinner and preselects the given semester, and the
 * spinner listener calls cargarHorarios for each selection. cargarHorarios sends the request on a
 * new thread and flattens the reply into the field v as subject/schedule pairs. It then hands the
 * list building to the UI thread, using msj to tell that thread whether the call failed.
 */
package ucb.edu.ucb.ucbmovil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Shows the student's schedule for one semester. It receives the student's name, semester and a
 * "datos" array with the semesters from the previous screen; each semester change refetches from
 * the SOAP service.
 */
public class HorariosActivity extends AppCompatActivity {

    TextView tv_NombreEstudiante, tv_Semestre;
    /**
     * Set to "" at the start of each fetch and to "Error" when the call throws; the UI-thread part
     * reads it to choose between filling the list and showing a toast.
     */
    String msj;
    Spinner sp_semestres;
    ArrayAdapter<String> aa_semestres;

    ArrayList<ModeloHorarios> ali;
    ListView lista;
    /**
     * v holds the last reply flattened as [subject0, schedule0, subject1, schedule1, ...], so its
     * length is even after each successful call; v_sem holds the semesters from the "datos" extra
     * that feed the spinner.
     */
    String v[]= new String[1], v_sem[];

    /**
     * Intent extra keys: callers must put the student code, name and semester under these exact
     * strings, which ListarMateriasActivity also uses for its first three keys.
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
        // The semester list arrives as a string array under "datos", not under one of the keys
        // above.
        v_sem = parametros.getStringArray("datos");

        final String ns_persona = intento.getStringExtra(NSPERSONA);

        tv_NombreEstudiante = (TextView) findViewById(R.id.tvHNombreEstudiante);
        tv_NombreEstudiante.setText(nombre_persona);
        lista = (ListView) findViewById(R.id.lvHorarios);

        sp_semestres = (Spinner) findViewById(R.id.spHSemestres);
        aa_semestres = new ArrayAdapter<String>(this, R.layout.modelo_spinner, v_sem);
        sp_semestres.setAdapter(aa_semestres);

        //SELECCIONAR EL SEMESTRE DEL ARRAY DE SPINNER
        for (int i=0; i<=sp_semestres.getCount()-1; i++) {
            if (sp_semestres.getItemAtPosition(i).equals(semestre)) {
                sp_semestres.setSelection(i);
                i=sp_semestres.getCount();
            }
        }

        // Android llama a onItemSelected cuando el spinner se dibuja por primera vez, lo que carga
        // el semestre preseleccionado; cada cambio de semestre vuelve a consultar el servicio.
        sp_semestres.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // Sends the spinner's label text as "Semestre", not its position, so the service
                // gets exactly the string that "datos" held at that index.
                cargarHorarios(ns_persona, sp_semestres.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }//FIN ONCREATE

    //Consulta el horario del semestre en un thread y llena la lista en el thread de la interfaz
    void cargarHorarios(final String ns_persona, final String semestre) {
        Thread nt_horarios = new Thread() {
            @Override
            public void run() {
                // Cleared on every run so an error from an earlier fetch does not keep hiding the
                // list on later selections.
                msj = "";
                String NAMESPACE = "http://www.universidad.example/";
                String URL = getResources().getString(R.string.StringURL);
                String METHOD_NAME = "HorariosMaterias";
                String SOAP_ACTION = "http://www.universidad.example/HorariosMaterias";

                // Parameter names must match the operation's names; the fixed strings under usr
                // and pwd go with every call, as in ListarMateriasActivity.
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                request.addProperty("NSPersona", ns_persona);
                request.addProperty("Semestre", semestre);
                request.addProperty("usr", "ANYLyUIv8Od463asWqALrw==");
                request.addProperty("pwd", "PpnCcL1E3YMYVAXQPcr7OA==");

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // With dotNet set, ksoap2 writes the parameters in the form expected by .NET-style
                // services.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE transporte = new HttpTransportSE(URL);

                try {
                    transporte.call(SOAP_ACTION, envelope);
                    // Property 1 of the response is the diffgram; its property 0, when present, is
                    // the table whose children are the rows.
                    SoapObject resSoap = (SoapObject) envelope.getResponse();
                    // Un diffgram vacío es un semestre sin materias
                    SoapObject ic = (SoapObject) resSoap.getProperty(1);
                    // Reset before parsing, so a semester without subjects leaves v empty and the
                    // UI shows an empty list instead of the previous semester.
                    v = new String[0];
                    if (ic.getPropertyCount() > 0) {
                        SoapObject ic1 = (SoapObject) ic.getProperty(0);
                        int n = ic1.getPropertyCount(), j = 0;
                        // Dos posiciones por materia: la materia y su horario
                        v = Arrays.copyOf(v, n * 2);
                        for (int i = 0; i < n; i++) {
                            SoapObject ic2 = (SoapObject) ic1.getProperty(i);
                            v[j] = ic2.getProperty(0).toString();
                            j++;
                            v[j] = ic2.getProperty(1).toString();
                            j++;
                        }
                    }
                } catch (HttpResponseException e) {
                    e.printStackTrace();
                    msj = "Error";
                } catch (IOException e) {
                    e.printStackTrace();
                    msj = "Error";
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    msj = "Error";
                }

                // Views may only be touched on the UI thread, so the list is built there from v
                // and msj.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (msj.equals("")) {
                            ali = new ArrayList<ModeloHorarios>();
                            // Steps by two over the pairs; for example, v of length 4 yields two
                            // ModeloHorarios, each with id 1.
                            for (int i = 0; i < v.length; i = i + 2) {
                                ali.add(new ModeloHorarios(1, v[i], v[i + 1]));
                            }
                            // A new adapter replaces the old list on each successful fetch.
                            lista.setAdapter(new AdaptadorHorarios(HorariosActivity.this, ali));
                        } else {
                            // On any caught error the list keeps whatever it showed before.
                            Toast.makeText(HorariosActivity.this, "Error inesperado del sistema. Por favor vuelva a intentar", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        };
        nt_horarios.start();
    }

    /**
     * Click handler that closes this screen and returns to the previous one.
     */
    public void onClicSalir(View view){
        finish();
    }

}//FIN CLASE HORARIOSACTIVITY
