/*
 * Stand-in of the TuSdk photo SDK (org.lasque.tusdk): makes the components; here only the avatar
 * component, which finishes at once with a plain picture (see TuAvatarComponent).
 */
package org.lasque.tusdk;

import android.app.Activity;

import org.lasque.tusdk.impl.components.TuAvatarComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;

/**
 * Component factory.
 */
public class TuSdkGeeV1 {

    /**
     * The avatar component (take a picture, then cut it).
     */
    public static TuAvatarComponent avatarCommponent(Activity activity,
                                                     TuSdkComponent.TuSdkComponentDelegate delegate) {
        return new TuAvatarComponent(activity, delegate);
    }
}
