/*
 * Shows the current official fee table in a grid, loaded by one SOAP call on a background thread.
 * The thread flattens the response into the array v: three header cells, then three cells per row.
 * It also records the semester from the rows for the title. Only on success does the UI step
 * install the layout, set the student name and title, and bind v to the grid. Otherwise a toast is
 * shown and no layout is set.
 */
package ucb.edu.ucb.ucbmovil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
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

public class TarifarioActivity extends AppCompatActivity {

    public static final String NSPERSONA = "ucb.edu.bo.loginoracle.MESSAGE";
    public static final String NOMBRE_PERSONA = "ucb.edu.bo.loginoracle.MESSAGE2";
    public static final String SEMESTRE = "ucb.edu.bo.loginoracle.MESSAGE3";

    GridView gv;

    ArrayAdapter<String> ada;

    ArrayAdapter<String> aa_semestres;

    Spinner sp_semestres;

    String msj;

    String[] v = new String[1];

    String[] v_sem;

    String str_semestre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Thread nt_tarifario = new Thread()
        {
            // These are fields of the anonymous thread, initialized when the Thread object is
            // built in onCreate, so the name is read from the Intent before run starts.
            Intent intento = getIntent();
            String nombre_persona = intento.getStringExtra(TarifarioActivity.NOMBRE_PERSONA);

            @Override
            public void run() {
                // An empty msj marks success for the UI step below.
                msj = "";

                final String NAMESPACE = "http://www.campus.example/",
                        URL = getResources().getString(R.string.StringURL),
                        METHOD_NAME = "TarifarioOficialVigente",
                        SOAP_ACTION = "http://www.campus.example/TarifarioOficialVigente";

                SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);

                request.addProperty("usr","ANYLyUIv8Od463asWqALrw==");
                request.addProperty("pwd","PpnCcL1E3YMYVAXQPcr7OA==");

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE transporte = new HttpTransportSE(URL);
                try
                {
                    // Cleared before the call, so the title shows an empty semester if the table
                    // has no rows.
                    str_semestre = "";

                    transporte.call(SOAP_ACTION,envelope);
                    SoapObject resSoap = (SoapObject) envelope.getResponse();
                    SoapObject ic = (SoapObject)resSoap.getProperty(1);
                    SoapObject ic1 = (SoapObject)ic.getProperty(0);
                    int n = ic1.getPropertyCount();
                    // Example: two fee rows give n = 2 and a length of 2*3 + 3 = 9, that is three
                    // header cells plus six data cells, and j then walks from 3 to 8.
                    v = Arrays.copyOf(v,n*3 + 3);

                    v[0] = "CRÉDITOS";
                    v[1] = "VALOR SEMESTRE";
                    v[2] = "CUOTA MENSUAL";

                    int j = 3;

                    for(int i=0;i<n;i++)
                    {
                        SoapObject ic2 = (SoapObject)ic1.getProperty(i);
                        // Field 0 of each row is the semester. It is overwritten on each pass, so
                        // the title shows the last row's value.
                        str_semestre = ic2.getProperty(0).toString();
                        // Fields 1 to 3 go to consecutive cells, matching the three header columns
                        // in order.
                        v[j] = ic2.getProperty(1).toString();
                        j++;
                        v[j] = ic2.getProperty(2).toString();
                        j++;
                        v[j] = ic2.getProperty(3).toString();
                        j++;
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

                TarifarioActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {

                        // On failure the content view is never set, so only the toast shows.
                        if(msj.equals(""))
                        {
                            setContentView(R.layout.activity_tarifario);

                            TextView tv_nombre_persona = (TextView) findViewById(R.id.tvTarifarioNombreEstudiante);
                            TextView tv_titulo = (TextView) findViewById(R.id.tvTarifarioTitulo);

                            tv_nombre_persona.setText(nombre_persona);
                            tv_titulo.setText("TARIFARIO OFICIAL ("+str_semestre+")");

                            gv = (GridView) findViewById(R.id.gvTarifario);
                            // Spacing values are in pixels, as GridView's setters take them.
                            gv.setVerticalSpacing(3);
                            gv.setHorizontalSpacing(3);

                            // Each string of v becomes one cell, filled row by row, so the order
                            // of v fixes where each value appears in the table.
                            ada =  new ArrayAdapter<String>(TarifarioActivity.this, R.layout.modelo_gridview, v);
                            gv.setAdapter(ada);

                        }
                        else
                        {
                            Toast.makeText(TarifarioActivity.this, "Error inesperado del sistema. Por favor vuelva a intentar", Toast.LENGTH_LONG).show();
                        }

                    }
                });
            }
        };
        nt_tarifario.start();

    }

    public void onClicSalir(View view)
    {
        // Ends this activity, returning to the previous screen in the task.
        finish();
    }

}
