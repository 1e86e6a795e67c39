/*
 * Downloads an updated APK in the background and then offers it for install. It POSTs the site
 * name, the system code and the APK file name to the download action on the site's "D" address,
 * and streams the reply to Download/ on external storage while sending percent progress to the
 * ProgressDialog. Back on the UI thread, onPostExecute dismisses the dialog. When the result code
 * is "0000" it starts the package installer on the saved file. The constructor must be given the
 * expected file size so that progress can be computed.
 */
package com.torbeno.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.torbeno.android.om.SiteIPList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * 自動下載更新的apk檔案
 *
 */
public class ApkDownloadTask extends AsyncTask<String, Integer, String> {
    protected static final String tag = ApkDownloadTask.class.getName();

    /**
     * Expected download size in bytes; percent progress is published only when this is positive,
     * so 0 or a negative value leaves the dialog's progress untouched.
     */
    long fileSize;

    MainMenuActivity activity;
    ProgressDialog progressDialog;

    /**
     * 返回一個ApkDownloadTask的對象
     *
     * @param activity      MainMenuActivity對象
     * @param progressDialog 用于顯示下載進度的ProgressDialog
     * @param fileSize      下載檔案的大小
     */
    public ApkDownloadTask(final MainMenuActivity activity,
                           final ProgressDialog progressDialog, final long fileSize) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.fileSize = fileSize;
    }

    @Override
    protected String doInBackground(String... params) {
        // Stays "1000" unless the whole body is written, and both catch blocks leave it unchanged,
        // so any network or file error also returns "1000".
        String result = "1000";// 結果
        String apkFileName = activity.getString(R.string.apkFileName);
        // The download address comes from the fragment currently in main_frameLayout1, cast to
        // BaseFragment, so the task must be started while such a fragment is shown there.
        BaseFragment currentFragment = (BaseFragment) activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
        SiteIPList siteIPList = currentFragment.getSiteIPList("D");

        // apk下載的URL
        StringBuffer downloadApkURL = new StringBuffer();
        downloadApkURL.append("http://").append(siteIPList.getIp());
        downloadApkURL.append(":").append(siteIPList.getWebPort());
        downloadApkURL.append(activity.getString(R.string.downloadApkAction));

        String siteName = activity.siteName;

        String systemNo = activity.getString(R.string.app_code);

        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse httpResponse = null;
        HttpEntity httpEntity = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            HttpPost httpPost = new HttpPost(downloadApkURL.toString());

            String strTimeout = "10000";
            // Both limits are 10000 ms: one for opening the connection and one for each wait on
            // the socket once connected.
            HttpConnectionParams.setConnectionTimeout(httpPost.getParams(), Integer.parseInt(strTimeout)); // 連線Timeout設定
            HttpConnectionParams.setSoTimeout(httpPost.getParams(), Integer.parseInt(strTimeout)); // 連線上之後 Timeout設定

            ArrayList<BasicNameValuePair> urlParameters = new ArrayList<BasicNameValuePair>();
            urlParameters.add(new BasicNameValuePair("siteName", siteName));
            urlParameters.add(new BasicNameValuePair("systemNo", systemNo));
            urlParameters.add(new BasicNameValuePair("apkFileName", apkFileName));

            httpPost.setEntity(new UrlEncodedFormEntity(urlParameters));
            httpResponse = httpClient.execute(httpPost);//執行
            httpEntity = httpResponse.getEntity();
            if (httpEntity != null) {
                inputStream = httpEntity.getContent();
                // This path must match the one onPostExecute rebuilds, or the installer will be
                // pointed at a missing file.
                String savePath = Environment.getExternalStorageDirectory()
                        + "/Download/";
                outputStream = new FileOutputStream(new File(savePath
                        + apkFileName));
                int num = 0;
                byte[] buf = new byte[1024];
                // The first chunk is read before the loop and counted at once, so the first
                // progress value already includes it: with fileSize 4096 and 1024 bytes read, 25
                // is published.
                num = inputStream.read(buf);
                long totalSize = 0;
                totalSize += num;
                while (num != -1) {
                    // totalSize is a long, so totalSize * 100 is computed before dividing and
                    // cannot overflow int: 3072 * 100 / 4096 gives 75.
                    if (fileSize > 0) publishProgress((int) (totalSize * 100 / fileSize));
                    outputStream.write(buf, 0, num);
                    num = inputStream.read(buf);
                    totalSize += num;
                }
                outputStream.flush();
                // Success is marked only after the whole stream has been written and flushed.
                result = "0000";
            } else {
                result = "1000";
            }
        } catch (ClientProtocolException cpe) {
            Log.e(tag, cpe.fillInStackTrace().toString());
        } catch (IOException ioe) {
            Log.e(tag, ioe.fillInStackTrace().toString());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs on every path, including after a caught exception, releasing the client's
            // connections.
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... progresses) {
        progressDialog.setProgress(progresses[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        progressDialog.dismiss();
        // Only the "0000" code leads to installing; any other result is just logged.
        if (result.equals("0000")) {
            // 下載成功后進行安裝
            Log.i(tag, "start installing apk...");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(
                            Environment.getExternalStorageDirectory() + "/Download/"
                                    + activity.getString(R.string.apkFileName))),
                    "application/vnd.android.package-archive");
            // FLAG_ACTIVITY_NEW_TASK launches the installer as a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            Log.e(tag, "download apk failed!");
        }
    }
}
