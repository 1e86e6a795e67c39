package com.torbeno.parser;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.util.Xml;

/**
 * Reads an XML reply of the server. The server writes it in this shape:
 * <pre>{@code
 * <Root>
 *   <ReturnCode>0000</ReturnCode>
 *   <Version>2013.01.10.01</Version>
 *   <DetailList>
 *     <Detail><SALE_SALES_NO>A01</SALE_SALES_NO><SALE_NAME>...</SALE_NAME>...</Detail>
 *     <Detail>...</Detail>
 *   </DetailList>
 * </Root>
 * }</pre>
 * The parser goes by depth, not by name:
 * <ul>
 * <li>a leaf element directly under the root (ReturnCode, Version, ...) is one entry of
 * {@link #getResultMap()} (element name to text);</li>
 * <li>an element two levels under the root (Detail) that has child elements is one record of
 * {@link #getDetailList()}: its leaf children, name to text;</li>
 * <li>{@link #parse()} gives every leaf element of the document, at any depth, in one map.</li>
 * </ul>
 * Text may be written escaped or as CDATA. An empty element gives "". When a name repeats in one
 * map, the later element wins.
 */
public class ResponseParser {
	private TreeMap<String, String> resultMap = new TreeMap<String, String>();
	private List<TreeMap<String, String>> detailList = new ArrayList<TreeMap<String, String>>();
	private TreeMap<String, String> allValues = new TreeMap<String, String>();

	/**
	 * Parses the whole text at once.
	 *
	 * @throws XmlPullParserException if the text is not well-formed XML
	 */
	public ResponseParser(String xml) throws XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		TreeMap<String, String> record = null;
		StringBuilder text = new StringBuilder();
		// true while no child element has started since the last start tag
		boolean leaf = false;
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (parser.getDepth() == 3) {
						record = new TreeMap<String, String>();
					}
					text.setLength(0);
					leaf = true;
				} else if (eventType == XmlPullParser.TEXT) {
					text.append(parser.getText());
				} else if (eventType == XmlPullParser.END_TAG) {
					int depth = parser.getDepth();
					if (leaf) {
						String name = parser.getName();
						String value = text.toString();
						allValues.put(name, value);
						if (depth == 2) {
							resultMap.put(name, value);
						} else if (depth == 4 && record != null) {
							record.put(name, value);
						}
					} else if (depth == 3) {
						detailList.add(record);
					}
					leaf = false;
				}
				eventType = parser.next();
			}
		} catch (IOException e) {
			// The text is read from a String, so this does not happen in practice.
			throw new XmlPullParserException(e.toString(), parser, e);
		}
	}

	/** Leaf elements directly under the root, e.g. "ReturnCode". */
	public TreeMap<String, String> getResultMap() {
		return resultMap;
	}

	/** One map per record element (Detail), in document order. */
	public List<TreeMap<String, String>> getDetailList() {
		return detailList;
	}

	/** Every leaf element of the document, at any depth. */
	public TreeMap<String, String> parse() {
		return allValues;
	}
}
