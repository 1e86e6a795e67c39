/*
 * Fragment that lists the projects of one customer record, lets the user pick one, and captures a
 * photo for it with the system camera. setupViews finds the customer (from arguments, or from the
 * position saved by the not-uploaded list) and reads parameters 14 and 19 for folder labels and
 * watermarking. It then fills the project list; ItemClickListener and PhotoClickListener update
 * lastSelectedPosition and selectedItem, and takePhoto needs a selected row because
 * createPhotoFile reads it. onActivityResult may stamp a watermark on the saved JPEG, then reloads
 * the list, reselects the project whose name onStop last saved and records the file in the upload
 * track log.
 */
package com.torbeno.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.DateUtils;
import com.torbeno.android.om.ImageUploadTrackLog;
import com.torbeno.android.util.FileUtils;
import com.torbeno.android.view.BaseListAdapter;
import com.torbeno.android.view.NotUploadListAdapter;
import com.torbeno.android.view.ProjectInfo;
import com.torbeno.android.view.ProjectListAdapter;
import com.torbeno.android.view.ReportRecord;
import com.torbeno.parser.StorageRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

public class CameraHEBFragment extends BaseFragment {
	protected static final String TAG = CameraHEBFragment.class.getName();	
	/**
	 * Gives the eight-digit year-month-day folder name that createPhotoFile puts under
	 * DisplayDir2.
	 */
	protected final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
	View rootView;
	ListView listView;
	TextView statusText;
	public EditText remarkEdit;
	BaseListAdapter adapter;	
	protected ReportRecord customer;
	/**
	 * -1 means no project row is selected; PhotoClickListener refuses to start the camera in that
	 * state, and onStop persists any other value.
	 */
	protected int lastSelectedPosition = -1;
	/**
	 * Set by takePhoto and read by onActivityResult, so it links a camera request to its result
	 * file.
	 */
	private File photoFile ;
	protected Calendar calendar = Calendar.getInstance(Locale.CHINESE);
	
