/*
 * Plays the notification sound when the settings allow it. getInstance refreshes the enabled flag
 * from LoginSettings on every call, so playIfEnabled follows the settings read by the most recent
 * getInstance. Each play creates a new MediaPlayer, which SoundCompletionListener stops and
 * releases when playback ends.
 */
package com.alnolia.hearts;

import android.media.MediaPlayer;

import com.alnolia.util.GameLog;

public class NotificationSoundPlayer 
{
	private static NotificationSoundPlayer INSTANCE = new NotificationSoundPlayer(); 
	private static boolean soundEnabled = true;
	public static NotificationSoundPlayer getInstance()
	{
		// Example: game sound off and request sound on gives true; with game sound on the result
		// is false whatever the request setting.
		soundEnabled = !LoginSettings.getInstance().isGameSound() 
			&& LoginSettings.getInstance().isGameReqSound();
		return INSTANCE;
	}
	
	public void playIfEnabled()
	{
		if(soundEnabled)
		{
			playSound();
		}
	}
	
	private void playSound()
	{
		final MediaPlayer player = MediaPlayer.create(MainApp.instance.getContext(), R.raw.notification_sound);
		player.setOnCompletionListener(new SoundCompletionListener(this,player));
		try 
		{
			player.start();
		}
		catch (IllegalStateException e) 
		{
			GameLog.logGameInfo("player prepare IllegalStateException exception");
			e.printStackTrace();
		}
	}
	
}
