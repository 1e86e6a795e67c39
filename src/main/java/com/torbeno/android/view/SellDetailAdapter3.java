/*
 * Builds the sales-detail list rows for one item. loadData passes an ioID, a parId and an item
 * number to loadSellDetails, which finds the item's file names in a cached index, parses each XML
 * file and keeps only the SellDetail records whose ItemNO matches. getView then shows each
 * SellDetail2 as seven text columns, ordered and sized by the inherited columnOrder and
 * columnWidths. In those columns the price is formatted with the company's decimals, the io id is
 * mapped to a name and the remark comes from a phrase. The constructor fills the phrase and name
 * maps, the price format and detailDir that these steps read.
 */
package com.torbeno.android.view;

import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeno.DateUtils;
import com.torbeno.android.BaseFragment;
import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;
import com.torbeno.android.om.Phrase;
import com.torbeno.android.net.SellDetailIndexEntry;
import com.torbeno.android.net.SellDetailIndexManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 讀取銷售明細XML檔的Adapter
 *
 */
public class SellDetailAdapter3 extends BaseListAdapter {

    protected static final String LOG_TAG = SellDetailAdapter3.class.getName();

    /**
     * Maps phrase number to description and is filled once by loadPhrases; getView reads keys "1"
     * and "2" for the remark column.
     */
    TreeMap phraseMap = new TreeMap();

    NumberFormat amountFormat = NumberFormat.getInstance();
    NumberFormat quantityFormat = NumberFormat.getInstance();
    NumberFormat priceFormat = NumberFormat.getInstance();
    TreeMap settings;
    String dbName = "DB";
    /**
     * Maps an io id code to its display name, parsed from the IoIDMapping resource; getView looks
     * up each row's ioId here.
     */
    TreeMap ioIdNames = new TreeMap();

    public SellDetailAdapter3(MainMenuActivity context, DbSession dbSession) {
        super(context, dbSession);
        // Seven columns, matching the seven TextViews held in ViewHolder2.
        setColumnCount(7);
        // Fills phraseMap and ioIdNames before any row is drawn.
        loadPhrases();

        // Min and max fraction digits are set equal so the count is fixed; with 2 decimals, 3
        // shows as 3.00 and 3.456 as 3.46.
        amountFormat.setMinimumFractionDigits(context.company.getNsamtDecimal());
        amountFormat.setMaximumFractionDigits(context.company.getNsamtDecimal());
        priceFormat.setMinimumFractionDigits(context.company.getNsuprDecimal());
        priceFormat.setMaximumFractionDigits(context.company.getNsuprDecimal());

        // The fragment currently in main_frameLayout1 supplies the parameter tables, and the cast
        // requires it to be a BaseFragment.
        BaseFragment baseFragment = (BaseFragment) context
                .getFragmentManager().findFragmentById(
                        R.id.main_frameLayout1);
        settings = baseFragment.getParameters(7);
        // 數量小數位數, 未設定或格式錯誤時為0
        int quantityPlace = 0;
        String sQuantityPlace = ((String) baseFragment.getParameters(5).get("6"));
        if (sQuantityPlace != null) {
            try {
                // For example, "2" gives two decimals, while "abc" throws, the exception is
                // ignored and the count stays 0.
                quantityPlace = Integer.parseInt(sQuantityPlace);
            } catch (NumberFormatException e) {

            }
        }
        quantityFormat.setMaximumFractionDigits(quantityPlace);
        quantityFormat.setMinimumFractionDigits(quantityPlace);

        dbName = context.dataSourceType;
        // detailDir is the external storage root followed by the SellDetalFileDir resource;
        // loadSellDetails appends ioID to it with no separator, so this resource text must supply
        // any separator that is needed.
        detailDir = Environment.getExternalStorageDirectory()
                + context.getResources()
                .getString(R.string.SellDetalFileDir);

    }

    String detailDir;

