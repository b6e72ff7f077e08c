/*
 * Checks how the adapter and PermissionRequester ask for runtime permissions: type codes, status
 * checks, rationale dialogs with their permission labels, and the behaviour when the target SDK is
 * below 33. Each request launches the platform permission activity for result; answer finds that
 * intent, fills grant or deny for every name in it and delivers the result, so a test calls answer
 * once for each request actually launched. Results come back either as the
 * OnRequestPermissionResult native call or through the done callback, which joins the granted,
 * denied and never lists into one string.
 */
package com.wellevia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.evrivel.host.NativeCalls;
import com.wellevia.activity.manager.PermissionRequester;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityPermissionTest {
    private static final String P = "android.permission.";
    /**
     * Prefix of the platform's permission request extras; NAMES and RESULTS are appended to it.
     */
    private static final String EXTRA = "android.content.pm.extra.REQUEST_PERMISSIONS_";
    private static final String MEDIA = "[" + P + "READ_MEDIA_IMAGES, " + P + "READ_MEDIA_VIDEO]";
    private final PermissionRequester requester = PermissionRequester.getInstance();
    private Activity activity;
    private String got;

    /**
     * Concatenates the three lists' toString forms, so granted [X], denied [] and never [] give
     * [X][][].
     */
    private void done(List<String> granted, List<String> denied, List<String> never) {
        got = granted + "" + denied + never;
    }

    @Before
    public void setUp() {
        NativeCalls.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivitySDKAdapter.init(activity, "{\"appId\":\"1\",\"appKey\":\"k\"}");
    }

    /** Answers the pending request; returns the names asked. */
    private String answer(boolean grant) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = asked.intent.getStringArrayExtra(EXTRA + "NAMES");
        int[] results = new int[names.length];
        // 0 means granted and -1 denied, as in PackageManager; granting also updates the shadow
        // application so later status checks see it.
        Arrays.fill(results, grant ? 0 : -1);
        if (grant) shadowOf(activity.getApplication()).grantPermissions(names);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra(EXTRA + "NAMES", names).putExtra(EXTRA + "RESULTS", results));
        shadowOf(Looper.getMainLooper()).idle();
        return Arrays.toString(names);
    }

    private void rationale(String name) {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(P + name, true);
    }

    private String result() {
        return Arrays.toString(NativeCalls.last("OnRequestPermissionResult"));
    }

    @Test
    public void requestByTypeCodeCheckStatusAndSettings() {
        // Type 10 maps to RECORD_AUDIO; the result call carries type, code and handle.
        ActivitySDKAdapter.requestPermission(activity, 10, 1);
        assertEquals("[" + P + "RECORD_AUDIO]", answer(true));
        assertEquals("[10, 0, 1]", result());
        assertEquals(0, ActivitySDKAdapter.checkPermissionStatus(activity, 10));
        // Type 11 reports -1 while 10, just granted, reports 0.
        assertEquals(-1, ActivitySDKAdapter.checkPermissionStatus(activity, 11));
        // Type 103 takes two rounds: after the first is denied, a second request asks for
        // READ_MEDIA_VIDEO alone, and granting it succeeds.
        ActivitySDKAdapter.requestPermission(activity, 103, 3);
        answer(false);
        assertEquals("[" + P + "READ_MEDIA_VIDEO]", answer(true));
        assertEquals("[103, 0, 3]", result());
        // Unknown type 99 reports -1 without any answer step.
        ActivitySDKAdapter.requestPermission(activity, 99, 4);
        assertEquals("[99, -1, 4]", result());
        // With a target below 33, type 103 is reported granted and no request is launched.
        activity.getApplicationInfo().targetSdkVersion = 32;
        ActivitySDKAdapter.requestPermission(activity, 103, 5);
        assertEquals("[103, 0, 5]", result());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Opens the app's settings page, addressed by a package: URI.
        ActivitySDKAdapter.jump2PermissionSetting(activity);
        assertEquals("package:" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Drains the looper, reads the latest alert's message, presses the given button (-1 positive,
     * -2 negative) and drains again so the requester's reaction runs.
     */
    private String dialog(int button) {
        shadowOf(Looper.getMainLooper()).idle();
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    @Test
    public void requesterFlowsFrom33WithConfiguredNames() {
        // With rationale set for READ_MEDIA_IMAGES the requester shows its explanation first;
        // declining it with -2 puts both media permissions in the denied list without asking the
        // system.
        rationale("READ_MEDIA_IMAGES");
        // The label setting takes effect at request time, so turning it off right after still
        // leaves this dialog with the Photos and videos labels, while the next one shows Storage.
        ActivitySDKAdapter.openAndroid13PermissionName(true);
        requester.requestReadStoragePermission(activity, this::done);
        ActivitySDKAdapter.openAndroid13PermissionName(false);
        assertTrue(dialog(-2).endsWith("\nPhotos and videos: read pictures\nPhotos and videos: read videos"));
        assertEquals("[]" + MEDIA + "[]", got);

        // Accepting the dialog with -1 leads to the system request; granting both gives the media
        // list as granted.
        requester.requestStoragePermission(activity, this::done);
        assertTrue(dialog(-1).endsWith("\nStorage: read pictures\nStorage: read videos"));
        answer(true);
        assertEquals(MEDIA + "[][]", got);
        // Media is already granted, so only CAMERA is asked, and denying it lands in the third
        // list.
        requester.requestCameraAndStoragePermission(activity, this::done);
        assertEquals("[" + P + "CAMERA]", answer(false));
        assertEquals(MEDIA + "[][" + P + "CAMERA]", got);
    }

    @Test
    public void requesterFlowsBelow33AndStorageName() {
        // Below 33, requestMediaPermissions finishes at once with three empty lists.
        activity.getApplicationInfo().targetSdkVersion = 32;
        requester.requestMediaPermissions(activity, this::done);
        assertEquals("[][][]", got);
        rationale("READ_EXTERNAL_STORAGE");
        // Sets the label shown for READ_EXTERNAL_STORAGE from a string resource, which is why the
        // dialog message below is Game.
        ActivitySDKAdapter.setReadExternalStoragePermissionNameResId(activity, com.evrivel.game.R.string.app_name, "[]");
        requester.requestCameraAndStoragePermission(activity, this::done);
        answer(true);
        assertEquals("Game", dialog(-1));
        answer(false);
        assertEquals("[][][]", got);
        // Granting gives WRITE_EXTERNAL_STORAGE as the only granted name.
        requester.requestWriteStoragePermission(activity, this::done);
        answer(true);
        assertEquals("[" + P + "WRITE_EXTERNAL_STORAGE][][]", got);
    }
}
