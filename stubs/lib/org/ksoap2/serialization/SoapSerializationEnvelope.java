// Small stand-in for ksoap2 (org.ksoap2), which no registry serves: only the members this project calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Writes SoapObject and KvmSerializable values as XML elements.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Document/literal: every element in the method's namespace. */
    public boolean dotNet;
    final Map<Class, String[]> mappings = new HashMap<>();

    /**
     * The version is ignored, so every envelope is SOAP 1.1 with 2001 schema namespaces; ksoap2
     * uses the SOAP 1.2 envelope for VER12 and the 1999 schema namespaces for VER10.
     */
    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** Names the type of clazz (namespace, name) in the written XML. */
    public void addMapping(String namespace, String name, Class clazz) {
        // Only writing uses this map; answers stay SoapObject and text, whereas ksoap2 also parses
        // them into the mapped class.
        mappings.put(clazz, new String[]{namespace, name});
    }

    /** The whole request document. */
    public String toXml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:v=\"").append(ENV)
                .append("\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:d=\"http://www.w3.org/2001/XMLSchema\"><v:Header />")
                .append("<v:Body>");
        SoapObject body = (SoapObject) bodyOut;
        sb.append("<n0:").append(body.name).append(" xmlns:n0=\"").append(escape(body.namespace)).append("\">");
        for (PropertyInfo p : body.properties) {
            writeProperty(sb, p);
        }
        sb.append("</n0:").append(body.name).append(">");
        return sb.append("</v:Body></v:Envelope>").toString();
    }

    private void writeProperty(StringBuilder sb, PropertyInfo p) {
        String tag = dotNet ? "n0:" + p.name : p.name;
        if (p.value == null) {
            sb.append('<').append(tag).append(" i:nil=\"true\" />");
            return;
        }
        sb.append('<').append(tag);
        String[] type = mappings.get(p.value.getClass());
        if (type != null) {
            sb.append(" i:type=\"n1:").append(type[1]).append("\" xmlns:n1=\"").append(escape(type[0])).append('"');
        }
        sb.append('>');
        if (p.value instanceof KvmSerializable) {
            KvmSerializable kvm = (KvmSerializable) p.value;
            for (int i = 0; i < kvm.getPropertyCount(); i++) {
                PropertyInfo child = new PropertyInfo();
                kvm.getPropertyInfo(i, new Hashtable(), child);
                child.value = kvm.getProperty(i);
                writeProperty(sb, child);
            }
        } else if (p.value instanceof SoapObject) {
            for (PropertyInfo child : ((SoapObject) p.value).properties) {
                writeProperty(sb, child);
            }
        } else {
            sb.append(escape(p.value.toString()));
        }
        sb.append("</").append(tag).append('>');
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
