/*
 * Shows one company's photos for one date in a thumbnail gallery, with a spinner of date folders
 * for switching dates, and launches the system camera to add photos. setupViews reads item,
 * customer and supplier numbers from the arguments and copies SubAddFragment.* values from the
 * arguments into CameraFragment.* preference keys, which BackClickListener copies back on exit. It
 * also wires the gallery, the spinner and two image buttons to the listener classes. A capture
 * passes through CaptureClickListener, optionally DialogConfirmListener, then takePicture, and
 * onActivityResult reloads both adapters. Thumbnail bitmaps are cached in the adapter and recycled
 * when off screen or on destroy.
 */
package com.torbeno.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torbeno.DateUtils;
import com.torbeno.android.om.SiteIPList;
import com.torbeno.android.view.CameraGalleryAdapter;
import com.torbeno.android.view.CameraItem;
import com.torbeno.android.view.DialogSpinnerAdapter;
import com.torbeno.android.view.ImageInfo;
import com.torbeno.android.view.DateFolderList;
import com.torbeno.parser.StorageRegistry;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Set;
import java.util.TreeMap;

public class CameraFragment extends BaseFragment {
	/**
	 * Reloaded in setupViews; it is the date whose photos the gallery first shows and reloads
	 * after a capture.
	 */
	Date date = MainMenuActivity.getCurrentDate();
	public Gallery gallery;
	public TextView itemNameView;
	CameraGalleryAdapter thumbnailAdapter;
	DateFolderList spinnerAdapter;
	Spinner spinner;
	TextView spinnerLabelView;
	String itemNo, customerNo, supplierNo;
	/**
	 * True when the arguments carried no item, customer or supplier number; BackClickListener then
	 * opens a menu fragment instead of popping the back stack.
	 */
	boolean fromMenu = false;
	SiteIPList siteIpList;
	String companyId;
	/**
	 * Directory picked in the select dialog. When set, createImageFile writes a marker file beside
	 * the photo; onActivityResult clears it after every camera result.
	 */
	CameraItem selectedDirectory;
	View rootView;

	/**
	 * setupViews reads further keys from this same bundle, so callers add them to getArguments()
	 * before showing the fragment; without them the fragment takes the fromMenu path.
	 */
	public static BaseFragment newInstance(int index) {
		Log.v(TAG, "in CameraFragment newInstance(" + index + ")");
		final CameraFragment f = new CameraFragment();
		final Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.main_camera_gallery, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Log.d(TAG, "onActivityCreated start!");
		// setupViews needs both rootView from onCreateView and the attached activity, so it runs
		// here.
		setupViews();
	}

	private void setupViews() {
		date = MainMenuActivity.getCurrentDate();

		final Bundle bundle = getArguments();
		itemNo = bundle.getString("CameraFragment.ItemNOBundleKey", null);
		customerNo = bundle.getString("CameraFragment.CustomerNOBundleKey", null);
		supplierNo = bundle.getString("CameraFragment.SuplNOBundleKey", null);

		SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);
		takeOrderChecked = sharedPref.getBoolean("TakeOrderFragment.TakeOrderCheckedKey", false);
		lastSelectedPosition = sharedPref.getInt("SubAddFragment.LastSelectedLVPositionKey", -1);

		// The type, "D" when unset, is passed to getSiteIPList; the IP and web port of the result
		// go to the thumbnail adapter below.
		final String type = sharedPref.getString("CameraImageUploadFragment.LastSelectedTYPEKey", "D");
		final SharedPreferences settings = sharedPref;
		SharedPreferences.Editor editor = settings.edit();

		// Mirror of BackClickListener. A value is copied only when present in the arguments, so a
		// missing key keeps whatever CameraFragment.* value was stored before.
		if (bundle.getInt("SubAddFragment.LastSelectedCategoryKey", -1) != -1) {
			editor.putInt("CameraFragment.LastSelectedCategoryKey", bundle.getInt("SubAddFragment.LastSelectedCategoryKey", -1));
		}

		if (bundle.getInt("SubAddFragment.LastSelectedSupplierKey", -1) != -1) {
			editor.putInt("CameraFragment.LastSelectedSupplierKey", bundle.getInt("SubAddFragment.LastSelectedSupplierKey", -1));
		}

