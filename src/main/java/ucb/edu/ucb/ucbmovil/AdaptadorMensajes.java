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
 * Adapter that fills one row with a read message: its sender, text and dates.
 */
public class AdaptadorMensajes extends BaseAdapter {
    //Declarando variables globales
    Activity activity; //Actividad que contiene a la lista
    ArrayList<ModeloMensajes> items; //Array de los items de tipo mensajes

    //Constructor de la Clase AdaptadorMensajes
    public AdaptadorMensajes(Activity ac, ArrayList<ModeloMensajes> ali){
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
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The row id is the message's own id from the model, not its position in the list.
        return items.get(pos).getId();
    }

    @Override
    public View getView(int position, View vi, ViewGroup padre) {
        View view = vi;

        // A null vi means there is no recycled row, so one is inflated; otherwise the given view
        // is reused.
        if(vi==null){
            LayoutInflater inflater = (LayoutInflater)
                    activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //Se infla el layout modelo_mensajes
            view = inflater.inflate(R.layout.modelo_mensajes,null);
        }

        //Guarda la info del mensaje en una variable de tipo ModeloMensajes
        ModeloMensajes item = items.get(position);

        //Rellena el textview con el mensaje completo
        TextView mensaje =(TextView) view.findViewById(R.id.tvMensaje);
        // The text is set on every call, so a recycled row never keeps the previous message.
        mensaje.setText(item.getMensaje());

        return view;
    }
}
