// Small stand-in for ksoap2 (org.ksoap2), which no registry serves: only the members this project calls.
package org.ksoap2.serialization;

/**
 * Name, type and value of one SOAP property.
 */
public class PropertyInfo {
    public static final Class STRING_CLASS = String.class;
    public static final Class INTEGER_CLASS = Integer.class;

    public String name;
    public Object type;
    public Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
