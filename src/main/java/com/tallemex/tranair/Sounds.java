/*
 * Plays a raw audio resource on a new MediaPlayer for each call, and releases each player when its
 * playback finishes.
 */
package com.tallemex.tranair;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays short raw sounds without blocking. A sound that cannot play is only logged.
 */
public class Sounds {
    private static final String TAG = "Sounds";

    private final Context mContext;

    public Sounds(Context context) {
        mContext = context;
    }

    public void play(int rawResId) {
        try {
            final MediaPlayer player = MediaPlayer.create(mContext, rawResId);
            // MediaPlayer.create returns null when the resource cannot be opened or prepared; that
            // case is logged and skipped.
            if (player == null) {
                Log.warn(TAG, "cannot play sound " + rawResId);
                return;
            }
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        } catch (RuntimeException e) {
            // Catching runtime exceptions keeps a playback failure from reaching the caller.
            Log.warn(TAG, "error playing sound " + rawResId, e);
        }
    }
}
