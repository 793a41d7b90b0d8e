/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.chat.laty.ui.bean;

public class UserVideoListBean {
}
