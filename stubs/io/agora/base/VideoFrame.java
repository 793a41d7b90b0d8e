// Stand-in for the Agora RTC SDK (io.agora.base), written from this app's calls: a video frame passed to frame observers.
package io.agora.base;

/** One video frame: a buffer, its rotation and its time stamp. */
public class VideoFrame {

    /** Pixel data of a frame. */
    public interface Buffer {
        /**
         * Size only; the library buffer is also reference-counted and can convert to I420, crop
         * and scale.
         */
        int getWidth();

        int getHeight();
    }

    /** A frame held in an OpenGL texture. */
    public interface TextureBuffer extends Buffer {
        int getTextureId();
    }

    private Buffer buffer;
    private int rotation;
    private long timestampNs;

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    /** Rotation in degrees: 0, 90, 180 or 270. */
    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    /** Puts a processed buffer in place of this frame's one. */
    public void replaceBuffer(Buffer buffer, int rotation, long timestampNs) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }
}
