// Stand-in for the Agora RTC SDK (io.agora.rtc2), written from this app's calls: a call engine that keeps state and fires events, with no audio or video.
package io.agora.rtc2.video;

/** What the camera captures. */
public class CameraCapturerConfiguration {

    /** Capture size and frame rate. */
    public static class CaptureFormat {
        public int width;
        public int height;
        public int fps;

        public CaptureFormat(int width, int height, int fps) {
            this.width = width;
            this.height = height;
            this.fps = fps;
        }
    }

    public CaptureFormat captureFormat;

    public CameraCapturerConfiguration(CaptureFormat captureFormat) {
        this.captureFormat = captureFormat;
    }
}
