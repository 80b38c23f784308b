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
 * Adapter that fills one row with a subject and its schedule.
 */
public class AdaptadorHorarios  extends BaseAdapter {
    //Declarando variables globales
    Activity activity; //Actividad que contiene a la lista
    ArrayList<ModeloHorarios> items; //Array de los items de tipo horarios

    //Constructor de la Clase AdaptadorHorarios
    public AdaptadorHorarios(Activity ac, ArrayList<ModeloHorarios> ali){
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
        // A recycled view is reused as is; a new one is inflated only when none is passed in.
        View view = vi;

        if(vi==null){
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the layout parameters of the root are not applied from the
            // parent.
            view = inflater.inflate(R.layout.modelo_horarios,null);
        }

        //Guarda la info del horario en una variable de tipo ModeloHorarios
        ModeloHorarios item = items.get(position);

        //Rellenando el textview con el nombre de la materia correspondiente
        TextView materia = (TextView) view.findViewById(R.id.tv_materia);
        materia.setText(item.getMateria());

        //Rellenando el textview con el horario de la materia correspondiente
        TextView horario = (TextView) view.findViewById(R.id.tv_horario);
        horario.setText(item.getHorario());

        return view;
    }
}
