package com.wellevia.activity.open.sub;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.wellevia.activity.audio.IAudioBlackListCallback;
import com.wellevia.activity.audio.IAudioDownloadCallback;
import com.wellevia.activity.audio.IAudioGetVoiceFileDurationCallback;
import com.wellevia.activity.audio.IAudioMicCallback;
import com.wellevia.activity.audio.IAudioPlayCallback;
import com.wellevia.activity.audio.IAudioRecognizeCallback;
import com.wellevia.activity.audio.IAudioRecordCallback;
import com.wellevia.activity.audio.IAudioRoomCallback;
import com.wellevia.activity.audio.IAudioRoomExitCallback;
import com.wellevia.activity.audio.IAudioRoomInitCallback;
import com.wellevia.activity.audio.IAudioRoomUserCountCallback;
import com.wellevia.activity.audio.IAudioSetAudioRoleCallback;
import com.wellevia.activity.audio.IAudioUploadCallback;
import com.wellevia.activity.audio.IAudioUserMicVolumeListener;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.permission.open.OnePermissionListener;
import com.wellevia.permission.open.OnePermissionUtil;
import com.wellevia.voicesdk.PlatformType;
import com.wellevia.voicesdk.d.a;
import com.wellevia.voicesdk.impl.PTTImpl;

import org.json.JSONObject;

import java.io.File;

/**
 * Voice chat on the voice engine: rooms, push-to-talk recordings and their upload, download and
 * recognition through the voice service (the wos domain, per service area). Results on the main
 * thread. Codes: -1 not set up or not in a room, -2 bad input, -3 busy or network, -5 cancelled,
 * -6 no permission.
 */
public class VoiceAPI {

    private static class Holder {
        static final VoiceAPI INSTANCE = new VoiceAPI();
    }

    public static VoiceAPI getInstance() {
        return Holder.INSTANCE;
    }

    private String extend = "";
    private int language;
    private IAudioUserMicVolumeListener volumeListener;

    private VoiceAPI() {
    }

    private static String why(int code) {
        switch (code) {
            case -1:
                return "voice not set up or not in a room";
            case -2:
                return "invalid parameters";
            case -3:
                return "voice engine busy";
            default:
                return "voice engine error " + code;
        }
    }

    public void setUp(String extend, String serviceAreaId, String imUid, int language, IAudioRoomInitCallback callback) {
        String server = ConfigAPI.getInstance().getWosDomain();
        if (!TextUtils.isEmpty(serviceAreaId)) {
            server += "/" + serviceAreaId;
        }
        int code = a.start().Init(imUid, server);
        if (code != 0) {
            a.stop();
            callback.onFail(code, why(code));
            return;
        }
        this.extend = extend == null ? "" : extend;
        this.language = language;
        callback.onSuccess();
    }

    public void unSetUp() {
        a engine = a.b();
        if (engine != null) {
            engine.Release();
            a.stop();
        }
    }

    /**
     * Records to a WAV file in the cache until stopRecording. With immediateResponse the
     * recording is recognised at once: its text comes as progress, and the recognition's code
     * with the result.
     */
    public void startRecording(Activity activity, final boolean immediateResponse, final IAudioRecordCallback callback) {
        final a engine = a.b();
        if (engine == null) {
            callback.onFail(-1, why(-1));
            return;
        }
        OnePermissionUtil.requestPermission(activity, Manifest.permission.RECORD_AUDIO, new OnePermissionListener() {
            @Override
            public void onPermissionResult(String name, boolean granted) {
                if (!granted) {
                    callback.onFail(-6, "no permission to record");
                    return;
                }
                final String path = new File(Media.cache(SdkEnvironment.getInstance().getContext(), "voice"), "record_" + System.currentTimeMillis() + ".wav").getPath();
                int code = engine.StartRecording(path, new a.Level() {
                    @Override
                    public void onLevel(int level) {
                        callback.onMicVolume(level);
                    }
                }, new a.Callback() {
                    @Override
                    public void onResult(int code, String msg, JSONObject data) {
                        if (code != 0) {
                            callback.onFail(code, msg);
                        } else if (!immediateResponse) {
                            callback.onComplete(0, path, data.optInt("duration"));
                        } else {
                            recognizeRecording(engine, path, data.optInt("duration"), callback);
                        }
                    }
                });
                if (code != 0) {
                    callback.onFail(code, why(code));
                }
            }
        });
    }

