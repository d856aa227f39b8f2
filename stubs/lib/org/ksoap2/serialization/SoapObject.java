// Small stand-in for ksoap2 (org.ksoap2), which no registry serves: only the members this project calls.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * A SOAP element with a namespace, a name and ordered properties: the request (the method
 * element) or a parsed response element. Simple response values are kept as their text.
 */
public class SoapObject {
    final String namespace;
    final String name;
    final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo info = new PropertyInfo();
        info.name = name;
        info.value = value;
        info.type = value == null ? PropertyInfo.STRING_CLASS : value.getClass();
        return addProperty(info);
    }

    public SoapObject addProperty(PropertyInfo info) {
        properties.add(info);
        return this;
    }

    public Object getProperty(int index) {
        return properties.get(index).value;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append("{");
        for (PropertyInfo p : properties) {
            sb.append(p.name).append('=').append(p.value).append("; ");
        }
        return sb.append('}').toString();
    }
}
