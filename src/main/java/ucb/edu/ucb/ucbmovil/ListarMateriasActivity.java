/*
 * Lets a student enrol in a parallel of one department for a given semester. onCreate starts a
 * thread that reads the student code, name, semester and department from the Intent. That thread
 * asks the SOAP operation ListaMateriasDepartamento for the offer and stores it in two parallel
 * arrays, lista_mat for display and lista_ns_par for codes. Only after that call succeeds does the
 * UI thread set the layout and fill the spinner, so the views and lista exist only from then on.
 * onClicInscribir takes the code at the spinner's position and calls InscribirMateriaEstudiante on
 * another thread, using msj for the reply and msj1 as the error flag.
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
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Screen that lists the parallels of a department that the student can take in the enrolment
 * semester, and enrols the student in the chosen one through the SOAP service. The layout is set
 * only after the list loads.
 */
public class ListarMateriasActivity extends AppCompatActivity {

    /**
     * Intent extra keys; DEPARTAMENTO is both sent to the service and shown in the title.
     */
    public static final String NSPERSONA = "ucb.edu.bo.loginoracle.MESSAGE";
    public static final String NOMBRE_PERSONA = "ucb.edu.bo.loginoracle.MESSAGE2";
    public static final String SEMESTRE = "ucb.edu.bo.loginoracle.MESSAGE3";
    public static final String DEPARTAMENTO = "ucb.edu.bo.loginoracle.MESSAGE4";

    /**
     * Null until the list loads, since it is looked up only after setContentView runs on success.
     */
    Spinner lista;

    ArrayAdapter<String> ali;

    String NSPersona;

    String Semestre;

    String NombrePersona;

    String Departamento;

    /**
     * In onCreate it is the load error flag ("" or "Error"); in onClicInscribir it holds the
     * service's reply text.
     */
    String msj;

    /**
     * Error flag for the enrolment call only, kept apart from msj because msj there carries the
     * reply.
     */
    String msj1;

    /**
     * Descripciones de los paralelos que muestra el spinner, en el mismo orden que lista_ns_par.
     */
    String[] lista_mat = new String[1];

    /**
     * Paralela a lista_mat: la posición i guarda el NSParalelo que se envía al inscribir el item i.
     */
    String[] lista_ns_par = new String[1];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No setContentView here: the layout waits for the list, so the screen has no content
        // while loading or after a failed load.
        super.onCreate(savedInstanceState);

