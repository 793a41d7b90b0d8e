// Stand-in for the Easemob IM SDK (com.hyphenate), written from this app's calls: messages stay on this device.
package com.hyphenate.chat;

import android.net.Uri;

/**
 * Body of a voice message: the recording and its length in seconds.
 */
public class EMVoiceMessageBody extends EMFileMessageBody {

    private int length;

    public EMVoiceMessageBody(Uri voiceUri, int length) {
        super(voiceUri);
        this.length = length;
    }

    /** Length in seconds. */
    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public String toString() {
        return "voice:" + getFileName() + "," + length + "s";
    }
}
