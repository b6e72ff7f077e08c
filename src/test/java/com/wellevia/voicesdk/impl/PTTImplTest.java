/*
 * Checks PTTImpl's volume and level calls for PlatformType.WMRTCGME in two states. After
 * a.start(), the setters answer 0 and the getters return what was set. Without it, every call
 * answers -1. The @After a.stop() runs after each test, so a started state cannot carry into the
 * other test.
 */
package com.wellevia.voicesdk.impl;

import static org.junit.Assert.assertEquals;

import com.wellevia.voicesdk.PlatformType;
import com.wellevia.voicesdk.d.a;
import com.wellevia.voicesdk.interfaces.PTT;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PTTImplTest {
    private final PTT ptt = PTTImpl.getInstance();

    @After
    public void stopEngine() {
        a.stop();
    }

    @Test
    public void volumesAndLevelReachTheRunningEngine() {
        a.start();
        assertEquals(0, ptt.setRecordVolume(PlatformType.WMRTCGME, 80));
        assertEquals(0, ptt.setPlayVolume(PlatformType.WMRTCGME, 150));
        assertEquals(80, ptt.getRecordVolume(PlatformType.WMRTCGME));
        assertEquals(150, ptt.getPlayVolume(PlatformType.WMRTCGME));
        // The level answers 0, not the -1 of the unstarted case, because a.start() has run.
        assertEquals(0, ptt.getSpeakerLevel(PlatformType.WMRTCGME));
    }

    @Test
    public void everyCallAnswersMinusOneWithoutEngine() {
        assertEquals(-1, ptt.setRecordVolume(PlatformType.WMRTCGME, 80));
        assertEquals(-1, ptt.setPlayVolume(PlatformType.WMRTCGME, 80));
        assertEquals(-1, ptt.getRecordVolume(PlatformType.WMRTCGME));
        assertEquals(-1, ptt.getPlayVolume(PlatformType.WMRTCGME));
        assertEquals(-1, ptt.getSpeakerLevel(PlatformType.WMRTCGME));
    }
}
