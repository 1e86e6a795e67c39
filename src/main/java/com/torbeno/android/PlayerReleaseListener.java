/*
 * Releases each MediaPlayer when its playback completes; after that the player cannot be used
 * again.
 */
package com.torbeno.android;

import android.media.MediaPlayer;

class PlayerReleaseListener implements MediaPlayer.OnCompletionListener {
	final MainMenuActivity activity;

	PlayerReleaseListener(MainMenuActivity pMainMenuAct) {
		this.activity= pMainMenuAct;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.release();
	}

};
