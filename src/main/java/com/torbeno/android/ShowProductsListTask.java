/*
 * Loads the product list for a company and customer on a background thread, then, on the UI
 * thread, appends the results to the activity's product cache and refreshes an open product list.
 * The background step picks a per-user limit list, an XML-backed query or the default query, each
 * filling the shared FragmentFactory.sellCache, which is cleared first.
 */
package com.torbeno.android;

import android.app.Fragment;
import android.os.AsyncTask;
import android.util.Log;

import com.torbeno.android.om.Products;
import com.torbeno.android.view.ProductItem;

import java.util.List;

class ShowProductsListTask extends AsyncTask< Integer, Integer, List >
{
    /**
     * Set during the background step and read in showProducts to record which customer the cached
     * products belong to.
     */
    int customerId;

	final FragmentFactory fragment;

    ShowProductsListTask(final FragmentFactory owner)
    {
    	fragment = owner;
    }

    @Override
    protected List doInBackground(final Integer... params)
    {
        return loadProducts(params);
    }

	@Override
    protected void onPostExecute(final List productList)
    {
        showProducts(productList);
    }

    @Override
    protected void onProgressUpdate(final Integer... progress)
    {
        updateProgress(progress);
    }

    protected List loadProducts(final Integer... params)
    {
		Log.d(FragmentFactory.TAG, "ShowProductsListTask execute...");
		List tmpPList;
		Products products = new Products();

		// params are read as company id, customer id and deliver order, in that order. Only the
		// third is null-checked, so null passes through as no deliver order.
		products.setCompanyID(params[0]);
		products.setCustomerID(params[1]);
		products.setDeliverOrder((params[2] == null ? null : params[2].intValue()));

		customerId = products.getCustomerID();
		//清空sellCache
		FragmentFactory.sellCache.clear();

		// The limit list takes priority over the data source type, and the user number is set only
		// for that branch.
		if (fragment.activity.useLimitList == true)
		{
			products.setUserNo(fragment.activity.account.getAccountNo());
			tmpPList = products.getLimitProdList(FragmentFactory.sellCache);
			Log.d(FragmentFactory.TAG, "ltPLimit.size()=" + tmpPList.size());
		} else if (fragment.activity.dataSourceType.equals("XML"))
		{
			tmpPList = products.getProductsBySellCacheXML(FragmentFactory.sellCache);
		}
		else
		{
			tmpPList = products.getProductsBySellCache(FragmentFactory.sellCache);
		}
		
		return tmpPList;
	}

	protected void updateProgress(final Integer... progress)
    {
    }
    
    protected void showProducts(List tmpPList)
    {
	  	Log.d(FragmentFactory.TAG, "ShowProductsListTask finishing query...");
	  	// Locking on productIdSet keeps the customer id, the product list and the id set updated
	  	// together for any other code that takes the same lock.
	  	synchronized (fragment.activity.productIdSet)
	  	{
	  		fragment.activity.cachedCustomerId = customerId;
	  
	  		// Items are appended, and nothing here clears cachedProducts or productIdSet first.
	  		for (ProductItem tmpPI : (List<ProductItem>) tmpPList)
			{
				fragment.activity.cachedProducts.add(tmpPI);
				fragment.activity.productIdSet.add(tmpPI.getSerialId());
			}

	  		// getFragmentManager returns null once the owner is no longer attached, so the list
	  		// refresh is skipped. The cache is still updated above.
	  		if (fragment.getFragmentManager() != null)
	  		{
	  			BaseFragment mainFragment = (BaseFragment) fragment.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
	  			if (mainFragment instanceof TakeOrderFragment)
	  			{
	        		Fragment vCard = fragment.getFragmentManager().findFragmentById(android.R.id.tabcontent);
	        		if (SubAddFragment.class.isInstance(vCard) == true)
	        		{
	      				SubAddFragment subFragment = (SubAddFragment)vCard;
	      				if (subFragment.productAdapter != null)
	      				{
	      					subFragment.productAdapter.notifyDataSetChanged();
	      				}
	        		}
	        	}
	  		}
  		}
    }
}
