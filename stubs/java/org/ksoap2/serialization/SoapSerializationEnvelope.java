/*
 * Sustituto (stand-in) de ksoap2: escribe la petición SOAP 1.1 y lee la respuesta en SoapObject
 * (elemento con hijos, o vacío) y SoapPrimitive (elemento con texto).
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Con dotNet los parámetros van en el espacio de nombres del método, como espera .NET. */
    public boolean dotNet;
    public Object bodyOut;
    public Object bodyIn;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** El primer hijo del elemento XResponse: el XResult. */
    public Object getResponse() {
        // With several children only the first is returned here, whereas ksoap2's getResponse
        // returns all of them in a Vector; with no children both give null.
        SoapObject respuesta = (SoapObject) bodyIn;
        return respuesta.getPropertyCount() == 0 ? null : respuesta.getProperty(0);
    }

    /**
     * escribirPeticion and leerRespuesta exist only here, for this transport; ksoap2 writes and
     * reads the envelope through write(XmlSerializer) and parse(XmlPullParser).
     */
    public String escribirPeticion() {
        SoapObject metodo = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
        String prefijo = dotNet ? "" : "n0:";
        xml.append('<').append(prefijo).append(metodo.name)
                .append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escapar(metodo.namespace)).append("\">");
        for (int i = 0; i < metodo.getPropertyCount(); i++) {
            String nombre = metodo.nombres.get(i);
            xml.append('<').append(nombre).append('>').append(escapar(String.valueOf(metodo.getProperty(i))))
                    .append("</").append(nombre).append('>');
        }
        xml.append("</").append(prefijo).append(metodo.name).append("></v:Body></v:Envelope>");
        return xml.toString();
    }

    /** Lee el sobre de la respuesta; un Fault en el Body se lanza como SoapFault. */
    public void leerRespuesta(InputStream entrada) throws IOException, XmlPullParserException {
        XmlPullParserFactory fabrica = XmlPullParserFactory.newInstance();
        fabrica.setNamespaceAware(true);
        XmlPullParser xpp = fabrica.newPullParser();
        xpp.setInput(entrada, null);
        while (!(xpp.next() == XmlPullParser.START_TAG && "Body".equals(xpp.getName()))) {
            if (xpp.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("respuesta sin Body");
            }
        }
        xpp.nextTag();
        Object cuerpo = leerElemento(xpp);
        if (cuerpo instanceof SoapObject && "Fault".equals(((SoapObject) cuerpo).name)) {
            SoapObject fault = (SoapObject) cuerpo;
            throw new SoapFault(fault.hasProperty("faultstring") ? fault.getProperty("faultstring").toString() : "SOAP Fault");
        }
        bodyIn = cuerpo;
    }

    /** Lee el elemento en el que está el parser, hasta su etiqueta de cierre. */
    static Object leerElemento(XmlPullParser xpp) throws IOException, XmlPullParserException {
        String namespace = xpp.getNamespace(), name = xpp.getName();
        SoapObject objeto = new SoapObject(namespace, name);
        StringBuilder texto = new StringBuilder();
        int evento;
        while ((evento = xpp.next()) != XmlPullParser.END_TAG) {
            if (evento == XmlPullParser.START_TAG) {
                String hijo = xpp.getName();
                objeto.addProperty(hijo, leerElemento(xpp));
            } else if (evento == XmlPullParser.TEXT) {
                texto.append(xpp.getText());
            } else if (evento == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("documento incompleto");
            }
        }
        if (objeto.getPropertyCount() == 0 && texto.toString().trim().length() > 0) {
            return new SoapPrimitive(namespace, name, texto.toString());
        }
        return objeto;
    }

    static String escapar(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
