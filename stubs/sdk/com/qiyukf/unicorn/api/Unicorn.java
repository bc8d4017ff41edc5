/*
 * Stand-in of the Qiyu customer-service SDK (com.qiyukf.unicorn.api): there is no chat service
 * here. The service counts as available once init had a non-empty app key; openServiceActivity
 * opens nothing: it records the consult (title, source, product, read back by the getters) and
 * logs it.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Customer-service entry points.
 */
public class Unicorn {

    private static final String TAG = "Unicorn";

    private static String appKey;
    private static String lastConsultTitle;
    private static ConsultSource lastConsultSource;

    /**
     * Keeps the app key; the options and the image loader serve the chat pages, which this
     * stand-in does not show.
     */
    public static void init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        Unicorn.appKey = appKey;
    }

    /**
     * True once init had a non-empty app key.
     */
    public static boolean isServiceAvailable() {
        return !TextUtils.isEmpty(appKey);
    }

    /**
     * Records and logs the consult instead of opening the chat page.
     */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        lastConsultTitle = title;
        lastConsultSource = source;
        ProductDetail product = getLastConsultProduct();
        Log.i(TAG, "consult: title=" + title
                + ", uri=" + (source == null ? null : source.uri)
                + ", source=" + (source == null ? null : source.title)
                + (product == null ? "" : ", product=" + product.getTitle() + " " + product.getNote()
                        + " " + product.getPicture() + " show=" + product.getShow()));
    }

    /**
     * The title of the last consult, null before any.
     */
    public static String getLastConsultTitle() {
        return lastConsultTitle;
    }

    /**
     * The source of the last consult, null before any.
     */
    public static ConsultSource getLastConsultSource() {
        return lastConsultSource;
    }

    /**
     * The product the last consult was about, or null.
     */
    public static ProductDetail getLastConsultProduct() {
        return lastConsultSource == null ? null : lastConsultSource.productDetail;
    }
}