    private void recognizeRecording(final a engine, final String path, final int duration, final IAudioRecordCallback callback) {
        int code = engine.UploadRecordedFile(path, new a.Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                if (code != 0) {
                    callback.onComplete(code, path, duration);
                    return;
                }
                code = engine.SpeechToText(data.optString("url"), language, new a.Callback() {
                    @Override
                    public void onResult(int code, String msg, JSONObject data) {
                        if (code == 0) {
                            callback.onProgress(data.optString("language"), data.optString("text"));
                        }
                        callback.onComplete(code, path, duration);
                    }
                });
                if (code != 0) {
                    callback.onComplete(code, path, duration);
                }
            }
        });
        if (code != 0) {
            callback.onComplete(code, path, duration);
        }
    }

    public void stopRecording(boolean cancel) {
        a engine = a.b();
        if (engine != null) {
            engine.StopRecording(cancel);
        }
    }

    public void pause() {
        a engine = a.b();
        if (engine != null) {
            engine.PauseRecording(true);
        }
    }

    public void resume() {
        a engine = a.b();
        if (engine != null) {
            engine.PauseRecording(false);
        }
    }

    public int getRecordingMicVolume() {
        a engine = a.b();
        return engine == null ? 0 : engine.GetMicLevel();
    }

    public void playAudioFile(final String path, final IAudioPlayCallback callback) {
        a engine = a.b();
        int code = engine == null ? -1 : engine.PlayRecordedFile(path, new a.Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                if (code == 0) {
                    callback.onComplete(path);
                } else {
                    callback.onFail(code, msg);
                }
            }
        });
        if (code != 0) {
            callback.onFail(code, why(code));
        }
    }

    public void stopPlayingAudioFile() {
        a engine = a.b();
        if (engine != null) {
            engine.StopPlayFile();
        }
    }

    /** Uploads a recording and recognises it: its url, text and duration. */
    public void uploadAudioFile(String filePath, final IAudioUploadCallback callback) {
        final a engine = a.b();
        int code = engine == null ? -1 : engine.UploadRecordedFile(filePath, new a.Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                if (code != 0) {
                    callback.onFail(code, msg);
                    return;
                }
                final String url = data.optString("url");
                final int duration = data.optInt("duration");
                recognizeAudioUrl(url, new IAudioRecognizeCallback() {
                    @Override
                    public void onSuccess(String url, String content) {
                        callback.onSuccess(url, content, duration);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        callback.onFail(code, message);
                    }
                });
            }
        });
        if (code != 0) {
            callback.onFail(code, why(code));
        }
    }

    public void downloadAudioFile(String url, final IAudioDownloadCallback callback) {
        a engine = a.b();
        String name = url == null ? "" : Media.md5(url.getBytes()) + ".wav";
        int code = engine == null ? -1 : engine.DownloadRecordedFile(url,
                new File(Media.cache(SdkEnvironment.getInstance().getContext(), "voice"), name).getPath(), new a.Callback() {
                    @Override
                    public void onResult(int code, String msg, JSONObject data) {
                        if (code == 0) {
                            callback.onSuccess(extend, data.optString("path"), data.optInt("duration"));
                        } else {
                            callback.onFail(code, msg);
                        }
                    }
                });
        if (code != 0) {
            callback.onFail(code, why(code));
        }
    }

    /** suffix: the file's name on the voice service. */
    public void downloadAudioFileBySuffix(String suffix, IAudioDownloadCallback callback) {
        a engine = a.b();
        if (engine == null || TextUtils.isEmpty(suffix)) {
            callback.onFail(engine == null ? -1 : -2, why(engine == null ? -1 : -2));
            return;
        }
        downloadAudioFile(engine.GetServer() + "/voice/files/" + suffix, callback);
    }

    public void recognizeAudioUrl(final String url, final IAudioRecognizeCallback callback) {
        a engine = a.b();
        int code = engine == null ? -1 : engine.SpeechToText(url, language, new a.Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                if (code == 0) {
                    callback.onSuccess(url, data.optString("text"));
                } else {
                    callback.onFail(code, msg);
                }
            }
        });
        if (code != 0) {
            callback.onFail(code, why(code));
        }
    }

    public void getVoiceFileDuration(String filePath, IAudioGetVoiceFileDurationCallback callback) {
        a engine = a.b();
        int duration = engine == null ? -1 : engine.GetVoiceFileDuration(filePath);
        if (duration < 0) {
            callback.onFail(engine == null ? -1 : -2, engine == null ? why(-1) : "not a voice file");
        } else {
            callback.onSuccess(filePath, duration);
        }
    }

    /** Room events go to the callback while it is the room's; member volumes to the volume listener. */
    public void enterAudioRoom(String roomId, int waitSeconds, final IAudioRoomCallback callback) {
        a engine = a.b();
        int code = engine == null ? -1 : engine.EnterRoom(roomId, new a.Room() {
            @Override
            public void onEnter(int code, String msg) {
                if (code == 0) {
                    callback.onEnterRoom();
                } else {
                    callback.onFail(code, msg);
                }
            }

            @Override
            public void onDisconnect(int code, String msg) {
                callback.onDisconnectRoom(code, msg);
            }

            @Override
            public void onStreams(int total) {
                callback.onAudioStreamsChange(total);
            }

            @Override
            public void onMembers(String uid, int count, int muted) {
                callback.onRoomMemberChange(0, uid);
                callback.onMemberCountChange(0, count, muted);
            }

            @Override
            public void onVolumes(String[] uids, int[] volumes) {
                IAudioUserMicVolumeListener listener = volumeListener;
                if (listener == null) {
                    return;
                }
                int loudest = 0;
                for (int i = 0; i < uids.length; i++) {
                    listener.onMemberVolume(uids[i], volumes[i]);
                    if (volumes[i] > volumes[loudest]) {
                        loudest = i;
                    }
                }
                if (uids.length > 0) {
                    listener.maxVolume(uids[loudest], volumes[loudest]);
                }
            }
        });
        if (code != 0) {
            callback.onFail(code, why(code));
        }
    }

    public void exitAudioRoom(IAudioRoomExitCallback callback) {
        a engine = a.b();
        int code = engine == null ? -1 : engine.ExitRoom();
        if (code == 0) {
            callback.onExitRoom();
        } else {
            callback.onFail(code, why(code));
        }
    }

    public boolean isRoomEntered() {
        a engine = a.b();
        return engine != null && engine.IsRoomEntered();
    }

    public void getUserNumberInChatRoom(String channelId, IAudioRoomUserCountCallback callback) {
        a engine = a.b();
        int count = engine == null ? -1 : engine.GetRoomUserCount(channelId);
        if (count < 0) {
            callback.onFail(count, why(count));
        } else {
            callback.onSuccess(count);
        }
    }

    /** Turning the mic on asks for the record permission first. */
    public void setMicEnable(Activity activity, final boolean enable, final IAudioMicCallback callback) {
        final a engine = a.b();
        if (engine == null) {
            callback.onFail(-1, why(-1));
            return;
        }
        if (!enable) {
            result(engine.EnableMic(false), callback);
            return;
        }
        OnePermissionUtil.requestPermission(activity, Manifest.permission.RECORD_AUDIO, new OnePermissionListener() {
            @Override
            public void onPermissionResult(String name, boolean granted) {
                if (granted) {
                    result(engine.EnableMic(true), callback);
                } else {
                    callback.onFail(-6, "no permission to record");
                }
            }
        });
    }

    private static void result(int code, IAudioMicCallback callback) {
        if (code == 0) {
            callback.onSuccess();
        } else {
            callback.onFail(code, why(code));
        }
    }

    public boolean getMicEnable() {
        a engine = a.b();
        return engine != null && engine.IsMicEnabled();
    }

    /** The device's speakerphone. */
    public void setLoudspeakerEnable(boolean enable) {
        audio().setSpeakerphoneOn(enable);
    }

    public boolean getLoudspeakerEnable() {
        return audio().isSpeakerphoneOn();
    }

    private static AudioManager audio() {
        return (AudioManager) SdkEnvironment.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void addAudioBlackList(String userId, IAudioBlackListCallback callback) {
        a engine = a.b();
        blackList(engine == null ? -1 : engine.AddBlackList(userId), callback);
    }

    public void removeAudioBlackList(String userId, IAudioBlackListCallback callback) {
        a engine = a.b();
        blackList(engine == null ? -1 : engine.RemoveBlackList(userId), callback);
    }

    private static void blackList(int code, IAudioBlackListCallback callback) {
        if (code == 0) {
            callback.onSuccess();
        } else {
            callback.onFail(code, why(code));
        }
    }

    /** 0 talker, 1 listener (the mic turns off). */
    public void setAudioRole(int role, IAudioSetAudioRoleCallback callback) {
        a engine = a.b();
        int code = engine == null ? -1 : engine.SetAudioRole(role);
        if (code == 0) {
            callback.onSuccess();
        } else {
            callback.onFail(code, why(code));
        }
    }

    public boolean setMicVolume(int volume) {
        a engine = a.b();
        return engine != null && engine.SetMicVolume(volume) == 0;
    }

    public int getMicVolume() {
        a engine = a.b();
        return engine == null ? -1 : engine.GetMicVolume();
    }

    public boolean setSpeakerVolume(int volume) {
        a engine = a.b();
        return engine != null && engine.SetSpeakerVolume(volume) == 0;
    }

    public int getSpeakerVolume() {
        a engine = a.b();
        return engine == null ? -1 : engine.GetSpeakerVolume();
    }

    public boolean setPTTMicVolume(int volume) {
        return PTTImpl.getInstance().setRecordVolume(PlatformType.WMRTCGME, volume) == 0;
    }

    public boolean setPTTSpeakerVolume(int volume) {
        return PTTImpl.getInstance().setPlayVolume(PlatformType.WMRTCGME, volume) == 0;
    }

    public int getPTTMicVolume() {
        return PTTImpl.getInstance().getRecordVolume(PlatformType.WMRTCGME);
    }

    public int getPTTSpeakerVolume() {
        return PTTImpl.getInstance().getPlayVolume(PlatformType.WMRTCGME);
    }

    /** null stops the member volume reports. */
    public void setUserMicStreamVolumeListener(IAudioUserMicVolumeListener listener) {
        volumeListener = listener;
    }
}