	/**
	 * Only the tab id is stored, so setupViews finds no customer argument and falls back to the
	 * saved not-uploaded list position.
	 */
	public static BaseFragment newInstance3(int tabId) {
		Log.v(TAG, "in " + "CameraFEBFragment" + " newInstance(" + tabId + ")");
		CameraHEBFragment f = new CameraHEBFragment();
		Bundle b = new Bundle();
		b.putInt("index", tabId);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.rootView = inflater.inflate(R.layout.main_camera_heb, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated start!");
		setupViews();
	}

	private void setupViews() {
		SharedPreferences settings = this.activity.getPreferences(Context.MODE_PRIVATE);
		this.customer = (ReportRecord) this.getArguments().getSerializable(
				"CustomerBundleKey");
		// watermarkOn is static and this class only ever sets it to "Y", so once either activity
		// flag is on, later instances also draw opaque watermarks.
		if (activity.brightWatermark || activity.solidWatermark) {
			watermarkOn = "Y";
		}
		Log.d(TAG, "viewQNU is null?" + (this.customer == null));
		Log.d(TAG, "AccountName=" + activity.account.getAccountName());
		// With no customer argument, the not-uploaded list for this account and company is loaded
		// and the customer at that screen's saved position is used.
		if (this.customer == null) {
			int customerIndex = settings.getInt(
					"QueryNotUploadFragment.LastSelectedPositionKey", 0);
			NotUploadListAdapter adapter = new NotUploadListAdapter(this.activity,
					dbHelper);
			adapter.loadData(new String[] { activity.account.getAccountNo(),
					String.valueOf(this.activity.company.getCompanyID()) });
			// No pending customers: the message goes into the activity's global text view and
			// setup stops here, so the list, adapter field and remark views stay unset.
			if (adapter.getCount() == 0) {
				TextView tv = (TextView) this.activity.findViewById(R.id.global_textView2);
				tv.setText(this.getResources().getString(R.string.takeorderMessage3));
				return;
			} else if(customerIndex != -1 && customerIndex < adapter.getCount()){
				this.customer = (ReportRecord) adapter.getItem(customerIndex);
			}else{
				Editor editor = settings.edit();
				customerIndex = 0;
				editor.putInt("QueryNotUploadFragment.LastSelectedPositionKey", customerIndex);
				editor.commit();
				this.customer = (ReportRecord) adapter.getItem(customerIndex);
			}
			// The previous project row is restored only on this fallback path; a fragment given a
			// customer argument starts with no selection.
			this.lastSelectedPosition = settings.getInt(CAMERAHEB_LASTSELECTEDLVPOSITION, -1);
		}
		
		//Get taking photo mode
		TreeMap tm = getParameters(14);
		// A TreeMap iterates values by ascending key, so the value with the smallest key is used;
		// an empty map leaves projectType null.
		if (!tm.values().isEmpty()) {
			projectType = (String) tm.values().iterator().next();
		}
		
		//Get watermark mode
		TreeMap tm2 = getParameters(19);
		// Same rule for parameter 19; onActivityResult watermarks only when this value is "1".
		if (!tm2.values().isEmpty()) {
			watermarkType = (String) tm2.values().iterator().next();
		}

		TextView tv = (TextView) this.rootView
				.findViewById(R.id.camera_heb_textView0);
		tv.setText(this.customer.getTitle() + " " + this.customer.getCode());
		// The project list is keyed by customer code, folder label and customer status;
		// onActivityResult reloads it with the same three values.
		adapter = new ProjectListAdapter(this.activity,
				dbHelper);
		adapter.loadData(new String[] { this.customer.getCode(),
				this.buildCustomerLabel(), String.valueOf(this.customer.getStatus()) });
		listView = (ListView) this.rootView
				.findViewById(R.id.camera_heb_listView1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(this));
		this.statusText = (TextView) this.rootView
				.findViewById(R.id.camera_heb_textView2);
		remarkEdit = (EditText) this.rootView
				.findViewById(R.id.camera_heb_editText1);
		ImageView camera = (ImageView) this.rootView
				.findViewById(R.id.camera_heb_imageView1);
		camera.setOnClickListener(new PhotoClickListener(this));
		Log.d(TAG, "lastSelectedPosition=" + lastSelectedPosition);
		// The restored position is applied only if it still fits the list; it also sets
		// selectedItem, which the watermark check in onActivityResult reads.
		if (lastSelectedPosition != -1 && lastSelectedPosition < adapter.getCount()) {
			Object o = adapter.getItem(lastSelectedPosition);
			ProjectInfo pi = (ProjectInfo) o;
			pi.setSelected(true);
			selectedItem = pi;
			String remark = pi.getRemark();
			// The remark label and field are shown only for a project with a remark; a null remark
			// hides both and clears the text.
			if (remark != null) {
				this.statusText.setVisibility(View.VISIBLE);
				remarkEdit.setVisibility(View.VISIBLE);
				remarkEdit.setText(remark);
			} else {
				this.statusText.setVisibility(View.GONE);
				remarkEdit.setVisibility(View.GONE);
				remarkEdit.setText("");
			}
			adapter.notifyDataSetChanged();
		}else{
			this.statusText.setVisibility(View.GONE);
			remarkEdit.setVisibility(View.GONE);
			remarkEdit.setText("");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "CameraHEBFragment onStart called!");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop called!");
		SharedPreferences settings = this.activity.getPreferences(Context.MODE_PRIVATE);
		Editor editor = settings.edit();

		// Both the index and the project name are saved; onActivityResult looks the project up by
		// name after reloading rather than trusting the index.
		if (lastSelectedPosition != -1) {
			editor.putInt(CAMERAHEB_LASTSELECTEDLVPOSITION, lastSelectedPosition);
			// The name is written only while the index fits the adapter, so an out-of-range index
			// leaves any earlier saved name in place.
			if (lastSelectedPosition < adapter.getCount()) {
				Object o = adapter.getItem(lastSelectedPosition);
				ProjectInfo pi = (ProjectInfo) o;
				editor.putString(CAMERAHEB_LASTSELECTEDPROJECT, pi.getName());
			}
		}
		editor.commit();
	}

	/**
	 * Builds the target file, saves a capture id for the customer code in preferences, then starts
	 * the camera with tab as the request code; PhotoClickListener passes 1.
	 */
	final void takePhoto(int tab) {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			photoFile = createPhotoFile();
			Log.d(TAG, "pic file=" + photoFile.getAbsolutePath());
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
					.fromFile(photoFile));
			SharedPreferences settings = this.activity.getPreferences(Context.MODE_PRIVATE);
			String captureId = FileUtils.buildCaptureId(
					new Date(),
					activity.account.getAccountNo());
			FileUtils.saveCapture(customer.getCode(), captureId, settings);
		} catch (IOException e) {
			e.printStackTrace();
		}
		startActivityForResult(takePictureIntent, tab);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only request code 1 with RESULT_OK is handled, so a cancelled capture leaves the list
		// and track log untouched.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				FileOutputStream out = null;
				// The watermark is applied only when the activity enables it, parameter 19 is "1",
				// and no project is selected or the selected project's no-watermark flag is "N".
				if(activity.watermarkEnabled && watermarkType != null && watermarkType.equals("1") && (this.selectedItem == null || this.selectedItem.getNoWaterMark().equals("N")) && photoFile != null){
					Log.d(TAG,"imageRef path=" + photoFile.getAbsolutePath());
					// Sample size 1 decodes the full-resolution photo; inPurgeable lets older
					// platforms reclaim the pixel memory.
					BitmapFactory.Options bfOptions=new BitmapFactory.Options();
					bfOptions.inPurgeable = true;
					bfOptions.inSampleSize = 1;
					Bitmap b = null;
					Bitmap b1 = null;
					try {
						b = BitmapFactory.decodeFile(photoFile.getAbsolutePath(),bfOptions);
						// Watermark text is code/timestamp/project name with path and control
						// characters removed, e.g. "C9/<stamp>/P1", or just code/timestamp with no
						// project.
						String ext = customer.getCode() + "/" + DateUtils.StampFormatter.format(new Date()); 
						ext += (selectedItem == null ? "" : "/" + selectedItem.getName().replaceAll("[\\/*:?\"<>|\n\r\t]", "").trim());
						if (b != null) {
							b1 = drawWatermark(b, ext);
							// Write the watermarked copy, then let it replace the original photo
							File filePicThumb = 
								new File(photoFile.getAbsolutePath().replaceFirst(".jpg", "-1.jpg"));
							// The copy is named from the original by replaceFirst, a regex call,
							// e.g. .../x.jpg becomes .../x-1.jpg.
							out = new FileOutputStream(filePicThumb);
							b1.compress(Bitmap.CompressFormat.JPEG, 100, out);
							// The original is removed first; if the delete fails, the unmarked
							// photo keeps its name and the "-1" copy stays beside it.
							if (photoFile.delete())
								filePicThumb.renameTo(photoFile);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} finally {
						try {
							if (out != null)
								out.close();
							if(b != null)
								b.recycle();
							if(b1 != null)
								b1.recycle();
						} catch (IOException e) {
							e.printStackTrace();
						}
				    }
				}
				// Reloads the projects with the setupViews keys, then reselects by the name onStop
				// saved when the camera took the foreground.
				SharedPreferences settings = this.activity.getPreferences(Context.MODE_PRIVATE);
				String projectName = settings.getString(
						CameraHEBFragment.CAMERAHEB_LASTSELECTEDPROJECT, null);
				adapter.loadData(new String[] { customer.getCode(),
						this.buildCustomerLabel(), String.valueOf(this.customer.getStatus()) });
				if (projectName != null) {
					for (int i = 0; i < adapter.getCount(); i++) {
						Object o = adapter.getItem(i);
						ProjectInfo pi = (ProjectInfo) o;
						// The first row with a matching name is selected, scrolled to and tied to
						// the photo in the track log; the loop then stops.
						if (pi.getName().equals(projectName)) {
							pi.setSelected(true);
							this.lastSelectedPosition = i;
							Log.d(TAG,"start scrolling...");
							listView.smoothScrollToPosition(lastSelectedPosition);
							Log.d(TAG,"end scrolling...");
							if (photoFile != null) {
								ImageUploadTrackLog log = new ImageUploadTrackLog();
								log.setFileName(photoFile.getAbsolutePath());
								// findByKey looks up the row for this file path; a rid of 0 or
								// more is treated as existing and updated, otherwise a new row is
								// inserted.
								log.findByKey(this.dbHelper);
								log.setTakePhotoID(pi.getTakePhotoId());
								log.setCustomerID(this.customer.getStatus());
								if (log.getRid() >= 0) {
									log.doUpdate(this.dbHelper);
									Log.i(TAG,
											"trace log updated..."
													+ log.getFileName());
								} else {
									log.doInsert(this.dbHelper);
									Log.i(TAG,
											"trace log inserted..."
													+ log.getFileName());
								}
							}
							break;
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Needs a valid lastSelectedPosition. Prefers the external SD card from StorageRegistry and
	 * falls back to primary external storage. Example file name: project "P1", code "C9", account
	 * "A7" and take-photo seq 3 give "P1-C9-A7__3-<date><time>.jpg".
	 */
	private File createPhotoFile() throws IOException {
		Date currentDate = MainMenuActivity.getCurrentDate();
		calendar.setTime(currentDate);
		ProjectInfo pi = (ProjectInfo) adapter.getItem(lastSelectedPosition);
		// The registry's "externalSdCard" entry is used when present; a null entry falls back to
		// primary external storage.
		File f = (File) StorageRegistry.getStorageDirectories().get("externalSdCard");
		Log.d(TAG,"externalSdCard=" + f);
		StringBuffer dir = new StringBuffer();
		if (f != null)
			dir.append(f);
		else
			dir.append(android.os.Environment.getExternalStorageDirectory());
		
		// Layout is root, DisplayDir2, day, year-month, project name, customer label and code,
		// e.g. .../<day>/<yearMonth>/P1/<label>/C9.
		dir.append(this.activity.getString(R.string.DisplayDir2));
		dir.append(dateFormat.format(currentDate));
		dir.append("/").append(pi.getYearMonth());
		dir.append("/").append(pi.getName().replaceAll("[\\/*:?\"<>|\n\r\t]", "").trim());
		dir.append("/").append(this.buildCustomerLabel());
		dir.append("/").append(customer.getCode().replaceAll("[\\/*:?\"<>|\n\r\t]","").trim());

		File f1 = new File(dir.toString());
		Log.d(TAG, "dir.exists()=" + f1.exists());
		Log.d(TAG, "dir=" + dir);
		// Missing folders, parents included, are created here; the JPEG itself is written by the
		// camera app through EXTRA_OUTPUT.
		if (!f1.exists()) {
			f1.mkdirs();
		}
		
		Date now = MainMenuActivity.getCurrentDate();
		StringBuffer fn = new StringBuffer();
		fn.append(pi.getName().replaceAll("[\\/*:?\"<>|\n\r\t]", "").trim()).append("-");
		fn.append(customer.getCode().replaceAll("[\\/*:?\"<>|\n\r\t]", "")).append("-");
		fn.append(activity.account.getAccountNo()).append("__");
		fn.append(pi.getTakePhotoSeq()).append("-");
		fn.append(DateUtils.DateFileFormat.format(now));
		fn.append(DateUtils.TimeFormatter.format(now));
 		fn.append(".jpg");
		Log.d(TAG, "FileName=" + fn);

		f1 = new File(dir.toString(), fn.toString());
		return f1;
	}

	/**
	 * @return The folder name used that will brand a customer.
	 */
	private String buildCustomerLabel() {
		// projectType "4" or "5" gives the type name; "6" gives color plus account in parentheses;
		// any other value, null included, gives unit plus type name. E.g. "6", color "Red",
		// account "A7" gives "Red(A7)"; unit null and type "T" gives "(T)".
		final String label = projectType != null && (projectType.equals("4") || projectType.equals("5")) ? customer
				.getTypeName().replaceAll("[\\/*:?\"<>|\n\r\t]", "") :
					projectType != null && projectType.equals("6") ? 
					(customer.getColor() == null ? "" : customer.getColor().replaceAll("[\\/*:?\"<>|\n\r\t]","").trim()) + "(" + activity.account.getAccountNo().replaceAll("[\\/*:?\"<>|\n\r\t]", "") + ")" :
				    (customer.getUnit() == null ? "" : customer.getUnit().replaceAll("[\\/*:?\"<>|\n\r\t]","").trim()) 
				     + "(" + customer.getTypeName().replaceAll("[\\/*:?\"<>|\n\r\t]", "") + ")";
		return label;
	}

	/**
	 * Shared by all instances: "Y" draws fully opaque text, any other value draws it at alpha 100
	 * of 255.
	 */
	static String watermarkOn = "N";

	/**
	 * Copies src into a new bitmap of equal size and config and draws the text centred with its
	 * baseline at 19/20 of the height, e.g. 4000x3000 gives x=2000, y=2850; src is not changed and
	 * the caller recycles both.
	 */
	private static Bitmap drawWatermark(Bitmap src, String watermark) {
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);

		Paint paint = new Paint();

		if (watermarkOn.equals("Y"))
			paint.setARGB(255, 255, 255, 255);
		else
			paint.setARGB(100, 255, 255, 255);
		// The text size is a fixed 80 pixels whatever the photo size, so it covers less of larger
		// photos.
		paint.setTextSize(80);
		paint.setAntiAlias(true);
		paint.setUnderlineText(false);
		paint.setTextAlign(Align.CENTER);// 进行位置调整
		canvas.drawText(watermark, w / 2, h * 19 / 20, paint);
		return result;
	}

	/**
	 * Preference keys: the position key holds a list index, written by onStop and read by
	 * setupViews; the project key holds a name, read by onActivityResult.
	 */
	public static final String CAMERAHEB_LASTSELECTEDLVPOSITION = "CameraHEBFragment.LastSelectedLVPositionKey";
	public static final String CAMERAHEB_LASTSELECTEDPROJECT = "CameraHEBFragment.LastSelectedProjectKey";
	
	/**
	 * Last project chosen by ItemClickListener or setupViews; while null, the watermark check lets
	 * the watermark through.
	 */
	ProjectInfo selectedItem;
	String projectType = null;
	String watermarkType = null; //"1" turns the watermark on
	
}
