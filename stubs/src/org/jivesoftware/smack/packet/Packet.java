// Stand-in for the IM library's smack: one stanza of the stand-in protocol, its name and its fields.
package org.jivesoftware.smack.packet;

import java.util.Map;

public class Packet {

	private final String elementName;
	private final Map<String, String> fields;

	public Packet(String elementName, Map<String, String> fields) {
		this.elementName = elementName;
		this.fields = fields;
	}

	public String getElementName() {
		return elementName;
	}

	public String getPacketID() {
		return fields.get("id");
	}

	public String getProperty(String name) {
		return fields.get(name);
	}

	@Override
	public String toString() {
		return elementName + fields;
	}
}
