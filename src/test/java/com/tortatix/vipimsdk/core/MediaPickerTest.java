/*
 * Checks that MediaPicker opens the system content chooser for images and videos, delivers each
 * pick to its callback exactly once, and answers null when media permissions are denied. Picks
 * start through the main looper, so started() idles the looper before it reads the recorded
 * intent. Every result from the first two picks lands in one list, and the size of that list pins
 * down how many deliveries happened.
 */
package com.tortatix.vipimsdk.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Runs posted main-looper work, then takes the next activity started for result, or null if
     * there is none.
     */
    private ShadowActivity.IntentForResult started() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void picksAskPermissionOpenPickerAndDeliverOnce() {
        String[] media = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        // With both media permissions granted, the picker opens the chooser without asking.
        shadowOf(activity.getApplication()).grantPermissions(media);
        MediaPicker picker = MediaPicker.getInstance();
        List<Uri> results = new ArrayList<>();
        picker.pickImage(activity, results::add);
        ShadowActivity.IntentForResult image = started();
        assertEquals(1009, image.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, image.intent.getAction());
        assertEquals("image/*", image.intent.getType());
        Uri picked = Uri.parse("content://media/external/images/1");
        picker.onActivityResult(1009, Activity.RESULT_OK, new Intent().setData(picked));
        // A second result for the same request is ignored; the list ends with only two entries.
        picker.onActivityResult(1009, Activity.RESULT_OK, new Intent().setData(picked));

        picker.pickVideo(activity, results::add);
        ShadowActivity.IntentForResult video = started();
        assertEquals(1010, video.requestCode);
        assertEquals("video/*", video.intent.getType());
        // A cancelled pick reaches the callback as null.
        picker.onActivityResult(1010, Activity.RESULT_CANCELED, null);
        assertEquals(picked, results.get(0));
        assertNull(results.get(1));

        // denied: the new callback hears null
        shadowOf(activity.getApplication()).denyPermissions(media);
        List<Uri> later = new ArrayList<>();
        picker.pickVideo(activity, later::add);
        // Only flushes the looper here, so the permission fragment is added before it is looked
        // up.
        started();
        // The permission request runs through a fragment tagged wp_act_permission_1 with request
        // code 1; the test feeds it two denials directly.
        activity.getFragmentManager().findFragmentByTag("wp_act_permission_1").onRequestPermissionsResult(1, media,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The earlier callback hears nothing more; only the new callback gets the null.
        assertEquals(2, results.size());
        assertEquals(1, later.size());
        assertNull(later.get(0));
    }
}
