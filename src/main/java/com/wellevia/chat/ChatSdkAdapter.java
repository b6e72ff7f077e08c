/*
 * Bridges a chat SDK singleton, reached through WMChatSDK.getDefault(), to native code over JNI.
 * Native callers invoke the static Java methods with strings, numbers and an opaque long handle.
 * Each SDK reply becomes a call on one of the native static methods, which carries that same
 * handle back. Structured input arrives as JSON text and is parsed with org.json into SDK beans or
 * string lists. Structured output is serialized with GsonUtil, and "[]", "{}" or "" is passed when
 * a call fails. init chooses the app credentials, installs the one global event listener that
 * forwards unsolicited events to native code, and starts the SDK.
 */
package com.wellevia.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.wellevia.chat.bean.ChannelMemberResult;
import com.wellevia.chat.bean.ChatChannelInfo;
import com.wellevia.chat.bean.ChatGroupInfo;
import com.wellevia.chat.bean.ChatGroupMember;
import com.wellevia.chat.bean.ChatMessageCallbackResult;
import com.wellevia.chat.bean.ChatMessageResult;
import com.wellevia.chat.bean.ChatSession;
import com.wellevia.chat.bean.ChatUserInfo;
import com.wellevia.chat.bean.ChatUserOnlineStatus;
import com.wellevia.chat.bean.ChatUserSilence;
import com.wellevia.chat.bean.GroupMemberResult;
import com.wellevia.chat.bean.JoinChannelResult;
import com.wellevia.chat.bean.LoginRoleInfo;
import com.wellevia.chat.message.ChatChannelMessage;
import com.wellevia.chat.message.ChatMessage;
import com.wellevia.chat.message.ChatNotificationMessage;
import com.wellevia.chat.util.GsonUtil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has no fields. A callBack or progressCallBack long is never read in Java; it is only
 * passed back to the matching native method, so native code alone decides what the value means and
 * how long it stays valid.
 */
