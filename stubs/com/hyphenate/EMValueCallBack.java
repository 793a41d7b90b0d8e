// Stand-in for the Easemob IM SDK (com.hyphenate), written from this app's calls: messages stay on this device.
package com.hyphenate;

/**
 * Result of an operation that yields a value. Called on the calling thread.
 */
public interface EMValueCallBack<T> {

    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
