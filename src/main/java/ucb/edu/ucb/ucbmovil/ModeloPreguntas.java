/*
 * Holds one question as plain mutable fields with a getter and setter each: an int id plus text
 * for the sequence number, the question, its domain, the domain values and the selected value. All
 * fields are non-final and package-visible, so code in ucb.edu.ucb.ucbmovil can change or read
 * them without the accessors.
 */
package ucb.edu.ucb.ucbmovil;

public class ModeloPreguntas {
    int id;
    /**
     * Kept as text rather than a number, so any ordering or arithmetic on it needs an explicit
     * parse.
     */
    String num_sec_pregunta;
    String pregunta;
    String dominio;
    String valores_dominio;
    String valor_seleccionado;


    /**
     * Sets every field, the selected value included, with no checks. Null or empty arguments are
     * stored as they are.
     */
    public ModeloPreguntas(int id, String num_sec_pregunta, String pregunta, String dominio, String valores_dominio,
                           String valor_seleccionado) {
        this.id = id;
        this.num_sec_pregunta = num_sec_pregunta;
        this.pregunta = pregunta;
        this.dominio = dominio;
        this.valores_dominio = valores_dominio;
        this.valor_seleccionado = valor_seleccionado;
    }

    public String getValor_seleccionado() {
        return valor_seleccionado;
    }

    /**
     * The only way to record a changed selection after construction, apart from direct field
     * access.
     */
    public void setValor_seleccionado(String valor_seleccionado) {
        this.valor_seleccionado = valor_seleccionado;
    }

    public String getValores_dominio() {
        return valores_dominio;
    }

    public void setValores_dominio(String valores_dominio) {
        this.valores_dominio = valores_dominio;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNum_sec_pregunta() {
        return num_sec_pregunta;
    }

    public void setNum_sec_pregunta(String num_sec_pregunta) {
        this.num_sec_pregunta = num_sec_pregunta;
    }

    public String getPregunta() {
        return pregunta;
    }

    public void setPregunta(String pregunta) {
        this.pregunta = pregunta;
    }

    public String getDominio() {
        return dominio;
    }

    public void setDominio(String dominio) {
        this.dominio = dominio;
    }
}
