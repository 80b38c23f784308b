/*
 * Sustituto (stand-in) del cliente SOAP ksoap2, que Maven Central no sirve: solo los miembros que
 * llaman las pantallas, escritos a partir de ellas. El sobre de una petición SOAP 1.1.
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;

    /**
     * Only the version is stored. Unlike ksoap2, it does not choose namespaces from the version,
     * and requests always use the SOAP 1.1 namespace.
     */
    public SoapEnvelope(int version) {
        this.version = version;
    }
}
