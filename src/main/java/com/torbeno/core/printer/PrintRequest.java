/*
 * Supplies what ReceiptPrinter.doPrint reads: print type, header texts, column values, operator
 * and the row map.
 */
package com.torbeno.core.printer;

import java.util.Map;

public interface PrintRequest {

	public int getPrintType();

	public String getHeaderTitle();

	public String getHeaderSubtitle();

	public String getColumnLeft();

	public String getColumnRight();

	public String getOperator();

	public Map getParams();
}