    /**
     * Loads kind-1 phrases from the database into phraseMap, then parses the IoIDMapping resource
     * into ioIdNames.
     */
    private void loadPhrases() {
        Phrase phrase = new Phrase();
        phrase.setPhkindNO(1);
        List data = phrase.getPhraseByPhkindNO(dbSession);
        long rid = phrase.getRid();
        // Entries are copied only when getRid is non-negative after the query; otherwise phraseMap
        // stays empty and the remark lookups return null.
        if (rid >= 0) {
            for (int i = 0; i < data.size(); i++) {
                Phrase p = (Phrase) data.get(i);
                phraseMap.put(p.getPhraseNO(), p.getPhraseDESC());
            }
        }
        // 格式: 代號=名稱,代號=名稱,...
        String idMapping = this.activity.getResources().getString(
                R.string.IoIDMapping);
        idMapping = idMapping.trim();
        String[] temp = idMapping.split(",");
        for (int i = 0; i < temp.length; i++) {
            // A pair without exactly one "=" is skipped, for example "3", "3=" or "3=a=b", and a
            // repeated code keeps the last name. Only the whole string is trimmed, so spaces next
            // to a comma stay part of the code or name.
            String[] pair = temp[i].split("=");
            if (pair.length != 2) {
                continue;
            }
            ioIdNames.put(pair[0], pair[1]);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder2 viewHolder;
        // A new row is inflated only when there is no view to recycle; the holder and the
        // TextViews' parent layout are stored as tags, so later calls skip findViewById.
        if (rowView == null) {
            rowView = this.activity.getLayoutInflater().inflate(
                    R.layout.subqueryhistory_row_ftn, null);
            viewHolder = new ViewHolder2();
            viewHolder.textViews[0] = (TextView) rowView
                    .findViewById(R.id.subqueryhistory_row_ftn_textView1);
            viewHolder.textViews[1] = (TextView) rowView
                    .findViewById(R.id.subqueryhistory_row_ftn_textView2);
            viewHolder.textViews[2] = (TextView) rowView
                    .findViewById(R.id.subqueryhistory_row_ftn_textView3);
            viewHolder.textViews[3] = (TextView) rowView
                    .findViewById(R.id.subqueryhistory_row_ftn_textView4);
            viewHolder.textViews[4] = (TextView) rowView
                    .findViewById(R.id.subqueryhistory_row_ftn_textView5);
            viewHolder.textViews[5] = (TextView) rowView
                    .findViewById(R.id.subqueryhistory_row_ftn_textView6);
            viewHolder.textViews[6] = (TextView) rowView
                    .findViewById(R.id.subqueryhistory_row_ftn_textView7);
            rowView.setTag(viewHolder);
            rowView.setTag(R.id.subqueryhistory_row_ftn_textView1, viewHolder.textViews[0].getParent());
        }
        viewHolder = (ViewHolder2) rowView.getTag();
        ViewGroup parentLayout = (ViewGroup) rowView
                .getTag(R.id.subqueryhistory_row_ftn_textView1);
        // All cells are removed and re-added on every call, so a column missing from columnOrder
        // is not shown and a recycled row follows the current order.
        parentLayout.removeAllViews();
        // 依設定的欄位順序排列, 並套用欄寬
        for (int i : (LinkedList<Integer>) columnOrder) {
            parentLayout.addView(viewHolder.textViews[i]);
        }
        for (int i : (Set<Integer>) columnWidths.keySet()) {
            int width = (Integer) columnWidths.get(i);
            // A width of 0 means no width is set, so the layout's own width is kept.
            if (width == 0) {
                continue;
            }
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) viewHolder.textViews[i]
                    .getLayoutParams();
            param.width = width;
        }
        // When the sell date is null the date cell is not written.
        if (((SellDetail2) items.get(position)).getSellDate() != null) {
            String sSellDate = DateUtils.formatDate(((SellDetail2) items.get(position)).getSellDate(),
                    dateFormat);
            viewHolder.textViews[0].setText(sSellDate);
        }
        // An ioId that is not in ioIdNames gives null text.
        viewHolder.textViews[1].setText((CharSequence) ioIdNames.get(((SellDetail2) items.get(position))
                .getIoId()));
        viewHolder.textViews[2].setText(((SellDetail2) items.get(position)).getOrderQty() + "/"
                + ((SellDetail2) items.get(position)).getOrderQtyFrac());
        viewHolder.textViews[3].setText(
                ((SellDetail2) items.get(position)).getGoodsQty() + "/"
                        + ((SellDetail2) items.get(position)).getGoodsQtyFrac());
        viewHolder.textViews[4]
                .setText(((SellDetail2) items.get(position)).getReturnQty()
                        + "/"
                        + ((SellDetail2) items.get(position))
                        .getReturnQtyFrac());
        // The unit price uses the unit-price decimal count. With 2 decimals, 12.5 shows as 12.50.
        viewHolder.textViews[5]
                .setText(priceFormat.format(((SellDetail2) items.get(position)).getUnitPrice()));

        // NCMark為N時顯示片語1, 否則顯示片語2
        String remark = "";
        // getNcMark must not return null here, since equals is called on it.
        if (((SellDetail2) items.get(position)).getNcMark().equals("N")) {
            remark = (String) phraseMap.get("1");
        } else {
            remark = (String) phraseMap.get("2");
        }

        viewHolder.textViews[6].setText(remark);
        return rowView;
    }

