// Stand-in for cocos2d-android's org.cocos2d.opengl.CCTexture2D (a plain replacement of the engine, no drawing):
// an image's name and size, read from the activity's assets or from a bitmap (which it keeps); nothing is uploaded to a GPU.
package org.cocos2d.opengl;

import java.io.InputStream;
import java.util.HashMap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGSize;

public class CCTexture2D {
	private static final HashMap<String, CCTexture2D> cache = new HashMap<String, CCTexture2D>();

	private final String name;
	private final CGSize size;
	private Bitmap bitmap;

	private CCTexture2D(String name, float width, float height) {
		this.name = name;
		this.size = CGSize.make(width, height);
	}

	/** The texture of an asset image; an image that cannot be read has size zero. */
	public static synchronized CCTexture2D textureWithFile(String path) {
		CCTexture2D texture = cache.get(path);
		if (texture == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			Activity activity = CCDirector.sharedDirector().getActivity();
			if (activity != null && path != null) {
				try {
					InputStream in = activity.getAssets().open(path);
					BitmapFactory.decodeStream(in, null, options);
					in.close();
				} catch (Exception e) {
					android.util.Log.w("cocos2d", "cannot read image " + path, e);
				}
			}
			texture = new CCTexture2D(path, Math.max(0, options.outWidth), Math.max(0, options.outHeight));
			if (options.outWidth > 0) {
				cache.put(path, texture);
			}
		}
		return texture;
	}

	public static CCTexture2D textureWithBitmap(Bitmap bitmap, String key) {
		CCTexture2D texture = new CCTexture2D(key, bitmap.getWidth(), bitmap.getHeight());
		texture.bitmap = bitmap;
		return texture;
	}

	/** The bitmap this texture was made from; null for an asset image. */
	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getName() {
		return name;
	}

	public CGSize getContentSize() {
		return CGSize.make(size.width, size.height);
	}
}
