/*
 * Uploads the photo files of the fragment's selected project items on a background thread, one
 * HTTP POST per file, then cleans up local records for items whose directories all uploaded.
 * doInBackground counts photo directories to scale progress and builds one HTTP client from the
 * bundled certificate resource. It reuses that client for every post and streams each body through
 * StreamHttpEntity2. An item is done only when every one of its directories succeeded: its upload
 * key is registered, its unsent orders without details are deleted and it leaves pendingItems.
 * onPostExecute, on the UI thread, restores the controls, reloads the customer list and shows the
 * returned message.
 */
package com.torbeno.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.torbeno.android.util.FileUtils;
import com.torbeno.android.net.ResponseParser;
import com.torbeno.android.net.SslHttpClientFactory;
import com.torbeno.android.om.Customers;
import com.torbeno.android.om.ImageUploadTrackLog;
import com.torbeno.android.om.OrderDetail;
import com.torbeno.android.om.Orders;
import com.torbeno.android.view.ProjectItem;
import com.torbeno.android.view.SiteItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.params.HttpConnectionParams;

class ImageUploadTask4 extends AsyncTask<String, Integer, String> {
	/**
	 * Owning fragment: the task reads its selection, account, site and preferences through it, and
	 * writes pendingItems and the progress widgets.
	 */
	private HebUploadFragment activity;
	protected static final String TAG = ImageUploadTask4.class.getName();

	public ImageUploadTask4(HebUploadFragment context) {
		this.activity = context;
	}