    @Override
    public void loadData(String... args) {
        // args must hold ioID, parId and the item number in that order; the first two must parse
        // as ints, or NumberFormatException is thrown.
        items = loadSellDetails(Integer.parseInt(args[0]), Integer
                .parseInt(args[1]), args[2]);
        Log.d(LOG_TAG, "FTN size=" + items.size());
    }

    HashMap indexMap;
    int cachedId;
    int cachedIoId;

    /**
     * Returns the SellDetail2 records for item ftn from every XML file that the index lists for
     * it, in file order and in document order within a file; it returns an empty list when the
     * index has no entry for ftn.
     */
    public List loadSellDetails(int ioID, int parId, String ftn) {
        List results = new ArrayList();
        SellDetailIndexManager manager = SellDetailIndexManager.getInstance(activity
                .getBaseContext());
        // The index is reloaded only when nothing is cached yet or ioID or parId has changed.
        if (indexMap == null || cachedId != parId || cachedIoId != ioID) {
            // The null check forces the first load even when ioID and parId equal the initial
            // cached values of 0.
            indexMap = manager.getIndexMap(ioID, parId, null);
            cachedId = parId;
            cachedIoId = ioID;
        }
        SellDetailIndexEntry entry = (SellDetailIndexEntry) indexMap.get(ftn);
        if (entry != null) {
            // Names are comma separated, so "A,B" reads A.xml and then B.xml, and the records from
            // both files are appended to one list.
            String[] files = entry.getFileNames().split(",");
            for (String file : files) {
                FileReader reader = null;
                try {
                    // 路徑: 明細目錄/ioID/parId/檔名.xml
                    String dirPath = detailDir;
                    // With ioID 3, parId 12 and the name A, the path is detailDir followed by
                    // "3/12/A.xml".
                    dirPath += ioID;
                    dirPath += "/";
                    dirPath += parId;
                    dirPath += "/";
                    dirPath += file;
                    dirPath += ".xml";
                    Log.d(LOG_TAG, "fileDir=" + dirPath);
                    File file2 = new File(dirPath);
                    // A missing file is logged and skipped, and the finally block still runs with
                    // a null reader.
                    if (!file2.exists()) {
                        Log.e(LOG_TAG, "not found file=" + dirPath);
                        continue;
                    }
                    reader = new FileReader(dirPath);
                    InputSource source = new InputSource(reader);

                    // A new factory and builder are made for each file.
                    DocumentBuilderFactory dbFac = DocumentBuilderFactory
                            .newInstance();
                    DocumentBuilder docBuilder = null;

                    docBuilder = dbFac.newDocumentBuilder();
                    Document doc = docBuilder.parse(source);

                    Element root = doc.getDocumentElement();
                    Log.d(LOG_TAG, "root name=" + root.getNodeName());
                    NodeList rootChildren = root.getChildNodes();
                    for (int i = 0; i < rootChildren.getLength(); i++) {
                        Node child = rootChildren.item(i);
                        // Size is only logged, and its first child must be a text node for this to
                        // work.
                        if (child.getNodeName().equals("Size")) {
                            Log.d(LOG_TAG, "size="
                                    + child.getFirstChild().getNodeValue());
                        } else if (child.getNodeName().equals("SellDetail")) {
                            SellDetail2 sellDetail = new SellDetail2();
                            NodeList childChildren = child.getChildNodes();
                            // Set only when the record's ItemNO equals ftn, so a record with no
                            // ItemNO is dropped.
                            boolean equalsFtn = false;
                            for (int j = 0; j < childChildren.getLength(); j++) {
                                Node item = childChildren.item(j);
                                if (item.getNodeName().equals("IoID")) {
                                    sellDetail.setIoId(item.getFirstChild()
                                            .getNodeValue());
                                } else if (item.getNodeName().equals("ItemNM")) {
                                    sellDetail.setItemName(item.getFirstChild()
                                            .getNodeValue());
                                } else if (item.getNodeName().equals("QTUnit")) {
                                    sellDetail.setQtUnit(item.getFirstChild()
                                            .getNodeValue());
                                } else if (item.getNodeName().equals("OQTYI")) {
                                    // Non-numeric text throws NumberFormatException, which none of
                                    // the catch blocks below handle, so it leaves loadSellDetails.
                                    int v = Integer.parseInt(item
                                            .getFirstChild().getNodeValue());
                                    sellDetail.setOrderQty(v);
                                } else if (item.getNodeName().equals("OQTYF")) {
                                    int v = Integer.parseInt(item
                                            .getFirstChild().getNodeValue());
                                    sellDetail.setOrderQtyFrac(v);
                                } else if (item.getNodeName().equals("GQTYI")) {
                                    int v = Integer.parseInt(item
                                            .getFirstChild().getNodeValue());
                                    sellDetail.setGoodsQty(v);
                                } else if (item.getNodeName().equals("GQTYF")) {
                                    int v = Integer.parseInt(item
                                            .getFirstChild().getNodeValue());
                                    sellDetail.setGoodsQtyFrac(v);
                                } else if (item.getNodeName().equals("RQTYI")) {
                                    int v = Integer.parseInt(item
                                            .getFirstChild().getNodeValue());
                                    sellDetail.setReturnQty(v);
                                } else if (item.getNodeName().equals("RQTYF")) {
                                    int v = Integer.parseInt(item
                                            .getFirstChild().getNodeValue());
                                    sellDetail.setReturnQtyFrac(v);
                                } else if (item.getNodeName().equals("UPrice")) {
                                    double v = Double.parseDouble(item
                                            .getFirstChild().getNodeValue());
                                    sellDetail.setUnitPrice(v);
                                } else if (item.getNodeName().equals("NCMark")) {
                                    sellDetail.setNcMark(item.getFirstChild()
                                            .getNodeValue());
                                } else if (item.getNodeName().equals("ItemNO")) {
                                    sellDetail.setItemNo(item.getFirstChild()
                                            .getNodeValue());
                                    // 品號不符即略過此筆明細
                                    if (ftn.equals(item.getFirstChild()
                                            .getNodeValue())) {
                                        equalsFtn = true;
                                    } else {
                                        // break stops reading the rest of this record's children;
                                        // fields set before ItemNO are dropped with the record
                                        // because equalsFtn stays false.
                                        break;
                                    }
                                } else if (item.getNodeName().equals("SellDate")) {
                                    try {
                                        // If the date text can't be parsed, the exception is
                                        // printed and sellDate stays null.
                                        Date v = DateUtils.DateFileFormat
                                                .parse(item.getFirstChild()
                                                        .getNodeValue());
                                        sellDetail.setSellDate(v);
                                    } catch (DOMException e) {
                                        e.printStackTrace();
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (equalsFtn) {
                                results.add(sellDetail);
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    // Errors are caught per file, so an unreadable or malformed file is skipped
                    // and the remaining files are still read.
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } finally {
                    // The reader is closed in finally whether parsing succeeded or failed.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return results;
    }
}
