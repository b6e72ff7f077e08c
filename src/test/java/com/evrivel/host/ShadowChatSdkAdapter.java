/*
 * Stands in, under Robolectric, for the static methods of the chat adapter class that would
 * otherwise cross into the engine's native library, so Java code under test can invoke them with
 * no library loaded. Each replacement does one thing: it hands its own method name as a string,
 * followed by its arguments unchanged and in declared order, to NativeCalls.record. Nothing here
 * returns a value or keeps state. Everything a test checks is what NativeCalls holds, and tests
 * look entries up by the method-name string.
 */
package com.evrivel.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's side of ChatSdkAdapter: each native call goes to NativeCalls. */
@Implements(className = "com.wellevia.chat.ChatSdkAdapter")
public class ShadowChatSdkAdapter {

    /**
     * Robolectric matches a shadow method to the real class by name and parameter types, so each
     * signature here must mirror the real one exactly; otherwise this body is not applied to that
     * method.
     */
    @Implementation
    protected static void OnNativeConnectListenerResult(int event, int code, String msg) {
        // The recorded name is a literal that must equal the method name, because tests find calls
        // by this string and not by reflection.
        NativeCalls.record("OnNativeConnectListenerResult", event, code, msg);
    }

    @Implementation
    protected static void OnRevNewSingleMsg(String json) {
        // Message payloads arrive as JSON strings and are recorded raw; nothing here parses them,
        // so a malformed or null payload is stored as given.
        NativeCalls.record("OnRevNewSingleMsg", json);
    }

    @Implementation
    protected static void OnRevNewGroupMsg(String json) {
        NativeCalls.record("OnRevNewGroupMsg", json);
    }

    @Implementation
    protected static void OnRevNewChannelMsg(String json) {
        NativeCalls.record("OnRevNewChannelMsg", json);
    }

    @Implementation
    protected static void OnRevNewNotifyMsg(String json) {
        NativeCalls.record("OnRevNewNotifyMsg", json);
    }

    @Implementation
    protected static void OnNativeSessionEvent(int event, String id) {
        // The event code and id are recorded as plain values, with no mapping of the int to a
        // meaning.
        NativeCalls.record("OnNativeSessionEvent", event, id);
    }

    @Implementation
    protected static void OnNativeGroupEvent(int event, String id) {
        NativeCalls.record("OnNativeGroupEvent", event, id);
    }

    @Implementation
    protected static void OnNativeChannelEvent(int event, String id) {
        NativeCalls.record("OnNativeChannelEvent", event, id);
    }

    @Implementation
    protected static void OnNativeLoginEvent(int code) {
        NativeCalls.record("OnNativeLoginEvent", code);
    }

    @Implementation
    protected static void OnNativeGeneralResult(boolean ok, int code, String msg, long cb) {
        // The arguments go in the order ok, code, msg, cb. A test reading them by position must
        // follow each method's own order, because the methods in this class do not share one
        // layout.
        NativeCalls.record("OnNativeGeneralResult", ok, code, msg, cb);
    }

    @Implementation
    protected static void OnNativeSendMsgResult(boolean ok, int code, String msg, String clientMsgId, long msgId, long cb) {
        // Seven values are recorded here, with clientMsgId and msgId between msg and cb, so cb
        // sits at position six counting from zero.
        NativeCalls.record("OnNativeSendMsgResult", ok, code, msg, clientMsgId, msgId, cb);
    }

    @Implementation
    protected static void OnNativeJoinChannel(boolean ok, String channelList, String failedList, int code, String msg, long cb) {
        // Two separate list strings are kept in their given order: the first is channelList and
        // the second is failedList.
        NativeCalls.record("OnNativeJoinChannel", ok, channelList, failedList, code, msg, cb);
    }

    @Implementation
    protected static void OnNativeGetJoinedGroupList(boolean ok, String list, int code, String msg, long cb) {
        NativeCalls.record("OnNativeGetJoinedGroupList", ok, list, code, msg, cb);
    }

    @Implementation
    protected static void OnNativeGetJoinedChannelResult(boolean ok, String channelList, int code, String msg, long cb) {
        NativeCalls.record("OnNativeGetJoinedChannelResult", ok, channelList, code, msg, cb);
    }

