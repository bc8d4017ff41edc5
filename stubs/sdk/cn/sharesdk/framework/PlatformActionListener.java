/*
 * Stand-in of the ShareSDK social sign-in and share SDK (cn.sharesdk): told how a platform
 * action (sign-in, share) ended.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Result of a platform action.
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> data);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
