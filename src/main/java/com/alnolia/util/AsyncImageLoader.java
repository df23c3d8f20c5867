/*
 * Starts an image download on a new thread, and the listener hears the result on the thread of the
 * given Handler.
 */
package com.alnolia.util;

import android.content.Context;
import android.os.Handler;

public class AsyncImageLoader
{

    public static void downloadImage(final Context context, final String imageUrl, final String fileName, final String cacheKey, final DownloadListener listener)
    {
        // new Handler() binds to the calling thread's Looper, so this form must be called from a
        // thread that has one, such as the main thread.
        AsyncImageLoader.downloadImageAsync(new Handler(), context, imageUrl, fileName, cacheKey, listener);
    }

    public static void downloadImageAsync(final Handler handler, final Context context, final String imageUrl, final String fileName,
            final String cacheKey, final DownloadListener listener)
    {
        new Thread(new ImageDownloadTask(imageUrl, context, fileName, handler, listener, cacheKey)).start();
    }

}
