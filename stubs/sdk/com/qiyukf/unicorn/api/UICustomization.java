/*
 * Stand-in of the Qiyu customer-service SDK (com.qiyukf.unicorn.api): the look of the chat page.
 */
package com.qiyukf.unicorn.api;

/**
 * Chat page look.
 */
public class UICustomization {

    /** Avatar url of the user, shown at the right. */
    public String rightAvatar;
    /** Colour of the top tip bar. */
    public int topTipBarBackgroundColor;
    /** Colour of the top tip bar text. */
    public int topTipBarTextColor;
}
