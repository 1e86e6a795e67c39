/*
 * Fragment that shows one project's photos in a Gallery with a file-name label, a button that
 * opens a delete dialog for the selected photo, and an image that returns to the project list.
 * ItemClickListener creates it and adds the project under "CameraHEBFragment.ProjectKey"; without
 * that argument setupViews switches straight back to CameraHEBFragment. Each selection goes
 * through GallerySelectListener to recycleOffscreenBitmaps, so only bitmaps near the visible range
 * stay cached.
 */
package com.torbeno.android;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeno.android.view.PhotoGalleryAdapter;
import com.torbeno.android.view.PhotoItem;
import com.torbeno.android.view.ProjectInfo;

public class CameraHEBGalleryFragment extends BaseFragment{
	protected static final String TAG = CameraHEBGalleryFragment.class.getName();	
	public TextView photoNameText;
	public Gallery gallery;
	View rootView;
    PhotoGalleryAdapter galleryAdapter;
    ProjectInfo project;
    Button backButton;
    
	/**
	 * Only the tab id is stored; the caller must add the project argument before the fragment is
	 * shown.
	 */
	public static BaseFragment newInstance4(int tabId) {
		Log.v(TAG, "in " + "CameraHEBGalleryFragment" + " newInstance(" + tabId + ")");
		CameraHEBGalleryFragment f = new CameraHEBGalleryFragment();
		Bundle b = new Bundle();
		b.putInt("index", tabId);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.rootView = inflater.inflate(R.layout.main_camera_heb_gallery, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated start!");
		setupViews();
	}

	void setupViews() {
		this.project = (ProjectInfo) this.getArguments().getSerializable("CameraHEBFragment.ProjectKey"); 
		if(project == null){
			BaseFragment newContent = CameraHEBFragment
					.newInstance3(R.id.mainmenu_item5c);
			this.activity.showFragment(newContent);
			return;
		}
		
		this.photoNameText = (TextView) this.rootView.findViewById(R.id.camera_heb_gallery_textView1);
		this.gallery = (Gallery) this.rootView.findViewById(R.id.camera_heb_gallery_gallery1);
		this.backButton = (Button) this.rootView.findViewById(R.id.camera_heb_gallery_button1);
		// backButton is wired to SaveClickListener, which opens the delete dialog, while the
		// camera image below is wired to BackClickListener2, which returns to the list.
		this.backButton.setOnClickListener(new SaveClickListener(this));
		galleryAdapter = new PhotoGalleryAdapter(this.activity,this.dbHelper);
		// Photos are loaded by the project's take-photo id and its photo path.
		galleryAdapter.loadData(new String[]{String.valueOf(this.project.getTakePhotoId()), this.project.getPhotoPath()});
		this.gallery.setAdapter(galleryAdapter);
		this.gallery.setOnItemSelectedListener(new GallerySelectListener(this));
		ImageView camera = (ImageView) this.rootView.findViewById(R.id.camera_heb_gallery_imageView1);
		camera.setOnClickListener(new BackClickListener2(this));
	}

	// Frees cached bitmaps of items outside the visible range (plus one on each side)
	final void recycleOffscreenBitmaps(int position){
		// E.g. visible positions 4 to 6 keep 3 to 7; every other cached bitmap is recycled and its
		// key removed from the adapter's cache.
		int start = this.gallery.getFirstVisiblePosition() - 1;
		int end = this.gallery.getLastVisiblePosition() + 1;
		Log.v(TAG,"start:" + start);
		Log.v(TAG,"end:" + end);
		for(int i=0; i < galleryAdapter.getCount(); i++){
			if(i < start || i > end){
				String key = ((PhotoItem)galleryAdapter.getItem(i)).getFileName();
				Bitmap b = (Bitmap) galleryAdapter.getBitmapCache().get(key);
				if (b != null) {
					b.recycle();
					galleryAdapter.getBitmapCache().remove(key);
					Log.i(TAG, "key=" + key + " removed from cache!");
				 }
			}
		}
	}
	
}
