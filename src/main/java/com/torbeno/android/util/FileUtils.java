package com.torbeno.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import android.content.SharedPreferences;

/**
 * Keeps in SharedPreferences which photo groups (customers) have been uploaded. A record is kept
 * per upload key, one key per day and account (see {@link #buildUploadKey(Date, String)}), and
 * holds the names of the groups uploaded under it. Also records, per customer code, the last
 * photo taken.
 */
public class FileUtils {

	/** The record key for the photos of one day taken by one account, e.g. "UploadRecord.20130110.A7". */
	public static String buildUploadKey(Date date, String accountNo) {
		return "UploadRecord." + new SimpleDateFormat("yyyyMMdd", Locale.CHINESE).format(date) + "." + accountNo;
	}

	/** Creates the record of the key, empty, if it does not exist yet. */
	public static void registerUploadKey(String key, SharedPreferences preferences) {
		if (!preferences.contains(key)) {
			preferences.edit().putStringSet(key, new HashSet<String>()).commit();
		}
	}

	/** Adds the group name to the record of the key. */
	public static void markUploaded(String name, String key, SharedPreferences preferences) {
		Set<String> names = new HashSet<String>(preferences.getStringSet(key, new HashSet<String>()));
		names.add(name);
		preferences.edit().putStringSet(key, names).commit();
	}

	/** true when the group name is in the record of the key. */
	public static boolean isUploaded(String name, String key, SharedPreferences preferences) {
		return preferences.getStringSet(key, new HashSet<String>()).contains(name);
	}

	/** Names a photo taken by the account at the given time, e.g. "A7_20130110093000". */
	public static String buildCaptureId(Date date, String accountNo) {
		return accountNo + "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE).format(date);
	}

	/** Records the capture id as the last photo taken for the customer code. */
	public static void saveCapture(String code, String captureId, SharedPreferences preferences) {
		preferences.edit().putString("Capture." + code, captureId).commit();
	}
}
