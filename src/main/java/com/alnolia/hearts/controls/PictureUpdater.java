/*
 * Runs on the view's handler thread. It stores the downloaded bitmap in the shared cache under the
 * id it was fetched for.
 */
package com.alnolia.hearts.controls;

import android.graphics.Bitmap;

class PictureUpdater implements Runnable {
    final PictureFetcher fetcher;
    private final String profileId;
    private final Bitmap bitmap;

    PictureUpdater(PictureFetcher pictureFetcher, String profileId, Bitmap bitmap) {
        this.fetcher = pictureFetcher;
        this.profileId = profileId;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        FacebookProfilePicture.cache.put(profileId, bitmap);
        // The bitmap is shown only if the view still shows that id. The comparison is
        // case-sensitive, unlike the check in setProfileId.
        if (fetcher.picture.profileId.equals(profileId)) {
            fetcher.picture.setImageBitmap(bitmap);
        }
    }
}
