/*
 * Reports a failed download or save to the listener, passing the file name. ImageDownloadTask
 * posts it to the handler, so it runs on that thread, and it does nothing without a listener.
 */
package com.alnolia.util;

class IoErrorRunnable implements Runnable
{
    final ImageDownloadTask parent;
    private final DownloadListener listener;
    private final String fileName;

    IoErrorRunnable(ImageDownloadTask parent, final DownloadListener listener, final String fileName)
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
