/*
 * Feeds a Gallery with the account's .jpg photos from one folder, decoding each at reduced size on
 * first display and caching the bitmap by file name. loadData recycles the cached bitmaps of the
 * previous items, then lists and sorts the folder again. getView decodes or reuses a bitmap and
 * wires a click that opens buildDeleteDialog. The click and delete listeners reach back into this
 * adapter's fields, cache and loadData.
 */
package com.torbeno.android.view;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeno.android.BaseFragment;
import com.torbeno.android.CameraHEBGalleryFragment;
import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class PhotoGalleryAdapter extends BaseListAdapter {
	protected static final String logTag = PhotoGalleryAdapter.class.getName();
	/**
	 * Maps file name to decoded Bitmap; an entry is recycled and removed when its photo is deleted
	 * or the list is reloaded.
	 */
	TreeMap bitmapCache = new TreeMap();
	/**
	 * userId and folderPath hold the last loadData arguments, so a deletion can reload the same
	 * folder.
	 */
	String userId;
	String folderPath;
	/**
	 * Gallery and title view of the current CameraHEBGalleryFragment; both stay null when another
	 * fragment fills the main frame at construction.
	 */
	Gallery gallery;
	TextView titleText;
	MainMenuActivity activity;

	public PhotoGalleryAdapter(MainMenuActivity activity, DbSession dbSession) {
		super(activity, dbSession);
		FragmentManager fm= activity.getFragmentManager();
        BaseFragment fragment = (BaseFragment)fm.findFragmentById(R.id.main_frameLayout1);
        if (fragment instanceof CameraHEBGalleryFragment) {
        	gallery = ((CameraHEBGalleryFragment)fragment).gallery;
        	titleText = ((CameraHEBGalleryFragment)fragment).photoNameText;
        }
        this.activity = activity;
	}

	public TreeMap getBitmapCache() {
		return bitmapCache;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.d(logTag, "position="+position);
		if (convertView==null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.camera_gallery_body, null);
			convertView.setLayoutParams(new android.widget.Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			
			PhotoViewHolder holder = new PhotoViewHolder();
			holder.imageView = ( ImageView ) convertView.findViewById(R.id.camera_gallery_body_imageView1);
		    
		    convertView.setTag(holder);
		}

		PhotoViewHolder holder = (PhotoViewHolder ) convertView.getTag();
		Bitmap bitmap = (Bitmap) bitmapCache.get(((PhotoItem) items.get(position)).getFileName());
		if (bitmap==null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPurgeable = true;
			// A sample size of 2 halves width and height, so a 4000x3000 photo decodes to
			// 2000x1500, a quarter of the pixels.
			opts.inSampleSize = 2;
			bitmap = BitmapFactory.decodeFile(((PhotoItem) items.get(position)).getPath(), opts);
			bitmapCache.put(((PhotoItem) items.get(position)).getFileName(), bitmap);
		}
		
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		holder.imageView.setImageBitmap(bitmap);
		// A new listener is set on each bind; it reads holder.position, updated on the next line,
		// only when clicked.
		holder.imageView.setOnClickListener(new PhotoClickListener(this, holder));
		holder.position = position;
		
		return (convertView);
	}

	public AlertDialog buildDeleteDialog(String photoTitle, final int position){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    builder.setTitle(photoTitle);
	    
	    final File deletefile = new File(((PhotoItem) items.get(position)).getPath());
	    String cancelText = activity.getResources().getString(R.string.Button2);
	    
	    // The first entry gets a space and the file name appended, and index 0 is the entry
	    // DeleteOptionListener treats as delete.
	    String[] options = activity.getResources().getStringArray(R.array.camera_heb_delete);
	    String delete = options[0];
	    options[0] = delete+" "+deletefile.getName();
	    
	    builder.setItems(options, new DeleteOptionListener(this, options, deletefile, position));
	    builder.setNegativeButton(cancelText, null);
	    return builder.create();
	}
	
	@Override
	public void loadData(String... strings) {
		// Expects at least two arguments: the user id stored on each item and the folder to list.
		userId = strings[0];
		folderPath = strings[1];
		
		//先回收舊的 Bitmap 並從快取移除
		for (int i =0; i<items.size(); i++) {
			String key = ((PhotoItem) items.get(i)).getFileName();
			Bitmap bmp = (Bitmap) getBitmapCache().get(key);
			if ( bmp != null ) {
				bmp.recycle();
				getBitmapCache().remove(key);
				Log.i(logTag, "key="+key+" removed from cache!");
			}
		}
		
		items = new ArrayList();
		String photoDir = folderPath;
		File externalSdCard = new File(photoDir);
		File[] images = externalSdCard.listFiles(new AccountFileFilter(this));
		if (images != null) {
			Log.d("LikSys", "camera pic size="+images.length);
		} else {
			// A missing or unreadable folder returns with items empty but userId and folderPath
			// already updated.
			return;
		}
		// Order comes from PhotoFileComparator; files it ranks equal keep only one entry.
		Set<File> set = new TreeSet(new PhotoFileComparator(this));
		for (File file : images) {
			// The suffix test is case-sensitive, so a file ending in .JPG is skipped.
			if (file.getName().endsWith(".jpg")) {
				set.add(file);
			}
		}
		Iterator itr = set.iterator();
		while (itr.hasNext()) {
			File file = (File) itr.next();
			PhotoItem photoItem = new PhotoItem();
			photoItem.setFolder(userId);
			photoItem.setPath(file.getAbsolutePath());
			photoItem.setFileName(file.getName());
			items.add(photoItem);
		}
	}
}
