/*
 * Checks three reply parsers on messages built inline. The net ResponseParser reads "code:message"
 * text. The com.torbeno.parser ResponseParser reads XML replies with a header and a detail list.
 * MessageParser's shared instance reads semicolon-separated rows and "HEADER:" control lines.
 */
package com.torbeno.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The reply parsers on the message forms their callers read. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	@Test
	public void textReplySplitsAtTheFirstColon() {
		ResponseParser parser = new ResponseParser();
		// Only the first colon splits: "1104:host: refused" gives code "1104" and message "host:
		// refused".
		assertTrue(parser.parse("1104:host: refused"));
		assertEquals("1104", parser.getResultCode());
		assertEquals("host: refused", parser.getMessage());
		// The code part need not be numeric.
		assertTrue(parser.parse("Progress:42"));
		assertEquals("Progress", parser.getResultCode());
		assertEquals("42", parser.getMessage());
		// Text with no colon is refused with false.
		assertFalse(new ResponseParser().parse("no code here"));
	}

	@Test
	public void xmlReplyGivesHeaderAndRecords() throws XmlPullParserException {
		// This parser reads its XML in the constructor; brokenXmlIsRefused relies on that.
		com.torbeno.parser.ResponseParser parser = new com.torbeno.parser.ResponseParser(
				"<Root><ReturnCode>0000</ReturnCode><DetailList>"
						+ "<Detail><SALE_SALES_NO>A01</SALE_SALES_NO><SALE_NAME>Wang &amp; Co</SALE_NAME></Detail>"
						+ "<Detail><SALE_SALES_NO>A02</SALE_SALES_NO><SALE_NAME/></Detail>"
						+ "</DetailList></Root>");
		assertEquals("0000", parser.getResultMap().get("ReturnCode"));
		List<TreeMap<String, String>> records = parser.getDetailList();
		assertEquals(2, records.size());
		// The &amp; entity comes back decoded.
		assertEquals("Wang & Co", records.get(0).get("SALE_NAME"));
		assertEquals("A02", records.get(1).get("SALE_SALES_NO"));
		// An empty element reads as the empty string, not null.
		assertEquals("", records.get(1).get("SALE_NAME"));
		// Detail fields stay in the records and never reach the header map.
		assertNull(parser.getResultMap().get("SALE_SALES_NO"));
	}

	@Test
	public void xmlVersionReplyIsFlat() throws XmlPullParserException {
		// parse gives a flat map of the root's child elements.
		Map<String, String> version = new com.torbeno.parser.ResponseParser(
				"<Root><Version>2026.12.01.02</Version><WillDataBeDelete>N</WillDataBeDelete></Root>").parse();
		assertEquals("2026.12.01.02", version.get("Version"));
		assertEquals("N", version.get("WillDataBeDelete"));
	}

	@Test(expected = XmlPullParserException.class)
	public void brokenXmlIsRefused() throws XmlPullParserException {
		// ReturnCode is never closed, so the constructor throws.
		new com.torbeno.parser.ResponseParser("<Root><ReturnCode>0000</Root>");
	}

	@Test
	public void messageRowsAndControlLines() throws IOException {
		Map<String, Map<String, String>> row = new TreeMap<>();
		// As message text this is Note=a\;b\=c\\d: a backslash escapes a semicolon, an equals sign
		// or a backslash. The first field becomes the table name and the rest go under "Data".
		MessageParser.getInstance().parse(row,
				"RegisterInfo;WebURL=127.0.0.1:8443/app;Note=a\\;b\\=c\\\\d;QueuePort=8883");
		assertEquals("RegisterInfo", row.get("TableName").get("TableName"));
		// Colons and slashes in a value need no escape.
		assertEquals("127.0.0.1:8443/app", row.get("Data").get("WebURL"));
		assertEquals("a;b=c\\d", row.get("Data").get("Note"));
		assertEquals("8883", row.get("Data").get("QueuePort"));

		Map<String, Map<String, String>> header = new TreeMap<>();
		MessageParser.getInstance().parse(header, "HEADER:Orders=12,3");
		// A "HEADER:" line is kept whole after the prefix, without splitting at '=' or ','.
		assertEquals("Orders=12,3", header.get("HEADER").get("HEADER"));
	}

	@Test
	public void brokenMessagesAreRefused() {
		// A field with no '=', a trailing lone backslash, and a backslash before a character it
		// cannot escape; each must throw IOException, and fail names the message that got through.
		for (String message : new String[] { "Orders;NoEquals", "Orders;A=1\\", "Orders;A=\\x" }) {
			try {
				MessageParser.getInstance().parse(new TreeMap<String, Map<String, String>>(), message);
				fail(message);
			} catch (IOException expected) {
			}
		}
	}
}
