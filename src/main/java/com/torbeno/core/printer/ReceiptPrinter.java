/*
 * Drives a Bluetooth receipt printer through the SDK's BluetoothPrinter and prints order forms
 * from a PrintRequest. doConnect replaces the shared static sdkPrinter and hands it a
 * PrinterMessageHandler, which later reports connection events by changing the class-level
 * printStatus and icon. doPrint checks the link with checkStatus, turns PrintItem rows into
 * pipe-separated strings and splits them into pages of 20. Each page is printed with a title
 * bitmap, a text header, a table and a footer. The static helpers measure text as one unit per
 * printable ASCII character and two per other character, and that is how names and header columns
 * are fitted to fixed widths.
 */
package com.torbeno.core.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;

import com.torbeno.DateUtils;
import com.torbeno.android.R;
import com.printer.sdk.api.BitmapBuilder;
import com.printer.sdk.api.BluetoothPrinter;
import com.printer.sdk.api.PrintTable;
import com.printer.sdk.api.PrinterFont;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ReceiptPrinter extends LikBasePrinter {
	
	/**
	 * PrinterMessageHandler also uses this, so both classes log under the same tag.
	 */
	final static String LOG_TAG = ReceiptPrinter.class.getName();
	
	/**
	 * Static, so every ReceiptPrinter instance shares one SDK object; doConnect replaces it, and
	 * doDisconnect only closes it and leaves the reference set.
	 */
	public static BluetoothPrinter sdkPrinter;
	
	/**
	 * Built with the no-argument Handler constructor while the fields are initialised, so messages
	 * are handled on the Looper of the thread that constructs this printer.
	 */
	private final Handler handler = new PrinterMessageHandler(this);


	public ReceiptPrinter(Context context) {
		super(context);
	}

	/** The printer icon of the main screen's layout. */
	public ReceiptPrinter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Leaves the progress dialog showing; PrinterMessageHandler dismisses it when the SDK reports
	 * a connect success, failure, loss or close.
	 */
	@Override
	protected void doConnect() {
		Log.i(LOG_TAG, "doConnect..." + printerAddress);
		activity.progressDialog.setTitle(getResources().getString(R.string.printer_connecting));
		if (!activity.progressDialog.isShowing()) {
			activity.progressDialog.show();
		}
		
		//如果已經有連接則先關閉再開啟
		doDisconnect();

		// A new SDK object is built on every connect, so the font, encoding and style settings
		// below are applied again each time.
		sdkPrinter = new BluetoothPrinter(printerAddress);
		sdkPrinter.init();
		sdkPrinter.setFont(PrinterFont.T9);
		//指定callbackhandler
		sdkPrinter.setHandler(handler);

		//取得連接
		sdkPrinter.connect();

		//設定編碼格式為 BIG5
		sdkPrinter.setEncoding("BIG5");

		//內建字型
		sdkPrinter.selectFont(0, 0);

		sdkPrinter.setTextStyle(true, false, false, false);
		sdkPrinter.setParameter(10, 12);

	}

	/**
	 * Does nothing when no SDK object exists yet or it is not connected, so doConnect can call it
	 * without checking first.
	 */
	@Override
	public void doDisconnect() {
		Log.i(LOG_TAG, "doDisConnect..." + printerAddress);
		if(sdkPrinter != null && sdkPrinter.isConnected()) {
			sdkPrinter.disconnect();
		}
	}
	
	/**
	 * Shows an alert instead of printing when checkStatus reports no link or the row list is
	 * empty. Otherwise it holds printStatus at 2 while printing and then resets it to 1. Only
	 * print type 1 has a layout; any other type prints nothing but still shows and dismisses the
	 * dialog and sets status 1.
	 */
	@Override
	protected void doPrint(PrintRequest request) {
		Log.i(LOG_TAG, "doPrint...");
		//如果印表機不是已連接狀態提示需要連接印表機
		if(this.checkStatus()==-1) {
			printStatus = -1;
			if(printerIcon!=null) {
				printerIcon.setImageResource(R.drawable.noprinter);
			}
			AlertHelper ad = new AlertHelper(this);
			ad.showAlert(getResources().getString(R.string.printer_tab), getResources().getString(R.string.printer_connectfailed), activity);
		} else {
			// The rows are a List of PrintItem stored under this key in the request's parameter
			// map; each element is cast to PrintItem below.
			List tabData = (List)request.getParams().get("LikBasePrinter.TabKey1");
			List blocks = new ArrayList();
			
			if(tabData.size()==0) {
				printStatus = -1;
				if(printerIcon!=null) {
					printerIcon.setImageResource(R.drawable.noprinter);
				}
				AlertHelper ad = new AlertHelper(this);
				ad.showAlert(getResources().getString(R.string.printer_tab), getResources().getString(R.string.printer_nodata), activity);
			} else {
				activity.progressDialog.setTitle(getResources().getString(R.string.printer_printing));
				if (!activity.progressDialog.isShowing()) {
					activity.progressDialog.show();
				}
				
				// While this is 2, checkStatus returns at once without querying the printer.
				printStatus = 2; //列印中
				switch (request.getPrintType()) {
				case 1 :
					{
						// recordCount drives page breaks and index numbers the rows; both count
						// the same items and stay equal.
						int recordCount = 0;
						int index = 0;
						List newTabData = null;
						if (tabData.size() > 0) {
							for(Iterator itr=tabData.iterator(); itr.hasNext();) {
								recordCount += 1;
								index += 1;
								// every 20 rows start a new page
								if(recordCount%20 == 1) {
									newTabData = new ArrayList();
									blocks.add(newTabData);
								}
								
								PrintItem printItem = (PrintItem)itr.next();
								
								StringBuffer buff = new StringBuffer();
								buff.append(index).append("|");
								// Pipes are removed because the table splits rows on them. The
								// name is cut to 24 width units and padded to 24 to fill the
								// 24-wide second column.
								buff.append(padCenterDefault(truncateToWidth(printItem.getProductName().replaceAll("\\|", ""), 24), 24)).append("|");
								buff.append(printItem.getQuantity()).append("|");
								buff.append(printItem.getPrice()).append("|");
								buff.append(printItem.getTotal()).append("|");
								// With hideRemark the row has five fields instead of six, which
								// matches the five-column table used below.
								if(!activity.hideRemark) {
									buff.append(printItem.getRemark()).append("|");
								}
								
								newTabData.add(buff.toString());
								
							}
						}
						
						// fill the last page up to 20 rows
						for(int cur=0;cur<(20 - recordCount%20)%20; cur++) {
							// Each pass adds one blank row with as many separators as a real row.
							// The loop runs (20 - recordCount % 20) % 20 times, so 45 rows get 15
							// blank rows and 40 rows get none, because the outer % 20 turns 20
							// into 0.
							if(!activity.hideRemark) {
								newTabData.add("||||||");
							} else {
								newTabData.add("|||||");
							}
						}
						
						// Each sheet name in R.array.printer_form2_sheet gets a full copy of all
						// pages, and each page ends with that name; the column set here follows
						// hideRemark.
						if(activity.multipleSheets) {
							String[] printSheets = getResources().getStringArray(R.array.printer_form2_sheet);
							for(String sheet: printSheets) {
								int blockIndex = 0;
								for(Iterator itr = blocks.iterator(); itr.hasNext();) {
									blockIndex += 1;
									
									List blockData = (List) itr.next();
									StringBuffer buff = new StringBuffer();
									// The page label, such as (2/3), is later written over the end
									// of the closing separator.
									buff.append("(").append(blockIndex).append("/").append(blocks.size()).append(")");

									sdkPrinter.setHeader(request.getHeaderTitle(), request.getHeaderSubtitle(), null);
									sdkPrinter.printBitmap(this.buildLabelBitmap(sdkPrinter.getFont(), request.getHeaderTitle(), null, request.getHeaderSubtitle()));
									sdkPrinter.setTextStyle(true, false, false, false);
									sdkPrinter.setParameter(10, 30);

									sdkPrinter.setParameter(13, 0);
									
									StringBuffer header = new StringBuffer();
									header.append(this.getResources().getString(R.string.printer_form2_word1));
									// Uses today's date, formatted with the company's date pattern
									// through DateUtils.
									header.append(DateUtils.formatDate(new Date(), activity.company.getDateFormat())).append(" ");
									header.append(this.getResources().getString(R.string.printer_form2_word3));
									header.append(request.getOperator()).append("\n");
									header.append(this.getResources().getString(R.string.printer_form2_word2));
									// The left and right values are padded to 10 and 22 width
									// units, using a plain space rather than an underscore for an
									// odd single unit.
									header.append((padCenter(request.getColumnLeft(), 10, false) + padCenter(request.getColumnRight(), 22, false))).append(" <訂購單>");
									
									sdkPrinter.printText(header.toString());

									sdkPrinter.feed(4);
									sdkPrinter.printText("==============================================\n");

									sdkPrinter.feed(4);
									
									
									String printDateString = getResources().getString(activity.hideRemark ? R.string.printer_form2_table_column1 : R.string.printer_form2_table_column);
									
									// The column widths add up to 46 in both layouts, and the
									// 24-wide second column matches the width that product names
									// were fitted to.
									PrintTable table = new PrintTable(printDateString, "\\|", activity.hideRemark ? new int[]{3, 24, 4, 5, 10} : new int[]{3, 24, 4, 5, 5, 5});

									for(Iterator rowIter = blockData.iterator(); rowIter.hasNext();) {
										String row = (String) rowIter.next();
										table.addRow(row);
									}

							        sdkPrinter.printTable(table);
									
									// separator line ending with the page number
									sdkPrinter.printText("==============================================\n".
											subSequence(0, "==============================================\n".length() - buff.length()) + buff.toString());

									sdkPrinter.feed(4);
									
									buff = new StringBuffer();
									buff.append(this.getResources().getString(R.string.printer_form2_word4));
									
									sdkPrinter.printText(buff.toString());
									sdkPrinter.feed(4);

									buff = new StringBuffer();
									buff.append("\n").append("\n").append(sheet);

									// Parameter 13 is set to 1 only for the sheet name; the next
									// page's header section sets it back to 0 first.
									sdkPrinter.setParameter(13, 1);
									sdkPrinter.printText(buff.toString());
									sdkPrinter.feed(4);									

									// Each block is its own page, so 3 blocks and 2 sheets give 6
									// pages, printed sheet by sheet.
									sdkPrinter.printPage();
								}
							}
						} else {
							// Without multiple sheets, the two branches below print the same page
							// layout, minus the sheet name line, each with a fixed column set.
							if(activity.hideRemark) {
								int blockIndex = 0;
								for(Iterator itr = blocks.iterator(); itr.hasNext();) {
									blockIndex += 1;
									
									List blockData = (List) itr.next();
									StringBuffer buff = new StringBuffer();
									buff.append("(").append(blockIndex).append("/").append(blocks.size()).append(")");

									sdkPrinter.setHeader(request.getHeaderTitle(), request.getHeaderSubtitle(), null);
									sdkPrinter.printBitmap(this.buildLabelBitmap(sdkPrinter.getFont(), request.getHeaderTitle(), null, request.getHeaderSubtitle()));
									sdkPrinter.setTextStyle(true, false, false, false);
									sdkPrinter.setParameter(10, 30);

									sdkPrinter.setParameter(13, 0);
									
									StringBuffer header = new StringBuffer();
									header.append(this.getResources().getString(R.string.printer_form2_word1));
									header.append(DateUtils.formatDate(new Date(), activity.company.getDateFormat())).append(" ");
									header.append(this.getResources().getString(R.string.printer_form2_word3));
									header.append(request.getOperator()).append("\n");
									header.append(this.getResources().getString(R.string.printer_form2_word2));
									header.append((padCenter(request.getColumnLeft(), 10, false) + padCenter(request.getColumnRight(), 22, false))).append(" <訂購單>");
									
									sdkPrinter.printText(header.toString());

									sdkPrinter.feed(4);
									sdkPrinter.printText("==============================================\n");

									sdkPrinter.feed(4);
									
									
									String printDateString = getResources().getString(R.string.printer_form2_table_column1);
									
									PrintTable table = new PrintTable(printDateString, "\\|", new int[]{3, 24, 4, 5, 10});

									for(Iterator rowIter = blockData.iterator(); rowIter.hasNext();) {
										String row = (String) rowIter.next();
										table.addRow(row);
									}

							        sdkPrinter.printTable(table);
									
									// The separator keeps its total length: its last label-length
									// characters are replaced by the page label, so a 5-character
									// label such as (2/3) takes the place of four '=' and the
									// trailing newline.
									sdkPrinter.printText("==============================================\n".
											subSequence(0, "==============================================\n".length() - buff.length()) + buff.toString());
									
									sdkPrinter.feed(4);
									
									buff = new StringBuffer();
									buff.append(this.getResources().getString(R.string.printer_form2_word4));
									
									sdkPrinter.printText(buff.toString());

									
									sdkPrinter.feed(4);
									
									sdkPrinter.printPage();
								}
							} else {
								int blockIndex = 0;
								for(Iterator itr = blocks.iterator(); itr.hasNext();) {
									blockIndex += 1;
									
									List blockData = (List) itr.next();
									StringBuffer buff = new StringBuffer();
									buff.append("(").append(blockIndex).append("/").append(blocks.size()).append(")");

									sdkPrinter.setHeader(request.getHeaderTitle(), request.getHeaderSubtitle(), null);
									sdkPrinter.printBitmap(this.buildLabelBitmap(sdkPrinter.getFont(), request.getHeaderTitle(), null, request.getHeaderSubtitle()));
									sdkPrinter.setTextStyle(true, false, false, false);
									sdkPrinter.setParameter(10, 30);
									
									sdkPrinter.setParameter(13, 0);
									
									StringBuffer header = new StringBuffer();
									header.append(this.getResources().getString(R.string.printer_form2_word1));
									header.append(DateUtils.formatDate(new Date(), activity.company.getDateFormat())).append(" ");
									header.append(this.getResources().getString(R.string.printer_form2_word3));
									header.append(request.getOperator()).append("\n");
									header.append(this.getResources().getString(R.string.printer_form2_word2));
									header.append((padCenter(request.getColumnLeft(), 10, false) + padCenter(request.getColumnRight(), 22, false))).append(" <訂購單>");
									
									sdkPrinter.printText(header.toString());

									sdkPrinter.feed(4);
									sdkPrinter.printText("==============================================\n");

									sdkPrinter.feed(4);
									
									
									String printDateString = getResources().getString(R.string.printer_form2_table_column);
									
									PrintTable table = new PrintTable(printDateString, "\\|", new int[]{3, 24, 4, 5, 5, 5});

									for(Iterator rowIter = blockData.iterator(); rowIter.hasNext();) {
										String row = (String) rowIter.next();
										table.addRow(row);
									}

							        sdkPrinter.printTable(table);
									
									sdkPrinter.printText("==============================================\n".
											subSequence(0, "==============================================\n".length() - buff.length()) + buff.toString());
									
									sdkPrinter.feed(4);
									
									buff = new StringBuffer();
									buff.append(this.getResources().getString(R.string.printer_form2_word4));
									
									sdkPrinter.printText(buff.toString());

									
									sdkPrinter.feed(4);
									
									sdkPrinter.printPage();
								}
							}
						}
					}
				break;
					
				}
				
				// Reached for every print type, including types that have no case above.
				activity.progressDialog.dismiss();
				printStatus = 1;
			}
			
		}
	}

	/**
	 * Returns -1 when there is no connected SDK object, and 2 while a print job holds printStatus
	 * at 2. Otherwise it returns 1 if the one-byte status read returns 0. The status byte itself
	 * is never examined, and a nonzero read result also disconnects the printer.
	 */
	@Override
	protected int checkStatus() {
		int retValue;
		if (sdkPrinter == null || !sdkPrinter.isConnected()) {
			retValue = -1;
		} else {
			if(printStatus == 2) { //列印中
				retValue = printStatus;
			} else {
				// 查詢印表機狀態
				int ret;
				byte status[] = new byte[1];

				ret = sdkPrinter.readStatus(status);
				if (ret != 0) {
					sdkPrinter.disconnect();
					retValue = -1;
				} else {
					retValue = 1;
				}
			}
		}

		return retValue;
	}
	
	/**
	 * Draws the title centred at a text size of up to 40 and the subtitle centred below it at up
	 * to 25, shrinking each until it fits the bitmap width. doPrint passes no icon, so the title
	 * is drawn at y 40 and the subtitle at y 75.
	 */
	public Bitmap buildLabelBitmap(PrinterFont font, String labelData, Bitmap icon, String labelData2) {

		BitmapBuilder bitmapBuilder = new BitmapBuilder();

		// Set font to bitmap
		bitmapBuilder.setFont(font);
		
		float textWidth = 0f;
		if (labelData != null) {
			int textSize = 40;
			// The title width is estimated as the character count times one character's width at
			// that size, so every character is treated alike.
			textWidth = labelData.length() * bitmapBuilder.measureChar(textSize);
			// measureChar runs before the decrement, so if 40 is too wide and 39 fits, the loop
			// ends with textSize 38; when there is an icon, its width is kept free.
			while (textWidth > (bitmapBuilder.getWidth() - ((icon != null) ? icon.getWidth() : 0))) {
				textWidth = labelData.length() * bitmapBuilder.measureChar(textSize--);
			}

			bitmapBuilder.setTextSize(textSize);
		}

		// If the icon exists
		if (icon != null) {
			if (labelData != null) {
				bitmapBuilder.drawBitmap((bitmapBuilder.getWidth() - icon.getWidth() - textWidth) / 2, 10.0f, icon);
				bitmapBuilder.drawText((bitmapBuilder.getWidth() - icon.getWidth() - textWidth) / 2 + icon.getWidth() + 5, icon.getHeight() + 5, labelData);
			} else {
				bitmapBuilder.drawBitmap((bitmapBuilder.getWidth() - icon.getWidth()) / 2, 0, icon);
			}
		} else {
			if (labelData != null) {
				bitmapBuilder.drawText((bitmapBuilder.getWidth() - textWidth) / 2, 40f, labelData);
			}
		}

		if (labelData2 != null) {
			int textSize = 25;

			// Unlike the title, the subtitle is measured with getCharWidth, which counts printable
			// ASCII as half a character.
			float labelWidth = getCharWidth(labelData2) * bitmapBuilder.measureChar(textSize);
			while (labelWidth > bitmapBuilder.getWidth()) {
				labelWidth = getCharWidth(labelData2) * bitmapBuilder.measureChar(textSize--);
			}

			bitmapBuilder.setTextSize(textSize);
			bitmapBuilder.drawText((bitmapBuilder.getWidth() - labelWidth) / 2, (icon != null) ? icon.getHeight() + 35 : 75, labelData2);

			bitmapBuilder.setTextSize(textSize / 2);
			bitmapBuilder.drawText((bitmapBuilder.getWidth() - labelWidth) / 2, 90f, " ");
		}

		return bitmapBuilder.build();
	}
	
	

	/**
	 * Counts half a unit per printable ASCII character and one unit per other character, then
	 * drops any fraction: "ABC" gives 1, "ABCD" gives 2, and null gives 0.
	 */
	private static int getCharWidth(String input) {
		double result = 0;

		if (input != null) {
			for (int x = 0; x < input.length(); x++) {
				if (isAscii(input.charAt(x))) {
					result += 0.5;
				} else {
					result += 1;
				}
			}
		}

		return (int) result;
	}
	
	
	/**
	 * Counts 1 for printable ASCII and 2 for any other character, including tab, newline and the
	 * full-width space used for padding; null gives 0.
	 */
	private static int getByteLength(String input) {
		int length = 0;

		if (input != null) {
			for (int x = 0; x < input.length(); x++) {
				if (isAscii(input.charAt(x))) {
					length += 1;
				} else {
					length += 2;
				}
			}
		}

		return length;
	}

	/**
	 * Only codes 32 to 126 count, so control characters such as newline do not.
	 */
	private static boolean isAscii(char input) {
		boolean result;

		if ((input >= 32) && (input < 127)) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}
	
	/**
	 * Removes characters from the end one at a time until the width is at most width. A name of 13
	 * non-ASCII characters is 26 units, so at width 24 it loses one character and ends at 24.
	 */
	private static String truncateToWidth(String input, int width) {
		String result = input;
		
		while(getByteLength(result) > width) {
			result = result.substring(0, result.length()-1);
		}
		
		return result;
	}
	
	private static String padCenterDefault(String input, int length) {
		return padCenter(input, length, true);
	}
	

	/**
	 * All padding is added after the input: one ASCII filler when the remaining width is odd, then
	 * half the remaining width in full-width spaces of two units each. For "ABC" at 24, 21 units
	 * remain, so one space and 10 full-width spaces bring it to 24. When exactly 1 unit remains,
	 * the filler is "_" if needSpace is true.
	 */
	private static String padCenter(String input, int length, boolean needSpace) {
		StringBuffer aBuff = new StringBuffer();
		aBuff.append(input);

		if (((length - getByteLength(input)) % 2) != 0) {
			if ((length - getByteLength(input)) == 1) {
				if(needSpace) {
					aBuff.append("_");
				} else {
					aBuff.append(" ");
				}
			} else {
				aBuff.append(" ");
			}
		}

		// If the input is already wider than length, the difference is negative, so the loop adds
		// nothing and only the odd case can add a space. For example, 3 units too wide gives -3 %
		// 2 = -1, so one space is added, and -3 / 2 = -1, so there are no loop passes.
		int loop = (length - getByteLength(input)) / 2;
		int empty = 0;
		while (empty < loop) {
			aBuff.append("　");
			empty++;
		}

		return aBuff.toString();
	}
	

}
