/*
 * Gives NativeActivity a Robolectric shadow whose onCreate skips NativeActivity's own body and
 * runs only the base Activity.onCreate on the real object.
 */
package com.evrivel.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric cannot create a NativeActivity (its onCreate loads the engine's library), so the
 * game activity's creation runs Activity.onCreate directly, as the engine's host would after
 * loading it.
 */
@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
    @RealObject
    private NativeActivity nativeActivity;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        // @Direct makes this reach Activity's own onCreate instead of being dispatched back into
        // this override, which would recurse. Calling it also meets Activity's rule that the super
        // onCreate must run.
        reflector(ActivityReflector.class, nativeActivity).onCreate(savedInstanceState);
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        void onCreate(Bundle savedInstanceState);
    }
}