		if (bundle.getInt("SubAddFragment.LastSelectedSearchKey", -1) != -1) {
			editor.putInt("CameraFragment.LastSelectedSearchKey", bundle.getInt("SubAddFragment.LastSelectedSearchKey", -1));
		}

		if (bundle.getString("SubAddFragment.LastSelectedSearchValueKey", null) != null) {
			editor.putString("CameraFragment.LastSelectedSearchValueKey", bundle.getString("SubAddFragment.LastSelectedSearchValueKey", null));
		}

		if (bundle.getString("SubAddFragment.LastSelectedCacheOrAllKey", null) != null) {
			editor.putString("CameraFragment.LastSelectedCacheOrAllKey", bundle.getString("SubAddFragment.LastSelectedCacheOrAllKey", "1"));
		}

		if (bundle.getInt("SubDetailFragment.LastSelectedLVPositionKey", -1) != -1) {
			editor.putInt("CameraFragment.LastSelectedLVPositionKey", bundle.getInt("SubDetailFragment.LastSelectedLVPositionKey", -1));
		}

		editor.commit();
		Log.d(TAG, "bundle.getInt(SubDetailFragment.LAST_SELECTED_LVPOSITION_KEY)=" + bundle.getInt("SubDetailFragment.LastSelectedLVPositionKey"));
		siteIpList = getSiteIPList(type);
		TreeMap<String, String> hashmap = getParameters(8);
		companyId = "xxx";
		// companyId falls back to "xxx" when the parameter map or its ID entry is missing;
		// createImageFile uses it in place of a supplier number of "---".
		if (hashmap == null) {
			companyId = "xxx";
		} else if (hashmap.get("ID") == null) {
			companyId = "xxx";
		} else {
			companyId = hashmap.get("ID");
		}

		spinnerLabelView = (TextView) rootView.findViewById(R.id.camera_gallery_textView2);
		spinner = (Spinner) rootView.findViewById(R.id.camera_gallery_spinner1);
		spinnerAdapter = new DateFolderList(activity, dbHelper);
		spinnerAdapter.loadData(String.valueOf(activity.company.getCompanyID()));
		spinner.setAdapter(spinnerAdapter);
		// With no date folders the spinner and its label are hidden; onActivityResult shows them
		// again after a successful capture.
		if (spinnerAdapter.getCount() == 0) {
			spinnerLabelView.setVisibility(View.GONE);
			spinner.setVisibility(View.GONE);
		} else {
			spinnerLabelView.setVisibility(View.VISIBLE);
			spinner.setVisibility(View.VISIBLE);
		}
		spinner.setOnItemSelectedListener(new SpinnerItemSelectListener(this));

		itemNameView = (TextView) rootView.findViewById(R.id.camera_gallery_textView1);
		gallery = (Gallery) rootView.findViewById(R.id.camera_gallery_gallery1);

		thumbnailAdapter = new CameraGalleryAdapter(activity, dbHelper);
		thumbnailAdapter.setServerHost(siteIpList.getIp());
		thumbnailAdapter.setServerPort(siteIpList.getWebPort());
		// The date is formatted with DateFileFormat, the same format createImageFile uses for the
		// date folder name.
		thumbnailAdapter.loadData(new String[] { String.valueOf(activity.company.getCompanyID()), DateUtils.DateFileFormat.format(date) });
		gallery.setAdapter(thumbnailAdapter);

		// opened without item/customer/supplier: take them from the first photo
		if (itemNo == null && customerNo == null && supplierNo == null) {
			fromMenu = true;
			// With no photos yet, the three numbers stay null and createImageFile writes "x" for
			// each.
			if (thumbnailAdapter.getCount() > 0) {
				ImageInfo info = (ImageInfo) thumbnailAdapter.getItem(0);
				// Part 1 customer, part 2 supplier, part 3 item is the same order in which
				// createImageFile puts them in the file name.
				itemNo = info.getPart3();
				customerNo = info.getPart1();
				supplierNo = info.getPart2();
			}
		}
		gallery.setOnItemSelectedListener(new GalleryItemSelectListener(this));
		((ImageView) rootView.findViewById(R.id.camera_gallery_imageView1)).setOnClickListener(new BackClickListener(this));
		((ImageView) rootView.findViewById(R.id.camera_gallery_imageView2)).setOnClickListener(new CaptureClickListener(this));
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// takePicture is called here only with request code 1, and -1 is Activity.RESULT_OK. Only
		// a completed capture reloads the folders and thumbnails, which also reveals a spinner
		// that was hidden for being empty.
		if ((requestCode == 1) && (resultCode == -1)) {
			spinnerLabelView.setVisibility(View.VISIBLE);
			spinner.setVisibility(View.VISIBLE);
			spinnerAdapter.loadData(String.valueOf(activity.company.getCompanyID()));
			spinnerAdapter.notifyDataSetChanged();
			thumbnailAdapter.loadData(new String[] { String.valueOf(activity.company.getCompanyID()), DateUtils.DateFileFormat.format(date) });
			thumbnailAdapter.notifyDataSetChanged();
		}

