/*
 * Runs the teacher-evaluation survey for one course section. onCreate reads the section key from
 * the Intent, and a worker thread calls PreguntasEvaluacionDocente. It sizes four parallel arrays
 * to the number of returned rows and takes the heading texts from those rows. The UI thread then
 * builds the header and a ListView of ModeloPreguntas through AdaptadorPreguntas. btnEnviarOnClic
 * joins the selected values stored in alPreguntas, sends them with GuardarEvaluacionDocente on a
 * second worker, and closes the activity only when the reply is "SI". msj carries each worker's
 * outcome to its UI runnable, and the send path also uses msj1 for transport errors.
 */
package ucb.edu.ucb.ucbmovil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class EncuestaEvaluacionDocenteActivity extends AppCompatActivity {

    String strDescripcion, strMateria, strDocente;
    /**
     * The four arrays are parallel: index a in each describes the same question. They start empty
     * and are resized to the row count of the response.
     */
    String[] arrayPreguntas = new String[0];
    String[] arrayNSPregunta = new String[0];
    String[] arrayDominios = new String[0];
    String[] arrayValoresDominios = new String[0];

    ListView lv_Preguntas;
    /**
     * Backing list of the survey adapter; btnEnviarOnClic reads each entry's selected value, so
     * this is null until the question list has been built.
     */
    ArrayList<ModeloPreguntas> alPreguntas;

    TextView tv_Descripcion, tv_Materia, tv_Docente;

    /**
     * While loading, msj marks an error (empty means success); while sending, msj holds the
     * service reply and msj1 marks a transport or parse error.
     */
    String msj, msj1;

    //Flujo del main thread
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Creo el thread
        Thread nt_preguntas = new Thread(){

            Intent intento = getIntent();
            // Read on the main thread when the Thread is constructed; the key constant belongs to
            // EvaluacionDocenteActivity, which launches this screen.
            final String NSParalelo = intento.getStringExtra(EvaluacionDocenteActivity.NSPARALELO);

            @Override
            public void run(){
                msj = "";

                String NAMESPACE = "http://www.ucb.edu.bo/";
                String URL= getResources().getString(R.string.StringURL);
                String METHOD_NAME = "PreguntasEvaluacionDocente";
                String SOAP_ACTION = "http://www.ucb.edu.bo/PreguntasEvaluacionDocente";
                //Create a new SoapObject using name space abd method name
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                //Set the filed and its value to the object SoapObject
                request.addProperty("NSParalelo", NSParalelo);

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
                    // Positional walk: property 1 of the result, then its first child, whose
                    // children are the question rows.
                    response = (SoapObject) response.getProperty(0);

                    // Example: 12 rows give cp = 12, and Arrays.copyOf grows each empty array to
                    // 12 null slots before the loop fills them.
                    int cp = response.getPropertyCount();
                    arrayPreguntas = Arrays.copyOf(arrayPreguntas, cp);
                    arrayNSPregunta = Arrays.copyOf(arrayNSPregunta, cp);
                    arrayDominios = Arrays.copyOf(arrayDominios, cp);
                    arrayValoresDominios = Arrays.copyOf(arrayValoresDominios, cp);

                    for (int a = 0; a < cp; a++) {
                        SoapObject respuesta = (SoapObject) response.getProperty(a);

                        // These three are overwritten on each row, so the header shows the last
                        // row's values; with zero rows they stay null.
                        strDescripcion = respuesta.getProperty(4).toString();
                        strMateria = respuesta.getProperty(1).toString();
                        strDocente = respuesta.getProperty(2).toString();

                        // Row positions: 7 is the question text, 6 the question key, 8 the domain
                        // and 9 the domain values.
                        arrayPreguntas[a] = respuesta.getProperty(7).toString();
                        arrayNSPregunta[a] = respuesta.getProperty(6).toString();
                        arrayDominios[a] = respuesta.getProperty(8).toString();
                        arrayValoresDominios[a] = respuesta.getProperty(9).toString();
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

                EncuestaEvaluacionDocenteActivity.this.runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        //Con error no se arma la encuesta: solo se avisa
                        if (!msj.equals("")) {
                            Toast.makeText(EncuestaEvaluacionDocenteActivity.this, "Error inesperado del sistema. Por favor vuelva a intentar", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The layout is inflated only after a successful load, so a failed load
                        // leaves just the toast.
                        setContentView(R.layout.activity_encuesta_evaluacion_docente);

                        TextView tv_Descripcion = (TextView) findViewById(R.id.tvEEDDescripcion);
                        TextView tv_Materia = (TextView) findViewById(R.id.tvEncEDMateria);
                        TextView tv_Docente = (TextView) findViewById(R.id.tvEncEDDocente);

                        tv_Descripcion.setText(strDescripcion);
                        // The prefix is written back into the field itself, so a course X becomes
                        // "MATERIA: X"; the teacher line gets "DOCENTE: " the same way.
                        strMateria = "MATERIA: " + strMateria;
                        tv_Materia.setText(strMateria);
                        strDocente = "DOCENTE: " + strDocente;
                        tv_Docente.setText(strDocente);

                        lv_Preguntas = (ListView) findViewById(R.id.lvEncEDPreguntas);
                        alPreguntas = new ArrayList<>();

                        // The adapter is created with the empty list and set on the ListView
                        // first; the rows are added afterward into that same list object.
                        AdaptadorPreguntas adapta = new AdaptadorPreguntas(EncuestaEvaluacionDocenteActivity.this, alPreguntas);

                        lv_Preguntas.setAdapter(adapta);

                        for (int a = 0; a <= arrayNSPregunta.length - 1; a++) {

                            // Each model gets its index a, the question key, text, domain and
                            // domain values, and an empty string as its starting selected value.
                            alPreguntas.add(new ModeloPreguntas(a, arrayNSPregunta[a], arrayPreguntas[a], arrayDominios[a], arrayValoresDominios[a], ""));
                        }
                    }
                });
            }
        };
        nt_preguntas.start();  //Inicializo el thread
    }

    //Metodo para el clic en el boton Enviar: manda la respuesta elegida en cada pregunta
    public void btnEnviarOnClic(View v){

        // Respuestas: "num_sec_pregunta=valor;" por pregunta, con el valor que guardó el adaptador
        String respuestas = "";
        // Example: questions with keys 15 and 16 answered 3 and 4 build "15=3;16=4;", with a
        // trailing semicolon after every pair.
        for (ModeloPreguntas pregunta : alPreguntas) {
            respuestas = respuestas + pregunta.getNum_sec_pregunta() + "=" + pregunta.getValor_seleccionado() + ";";
        }
        // Copied into a final local so the anonymous Thread can capture it.
        final String strRespuestas = respuestas;

        Thread nt_enviar = new Thread(){

            Intent intento = getIntent();
            // The section key is read again from the same Intent extra used to load the questions.
            final String NSParalelo = intento.getStringExtra(EvaluacionDocenteActivity.NSPARALELO);

            @Override
            public void run(){
                // Both flags are reset on each send so a reply from an earlier attempt does not
                // carry into this one.
                msj = "";
                msj1 = "";

                String NAMESPACE = "http://www.ucb.edu.bo/";
                String URL= getResources().getString(R.string.StringURL);
                String METHOD_NAME = "GuardarEvaluacionDocente";
                String SOAP_ACTION = "http://www.ucb.edu.bo/GuardarEvaluacionDocente";
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                request.addProperty("NSParalelo", NSParalelo);
                request.addProperty("Respuestas", strRespuestas);

                request.addProperty("usr", "ANYLyUIv8Od463asWqALrw==");
                request.addProperty("pwd", "PpnCcL1E3YMYVAXQPcr7OA==");

                try {
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);
                    HttpTransportSE transporte = new HttpTransportSE(URL);
                    transporte.call(SOAP_ACTION, envelope);

                    // The service returns one primitive string, kept in msj and compared on the UI
                    // thread.
                    SoapPrimitive resultado_xml = (SoapPrimitive) envelope.getResponse();
                    msj = resultado_xml.toString();
                } catch (HttpResponseException e) {
                    e.printStackTrace();
                    msj1 = "Error";
                } catch (IOException e) {
                    e.printStackTrace();
                    msj1 = "Error";
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    msj1 = "Error";
                }

                EncuestaEvaluacionDocenteActivity.this.runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        // An empty msj1 means the call itself completed; only then is the reply in
                        // msj inspected.
                        if (msj1.equals("")) {
                            // Solo "SI" guarda la evaluación; otra respuesta es el motivo
                            if (msj.equals("SI")) {
                                Toast.makeText(EncuestaEvaluacionDocenteActivity.this, "Se ha enviado la evaluación correctamente.", Toast.LENGTH_LONG).show();
                                // Closes the survey after a successful save; on any other reply it
                                // stays open with the answers intact for another attempt.
                                finish();
                            } else {
                                // Any reply other than "SI" is shown to the user word for word as
                                // the message.
                                Toast.makeText(EncuestaEvaluacionDocenteActivity.this, msj, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(EncuestaEvaluacionDocenteActivity.this, "Error inesperado del sistema. Por favor vuelva a intentar", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        };
        nt_enviar.start();
    }
}
