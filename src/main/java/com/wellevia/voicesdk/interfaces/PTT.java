/*
 * Per-platform volume controls: set or read the record and play volumes and read the speaker
 * level, all returning ints.
 */
package com.wellevia.voicesdk.interfaces;

import com.wellevia.voicesdk.PlatformType;

/**
 * Push-to-talk volumes; -1 when the platform has no running engine.
 */
public interface PTT {
    int setRecordVolume(PlatformType type, int volume);

    int setPlayVolume(PlatformType type, int volume);

    int getRecordVolume(PlatformType type);

    int getPlayVolume(PlatformType type);

    int getSpeakerLevel(PlatformType type);
}
