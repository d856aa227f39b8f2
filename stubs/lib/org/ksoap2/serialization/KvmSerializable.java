// Small stand-in for ksoap2 (org.ksoap2), which no registry serves: only the members this project calls.
package org.ksoap2.serialization;

import java.util.Hashtable;

/**
 * An object written to SOAP as indexed properties.
 */
public interface KvmSerializable {
    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
