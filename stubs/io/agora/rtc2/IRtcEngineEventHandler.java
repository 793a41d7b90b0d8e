// Stand-in for the Agora RTC SDK (io.agora.rtc2), written from this app's calls: a call engine that keeps state and fires events, with no audio or video.
package io.agora.rtc2;

/** Engine events; override the ones wanted. Delivered on the main thread. */
public abstract class IRtcEngineEventHandler {

    /** Statistics of a call, given when leaving the channel. */
    public static class RtcStats {
        /** Seconds since joining. */
        public int totalDuration;
        /** Users in the channel, this one included. */
        public int users;
    }

    /** An error occurred; {@code err} is a positive {@link Constants} ERR_ value. */
    public void onError(int err) {
    }

    /** This user joined {@code channel} as {@code uid}. */
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    /** This user left the channel. */
    public void onLeaveChannel(RtcStats stats) {
    }

    /** A remote user joined the channel (or was there when this user joined). */
    public void onUserJoined(int uid, int elapsed) {
    }

    /** A remote user left the channel; {@code reason} is a USER_OFFLINE_ value. */
    public void onUserOffline(int uid, int reason) {
    }

    /** The first video frame of a remote user arrived. */
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }
}
