/*
 * Lets a student withdraw from one enrolled subject through two SOAP calls, each made on a
 * background thread. onCreate reads the student number, name and semester from the launching
 * Intent and fetches the enrolled list. Only when that succeeds does it install the layout and
 * fill the spinner, so until then no content view is set. The fetch fills two parallel arrays,
 * lista_ns_par with field 0 and lista_mat with field 1 of each row, whose indices match spinner
 * positions. onClicRetirar later sends the field-0 value at the selected position and closes the
 * screen when the service answers SI.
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

public class RetirarMateriaActivity extends AppCompatActivity {

    /**
     * Intent extra keys; the launching screen must put the student number, name and semester under
     * these same strings, or the reads in both threads return null.
     */
    public static final String NSPERSONA = "ucb.edu.bo.loginoracle.MESSAGE";
    public static final String NOMBRE_PERSONA = "ucb.edu.bo.loginoracle.MESSAGE2";
    public static final String SEMESTRE = "ucb.edu.bo.loginoracle.MESSAGE3";

    Spinner lista;

    ArrayAdapter<String> ali;

    String NSPersona;

    String Semestre;

    String NombrePersona;

    String msj;

    String msj1;

    /**
     * Parallel to lista_ns_par: index i of both comes from the same response row. Both start at
     * length 1 and are resized to the row count, so an empty response leaves both at length 0.
     */
    String[] lista_mat = new String[1];

    String[] lista_ns_par = new String[1];

    String Departamento;

    String Materia;

    String Paralelo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The network call runs off the main thread because Android rejects network I/O on the UI
        // thread; results reach the views only through runOnUiThread.
        Thread nt_listar_materias_inscritas = new Thread()
        {
            @Override
            public void run() {
                // An empty msj after the try block means the fetch succeeded; the UI step below
                // tests exactly that.
                msj = "";

                Intent intento = getIntent();
                NombrePersona = intento.getStringExtra(RetirarMateriaActivity.NOMBRE_PERSONA);
                NSPersona = intento.getStringExtra(RetirarMateriaActivity.NSPERSONA);
                Semestre = intento.getStringExtra(RetirarMateriaActivity.SEMESTRE);

                final String NAMESPACE = "http://www.campus.example/",
                        URL = getResources().getString(R.string.StringURL),
                        METHOD_NAME = "ListaMateriasInscritas",
                        SOAP_ACTION = "http://www.campus.example/ListaMateriasInscritas";

                SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);

                // Fixed values sent with every request in this class; sem and NSPersona choose
                // whose subjects and which semester are listed.
                request.addProperty("usr","ANYLyUIv8Od463asWqALrw==");
                request.addProperty("pwd","PpnCcL1E3YMYVAXQPcr7OA==");
                request.addProperty("sem",Semestre);
                request.addProperty("NSPersona",NSPersona);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // dotNet makes ksoap2 write the parameters in the namespace-qualified form that
                // .NET ASMX services expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE transporte = new HttpTransportSE(URL);
                try
                {
                    transporte.call(SOAP_ACTION,envelope);

                    SoapObject resSoap = (SoapObject) envelope.getResponse();
                    // The response is walked by position: property 1, then its first child, whose
                    // children are the rows; an empty diffgram (no subjects) is walked as a table
                    // without rows. A different shape fails the casts with an unchecked exception
                    // that these catches do not handle.
                    SoapObject ic = (SoapObject)resSoap.getProperty(1);
                    SoapObject ic1 = ic.getPropertyCount() > 0 ? (SoapObject)ic.getProperty(0) : ic;
                    int n = ic1.getPropertyCount();
                    // Example: three rows give n = 3, so both arrays become length 3 and entry i
                    // of each is filled from row i.
                    lista_mat = Arrays.copyOf(lista_mat,n);
                    lista_ns_par = Arrays.copyOf(lista_ns_par,n);

                    for(int i=0;i<n;i++)
                    {
                        SoapObject ic2 = (SoapObject)ic1.getProperty(i);
                        // Field 0 of a row is kept as the key sent on withdrawal; field 1 is the
                        // text shown in the spinner.
                        lista_ns_par[i] = ic2.getProperty(0).toString();
                        lista_mat[i] = ic2.getProperty(1).toString();
                    }
                }
                catch (HttpResponseException e) {
                    e.printStackTrace();
                    // Each of the three caught failures sets msj, which makes the UI step show a
                    // toast instead of the layout.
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

                RetirarMateriaActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        // Runs on the UI thread. The layout is set only here, so on failure the
                        // activity keeps no content view and only the toast appears.
                        if (msj.equals("")) {
                            setContentView(R.layout.activity_retirar_materia);

                            TextView tv_NombreEstudiante = (TextView) findViewById(R.id.tvNombreEstudiante);
                            tv_NombreEstudiante.setText(NombrePersona);
                            TextView tv_Titulo = (TextView) findViewById(R.id.tvTitulo);
                            tv_Titulo.setText(Semestre);

                            lista = (Spinner) findViewById(R.id.spMateriasInscritas);
                            // The adapter is built over lista_mat, so spinner position i lines up
                            // with lista_ns_par[i].
                            ali = new ArrayAdapter<String>(RetirarMateriaActivity.this, R.layout.textview_spinner, lista_mat);
                            lista.setAdapter(ali);
                        }
                        else
                        {
                            Toast.makeText(RetirarMateriaActivity.this, "Error inesperado del sistema. Por favor vuelva a intentar", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        };
        nt_listar_materias_inscritas.start();
    }

    //Metodo para retirar una materia
    public void onClicRetirar(View view)
    {
        // With an empty list the spinner has no selection, so that case stops here with a toast
        // and no request is sent.
        if (lista.getSelectedItem() == null) {
            Toast.makeText(this, "No tiene materias inscritas para retirar.", Toast.LENGTH_LONG).show();
            return;
        }
        Thread nt_retirar = new Thread()
        {
            @Override
            public void run() {
                // msj holds the service's reply and msj1 flags a transport failure; keeping them
                // apart lets any reply other than SI be shown word for word.
                msj = "";
                msj1 = "";

                // The extras are read again here; MESSAGE4 and MESSAGE5 are looked up by literal
                // key rather than through the constants above.
                Intent intento = getIntent();
                NombrePersona = intento.getStringExtra(RetirarMateriaActivity.NOMBRE_PERSONA);
                NSPersona = intento.getStringExtra(RetirarMateriaActivity.NSPERSONA);
                Semestre = intento.getStringExtra(RetirarMateriaActivity.SEMESTRE);
                Departamento = intento.getStringExtra("ucb.edu.bo.loginoracle.MESSAGE4");
                Materia = intento.getStringExtra("ucb.edu.bo.loginoracle.MESSAGE5");

                // Read from the worker thread. The list has loaded, since the button exists only
                // then, and onClicRetirar starts this thread only with an item selected.
                Spinner sp_paralelos = (Spinner) findViewById(R.id.spMateriasInscritas);
                Paralelo = sp_paralelos.getSelectedItem().toString();

                final String NAMESPACE = "http://www.campus.example/",
                        URL = getResources().getString(R.string.StringURL),
                        METHOD_NAME = "RetirarMateriaEstudiante",
                        SOAP_ACTION = "http://www.campus.example/RetirarMateriaEstudiante";

                SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);

                request.addProperty("usr","ANYLyUIv8Od463asWqALrw==");
                request.addProperty("pwd","PpnCcL1E3YMYVAXQPcr7OA==");
                // The selected position indexes lista_ns_par, filled in step with the spinner's
                // labels, so the service receives the row's key rather than the displayed name.
                request.addProperty("NSParalelo",lista_ns_par[sp_paralelos.getSelectedItemPosition()]);
                request.addProperty("NSPersona",NSPersona);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE transporte = new HttpTransportSE(URL);
                try
                {
                    transporte.call(SOAP_ACTION,envelope);
                    SoapPrimitive resultado_xml = (SoapPrimitive)envelope.getResponse();
                    msj = resultado_xml.toString();
                }
                catch (HttpResponseException e) {
                    e.printStackTrace();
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

                RetirarMateriaActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {

                        // An empty msj1 means the call completed, and msj is then the service's
                        // reply: SI shows a success toast and closes the screen, while any other
                        // reply is shown as returned and the screen stays open for another try.
                        if(msj1.equals(""))
                        {
                            if(msj.equals("SI"))
                            {
                                Toast.makeText(RetirarMateriaActivity.this, "Se ha retirado la materia correctamente.", Toast.LENGTH_LONG).show();
                                finish();
                            }
                            else
                            {
                                Toast.makeText(RetirarMateriaActivity.this,msj, Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(RetirarMateriaActivity.this, "Error inesperado del sistema. Por favor vuelva a intentar", Toast.LENGTH_LONG).show();
                        }

                    }
                });
            }
        };
        nt_retirar.start();
    }

    public void onClicHome(View view)
    {
        // Ends this activity, returning to the previous screen in the task.
        finish();
    }

}
