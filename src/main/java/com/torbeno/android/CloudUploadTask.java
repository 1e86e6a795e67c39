/*
 * Sends each selected image as the body of its own HTTPS POST, with the image's details in the
 * query string. A reply counts as success only when ResponseParser reads it with result code
 * "0000". Each success raises the progress and removes the image from pendingImages. The returned
 * text says whether any image is still pending, or, on an exception, gives the exception's text.
 */
package com.torbeno.android;

import android.net.Uri;
import android.util.Log;

import com.torbeno.android.net.ResponseParser;
import com.torbeno.android.net.SslHttpClientFactory;
import com.torbeno.android.view.ImageInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.params.HttpConnectionParams;

/**
 * The cloud twin of ImageUploadTask2: posts the selected images one at a time to the cloud
 * (SysProfile's protocol URL, over HTTPS with the bundled trust store), with the company's
 * register number added. Progress and the result are shown as ImageUploadTask2 shows them.
 */
class CloudUploadTask extends ImageUploadTask2 {

	CloudUploadTask(ImageUploadFragment fragment) {
		super(fragment);
	}

	@Override
	protected String uploadImages(String... dirNames) {
		String result = "";
		// With no images selected the loop never runs, so the progress division never sees a size
		// of zero.
		int size = owner.selectedImages.size();
		// index counts only accepted uploads: with 4 selected, the third success publishes 3 * 100
		// / 4 = 75.
		int index = 0;
		// One client serves every post; the finally shuts its connection manager down on every
		// path.
		HttpClient httpclient = SslHttpClientFactory.createHttpClient(owner.getResources()
				.openRawResource(R.raw.jssecacerts));
		// Any exception ends the loop; the unsent images stay in pendingImages.
		try {
			Iterator<ImageInfo> iterator = owner.selectedImages.iterator();
			while (iterator.hasNext()) {
				ImageInfo info = iterator.next();
				File file = new File(info.getPath());
				InputStream imageStream = owner.activity.getContentResolver()
						.openInputStream(Uri.fromFile(file));
				StringBuffer esb = new StringBuffer();
				esb.append(owner.activity.sysProfile.getProtocolURL());
				esb.append(owner.getResources().getString(R.string.ProcessImagesUploadURICloud));
				esb.append("?siteName=").append(Uri.encode(ImageUploadFragment.siteName));
				esb.append("&systemNo=").append(owner.getResources().getString(R.string.app_code));
				esb.append("&userNo=").append(Uri.encode(owner.activity.account.getAccountNo()));
				esb.append("&imageName=").append(Uri.encode(file.getName()));
				esb.append("&companyID=").append(owner.activity.company.getCompanyID());
				esb.append("&registerNo=").append(owner.activity.sysProfile.getCompanyNo());
				// The adapter's extra text for this file name, when there is one, is appended
				// exactly as stored.
				if (owner.imageAdapter.getFileNames().get(file.getName()) != null)
					esb.append(owner.imageAdapter.getFileNames().get(file.getName()));
				HttpPost httppost = new HttpPost(esb.toString());
				// Allows 10 seconds to connect and 10 seconds between reads for each post.
				HttpConnectionParams.setConnectionTimeout(httppost.getParams(), 10000);
				HttpConnectionParams.setSoTimeout(httppost.getParams(), 10000);
				httppost.setEntity(new FileStreamEntity(imageStream));
				// BasicResponseHandler throws on status 300 or above.
				result = httpclient.execute(httppost, new BasicResponseHandler()).trim();
				Log.i(ImageUploadFragment.TAG, "result=" + result);
				ResponseParser parser = new ResponseParser();
				// A reply that does not parse, or has another code, leaves the image pending, and
				// the loop goes on to the next image.
				if (parser.parse(result) && parser.getResultCode().equals("0000")) {
					index++;
					publishProgress(new Integer[] { (index * 100 / size) });
					owner.pendingImages.remove(info);
				}
			}
			// Message18 is returned when nothing is left pending, Message17 otherwise.
			if (owner.pendingImages.size() == 0) {
				result = owner.getResources().getString(R.string.Message18);
			} else {
				result = owner.getResources().getString(R.string.Message17);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// On failure the result is the exception's text, not a message resource.
			result = e.fillInStackTrace().toString();
		} catch (ClientProtocolException e) {
			Log.e(ImageUploadFragment.TAG, e.fillInStackTrace().toString());
			result = e.fillInStackTrace().toString();
		} catch (IOException e) {
			Log.e(ImageUploadFragment.TAG, e.fillInStackTrace().toString());
			result = e.fillInStackTrace().toString();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}
}
