/*
 * Screen for downloading product images over a date range. After the view is inflated,
 * onActivityCreated wires the start and end date buttons, the download button and the back button
 * to their listener classes. It also stores the progress bar and text views, which the listeners
 * and the download task update directly. serverDate, read from the company, is the pattern for
 * every date shown on or parsed from the buttons, while dateFormat gives the yyyyMMdd folder
 * names.
 */
package com.torbeno.android;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbeno.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DownloadProductsImagesFragment extends BaseFragment {

	protected static final String tag = DownloadProductsImagesFragment.class
			.getName();
	View rootView;
	ProgressBar progressBar;
	TextView percentText;
	TextView statusText;
	/**
	 * Company date pattern; it is null until setupViews runs, and the date listeners created there
	 * depend on it.
	 */
	String serverDate;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

	public static BaseFragment newInstance10(int index) {
		Log.v(tag, "in DownloadProductsImagesFragment newInstance(" + index + ")");
		DownloadProductsImagesFragment f = new DownloadProductsImagesFragment();

		// Supply index input as an argument.
		Bundle args = new Bundle();
		// The index is kept in the fragment arguments under the key "index".
		args.putInt("index", index);
		f.setArguments(args);

		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(tag, "onCreateView start!");
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.main_download_productsimages, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		Log.d(tag, "onActivityCreated start!");
		// setupViews runs here rather than in onCreateView because it needs rootView, which
		// onCreateView has already inflated, as well as the activity's company.
		setupViews();
	}

	private void setupViews()
	{
		serverDate = activity.company.getDateFormat();
		
		Button startDateButton = (Button)rootView.findViewById(R.id.main_download_productsimages_button3);
		
		// Both buttons start at the current date, so by default the range covers a single day.
		startDateButton.setText(DateUtils.formatDate(MainMenuActivity.getCurrentDate(), serverDate));
		startDateButton.setOnClickListener(new DownloadStartDateClickListener(this, startDateButton));
		
		Button endDateButton = (Button)rootView.findViewById(R.id.main_download_productsimages_button4);
		
		endDateButton.setText(DateUtils.formatDate(MainMenuActivity.getCurrentDate(), serverDate));
		endDateButton.setOnClickListener(new DownloadEndDateClickListener(this, endDateButton));
		
		Button downloadButton = (Button)rootView.findViewById(R.id.main_download_productsimages_button1);
		downloadButton.setOnClickListener(new DownloadClickListener(this, startDateButton, endDateButton));
		
		Button backButton = (Button)rootView.findViewById(R.id.main_download_productsimages_button2);
		backButton.setOnClickListener(new NavigateClickListener2(this));
		
		// These views are stored at the end of the same setupViews call, so they exist before any
		// button can be clicked.
		progressBar = (ProgressBar) rootView.findViewById(R.id.main_download_productsimages_progressBar1);
		percentText = (TextView) rootView.findViewById(R.id.main_download_productsimages_textView3);
		statusText = (TextView) rootView.findViewById(R.id.main_download_productsimages_textView4);		
	}

	DatePickerDialog showDatePicker(Button button)
	{
		DatePickerDialog.OnDateSetListener d = new DateSetListener2(this, button);
		
		Date currentDate =  MainMenuActivity.getCurrentDate();

		// If the button text does not parse with serverDate, the picker opens at the current date
		// instead.
		Date parsedDate = DateUtils.parseDate(button.getText().toString(), serverDate);		
		if (parsedDate == null)
			parsedDate = currentDate;
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parsedDate);
		
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed on without
		// adjustment.
		int month = calendar.get(Calendar.MONTH);  
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		return new DatePickerDialog(activity,
				d, year, month, day);
	}
}
