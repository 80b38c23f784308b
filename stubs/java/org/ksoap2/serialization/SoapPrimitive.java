/*
 * Sustituto (stand-in) de ksoap2: un elemento de la respuesta que solo tiene texto.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

    final String namespace, name, value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
