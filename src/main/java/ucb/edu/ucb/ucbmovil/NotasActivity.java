/*
 * Shows a student's grades for one semester, read from the NotasMaterias SOAP operation, and lets
 * the student switch semesters with a spinner. onCreate takes the student code, name, current
 * semester and the semester list from the launching Intent. A background thread calls the service
 * and flattens each subject into six text slots of the array v, then posts to the UI thread. Only
 * then does the UI thread set the layout, build ModeloNotas rows into an AdaptadorNotas list and
 * fill the spinner. Picking a spinner item repeats the call for that semester with its own array
 * and message, then rebuilds the list. An HTTP, I/O or XML parse failure sets a message that turns
 * into a Toast instead of a list.
 */
package ucb.edu.ucb.ucbmovil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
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

public class NotasActivity extends AppCompatActivity {

    Spinner sp_semestres;
    ArrayAdapter<String> aa_semestres;
    ListView lista;
    /**
     * Rows behind the adapter on lista; each load replaces it with a new list rather than clearing
     * it.
     */
    ArrayList<ModeloNotas> ali;
    String[] v_sem;
    /**
     * Filled only by the first request. One slot holding "-" means no subjects; otherwise it is
     * resized to six slots per subject.
     */
    String[] v = new String[1];
    /**
     * Empty means the first request succeeded; any catch sets "Error". Written on the worker
     * thread and read only after runOnUiThread.
     */
    String msj;
    TextView tv_NombreEstudiante,tv_Semestre;
    /**
     * Extra keys the launching code must use for the student code, name and semester; the semester
     * list must come under the "datos" key.
     */
    public static final String NSPERSONA = "ucb.edu.bo.loginoracle.MESSAGE";
    public static final String NOMBRE_PERSONA = "ucb.edu.bo.loginoracle.MESSAGE2";
    public static final String SEMESTRE = "ucb.edu.bo.loginoracle.MESSAGE3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field initializers below run when this Thread object is built, on the UI thread
        // inside onCreate, so run() only uses these copied final values.
        Thread nt_notas=new Thread(){
            Intent intento = getIntent();
            final String ns_persona=intento.getStringExtra(NSPERSONA);
            final String nombre_persona=intento.getStringExtra(NOMBRE_PERSONA);
            final String semestre=intento.getStringExtra(SEMESTRE);
            // Items for the spinner. For the first selection to match, it must contain exactly the
            // string passed as semestre.
            final String v_semestres[]=intento.getExtras().getStringArray("datos");

            @Override
            public void run() {
                // Cleared before the call so that success leaves it empty for the check on the UI
                // thread.
                msj = "";
                String NAMESPACE = "http://www.universidad.example/";
                String URL = getResources().getString(R.string.StringURL);
                String METHOD_NAME = "NotasMaterias";
                String SOAP_ACTION = "http://www.universidad.example/NotasMaterias";

                // Request for NotasMaterias, with the student code and semester as named
                // parameters next to the fixed usr and pwd values.
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                request.addProperty("NSPersona", ns_persona);
                request.addProperty("Semestre", semestre);
                request.addProperty("usr", "ANYLyUIv8Od463asWqALrw==");
                request.addProperty("pwd", "PpnCcL1E3YMYVAXQPcr7OA==");

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // Makes ksoap2 write the request in the style expected by ASP.NET services.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE transporte = new HttpTransportSE(URL);

                try {
                    // Blocking network call, which is why all of this runs off the UI thread.
                    transporte.call(SOAP_ACTION, envelope);
                    SoapObject resSoap = (SoapObject)envelope.getResponse();
                    // Property 1 of the response is read as the data container. Zero children
                    // there is taken as a semester with no grades and recorded as "-" in v[0].
                    SoapObject ic= (SoapObject) resSoap.getProperty(1);
                    if(ic.getPropertyCount()==0){
                        v[0]="-";
                    }
                    else {
                        // The children of ic1 are the subject records. For example, n = 3 gives 18
                        // slots, with subject i in v[6i] through v[6i+5].
                        SoapObject ic1 = (SoapObject) ic.getProperty(0);
                        int n = ic1.getPropertyCount(),j = 0;
                        // Cada materia ocupa 6 posiciones consecutivas en v
                        v = Arrays.copyOf(v, n * 6);
                        for(int i = 0; i < n; i++){
                            SoapObject ic2 = (SoapObject) ic1.getProperty(i);
                            // Slot 0 is the heading. For example, sigla "MAT-101", materia
                            // "Calculo" and par "2" give "MAT-101 Calculo (Paralelo 2)".
                            v[j]=ic2.getProperty("sigla").toString()+" "+ic2.getProperty("materia").toString()+" (Paralelo "+ic2.getProperty("par").toString()+")";
                            j++;
                            // Checks np1 to np8 without stopping at a gap. So np1 and np2 present
                            // gives "Parcial 1\t\t60\nParcial 2\t\t75", while np1 absent and np2
                            // present gives "-\nParcial 2\t\t75".
                            for(int k=1;k<=8;k++){
                                if(ic2.hasProperty("np"+k)){
                                    // The slot starts empty, so the first partial found starts
                                    // the text and the rest are appended.
                                    if(v[j]==null){
                                        v[j]="Parcial "+k+"\t\t"+ic2.getProperty("np"+k).toString();
                                    }
                                    else {
                                        v[j]=v[j]+"\nParcial "+k+"\t\t"+ic2.getProperty("np"+k).toString();
                                    }
                                }
                                else{
                                    if(k==1) {
                                        v[j]="-";
                                    }
                                }
                            }
                            // j advances even when a field is absent, so every subject keeps
                            // exactly six slots and the reader can step by six.
                            j++;
                            if(ic2.hasProperty("nota_hab")){
                                v[j]=ic2.getProperty("nota_hab").toString();
                            }
                            j++;
                            if(ic2.hasProperty("turno_ef")){
                                // Slot 3 wraps the exam turn, for example 2 becomes "(2° Turno)".
                                v[j]="("+ic2.getProperty("turno_ef").toString()+"° Turno)";
                            }
                            j++;
                            if(ic2.hasProperty("nota_ef")){
                                v[j]=ic2.getProperty("nota_ef").toString();
                            }
                            j++;
                            if(ic2.hasProperty("nota_final")){
                                v[j]=ic2.getProperty("nota_final").toString();
                            }
                            // After slot 5, j equals 6 × (i + 1), the first slot of the next
                            // subject.
                            j++;
                        }
                    }
                }
                catch (HttpResponseException e) {
                    // Each of the three failures logs its trace and sets msj to "Error", so the UI
                    // thread shows a Toast instead of grades.
                    e.printStackTrace();
                    msj="Error";
                } catch (IOException e) {
                    e.printStackTrace();
                    msj="Error";
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    msj="Error";
                }

                // Views may only be touched on the UI thread. The layout is set here, after the
                // response, so no view exists before this point.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (msj.equals("")) {

                            setContentView(R.layout.activity_notas);
                            TextView tv_NombreEstudiante = (TextView) findViewById(R.id.tvNPNombreEstudiante);
                            tv_NombreEstudiante.setText(nombre_persona);
                            tv_Semestre = (TextView) findViewById(R.id.tvNPSemestre);

                            // "-" in v[0] means no subjects, so the semester label carries the
                            // notice instead of the list being filled.
                            if (!v[0].equals("-")) {
                                lista = (ListView) findViewById(R.id.lvNotas);
                                ali = new ArrayList<ModeloNotas>();
                                AdaptadorNotas adapta = new AdaptadorNotas(NotasActivity.this, ali);
                                lista.setAdapter(adapta);
                                // Walks v six slots per subject; a field missing from the response
                                // leaves null there, which shows as empty text.
                                for (int i = 0; i < v.length; i = i + 6) {
                                    // Every row gets id 1; the six arguments map to slots i
                                    // through i+5 in constructor order.
                                    ali.add(new ModeloNotas(1, v[i], v[i + 1], v[i + 2], v[i + 3], v[i + 4], v[i + 5]));
                                }
                            } else {
                                tv_Semestre.setText("El semestre seleccionado no tiene notas.");
                            }
                            sp_semestres = (Spinner) findViewById(R.id.spNPSemestres);
                            // The spinner lists the semesters from the Intent using the
                            // modelo_spinner item layout.
                            aa_semestres = new ArrayAdapter<String>(NotasActivity.this, R.layout.modelo_spinner, v_semestres);
                            sp_semestres.setAdapter(aa_semestres);

                            // Selects the first item equal to the current semester. Setting i to
                            // the count ends the loop after that match; with no match the spinner
                            // keeps position 0.
                            for (int i = 0; i <= sp_semestres.getCount() - 1; i++) {
                                if (sp_semestres.getItemAtPosition(i).equals(semestre)) {
                                    sp_semestres.setSelection(i);
                                    i=sp_semestres.getCount();
                                }
                            }

                            v_sem = Arrays.copyOf(v_semestres, v_semestres.length);

                            // A Spinner also reports its initial selection once laid out, so this
                            // listener can run a request for the semester already shown.
                            sp_semestres.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                                    // Each selection starts an independent thread. Earlier ones
                                    // are not stopped, so whichever posts last decides what the
                                    // list shows.
                                    Thread nt_notas=new Thread(){
                                        // Cada consulta llena su propio arreglo y mensaje, así dos
                                        // consultas seguidas no se mezclan ni heredan valores
                                        String[] v = new String[1];
                                        String msj = "";

                                        @Override
                                        public void run() {

                                            String NAMESPACE = "http://www.universidad.example/";
                                            String URL = getResources().getString(R.string.StringURL);
                                            String METHOD_NAME = "NotasMaterias";
                                            String SOAP_ACTION = "http://www.universidad.example/NotasMaterias";

                                            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                                            request.addProperty("NSPersona", ns_persona);
                                            // The semester is read from the spinner's current item
                                            // when this thread runs, not when the item was picked.
                                            request.addProperty("Semestre", sp_semestres.getSelectedItem().toString());
                                            request.addProperty("usr", "ANYLyUIv8Od463asWqALrw==");
                                            request.addProperty("pwd", "PpnCcL1E3YMYVAXQPcr7OA==");

                                            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                                            envelope.dotNet = true;
                                            envelope.setOutputSoapObject(request);
                                            HttpTransportSE transporte = new HttpTransportSE(URL);

                                            try {
                                                transporte.call(SOAP_ACTION, envelope);
                                                SoapObject resSoap = (SoapObject)envelope.getResponse();
                                                SoapObject ic= (SoapObject) resSoap.getProperty(1);
                                                // An empty container again means no grades. Here
                                                // v[0] belongs to this thread's own array, which
                                                // starts with one null slot.
                                                if(ic.getPropertyCount()==0){
                                                    v[0] ="-";
                                                }
                                                else {
                                                    SoapObject ic1 = (SoapObject) ic.getProperty(0);
                                                    int n = ic1.getPropertyCount(),j = 0;
                                                    // Same layout as the first load: six slots per
                                                    // subject, resized from the single initial slot.
                                                    v = Arrays.copyOf(v, n * 6);
                                                    for(int i = 0; i < n; i++){
                                                        SoapObject ic2 = (SoapObject) ic1.getProperty(i);
                                                        v[j]=ic2.getProperty("sigla").toString()+" "+ic2.getProperty("materia").toString()+" (Paralelo "+ic2.getProperty("par").toString()+")";
                                                        j++;
                                                        // Unlike the first load, this loop stops at the
                                                        // first missing partial. np1 and np2 present with
                                                        // np3 absent gives two lines; np1 absent gives just
                                                        // "-".
                                                        for(int k=1;k<=8;k++){
                                                            if(ic2.hasProperty("np"+k)){
                                                                // k == 1 starts the text. Because of the break
                                                                // below, k > 1 is only reached after np1 was
                                                                // present, so v[j] is never null when appending.
                                                                if(k==1) {
                                                                    v[j]="Parcial "+k+"\t\t"+ic2.getProperty("np"+k).toString();

                                                                }
                                                                else {
                                                                    v[j]=v[j]+"\nParcial "+k+"\t\t"+ic2.getProperty("np"+k).toString();
                                                                }
                                                            }
                                                            else{
                                                                if(k==1) {
                                                                    v[j]="-";
                                                                }
                                                                // Stops scanning partials as soon as one number is
                                                                // missing.
                                                                break;
                                                            }
                                                        }
                                                        j++;
                                                        // Slots 2 to 5 are filled the same way as in the
                                                        // first load, each left null when its field is
                                                        // absent.
                                                        if(ic2.hasProperty("nota_hab")){
                                                            v[j]=ic2.getProperty("nota_hab").toString();
                                                        }
                                                        j++;
                                                        if(ic2.hasProperty("turno_ef")){
                                                            v[j]="("+ic2.getProperty("turno_ef").toString()+"° Turno)";
                                                        }
                                                        j++;
                                                        if(ic2.hasProperty("nota_ef")){
                                                            v[j]=ic2.getProperty("nota_ef").toString();
                                                        }
                                                        j++;
                                                        if(ic2.hasProperty("nota_final")){
                                                            v[j]=ic2.getProperty("nota_final").toString();
                                                        }
                                                        j++;
                                                    }
                                                }
                                            }
                                            catch (HttpResponseException e) {
                                                // Failures only set this thread's own msj; the
                                                // activity's field from the first load is not
                                                // touched.
                                                e.printStackTrace();
                                                msj="Error";
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                msj="Error";
                                            } catch (XmlPullParserException e) {
                                                e.printStackTrace();
                                                msj="Error";
                                            }
                                            // Posts the result to the UI thread, where the layout
                                            // from the first load is already in place.
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    // Builds a new adapter and list each time instead of
                                                    // updating the old one.
                                                    // Sin notas o con error no queda a la vista la lista de
                                                    // otro semestre.
                                                    ((ListView) findViewById(R.id.lvNotas)).setAdapter(null);
                                                    if (!msj.equals("")) {
                                                        // On error the list stays cleared and the previous
                                                        // semester's grades are not restored.
                                                        Toast.makeText(getApplicationContext(), "Error inesperado del sistema. Por favor vuelva a intentar", Toast.LENGTH_LONG).show();
                                                    } else if (!v[0].equals("-")) {
                                                        // Quita el aviso de un semestre sin notas de la primera carga
                                                        tv_Semestre.setText("");
                                                        // The ListView is looked up again rather than
                                                        // reused, then given a fresh list and adapter.
                                                        lista = (ListView) findViewById(R.id.lvNotas);
                                                        ali = new ArrayList<ModeloNotas>();
                                                        AdaptadorNotas adapta = new AdaptadorNotas(NotasActivity.this, ali);
                                                        lista.setAdapter(adapta);
                                                        for (int i = 0; i < v.length; i = i + 6) {
                                                            // Rows are built exactly as in the first load, one
                                                            // per six slots, with id 1.
                                                            ali.add(new ModeloNotas(1, v[i], v[i + 1], v[i + 2], v[i + 3], v[i + 4], v[i + 5]));
                                                        }
                                                    } else {
                                                        // With no grades the list stays empty and a short
                                                        // Toast gives the notice, leaving the label's text
                                                        // unchanged.
                                                        Toast.makeText(getApplicationContext(), "El semestre seleccionado no tiene notas.", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        }
                                    };
                                    // Started from onItemSelected, so the network call never runs
                                    // on the UI thread.
                                    nt_notas.start();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }
                        else {
                            // The first load failed before any layout was set, so the activity
                            // stays without content apart from this Toast.
                            Toast.makeText(getApplicationContext(), "Error inesperado del sistema. Por favor vuelva a intentar", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        };
        nt_notas.start();

    }

    /**
     * Closes this screen; the View parameter lets it serve as a layout click handler.
     */
    public void onClicSalir (View v){
        finish();
    }
}
