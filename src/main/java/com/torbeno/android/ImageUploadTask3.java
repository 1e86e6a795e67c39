/*
 * Uploads the photos of every selected group one file at a time, then records finished groups and
 * reports the outcome. doInBackground first counts all photos to scale progress. It then posts
 * each file as a FileStreamEntity body, with the request data carried in the URL query, and checks
 * the parsed response. A group whose files all pass gets an upload key written to
 * owner.preferences and is removed from owner.pendingItems. The final message depends on whether
 * pendingItems ends empty. onPostExecute re-enables the fragment's controls and rebuilds its list.
 */
package com.torbeno.android;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.torbeno.android.net.SslHttpClientFactory;
import com.torbeno.android.net.ResponseParser;
import com.torbeno.android.util.FileUtils;
import com.torbeno.android.view.ProjectItem;
import com.torbeno.android.view.SiteItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.params.HttpConnectionParams;

/**
 * Fragment版（含群組圖片）
 */
class ImageUploadTask3 extends AsyncTask<String, Integer, String> {
  
  protected static final String TAG = ImageUploadTask3.class.getName();

  private CameraFtnUploadFragment owner;

  public ImageUploadTask3(CameraFtnUploadFragment fragment){
    this.owner = fragment;
  }

  /**
   * Do task in background thread
   */
  @Override
  protected String doInBackground(String... paramText) {

    String result = null;
    // x is the total photo count across selected groups and is the denominator for every progress
    // value.
    int x = 0;
    
    //先取得上傳圖檔個數
    for(ProjectItem group : (List<ProjectItem>) owner.selectedItems){
      // A group with a null photo list adds zero, matching the skip in the upload loop below.
      x = x + (group.getPhotos() == null?0 : group.getPhotos().size());
    }
    
    // One client serves every upload in this run; the finally block shuts it down.
    HttpClient httpClient = SslHttpClientFactory.createHttpClient(owner.getResources().
        openRawResource(R.raw.jssecacerts));
    try {
      
      int count = 0;
      //循環呼叫網路去上傳圖檔。
      for(ProjectItem group : (List<ProjectItem>) owner.selectedItems){
        List<File> files = group.getPhotos();
        if ( files == null ) continue;  //ignore files is null
        
        boolean uploadSuccess = true;
        for(File file : files){
  
            Uri uri = Uri.fromFile(file);
            InputStream fileInputStream = owner.activity.getContentResolver()
                    .openInputStream(uri);

            StringBuffer actionURL = new StringBuffer();
            actionURL.append(owner.activity.sysProfile.getProtocolURL());
            actionURL.append(owner.getResources().
                    getString(R.string.ProcessImagesUploadURICloud));
            // Text parameters are Uri-encoded; companyID and registerNo are appended as they are.
            actionURL.append("?siteName=").append(Uri.encode(CameraFtnUploadFragment.siteName));
            actionURL.append("&systemNo=").append(
                    owner.getResources().getString(R.string.app_code));
            actionURL.append("&userNo=").append(Uri.encode(owner.activity.account.getAccountNo()));
            actionURL.append("&imageName=").append(Uri.encode(file.getName()));
            actionURL.append("&companyID=").append(owner.activity.company.getCompanyID());
            actionURL.append("&registerNo=").append(owner.activity.sysProfile.getCompanyNo());
            
            //處理其他未歸類的參數。
            if ( owner.dirMapping.get(file.getName()) != null )
                actionURL.append((String) owner.dirMapping.get(file.getName()));

            HttpPost httpost = new HttpPost(actionURL.toString());
            HttpConnectionParams.setConnectionTimeout(httpost.getParams(), 30000);
            HttpConnectionParams.setSoTimeout(httpost.getParams(), 30000);
            // The request body is the raw file stream, with no form encoding.
            httpost.setEntity(new FileStreamEntity(fileInputStream));
            
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            // BasicResponseHandler returns the body as a string and throws an
            // HttpResponseException, a ClientProtocolException, for status codes of 300 and above.
            String resp = httpClient.execute(httpost, responseHandler).trim();
            Log.i(TAG, "result="+resp);

            ResponseParser responseObj = 
                  new ResponseParser();
            boolean isSuccess = responseObj.parse(resp);
            
            // A file counts as failed only when the response parses and its result code is not
            // "0000". An unparseable response takes the else branch and advances progress.
            if ( isSuccess && !responseObj.getResultCode().equals( "0000"))
            {
              uploadSuccess = false;
            }
            else
            {
              // count is incremented before scaling. With x = 4, the second successful file
              // publishes 2*100/4 = 50.
              publishProgress(++count*100/x);
            }
        } //end for inner
        
        //回報上傳成功後，產生上傳記錄檔(by group)
        if ( uploadSuccess ){
          {
            //產生上傳記錄檔
            String newFileName = FileUtils.buildUploadKey(
                    (((SiteItem)owner.siteSpinner.getSelectedItem()).getDate()),
                    owner.activity.account.getAccountNo());
            // The key is built from the selected site's date and the account number, registered,
            // and then used to mark this group's name as uploaded.
            FileUtils.registerUploadKey(newFileName, owner.preferences);
            //寫入記錄檔
            FileUtils.markUploaded(group.getName(), newFileName, owner.preferences);
            
            // Only fully successful groups leave pendingItems, so a failed group stays pending for
            // a later run.
            owner.pendingItems.remove(group);//remove the uploaded group
          }
        }
      } //end for
        
      //如果所有群組已經都上傳成功
      if ( owner.pendingItems.size() == 0 )
      {
        //all group upload success.
        result = owner.getResources().
            getString(R.string.Message18);
      }
      else
      {
        //at least one failed
        result = owner.getResources().
            getString(R.string.Message17);
      }
      

    } catch (FileNotFoundException e) {
      // An exception stops all remaining uploads. Groups finished before it stay recorded, and the
      // exception text becomes the result shown to the user.
      e.printStackTrace();
      result = e.fillInStackTrace().toString();
    } catch (ClientProtocolException e) {
      Log.e(TAG, e.fillInStackTrace().toString());
      result = e.fillInStackTrace().toString();
    } catch (IOException e) {
      Log.e(TAG, e.fillInStackTrace().toString());
      result = e.fillInStackTrace().toString();
    } finally {
      httpClient.getConnectionManager().shutdown();
    }
    
    return result;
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
    showUploadResult(result);
  }
 
