package com.alnolia.util;

/**
 * Posted after any I/O failure; as with a bad URL, the listener gets the file name.
 */
class IoErrorRunnable implements Runnable
{
    final ImageDownloadTask parent;
    private final DownloadListener listener;
    private final String url;

    IoErrorRunnable(ImageDownloadTask parent, final DownloadListener listener, final String url)
    {
        this.parent = parent;
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void run()
    {
        if (listener != null)
        {
            listener.onFailure(url);
        }
    }
}