		// Cleared on every result, cancel included, so a directory chosen for one capture does not
		// carry over to the next.
		selectedDirectory = null;
	}

	public void onResume() {
		super.onResume();
		if (thumbnailAdapter.getCount() > 0) {
			itemNameView.setText(((ImageInfo) thumbnailAdapter.getItem(0)).getFileName());
		}

		// setSelection(0) may fire SpinnerItemSelectListener, which reloads the thumbnails for
		// that folder's date.
		if ((spinner != null) && (spinnerAdapter.getCount() > 0)) {
			spinner.setSelection(0);
		}

		Log.d(TAG, "onResume called!");
	}

	public void onStop() {
		super.onStop();
		activity.statusText.setText("");
	}

	@SuppressWarnings("unchecked")
	public void onDestroy() {
		super.onDestroy();

		Log.d(TAG, "onDestroy called!");
		// Returns early when setupViews never ran or the adapter has no cache; otherwise every
		// cached bitmap is recycled and the cache emptied.
		if ((thumbnailAdapter == null) || (thumbnailAdapter.getBitmapCache() == null) || (thumbnailAdapter.getBitmapCache().keySet() == null)) {
			return;
		}

		Set<String> keySet = (Set<String>) thumbnailAdapter.getBitmapCache().keySet();
		for (String key : keySet) {
			Bitmap bitmap = (Bitmap) thumbnailAdapter.getBitmapCache().get(key);
			if (bitmap != null) {
				bitmap.recycle();
				Log.i(TAG, "key=" + key + " removed from cache in onDestroy!");
			}
		}
		thumbnailAdapter.getBitmapCache().clear();
	}

	/**
	 * The file Uri goes in the "output" extra (MediaStore.EXTRA_OUTPUT), so the camera writes the
	 * full image there. If creating the file fails, the intent is still started without that
	 * extra.
	 */
	final void takePicture(int paramInt) {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

		try {
			File localFile = createImageFile();
			Log.d(TAG, "pic file=" + localFile.getAbsolutePath());
			intent.putExtra("output", Uri.fromFile(localFile));
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}

		startActivityForResult(intent, paramInt);
	}

	/**
	 * Builds the folder <root><DisplayDir2><companyID>/<date> and the name
	 * customer-supplier-item-account-timestamp.jpg. The root is the "externalSdCard" storage
	 * entry, or the primary external storage when that entry is absent.
	 */
	private File createImageFile() throws IOException {
		Date localDate = MainMenuActivity.getCurrentDate();

		File file = (File) StorageRegistry.getStorageDirectories().get("externalSdCard");
		Log.d(TAG, "externalSdCard=" + file);
		StringBuffer buffer = new StringBuffer();
		buffer.append(file);
		buffer.append(activity.getString(R.string.DisplayDir2));
		buffer.append(activity.company.getCompanyID());
		buffer.append("/").append(DateUtils.DateFileFormat.format(localDate));

		File dir = new File(buffer.toString());
		Log.d(TAG, "dir.exists()=" + dir.exists() );
		// With no SD card entry, StringBuffer appended "null" as the path prefix, so the path is
		// rebuilt on primary external storage.
		if (file == null) {
			buffer = new StringBuffer();
			buffer.append(Environment.getExternalStorageDirectory());
			buffer.append(activity.getString(R.string.DisplayDir2));
			buffer.append(activity.company.getCompanyID());
			buffer.append("/").append(DateUtils.DateFileFormat.format(localDate));
		}

		Log.d(TAG, "dir=" + buffer);
		dir = new File(buffer.toString());
		// mkdirs also creates any missing company and date parent folders.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		Date localDate2 = MainMenuActivity.getCurrentDate();
		StringBuffer fileName = new StringBuffer();
		// The removed characters are / * : ? " < > |, so customer "A/B" becomes "AB".
		String str = customerNo == null ? "x" : customerNo.replaceAll("[\\/*:?\"<>|]", "");
		fileName.append(str).append("-");

		// A supplier of "---" is replaced by companyId; a null supplier becomes "x".
		str = supplierNo == null ? "x" : (supplierNo.equals("---") ? companyId : supplierNo.replaceAll("[\\/*:?\"<>|]", ""));
		fileName.append(str).append("-");

		// Dashes in the item number become underscores, for example "12-3" becomes "12_3".
		str = itemNo == null ? "x" : itemNo.replaceAll("[\\/*:?\"<>|]", "").replaceAll("-", "_");
		fileName.append(str).append("-");

		fileName.append(activity.account.getAccountNo()).append("-");
		fileName.append(DateUtils.TimestampFormatter.format(localDate2));

		// an empty marker file carries the chosen directory names
		if (selectedDirectory != null) {
			// The marker name is the photo name without ".jpg" plus ".&dirName1=…", with dirName2
			// and dirName3 added only when non-null, for example base.&dirName1=a&dirName3=c. It
			// is created empty in the same folder before the photo exists.
			StringBuffer tempBuffer = new StringBuffer(fileName);
			tempBuffer.append(".");

			tempBuffer.append("&dirName1=").append(selectedDirectory.getDirName1());
			if (selectedDirectory.getDirName2() != null) {
				tempBuffer.append("&dirName2=").append(selectedDirectory.getDirName2());
			}
			if (selectedDirectory.getDirName3() != null) {
				tempBuffer.append("&dirName3=").append(selectedDirectory.getDirName3());
			}

			File xxx = new File(buffer.toString(), tempBuffer.toString());
			xxx.createNewFile();
		}

		// ".jpg" is appended only after the marker name was copied from this buffer, which is why
		// the marker has no extension.
		fileName.append(".jpg");

		Log.d(TAG, "FileName=" + fileName);
		File localFile = new File(buffer.toString(), fileName.toString());

		return localFile;
	}

	final void recycleOffscreenThumbnails(int positionX) {
		// Keeps one position of margin on each side of the visible range. With positions 3..5
		// visible, 2..6 keep their bitmaps, and cached bitmaps at every other position are
		// recycled and evicted.
		int start = gallery.getFirstVisiblePosition() - 1;
		int end = gallery.getLastVisiblePosition() + 1;
		Log.v(TAG, "start:" + start);
		Log.v(TAG, "end:" + end);
		int i = 0;

		while (true) {
			int count = thumbnailAdapter.getCount();
			if (i >= count) {
				return;
			}

			if ((i < start) || (i > end)) {
				String key = ((ImageInfo) thumbnailAdapter.getItem(i)).getFileName();
				Bitmap localBitmap = (Bitmap) thumbnailAdapter.getBitmapCache().get(key);
				if (localBitmap != null) {
					localBitmap.recycle();
					thumbnailAdapter.getBitmapCache().remove(key);
					Log.i(TAG, "key=" + key + " removed from cache!");
				}
			}
			i++;
		}
	}

	/**
	 * The title is Message39 and the body is a wrap_content spinner of the company's directory
	 * choices. The positive button hands that spinner to DialogConfirmListener; the negative
	 * button only closes the dialog.
	 */
	final AlertDialog buildSelectDialog() {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(activity);
		String dialogMsg = getResources().getString(R.string.Message39);
		String dialogBtn1 = getResources().getString(R.string.Button1);
		String dialogBtn2 = getResources().getString(R.string.Button2);
		localBuilder.setTitle(dialogMsg);

		DialogSpinnerAdapter sp = new DialogSpinnerAdapter(activity, dbHelper);
		sp.loadData(String.valueOf(activity.company.getCompanyID()));

		Spinner spinner = new Spinner(activity);
		spinner.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		spinner.setAdapter(sp);
		localBuilder.setView(spinner);
		localBuilder.setPositiveButton(dialogBtn1, new DialogConfirmListener(this, spinner));
		localBuilder.setNegativeButton(dialogBtn2, null);
		return localBuilder.create();
	}
}
