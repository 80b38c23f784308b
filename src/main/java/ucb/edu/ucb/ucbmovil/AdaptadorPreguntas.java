/*
 * Shows survey questions as list rows, each with up to six radio options taken from a
 * semicolon-separated domain string, and remembers which option was picked per list position.
 * selectionTracker maps a row position to six booleans: getView creates the entry on the first
 * bind and restores checked states from it. The click listeners rewrite that entry, store the
 * chosen text in the question via setValor_seleccionado, and call notifyDataSetChanged so visible
 * rows rebind from the tracker. Rows are recycled, so each bind first hides all six buttons and
 * then reveals only those the domain string fills.
 */
package ucb.edu.ucb.ucbmovil;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class AdaptadorPreguntas extends BaseAdapter  {
    Activity activity;
    ArrayList<ModeloPreguntas> items;
    String strValoresDominio, strValorSeleccionado;
    int selectedPosition = 0;
    /**
     * Keyed by list position, not by question id, so a saved choice belongs to whatever question
     * sits at that position; each array has one slot per radio button, in button order.
     */
    HashMap<Integer , boolean[]> selectionTracker = new HashMap<Integer , boolean []>();

    public AdaptadorPreguntas(Activity ac, ArrayList<ModeloPreguntas> alPreguntas){
        super();
        this.activity = ac;
        this.items = alPreguntas;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the question model, so it is only as unique as the ids stored there.
        return items.get(position).getId();
    }

    @Override
    public View getView(final int position, View vi, ViewGroup padre) {
        View view = vi;

        // A recycled row keeps its old texts, checks and listeners; everything below is set again
        // so nothing from the previous position stays visible.
        if(vi==null){
            LayoutInflater inflador = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflador.inflate(R.layout.modelo_preguntas,null);
        }

        //items es el arreglo que contiene los datos de todas las preguntas a mostrar, a discriminar luego por posicion
        final ModeloPreguntas item = items.get(position);

        //---Si la posicion (pregunta) no existe todavia la crea con una representación de sus "6 botones"
        if (!selectionTracker.containsKey(position)) {
            // Created before any lookup below, so selectionTracker.get(position) in the switch and
            // in the click listeners never returns null for a bound position.
            selectionTracker.put(position, new boolean []{false, false, false, false, false, false});
        }

        TextView tv_pregunta = (TextView) view.findViewById(R.id.tvEnc1Pregunta);
        tv_pregunta.setText(item.getPregunta()); //pregunta es el string que contiene a la pregunta

        TextView tv_nspregunta = (TextView) view.findViewById(R.id.tvEnc1NSPregunta);
        tv_nspregunta.setText(item.getNum_sec_pregunta());

        TextView tv_dominio = (TextView) view.findViewById(R.id.tvEnc1Dominio);
        tv_dominio.setText(item.getDominio());

        // Copied into a field because the loop below consumes it piece by piece; it is reassigned
        // on every bind.
        strValoresDominio = item.getValores_dominio();

        //Se definen los botones
        final RadioButton rb_opcion1 = (RadioButton) view.findViewById(R.id.rbOpcion1);
        final RadioButton rb_opcion2 = (RadioButton) view.findViewById(R.id.rbOpcion2);
        final RadioButton rb_opcion3 = (RadioButton) view.findViewById(R.id.rbOpcion3);
        final RadioButton rb_opcion4 = (RadioButton) view.findViewById(R.id.rbOpcion4);
        final RadioButton rb_opcion5 = (RadioButton) view.findViewById(R.id.rbOpcion5);
        final RadioButton rb_opcion6 = (RadioButton) view.findViewById(R.id.rbOpcion6);

        //Se ocultan todos
        rb_opcion1.setVisibility(View.INVISIBLE);
        // INVISIBLE alone would still reserve the button's space, so the height is also forced to
        // 0 pixels to collapse unused options.
        rb_opcion1.setHeight(0);
        rb_opcion2.setVisibility(View.INVISIBLE);
        rb_opcion2.setHeight(0);
        rb_opcion3.setVisibility(View.INVISIBLE);
        rb_opcion3.setHeight(0);
        rb_opcion4.setVisibility(View.INVISIBLE);
        rb_opcion4.setHeight(0);
        rb_opcion5.setVisibility(View.INVISIBLE);
        rb_opcion5.setHeight(0);
        rb_opcion6.setVisibility(View.INVISIBLE);
        rb_opcion6.setHeight(0);

        //Recibe como strValoresDominio una cadena de valores separados por ";"
        String strDominio;

        //Se busca el caracter ";"
        int posFin = strValoresDominio.indexOf(";");
        // One-based option counter that picks the button for each parsed value.
        int i=1;

        //mientras exista el caracter ";" en la cadena
        while (posFin!=-1) {
            // Only text followed by a ";" becomes an option: "Si;No;" gives two options, while
            // "Si;No" gives only "Si" because the trailing value has no terminator.
            strDominio = strValoresDominio.substring(0, posFin); //Obtiene el valor hasta el siguiente ";"

            //Dependiendo de la posicion escribe en el radiobutton correspondiente
            switch (i) {
                // Each case shows the button at a fixed 50 pixel height and restores its checked
                // state from the tracker slot i-1; values after the sixth reach no case and are
                // dropped.
                case 1:
                    rb_opcion1.setText(strDominio);
                    rb_opcion1.setChecked(selectionTracker.get(position)[0]);
                    rb_opcion1.setVisibility(View.VISIBLE);
                    rb_opcion1.setHeight(50);
                    break;
                case 2:
                    rb_opcion2.setText(strDominio);
                    rb_opcion2.setChecked(selectionTracker.get(position)[1]);
                    rb_opcion2.setVisibility(View.VISIBLE);
                    rb_opcion2.setHeight(50);
                    break;
                case 3:
                    rb_opcion3.setText(strDominio);
                    rb_opcion3.setChecked(selectionTracker.get(position)[2]);
                    rb_opcion3.setVisibility(View.VISIBLE);
                    rb_opcion3.setHeight(50);
                    break;
                case 4:
                    rb_opcion4.setText(strDominio);
                    rb_opcion4.setChecked(selectionTracker.get(position)[3]);
                    rb_opcion4.setVisibility(View.VISIBLE);
                    rb_opcion4.setHeight(50);
                    break;
                case 5:
                    rb_opcion5.setText(strDominio);
                    rb_opcion5.setChecked(selectionTracker.get(position)[4]);
                    rb_opcion5.setVisibility(View.VISIBLE);
                    rb_opcion5.setHeight(50);
                    break;
                case 6:
                    rb_opcion6.setText(strDominio);
                    rb_opcion6.setChecked(selectionTracker.get(position)[5]);
                    rb_opcion6.setVisibility(View.VISIBLE);
                    rb_opcion6.setHeight(50);
                    break;
            }
            i++;

            // Cuts off the consumed value and its ";". For "A;B;" after "A" the rest is "B;";
            // after "B" posFin+1 equals the length, so the loop ends instead of searching an empty
            // string.
            if((posFin+1)<strValoresDominio.length()) {
                strValoresDominio = strValoresDominio.substring((posFin+1), strValoresDominio.length());
                posFin = strValoresDominio.indexOf(";");
            }
            else {
                posFin=-1;
            }

        }

        // setOnClickListener replaces any listener left on a recycled view, so each button only
        // acts for the position and item captured in this bind.
        rb_opcion1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks option 1 and clears the other five so at most one choice per question is
                // stored, whatever the layout groups.
                boolean[] currentValues = selectionTracker.get(position);
                currentValues[0] = true;
                currentValues[1] = false;
                currentValues[2] = false;
                currentValues[3] = false;
                currentValues[4] = false;
                currentValues[5] = false;
                // The array was already changed in place; putting it back leaves the map
                // unchanged.
                selectionTracker.put(position, currentValues);
                // The option's visible text, not its index, is what the question keeps as its
                // answer.
                item.setValor_seleccionado(rb_opcion1.getText().toString());
                // Rebinding makes every visible row reread the tracker, so the newly checked
                // button and the cleared ones show the stored state.
                notifyDataSetChanged();
            }// FINAL onClick

        });

        rb_opcion2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as option 1: only slot 1 stays true and the row's answer becomes
                // this button's text.
                boolean[] currentValues = selectionTracker.get(position);
                currentValues[0] = false;
                currentValues[1] = true;
                currentValues[2] = false;
                currentValues[3] = false;
                currentValues[4] = false;
                currentValues[5] = false;
                selectionTracker.put(position, currentValues);
                item.setValor_seleccionado(rb_opcion2.getText().toString());
                notifyDataSetChanged();
            }// FINAL onClick

        });

        rb_opcion3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Only slot 2 stays true; the chosen text replaces any earlier answer of this
                    // question.
                    boolean[] currentValues = selectionTracker.get(position);
                    currentValues[0] = false;
                    currentValues[1] = false;
                    currentValues[2] = true;
                    currentValues[3] = false;
                    currentValues[4] = false;
                    currentValues[5] = false;
                    selectionTracker.put(position, currentValues);
                    item.setValor_seleccionado(rb_opcion3.getText().toString());
                    notifyDataSetChanged();
            }// FINAL onClick

        });

        rb_opcion4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only slot 3 stays true before the answer text is stored and rows rebind.
                boolean[] currentValues = selectionTracker.get(position);
                currentValues[0] = false;
                currentValues[1] = false;
                currentValues[2] = false;
                currentValues[3] = true;
                currentValues[4] = false;
                currentValues[5] = false;
                selectionTracker.put(position, currentValues);
                item.setValor_seleccionado(rb_opcion4.getText().toString());
                notifyDataSetChanged();
            }// FINAL onClick

        });
        rb_opcion5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only slot 4 stays true before the answer text is stored and rows rebind.
                boolean[] currentValues = selectionTracker.get(position);
                currentValues[0] = false;
                currentValues[1] = false;
                currentValues[2] = false;
                currentValues[3] = false;
                currentValues[4] = true;
                currentValues[5] = false;
                selectionTracker.put(position, currentValues);
                item.setValor_seleccionado(rb_opcion5.getText().toString());
                notifyDataSetChanged();
            }// FINAL onClick

        });
        rb_opcion6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only slot 5 stays true before the answer text is stored and rows rebind.
                boolean[] currentValues = selectionTracker.get(position);
                currentValues[0] = false;
                currentValues[1] = false;
                currentValues[2] = false;
                currentValues[3] = false;
                currentValues[4] = false;
                currentValues[5] = true;
                selectionTracker.put(position, currentValues);
                item.setValor_seleccionado(rb_opcion6.getText().toString());
                notifyDataSetChanged();
            }// FINAL onClick

        });


        // The same view is returned whether inflated or recycled, now fully rebound to this
        // position.
        return view;
    }

}
