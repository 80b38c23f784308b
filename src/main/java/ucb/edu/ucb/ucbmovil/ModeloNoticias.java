package ucb.edu.ucb.ucbmovil;

/**
 * Una noticia de la lista: título y resumen como texto listo para mostrar.
 */
public class ModeloNoticias {
    int id;
    String titulo;
    String descripcion;

    /**
     * Example: titulo "FERIA DE CIENCIAS", with descripcion holding the sentence about the fair.
     */
    public ModeloNoticias(int id, String titulo, String descripcion) {
        this.id = id;
        this.titulo = titulo;
        this.descripcion = descripcion;
    }

    public int getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
