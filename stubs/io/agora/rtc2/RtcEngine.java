// Stand-in for the Agora RTC SDK (io.agora.rtc2), written from this app's calls: a call engine that keeps state and fires events, with no audio or video.
package io.agora.rtc2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.IVideoFrameObserver;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

/**
 * A call engine without a camera, microphone or network. It keeps its settings and its channel;
 * engines of this process that join the same channel name see each other (onUserJoined,
 * onFirstRemoteVideoDecoded when the other has video on, onUserOffline when it leaves). Events go
 * to the handler on the main thread. Methods return 0 or a negated {@link Constants} ERR_ value.
 */
public class RtcEngine {
    private static final String TAG = "RtcEngine";

    /** channel name -> engines in it, for the whole process. */
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static final Random RANDOM = new Random();
    /** The engine the static {@link #destroy()} releases: the last one created. */
    private static RtcEngine current;

    private final String appId;
    private final IRtcEngineEventHandler handler;
    private boolean destroyed;

    private int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int clientRole = Constants.CLIENT_ROLE_BROADCASTER;
    private boolean videoEnabled;
    private boolean audioEnabled = true;
    private boolean previewing;
    private boolean frontCamera = true;
    private int recordingSignalVolume = 100;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    private final Map<String, Boolean> extensions = new HashMap<>();
    private IVideoFrameObserver videoFrameObserver;
    private CameraCapturerConfiguration capturerConfiguration;
    private VideoEncoderConfiguration encoderConfiguration;

    private String channelName;
    private int localUid;
    private long joinedAt;

