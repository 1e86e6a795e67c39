/*
 * Fetches a product's current stock from a server in the background and shows it on the take-order
 * screen. doInBackground requests the URL passed as the first argument and records the company and
 * item ids from the second and third. onPostExecute parses the reply. On code "0000" it pads each
 * comma-separated quantity to a configured width and appends that product's unit name. It then
 * saves the text to the product row, the stock button and the selected product, and refreshes an
 * open SubAddFragment list. A null reply or any other code shows an alert.
 */
package com.torbeno.android;

import android.app.Fragment;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Button;

import com.torbeno.android.om.Products;

import java.io.IOException;

import com.torbeno.android.net.HttpClient2;
import com.torbeno.android.net.ResponseParser;

/**
 * 更新存貨的 AsyncTask
 */
class StockUpdateTask2 extends AsyncTask<String, Integer, String> {

	/**
	 * 所在的 fragment
	 */
	final TakeOrderFragment fragment;

    /**
	 * 商品的公司別序號
	 */
	int companyId;

	/**
	 * 商品的商品序號
	 */
	int itemId;

	/**
	 * @param fragment TakeOrderFragment
	 */
	StockUpdateTask2(TakeOrderFragment fragment) {
		this.fragment = fragment;
	}

    @Override
    protected String doInBackground(String... sSubUrl) {
        // Runs on a worker thread, so only the network call happens here; all view and dialog work
        // waits for onPostExecute.
        return fetchResponse(sSubUrl);
    }

    @Override
    protected void onPostExecute(String result) {
        applyResponse(result);
    }

    protected String fetchResponse(String... sSubUrl) {
        String result = null;
        // 參數: 網址, 公司別序號, 商品序號
        if (sSubUrl.length > 2) {
        	// A non-numeric id throws NumberFormatException here. With fewer than three arguments
        	// the ids keep their earlier values, which are 0 on a new task.
        	companyId = Integer.parseInt(sSubUrl[1]);
        	itemId = Integer.parseInt(sSubUrl[2]);
        }
        try {
    		// An IOException is only logged and leaves result null, which applyResponse turns into
    		// the failure dialog.
    		result = HttpClient2.request(sSubUrl[0]);
		} catch (IOException e) {
			e.printStackTrace();
		}
        return result;
    }

    protected void applyResponse(String message) {

        if (message == null) {
			String title = fragment.getResources().getString(R.string.Message28);
			fragment.createAlertDialog(fragment.getResources().getString(R.string.takeorderMessage1a), title)
            .show();
        	return;
        }

        Log.i(TakeOrderFragment.TAG, "result=" + message);

        // 解析回傳
        ResponseParser parser = new ResponseParser();
        // If the parser rejects the message, nothing is shown, stored or closed.
        if (parser.parse(message)) {
            // "0000" means success, and the message holds the quantities. Trailing empty fields
            // are dropped by split, so "5,," yields one element and units 2 and 3 are skipped.
            if (parser.getResultCode().equals("0000")) {
                // 取得資料
                String[] subData = parser.getMessage().split(",");
                // 現存量字串長度
                int strLength1 = fragment.getResources().getInteger(R.integer.main_takeorder_editText2_max_length);
                int strLength2 = fragment.getResources().getInteger(R.integer.main_takeorder_editText3_max_length);
                int strLength3 = fragment.getResources().getInteger(R.integer.main_takeorder_editText4_max_length);
                // 取得商品
                Products aProduct = new Products();
                aProduct.setCompanyID(companyId);
                aProduct.setItemID(itemId);
                Log.d(TakeOrderFragment.TAG, "companyID="+companyId);
                Log.d(TakeOrderFragment.TAG, "itemID="+itemId);
                aProduct.findByKey(TakeOrderFragment.dbHelper);
                // A negative rid means no row matched the company and item ids, so no stock text
                // is built or saved.
                if (aProduct.getRid() >= 0) {
                    // 現存量組合
                    StringBuffer sbRealStock = new StringBuffer();
                    // 單位1
                    if (aProduct.getUnit1()!=null && subData.length>=1) {
                        String sStrBlank = "";
                        // Left-pads with spaces up to the field width. With width 6 and "12", four
                        // spaces give "    12" before the unit; a longer value is neither padded
                        // nor cut.
                        if (strLength1 > subData[0].length()) {
                            for (int i=0; i<(strLength1-subData[0].length()); i++)
                                sStrBlank += " ";
                        }
                        sbRealStock.append(sStrBlank+subData[0]).append(aProduct.getUnit1());
                    }
                    // 單位2
                    if (aProduct.getUnit2()!=null && subData.length>=2) {
                        String sStrBlank = "";
                        if (strLength2 > subData[1].length()) {
                            for (int i=0; i<(strLength2-subData[1].length()); i++)
                                sStrBlank += " ";
                        }
                        sbRealStock.append(sStrBlank+subData[1]).append(aProduct.getUnit2());
                    }
                    // 單位3
                    if (aProduct.getUnit3()!=null && subData.length>=3) {
                        String sStrBlank = "";
                        if (strLength3 > subData[2].length()) {
                            for (int i=0; i<(strLength3-subData[2].length()); i++)
                                sStrBlank += " ";
                        }
                        sbRealStock.append(sStrBlank+subData[2]).append(aProduct.getUnit3());
                    }
                    Log.d(TakeOrderFragment.TAG, "RealStock="+sbRealStock);
                    // 儲存現存量
                    aProduct.setRealStock(sbRealStock.toString());
                    // Writes the combined stock text back to the product's database row.
                    aProduct.doUpdate(TakeOrderFragment.dbHelper);
                    // 現存量
                    Button mButton = (Button) fragment.rootView.findViewById(R.id.main_takeorder_button2);
                    mButton.setText(sbRealStock.toString());
                    // Keeps the in-memory selected product in step with the row just updated.
                    if (fragment.selectedProduct != null) {
                    	fragment.selectedProduct.setRealStock(sbRealStock.toString());
                    }
                    
                    // 更新商品列表資料
                    android.app.Fragment detailFragment = fragment.getFragmentManager().findFragmentById(android.R.id.tabcontent);
                    // The product list is only refreshed when the tab content currently holds a
                    // SubAddFragment.
                    if (detailFragment instanceof SubAddFragment) {
                    	Log.d(TakeOrderFragment.TAG, "refresh list...");
                    	((SubAddFragment)detailFragment).productAdapter.notifyDataSetChanged();
                    }

                    if (aProduct.getRid() >= 0)
                        // 更新完成
                        Log.i(TakeOrderFragment.TAG, fragment.getResources().getString(R.string.Message29));
                }
                // Closes the shared helper whether or not the product was found.
                TakeOrderFragment.dbHelper.close();
            } else {
                // 更新失敗
    			String title = fragment.getResources().getString(R.string.Message28);
    			fragment.createAlertDialog(fragment.getResources().getString(R.string.takeorderMessage1a), title)
                .show();
            }
        }
    }

}
