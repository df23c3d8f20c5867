/*
 * Delivers a successful download to the listener with its url and cache key. ImageDownloadTask
 * posts it to the handler, so the callback runs on that handler's thread.
 */
package com.alnolia.util;

class DownloadSuccessRunnable implements Runnable
{
    final ImageDownloadTask parent;

    private final DownloadListener listener;
    private final String url;
    private final String cacheKey;

    DownloadSuccessRunnable(final ImageDownloadTask parent, final DownloadListener listener, final String url, final String cacheKey)
    {
        this.parent = parent;
        this.listener = listener;
        this.url = url;
        this.cacheKey = cacheKey;
    }

    @Override
    public void run()
    {
        if (listener != null)
        {
            listener.onSuccess(url, cacheKey);
        }
    }
}
