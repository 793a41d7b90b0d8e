/*
 * Callback interface that hands back a string result, a cancel flag and a second string.
 */
package com.chat.laty.ui.bean;

public interface ActivityCallback {
    void Result(String result, boolean isCancel, String result2);
}
