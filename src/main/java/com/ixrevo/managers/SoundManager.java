/*
 * Plays the bundled beep, or a sound given by path, a set number of times at full music-stream
 * volume. Each repeat is started from the player's completion callback. After the last play, the
 * player is released, the earlier volume is put back and the optional listener is told. Playback
 * is asynchronous, so both methods return before any sound ends.
 */
package com.ixrevo.managers;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.ixrevo.safebeing.R;

import ixrevo.com.comutils.logger.Logger;

public class SoundManager {
    public interface IbeepListener {
        void onBeepsFinished();
    }
    /**
     * A null path selects the bundled beep; any other path is parsed as a Uri.
     */
    public static void makeSoundAtMaxVolume(final Context context, final int times, final IbeepListener listener, String path){
        // A one-element array lets the anonymous completion listener change the count that the
        // method declared.
        final int[] counter = {0};
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Without an AudioManager nothing plays and the listener is never called.
        if (audioManager != null)
        {
            // Saved so the volume can be restored after the last play.
            final int oldVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);
            MediaPlayer mp = null;
            if (path == null) {
                 mp = MediaPlayer.create(context, R.raw.beep);
            } else {
                mp = MediaPlayer.create(context, Uri.parse(path));
            }
            // A sound that cannot be opened or decoded plays nothing: the volume goes back and the
            // listener hears at once that the beeps are over.
            if (mp == null) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, oldVolume, 0);
                if (listener != null) {
                    listener.onBeepsFinished();
                }
                return;
            }
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // The counter is pre-incremented after each play. With times = 3, it restarts
                    // at 1 and 2 and finishes at 3. Any times of 1 or less stops after a single
                    // play.
                    if (++counter[0] >= times) {
                        mediaPlayer.release();
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, oldVolume, 0);
                        if (listener != null) {
                            Logger.d("Finish beeping");
                            listener.onBeepsFinished();
                        }
                    } else {
                        Logger.d("Making next beeep. Number " + counter[0]);
                        mediaPlayer.start();
                    }
                }
            });
            Logger.d("Staring first beep");
            mp.start();
        }
    }

    /**
     * Always plays the bundled beep and logs nothing.
     */
    public static void makeSoundAtMaxVolume(final Context context, final int times, final IbeepListener listener){
        final int[] counter = {0};
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null)
        {
            final int oldVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);
            MediaPlayer mp = MediaPlayer.create(context, R.raw.beep);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (++counter[0] >= times) {
                        mediaPlayer.release();
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, oldVolume, 0);
                        if (listener != null) {
                            listener.onBeepsFinished();
                        }
                    } else {
                        mediaPlayer.start();
                    }
                }
            });
            mp.start();
        }
    }
}
