/*
 * Serves as the student's main menu. On creation, a background SOAP call loads the student's
 * semesters and name; on success the UI thread sets the name as the title and shows the menu
 * layout. Most onClic handlers start another screen, forwarding the identifier from the starting
 * Intent plus the loaded name and semesters as extras. onClicCalendario opens a fixed document
 * address instead, and onClicInscribir first asks the service whether the enrolment requirements
 * are met. The worker writes semestres, nombre_persona and statusMessage, which are read
 * afterwards on the UI thread or in the handlers.
 */
package ucb.edu.ucb.ucbmovil;

import android.content.Intent;
import android.net.Uri;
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
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MenuPrincipalActivity extends AppCompatActivity {

    Spinner lista;
    ArrayAdapter<String> adapter;
    /**
     * Resized to the row count after a successful load; the handlers that forward a single
     * semester check for length 0 first.
     */
    String[] semestres = new String[1];
    String Materia, Semestre, Departamento, Paralelo;
    /**
     * Extra keys shared with the other screens; MensajesLeidosActivity and
     * MenuInscripcionesActivity declare the same strings.
     */
    public static final String NSPERSONA = "ucb.edu.bo.loginoracle.MESSAGE";
    public static final String NOMBRE_PERSONA = "ucb.edu.bo.loginoracle.MESSAGE2";
    public static final String SEMESTRE = "ucb.edu.bo.loginoracle.MESSAGE3";
    /**
     * nombre_persona is taken from the loaded rows, then used as the window title and forwarded to
     * most child screens.
     */
    String statusMessage, nombre_persona;
    public static final String[] LISTA = new String[1];
    TextView tv_nombre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Thread nt_semestres = new Thread() {

            // Initialized when the thread object is built in onCreate, on the main thread, before
            // run starts.
            Intent intento = getIntent();
            String ns_persona = intento.getStringExtra(NSPERSONA);

            @Override
            public void run() {

                String NAMESPACE = "http://www.university.example/";
                String URL = getResources().getString(R.string.StringURL);
                String METHOD_NAME = "ListaSemestresHorarios";
                String SOAP_ACTION = "http://www.university.example/ListaSemestresHorarios";

                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                request.addProperty("NSPersona", ns_persona.trim());
                request.addProperty("usr", "ANYLyUIv8Od463asWqALrw==");
                request.addProperty("pwd", "PpnCcL1E3YMYVAXQPcr7OA==");

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;

                envelope.setOutputSoapObject(request);

                HttpTransportSE transporte = new HttpTransportSE(URL);

                // Reset just before the call; any catch block replaces it with a marker that makes
                // the UI step show a toast.
                statusMessage = "";

                try {
                    transporte.call(SOAP_ACTION, envelope);
                    SoapObject resultado = (SoapObject) envelope.getResponse();
                    int i;

                    // The second property of the response is treated as the container, and its
                    // first child as the table of rows.
                    SoapObject ic0 = (SoapObject) resultado.getProperty(1);
                    // Un diffgram vacío (estudiante sin semestres) se recorre como una tabla sin filas
                    SoapObject ic1 = ic0.getPropertyCount() > 0 ? (SoapObject) ic0.getProperty(0) : ic0;
                    int n = ic1.getPropertyCount();
                    semestres = Arrays.copyOf(semestres, n);

                    // Each row yields one semester from column 1. Column 0 is read as the
                    // student's name and overwritten on every row, so the last row's value
                    // remains. For example, two rows give semestres a length of 2, with the first
                    // row's semester at index 0.
                    for (i = 0; i < n; i++) {
                        SoapObject ic2 = (SoapObject) ic1.getProperty(i);
                        semestres[i] = ic2.getProperty(1).toString();
                        nombre_persona = ic2.getProperty(0).toString();
                    }

                } catch (HttpResponseException e) {
                    e.printStackTrace();
                    statusMessage = "Error";
                } catch (IOException e) {
                    e.printStackTrace();
                    statusMessage = "Error";
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    statusMessage = "Error";
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(statusMessage.equals("")) {
                            // The title is set before the layout; on failure neither is set, so
                            // the menu layout is never shown and only the toast appears.
                            setTitle(nombre_persona);
                            setContentView(R.layout.activity_menu_principal);
                        }
                        else
                        {
                            Toast.makeText(MenuPrincipalActivity.this, "Error inesperado del sistema. Por favor vuelva a intentar", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        };

        nt_semestres.start();
    }

    /**
     * Forwards only the identifier and the loaded name.
     */
    public void onClicEstadoCuenta(View view) {
        String ns_persona = getIntent().getStringExtra(NSPERSONA);

        Intent intento_hijo = new Intent().setClass(this, CotizacionDeudaActivity.class);
        intento_hijo.putExtra(NSPERSONA, ns_persona);
        intento_hijo.putExtra(NOMBRE_PERSONA, nombre_persona);

        startActivity(intento_hijo);
    }

    public void onClicHorarios(View view) {
        // Zero returned rows leave semestres empty, so semestres[0] below would be out of range;
        // the user gets a message instead.
        if (semestres.length == 0) {
            Toast.makeText(this, "No tiene semestres registrados.", Toast.LENGTH_LONG).show();
            return;
        }
        String ns_persona = getIntent().getStringExtra(NSPERSONA);

        Intent intento_hijo = new Intent().setClass(this, HorariosActivity.class);
        intento_hijo.putExtra(NSPERSONA, ns_persona);
        intento_hijo.putExtra(NOMBRE_PERSONA, nombre_persona);
        // The first returned semester is passed as the preselected value, while the full array
        // goes under "datos" for the next screen.
        intento_hijo.putExtra(SEMESTRE, semestres[0]);
        intento_hijo.putExtra("datos", semestres);

        startActivity(intento_hijo);
    }

    public void onClicNotas(View view) {
        if (semestres.length == 0) {
            Toast.makeText(this, "No tiene semestres registrados.", Toast.LENGTH_LONG).show();
            return;
        }
        String ns_persona = getIntent().getStringExtra(NSPERSONA);

        Intent intento_hijo = new Intent().setClass(this, NotasActivity.class);
        intento_hijo.putExtra(NSPERSONA, ns_persona);
        intento_hijo.putExtra(NOMBRE_PERSONA, nombre_persona);
        intento_hijo.putExtra(SEMESTRE, semestres[0]);
        intento_hijo.putExtra("datos", semestres);

        startActivity(intento_hijo);
    }

    public void onClicDatosPersonales(View view) {
        String ns_persona = getIntent().getStringExtra(NSPERSONA);

        Intent intento_hijo = new Intent().setClass(this, DatosPersonalesActivity.class);
        intento_hijo.putExtra(NSPERSONA, ns_persona);
        intento_hijo.putExtra(NOMBRE_PERSONA, nombre_persona);
        // Passes the full semester array but no single selected semester.
        intento_hijo.putExtra("datos", semestres);

        startActivity(intento_hijo);
    }

    public void onClicAgenda(View view)
    {
        String ns_persona = getIntent().getStringExtra(NSPERSONA);

        // NoticiasActivity is started without any extras.
        Intent intento_hijo = new Intent().setClass(this, NoticiasActivity.class);

        startActivity(intento_hijo);
    }


    public void onClicTarifario(View view)
    {
        String ns_persona = getIntent().getStringExtra(NSPERSONA);

        Intent intento_hijo = new Intent().setClass(this, TarifarioActivity.class);
        // Only the name is forwarded to TarifarioActivity.
        intento_hijo.putExtra(NOMBRE_PERSONA, nombre_persona);

        startActivity(intento_hijo);
    }

    public void onClicMensajes(View view)
    {
        String ns_persona = getIntent().getStringExtra(NSPERSONA);

        Intent intento_hijo = new Intent().setClass(this, MensajesLeidosActivity.class);
        // MensajesLeidosActivity reads this identifier and trims it before its request.
        intento_hijo.putExtra(NSPERSONA, ns_persona);

        startActivity(intento_hijo);
    }

    /**
     * Hands a fixed PDF address to whichever installed app handles ACTION_VIEW for it.
     */
    public void onClicCalendario(View view)
    {
        Uri uri = Uri.parse("http://calendar.university.example/Forms/Comunidad/CalendarioAcademico/CalendarioAcademico.pdf");

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        startActivity(intent);
    }

    public void onClicInscribir(View view)
    {
        // Asks the service on a worker thread whether the student may enrol. Only a reply of
        // exactly "SI" opens MenuInscripcionesActivity; any other reply text is shown to the user
        // as it comes.
        Thread nt_verificar_requisitos = new Thread() {

            // Cada verificación guarda su propia respuesta: dos pulsaciones seguidas no se pisan
            String statusMessage;

            @Override
            public void run() {

                statusMessage = "";
                String ns_persona = getIntent().getStringExtra(NSPERSONA);

                String NAMESPACE = "http://www.university.example/";
                String URL = getResources().getString(R.string.StringURL);
                String METHOD_NAME = "RevisarRequisitosInscripcion";
                String SOAP_ACTION = "http://www.university.example/RevisarRequisitosInscripcion";

                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                request.addProperty("usr", "ANYLyUIv8Od463asWqALrw==");
                request.addProperty("pwd", "PpnCcL1E3YMYVAXQPcr7OA==");
                request.addProperty("NSPersona", ns_persona);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;

                envelope.setOutputSoapObject(request);

                HttpTransportSE transporte = new HttpTransportSE(URL);

                try {
                    transporte.call(SOAP_ACTION, envelope);
                    // The service returns a single value, so the response is cast to SoapPrimitive
                    // and its text is used directly as the status.
                    SoapPrimitive resultado_xml = (SoapPrimitive) envelope.getResponse();

                    statusMessage = resultado_xml.toString();

                } catch (HttpResponseException e) {
                    e.printStackTrace();
                    // Connection failures get a readable message; because it is not "SI", the UI
                    // step shows it as a toast.
                    statusMessage = "No se pudo conectar al Sistema. Intente nuevamente.";
                } catch (IOException e) {
                    e.printStackTrace();
                    statusMessage = "No se pudo conectar al Sistema. Intente nuevamente.";
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    statusMessage = "No se pudo conectar al Sistema. Intente nuevamente.";
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // equals is case-sensitive and exact, so a reply such as "si" or "SI " is
                        // shown as a toast rather than opening the menu.
                        if(statusMessage.equals("SI"))
                        {
                            String ns_persona = getIntent().getStringExtra(NSPERSONA);

                            // The outer activity is named explicitly, because this inside the
                            // anonymous Runnable is not a Context.
                            Intent intento_hijo = new Intent().setClass(MenuPrincipalActivity.this, MenuInscripcionesActivity.class);
                            intento_hijo.putExtra(NSPERSONA, ns_persona);
                            intento_hijo.putExtra(NOMBRE_PERSONA, nombre_persona);

                            startActivity(intento_hijo);
                        }
                        else
                        {
                            Toast.makeText(MenuPrincipalActivity.this, statusMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        };

        nt_verificar_requisitos.start();
    }

    public void onClicEvaluacionDocente(View view) {
        String ns_persona = getIntent().getStringExtra(NSPERSONA);

        Intent intento_hijo = new Intent().setClass(this, EvaluacionDocenteActivity.class);
        intento_hijo.putExtra(NSPERSONA, ns_persona);
        // Forwards the identifier and the loaded name to EvaluacionDocenteActivity.
        intento_hijo.putExtra(NOMBRE_PERSONA, nombre_persona);

        startActivity(intento_hijo);
    }
}
