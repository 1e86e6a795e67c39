/*
 * Runs a background loop that wakes every few minutes, collects the signed-in user's orders marked
 * with upload flag N, and starts one upload service for them in a single intent. run() reads the
 * period from the activity's preferences once. Each cycle then sleeps, checks the running flag and
 * the screen being shown, and looks up the upload site through the shown fragment. The order open
 * in the order-taking, history or note screen is left out of the batch, and nothing is sent while
 * the upload screen is showing.
 */
package com.torbeno.android;

import android.content.Intent;
import android.util.Log;

import com.torbeno.android.om.Customers;
import com.torbeno.android.om.Orders;
import com.torbeno.android.om.SiteIPList;
import com.torbeno.android.view.ReportRecord;

import java.util.List;

/**
 * Periodically starts the upload service for orders not yet uploaded, skipping the order being edited.
 */
public class AutoUploadThread extends Thread {
    protected static final String TAG = AutoUploadThread.class.getName();
    /**
     * Activity that supplies preferences, the fragment manager, company, account and profile data,
     * and that starts the service.
     */
    private MainMenuActivity myActivity;
    /**
     * Period in minutes between upload attempts; 30 unless the stored preference or setInterval
     * gives another value.
     */
    private int interval = 30;
    /**
     * Volatile so that setRunning called from another thread is seen by this thread's loop.
     */
    private volatile boolean run = true;

    public AutoUploadThread(MainMenuActivity mainMenuActivity) {
        this.myActivity = mainMenuActivity;
    }

    /**
     * Before start() this only acts as the fallback for a missing preference, because run()
     * replaces it with the stored value; after start it takes effect from the next sleep.
     */
    public void setInterval(int interval2) {
        this.interval = interval2;
    }

    /**
     * Passing false does not wake the thread; the loop sees it after the current sleep, logs,
     * skips the upload and exits.
     */
    public void setRunning(boolean run2) {
        this.run = run2;
    }

