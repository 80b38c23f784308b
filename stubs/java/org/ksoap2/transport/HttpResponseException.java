/*
 * Sustituto (stand-in) de ksoap2: respuesta HTTP de error que no trae un SOAP Fault.
 */
package org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException {

    /**
     * Unlike ksoap2's class, no status code is kept, and there is no getStatusCode.
     */
    public HttpResponseException(String detailMessage) {
        super(detailMessage);
    }
}
