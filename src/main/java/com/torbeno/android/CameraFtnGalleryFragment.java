package com.torbeno.android;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeno.android.view.CameraItem;
import com.torbeno.android.view.PhotoGalleryAdapter;

/**
 * The FTN camera's gallery (menu item 5g): the account's photos in the folder of the item it was
 * opened for (under "CameraFTNFragment.ProjectKey"), with the HEB gallery's delete dialog. The
 * camera image goes back to the FTN camera.
 */
public class CameraFtnGalleryFragment extends CameraHEBGalleryFragment implements View.OnClickListener {
	protected static final String TAG = CameraFtnGalleryFragment.class.getName();

	public static BaseFragment newInstance(int tabId) {
		Log.v(TAG, "in CameraFtnGalleryFragment newInstance(" + tabId + ")");
		CameraFtnGalleryFragment f = new CameraFtnGalleryFragment();
		Bundle b = new Bundle();
		b.putInt("index", tabId);
		f.setArguments(b);
		return f;
	}

	@Override
	void setupViews() {
		CameraItem item = (CameraItem) getArguments().getSerializable("CameraFTNFragment.ProjectKey");
		photoNameText = (TextView) rootView.findViewById(R.id.camera_heb_gallery_textView1);
		gallery = (Gallery) rootView.findViewById(R.id.camera_heb_gallery_gallery1);
		backButton = (Button) rootView.findViewById(R.id.camera_heb_gallery_button1);
		backButton.setOnClickListener(new SaveClickListener(this));
		galleryAdapter = new PhotoGalleryAdapter(activity, dbHelper);
		galleryAdapter.loadData(String.valueOf(item.getItemId()), item.getPhotoPath());
		gallery.setAdapter(galleryAdapter);
		gallery.setOnItemSelectedListener(new GallerySelectListener(this));
		((ImageView) rootView.findViewById(R.id.camera_heb_gallery_imageView1)).setOnClickListener(this);
	}

	/** The camera image: back to the FTN camera, which opened this screen onto the back stack. */
	@Override
	public void onClick(View v) {
		getFragmentManager().popBackStack();
	}
}
