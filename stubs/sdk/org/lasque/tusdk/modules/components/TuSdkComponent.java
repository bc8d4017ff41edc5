/*
 * Stand-in of the TuSdk photo SDK (org.lasque.tusdk): a component started from an activity that
 * reports its result to its delegate.
 */
package org.lasque.tusdk.modules.components;

import android.app.Activity;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

/**
 * A component; showComponent starts it.
 */
public abstract class TuSdkComponent {

    /**
     * Told when the component is finished.
     */
    public interface TuSdkComponentDelegate {

        void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment);
    }

    private final Activity activity;
    private final TuSdkComponentDelegate delegate;
    private boolean autoDismissWhenCompleted;

    protected TuSdkComponent(Activity activity, TuSdkComponentDelegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    protected Activity getActivity() {
        return activity;
    }

    protected TuSdkComponentDelegate getDelegate() {
        return delegate;
    }

    /**
     * Whether the component's pages close when it completes (the stand-in shows none).
     */
    public TuSdkComponent setAutoDismissWhenCompleted(boolean autoDismissWhenCompleted) {
        this.autoDismissWhenCompleted = autoDismissWhenCompleted;
        return this;
    }

    public abstract void showComponent();
}
