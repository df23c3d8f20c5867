/*
 * Reports a download whose URL could not be parsed, passing the file name to onFailure on the
 * handler's thread. A null listener makes it a no-op.
 */
package com.alnolia.util;

class MalformedUrlRunnable implements Runnable
{
    final ImageDownloadTask parent;
    private final DownloadListener listener;
    private final String fileName;

    MalformedUrlRunnable(final ImageDownloadTask parent, final DownloadListener listener, final String fileName)
    {
        this.parent = parent;
        this.listener = listener;
        this.fileName = fileName;
    }

    @Override
    public void run()
    {
        if (listener != null)
        {
            listener.onFailure(fileName);
        }
    }
}
