// Stand-in for the ksoap2 library (not served by a registry here): only what CET Practice calls.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER10 = 100;
	public static final int VER11 = 110;
	public static final int VER12 = 120;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENV2003 = "http://www.w3.org/2003/05/soap-envelope";

	public int version;
	/** The response element of the called method, set by the transport. */
	public Object bodyIn;
	/** The request object written into the body. */
	public Object bodyOut;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public String envelopeNamespace() {
		return version == VER12 ? ENV2003 : ENV;
	}
}
