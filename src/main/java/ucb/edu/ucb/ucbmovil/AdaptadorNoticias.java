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
 * Adapter that fills one row with a news title and its summary.
 */
public class AdaptadorNoticias extends BaseAdapter {
    //Declarando variables globales
    Activity activity; //Actividad que contiene a la lista
    ArrayList<ModeloNoticias> items; //Array de los items de tipo noticias

    //Constructor de la Clase AdaptadorNoticias
    public AdaptadorNoticias(Activity ac, ArrayList<ModeloNoticias> ali){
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
        return items.get(pos).getId();
    }

    @Override
    public View getView(int position, View vi, ViewGroup padre) {
        // The view passed in is reused when it is not null; otherwise the news layout is inflated.
        View view = vi;

        if(vi==null){
            LayoutInflater inflater = (LayoutInflater)
                    activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //Se infla el layout modelo_noticias
            view = inflater.inflate(R.layout.modelo_noticias,null);
        }

        //Guarda la info de noticia en una variable de tipo ModeloNoticias
        ModeloNoticias item = items.get(position);

        //Rellena el textview con el titulo
        TextView titulo =(TextView) view.findViewById(R.id.tvTituloNoticia);
        titulo.setText(item.getTitulo());

        //Rellena el textview con la descripcion
        TextView descripcion =(TextView) view.findViewById(R.id.tvResumenNoticia);
        descripcion.setText(item.getDescripcion());

        return view;
    }
}
