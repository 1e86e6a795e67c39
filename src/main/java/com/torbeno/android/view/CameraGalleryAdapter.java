/*
 * Feeds a Gallery with photos found under a per-category, per-subfolder directory on external
 * storage, decoding each at reduced size and caching bitmaps by file name. loadData scans the
 * directory, collects .jpg files in the order set by PhotoFileComparator, splits their path and
 * dash-separated names into ImageInfo fields, and records suffixes of other files in dirMapping.
 * getView binds each photo and attaches a click listener that opens the delete/upload dialog from
 * createActionDialog. That dialog's listener later calls loadData again and uses the cache, host
 * and port held here.
 */
package com.torbeno.android.view;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeno.android.BaseFragment;
import com.torbeno.android.CameraFragment;
import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;
import com.torbeno.parser.StorageRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

public class CameraGalleryAdapter extends BaseListAdapter{
	protected static final String TAG = CameraGalleryAdapter.class.getName();
	/**
	 * Maps file name to decoded Bitmap; entries are recycled and removed on delete or when
	 * loadData switches subfolder.
	 */
	TreeMap bitmapCache = new TreeMap();
	/**
	 * Maps "<base>.jpg" to the text after the first dot of a non-jpg file with that base; the
	 * value is appended to upload URLs.
	 */
	TreeMap dirMapping = new TreeMap();
	String serverHost;
	/**
	 * Port used only for non-cloud upload URLs; it stays 8080 unless setServerPort is called.
	 */
	int serverPort = 8080;
	String subFolder;
	int categoryId;
	Gallery galleryView;
	TextView titleView;
	MainMenuActivity activity;
	public CameraGalleryAdapter(MainMenuActivity ctx, DbSession db) {
		super(ctx, db);
		// The gallery and title views come from the CameraFragment in the main frame, else from
		// the tab content; if neither is a CameraFragment, both fields stay null.
		BaseFragment fragment = (BaseFragment) ctx.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
		// the take-order screen's camera icon shows the camera in its tab content
		if(!(fragment instanceof CameraFragment))
			fragment = (BaseFragment) ctx.getFragmentManager().findFragmentById(android.R.id.tabcontent);
		if(fragment instanceof CameraFragment){
			galleryView = ((CameraFragment)fragment).gallery;
			titleView = ((CameraFragment)fragment).itemNameView;			
		}
		this.activity = ctx;
	}
	public void setServerHost(String serverHost) {
		this.serverHost = serverHost;
	}
	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}
	public TreeMap getBitmapCache(){
		return bitmapCache;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.d(TAG, "position=" + position);
		if (convertView == null) {
			convertView = (View) activity.getLayoutInflater().inflate(R.layout.camera_gallery_body, null);
			convertView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			PhotoViewHolder holder = new PhotoViewHolder();
			holder.imageView = (ImageView)convertView.findViewById(R.id.camera_gallery_body_imageView1);
			convertView.setTag(holder);
		}
		PhotoViewHolder holder = (PhotoViewHolder) convertView.getTag();
		// A cache hit reuses the bitmap; a null decode result is stored too, so the next call
		// tries decoding again.
		Bitmap bitmap = (Bitmap) bitmapCache.get(((ImageInfo) items.get(position)).getFileName());
		if(bitmap == null){
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			// A sample size of 2 halves width and height, so a 4000x3000 photo decodes as
			// 2000x1500.
			options.inSampleSize = 2;
			bitmap = BitmapFactory.decodeFile(((ImageInfo) items.get(position)).getPath(), options);
			bitmapCache.put(((ImageInfo) items.get(position)).getFileName(), bitmap);
		}
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		holder.imageView.setImageBitmap(bitmap);
		// A new listener is attached and the position updated on each bind, so a recycled view
		// opens the dialog for the photo it currently shows.
		holder.imageView.setOnClickListener(new PhotoClickListener2(this, holder));
		holder.position = position;
		return convertView;
	}
	AlertDialog createActionDialog(String title, final int position){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		// Uses the adapter's items field; the local array declared next shadows it for the rest of
		// the method.
		final File file = new File(((ImageInfo) items.get(position)).getPath());
		String negativeString = activity.getResources().getString(R.string.Button2);
		final String[] items = activity.getResources().getStringArray(R.array.camera_delete_upload);
		// Labels become the resource text followed by a space and the file name, such as the
		// delete label plus " IMG-1.jpg".
		items[0] += " " + file.getName(); 
		items[1] += " " + file.getName(); 
		builder.setItems(items, new ActionDialogListener(this, items, file, position));
		builder.setNegativeButton(negativeString, null);
		return builder.create();		
	}
	@Override
	public void loadData(String... param){
		// param[0] is the category id and param[1] an optional subfolder; the path built below
		// reads param[0] in every case, so at least one value is required.
		if (param.length > 0) {
			this.categoryId = Integer.parseInt(param[0]);
		}
		// Switching subfolder first recycles and evicts cached bitmaps of the current list, which
		// belong to the old directory.
		if (param.length > 1) {
			for(int i=0; i<items.size(); i++){
				String key = ((ImageInfo) items.get(i)).getFileName();
				Bitmap bitmap = (Bitmap) this.getBitmapCache().get(key);
				if(bitmap!=null){
					bitmap.recycle();
					this.getBitmapCache().remove(key);
					Log.i(TAG, "key=" + key + " removed from cache!");					
				}
			}
			this.subFolder = param[1];
		}
		items = new ArrayList();
		File externalSdCard = (File) StorageRegistry.getStorageDirectories().get("externalSdCard");
		Log.d(TAG, "externalSdCard=" + externalSdCard);
		// With no external SD card this string starts with "null"; it is then replaced below by a
		// path under primary external storage, which is created if missing, while the SD card path
		// is never created here.
		String dirInSdCard = externalSdCard + activity.getString(R.string.DisplayDir2) + param[0] + "/" + this.subFolder;
		File file = new File(dirInSdCard);
		if(externalSdCard==null){
			StringBuffer inSdCardDir = new StringBuffer();
			inSdCardDir.append(Environment.getExternalStorageDirectory());
			inSdCardDir.append(activity.getString(R.string.DisplayDir2));
			inSdCardDir.append(param[0]);
			inSdCardDir.append("/").append(this.subFolder);
			file = new File(inSdCardDir.toString());
			if(!file.exists()){
				file.mkdirs();
			}			
		}
		File[] files = file.listFiles();
		if (files != null) {
			Log.d("LikSys", "camera pic size=" + files.length);
			TreeSet fileSet = new TreeSet(new PhotoFileComparator(this));
			for (int i=0; i<files.length; i++) {
				// Only names ending in ".jpg" become photos; for any other file, such as
				// "IMG-1.a.b", dirMapping gets "IMG-1.jpg" mapped to "a.b", and a name without a
				// dot is ignored.
				if(files[i].getName().endsWith(".jpg")){
					fileSet.add(files[i]);	
				}else{
					// other files map "<name>.jpg" to the rest of their own name
					String[] camera_nameParts = files[i].getName().split("\\.");
					if(camera_nameParts.length>=2){
						String dir = camera_nameParts[1];
						for(int j=2; j<camera_nameParts.length; j++){
							dir += "." + camera_nameParts[j];
						} 
						this.dirMapping.put(camera_nameParts[0] + ".jpg", dir);
					}
				}
			}
			Log.d(TAG, "dirMapping=" + dirMapping);
			Iterator iterator = fileSet.iterator();
			while (iterator.hasNext()) {
				File p = (File) iterator.next();
				ImageInfo info = new ImageInfo();
				// For ".../<year>/<folder>/<name>.jpg" the third-last segment is parsed as the
				// year, left unset if not numeric, and the second-last segment is the folder.
				String[] dirNameParts = p.getAbsolutePath().split("/");
				if(dirNameParts.length>3){
					try{
						info.setYear(Integer.parseInt(dirNameParts[dirNameParts.length - 3]));
					}catch(NumberFormatException e){
					}
					info.setFolder(dirNameParts[dirNameParts.length - 2]);
				}
				// Dash-separated name fields fill up to five parts; "A-B-C.jpg" gives A, B and
				// "C.jpg", and fields beyond the fifth are dropped.
				String[] nameParts = p.getName().split("-");
				if(nameParts.length>0) {
					if(nameParts.length>0){
						info.setPart1(nameParts[0]); 
					}
					if(nameParts.length>1){
						info.setPart2(nameParts[1]);
					}
					if(nameParts.length>2){
						info.setPart3(nameParts[2]);
					}
					if(nameParts.length>3){
						info.setPart4(nameParts[3]);
					}
					if(nameParts.length>4){
						info.setPart5(nameParts[4]);
					}
				}
				info.setPath(p.getAbsolutePath());
				info.setFileName(p.getName());
				items.add(info);
			}
		}				
	}

}
