// Stand-in for the Agora RTM SDK (io.agora.rtm), written from this app's calls: signalling between clients of this process.
package io.agora.rtm;

/** A text message; made by {@link RtmClient#createMessage(String)}. */
public class RtmMessage {
    private String text;

    RtmMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
