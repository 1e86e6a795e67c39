/*
 * Holds a gallery view's ImageView and the item position last bound to it, which
 * PhotoClickListener reads on click.
 */
package com.torbeno.android.view;

import android.widget.ImageView;

class PhotoViewHolder {
	public ImageView imageView;
	public int position;
}
