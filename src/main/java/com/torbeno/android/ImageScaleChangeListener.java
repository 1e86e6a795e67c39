/*
 * Switches the product image between two stacked image views when the radio choice changes. The
 * first choice shows the unscaled, centred view and the second shows the view scaled to fit. The
 * other view is hidden in each case, and the chosen button's label is logged.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

class ImageScaleChangeListener implements
		RadioGroup.OnCheckedChangeListener {
	final ProductImageFragment fragment;
	private final RadioButton radioButton0;
	private final RadioButton radioButton1;

	ImageScaleChangeListener(ProductImageFragment fragment,
			RadioButton radioButton0, RadioButton radioButton1) {
		this.fragment = fragment;
		this.radioButton0 = radioButton0;
		this.radioButton1 = radioButton1;
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		String displayString = null;

		switch (checkedId) {
		case R.id.product_image_radio0: {
			displayString = radioButton0.getText().toString();

			if (radioButton0.isChecked()) {
				ImageView.ScaleType centerScaleType = ImageView.ScaleType.CENTER;
				fragment.centerImageView.setScaleType(centerScaleType);
				fragment.fitImageView.setVisibility(View.INVISIBLE);
				fragment.centerImageView.setVisibility(View.VISIBLE);
			}
		}
			break;
		case R.id.product_image_radio1: {
			displayString = radioButton1.getText().toString();

			if (radioButton1.isChecked()) {
				// CENTER_INSIDE scales the bitmap down uniformly, and only when it is larger than
				// the view, so the whole image fits without being enlarged.
				ImageView.ScaleType centerInsideScaleType = ImageView.ScaleType.CENTER_INSIDE;
				fragment.fitImageView.setScaleType(centerInsideScaleType);
				fragment.fitImageView.setVisibility(View.VISIBLE);
				fragment.centerImageView.setVisibility(View.INVISIBLE);
			}
		}
			break;
		// Any other id, including the -1 that RadioGroup sends when the group is cleared, returns
		// before the log line, so a null label is never logged.
		default:
			return;
		}

		Log.d(ProductImageFragment.TAG, "onCheckedChanged:" + displayString);

	}

}
