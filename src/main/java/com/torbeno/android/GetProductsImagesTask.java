/*
 * Background image download for non-cloud sites. It POSTs the date-folder list to the file-list
 * URL and reads a reply of the form folder=file,file;folder=file. It then POSTs each folder/file
 * name to the image URL and writes each reply body into the product image directory on external
 * storage. Progress is a percent of the "jpg" count in the reply. onPostExecute hides the progress
 * views, shows the status text and raises a toast for either error code.
 */
package com.torbeno.android;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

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
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * 进行下载到指定文件夹的目录
 * 
 *
 */
class GetProductsImagesTask extends AsyncTask<String, Integer, String> {
    final DownloadProductsImagesFragment owner;
	
	GetProductsImagesTask(final DownloadProductsImagesFragment mf2) {
		this.owner = mf2;
	}

	@Override
	protected String doInBackground(String... Param) {
		// Ends up holding the raw reply on success, or one of the codes "2101" or "1104".
		String result = null;
		
		// 取得webService URL
		String fileListURL = Param[0].toString();		

		// download image URL
		String downloadImageURL = Param[1].toString();
		
		// 要下載的日期目錄清單
		String dirList = Param[2].toString();
	
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = null;		
		try {
			HttpPost httpPost = new HttpPost(fileListURL);
			
			// 連線Timeout設定
			String connectionTimeout = "10000";	
			HttpConnectionParams.setConnectionTimeout(httpPost.getParams(), Integer.parseInt(connectionTimeout));
			// 連線上之後 Timeout設定
			String soTimeout = "10000";
			HttpConnectionParams.setSoTimeout(httpPost.getParams(), Integer.parseInt(soTimeout));
			
			ArrayList<BasicNameValuePair> urlParameters = new ArrayList<BasicNameValuePair>();			
			urlParameters.add(new BasicNameValuePair("dirList", dirList));
			httpPost.setEntity(new UrlEncodedFormEntity(urlParameters));		
			
			// get images list webService						
			ResponseHandler<String> responseHandler = new BasicResponseHandler();			
	        // BasicResponseHandler returns the body as a string and throws a
	        // ClientProtocolException subtype for status 300 or above, which the catch below turns
	        // into "1104".
	        result = httpClient.execute(httpPost, responseHandler);
	        
	        result = result.trim();         
	        
	        Log.d(DownloadProductsImagesFragment.tag, "result=" + result);
	        
	        
	        /* 回傳格式: <folderName1>=<filename1>,<filename2>,……<filenameN>;<folderName2>=<filename1>,... */
	       
	        //count total (from webService)
	        int total = result.toLowerCase().split("jpg", -1).length - 1;	
	        Log.d(DownloadProductsImagesFragment.tag, "total=" + total);
	        
	        // A zero count skips the downloads and returns "2101".
	        if(total != 0)
	        {				
	        	// start to download images
	        	publishProgress(0);
		        int countTotal = 0;
		        String source = result;
		        String[] params;
		        String list;
		        String[] images;
		        HttpPost httpPostImage;
		        HttpEntity entity;
		        byte[] readBytes = new byte[1024];
			    int byteRead = 0;	
		        InputStream inputStream = null;
		        OutputStream outputStream = null;
		        
		        for(String splitElement : source.split(";"))
		        {				        	
		        	params = splitElement.split("=");
		        	// Entries without exactly one "=", such as the empty piece after a trailing
		        	// ";", are skipped.
		        	if(params.length == 2)
		        	{
			        	list = params[1];		        	
			        	images = list.split(",");
			        	
			        	for(String fileName : images)
			        	{		        					        			
		        			Log.i(DownloadProductsImagesFragment.tag, "get images..." + params[0] + "/" + fileName);  // params[0] 为文件夹 params[1]为文件
		        			
		        			// Each file gets its own POST on the same client; the client is shut
		        			// down once, in the outer finally.
		        			httpPostImage = new HttpPost(downloadImageURL);
		        								
		        			urlParameters = new ArrayList<BasicNameValuePair>();	        							
							urlParameters.add(new BasicNameValuePair("imageName", params[0] + "/" + fileName));						
							httpPostImage.setEntity(new UrlEncodedFormEntity(urlParameters));							
							
							httpResponse = httpClient.execute(httpPostImage);
						
				            entity = httpResponse.getEntity();
				            
				            if (entity != null) {
				                // 写入SDCard故檔案下
				            	inputStream = entity.getContent();
				            	outputStream = null;
				            	try {
					            	// Files are saved by file name alone under this directory; the
					            	// folder part is sent to the server but not used in the local
					            	// path.
					            	String savePath = Environment.getExternalStorageDirectory()+owner.activity.getString(R.string.ProductImageDir);  //得到圖檔所在目錄

					            	File fileSavePath = new File (savePath);
					            	if (!fileSavePath.exists()) {
					            		fileSavePath.mkdirs();
					            	}

					            	File targetFile = new File(savePath + fileName);
					            	// A name that resolves outside the image directory, for
					            	// example through "..", is logged and not written, but it is
					            	// still counted toward progress.
					            	if (isInsideDirectory(fileSavePath, targetFile)) {
					            		outputStream= new FileOutputStream(targetFile);
					                
					            		byteRead = inputStream.read(readBytes);
					            		while (byteRead != -1) {
					            			outputStream.write(readBytes, 0, byteRead);
					            			byteRead = inputStream.read(readBytes);
					            		}
					            		outputStream.flush();
					            	} else {
					            		Log.w(DownloadProductsImagesFragment.tag, "skip image outside image directory: " + fileName);
					            	}
				            	}
								catch (RuntimeException e) {
								    // Abort the POST request on any RuntimeException
									httpPostImage.abort();
									// Aborting releases the request's connection before the
									// exception propagates out of doInBackground.
									throw e;
								}
								finally {
									// Streams are closed after every file; an IOException from
									// close reaches the outer catch and yields "1104".
									if(inputStream != null)
									{								
										inputStream.close();
									}
									if(outputStream != null)
									{
										outputStream.close();
									}
								}
				            }	

			                countTotal++;
        					// Integer percent of the jpg total: with total 4, the third file
        					// publishes 3 * 100 / 4 = 75.
        					publishProgress((countTotal * 100 / total));
			        	}
		        	}
		        }
		        
		        // On success the raw reply is returned, and onPostExecute shows no toast for it.
		        return result;
	      }
		  else
		  {
			  result = "2101"; //"2101":取得文件數目不正確
		  }				
	    } catch (ClientProtocolException cpe) {
	        Log.e(DownloadProductsImagesFragment.tag, cpe.fillInStackTrace().toString());
	        result = "1104"; //"1104":無法連線伺服器
	    } catch (IOException ioe) {
	    	 Log.e(DownloadProductsImagesFragment.tag, ioe.fillInStackTrace().toString());
	    	 result = "1104";
	    } finally {
	    	// Runs on every path, closing the connections used by the list request and all image
	    	// requests.
	    	httpClient.getConnectionManager().shutdown();
	    }
		
		return result;
	}	

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The separator is appended
	 * so that a sibling such as /a/images is not taken as inside /a/img.
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		return file.getCanonicalPath().startsWith(dirPath);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		owner.progressBar.setProgress(progress[0]);
		owner.percentText.setText(progress[0] + "%");
	}

	@Override
	protected void onPostExecute(String ret) {				
		owner.progressBar.setVisibility(View.INVISIBLE);
		owner.percentText.setVisibility(View.INVISIBLE);
		owner.statusText.setVisibility(View.VISIBLE);
		
		// "2101":取得文件數目不正確
		if("2101".equals(ret)){	
			Toast.makeText(owner.activity, owner.activity.getString(R.string.Message16), Toast.LENGTH_LONG).show();
		} else if ("1104".equals(ret)) {
			Toast.makeText(owner.activity, owner.activity.getString(R.string.Message40), Toast.LENGTH_LONG).show();
		}
		Log.i(DownloadProductsImagesFragment.tag, "GetProductsImagesTask finished");
	}
}
