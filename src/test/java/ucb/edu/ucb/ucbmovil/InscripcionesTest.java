/*
 * Tests enrolment: the enrolment menu reached from the main menu, enrolling in a parallel, the
 * service's refusal reasons, and withdrawing a subject. Static helpers chain the screens
 * (menuInscripciones, listarMaterias) and drive spinners by item text (opciones, elegir). The
 * service process is shared by the whole run and keeps its changes in memory. As a result,
 * enrolments and withdrawals made by one step or test are seen by the ones that follow.
 */
package ucb.edu.ucb.ucbmovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class InscripcionesTest extends PruebaBase {

    static MenuInscripcionesActivity menuInscripciones(String nsPersona) throws Exception {
        MenuPrincipalActivity menu = menu(nsPersona);
        pulsar(menu, R.id.btnInscribir);
        // The Inscribir button starts its screen only after an asynchronous check. The test
        // therefore peeks, which leaves the Intent in place for abrirSiguiente to take.
        esperar(() -> org.robolectric.Shadows.shadowOf(menu).peekNextStartedActivity() != null);
        MenuInscripcionesActivity inscripciones = abrirSiguiente(menu, MenuInscripcionesActivity.class);
        esperar(() -> inscripciones.findViewById(R.id.spMIDepartamentos) != null);
        return inscripciones;
    }

    /**
     * Returns the item texts in adapter order; they are used in assertions and in elegir's failure
     * message.
     */
    static List<String> opciones(Spinner spinner) {
        List<String> opciones = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            opciones.add(spinner.getAdapter().getItem(i).toString());
        }
        return opciones;
    }

    /**
     * Selects the first item whose text starts with inicio, so a sigla such as "SIS-121" is
     * enough. When nothing matches, the test fails and the message lists every item.
     */
    static void elegir(Spinner spinner, String inicio) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().startsWith(inicio)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError(inicio + " no está en " + opciones(spinner));
    }

    @Test
    public void elMenuDeInscripcionesMuestraEstudianteSemestreYDepartamentos() throws Exception {
        MenuInscripcionesActivity inscripciones = menuInscripciones("1001");
        assertEquals("Estudiante: ANA PEREZ LOPEZ", ((TextView) inscripciones.findViewById(R.id.tvMINombreEstudiante)).getText().toString());
        assertEquals("2-2026", ((TextView) inscripciones.findViewById(R.id.tvMISemestre)).getText().toString());
        // The service lists only departments that have parallels in the current semester, in
        // document order.
        assertEquals("[DEPARTAMENTO DE SISTEMAS, DEPARTAMENTO DE CIENCIAS EXACTAS, DEPARTAMENTO DE ADMINISTRACION]",
                opciones((Spinner) inscripciones.findViewById(R.id.spMIDepartamentos)).toString());
        // Home is expected to close the enrolment menu.
        pulsarTexto(inscripciones, "Home");
        assertTrue(inscripciones.isFinishing());
    }

    static ListarMateriasActivity listarMaterias(MenuInscripcionesActivity inscripciones) throws Exception {
        // The list opens for the department selected in the enrolment menu; with no explicit
        // choice a Spinner selects its first item.
        pulsarTexto(inscripciones, "Inscribir materia");
        ListarMateriasActivity materias = abrirSiguiente(inscripciones, ListarMateriasActivity.class);
        esperar(() -> materias.findViewById(R.id.spMateriasDepartamento) != null);
        return materias;
    }

    static String inscribir(ListarMateriasActivity materias, String materia) throws Exception {
        // Resets first, so the wait sees only this attempt's toast and not the previous one.
        org.robolectric.shadows.ShadowToast.reset();
        elegir((Spinner) materias.findViewById(R.id.spMateriasDepartamento), materia);
        pulsarTexto(materias, "Inscribir");
        esperar(() -> toast() != null);
        return toast();
    }

    @Test
    public void inscribirMateriaInscribeYDaElMotivoCuandoNoSePuede() throws Exception {
        MenuInscripcionesActivity inscripciones = menuInscripciones("1001");
        ListarMateriasActivity materias = listarMaterias(inscripciones);
        assertEquals("DEPARTAMENTO DE SISTEMAS (2-2026)", ((TextView) materias.findViewById(R.id.tvTitulo)).getText().toString());
        // The service leaves out every parallel the student is already enrolled in; three remain
        // here.
        assertEquals(3, opciones((Spinner) materias.findViewById(R.id.spMateriasDepartamento)).size());
        assertEquals("Se ha inscrito la materia correctamente.", inscribir(materias, "SIS-121 ESTRUCTURAS DE DATOS - Paralelo 1"));
        // A successful enrolment closes the list screen, so the next list must be opened again
        // from the menu.
        assertTrue(materias.isFinishing());

        ListarMateriasActivity otra = listarMaterias(inscripciones);
        // SIS-121 Paralelo 1 is gone, but its Paralelo 2 stays. The service filters the list by
        // parallel, while it rejects an enrolment by subject.
        assertEquals("[SIS-121 ESTRUCTURAS DE DATOS - Paralelo 2 (MA-JU 14:00-15:30), SIS-111 PROGRAMACION I - Paralelo 2 (VI 07:30-10:30)]",
                opciones((Spinner) otra.findViewById(R.id.spMateriasDepartamento)).toString());
        // Picking the other parallel is refused, because the service finds an enrolment with the
        // same sigla in that semester.
        assertEquals("Ya está inscrito en la materia SIS-121 (Paralelo 1).", inscribir(otra, "SIS-121"));
        // The service counts every enrolment in the parallel; once the count reaches cupo, it
        // refuses with this text.
        assertEquals("El paralelo 2 de SIS-111 no tiene cupos disponibles.", inscribir(otra, "SIS-111"));
        // A refusal leaves the list screen open for another choice.
        assertTrue(!otra.isFinishing());
    }

    @Test
    public void retirarMateriaLaQuitaDeLaLista() throws Exception {
        MenuInscripcionesActivity inscripciones = menuInscripciones("1001");
        // ADM-101, de un solo paralelo, ya está inscrita: su departamento no tiene materias para inscribir
        elegir((Spinner) inscripciones.findViewById(R.id.spMIDepartamentos), "DEPARTAMENTO DE ADMINISTRACION");
        ListarMateriasActivity materias = listarMaterias(inscripciones);
        pulsarTexto(materias, "Inscribir");
        // There is no esperar here: with an empty list the toast is expected right after the
        // click.
        assertEquals("No hay materias para inscribir en el departamento.", toast());

        pulsarTexto(inscripciones, "Retirar materia");
        RetirarMateriaActivity retirar = abrirSiguiente(inscripciones, RetirarMateriaActivity.class);
        esperar(() -> retirar.findViewById(R.id.spMateriasInscritas) != null);
        elegir((Spinner) retirar.findViewById(R.id.spMateriasInscritas), "ADM-101");
        pulsarTexto(retirar, "Retirar");
        // The withdraw screen finishes once the service confirms, so the test waits for that
        // before reading the toast.
        esperar(() -> retirar.isFinishing());
        assertEquals("Se ha retirado la materia correctamente.", toast());

        pulsarTexto(inscripciones, "Retirar materia");
        RetirarMateriaActivity despues = abrirSiguiente(inscripciones, RetirarMateriaActivity.class);
        esperar(() -> despues.findViewById(R.id.spMateriasInscritas) != null);
        // A fresh withdraw screen reloads the enrolled list from the service, where the enrolment
        // element was removed.
        assertTrue(!opciones((Spinner) despues.findViewById(R.id.spMateriasInscritas)).toString().contains("ADM-101"));
    }

    @Test
    public void sinMateriasInscritasRetirarLoDice() throws Exception {
        MenuInscripcionesActivity inscripciones = menuInscripciones("1004");
        pulsarTexto(inscripciones, "Retirar materia");
        RetirarMateriaActivity retirar = abrirSiguiente(inscripciones, RetirarMateriaActivity.class);
        esperar(() -> retirar.findViewById(R.id.spMateriasInscritas) != null);
        pulsarTexto(retirar, "Retirar");
        // As in the empty enrol case, the toast is expected without a wait, and the screen stays
        // open.
        assertEquals("No tiene materias inscritas para retirar.", toast());
        assertTrue(!retirar.isFinishing());
    }
}
