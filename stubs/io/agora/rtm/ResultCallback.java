// Stand-in for the Agora RTM SDK (io.agora.rtm), written from this app's calls: signalling between clients of this process.
package io.agora.rtm;

/** Outcome of an asynchronous RTM call; delivered on the main thread. */
public interface ResultCallback<T> {

    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
