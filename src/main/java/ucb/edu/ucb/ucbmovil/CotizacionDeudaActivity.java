/*
 * Fetches a person's debt quote from a SOAP web service on a background thread and shows it as a
 * list. The thread takes the person id and name from the launching Intent, calls the
 * CotizacionDeuda method, and flattens the five properties of each returned record into v. It then
 * switches to the UI thread, where msj decides the outcome: on success the layout is set and one
 * ModeloCotizacionDeuda row is built per five values; on failure only a Toast is shown and no
 * layout is set.
 */
package ucb.edu.ucb.ucbmovil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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

public class CotizacionDeudaActivity extends AppCompatActivity {
    TextView tv_Nombre, tv_Nombre2;
    Spinner sp_semestres;
    ArrayAdapter<String> aa_semestres;
    String txt_nombre, msj;

    ArrayList<ModeloCotizacionDeuda> ali;
    ListView lista;
    /**
     * v starts with one slot and is resized to five slots per record once the response arrives; it
     * is shared between the worker thread and the UI runnable.
     */
    String v[]= new String[1], v_sem[]= new String[1];

    /**
     * Intent extra keys; the launching activity must use the same strings or the extras read below
     * are null.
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

        Thread nt1= new Thread() {
            // These field initializers run when the thread object is constructed, so the Intent is
            // read on the main thread inside onCreate, before start.
            Intent intento = getIntent();
            String ns_persona = intento.getStringExtra(NSPERSONA);
            String nombre_persona = intento.getStringExtra(NOMBRE_PERSONA);
            String[] v_semestres = intento.getExtras().getStringArray("datos");


            @Override
            public void run(){
                msj="";
                //Recibiendo los datos de la actividad anterior
                txt_nombre=nombre_persona;


                final String NAMESPACE = "http://www.ucb.edu.bo/";
                String URL=getResources().getString(R.string.StringURL);
                final String METHOD_NAME = "CotizacionDeuda";
                final String SOAP_ACTION = "http://www.ucb.edu.bo/CotizacionDeuda";

                SoapObject request = new SoapObject( NAMESPACE, METHOD_NAME );

                //Pasamos los parametros del webservice al SoapObject request
                request.addProperty("NSPersona", ns_persona.trim());
                // Fixed values sent with every call as the usr and pwd parameters.
                request.addProperty("usr", "ANYLyUIv8Od463asWqALrw==");
                request.addProperty("pwd", "PpnCcL1E3YMYVAXQPcr7OA==");

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope( SoapEnvelope.VER11 );
                envelope.dotNet = true;

                envelope.setOutputSoapObject(request);

                HttpTransportSE transporte = new HttpTransportSE(URL);
                try
                {
                    transporte.call(SOAP_ACTION, envelope);
                    SoapObject resSoap = (SoapObject)envelope.getResponse();

                    // The records are read from the response's second property and then that
                    // property's first child; each child of ic is one record.
                    SoapObject ic1 = (SoapObject) resSoap.getProperty(1);
                    SoapObject ic = (SoapObject) ic1.getProperty(0);


                    //Numero de registros de la deuda; cada uno ocupa 5 posiciones del array
                    int n = ic.getPropertyCount();

                    // With n records v becomes n*5 long; with zero records it becomes empty, and
                    // the UI step then adds no rows.
                    v = Arrays.copyOf(v, (n * 5));


                    //Se copian los 5 campos de cada registro al array
                    int j=0;
                    for (int i = 0; i < n; i++) {
                        SoapObject ic2 = (SoapObject) ic.getProperty(i);
                        v[j]=ic2.getProperty(0).toString();
                        j++;
                        v[j]=ic2.getProperty(1).toString();
                        j++;
                        v[j]=ic2.getProperty(2).toString();
                        j++;
                        v[j]=ic2.getProperty(3).toString();
                        j++;
                        v[j]=ic2.getProperty(4).toString();
                        j++;

                    }

                } catch(HttpResponseException ex)
                {
                    ex.printStackTrace();
                    // Any of these failures sets msj, which sends the UI step to the error Toast.
                    msj="Error";
                } catch (IOException ex) {
                    ex.printStackTrace();
                    msj="Error";
                } catch (XmlPullParserException ex) {
                    ex.printStackTrace();
                    msj="Error";
                }

                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        if(msj.equals(""))
                        {
                            //Carga la activity_cotizacion_deuda
                            setContentView(R.layout.activity_cotizacion_deuda);


                            if(v.length>0) {

                                //Dinamicamente crearemos el listView
                                lista=(ListView) findViewById(R.id.lvDatos);

                                ali = new ArrayList<ModeloCotizacionDeuda>();
                                AdaptadorCotizacionDeuda adapta = new AdaptadorCotizacionDeuda(CotizacionDeudaActivity.this, ali);
                                // The adapter reads ali directly, so rows appended below are what
                                // the list shows.
                                lista.setAdapter(adapta);


                                for (int i = 0; i < v.length; i+=5) {

                                    // Only the last record gets an empty label. With three records
                                    // v has 15 values: i=0 and i=5 get "Fecha vencimiento:", and
                                    // i=10 satisfies i+5==15 and gets "".
                                    if((i+5) == v.length) {
                                        // Every row gets id 1, so getItemId returns 1 for each
                                        // row.
                                        ali.add(new ModeloCotizacionDeuda(1, v[i], v[i+1],
                                                v[i+2], v[i+3], v[i+4], ""));
                                    } else {
                                        ali.add(new ModeloCotizacionDeuda(1, v[i], v[i+1],
                                                v[i+2], v[i+3], v[i+4], "Fecha vencimiento:"));
                                    }
                                }

                            }

                        }
                        else
                        {
                            Toast.makeText(CotizacionDeudaActivity.this, "Error inesperado del sistema. Por favor vuelva a intentar", Toast.LENGTH_LONG).show();
                        }

                    }
                });

            }
        };
        nt1.start();

    }//FIN ONCREATE

    /**
     * Closes this screen.
     */
    public void onClicSalir(View view){
        finish();
    }

}//FIN CLASE COTIZACIONDEUDAACTIVITY
