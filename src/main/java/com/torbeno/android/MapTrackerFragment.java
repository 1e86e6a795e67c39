/*
 * Shows one user's stored positions for a chosen day on a map view shared with the activity, and
 * steps through them with a seek bar. initViews, run from onActivityCreated, moves the activity's
 * MapView into this layout, creates the tracking table if it is missing, and wires the listener
 * classes. Those listeners hold this fragment and read or write its package-private fields and
 * overlays. queryLocations fills a PositionOverlay from the database and showOverlay puts it on
 * the map. onStart starts a PositionDownloader thread that loops while running is true; onStop and
 * onDestroy clear that flag and the static download flags.
 */
package com.torbeno.android;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.torbeno.DateUtils;
import com.torbeno.android.om.MapTracker;
import com.torbeno.android.view.DayPosition;
import com.torbeno.android.view.UserAdapter;
import com.torbeno.android.view.UserItem;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapTrackerFragment extends BaseFragment{
	/** 常數:記錄目前日期的清單內容 */
	private final int dayCount= 7;
	ArrayAdapter dateAdapter;
	/** 變數:記錄使用者選單的內容*/
	UserAdapter userAdapter;
	/**
	 * Index 0 is currentDate and each next index is one day earlier, so with 7 days index 6 is six
	 * days before currentDate.
	 */
	DayPosition dayPositions[];
	
	/**
	 * Reduced in initViews and onStart to what DateUtils.dateFormat keeps, so equals compares days
	 * rather than instants.
	 */
	Date currentDate; 
	
	LocationManager locationManager ;
	/**
	 * This is the activity's own MapView; mapContainer is the layout in this fragment that hosts
	 * it while resumed.
	 */
	MapView mapView;
	MapController mapController;
	ViewGroup mapContainer;
	
	RadioButton radioOn,radioOff;
	Spinner userSpinner;
	ProgressDialog progressDialog ;
	TextView countText, titleText, snippetText;	
	SeekBar timeSeekBar;
	Button dateButton;
	CheckBox autoUpdateCheckBox;
	ImageView prevImage,nextImage;
	
	
	/** 自動更新的時間長度(毫秒) */
	int refreshIntervalMs= 60*1000;
	/**
	 * currentOverlay holds the chosen day's records and downloadedOverlay what the downloader
	 * loaded; secondaryOverlay is drawn over the active one when not empty.
	 */
	PositionOverlay currentOverlay,downloadedOverlay,todayOverlay,secondaryOverlay;
	
	/** 變數:顯示方式: 0,default/騎車記錄 ; 1,動態 */
	int displayMode=0;
	View rootView;
	/** 目前自背景端轉移的定位資料顯示與否*/
	static boolean downloadPaused=false;
	/** 目前自背景端正在轉移定位資料?*/
	static boolean downloading = false;
	/** 是否在執行狀態?*/
	boolean running=false;
	
	/** 類別:顯示定位資料的地圖 */
	public MapTrackerFragment() {
		super();
		// Taken at construction; initViews later replaces it with its date-only form.
		currentDate= MainMenuActivity.getCurrentDate();
	}
	
	
	/** 執行個體化本對象 */
    public static BaseFragment newInstance(int index) {
    	Log.v(TAG, "in MapTrackerFragment newInstance(" + index + ")");
    	
    	MapTrackerFragment mtFragment = new MapTrackerFragment();
        // Supply input input as an argument.
        Bundle args = new Bundle();
        // Arguments set here are kept by the framework when the fragment is recreated.
        args.putInt("index", index);
        mtFragment.setArguments(args);
    	
        return mtFragment;
    }
	    
    @Override
   	public void onResume() {
   		super.onResume();
   		Log.d(TAG, "onResume called!,vg != null?" + (mapContainer!= null) + ",mv != null?" + (mapView != null) );
   		// A View can have only one parent, so the shared MapView is attached here and removed
   		// again in onPause and onDestroy.
   		if( mapContainer != null && mapView != null){
   			mapContainer.addView (activity.mapView);	
   		}
   		
   		
   		Log.d(TAG, mapContainer.getClass().toString());
   		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView start!");
    	super.onCreateView(inflater, container, savedInstanceState);
    	// attachToRoot is false because the framework adds the returned view to container itself.
    	rootView = inflater.inflate(R.layout.main_maptracker, container, false);
		return rootView;	
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated start!" );
		// initViews needs rootView, which onCreateView has set by this point.
		initViews();
	}

	@Override
	public void onPause() {		
		super.onPause();
		
		Log.d(TAG, "onPause called!");
		if( mapContainer != null){
			mapContainer.removeView (activity.mapView);
		}	
		super.onPause();
	}
	
	@Override
	public void onStart() {
		super.onStart();	
		Log.d(TAG, "onStart called!");		
		try {
			// Formatting and parsing back drops whatever DateUtils.dateFormat leaves out, so the
			// equals check below compares dates.
			String formatString = DateUtils.dateFormat.format(MainMenuActivity.getCurrentDate());
			Date nextDate= DateUtils.dateFormat.parse(formatString);
			// dayPositions is null when initViews found no users. Otherwise, if the app's date has
			// moved on, the seven entries are rebuilt from the new date and that date's locations
			// are reloaded.
			if( !nextDate.equals(currentDate) && dayPositions != null ){
				currentDate= nextDate;
				Log.d(TAG,"change current to next date=" + nextDate);
				
				Calendar cal = Calendar.getInstance();				
				cal.setTime(currentDate);
				
				for( int i=0; i < dayPositions.length; i++ ){
					dayPositions[i] = new DayPosition();
					dayPositions[i].setDate(cal.getTime() );
					cal.add( Calendar.DAY_OF_MONTH, -1);
				}
				
				// Gets the same path resource that PositionDownloader appends to the server URL,
				// the app code and the new date.
				new LocationLoadTask(MapTrackerFragment.this) .execute( 
						getText(R.string.processUserLoactionByDate ).toString(),
						getText(R.string.app_code).toString(), currentDate );
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		
		// A thread from an earlier start ends on its own once onStop clears running and its sleep
		// finishes.
		if( !running ){
			running=true;
			new Thread( new PositionDownloader(MapTrackerFragment.this) ).start();
		}
	}
	
	@Override
	public void onStop() {	
		super.onStop();
		// Clearing running stops the downloader loop the next time it checks its condition.
		running=false;
		downloading = false;
		downloadPaused=false;
		Log.d(TAG, "onStop called!");
	}

	@Override
	public void onDestroy() {
		if( mapContainer != null){
			mapContainer.removeView (activity.mapView);
		}
		running=false;
		downloadPaused=false;
		downloading = false;
		super.onDestroy();
	}
	
	/**
	 * 設定相關物件
	 */
	private void initViews(){
		// 初始化 google map
		mapView=activity.mapView;
		// The MapView is detached from any current parent first, because a View that has a parent
		// cannot be added to another.
		mapContainer = (ViewGroup) activity.mapView.getParent();
		if( mapContainer != null){
			mapContainer.removeView (activity.mapView);
		}
		mapContainer = (ViewGroup)rootView.findViewById(R.id.MapTracker_LinearLayoutForMap);
		
		
		// 確定資料庫存在
		MapTracker mmMT =new MapTracker();
		// For a missing table the drop, create and index commands run in that order; drop and
		// create are skipped when MapTracker gives null for them.
		if (!mmMT.testTableExists(dbHelper)) {
			SQLiteDatabase db = dbHelper.getDatabase();
			String tmpStr = mmMT.getDropCMD();
			if (tmpStr != null)
				db.execSQL(tmpStr);
			
			tmpStr = mmMT.getCreateCMD();
			if (tmpStr != null)
				db.execSQL(tmpStr);
			
			String[] tmpStrs = mmMT.getCreateIndexCMD();
			for ( int i=0; i<tmpStrs.length; i++ ){
				db.execSQL(tmpStrs[i]);
			}		
			
			dbHelper.close();
		}
		// 設定button1
		String formatString=DateUtils.dateFormat.format(MainMenuActivity.getCurrentDate());
		try {
			currentDate= DateUtils.dateFormat.parse(formatString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		dateButton= (Button)rootView.findViewById(R.id.MapTracker_button1);
		// The button text uses the company date format, and the listeners parse it back with the
		// same format, so both must agree.
		dateButton.setText(DateUtils.formatDate(currentDate, activity.company.getDateFormat()) );
		dateButton.setOnClickListener(new DateButtonClickListener(MapTrackerFragment.this ));
		
				
		progressDialog = new ProgressDialog(activity);
		
		// 使用自訂的spinner adapter
		userAdapter = new UserAdapter(activity,dbHelper);
		userAdapter.loadData(activity.account.getAccountNo());
		// With no users, none of the views below get listeners or references and dayPositions
		// stays null.
		if( userAdapter.getCount() != 0 ){
			RadioGroup group = (RadioGroup) rootView.findViewById(R.id.MapTracker_radioGroup1);
			group.setOnCheckedChangeListener(new DisplayRadioListener(MapTrackerFragment.this));			
			
			radioOn=(RadioButton) rootView.findViewById(R.id.MapTracker_radio0);
			radioOff=(RadioButton) rootView.findViewById(R.id.MapTracker_radio1);
			// 設定userAdapter
			userSpinner = (Spinner)rootView.findViewById(R.id.MapTracker_spinner1);
			userSpinner.setAdapter(userAdapter);
			userSpinner.setOnItemSelectedListener( new UserSpinnerListener(MapTrackerFragment.this) );
			
			
			dayPositions =new DayPosition[dayCount];
			
			Calendar calendar= Calendar.getInstance();
			calendar.setTime(currentDate);
			for( int idx=0; idx< dayPositions.length; idx++ ){
				dayPositions[idx] = new DayPosition();
				dayPositions[idx].setDate( calendar.getTime() );
				
				calendar.add( Calendar.DAY_OF_MONTH, -1);
			}
			// The adapter wraps the same array that onStart refills in place.
			dateAdapter = new ArrayAdapter( getActivity(), R.layout.maptracker_positiondate, dayPositions);
			
			autoUpdateCheckBox = (CheckBox)rootView.findViewById(R.id.MapTracker_checkBox1);
			autoUpdateCheckBox.setOnCheckedChangeListener( new TrackCheckListener(MapTrackerFragment.this) );
			
			// 設定 prevImage
			prevImage= (ImageView)rootView.findViewById(R.id.MapTracker_imageView1);
			prevImage.setOnClickListener( new PrevClickListener(MapTrackerFragment.this) );
			
			// 設定 nextImage
			nextImage= (ImageView)rootView.findViewById(R.id.MapTracker_imageView2);
			nextImage.setOnClickListener( new NextClickListener(MapTrackerFragment.this) );
			
			// 設定timeSeekBar	
			timeSeekBar = (SeekBar)rootView.findViewById(R.id.MapTracker_seekbar);
			timeSeekBar.setOnSeekBarChangeListener( new TimeSeekBarListener(MapTrackerFragment.this) );
			
			// 設定 Title/countText/snippetText
			titleText= (TextView)rootView.findViewById(R.id.MapTracker_textView3);
			countText= (TextView)rootView.findViewById(R.id.MapTracker_textView3a);
			snippetText= (TextView)rootView.findViewById(R.id.MapTracker_textView5);

			// 預設地點至使用者目前所在
			locationManager =	activity.locationManager;
			mapController = mapView.getController();
			Location location= activity.lastLocation;
			if( location != null ){
				// GeoPoint takes integer microdegrees, so latitude 25.5 becomes 25500000; the cast
				// truncates any finer fraction.
				double tmpLatitude = location.getLatitude() * 1000000;
				double tmpLongitude = location.getLongitude() * 1000000;
				
				GeoPoint geoPoint = new GeoPoint((int) (tmpLatitude), (int) (tmpLongitude));
				
				mapController.animateTo(geoPoint);
				mapController.setZoom(17);
				mapController.setCenter(geoPoint);
				mapView.invalidate();
			}
		}
	}


	/** 功能:查詢目前選取使用者於指定日期的定位資料並加入圖層 */
	List queryLocations(Date queryDate,PositionOverlay positionOverlay ) {						
		Log.d(TAG, "updateLocationByDate called");

		MapTracker omMT =new MapTracker();
		// Needs a selected item in userSpinner; the query runs for that user only.
		omMT.setUserNo( ( (UserItem) userSpinner.getSelectedItem() ).getUserNo() );
		omMT.setTimeString(DateUtils.dateTimeFormat.format(queryDate));
		
		// The window runs from queryDate to the same time one day later; a queryDate at 00:00
		// covers the whole day.
		Calendar tmpC= Calendar.getInstance();
		tmpC.setTime(queryDate);
		tmpC.add( Calendar.DAY_OF_MONTH, 1);
		omMT.setEndTimeString( DateUtils.dateTimeFormat.format(tmpC.getTime()) );
		
		List records=null;
		
		Log.d(TAG,"updateLocationByDate omMT.queryMapTrackerByDate start");
		records= omMT.queryMapTrackerByDate( dbHelper );
		Log.d(TAG,"updateLocationByDate omMT.queryMapTrackerByDate end");
		dbHelper.close();
		
		// With records, the map jumps to the first one; with none, the empty list is returned and
		// the overlay is left untouched.
		if(  records.size() > 0 ){
			MapTracker mtTmp = (MapTracker) records.get(0);
			GeoPoint geoPoint = new GeoPoint((int) (mtTmp.getLatitude() * 1000000),(int) (mtTmp.getLongitude() * 1000000));
			mapController.animateTo(geoPoint);
			mapController.setZoom(17);

		} else {
			return records;
		}
		
		int idx = 0;
		for ( Iterator iterator = records.iterator(); iterator.hasNext(); ){
			MapTracker mtTmp = (MapTracker) iterator.next();
			
			GeoPoint point = new GeoPoint((int) (mtTmp.getLatitude() * 1000000),
					(int) (mtTmp.getLongitude() * 1000000));		
			// Titles are the running index as text ("0", "1", …), which TimeSeekBarListener reads
			// back with Integer.valueOf; the snippet is the record's time string.
			OverlayItem overlayitem = new OverlayItem(point, String.valueOf(idx), mtTmp.getTimeString() );		
			
			positionOverlay.addOverlay(overlayitem);
			idx++;
		}
		
		// populateOverlay is called once, after all items have been added.
		positionOverlay.populateOverlay();
		Log.d(TAG,"overlay size=" +positionOverlay.size() );
		return records;
	}

	/** 功能:將圖層(與今日的圖層)顯示於地圖,並停在第index筆 */
	void showOverlay(PositionOverlay overlay, int index) {
		List<Overlay> mapOverlays = mapView.getOverlays();
		// Clearing first means only this overlay, plus secondaryOverlay when it is different and
		// non-empty, are drawn.
		mapOverlays.clear();
		mapOverlays.add(overlay);
		if (secondaryOverlay != null && secondaryOverlay != overlay && secondaryOverlay.size() > 0) {
			mapOverlays.add(secondaryOverlay);
		}
		overlay.setCurrentIndex(index);
		// The max is the last index: 5 items give 4, and 0 items give 0 instead of -1.
		timeSeekBar.setMax(Math.max(overlay.itemCount() - 1, 0));
		timeSeekBar.setProgress(index);
		countText.setText(String.valueOf(Math.max(overlay.itemCount() - 1, 0)));
		// An index past the end, such as 0 on an empty overlay, clears the title and shows the
		// no-position text.
		if (index < overlay.itemCount()) {
			OverlayItem item = overlay.getOverlayItem(index);
			titleText.setText(item.getTitle());
			snippetText.setText(item.getSnippet());
			mapController.setCenter(item.getPoint());
		} else {
			titleText.setText("");
			snippetText.setText(R.string.MapTracker_noPosition);
		}
		mapView.invalidate();
	}
	
	/** 功能:設定所選日期的詢問Dialog */
	final DatePickerDialog createDatePickerDialog(String title, String message,
			View datebutton) {
		
		// The listener gets the button so it can tell which view the dialog was opened from.
		DateSetListener3 datePickerListener= new DateSetListener3(this,datebutton);
		
    	TextView dateText = (TextView)datebutton;
		int year= 0;
		int month= 0;
		int day = 0;

		Date today= MainMenuActivity.getCurrentDate();
		Date tmpDate= today;
		// The button's text is parsed with the company format; if that gives null, the dialog
		// starts at MainMenuActivity's current date.
		if( dateText.getText() != null ) {
			String dateString = dateText.getText().toString();
			tmpDate = DateUtils.parseDate(dateString, activity.company.getDateFormat() );
			if( tmpDate == null ){
				tmpDate = today;
			}
		}
		Calendar c = Calendar.getInstance();
		c.setTime(tmpDate);
		year = (c.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed unchanged.
		month = (c.get(Calendar.MONTH));
		day = (c.get(Calendar.DATE) );			
		

		DatePickerDialog datePickerDialog = new DatePickerDialog(
				activity, 
				datePickerListener, 
				year, month,day);
		
		return datePickerDialog;
	}


	/**
	 * 功能: parse geocode JSON response to get Longitude
	 * 
	 * @param root
	 * @return Longitude
	 */
	double parseLongitude(JSONObject root) {
		// Reads results[0].geometry.location.lng; a missing key or an empty results array throws
		// JSONException, and the method then returns 0.
		double dLongitude;
		try {
		    JSONObject resultJSONObject = ((JSONArray) root.get("results")).getJSONObject(0);
		    JSONObject geoJSONObject = resultJSONObject.getJSONObject("geometry");
		    JSONObject locationJSONObject = geoJSONObject.getJSONObject("location");
		    dLongitude = locationJSONObject.getDouble("lng");
		} catch (JSONException e) {
		    dLongitude = 0;
		    e.printStackTrace();
		}
		
		return dLongitude;
	}	
	
	/**
	 * 功能: parse geocode JSON response to get Latitude
	 * 
	 * @param root
	 * @return Latitude
	 */
	double parseLatitude(JSONObject root) {
		// Follows the same path as parseLongitude but reads lat, also returning 0 on a
		// JSONException.
		double dLatitude;
		try {
		    JSONObject resultJSONObject = ((JSONArray) root.get("results")).getJSONObject(0);
		    JSONObject geoJSONObject = resultJSONObject.getJSONObject("geometry");
		    JSONObject locationJSONObject = geoJSONObject.getJSONObject("location");
		    dLatitude = locationJSONObject.getDouble("lat");
		} catch (JSONException e) {
		    dLatitude = 0;
		    e.printStackTrace();
		}
		
		return dLatitude;
	}
	
	/**
	 * The full class name; the listener classes and the downloader use it as their log tag as
	 * well.
	 */
	protected static final String TAG= MapTrackerFragment.class.getName();

}