    @Override
    public void run() {
        // Mode 0 is Context.MODE_PRIVATE; the current interval is the default when the period key
        // was never saved.
        this.interval = this.myActivity.getPreferences(0).getInt("SetAutoUploadPeriodFragment.PeriodKey", this.interval);
        // The short-interval flag overrides any stored period with 10 minutes.
        if (this.myActivity.shortUploadInterval) {
            this.interval = 10;
        }
        while (this.run) {
            try {
                // A period of zero or less still sleeps 30 minutes so the loop does not spin, and
                // the check after the sleep then skips the upload.
                if (this.interval <= 0) {
                    Thread.sleep(30 * 60 * 1000);
                } else {
                    // Minutes to milliseconds: for example 30 gives 30 * 60 * 1000 = 1,800,000 ms.
                    Thread.sleep((long) (this.interval * 60 * 1000));
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "AutoUploadOrdersThread start...");
            MainMenuActivity.logger.info("AutoUploadOrdersThread start...");
            if (!this.run) {
                MainMenuActivity.logger.info("run=" + this.run);
            } else if (this.interval <= 0) {
                Log.i(TAG, "interval<=0, skipping auto upload...");
                MainMenuActivity.logger.info("interval<=0, skipping auto upload...");
            } else if (this.myActivity == null) {
                Log.i(TAG, "myActivity==null, skipping auto upload...");
                MainMenuActivity.logger.info("myActivity==null, skipping auto upload...");
            } else if (this.myActivity.getFragmentManager() == null) {
                Log.i(TAG, "myActivity.getFragmentManager()==null, skipping auto upload...");
                MainMenuActivity.logger.info("myActivity.getFragmentManager()==null, skipping auto upload...");
            } else {
                String serialIDs = "";
                String names = "";
                Orders currentOrder = null;
                // The fragment in the main frame decides which order, if any, is kept out of this
                // batch.
                BaseFragment myFragment = (BaseFragment) this.myActivity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
                if (myFragment != null) {
                    if (myFragment instanceof TakeOrderFragment) {
                        TakeOrderFragment takeOrder = (TakeOrderFragment) myFragment;
                        // The order being edited is excluded from the batch by its serial ID
                        // below.
                        currentOrder = takeOrder.order;
                    } else if (myFragment instanceof OrderUploadFragment) {
                        Log.i(TAG, "in OrderUploadFragment, skipping auto upload...");
                        // continue returns to the top of the loop, so this cycle sends nothing and
                        // the thread sleeps again.
                        continue;
                    } else if (myFragment instanceof QueryHistoryFragment) {
                        ReportRecord deliverOrder = ((QueryHistoryFragment) myFragment).deliverOrder;
                        // A placeholder order carrying only the record ID is enough, since the
                        // filter below compares serial IDs alone.
                        currentOrder = new Orders();
                        currentOrder.setSerialID(deliverOrder.getRecordId());
                    } else if (myFragment instanceof SubAddNoteFragment) {
                        ReportRecord noteListView = ((SubAddNoteFragment) myFragment).customer;
                        currentOrder = new Orders();
                        currentOrder.setSerialID(noteListView.getRecordId());
                    }
                    // Upload site looked up by the shown fragment with code U; without one the
                    // cycle is skipped.
                    SiteIPList omSiteIPList = myFragment.getSiteIPList("U");
                    if (omSiteIPList == null) {
                        Log.i(TAG, "not found SiteIP, skipping auto upload...");
                        continue;
                    } else {
                        // Template order whose company, user number and upload flag N are the
                        // lookup keys for the pending orders.
                        Orders omOrders = new Orders();
                        omOrders.setCompanyID(this.myActivity.company.getCompanyID());
                        omOrders.setUserNO(this.myActivity.account.getAccountNo());
                        omOrders.setUploadFlag("N");
                        for (Orders omOrder : (List<Orders>) omOrders.getOrdersByUserNO(MainMenuActivity.dbHelper)) {
                            // Every order is added except the one whose serial ID matches the
                            // current order; with no current order, all are added.
                            if (currentOrder == null || omOrder.getSerialID() != currentOrder.getSerialID()) {
                                Customers omCustomers = new Customers();
                                omCustomers.setCompanyID(this.myActivity.company.getCompanyID());
                                omCustomers.setCustomerID(omOrder.getCustomerID());
                                omCustomers.setUserNO(this.myActivity.account.getAccountNo());
                                // Customer row looked up only for the short name listed alongside
                                // each serial ID.
                                omCustomers.findByKey(MainMenuActivity.dbHelper);
                                // Both lists grow in the same order with a trailing comma; for
                                // example orders 12 and 15 give "12,15," and names "A,B,".
                                serialIDs = String.valueOf(serialIDs) + omOrder.getSerialID() + ",";
                                names = String.valueOf(names) + omCustomers.getShortName() + ",";
                            } else {
                                Log.i(TAG, "currentOrder skiped,SerialID=" + currentOrder.getSerialID());
                            }
                        }
                        // An empty ID list means nothing is pending, so no service is started.
                        if (serialIDs.length() > 0) {
                            Intent service = new Intent(this.myActivity.getBaseContext(), OrdersUploadService.class);
                            // The upload_method resource picks the service: the XMPP intent
                            // service when it reads xmpp, the order upload service otherwise.
                            if (this.myActivity.getResources().getText(R.string.upload_method).equals("xmpp")) {
                                service = new Intent(this.myActivity.getBaseContext(), LikSysCoreDataUploadIntentService.class);
                            }
                            // The service receives the site address, ports as strings, account,
                            // company number and the comma-separated IDs and names.
                            service.putExtra("ip", omSiteIPList.getIp());
                            service.putExtra("siteName", this.myActivity.siteName);
                            service.putExtra("http_Port", String.valueOf(omSiteIPList.getWebPort()));
                            service.putExtra("xmpp_port", String.valueOf(omSiteIPList.getQueuePort()));
                            service.putExtra("ProcessVerifyValidTabletURI", this.myActivity.getResources().getText(R.string.ProcessVerifyValidTabletURI));
                            service.putExtra("accountNo", this.myActivity.account.getAccountNo());
                            service.putExtra("serialIDs", serialIDs);
                            service.putExtra("names", names);
                            service.putExtra("companyNo", this.myActivity.sysProfile.getCompanyNo());
                            Log.d(TAG, "startService...");
                            this.myActivity.startService(service);
                        }
                    }
                }
            }
        }
    }
}
