package ucb.edu.ucb.ucbmovil;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter that fills one row with a subject's partial, make-up, final exam and final grades, plus
 * the shift.
 */
public class AdaptadorNotas extends BaseAdapter {
    Activity activity; //Esta variable es usada para contener la actividad que tendra la lista
    ArrayList<ModeloNotas> items; //array de los items tipo notas

    //Constructor de la Clase AdaptadorNotas
    public AdaptadorNotas(Activity ac, ArrayList<ModeloNotas> ali){
        super();

        //Inicializando los valores por defecto
        this.activity = ac;
        this.items = ali;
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
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View vi, ViewGroup padre) {
        // Every text field is overwritten below, so reusing a recycled view leaves no stale
        // values.
        View view = vi;

        //Si no hay una vista reutilizable, se infla una nueva
        if(vi==null){
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.modelo_notas,null);
        }

        //Guarda la info de la nota en una variable de tipo ModeloNotas
        ModeloNotas item = items.get(position);

        //Rellenando el textbox con la materia correspondiente
        TextView materia = (TextView) view.findViewById(R.id.tvNPMateria);
        materia.setText(item.getMateria());

        //Rellenando el textbox con la nota parcial correspondiente
        TextView notas_parciales = (TextView) view.findViewById(R.id.tvNPNotasParciales);
        notas_parciales.setText(item.getNotas_parciales());

        //Rellenando el textbox con la nota_habilitacion correspondiente
        TextView nota_habilitacion = (TextView) view.findViewById(R.id.tvNPNotaHabilitacion);
        nota_habilitacion.setText(item.getNota_habilitacion());

        //Rellenando el textbox con el turno correspondiente
        TextView turno = (TextView) view.findViewById(R.id.tvNPTurno);
        turno.setText(item.getTurno());

        //Rellenando el textbox con la nota_ef correspondiente
        TextView nota_ef = (TextView) view.findViewById(R.id.tvNPNotaEF);
        nota_ef.setText(item.getNota_ef());

        //Rellenando el textbox con la nota_final correspondiente
        TextView nota_final = (TextView) view.findViewById(R.id.tvNPNotaFinal);
        nota_final.setText(item.getNota_final());

        return view;
    }
}