    private RtcEngine(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    /** Makes an engine; an empty app id is rejected. */
    public static synchronized RtcEngine create(Context context, String appId,
                                                IRtcEngineEventHandler handler) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId is empty");
        }
        current = new RtcEngine(appId, handler);
        return current;
    }

    /**
     * Releases the last engine created: it leaves its channel (the others there see it go
     * offline) and sends no more events. Calling it again does nothing.
     */
    public static synchronized void destroy() {
        RtcEngine engine = current;
        current = null;
        if (engine == null) {
            return;
        }
        engine.leave(false);
        engine.destroyed = true;
        Log.i(TAG, "destroyed");
    }

    public int setChannelProfile(int profile) {
        if (destroyed) {
            return -Constants.ERR_NOT_INITIALIZED;
        }
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        if (destroyed) {
            return -Constants.ERR_NOT_INITIALIZED;
        }
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        // Role and profile are only stored. Joins report every engine, with its video, to the
        // others, even an audience member in a broadcasting channel, whom the SDK does not
        // announce.
        clientRole = role;
        return 0;
    }

    public int enableVideo() {
        if (destroyed) {
            return -Constants.ERR_NOT_INITIALIZED;
        }
        // Only sets a flag that joinChannel reads. Engines already in a channel with this one get
        // no onFirstRemoteVideoDecoded, whereas in the SDK video started mid-call reaches the
        // others.
        videoEnabled = true;
        return 0;
    }

    public int enableAudio() {
        if (destroyed) {
            return -Constants.ERR_NOT_INITIALIZED;
        }
        audioEnabled = true;
        return 0;
    }

    public int enableExtension(String provider, String extension, boolean enable) {
        if (destroyed) {
            return -Constants.ERR_NOT_INITIALIZED;
        }
        extensions.put(provider + "." + extension, enable);
        return 0;
    }

    /** Keeps the observer; no frames come from this engine. */
    public int registerVideoFrameObserver(IVideoFrameObserver observer) {
        if (destroyed) {
            return -Constants.ERR_NOT_INITIALIZED;
        }
        videoFrameObserver = observer;
        return 0;
    }

    public int setCameraCapturerConfiguration(CameraCapturerConfiguration configuration) {
        if (destroyed) {
            return -Constants.ERR_NOT_INITIALIZED;
        }
        capturerConfiguration = configuration;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        if (destroyed) {
            return -Constants.ERR_NOT_INITIALIZED;
        }
        encoderConfiguration = configuration;
        return 0;
    }

    /** Binds the local video to a view (nothing is drawn). */
    public int setupLocalVideo(VideoCanvas canvas) {
        if (destroyed) {
            return -Constants.ERR_NOT_INITIALIZED;
        }
        localCanvas = canvas;
        return 0;
    }

    /** Binds a remote user's video to a view (nothing is drawn). */
    public int setupRemoteVideo(VideoCanvas canvas) {
        if (destroyed) {
            return -Constants.ERR_NOT_INITIALIZED;
        }
        if (canvas == null) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        remoteCanvases.put(canvas.uid, canvas);
        return 0;
    }

    public int setRemoteRenderMode(int uid, int renderMode, int mirrorMode) {
        if (destroyed) {
            return -Constants.ERR_NOT_INITIALIZED;
        }
        VideoCanvas canvas = remoteCanvases.get(uid);
        if (canvas != null) {
            canvas.renderMode = renderMode;
            canvas.mirrorMode = mirrorMode;
        }
        return 0;
    }

    public int startPreview() {
        if (destroyed) {
            return -Constants.ERR_NOT_INITIALIZED;
        }
        // Only sets a flag; no camera is opened and nothing appears in the local view, unlike the
        // SDK.
        previewing = true;
        return 0;
    }

    public int stopPreview() {
        if (destroyed) {
            return -Constants.ERR_NOT_INITIALIZED;
        }
        previewing = false;
        return 0;
    }

    /** Swaps between the front and back camera. */
    public int switchCamera() {
        if (destroyed) {
            return -Constants.ERR_NOT_INITIALIZED;
        }
        frontCamera = !frontCamera;
        return 0;
    }

    /** Microphone volume, 0 (silent) to 400; 100 is the original. */
    public int adjustRecordingSignalVolume(int volume) {
        if (destroyed) {
            return -Constants.ERR_NOT_INITIALIZED;
        }
        if (volume < 0 || volume > 400) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        recordingSignalVolume = volume;
        return 0;
    }

    /**
     * Joins {@code channelName} as {@code uid} (0: the engine picks one). The handler gets
     * onJoinChannelSuccess, then onUserJoined for each engine already there (they get it for this
     * one). An empty token fails with onError(ERR_INVALID_TOKEN).
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (destroyed) {
            return -Constants.ERR_NOT_INITIALIZED;
        }
        if (TextUtils.isEmpty(channelName) || uid < 0) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        List<RtcEngine> others;
        synchronized (CHANNELS) {
            if (this.channelName != null) {
                return -Constants.ERR_JOIN_CHANNEL_REJECTED;
            }
            // A null or empty token always fails here, while the SDK accepts a null token for a
            // project that has no app certificate.
            if (TextUtils.isEmpty(token)) {
                post(this, new Event() {
                    @Override
                    public void fire(IRtcEngineEventHandler h) {
                        h.onError(Constants.ERR_INVALID_TOKEN);
                    }
                });
                return 0;
            }
            List<RtcEngine> members = CHANNELS.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                CHANNELS.put(channelName, members);
            }
            others = new ArrayList<>(members);
            members.add(this);
            this.channelName = channelName;
            this.localUid = uid != 0 ? uid : 1 + RANDOM.nextInt(Integer.MAX_VALUE - 1);
            this.joinedAt = SystemClock.elapsedRealtime();
        }
        Log.i(TAG, "joined " + channelName + " as " + localUid);
        final String channel = channelName;
        final int self = localUid;
        post(this, new Event() {
            @Override
            public void fire(IRtcEngineEventHandler h) {
                // Every elapsed argument this engine passes is a fixed 0, where the SDK gives the
                // milliseconds since the join.
                h.onJoinChannelSuccess(channel, self, 0);
            }
        });
        for (final RtcEngine other : others) {
            final int otherUid = other.localUid;
            post(this, new Event() {
                @Override
                public void fire(IRtcEngineEventHandler h) {
                    h.onUserJoined(otherUid, 0);
                }
            });
            if (other.videoEnabled) {
                final int[] size = other.videoSize();
                post(this, new Event() {
                    @Override
                    public void fire(IRtcEngineEventHandler h) {
                        h.onFirstRemoteVideoDecoded(otherUid, size[0], size[1], 0);
                    }
                });
            }
            post(other, new Event() {
                @Override
                public void fire(IRtcEngineEventHandler h) {
                    h.onUserJoined(self, 0);
                }
            });
            if (videoEnabled) {
                final int[] size = videoSize();
                post(other, new Event() {
                    @Override
                    public void fire(IRtcEngineEventHandler h) {
                        h.onFirstRemoteVideoDecoded(self, size[0], size[1], 0);
                    }
                });
            }
        }
        return 0;
    }

    /** Leaves the channel: the handler gets onLeaveChannel, the others onUserOffline(QUIT). */
    public int leaveChannel() {
        if (destroyed) {
            return -Constants.ERR_NOT_INITIALIZED;
        }
        leave(true);
        return 0;
    }

    /** The channel joined, or null. */
    public String getChannelName() {
        return channelName;
    }

    private void leave(boolean notifySelf) {
        List<RtcEngine> others;
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        final int self = localUid;
        synchronized (CHANNELS) {
            if (channelName == null) {
                return;
            }
            List<RtcEngine> members = CHANNELS.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
            }
            members.remove(this);
            if (members.isEmpty()) {
                CHANNELS.remove(channelName);
            }
            others = new ArrayList<>(members);
            stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
            stats.users = others.size() + 1;
            Log.i(TAG, "left " + channelName);
            channelName = null;
            localUid = 0;
            remoteCanvases.clear();
        }
        if (notifySelf) {
            post(this, new Event() {
                @Override
                public void fire(IRtcEngineEventHandler h) {
                    h.onLeaveChannel(stats);
                }
            });
        }
        for (RtcEngine other : others) {
            post(other, new Event() {
                @Override
                public void fire(IRtcEngineEventHandler h) {
                    h.onUserOffline(self, Constants.USER_OFFLINE_QUIT);
                }
            });
        }
    }

    /** Size of the video this engine sends. */
    private int[] videoSize() {
        if (encoderConfiguration != null && encoderConfiguration.dimensions != null) {
            return new int[]{encoderConfiguration.dimensions.width, encoderConfiguration.dimensions.height};
        }
        return new int[]{640, 360};
    }

    /** One handler call. */
    private interface Event {
        void fire(IRtcEngineEventHandler handler);
    }

    /** Runs the event on the main thread unless the engine is destroyed by then. */
    private static void post(final RtcEngine target, final Event event) {
        // Callbacks run on the main looper here, but the SDK calls its handler on its own thread.
        // Handler methods that touch views directly therefore work with this stub but not with the
        // SDK.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!target.destroyed && target.handler != null) {
                    event.fire(target.handler);
                }
            }
        });
    }
}
