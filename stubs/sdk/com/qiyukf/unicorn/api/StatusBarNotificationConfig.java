/*
 * Stand-in of the Qiyu customer-service SDK (com.qiyukf.unicorn.api): how new chat messages are
 * notified in the status bar.
 */
package com.qiyukf.unicorn.api;

/**
 * Status bar notification of chat messages.
 */
public class StatusBarNotificationConfig {

    /** Small icon resource of the notification. */
    public int notificationSmallIconId;
}
