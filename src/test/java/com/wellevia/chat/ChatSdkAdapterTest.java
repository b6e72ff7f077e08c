/*
 * Drives the chat adapter end to end: a loopback server answers token requests, analytics posts
 * and one file download, while a second client logged in as a peer role sends messages, joins
 * groups and channels and invites, so each adapter call can be checked from the other side. Every
 * adapter call takes a fresh handle from h(), and results are found among the recorded native
 * calls by that handle in last position, so overlapping callbacks cannot be mixed up. Role ids
 * come from the test method name, keeping tests apart on the hub. setUp logs the adapter in before
 * each test; tearDown restores the network, logs the peer out and clears both base URLs before
 * stopping the server.
 */
package com.wellevia.chat;

import static com.sdk.mxsdk.MXClient.*;
import static com.wellevia.chat.ChatSdkAdapter.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.evrivel.host.NativeCalls;
import com.sdk.mxsdk.MXClient;
import com.sdk.mxsdk.bean.MXMember;
import com.sdk.mxsdk.bean.MXMessage;
import com.sdk.mxsdk.bean.MXUser;
import com.wellevia.chat.message.ChatMessage;
import com.wellevia.chat.net.HttpClient;
import com.wellevia.chat.util.Md5Util;
import com.wellevia.dfga.sdk.DfgaPlatform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.LongConsumer;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** The chat SDK driven through ChatSdkAdapter; servers on loopback, a peer role on the IM hub. */
@RunWith(RobolectricTestRunner.class)
public class ChatSdkAdapterTest {
    @Rule
    public TestName name = new TestName();
    private final MockWebServer server = new MockWebServer();
    // token requests {appId, sign, body}; analytics bodies
    private final List<String[]> tokens = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * A second client acting as another role, seen by the adapter as a remote user.
     */
    private final MXClient peer = new MXClient();
    private final Context context = RuntimeEnvironment.getApplication();
    private String me;
    private String other;
    /**
     * Last handle handed out; h() pre-increments, so the first handle is 1.
     */
    private long handle;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String body = r.getBody().readUtf8();
                // Analytics posts are recorded and answered with an empty 200.
                if (r.getPath().startsWith("/dfga")) {
                    events.add(body);
                    return new MockResponse();
                }
                if (r.getPath().startsWith("/im/token")) {
                    tokens.add(new String[]{r.getHeader("appId"), r.getHeader("sign"), body});
                    // Every token request gets the same success reply; the appId and sign headers
                    // and the form body are kept for initLoginLogout.
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"userId\":\"u7\",\"token\":\"tk\"}}");
                }
                // A 20000-byte body of zeros for the download test; any other path gets 404.
                if (r.getPath().equals("/files/a.bin")) {
                    return new MockResponse().setBody(new Buffer().write(new byte[20000]));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        HttpClient.setBaseUrl(server.url("/").toString());
        DfgaPlatform.setServerUrl(server.url("/dfga").toString());
        NativeCalls.clear();
        // Role ids built from the test name keep each test's groups, channels and sessions
        // separate.
        me = name.getMethodName();
        other = me + "-peer";
        assertTrue(ok(x -> init(context, "1", "caller-key", x)));
        assertTrue(ok(x -> login("{\"roleId\":\"" + me + "\",\"roleName\":\"Me\"}", x)));
        peer.login(new MXUser(other, "Peer", null, null), "t", null);
        // Draining lets the peer's login settle before the test body runs.
        idle();
    }

    @After
    public void tearDown() throws Exception {
        setNetworkAvailable(true);
        peer.logout(null);
        HttpClient.setBaseUrl(null);
        DfgaPlatform.setServerUrl(null);
        server.shutdown();
    }

    @Test
    public void initLoginLogout() throws Exception {
        // the oneConfig asset's id and key replace the caller's pair
        String[] token = tokens.get(0);
        assertEquals("10001", token[0]);
        // The sign is the MD5 of the form body followed by the key, so body plus game-one-app-key
        // must hash to the header value.
        assertEquals(Md5Util.md5(token[2] + "game-one-app-key"), token[1]);
        // The body is form-encoded, so a leading ? lets Uri parse it as a query.
        assertEquals(me, Uri.parse("?" + token[2]).getQueryParameter("roleId"));
        String conn = "OnNativeConnectListenerResult";
        // The first connection state recorded is 0 and the latest is 1.
        assertEquals(asList(0, 1), asList(NativeCalls.all(conn).get(0)[0], NativeCalls.last(conn)[0]));
        for (String e : new String[]{"initSuccess", "loginBegin", "getTokenSuccess", "loginImSuccess"}) {
            // Analytics posts arrive asynchronously, so each named event must show up within the
            // waitFor limit.
            waitFor(() -> events.toString().contains("\"" + e + "\""));
        }
        assertTrue(ok(ChatSdkAdapter::logout));
        // After logout, group calls fail with ERR_OFFLINE.
        assertEquals(ERR_OFFLINE, general(x -> dismissGroup("g", x))[1]);

        assertTrue(ok(x -> login("{\"roleId\":\"" + me + "\"}", x)));
        // Another client logging in as the same role kicks the adapter's session, reported as
        // ERR_KICKED.
        new MXClient().login(new MXUser(me, null, null, null), "t", null);
        idle();
        assertEquals(ERR_KICKED, NativeCalls.last("OnNativeLoginEvent")[0]);

        // malformed role JSON still logs in, with the role fields unset
        Object[] r = general(x -> login("not json", x));
        // The result is still failure with ERR_PARAM, yet the third token request was made with an
        // empty roleId.
        assertEquals(asList(false, ERR_PARAM), asList(r[0], r[1]));
        assertEquals("", Uri.parse("?" + tokens.get(2)[2]).getQueryParameter("roleId"));
        // A null role is refused with ERR_PARAM.
        assertEquals(ERR_PARAM, general(x -> login(null, x))[1]);
    }

    @Test
    public void sendAndReceive() throws Exception {
        long h = h();
        // The send returns JSON at once with timestamp, msgSeq and clientMsgId; the callback later
        // repeats that client id and adds a positive message id.
        JSONObject ret = new JSONObject(sendSingleMessage(other, "{\"messageType\":1,\"content\":\"hi\"}", "x", h));
        assertTrue(ret.getLong("timestamp") > 0 && ret.getLong("msgSeq") > 0);
        Object[] r = await("OnNativeSendMsgResult", h);
        assertEquals(asList(true, ret.getString("clientMsgId")), asList(r[0], r[3]));
        assertTrue((Long) r[4] > 0);
        peerSend(1, me, "yo", null);
        assertTrue(last("OnRevNewSingleMsg").contains("\"content\":\"yo\""));

        String g = me + "-g";
        String c = me + "-c";
        joinBoth(g, c);
        h = h();
        // The boolean marks a robot mention and the array lists mentioned roles; both come back in
        // the group history below.
        sendGroupMessage(g, true, "[\"" + other + "\"]", "{\"content\":\"tg\"}", "", h);
        assertEquals(true, await("OnNativeSendMsgResult", h)[0]);
        h = h();
        sendChannelMessage(c, false, "", "{\"content\":\"tc\"}", "", h);
        assertEquals(true, await("OnNativeSendMsgResult", h)[0]);
        // peerSend uses conversation type 1 for a single chat, 2 for a group and 3 for a channel.
        peerSend(2, g, "pg", asList(me));
        assertTrue(last("OnRevNewGroupMsg").contains("\"mentionedRoleIds\":[\"" + me + "\"]"));
        peerSend(3, c, "pc", null);
        assertTrue(last("OnRevNewChannelMsg").contains("\"content\":\"pc\""));
        assertTrue(list("OnNativeGetMsgList", x -> getHistoryGroupMessageList(10, g, x))
                .contains("\"mentionedRoleIds\":[\"" + other + "\"],\"mentionedRobot\":true"));

        // a failed send reports msg id 0 and the client id returned at once
        h = h();
        // no-group was never joined, so the callback reports ERR_NOT_FOUND.
        ret = new JSONObject(sendGroupMessage("no-group", false, "", "{}", "", h));
        r = await("OnNativeSendMsgResult", h);
        assertEquals(asList(false, ERR_NOT_FOUND, ret.getString("clientMsgId"), 0L),
                asList(r[0], r[1], r[3], r[4]));
    }

    @Test
    public void groups() throws Exception {
        String g = me + "-g";
        assertTrue(ok(x -> joinGroup(g, "", 0, x)));
        // The peer's join request arrives as group event 2 and as a notify message carrying its
        // text.
        peer.joinGroup(g, "let me in", 0, null);
        idle();
        assertArrayEquals(new Object[]{2, g}, NativeCalls.last("OnNativeGroupEvent"));
        assertTrue(last("OnRevNewNotifyMsg").contains("let me in"));
        // a bad element stops the reading; members read before it are invited
        assertTrue(ok(x -> inviteToGroup(g, "hi",
                "[{\"roleId\":\"x1\",\"nickname\":\"X\",\"type\":1},5,{\"roleId\":\"x2\"}]", x)));
        // role type 7 becomes -1 (everyone), paged by two
        String nat = "OnNativeGetGroupMemberList";
        // The fourth argument is the next offset and the fifth says whether more follow: offset 0
        // limit 2 gives 2 and true, offset 2 gives 3 and false with x1 but not x2.
        Object[] r = await(nat, call(x -> getGroupMemberList(g, 7, 0, 2, x)));
        assertEquals(asList(true, 2L, true), asList(r[0], r[3], r[4]));
        r = await(nat, call(x -> getGroupMemberList(g, 7, 2, 2, x)));
        assertEquals(asList(3L, false), asList(r[3], r[4]));
        assertTrue(((String) r[5]).contains("x1") && !((String) r[5]).contains("x2"));
        // Role type 1 lists x1 but not the caller.
        r = await(nat, call(x -> getGroupMemberList(g, 1, 0, 10, x)));
        assertTrue(((String) r[5]).contains("x1") && !((String) r[5]).contains(me));

        assertTrue(ok(x -> changeGroupName(g, "Renamed", x)));
        assertTrue(list("OnNativeGetJoinedGroupList", x -> getJoinedGroupList(0, 10, x)).contains("Renamed"));
        // With role ids given, those members are removed and the caller stays.
        assertTrue(ok(x -> exitGroup(g, "[\"x1\"]", true, x)));
        // After ownership passes to the peer, dismissing is denied.
        assertTrue(ok(x -> changeGroupOwner(g, other, x)));
        assertEquals(ERR_DENIED, general(x -> dismissGroup(g, x))[1]);
        // no role ids: the caller leaves
        assertTrue(ok(x -> exitGroup(g, "", false, x)));
        assertTrue(ok(x -> joinGroup(me + "-2", "", 0, x)));
        assertTrue(ok(x -> dismissGroup(me + "-2", x)));
        // Both groups are gone, so the joined list is empty.
        assertEquals("[]", list("OnNativeGetJoinedGroupList", x -> getJoinedGroupList(0, 10, x)));
    }

    @Test
    public void channels() throws Exception {
        String c1 = me + "-1";
        String c2 = me + "-2";
        // The blank id comes back in the third argument as not joined, the two real ids in the
        // second as joined.
        Object[] r = await("OnNativeJoinChannel", call(x -> joinChannel("[\"" + c1 + "\",\" \",\"" + c2 + "\"]", x)));
        assertTrue(((String) r[1]).contains(c1) && ((String) r[1]).contains(c2));
        assertEquals("[\" \"]", r[2]);
        peer.joinChannels(asList(c1), null);
        idle();
        // The peer's join makes c1 hold a member, so offset 0 limit 1 gives one entry and more to
        // follow.
        r = await("OnGetChannelMemberList", call(x -> getChannelMemberList(c1, 0, 1, x)));
        assertEquals(asList(true, true, 1L), asList(r[0], r[3], r[4]));
        assertTrue(ok(x -> quitChannel(c2, x)));

        // dropped while offline, rejoined when the connection is back
        setNetworkAvailable(false);
        idle();
        // Connection state is 2 while offline and 1 once back; channel event 11 names c1, still
        // joined, while c2, quit earlier, is not rejoined.
        assertEquals(2, NativeCalls.last("OnNativeConnectListenerResult")[0]);
        setNetworkAvailable(true);
        idle();
        assertArrayEquals(new Object[]{11, c1}, NativeCalls.last("OnNativeChannelEvent"));
        assertEquals(1, NativeCalls.last("OnNativeConnectListenerResult")[0]);
        String joined = list("OnNativeGetJoinedChannelResult", x -> getJoinedChannelList(0, 10, x));
        assertTrue(joined.contains(c1) && !joined.contains(c2));
        waitFor(() -> events.toString().contains("channelRejoinSuccess"));
    }

    @Test
    public void convert2StrListRules() throws Exception {
        // null, empty and malformed give no ids; elements are taken with toString
        for (String ids : new String[]{null, "", "[\"a\","}) {
            Object[] r = await("OnNativeJoinChannel", call(x -> joinChannel(ids, x)));
            assertEquals(asList(true, "[]", "[]"), asList(r[0], r[1], r[2]));
        }
        // The number 12 is taken as the id "12".
        String joined = (String) await("OnNativeJoinChannel", call(x -> joinChannel("[12,\"" + me + "\"]", x)))[1];
        assertTrue(joined.contains("\"12\"") && joined.contains(me));
    }

    @Test
    public void messageLists() throws Exception {
        peerSend(1, me, "one", null);
        peerSend(1, me, "two", null);
        // The second message's id serves as an anchor: the local list before it holds only the
        // first message.
        String second = String.valueOf(new JSONObject(last("OnRevNewSingleMsg")).getLong("msgId"));
        String local = list("OnNativeGetMsgList", x -> getLocalSingleMessageList(other, 10, "", x));
        assertTrue(local.contains("\"one\"") && local.contains("\"two\""));
        local = list("OnNativeGetMsgList", x -> getLocalSingleMessageList(other, 10, second, x));
        assertTrue(local.contains("\"one\"") && !local.contains("\"two\""));
        // History with a count of 1 returns only the newest message.
        local = list("OnNativeGetMsgList", x -> getHistorySingleMessageList(1, other, x));
        assertTrue(local.contains("\"two\"") && !local.contains("\"one\""));

        String g = me + "-g";
        String c = me + "-c";
        joinBoth(g, c);
        peerSend(2, g, "gm", null);
        peerSend(3, c, "cm", null);
        assertTrue(list("OnNativeGetMsgList", x -> getLocalGroupMessageList(g, 10, "", x)).contains("gm"));
        assertTrue(list("OnNativeGetChannelMsgList", x -> getLocalChannelMessageList(c, 10, "", x)).contains("cm"));
        assertTrue(list("OnNativeGetChannelMsgList", x -> getHistoryChannelMessageList(5, c, x)).contains("cm"));
    }

    @Test
    public void sessionsAndNotifications() throws Exception {
        peerSend(1, me, "a", null);
        peerSend(1, me, "b", null);
        assertEquals(2, unread());
        assertTrue(list("OnNativeQuerySessionList", x -> querySessionList(0, 0, true, x)).contains(other));
        assertFalse(list("OnNativeQuerySessionList", x -> querySessionList(0, 0, false, x)).contains(other));
        assertTrue(list("OnNativeQuerySessionInfo", x -> querySessionInfo(1, other, x)).contains("\"unreadCount\":2"));
        // Marking the session read clears the total; markAllMessageAsRead then clears the message
        // that arrived after.
        assertTrue(ok(x -> markMessageAsRead(1, other, x)));
        assertEquals(0, unread());
        peerSend(1, me, "c", null);
        assertEquals(1, unread());
        assertTrue(ok(ChatSdkAdapter::markAllMessageAsRead));
        assertEquals(0, unread());
        assertTrue(ok(x -> clearLocalSessionMessage(1, other, x)));
        assertEquals("[]", list("OnNativeGetMsgList", x -> getLocalSingleMessageList(other, 10, "", x)));
        // Deleting fires session event 3, after which the session info query fails.
        assertTrue(ok(x -> deleteSession(1, other, false, x)));
        assertArrayEquals(new Object[]{3, other}, NativeCalls.last("OnNativeSessionEvent"));
        assertEquals(false, await("OnNativeQuerySessionInfo", call(x -> querySessionInfo(1, other, x)))[0]);

        // the peer invites this role into its group: a notice
        peer.joinGroup(other + "-g", "", 0, null);
        peer.inviteToGroup(other + "-g", "come", asList(new MXMember(me, "Me", 0, null)), null);
        idle();
        // The invitation arrives as group event 1 and as a notify message, counted unread until
        // marked.
        assertEquals(1, NativeCalls.last("OnNativeGroupEvent")[0]);
        assertTrue(list("OnGetNotifyMsgList", x -> getLocalNotifyMsgList(me, "", 10, x)).contains("come"));
        assertEquals(1, await("OnGetNotifyMsgUnreadCount", call(ChatSdkAdapter::getTotalUnReadNotifyMsgCount))[1]);
        assertTrue(ok(ChatSdkAdapter::markAllNotifyMsgAsRead));
        assertEquals(0, await("OnGetNotifyMsgUnreadCount", call(ChatSdkAdapter::getTotalUnReadNotifyMsgCount))[1]);
    }

    @Test
    public void users() throws Exception {
        // The caller's own info can be updated, while updating the peer gives ERR_DENIED.
        assertTrue(ok(x -> updateUserInfo(me, "Neo", "p.png", "e", x)));
        assertTrue(list("OnNativeGetUserInfoResult", x -> queryUserInfo(me, x)).contains("\"roleName\":\"Neo\""));
        assertEquals(ERR_DENIED, general(x -> updateUserInfo(other, "N", "", "", x))[1]);
        assertEquals(true, await("OnNativeQueryUserIsOnline", call(x -> queryUserIsOnline(other, x)))[1]);
        String online = list("OnQueryUserOnlineStatus", x -> queryUserOnlineStatus("[\"" + other + "\",\"ghost\"]", x));
        assertTrue(online.contains(other + "\",\"online\":true") && online.contains("ghost\",\"online\":false"));

        // the caller's resource types are one above the SDK's: 3 is the channel (2)
        setSilence(me, 2, System.currentTimeMillis() + 60000);
        String ids = "[\"" + me + "\"]";
        // Type 2 from the caller maps to the SDK's type 1, so the channel silence set above is not
        // listed.
        assertTrue(list("OnNativeGetSilenceListResult", x -> getUserSilenceList(3, ids, x)).contains("\"resourceType\":2"));
        assertEquals("[]", list("OnNativeGetSilenceListResult", x -> getUserSilenceList(2, ids, x)));

        peerSend(1, me, "hi", null);
        // Removing the peer succeeds once; a second removal gives ERR_NOT_FOUND.
        assertTrue(ok(x -> removeFriend(other, x)));
        assertEquals(ERR_NOT_FOUND, general(x -> removeFriend(other, x))[1]);
    }

    @Test
    public void resources() throws Exception {
        String url = server.url("/files/a.bin").toString();
        // Progress uses its own handle, separate from the result's; the last progress call reports
        // 20000 of 20000.
        long progress = h();
        Object[] r = await("OnNativeDownloadResult", call(x -> downloadRes(url, "", 1, 2, progress, x)));
        File file = new File((String) r[1]);
        assertEquals(asList(true, 20000L), asList(r[0], file.length()));
        // Downloads land under the cache directory, which clearCache empties.
        assertTrue(file.getPath().startsWith(context.getCacheDir().getPath()));
        List<Object[]> steps = NativeCalls.all("OnNativeDownloadProgress");
        assertArrayEquals(new Object[]{20000L, 20000L, progress}, steps.get(steps.size() - 1));

        r = await("OnNativeDownloadResult", call(x -> downloadChannelRes(me, server.url("/none").toString(), 1, h(), x)));
        // A 404 gives failure, an empty path and the status code.
        assertEquals(asList(false, "", 404), asList(r[0], r[1], r[2]));
        clearCache(context);
        assertFalse(file.exists());
    }

    @Test
    public void msgUtilsConversions() {
        // The unknown field is ignored while messageType and content are read.
        ChatMessage m = MsgUtils.convert2ChatMsg("{\"messageType\":2,\"content\":\"x\",\"unknown\":1}");
        assertEquals(asList(2, "x"), asList(m.messageType, m.content));
        assertEquals("y", MsgUtils.convert2ChannelMsg("{\"content\":\"y\"}").content);
        // null or malformed: an empty message, never null
        for (String bad : new String[]{null, "{oops", "[1]"}) {
            assertNull(MsgUtils.convert2ChatMsg(bad).content);
            assertNull(MsgUtils.convert2ChannelMsg(bad).content);
        }
    }

    /**
     * Joins the caller and then the peer to a group and a channel so messages in them can flow
     * both ways.
     */
    private void joinBoth(String group, String channel) throws Exception {
        assertTrue(ok(x -> joinGroup(group, "", 0, x)));
        assertEquals(true, await("OnNativeJoinChannel", call(x -> joinChannel("[\"" + channel + "\"]", x)))[0]);
        peer.joinGroup(group, "", 0, null);
        peer.joinChannels(asList(channel), null);
        idle();
    }

    /**
     * Sends from the peer; a null mention list means no mentions, and the drain lets the adapter
     * deliver its receive callback.
     */
    private void peerSend(int convType, String to, String content, List<String> at) {
        MXMessage m = new MXMessage();
        m.convType = convType;
        m.to = to;
        m.content = content;
        m.atList = at;
        peer.sendMessage(m, null);
        idle();
    }

    private int unread() throws Exception {
        return (Integer) await("OnNativeGetTotalUnReadCountResult", call(ChatSdkAdapter::getTotalUnReadMessageCount))[1];
    }

    private long h() {
        return ++handle;
    }

    /**
     * Runs f with a fresh handle and returns that handle for await to match.
     */
    private long call(LongConsumer f) {
        long h = h();
        f.accept(h);
        return h;
    }

    private String list(String nat, LongConsumer f) throws Exception {
        return (String) await(nat, call(f))[1];
    }

    /**
     * ok and general read the general result for the call's handle; ok keeps only its success
     * flag.
     */
    private boolean ok(LongConsumer f) throws Exception {
        return (Boolean) general(f)[0];
    }

    private Object[] general(LongConsumer f) throws Exception {
        return await("OnNativeGeneralResult", call(f));
    }

    /**
     * Reads the first argument of the latest call of that name, without matching any handle.
     */
    private static String last(String nat) {
        return (String) NativeCalls.last(nat)[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 1000 rounds of a drain followed by a 5 ms sleep, about five seconds, then fails if the
     * condition is still false.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The native call of that name whose last argument is the handle. */
    private static Object[] await(String nat, long h) throws Exception {
        Object[][] found = new Object[1][];
        waitFor(() -> {
            for (Object[] a : NativeCalls.all(nat)) {
                // Keeps scanning so the latest matching call wins; h is boxed to Long, so a handle
                // recorded as Integer would never match.
                if (a[a.length - 1].equals(h)) {
                    found[0] = a;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
