/*
 * A FrameLayout holding one ImageView that first shows a blank placeholder and then a downloaded
 * profile picture, which is kept in a static cache keyed by profile id and shared by every
 * instance. Both setProfileId and onLayout lead to loadPicture. On a cache hit it shows the bitmap
 * at once. On a miss it shows the placeholder and queues a PictureFetcher on the shared executor.
 * The fetcher reads profileId, height and width straight from this view, so updateDimensions runs
 * before each fetch is queued. The result returns through a PictureUpdater posted to this view's
 * handler.
 */
package com.alnolia.hearts.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alnolia.hearts.R;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The FacebookProfilePicture control displays the Facebook profile picture
 * of the specified profile id.
 */
public class FacebookProfilePicture extends FrameLayout {
	
    /**
     * One pool for all instances. Per standard ThreadPoolExecutor rules, threads beyond the 5 core
     * threads start only once the 5000-slot queue is full, and those extra threads exit after 100
     * ms idle. When the queue is full and all 10 threads are busy, execute throws
     * RejectedExecutionException.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 10, 100, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(5000));
    private ImageView imageView;
    /**
     * While this holds its initial -1, getPresetSize(false) returns 0, so updateDimensions sizes
     * the picture from the view's own width and height.
     */
    private int pictureSize = -1;
    
    /**
     * Maps a profile id string to a Bitmap. PictureUpdater adds entries on the handler thread, and
     * loadPicture reads them.
     */
    static HashMap cache = new HashMap();
    String profileId;
    /**
     * Side length in pixels requested from the server. init sets it from the avtar_size dimension,
     * and updateDimensions overwrites it after layout. PictureFetcher leaves a zero value out of
     * the URL.
     */
    int height = 0;
    int width = 0;

    public FacebookProfilePicture(Context context) {
        super(context);
        init(context);
    }

    public FacebookProfilePicture(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FacebookProfilePicture(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Clears any children first, so the ImageView is the only child.
        removeAllViews();
        imageView = new ImageView(context);
        FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        imageView.setLayoutParams(imageViewLayoutParams);
        // CENTER_INSIDE keeps the aspect ratio and only scales images down, never up.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(imageView);
        // Gives a requested size before the first layout, when getWidth and getHeight are still 0
        // and updateDimensions changes nothing.
        this.height = getResources().getDimensionPixelSize(R.dimen.avtar_size);
        this.width = getResources().getDimensionPixelSize(R.dimen.avtar_size);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reloads only when the computed square side has changed, so repeated layouts at the same
        // size do not queue new downloads.
        if (updateDimensions()) {
            loadPicture();
        }
    }
    
    public final String getProfileId() {
        return profileId;
    }
    
    /**
     * Specifies explicitly the profile id whose picture should
     * be displayed.
     *
     * @param profileId the profile id to use
     */
    public final void setProfileId(String profileId) {
        // Shows the placeholder when no id was set yet, or when the new id differs ignoring case.
        // Re-setting the same id keeps the current image until loadPicture decides.
        if (this.profileId == null || this.profileId.length() < 1 || !this.profileId.equalsIgnoreCase(profileId)) {
            showPlaceholder();
        }

        this.profileId = profileId;
        loadPicture();
    }

    private void showPlaceholder() {
        setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.com_facebook_profile_picture_blank_square));
    }

    final void setImageBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, so the previous image stays on screen.
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
            refreshDrawableState();
            invalidate();
        }
    }

    private void loadPicture() {
        // Must run before the fetcher is queued, because the fetcher reads width and height from
        // this view when it runs.
        updateDimensions();
        Bitmap profilePicture = (Bitmap) cache.get(profileId);
        // Each cache miss queues a new fetch, even when one for the same id is still pending.
        if (profilePicture == null) {
            showPlaceholder();
            executor.execute(new PictureFetcher(this));
        } else {
            setImageBitmap(profilePicture);
        }
    }

    /**
     * Computes a square side and returns true when it differs from the stored size. Only runs once
     * laid out (both sides at least 1). Example: a 200×150 view with no preset gives newSize 200
     * and then min(200, 150) = 150. With a preset of 100, newHeight becomes 100, so the side is
     * 100.
     */
    private boolean updateDimensions() {
        boolean changed = false;
        int newHeight = getHeight();
        int newWidth = getWidth();
        if ( newWidth >= 1 && newHeight >= 1 ) {
            int newSize = getPresetSize(false);
            if (newSize != 0) {
                newHeight = newSize;
            } else {
                newSize = newWidth;
            }
            newSize = (newSize <= newHeight) ? newSize : newHeight;
            changed = newSize != this.width || newSize != this.height;
            this.width = newSize;
            this.height = newSize;
        }
        return changed;
    }

    /**
     * Maps pictureSize to a preset dimension in pixels: -2 small, -3 normal, -4 large, and -1
     * normal only when allowSmallerSizes is true. Otherwise it returns 0, and callers read 0 as
     * "no preset".
     */
    private int getPresetSize(boolean allowSmallerSizes) {
        int sizeId = R.dimen.com_facebook_profilepictureview_preset_size_normal;
        switch (pictureSize) {
            case -2:
                sizeId = R.dimen.com_facebook_profilepictureview_preset_size_small;
                break;
            case -4:
                sizeId = R.dimen.com_facebook_profilepictureview_preset_size_large;
                break;
            case -3:
                break;
            case -1:
                if (allowSmallerSizes) {
                    sizeId = R.dimen.com_facebook_profilepictureview_preset_size_normal;
                } else {
                    return 0;
                }
                break;
            default:
                return 0;
        }
        return getResources().getDimensionPixelSize(sizeId);
    }
}
