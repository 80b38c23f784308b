/*
 * Sustituto (stand-in) de ksoap2: un SOAP Fault del servicio. Es una IOException, de modo que los
 * catch de las pantallas lo tratan como un error de comunicación.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    /**
     * ksoap2's SoapFault also carries faultcode, faultactor and detail. Here only the message
     * keeps the faultstring.
     */
    public SoapFault(String faultstring) {
        super(faultstring);
    }
}
