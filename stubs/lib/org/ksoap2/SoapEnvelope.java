// Small stand-in for ksoap2 (org.ksoap2), which no registry serves: only the members this project calls.
package org.ksoap2;

/**
 * A SOAP envelope: the object sent in the body and the object read back from it.
 */
public class SoapEnvelope {
    /** SOAP 1.1 envelope ("1.0" in the version constant's name). */
    public static final int VER10 = 100;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** what the request body holds */
    public Object bodyOut;
    /** what the response body held (a SoapObject), set by the transport */
    public Object bodyIn;

    /** Only SOAP 1.1 is written, so the version is not kept. */
    public SoapEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
