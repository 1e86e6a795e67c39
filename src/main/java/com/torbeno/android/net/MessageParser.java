package com.torbeno.android.net;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads one text message of the server: a control line or one table row.
 * <p>
 * Control lines are {@code HEADER:<text>} and {@code FOOTER:<text>}; the text after the first ':'
 * is taken as it stands and put under the key "HEADER" (or "FOOTER") of a map stored under the
 * same key, e.g. {@code HEADER:Orders=12,3} gives {@code result["HEADER"]["HEADER"] = "Orders=12,3"}.
 * <p>
 * Any other message is a table row: fields separated by ';', the first field being the table
 * name and each further field {@code column=value}, e.g.
 * <pre>{@code
 * OrderDetail;OrderSEQ=1;ErrorID=0;Rqty1=5.0
 * RegisterInfo;WebURL=127.0.0.1:8443/liksys;QueuePort=8883;DownLoadMinute=30
 * }</pre>
 * The table name goes to {@code result["TableName"]["TableName"]} and the columns to
 * {@code result["Data"]} (column to value). The first unescaped '=' of a field ends the column
 * name. Empty fields are skipped; a column given twice keeps the last value.
 * <p>
 * Escaping, in the table name, column names and values alike: {@code \\} backslash, {@code \;}
 * semicolon, {@code \=} equals sign, {@code \n} line feed, {@code \r} carriage return. Every
 * other character stands for itself. A writer escapes all five, so a row is always one line.
 */
public class MessageParser {
	private static final MessageParser instance = new MessageParser();

	private MessageParser() {
	}

	public static MessageParser getInstance() {
		return instance;
	}

	/**
	 * Parses one message into result, as described above.
	 *
	 * @throws IOException on an unknown escape, a '\' at the end, or a column field without '='
	 */
	public void parse(Map<String, Map<String, String>> result, String message) throws IOException {
		if (message.startsWith("HEADER:") || message.startsWith("FOOTER:")) {
			String key = message.substring(0, "HEADER".length());
			Map<String, String> control = new TreeMap<String, String>();
			control.put(key, message.substring(key.length() + 1));
			result.put(key, control);
			return;
		}
		String tableName = null;
		String column = null;
		Map<String, String> data = new TreeMap<String, String>();
		StringBuilder text = new StringBuilder();
		int length = message.length();
		// one step past the end closes the last field
		for (int i = 0; i <= length; i++) {
			char c = (i < length) ? message.charAt(i) : ';';
			if (i < length && c == '\\') {
				i++;
				if (i == length) {
					throw new IOException("'\\' at the end of the message");
				}
				char escaped = message.charAt(i);
				if (escaped == '\\' || escaped == ';' || escaped == '=') {
					text.append(escaped);
				} else if (escaped == 'n') {
					text.append('\n');
				} else if (escaped == 'r') {
					text.append('\r');
				} else {
					throw new IOException("unknown escape \\" + escaped + " at " + (i - 1));
				}
			} else if (c == ';') {
				if (tableName == null) {
					tableName = text.toString();
				} else if (column != null) {
					data.put(column, text.toString());
				} else if (text.length() > 0) {
					throw new IOException("field without '=': " + text);
				}
				column = null;
				text.setLength(0);
			} else if (c == '=' && tableName != null && column == null) {
				column = text.toString();
				text.setLength(0);
			} else {
				text.append(c);
			}
		}
		Map<String, String> table = new TreeMap<String, String>();
		table.put("TableName", tableName);
		result.put("TableName", table);
		result.put("Data", data);
	}
}