public class ChatSdkAdapter {
    /**
     * Starts the SDK with an app id and key. The pair stored in the oneConfig asset wins over the
     * arguments when the asset supplies both. Completion is reported through OnNativeGeneralResult
     * with callBack: (true, 0, "") on success, or (false, code, text) with the SDK's error on
     * failure.
     */
    public static void init(Context context, String oneAppId, String oneAppKey, long callBack) {
        String configStr = "";
        String info = "";
        try {
            // The asset is read into one buffer sized by available() and then decoded as UTF-8.
            // Its text is treated as Base64 that wraps a JSON object.
            InputStream in = context.getAssets().open("oneConfig");
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();
            configStr = new String(buffer, StandardCharsets.UTF_8);

            // An empty asset skips decoding and parsing, so the arguments stay in effect.
            if (!TextUtils.isEmpty(configStr)) {
                info = new String(Base64.decode(configStr, Base64.DEFAULT));
                JSONObject jsonObject = new JSONObject(info);
                // Both keys must be non-empty before either replaces its argument. optString
                // returns an empty string for a missing key, so a missing key and an empty value
                // are handled alike. For example, a config that sets only oneAppId leaves both
                // arguments unchanged and logs the message below.
                if (!TextUtils.isEmpty(jsonObject.optString("oneAppId")) &&
                        !TextUtils.isEmpty(jsonObject.optString("oneAppKey"))) {

                    oneAppId = jsonObject.optString("oneAppId");
                    oneAppKey = jsonObject.optString("oneAppKey");
                } else {
                    Log.i("ChatSDKAdapter", "oneConfig it empty or have no data about one config info");
                }
            }

        } catch (Exception e) {

        }

        // Any exception above, such as a missing asset, bad Base64 or invalid JSON, is swallowed
        // by the empty catch, and the arguments are used unchanged. The listener is registered
        // before the SDK init call, so events raised while init runs already have a receiver.
        initListener();
        // Each anonymous callback captures callBack, which is effectively final, so the SDK's
        // asynchronous answer can return the caller's handle.
        WMChatSDK.getDefault().init(context, oneAppId, oneAppKey, new WMChatCallBack() {
            @Override
            public void onSuccess() {
                OnNativeGeneralResult(true, 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGeneralResult(false, errCode, errStr, callBack);
            }
        });
    }

    /**
     * Installs the listener that turns every SDK event into a native call. Message objects are
     * serialized to JSON text with GsonUtil before they cross to native code. Event types, ids and
     * error codes pass through unchanged.
     */
    private static void initListener() {
        WMChatSDK.getDefault().setChatListener(new WMChatListener() {
            @Override
            public void onConnecting() {
                // Connection state is encoded for native code as eventCode 0 for connecting, 1 for
                // connected and 2 for failed. Only the failure case carries a real error code and
                // text; the other two send 0 and "".
                OnNativeConnectListenerResult(0, 0, "");
            }

            @Override
            public void onConnectFailed(int errCode, String errStr) {
                OnNativeConnectListenerResult(2, errCode, errStr);
            }

            @Override
            public void onConnectSuccess() {
                OnNativeConnectListenerResult(1, 0, "");
            }

            @Override
            public void onRevNewSingleMessage(ChatMessage message) {
                // Single, group, channel and notification messages each go to their own native
                // entry point. Native code can therefore tell the kind apart without inspecting
                // the JSON.
                OnRevNewSingleMsg(GsonUtil.toJson(message));
            }

            @Override
            public void onRevNewGroupMessage(ChatMessage message) {
                OnRevNewGroupMsg(GsonUtil.toJson(message));
            }

            @Override
            public void onRevNewChannelMessage(ChatChannelMessage message) {
                OnRevNewChannelMsg(GsonUtil.toJson(message));
            }

            @Override
            public void onRevNewNotificationMessage(ChatNotificationMessage message) {
                OnRevNewNotifyMsg(GsonUtil.toJson(message));
            }

            @Override
            public void onSessionEvent(int eventType, String sessionId) {
                // Session, group and channel events forward the SDK's int event type together with
                // the id of the affected session, group or channel.
                OnNativeSessionEvent(eventType, sessionId);
            }

            @Override
            public void onGroupEvent(int eventType, String groupId) {
                OnNativeGroupEvent(eventType, groupId);
            }

            @Override
            public void onChannelEvent(int eventType, String channelId) {
                OnNativeChannelEvent(eventType, channelId);
            }

            @Override
            public void onLoginEvent(int errCode) {
                // The login event carries only the SDK's error code, with no message text and no
                // callback handle.
                OnNativeLoginEvent(errCode);
            }
        });
    }

    /**
     * The native entry points below are implemented outside Java through JNI. Every one returns
     * void, so each report to native code is a one-way notification.
     */
    public native static void OnNativeConnectListenerResult(int eventCode, int errCode, String errStr);

    public native static void OnRevNewSingleMsg(String chatMsgStr);

    public native static void OnRevNewGroupMsg(String chatMsgStr);

    public native static void OnRevNewChannelMsg(String chatChannelMsgStr);

    public native static void OnRevNewNotifyMsg(String chatMsgStr);

    public native static void OnNativeSessionEvent(int eventCode, String sessionId);

    public native static void OnNativeGroupEvent(int eventCode, String groupId);

    public native static void OnNativeChannelEvent(int eventCode, String channelId);

    public native static void OnNativeLoginEvent(int errCode);

    /**
     * Shared completion sink for every operation whose SDK callback has no payload. On success
     * errCode is 0 and errStr is empty.
     */
    public native static void OnNativeGeneralResult(boolean retVal, int errCode, String errStr, long callBack);

    /**
     * Builds a LoginRoleInfo from a JSON object with the keys roleId, roleName, avatar, serverId
     * and gameExt, then logs in. The outcome is reported through OnNativeGeneralResult.
     */
    public static void login(String roleInfo, long callBack) {
        LoginRoleInfo loginRoleInfo = new LoginRoleInfo();

        // optString turns each missing key into an empty string. If roleInfo is null or not a JSON
        // object, the exception is printed and login still runs, using a LoginRoleInfo whose
        // setters were never called.
        try {
            JSONObject jsonObject = new JSONObject(roleInfo);
            loginRoleInfo.setRoleId(jsonObject.optString("roleId"));
            loginRoleInfo.setRoleName(jsonObject.optString("roleName"));
            loginRoleInfo.setAvatar(jsonObject.optString("avatar"));
            loginRoleInfo.setServerId(jsonObject.optString("serverId"));
            loginRoleInfo.setGameExt(jsonObject.optString("gameExt"));

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        WMChatSDK.getDefault().login(loginRoleInfo, new WMChatCallBack() {
            @Override
            public void onSuccess() {
                OnNativeGeneralResult(true, 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGeneralResult(false, errCode, errStr, callBack);
            }
        });
    }

    /**
     * Logs out with no arguments besides the handle; the outcome goes through
     * OnNativeGeneralResult.
     */
    public static void logout(long callBack) {
        WMChatSDK.getDefault().logout(new WMChatCallBack() {
            @Override
            public void onSuccess() {
                OnNativeGeneralResult(true, 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGeneralResult(false, errCode, errStr, callBack);
            }
        });
    }

    /**
     * roleId is handed to the SDK unchanged; the outcome goes through OnNativeGeneralResult.
     */
    public static void removeFriend(String roleId, long callBack) {
        WMChatSDK.getDefault().removeFriend(roleId, new WMChatCallBack() {
            @Override
            public void onSuccess() {
                OnNativeGeneralResult(true, 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGeneralResult(false, errCode, errStr, callBack);
            }
        });
    }

    /**
     * Final outcome of a send. On success it carries the client id and server msgId from the SDK's
     * callback result. On failure msgId is 0, and the client id is the one stored on the outgoing
     * message object.
     */
    public native static void OnNativeSendMsgResult(boolean retVal, int errCode, String errStr, String clientMsgId, long msgId, long callBack);

    /**
     * Sends a channel message and returns a JSON receipt at once, built from the SDK's synchronous
     * ChatMessageResult. The delivery outcome arrives later through OnNativeSendMsgResult with
     * callBack. receiverRoleIds is JSON array text parsed by convert2StrList. channelMessage is
     * JSON that MsgUtils converts into a ChatChannelMessage.
     */
    public static String sendChannelMessage(String channelId, boolean isMentionedRobot, String receiverRoleIds,
                                            String channelMessage, String gameExt, long callBack) {
        List<String> roleIds = convert2StrList(receiverRoleIds);
        ChatChannelMessage conversationMessage = MsgUtils.convert2ChannelMsg(channelMessage);


        // In this SDK call the message comes before isMentionedRobot and the receiver list.
        // sendGroupMessage passes those arguments in a different order.
        ChatMessageResult result = WMChatSDK.getDefault().sendChannelMessage(channelId, conversationMessage,
                isMentionedRobot, roleIds, gameExt, new WMChatValueCallBack<ChatMessageCallbackResult>() {
                    @Override
                    public void onSuccess(ChatMessageCallbackResult chatMessageCallbackResult) {
                        OnNativeSendMsgResult(true, 0, "",
                                chatMessageCallbackResult.getClientMsgId(), chatMessageCallbackResult.getMsgId(), callBack);

                    }

                    @Override
                    public void onFail(int errCode, String errStr) {
                        OnNativeSendMsgResult(false, errCode, errStr,
                                conversationMessage.getClientMsgId(), 0, callBack);
                    }
                });

        // Writes the client id assigned by the SDK back onto the outgoing message. A failure
        // callback that runs after this line therefore reports that id.
        conversationMessage.setClientMsgId(result.getClientMsgId());

        // The receipt has three keys, and the SDK's msgTime is published under the key timestamp.
        // A JSONException from put is only printed, and the receipt then keeps the keys added
        // before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", result.getMsgTime());
            jsonObject.put("msgSeq", result.getMsgSeq());
            jsonObject.put("clientMsgId", result.getClientMsgId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Parses JSON array text into strings, turning each element into its toString form; for
     * example, ["7", 8] gives "7" and "8". Null or empty text, or text that is not a JSON array,
     * yields an empty list. The method never returns null.
     */
    private static List<String> convert2StrList(String roleIds) {
        List<String> receiverRoleIds = new ArrayList<>();
        if (!TextUtils.isEmpty(roleIds)) {
            try {
                JSONArray jsonArray = new JSONArray(roleIds);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String roleId = jsonArray.get(i).toString();
                    receiverRoleIds.add(roleId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return receiverRoleIds;
    }

    /**
     * Same flow as sendChannelMessage, but for a group. The message JSON is converted with
     * MsgUtils.convert2ChatMsg.
     */
    public static String sendGroupMessage(String groupId, boolean isMentionedRobot, String receiverRoleIds,
                                          String chatMessage, String gameExt, long callBack) {

        List<String> roleIds = convert2StrList(receiverRoleIds);
        ChatMessage conversationMessage = MsgUtils.convert2ChatMsg(chatMessage);


        // In this SDK call isMentionedRobot and the receiver list come before the message, the
        // reverse of the channel send.
        ChatMessageResult result = WMChatSDK.getDefault().sendGroupMessage(groupId, isMentionedRobot, roleIds,
                conversationMessage, gameExt, new WMChatValueCallBack<ChatMessageCallbackResult>() {
                    @Override
                    public void onSuccess(ChatMessageCallbackResult chatMessageCallbackResult) {
                        OnNativeSendMsgResult(true, 0, "",
                                chatMessageCallbackResult.getClientMsgId(), chatMessageCallbackResult.getMsgId(), callBack);

                    }

                    @Override
                    public void onFail(int errCode, String errStr) {
                        OnNativeSendMsgResult(false, errCode, errStr,
                                conversationMessage.getClientMsgId(), 0, callBack);
                    }
                });

        // As in the channel send, the message takes the SDK's client id so that a later failure
        // report can carry it.
        conversationMessage.setClientMsgId(result.getClientMsgId());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", result.getMsgTime());
            jsonObject.put("msgSeq", result.getMsgSeq());
            jsonObject.put("clientMsgId", result.getClientMsgId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Sends to a single receiver role id, with no mention flag and no receiver list. The receipt
     * and the later OnNativeSendMsgResult are built the same way as for channel and group sends.
     */
    public static String sendSingleMessage(String receiverRoleId, String chatMessage, String gameExt, long callBack) {

        ChatMessage conversationMessage = MsgUtils.convert2ChatMsg(chatMessage);


        ChatMessageResult result = WMChatSDK.getDefault().sendSingleMessage(receiverRoleId, conversationMessage, gameExt,
                new WMChatValueCallBack<ChatMessageCallbackResult>() {
                    @Override
                    public void onSuccess(ChatMessageCallbackResult chatMessageCallbackResult) {
                        OnNativeSendMsgResult(true, 0, "",
                                chatMessageCallbackResult.getClientMsgId(), chatMessageCallbackResult.getMsgId(), callBack);

                    }

                    @Override
                    public void onFail(int errCode, String errStr) {
                        OnNativeSendMsgResult(false, errCode, errStr,
                                conversationMessage.getClientMsgId(), 0, callBack);
                    }
                });

        conversationMessage.setClientMsgId(result.getClientMsgId());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", result.getMsgTime());
            jsonObject.put("msgSeq", result.getMsgSeq());
            jsonObject.put("clientMsgId", result.getClientMsgId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }


    /**
     * Reports the result of joinChannel. channelList and failedList are both JSON array text, and
     * both are "[]" on failure.
     */
    public native static void OnNativeJoinChannel(boolean retVal, String channelList, String failedList, int errCode, String errStr, long callBack);

    /**
     * guildId is handed to the SDK as the group id. applyMessage and roleType go to the SDK
     * unchanged.
     */
    public static void joinGroup(String guildId, String applyMessage, int roleType, long callBack) {
        WMChatSDK.getDefault().joinGroup(guildId, applyMessage, roleType, new WMChatCallBack() {
            @Override
            public void onSuccess() {
                OnNativeGeneralResult(true, 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGeneralResult(false, errCode, errStr, callBack);
            }
        });
    }


    /**
     * groupMembers is a JSON array whose elements are objects with the keys roleId, nickname, type
     * and gameExt. Each element is read with optString and then parsed again, so an element may
     * also be a string that holds such an object's JSON.
     */
    public static void inviteToGroup(String groupId, String declaration, String groupMembers, long callBack) {
        ArrayList<ChatGroupMember> members = new ArrayList<>();
        // A null input, or an element that is not object JSON, ends the loop through the catch.
        // Members parsed before that point are kept, and the invite is still sent, possibly with
        // an empty list. A missing type becomes 0 through optInt.
        try {
            JSONArray jsonArray = new JSONArray(groupMembers);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = new JSONObject(jsonArray.optString(i));
                ChatGroupMember chatGroupMember = new ChatGroupMember(jsonObject.optString("roleId"),
                        jsonObject.optString("nickname"),
                        jsonObject.optInt("type"),
                        jsonObject.optString("gameExt")
                );
                members.add(chatGroupMember);
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        WMChatSDK.getDefault().inviteToGroup(groupId, declaration, members, new WMChatCallBack() {
            @Override
            public void onSuccess() {
                OnNativeGeneralResult(true, 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGeneralResult(false, errCode, errStr, callBack);
            }
        });
    }


    public static void dismissGroup(String groupId, long callBack) {
        WMChatSDK.getDefault().dismissGroup(groupId, new WMChatCallBack() {
            @Override
            public void onSuccess() {
                OnNativeGeneralResult(true, 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGeneralResult(false, errCode, errStr, callBack);
            }
        });
    }


    /**
     * roleIds is JSON array text. The parsed list is copied into a String array because the SDK's
     * exitGroup takes an array. Empty or unparsable roleIds gives a zero-length array, which is
     * still sent.
     */
    public static void exitGroup(String groupId, String roleIds, boolean isNotify, long callBack) {
        List<String> list = convert2StrList(roleIds);
        if (null == list) {
            OnNativeGeneralResult(true, -1, "roleIds is empty", callBack);
            return;
        }
        String[] tmpIds = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            tmpIds[i] = list.get(i);
        }
        WMChatSDK.getDefault().exitGroup(groupId, tmpIds, isNotify, new WMChatCallBack() {
            @Override
            public void onSuccess() {
                OnNativeGeneralResult(true, 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGeneralResult(false, errCode, errStr, callBack);
            }
        });
    }


    /**
     * Renames the group; groupName is handed to the SDK unchanged.
     */
    public static void changeGroupName(String groupId, String groupName, long callBack) {
        WMChatSDK.getDefault().changeGroupName(groupId, groupName, new WMChatCallBack() {
            @Override
            public void onSuccess() {
                OnNativeGeneralResult(true, 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGeneralResult(false, errCode, errStr, callBack);
            }
        });
    }

    /**
     * Transfers ownership to newOwnerRoleId; the outcome goes through OnNativeGeneralResult.
     */
    public static void changeGroupOwner(String groupId, String newOwnerRoleId, long callBack) {
        WMChatSDK.getDefault().changeGroupOwner(groupId, newOwnerRoleId, new WMChatCallBack() {
            @Override
            public void onSuccess() {
                OnNativeGeneralResult(true, 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGeneralResult(false, errCode, errStr, callBack);
            }
        });
    }

    /**
     * groupList is a JSON array of ChatGroupInfo. It is "[]" on failure, and also on success when
     * the SDK gives a null list.
     */
    public native static void OnNativeGetJoinedGroupList(boolean retVal, String groupList, int errCode, String errStr, long callBack);

    /**
     * fromIndex and count are passed to the SDK unchanged to select a page of joined groups.
     */
    public static void getJoinedGroupList(int fromIndex, int count, long callBack) {
        WMChatSDK.getDefault().getJoinedGroupList(fromIndex, count, new WMChatValueCallBack<List<ChatGroupInfo>>() {
            @Override
            public void onSuccess(List<ChatGroupInfo> chatGroupInfoS) {
                // A null list on success is still reported as success, with "[]" so that native
                // code always receives array text.
                if (null != chatGroupInfoS) {
                    OnNativeGetJoinedGroupList(true, GsonUtil.toJson(chatGroupInfoS), 0, "", callBack);
                } else {
                    OnNativeGetJoinedGroupList(true,"[]", 0, "", callBack);
                }
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGetJoinedGroupList(false,"[]", errCode, errStr, callBack);
            }
        });
    }

    /**
     * channelIds is JSON array text parsed by convert2StrList. Empty or invalid text sends an
     * empty list to the SDK.
     */
    public static void joinChannel(String channelIds, long callBack) {
        List<String> channels = convert2StrList(channelIds);
        WMChatSDK.getDefault().joinChannel(channels, new WMChatValueCallBack<JoinChannelResult>() {
            @Override
            public void onSuccess(JoinChannelResult joinChannelResult) {
                // The joined list and the failed list are serialized separately. Each falls back
                // to "[]" when the SDK gives null, so one missing list does not affect the other.
                OnNativeJoinChannel(true,
                        null != joinChannelResult.getChannelList() ? GsonUtil.toJson(joinChannelResult.getChannelList()) : "[]",
                        null != joinChannelResult.getFailedList() ? GsonUtil.toJson(joinChannelResult.getFailedList()) : "[]",
                        0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeJoinChannel(false, "[]", "[]", errCode, errStr, callBack);
            }
        });
    }

    /**
     * channelList is a JSON array of ChatChannelInfo, "[]" on failure or when the SDK gives null.
     */
    public native static void OnNativeGetJoinedChannelResult(boolean retVal, String channelList, int errCode, String errStr, long callBack);

    /**
     * fromIndex and count are passed to the SDK unchanged; a null success list is reported as
     * "[]".
     */
    public static void getJoinedChannelList(int fromIndex, int count, long callBack) {
        WMChatSDK.getDefault().getJoinedChannelList(fromIndex, count, new WMChatValueCallBack<List<ChatChannelInfo>>() {
            @Override
            public void onSuccess(List<ChatChannelInfo> result) {
                if (null != result) {
                    OnNativeGetJoinedChannelResult(true, GsonUtil.toJson(result), 0, "", callBack);
                } else {
                    OnNativeGetJoinedChannelResult(true, "[]", 0, "", callBack);
                }
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGetJoinedChannelResult(false, "[]", errCode, errStr, callBack);
            }
        });
    }

    /**
     * Leaves one channel by id; the outcome goes through OnNativeGeneralResult.
     */
    public static void quitChannel(String channelId, long callBack) {
        WMChatSDK.getDefault().quitChannel(channelId, new WMChatCallBack() {
            @Override
            public void onSuccess() {
                OnNativeGeneralResult(true, 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGeneralResult(false, errCode, errStr, callBack);
            }
        });
    }

    /**
     * Shared by the local and history queries for single and group messages. msgList is a JSON
     * array of ChatMessage, or "[]" on failure.
     */
    public native static void OnNativeGetMsgList(boolean retVal, String msgList, int errCode, String errStr, long callBack);

    /**
     * count and messageId are passed to the SDK unchanged. On success the returned list is
     * serialized directly with GsonUtil.
     */
    public static void getLocalSingleMessageList(String roleId, int count, String messageId, long callBack) {
        WMChatSDK.getDefault().getLocalSingleMessageList(roleId, count, messageId, new WMChatValueCallBack<List<ChatMessage>>() {
            @Override
            public void onSuccess(List<ChatMessage> chatMessages) {
                OnNativeGetMsgList(true, GsonUtil.toJson(chatMessages), 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGetMsgList(false, "[]", errCode, errStr, callBack);
            }
        });
    }

    /**
     * The group counterpart of getLocalSingleMessageList, with the same argument order and the
     * same result handling.
     */
    public static void getLocalGroupMessageList(String groupId, int count, String messageId, long callBack) {
        WMChatSDK.getDefault().getLocalGroupMessageList(groupId, count, messageId, new WMChatValueCallBack<List<ChatMessage>>() {
            @Override
            public void onSuccess(List<ChatMessage> chatMessages) {
                OnNativeGetMsgList(true, GsonUtil.toJson(chatMessages), 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGetMsgList(false, "[]", errCode, errStr, callBack);
            }
        });
    }

    /**
     * A separate entry point from OnNativeGetMsgList, because its array holds ChatChannelMessage
     * rather than ChatMessage.
     */
    public native static void OnNativeGetChannelMsgList(boolean retVal, String msgList, int errCode, String errStr, long callBack);

    /**
     * Channel counterpart of the local message queries, reported through
     * OnNativeGetChannelMsgList.
     */
    public static void getLocalChannelMessageList(String channelId, int count, String messageId, long callBack) {
        WMChatSDK.getDefault().getLocalChannelMessageList(channelId, count, messageId, new WMChatValueCallBack<List<ChatChannelMessage>>() {
            @Override
            public void onSuccess(List<ChatChannelMessage> chatChannelMessages) {
                OnNativeGetChannelMsgList(true, GsonUtil.toJson(chatChannelMessages), 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGetChannelMsgList(false, "[]", errCode, errStr, callBack);
            }
        });
    }

    /**
     * History queries take count before the id, which is the reverse of the local queries above.
     */
    public static void getHistorySingleMessageList(int count, String roleId, long callBack) {
        WMChatSDK.getDefault().getHistorySingleMessageList(count, roleId, new WMChatValueCallBack<List<ChatMessage>>() {
            @Override
            public void onSuccess(List<ChatMessage> chatMessages) {
                OnNativeGetMsgList(true, GsonUtil.toJson(chatMessages), 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGetMsgList(false, "[]", errCode, errStr, callBack);
            }
        });
    }

    /**
     * Group history; its result shares OnNativeGetMsgList with the single-message queries.
     */
    public static void getHistoryGroupMessageList(int count, String groupId, long callBack) {
        WMChatSDK.getDefault().getHistoryGroupMessageList(count, groupId, new WMChatValueCallBack<List<ChatMessage>>() {
            @Override
            public void onSuccess(List<ChatMessage> chatMessages) {
                OnNativeGetMsgList(true, GsonUtil.toJson(chatMessages), 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGetMsgList(false, "[]", errCode, errStr, callBack);
            }
        });
    }

    /**
     * Channel history, reported through the channel-specific list entry point.
     */
    public static void getHistoryChannelMessageList(int count, String channelId, long callBack) {
        WMChatSDK.getDefault().getHistoryChannelMessageList(count, channelId, new WMChatValueCallBack<List<ChatChannelMessage>>() {
            @Override
            public void onSuccess(List<ChatChannelMessage> chatChannelMessages) {
                OnNativeGetChannelMsgList(true, GsonUtil.toJson(chatChannelMessages), 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGetChannelMsgList(false, "[]", errCode, errStr, callBack);

            }
        });
    }

    /**
     * userInfo is a JSON object, so a failure passes "{}" rather than "[]".
     */
    public native static void OnNativeGetUserInfoResult(boolean retVal, String userInfo, int errCode, String errStr, long callBack);

    /**
     * On success the ChatUserInfo is serialized with GsonUtil and passed as userInfo.
     */
    public static void queryUserInfo(String roleId, long callBack) {
        WMChatSDK.getDefault().queryUserInfo(roleId, new WMChatValueCallBack<ChatUserInfo>() {
            @Override
            public void onSuccess(ChatUserInfo result) {
                OnNativeGetUserInfoResult(true, GsonUtil.toJson(result), 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGetUserInfoResult(false, "{}", errCode, errStr, callBack);
            }
        });
    }

    /**
     * isOnline is meaningful only when retVal is true; a failure passes false.
     */
    public native static void OnNativeQueryUserIsOnline(boolean retVal, boolean isOnline, int errCode, String errStr, long callBack);

    /**
     * The SDK's Boolean is unboxed into the native boolean argument.
     */
    public static void queryUserIsOnline(String roleId, long callBack) {
        WMChatSDK.getDefault().queryUserIsOnline(roleId, new WMChatValueCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean isOnline) {
                OnNativeQueryUserIsOnline(true, isOnline, 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeQueryUserIsOnline(false, false, errCode, errStr, callBack);
            }
        });
    }

    /**
     * sessionList is a JSON array of ChatSession, "[]" on failure.
     */
    public native static void OnNativeQuerySessionList(boolean retVal, String sessionList, int errCode, String errStr, long callBack);

    /**
     * timestamp, offset and isIncludePrivate are passed to the SDK unchanged.
     */
    public static void querySessionList(long timestamp, int offset, boolean isIncludePrivate, long callBack) {
        WMChatSDK.getDefault().querySessionList(timestamp, offset, isIncludePrivate, new WMChatValueCallBack<List<ChatSession>>() {
            @Override
            public void onSuccess(List<ChatSession> chatSessionS) {
                OnNativeQuerySessionList(true, GsonUtil.toJson(chatSessionS), 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeQuerySessionList(false, "[]",errCode, errStr, callBack);
            }
        });
    }

    /**
     * sessionInfo is a single JSON object, "{}" on failure.
     */
    public native static void OnNativeQuerySessionInfo(boolean retVal, String sessionInfo, int errCode, String errStr, long callBack);

    /**
     * sessionType and sessionId together identify the session, and both go to the SDK unchanged.
     */
    public static void querySessionInfo(int sessionType, String sessionId, long callBack) {
        WMChatSDK.getDefault().querySessionInfo(sessionType, sessionId, new WMChatValueCallBack<ChatSession>() {
            @Override
            public void onSuccess(ChatSession sessionInfo) {
                OnNativeQuerySessionInfo(true, GsonUtil.toJson(sessionInfo),0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeQuerySessionInfo(false, "{}", errCode, errStr, callBack);
            }
        });
    }

    /**
     * Progress reports use their own handle, so native code can route them apart from the final
     * result.
     */
    public native static void OnNativeDownloadProgress(long currentProgress, long totalProgress, long callBack);

    /**
     * filePath is the path the SDK reports on success, and it is empty on failure.
     */
    public native static void OnNativeDownloadResult(boolean retVal, String filePath, int errCode, String errStr, long callBack);

    /**
     * Downloads url into targetPath. Every onProgress goes to progressCallBack with the values the
     * SDK gives, and the final success or failure goes to callBack.
     */
    public static void downloadRes(String url, String targetPath, int chatChannelType, int downloadType,
                                   long progressCallBack, long callBack) {
        WMChatSDK.getDefault().downloadRes(url, targetPath, chatChannelType, downloadType, new WMChatDownloadCallBack() {
            @Override
            public void onSuccess(String path) {
                OnNativeDownloadResult(true, path, 0, "", callBack);
            }

            @Override
            public void onProgress(long progress, long total) {
                OnNativeDownloadProgress(progress, total, progressCallBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeDownloadResult(false, "", errCode, errStr, callBack);
            }
        });
    }


    /**
     * Same two-handle reporting as downloadRes, but the download is identified by channel id, url
     * and message type instead of a target path.
     */
    public static void downloadChannelRes(String channelId, String url, int messageType, long progressCallBack, long callBack) {
        WMChatSDK.getDefault().downloadChannelRes(channelId, url, messageType, new WMChatDownloadCallBack() {
            @Override
            public void onSuccess(String path) {
                OnNativeDownloadResult(true, path, 0, "", callBack);
            }

            @Override
            public void onProgress(long progress, long total) {
                OnNativeDownloadProgress(progress, total, progressCallBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeDownloadResult(false, "", errCode, errStr, callBack);
            }
        });
    }

    /**
     * Runs synchronously with no callback, so nothing is reported to native code.
     */
    public static void clearCache(Context context) {
        WMChatSDK.getDefault().clearCache(context);
    }

    /**
     * The argument order here is errCode, errStr, nextFromId and then hasMore.
     * OnGetChannelMemberList puts hasMore before nextFromId.
     */
    public native static void OnNativeGetGroupMemberList(boolean retVal, int errCode, String errStr, long nextFromId, boolean hasMore,
                                                         String userInfos, long callBack);

    /**
     * roleType values 0, 1 and 2 pass through unchanged, and any other value is sent as -1; for
     * example, roleType 5 requests type -1. lastRoleId and count page through the members.
     */
    public static void getGroupMemberList(String groupId, int roleType, long lastRoleId, int count, long callBack) {
        int requestType = -1;
        switch (roleType) {
            case 0:
            case 1:
            case 2:
                requestType = roleType;
                break;
            default:
                requestType = -1;
                break;
        }
        WMChatSDK.getDefault().getGroupMemberList(groupId, requestType, lastRoleId, count, new WMChatValueCallBack<GroupMemberResult>() {
            @Override
            public void onSuccess(GroupMemberResult result) {
                // nextFromId and hasMore let native code ask for the next page, and userList is
                // serialized as JSON. A failure sends 0, false and an empty string.
                OnNativeGetGroupMemberList(true, 0, "", result.getNextFromId(), result.isHasMore(),
                        GsonUtil.toJson(result.getUserList()), callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGetGroupMemberList(false, errCode, errStr, 0, false, "", callBack);

            }
        });
    }

    /**
     * hasMore comes before nextFromId here, the reverse of OnNativeGetGroupMemberList.
     */
    public native static void OnGetChannelMemberList(boolean retVal, int errCode, String errStr, boolean hasMore,
                                                     long nextFromId, String userInfos, long callBack);

    /**
     * lastRoleId and count page through the channel members. A failure reports hasMore false,
     * nextFromId 0 and an empty string.
     */
    public static void getChannelMemberList(String channelId, long lastRoleId, int count, long callBack) {
        WMChatSDK.getDefault().getChannelMemberList(channelId, lastRoleId, count, new WMChatValueCallBack<ChannelMemberResult>() {
            @Override
            public void onSuccess(ChannelMemberResult channelMemberResult) {

                OnGetChannelMemberList(true,
                        0,
                        "",
                        channelMemberResult.isHasMore(),
                        channelMemberResult.getNextFromId(),
                        GsonUtil.toJson(channelMemberResult.getUserList()),
                        callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnGetChannelMemberList(false, errCode, errStr, false, 0, "", callBack);
            }
        });
    }

    /**
     * results is a JSON array of ChatUserOnlineStatus, "[]" on failure.
     */
    public native static void OnQueryUserOnlineStatus(boolean retVal, String results, int errCode, String errStr, long callBack);

    /**
     * roleIds is JSON array text read with optString, so numeric ids become strings.
     */
    public static void queryUserOnlineStatus(String roleIds, long callBack) {
        List<String> roleIdList = new ArrayList<>();
        // There is no empty-text check before parsing, so null, empty or invalid input lands in
        // the catch. The query then still runs with the ids added before the failure, which may be
        // none.
        try {
            JSONArray jsonArray = new JSONArray(roleIds);
            for (int i = 0; i < jsonArray.length(); i++) {
                roleIdList.add(jsonArray.optString(i));
            }

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        WMChatSDK.getDefault().queryUserIsOnlineList(roleIdList, new WMChatValueCallBack<List<ChatUserOnlineStatus>>() {
            @Override
            public void onSuccess(List<ChatUserOnlineStatus> chatUserOnlineStatuses) {
                OnQueryUserOnlineStatus(true, GsonUtil.toJson(chatUserOnlineStatuses), 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnQueryUserOnlineStatus(false, "[]",errCode, errStr, callBack);
            }
        });
    }

    /**
     * Forwards to the SDK's updateGameRoleInfo, with all four values passed unchanged.
     */
    public static void updateUserInfo(String roleId, String roleName, String portrait, String ext, long callBack) {
        WMChatSDK.getDefault().updateGameRoleInfo(roleId, roleName, portrait, ext, new WMChatCallBack() {
            @Override
            public void onSuccess() {
                OnNativeGeneralResult(true, 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGeneralResult(false, errCode, errStr, callBack);
            }
        });
    }

    /**
     * On failure silenceList is "", not "[]".
     */
    public native static void OnNativeGetSilenceListResult(boolean retVal, String silenceList, int errCode, String errStr, long callBack);

    /**
     * ids is JSON array text; null or empty text skips parsing and sends an empty list.
     */
    public static void getUserSilenceList(int resourceType, String ids, long callBack) {
        List<String> roleIds = new ArrayList<>();
        if (!TextUtils.isEmpty(ids)) {
            try {
                JSONArray jsonArray = new JSONArray(ids);
                for (int i = 0; i < jsonArray.length(); i++) {
                    roleIds.add(jsonArray.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // resourceType is shifted down by one before it reaches the SDK; for example, 1 becomes 0
        // and 2 becomes 1.
        WMChatSDK.getDefault().getUserSilenceList(resourceType - 1, roleIds, new WMChatValueCallBack<List<ChatUserSilence>>() {
            @Override
            public void onSuccess(List<ChatUserSilence> userSilences) {
                OnNativeGetSilenceListResult(true, GsonUtil.toJson(userSilences), 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGetSilenceListResult(false, "", errCode, errStr, callBack);
            }
        });
    }

    /**
     * msgList is a JSON array of ChatNotificationMessage, "[]" on failure.
     */
    public native static void OnGetNotifyMsgList(boolean retVal, String msgList, int errCode, String errStr, long callBack);

    /**
     * The argument order is roleId, messageId and then count, unlike the local message queries,
     * which put count before messageId.
     */
    public static void getLocalNotifyMsgList(String roleId, String messageId, int count, long callBack) {
        WMChatSDK.getDefault().getLocalNotificationMessageList(roleId, messageId, count, new WMChatValueCallBack<List<ChatNotificationMessage>>() {
            @Override
            public void onSuccess(List<ChatNotificationMessage> chatNotificationMessages) {
                OnGetNotifyMsgList(true, GsonUtil.toJson(chatNotificationMessages), 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnGetNotifyMsgList(false, "[]", errCode, errStr, callBack);
            }
        });
    }

    /**
     * Marks every notification message as read; there are no arguments besides the handle.
     */
    public static void markAllNotifyMsgAsRead(long callBack) {
        WMChatSDK.getDefault().markAllNotificationMessageAsRead(new WMChatCallBack() {
            @Override
            public void onSuccess() {
                OnNativeGeneralResult(true, 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGeneralResult(false, errCode, errStr, callBack);
            }
        });
    }

    /**
     * unReadCount is 0 on failure, so native code must check retVal to tell an error from zero
     * unread.
     */
    public native static void OnGetNotifyMsgUnreadCount(boolean retVal, int unReadCount, int errCode, String errStr, long callBack);

    /**
     * The SDK's Integer is unboxed into the native int argument.
     */
    public static void getTotalUnReadNotifyMsgCount(long callBack) {
        WMChatSDK.getDefault().getTotalUnReadNotificationMessageCount(new WMChatValueCallBack<Integer>() {
            @Override
            public void onSuccess(Integer unReadCount) {
                OnGetNotifyMsgUnreadCount(true, unReadCount, 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnGetNotifyMsgUnreadCount(false, 0, errCode, errStr, callBack);
            }
        });
    }

    /**
     * keepLocal is passed to the SDK unchanged together with the session type and id.
     */
    public static void deleteSession(int sessionType, String sessionId, boolean keepLocal, long callBack) {
        WMChatSDK.getDefault().deleteSession(sessionType, sessionId, keepLocal, new WMChatCallBack() {
            @Override
            public void onSuccess() {
                OnNativeGeneralResult(true, 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGeneralResult(false, errCode, errStr, callBack);
            }
        });
    }

    /**
     * Targets one session by type and id; the outcome goes through OnNativeGeneralResult.
     */
    public static void clearLocalSessionMessage(int sessionType, String sessionId, long callBack) {
        WMChatSDK.getDefault().clearLocalSessionMessage(sessionType, sessionId, new WMChatCallBack() {
            @Override
            public void onSuccess() {
                OnNativeGeneralResult(true, 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGeneralResult(false, errCode, errStr, callBack);
            }
        });
    }

    /**
     * Marks the messages of one session as read, identified by type and id.
     */
    public static void markMessageAsRead(int sessionType, String sessionId, long callBack) {
        WMChatSDK.getDefault().markMessageAsRead(sessionType, sessionId, new WMChatCallBack() {
            @Override
            public void onSuccess() {
                OnNativeGeneralResult(true, 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGeneralResult(false, errCode, errStr, callBack);
            }
        });
    }

    /**
     * Applies to all sessions at once; the outcome goes through OnNativeGeneralResult.
     */
    public static void markAllMessageAsRead(long callBack) {
        WMChatSDK.getDefault().markAllMessageAsRead(new WMChatCallBack() {
            @Override
            public void onSuccess() {
                OnNativeGeneralResult(true, 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGeneralResult(false, errCode, errStr, callBack);
            }
        });
    }

    /**
     * unReadCount is 0 on failure, the same convention as OnGetNotifyMsgUnreadCount.
     */
    public native static void OnNativeGetTotalUnReadCountResult(boolean retVal, int unReadCount, int errCode, String errStr, long callBack);

    /**
     * Counts unread chat messages, unlike getTotalUnReadNotifyMsgCount, which counts
     * notifications.
     */
    public static void getTotalUnReadMessageCount(long callBack) {
        WMChatSDK.getDefault().getTotalUnReadMessageCount(new WMChatValueCallBack<Integer>() {
            @Override
            public void onSuccess(Integer unReadCount) {
                OnNativeGetTotalUnReadCountResult(true, unReadCount, 0, "", callBack);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                OnNativeGetTotalUnReadCountResult(false, 0, errCode, errStr, callBack);
            }
        });
    }
}
