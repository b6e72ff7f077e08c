/*
 * Exercises the voice side of the adapter: recording with volume and recognition, playback, upload
 * and download of voice files, audio rooms, mic and speaker volumes, roles and the black list. The
 * voice helper sets up the engine for a user id, and an empty id makes setup fail, after which
 * recording fails too. Replies are enqueued in the order the SDK makes its requests, upload first
 * and recognition second, and each is taken once afterwards.
 */
package com.wellevia.activity;

import static com.wellevia.activity.ActivitySDKAdapter.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrivel.host.NativeCalls;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class ActivityFacadeVoiceTest extends ActivityFacadeTest {

    /**
     * setUp answers through the general callback: an empty uid gives -2, any other uid 0.
     */
    private void voice(String uid) throws Exception {
        ActivitySDKAdapter.setUp("ext", "", uid, 1, 1);
        assertEquals(uid.isEmpty() ? -2 : 0, await("OnNativeGeneralCallBackResult")[1]);
    }

    @Test
    public void recordingWithVolumeRecognitionAndItsFiles() throws Exception {
        // Without a set-up user, recording fails at once with -1 in the fourth argument.
        voice("");
        startRecording(activity, true, 2, 3, 4);
        assertEquals(-1, await("OnNativeRecordResult")[3]);
        voice("u1");
        // Two replies in request order: the uploaded recording, then the recognition result.
        server.enqueue(reply("{}"));
        server.enqueue(reply("{\"text\":\"hello\",\"language\":\"en\"}"));
        startRecording(activity, true, 2, 3, 4);
        // The numeric arguments reappear in the callbacks: the volume result carries 3 and 4, the
        // progress 3 and 2, and a cancelled result 3, 2 and 4.
        expect("OnNativeRecordMicVolumeResult", 3L, 4L, 0);
        pause();
        resume();
        assertEquals(0, getRecordingMicVolume());
        // 300 ms of real time gives the recording a length; the duration check below only asks for
        // at least 200 ms to allow for timing slack.
        Thread.sleep(300);
        stopRecord(false);
        // Waits without clearing, so the progress call with the recognised language and text can
        // still be read before await clears the record.
        idleUntil(() -> NativeCalls.last("OnNativeRecordResult") != null);
        assertArrayEquals(new Object[]{"en", "hello", 3L, 2L}, NativeCalls.last("OnNativeRecordProgress"));
        Object[] result = await("OnNativeRecordResult");
        String path = (String) result[1];
        int duration = (Integer) result[2];
        assertTrue(duration >= 200);
        assertEquals(0, result[3]);
        assertTrue(server.takeRequest().getPath().startsWith("/voice/files/record_"));
        RecordedRequest recognize = server.takeRequest();
        assertEquals("/voice/recognize", recognize.getPath());
        // The language passed to setUp, 1, is sent in the recognition body.
        assertEquals(1, new JSONObject(recognize.getBody().readUtf8()).getInt("language"));

        getVoiceFileDuration(path, 5);
        expect("OnGetVoiceDurationResult", true, path, duration, 0, "", 5L);
        playAudioFile(path, 6);
        expect("OnNativePlayAudioResult", true, path, 0, "", 6L);

        // The upload reply's url is returned as the file URL and the second reply supplies the
        // text; the upload body is the whole file, so its size equals the file's length.
        server.enqueue(reply("{\"url\":\"" + host + "/voice/files/v1.wav\"}"));
        server.enqueue(reply("{\"text\":\"hi\"}"));
        uploadAudioFile(path, 7);
        expect("OnNativeUploadAudioFileResult", true, host + "/voice/files/v1.wav", "hi", duration, 0, "", 7L);
        assertEquals(new File(path).length(), server.takeRequest().getBodySize());
        server.takeRequest();

        byte[] wav = Files.readAllBytes(new File(path).toPath());
        // The downloaded bytes are the recorded file itself, so the duration read from them equals
        // the recorded one.
        server.enqueue(new MockResponse().setBody(new Buffer().write(wav)));
        downloadAudioFileWithUrl(host + "/voice/files/v1.wav", 8);
        Object[] download = await("OnNativeDownloadAudioFileResult");
        assertEquals(host + "/voice/files/v1.wav", download[1]);
        assertEquals(duration, download[3]);
        server.takeRequest();
        server.enqueue(new MockResponse().setBody(new Buffer().write(wav)));
        // Only a suffix is given, and the SDK requests it under /voice/files/.
        downloadAudioFileBySuffix("v2.wav", 9);
        assertEquals(true, await("OnNativeDownloadAudioBySuffixResult")[0]);
        assertEquals("/voice/files/v2.wav", server.takeRequest().getPath());
        server.enqueue(reply("{\"text\":\"yo\"}"));
        recognizeAudioUrl("u", 10);
        expect("OnNativeRecognizeAudioUrlResult", true, "u", "yo", 0, "", 10L);

        // Stopping with true cancels: failure, an empty path, zero duration, code -5 and the
        // message cancelled.
        startRecording(activity, false, 2, 3, 4);
        stopRecord(true);
        expect("OnNativeRecordResult", false, "", 0, -5, "cancelled", 3L, 2L, 4L);
    }

    @Test
    public void roomsMicVolumesRolesAndBlackList() throws Exception {
        voice("u1");
        // Entering reports on several handles: 11 for the result, 14 for member changes and 15 for
        // the member count, while 12 and 13 are used later for disconnect and stream changes.
        enterAudioRoom("r1", 5, 11, 12, 13, 14, 15);
        // The count change is awaited, then the earlier calls are checked without clearing them.
        idleUntil(() -> NativeCalls.last("OnNativeMemberCountChange") != null);
        assertArrayEquals(new Object[]{true, 0, "", 11L}, NativeCalls.last("OnNativeEnterAudioRoomResult"));
        assertArrayEquals(new Object[]{0, "u1", 14L}, NativeCalls.last("OnNativeRoomMemberChange"));
        expect("OnNativeMemberCountChange", 0, 1, 1, 15L);
        assertTrue(isRoomEntered());
        getRoomUserCount("r1", 16);
        expect("OnGetRoomUserCountResult", true, 1, 0, "", 16L);

        // Handles 17 and 18 receive per-member and maximum volumes once the mic is switched on.
        setUserMicStreamVolumeListener(17, 18);
        setMicEnable(activity, true, 19);
        expect("OnNativeGeneralCallBackResult", true, 0, "", 19L);
        expect("OnMaxVolumeResult", "u1", 0, 18L);
        expect("OnMemberVolumeResult", "u1", 0, 17L);
        assertTrue(getMicEnable());
        setLoudspeakerEnable(true);
        assertTrue(getLoudspeakerEnable());

        // The mic accepts 150, above 100, while 300 is refused for the speaker, which stays at
        // 100.
        assertTrue(setMicVolume(150));
        assertFalse(setSpeakerVolume(300));
        assertEquals(150, getMicVolume());
        assertEquals(100, getSpeakerVolume());
        assertTrue(setPTTMicVolume(80));
        assertTrue(setPTTSpeakerVolume(60));
        assertEquals(80, getPTTMicVolume());
        assertEquals(60, getPTTSpeakerVolume());

        addAudioBlackList("u2", 20);
        assertEquals(true, await("OnNativeGeneralCallBackResult")[0]);
        // Removing a user that was never added fails with -2, while adding one succeeds.
        removeAudioBlackList("u3", 21);
        assertEquals(-2, await("OnNativeGeneralCallBackResult")[1]);
        // Role type 1 reports success with the message success and leaves the mic disabled.
        setAudioRoleType(1, 22);
        expect("OnNativeGeneralCallBackResult", true, 0, "success", 22L);
        assertFalse(getMicEnable());
        setAudioRoleType(0, 23);

        exitAudioRoom(24);
        expect("OnNativeExitAudioRoomResult", true, 0, "", 24L);
        // A second exit, with no room entered, reports failure.
        exitAudioRoom(25);
        assertEquals(false, await("OnNativeExitAudioRoomResult")[0]);
        // leaving dropped the volume listener
        enterAudioRoom("r1", 5, 11, 12, 13, 14, 15);
        // Only the stream change on handle 13 is expected; after the 300 ms wait and a drain, no
        // member volume call has been recorded.
        setMicEnable(activity, true, 26);
        expect("OnNativeAudioStreamsChange", 1, 13L);
        Thread.sleep(300);
        idle();
        assertTrue(NativeCalls.all("OnMemberVolumeResult").isEmpty());
        // Releasing the engine while in a room fires the disconnect on handle 12, and the PTT
        // getters then return -1.
        unSetup();
        expect("OnNativeAudioRoomDisconnect", -1, "voice engine released", 12L);
        assertEquals(-1, getPTTMicVolume());
    }
}
