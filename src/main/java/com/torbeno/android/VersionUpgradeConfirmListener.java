/*
 * Handles the confirm button of VersionCheckTask's upgrade dialog. When upgradeAllowed is true, it
 * collects setting tags from serverParams into resetTags and deletes the stored settings for each
 * tag. It then starts ApkDownloadTask on the thread pool behind a horizontal progress dialog;
 * otherwise it only logs. It relies on fetchVersionInfo having filled serverParams, appDate and
 * fileSize.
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
class VersionUpgradeConfirmListener implements OnClickListener
{
	final VersionCheckTask owner;

	VersionUpgradeConfirmListener(VersionCheckTask owner)
	{
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int id)
	{
		if (owner.upgradeAllowed)
		{
			if(owner.serverParams!=null)
			{
				// ResetSetting lists comma-separated tags that are reset whatever the version
				// date.
				if (!DateUtils.isEmpty((String) owner.serverParams.get("ResetSetting")))
				{
					for (String s : ((String) owner.serverParams.get("ResetSetting")).split(","))
					{
						owner.resetTags.add(s);
					}
				}				
				Iterator iter = owner.serverParams.keySet().iterator();
				while (iter.hasNext()) 
				{
					String key = (String)iter.next();
					// Keys of the form U plus a version stamp add their tags only when the stamp,
					// parsed after dropping the letter, is later than appDate. Stamps that do not
					// parse are logged and skipped.
					if(key.matches("[Uu][0-9][0-9][0-9][0-9]\\.[0-9][0-9]\\.[0-9][0-9]\\.[0-9][0-9]"))
					{
						Log.d(VersionCheckTask.TAG, "match="+key+",value="+(String)owner.serverParams.get(key));
						try
						{
							Date d = DateUtils.dateFormat.parse(key.substring(1));
							if(owner.appDate.before(d)&&!DateUtils.isEmpty((String) owner.serverParams.get(key)))
							{
								for (String s : ((String) owner.serverParams.get(key)).split(","))
								{
									owner.resetTags.add(s);
								}
							}
						} catch (ParseException e)
						{
							e.printStackTrace();
						}
					}
				}
				Log.d(VersionCheckTask.TAG, "ResetSetting="+owner.resetTags.toString());
				Iterator<String> i = owner.resetTags.iterator();  
				while (i.hasNext()) 
				{
					String tag = (String) i.next();
					Settings s = new Settings();
					s.setTag(tag);
					s.doDeleteByTag(MainMenuActivity.dbHelper);
					// The success log depends only on getRid being non-negative after the delete.
					if(s.getRid()>=0)
					{
						Log.i(VersionCheckTask.TAG, "ResetSetting by tag="+tag+" done!");
					}
				}
			}

			Log.d(VersionCheckTask.TAG, "go to download apk task...");
			ProgressDialog progressDialog = new ProgressDialog(owner.activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle(owner.activity.getText(R.string.Message38d));
			// The progress dialog cannot be dismissed by touching outside it while the download
			// runs.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

			ApkDownloadTask apkDownloadTask = new ApkDownloadTask(owner.activity, progressDialog, owner.fileSize);
			apkDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		}
		else
		{
			Log.i(VersionCheckTask.TAG, "download apk task not executed!");
		}
	}
}
