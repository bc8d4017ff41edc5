/*
 * Adapts the UnicornImageLoader interface to the Universal Image Loader singleton. Synchronous
 * loads return the bitmap directly, and asynchronous loads forward completion and failure to the
 * caller's listener. Both paths pass the requested size through imageSize, which drops
 * non-positive sizes so the image loads without a target size.
 */
package com.solrolio.caixiangji.task;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * 七鱼客服的图片加载，使用 Universal Image Loader
 */
public class UILImageLoader implements UnicornImageLoader {

    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        // Blocks the calling thread until the bitmap is returned.
        return ImageLoader.getInstance().loadImageSync(uri, imageSize(width, height));
    }

    @Override
    public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {
        ImageLoader.getInstance().loadImage(uri, imageSize(width, height), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onLoadComplete(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The listener receives only the underlying cause taken from the FailReason, not
                // its failure type.
                listener.onLoadFailed(failReason.getCause());
            }
        });
    }

    /**
     * 宽或高为 0 时按原图大小加载
     */
    private ImageSize imageSize(int width, int height) {
        // Either side alone is enough: width 200 with height 0 gives null, so the loader gets no
        // target size. Negative values are treated the same way as 0.
        if (width <= 0 || height <= 0) {
            return null;
        }
        return new ImageSize(width, height);
    }
}
