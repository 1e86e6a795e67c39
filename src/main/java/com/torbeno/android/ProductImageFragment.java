/*
 * Shows one product's description and photo, with a back button and a radio group that chooses
 * between an unscaled view and a fit-to-view view of the same bitmap. The product number and info
 * come from the arguments bundle. loadProductImage runs once the activity exists: it builds the
 * image path from the external storage directory and resource strings, then decodes the file into
 * one bitmap shared by both image views. onStop recycles that bitmap and clears the views, and
 * onStart reloads it when the view survived the stop.
 */
package com.torbeno.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

public class ProductImageFragment extends BaseFragment {
	/**
	 * The two listeners also use this tag for their log lines.
	 */
	protected static final String TAG = ProductImageFragment.class
			.getName();

	View rootView;
	ImageView fitImageView;
	ImageView centerImageView;

	/**
	 * Both image views share this single bitmap. After onStop recycles it, it must not be drawn
	 * again until it is reloaded.
	 */
	Bitmap bitmap;

	/**
	 * Only the position is stored, under "index". The caller must add the product number and info
	 * keys that loadProductImage reads.
	 */
	public static BaseFragment newInstance(int position) {
		Log.v(TAG, "in ProductImageFragment newInstance(" + position + ")");

		ProductImageFragment f = new ProductImageFragment();

		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putInt("index", position);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView start!");

		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.product_image, container, false);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated start!");

		loadProductImage();
	}

	private void loadProductImage() {
		SharedPreferences settings = activity
				.getPreferences(Context.MODE_PRIVATE);
		// Both values fill BaseFragment fields. A missing key gives false and -1.
		takeOrderChecked = settings.getBoolean(
				"TakeOrderFragment.TakeOrderCheckedKey", false);
		lastSelectedPosition = settings.getInt("SubAddFragment.LastSelectedLVPositionKey",
				-1);

		TextView text1 = (TextView) rootView
				.findViewById(R.id.product_image_textView1);

		Bundle bundle = getArguments();
		String productItemNOString = bundle.getString(
				"roductItemNoBundleKey");
		String roductInfoString = bundle.getString(
				"roductInfoBundleKey");
		text1.setText(roductInfoString);

		fitImageView = (ImageView) rootView
				.findViewById(R.id.product_image_imageView1);

		centerImageView = (ImageView) rootView
				.findViewById(R.id.product_image_imageView2);

		Button finishButton1 = (Button) rootView
				.findViewById(R.id.product_image_button1);

		finishButton1.setOnClickListener(new BackButtonClickListener(this,
				finishButton1));

		RadioGroup radioGroup1 = (RadioGroup) rootView
				.findViewById(R.id.product_image_radioGroup1);

		RadioButton fitCenter = (RadioButton) rootView
				.findViewById(R.id.product_image_radio0);

		RadioButton centerInside = (RadioButton) rootView
				.findViewById(R.id.product_image_radio1);

		radioGroup1
				.setOnCheckedChangeListener(new ImageScaleChangeListener(this,
						fitCenter, centerInside));

		// construct the product image file name
		String ProductImageDir = getResources().getString(R.string.ProductImageDir);
		String ProductImageFileExt = getResources().getString(R.string.ProductImageFileExt);

		// The parts are joined with no separator added, so ProductImageDir must supply the
		// slashes. For example, dir "/img/", number "A01" and extension ".jpg" give
		// ".../img/A01.jpg".
		String ProductImageFilePathName = Environment
				.getExternalStorageDirectory()
				+ ProductImageDir + productItemNOString + ProductImageFileExt;
		File file = new File(ProductImageFilePathName);
		// Without the file, the views hold no bitmap and text2 stays visible.
		if (file.exists()) {

			Log.d(TAG, "image file found, showing image...");

			// maxSize is the longer screen side, for example 1280 on an 800x1280 screen, and
			// bounds the scaled decode.
			int maxSize = activity.getScreenSize().x > activity
							.getScreenSize().y ? activity.getScreenSize().x
					: activity.getScreenSize().y;

			try {
				bitmap = ((POSApplication) activity.getApplicationContext())
						.loadScaledBitmap(file, maxSize);
				Log.i(TAG, "decodeFile with maxSize");
			} catch (IOException ioe) {
				bitmap = BitmapFactory.decodeFile(ProductImageFilePathName);
			}

			fitImageView.setImageBitmap(bitmap);
			fitImageView.setVisibility(View.VISIBLE);

			centerImageView.setImageBitmap(bitmap);

			// hide message
			TextView text2 = (TextView) rootView
					.findViewById(R.id.product_image_textView2);
			text2.setVisibility(View.INVISIBLE);

		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Reload the image when onStop recycled it and the view was kept.
		if (rootView != null && bitmap != null && bitmap.isRecycled()) {
			loadProductImage();
			// The unscaled view stays the only one shown when it was chosen.
			if (((RadioButton) rootView.findViewById(R.id.product_image_radio0)).isChecked())
				fitImageView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onStop() {
		Log.d(TAG, "onStop start!");
		super.onStop();
		// The guard makes a second stop without a start do nothing. The views drop the bitmap so
		// they do not draw a recycled one.
		if (bitmap != null && !bitmap.isRecycled()) {
			Log.d(TAG, "recycle...");
			bitmap.recycle();
			fitImageView.setImageBitmap(null);
			centerImageView.setImageBitmap(null);
		}
	}

}
