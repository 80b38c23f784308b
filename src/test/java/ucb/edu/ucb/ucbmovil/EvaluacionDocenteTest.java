package ucb.edu.ucb.ucbmovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;

public class EvaluacionDocenteTest extends PruebaBase {

    @Test
    public void laEvaluacionListaLasMateriasYEncuestarAbreLaEncuesta() throws Exception {
        EvaluacionDocenteActivity evaluacion = abrirDesdeMenu("1001", R.id.btnEvaluacionDocente, EvaluacionDocenteActivity.class);
        esperar(() -> evaluacion.findViewById(R.id.spEDMaterias) != null);
        Spinner materias = evaluacion.findViewById(R.id.spEDMaterias);
        assertEquals("MAT-102 ALGEBRA LINEAL - LIC. ROSA CHAVEZ", materias.getAdapter().getItem(0).toString());

        pulsarTexto(evaluacion, "Encuestar");
        Intent intento = shadowOf(evaluacion).getNextStartedActivity();
        assertEquals(EncuestaEvaluacionDocenteActivity.class.getName(), intento.getComponent().getClassName());
        assertEquals("6003", intento.getStringExtra(EvaluacionDocenteActivity.NSPARALELO));
    }

    @Test
    public void sinMateriasAvisaYSeCierra() throws Exception {
        EvaluacionDocenteActivity evaluacion = abrirDesdeMenu("1003", R.id.btnEvaluacionDocente, EvaluacionDocenteActivity.class);
        esperar(() -> evaluacion.isFinishing());
        assertEquals("Usted no tiene materias para realizar la Evaluación Docente.", toast());
    }
}
