/*
 * Plays one remote audio url at a time through a single MediaPlayer, records voice messages with
 * MediaRecorder into the cache, plays recorded messages on a second MediaPlayer, and uploads a
 * message through CosAPI so VoiceAPI can turn it into text. The main-thread Handler both drives
 * the 500 ms progress loop and enforces the recording time limit. The fields player and playing
 * are the shared state that the progress loop, pause, resume, rate and stop all check. release and
 * endVoice compare the player they were given with the current one, so a callback from a replaced
 * player cannot clear or report on its successor.
 */
package com.wellevia.activity.open.sub;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.wellevia.activity.audio.IAudioGetLicenseCallback;
import com.wellevia.activity.audio.IAudioPlayCallback;
import com.wellevia.activity.audio.IAudioPlayerListener;
import com.wellevia.activity.audio.IAudioRecognizeCallback;
import com.wellevia.activity.audio.IAudioRecognizedCallback;
import com.wellevia.activity.audio.IAudioSystemCallback;
import com.wellevia.activity.audio.IGetAudioDurationCallback;
import com.wellevia.activity.bean.open.AudioUploadResult;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.ext.LivePlayer;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.player.model.AudioInfo;
import com.wellevia.activity.player.model.AudioPlayerInfoBean;
import com.wellevia.permission.open.OnePermissionListener;
import com.wellevia.permission.open.OnePermissionUtil;

import java.io.File;

/**
 * The audio player (one url at a time, events to the player listener, progress every 500 ms) and
 * voice messages recorded with the system recorder. Times in milliseconds.
 */
public class AudioAPI {

    /**
     * Lazy holder: the JVM builds INSTANCE on the first getInstance call, with no explicit
     * locking.
     */
    private static class Holder {
        static final AudioAPI INSTANCE = new AudioAPI();
    }

    public static AudioAPI getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Bound to the main looper, so the progress and recordLimit runnables always run on the UI
     * thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Null when nothing is loaded. playAudio replaces it, and release clears it.
     */
    private MediaPlayer player;
    private String url;
    /**
     * True only between a successful start and pause, completion, error or stop. The progress loop
     * keeps going only while it is true.
     */
    private boolean playing;
    /**
     * Kept across tracks and applied again on every start or resume. 1f is normal speed.
     */
    private float rate = 1f;
    /**
     * Volume in percent, 0 to 100. It is divided by 100 for MediaPlayer, so 50 gives 0.5 on both
     * channels.
     */
    private int volume = 100;
    private IAudioPlayerListener listener;

    /**
     * Non-null exactly while a recording runs. startRecordVoice uses it to refuse a second
     * recording.
     */
    private MediaRecorder recorder;
    private String recordPath;
    /**
     * Taken from elapsedRealtime, so the reported duration is not affected by changes to the wall
     * clock.
     */
    private long recordStart;
    private IAudioSystemCallback recordCallback;
    /**
     * Separate from player, so a voice message and the main audio can play at the same time
     * without stopping each other.
     */
    private MediaPlayer voicePlayer;
    private String voicePath;
    private IAudioPlayCallback voiceCallback;

    /**
     * Posts position and duration to the listener, then schedules itself again 500 ms later. It
     * stops rescheduling as soon as player is null or playing is false.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && playing) {
                if (listener != null) {
                    listener.onPlayProgress(player.getCurrentPosition(), player.getDuration(), false);
                }
                main.postDelayed(this, 500);
            }
        }
    };

    /**
     * Posted for maxSeconds when a recording starts. It ends the recording normally, as
     * stopRecordVoice would.
     */
    private final Runnable recordLimit = new Runnable() {
        @Override
        public void run() {
            finishRecord(false);
        }
    };

    private AudioAPI() {
    }

