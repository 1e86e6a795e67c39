/*
 * Holds the file-name TextView and thumbnail ImageView of one recycled row.
 */
package com.torbeno.android.view;

import android.widget.ImageView;
import android.widget.TextView;

class UploadImageHolder {
	public TextView titleView;		//圖片檔名
	public ImageView photoView;		//圖片展示
}
