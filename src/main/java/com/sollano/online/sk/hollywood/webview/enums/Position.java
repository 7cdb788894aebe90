/*
 * Four placement values with no fields or methods of their own.
 */
package com.sollano.online.sk.hollywood.webview.enums;

public enum Position {
    TOP_OF_TOOLBAR,
    BOTTON_OF_TOOLBAR,
    TOP_OF_WEBVIEW,
    BOTTOM_OF_WEBVIEW
}