    public void setAudioPlayerListener(IAudioPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Any current track is stopped first, so only one main player exists. Loading is asynchronous:
     * events arrive as playLoading, then playLoadingEnd and beginPlaying once prepared, then
     * endPlaying or playError.
     */
    public void playAudio(Activity activity, final AudioInfo info) {
        stopAudio();
        url = info.audioUrl;
        // A missing or non-positive rate falls back to normal speed. For example, 0 becomes 1f.
        rate = info.rate > 0 ? info.rate : 1f;
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                if (listener != null) {
                    listener.playLoadingEnd();
                }
                // startPosition is in milliseconds. 0 or less plays from the beginning.
                if (info.startPosition > 0) {
                    p.seekTo(info.startPosition);
                }
                p.setVolume(volume / 100f, volume / 100f);
                p.start();
                playing = true;
                // Called after start and after playing is set, because applyRate does nothing
                // unless playing is true.
                applyRate();
                if (listener != null) {
                    listener.beginPlaying(info.audioUrl);
                }
                // Starts the progress loop, whose first report comes right away.
                main.post(progress);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                // release only clears the fields if p is still the current player, so a late
                // completion from a replaced track leaves the new one alone.
                release(p);
                if (listener != null) {
                    listener.endPlaying(info.audioUrl);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                release(p);
                if (listener != null) {
                    listener.playError(what, "play error " + what + "/" + extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion on the already released player.
                return true;
            }
        });
        try {
            mp.setDataSource(activity, Uri.parse(info.audioUrl));
            if (listener != null) {
                listener.playLoading();
            }
            // prepareAsync returns at once, and the work continues in onPrepared or onError.
            mp.prepareAsync();
        } catch (Exception e) {
            // Reached when the url cannot be set as a source. Error code -2 carries the exception
            // message.
            release(mp);
            if (listener != null) {
                listener.playError(-2, String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * Always releases mp. The shared state is reset only when mp is the current player.
     */
    private void release(MediaPlayer mp) {
        if (player == mp) {
            player = null;
            playing = false;
        }
        mp.release();
    }

    // Speed can only be set while playing; otherwise it would start the player.
    private void applyRate() {
        if (player != null && playing && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(rate));
        }
    }

    public void pause() {
        if (player != null && playing) {
            player.pause();
            playing = false;
        }
    }

    public void resume() {
        if (player != null && !playing) {
            player.start();
            playing = true;
            applyRate();
            main.post(progress);
        }
    }

    /**
     * Values of 0 or less are ignored and the previous rate is kept. A new rate set while paused
     * takes effect on resume.
     */
    public void setRate(float rate) {
        if (rate > 0) {
            this.rate = rate;
            applyRate();
        }
    }

    /** 0-100. */
    public void setVolume(int volume) {
        // Clamps to 0 to 100. For example, 150 becomes 100 and -5 becomes 0.
        this.volume = Math.max(0, Math.min(100, volume));
        if (player != null) {
            player.setVolume(this.volume / 100f, this.volume / 100f);
        }
    }

    public void seek(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    /** 0 when something was stopped, -1 when nothing was playing. */
    public int stopAudio() {
        if (player == null) {
            return -1;
        }
        // stop comes before release. release then clears player and playing, so the progress loop
        // ends on its next run.
        player.stop();
        release(player);
        return 0;
    }

    /** null when nothing is loaded. */
    public AudioPlayerInfoBean getAudioPlayerInfoBean() {
        if (player == null) {
            return null;
        }
        AudioPlayerInfoBean bean = new AudioPlayerInfoBean();
        bean.audioUrl = url;
        bean.position = player.getCurrentPosition();
        bean.duration = player.getDuration();
        bean.rate = rate;
        bean.volume = volume;
        bean.playing = playing;
        return bean;
    }

    /** -1 when the url cannot be loaded. */
    public void getAudioUrlDuration(final String url, final IGetAudioDurationCallback callback) {
        // Uses a throwaway player that never touches the current track. It is released in every
        // path, and the callback is called exactly once.
        final MediaPlayer mp = new MediaPlayer();
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                // Duration is in milliseconds and is read before release, because a released
                // player can no longer report it.
                int duration = p.getDuration();
                p.release();
                callback.onResult(url, duration);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                p.release();
                callback.onResult(url, -1);
                return true;
            }
        });
        try {
            // Uses the SDK context instead of an Activity, so this method needs none.
            mp.setDataSource(SdkEnvironment.getInstance().getContext(), Uri.parse(url));
            mp.prepareAsync();
        } catch (Exception e) {
            mp.release();
            callback.onResult(url, -1);
        }
    }

    /** The player's licence; refused unless one is installed. */
    public void getPlayerLicense(IAudioGetLicenseCallback callback) {
        // 0 means the licence check passed. Any other code is passed on unchanged to onFail.
        int code = LivePlayer.checkLicence(SdkEnvironment.getInstance().getContext());
        if (code == 0) {
            callback.onSuccess();
        } else {
            callback.onFail(code, "player licence refused");
        }
    }

    /** Records a voice message (AAC) until stopped, or for at most maxSeconds when above 0. */
    public void startRecordVoice(Activity activity, final int maxSeconds, final IAudioSystemCallback callback) {
        // All work waits for the permission answer. A refusal reports -6, and nothing is created.
        OnePermissionUtil.requestPermission(activity, Manifest.permission.RECORD_AUDIO, new OnePermissionListener() {
            @Override
            public void onPermissionResult(String name, boolean granted) {
                if (!granted) {
                    callback.onFail(-6, "no permission to record");
                    return;
                }
                // The check happens inside the permission callback, so two quick calls still
                // cannot start two recorders.
                if (recorder != null) {
                    callback.onFail(-3, "already recording");
                    return;
                }
                Context context = SdkEnvironment.getInstance().getContext();
                // The timestamp in the file name keeps each recording's file separate within the
                // record cache directory.
                recordPath = new File(Media.cache(context, "record"), "voice_" + System.currentTimeMillis() + ".m4a").getPath();
                MediaRecorder r = new MediaRecorder();
                try {
                    r.setAudioSource(MediaRecorder.AudioSource.MIC);
                    r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    r.setOutputFile(recordPath);
                    r.prepare();
                    r.start();
                } catch (Exception e) {
                    // A recorder that failed to prepare or start is released, and the shared
                    // fields stay untouched, so a new attempt can start.
                    r.release();
                    callback.onFail(-1, String.valueOf(e.getMessage()));
                    return;
                }
                recorder = r;
                recordCallback = callback;
                recordStart = SystemClock.elapsedRealtime();
                if (maxSeconds > 0) {
                    // The multiplication is done in long to avoid int overflow. For example, 60
                    // seconds becomes 60000 ms.
                    main.postDelayed(recordLimit, maxSeconds * 1000L);
                }
            }
        });
    }

    public void stopRecordVoice() {
        finishRecord(false);
    }

    /** The file is deleted; the recording reports -5. */
    public void cancelRecordVoice() {
        finishRecord(true);
    }

    private void finishRecord(boolean cancel) {
        // The recorder is read and cleared before anything else. A second call, such as the time
        // limit firing after a stop, finds null and returns.
        MediaRecorder r = recorder;
        if (r == null) {
            return;
        }
        recorder = null;
        // Removes a pending time limit, so it cannot end a later recording.
        main.removeCallbacks(recordLimit);
        // Example: started at 10000 ms of elapsed time and stopped at 13500 gives a duration of
        // 3500 ms.
        int duration = (int) (SystemClock.elapsedRealtime() - recordStart);
        boolean ok = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, for
            // example when stop follows start almost at once. That case is reported as -1.
            r.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        r.release();
        // On cancel or a failed stop, the partial file is deleted and the callback gets onFail
        // instead of a path.
        if (cancel || !ok) {
            new File(recordPath).delete();
            recordCallback.onFail(cancel ? -5 : -1, cancel ? "recording cancelled" : "recording too short");
        } else {
            recordCallback.onComplete(recordPath, duration);
        }
    }

    public void playRecordVoice(final String path, final IAudioPlayCallback callback) {
        // Runs before the fields are overwritten, so a message still playing reports -5 to its own
        // callback and not to the new one.
        stopPlayRecordVoice();
        final MediaPlayer mp = new MediaPlayer();
        voicePlayer = mp;
        voicePath = path;
        voiceCallback = callback;
        // Completion maps to code 0, which endVoice reports as onComplete with the stored path.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                endVoice(mp, 0, "");
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                endVoice(mp, what, "play error " + what + "/" + extra);
                return true;
            }
        });
        try {
            if (TextUtils.isEmpty(path)) {
                throw new IllegalArgumentException("no path");
            }
            // path is a local file. prepare is synchronous here, so a bad file fails at once and
            // goes to the catch with -2.
            mp.setDataSource(path);
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            endVoice(mp, -2, String.valueOf(e.getMessage()));
        }
    }

    /** A playing message reports -5. */
    public void stopPlayRecordVoice() {
        if (voicePlayer != null) {
            voicePlayer.stop();
            endVoice(voicePlayer, -5, "stopped");
        }
    }

    /**
     * Always releases mp, but reports only when mp is still the current voice player, so each
     * message gets exactly one result.
     */
    private void endVoice(MediaPlayer mp, int code, String msg) {
        mp.release();
        if (voicePlayer != mp) {
            return;
        }
        voicePlayer = null;
        if (code == 0) {
            voiceCallback.onComplete(voicePath);
        } else {
            voiceCallback.onFail(code, msg);
        }
    }

    /** Uploads a recorded message and recognises it on the voice engine (set up through voiceAPI). */
    public void uploadRecordVoiceFile(Context context, CosUploadBean bean, final IAudioRecognizedCallback callback) {
        // The recorded file is first uploaded as a plain file, and then the returned url goes to
        // the voice engine.
        CosAPI.getInstance().uploadFile(context, bean, new ICosUploadCallback() {
            @Override
            public void onSuccess(String businessType, final String url) {
                // The result always comes through onComplete. Code 0 means the text is in content.
                VoiceAPI.getInstance().recognizeAudioUrl(url, new IAudioRecognizeCallback() {
                    @Override
                    public void onSuccess(String url, String content) {
                        callback.onComplete(new AudioUploadResult(url, content, 0, ""));
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // Recognition failed, but the upload worked, so the url is kept and
                        // content is empty.
                        callback.onComplete(new AudioUploadResult(url, "", code, message));
                    }
                });
            }

            @Override
            public void onFail(String businessType, int errCode, String errMsg) {
                // The upload itself failed, so url and content are both empty and the code comes
                // from CosAPI.
                callback.onComplete(new AudioUploadResult("", "", errCode, errMsg));
            }
        });
    }
}
