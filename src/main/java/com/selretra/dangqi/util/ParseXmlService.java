/*
 * Parses an XML document with DOM and collects the direct element children of the root into a map
 * from tag name to trimmed text.
 */
package com.selretra.dangqi.util;

import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the server's version file (a root element whose child elements are version, name, url,
 * txtOne, txtTwo, txtThree) into a map from element name to its text.
 */
public class ParseXmlService {

	public HashMap<String, String> parseXml(InputSource source) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Entity references stay as their own nodes in the tree instead of being replaced by their
		// content.
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(source);
		Element root = document.getDocumentElement();
		HashMap<String, String> map = new HashMap<String, String>();
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			// Text, comment and whitespace nodes between the elements are skipped; only one level
			// is read, and a nested element contributes its text through getTextContent.
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				// A repeated tag keeps the last value, e.g. two url children leave the second.
				map.put(node.getNodeName(), node.getTextContent().trim());
			}
		}
		return map;
	}
}
