/*
 * Handles the check-stock button for the selected list row. Rows whose category is "N" only get an
 * alert. For other rows it may start a background service that asks for a real-stock reply for the
 * row's order, then always shows StockReplyFragment with the row's ReportRecord. Cloud profiles
 * use the MQTT service and get extra profile and account extras. Site connection details come from
 * the owner's "U" SiteIPList, and the pdaId is read from the local database by the row's record
 * id.
 */
package com.torbeno.android;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.torbeno.android.om.Orders;
import com.torbeno.android.om.SiteIPList;
import com.torbeno.android.view.ReportRecord;

class CheckStockClickListener implements android.view.View.OnClickListener
{
    final FragmentFactory fragment;

    CheckStockClickListener(final FragmentFactory owner)
    {
        fragment = owner;
    }

    @Override
    public void onClick(final View v)
    {
		if (this.fragment.selectedPosition == AdapterView.INVALID_POSITION)
		{
			final String tmpDeleteMessage1 = this.fragment.getResources().getString(R.string.subaddnoteMessage1);
			this.fragment.createAlertDialog(this.fragment.getResources().getString(R.string.querynotuploadDialogMessage5), tmpDeleteMessage1).show();
		}
		else
		{
			final ReportRecord reportRecord = (ReportRecord) this.fragment.adapter.getItem(this.fragment.selectedPosition);
			// A category "N" row stops here with its own alert message: no service starts and no
			// screen opens.
			if (reportRecord.getCategory().equals("N"))
			{
				final String tmpDeleteMessage1 = this.fragment.getResources().getString(R.string.querynotuploadDialogMessage6);
				this.fragment.createAlertDialog(this.fragment.getResources().getString(R.string.querynotuploadDialogMessage5), tmpDeleteMessage1).show();
			}
			else
			{
				// The service is started only when the group is null or "N"; any other group skips
				// it, but the stock reply screen below still opens.
				if ((reportRecord.getGroup() == null) || ((reportRecord.getGroup() != null) && reportRecord.getGroup().equals("N")))
				{
					Intent reportIntent;
					//启动CheckRealStockReplyIntentService
					Log.d(FragmentFactory.TAG, "start query real stock reply service...");
					// Starts with the plain intent service, which is replaced for cloud profiles.
					// The shared extras are then added to whichever intent was chosen.
					reportIntent = new Intent(this.fragment.activity.getBaseContext(), CheckRealStockReplyIntentService.class);
					if (this.fragment.activity.sysProfile.isCloud())
					{
						reportIntent = new Intent(this.fragment.activity.getBaseContext(), CheckRealStockReplyMqttService.class);
						reportIntent.putExtra("checkRealStockReplyURICloud", this.fragment.getString(R.string.CheckRealStockReplyURICloud));
						reportIntent.putExtra("omCurrentSysProfile", this.fragment.activity.sysProfile);
						reportIntent.putExtra("omCurrentAccount", this.fragment.activity.account);
					}
					
					SiteIPList tmpSiteIPList = this.fragment.getSiteIPList("U");
					reportIntent.putExtra("ip", tmpSiteIPList.getIp());
					reportIntent.putExtra("siteName", FragmentFactory.siteName);
					reportIntent.putExtra("xmpp_port", tmpSiteIPList.getQueuePort());
					reportIntent.putExtra("http_port", tmpSiteIPList.getWebPort());
					reportIntent.putExtra("checkRealStockReplyURI", this.fragment.getString(R.string.CheckRealStockReplyURI));
					reportIntent.putExtra("companyID", this.fragment.activity.company.getCompanyID() );
					// Loads the order whose serial id equals the row's record id so that its pdaId
					// can be sent; the orderID extra comes from the row's rank.
					Orders tmpOrders = new Orders();
					tmpOrders.setSerialID(reportRecord.getRecordId());
					tmpOrders.queryBySerialID(FragmentFactory.dbHelper);
					reportIntent.putExtra("pdaId", tmpOrders.getPdaId() );
					reportIntent.putExtra("orderID", reportRecord.getRank());
					
					this.fragment.activity.startService(reportIntent);
				}
				
				BaseFragment fragment = StockReplyFragment.newInstance(R.id.mainmenu_item54);
				fragment.getArguments().putSerializable("CustomerBundleKey", reportRecord);
				this.fragment.activity.showFragment(fragment);
			}
		}
    }
}
