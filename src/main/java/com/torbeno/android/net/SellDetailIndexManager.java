package com.torbeno.android.net;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.torbeno.android.R;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Finds which sell-history files of a customer hold lines of an item. The files are those of
 * &lt;external storage&gt;&lt;SellDetalFileDir&gt;&lt;companyId&gt;/&lt;customerId&gt;/, one a
 * sell date (yyyyMMdd.xml, files named "summary..." excepted), each a root element with
 * SellDetail children whose ItemNO child names the item.
 */
public class SellDetailIndexManager {

	private static final String TAG = SellDetailIndexManager.class.getName();
	private static SellDetailIndexManager instance;

	/** The application of the last getInstance: the files are under its external storage. */
	private Context context;

	public static synchronized SellDetailIndexManager getInstance(Context context) {
		if (instance == null) {
			instance = new SellDetailIndexManager();
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	/**
	 * Item number to the files holding its lines, read from the customer's folder now (at the
	 * delivery place's sub-folder deliverViewOrder when it is not null). Empty when the folder
	 * is missing.
	 */
	public HashMap<String, SellDetailIndexEntry> getIndexMap(int companyId, int customerId,
			String deliverViewOrder) {
		HashMap<String, SellDetailIndexEntry> index = new HashMap<String, SellDetailIndexEntry>();
		String dir = Environment.getExternalStorageDirectory()
				+ context.getResources().getString(R.string.SellDetalFileDir) + companyId + "/"
				+ customerId + "/";
		if (deliverViewOrder != null) {
			dir += deliverViewOrder + "/";
		}
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return index;
		}
		List<String> stems = new ArrayList<String>();
		for (File f : files) {
			String name = f.getName();
			if (f.isFile() && name.endsWith(".xml") && !name.startsWith("summary")) {
				stems.add(name.substring(0, name.length() - ".xml".length()));
			}
		}
		// yyyyMMdd sorts in date order as text
		Collections.sort(stems, Collections.reverseOrder());
		for (String stem : stems) {
			for (String itemNo : readItemNos(new File(dir, stem + ".xml"))) {
				SellDetailIndexEntry entry = index.get(itemNo);
				if (entry == null) {
					entry = new SellDetailIndexEntry();
					index.put(itemNo, entry);
				}
				entry.addFileName(stem);
			}
		}
		Log.d(TAG, dir + ": " + stems.size() + " files, " + index.size() + " items");
		return index;
	}

	/** The item numbers (ItemNO) of the file's SellDetails; none when it can't be read. */
	private Set<String> readItemNos(File file) {
		Set<String> itemNos = new HashSet<String>();
		FileReader reader = null;
		try {
			reader = new FileReader(file);
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = builder.parse(new InputSource(reader));
			NodeList lines = doc.getDocumentElement().getChildNodes();
			for (int i = 0; i < lines.getLength(); i++) {
				if (!lines.item(i).getNodeName().equals("SellDetail")) {
					continue;
				}
				NodeList fields = lines.item(i).getChildNodes();
				for (int j = 0; j < fields.getLength(); j++) {
					Node field = fields.item(j);
					if (field.getNodeName().equals("ItemNO") && field.getFirstChild() != null) {
						itemNos.add(field.getFirstChild().getNodeValue());
					}
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "can not read " + file + ": " + e.getMessage());
		} catch (SAXException e) {
			Log.e(TAG, "can not parse " + file + ": " + e.getMessage());
		} catch (ParserConfigurationException e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return itemNos;
	}
}
