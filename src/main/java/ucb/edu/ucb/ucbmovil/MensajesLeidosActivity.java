/*
 * Fetches the student's read messages from a SOAP web service on a background thread, then shows
 * them in a list once the call returns. The student identifier arrives as an Intent extra under
 * NSPERSONA. The worker flattens each message row into four consecutive strings in items. A
 * runnable on the UI thread then regroups each block of four into a ModeloMensajes entry for
 * AdaptadorMensajes. statusMessage carries the outcome from the worker to the UI step: empty means
 * success, and any other text shows a toast instead of the layout.
 */
package ucb.edu.ucb.ucbmovil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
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

public class MensajesLeidosActivity extends AppCompatActivity {

    ListView lista;
    /**
     * Starts empty, so when the response has no rows items.length stays 0 and the list is never
     * filled.
     */
    String[] items = new String[0];

    ArrayList<ModeloMensajes> messages;

    String statusMessage;

    /**
     * Extra key under which the calling screen passes the student identifier;
     * MenuPrincipalActivity uses the same key string.
     */
    public static final String NSPERSONA = "ucb.edu.bo.loginoracle.MESSAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The field initializers of this anonymous Thread run when it is constructed here in
        // onCreate, so the Intent is read on the main thread before start.
        Thread nt1 = new Thread() {

            Intent intento = getIntent();
            String ns_persona = intento.getStringExtra(NSPERSONA);

            @Override
            public void run() {

                // Cleared first, so the UI step treats the run as a success unless one of the
                // catch blocks writes an error text.
                statusMessage = "";

                String NAMESPACE = "http://www.university.example/";
                String URL = getResources().getString(R.string.StringURL);
                String METHOD_NAME = "MensajesLeidosEstudiante";
                String SOAP_ACTION = "http://www.university.example/MensajesLeidosEstudiante";

                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                request.addProperty("NSPersona", ns_persona.trim());
                request.addProperty("usr", "ANYLyUIv8Od463asWqALrw==");
                request.addProperty("pwd", "PpnCcL1E3YMYVAXQPcr7OA==");

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // Tells ksoap2 to serialize the request the way .NET web services expect.
                envelope.dotNet = true;

                envelope.setOutputSoapObject(request);

                HttpTransportSE transporte = new HttpTransportSE(URL);

                try {
                    // The blocking network call runs here, off the main thread, because Android
                    // does not allow network I/O on the main thread.
                    transporte.call(SOAP_ACTION, envelope);
                    SoapObject resultado = (SoapObject) envelope.getResponse();
                    int i;
                    int j = 0;

                    if(resultado.getPropertyCount()>0)
                    {
                        // The second property of the response is used as the table container; its
                        // first child holds one child object per message.
                        SoapObject ic = (SoapObject) resultado.getProperty(1);
                        if(ic.getPropertyCount()>0)
                        {
                            SoapObject ic1 = (SoapObject) ic.getProperty(0);
                            int n = ic1.getPropertyCount();
                            // cuatro posiciones por mensaje: remitente, texto, fecha de envío, fecha de lectura
                            items = Arrays.copyOf(items, n*4);

                            // For example, n = 2 gives items a length of 8: message 0 fills slots
                            // 0-3 and message 1 fills slots 4-7, with j advancing by one per slot.
                            for (i = 0; i < n; i++) {
                                SoapObject ic2 = (SoapObject) ic1.getProperty(i);
                                // Only the sender gets a label prefix here; the other three fields
                                // are stored as returned and are labelled when the list entry is
                                // built.
                                items[j] = "Enviado por: "+ic2.getProperty(0).toString();
                                j++;
                                items[j] = ic2.getProperty(1).toString();
                                j++;
                                items[j] = ic2.getProperty(2).toString();
                                j++;
                                items[j] = ic2.getProperty(3).toString();
                                j++;
                            }
                        }
                    }

                } catch (HttpResponseException e) {
                    e.printStackTrace();
                    statusMessage = "Error: " + e.getMessage();
                } catch (IOException e) {
                    e.printStackTrace();
                    statusMessage = "Error " + e.getMessage();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    statusMessage = "Error " + e.getMessage();
                }

                // Views can only be touched from the UI thread, so the result is handed back
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(statusMessage.equals("")) {
                            // The layout is set only on success; after any caught error no layout
                            // is set and only the toast appears.
                            setContentView(R.layout.activity_mensajes_leidos);

                            if(items.length>0)
                            {
                                lista = (ListView) findViewById(R.id.lvDatosMensajes);

                                messages = new ArrayList<ModeloMensajes>();
                                // Each pass consumes one message: the three i++ in the body plus
                                // the loop's own increment move i by four, so i visits 0, 4, 8.
                                // With items of length 8, the two entries are built from slots 0-3
                                // and 4-7.
                                for (int i = 0; i < items.length; i++) {
                                    // The id is the message's starting slot, and the title is the
                                    // labelled sender. The detail text joins all four fields on
                                    // separate lines, with labels for the send and read dates.
                                    messages.add(new ModeloMensajes(i, items[i], items[i] + "\n" + items[i+1] + "\nFecha de envío: " + items[i+2] + "\nFecha de lectura: " + items[i+3]));
                                    i++;
                                    i++;
                                    i++;
                                }

                                AdaptadorMensajes adapta = new AdaptadorMensajes(MensajesLeidosActivity.this, messages);
                                lista.setAdapter(adapta);
                            }
                        }
                        else
                        {
                            Toast.makeText(MensajesLeidosActivity.this, "Error inesperado del sistema. Por favor vuelva a intentar", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        };

        nt1.start();
    }

    /**
     * Closes this screen and returns to the activity that started it.
     */
    public void onClicSalir(View view){
        finish();
    }
}
