// Stand-in for the real-time voice engine behind the voice APIs.
package com.wellevia.voicesdk.d;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a {
    private static volatile a running;
    private final Ptt ptt = new Ptt();

    /** The running engine, or null. */
    public static a b() {
        return running;
    }

    public static synchronized a start() {
        if (running == null) {
            running = new a();
        }
        return running;
    }

    public static synchronized void stop() {
        running = null;
    }

    public Ptt GetPTT() {
        return ptt;
    }

    /** Push-to-talk controls; 0 = done. */
    public static class Ptt {
        private volatile int micVolume = 100;
        private volatile int speakerVolume = 100;
        // output level of what is playing; 0 while silent
        volatile int speakerLevel;

        public int SetMicVolume(int volume) {
            micVolume = volume;
            return 0;
        }

        public int SetSpeakerVolume(int volume) {
            speakerVolume = volume;
            return 0;
        }

        public int GetMicVolume() {
            return micVolume;
        }

        public int GetSpeakerVolume() {
            return speakerVolume;
        }

        public int GetSpeakerLevel() {
            return speakerLevel;
        }
    }

    // ---- Rooms, recording, playback and recognition, for the voice API ----

    /** Result of an asynchronous call, on the main thread; code 0 = done. */
    public interface Callback {
        void onResult(int code, String msg, JSONObject data);
    }

    /** Mic level while capturing (0-100), on the main thread. */
    public interface Level {
        void onLevel(int level);
    }

    /** Room events, on the main thread. */
    public interface Room {
        void onEnter(int code, String msg);

        void onDisconnect(int code, String msg);

        void onStreams(int total);

        void onMembers(String uid, int count, int muted);

        void onVolumes(String[] uids, int[] volumes);
    }

    public static final int ROLE_TALKER = 0;
    public static final int ROLE_LISTENER = 1;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService IO = Executors.newCachedThreadPool();
    // recordings are 16 kHz mono 16-bit PCM WAV
    private static final int RATE = 16000;
    // room id -> uids in it, for the whole process
    private static final Map<String, Set<String>> ROOMS = new HashMap<>();

    private String uid;
    private String server;
    private String roomId;
    private Room room;
    private boolean mic;
    private int role = ROLE_TALKER;
    private int micVol = 100;
    private int speakerVol = 100;
    private final Set<String> blackList = new HashSet<>();
    private volatile Capture capture;
    private volatile int level;
    private volatile AudioTrack track;

    /** uid: this user; server: base url of the voice service (files, recognition). */
    public int Init(String uid, String server) {
        if (TextUtils.isEmpty(uid)) {
            return -2;
        }
        this.uid = uid;
        this.server = server;
        return 0;
    }

    /** Before stop(): leaves the room (reported as a disconnect), ends capture and playback. */
    public void Release() {
        final Room r = room;
        if (roomId != null) {
            leave();
            MAIN.post(() -> r.onDisconnect(-1, "voice engine released"));
        }
        StopRecording(true);
        StopPlayFile();
    }

    public int EnterRoom(String id, final Room listener) {
        if (uid == null) {
            return -1;
        }
        if (TextUtils.isEmpty(id) || listener == null || roomId != null) {
            return -2;
        }
        roomId = id;
        room = listener;
        synchronized (ROOMS) {
            if (!ROOMS.containsKey(id)) {
                ROOMS.put(id, new HashSet<String>());
            }
            ROOMS.get(id).add(uid);
        }
        MAIN.post(() -> {
            listener.onEnter(0, "");
            members();
        });
        return 0;
    }

    public int ExitRoom() {
        if (roomId == null) {
            return -1;
        }
        leave();
        return 0;
    }

    public boolean IsRoomEntered() {
        return roomId != null;
    }

    public int GetRoomUserCount(String id) {
        if (TextUtils.isEmpty(id)) {
            return -2;
        }
        synchronized (ROOMS) {
            return ROOMS.containsKey(id) ? ROOMS.get(id).size() : 0;
        }
    }

    private void leave() {
        if (mic && capture != null && capture.path == null) {
            capture.stop = true;
        }
        synchronized (ROOMS) {
            ROOMS.get(roomId).remove(uid);
            if (ROOMS.get(roomId).isEmpty()) {
                ROOMS.remove(roomId);
            }
        }
        roomId = null;
        room = null;
        mic = false;
    }

    private void members() {
        if (room != null) {
            int count = GetRoomUserCount(roomId);
            room.onMembers(uid, count, count - (mic ? 1 : 0));
        }
    }

    /** The mic streams to the room; listeners cannot talk, and a running recording keeps it. */
    public int EnableMic(boolean enable) {
        if (roomId == null) {
            return -1;
        }
        if (enable && (role == ROLE_LISTENER || capture != null && capture.path != null)) {
            return -3;
        }
        if (enable != mic) {
            mic = enable;
            if (enable) {
                capture = new Capture(null, null, null);
                capture.start();
            } else if (capture != null && capture.path == null) {
                capture.stop = true;
            }
            MAIN.post(() -> {
                if (room != null) {
                    room.onStreams(mic ? 1 : 0);
                    members();
                }
            });
        }
        return 0;
    }

    public boolean IsMicEnabled() {
        return mic;
    }

    /** Room volumes, 0-200. */
    public int SetMicVolume(int volume) {
        if (volume < 0 || volume > 200) {
            return -2;
        }
        micVol = volume;
        return 0;
    }

    public int GetMicVolume() {
        return micVol;
    }

    public int SetSpeakerVolume(int volume) {
        if (volume < 0 || volume > 200) {
            return -2;
        }
        speakerVol = volume;
        return 0;
    }

    public int GetSpeakerVolume() {
        return speakerVol;
    }

    /** The black list is only kept here, for AddBlackList and RemoveBlackList to answer: no other member's audio passes through this stand-in. */
    public int AddBlackList(String id) {
        if (TextUtils.isEmpty(id) || id.equals(uid)) {
            return -2;
        }
        blackList.add(id);
        return 0;
    }

    public int RemoveBlackList(String id) {
        return blackList.remove(id) ? 0 : -2;
    }

    public int SetAudioRole(int newRole) {
        if (newRole != ROLE_TALKER && newRole != ROLE_LISTENER) {
            return -2;
        }
        role = newRole;
        if (newRole == ROLE_LISTENER) {
            EnableMic(false);
        }
        return 0;
    }

    /** Records the mic to a WAV file at path until StopRecording. */
    public int StartRecording(String path, Level levels, Callback done) {
        if (uid == null) {
            return -1;
        }
        if (capture != null) {
            return -3;
        }
        capture = new Capture(path, levels, done);
        capture.start();
        return 0;
    }

    /** cancel: the file is deleted and the recording reports -5. */
    public void StopRecording(boolean cancel) {
        Capture c = capture;
        if (c != null && c.path != null) {
            c.cancel = cancel;
            c.stop = true;
        }
    }

    public void PauseRecording(boolean pause) {
        Capture c = capture;
        if (c != null) {
            c.paused = pause;
        }
    }

    public int GetMicLevel() {
        return level;
    }

    /** Milliseconds of sound in a WAV file, or -1. */
    public int GetVoiceFileDuration(String path) {
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            f.readFully(b.array());
            if (b.getInt(0) != 0x46464952 || b.getInt(8) != 0x45564157 || b.getInt(28) <= 0) {
                return -1;
            }
            return (int) (b.getInt(40) * 1000L / b.getInt(28));
        } catch (Exception e) {
            return -1;
        }
    }

    /** Plays a WAV file at the PTT speaker volume; StopPlayFile ends it with -5. */
    public int PlayRecordedFile(final String path, final Callback done) {
        if (GetVoiceFileDuration(path) < 0) {
            return -2;
        }
        StopPlayFile();
        IO.execute(() -> {
            int code = 0;
            String msg = "";
            AudioTrack t = null;
            try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
                ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
                f.readFully(h.array());
                int rate = h.getInt(24);
                int channel = h.getShort(22) == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
                t = new AudioTrack(AudioManager.STREAM_MUSIC, rate, channel, AudioFormat.ENCODING_PCM_16BIT,
                        Math.max(AudioTrack.getMinBufferSize(rate, channel, AudioFormat.ENCODING_PCM_16BIT), 4096), AudioTrack.MODE_STREAM);
                track = t;
                t.setVolume(ptt.GetSpeakerVolume() / 100f);
                t.play();
                byte[] buf = new byte[4096];
                int n;
                while (track == t && (n = f.read(buf)) > 0) {
                    ptt.speakerLevel = peak(buf, n, 100);
                    t.write(buf, 0, n);
                }
                if (track != t) {
                    code = -5;
                    msg = "stopped";
                }
            } catch (Exception e) {
                code = -1;
                msg = String.valueOf(e);
            } finally {
                if (t != null) {
                    t.release();
                }
                if (track == t) {
                    track = null;
                }
                ptt.speakerLevel = 0;
            }
            deliver(done, code, msg, new JSONObject());
        });
        return 0;
    }

    public void StopPlayFile() {
        track = null;
    }

    /** Uploads a recording to the voice service: data {url, duration}. */
    public int UploadRecordedFile(final String path, Callback done) {
        final File file = new File(path == null ? "" : path);
        if (!file.isFile()) {
            return -2;
        }
        return async(() -> {
            byte[] body = new byte[(int) file.length()];
            try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
                f.readFully(body);
            }
            String url = server + "/voice/files/" + file.getName();
            String reply = new String(http("PUT", url, body), StandardCharsets.UTF_8);
            JSONObject json = reply.startsWith("{") ? new JSONObject(reply) : new JSONObject();
            return json("url", json.optString("url", url), "duration", GetVoiceFileDuration(path));
        }, done);
    }

    /** Downloads a recording to path: data {path, duration}. */
    public int DownloadRecordedFile(final String url, final String path, Callback done) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return -2;
        }
        return async(() -> {
            byte[] body = http("GET", url, null);
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(body);
            }
            return json("path", path, "duration", GetVoiceFileDuration(path));
        }, done);
    }

    /** The text of an uploaded recording: data {text, language} as the service answers. */
    public int SpeechToText(final String url, final int language, Callback done) {
        if (TextUtils.isEmpty(url)) {
            return -2;
        }
        return async(() -> {
            byte[] body = json("url", url, "language", language).toString().getBytes(StandardCharsets.UTF_8);
            return new JSONObject(new String(http("POST", server + "/voice/recognize", body), StandardCharsets.UTF_8));
        }, done);
    }

    /** The voice service base url given to Init. */
    public String GetServer() {
        return server;
    }

    private interface Job {
        JSONObject run() throws Exception;
    }

    private int async(final Job job, final Callback done) {
        if (TextUtils.isEmpty(server)) {
            return -1;
        }
        IO.execute(() -> {
            try {
                deliver(done, 0, "", job.run());
            } catch (IOException e) {
                deliver(done, -3, String.valueOf(e), null);
            } catch (Exception e) {
                deliver(done, -1, String.valueOf(e), null);
            }
        });
        return 0;
    }

    private static void deliver(final Callback done, final int code, final String msg, final JSONObject data) {
        if (done != null) {
            MAIN.post(() -> done.onResult(code, msg, data));
        }
    }

    private static JSONObject json(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    private static byte[] http(String method, String url, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setRequestMethod(method);
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            if (c.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + c.getResponseCode());
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            c.disconnect();
        }
    }

    // Applies the volume (percent) to 16-bit samples in place and returns their peak as 0-100.
    private static int peak(byte[] buf, int n, int volume) {
        int max = 0;
        for (int i = 0; i + 1 < n; i += 2) {
            int s = Math.max(-32768, Math.min(32767, (short) ((buf[i] & 0xff) | buf[i + 1] << 8) * volume / 100));
            buf[i] = (byte) s;
            buf[i + 1] = (byte) (s >> 8);
            max = Math.max(max, Math.abs(s));
        }
        return max * 100 / 32768;
    }

    // Reads the mic in real time; with a path it writes the WAV file, in a room it reports volumes.
    private class Capture extends Thread {
        final String path;
        final Level levels;
        final Callback done;
        volatile boolean stop;
        volatile boolean cancel;
        volatile boolean paused;

        Capture(String path, Level levels, Callback done) {
            this.path = path;
            this.levels = levels;
            this.done = done;
        }

        @Override
        public void run() {
            int code = 0;
            String msg = "";
            long bytes = 0;
            AudioRecord rec = null;
            RandomAccessFile out = null;
            try {
                rec = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), RATE / 2));
                if (rec.getState() != AudioRecord.STATE_INITIALIZED) {
                    throw new IOException("mic unavailable");
                }
                if (path != null) {
                    out = new RandomAccessFile(path, "rw");
                    out.setLength(0);
                    out.write(new byte[44]);
                }
                rec.startRecording();
                byte[] buf = new byte[RATE / 5];
                long start = System.nanoTime();
                long read = 0;
                while (!stop) {
                    int n = rec.read(buf, 0, buf.length);
                    if (n <= 0) {
                        throw new IOException("mic read " + n);
                    }
                    read += n;
                    long ahead = read * 1000 / (RATE * 2) - (System.nanoTime() - start) / 1000000;
                    if (ahead > 0) {
                        Thread.sleep(ahead);
                    }
                    if (paused) {
                        continue;
                    }
                    final int lv = peak(buf, n, path != null ? ptt.GetMicVolume() : micVol);
                    level = lv;
                    if (out != null) {
                        out.write(buf, 0, n);
                        bytes += n;
                    }
                    MAIN.post(() -> tick(lv));
                }
                if (out != null) {
                    ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
                    h.putInt(0x46464952).putInt((int) (36 + bytes)).putInt(0x45564157).putInt(0x20746d66).putInt(16)
                            .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                            .putShort((short) 2).putShort((short) 16).putInt(0x61746164).putInt((int) bytes);
                    out.seek(0);
                    out.write(h.array());
                }
            } catch (Exception e) {
                code = -1;
                msg = String.valueOf(e.getMessage());
            } finally {
                if (rec != null) {
                    rec.release();
                }
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ignored) {
                }
            }
            level = 0;
            if (capture == this) {
                capture = null;
            }
            if (cancel) {
                new File(path).delete();
                code = -5;
                msg = "cancelled";
            }
            deliver(done, code, msg, json("path", path, "duration", bytes * 1000 / (RATE * 2)));
        }

        private void tick(int lv) {
            if (levels != null) {
                levels.onLevel(lv);
            }
            if (mic && room != null) {
                room.onVolumes(new String[]{uid}, new int[]{lv});
            }
        }
    }
}