        Thread nt_listar_materias = new Thread()
        {
            @Override
            public void run() {
                msj = "";

                // The Intent is read inside the thread; the fields it fills are used in the
                // request and later on the UI thread.
                Intent intento = getIntent();
                NombrePersona = intento.getStringExtra(ListarMateriasActivity.NOMBRE_PERSONA);
                NSPersona = intento.getStringExtra(ListarMateriasActivity.NSPERSONA);
                Semestre = intento.getStringExtra(ListarMateriasActivity.SEMESTRE);
                Departamento = intento.getStringExtra(ListarMateriasActivity.DEPARTAMENTO);

                final String NAMESPACE = "http://www.campus.example/",
                        URL = getResources().getString(R.string.StringURL),
                        METHOD_NAME = "ListaMateriasDepartamento",
                        SOAP_ACTION = "http://www.campus.example/ListaMateriasDepartamento";

                // The request carries the same fixed usr and pwd strings as the other calls, plus
                // the semester, department and student code under the names the operation expects.
                SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);

                request.addProperty("usr","ANYLyUIv8Od463asWqALrw==");
                request.addProperty("pwd","PpnCcL1E3YMYVAXQPcr7OA==");
                request.addProperty("sem",Semestre);
                request.addProperty("Departamento",Departamento);
                request.addProperty("NSPersona",NSPersona);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE transporte = new HttpTransportSE(URL);
                try
                {
                    transporte.call(SOAP_ACTION,envelope);

                    SoapObject resSoap = (SoapObject) envelope.getResponse();
                    // Un diffgram vacío deja el spinner vacío
                    SoapObject ic = (SoapObject)resSoap.getProperty(1);
                    // n stays 0 and ic1 stays null when the diffgram has no table; the loop below
                    // then runs zero times and never reads ic1.
                    int n = 0;
                    SoapObject ic1 = null;
                    if (ic.getPropertyCount() > 0) {
                        ic1 = (SoapObject)ic.getProperty(0);
                        n = ic1.getPropertyCount();
                    }
                    // Resizing both arrays to the same n keeps index i matched between them; with
                    // n = 0 both become empty and the spinner shows nothing.
                    lista_mat = Arrays.copyOf(lista_mat,n);
                    lista_ns_par = Arrays.copyOf(lista_ns_par,n);

                    for(int i=0;i<n;i++)
                    {
                        SoapObject ic2 = (SoapObject)ic1.getProperty(i);
                        // Column 0 of a row is the parallel code sent when enrolling, and column 1
                        // is its description; for example, the third row lands at index 2 of both
                        // arrays.
                        lista_ns_par[i] = ic2.getProperty(0).toString();
                        lista_mat[i] = ic2.getProperty(1).toString();
                    }
                }
                catch (HttpResponseException e) {
                    e.printStackTrace();
                    msj = "Error";
                }
                catch (IOException e) {
                    e.printStackTrace();
                    msj = "Error";
                }
                catch (XmlPullParserException e) {
                    e.printStackTrace();
                    msj = "Error";
                }

                ListarMateriasActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        if (msj.equals("")) {
                            // Set only on success so the ids below resolve; on failure only the
                            // toast appears.
                            setContentView(R.layout.activity_listar_materias);

                            TextView tv_NombreEstudiante = (TextView) findViewById(R.id.tvNombreEstudiante);
                            tv_NombreEstudiante.setText(NombrePersona);
                            TextView tv_Titulo = (TextView) findViewById(R.id.tvTitulo);
                            // Builds the title as the department followed by the semester in
                            // parentheses.
                            tv_Titulo.setText(Departamento + " (" + Semestre + ")");

                            lista = (Spinner) findViewById(R.id.spMateriasDepartamento);
                            // Spinner positions equal indexes in lista_mat, which is what lets
                            // onClicInscribir use the position to index lista_ns_par.
                            ali = new ArrayAdapter<String>(ListarMateriasActivity.this, R.layout.textview_spinner, lista_mat);
                            lista.setAdapter(ali);
                        }
                        else
                        {
                            Toast.makeText(ListarMateriasActivity.this, "Error inesperado del sistema. Por favor vuelva a intentar", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        };
        nt_listar_materias.start();
    }

    //Metodo para inscribir al estudiante en el paralelo elegido
    public void onClicInscribir(View view)
    {
        // An empty offer (n = 0) leaves no selected item, so this guard keeps the index lookup
        // below from running on an empty array.
        if (lista.getSelectedItem() == null) {
            Toast.makeText(this, "No hay materias para inscribir en el departamento.", Toast.LENGTH_LONG).show();
            return;
        }
        // El paralelo se lee del spinner en el thread de la interfaz, antes de la llamada
        final String NSParalelo = lista_ns_par[lista.getSelectedItemPosition()];

        // For example, selecting position 2 sends lista_ns_par[2] as NSParalelo.
        Thread nt_inscribir = new Thread()
        {
            @Override
            public void run() {
                // Both flags are cleared at the start so a reply or error from an earlier attempt
                // is not reused.
                msj = "";
                msj1 = "";

                final String NAMESPACE = "http://www.campus.example/",
                        URL = getResources().getString(R.string.StringURL),
                        METHOD_NAME = "InscribirMateriaEstudiante",
                        SOAP_ACTION = "http://www.campus.example/InscribirMateriaEstudiante";

                SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);

                request.addProperty("usr","ANYLyUIv8Od463asWqALrw==");
                request.addProperty("pwd","PpnCcL1E3YMYVAXQPcr7OA==");
                request.addProperty("NSParalelo",NSParalelo);
                request.addProperty("NSPersona",NSPersona);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE transporte = new HttpTransportSE(URL);
                try
                {
                    transporte.call(SOAP_ACTION,envelope);
                    // The reply is one simple value rather than a table, so it is cast to
                    // SoapPrimitive and kept as text.
                    SoapPrimitive resultado_xml = (SoapPrimitive)envelope.getResponse();
                    msj = resultado_xml.toString();
                }
                catch (HttpResponseException e) {
                    e.printStackTrace();
                    // Only transport and parsing failures set msj1, and msj stays "" in those
                    // cases.
                    msj1 = "Error";
                }
                catch (IOException e) {
                    e.printStackTrace();
                    msj1 = "Error";
                }
                catch (XmlPullParserException e) {
                    e.printStackTrace();
                    msj1 = "Error";
                }

                ListarMateriasActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        if(msj1.equals(""))
                        {
                            // Solo la respuesta "SI" inscribe y cierra la pantalla; otra respuesta
                            // es el motivo y se muestra tal cual.
                            if(msj.equals("SI"))
                            {
                                Toast.makeText(ListarMateriasActivity.this, "Se ha inscrito la materia correctamente.", Toast.LENGTH_LONG).show();
                                // After a successful enrolment, finish closes this screen and
                                // returns to the one that opened it.
                                finish();
                            }
                            else
                            {
                                Toast.makeText(ListarMateriasActivity.this,msj, Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(ListarMateriasActivity.this, "Error inesperado del sistema. Por favor vuelva a intentar", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        };
        nt_inscribir.start();
    }

    /**
     * Click handler that closes the screen without enrolling.
     */
    public void onClicHome(View view)
    {
        finish();
    }

}
