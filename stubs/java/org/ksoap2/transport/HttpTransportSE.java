/*
 * Sustituto (stand-in) de ksoap2: envía el sobre por HTTP POST con su SOAPAction y lee la
 * respuesta en el mismo sobre.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

    final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws HttpResponseException, IOException, XmlPullParserException {
        // A plain SoapEnvelope fails this cast with ClassCastException, whereas ksoap2's transport
        // accepts any SoapEnvelope.
        SoapSerializationEnvelope sobre = (SoapSerializationEnvelope) envelope;
        byte[] peticion = sobre.escribirPeticion().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
        conexion.setConnectTimeout(20000);
        conexion.setReadTimeout(20000);
        conexion.setDoOutput(true);
        conexion.setRequestMethod("POST");
        conexion.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        conexion.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try {
            OutputStream salida = conexion.getOutputStream();
            salida.write(peticion);
            salida.close();

            int codigo = conexion.getResponseCode();
            InputStream entrada = codigo < 400 ? conexion.getInputStream() : conexion.getErrorStream();
            if (codigo == 500 && entrada != null) {
                // Un SOAP Fault llega con HTTP 500: leerRespuesta lo lanza como SoapFault.
                sobre.leerRespuesta(entrada);
            }
            if (codigo != 200) {
                throw new HttpResponseException("HTTP request failed, HTTP status: " + codigo);
            }
            sobre.leerRespuesta(entrada);
        } finally {
            conexion.disconnect();
        }
    }
}
