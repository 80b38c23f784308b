package ucb.edu.ucb.ucbmovil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class EncuestaEvaluacionDocenteActivity extends AppCompatActivity {

    String strDescripcion, strMateria, strDocente;
    String[] arrayPreguntas = new String[0];
    String[] arrayNSPregunta = new String[0];
    String[] arrayDominios = new String[0];
    String[] arrayValoresDominios = new String[0];

    ListView lv_Preguntas;
    ArrayList<ModeloPreguntas> alPreguntas;

    TextView tv_Descripcion, tv_Materia, tv_Docente;

    //Flujo del main thread
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Creo el thread
        Thread nt_preguntas = new Thread(){

            Intent intento = getIntent();
            final String NSParalelo = intento.getStringExtra(EvaluacionDocenteActivity.NSPARALELO);

            @Override
            public void run(){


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
                    response = (SoapObject) response.getProperty(0);

                    int cp=0;
                    cp = response.getPropertyCount();
                    arrayPreguntas = Arrays.copyOf(arrayPreguntas, cp);
                    arrayNSPregunta = Arrays.copyOf(arrayNSPregunta, cp);
                    arrayDominios = Arrays.copyOf(arrayDominios, cp);
                    arrayValoresDominios = Arrays.copyOf(arrayValoresDominios, cp);

                    for (int a = 0; a < cp; a++) {
                        SoapObject respuesta = (SoapObject) response.getProperty(a);

                        strDescripcion = respuesta.getProperty(4).toString();
                        strMateria = respuesta.getProperty(1).toString();
                        strDocente = respuesta.getProperty(2).toString();

                        arrayPreguntas[a] = respuesta.getProperty(7).toString();
                        arrayNSPregunta[a] = respuesta.getProperty(6).toString();
                        arrayDominios[a] = respuesta.getProperty(8).toString();
                        arrayValoresDominios[a] = respuesta.getProperty(9).toString();
                    }

                    } catch (HttpResponseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }

                EncuestaEvaluacionDocenteActivity.this.runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        setContentView(R.layout.activity_encuesta_evaluacion_docente);

                        TextView tv_Descripcion = (TextView) findViewById(R.id.tvEEDDescripcion);
                        TextView tv_Materia = (TextView) findViewById(R.id.tvEncEDMateria);
                        TextView tv_Docente = (TextView) findViewById(R.id.tvEncEDDocente);

                        tv_Descripcion.setText(strDescripcion);
                        strMateria = "MATERIA: " + strMateria;
                        tv_Materia.setText(strMateria);
                        strDocente = "DOCENTE: " + strDocente;
                        tv_Docente.setText(strDocente);

                        lv_Preguntas = (ListView) findViewById(R.id.lvEncEDPreguntas);
                        alPreguntas = new ArrayList<>();
                        final RadioButton rb_opcion1 = (RadioButton) findViewById(R.id.rbOpcion1);

                        AdaptadorPreguntas adapta = new AdaptadorPreguntas(EncuestaEvaluacionDocenteActivity.this, alPreguntas);

                        lv_Preguntas.setAdapter(adapta);

                        for (int a = 0; a <= arrayNSPregunta.length - 1; a++) {

                            alPreguntas.add(new ModeloPreguntas(a, arrayNSPregunta[a].toString(), arrayPreguntas[a].toString(), arrayDominios[a].toString(), arrayValoresDominios[a].toString(), ""));
                        }


                        rb_opcion1.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            }
                        });

                    }
                });
            }
        };
        nt_preguntas.start();  //Inicializo el thread
    }

    public void btnEnviarOnClic(View v){


    }
}
