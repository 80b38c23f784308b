package ucb.edu.ucb.ucbmovil;

/**
 * Un mensaje leído: el remitente ("Enviado por: ...") y el mensaje completo con sus fechas, como
 * los arma MensajesLeidosActivity.
 */
public class ModeloMensajes {
    int id;
    String remitente;
    String mensaje;

    /**
     * mensaje holds the whole text shown in a row, including the sender line and the dates.
     */
    public ModeloMensajes(int id, String remitente, String mensaje) {
        this.id = id;
        this.remitente = remitente;
        this.mensaje = mensaje;
    }

    public int getId() {
        return id;
    }

    public String getMensaje() {
        return mensaje;
    }
}
