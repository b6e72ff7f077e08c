/*
 * Implements the push-to-talk volume API as a lazily created singleton. Each method forwards to
 * the GetPTT() object of whatever com.wellevia.voicesdk.d.a.b() returns. Only
 * PlatformType.WMRTCGME is handled: any other platform, or a null result from b(), yields -1.
 */
package com.wellevia.voicesdk.impl;

import com.wellevia.voicesdk.PlatformType;
import com.wellevia.voicesdk.interfaces.PTT;

/**
 * 对讲相关API
 */
public class PTTImpl implements PTT {

    public static PTT getInstance() {
        return PTTImplHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM initializes INSTANCE only on the first getInstance() call, and class
     * initialization makes that creation thread-safe.
     */
    private static class PTTImplHolder {
        private static PTT INSTANCE = new PTTImpl();
    }

    @Override
    public int setRecordVolume(PlatformType type, int volume) {

        // A null type throws NullPointerException at this switch. When b() is null, the return is
        // skipped and control reaches the break, so the method returns -1.
        switch (type) {
            case WMRTCGME: {
                if (null != com.wellevia.voicesdk.d.a.b()) {
                    return com.wellevia.voicesdk.d.a.b().GetPTT().SetMicVolume(volume);
                }
            }
            break;
        }
        return -1;
    }

    @Override
    public int setPlayVolume(PlatformType type, int volume) {

        switch (type) {
            case WMRTCGME: {
                if (null != com.wellevia.voicesdk.d.a.b()) {
                    return com.wellevia.voicesdk.d.a.b().GetPTT().SetSpeakerVolume(volume);
                }
            }
            break;
        }
        return -1;
    }

    @Override
    public int getRecordVolume(PlatformType type) {
        switch (type) {
            case WMRTCGME: {
                if (null != com.wellevia.voicesdk.d.a.b()) {
                    return com.wellevia.voicesdk.d.a.b().GetPTT().GetMicVolume();
                }
            }
            break;
        }
        return -1;
    }

    @Override
    public int getPlayVolume(PlatformType type) {
        switch (type) {
            case WMRTCGME: {
                if (null != com.wellevia.voicesdk.d.a.b()) {
                    return com.wellevia.voicesdk.d.a.b().GetPTT().GetSpeakerVolume();
                }
            }
            break;
        }
        return -1;
    }

    @Override
    public int getSpeakerLevel(PlatformType type) {
        switch (type) {
            case WMRTCGME: {
                if (null != com.wellevia.voicesdk.d.a.b()) {
                    return com.wellevia.voicesdk.d.a.b().GetPTT().GetSpeakerLevel();
                }
            }
            break;
        }

        return -1;
    }
}
