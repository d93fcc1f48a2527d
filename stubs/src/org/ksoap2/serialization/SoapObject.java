// Stand-in for the ksoap2 library (not served by a registry here): only what CET Practice calls.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** An element with child elements: a request, or a part of a reply. Its properties keep their order. */
public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(PropertyInfo propertyInfo) {
		properties.add(propertyInfo);
		return this;
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public PropertyInfo getPropertyInfo(int index) {
		return properties.get(index);
	}

	public Object getProperty(int index) {
		return properties.get(index).getValue();
	}

	public Object getProperty(String name) {
		for (PropertyInfo propertyInfo : properties) {
			if (propertyInfo.getName().equals(name)) {
				return propertyInfo.getValue();
			}
		}
		throw new RuntimeException("illegal property: " + name);
	}

	public String getPropertyAsString(int index) {
		return String.valueOf(getProperty(index));
	}

	public String getPropertyAsString(String name) {
		return String.valueOf(getProperty(name));
	}

	/** The text of a text property; an empty string for one with child elements. */
	public String getPrimitivePropertyAsString(String name) {
		Object value = getProperty(name);
		return value instanceof SoapObject ? "" : String.valueOf(value);
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(name).append('{');
		for (PropertyInfo propertyInfo : properties) {
			text.append(propertyInfo.getName()).append('=').append(propertyInfo.getValue()).append("; ");
		}
		return text.append('}').toString();
	}
}
