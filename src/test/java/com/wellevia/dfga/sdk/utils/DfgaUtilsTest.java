/*
 * Tests two utilities: Sha1Util.sha1 must render the digest as lowercase hex with every byte
 * padded to two digits, and ThreadPoolUtil must hand work beyond its main pool to a backup pool
 * whose thread names start with "DfgaBackupThread_".
 */
package com.wellevia.dfga.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class DfgaUtilsTest {

    @Test
    public void sha1IsLowerCaseHexWithZeroPadding() {
        // the digest of "abc" holds the byte 0x06
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Sha1Util.sha1("abc"));
    }

    @Test
    public void tasksPastThePoolRunOnTheBackupPool() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // Each task blocks on release, so no thread is ever freed; started can reach 21 only if a
        // task beyond the first 20 gets a thread.
        CountDownLatch started = new CountDownLatch(21);
        List<String> threads = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 25; i++) {
            ThreadPoolUtil.execute(() -> {
                threads.add(Thread.currentThread().getName());
                started.countDown();
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        // the pool runs at most 20 at once, so the 21st start is on the backup pool
        try {
            assertTrue(started.await(5, TimeUnit.SECONDS));
        } finally {
            // Releasing in finally unblocks every waiting task even when the await fails, so no
            // pool thread stays parked after the test.
            release.countDown();
        }
        // One backup-named thread anywhere in the list is enough.
        boolean backup = false;
        for (String name : threads) {
            backup |= name.startsWith("DfgaBackupThread_");
        }
        assertTrue(backup);
    }
}
