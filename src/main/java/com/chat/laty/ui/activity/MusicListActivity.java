/*
 * Lets the user add songs from the device's music library to a locally stored list. initView reads
 * the songs already stored, and getMusicList then shows only the library songs whose path is not
 * among them. Adding one song, or all of them with the right title button, writes them to storage
 * and removes them from the screen. Leaving by back or the left button sets RESULT_OK, and the
 * callback in start then calls the listener.
 */
package com.chat.laty.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.laty.R;
import com.chat.laty.aop.DebugLog;
import com.chat.laty.common.MyActivity;
import com.chat.laty.helper.Song;
import com.chat.laty.helper.SqlLiteHelperManager;
import com.chat.laty.ui.adapter.MusicListAdapter;
import com.hjq.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MusicListActivity extends MyActivity {
    private RecyclerView music_rv;
    /**
     * Songs on screen that have not been stored yet. This is the list passed to the adapter.
     */
    private List<Song> mList;
    private MusicListAdapter musicListAdapter;
    /**
     * Songs already stored, read once in initView. getMusicList uses them to hide duplicates.
     */
    private List<Song> songs;

    public interface OnMusicSelectListener {
        void onSelected();
    }

    @DebugLog
    public static void start(BaseActivity activity, OnMusicSelectListener listener) {
        Intent intent = new Intent(activity, MusicListActivity.class);
        // The callback ignores the result code, so the listener fires however the screen closes,
        // as long as one was given.
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            listener.onSelected();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_list;
    }

    @Override
    protected void initView() {
        music_rv = findViewById(R.id.music_rv);
        music_rv.setLayoutManager(new LinearLayoutManager(this));
        mList = new ArrayList<>();
        songs = new ArrayList<>();
        musicListAdapter = new MusicListAdapter(R.layout.music_list__ac_item, mList);
        musicListAdapter.openLoadAnimation();
        music_rv.setAdapter(musicListAdapter);
        // Must be filled before getMusicList runs, because that method filters the library against
        // this list.
        songs.addAll(SqlLiteHelperManager.getInstance().selectData());
        musicListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int id = view.getId();
            if (id == R.id.music_add) {
                // The song is stored and then removed from the screen, so it cannot be added
                // twice.
                SqlLiteHelperManager.getInstance().insertData(mList.get(position));
                mList.remove(position);
                musicListAdapter.replaceData(mList);
            }
        });
    }

    @Override
    protected void initData() {
        getMusicList();
    }

    @Override
    public void onLeftClick(View view) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * {@link TitleBar.OnTitleBarListener}
     *
     * @param titleBar 标题栏对象
     */
    @Override
    public void onRightClick(View titleBar) {
        // Stores every song still shown, then empties the screen.
        for (int i = 0; i < mList.size(); i++) {
            SqlLiteHelperManager.getInstance().insertData(mList.get(i));
        }
        mList.clear();
        musicListAdapter.replaceData(mList);

    }

    private void getMusicList() {

        String[] columns = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA};
        // Asks for title, artist and file path, in that order, for rows with IS_MUSIC set, sorted
        // by title. try-with-resources closes the cursor. A null cursor simply yields no songs.
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                Song song = new Song(cursor.getString(0), cursor.getString(1), cursor.getString(2));
                boolean added = false;
                // A song counts as added when any stored song has the same file path. For example,
                // a file stored earlier is skipped here.
                for (Song s : songs) {
                    added |= s.getPath().equals(song.getPath());
                }
                if (!added) {
                    mList.add(song);
                }
            }
        }
        musicListAdapter.replaceData(mList);
    }

}
