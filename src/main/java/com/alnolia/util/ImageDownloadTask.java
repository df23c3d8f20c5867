/*
 * Runs on a worker thread. It downloads the whole resource at a URL into memory, saves it under a
 * private file name, and posts an outcome runnable to the handler so the listener is called on the
 * handler's thread.
 */
package com.alnolia.util;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

class ImageDownloadTask implements Runnable
{
    private final Handler handler;
    private final DownloadListener listener;
    private final String url;
    private final String fileName;
    private final String cacheKey;
    private final Context context;

    ImageDownloadTask(final String url, Context context, final String fileName, final Handler handler,
            final DownloadListener listener, final String cacheKey)
    {
        this.url = url;
        this.context = context;
        this.fileName = fileName;
        this.handler = handler;
        this.listener = listener;
        this.cacheKey = cacheKey;
    }

    @Override
    public void run() {
        try
        {
            URL urlObj = new URL(url);
            InputStream inputStream = new BufferedInputStream(urlObj.openStream());

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Reads in 60 KB chunks until read returns -1. The whole body is held in memory before
            // saving, so an image costs its full size in heap.
            byte bytes[] = new byte[1024*60];
            int readLen = 0;
            while ((readLen = inputStream.read(bytes)) > 0)
            {
                output.write(bytes, 0, readLen);
            }
            byte[] imageByteArray = output.toByteArray();

            output.close();
            inputStream.close();

            // A failed save is reported as a failure. The listener receives the url and cacheKey.
            if (ImageStorage.saveBitmap(context, fileName, imageByteArray))
            {
                handler.post(new DownloadSuccessRunnable(this, listener, url, cacheKey));
            }
            else
            {
                // A failed save takes the same I/O error path as a network failure, so the
                // listener cannot tell the two apart.
                handler.post(new IoErrorRunnable(this, listener, fileName));
            }
        }
        catch(MalformedURLException e)
        {
            GameLog.logInfo("ImageDownloader", "MalformedURLException " + e.getMessage());
            // Failure callbacks receive fileName, not the URL, as their argument. Success
            // callbacks receive the url and cacheKey instead.
            handler.post(new MalformedUrlRunnable(this, listener, fileName));
        }
        catch(IOException e)
        {
            GameLog.logInfo("Imagedownloader", "IOException " + e.getMessage());
            handler.post(new IoErrorRunnable(this, listener, fileName));
        }
    }

}
