// Stand-in for SVGAPlayer (com.opensource.svgaplayer), written from this app's calls: plays the timing of an animation without decoding or drawing SVGA files.
package com.opensource.svgaplayer;

/** A parsed animation: its frame count and rate (one second by default). */
public class SVGAVideoEntity {
    private final int frames;
    private final int fps;

    public SVGAVideoEntity(String source) {
        // The frame count and rate are fixed at 24 and 24; the library reads both from the file.
        this(source, 24, 24);
    }

    public SVGAVideoEntity(String source, int frames, int fps) {
        this.frames = Math.max(1, frames);
        this.fps = Math.max(1, fps);
    }

    public int getFrames() {
        return frames;
    }

    public int getFPS() {
        return fps;
    }
}
