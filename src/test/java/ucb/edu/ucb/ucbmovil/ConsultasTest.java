/*
 * Robolectric tests that open each query screen from the main menu with a student code, then check
 * what its lists, labels and toasts show once loading ends. Each test passes a code such as
 * "1001", a menu button id and the expected activity class. Because the screens load on background
 * threads, each test gives esperar a condition on the views before asserting. The helpers fila,
 * textos, toast, pulsarTexto and abrirDesdeMenu are inherited from PruebaBase; estilo is the only
 * helper defined here.
 */
package ucb.edu.ucb.ucbmovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ConsultasTest extends PruebaBase {

    @Test
    public void elEstadoDeCuentaListaLasDeudasYElTotal() throws Exception {
        // The list view exists only after the screen loads, so the test waits for it before
        // reading the adapter.
        CotizacionDeudaActivity cuenta = abrirDesdeMenu("1002", R.id.btnEstadoCuenta, CotizacionDeudaActivity.class);
        esperar(() -> cuenta.findViewById(R.id.lvDatos) != null);
        ListView lista = cuenta.findViewById(R.id.lvDatos);
        // Three rows; the last one is the total row checked below.
        assertEquals(3, lista.getAdapter().getCount());
        // The subtotal is the amount plus the fine: 980.00 + 49.00 = 1029.00.
        assertEquals("CUOTA 3 - SEMESTRE 2-2026 | Fecha vencimiento: | 05/11/2026 | 980.00 | 49.00 | Subtotal:  | 1029.00", fila(lista, 0));
        // The total row's date is matched by the pattern ../../.... rather than a fixed value, and
        // its empty date label leaves two spaces between bars; the totals add the same way,
        // 1960.00 + 49.00 = 2009.00.
        assertTrue(fila(lista, 2), fila(lista, 2).matches("DEUDA TOTAL EN BS\\. \\|  \\| ../../.... \\| 1960.00 \\| 49.00 \\| TOTAL:  \\| 2009.00"));
        // Al desplazarse una fila reutiliza la vista de otra: no hereda la fecha en rojo de la multa ni el estilo del total
        String comoNueva = estilo(lista.getAdapter().getView(1, null, lista));
        // Recycles the view of row 0, which carries a fine, and requires row 1 to come out with
        // the same style as a fresh view.
        assertEquals(comoNueva, estilo(lista.getAdapter().getView(1, lista.getAdapter().getView(0, null, lista), lista)));
        // Same check, this time recycling the total row's view.
        assertEquals(comoNueva, estilo(lista.getAdapter().getView(1, lista.getAdapter().getView(2, null, lista), lista)));
        pulsarTexto(cuenta, "Salir");
        // isFinishing confirms that pressing Salir called finish.
        assertTrue(cuenta.isFinishing());
    }

    /** Texto, color, tamaño y alineación de la fecha y del subtotal de una fila. */
    static String estilo(View fila) {
        // One entry per view: text, color, size and gravity joined by spaces and ended with ";",
        // so a difference in any of the three views changes the string.
        String estilo = "";
        for (int id : new int[]{R.id.tvFecha, R.id.tvtxtSubTotal, R.id.tvSubTotal}) {
            TextView texto = fila.findViewById(id);
            estilo += texto.getText() + " " + texto.getCurrentTextColor() + " " + texto.getTextSize() + " " + texto.getGravity() + ";";
        }
        return estilo;
    }

    @Test
    public void losHorariosMuestranElSemestreElegido() throws Exception {
        HorariosActivity horarios = abrirDesdeMenu("1001", R.id.btnHorarios, HorariosActivity.class);
        ListView lista = horarios.findViewById(R.id.lvHorarios);
        // The adapter is set only when the first fetch finishes, which the spinner's first
        // selection starts.
        esperar(() -> lista.getAdapter() != null);
        assertEquals("ANA PEREZ LOPEZ", ((TextView) horarios.findViewById(R.id.tvHNombreEstudiante)).getText().toString());
        assertEquals("MAT-102 ALGEBRA LINEAL (Paralelo 1) | MA-JU 09:15-10:45", fila(lista, 0));

        ((Spinner) horarios.findViewById(R.id.spHSemestres)).setSelection(1);
        // Changing the selection starts a new fetch; the wait ends when row 0 shows the other
        // semester's first subject.
        esperar(() -> fila(lista, 0).startsWith("SIS-111"));
        assertEquals("SIS-111 PROGRAMACION I (Paralelo 1) | LU-MI 07:30-09:00", fila(lista, 0));
        // The second semester has two subjects, so the old list was fully replaced.
        assertEquals(2, lista.getAdapter().getCount());
    }

    @Test
    public void lasNotasListanLasMateriasDelSemestre() throws Exception {
        NotasActivity notas = abrirDesdeMenu("1001", R.id.btnNotas, NotasActivity.class);
        esperar(() -> notas.findViewById(R.id.spNPSemestres) != null);
        ((Spinner) notas.findViewById(R.id.spNPSemestres)).setSelection(1);
        esperar(() -> {
            ListView lista = notas.findViewById(R.id.lvNotas);
            return lista.getAdapter() != null && fila(lista, 0).startsWith("SIS-111");
        });
        ListView lista = notas.findViewById(R.id.lvNotas);
        // The grades cell holds one "Parcial" line per exam, with tabs between name and mark and
        // newlines between lines.
        assertEquals("SIS-111 PROGRAMACION I (Paralelo 1) | Parcial 1\t\t70\nParcial 2\t\t85 | 0 | (1° Turno) | 78 | 78", fila(lista, 0));
        assertEquals("MAT-101 CALCULO I (Paralelo 1) | Parcial 1\t\t55\nParcial 2\t\t62\nParcial 3\t\t70 | 0 | (2° Turno) | 66 | 64", fila(lista, 1));
    }

    @Test
    public void unSemestreSinNotasLoDice() throws Exception {
        NotasActivity notas = abrirDesdeMenu("1003", R.id.btnNotas, NotasActivity.class);
        esperar(() -> notas.findViewById(R.id.tvNPSemestre) != null);
        // Student "1003" has no grades in the preselected semester, so the label shows the notice
        // instead of rows.
        assertEquals("El semestre seleccionado no tiene notas.", ((TextView) notas.findViewById(R.id.tvNPSemestre)).getText().toString());

        // Otro semestre con notas las lista sin el aviso; volver al semestre sin notas vacía la lista
        Spinner semestres = notas.findViewById(R.id.spNPSemestres);
        ListView lista = notas.findViewById(R.id.lvNotas);
        semestres.setSelection(1);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 1);
        assertEquals("SIS-111 PROGRAMACION I (Paralelo 1) | Parcial 1\t\t60 | 0 | (1° Turno) | 72 | 68", fila(lista, 0));
        // The notice is cleared once a semester with grades loads.
        assertEquals("", ((TextView) notas.findViewById(R.id.tvNPSemestre)).getText().toString());
        // Clears earlier toasts so the wait below sees only the one raised by going back to
        // semester 0.
        ShadowToast.reset();
        semestres.setSelection(0);
        esperar(() -> toast() != null);
        assertEquals("El semestre seleccionado no tiene notas.", toast());
        // A count of 0 shows the list was emptied, not left holding the previous row.
        assertEquals(0, lista.getCount());
    }

    @Test
    public void losDatosPersonalesMuestranSusOchoCampos() throws Exception {
        DatosPersonalesActivity datos = abrirDesdeMenu("1003", R.id.btnDatosPersonales, DatosPersonalesActivity.class);
        esperar(() -> datos.findViewById(R.id.tvDPNombre) != null);
        // The eight field texts followed by the Salir button's label, separated by " | ".
        assertEquals("CARLA ROJAS VARGAS | 6789012 SC | 25/07/2005 | INGENIERIA DE SISTEMAS | carla.rojas@est.universidad.example"
                + " | carla.rojas@correo.example | 72234567 | SI | Salir", textos(datos.findViewById(android.R.id.content)));
    }

    @Test
    public void lasNoticiasSeListan() throws Exception {
        NoticiasActivity noticias = abrirDesdeMenu("1001", R.id.btnAgenda, NoticiasActivity.class);
        esperar(() -> noticias.findViewById(R.id.lvNoticias) != null);
        ListView lista = noticias.findViewById(R.id.lvNoticias);
        assertEquals(3, lista.getAdapter().getCount());
        assertEquals("FERIA DE CIENCIAS | La feria de ciencias se realizará en el coliseo el 15 de enero.", fila(lista, 1));
    }

    @Test
    public void elTarifarioMuestraLaCabeceraYTresCeldasPorFila() throws Exception {
        TarifarioActivity tarifario = abrirDesdeMenu("1001", R.id.btnTarifario, TarifarioActivity.class);
        esperar(() -> tarifario.findViewById(R.id.gvTarifario) != null);
        GridView grilla = tarifario.findViewById(R.id.gvTarifario);
        assertEquals("TARIFARIO OFICIAL (2-2026)", ((TextView) tarifario.findViewById(R.id.tvTarifarioTitulo)).getText().toString());
        // Twelve cells in three columns make four rows: the header and three data rows.
        assertEquals(12, grilla.getAdapter().getCount());
        String celdas = "";
        // The first six cells are the header row and the first data row.
        for (int i = 0; i < 6; i++) {
            celdas += fila(grilla, i) + ";";
        }
        assertEquals("CRÉDITOS;VALOR SEMESTRE;CUOTA MENSUAL;16;4720.00;944.00;", celdas);
    }

    @Test
    public void losMensajesLeidosSeListan() throws Exception {
        MensajesLeidosActivity mensajes = abrirDesdeMenu("1002", R.id.btnMensajes, MensajesLeidosActivity.class);
        esperar(() -> mensajes.findViewById(R.id.lvDatosMensajes) != null);
        ListView lista = mensajes.findViewById(R.id.lvDatosMensajes);
        assertEquals(1, lista.getAdapter().getCount());
        // The whole message, with the sender line and both dates, sits in the single tvMensaje
        // text that AdaptadorMensajes fills.
        assertEquals("Enviado por: CAJA\nTiene una cuota vencida con multa.\nFecha de envío: 10/11/2026\nFecha de lectura: 12/11/2026",
                fila(lista, 0));
    }
}
