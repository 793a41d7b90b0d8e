// Stand-in for the Agora RTC SDK (io.agora.rtc2), written from this app's calls: a call engine that keeps state and fires events, with no audio or video.
package io.agora.rtc2;

/** Constant values used with {@link RtcEngine}. */
public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;

    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    /** Reasons given to {@link IRtcEngineEventHandler#onUserOffline}. */
    public static final int USER_OFFLINE_QUIT = 0;
    public static final int USER_OFFLINE_DROPPED = 1;

    /** Error codes (method results are negated). */
    public static final int ERR_OK = 0;
    public static final int ERR_INVALID_ARGUMENT = 2;
    public static final int ERR_NOT_INITIALIZED = 7;
    public static final int ERR_JOIN_CHANNEL_REJECTED = 17;
    public static final int ERR_INVALID_TOKEN = 110;

    private Constants() {
    }
}
