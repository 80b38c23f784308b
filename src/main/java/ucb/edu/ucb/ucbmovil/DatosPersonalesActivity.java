/*
 * Shows one person's personal data loaded from a SOAP web service. onCreate reads the person key
 * from the launching Intent, and a background thread calls DatosAdicionalesPersona, copies eight
 * fields of the returned record into datos, then hands off to the UI thread. That UI step inflates
 * the layout and fills eight TextViews only when msj is still empty; if a caught transport or
 * parse failure set msj to "Error", it shows a toast instead and sets no layout. datos and msj are
 * written by the worker thread and read by the UI runnable, which is posted only after those
 * writes.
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

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class DatosPersonalesActivity extends AppCompatActivity {

    /**
     * Intent extra key under which the caller passes the person key that onCreate sends as
     * NSPersona.
     */
    public final static String NSPERSONA = "ucb.edu.bo.loginoracle.MESSAGE";
    public final static String NOMBRE_PERSONA = "ucb.edu.bo.loginoracle.MESSAGE2";
    public final static String SEMESTRE = "ucb.edu.bo.loginoracle.MESSAGE3";

    /**
     * An empty string means the service call succeeded, and "Error" means a caught exception; this
     * picks the UI branch.
     */
    String msj;
    /**
     * Eight slots, one per field copied from the response record; indexes 0 to 7 match the eight
     * TextViews filled on the UI thread.
     */
    String[] datos = new String[8];

    ArrayAdapter<String> aa_semestres;
    Spinner sp_semestres;
    String[] v_sem = new String[1];

    //Flujo del main thread
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SOAP call runs off the main thread, which Android does not allow for network access;
        // the UI is touched only later through runOnUiThread.
        Thread nt_datos_personales = new Thread(){     //Creo el thread

            // These field initializers run when the Thread object is constructed in onCreate, on
            // the main thread, so the extra is read before start().
            Intent intento = getIntent();
            final String ns_persona = intento.getStringExtra(DatosPersonalesActivity.NSPERSONA);

            @Override
            public void run(){
                msj="";
                String NAMESPACE = "http://www.ucb.edu.bo/";
                // The endpoint comes from the StringURL string resource, as in the other
                // activities.
                String URL= getResources().getString(R.string.StringURL);
                String METHOD_NAME = "DatosAdicionalesPersona";
                String SOAP_ACTION = "http://www.ucb.edu.bo/DatosAdicionalesPersona";
                //Create a new SoapObject using name space abd method name
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                //Set the filed and its value to the object SoapObject
                request.addProperty("NSPersona", ns_persona);

                // Fixed usr and pwd properties go with every call, alongside the person key.
                request.addProperty("usr", "ANYLyUIv8Od463asWqALrw==");
                request.addProperty("pwd", "PpnCcL1E3YMYVAXQPcr7OA==");

                try {
                    // Create the main Envelope of SOAP and assign SoapObject to it.
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    // dotNet mode makes ksoap2 encode the request in the form .NET web services
                    // expect.
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);
                    HttpTransportSE transporte = new HttpTransportSE(URL);
                    transporte.call(SOAP_ACTION, envelope);

                    // The result is walked by position: property 1, then its first child, then
                    // that child's first entry, which is the record holding the person's fields.
                    SoapObject response = (SoapObject) envelope.getResponse();
                    response = (SoapObject) response.getProperty(1);
                    response = (SoapObject) response.getProperty(0);

                    response = (SoapObject) response.getProperty(0);
                    datos[0] = response.getProperty(0).toString(); //nombre
                    datos[1] = response.getProperty(1).toString(); //cedula identidad
                    datos[2] = response.getProperty(2).toString(); //fecha nacimiento
                    datos[3] = response.getProperty(3).toString(); //carrera
                    datos[4] = response.getProperty(4).toString(); //email ucb
                    datos[5] = response.getProperty(5).toString(); //email
                    datos[6] = response.getProperty(6).toString(); //celular
                    datos[7] = response.getProperty(7).toString(); //virtual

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

                //Este método sirve para poder modificar la interfaz de usuario desde un thread diferente al main thread
                DatosPersonalesActivity.this.runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        // The layout is inflated here rather than in onCreate, so the screen stays
                        // empty until the response arrives.
                        if(msj.equals("")){
                            setContentView(R.layout.activity_datos_personales);

                            TextView tv_nombre = (TextView) findViewById(R.id.tvDPNombre);
                            tv_nombre.setText(datos[0]);

                            TextView tv_cedula_identidad = (TextView) findViewById(R.id.tvDPCedulaIdentidad);
                            tv_cedula_identidad.setText(datos[1]);

                            TextView tv_fecha_nacimiento = (TextView) findViewById(R.id.tvDPFechaNacimiento);
                            tv_fecha_nacimiento.setText(datos[2]);

                            TextView tv_carrera = (TextView) findViewById(R.id.tvDPCarrera);
                            tv_carrera.setText(datos[3]);

                            TextView tv_email_ucb  = (TextView) findViewById(R.id.tvDPEmailUCB);
                            tv_email_ucb.setText(datos[4]);

                            TextView tv_email  = (TextView) findViewById(R.id.tvDPEmail);
                            tv_email.setText(datos[5]);

                            TextView tv_celular  = (TextView) findViewById(R.id.tvDPCelular);
                            tv_celular.setText(datos[6]);

                            TextView tv_virtual  = (TextView) findViewById(R.id.tvDPVirtual);
                            tv_virtual.setText(datos[7]);
                        }else
                        {
                            // On failure no layout is set, and the activity stays open showing
                            // only the toast.
                            Toast.makeText(DatosPersonalesActivity.this, "Error inesperado del sistema. Por favor vuelva a intentar", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        };
        nt_datos_personales.start();  //Inicializo el thread
    }

    //Método del botón Salir
    //Este método sirve para simplemente cerrar la actividad actual
    public void onClicSalir(View view){
        // finish closes this activity and returns to the one below it in the back stack.
        finish();
    }
}
