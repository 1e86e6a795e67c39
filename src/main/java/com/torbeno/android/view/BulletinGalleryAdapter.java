package com.torbeno.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;

/**
 * The bulletin board's gallery: the same bulletins as BulletinSpinnerAdapter (params[0] the
 * company id; params[1], the account, picks none out), a card each.
 */
public class BulletinGalleryAdapter extends BulletinSpinnerAdapter {

	public BulletinGalleryAdapter(MainMenuActivity activity, DbSession dbSession) {
		super(activity, dbSession);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = hostActivity.getLayoutInflater().inflate(R.layout.bulletin_gallery_item, parent, false);
		}
		((TextView) convertView).setText(((BulletinGalleryItem) items.get(position)).getTitle());
		return convertView;
	}
}
