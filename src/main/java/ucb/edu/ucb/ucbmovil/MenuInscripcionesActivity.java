/*
 * Shows the enrolment menu for a student. A background SOAP call fetches the departments that have
 * subjects, then the UI thread sets the layout, the student name, the semester text and a spinner
 * of department names. The identifier and display name come from the starting Intent. The click
 * handlers read values back from the on-screen views and pass them to ListarMateriasActivity or
 * RetirarMateriaActivity. The worker fills departamentos and semestre, and sets statusMessage to
 * empty on success, before the UI step reads them.
 */
package ucb.edu.ucb.ucbmovil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Arrays;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MenuInscripcionesActivity extends AppCompatActivity {

    Spinner lista;
    ArrayAdapter<String> adapter;
    /**
     * Replaced by a copy sized to the number of returned rows, so after a successful call its
     * length equals the row count, which can be zero.
     */
    String[] departamentos = new String[1];
    /**
     * semestre ends up holding the value from the last department row read.
     */
    String statusMessage,semestre;

    /**
     * Extra keys; NSPERSONA, NOMBRE_PERSONA and SEMESTRE use the same strings as
     * MenuPrincipalActivity, so values passed between these screens line up.
     */
    public static final String NOMBRE_PERSONA = "ucb.edu.bo.loginoracle.MESSAGE2";
    public static final String SEMESTRE = "ucb.edu.bo.loginoracle.MESSAGE3";
    public static final String DEPARTAMENTO = "ucb.edu.bo.loginoracle.MESSAGE4";
    public static final String NSPERSONA = "ucb.edu.bo.loginoracle.MESSAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Thread nt_departamentos = new Thread()
        {

            @Override
            public void run()
            {
                // Cleared before the call, so only a catch block can mark the run as failed.
                statusMessage = "";

                String NAMESPACE = "http://www.university.example/";
                String URL = getResources().getString(R.string.StringURL);
                String METHOD_NAME = "ListaDepartamentosConMaterias";
                String SOAP_ACTION = "http://www.university.example/ListaDepartamentosConMaterias";

                SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);

                // Read inside run, on the worker thread; this is the Intent that started this
                // activity.
                Intent intento_padre = getIntent();
                String ns_persona = intento_padre.getStringExtra(NSPERSONA);

                request.addProperty("usr", "ANYLyUIv8Od463asWqALrw==");
                request.addProperty("pwd", "PpnCcL1E3YMYVAXQPcr7OA==");
                request.addProperty("NSPersona", ns_persona);


                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;

                envelope.setOutputSoapObject(request);

                HttpTransportSE transporte = new HttpTransportSE(URL);

                try{
                    transporte.call(SOAP_ACTION,envelope);
                    SoapObject resultado = (SoapObject) envelope.getResponse();

                    // The second property of the response is used as the table container, as in
                    // the other service calls of these screens.
                    SoapObject ic = (SoapObject) resultado.getProperty(1);
                    // Un diffgram vacío (sin departamentos) se recorre como una tabla sin filas
                    SoapObject ic1 = ic.getPropertyCount() > 0 ? (SoapObject) ic.getProperty(0) : ic;
                    int n = ic1.getPropertyCount();
                    // For example, three department rows give an array of length 3, while zero
                    // rows give an empty array and leave the spinner with no items.
                    departamentos = Arrays.copyOf(departamentos, n);

                    for(int i=0; i<n; i++)
                    {
                        SoapObject ic2 = (SoapObject)ic1.getProperty(i);
                        // Column 1 of each row is the department name shown in the spinner. Column
                        // 2 is read as the semester text and overwritten on every row, so the last
                        // row's value is what gets displayed.
                        departamentos[i] = ic2.getProperty(1).toString();
                        semestre = ic2.getProperty(2).toString();
                    }

                }catch (HttpResponseException e1){
                    e1.printStackTrace();
                    // All three failure types collapse into the same marker, so the user sees one
                    // generic toast whatever the cause.
                    statusMessage = "Error";
                }catch (IOException e1){
                    e1.printStackTrace();
                    statusMessage = "Error";
                }catch (XmlPullParserException e1){
                    e1.printStackTrace();
                    statusMessage = "Error";
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(statusMessage.equals(""))
                        {
                            // The content is set only after a successful load; on failure no
                            // layout is set and only the toast appears.
                            setContentView(R.layout.activity_menu_inscripciones);

                            Intent intento = getIntent();

                            TextView tv_nombre = (TextView) findViewById(R.id.tvMINombreEstudiante);
                            // Prefixes the name received under NOMBRE_PERSONA with a label; this
                            // labelled text is what the handlers below forward.
                            tv_nombre.setText("Estudiante: " + intento.getStringExtra(NOMBRE_PERSONA));
                            TextView tv_semestre = (TextView) findViewById(R.id.tvMISemestre);
                            tv_semestre.setText(semestre);
                            lista = (Spinner) findViewById(R.id.spMIDepartamentos);
                            // Each department name is drawn with the textview_spinner row layout.
                            adapter = new ArrayAdapter<String>(MenuInscripcionesActivity.this, R.layout.textview_spinner,
                                    departamentos);
                            lista.setAdapter(adapter);
                        }
                        else
                        {
                            Toast.makeText(MenuInscripcionesActivity.this, "Error inesperado del sistema. Por favor vuelva a intentar", Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }
        };

        nt_departamentos.start();
    }

    /**
     * Builds the hand-off from the current views and Intent rather than from fields, so it
     * forwards exactly what is on screen, including the "Estudiante: " prefix in the name text.
     */
    public void onClicInscribirMateria(View view) {
        String ns_persona = getIntent().getStringExtra(NSPERSONA);
        TextView tv_NombreEstudiante = (TextView) findViewById(R.id.tvMINombreEstudiante);
        TextView tv_Semestre = (TextView) findViewById(R.id.tvMISemestre);
        Spinner sp_departamento = (Spinner) findViewById(R.id.spMIDepartamentos);
        // With zero departments the spinner has no selected item, so the method returns here
        // before toString is called on the selection below.
        if (sp_departamento.getSelectedItem() == null) {
            Toast.makeText(this, "No hay departamentos con materias para inscribir.", Toast.LENGTH_LONG).show();
            return;
        }

        Intent intento_hijo = new Intent().setClass(this, ListarMateriasActivity.class);
        intento_hijo.putExtra(NSPERSONA, ns_persona);
        // getText returns a CharSequence, so the name and semester extras are stored as
        // CharSequence values, not plain Strings.
        intento_hijo.putExtra(NOMBRE_PERSONA, tv_NombreEstudiante.getText());
        intento_hijo.putExtra(SEMESTRE, tv_Semestre.getText());
        intento_hijo.putExtra(DEPARTAMENTO, sp_departamento.getSelectedItem().toString());

        startActivity(intento_hijo);
    }

    /**
     * Same hand-off as onClicInscribirMateria, except that no department or spinner selection is
     * passed.
     */
    public void onClicRetirarMateria(View view) {
        String ns_persona = getIntent().getStringExtra(NSPERSONA);
        TextView tv_NombreEstudiante = (TextView) findViewById(R.id.tvMINombreEstudiante);
        TextView tv_Semestre = (TextView) findViewById(R.id.tvMISemestre);

        Intent intento_hijo = new Intent().setClass(this, RetirarMateriaActivity.class);
        intento_hijo.putExtra(NSPERSONA, ns_persona);
        intento_hijo.putExtra(NOMBRE_PERSONA, tv_NombreEstudiante.getText());
        intento_hijo.putExtra(SEMESTRE, tv_Semestre.getText());

        startActivity(intento_hijo);
    }

    /**
     * finish returns to the activity that started this menu.
     */
    public void onClicHome(View view) {
        finish();
    }
}
