/*
 * Stand-in (stubs/): the receipt printer's SDK (com.printer.sdk.api), a device that no registry
 * serves. The printer's built-in fonts.
 */
package com.printer.sdk.api;

public enum PrinterFont {
	T9
}
