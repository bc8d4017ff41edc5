/*
 * Stand-in of the Qiyu customer-service SDK (com.qiyukf.unicorn.api): the options passed to
 * Unicorn.init (notification, chat look, power saving).
 */
package com.qiyukf.unicorn.api;

/**
 * Customer-service options.
 */
public class YSFOptions {

    public StatusBarNotificationConfig statusBarNotificationConfig;
    public UICustomization uiCustomization;
    public SavePowerConfig savePowerConfig;
}
