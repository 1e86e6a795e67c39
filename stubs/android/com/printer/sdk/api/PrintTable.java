/*
 * Stand-in (stubs/): the receipt printer's SDK (com.printer.sdk.api), a device that no registry
 * serves. A table: a header line and rows, each split into cells by a separator pattern and
 * printed in columns of the given widths (a character outside ASCII takes two).
 */
package com.printer.sdk.api;

import java.util.ArrayList;
import java.util.List;

public class PrintTable {
	private final String separator;
	private final int[] widths;
	private final List<String> lines = new ArrayList<String>();

	public PrintTable(String header, String separator, int[] widths) {
		this.separator = separator;
		this.widths = widths;
		lines.add(header);
	}

	public void addRow(String row) {
		lines.add(row);
	}

	/** The table as printed, a line a row. */
	String print() {
		StringBuilder text = new StringBuilder();
		for (String line : lines) {
			String[] cells = line.split(separator, -1);
			StringBuilder printed = new StringBuilder();
			for (int i = 0; i < widths.length; i++) {
				String cell = i < cells.length ? cells[i] : "";
				printed.append(cell);
				for (int w = width(cell); w < widths[i]; w++) {
					printed.append(' ');
				}
				printed.append(' ');
			}
			text.append(printed.toString().replaceAll("\\s+$", "")).append('\n');
		}
		return text.toString();
	}

	private static int width(String text) {
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			width += text.charAt(i) < 128 ? 1 : 2;
		}
		return width;
	}
}
