// Stand-in for the OpenInstall SDK (com.fm.openinstall), written from this app's calls: install attribution, which has no referrer here, so every install is organic.
package com.fm.openinstall.model;

/** What the install was attributed to: a channel code and the link's parameters. */
public class AppData {
    private final String channel;
    private final String data;

    public AppData(String channel, String data) {
        this.channel = channel == null ? "" : channel;
        this.data = data == null ? "" : data;
    }

    /** Channel code, "" when none. */
    public String getChannel() {
        return channel;
    }

    /** The link's parameters as a JSON text, "" when none. */
    public String getData() {
        return data;
    }

    /** True when neither a channel nor parameters came with the install. */
    public boolean isEmpty() {
        return channel.isEmpty() && data.isEmpty();
    }

    @Override
    public String toString() {
        return "AppData{channel='" + channel + "', data='" + data + "'}";
    }
}
