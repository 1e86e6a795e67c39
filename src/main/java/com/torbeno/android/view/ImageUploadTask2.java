/*
 * Uploads one file by HTTP POST in the background and shows the outcome on the UI thread.
 * doInBackground takes the file path and URL, streams the file as the request body, and turns the
 * server reply or any caught exception into a message string. onPostExecute shows that string in a
 * toast and in the activity's status text.
 */
package com.torbeno.android.view;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.torbeno.android.R;
import com.torbeno.android.net.ResponseParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

class ImageUploadTask2 extends
		AsyncTask<String, Integer, String> {

	final CameraGalleryAdapter owner;

	ImageUploadTask2(CameraGalleryAdapter owner) {
		this.owner = owner;
	}

	@Override
	protected String doInBackground(String... param) {
		return uploadFile(param);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		reportProgress(progress);
	}

	@Override
	protected void onPostExecute(String result) {
		showResult(result);
	}

	protected String uploadFile(String... param) {
		 HttpClient client = new DefaultHttpClient();
		 File file = null;
		 String result = null;
		 try {
			file = new File(param[0]);
			Uri photoURI = Uri.fromFile(file);
			InputStream is = owner.activity.getContentResolver().openInputStream(photoURI);
			HttpPost post = new HttpPost(param[1]);
			// Both connect and read time out after 10000 ms, that is 10 seconds.
			HttpConnectionParams.setConnectionTimeout(post.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(post.getParams(), 10000);
			post.setEntity(new StreamHttpEntity(this, is));
			ResponseHandler<String> resp = new BasicResponseHandler();
			try {
				// BasicResponseHandler returns the body for status codes below 300 and throws a
				// ClientProtocolException subclass otherwise, which is handled below.
				result = client.execute(post, resp).trim();
			} finally {
				is.close();
			}
			Log.i(owner.TAG, "result=" + result);
			ResponseParser parser = new ResponseParser();
			// A reply code "0000" yields the success message and any other code the failure
			// message; if parsing fails, the raw trimmed body is shown.
			if(parser.parse(result)){
				if(parser.getResultCode().equals("0000")){
					result = file.getName() + " " + owner.activity.getResources().getString(R.string.Message18);
				}else{
					result = file.getName() + " " + owner.activity.getResources().getString(R.string.Message18b);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// On any caught exception the result becomes the exception's text, so the user sees it
			// in place of a server message.
			result = e.fillInStackTrace().toString();
			
		} catch (ClientProtocolException e) {
			Log.e(owner.TAG, e.fillInStackTrace().toString());
			result = e.fillInStackTrace().toString();
		} catch (IOException e) {
			Log.e(owner.TAG, e.fillInStackTrace().toString());
			result = e.fillInStackTrace().toString();
		} finally {
			// Shutting down releases the client's connections whether the upload succeeded or
			// failed.
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	protected void reportProgress(Integer... progress) {
	}

	protected void showResult(String result) {
		Toast.makeText(owner.activity, result,
				Toast.LENGTH_LONG).show();
		Log.i(owner.TAG, "ImageUploadTask finished");
		owner.activity.statusText.setText(result);
	}
}
