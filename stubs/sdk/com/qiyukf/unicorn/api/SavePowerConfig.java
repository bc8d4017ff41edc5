/*
 * Stand-in of the Qiyu customer-service SDK (com.qiyukf.unicorn.api): power saving of the chat
 * connection; the app uses it with its defaults, and this stand-in keeps no connection.
 */
package com.qiyukf.unicorn.api;

/**
 * Power saving settings, defaults only.
 */
public class SavePowerConfig {
}
