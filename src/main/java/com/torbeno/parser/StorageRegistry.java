package com.torbeno.parser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import android.os.Environment;

/**
 * The storage places photos and files are written to, by name. "externalSdCard" is the external
 * storage directory while it is mounted; otherwise the key is absent, and callers fall back to
 * Environment.getExternalStorageDirectory() themselves.
 */
public class StorageRegistry {

	/** Looked up on each call, since the storage can be mounted or removed while the app runs. */
	public static Map<String, File> getStorageDirectories() {
		Map<String, File> directories = new HashMap<String, File>();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			directories.put("externalSdCard", Environment.getExternalStorageDirectory());
		}
		return directories;
	}
}
