/*
 * Part of the backend stand-in (see BackendServer): the fields of a request's XML body.
 */
package backend;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class Req {

	private final Document doc;

	Req(byte[] body) throws Exception {
		doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
	}

	/** The text of the first element of that name; "" when the request has none. */
	public String get(String name) {
		NodeList l = doc.getElementsByTagName(name);
		return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
	}

	public int num(String name, int dflt) {
		try {
			return Integer.parseInt(get(name));
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
