/*
 * Uploads the fragment's selected images in the background to the chosen site, one HTTP POST per
 * file. doInBackground runs uploadImages on a worker thread. Each accepted image publishes a
 * percent that onProgressUpdate shows on the UI thread, and onPostExecute hands the summary string
 * to finishUpload, which re-enables the controls. The task shares state with the fragment: it
 * reads selectedImages, site and imageAdapter, and removes accepted images from pendingImages, so
 * the list shown afterwards holds only images not accepted.
 */
package com.torbeno.android;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.torbeno.android.net.ResponseParser;
import com.torbeno.android.view.ImageInfo;
import com.torbeno.android.view.UploadImageAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

class ImageUploadTask2 extends AsyncTask<String, Integer, String> {
	final ImageUploadFragment owner;

	ImageUploadTask2(ImageUploadFragment fragment) {
		owner = fragment;
	}

	/**
	 * Returns a message resource chosen by whether any image remains pending, or the text of the
	 * exception that stopped the loop; an exception ends the whole run and leaves every later
	 * image pending.
	 */
	@SuppressWarnings("deprecation")
	protected String uploadImages(String... dirNames) {
		String result = "";
		// size is at least 1 because the upload click listener never starts this task with an
		// empty selection, so the percent division below never divides by zero.
		int size = this.owner.selectedImages.size();
		int index = 0;
		HttpClient httpclient = new DefaultHttpClient();
		try {
			Iterator<ImageInfo> iterator = owner.selectedImages.iterator();
			while (iterator.hasNext()) {
				ImageInfo info = (ImageInfo) iterator.next();
				File file = new File(info.getPath());
				final Uri imageUri = Uri.fromFile(file);
				final InputStream imageStream = owner.activity.getContentResolver()
						.openInputStream(imageUri);
				StringBuffer esb = new StringBuffer();
				esb.append("http://").append(owner.site.getIp());
				esb.append(":").append(owner.site.getWebPort());
				esb.append(owner.getResources().getString(
						R.string.ProcessImagesUploadURI));
				esb.append("?siteName=").append(Uri.encode(ImageUploadFragment.siteName));
				esb.append("&systemNo=").append(
						owner.getResources().getString(R.string.app_code));
				esb.append("&userNo=").append(Uri.encode(owner.activity.account.getAccountNo()));
				esb.append("&imageName=").append(URLEncoder.encode(file.getName(), "UTF-8"));
				esb.append("&companyID=").append(
						owner.activity.company.getCompanyID());
                if (owner.imageAdapter.getFileNames().get(file.getName()) != null)
				    esb.append(owner.imageAdapter.getFileNames().get(file.getName()));
				// Folder names are sent only when exactly three arguments are given, and each null
				// one is left out; the upload button starts this task with no arguments, so it
				// adds none.
				if (dirNames.length == 3) {
					if (dirNames[0] != null) {
						esb.append("&dirName1=").append(
								URLEncoder.encode(dirNames[0], "UTF-8"));
					}
					if (dirNames[1] != null) {
						esb.append("&dirName2=").append(
								URLEncoder.encode(dirNames[1], "UTF-8"));
					}
					if (dirNames[2] != null) {
						esb.append("&dirName3=").append(
								URLEncoder.encode(dirNames[2], "UTF-8"));
					}
				}
				HttpPost httppost = new HttpPost(esb.toString());
				// Both the connect and the read timeouts are 10 seconds.
				HttpConnectionParams.setConnectionTimeout(httppost.getParams(),
						10000); // set 連線逾時時間
				HttpConnectionParams.setSoTimeout(httppost.getParams(),
						10000); // set Socket連線逾時時間
				// The file's stream becomes the request body and is sent without a known length.
				UploadStreamEntity reqEntity = new UploadStreamEntity(this,
						imageStream);
				httppost.setEntity(reqEntity);
				String response;
				// The stream is closed whether the request succeeds or throws;
				// BasicResponseHandler throws for any status of 300 or above, which ends the whole
				// loop through the catch below.
				try {
					response = httpclient.execute(httppost,
							new BasicResponseHandler());
				} finally {
					imageStream.close();
				}
				result = response.trim();
				Log.i(ImageUploadFragment.TAG, "result=" + result);
				ResponseParser parser = new ResponseParser();
				// A response counts as accepted only when it parses and carries result code
				// "0000"; otherwise the image stays pending and progress does not advance.
				if (parser.parse(result) && parser.getResultCode().equals("0000")) {
					index++;
					// Percent counts accepted images: with 4 selected, the third success publishes
					// 3*100/4 = 75, so if any image fails the bar never reaches 100 here.
					this.publishProgress(new Integer[] { (index * 100 / size) });
					this.owner.pendingImages.remove(info);
				}
			}
			// This summary replaces the last server response, so the caller sees only whether
			// anything is still pending.
			if (this.owner.pendingImages.size() == 0) {
				result = this.owner.getResources().getString(R.string.Message18);
			} else {
				result = this.owner.getResources().getString(R.string.Message17);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			result = e.fillInStackTrace().toString();
		} catch (ClientProtocolException e) {
			Log.e(ImageUploadFragment.TAG, e.fillInStackTrace().toString());
			result = e.fillInStackTrace().toString();
		} catch (IOException e) {
			Log.e(ImageUploadFragment.TAG, e.fillInStackTrace().toString());
			result = e.fillInStackTrace().toString();
		} finally {
			// Closes the client's connections on every exit path, including after an exception.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	@Override
	protected String doInBackground(String... params) {
		return this.uploadImages(params);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		this.updateProgress(values);
	}

	@Override
	protected void onPostExecute(String result) {
		this.finishUpload(result);
	}

	/**
	 * values[0] is the percent published by uploadImages and is shown on both the bar and the
	 * text.
	 */
	protected void updateProgress(Integer... values) {
		owner.progressBar.setProgress(values[0]);
		owner.progressText.setText((values[0]) + "%");
	}

	/**
	 * Runs on the UI thread and undoes what the upload click listener disabled, clearing uploading
	 * so another upload can start.
	 */
	protected void finishUpload(String result) {
		owner.progressBar.setVisibility(View.INVISIBLE);
		owner.progressText.setVisibility(View.INVISIBLE);
		owner.imageList.setEnabled(true);
		owner.uploading = false;
		owner.selectAllButton.setEnabled(true);
		owner.deselectAllButton.setEnabled(true);
		if (owner.pendingImages.size() != 0) {
			// Images not accepted stay on screen: the list is rebuilt from pendingImages so only
			// those remain for a retry.
			owner.imageAdapter = new UploadImageAdapter(this.owner.activity, this.owner.pendingImages);
			owner.imageList.setAdapter(owner.imageAdapter);
		}else {
			// When every image was accepted, the same list stays and its checks are cleared.
			for (int i = 0; i < owner.imageList.getCount(); i++) {
				owner.imageList.setItemChecked(i, false);
			}
		}
		// The activity's own progress bar, shown when the upload began, is filled and then hidden.
		owner.activity.progressBar.setProgress(100);
		owner.activity.progressBar.setVisibility(View.GONE);
		this.owner.activity.statusText.setText(result);
		Toast.makeText(this.owner.activity, result, Toast.LENGTH_LONG).show();
		Log.i(ImageUploadFragment.TAG, "ImageUploadTask finished");
	}
}
