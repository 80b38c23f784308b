/*
 * Tests the teacher-evaluation flow against the local SOAP service. It covers the subject list
 * opened from the main menu, the move to the survey screen with the chosen parallel, the survey
 * header and question rows, and the answers sent back. The shared helpers encuesta and
 * responderYEnviar give a test a loaded survey for student 1001 and answer it by clicking the
 * option texts in each adapter row before pressing Enviar. The error cases use code 9999, which
 * the tests expect the service to reject.
 */
package ucb.edu.ucb.ucbmovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EvaluacionDocenteTest extends PruebaBase {

    @Test
    public void laEvaluacionListaLasMateriasYEncuestarAbreLaEncuesta() throws Exception {
        // abrirDesdeMenu reads the started Intent right after the click, so it works only because
        // this button starts the evaluation screen without waiting for the service.
        EvaluacionDocenteActivity evaluacion = abrirDesdeMenu("1001", R.id.btnEvaluacionDocente, EvaluacionDocenteActivity.class);
        // findViewById gives null until the screen has put its spinner in place, so the test polls
        // for it before it reads the adapter.
        esperar(() -> evaluacion.findViewById(R.id.spEDMaterias) != null);
        Spinner materias = evaluacion.findViewById(R.id.spEDMaterias);
        // Each item joins sigla, subject name and teacher as "sigla nombre - docente", the way the
        // service builds its materia column.
        assertEquals("MAT-102 ALGEBRA LINEAL - LIC. ROSA CHAVEZ", materias.getAdapter().getItem(0).toString());

        pulsarTexto(evaluacion, "Encuestar");
        Intent intento = shadowOf(evaluacion).getNextStartedActivity();
        assertEquals(EncuestaEvaluacionDocenteActivity.class.getName(), intento.getComponent().getClassName());
        // The survey learns which parallel to load only from the NSPARALELO extra, so the first
        // subject's parallel number must travel in the Intent.
        assertEquals("6003", intento.getStringExtra(EvaluacionDocenteActivity.NSPARALELO));
    }

    @Test
    public void sinMateriasAvisaYSeCierra() throws Exception {
        EvaluacionDocenteActivity evaluacion = abrirDesdeMenu("1003", R.id.btnEvaluacionDocente, EvaluacionDocenteActivity.class);
        // When there are no subjects the screen shows its toast and finishes itself, so the wait
        // is on isFinishing rather than on a view.
        esperar(() -> evaluacion.isFinishing());
        assertEquals("Usted no tiene materias para realizar la Evaluación Docente.", toast());
    }

    @Test
    public void unErrorDelServicioSeAvisaComoError() throws Exception {
        // El servicio no conoce al estudiante ni al paralelo y responde con un SOAP Fault
        abrir(EvaluacionDocenteActivity.class, new Intent().putExtra(EvaluacionDocenteActivity.EXTRA_MESSAGE, "9999"));
        // No view appears in the error case, so the wait is for the toast itself.
        esperar(() -> toast() != null);
        assertEquals("Error inesperado del sistema. Por favor vuelva a intentar", toast());

        // The reset matters here: without it, the wait below would be satisfied at once by the
        // toast the evaluation screen left.
        ShadowToast.reset();
        EncuestaEvaluacionDocenteActivity encuesta = abrir(EncuestaEvaluacionDocenteActivity.class,
                new Intent().putExtra(EvaluacionDocenteActivity.NSPARALELO, "9999"));
        esperar(() -> toast() != null);
        assertEquals("Error inesperado del sistema. Por favor vuelva a intentar", toast());
        // When the survey's load fails, its content is expected never to be set, so its header
        // view stays absent.
        assertEquals(null, encuesta.findViewById(R.id.tvEncEDMateria));
    }

    /**
     * Returns a survey screen for student 1001, with its question list in place. It is reached the
     * way a user reaches it: through the menu and the first subject.
     */
    static EncuestaEvaluacionDocenteActivity encuesta() throws Exception {
        EvaluacionDocenteActivity evaluacion = abrirDesdeMenu("1001", R.id.btnEvaluacionDocente, EvaluacionDocenteActivity.class);
        esperar(() -> evaluacion.findViewById(R.id.spEDMaterias) != null);
        pulsarTexto(evaluacion, "Encuestar");
        EncuestaEvaluacionDocenteActivity encuesta = abrirSiguiente(evaluacion, EncuestaEvaluacionDocenteActivity.class);
        esperar(() -> encuesta.findViewById(R.id.lvEncEDPreguntas) != null);
        return encuesta;
    }

    /** Elige la opción en la fila de la pregunta, como la dibuja el adaptador, y envía. */
    static void responderYEnviar(EncuestaEvaluacionDocenteActivity encuesta, String... opciones) throws Exception {
        ListView preguntas = encuesta.findViewById(R.id.lvEncEDPreguntas);
        for (int i = 0; i < opciones.length; i++) {
            if (opciones[i] != null) {
                // Index i is the adapter position, so opciones[0] answers the first question; a
                // null entry leaves that question unanswered.
                View fila = preguntas.getAdapter().getView(i, null, preguntas);
                assertTrue(buscarTexto(fila, opciones[i]).performClick());
            }
        }
        pulsarTexto(encuesta, "Enviar");
        // Waits for the result toast, which each calling test then checks.
        esperar(() -> toast() != null);
    }

    @Test
    public void laEncuestaMuestraMateriaDocenteYLasPreguntasConSusOpciones() throws Exception {
        EncuestaEvaluacionDocenteActivity encuesta = encuesta();
        assertEquals("MATERIA: MAT-102 ALGEBRA LINEAL", ((TextView) encuesta.findViewById(R.id.tvEncEDMateria)).getText().toString());
        assertEquals("DOCENTE: LIC. ROSA CHAVEZ", ((TextView) encuesta.findViewById(R.id.tvEncEDDocente)).getText().toString());
        ListView preguntas = encuesta.findViewById(R.id.lvEncEDPreguntas);
        assertEquals(3, preguntas.getAdapter().getCount());
        // Cells come from PruebaBase.fila: number, text, domain name, then one cell per option.
        // Option cells that a question does not use show as empty text.
        assertEquals("1 | El docente explica con claridad. | FRECUENCIA | SIEMPRE | CASI SIEMPRE | A VECES | NUNCA |  | ", fila(preguntas, 0));
        assertEquals("3 | Recomendaría al docente. | SI/NO | SI | NO |  |  |  | ", fila(preguntas, 2));
    }

    @Test
    public void enviarConTodasLasRespuestasGuardaYCierra() throws Exception {
        EncuestaEvaluacionDocenteActivity encuesta = encuesta();
        // Gives one option per row, in order, for the three questions.
        responderYEnviar(encuesta, "SIEMPRE", "A VECES", "SI");
        assertEquals("Se ha enviado la evaluación correctamente.", toast());
        assertTrue(encuesta.isFinishing());
    }

    @Test
    public void unaPreguntaSinRespuestaDaElMotivoYLaEncuestaSigue() throws Exception {
        EncuestaEvaluacionDocenteActivity encuesta = encuesta();
        responderYEnviar(encuesta, "NUNCA", null, "NO");
        // The service checks the survey's questions in order and answers with the first one that
        // lacks a valid option, here number 2.
        assertEquals("Debe responder la pregunta 2 con una de sus opciones.", toast());
        // The rejection is shown as a toast, but the screen is expected to stay open.
        assertTrue(!encuesta.isFinishing());
    }
}
