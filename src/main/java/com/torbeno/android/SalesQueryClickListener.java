/*
 * Starts a sales statistics query for the dates shown on the start and end buttons, choosing a
 * cloud task or a direct-server task from the system profile. The spinner progress dialog is shown
 * before the task starts, and the task dismisses it when it finishes. Both branches pass the same
 * seven strings in the order the tasks read them: URL, site name, app code, company ID, account
 * number, start date, end date.
 */
package com.torbeno.android;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import com.torbeno.DateUtils;

/**
 * 按下「查詢」button後的listener
 *
 */
class SalesQueryClickListener implements View.OnClickListener {

    final SalesStatisticsFragment2 owner;
    private final Button startDateButton;
    private final Button endDateButton;

    SalesQueryClickListener(SalesStatisticsFragment2 owner, Button startDate, Button endDate) {
        this.owner = owner;
        this.startDateButton = startDate;
        this.endDateButton = endDate;
    }

    @Override
    public void onClick(View view) {
        owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        owner.progressDialog.setTitle(owner.getText(R.string.ZFS_salesStatistics_dialogMessage1));
        // Touches outside cannot cancel the dialog, so the user waits until the task dismisses it.
        owner.progressDialog.setCanceledOnTouchOutside(false);
        owner.progressDialog.show();

        if (owner.activity.sysProfile.isCloud()) {
            QueryZFSSalesStatisticsTask task = new QueryZFSSalesStatisticsTask(owner);
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // queuing behind them on the serial default executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
                    new StringBuilder(String.valueOf(owner.activity.sysProfile.getProtocolURL()))
                            .append(owner.getResources().getString(R.string.processSA66Cloud))
                            .toString(),
                    owner.activity.siteName, owner.getResources().getString(R.string.app_code),
                    String.valueOf(owner.activity.company.getCompanyID()),
                    owner.activity.account.getAccountNo(),
                    DateUtils.DateFileFormat.format(DateUtils.parseDate(startDateButton.getText().toString(),
                            owner.companyCode)),
                    DateUtils.DateFileFormat.format(DateUtils.parseDate(endDateButton.getText().toString(),
                            owner.companyCode)) });
        } else {
            QuerySalesStatisticsTask task = new QuerySalesStatisticsTask(owner);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
                    "http://" + owner.siteIpList.getIp() + ":"
                            + owner.siteIpList.getWebPort()
                            + owner.getResources().getString(R.string.processSA66),
                    owner.activity.siteName, owner.getResources().getString(R.string.app_code),
                    String.valueOf(owner.activity.company.getCompanyID()),
                    owner.activity.account.getAccountNo(),
                    DateUtils.DateFileFormat.format(DateUtils.parseDate(startDateButton.getText().toString(),
                            owner.companyCode)),
                    DateUtils.DateFileFormat.format(DateUtils.parseDate(endDateButton.getText().toString(),
                            owner.companyCode)) });
        }
    }

}
