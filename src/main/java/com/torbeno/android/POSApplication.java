/*
 * Application subclass that starts ACRA crash reporting when the process starts and provides a
 * helper that decodes an image file downsampled by a power of two.
 */
package com.torbeno.android;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.annotation.ReportsCrashes;


/**
 * The annotation's form URI is replaced at runtime by the R.string.crashReport resource in
 * onCreate.
 */
@ReportsCrashes(
		formKey = "",
		formUri = "http://reports.example:8081/webapptest/admin/crashReport.action"
		)
public class POSApplication extends Application {
	
	@Override
	public void onCreate() {
        super.onCreate();
        
        Settings.System.getString(getContentResolver(),  
                Settings.Secure.ANDROID_ID);
        
        // The configuration must be passed to setConfig before ACRA.init, so that init uses the
        // resource URI.
        ACRAConfiguration config = ACRA.getNewDefaultConfig(this);  
        
        config.setFormUri(this.getString(R.string.crashReport));
        ACRA.setConfig(config);
        
        ACRA.init(this);
    }

	/**
	 * Two passes: the first reads only the image bounds, the second decodes pixels with the
	 * computed inSampleSize. BitmapFactory returns null if the file cannot be decoded.
	 */
	public Bitmap loadScaledBitmap(File f, int maxWidthAndHeight) 
	throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int scale = 1;
        options.inJustDecodeBounds = true;
        FileInputStream fis = new FileInputStream(f);
        BitmapFactory.decodeStream(fis, null, options);
        fis.close();
        // Power-of-two sample size so that the larger side fits within maxWidthAndHeight
        if (options.outHeight > maxWidthAndHeight || options.outWidth > maxWidthAndHeight) {
            // Example: with max 500 and an image 1200x800, 500/1200 ≈ 0.417, log(0.417)/log(0.5) ≈
            // 1.26, ceil gives 2, so scale 4 yields 300x200.
            scale = (int)Math.pow(2, (int) Math.ceil(Math.log(maxWidthAndHeight / (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
        }
        Log.i(POSApplication.class.getName(), "scale="+scale);
        
        options = new BitmapFactory.Options();
        options.inSampleSize = scale;

        fis = new FileInputStream(f);
        Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);
        fis.close();
        
        return bitmap;
    }
}
