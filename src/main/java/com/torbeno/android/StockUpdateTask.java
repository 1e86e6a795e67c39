/*
 * Fetches a product's live stock from a URL and stores it as formatted text. doInBackground takes
 * the URL in paramText[0] and, when given, companyId and itemId in paramText[1] and paramText[2],
 * which showStockResult reads later. For a "0000" response, the comma-separated quantities are
 * padded, given units, saved to the product row, and shown on the take-order button and the
 * selected product. The list adapter is then refreshed if a SubAddFragment is showing. A null
 * result or a non-"0000" code shows a Message28 dialog.
 */
package com.torbeno.android;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Button;

import com.torbeno.android.om.Products;
import com.torbeno.android.util.HttpHelper;
import com.torbeno.android.net.ResponseParser;

import java.io.IOException;

class StockUpdateTask extends AsyncTask<String, Void, String> {

  private TakeOrderFragment fragment;
  protected static final String TAG = StockUpdateTask.class.getName();
  /**
   * These keep their default 0 unless at least three parameters are passed; the product lookup
   * then uses 0 as its key.
   */
  int companyId,itemId;
  
  /**
   * Do task in background thread
   */
  @Override
  protected String doInBackground(String... paramText) {

    if(paramText.length > 2){
      companyId = Integer.parseInt(paramText[1]);
      itemId = Integer.parseInt(paramText[2]);
    }
    
    String result = null;
    
    try {
      // An IOException leaves the result null, which showStockResult reports with the Message28
      // dialog.
      result = HttpHelper.get(fragment.activity, paramText[0]);
    } catch (IOException e) {
      e.printStackTrace();
    }
    
    return result;
  }
  

  /**
   * Update ui when task is finished
   */
  @Override
  protected void onPostExecute(String result) {
    showStockResult(result);
  }
 
  public StockUpdateTask(TakeOrderFragment context){
    fragment = context;
  }
 
  protected void showStockResult(String result) {

    // A parsed result that fails parse() falls through both branches and shows nothing.
    if(result == null){
      String message = fragment.getResources().getString(R.string.Message28);
      Dialog dialog = fragment.createAlertDialog(fragment.getResources()
                  .getString(R.string.takeorderMessage1a), message);
      dialog.show();

    }else{
      Log.i(TAG, "result="+result);
      ResponseParser parser = new ResponseParser();
      if(parser.parse(result)){
        if(parser.getResultCode().equals("0000")){
          
          // The message holds up to three quantities, matched in order to unit1, unit2 and unit3.
          String[] data = parser.getMessage().split(",");

          // Each configured length is the width its quantity is left-padded to with spaces.
          int string1_length = fragment.getResources().getInteger(R.integer.main_takeorder_editText2_max_length);
          int string2_length = fragment.getResources().getInteger(R.integer.main_takeorder_editText3_max_length);
          int string3_length = fragment.getResources().getInteger(R.integer.main_takeorder_editText4_max_length);
          
          Products products = new Products();
          products.setCompanyID(companyId);
          products.setItemID(itemId);
          Log.d(TAG, "companyID="+companyId);
          Log.d(TAG, "itemID="+itemId);
          // The row is loaded by companyID and itemID; only a non-negative rid is treated as
          // found.
          products.findByKey(TakeOrderFragment.dbHelper);
          if(products.getRid() >= 0){
            StringBuffer text = new StringBuffer();
            String space = "";
            if(products.getUnit1() != null && data.length>=1){
              // Padding is added only when the value is shorter than the width. With width 5 and
              // "12", three spaces are added, giving "   12" followed by unit1. Longer values are
              // kept unpadded.
              if(string1_length > data[0].length()){
                for(int x=0;x<string1_length-data[0].length();x++)
                  space = space+" ";
              }
              text.append(space+data[0]).append(products.getUnit1());
            }
            // A slot is skipped when its unit is null or the response has too few values; space is
            // reset so padding does not carry over.
            if(products.getUnit2() != null && data.length>=2){
              space = "";
              if(string2_length > data[1].length()){
                for(int x=0;x<string2_length-data[1].length();x++)
                  space = space+" ";
              }
              text.append(space+data[1]).append(products.getUnit2());
            }
            if(products.getUnit3() != null && data.length>=3){
              space = "";
              if(string3_length > data[2].length()){
                for(int x=0;x<string3_length-data[2].length();x++)
                  space = space+" ";
              }
              text.append(space+data[2]).append(products.getUnit3());
            }
            
            Log.d(TAG, "RealStock="+text);
            
            products.setRealStock(text.toString());
            // The formatted stock is written to the database row before the UI is updated.
            products.doUpdate(TakeOrderFragment.dbHelper);
            
            ((Button)fragment.activity.findViewById(R.id.main_takeorder_button2)).setText(text.toString());
            if(fragment.selectedProduct != null)
              fragment.selectedProduct.setRealStock(text.toString());

            FragmentManager manager = fragment.getFragmentManager();
            // Only a SubAddFragment in the tab content area has its product list refreshed.
            Fragment fm = (Fragment)manager.findFragmentById(android.R.id.tabcontent);
            if (fm instanceof SubAddFragment) {
              Log.d(TAG, "refresh list...");
              ((SubAddFragment)fm).productAdapter.notifyDataSetChanged();
            }
            
            if(products.getRid() >= 0){
              String message = fragment.getResources().getString(R.string.Message29);
              Log.i(TAG, message);
            }
          }
          // dbHelper is closed after every "0000" response, whether or not the product was found.
          TakeOrderFragment.dbHelper.close();
          
        }else{
          String message = fragment.getResources().getString(R.string.Message28);
          Dialog dialog = fragment.createAlertDialog(fragment.getResources()
                      .getString(R.string.takeorderMessage1a), message);
          dialog.show();

        }
      }      
    }
  }
}
