package ucb.edu.ucb.ucbmovil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter that shows one debt line per row; the row whose concept is "DEUDA TOTAL EN BS." gets the
 * "TOTAL: " label and larger text.
 */
public class AdaptadorCotizacionDeuda extends BaseAdapter {

    Activity activity;
    ArrayList<ModeloCotizacionDeuda> items; //Array de elementos de tipo ModeloCotizacionDeuda

    //Constructor de la Clase AdaptadorCotizacionDeuda
    public AdaptadorCotizacionDeuda(Activity ac, ArrayList<ModeloCotizacionDeuda> ali) {
        super();
        this.activity = ac;
        // The list is held by reference, so items added to it later appear after
        // notifyDataSetChanged or a new layout pass.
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
        // The id comes from the model, so rows that share an id get the same item id.
        return items.get(pos).getId();
    }

    @Override
    public View getView(int position, View vi, ViewGroup padre) {
        View view = vi;

        //Si no hay una vista reutilizable, se infla una nueva
        if(vi==null){
            LayoutInflater inflater = (LayoutInflater)
                    this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.layout_cotizacion_deuda,null);
        }

        //Guarda la info de cada item en una variable de tipo ModeloCotizacionDeuda
        ModeloCotizacionDeuda item = items.get(position);

        // Every field is set on every call, because a reused view still shows the text of its
        // previous row.
        TextView tvConcepto = (TextView) view.findViewById(R.id.tvConcepto);
        tvConcepto.setText(item.getConcepto());

        TextView tvFecha = (TextView) view.findViewById(R.id.tvFecha);
        tvFecha.setText(item.getFecha());

        TextView tvMonto = (TextView) view.findViewById(R.id.tvMonto);
        tvMonto.setText(item.getMonto());

        TextView tvMulta = (TextView) view.findViewById(R.id.tvMulta);
        tvMulta.setText(item.getMulta());

        TextView tvSubtotal = (TextView) view.findViewById(R.id.tvSubTotal);
        tvSubtotal.setText(item.getSubtotal());

        TextView tvtxtFecha = (TextView) view.findViewById(R.id.tvtxtFecha);
        tvtxtFecha.setText(item.getTxtFecha());

        //Sólo si el valor de multa es mayor a cero, cambia el color de la fecha en rojo
        if(Double.parseDouble(item.getMulta())>0) {
            // getMulta must parse as a double, or this throws NumberFormatException.
            tvFecha.setTextColor(Color.RED);
        }
        else {
            //Una vista reutilizada puede traer la fecha en rojo de otra fila
            tvFecha.setTextColor(tvtxtFecha.getTextColors());
        }

        TextView tvtxtSubtotal = (TextView) view.findViewById(R.id.tvtxtSubTotal);
        //Si el concepto es igual a "Deuda total en BS"
        if(item.getConcepto().equals("DEUDA TOTAL EN BS.")) {
            tvtxtSubtotal.setText("TOTAL: ");

            tvSubtotal.setTextSize(20);
            tvSubtotal.setGravity(Gravity.RIGHT);
            tvtxtSubtotal.setTextSize(20);
        }
        else {
            //Una vista reutilizada de la fila del total vuelve al texto y estilo de las demás filas
            tvtxtSubtotal.setText("Subtotal: ");
            tvSubtotal.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvMonto.getTextSize());
            tvSubtotal.setGravity(tvMonto.getGravity());
            tvtxtSubtotal.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvMonto.getTextSize());
        }

        return view;
    }
}
