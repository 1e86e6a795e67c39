/*
 * Uploads the photos of the selected customers in the background. For each customer whose folders
 * all succeed, it records the upload in preferences and deletes that customer's unsent local
 * orders that have no details, checks or receipts. Each photo is posted as an HTTP body to the
 * site server, with the site, user, file name and a relative folder in the query string. Progress
 * moves up by one for each folder that uploads without error, and the final message depends on
 * whether pendingItems ends empty; showResult then restores the screen and rescans.
 */
package com.torbeno.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torbeno.android.om.Customers;
import com.torbeno.android.om.ImageUploadTrackLog;
import com.torbeno.android.om.OrderCheck;
import com.torbeno.android.om.OrderDetail;
import com.torbeno.android.om.OrderReceive;
import com.torbeno.android.om.Orders;
import com.torbeno.android.util.FileUtils;
import com.torbeno.android.net.ResponseParser;
import com.torbeno.android.view.ProjectItem;
import com.torbeno.android.view.SiteItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class UploadTask extends AsyncTask<String, Integer, String> {
    /**
     * The task reads selectedItems, pendingItems, siteIpList, uploadDirType, calendar and the
     * spinner from this fragment, and removes finished customers from pendingItems.
     */
    final HebUploadFragment fragment;

    @Override
    protected String doInBackground(String ... dirs) {
        // Adds up the folder lists of the selected customers; each entry is a leaf folder found by
        // scanDirectory, and progress below moves once per folder, so customers with one and two
        // folders give 3.
        int imageCount = 0;
        //get total number of images
        for (ProjectItem selectedItem : fragment.selectedItems) {
            imageCount = imageCount + (selectedItem.getPhotos() == null?0:selectedItem.getPhotos().size());
        }

        String result;
        int currentProgress = 0;
        // One client serves every post in the run and is shut down after the try block.
        HttpClient httpclient = new DefaultHttpClient();

        // Any exception caught below ends the remaining uploads at once; customers finished before
        // it stay marked and removed from pendingItems, and the exception text becomes the message
        // shown.
        try {
            for (ProjectItem p : fragment.selectedItems) {
                List<File> photos = p.getPhotos();
                // A customer with no folder list is skipped entirely, so it is never marked
                // uploaded and stays in pendingItems.
                if (photos == null) continue;

                // allSucc covers every folder of one customer; dirSucc covers one folder and turns
                // false on a decode failure or a rejected response.
                boolean allSucc = true;
                for (File photoDir : photos) {
                    boolean dirSucc = true;
                    for (File file : photoDir.listFiles()) {
                        // Only files whose names contain the account number are sent, the same
                        // test scanDirectory used to keep the folder.
                        if (file.getName().indexOf(fragment.activity.account.getAccountNo()
                                == null ? fragment.activity.account.getAccountNo()
                                : fragment.activity.account.getAccountNo()) >= 0) {
                        }else {
                            continue;
                        }
                        InputStream input;
                        Bitmap bmpPic = null;
                        // Tablets that are test devices, or whose site name appears in the
                        // Test_Tablet string, send a downsampled copy: inSampleSize 4 decodes a
                        // quarter of the width and height, so a 4000x3000 photo becomes 1000x750,
                        // which is then re-encoded as JPEG at quality 100 in memory.
                        if (fragment.activity.isTablet
                                && (fragment.activity.isTestDevice || fragment.getString(R.string.Test_Tablet).indexOf(HebUploadFragment.siteName) >= 0)
                                ){
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 4;
                            options.inPurgeable = true; //Tell to gc that whether it needs free memory, the Bitmap can be cleared
                            bmpPic = BitmapFactory.decodeFile(
                                    file.getAbsolutePath(), options);
                            // A file that cannot be decoded fails its folder, but the loop goes on
                            // with the next file.
                            if (bmpPic == null) {
                                Log.w(HebUploadFragment.LOG_TAG, "cannot decode fileName=" + file.getAbsolutePath());
                                dirSucc = false;
                                continue;
                            }
                            ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
                            bmpPic.compress(Bitmap.CompressFormat.JPEG, 100, bmpStream);
                            Log.d(HebUploadFragment.LOG_TAG, "bmpPic.getByteCount()="+ bmpPic.getByteCount());
                            ByteArrayInputStream bmpFile = new ByteArrayInputStream(bmpStream.toByteArray());
                            Log.d(HebUploadFragment.LOG_TAG,"bmpStream.toByteArray().length="+bmpStream.toByteArray().length);
                            input = bmpFile;
                        }else{
                            // Open the file
                            Uri uri = Uri.fromFile(file);
                            // All other devices send the original file bytes, read through the
                            // content resolver.
                            input = fragment.activity.getContentResolver()
                                    .openInputStream(uri);
                        }

                        StringBuffer sbURL = new StringBuffer();
                        // The host and port come from the row chosen in loadSiteInfo for the
                        // parent site.
                        sbURL.append("http://").append(fragment.siteIpList.getIp());
                        sbURL.append(":").append(fragment.siteIpList.getWebPort());
                        sbURL.append(fragment.activity.getString(R.string.processHEBImagesUploadURI));

                        // systemNo goes in as it is; siteName, userNo, fileName and dir
                        // are URL-encoded as UTF-8.
                        sbURL.append("?siteName=").append(URLEncoder.encode(HebUploadFragment.siteName, "UTF-8"));
                        sbURL.append("&systemNo=").append(
                                fragment.activity.getString(R.string.app_code));
                        String userNo = fragment.activity.account.getAccountNo();
                        sbURL.append("&userNo=").append(URLEncoder.encode(userNo, "UTF-8"));
                        sbURL.append("&fileName=").append(URLEncoder.encode(file.getName(), "UTF-8"));

                        // 原始資料夾名
                        String org_dir = photoDir.getAbsolutePath();
                        Log.d(HebUploadFragment.LOG_TAG,"org dir="+org_dir);
                        // uploadDirType picks how far above the leaf folder the reported dir
                        // starts: 3, 4 or 6 use the parent, 2 the grandparent and 1 the
                        // great-grandparent; any other value, or null, keeps the leaf folder.
                        if (fragment.uploadDirType != null){
                            File parentDir = photoDir.getParentFile();
                            if (fragment.uploadDirType.equals("3") || fragment.uploadDirType.equals("4") || fragment.uploadDirType.equals("6")) org_dir = parentDir.getAbsolutePath();
                            File parentDir2 = parentDir.getParentFile();
                            if (fragment.uploadDirType.equals("2"))
                                org_dir = parentDir2.getAbsolutePath();
                            File parentDir3 = parentDir2.getParentFile();
                            if (fragment.uploadDirType.equals("1"))
                                org_dir = parentDir3.getAbsolutePath();
                        }

                        // The date comes from the fragment's calendar, which the last
                        // loadCustomerItems call set, so it names the dated folder that was
                        // scanned; everything up to and including it is dropped. For example
                        // root/date/North/ShopA becomes /North/ShopA. If the date does not appear,
                        // the whole absolute path is sent.
                        String postfix = fragment.dateFormat.format(fragment.calendar.getTime());
                        int ind = org_dir.indexOf(postfix);
                        if (ind>=0){
                            org_dir = org_dir.substring(ind+postfix.length());
                        }

                        Log.d(HebUploadFragment.LOG_TAG,"uploadDirType=" + fragment.uploadDirType + ",dir=" + org_dir);
                        sbURL.append("&dir=").append(URLEncoder.encode(org_dir, "UTF-8"));

                        // append CustomerID & TakePhotoId
                        ImageUploadTrackLog rec = new ImageUploadTrackLog();
                        // The track log is looked up by absolute file path; a rid of 0 or more
                        // means a row was found, and only then are takePhotoId and customerId
                        // added.
                        rec.setFileName(file.getAbsolutePath());
                        rec.findByKey(HebUploadFragment.dbHelper);
                        if (rec.getRid() >= 0){
                            sbURL.append("&takePhotoId=").append(rec.getTakePhotoID());
                            sbURL.append("&customerId=").append(rec.getCustomerID());
                        }else{
                            Log.w(HebUploadFragment.LOG_TAG, "not found for fileName=" + rec.getFileName());
                        }


                        HttpPost httppost = new HttpPost(sbURL.toString());
                        final HttpParams httpParams = httppost.getParams();
                        // Both limits are 10 seconds, one for connecting and one for waiting on
                        // socket data; a timeout surfaces as an IOException and ends the run
                        // through the catch below.
                        final int CONNECTION_TIMEOUT = 10 * 1000;// ms
                        final int SOCKET_TIMEOUT = 10 * 1000;// ms
                        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
                        HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
                        // The open input stream becomes the request body through StreamHttpEntity,
                        // which also receives this task.
                        StreamHttpEntity reqEntity = new StreamHttpEntity(this, input);
                        httppost.setEntity(reqEntity);

                        // Create a response handler
                        ResponseHandler<String> responseHandler = new BasicResponseHandler();
                        // BasicResponseHandler returns the body as a string for statuses below 300
                        // and otherwise throws HttpResponseException, a ClientProtocolException,
                        // which stops every remaining upload.
                        String response = httpclient.execute(httppost,
                                responseHandler);
                        response = response.trim();

                        Log.i(HebUploadFragment.LOG_TAG, "result=" + response);

                        ResponseParser parser = new ResponseParser();

                        // a response that cannot be parsed or has a code other than "0000" marks the directory as failed
                        boolean failed = (!parser.parse(response) || (!"0000".equals(parser.getResultCode())));
                        if (failed){
                            dirSucc = false;
                        }

                        // The decoded bitmap is recycled after each post, freeing its pixel memory
                        // before the next file is decoded.
                        if (bmpPic != null) bmpPic.recycle();

                    }

                    // A folder counts toward progress only if every matching file in it succeeded.
                    // Integer division gives 33 for 1 of 3 folders and 66 for 2 of 3, and failed
                    // folders leave the bar short of 100.
                    if (dirSucc){
                        currentProgress++;
                        publishProgress(currentProgress * 100 / imageCount);
                    } else {
                        allSucc = false;
                    }
                }

                // Only a customer whose every folder succeeded is recorded and cleaned up; any
                // other customer stays in pendingItems and shows up again on the next scan.
                if (allSucc) {
                    //上傳成功後，於preferences註記此客戶已上傳
                    String fileset = FileUtils.buildUploadKey(
                            ((SiteItem)fragment.siteSpinner.getSelectedItem()).getDate(), fragment.activity.account.getAccountNo());
                    // The key combines the spinner's selected date and the account number, the
                    // same pair scanDirectory checks, so marking this customer under it makes
                    // later scans skip its folders.
                    FileUtils.registerUploadKey(fileset, fragment.preferences);
                    FileUtils.markUploaded(p.getName(), fileset, fragment.preferences);

                    //get selected customer's name
                    String customer = p.getName();

                    //查詢出是否有符合條件之客戶資料，無則結束
                    Customers customersObj = new Customers();
                    // Local customers are matched on company, user and short name; the short name
                    // is the leaf folder name the item was built from.
                    customersObj.setCompanyID(fragment.activity.company.getCompanyID());
                    customersObj.setUserNO(fragment.activity.account.getAccountNo());
                    customersObj.setShortName(customer);
                    List<Customers> customersList = customersObj
                            .getCustomersByShortName(HebUploadFragment.dbHelper);
                    if (customersList.size() == 0) {
                        Log.d(HebUploadFragment.LOG_TAG, "Customers not found");
                    }
                    for (Customers customers : customersList) {

                        Log.d(HebUploadFragment.LOG_TAG, "finding order for..." + customer);
                        // For each matching customer, only orders with upload flag N are looked
                        // up.
                        Orders ordersObj = new Orders();
                        ordersObj.setUserNO(customers.getUserNO());
                        ordersObj.setCompanyID(customers.getCompanyID());
                        ordersObj.setUploadFlag("N");
                        ordersObj.setCustomerID(customers.getCustomerID());
                        List<Orders> oList = ordersObj
                                .getOrdersByCustomer(HebUploadFragment.dbHelper);

                        Log.d(HebUploadFragment.LOG_TAG,
                                "UserNO=" + customers.getUserNO()
                                        + ",CompanyID=" + customers.getCompanyID()
                                        + ",CustomerID="
                                        + customers.getCustomerID());

                        if (oList.size() == 0) {
                            Log.d(HebUploadFragment.LOG_TAG, "order not found");
                        }

                        for (Orders orders : oList) {
                            OrderDetail detailObj = new OrderDetail();
                            detailObj
                                    .setTabletSerialNO(orders.getTabletSerialNO());
                            detailObj.setOrderID(orders.getOrderID());
                            detailObj.setViewOrder(orders.getViewOrder());
                            detailObj.setCompanyID(orders.getCompanyID());

                            List<OrderDetail> orderDetailList = detailObj
                                    .getOrderDetailByOrdersKey(HebUploadFragment.dbHelper);

                            //查詢是否存在已簽核或已到貨貨品資料

                            OrderCheck checkObj = new OrderCheck();
                            checkObj.setOrdersSerialID(orders.getSerialID());
                            List<OrderCheck> checkList = checkObj
                                    .queryByOrdersSerialID(HebUploadFragment.dbHelper);

                            OrderReceive receiveObj = new OrderReceive();
                            receiveObj.setOrdersSerialID(orders.getSerialID());
                            List<OrderReceive> receiveList = receiveObj
                                    .queryByOrdersSerialID(HebUploadFragment.dbHelper);

                            //上述幾個表任一有值時, 皆不得刪除
                            if (orderDetailList.size() > 0
                                    || checkList.size() > 0
                                    || receiveList.size() > 0) {
                                Log.i(HebUploadFragment.LOG_TAG,
                                        "order has details, delete skipped!");
                            } else {
                                // Only an order with no details, checks or receipts is deleted;
                                // after doDelete, a rid of 0 or more is taken as success.
                                orders.doDelete(HebUploadFragment.dbHelper);
                                if (orders.getRid() >= 0) {
                                    Log.d(HebUploadFragment.LOG_TAG,
                                            "order deleted successfully!");
                                } else {
                                    Log.w(HebUploadFragment.LOG_TAG, "order deleted failed!");
                                }
                            }
                        }
                    }
                    //remove the processed data
                    fragment.pendingItems.remove(p);
                }
            }

            // pendingItems is empty only when every selected customer succeeded, which gives
            // Message18; any customer left over gives Message17.
            if (fragment.pendingItems.size() == 0) {
                result = fragment.activity.getString(R.string.Message18);
            } else {
                result = fragment.activity.getString(R.string.Message17);
            }

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            result = ex.fillInStackTrace().toString();
        } catch (ClientProtocolException ex) {
            Log.e(HebUploadFragment.LOG_TAG, ex.fillInStackTrace().toString());
            result = ex.fillInStackTrace().toString();
        } catch (IOException ex) {
            Log.e(HebUploadFragment.LOG_TAG, ex.fillInStackTrace().toString());
            result = ex.fillInStackTrace().toString();
        }
        // Runs after success and after any caught exception, releasing the client's connections.
        httpclient.getConnectionManager().shutdown();

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // onPostExecute runs on the UI thread, so the views can be changed here.
        showResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Receives on the UI thread the percentages published in doInBackground.
        updateProgress(values);
    }

    UploadTask(HebUploadFragment f){
        this.fragment = f;
    }

    protected void updateProgress(Integer ... i){
        // i[0] is the single percentage passed to publishProgress, between 0 and 100.
        fragment.progressBar.setProgress(i[0]);
        fragment.progressText.setText(i[0]+"%");
    }

    /**
     * Restores the screen after the run: it hides the progress views, re-enables the list and
     * selection buttons, and clears uploading so the next click can start a task. The navigation
     * buttons and menu items disabled by the upload click are not re-enabled here; the back
     * button's listener enables them.
     */
    protected void showResult(String s){
        fragment.progressBar.setVisibility(ProgressBar.INVISIBLE);
        fragment.progressText.setVisibility(TextView.INVISIBLE);
        fragment.listView.setEnabled(true);
        fragment.uploading = false;

        fragment.selectAllButton.setEnabled(true);
        fragment.deselectAllButton.setEnabled(true);

        // A rescan for the spinner's date hides customers just marked uploaded; unlike the spinner
        // listener, this reload does not check any rows afterwards.
        this.fragment.customerItems = fragment.loadCustomerItems(((SiteItem) fragment.siteSpinner.getSelectedItem()).getDate());
        this.fragment.adapter = new ArrayAdapter<ProjectItem>(this.fragment.activity,
                android.R.layout.select_dialog_multichoice, this.fragment.customerItems);
        this.fragment.listView.setAdapter(fragment.adapter);

        // The activity's own progress bar is set to 100 and then removed from the layout.
        fragment.activity.progressBar.setProgress(100);
        fragment.activity.progressBar.setVisibility(ProgressBar.GONE);

        fragment.activity.statusText.setText(s);
        Toast.makeText(fragment.activity, s,Toast.LENGTH_LONG).show();
        Log.i(HebUploadFragment.LOG_TAG, "ImageUploadTask finished");
    }

}
