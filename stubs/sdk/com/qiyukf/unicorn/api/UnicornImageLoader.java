/*
 * Stand-in of the Qiyu customer-service SDK (com.qiyukf.unicorn.api): the image loader the app
 * hands to Unicorn.init, which the chat pages would load avatars and pictures with.
 */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

/**
 * Loads images for the chat. A width or height of 0 means the image's own size.
 */
public interface UnicornImageLoader {

    /**
     * Loads the image on the calling thread; null when it cannot be loaded.
     */
    Bitmap loadImageSync(String uri, int width, int height);

    /**
     * Loads the image and tells the listener.
     */
    void loadImage(String uri, int width, int height, ImageLoaderListener listener);

    interface ImageLoaderListener {

        void onLoadComplete(Bitmap bitmap);

        void onLoadFailed(Throwable e);
    }
}
