/*
 * Records each asset pack state update under one fixed name, in place of the engine's listener.
 */
package com.evrivel.host;

import com.google.android.play.core.assetpacks.AssetPackState;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's side of the asset pack listener. */
@Implements(className = "com.wellevia.patcher.aab.PatcherAssetPackStateUpdateListener")
public class ShadowPatcherAssetPackStateUpdateListener {
    @Implementation
    protected void onPackStateUpdate(AssetPackState assetPackState) {
        // This is an instance method, so updates from every listener instance share one name and
        // cannot be told apart.
        NativeCalls.record("onPackStateUpdate", assetPackState);
    }
}
