package ucb.edu.ucb.ucbmovil;

/**
 * Una línea de la cotización de deuda; la multa debe ser un número, pues el adaptador la compara
 * con cero. txtFecha es la etiqueta de la fecha, vacía en la fila del total.
 */
public class ModeloCotizacionDeuda {
    int id;
    String concepto;
    String fecha;
    String monto;
    String multa;
    /**
     * All amounts are ready-made strings such as "1029.00"; nothing in this class computes them.
     */
    String subtotal;
    /**
     * For example, "Fecha vencimiento:" on an instalment row and "" on the total row.
     */
    String txtFecha;

    public ModeloCotizacionDeuda(int id, String concepto, String fecha, String monto, String multa, String subtotal,
                                 String txtFecha) {
        this.id = id;
        this.concepto = concepto;
        this.fecha = fecha;
        this.monto = monto;
        this.multa = multa;
        this.subtotal = subtotal;
        this.txtFecha = txtFecha;
    }

    public int getId() {
        return id;
    }

    public String getConcepto() {
        return concepto;
    }

    public String getFecha() {
        return fecha;
    }

    public String getMonto() {
        return monto;
    }

    public String getMulta() {
        return multa;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public String getTxtFecha() {
        return txtFecha;
    }
}
