package com.alnolia.util;

/**
 * Callbacks run on the Handler passed to AsyncImageLoader, not on the download thread.
 */
public interface DownloadListener
{
    /** Called on the handler's thread after the image was downloaded and saved. */
    void onSuccess(final String imageUrl, final String cacheKey);

    /** Called on the handler's thread when the download failed. */
    void onFailure(final String url);
}
