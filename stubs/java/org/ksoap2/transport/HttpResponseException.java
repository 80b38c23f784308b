/*
 * Sustituto (stand-in) de ksoap2: respuesta HTTP de error que no trae un SOAP Fault.
 */
package org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException {

    final int statusCode;

    public HttpResponseException(String detailMessage, int statusCode) {
        super(detailMessage);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
