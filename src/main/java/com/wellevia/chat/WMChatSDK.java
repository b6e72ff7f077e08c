/*
 * Keeps an in-memory store of messages, sessions and notices for one role and forwards everything
 * else to a single IM client. Login has two stages: login queues a token request, and its success
 * handler resets the store if the role changed and then logs in to the IM. Sends and incoming
 * messages both pass through store, which files them under "type:id", bumps a shared sequence,
 * updates the session and fires a session event. Remote query results are mapped from IM library
 * beans through the mx and value adapters, and downloads run on a private thread pool with results
 * posted to the main thread.
 */
package com.wellevia.chat;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sdk.mxsdk.MXCallback;
import com.sdk.mxsdk.MXClient;
import com.sdk.mxsdk.MXListener;
import com.sdk.mxsdk.bean.MXGroup;
import com.sdk.mxsdk.bean.MXMember;
import com.sdk.mxsdk.bean.MXMessage;
import com.sdk.mxsdk.bean.MXNotice;
import com.sdk.mxsdk.bean.MXSilence;
import com.sdk.mxsdk.bean.MXUser;
import com.wellevia.chat.analytics.EventReporter;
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
import com.wellevia.chat.core.ChatManager;
import com.wellevia.chat.core.HttpUtil;
import com.wellevia.chat.core.im.DealChannelEvent;
import com.wellevia.chat.message.ChatChannelMessage;
import com.wellevia.chat.message.ChatMessage;
import com.wellevia.chat.message.ChatNotificationMessage;
import com.wellevia.chat.net.Util;
import com.wellevia.chat.task.HttpTask;
import com.wellevia.chat.task.TaskQueue;
import com.wellevia.chat.util.FileUtil;
import com.wellevia.chat.util.Md5Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * The chat SDK. Keeps the local message and session store of the logged-in role and reaches the
 * IM server through the IM library; login first gets an IM token from the chat server.
 * Session types (1 single, 2 group, 3 channel) are the IM library's conversation types.
 */
public class WMChatSDK {
    /**
     * These numbers also prefix the store keys, so group 7 lives under "2:7".
     */
    public static final int SESSION_SINGLE = 1, SESSION_GROUP = 2, SESSION_CHANNEL = 3;
    /**
     * Passed as eventType to onSessionEvent: store fires ADD for a key's first session and UPDATE
     * afterwards, and deleteSession fires DELETE.
     */
    public static final int SESSION_ADD = 1, SESSION_UPDATE = 2, SESSION_DELETE = 3;
    /**
     * Raised by this class itself. onFail can also carry codes from the IM library, from the token
     * response or the HTTP status of a download.
     */
    public static final int ERR_NOT_INIT = 10001, ERR_PARAM = 10002, ERR_NOT_FOUND = 10003, ERR_DOWNLOAD = 10004;
    // the chat server's token endpoint; HttpClient.setBaseUrl points its host elsewhere
    static final String TOKEN_URL = "https://chat.example/im/token";
    /**
     * Root folder under the app's cache dir for default download paths, and the folder clearCache
     * deletes.
     */
    private static final String CACHE_DIR = "wmchat";

    /**
     * The nested holder class is initialised on the first getDefault call, which the JVM makes
     * thread-safe without locking.
     */
    private static class Holder {
        static final WMChatSDK INSTANCE = new WMChatSDK();
    }

    public static WMChatSDK getDefault() {
        return Holder.INSTANCE;
    }

    /**
     * One IM client for the whole process; its listener is set once in the constructor, and every
     * remote call goes through it.
     */
    private final MXClient client = new MXClient();
    /**
     * Used only by download; a cached pool lets several downloads run in parallel.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * May be null. Every dispatch checks it, and events arriving while it is null are not
     * delivered, though store still records messages.
     */
    private WMChatListener listener;
    // the local store, of storeOwner's role: messages and sessions by "type:id", notices
    private String storeOwner;
    /**
     * Each list is in store order, oldest first, and local relies on that order for paging; the
     * store lives only in memory.
     */
    private final Map<String, List<ChatMessage>> messages = new HashMap<>();
    /**
     * Keeps insertion order, so querySessionList's stable sort leaves earlier-created sessions
     * first among equal timestamps.
     */
    private final Map<String, ChatSession> sessions = new LinkedHashMap<>();
    /**
     * Notices of every type except channel-offline, in arrival order, each tagged with the owner
     * at arrival.
     */
    private final List<ChatNotificationMessage> notifications = new ArrayList<>();
    /**
     * One counter across all conversations. loginIm clears the maps but not this counter, so it
     * keeps rising after a role change.
     */
    private long seq;

