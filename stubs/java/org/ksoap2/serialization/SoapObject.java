/*
 * Sustituto (stand-in) de ksoap2: un elemento SOAP con sus hijos en orden (nombre y valor); el
 * valor es un SoapObject o un SoapPrimitive al leer una respuesta, o texto en una petición.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;

/**
 * Unlike ksoap2, properties keep no type information, and toString and getPropertyAsString are not
 * defined.
 */
public class SoapObject {

    final String namespace, name;
    final ArrayList<String> nombres = new ArrayList<String>();
    final ArrayList<Object> valores = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        nombres.add(name);
        valores.add(value);
        return this;
    }

    public int getPropertyCount() {
        return valores.size();
    }

    public Object getProperty(int index) {
        return valores.get(index);
    }

    public boolean hasProperty(String name) {
        return nombres.contains(name);
    }

    public Object getProperty(String name) {
        if (!hasProperty(name)) {
            throw new RuntimeException("illegal property: " + name);
        }
        return valores.get(nombres.indexOf(name));
    }
}