  protected void updateProgress(Integer... progress) {

    owner.progressBar.setProgress(progress[0]);
    owner.progressText.setText(progress[0]+"%");
}
  
  protected void showUploadResult(String result) {

    // Runs on the UI thread after doInBackground and hides the progress widgets whatever the
    // result.
    owner.progressBar.setVisibility(View.INVISIBLE);
    owner.progressText.setVisibility(View.INVISIBLE);
    owner.listView.setEnabled(true);
    // The uploading flag is cleared here, together with re-enabling the list and selection
    // buttons.
    owner.uploading = false;
    owner.selectAllButton.setEnabled(true);
    owner.deselectAllButton.setEnabled(true);
    
    // The list is rebuilt from loadCustomerPictures for the selected site's date, with a new
    // multichoice adapter.
    owner.customerPictures = owner.loadCustomerPictures(
            ((SiteItem)owner.siteSpinner.getSelectedItem()).getDate());
    owner.adapter = new ArrayAdapter<ProjectItem>(owner.activity,
            android.R.layout.select_dialog_multichoice, owner.customerPictures);
    
    owner.listView.setAdapter(owner.adapter);
    owner.activity.progressBar.setProgress(100);
    owner.activity.progressBar.setVisibility(View.GONE);
    
    // The result string, whether a message or exception text, goes to both the status line and a
    // long toast.
    owner.activity.statusText.setText(result);
    Toast.makeText(owner.activity, result, Toast.LENGTH_LONG).show();
    
    Log.i(TAG, "ImageUploadTask finished");
  }
}
