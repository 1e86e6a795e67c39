/*
 * Handles the download button. It checks both date buttons, then builds a file-list URL and an
 * image-download URL, taking the base from the cloud protocol URL or from the site's "D" IP and
 * port. It expands the date range, inclusive, into a comma-separated list of yyyyMMdd names and
 * resets the progress views. It then starts ProductImagesTask for cloud profiles or
 * GetProductsImagesTask otherwise, always passing the file-list URL, the image URL and the date
 * list in that order.
 */
package com.torbeno.android;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.torbeno.android.om.SiteIPList;
import com.torbeno.DateUtils;

import java.util.Calendar;
import java.util.Date;

class DownloadClickListener implements View.OnClickListener {
    final DownloadProductsImagesFragment owner;
	private final Button fromButton;
	private final Button toButton;
	
	DownloadClickListener(final DownloadProductsImagesFragment mf2, final Button fromButton, final Button toButton) {
		this.owner = mf2;
		this.fromButton = fromButton;
		this.toButton = toButton;
	}

	@Override
	public void onClick(View v) {
		String sd = fromButton.getText().toString();
		String ed = toButton.getText().toString();
		// If either date button is empty, an alert is shown and no task is started.
		if(sd.equals("") || ed.equals("")){
			owner.createAlertDialog(owner.getString(R.string.downloadProductsImagesMessage2), owner.getString(R.string.downloadProductsImagesMessage3)).show();
		}
		else{
			// get URL and File info								
			SiteIPList siteIPList = owner.getSiteIPList("D");
			
			StringBuffer getFileListURL = new StringBuffer();
			
			if(owner.activity.sysProfile.isCloud())
			{
				getFileListURL.append(owner.activity.sysProfile.getProtocolURL());
				getFileListURL.append(owner.getString(R.string.ListOfImagesFilesURICloud));
			}
			else
			{
				getFileListURL.append("http://").append(siteIPList.getIp()); 
				getFileListURL.append(":").append(siteIPList.getWebPort());
				getFileListURL.append(owner.getString(R.string.ListOfImagesFilesURI)); // webService URI
			}
			// siteName and systemNo are appended as a query string after either base, so both
			// branches send the same parameters.
			getFileListURL.append("?siteName=").append(owner.siteName);
			getFileListURL.append("&systemNo=").append(owner.getResources().getText(R.string.app_code).toString());	
			
			StringBuffer downloadImageURL = new StringBuffer();
			
			if(owner.activity.sysProfile.isCloud())
			{
				downloadImageURL.append(owner.activity.sysProfile.getProtocolURL());
				downloadImageURL.append(owner.getString(R.string.DownloadProductsImagesURICloud));
			}
			else
			{
				downloadImageURL.append("http://").append(siteIPList.getIp()); 
				downloadImageURL.append(":").append(siteIPList.getWebPort());
				downloadImageURL.append(owner.getString(R.string.DownloadProductsImagesURI)); // webService URI
			}
			
			downloadImageURL.append("?siteName=").append(owner.siteName);
			downloadImageURL.append("&systemNo=").append(owner.getResources().getText(R.string.app_code).toString());
			StringBuffer sBuf = new StringBuffer();
			
			Calendar calendar = Calendar.getInstance();
			Date date1 = DateUtils.parseDate(fromButton.getText().toString(), owner.serverDate);
			Date date2 = DateUtils.parseDate(toButton.getText().toString(), owner.serverDate);
			
			// Inclusive walk from start to end: from the 30th of one month to the 1st of the next
			// gives three entries, each followed by a comma. If the start is after the end, the
			// list stays empty.
			while(date1.getTime() <= date2.getTime()) {
				sBuf.append(owner.dateFormat.format(date1)).append(",");
				calendar.setTime(date1);
				// Calendar.add rolls over month and year ends, so the walk moves correctly across
				// those boundaries.
				calendar.add(Calendar.DATE, 1);
				date1 = calendar.getTime();
			}				

			Log.d(DownloadProductsImagesFragment.tag , "date period=" + sBuf);
			
			// The views are reset before the task starts so its first update begins at 0%;
			// statusText stays hidden until the task's onPostExecute shows it again.
			owner.progressBar.setProgress(0);
			owner.progressBar.setVisibility(View.VISIBLE);
			owner.percentText.setText("0%");
			owner.percentText.setVisibility(View.VISIBLE);
			owner.statusText.setVisibility(View.INVISIBLE);
			
			
			if(owner.activity.sysProfile.isCloud())
			{
				// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
				// queuing behind them on the default serial executor.
				new ProductImagesTask(owner).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
						getFileListURL.toString(), downloadImageURL.toString(), sBuf.toString());
			}
			else
			{
				new GetProductsImagesTask(owner).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
						getFileListURL.toString(), downloadImageURL.toString(), sBuf.toString());
			
			
			}
		}
	}
	
}
