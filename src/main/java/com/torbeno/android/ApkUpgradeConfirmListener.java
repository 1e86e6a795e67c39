/*
 * Handles the confirm button of UpdateChecker's upgrade dialog. When owner.showCancel is set, it
 * gathers setting tags from the server properties into owner.versions and deletes the stored
 * settings for each tag. It then shows a horizontal progress dialog and starts a download task on
 * the thread pool; otherwise it only logs. UpdateChecker must fill owner.properties,
 * owner.localDate and owner.versions before the click.
 */
package com.torbeno.android;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.AsyncTask;
import android.util.Log;

import com.torbeno.DateUtils;
import com.torbeno.android.om.Settings;

import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;

@SuppressWarnings({ "rawtypes", "unchecked" })
class ApkUpgradeConfirmListener implements OnClickListener
{
	final UpdateChecker owner;

	ApkUpgradeConfirmListener(UpdateChecker owner)
	{
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int id)
	{
		// With showCancel false, the button does nothing beyond the log in the else branch.
		if (owner.showCancel)
		{
			if(owner.properties!=null)
			{
				// ResetSetting holds a comma-separated tag list that applies whatever the version
				// date.
				if (!DateUtils.isEmpty((String) owner.properties.get("ResetSetting")))
				{
					for (String s : ((String) owner.properties.get("ResetSetting")).split(","))
					{
						owner.versions.add(s);
					}
				}				
				Iterator iter = owner.properties.keySet().iterator();
				while (iter.hasNext()) 
				{
					String key = (String)iter.next();
					// A key here is a U or u followed by a stamp of four digits and three
					// dot-separated pairs of digits. substring(1) drops the letter so the rest is
					// parsed with DateUtils.dateFormat. Only stamps later than localDate add their
					// tags, so tags tied to versions the device already has are skipped. A key
					// whose stamp does not parse is logged and skipped.
					if(key.matches("[Uu][0-9][0-9][0-9][0-9]\\.[0-9][0-9]\\.[0-9][0-9]\\.[0-9][0-9]"))
					{
						Log.d(UpdateChecker.TAG2, "match="+key+",value="+(String)owner.properties.get(key));
						try
						{
							Date d = DateUtils.dateFormat.parse(key.substring(1));
							if(owner.localDate.before(d)&&!DateUtils.isEmpty((String) owner.properties.get(key)))
							{
								for (String s : ((String) owner.properties.get(key)).split(","))
								{
									owner.versions.add(s);
								}
							}
						} catch (ParseException e)
						{
							e.printStackTrace();
						}
					}
				}
				Log.d(UpdateChecker.TAG2, "ResetSetting="+owner.versions.toString());
				Iterator<String> i = owner.versions.iterator();  
				while (i.hasNext()) 
				{
					String tag = (String) i.next();
					Settings s = new Settings();
					s.setTag(tag);
					s.doDeleteByTag(MainMenuActivity.dbHelper);
					// The success log depends only on getRid being non-negative after the delete.
					if(s.getRid()>=0)
					{
						Log.i(UpdateChecker.TAG2, "ResetSetting by tag="+tag+" done!");
					}
				}
			}

			Log.d(UpdateChecker.TAG2, "go to download apk task...");
			ProgressDialog progressDialog = new ProgressDialog(owner.activity2);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle(owner.activity2.getText(R.string.Message38d));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			// A cloud profile picks ApkDownloadTask2, otherwise ApkDownloadTask; both get the same
			// progress dialog and fileSize2.
			if(owner.activity2.sysProfile.isCloud())
			{
				ApkDownloadTask2 apkDownloadTask2 = new ApkDownloadTask2(owner.activity2, progressDialog, owner.fileSize2);
				apkDownloadTask2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			}else{
				ApkDownloadTask apkDownloadTask = new ApkDownloadTask(owner.activity2, progressDialog, owner.fileSize2);
				apkDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			}
			
			
		}
		else
		{
			Log.i(UpdateChecker.TAG2, "download apk task not executed!");
		}
	}
}
