/*
 * Plays app sounds and voice clips through one shared static MediaPlayer, and records short voice
 * clips through one shared static MediaRecorder. Every play method calls stopPlay first, so
 * starting a sound stops and releases whatever was playing, and startRecording likewise cancels
 * any recording in progress. stopPlay and cancelRecord release their object and set the field to
 * null, so they can be called repeatedly, and they are the paths used on completion, error and
 * limits.
 */
package com.chat.laty.hayne;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.chat.laty.R;
import com.chat.laty.common.MyApplication;

public class VoiceUtils {
    private static MediaPlayer mPlayer;

    public static void playPlaneMusic() {
        try {
            stopPlay();
            // MediaPlayer.create returns null when the resource cannot be prepared; the next call
            // then throws, the catch prints it, and mPlayer stays null.
            mPlayer = MediaPlayer.create(MyApplication.getInstance(), R.raw.plane);
            mPlayer.setLooping(true);
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void playMusic() {
        try {
            stopPlay();
            mPlayer = MediaPlayer.create(MyApplication.getInstance(), R.raw.new_message);
            mPlayer.setLooping(false);
            mPlayer.start();
            // The one-shot message sound releases its own player when it ends, so nothing stays
            // allocated between messages.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playCall() {
        try {
            stopPlay();
            mPlayer = MediaPlayer.create(MyApplication.getInstance(), R.raw.call_come);
            mPlayer.setLooping(true);
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playMusic(int gender) {
        try {
            stopPlay();
            // Gender 1 loops the searching sound, and any other value, 0 included, loops the
            // success sound.
            if (gender == 1) {
                mPlayer = MediaPlayer.create(MyApplication.getInstance(), R.raw.searching);
            } else {
                mPlayer = MediaPlayer.create(MyApplication.getInstance(), R.raw.success);
            }
            mPlayer.setLooping(true);
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface OnPlayStateListener {
        void onCompletion();
        void onError();
    }
    /**
     * Returns true once asynchronous preparation has started, not when playback succeeds; false
     * means setup threw, for example on an unreadable path, and the player has already been
     * released. The result of playback reaches the listener later.
     */
    public static boolean playRecord(String filePath,OnPlayStateListener listener) {
        try {
            stopPlay();
            mPlayer = new MediaPlayer();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay();
                    listener.onCompletion();
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopPlay();
                    listener.onError();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener, and the listener receives only onError.
                    return true;
                }
            });
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(filePath);
            mPlayer.prepareAsync();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback begins only after asynchronous preparation has finished.
                    mPlayer.start();
                }
            });
        } catch (Exception e) {
            stopPlay();
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static void stopPlay() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                // a player in the error state cannot stop, but is still released
                e.printStackTrace();
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    private static MediaRecorder mMediaRecorder;

    public static boolean startRecording(String recordPath) {
        try {
            cancelRecord();
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    // Reset returns the recorder to its idle state; the field still holds the
                    // recorder until cancelRecord releases it.
                    mr.reset();
                }
            });
            mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                        cancelRecord();
                    }
                }
            });
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // Limits a take to 10000 ms; reaching that limit, or a file size limit, triggers the
            // info listener, which ends the take through cancelRecord.
            mMediaRecorder.setMaxDuration(10000);
            mMediaRecorder.setOutputFile(recordPath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            cancelRecord();
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * The only path in this class that ends a recording, used both to finish and to abort; stop
     * can throw, for instance when almost nothing was recorded, and the finally block still
     * releases the recorder and clears the field.
     */
    public static  void cancelRecord() {
        if (mMediaRecorder == null) {
            return;
        }
        try {
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.setPreviewDisplay(null);
            mMediaRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }
}
