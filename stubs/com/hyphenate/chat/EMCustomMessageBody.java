// Stand-in for the Easemob IM SDK (com.hyphenate), written from this app's calls: messages stay on this device.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * Body of a custom message: an event name and string parameters (the app's gifts use it).
 */
public class EMCustomMessageBody extends EMMessageBody {

    private String event;
    private Map<String, String> params = new HashMap<>();

    public EMCustomMessageBody(String event) {
        this.event = event;
    }

    public String event() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    /** The parameters; never null. */
    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params == null ? new HashMap<String, String>() : new HashMap<>(params);
    }

    @Override
    public String toString() {
        return "custom:" + event + params;
    }
}
