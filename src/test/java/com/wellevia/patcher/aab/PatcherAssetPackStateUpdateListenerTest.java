/*
 * Checks that the listener passes every asset pack state it gets on to the native method
 * onPackStateUpdate, unfiltered and in order, using the argument arrays that NativeCalls keeps for
 * that name.
 */
package com.wellevia.patcher.aab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.evrivel.host.NativeCalls;
import com.google.android.play.core.assetpacks.AssetPackState;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PatcherAssetPackStateUpdateListenerTest {

    /**
     * Builds a state with fixed progress whose name and status both come from the given status, so
     * each test state can be told apart.
     */
    private static AssetPackState state(final int status) {
        return new AssetPackState() {
            public String name() { return "pack" + status; }
            public int status() { return status; }
            public long bytesDownloaded() { return 10; }
            public long totalBytesToDownload() { return 100; }
            public int transferProgressPercentage() { return 50; }
        };
    }

    @Test
    public void everyStateReachesTheNativeMethod() {
        // Empties the recorded calls first, so calls left from other tests cannot change the
        // expected count of three.
        NativeCalls.clear();
        PatcherAssetPackStateUpdateListener listener = new PatcherAssetPackStateUpdateListener();
        // In AssetPackStatus, 2 and 3 are DOWNLOADING and TRANSFERRING, and 4 is a value not named
        // there; the test expects none of them to be filtered out.
        AssetPackState[] states = {state(2), state(3), state(4)};
        for (AssetPackState s : states) {
            listener.onStateUpdate(s);
        }
        List<Object[]> calls = NativeCalls.all("onPackStateUpdate");
        assertEquals(3, calls.size());
        for (int i = 0; i < 3; i++) {
            // assertSame rather than assertEquals: the native side must get the very object passed
            // in, as argument 0.
            assertSame(states[i], calls.get(i)[0]);
        }
    }
}