    @Implementation
    protected static void OnNativeGetMsgList(boolean ok, String list, int code, String msg, long cb) {
        NativeCalls.record("OnNativeGetMsgList", ok, list, code, msg, cb);
    }

    @Implementation
    protected static void OnNativeGetChannelMsgList(boolean ok, String list, int code, String msg, long cb) {
        NativeCalls.record("OnNativeGetChannelMsgList", ok, list, code, msg, cb);
    }

    @Implementation
    protected static void OnNativeGetUserInfoResult(boolean ok, String json, int code, String msg, long cb) {
        NativeCalls.record("OnNativeGetUserInfoResult", ok, json, code, msg, cb);
    }

    /**
     * This entry carries two booleans, ok first and then isOnline, so only their position tells
     * them apart.
     */
    @Implementation
    protected static void OnNativeQueryUserIsOnline(boolean ok, boolean isOnline, int code, String msg, long cb) {
        NativeCalls.record("OnNativeQueryUserIsOnline", ok, isOnline, code, msg, cb);
    }

    @Implementation
    protected static void OnNativeQuerySessionList(boolean ok, String list, int code, String msg, long cb) {
        NativeCalls.record("OnNativeQuerySessionList", ok, list, code, msg, cb);
    }

    @Implementation
    protected static void OnNativeQuerySessionInfo(boolean ok, String json, int code, String msg, long cb) {
        NativeCalls.record("OnNativeQuerySessionInfo", ok, json, code, msg, cb);
    }

    @Implementation
    protected static void OnNativeDownloadProgress(long progress, long total, long cb) {
        // Only the raw progress and total values are stored; no ratio is computed, so a zero total
        // passes through harmlessly.
        NativeCalls.record("OnNativeDownloadProgress", progress, total, cb);
    }

    @Implementation
    protected static void OnNativeDownloadResult(boolean ok, String filePath, int code, String msg, long cb) {
        NativeCalls.record("OnNativeDownloadResult", ok, filePath, code, msg, cb);
    }

    @Implementation
    protected static void OnNativeGetGroupMemberList(boolean ok, int code, String msg, long nextFromId, boolean hasMore, String users, long cb) {
        // Here nextFromId comes before hasMore. OnGetChannelMemberList below has them the other
        // way round, so positional checks must not be shared between the two.
        NativeCalls.record("OnNativeGetGroupMemberList", ok, code, msg, nextFromId, hasMore, users, cb);
    }

    @Implementation
    protected static void OnGetChannelMemberList(boolean ok, int code, String msg, boolean hasMore, long nextFromId, String users, long cb) {
        // The order here is hasMore then nextFromId, the reverse of the group member list entry
        // above.
        NativeCalls.record("OnGetChannelMemberList", ok, code, msg, hasMore, nextFromId, users, cb);
    }

    @Implementation
    protected static void OnQueryUserOnlineStatus(boolean ok, String list, int code, String msg, long cb) {
        NativeCalls.record("OnQueryUserOnlineStatus", ok, list, code, msg, cb);
    }

    @Implementation
    protected static void OnNativeGetSilenceListResult(boolean ok, String list, int code, String msg, long cb) {
        NativeCalls.record("OnNativeGetSilenceListResult", ok, list, code, msg, cb);
    }

    @Implementation
    protected static void OnGetNotifyMsgList(boolean ok, String list, int code, String msg, long cb) {
        NativeCalls.record("OnGetNotifyMsgList", ok, list, code, msg, cb);
    }

    @Implementation
    protected static void OnGetNotifyMsgUnreadCount(boolean ok, int count, int code, String msg, long cb) {
        // Count is an int recorded ahead of code, so a record reads ok, count, code, msg, cb.
        NativeCalls.record("OnGetNotifyMsgUnreadCount", ok, count, code, msg, cb);
    }

    @Implementation
    protected static void OnNativeGetTotalUnReadCountResult(boolean ok, int count, int code, String msg, long cb) {
        NativeCalls.record("OnNativeGetTotalUnReadCountResult", ok, count, code, msg, cb);
    }
}
