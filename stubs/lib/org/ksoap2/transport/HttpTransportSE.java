// Small stand-in for ksoap2 (org.ksoap2), which no registry serves: only the members this project calls.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a SOAP envelope over HTTP and puts the answer's body element into envelope.bodyIn.
 */
public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = ((SoapSerializationEnvelope) envelope).toXml().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            conn.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : "\"" + soapAction + "\"");
            conn.setFixedLengthStreamingMode(request.length);
            OutputStream out = conn.getOutputStream();
            out.write(request);
            out.close();
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            envelope.bodyIn = parseBody(body.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }

    /** The first element inside soap:Body, or an IOException for a soap:Fault. */
    private static SoapObject parseBody(String xml) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(xml));
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
                parser.nextTag();
                if ("Fault".equals(parser.getName())) {
                    SoapObject fault = readElement(parser);
                    // A fault is thrown here as a plain IOException; ksoap2 instead puts a
                    // SoapFault, itself an IOException, into bodyIn, and getResponse throws it.
                    throw new IOException("SOAP fault: " + fault);
                }
                return readElement(parser);
            }
        }
        throw new XmlPullParserException("no SOAP Body in answer");
    }

    /** Reads the element the parser is on: child elements become properties (text or nested). */
    private static SoapObject readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            StringBuilder text = new StringBuilder();
            SoapObject nested = null;
            int depth = parser.getDepth();
            while (!((event = parser.next()) == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
                if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.START_TAG) {
                    if (nested == null) {
                        nested = new SoapObject(parser.getNamespace(), name);
                    }
                    // Only two levels are kept: deeper elements become their joined text, whereas
                    // ksoap2 builds a SoapObject for every level and a SoapPrimitive for simple
                    // values.
                    nested.addProperty(parser.getName(), readText(parser));
                }
            }
            object.addProperty(name, nested != null ? nested : text.toString());
        }
        return object;
    }

    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        int depth = parser.getDepth();
        int event;
        while (!((event = parser.next()) == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return text.toString();
    }
}