	@Override
	protected String doInBackground(String... args) {
		String results = null;
		int uploadCount = 0;
		int totalCount = 0;
		// totalCount counts photo directories, not files, and uploadCount below also counts
		// directories, so progress moves once per finished directory; with 4 directories, the
		// third success publishes 3*100/4 = 75.
		for (ProjectItem pi : activity.selectedItems) {
			totalCount += (pi.getPhotos() == null ? 0 : pi.getPhotos().size());
		}
		HttpClient client = SslHttpClientFactory.createHttpClient(activity.getResources()
				.openRawResource(R.raw.jssecacerts));

		try {
			for (ProjectItem pi : activity.selectedItems) {
				// Starts true for each project item and turns false once any directory fails,
				// which keeps the item in pendingItems.
				boolean allSuccess = true;
				List<File> photos = pi.getPhotos();
				if (photos == null) {
					continue;
				}
				for (File dir : photos) {
					// Per-directory flag: a failed decode or a result code other than "0000"
					// clears it, but the remaining files of the directory are still sent.
					boolean success = true;

					for (File file : dir.listFiles()) {

						// Only files whose names contain the account number are sent; with a null
						// account number every file is skipped and the directory still counts as a
						// success.
						if (activity.activity.account.getAccountNo() == null || file.getName()
								.indexOf(activity.activity.account.getAccountNo()) < 0)
							continue;

						InputStream is = null;

						// Shrinking applies only with shrinkImages set and either test mode or a
						// Test_Tablet string containing the current site name; otherwise the file
						// bytes are streamed unchanged through the content resolver.
						if (activity.activity.shrinkImages
								&& (activity.activity.testMode || activity.getString(
										R.string.Test_Tablet).indexOf(
										HebUploadFragment.siteName) >= 0)) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							// A sample size of 4 decodes at a quarter of the width and height, so
							// a 4000x3000 photo becomes 1000x750 before being re-encoded as JPEG
							// at quality 100.
							options.inSampleSize = 4;
							options.inPurgeable = true;
							Bitmap bmpPic = BitmapFactory.decodeFile(
									file.getAbsolutePath(), options);
							if (bmpPic == null) {
								Log.w(TAG, "cannot decode fileName=" + file.getAbsolutePath());
								success = false;
								continue;
							}
							ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
							bmpPic.compress(Bitmap.CompressFormat.JPEG, 100,
									bmpStream);
							Log.d(TAG, "bmpPic.getByteCount()="
									+ bmpPic.getByteCount());
							is = new ByteArrayInputStream(
									bmpStream.toByteArray());
							Log.d(TAG, "bmpStream.toByteArray().length="
									+ bmpStream.toByteArray().length);
						} else {
							Uri u = Uri.fromFile(file);
							is = activity.activity.getContentResolver()
									.openInputStream(u);
						}

						// Site name, user number, file name and dir are URL-encoded as UTF-8; the
						// system and register numbers are appended as they are.
						StringBuffer url = new StringBuffer();
						url.append(activity.activity.sysProfile.getProtocolURL());
						url.append(activity.getResources().getString(
								R.string.processHEBImagesUploadURICloud));
						url.append("?siteName=").append(
								URLEncoder.encode(HebUploadFragment.siteName, "UTF-8"));
						url.append("&systemNo=").append(
								activity.getResources().getString(
										R.string.app_code));
						url.append("&registerNo=").append(
								activity.activity.sysProfile.getCompanyNo());
						url.append("&userNo=").append(
								URLEncoder.encode(activity.activity.account.getAccountNo(), "UTF-8"));
						url.append("&fileName=").append(
								URLEncoder.encode(file.getName(), "UTF-8"));

						String dirString = dir.getAbsolutePath();
						Log.d(TAG, "org dir=" + dirString);

						// uploadDirType picks which ancestor of the photo directory is sent as
						// dir: "3" or "4" the parent, "2" the grandparent, "1" the
						// great-grandparent; null or any other value keeps the directory itself.
						// For /a/b/c/d with type "2", dirString becomes /a/b.
						if (activity.uploadDirType != null) {
							File fd4 = dir.getParentFile();
							if (activity.uploadDirType.equals("3")
									|| activity.uploadDirType.equals("4")) {
								dirString = fd4.getAbsolutePath();
							}

							File fd3 = fd4.getParentFile();
							if (activity.uploadDirType.equals("2")) {
								dirString = fd3.getAbsolutePath();
							}

							File fd2 = fd3.getParentFile();
							if (activity.uploadDirType.equals("1")) {
								dirString = fd2.getAbsolutePath();
							}

						}
						// strip the path up to and including the formatted date
						String str = activity.dateFormat
								.format(activity.calendar.getTime());

						// When the formatted date text occurs in the path, only what follows it is
						// sent; otherwise the whole absolute path is.
						int k = dirString.indexOf(str);

						if (k >= 0) {
							dirString = dirString.substring(k + str.length());
						}

						Log.d(TAG, "uploadDirType=" + activity.uploadDirType
								+ ",dir=" + dirString);

						url.append("&dir=").append(
								URLEncoder.encode(dirString, "UTF-8"));

						// Looks up the photo's tracking row by absolute path; a rid of zero or
						// more means it was found, and only then are takePhotoId and customerId
						// added.
						ImageUploadTrackLog itl = new ImageUploadTrackLog();
						itl.setFileName(file.getAbsolutePath());
						itl.findByKey(HebUploadFragment.dbHelper);

						if (itl.getRid() >= 0L) {
							url.append("&takePhotoId=").append(
									itl.getTakePhotoID());
							url.append("&customerId=").append(
									itl.getCustomerID());
						} else {
							Log.w(TAG, "not found for fileName=" + itl.getFileName());
						}

						HttpPost httpost = new HttpPost(url.toString());

						// Connect and socket timeouts are both ten seconds, set on each request
						// rather than on the shared client.
						HttpConnectionParams.setConnectionTimeout(
								httpost.getParams(), 10000);
						// set socket timeout to 10s,
						// or will wait for a long time
						HttpConnectionParams.setSoTimeout(
								httpost.getParams(), 10000);
						StreamHttpEntity2 reqEntity = new StreamHttpEntity2(
								this, is);
						httpost.setEntity(reqEntity);

						// BasicResponseHandler returns the body as a string and throws a
						// ClientProtocolException for a status of 300 or more, which ends the
						// whole run through the catch below.
						results = client.execute(httpost,
								new BasicResponseHandler());
						results = results.trim();
						Log.i(TAG, "result=" + results);

						ResponseParser parser = new ResponseParser();
						// A reply the parser cannot read leaves success unchanged; only a parsed
						// code other than "0000" fails the directory.
						if (parser.parse(results)) {
							if (!parser.getResultCode().equals("0000")) {
								success = false;
							}
						}
					}// end of file list

					if (success) {
						uploadCount++;
						publishProgress(uploadCount * 100 / totalCount);
					} else {
						allSuccess = false;
						continue;
					}

				} // end of directory list

				// The upload key, order cleanup and removal from pendingItems happen only when
				// every directory of this item succeeded.
				if (allSuccess) {

					SiteItem si = (SiteItem) activity.siteSpinner
							.getSelectedItem();
					String siteDir = si.getPath();

					// The key is built from the selected site's date and the account number,
					// registered in preferences, and the item name is marked uploaded under it.
					String dir = FileUtils
							.buildUploadKey(si.getDate(),
									(activity.activity.account.getAccountNo() == null ? activity.activity.account
											.getAccountNo() : activity.activity.account
											.getAccountNo()));
					FileUtils.registerUploadKey(dir,
							activity.preferences);
					FileUtils.markUploaded(pi.getName(),
							dir,
							activity.preferences);

					// delete the db row that had been successfully uploaded
					Customers c = new Customers();
					c.setCompanyID(activity.activity.company.getCompanyID());
					c.setUserNO(activity.activity.account.getAccountNo());
					c.setShortName(pi.getName());
					List<Customers> customers = c.getCustomersByShortName(HebUploadFragment.dbHelper);
					if (customers.size() == 0) {
						Log.d(TAG, "Customers not found");
					}

					for (Customers customer : customers) {
						Log.d(TAG, "finding order for..." + pi.getName());
						Orders order = new Orders();
						order.setUserNO(customer.getUserNO());
						order.setCompanyID(customer.getCompanyID());
						order.setUploadFlag("N");
						order.setCustomerID(customer.getCustomerID());
						List<Orders> orders = order.getOrdersByCustomer(HebUploadFragment.dbHelper);
						Log.d(TAG,
								"UserNO=" + customer.getUserNO() + ",CompanyID="
										+ customer.getCompanyID() + ",CustomerID="
										+ customer.getCustomerID());
						if (orders.size() == 0) {
							Log.d(TAG, "order not found");
						}

						for (Orders o : orders) {
							OrderDetail detail = new OrderDetail();
							detail.setTabletSerialNO(o.getTabletSerialNO());
							detail.setOrderID(o.getOrderID());
							detail.setViewOrder(o.getViewOrder());
							detail.setCompanyID(o.getCompanyID());

							if (detail.getOrderDetailByOrdersKey(HebUploadFragment.dbHelper)
									.size() > 0) {
								Log.i(TAG, "order has details, delete skipped!");
								continue;
							}

							o.doDelete(HebUploadFragment.dbHelper);
							// After doDelete, a rid of zero or more is logged as a successful
							// delete.
							if (o.getRid() >= 0L) {
								Log.d(TAG, "order deleted successfully!");
							} else {
								Log.w(TAG, "order deleted failed!");
							}
						}
					}

					// This removal decides the final message: an empty pendingItems gives
					// Message18, otherwise Message17.
					activity.pendingItems.remove(pi);
				}// end of allSuccess check
			}// end of project list

			if (activity.pendingItems.size() == 0) {
				results = activity.getResources().getString(R.string.Message18);
			} else {
				results = activity.getResources().getString(R.string.Message17);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			results = e.fillInStackTrace().toString();
		} catch (ClientProtocolException e) {
			Log.e(TAG, e.fillInStackTrace().toString());
			results = e.fillInStackTrace().toString();

		} catch (IOException e) {
			Log.e(TAG, e.fillInStackTrace().toString());
			results = e.fillInStackTrace().toString();

		} finally {
			// Releases the client built for this run, on success and failure alike.
			client.getConnectionManager().shutdown();
		}

		return results;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		activity.progressBar.setProgress(progress[0]);
		activity.progressText.setText(progress[0] + "%");
	}

	@Override
	protected void onPostExecute(String results) {
		activity.progressBar.setVisibility(View.INVISIBLE);
		activity.progressText.setVisibility(View.INVISIBLE);

		activity.listView.setEnabled(true);
		activity.uploading = false;
		activity.selectAllButton.setEnabled(true);
		activity.deselectAllButton.setEnabled(true);

		SiteItem si = (SiteItem) activity.siteSpinner.getSelectedItem();

		activity.customerItems = activity.loadCustomerItems(si.getDate());

		activity.adapter = new ArrayAdapter<>(
				activity.activity,
				android.R.layout.select_dialog_multichoice,
				activity.customerItems);
		activity.listView.setAdapter(activity.adapter);
		activity.activity.progressBar.setProgress(100);
		activity.activity.progressBar.setVisibility(View.GONE);

		activity.activity.statusText.setText(results);

		Toast.makeText(activity.activity, results, Toast.LENGTH_LONG).show();
		Log.i(TAG, "ImageUploadTask finished");

	}
}
