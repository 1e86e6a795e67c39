/*
 * Screen for choosing local images and sending them to one of two server sites. setupViews runs
 * once the activity exists and wires the radio group (site), the spinner (date folder), the image
 * list and four buttons to listener classes. Each listener keeps a reference back to this fragment
 * and reads or replaces its package-private fields. The site type picked last is saved in the
 * activity's private preferences on stop and read back in setupViews, defaulting to "D". Upload
 * state lives here: uploading blocks a second start, and selectedImages and pendingImages are
 * filled by the upload click listener and consumed by the upload task.
 */
package com.torbeno.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.torbeno.DateUtils;
import com.torbeno.android.om.SiteIPList;
import com.torbeno.android.view.ImageInfo;
import com.torbeno.android.view.DateFolderList;
import com.torbeno.android.view.UploadImageAdapter;

import java.util.ArrayList;
import java.util.Date;

public class ImageUploadFragment extends BaseFragment {
	protected static final String TAG = ImageUploadFragment.class.getName();
	Button uploadButton,menuButton,selectAllButton,deselectAllButton;
	ListView imageList;
	UploadImageAdapter imageAdapter;
	DateFolderList sourceAdapter;
	Spinner sourceSpinner;
	ProgressBar progressBar;
	TextView progressText;
	/**
	 * Set true when an upload task starts and back to false in the task's finishing step; the
	 * upload click listener checks it to refuse a second concurrent run.
	 */
	boolean uploading = false;
	/**
	 * Images checked when upload was tapped; the upload task iterates this list and uses its size
	 * as the denominator for percent progress.
	 */
	ArrayList<ImageInfo> selectedImages = new ArrayList<ImageInfo>();
	/**
	 * Starts as a copy of the selection and loses each image the server accepts, so whatever
	 * remains after a run was not accepted.
	 */
	ArrayList<ImageInfo> pendingImages = new ArrayList<ImageInfo>();
	/**
	 * Target server for uploads, chosen by type "U" or "D" and replaced whenever the radio
	 * selection changes.
	 */
	SiteIPList site;
	/**
	 * Reassigned at the start of setupViews, so the list is loaded for the date current when the
	 * view is built, not when the fragment was constructed.
	 */
	Date date = MainMenuActivity.getCurrentDate();
	View rootView;

	/**
	 * Wraps the given value in the arguments bundle under "index" before returning the new
	 * fragment.
	 */
	public static BaseFragment newInstance6(int value) {
		Log.v(TAG, "in CameraImageUploadFragment newInstance(" + value + ")");
		BaseFragment fragment = new ImageUploadFragment();
		Bundle args = new Bundle();
		args.putInt("index", value);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView start!");
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.main_uploadimage, container, false);
		return rootView;
	}

	/**
	 * setupViews runs here, after onCreateView has inflated rootView, because every view lookup
	 * goes through rootView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated start!");
		setupViews();
	}

	@Override
	public void onStop() {

		super.onStop();

		// Store values between instances here
		SharedPreferences preferences = activity
				.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit(); // 寫入共享變數物件
		// The type saved here is what setupViews restores the next time this screen is built.
		editor.putString("CameraImageUploadFragment.LastSelectedTYPEKey",
				site.getType());
		editor.commit(); // 確認寫入

		activity.statusText.setText("");


	}

	private void setupViews() {
		date = MainMenuActivity.getCurrentDate();

		SharedPreferences preferences = activity
				.getPreferences(Context.MODE_PRIVATE);
		// With no saved value the "D" site is used; the key is the same one onStop writes.
		site = getSiteIPList(preferences.getString("CameraImageUploadFragment.LastSelectedTYPEKey", "D")); // 指定選取類型

		RadioGroup radioGroup1 = (RadioGroup) rootView
				.findViewById(R.id.main_uploadimage_radioGroup1);
		RadioButton radio0 = (RadioButton) rootView
				.findViewById(R.id.main_uploadimage_radio0);
		RadioButton radio1 = (RadioButton) rootView
				.findViewById(R.id.main_uploadimage_radio1);
		// Each radio button is labeled with its site's IP, radio0 for "U" and radio1 for "D",
		// matching the mapping in SourceChangeListener.
		radio0.setText(getSiteIPList("U").getIp());
		radio1.setText(getSiteIPList("D").getIp());
		// Only the "U" case is set explicitly, and this happens before the change listener is
		// attached below, so restoring the saved choice does not run the listener.
		if (site.getType().equals("U"))
			radio0.setChecked(true);
		radioGroup1.setVisibility(View.VISIBLE);
		radioGroup1.setOnCheckedChangeListener(new SourceChangeListener(this,radio0,radio1));

		imageList = (ListView) rootView
				.findViewById(R.id.main_uploadimage_listView1);
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.main_uploadimage_progressBar1);
		progressText = (TextView) rootView
				.findViewById(R.id.main_uploadimage_textView2);
		imageAdapter = new UploadImageAdapter(activity, dbHelper);

		// Loads images for the company and the current date, formatted with the same
		// DateFileFormat that the spinner listener uses for folder dates.
		imageAdapter
				.loadData(new String[] { String.valueOf(activity.company.getCompanyID()), DateUtils.DateFileFormat.format(date) });

		Log.d(TAG, "list count=" + imageAdapter.getCount());

		imageList.setOnItemClickListener(new ImageItemClickListener(this));

		imageList.setAdapter(imageAdapter);

		sourceSpinner = (Spinner) rootView
				.findViewById(R.id.main_uploadimage_spinner1);
		sourceAdapter = new DateFolderList(activity,
				dbHelper);
		sourceAdapter.loadData(String.valueOf(activity.company.getCompanyID()));
		sourceSpinner.setAdapter(sourceAdapter);
		// A Spinner reports its initial selection once laid out, so this listener also reloads the
		// image list for the first date folder shown.
		sourceSpinner.setOnItemSelectedListener(new SourceSelectedListener(this));

		uploadButton = (Button) rootView
				.findViewById(R.id.main_uploadimage_button1);
		// Upload stays disabled while the loaded folder has no images; the spinner listener
		// repeats this check after each reload.
		if (imageAdapter.getCount() == 0) { // 相簿內若無圖檔
			uploadButton.setEnabled(false); // 設置上傳按鍵不可使用
		} else {
			uploadButton.setEnabled(true);
		}
		uploadButton.setOnClickListener(new UploadClickListener3(this));

		menuButton = (Button) rootView
				.findViewById(R.id.main_uploadimage_button2);
		menuButton.setOnClickListener(new NavigateClickListener(this));



		selectAllButton = (Button) rootView
				.findViewById(R.id.main_uploadimage_button3);
		selectAllButton.setOnClickListener(new SelectAllClickListener3(this));



		deselectAllButton = (Button) rootView
				.findViewById(R.id.main_uploadimage_button4);
		deselectAllButton.setOnClickListener(new DeselectAllClickListener3(this));



	}


}
