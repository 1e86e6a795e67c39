/*
 * Uploads the selected customers' photos on a background thread, one HTTP POST per file to the
 * parent site's address, and publishes progress as a percentage. A customer counts as done only if
 * the response for every one of its photos is accepted. It is then marked as uploaded under a
 * date-and-account key and removed from pendingItems. onPostExecute restores the controls and
 * reloads the list for the spinner's date, which leaves out the marked customers.
 */
package com.torbeno.android;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.torbeno.android.util.FileUtils;
import com.torbeno.android.net.ResponseParser;
import com.torbeno.android.view.ProjectItem;
import com.torbeno.android.view.SiteItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class ImageUploadTask extends AsyncTask<String, Integer, String> {
	final CameraFtnUploadFragment fragment;

	ImageUploadTask(CameraFtnUploadFragment cameraFtnUploadFragment) {
		fragment = cameraFtnUploadFragment;
	}

	@Override
	protected String doInBackground(String... params) {
    	// The total counts photos over all selected items, so the percentage is per image, not per
    	// customer.
    	int numberOfImages = 0;
    	for (Iterator i = fragment.selectedItems.iterator(); i.hasNext();) {
			ProjectItem selected = (ProjectItem) i.next();
			numberOfImages += selected.getPhotos() == null? 0 : selected.getPhotos().size();
		}
    	
        HttpClient client = new DefaultHttpClient();
        String result;
        try {
        	// Counts accepted images across all customers; failed images do not advance it.
        	int progressBarValue = 0;
			for (Iterator i = fragment.selectedItems.iterator(); i.hasNext();) {
				ProjectItem selected = (ProjectItem)i.next();
				List list = selected.getPhotos();
				if (list == null) {
					continue;
				}
				
	        	// Reset for each customer. One failed photo keeps the customer from being marked,
	        	// but its later photos are still sent.
	        	boolean success = true;
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
		            File file = (File) iterator.next();
		            Uri uri = Uri.fromFile(file);
		            // The stream is opened before the inner try, so the finally block closes it
		            // whether or not the request succeeds.
		            InputStream in = fragment.activity.getContentResolver().openInputStream(uri);
		            String responseBody;
		            try {

		            StringBuffer sbURI = new StringBuffer();
		            
		            // Values from the account, site and file names are URI-encoded; the host and
		            // port come from siteIpList.
		            sbURI
		                    .append("http://")
		                    .append(fragment.siteIpList.getIp())
		                    .append(":").append(fragment.siteIpList.getWebPort())
		                    .append(fragment.getResources().getString(R.string.ProcessImagesUploadURI)).append("?siteName=").append(Uri.encode(CameraFtnUploadFragment.siteName))
		                    .append("&systemNo=").append(fragment.getResources().getString(R.string.app_code))
		                    .append("&userNo=").append(Uri.encode(fragment.activity.account.getAccountNo()))
		                    .append("&imageName=").append(Uri.encode(file.getName()))
		                    .append("&companyID=").append(fragment.activity.company.getCompanyID());

					// If the scan found a side file for this jpg, its suffix text is appended
					// exactly as it is, after the query.
					if (fragment.dirMapping.get(file.getName()) != null) {
						sbURI.append((String) fragment.dirMapping.get(file.getName()));
					}

		            HttpPost httpPost = new HttpPost(sbURI.toString());

					HttpParams httpParams = httpPost.getParams();
					// Both the connect wait and the read wait are capped at 30 seconds; a timeout
					// comes out as an IOException that is caught below.
					HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
					HttpConnectionParams.setSoTimeout(httpParams, 30000);

					// The entity streams the open file with no known length and cannot be
					// replayed, so the body is sent only once.
					httpPost.setEntity(new InputStreamHttpEntity(this, in));

					// Create a response handler
					ResponseHandler<String> responseHandler = new BasicResponseHandler();
					// BasicResponseHandler returns the body as a string and throws for any status
					// of 300 or above.
					responseBody = client.execute(httpPost, responseHandler);
		            } finally {
		            	in.close();
		            }
					responseBody = responseBody.trim();
					Log.i(CameraFtnUploadFragment.TAG,  "result=" + responseBody);
					ResponseParser rp = new ResponseParser();
					// only a parsed response with a code other than "0000" counts as a failure
					boolean isSuccess = true;
					if (rp.parse(responseBody) && !rp.getResultCode().equals("0000")) {
						isSuccess = false;
					}
					if (isSuccess) {
						progressBarValue += 1;
						// Example: with 8 images in total, the third accepted image publishes 3 *
						// 100 / 8 = 37.
						publishProgress(progressBarValue * 100 / numberOfImages);
					} else {
						success = false;
					}
				}
				if (success) {
					// The key uses the spinner's selected date, which is also the date
					// finishUpload reloads with, so this customer drops out of the reloaded list.
					String key = FileUtils.buildUploadKey(((SiteItem) fragment.siteSpinner.getSelectedItem()).getDate(),
							fragment.activity.account.getAccountNo());
					FileUtils.registerUploadKey(key, fragment.preferences);
					
					FileUtils.markUploaded(selected.getName(), key, fragment.preferences);
					
					// Only fully successful customers leave pendingItems; the result message below
					// depends on what is left.
					fragment.pendingItems.remove(selected);
				}
			}

			if (fragment.pendingItems.size() == 0) {
				result = fragment.getResources().getString(R.string.Message18);
			} else {
				result = fragment.getResources().getString(R.string.Message17);
			}
		} catch (FileNotFoundException e) {
			// A missing file, a protocol error or any other I/O failure stops the whole batch.
			// Customers marked before it stay marked, and the exception text becomes the displayed
			// result.
			e.printStackTrace();
			result = e.fillInStackTrace().toString();
		} catch (ClientProtocolException e) {
			// ClientProtocolException extends IOException, so this catch has to come before the
			// IOException catch.
			Log.e(CameraFtnUploadFragment.TAG, e.fillInStackTrace().toString());
			result = e.fillInStackTrace().toString();
		} catch (IOException e) {
			Log.e(CameraFtnUploadFragment.TAG, e.fillInStackTrace().toString());
			result = e.fillInStackTrace().toString();
		} finally {
			// The connection manager is shut down on every path, including after an exception.
			client.getConnectionManager().shutdown();
		}
		
		return result;
	}

	/**
	 * Runs on the UI thread, so finishUpload may touch the views.
	 */
	@Override
	protected void onPostExecute(String result) {
		finishUpload(result);
	}

	/**
	 * Runs on the UI thread with values passed to publishProgress; only the first value is used.
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}

	protected void updateProgress(Integer... values) {
		fragment.progressBar.setProgress(values[0]);
		fragment.progressText.setText(values[0] + "%");
    }

	protected void finishUpload(String result) {
		fragment.progressBar.setVisibility(View.INVISIBLE);
		fragment.progressText.setVisibility(View.INVISIBLE);
		fragment.listView.setEnabled(true);
		// Clearing the flag lets UploadClickListener start another batch.
		fragment.uploading = false;
		fragment.selectAllButton.setEnabled(true);
		fragment.deselectAllButton.setEnabled(true);
		
        // The list is rebuilt for the spinner's date, and no rows are re-checked here, unlike in
        // initViews and the spinner listener.
        fragment.customerPictures = fragment.loadCustomerPictures(((SiteItem)fragment.siteSpinner.getSelectedItem()).getDate());
        fragment.adapter = new ArrayAdapter<ProjectItem>(
        		fragment.activity,
        		android.R.layout.select_dialog_multichoice,
        		fragment.customerPictures);
        fragment.listView.setAdapter(fragment.adapter);
        
		fragment.activity.progressBar.setProgress(100);
		fragment.activity.progressBar.setVisibility(View.GONE);
		fragment.activity.statusText.setText(result);
        Toast.makeText(fragment.activity, result, Toast.LENGTH_LONG).show();
        Log.i(CameraFtnUploadFragment.TAG, "ImageUploadTask finished");
    }
}
