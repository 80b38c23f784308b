/*
 * Lists news items read from the ListaNoticias SOAP operation. onCreate starts a thread that calls
 * the service and copies two text properties from each record into consecutive slots of v. It then
 * posts to the UI thread, which sets the layout and turns each pair into a ModeloNoticias row of
 * an AdaptadorNoticias list. A failure shows a Toast instead, and no layout is set.
 */
package ucb.edu.ucb.ucbmovil;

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
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class NoticiasActivity extends AppCompatActivity{


    /**
     * Starts empty, so a length of 0 after a successful call means the service returned no news.
     */
    String[] v = new String[0];
    ListView lista;
    ArrayList<ModeloNoticias> ali;
    /**
     * Empty after a successful call, "Error" after any caught failure; read on the UI thread.
     */
    String msj;
    TextView tv_Nombre;
    TextView tv_Nombre2;
    String txt_nombre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread ntNoticias=new Thread(){
            @Override
            public void run() {
                // Cleared before the call so that success leaves it empty.
                msj = "";
                String NAMESPACE = "http://www.universidad.example/";
                String URL = getResources().getString(R.string.StringURL);
                String METHOD_NAME = "ListaNoticias";
                String SOAP_ACTION = "http://www.universidad.example/ListaNoticias";

                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                request.addProperty("usr", "ANYLyUIv8Od463asWqALrw==");
                request.addProperty("pwd", "PpnCcL1E3YMYVAXQPcr7OA==");
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE transporte = new HttpTransportSE(URL);

                try {
                    transporte.call(SOAP_ACTION, envelope);
                    SoapObject resSoap = (SoapObject)envelope.getResponse();
                    // Reads property 1 only when the response has properties, and records only
                    // when that container has children; otherwise v stays empty.
                    if(resSoap.getPropertyCount()>0){
                        SoapObject ic= (SoapObject) resSoap.getProperty(1);
                        if(ic.getPropertyCount()>0){
                            SoapObject ic1 = (SoapObject) ic.getProperty(0);
                            int n = ic1.getPropertyCount(),j = 0;
                            // Two slots per record. For example, n = 4 gives 8 slots, with record
                            // i in v[2i] and v[2i+1].
                            v = Arrays.copyOf(v, n * 2);
                            for(int i = 0; i < n; i++){
                                SoapObject ic2 = (SoapObject) ic1.getProperty(i);
                                // Takes properties 1 and 2 of each record by position; property 0
                                // is not used.
                                v[j]=ic2.getProperty(1).toString();
                                j++;
                                v[j]=ic2.getProperty(2).toString();
                                j++;
                            }
                        }
                    }

                } catch (HttpResponseException e) {
                    e.printStackTrace();
                    msj="Error";
                } catch (IOException e) {
                    e.printStackTrace();
                    msj="Error";
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    msj="Error";
                }
                // View changes are posted to the UI thread because this code runs on the worker
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (msj.equals("")) {
                            // The layout is set only after a successful call, so on error the
                            // screen has no content besides the Toast.
                            setContentView(R.layout.activity_noticias);
                            if (v.length > 0) {
                                lista = (ListView) findViewById(R.id.lvNoticias);
                                ali = new ArrayList<>();
                                AdaptadorNoticias adapta = new AdaptadorNoticias(NoticiasActivity.this, ali);
                                lista.setAdapter(adapta);
                                // Steps by two, and each pair becomes one row with id 1 in the
                                // list shown by the adapter.
                                for (int i = 0; i < v.length; i = i + 2) {
                                    if ((i + 2) == v.length) {
                                        ali.add(new ModeloNoticias(1, v[i], v[i + 1]));
                                    } else {
                                        ali.add(new ModeloNoticias(1, v[i], v[i + 1]));
                                    }
                                }
                            }
                        }
                        else {
                            // Any caught failure ends here with a long Toast.
                            Toast.makeText(NoticiasActivity.this, "Error inesperado del sistema. Por favor vuelva a intentar", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        };
        ntNoticias.start();
    }

    /**
     * Closes this screen; the View parameter lets it serve as a layout click handler.
     */
    public void onClicSalir (View v){
        finish();
    }
}
