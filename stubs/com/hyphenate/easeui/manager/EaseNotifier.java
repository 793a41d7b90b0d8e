// Stand-in for the Easemob UI kit (com.hyphenate.easeui), written from this app's calls: messages stay on this device.
package com.hyphenate.easeui.manager;

import android.content.Context;
import android.media.AudioManager;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.chat.laty.hayne.VoiceUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.provider.EaseSettingsProvider;

/**
 * Plays the app's new-message sound (VoiceUtils) and vibrates for a new message, as the settings
 * provider allows, at most once per {@link #MIN_INTERVAL_MS}.
 */
public class EaseNotifier {

    /** Messages closer together than this get one alert. */
    public static final long MIN_INTERVAL_MS = 1000;
    private static final long[] VIBRATION = {0, 180, 80, 120};

    private final Context context;
    private long lastAlertTime;

    public EaseNotifier(Context context) {
        this.context = context;
    }

    /**
     * Alerts the user to a message from someone else, unless notifications are off for it, the
     * last alert was too recent, or the phone is silent (no sound) or the settings say no.
     */
    public synchronized void vibrateAndPlayTone(EMMessage message) {
        if (context == null || message == null || message.getFrom() == null
                || message.getFrom().equals(EMClient.getInstance().getCurrentUser())) {
            return;
        }
        EaseSettingsProvider settings = EaseIM.getInstance().getSettingsProvider();
        if (settings != null && !settings.isMsgNotifyAllowed(message)) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastAlertTime < MIN_INTERVAL_MS) {
            return;
        }
        lastAlertTime = now;
        if (settings == null || settings.isMsgVibrateAllowed(message)) {
            vibrate();
        }
        if (settings == null || settings.isMsgSoundAllowed(message)) {
            playTone();
        }
    }

    private void vibrate() {
        Vibrator vibrator = context.getSystemService(Vibrator.class);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createWaveform(VIBRATION, -1));
        }
    }

    private void playTone() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio == null || audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            // The kit plays the system's default notification ringtone; this stub plays the app's
            // own sound through VoiceUtils instead.
            VoiceUtils.playMusic();
        }
    }
}
