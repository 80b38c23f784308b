package ucb.edu.ucb.ucbmovil;

/**
 * Una fila del horario: la materia y sus días y horas, como texto listo para mostrar.
 */
public class ModeloHorarios {
    int id;
    String materia;
    String horario;

    /**
     * HorariosActivity passes 1 for every row, so id does not tell rows apart.
     */
    public ModeloHorarios(int id, String materia, String horario) {
        this.id = id;
        this.materia = materia;
        this.horario = horario;
    }

    public int getId() {
        return id;
    }

    public String getMateria() {
        return materia;
    }

    public String getHorario() {
        return horario;
    }
}
