/*
 * Wraps a single public boolean exist flag, which defaults to false.
 */
package com.chat.laty.ui.bean;

public class UserDisplayStatus {

    public boolean exist;

}
