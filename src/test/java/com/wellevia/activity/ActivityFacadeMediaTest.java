/*
 * Covers the adapter's media calls: audio playback with its listener ids, voice recording and
 * playback, the live-show overlay, full-screen video, calls made from a non-main thread, and
 * album, image and screen-recording work. Playback runs on ShadowMediaPlayer, which can only
 * prepare sources registered through media(). Players are collected as they are created, so the
 * latest one can be inspected. Timing comes from idle() and idleFor(), inherited with the other
 * helpers from ActivityFacadeTest.
 */
package com.wellevia.activity;

import static com.wellevia.activity.ActivitySDKAdapter.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evrivel.host.NativeCalls;
import com.pwrd.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.wellevia.one.global.bridge.OneGlobalBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ActivityFacadeMediaTest extends ActivityFacadeTest {
    /**
     * Holds every player created since the first media() call, in creation order.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    private String media(String url, int duration) {
        // Paths starting with "/" are registered as file sources and anything else as a URI. A
        // source never registered, like missing.mp3, fails to play.
        ShadowMediaPlayer.addMediaInfo(url.startsWith("/") ? DataSource.toDataSource(url) : DataSource.toDataSource(activity, Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(duration, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return url;
    }

    private ShadowMediaPlayer player() {
        return players.get(players.size() - 1);
    }

    /**
     * Returns the last child added to the content view, where the overlays go, or null when the
     * content view is empty.
     */
    private View overlay() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildCount() == 0 ? null : content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void audioPlayerAndVoiceMessages() throws Exception {
        String url = media("https://a/1.mp3", 2000);
        // The six ids come back as event ids: 1 begin playing, 2 end playing, 3 progress, 4 error,
        // 5 loading, 6 loading end, as the assertions below read them.
        setAudioPlayerListener(1, 2, 3, 4, 5, 6);
        playAudio(activity, url, 100, 0f);
        idle();
        assertEquals(5L, NativeCalls.last("OnNativeAudioPlayLoading")[0]);
        assertEquals(6L, NativeCalls.last("OnNativeAudioPlayLoadingEnd")[0]);
        expect("OnNativeAudioBeginPlaying", url, 1L);
        JSONObject info = new JSONObject(getCurrentAudioInfo());
        // A requested rate of 0 is reported as 1.0.
        assertEquals(1.0, info.getDouble("rate"), 0);
        assertTrue(info.getBoolean("playing"));
        pauseAudio();
        assertFalse(new JSONObject(getCurrentAudioInfo()).getBoolean("playing"));
        resumeAudio();
        setAudioRate(1.5f);
        setAudioVolume(50);
        // Volume uses a 0 to 100 scale, so 50 becomes 0.5 on the player.
        assertEquals(0.5f, player().getLeftVolume(), 0);
        seekAudio(1000);
        idleFor(500);
        // After the seek and 500 ms, the progress event carries listener id 3 in its fourth field.
        assertEquals(3L, NativeCalls.last("OnNativeAudioPlayProgress")[3]);
        info = new JSONObject(getCurrentAudioInfo());
        assertEquals(1.5, info.getDouble("rate"), 0);
        // Another 2000 ms runs past the end of the 2000 ms track, so the end event fires and no
        // current audio remains.
        idleFor(2000);
        expect("OnNativeAudioEndPlaying", url, 2L);
        assertEquals("null", getCurrentAudioInfo());
        playAudio(activity, url, 0, 1f);
        idle();
        assertEquals(0, stopAudio());
        // stopAudio returns 0 when it stopped something and -1 when nothing was playing.
        assertEquals(-1, stopAudio());
        playAudio(activity, "https://a/missing.mp3", 0, 1f);
        assertEquals(4L, await("OnNativeAudioPlayError")[2]);
        getAudioUrlDuration(url, 7);
        // The duration, 2000 ms, is read from the registered media info.
        expect("OnGetAudioDurationByUrl", url, 2000, 7L);
        getPlayerLicense(8);
        expect("OnNativeGeneralCallBackResult", false, -4, "player licence refused", 8L);

        startRecordVoice(activity, 60, 9);
        idleFor(1500);
        stopRecordVoice();
        Object[] voice = await("OnRecordVoiceResult");
        // Duration is reported in milliseconds, so 1500 ms of recording gives 1500.
        assertEquals(1500, voice[2]);
        String path = (String) voice[1];
        startRecordVoice(activity, 1, 10);
        idleFor(1000);
        // A one-second limit stops the recording by itself after 1000 ms.
        assertEquals(1000, await("OnRecordVoiceResult")[2]);
        startRecordVoice(activity, 0, 11);
        cancelRecordVoice();
        // Cancelling reports failure -5 with an empty path.
        expect("OnRecordVoiceResult", false, "", 0, -5, "recording cancelled", 11L);

        // The recorded file is registered so the player can prepare it.
        media(path, 1500);
        playRecordVoice(path, 12);
        idleFor(1500);
        expect("OnPlayRecordVoiceResult", true, path, 0, "", 12L);
        playRecordVoice(path, 13);
        stopPlayRecordVoice();
        // Stopping playback early reports -5 for that request.
        expect("OnPlayRecordVoiceResult", false, path, -5, "stopped", 13L);

        // Sets the user before the record upload.
        ActivitySDKAdapter.setUp("", "", "u1", 0, 1);
        server.enqueue(reply(""));
        server.enqueue(reply("{\"text\":\"words\"}"));
        uploadRecordFile(activity, "", "voice".getBytes(), "voice", "v.m4a", host + "/rec/", 14);
        // Two requests go out; the text field of the second reply is reported along with the
        // upload URL.
        expect("OnUploadComplete", host + "/rec/v.m4a", "words", 0, "", 14L);
    }

    @Test
    public void liveShowAndVideo() throws Exception {
        String live = media("https://live/1.flv", 60000);
        assertEquals(0, openLiveShowView(activity, live, 40));
        View view = overlay();
        // The live-show height is a percentage of the screen height: a 2000 px screen at 40 gives
        // 800 px.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels * 40 / 100, view.getLayoutParams().height);
        idle();
        assertTrue(player().isReallyPlaying());
        hiddenLiveShowView();
        idle();
        assertEquals(View.GONE, view.getVisibility());
        // Hiding the view also pauses playback, unlike hideLiveShowAndKeepAudio below.
        assertFalse(player().isReallyPlaying());
        showLiveShowView();
        idle();
        assertEquals(View.VISIBLE, view.getVisibility());
        hideLiveShowAndKeepAudio();
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(player().isReallyPlaying());
        setLiveShowMute(true);
        // Mute sets the volume to 0, and resumeLiveShowAudio restores it to 1.
        assertEquals(0f, player().getLeftVolume(), 0);
        resumeLiveShowAudio();
        assertEquals(1f, player().getLeftVolume(), 0);

        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(openCommonLiveShowView(activity, live));
        // The common live show fills its parent, so its height is -1.
        assertEquals(-1, overlay().getLayoutParams().height);
        openPortraitLiveShow(activity, live);
        idle();
        // The portrait variant switches the orientation back to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        closeLiveShowView();
        idle();
        assertNull(overlay());

        String video = media("https://v/1.mp4", 3000);
        playVideo(activity, video, 20);
        idle();
        assertTrue(overlay() != null);
        idleFor(3000);
        expect("OnPlayVideoCallback", true, 0, "", 20L);
        // When the 3000 ms video finishes, the callback reports success and the overlay is
        // removed.
        assertNull(overlay());
        playVideo(activity, "ftp://v/2.mp4", 21);
        // A non-http scheme such as ftp is rejected with -2.
        assertEquals(-2, await("OnPlayVideoCallback")[1]);
        playVideo(activity, video, 22);
        idle();
        closeVideoPlayer();
        assertNull(overlay());
    }

    @Test
    public void engineThreadCallsShowTheOverlayAndDialogs() throws Exception {
        // Clears the activated field on the OneSDK API instance before the calls below.
        ReflectionHelpers.setField(OneSDKManagerAPI.INSTANCE.getOneSDKAPI(), "activated", false);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // All four calls run on a plain thread and any throwable is captured. The overlay and the
        // dialogs show only once the main looper is idled afterwards.
        Thread engine = new Thread(() -> {
            try {
                openLiveShowView(activity, media("https://live/2.flv", 60000), 50);
                generateGraphic(activity, "{\"width\":20,\"height\":10}", 1);
                OneGlobalBridge.getDefault().openComplianceOnWebView(activity);
                OneGlobalBridge.getDefault().displayCDKeyDialog(activity, "s1", 2L);
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        engine.start();
        engine.join();
        assertNull(failure.get());
        idle();
        assertTrue(overlay() != null);
        assertEquals(true, await("OnGetGenerateGraphicResult")[0]);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The CD-key dialog's content is a text field.
        assertTrue(shadowOf(dialog).getView() instanceof EditText);
    }

    private static Bitmap decode(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Test
    public void albumImagesAndScreenRecording() throws Exception {
        File a = file("a.png", png(40, 20));
        File b = file("b.png", png(8, 8));
        openAlbum(activity, "{\"openType\":0,\"maxCount\":2,\"needCut\":true,\"isNeedCompress\":true,\"imageLimitSize\":1000}", 1);
        // Three files are picked but maxCount 2 keeps two, and the chooser allows multiple
        // selection.
        assertTrue(pick(a, b, a).getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        JSONArray list = new JSONArray((String) await("OnNativeOpenAlbumCallback")[1]);
        assertEquals(2, list.length());
        Bitmap cut = BitmapFactory.decodeFile(list.getJSONObject(0).getString("path"));
        // needCut crops the 40x20 image to a 20x20 square, the size of its shorter side.
        assertEquals(20, cut.getWidth());
        assertEquals(20, cut.getHeight());
        openAlbum(activity, "{\"openType\":1}", 2);
        assertEquals("video/*", pick(b).getType());
        JSONObject shown = new JSONArray((String) await("OnNativeOpenAlbumCallback")[1]).getJSONObject(0);
        assertEquals(shown.getString("showPath"), shown.getString("path"));

        openSingleAlbum(activity, "{\"forceEdit\":true,\"cropRatios\":[9,2],\"outputWidth\":20}", 3);
        pick(a);
        Object[] single = await("OnOpenSingleAlbumResult");
        // The picked 40x20 image comes back 20 wide, matching outputWidth, and 15 high.
        assertEquals(20, decode((byte[]) single[2]).getWidth());
        assertEquals(15, decode((byte[]) single[2]).getHeight());

        // the album (MediaStore) keeps what is written to the rows inserted
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        // Row ids 1 to 3 in both tables share one buffer, so every byte written to the inserted
        // rows is collected in it.
        for (int id = 1; id < 4; id++) {
            for (Uri table : new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI}) {
                shadowOf(activity.getContentResolver()).registerOutputStream(Uri.parse(table + "/" + id), album);
            }
        }
        openImageEdit(activity, "", true, png(6, 6), 5);
        assertEquals(6, decode((byte[]) await("OnNativeEditImageResult")[1]).getWidth());
        saveImage2Album(activity, png(2, 2), "s.png", 6);
        expect("OnNativeGeneralCallBackResult", true, 0, "", 6L);
        saveVideo2Album(activity, a.getPath(), 7);
        assertEquals(true, await("OnNativeGeneralCallBackResult")[0]);
        saveVideo2Album(activity, "/missing.mp4", 8);
        assertEquals(false, await("OnNativeGeneralCallBackResult")[0]);
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        // Three rows were inserted; s.png is the second and the video copied from a is the third.
        assertEquals(3, inserts.size());
        assertEquals("s.png", inserts.get(1).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, inserts.get(2).getUri());
        assertTrue(album.size() > a.length());

        generateGraphic(activity, "{\"width\":20,\"height\":10,\"fileName\":\"g\"}", 9);
        Object[] graphic = await("OnGetGenerateGraphicResult");
        assertTrue(((String) graphic[1]).endsWith("g.png"));
        // The graphic is written under fileName with a .png suffix and has the requested height of
        // 10 px.
        assertEquals(10, decode((byte[]) graphic[2]).getHeight());

        startRecordScreen(activity, "{\"videoWidth\":20,\"videoHeight\":10,\"frameRate\":10}", 10, 11);
        // The start event carries id 11.
        expect("OnNativeStartRecordScreen", 11L);
        idleFor(300);
        stopRecordScreen();
        Object[] screen = await("OnNativeRecordScreenResult");
        assertEquals(true, screen[0]);
        // After 300 ms of recording, the output file is not empty.
        assertTrue(new File((String) screen[1]).length() > 0);
    }
}
