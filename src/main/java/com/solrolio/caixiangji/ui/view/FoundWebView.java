/*
 * A WebView that forwards each scroll change to one optional listener after the base handling. The
 * listener can be replaced at any time, or cleared by passing null.
 */
package com.solrolio.caixiangji.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动的WebView：每次滚动都通知{@link ScrollInterface}。
 */
public class FoundWebView extends WebView {

    private ScrollInterface scrollInterface;

    public FoundWebView(Context context) {
        super(context);
    }

    public FoundWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollInterface != null) {
            // The arguments are the new and previous horizontal and vertical scroll offsets in
            // pixels.
            scrollInterface.onSChanged(l, t, oldl, oldt);
        }
    }

    public void setOnCustomScrollChangeListener(ScrollInterface scrollInterface) {
        this.scrollInterface = scrollInterface;
    }

    /**
     * 滚动回调，参数同{@link WebView#onScrollChanged(int, int, int, int)}。
     */
    public interface ScrollInterface {
        void onSChanged(int l, int t, int oldl, int oldt);
    }
}
