/*
 * Under Robolectric, each static upcall of com.wellevia.activity.ActivitySDKAdapter gets a body
 * that records the call in NativeCalls under the method's own name, with arguments in parameter
 * order, so tests can check what reached the native side. Robolectric matches each shadow method
 * by name and parameter types, so every signature here must stay identical to the adapter's, or
 * that call is no longer intercepted.
 */
package com.evrivel.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** ActivitySDKAdapter's native side: every upcall goes to NativeCalls. */
@Implements(className = "com.wellevia.activity.ActivitySDKAdapter")
public class ShadowActivitySDKAdapter {
    /**
     * Primitives arrive boxed. A call with ("x", 5) stores {"x", 5L}, so a test must compare index
     * 1 with a Long; comparing it with Integer 5 through equals is false.
     */
    @Implementation protected static void OnNativeGetSocialForumData(String a, long b) { NativeCalls.record("OnNativeGetSocialForumData", a, b); }
    @Implementation protected static void OnNativeJSResponseResult(String a, long b) { NativeCalls.record("OnNativeJSResponseResult", a, b); }
    @Implementation protected static void OnSurveyFinish(String a, long b) { NativeCalls.record("OnSurveyFinish", a, b); }
    /**
     * Traced: OnActivityData("d", 7L, 3) stores {"OnActivityData", "d", 7L, 3} and prints native
     * <- OnActivityData[d, 7, 3]. After that, last("OnActivityData") returns ["d", 7L, 3].
     */
    @Implementation protected static void OnActivityData(String a, long b, int c) { NativeCalls.record("OnActivityData", a, b, c); }
    /**
     * OnActivityList and OnActivityDetail share OnActivityData's (String, long, int) shape but are
     * kept under separate keys, so a lookup for one never returns the others.
     */
    @Implementation protected static void OnActivityList(String a, long b, int c) { NativeCalls.record("OnActivityList", a, b, c); }
    @Implementation protected static void OnActivityDetail(String a, long b, int c) { NativeCalls.record("OnActivityDetail", a, b, c); }
    /**
     * With no arguments, the recorded args array is empty. last("OnWebClose") therefore returns an
     * empty array once the method has been called, and null only if it never was.
     */
    @Implementation protected static void OnWebClose() { NativeCalls.record("OnWebClose"); }
    @Implementation protected static void OnNativeToJsResult(String a, long b, int c) { NativeCalls.record("OnNativeToJsResult", a, b, c); }
    /**
     * A null a is still kept as one null argument, because the varargs receive a String rather
     * than an array; it prints as [null].
     */
    @Implementation protected static void OnCustomJavaScriptEvent(String a) { NativeCalls.record("OnCustomJavaScriptEvent", a); }
    /**
     * The recorded name is a literal that repeats the method name, so renaming one without the
     * other makes tests look under the wrong key.
     */
    @Implementation protected static void OnWebComplete(long a) { NativeCalls.record("OnWebComplete", a); }
    /**
     * Six values are kept in parameter order, and tests index the array from last starting at 0:
     * index 0 is the boolean a and index 5 the long f.
     */
    @Implementation protected static void OnNativeUploadVideoResult(boolean a, String b, String c, int d, String e, long f) { NativeCalls.record("OnNativeUploadVideoResult", a, b, c, d, e, f); }
    /**
     * The String[] b sits among other arguments, so it is stored as one element rather than spread
     * into the varargs. deepToString prints its entries, and the array itself is kept, not copied.
     */
    @Implementation protected static void OnNativeUploadImagesResult(boolean a, String[] b, int c, String d, long e) { NativeCalls.record("OnNativeUploadImagesResult", a, b, c, d, e); }
    @Implementation protected static void OnNativeUploadResult(boolean a, String b, int c, String d, long e) { NativeCalls.record("OnNativeUploadResult", a, b, c, d, e); }
    @Implementation protected static void OnNativeDownloadResult(boolean a, String b, int c, String d, long e) { NativeCalls.record("OnNativeDownloadResult", a, b, c, d, e); }
    @Implementation protected static void OnNativeDownloadBySignatureResult(boolean a, String b, int c, String d, long e) { NativeCalls.record("OnNativeDownloadBySignatureResult", a, b, c, d, e); }
    /**
     * byte[] c is kept by reference, so later changes by the caller show in what tests read. The
     * printed line lists each byte as a signed number.
     */
    @Implementation protected static void OnOpenSingleAlbumResult(boolean a, String b, byte[] c, int d, String e, long f) { NativeCalls.record("OnOpenSingleAlbumResult", a, b, c, d, e, f); }
    @Implementation protected static void OnNativeGeneralCallBackResult(boolean a, int b, String c, long d) { NativeCalls.record("OnNativeGeneralCallBackResult", a, b, c, d); }
    @Implementation protected static void OnNativeRecordProgress(String a, String b, long c, long d) { NativeCalls.record("OnNativeRecordProgress", a, b, c, d); }
    /**
     * Three longs (f, g, h) sit at indexes 5 to 7; all are boxed as Long, so only their position
     * tells them apart.
     */
    @Implementation protected static void OnNativeRecordResult(boolean a, String b, int c, int d, String e, long f, long g, long h) { NativeCalls.record("OnNativeRecordResult", a, b, c, d, e, f, g, h); }
    @Implementation protected static void OnNativeRecordMicVolumeResult(long a, long b, int c) { NativeCalls.record("OnNativeRecordMicVolumeResult", a, b, c); }
    @Implementation protected static void OnNativePlayAudioResult(boolean a, String b, int c, String d, long e) { NativeCalls.record("OnNativePlayAudioResult", a, b, c, d, e); }
    /**
     * The upload, download and download-by-suffix results share one (boolean, String, String, int,
     * int, String, long) shape; each name stays a separate key.
     */
    @Implementation protected static void OnNativeUploadAudioFileResult(boolean a, String b, String c, int d, int e, String f, long g) { NativeCalls.record("OnNativeUploadAudioFileResult", a, b, c, d, e, f, g); }
    @Implementation protected static void OnNativeDownloadAudioFileResult(boolean a, String b, String c, int d, int e, String f, long g) { NativeCalls.record("OnNativeDownloadAudioFileResult", a, b, c, d, e, f, g); }
    @Implementation protected static void OnNativeDownloadAudioBySuffixResult(boolean a, String b, String c, int d, int e, String f, long g) { NativeCalls.record("OnNativeDownloadAudioBySuffixResult", a, b, c, d, e, f, g); }
    @Implementation protected static void OnNativeRecognizeAudioUrlResult(boolean a, String b, String c, int d, String e, long f) { NativeCalls.record("OnNativeRecognizeAudioUrlResult", a, b, c, d, e, f); }
    /**
     * record only appends, so all("OnNativeEnterAudioRoomResult") lists every room entry in call
     * order, with repeats.
     */
    @Implementation protected static void OnNativeEnterAudioRoomResult(boolean a, int b, String c, long d) { NativeCalls.record("OnNativeEnterAudioRoomResult", a, b, c, d); }
    @Implementation protected static void OnNativeAudioRoomDisconnect(int a, String b, long c) { NativeCalls.record("OnNativeAudioRoomDisconnect", a, b, c); }
    @Implementation protected static void OnNativeAudioStreamsChange(int a, long b) { NativeCalls.record("OnNativeAudioStreamsChange", a, b); }
    @Implementation protected static void OnNativeRoomMemberChange(int a, String b, long c) { NativeCalls.record("OnNativeRoomMemberChange", a, b, c); }
    /**
     * Three ints in a row (a, b, c) sit at indexes 0 to 2, and the long d at index 3.
     */
    @Implementation protected static void OnNativeMemberCountChange(int a, int b, int c, long d) { NativeCalls.record("OnNativeMemberCountChange", a, b, c, d); }
    @Implementation protected static void OnNativeExitAudioRoomResult(boolean a, int b, String c, long d) { NativeCalls.record("OnNativeExitAudioRoomResult", a, b, c, d); }
    @Implementation protected static void OnNativeGetActivityListResult(boolean a, String b, int c, String d, long e) { NativeCalls.record("OnNativeGetActivityListResult", a, b, c, d, e); }
    @Implementation protected static void OnNativeOpenAlbumCallback(boolean a, String b, int c, String d, long e) { NativeCalls.record("OnNativeOpenAlbumCallback", a, b, c, d, e); }
    @Implementation protected static void OnRedeemCodeResult(boolean a, int b, String c, long d) { NativeCalls.record("OnRedeemCodeResult", a, b, c, d); }
    @Implementation protected static void OnGetRolesResult(boolean a, String b, int c, String d, long e) { NativeCalls.record("OnGetRolesResult", a, b, c, d, e); }
    @Implementation protected static void OnShareImage2Forum(boolean a, int b, String c, long d) { NativeCalls.record("OnShareImage2Forum", a, b, c, d); }
    /**
     * long c at index 2 and long g at index 6 are both boxed Longs, while the byte[] d between
     * them is stored as is.
     */
    @Implementation protected static void OnGetFileContentDataResult(boolean a, String b, long c, byte[] d, int e, String f, long g) { NativeCalls.record("OnGetFileContentDataResult", a, b, c, d, e, f, g); }
    @Implementation protected static void OnGetFileContentPathResult(boolean a, String b, long c, String d, int e, String f, long g) { NativeCalls.record("OnGetFileContentPathResult", a, b, c, d, e, f, g); }
    @Implementation protected static void OnGetGenerateGraphicResult(boolean a, String b, byte[] c, int d, String e, long f) { NativeCalls.record("OnGetGenerateGraphicResult", a, b, c, d, e, f); }
    @Implementation protected static void OnUploadImageListResult(String a, long b) { NativeCalls.record("OnUploadImageListResult", a, b); }
    /**
     * Two booleans a and b come first, at indexes 0 and 1, ahead of the int, the String and the
     * long.
     */
    @Implementation protected static void OnNativeActivityMaterialActIdExistResult(boolean a, boolean b, int c, String d, long e) { NativeCalls.record("OnNativeActivityMaterialActIdExistResult", a, b, c, d, e); }
    @Implementation protected static void OnMemberVolumeResult(String a, int b, long c) { NativeCalls.record("OnMemberVolumeResult", a, b, c); }
    @Implementation protected static void OnMaxVolumeResult(String a, int b, long c) { NativeCalls.record("OnMaxVolumeResult", a, b, c); }
    @Implementation protected static void OnGetVoiceDurationResult(boolean a, String b, int c, int d, String e, long f) { NativeCalls.record("OnGetVoiceDurationResult", a, b, c, d, e, f); }
    /**
     * After the boolean, two ints b and c sit at indexes 1 and 2.
     */
    @Implementation protected static void OnGetRoomUserCountResult(boolean a, int b, int c, String d, long e) { NativeCalls.record("OnGetRoomUserCountResult", a, b, c, d, e); }
    /**
     * last("OnRequestPermissionResult") returns [Integer, Integer, Long] in the order a, b, c.
     */
    @Implementation protected static void OnRequestPermissionResult(int a, int b, long c) { NativeCalls.record("OnRequestPermissionResult", a, b, c); }
    @Implementation protected static void OnGetMaterialActIdResult(boolean a, String b, int c, String d, long e) { NativeCalls.record("OnGetMaterialActIdResult", a, b, c, d, e); }
    @Implementation protected static void OnNativeAudioBeginPlaying(String a, long b) { NativeCalls.record("OnNativeAudioBeginPlaying", a, b); }
    @Implementation protected static void OnNativeAudioEndPlaying(String a, long b) { NativeCalls.record("OnNativeAudioEndPlaying", a, b); }
    /**
     * Every progress call is appended and printed, so the shared list grows with each tick until
     * clear is called.
     */
    @Implementation protected static void OnNativeAudioPlayProgress(int a, int b, boolean c, long d) { NativeCalls.record("OnNativeAudioPlayProgress", a, b, c, d); }
    @Implementation protected static void OnNativeAudioPlayError(int a, String b, long c) { NativeCalls.record("OnNativeAudioPlayError", a, b, c); }
    @Implementation protected static void OnUploadComplete(String a, String b, int c, String d, long e) { NativeCalls.record("OnUploadComplete", a, b, c, d, e); }
    /**
     * Loading start and loading end are separate keys. Neither last nor all returns entries of two
     * names together, so their relative order isn't visible through NativeCalls.
     */
    @Implementation protected static void OnNativeAudioPlayLoading(long a) { NativeCalls.record("OnNativeAudioPlayLoading", a); }
    @Implementation protected static void OnNativeAudioPlayLoadingEnd(long a) { NativeCalls.record("OnNativeAudioPlayLoadingEnd", a); }
    @Implementation protected static void OnRecordVoiceResult(boolean a, String b, int c, int d, String e, long f) { NativeCalls.record("OnRecordVoiceResult", a, b, c, d, e, f); }
    @Implementation protected static void OnPlayRecordVoiceResult(boolean a, String b, int c, String d, long e) { NativeCalls.record("OnPlayRecordVoiceResult", a, b, c, d, e); }
    /**
     * The single long a is the whole recorded array, so last("OnShowActivityListComplete")[0] is a
     * Long.
     */
    @Implementation protected static void OnShowActivityListComplete(long a) { NativeCalls.record("OnShowActivityListComplete", a); }
    @Implementation protected static void OnGetAudioDurationByUrl(String a, int b, long c) { NativeCalls.record("OnGetAudioDurationByUrl", a, b, c); }
    @Implementation protected static void OnPlayVideoCallback(boolean a, int b, String c, long d) { NativeCalls.record("OnPlayVideoCallback", a, b, c, d); }
    /**
     * Like OnShowActivityListComplete, only one long is kept, at index 0.
     */
    @Implementation protected static void OnNativeStartRecordScreen(long a) { NativeCalls.record("OnNativeStartRecordScreen", a); }
    @Implementation protected static void OnNativeRecordScreenResult(boolean a, String b, int c, String d, long e) { NativeCalls.record("OnNativeRecordScreenResult", a, b, c, d, e); }
    /**
     * byte[] b is stored as one element at index 1, without copying, and printed byte by byte.
     */
    @Implementation protected static void OnNativeEditImageResult(boolean a, byte[] b, int c, String d, long e) { NativeCalls.record("OnNativeEditImageResult", a, b, c, d, e); }
    /**
     * Seven values: two Strings b and c at indexes 1 and 2, two ints d and e at 3 and 4, then the
     * String f and the long g.
     */
    @Implementation protected static void OnGetOutOfServiceAnnouncement(boolean a, String b, String c, int d, int e, String f, long g) { NativeCalls.record("OnGetOutOfServiceAnnouncement", a, b, c, d, e, f, g); }
}
