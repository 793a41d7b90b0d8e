/*
 * Reuses PersonVideoGirlAdapter unchanged for the user's own uploaded videos, passing the
 * PhotoData list straight to it.
 */
package com.chat.laty.ui.adapter;

import com.chat.laty.feature.home.dynamic.entity.PhotoData;
import com.chat.laty.feature.home.video.adapter.PersonVideoGirlAdapter;

import java.util.List;

/**
 * 我上传的视频：与个人主页视频格子相同（封面、上传时间）
 */
public class UserVideoAdapter extends PersonVideoGirlAdapter {

    public UserVideoAdapter(List<PhotoData> data) {
        super(data);
    }
}
