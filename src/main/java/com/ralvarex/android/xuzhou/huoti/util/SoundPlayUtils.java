/*
 * Holds one SoundPool for the whole process, built on the first init with sonification audio
 * attributes and at most one stream, so no more than one sound plays at a time.
 */
package com.ralvarex.android.xuzhou.huoti.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Sound pool of the face detection screen.
 */
public class SoundPlayUtils {

    private static SoundPool soundPool;

    /** Creates the shared sound pool once. */
    public static void init(Context context) {
        // Later calls return here and keep the pool built first, whatever context they pass.
        if (soundPool != null) {
            return;
        }
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(attributes)
                .build();
    }
}
