/*
 * Downloads an updated APK in the background and hands it to the package installer. doInBackground
 * posts site, system, file name and register number to a download URL built from sysProfile,
 * inflates the response body into Download/ on external storage, and publishes percentage progress
 * against the expected size passed to the constructor. onPostExecute dismisses the progress dialog
 * and starts an ACTION_VIEW intent on that same file path, but only when the result code is
 * "0000".
 */
package com.torbeno.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.torbeno.android.net.SslHttpClientFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.InflaterInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * Upgrade Application
 */
public class ApkDownloadTask2 extends AsyncTask<String, Integer, String> {

    protected static final String TAG = ApkDownloadTask2.class.getName();
    MainMenuActivity activity;
    ProgressDialog progressDialog;
    /**
     * Expected byte count of the inflated APK, used only as the progress denominator; zero or a
     * negative value turns progress updates off.
     */
    long totalSize;

    public ApkDownloadTask2(MainMenuActivity context, ProgressDialog dialog,
            long size) {
        this.activity = context;
        this.progressDialog = dialog;
        this.totalSize = size;
    }

    /**
     * Do task in background thread
     */
    @Override
    protected String doInBackground(String... paramText) {

        InputStream input = null;
        OutputStream output = null;
        // The result stays "1000" unless the whole body is written and flushed; a caught exception
        // also returns "1000", which showResult treats as failure.
        String resultCode = "1000";
        String apkFileName = activity.getString(R.string.apkFileName);
        StringBuffer actionURL = new StringBuffer();
        actionURL.append(activity.sysProfile.getProtocolURL());
        actionURL.append(activity
                .getString(R.string.downloadApkActionCloud));

        String siteName = activity.siteName;
        String systemNo = activity.getString(R.string.app_code);

        // The client is built from the bundled raw certificate resource and is shut down in the
        // finally block whatever the outcome.
        HttpClient httpClient = SslHttpClientFactory.createHttpClient(activity.getResources().openRawResource(
                R.raw.jssecacerts));
        try {
            HttpPost httpost = new HttpPost(actionURL.toString());
            // Connect and socket-read timeouts are both 10 seconds; a stalled read raises an
            // IOException that is caught below, leaving the result at "1000".
            HttpConnectionParams.setConnectionTimeout(httpost.getParams(), 10000);
            HttpConnectionParams.setSoTimeout(httpost.getParams(), 10000);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("siteName", siteName));
            params.add(new BasicNameValuePair("systemNo", systemNo));
            params.add(new BasicNameValuePair("apkFileName", apkFileName));
            params.add(new BasicNameValuePair("registerNo", activity.sysProfile
                    .getCompanyNo()));
            httpost.setEntity(new UrlEncodedFormEntity(params));

            HttpResponse response = httpClient.execute(httpost);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // The body is read through InflaterInputStream, so it is decompressed as it
                // arrives and the file written holds the inflated bytes.
                input = new InflaterInputStream(entity.getContent());
                String path = Environment.getExternalStorageDirectory()
                        + "/Download/";
                // This is the same Download/ path that showResult later gives to the installer; an
                // existing file of that name is overwritten.
                output = new FileOutputStream(new File(path + apkFileName));
                byte data[] = new byte[1024];
                long total = 0;
                int count = input.read(data);
                total += count;
                while (count != -1) {
                    // Progress counts the bytes read so far, including the chunk about to be
                    // written. With a totalSize of 4096, the first full 1024-byte read gives a
                    // total of 1024 and publishes 25.
                    if (totalSize > 0) publishProgress(new Integer[] { (int) (total * 100 / totalSize) });

                    output.write(data, 0, count);
                    count = input.read(data);
                    total += count;
                }
                output.flush();
                // "0000" is set only after the loop reaches end of stream and the output is
                // flushed.
                resultCode = "0000";
            } else {
                resultCode = "1000";
            }

        } catch (ClientProtocolException e) {
            Log.e(TAG, e.fillInStackTrace().toString());
        } catch (IOException e) {
            Log.e(TAG, e.fillInStackTrace().toString());
        } finally {
            // Each stream is closed in its own try so that a failure closing the input still lets
            // the output be closed.
            try {
                if (input != null)
                    input.close();
                input = null;
            } catch (IOException ie) {
                ie.printStackTrace();
            }
            try {
                if (output != null)
                    output.close();
                output = null;
            } catch (IOException ie) {
                ie.printStackTrace();
            }
            // Shutting down the connection manager happens after both streams are closed and
            // releases the client's connections.
            httpClient.getConnectionManager().shutdown();
        }
        return resultCode;
    }

    /**
     * Update ui when task is in progress
     */
    @Override
    protected void onProgressUpdate(Integer... progress) {
        updateProgress(progress);
    }

    /**
     * Update ui when task is finished
     */
    @Override
    protected void onPostExecute(String result) {
        showResult(result);
    }

    protected void updateProgress(Integer... progress) {
        this.progressDialog.setProgress(progress[0]);
    }

    protected void showResult(String result) {

        this.progressDialog.dismiss();
        // Only "0000", which is set after a complete write, starts installation; any other code is
        // just logged.
        if (result.equals("0000")) {
            Log.i(TAG, "start installing apk...");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(
                    Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory()
                            + "/Download/"
                            + activity.getString(R.string.apkFileName))),
                    "application/vnd.android.package-archive");
            // FLAG_ACTIVITY_NEW_TASK starts the installer activity in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            Log.e(TAG, "download apk failed!");
        }

    }
}
