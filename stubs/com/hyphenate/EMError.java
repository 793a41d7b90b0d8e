// Stand-in for the Easemob IM SDK (com.hyphenate), written from this app's calls: messages stay on this device.
package com.hyphenate;

/**
 * Error codes passed to {@link EMCallBack#onError} and {@link EMValueCallBack#onError}.
 */
public final class EMError {

    public static final int GENERAL_ERROR = 1;
    public static final int INVALID_PARAM = 2;
    public static final int INVALID_USER_NAME = 101;
    public static final int USER_ALREADY_LOGIN = 200;
    public static final int USER_NOT_LOGIN = 201;
    public static final int USER_NOT_FOUND = 204;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    public static final int USER_REMOVED = 207;
    public static final int MESSAGE_INVALID = 500;
    public static final int USER_ALREADY_EXIST = 601;

    private EMError() {
    }
}