    private WMChatSDK() {
        client.setListener(new ImListener());
    }

    public void init(Context context, String oneAppId, String oneAppKey, WMChatCallBack callBack) {
        // callBack must be non-null; it is called synchronously for both outcomes.
        if (context == null || TextUtils.isEmpty(oneAppId) || TextUtils.isEmpty(oneAppKey)) {
            callBack.onFail(ERR_PARAM, "context, appId and appKey are required");
            return;
        }
        // The application context is passed on so that later calls don't hold an Activity.
        ChatManager.getInstance().init(context.getApplicationContext(), oneAppId, oneAppKey);
        EventReporter.reportInitSuccess();
        callBack.onSuccess();
    }

    public void setChatListener(WMChatListener listener) {
        this.listener = listener;
    }

    /** Gets an IM token from the chat server (retried by the task queue), then logs in to the IM. */
    public void login(final LoginRoleInfo role, final WMChatCallBack callBack) {
        // ChatManager has a context only after init succeeded; cacheFile uses the same test.
        final ChatManager manager = ChatManager.getInstance();
        if (manager.getContext() == null) {
            callBack.onFail(ERR_NOT_INIT, "init first");
            return;
        }
        // Any earlier IM session and joined-channel list are dropped before the token request, so
        // a failed login leaves no role connected. setUser records the role without a user id
        // until the token answer supplies one.
        client.logout(null);
        DealChannelEvent.getDefault().clearJoinedChannelList();
        manager.setUser(null, role);
        EventReporter.reportLoginBegin();
        Map<String, String> params = new HashMap<>();
        params.put("appId", manager.getAppId());
        params.put("roleId", role.getRoleId());
        params.put("roleName", role.getRoleName());
        params.put("serverId", role.getServerId());
        // The callback handles only the response body; sending and retrying belong to TaskQueue
        // and HttpTask.
        TaskQueue.getDefault().add(new HttpTask(TOKEN_URL, params, new HttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String body) {
                JSONObject json = null;
                // A body that isn't JSON leaves json null, which the check below turns into
                // onFail(-1, body).
                try {
                    json = new JSONObject(body);
                } catch (JSONException ignored) {
                }
                JSONObject data = json == null ? null : json.optJSONObject("data");
                // A missing data object and a non-zero or missing code both fail; for example,
                // {"code":0} with no data gives onFail(0, "").
                if (data == null || json.optInt("code", -1) != 0) {
                    onFail(json == null ? -1 : json.optInt("code", -1), json == null ? body : json.optString("msg"));
                    return;
                }
                // The server's userId replaces the null that was set before the request.
                manager.setUser(data.optString("userId"), role);
                EventReporter.reportGetTokenSuccess();
                loginIm(role, data.optString("token"), callBack);
            }

            @Override
            public void onFail(int code, String message) {
                EventReporter.reportGetTokenFailed();
                callBack.onFail(code, message);
            }
        }));
    }

    private void loginIm(LoginRoleInfo role, String token, final WMChatCallBack callBack) {
        // Locked because store and the queries use these fields from other threads. The store is
        // wiped only when the role changes, so logging in the same role again keeps its history
        // and unread counts.
        synchronized (this) {
            if (!TextUtils.equals(storeOwner, role.getRoleId())) {
                storeOwner = role.getRoleId();
                messages.clear();
                sessions.clear();
                notifications.clear();
            }
        }
        // The IM user carries the role's id, name, avatar and game extension. This callback only
        // reports, because the store was already switched.
        client.login(new MXUser(role.getRoleId(), role.getRoleName(), role.getAvatar(), role.getGameExt()), token,
                new MXCallback<Void>() {
                    @Override
                    public void onSuccess(Void value) {
                        EventReporter.reportLoginImSuccess();
                        callBack.onSuccess();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        EventReporter.reportLoginImFailed();
                        callBack.onFail(code, msg);
                    }
                });
    }

    public void logout(WMChatCallBack callBack) {
        // Local login state is cleared at once, before the IM logout answers; the message store is
        // left for the next loginIm to keep or wipe.
        DealChannelEvent.getDefault().clearJoinedChannelList();
        ChatManager.getInstance().setUser(null, null);
        client.logout(mx(callBack));
    }

    public void removeFriend(String roleId, WMChatCallBack callBack) {
        client.removeContact(roleId, mx(callBack));
    }

    public ChatMessageResult sendSingleMessage(String receiverRoleId, ChatMessage message, String gameExt,
                                               WMChatValueCallBack<ChatMessageCallbackResult> callBack) {
        return send(SESSION_SINGLE, receiverRoleId, message, false, null, gameExt, callBack);
    }

    public ChatMessageResult sendGroupMessage(String groupId, boolean isMentionedRobot, List<String> roleIds, ChatMessage message,
                                              String gameExt, WMChatValueCallBack<ChatMessageCallbackResult> callBack) {
        return send(SESSION_GROUP, groupId, message, isMentionedRobot, roleIds, gameExt, callBack);
    }

    public ChatMessageResult sendChannelMessage(String channelId, ChatChannelMessage message, boolean isMentionedRobot,
                                                List<String> roleIds, String gameExt,
                                                WMChatValueCallBack<ChatMessageCallbackResult> callBack) {
        return send(SESSION_CHANNEL, channelId, message, isMentionedRobot, roleIds, gameExt, callBack);
    }

    /** Stores the message at once and returns its local ids; the server's answer comes later. */
    private ChatMessageResult send(int type, String to, final ChatMessage message, boolean robot, List<String> roleIds,
                                   String gameExt, final WMChatValueCallBack<ChatMessageCallbackResult> callBack) {
        // A fresh UUID becomes the client id, so every send of a ChatMessage object gives it a new
        // one.
        message.setClientMsgId(UUID.randomUUID().toString());
        message.msgTime = System.currentTimeMillis();
        // Needs a prior loginIm, which sets storeOwner; before that the sender is null.
        message.senderId = storeOwner;
        message.receiverId = to;
        message.gameExt = gameExt;
        message.mentionedRoleIds = roleIds;
        message.mentionedRobot = robot;
        // Stored before the network call, so the session event fires and local queries see the
        // message at once; outgoing messages never raise the unread count.
        store(type, to, message, false);
        MXMessage m = new MXMessage();
        m.clientMsgId = message.getClientMsgId();
        m.convType = type;
        m.to = to;
        m.msgType = message.messageType;
        m.content = message.content;
        m.ext = gameExt;
        m.atList = roleIds;
        m.atRobot = robot;
        client.sendMessage(m, new MXCallback<MXMessage>() {
            @Override
            public void onSuccess(MXMessage sent) {
                // On failure the message stays in the store without a server id, and local queries
                // can still find it by its client id.
                message.msgId = sent.msgId;
                callBack.onSuccess(new ChatMessageCallbackResult(message.getClientMsgId(), sent.msgId));
            }

            @Override
            public void onError(int code, String msg) {
                callBack.onFail(code, msg);
            }
        });
        // store has just assigned msgSeq, so the result carries the local sequence, client id and
        // send time.
        return new ChatMessageResult(message.getClientMsgId(), message.msgSeq, message.msgTime);
    }

    public void joinGroup(String guildId, String applyMessage, int roleType, WMChatCallBack callBack) {
        client.joinGroup(guildId, applyMessage, roleType, mx(callBack));
    }

    public void inviteToGroup(String groupId, String declaration, ArrayList<ChatGroupMember> members, WMChatCallBack callBack) {
        List<MXMember> list = new ArrayList<>();
        // members must be non-null; each one is mapped field by field to an MXMember.
        for (ChatGroupMember m : members) {
            list.add(new MXMember(m.getRoleId(), m.getNickname(), m.getType(), m.getGameExt()));
        }
        client.inviteToGroup(groupId, declaration, list, mx(callBack));
    }

    public void dismissGroup(String groupId, WMChatCallBack callBack) {
        client.dismissGroup(groupId, mx(callBack));
    }

    /** No role ids means the caller leaves. */
    public void exitGroup(String groupId, String[] roleIds, boolean isNotify, WMChatCallBack callBack) {
        client.exitGroup(groupId, roleIds, isNotify, mx(callBack));
    }

    public void changeGroupName(String groupId, String groupName, WMChatCallBack callBack) {
        client.changeGroupName(groupId, groupName, mx(callBack));
    }

    public void changeGroupOwner(String groupId, String newOwnerRoleId, WMChatCallBack callBack) {
        client.changeGroupOwner(groupId, newOwnerRoleId, mx(callBack));
    }

    public void getJoinedGroupList(int fromIndex, int count, WMChatValueCallBack<List<ChatGroupInfo>> callBack) {
        // value runs this mapping on the IM result before calling onSuccess; on an error it skips
        // the mapping and passes the code through.
        client.getJoinedGroups(fromIndex, count, value(callBack, groups -> {
            List<ChatGroupInfo> list = new ArrayList<>();
            for (MXGroup g : groups) {
                list.add(new ChatGroupInfo(g.id, g.name, g.owner, g.memberCount));
            }
            return list;
        }));
    }

    /** roleType -1 lists all members; the next page starts after lastRoleId (a member's join number). */
    public void getGroupMemberList(String groupId, int roleType, long lastRoleId, int count,
                                   WMChatValueCallBack<GroupMemberResult> callBack) {
        // page.next and page.hasMore are passed through, so the caller feeds next back as
        // lastRoleId to read the following page.
        client.getGroupMembers(groupId, roleType, lastRoleId, count, value(callBack, page -> {
            List<ChatGroupMember> list = new ArrayList<>();
            for (MXMember m : page.list) {
                list.add(new ChatGroupMember(m.id, m.name, m.type, m.ext));
            }
            return new GroupMemberResult(list, page.next, page.hasMore);
        }));
    }

    /** Ids the server refuses are listed as failed. */
    public void joinChannel(List<String> channelIds, WMChatValueCallBack<JoinChannelResult> callBack) {
        // Copied so that the failed list is computed from the ids actually requested, even if the
        // caller changes its list later.
        final List<String> ids = new ArrayList<>(channelIds);
        client.joinChannels(ids, value(callBack, joined -> {
            List<ChatChannelInfo> list = new ArrayList<>();
            // Starts with every requested id and removes each joined one. Asking for [a, b, c] and
            // joining a and c leaves failed = [b]; remove drops one copy per joined group.
            List<String> failed = new ArrayList<>(ids);
            for (MXGroup g : joined) {
                list.add(new ChatChannelInfo(g.id, g.memberCount));
                failed.remove(g.id);
            }
            return new JoinChannelResult(list, failed);
        }));
    }

    public void getJoinedChannelList(int fromIndex, int count, WMChatValueCallBack<List<ChatChannelInfo>> callBack) {
        client.getJoinedChannels(fromIndex, count, value(callBack, channels -> {
            List<ChatChannelInfo> list = new ArrayList<>();
            for (MXGroup g : channels) {
                list.add(new ChatChannelInfo(g.id, g.memberCount));
            }
            return list;
        }));
    }

    public void quitChannel(String channelId, WMChatCallBack callBack) {
        client.quitChannel(channelId, mx(callBack));
    }

    public void getChannelMemberList(String channelId, long lastRoleId, int count,
                                     WMChatValueCallBack<ChannelMemberResult> callBack) {
        client.getChannelMembers(channelId, lastRoleId, count, value(callBack, page -> {
            List<ChatUserInfo> list = new ArrayList<>();
            for (MXMember m : page.list) {
                list.add(new ChatUserInfo(m.id, m.name, null, m.ext));
            }
            return new ChannelMemberResult(list, page.next, page.hasMore);
        }));
    }

    public void getLocalSingleMessageList(String roleId, int count, String messageId,
                                          WMChatValueCallBack<List<ChatMessage>> callBack) {
        callBack.onSuccess(local(SESSION_SINGLE, roleId, count, messageId));
    }

    public void getLocalGroupMessageList(String groupId, int count, String messageId,
                                         WMChatValueCallBack<List<ChatMessage>> callBack) {
        callBack.onSuccess(local(SESSION_GROUP, groupId, count, messageId));
    }

    public void getLocalChannelMessageList(String channelId, int count, String messageId,
                                           WMChatValueCallBack<List<ChatChannelMessage>> callBack) {
        // The explicit type argument makes local return List<ChatChannelMessage>. Channel keys
        // only ever hold ChatChannelMessage, from sendChannelMessage and from toChat.
        callBack.onSuccess(this.<ChatChannelMessage>local(SESSION_CHANNEL, channelId, count, messageId));
    }

    /** The last count stored messages before messageId (client or server id; empty: the latest), oldest first. */
    @SuppressWarnings("unchecked")
    private synchronized <T extends ChatMessage> List<T> local(int type, String id, int count, String messageId) {
        // Uses the same key format as store, for example "1:roleA"; an unknown conversation gives
        // an empty list, not an error.
        List<T> list = (List<T>) (List<?>) messages.get(type + ":" + id);
        if (list == null) {
            return new ArrayList<>();
        }
        int end = list.size();
        // An empty messageId skips the search and keeps end at the list size, as does an id that
        // matches nothing.
        for (int i = 0; i < list.size() && !TextUtils.isEmpty(messageId); i++) {
            if (messageId.equals(list.get(i).getClientMsgId()) || messageId.equals(String.valueOf(list.get(i).msgId))) {
                end = i;
                break;
            }
        }
        // With ten stored messages, messageId at index 6 and count 4, this returns indexes 2 to 5.
        // A count of 0 or less returns an empty list, and a count above end returns everything
        // before it.
        return new ArrayList<>(list.subList(Math.max(0, end - Math.max(0, count)), end));
    }

    public void getHistorySingleMessageList(int count, String roleId, WMChatValueCallBack<List<ChatMessage>> callBack) {
        history(SESSION_SINGLE, roleId, count, callBack);
    }

    public void getHistoryGroupMessageList(int count, String groupId, WMChatValueCallBack<List<ChatMessage>> callBack) {
        history(SESSION_GROUP, groupId, count, callBack);
    }

    public void getHistoryChannelMessageList(int count, String channelId,
                                             WMChatValueCallBack<List<ChatChannelMessage>> callBack) {
        history(SESSION_CHANNEL, channelId, count, callBack);
    }

    /** The server's last count messages of a conversation. */
    @SuppressWarnings("unchecked")
    private <T extends ChatMessage> void history(int type, String id, int count, WMChatValueCallBack<List<T>> callBack) {
        // History results go straight to the caller and are never added to the local store or the
        // sessions.
        client.getHistory(type, id, count, value(callBack, list -> {
            List<T> out = new ArrayList<>();
            for (MXMessage m : list) {
                out.add((T) toChat(m));
            }
            return out;
        }));
    }

    public void queryUserInfo(String roleId, WMChatValueCallBack<ChatUserInfo> callBack) {
        client.getUser(roleId, value(callBack, u -> new ChatUserInfo(u.id, u.name, u.avatar, u.ext)));
    }

    public void queryUserIsOnline(String roleId, WMChatValueCallBack<Boolean> callBack) {
        // Answers with the online flag of the first user the IM returns for the one-id list.
        client.getUsers(Collections.singletonList(roleId), value(callBack, users -> users.get(0).online));
    }

    public void queryUserIsOnlineList(List<String> roleIds, WMChatValueCallBack<List<ChatUserOnlineStatus>> callBack) {
        client.getUsers(roleIds, value(callBack, users -> {
            List<ChatUserOnlineStatus> list = new ArrayList<>();
            for (MXUser u : users) {
                list.add(new ChatUserOnlineStatus(u.id, u.online));
            }
            return list;
        }));
    }

    /** Only the logged-in role's own info can be changed. */
    public void updateGameRoleInfo(String roleId, String roleName, String portrait, String ext, WMChatCallBack callBack) {
        client.updateUser(new MXUser(roleId, roleName, portrait, ext), mx(callBack));
    }

    /** resourceType: 0 single, 1 group, 2 channel, -1 all; no role ids means all roles. */
    public void getUserSilenceList(int resourceType, List<String> roleIds, WMChatValueCallBack<List<ChatUserSilence>> callBack) {
        client.getSilences(resourceType, roleIds, value(callBack, silences -> {
            List<ChatUserSilence> list = new ArrayList<>();
            for (MXSilence s : silences) {
                list.add(new ChatUserSilence(s.id, s.resourceType, s.endTime));
            }
            return list;
        }));
    }

    /** Sessions changed at or after timestamp, newest first, skipping offset; single ones only if isIncludePrivate. */
    public synchronized void querySessionList(long timestamp, int offset, boolean isIncludePrivate,
                                              WMChatValueCallBack<List<ChatSession>> callBack) {
        List<ChatSession> list = new ArrayList<>();
        for (ChatSession s : sessions.values()) {
            // A session's timestamp is the time of its last stored message, so a timestamp of 0
            // selects every session.
            if (s.timestamp >= timestamp && (isIncludePrivate || s.sessionType != SESSION_SINGLE)) {
                list.add(s);
            }
        }
        // Sorts newest first; Collections.sort is stable, so equal timestamps keep creation order.
        Collections.sort(list, (a, b) -> Long.compare(b.timestamp, a.timestamp));
        // offset is clamped to 0..size: with 5 matches, offset 2 gives the last 3 and offset 7
        // gives an empty list. The list is new, but it holds the live session objects.
        callBack.onSuccess(new ArrayList<>(list.subList(Math.min(Math.max(0, offset), list.size()), list.size())));
    }

    public synchronized void querySessionInfo(int sessionType, String sessionId, WMChatValueCallBack<ChatSession> callBack) {
        // Returns the stored object itself, so later messages update the object the caller holds.
        ChatSession s = sessions.get(sessionType + ":" + sessionId);
        if (s == null) {
            callBack.onFail(ERR_NOT_FOUND, "no session " + sessionId);
            return;
        }
        callBack.onSuccess(s);
    }

    /** keepLocal keeps the session's messages in the store. */
    public synchronized void deleteSession(int sessionType, String sessionId, boolean keepLocal, WMChatCallBack callBack) {
        String key = sessionType + ":" + sessionId;
        // A missing key fails with ERR_NOT_FOUND and leaves the messages untouched.
        if (sessions.remove(key) == null) {
            callBack.onFail(ERR_NOT_FOUND, "no session " + sessionId);
            return;
        }
        // With keepLocal the message list survives. A later message then recreates the session,
        // starting at unread 0 plus that message, and reports SESSION_ADD.
        if (!keepLocal) {
            messages.remove(key);
        }
        if (listener != null) {
            // Fired while this object's lock is held, so the listener runs before callBack, and
            // other threads calling the SDK wait meanwhile.
            listener.onSessionEvent(SESSION_DELETE, sessionId);
        }
        callBack.onSuccess();
    }

    public synchronized void clearLocalSessionMessage(int sessionType, String sessionId, WMChatCallBack callBack) {
        String key = sessionType + ":" + sessionId;
        // Succeeds even when neither messages nor a session exist; an existing session stays
        // listed, with no last message.
        messages.remove(key);
        ChatSession s = sessions.get(key);
        if (s != null) {
            s.lastMessage = null;
            s.unreadCount = 0;
        }
        callBack.onSuccess();
    }

    public synchronized void markMessageAsRead(int sessionType, String sessionId, WMChatCallBack callBack) {
        ChatSession s = sessions.get(sessionType + ":" + sessionId);
        if (s == null) {
            callBack.onFail(ERR_NOT_FOUND, "no session " + sessionId);
            return;
        }
        // Only the local count is reset; nothing is sent to the server.
        s.unreadCount = 0;
        callBack.onSuccess();
    }

    public synchronized void markAllMessageAsRead(WMChatCallBack callBack) {
        for (ChatSession s : sessions.values()) {
            s.unreadCount = 0;
        }
        callBack.onSuccess();
    }

    public synchronized void getTotalUnReadMessageCount(WMChatValueCallBack<Integer> callBack) {
        int count = 0;
        for (ChatSession s : sessions.values()) {
            count += s.unreadCount;
        }
        callBack.onSuccess(count);
    }

    /** The role's last count notices before messageId (empty: the latest), oldest first. */
    public synchronized void getLocalNotificationMessageList(String roleId, String messageId, int count,
                                                             WMChatValueCallBack<List<ChatNotificationMessage>> callBack) {
        List<ChatNotificationMessage> list = new ArrayList<>();
        // Scans in arrival order and stops at the notice whose id matches, whatever its role, so
        // only earlier notices can be returned.
        for (ChatNotificationMessage n : notifications) {
            if (!TextUtils.isEmpty(messageId) && messageId.equals(String.valueOf(n.msgId))) {
                break;
            }
            // Keeps only notices stamped with this roleId at arrival.
            if (TextUtils.equals(roleId, n.roleId)) {
                list.add(n);
            }
        }
        // Keeps the last count matches, oldest first: six matches with count 4 give matches 3 to
        // 6.
        callBack.onSuccess(new ArrayList<>(list.subList(Math.max(0, list.size() - Math.max(0, count)), list.size())));
    }

    public synchronized void markAllNotificationMessageAsRead(WMChatCallBack callBack) {
        for (ChatNotificationMessage n : notifications) {
            // Marks every stored notice regardless of role, and the unread total below counts
            // across all roles the same way.
            n.read = true;
        }
        callBack.onSuccess();
    }

    public synchronized void getTotalUnReadNotificationMessageCount(WMChatValueCallBack<Integer> callBack) {
        int count = 0;
        for (ChatNotificationMessage n : notifications) {
            count += n.read ? 0 : 1;
        }
        callBack.onSuccess(count);
    }

    /** Saves to targetPath, or under the app's cache when it is empty. */
    public void downloadRes(String url, String targetPath, int chatChannelType, int downloadType,
                            WMChatDownloadCallBack callBack) {
        // The default path is built by cacheFile from the channel type and download type.
        download(url, TextUtils.isEmpty(targetPath)
                ? cacheFile("res/" + chatChannelType + "/" + downloadType, url) : new File(targetPath), callBack);
    }

    public void downloadChannelRes(String channelId, String url, int messageType, WMChatDownloadCallBack callBack) {
        download(url, cacheFile("channel/" + channelId + "/" + messageType, url), callBack);
    }

    /** Deletes every downloaded resource under the app's cache. */
    public void clearCache(Context context) {
        // Ignores any targetPath given to downloadRes; only files under the cache folder are
        // removed.
        FileUtil.delete(new File(context.getCacheDir(), CACHE_DIR));
    }

    private File cacheFile(String folder, String url) {
        Context context = ChatManager.getInstance().getContext();
        // Null before init; download turns that into ERR_NOT_INIT.
        if (context == null) {
            return null;
        }
        // The file is named after the URL's last path segment, so a URL ending in /img/a.png saves
        // as a.png; with no segment, the MD5 of the URL string is used.
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        return new File(new File(context.getCacheDir(), CACHE_DIR + "/" + folder),
                TextUtils.isEmpty(name) ? Md5Util.md5(String.valueOf(url)) : name);
    }

    private void download(final String url, final File file, final WMChatDownloadCallBack callBack) {
        if (file == null || TextUtils.isEmpty(url)) {
            // A null file means there is no context because init wasn't done; otherwise an empty
            // url fails with ERR_PARAM.
            callBack.onFail(file == null ? ERR_NOT_INIT : ERR_PARAM, file == null ? "init first" : "no url");
            return;
        }
        // All network and file work runs off the caller's thread, and every callback is posted to
        // the main thread.
        executor.execute(() -> {
            HttpURLConnection connection = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                final int code = connection.getResponseCode();
                // Any status outside 200 to 299 fails with the HTTP status as the code and the
                // response message, before the file is touched.
                if (code < 200 || code >= 300) {
                    final String msg = connection.getResponseMessage();
                    post(() -> callBack.onFail(code, msg));
                    return;
                }
                // getContentLength gives -1 when the server sends no length, and that value is
                // passed to onProgress as is.
                final long total = connection.getContentLength();
                FileUtil.createFileIfNotExists(file);
                in = connection.getInputStream();
                // FileOutputStream writes from the start, replacing any earlier content of the
                // file.
                out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Copied into a final local because the posted lambda runs later. Each read of
                    // up to 8192 bytes posts one progress call, and these run in order on the main
                    // looper.
                    final long progress = done;
                    post(() -> callBack.onProgress(progress, total));
                }
                // Closed before success is posted, so the reported file is fully written.
                out.close();
                post(() -> callBack.onSuccess(file.getAbsolutePath()));
            } catch (Exception e) {
                Util.closeQuietly(out);
                // The partial file is deleted before onFail is posted.
                file.delete();
                post(() -> callBack.onFail(ERR_DOWNLOAD, String.valueOf(e.getMessage())));
            } finally {
                // Runs on every path, including the early return for a bad status.
                Util.closeQuietly(in);
                Util.closeQuietly(out);
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    /**
     * Shared by send (incoming false) and onMessage (incoming true); synchronized because the IM
     * client and callers can reach it from different threads.
     */
    private synchronized void store(int type, String id, ChatMessage m, boolean incoming) {
        String key = type + ":" + id;
        List<ChatMessage> list = messages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(key, list);
        }
        // Pre-increment, so the first message stored gets 1.
        m.msgSeq = ++seq;
        list.add(m);
        ChatSession s = sessions.get(key);
        // SESSION_ADD fires only when the key has no session, which includes a key emptied by
        // deleteSession.
        int event = s == null ? SESSION_ADD : SESSION_UPDATE;
        if (s == null) {
            s = new ChatSession(type, id);
            sessions.put(key, s);
        }
        s.lastMessage = m;
        // The session's time is the message time: the local clock for sends, and the IM message's
        // time for incoming messages.
        s.timestamp = m.msgTime;
        // Only incoming messages raise unread, so a session first created by a send starts at 0.
        s.unreadCount += incoming ? 1 : 0;
        if (listener != null) {
            listener.onSessionEvent(event, id);
        }
    }

    private static ChatMessage toChat(MXMessage m) {
        // Channel conversations get a ChatChannelMessage, so the listener and local casts to the
        // channel type succeed.
        ChatMessage c = m.convType == SESSION_CHANNEL ? new ChatChannelMessage() : new ChatMessage();
        c.msgId = m.msgId;
        c.setClientMsgId(m.clientMsgId);
        c.msgTime = m.time;
        c.senderId = m.from;
        c.receiverId = m.to;
        c.messageType = m.msgType;
        c.content = m.content;
        c.gameExt = m.ext;
        c.mentionedRoleIds = m.atList;
        c.mentionedRobot = m.atRobot;
        return c;
    }

    private static void post(Runnable runnable) {
        // Creates a new Handler on the main looper for each call; posts from one thread run in the
        // order they were made.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Adapts a no-value callback to any IM result type by dropping the value.
     */
    private static <T> MXCallback<T> mx(final WMChatCallBack callBack) {
        return new MXCallback<T>() {
            @Override
            public void onSuccess(T value) {
                callBack.onSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                callBack.onFail(code, msg);
            }
        };
    }

    /**
     * Applies convert to the IM result before calling onSuccess; errors pass their code and
     * message through unchanged.
     */
    private static <M, T> MXCallback<M> value(final WMChatValueCallBack<T> callBack, final Function<M, T> convert) {
        return new MXCallback<M>() {
            @Override
            public void onSuccess(M value) {
                callBack.onSuccess(convert.apply(value));
            }

            @Override
            public void onError(int code, String msg) {
                callBack.onFail(code, msg);
            }
        };
    }

    /**
     * Bridges IM library events to the registered listener and the local store.
     */
    private class ImListener implements MXListener {
        @Override
        public void onConnecting() {
            if (listener != null) {
                listener.onConnecting();
            }
        }

        /** Channels dropped while offline are rejoined once the connection is back. */
        @Override
        public void onConnected() {
            if (listener != null) {
                listener.onConnectSuccess();
            }
            // The listener hears about the connection first; then the channels dropped while
            // offline are rejoined.
            DealChannelEvent.getDefault().reJoinOfflineChannel();
        }

        @Override
        public void onDisconnected(int code, String msg) {
            if (listener != null) {
                listener.onConnectFailed(code, msg);
            }
        }

        @Override
        public void onKickedOut(int code) {
            if (listener != null) {
                listener.onLoginEvent(code);
            }
        }

        @Override
        public void onMessage(MXMessage m) {
            ChatMessage c = toChat(m);
            // A single chat is filed under its sender, matching sendSingleMessage filing under the
            // receiver, so both directions share one "1:peer" session; group and channel messages
            // use the target id.
            store(m.convType, m.convType == SESSION_SINGLE ? m.from : m.to, c, true);
            if (listener == null) {
                return;
            }
            if (m.convType == SESSION_CHANNEL) {
                // The cast holds because toChat made a ChatChannelMessage for this type.
                listener.onRevNewChannelMessage((ChatChannelMessage) c);
            } else if (m.convType == SESSION_GROUP) {
                listener.onRevNewGroupMessage(c);
            } else {
                listener.onRevNewSingleMessage(c);
            }
        }

        @Override
        public void onNotice(MXNotice n) {
            // Channel-offline notices go to DealChannelEvent for the later rejoin and are not
            // stored as notifications.
            if (n.type == MXClient.NOTICE_CHANNEL_OFFLINE) {
                DealChannelEvent.getDefault().onChannelOfflineEvent(n.content);
                if (listener != null) {
                    listener.onChannelEvent(n.type, n.targetId);
                }
                return;
            }
            ChatNotificationMessage c = new ChatNotificationMessage();
            c.msgId = n.id;
            // Stamped with the current owner, which getLocalNotificationMessageList later filters
            // on.
            c.roleId = storeOwner;
            c.fromRoleId = n.from;
            c.type = n.type;
            c.targetId = n.targetId;
            c.content = n.content;
            c.msgTime = n.time;
            // Locked because the synchronized query methods read the notice list.
            synchronized (WMChatSDK.this) {
                notifications.add(c);
            }
            if (listener != null) {
                listener.onRevNewNotificationMessage(c);
                // Every stored notice produces both callbacks, so onGroupEvent fires whatever the
                // notice type is.
                listener.onGroupEvent(n.type, n.targetId);
            }
        }
    }
}
