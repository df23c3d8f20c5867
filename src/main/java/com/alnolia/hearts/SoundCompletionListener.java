/*
 * Frees a notification sound player once playback ends by stopping and releasing the player it was
 * built with.
 */
package com.alnolia.hearts;

import android.media.MediaPlayer;

class SoundCompletionListener implements MediaPlayer.OnCompletionListener {

	final NotificationSoundPlayer soundPlayer;

	private final MediaPlayer player;
	
	SoundCompletionListener(NotificationSoundPlayer soundPlayer, MediaPlayer player)
    {
        super();
        this.soundPlayer = soundPlayer;
        this.player = player;
    }
	
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// The player given at construction is stopped and released; after release it cannot be
		// used again.
		player.stop();
		player.release();
	}

}
