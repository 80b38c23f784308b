/*
 * Lets a person pick one of their courses for the teacher evaluation. onCreate reads the person
 * key from the Intent, and a worker thread calls MateriasEvaluacionDocente. It fills two parallel
 * arrays: course names, which are shown, and course section keys, which are passed on. The UI
 * thread then closes the activity with a toast on a service error or when no courses came back;
 * otherwise it binds the names to a Spinner. btnEncuestarOnClic starts
 * EncuestaEvaluacionDocenteActivity with the key at the Spinner's selected position.
 */
package ucb.edu.ucb.ucbmovil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.IOException;
import java.util.Arrays;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class EvaluacionDocenteActivity extends AppCompatActivity{

    /**
     * Same string as DatosPersonalesActivity.NSPERSONA, so an extra stored under either constant
     * is read by both.
     */
    public final static String EXTRA_MESSAGE = "ucb.edu.bo.loginoracle.MESSAGE";
    /**
     * Extra key carrying the chosen course section key to the survey activity.
     */
    public final static String NSPARALELO = "ucb.edu.bo.loginoracle.MESSAGE4";

    /**
     * Parallel arrays: the name at index i belongs to the key at index i; both stay empty when no
     * courses are returned.
     */
    String[] arrayMaterias = new String[0];
    String[] arrayNSMaterias = new String[0];

    Spinner spListaMaterias;

    ArrayAdapter<String> arrayAdapterMaterias;

    String msj;

    //Flujo del main thread
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Creo el thread
        Thread nt_materias = new Thread(){

            Intent intento = getIntent();
            // Read on the main thread when the Thread is constructed, before start().
            final String NSPersona = intento.getStringExtra(EvaluacionDocenteActivity.EXTRA_MESSAGE);

            @Override
            public void run(){
                msj = "";

                //parsear a objeto SOAP
                //1. Colocar parámetros adentro
                //2. Parsear

                String NAMESPACE = "http://www.ucb.edu.bo/";
                String URL= getResources().getString(R.string.StringURL);
                String METHOD_NAME = "MateriasEvaluacionDocente";
                String SOAP_ACTION = "http://www.ucb.edu.bo/MateriasEvaluacionDocente";
                //Create a new SoapObject using name space abd method name
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                //Set the filed and its value to the object SoapObject
                request.addProperty("NSPersona", NSPersona.trim());

                request.addProperty("usr", "ANYLyUIv8Od463asWqALrw==");
                request.addProperty("pwd", "PpnCcL1E3YMYVAXQPcr7OA==");

                try {
                    // Create the main Envelope of SOAP and assign SoapObject to it.
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);
                    HttpTransportSE transporte = new HttpTransportSE(URL);
                    transporte.call(SOAP_ACTION, envelope);

                    SoapObject response = (SoapObject) envelope.getResponse();

                    response = (SoapObject) response.getProperty(1);
                    int cp = response.getPropertyCount();
                    // The count check guards the descent: if property 1 has no children, both
                    // arrays stay at length 0, which the UI step treats as having no courses.
                    if (cp > 0) {
                        response = (SoapObject) response.getProperty(0);
                        cp = response.getPropertyCount();
                        // Example: 3 course rows give cp = 3, and both arrays get 3 slots.
                        arrayMaterias = Arrays.copyOf(arrayMaterias, cp);
                        arrayNSMaterias = Arrays.copyOf(arrayNSMaterias, cp);

                        for (int a =0; a < cp; a++){
                            SoapObject respuesta = (SoapObject) response.getProperty(a);

                            // Row position 1 is the course name shown in the list, and position 0
                            // is its key.
                            arrayMaterias[a] = respuesta.getProperty(1).toString();
                            arrayNSMaterias[a] = respuesta.getProperty(0).toString();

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

                //Este método sirve para poder modificar la interfaz de usuario desde un thread diferente al main thread
                EvaluacionDocenteActivity.this.runOnUiThread(new Runnable(){


                    @Override
                    public void run(){

                        setContentView(R.layout.activity_evaluacion_docente);


                        //Un error del servicio no es lo mismo que no tener materias
                        if (!msj.equals("")) {
                            Toast.makeText(getApplicationContext(), "Error inesperado del sistema. Por favor vuelva a intentar", Toast.LENGTH_LONG).show();
                            // Both failure branches close the activity and return the user to the
                            // previous screen.
                            finish();
                        } else if (arrayNSMaterias.length == 0) {
                            Toast.makeText(getApplicationContext(), "Usted no tiene materias para realizar la Evaluación Docente.", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            setContentView(R.layout.activity_evaluacion_docente);

                            spListaMaterias = (Spinner) findViewById(R.id.spEDMaterias);
                            // Each spinner row uses the modelo_spinner_peq layout; spinner
                            // position i maps to arrayNSMaterias[i].
                            arrayAdapterMaterias = new ArrayAdapter<String>(EvaluacionDocenteActivity.this, R.layout.modelo_spinner_peq, arrayMaterias);
                            spListaMaterias.setAdapter(arrayAdapterMaterias);
                        }
                    }
                });
            }
        };
        nt_materias.start();  //Inicializo el thread
    }

    //Metodo para el clic en el boton Encuestar de la materia
    public void btnEncuestarOnClic (View view){

        // Looked up again here because the field is set only on the successful load path.
        spListaMaterias = (Spinner) findViewById(R.id.spEDMaterias);

        Intent intento_hijo = new Intent().setClass(this, EncuestaEvaluacionDocenteActivity.class);
        // The selected position indexes the key array directly; for example, choosing the third
        // course sends arrayNSMaterias[2].
        intento_hijo.putExtra(EvaluacionDocenteActivity.NSPARALELO, arrayNSMaterias[spListaMaterias.getSelectedItemPosition()]);
        startActivity(intento_hijo);

    }
}
