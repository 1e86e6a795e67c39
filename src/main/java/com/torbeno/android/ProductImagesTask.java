/*
 * Downloads product images in two stages. First it posts dirList and registerNo to paramText[0],
 * which returns a listing of codes and file names. Then, for each listed file, it posts the image
 * name to paramText[1] and streams the reply into the product image directory on external storage.
 * Progress is scaled by the number of "jpg" occurrences in the listing. Connection failures turn
 * the result into "1104", which showFinished reports with a toast.
 */
package com.torbeno.android;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.torbeno.android.net.SslHttpClientFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

class ProductImagesTask extends AsyncTask<String, Integer, String> {

  protected static final String TAG = ProductImagesTask.class.getName();
  DownloadProductsImagesFragment activity;

  public ProductImagesTask(DownloadProductsImagesFragment context){
    this.activity = context;
  }

  /**
   * Do task in background thread
   */
  @Override
  protected String doInBackground(String... paramText) {

    String result = null;
    
    HttpClient httpClient = SslHttpClientFactory.createHttpClient(activity.getResources().openRawResource(
            R.raw.jssecacerts));
    try {

        //取得有哪些產品圖檔
        Log.d(TAG, "url="+paramText[0]);
        // paramText holds the listing URL, the image URL and the dirList value, in that order.
        HttpPost httpost = new HttpPost(paramText[0]);
        HttpConnectionParams.setConnectionTimeout(httpost.getParams(), 10000);
        HttpConnectionParams.setSoTimeout(httpost.getParams(), 10000);
  
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("dirList", paramText[2]));
        params.add(new BasicNameValuePair("registerNo", activity.activity.sysProfile.getCompanyNo()));
        httpost.setEntity(new UrlEncodedFormEntity(params));
  
        ResponseHandler<String> responseHandler = new BasicResponseHandler();
        // A status of 300 or above makes BasicResponseHandler throw ClientProtocolException, which
        // becomes "1104".
        result = httpClient.execute(httpost, responseHandler).trim();
        Log.d(TAG, "result="+result);

      // Counts "jpg" case-insensitively. The -1 limit keeps the trailing empty piece, so pieces
      // minus one equals occurrences. For example, "a=1.jpg,2.JPG" lowercased splits into "a=1.",
      // ",2." and "", giving x = 2.
      int x = result.toLowerCase(Locale.CHINESE).split("jpg", -1).length-1;
      Log.d(TAG, "total="+x);
      
      int count = 0;
      publishProgress(0);
      //循環下載每個產品圖片。
      for(String path : result.split(";")){
        String[] array = path.split("=");
        if(array.length != 2)
          continue;
        
        String code = array[0];
        String[] fileNames = array[1].split(",");
        
        for(String fileName : fileNames){
          Log.i(TAG, "get images..."+code+"/"+fileName);
          
          // Each image request reuses the same client with a fresh POST naming code/fileName.
          HttpPost imageHttpost = new HttpPost(paramText[1]);
          List<NameValuePair> imageParams = new ArrayList<NameValuePair>();
          imageParams.add(new BasicNameValuePair("imageName", code+"/"+fileName));
          imageParams.add(new BasicNameValuePair("registerNo", activity.activity.sysProfile.getCompanyNo()));
          imageHttpost.setEntity(new UrlEncodedFormEntity(imageParams));
  
          HttpResponse response = httpClient.execute(imageHttpost);
  
          HttpEntity entity = response.getEntity();
          if (entity != null) {
            InputStream fileInputStream = entity.getContent();
            OutputStream output = null;
            
            try {
              // The local path drops the code: only fileName is appended to the image directory,
              // which is created on first use.
              String path2 = Environment.getExternalStorageDirectory()+activity.activity.getString(R.string.ProductImageDir);
              File dir = new File(path2);
              if (!dir.exists()) {
                dir.mkdirs();
              }
              File target = new File(path2 + fileName);
              // Files whose resolved path falls outside the image directory are skipped, for
              // example names containing "..".
              if (isInsideDir(dir, target)) {
                output = new FileOutputStream(target);
                byte data[] = new byte[1024];
                int length = fileInputStream.read(data);
                while (length != -1) {
                  output.write(data, 0, length);
  
                  length = fileInputStream.read(data);
                }
                output.flush();
              } else {
                Log.w(TAG, "skip image outside image dir: "+fileName);
              }
              
            } catch (RuntimeException ex) {
              // In case of an exception the connection will be released
              // back to the connection manager automatically
              imageHttpost.abort();
              throw ex;
            } finally {
              if ( fileInputStream != null )
                fileInputStream.close();
              // Closing the content stream even for skipped files frees the connection so the
              // shared client can send the next image request.
              if ( output != null )
                output.close();
            }
          } 
          
          // Every listed file advances count, whether or not it was written. With x = 4, the third
          // file publishes 75; x = 0 publishes 100.
          publishProgress(x > 0 ? ++count*100/x : 100);
        }//end of inner for
      }//end of for
  
    } catch (ClientProtocolException e) {
        Log.e(TAG, e.fillInStackTrace().toString());
        // On this path the listing is replaced by "1104", the only value showFinished reacts to.
        result = "1104"; //"1104":無法連線伺服器
    } catch (IOException e) {
        Log.e(TAG, e.fillInStackTrace().toString());
        result = "1104";
    } finally {
        httpClient.getConnectionManager().shutdown();
    }
    return result;
  }
  

  /**
   * Compares canonical paths, so ".." and symbolic links are resolved first. A separator is
   * appended to the base so that a sibling such as /imgs2/a.jpg does not match base /imgs.
   */
  private static boolean isInsideDir(File dir, File file) throws IOException {
    String base = dir.getCanonicalPath();
    if (!base.endsWith(File.separator))
      base = base + File.separator;
    return file.getCanonicalPath().startsWith(base);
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
    showFinished(result);
  }
 
  protected void updateProgress(Integer... progress) {

      activity.progressBar.setProgress(progress[0]);
      activity.percentText.setText(progress[0]+"%");
  }

  /**
   * Hides the progress widgets and shows the status text; a toast appears only for "1104", and any
   * other result is ignored.
   */
  protected void showFinished(String result) {
    activity.progressBar.setVisibility(View.INVISIBLE);
    activity.percentText.setVisibility(View.INVISIBLE);
    activity.statusText.setVisibility(View.VISIBLE);
    if ("1104".equals(result))
      Toast.makeText(activity.activity, activity.activity.getString(R.string.Message40), Toast.LENGTH_LONG).show();
    
    Log.i(TAG, "GetProductsImagesTask finished");
    
  }
}
