/*
 * Immutable record of a locally added track. SqlLiteHelperManager uses the path as its primary
 * key, so two songs with the same path count as one.
 */
package com.chat.laty.helper;

/**
 * 一首本地音乐：歌名、歌手与文件路径
 */
public class Song {

    private final String name;
    private final String singer;
    private final String path;

    public Song(String name, String singer, String path) {
        this.name = name;
        this.singer = singer;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    public String getPath() {
        return path;
    }
}
