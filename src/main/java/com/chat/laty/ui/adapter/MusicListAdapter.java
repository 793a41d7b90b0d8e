/*
 * Binds songs with their name and singer, and registers the add control as a child click target.
 * Adding is handled by the adapter's item-child click listener.
 */
package com.chat.laty.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chat.laty.R;
import com.chat.laty.helper.Song;

import java.util.List;

/**
 * 可添加的歌曲：歌名、歌手，点“添加”交给子控件点击监听
 */
public class MusicListAdapter extends BaseQuickAdapter<Song, BaseViewHolder> {

    public MusicListAdapter(int layoutResId, List<Song> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Song item) {
        helper.setText(R.id.tv_music_name, item.getName());
        helper.setText(R.id.tv_music_singer, item.getSinger());
        helper.addOnClickListener(R.id.music_add);
    }
}
