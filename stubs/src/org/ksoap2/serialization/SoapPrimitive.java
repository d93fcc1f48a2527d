// Stand-in for the ksoap2 library (not served by a registry here): only what CET Practice calls.
package org.ksoap2.serialization;

/** A text element of a reply. */
public class SoapPrimitive {
	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
