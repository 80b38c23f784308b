/*
 * Servicio SOAP sustituto (stand-in) del servicio web de la universidad, que no se puede usar aquí.
 * Un archivo de Java que corre solo con el JDK:
 *
 *     java stubs/servicio/ServicioUniversidad.java [puerto]
 *
 * Escucha en 127.0.0.1 (puerto 8085 por omisión, el de StringURL), carga datos.xml, que está a su
 * lado, y guarda los cambios (inscripciones, retiros, evaluaciones) solo en memoria. Atiende según
 * el nombre local del primer elemento del Body; no mira espacios de nombres, SOAPAction, usr ni
 * pwd. Responde como un servicio .NET: un texto (SI o el motivo) o una tabla (esquema y diffgram),
 * y un SOAP Fault (HTTP 500) para un NSPersona o NSParalelo que no existe.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ServicioUniversidad {

    static Document datos;
    static String semestreActual;

    public static void main(String[] args) throws Exception {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8085;

        // datos.xml está junto a este archivo, cuya ruta es el argumento .java de la línea de comandos
        Path fuente = ProcessHandle.current().info().arguments().stream().flatMap(Arrays::stream)
                .filter(a -> a.endsWith(".java")).map(Path::of).findFirst()
                .orElse(Path.of("stubs/servicio/ServicioUniversidad.java"));
        datos = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(fuente.resolveSibling("datos.xml").toFile());
        semestreActual = datos.getDocumentElement().getAttribute("semestre_actual");

        HttpServer servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        servidor.createContext("/", ServicioUniversidad::atender);
        servidor.start();
        System.out.println("Servicio sustituto en http://127.0.0.1:" + puerto + "/Servicio.asmx");
    }

    /** Un error del servicio, que se responde como SOAP Fault. */
    static class Falla extends Exception {
        Falla(String mensaje) {
            super(mensaje);
        }
    }

    static void atender(HttpExchange intercambio) throws IOException {
        int codigo = 200;
        String respuesta;
        try {
            DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
            fabrica.setNamespaceAware(true);
            Document peticion = fabrica.newDocumentBuilder().parse(intercambio.getRequestBody());
            Element body = (Element) peticion.getElementsByTagNameNS("*", "Body").item(0);
            Element metodo = hijos(body).get(0);
            Map<String, String> parametros = new HashMap<>();
            for (Element parametro : hijos(metodo)) {
                parametros.put(parametro.getLocalName(), parametro.getTextContent().trim());
            }
            String nombre = metodo.getLocalName();
            String ns = metodo.getNamespaceURI() == null ? "" : metodo.getNamespaceURI();
            Object resultado;
            synchronized (datos) {
                resultado = responder(nombre, parametros);
            }
            respuesta = sobre("<" + nombre + "Response xmlns=\"" + ns + "\"><" + nombre + "Result>"
                    + (resultado instanceof String ? escapar((String) resultado) : tabla((List<?>) resultado))
                    + "</" + nombre + "Result></" + nombre + "Response>");
        } catch (Falla | RuntimeException e) {
            codigo = 500;
            respuesta = sobre("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                    + escapar(String.valueOf(e.getMessage())) + "</faultstring><detail /></soap:Fault>");
        } catch (Exception e) {
            codigo = 500;
            respuesta = sobre("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Petición SOAP inválida"
                    + "</faultstring><detail /></soap:Fault>");
        }
        byte[] bytes = respuesta.getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        intercambio.sendResponseHeaders(codigo, bytes.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(bytes);
        }
    }

    /** Un texto (String) o las filas de una tabla (List de LinkedHashMap columna a valor). */
    static Object responder(String metodo, Map<String, String> p) throws Falla {
        List<Map<String, String>> filas = new ArrayList<>();
        switch (metodo) {
            case "ListaSemestresHorarios": {
                Element estudiante = estudiante(p.get("NSPersona"));
                for (String semestre : estudiante.getAttribute("semestres").split(";")) {
                    if (!semestre.isEmpty()) {
                        filas.add(fila("nombre", estudiante.getAttribute("nombre"), "semestre", semestre));
                    }
                }
                return filas;
            }
            case "RevisarRequisitosInscripcion": {
                estudiante(p.get("NSPersona"));
                for (Element deuda : elementos("deuda", "persona", p.get("NSPersona"))) {
                    if (new BigDecimal(deuda.getAttribute("multa")).signum() > 0) {
                        return "Tiene una deuda con multa (" + deuda.getAttribute("concepto")
                                + "). Regularice su pago en Caja para inscribirse.";
                    }
                }
                return "SI";
            }
            case "CotizacionDeuda": {
                estudiante(p.get("NSPersona"));
                BigDecimal monto = BigDecimal.ZERO, multa = BigDecimal.ZERO;
                for (Element deuda : elementos("deuda", "persona", p.get("NSPersona"))) {
                    BigDecimal m = new BigDecimal(deuda.getAttribute("monto")), x = new BigDecimal(deuda.getAttribute("multa"));
                    filas.add(fila("concepto", deuda.getAttribute("concepto"), "fecha_vencimiento", deuda.getAttribute("fecha_vencimiento"),
                            "monto", dosDecimales(m), "multa", dosDecimales(x), "subtotal", dosDecimales(m.add(x))));
                    monto = monto.add(m);
                    multa = multa.add(x);
                }
                filas.add(fila("concepto", "DEUDA TOTAL EN BS.", "fecha_vencimiento",
                        LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                        "monto", dosDecimales(monto), "multa", dosDecimales(multa), "subtotal", dosDecimales(monto.add(multa))));
                return filas;
            }
            case "NotasMaterias":
            case "HorariosMaterias": {
                estudiante(p.get("NSPersona"));
                for (Element[] inscrita : inscritas(p.get("NSPersona"), p.get("Semestre"))) {
                    Element inscripcion = inscrita[0], paralelo = inscrita[1], materia = inscrita[2];
                    if (metodo.equals("HorariosMaterias")) {
                        filas.add(fila("materia", paralelo.getAttribute("sigla") + " " + materia.getAttribute("nombre")
                                + " (Paralelo " + paralelo.getAttribute("par") + ")", "horario", paralelo.getAttribute("horario")));
                        continue;
                    }
                    Map<String, String> notas = fila("sigla", paralelo.getAttribute("sigla"), "materia", materia.getAttribute("nombre"),
                            "par", paralelo.getAttribute("par"));
                    for (int k = 1; k <= 8; k++) {
                        if (inscripcion.hasAttribute("np" + k)) {
                            notas.put("np" + k, inscripcion.getAttribute("np" + k));
                        }
                    }
                    for (String nota : new String[]{"nota_hab", "turno_ef", "nota_ef", "nota_final"}) {
                        notas.put(nota, inscripcion.hasAttribute(nota) ? inscripcion.getAttribute(nota) : "0");
                    }
                    filas.add(notas);
                }
                return filas;
            }
            case "DatosAdicionalesPersona": {
                Element estudiante = estudiante(p.get("NSPersona"));
                Map<String, String> datosPersona = new LinkedHashMap<>();
                for (String columna : new String[]{"nombre", "ci", "fecha_nacimiento", "carrera", "email_institucional", "email", "celular", "virtual"}) {
                    datosPersona.put(columna, estudiante.getAttribute(columna));
                }
                filas.add(datosPersona);
                return filas;
            }
            case "ListaNoticias":
                for (Element noticia : elementos("noticia", null, null)) {
                    filas.add(fila("id", noticia.getAttribute("id"), "titulo", noticia.getAttribute("titulo"), "resumen", noticia.getAttribute("resumen")));
                }
                return filas;
            case "TarifarioOficialVigente":
                for (Element tarifa : elementos("tarifa", "semestre", semestreActual)) {
                    filas.add(fila("semestre", semestreActual, "creditos", tarifa.getAttribute("creditos"),
                            "valor_semestre", tarifa.getAttribute("valor_semestre"), "cuota_mensual", tarifa.getAttribute("cuota_mensual")));
                }
                return filas;
            case "MensajesLeidosEstudiante":
                estudiante(p.get("NSPersona"));
                for (Element mensaje : elementos("mensaje", "persona", p.get("NSPersona"))) {
                    filas.add(fila("remitente", mensaje.getAttribute("remitente"), "mensaje", mensaje.getAttribute("mensaje"),
                            "fecha_envio", mensaje.getAttribute("fecha_envio"), "fecha_lectura", mensaje.getAttribute("fecha_lectura")));
                }
                return filas;
            case "ListaDepartamentosConMaterias":
                estudiante(p.get("NSPersona"));
                for (Element departamento : elementos("departamento", null, null)) {
                    if (!paralelos(semestreActual, departamento).isEmpty()) {
                        filas.add(fila("ns_departamento", departamento.getAttribute("ns"), "departamento",
                                departamento.getAttribute("nombre"), "semestre", semestreActual));
                    }
                }
                return filas;
            case "ListaMateriasInscritas":
                estudiante(p.get("NSPersona"));
                for (Element[] inscrita : inscritas(p.get("NSPersona"), p.get("sem"))) {
                    filas.add(fila("NSParalelo", inscrita[1].getAttribute("ns"), "descripcion", descripcion(inscrita[1])));
                }
                return filas;
            case "ListaMateriasDepartamento": {
                estudiante(p.get("NSPersona"));
                // El departamento llega por su nombre (el texto del spinner) o por su número
                for (Element departamento : elementos("departamento", null, null)) {
                    if (departamento.getAttribute("nombre").equals(p.get("Departamento")) || departamento.getAttribute("ns").equals(p.get("Departamento"))) {
                        for (Element paralelo : paralelos(p.get("sem"), departamento)) {
                            if (inscripcion(p.get("NSPersona"), paralelo.getAttribute("ns")) == null) {
                                filas.add(fila("NSParalelo", paralelo.getAttribute("ns"), "descripcion", descripcion(paralelo)));
                            }
                        }
                    }
                }
                return filas;
            }
            case "InscribirMateriaEstudiante": {
                Element paralelo = paralelo(p.get("NSParalelo"));
                estudiante(p.get("NSPersona"));
                for (Element[] inscrita : inscritas(p.get("NSPersona"), paralelo.getAttribute("semestre"))) {
                    if (inscrita[1].getAttribute("sigla").equals(paralelo.getAttribute("sigla"))) {
                        return "Ya está inscrito en la materia " + paralelo.getAttribute("sigla") + " (Paralelo " + inscrita[1].getAttribute("par") + ").";
                    }
                }
                if (elementos("inscripcion", "paralelo", paralelo.getAttribute("ns")).size() >= Integer.parseInt(paralelo.getAttribute("cupo"))) {
                    return "El paralelo " + paralelo.getAttribute("par") + " de " + paralelo.getAttribute("sigla") + " no tiene cupos disponibles.";
                }
                Element nueva = datos.createElement("inscripcion");
                nueva.setAttribute("persona", p.get("NSPersona"));
                nueva.setAttribute("paralelo", paralelo.getAttribute("ns"));
                datos.getDocumentElement().appendChild(nueva);
                return "SI";
            }
            case "RetirarMateriaEstudiante": {
                paralelo(p.get("NSParalelo"));
                estudiante(p.get("NSPersona"));
                Element inscripcion = inscripcion(p.get("NSPersona"), p.get("NSParalelo"));
                if (inscripcion == null) {
                    return "No está inscrito en el paralelo.";
                }
                inscripcion.getParentNode().removeChild(inscripcion);
                return "SI";
            }
            case "MateriasEvaluacionDocente":
                estudiante(p.get("NSPersona"));
                for (Element[] inscrita : inscritas(p.get("NSPersona"), semestreActual)) {
                    filas.add(fila("NSParalelo", inscrita[1].getAttribute("ns"), "materia", inscrita[1].getAttribute("sigla") + " "
                            + inscrita[2].getAttribute("nombre") + " - " + inscrita[1].getAttribute("docente")));
                }
                return filas;
            case "PreguntasEvaluacionDocente": {
                Element paralelo = paralelo(p.get("NSParalelo"));
                Element encuesta = elementos("encuesta", null, null).get(0);
                for (Element pregunta : hijos(encuesta)) {
                    filas.add(fila("NSParalelo", paralelo.getAttribute("ns"), "materia", paralelo.getAttribute("sigla") + " "
                                    + materia(paralelo).getAttribute("nombre"), "docente", paralelo.getAttribute("docente"),
                            "ns_encuesta", encuesta.getAttribute("ns"), "descripcion", encuesta.getAttribute("descripcion"),
                            "titulo", encuesta.getAttribute("titulo"), "num_sec_pregunta", pregunta.getAttribute("num"),
                            "pregunta", pregunta.getAttribute("texto"), "dominio", pregunta.getAttribute("dominio"),
                            "valores_dominio", pregunta.getAttribute("valores")));
                }
                return filas;
            }
            case "GuardarEvaluacionDocente": {
                paralelo(p.get("NSParalelo"));
                // Respuestas: "num_sec_pregunta=valor;" por pregunta
                Map<String, String> respuestas = new HashMap<>();
                for (String respuesta : p.getOrDefault("Respuestas", "").split(";")) {
                    int igual = respuesta.indexOf('=');
                    if (igual > 0) {
                        respuestas.put(respuesta.substring(0, igual), respuesta.substring(igual + 1));
                    }
                }
                for (Element pregunta : hijos(elementos("encuesta", null, null).get(0))) {
                    String valor = respuestas.get(pregunta.getAttribute("num"));
                    if (valor == null || !Arrays.asList(pregunta.getAttribute("valores").split(";")).contains(valor)) {
                        return "Debe responder la pregunta " + pregunta.getAttribute("num") + " con una de sus opciones.";
                    }
                }
                Element evaluacion = datos.createElement("evaluacion");
                evaluacion.setAttribute("paralelo", p.get("NSParalelo"));
                evaluacion.setAttribute("respuestas", p.get("Respuestas"));
                datos.getDocumentElement().appendChild(evaluacion);
                return "SI";
            }
            default:
                throw new Falla("Método desconocido: " + metodo);
        }
    }

    static Element estudiante(String ns) throws Falla {
        List<Element> encontrados = elementos("estudiante", "ns", ns);
        if (encontrados.isEmpty()) {
            throw new Falla("No existe la persona " + ns);
        }
        return encontrados.get(0);
    }

    static Element paralelo(String ns) throws Falla {
        List<Element> encontrados = elementos("paralelo", "ns", ns);
        if (encontrados.isEmpty()) {
            throw new Falla("No existe el paralelo " + ns);
        }
        return encontrados.get(0);
    }

    static Element materia(Element paralelo) {
        return elementos("materia", "sigla", paralelo.getAttribute("sigla")).get(0);
    }

    static Element inscripcion(String persona, String paralelo) {
        for (Element inscripcion : elementos("inscripcion", "persona", persona)) {
            if (inscripcion.getAttribute("paralelo").equals(paralelo)) {
                return inscripcion;
            }
        }
        return null;
    }

    /** Las inscripciones de la persona en el semestre: {inscripcion, paralelo, materia}. */
    static List<Element[]> inscritas(String persona, String semestre) {
        List<Element[]> lista = new ArrayList<>();
        for (Element inscripcion : elementos("inscripcion", "persona", persona)) {
            Element paralelo = elementos("paralelo", "ns", inscripcion.getAttribute("paralelo")).get(0);
            if (paralelo.getAttribute("semestre").equals(semestre)) {
                lista.add(new Element[]{inscripcion, paralelo, materia(paralelo)});
            }
        }
        return lista;
    }

    static List<Element> paralelos(String semestre, Element departamento) {
        List<Element> lista = new ArrayList<>();
        for (Element paralelo : elementos("paralelo", "semestre", semestre)) {
            if (materia(paralelo).getAttribute("departamento").equals(departamento.getAttribute("ns"))) {
                lista.add(paralelo);
            }
        }
        return lista;
    }

    static String descripcion(Element paralelo) {
        return paralelo.getAttribute("sigla") + " " + materia(paralelo).getAttribute("nombre") + " - Paralelo "
                + paralelo.getAttribute("par") + " (" + paralelo.getAttribute("horario") + ")";
    }

    /** Los elementos con ese nombre; con atributo, solo los que tienen ese valor en él. */
    static List<Element> elementos(String nombre, String atributo, String valor) {
        List<Element> lista = new ArrayList<>();
        NodeList nodos = datos.getElementsByTagName(nombre);
        for (int i = 0; i < nodos.getLength(); i++) {
            Element elemento = (Element) nodos.item(i);
            if (atributo == null || elemento.getAttribute(atributo).equals(valor)) {
                lista.add(elemento);
            }
        }
        return lista;
    }

    static List<Element> hijos(Element padre) {
        List<Element> lista = new ArrayList<>();
        for (Node nodo = padre.getFirstChild(); nodo != null; nodo = nodo.getNextSibling()) {
            if (nodo instanceof Element) {
                lista.add((Element) nodo);
            }
        }
        return lista;
    }

    static Map<String, String> fila(String... columnasYValores) {
        Map<String, String> fila = new LinkedHashMap<>();
        for (int i = 0; i < columnasYValores.length; i += 2) {
            fila.put(columnasYValores[i], columnasYValores[i + 1]);
        }
        return fila;
    }

    static String dosDecimales(BigDecimal valor) {
        return valor.setScale(2).toPlainString();
    }

    /** Esquema y diffgram de un DataSet de .NET; sin filas el diffgram queda vacío. */
    static String tabla(List<?> filas) {
        // The schema is an empty element here, whereas a DataSet returned by a .NET web service
        // carries the table's column definitions inside xs:schema.
        StringBuilder xml = new StringBuilder("<xs:schema id=\"NewDataSet\" xmlns=\"\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\""
                + " xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\" />"
                + "<diffgr:diffgram xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\" xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\">");
        if (!filas.isEmpty()) {
            xml.append("<NewDataSet xmlns=\"\">");
            for (int i = 0; i < filas.size(); i++) {
                xml.append("<Table diffgr:id=\"Table").append(i + 1).append("\" msdata:rowOrder=\"").append(i).append("\">");
                for (Map.Entry<?, ?> columna : ((Map<?, ?>) filas.get(i)).entrySet()) {
                    xml.append('<').append(columna.getKey()).append('>').append(escapar((String) columna.getValue()))
                            .append("</").append(columna.getKey()).append('>');
                }
                xml.append("</Table>");
            }
            xml.append("</NewDataSet>");
        }
        return xml.append("</diffgr:diffgram>").toString();
    }

    static String sobre(String cuerpo) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + cuerpo + "</soap:Body></soap:Envelope>";
    }

    static String escapar(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
