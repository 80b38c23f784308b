/*
 * Holds one subject's grades as plain fields, with a getter and setter for each. NotasActivity
 * builds one of these per subject from six consecutive text slots and hands the list to an
 * AdaptadorNotas. The fields have package access, so classes in ucb.edu.ucb.ucbmovil can also read
 * them directly.
 */
package ucb.edu.ucb.ucbmovil;

public class ModeloNotas {
    int id;
    String materia;
    /**
     * One text with a "Parcial k" line per partial grade, joined by newlines. It is "-", or starts
     * with "-", when np1 was missing from the response.
     */
    String notas_parciales;
    String nota_habilitacion;
    /**
     * Already formatted by NotasActivity, for example "(2° Turno)" for a turno_ef of 2.
     */
    String turno;
    String nota_ef;
    String nota_final;


    /**
     * Stores the arguments as given. Any text may be null when the response lacked that field,
     * because NotasActivity passes slots it never filled.
     */
    public ModeloNotas(int id, String materia, String notas_parciales, String nota_habilitacion, String turno,
                       String nota_ef, String nota_final) {
        this.id = id;
        this.materia = materia;
        this.notas_parciales = notas_parciales;
        this.nota_habilitacion = nota_habilitacion;
        this.turno = turno;
        this.nota_ef = nota_ef;
        this.nota_final = nota_final;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMateria() {
        return materia;
    }

    public void setMateria(String materia) {
        this.materia = materia;
    }

    public String getNotas_parciales() {
        return notas_parciales;
    }

    public void setNotas_parciales(String notas_parciales) {
        this.notas_parciales = notas_parciales;
    }

    public String getNota_habilitacion() {
        return nota_habilitacion;
    }

    public void setNota_habilitacion(String nota_habilitacion) {
        this.nota_habilitacion = nota_habilitacion;
    }

    public String getTurno() {
        return turno;
    }

    public void setTurno(String turno) {
        this.turno = turno;
    }

    public String getNota_ef() {
        return nota_ef;
    }

    public void setNota_ef(String nota_ef) {
        this.nota_ef = nota_ef;
    }

    public String getNota_final() {
        return nota_final;
    }

    public void setNota_final(String nota_final) {
        this.nota_final = nota_final;
    }
}
