// Stand-in for the ksoap2 library (not served by a registry here): only what CET Practice calls.
// It really POSTs the SOAP envelope over java.net.HttpURLConnection and parses the reply.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpTransportSE {
	private final String url;
	private final int timeout;
	/**
	 * Never read here. In ksoap2, setting debug keeps the request and response XML in requestDump
	 * and responseDump, and this stub keeps neither.
	 */
	public boolean debug;

	public HttpTransportSE(String url) {
		this(url, 20000);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		byte[] request = write(envelope).getBytes(StandardCharsets.UTF_8);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		if (envelope.version == SoapEnvelope.VER12) {
			connection.setRequestProperty("Content-Type",
					"application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
		} else {
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		}
		OutputStream out = connection.getOutputStream();
		out.write(request);
		out.close();
		int status = connection.getResponseCode();
		InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		byte[] response = in == null ? new byte[0] : readAll(in);
		connection.disconnect();
		Element body = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element root = factory.newDocumentBuilder()
					.parse(new ByteArrayInputStream(response)).getDocumentElement();
			body = firstElement(firstElement(root, "Body"), null);
		} catch (Exception e) {
			if (status < 400) {
				throw new IOException("unreadable SOAP reply: " + e.getMessage(), e);
			}
		}
		if (body == null || "Fault".equals(body.getLocalName())) {
			throw new IOException("HTTP " + status + (body == null ? "" : ": " + body.getTextContent().trim()));
		}
		envelope.bodyIn = toSoap(body);
	}

	private static String write(SoapEnvelope envelope) {
		SoapObject request = (SoapObject) envelope.bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<v:Envelope xmlns:v=\"").append(envelope.envelopeNamespace()).append("\"><v:Header/><v:Body>");
		// Puts the method's namespace on the wrapper as the default namespace, so every parameter
		// is namespace-qualified whatever the envelope's dotNet flag says. ksoap2 does this only
		// when dotNet is true.
		xml.append('<').append(request.getName()).append(" xmlns=\"").append(request.getNamespace()).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			PropertyInfo property = request.getPropertyInfo(i);
			// Parameters carry no xsi:type attribute here. ksoap2 writes one for each parameter
			// unless the envelope's implicitTypes is set.
			xml.append('<').append(property.getName()).append('>');
			if (property.getValue() != null) {
				xml.append(escape(String.valueOf(property.getValue())));
			}
			xml.append("</").append(property.getName()).append('>');
		}
		xml.append("</").append(request.getName()).append("></v:Body></v:Envelope>");
		return xml.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	/** The first child element, with that local name where one is given. */
	private static Element firstElement(Element parent, String localName) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (localName == null || localName.equals(node.getLocalName()))) {
				return (Element) node;
			}
		}
		return null;
	}

	private static SoapObject toSoap(Element element) {
		SoapObject soap = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				Element child = (Element) node;
				Object value = firstElement(child, null) != null ? toSoap(child)
						: new SoapPrimitive(child.getTextContent());
				PropertyInfo property = new PropertyInfo();
				property.setName(child.getLocalName());
				property.setValue(value);
				soap.addProperty(property);
			}
		}
		return soap;
	}
}
