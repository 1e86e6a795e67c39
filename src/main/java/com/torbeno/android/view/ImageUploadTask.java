/*
 * Uploads one local image file to a server URL off the UI thread and reports the outcome. execute
 * takes the file path first and the target URL second. doInBackground streams the file as the POST
 * body through StreamHttpEntity and a client built by SslHttpClientFactory, then turns the
 * server's result code into a localized message. onPostExecute shows that message, or the
 * exception text, as a toast and in the owner activity's status text.
 */
package com.torbeno.android.view;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.torbeno.android.R;
import com.torbeno.android.net.ResponseParser;
import com.torbeno.android.net.SslHttpClientFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.params.HttpConnectionParams;

class ImageUploadTask extends AsyncTask {

	protected static final String TAG = ImageUploadTask.class.getName();
	
	/**
	 * Supplies the activity used for resources, the content resolver, the toast and the status
	 * text.
	 */
	private CameraGalleryAdapter owner;

	public ImageUploadTask(CameraGalleryAdapter owner) {
		this.owner = owner;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return uploadFile((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((String) result);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		handleProgress((Integer[]) values);
	}

	protected String uploadFile(String... params) {

		// client trusting the certificates bundled in R.raw.jssecacerts
		HttpClient httpClient = SslHttpClientFactory
				.createHttpClient(owner.activity.getResources()
						.openRawResource(R.raw.jssecacerts));

		// Stays empty when the server replies with nothing; when the reply does not parse, the raw
		// trimmed body is shown instead of a message.
		String result = "";

		try {
			File file = new File(params[0]);
			Uri image = Uri.fromFile(file);
			InputStream content = owner.activity
					.getContentResolver().openInputStream(image);
			HttpPost httpPost = new HttpPost(params[1]);

			// Connect and read timeouts are 10000 ms each; a stalled server ends in an
			// IOException, whose text becomes the result.
			httpPost.getParams().setIntParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
			httpPost.getParams().setIntParameter(
					HttpConnectionParams.SO_TIMEOUT, 10000);
			httpPost.setEntity(new StreamHttpEntity(this, content));
			try {
				result = httpClient.execute(httpPost,
						new BasicResponseHandler()).trim();
			} finally {
				// The file stream is closed even when the request throws; the client's connection
				// manager is shut down in the outer finally.
				content.close();
			}

			Log.i(TAG, "result=" + result);
			
			ResponseParser responseParser = new ResponseParser();
			if (responseParser.parse(result)) {
				// Result code "0000" picks the success message; any other parsed code picks the
				// failure message. Both are prefixed with the file name and a space.
				if (responseParser.getResultCode().equals("0000")) {
					result = file.getName()
							+ " "
							+ owner.activity.getResources()
									.getString(
											R.string.Message18);
				} else {
					result = file.getName()
							+ " "
							+ owner.activity.getResources()
									.getString(
											R.string.Message18b);
				}
			}

		} catch (FileNotFoundException e) {
			// Each failure becomes the exception's text, which the user then sees in place of a
			// message.
			e.printStackTrace();
			result = e.fillInStackTrace().toString();
		} catch (ClientProtocolException e) {
			Log.e(ImageUploadTask.TAG, e.fillInStackTrace()
					.toString());
			result = e.fillInStackTrace().toString();
		} catch (IOException e) {
			Log.e(ImageUploadTask.TAG, e.fillInStackTrace()
					.toString());
			result = e.fillInStackTrace().toString();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return result;
	}

	/**
	 * Does nothing, so any progress values that reach onProgressUpdate are dropped.
	 */
	protected void handleProgress(Integer... values) {

	}

	/**
	 * Called from onPostExecute on the UI thread, which is where the toast and statusText must be
	 * touched.
	 */
	protected void showResult(String result) {
		Toast.makeText(owner.activity, result,
				Toast.LENGTH_LONG).show();
		
		Log.i(TAG, "ImageUploadTask finished");

		owner.activity.statusText.setText(result);
	}
}
