// Stand-in for SVGAPlayer (com.opensource.svgaplayer), written from this app's calls: plays the timing of an animation without decoding or drawing SVGA files.
package com.opensource.svgaplayer;

/** Playback events of an {@link SVGAImageView}. */
public interface SVGACallback {
    void onPause();

    /** The last loop ended. */
    void onFinished();

    /** A loop ended and the next one starts. */
    void onRepeat();

    void onStep(int frame, double percentage);
}
