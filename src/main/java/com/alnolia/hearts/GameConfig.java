/*
 * Holds static app settings: the store flavour chosen once at class load, the gifts image location
 * and cached bitmap, and the item limit. It also holds the preset chat messages and the store
 * links and keys picked from that flavour. Static fields initialize in textual order, so store is
 * set before anything below derives from it.
 */
package com.alnolia.hearts;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.alnolia.util.AmazonStoreChecker;

public final class GameConfig {

	/**
	 * Checked only once, when the class loads; every later field that depends on store uses this
	 * value.
	 */
	public static final StoreType store = AmazonStoreChecker.isAmazonStoreAvailable() ? StoreType.Amazon : StoreType.Android;
	public static String giftsUrl = "http://cdn.example/gifts_icons_large.png";
	public static Bitmap giftsImage = null;
	/**
	 * The limit is 10 until setMaxItems changes it.
	 */
	public static int maxItems = 10;
	
	public static final String[] PERMISSIONS =
        new String[] {"publish_actions"};
	
	/**
	 * Each message ends with a space, so text appended after it stays separated.
	 */
	public static final String[] MESSAGES = new String[] { 
		"Hello all ! ",
		"Hi Everybody ! ",
		"Thanks all ",
		"Bye all ",
		"Well played... ",
		"Hmmm...hard luck ",
		"Sorry! ",
		"See you later! ",
		"Hmmm nice one ",
		"You lucky dude ",
		"All the best ",
		"I am the king ",
		"Lol!! ",
		"I won ",
		"I will beat you ",
		"Gotta go ",
	};
	
	/**
	 * Decoded at class load, so the engine context must exist before GameConfig is first used.
	 */
	public static final  Bitmap PLAYER_GIFT = BitmapFactory.decodeResource(
			talk.engine.EngineHolder.engine.getContext().getResources(),
			R.drawable.player_gift);

	
	public static final boolean IS_ANDROID = store == StoreType.Android; 
	
	public static void setMaxItems(int num){
		maxItems = num;
	}
	
	public static void setGiftsUrl(String url){
		giftsUrl = url;
	}
	
	/**
	 * Both links use the same package name, one in the Amazon app scheme and one in the Play
	 * market scheme.
	 */
	static final String AMAZON_STORE_URL = String.format("amzn://apps/android?p=%s", "com.example.hearts");
	static final String MARKET_URL = String.format("market://details?id=%s", "com.example.hearts");
	public static final Uri  STORE_URI = (store == StoreType.Amazon) ? Uri.parse(AMAZON_STORE_URL) : Uri.parse(MARKET_URL);
	public static final String STORE_KEY = (store == StoreType.Amazon) ? "AMAZON_API_KEY_PLACEHOLDER" : "GOOGLE_API_KEY_PLACEHOLDER";

	
}
