/*
 * Lists the jpg files of one year/folder directory on external storage as rows of file name and
 * thumbnail. loadData builds the directory from the year and folder parameters and sorts the jpgs
 * by name into ImageInfo items. It also records in fileNames the other files that share a prefix.
 * getView decodes each thumbnail once at 1/10 scale and keeps it in bitmapCache, keyed by file
 * name. When loadData gets a different folder, it first recycles the bitmaps of the previous items
 * and drops them from the cache.
 */
package com.torbeno.android.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;
import com.torbeno.parser.StorageRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * 顯示指定目錄中照片縮圖的 adapter
 */
public class UploadImageAdapter extends BaseListAdapter {
	protected static final String logTag = UploadImageAdapter.class.getName();
	
	/**
	 * Keyed by file name; entries live until loadData switches folders.
	 */
	TreeMap bitmapCache = new TreeMap();
	TreeMap fileNames = new TreeMap();	//記錄 <前綴.jpg, 第一個點之後的其餘檔名>
	int year;
	String folderName;
	int serverPort = 8080;
	MainMenuActivity activity;
	
	public UploadImageAdapter(MainMenuActivity activity, DbSession dbSession) {
		super(activity, dbSession);
		this.activity = activity;
	}
	
	public UploadImageAdapter(MainMenuActivity activity, List listFromMain) {
		super(activity, listFromMain);
		this.activity = activity;
	}
	
	public TreeMap getBitmapCache() {
		return bitmapCache;
	}
	
	public TreeMap getFileNames() {
		return fileNames;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d(logTag, "position=" + position);
    	UploadImageHolder holder;
        if (convertView == null) {
        	convertView = activity.getLayoutInflater().inflate(R.layout.uploadimage_row, null);
            holder = new UploadImageHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.uploadimage_row_textView1);
			holder.photoView = (ImageView) convertView.findViewById(R.id.uploadimage_row_imageView1);
			convertView.setTag(holder);
        } else {
        	holder = (UploadImageHolder) convertView.getTag();
        }
        holder.titleView.setText(((ImageInfo)items.get(position)).getFileName());
        
        Bitmap bm = null;	//先在 bitmapCache 中找出來, 不存在才做小圖
        // If decodeFile returns null, the null is cached, so the lookup misses again and that file
        // is decoded on every call.
        bm = (Bitmap) bitmapCache.get(((ImageInfo)items.get(position)).getFileName());
        if(bm == null) {
	    	BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inPurgeable = true;
		    // For a 4000x3000 photo this gives about 400x300 pixels.
		    options.inSampleSize = 10;	//以 1/10 取樣解碼
		    
		    bm = BitmapFactory.decodeFile(((ImageInfo)items.get(position)).getPath(), options);
	        bitmapCache.put(((ImageInfo)items.get(position)).getFileName(), bm);
    	}
		holder.photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		holder.photoView.setImageBitmap(bm);
		return convertView;
	}

	@Override
	public void loadData(String... params) {
		if(params.length > 0) {
			// params[0] is the year. It is also used raw as a path segment below, so it must be
			// given.
			year = Integer.parseInt(params[0]);		
		}
		
		if(params.length > 1) {
			//表示有輸入相機目錄名稱
	        if(folderName != null && !folderName.equals(params[1])) {
	        	//必須將 bitmap cache 中的由前一個目錄所產生的記憶體回收
	        	for(int i=0; i<items.size(); i++) {
	        		String key = ((ImageInfo)items.get(i)).getFileName();
	        		Bitmap bm = (Bitmap) getBitmapCache().get(key);
	        		if(bm != null) {
	        			bm.recycle();	//回收記憶體
	        			getBitmapCache().remove(key);
	        			Log.i(logTag, "key=" + key + " removed from cache!");
	        		}
	        	}
	        }
	        // Kept across calls, so leaving out params[1] reloads the last folder.
	        folderName = params[1];
		}
		
		items = new ArrayList<ImageInfo>();
		// Cleared on each load so fileNames reflects only the current directory.
		fileNames.clear();
		File targetDir = null;
		File externalCard = (File) StorageRegistry.getStorageDirectories().get("externalSdCard");
		Log.d(logTag, "externalSdCard=" + externalCard);
		// The path is externalSdCard + DisplayDir2 + year + '/' + folder, and this directory is
		// not created when missing.
		if(externalCard != null) {
			targetDir = new File(externalCard + activity.getString(R.string.DisplayDir2) + params[0] + "/" + folderName);
		}
		if(externalCard == null) {
			StringBuffer fileFolder = new StringBuffer();
	        fileFolder.append(Environment.getExternalStorageDirectory());
	        fileFolder.append(activity.getString(R.string.DisplayDir2));
	        fileFolder.append(params[0]);
	        fileFolder.append("/").append(folderName);
	        targetDir = new File(fileFolder.toString());
			// Only this fallback path is created when absent, so a new folder gives an empty list.
			if(!targetDir.exists()) {
				targetDir.mkdirs();
			}
		}
        File[] files = targetDir.listFiles();
        // listFiles returns null for a missing or unreadable directory, which leaves items empty.
        if (files != null) {
			Log.d("LikSys", "camera pic size=" + files.length);
			//將所有的 jpg 檔案根據名稱做排序
	        TreeSet sortedFiles = new TreeSet(new Comparator<File>(){
				public int compare(File file1, File file2) {
					// Plain String order, so 'b10.jpg' sorts before 'b2.jpg'.
					return file1.getName().compareTo(file2.getName());
				}
			});
			for(File file : files) {
				// The check is case-sensitive, so '.JPG' files are not listed and land in
				// fileNames instead.
				if(file.getName().endsWith(".jpg")) {
					sortedFiles.add(file);
				} else {
					String[] namarray = file.getName().split("\\.");
					// For example, 'IMG1.txt.bak' splits into IMG1, txt and bak, and stores
					// 'IMG1.jpg' -> 'txt.bak'. Names without a dot are skipped, and a later file
					// with the same prefix overwrites an earlier entry.
					if(namarray.length >= 2) {
						String fileName = namarray[1];
						for(int i=2; i<namarray.length; i++) {
							fileName = fileName + "." + namarray[i];
						}
						//記錄同前綴 jpg 檔名所對應的其餘檔名
						fileNames.put(namarray[0] + ".jpg", fileName);
					}
				}
			}
			//依排序後的順序加入清單
			Iterator itr = sortedFiles.iterator();
			while(itr.hasNext()) {
				File file = (File)itr.next();
				ImageInfo info = new ImageInfo();
				// For '.../Y/F/name.jpg', the element two above the name gives the year and the
				// next one gives the folder.
				String[] ym = file.getAbsolutePath().split("/");
				if(ym.length > 3) {
					try {
						info.setYear(Integer.parseInt(ym[ym.length-3]));
					} catch(NumberFormatException e) {};
					info.setFolder(ym[ym.length-2]);
				}
				String[] array = file.getName().split("-");
				if(array.length > 0) {
					if(array.length > 0) {
						info.setPart1(array[0]);
					}
					if(array.length > 1) {
						info.setPart2(array[1]);
					}
					if(array.length > 2) {
						info.setPart3(array[2]);
					}
					if(array.length > 3) {
						info.setPart4(array[3]);
					}
					if(array.length > 4) {
						info.setPart5(array[4]);
					}
				}
				info.setPath(file.getAbsolutePath());
				info.setFileName(file.getName());
				items.add(info);
			}
        }
	}
}
