package com.sdk.mxsdk;

import android.os.Handler;
import android.os.Looper;

import com.sdk.mxsdk.bean.MXGroup;
import com.sdk.mxsdk.bean.MXMember;
import com.sdk.mxsdk.bean.MXMessage;
import com.sdk.mxsdk.bean.MXNotice;
import com.sdk.mxsdk.bean.MXPage;
import com.sdk.mxsdk.bean.MXSilence;
import com.sdk.mxsdk.bean.MXUser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the IM library's client and server: an in-process hub that routes messages
 * between logged-in roles and keeps profiles, contacts, groups, channels and histories. Results
 * and events arrive on the main thread.
 */
public class MXClient {
    public static final int CONV_SINGLE = 1, CONV_GROUP = 2, CONV_CHANNEL = 3;
    public static final int ERR_OFFLINE = 6001, ERR_PARAM = 6002, ERR_NOT_FOUND = 6003, ERR_DENIED = 6004,
            ERR_SILENCED = 6005, ERR_KICKED = 6006;
    public static final int NOTICE_GROUP_INVITED = 1, NOTICE_GROUP_JOINED = 2, NOTICE_GROUP_DISMISSED = 3,
            NOTICE_GROUP_REMOVED = 4, NOTICE_GROUP_OWNER = 5, NOTICE_CHANNEL_OFFLINE = 11;

    // the hub, shared by every client in the process
    private static final Object HUB = new Object();
    private static final Map<String, MXClient> online = new HashMap<>();
    private static final Map<String, MXUser> users = new HashMap<>();
    private static final Map<String, Room> groups = new LinkedHashMap<>();
    private static final Map<String, Room> channels = new LinkedHashMap<>();
    private static final Map<String, List<MXMessage>> history = new HashMap<>();
    private static final Map<String, Set<String>> contacts = new HashMap<>();
    // "roleId:resourceType" -> end time
    private static final Map<String, Long> silences = new HashMap<>();
    private static long lastId;
    private static boolean network = true;

    private static class Room {
        final String id;
        String name;
        String owner;
        long lastSeq;
        final Map<String, MXMember> members = new LinkedHashMap<>();

        Room(String id) {
            this.id = id;
        }
    }

    private MXListener listener;
    private String me;
    private boolean connected;
    private final List<MXNotice> missed = new ArrayList<>();

    public void setListener(MXListener listener) {
        this.listener = listener;
    }

    /** The device network as this stand-in sees it: down drops every connection, and channels drop offline members. */
    public static void setNetworkAvailable(boolean available) {
        List<MXClient> clients;
        synchronized (HUB) {
            if (network == available) {
                return;
            }
            network = available;
            clients = new ArrayList<>(online.values());
            for (MXClient c : clients) {
                c.connected = available;
                for (Room ch : channels.values()) {
                    if (!available && ch.members.remove(c.me) != null) {
                        c.missed.add(notice(NOTICE_CHANNEL_OFFLINE, ch.id, null,
                                "{\"cid\":" + JSONObject.quote(ch.id) + "}"));
                    }
                }
            }
        }
        for (MXClient c : clients) {
            if (!available) {
                c.event(l -> l.onDisconnected(ERR_OFFLINE, "network unavailable"));
                continue;
            }
            c.event(MXListener::onConnecting);
            for (MXNotice n : c.missed) {
                c.event(l -> l.onNotice(n));
            }
            c.missed.clear();
            c.event(MXListener::onConnected);
        }
    }

    /** The server console's mute of a role on one resource type until endTime. */
    public static void setSilence(String roleId, int resourceType, long endTime) {
        synchronized (HUB) {
            silences.put(roleId + ":" + resourceType, endTime);
        }
    }

    public void login(MXUser user, String token, MXCallback<Void> cb) {
        if (user == null || empty(user.id) || empty(token)) {
            fail(cb, ERR_PARAM, "user id and token are required");
            return;
        }
        event(MXListener::onConnecting);
        synchronized (HUB) {
            if (!network) {
                event(l -> l.onDisconnected(ERR_OFFLINE, "network unavailable"));
                fail(cb, ERR_OFFLINE, "network unavailable");
                return;
            }
            MXClient old = online.put(user.id, this);
            if (old != null && old != this) {
                old.me = null;
                old.connected = false;
                old.event(l -> l.onKickedOut(ERR_KICKED));
            }
            me = user.id;
            connected = true;
            users.put(user.id, user);
        }
        event(MXListener::onConnected);
        ok(cb, null);
    }

    public void logout(MXCallback<Void> cb) {
        synchronized (HUB) {
            if (me != null && online.get(me) == this) {
                online.remove(me);
            }
            me = null;
            connected = false;
        }
        ok(cb, null);
    }

    public void sendMessage(MXMessage m, MXCallback<MXMessage> cb) {
        List<MXClient> to = new ArrayList<>();
        synchronized (HUB) {
            if (!ready(cb)) {
                return;
            }
            Long end = silences.get(me + ":" + (m.convType - 1));
            if (end != null && end > System.currentTimeMillis()) {
                fail(cb, ERR_SILENCED, "silenced");
                return;
            }
            if (m.convType == CONV_SINGLE) {
                if (empty(m.to)) {
                    fail(cb, ERR_PARAM, "no receiver");
                    return;
                }
                contacts(me).add(m.to);
                contacts(m.to).add(me);
                addClient(to, m.to);
            } else {
                Room r = (m.convType == CONV_GROUP ? groups : channels).get(m.to);
                if (r == null || !r.members.containsKey(me)) {
                    fail(cb, ERR_NOT_FOUND, "not a member of " + m.to);
                    return;
                }
                for (String id : r.members.keySet()) {
                    if (!id.equals(me)) {
                        addClient(to, id);
                    }
                }
            }
            m.from = me;
            m.msgId = ++lastId;
            m.time = System.currentTimeMillis();
            history(key(m.convType, m.to)).add(m);
        }
        for (MXClient c : to) {
            c.event(l -> l.onMessage(m));
        }
        ok(cb, m);
    }

    /** The last count messages of a conversation, oldest first. */
    public void getHistory(int convType, String id, int count, MXCallback<List<MXMessage>> cb) {
        synchronized (HUB) {
            if (ready(cb)) {
                List<MXMessage> all = history(key(convType, id));
                ok(cb, new ArrayList<>(all.subList(Math.max(0, all.size() - count), all.size())));
            }
        }
    }

    public void removeContact(String roleId, MXCallback<Void> cb) {
        synchronized (HUB) {
            if (!ready(cb)) {
                return;
            }
            if (!contacts(me).remove(roleId)) {
                fail(cb, ERR_NOT_FOUND, "not a contact: " + roleId);
                return;
            }
            contacts(roleId).remove(me);
            ok(cb, null);
        }
    }

    /** Only a role's own profile can be changed. */
    public void updateUser(MXUser user, MXCallback<Void> cb) {
        synchronized (HUB) {
            if (!ready(cb)) {
                return;
            }
            if (!me.equals(user.id)) {
                fail(cb, ERR_DENIED, "not your role");
                return;
            }
            users.put(me, user);
            ok(cb, null);
        }
    }

    public void getUser(String roleId, MXCallback<MXUser> cb) {
        synchronized (HUB) {
            if (!ready(cb)) {
                return;
            }
            MXUser u = users.get(roleId);
            if (u == null) {
                fail(cb, ERR_NOT_FOUND, "no such role: " + roleId);
                return;
            }
            ok(cb, withPresence(roleId));
        }
    }

    /** Unknown roles are reported offline. */
    public void getUsers(List<String> roleIds, MXCallback<List<MXUser>> cb) {
        synchronized (HUB) {
            if (ready(cb)) {
                List<MXUser> list = new ArrayList<>();
                for (String id : roleIds) {
                    list.add(withPresence(id));
                }
                ok(cb, list);
            }
        }
    }

    /** resourceType -1 and an empty id list match all; expired mutes are left out. */
    public void getSilences(int resourceType, List<String> roleIds, MXCallback<List<MXSilence>> cb) {
        synchronized (HUB) {
            if (!ready(cb)) {
                return;
            }
            List<MXSilence> list = new ArrayList<>();
            for (Map.Entry<String, Long> e : silences.entrySet()) {
                int i = e.getKey().lastIndexOf(':');
                String id = e.getKey().substring(0, i);
                int type = Integer.parseInt(e.getKey().substring(i + 1));
                if ((resourceType < 0 || type == resourceType) && (roleIds.isEmpty() || roleIds.contains(id))
                        && e.getValue() > System.currentTimeMillis()) {
                    list.add(new MXSilence(id, type, e.getValue()));
                }
            }
            ok(cb, list);
        }
    }

    /** The first to join creates the group and owns it; later joins are never owners. */
    public void joinGroup(String groupId, String applyMessage, int type, MXCallback<Void> cb) {
        synchronized (HUB) {
            if (!ready(cb)) {
                return;
            }
            if (empty(groupId)) {
                fail(cb, ERR_PARAM, "no group id");
                return;
            }
            Room g = groups.get(groupId);
            if (g == null) {
                g = new Room(groupId);
                g.name = groupId;
                g.owner = me;
                groups.put(groupId, g);
                type = 2;
            } else if (type == 2) {
                type = 0;
            }
            if (!g.members.containsKey(me)) {
                MXUser u = users.get(me);
                add(g, new MXMember(me, u.name, type, u.ext));
                send(g.owner, NOTICE_GROUP_JOINED, groupId, applyMessage);
            }
            ok(cb, null);
        }
    }

    public void inviteToGroup(String groupId, String declaration, List<MXMember> members, MXCallback<Void> cb) {
        synchronized (HUB) {
            Room g = member(groups, groupId, cb);
            if (g == null) {
                return;
            }
            for (MXMember m : members) {
                if (!empty(m.id) && !g.members.containsKey(m.id)) {
                    m.type = m.type == 2 ? 0 : m.type;
                    add(g, m);
                    send(m.id, NOTICE_GROUP_INVITED, groupId, declaration);
                }
            }
            ok(cb, null);
        }
    }

    public void dismissGroup(String groupId, MXCallback<Void> cb) {
        synchronized (HUB) {
            Room g = owned(groupId, cb);
            if (g == null) {
                return;
            }
            for (String id : g.members.keySet()) {
                if (!id.equals(me)) {
                    send(id, NOTICE_GROUP_DISMISSED, groupId, null);
                }
            }
            groups.remove(groupId);
            ok(cb, null);
        }
    }

    /** No ids means the caller leaves; removing others is the owner's, and the owner cannot leave. */
    public void exitGroup(String groupId, String[] roleIds, boolean notify, MXCallback<Void> cb) {
        synchronized (HUB) {
            Room g = member(groups, groupId, cb);
            if (g == null) {
                return;
            }
            String[] ids = roleIds == null || roleIds.length == 0 ? new String[]{me} : roleIds;
            for (String id : ids) {
                if (id.equals(g.owner) || !id.equals(me) && !me.equals(g.owner)) {
                    fail(cb, ERR_DENIED, "cannot remove " + id);
                    return;
                }
                if (!g.members.containsKey(id)) {
                    fail(cb, ERR_NOT_FOUND, "not a member: " + id);
                    return;
                }
            }
            for (String id : ids) {
                g.members.remove(id);
                if (notify && !id.equals(me)) {
                    send(id, NOTICE_GROUP_REMOVED, groupId, null);
                }
            }
            ok(cb, null);
        }
    }

    public void changeGroupName(String groupId, String name, MXCallback<Void> cb) {
        synchronized (HUB) {
            Room g = owned(groupId, cb);
            if (g != null) {
                g.name = name;
                ok(cb, null);
            }
        }
    }

    public void changeGroupOwner(String groupId, String newOwner, MXCallback<Void> cb) {
        synchronized (HUB) {
            Room g = owned(groupId, cb);
            if (g == null) {
                return;
            }
            MXMember m = g.members.get(newOwner);
            if (m == null) {
                fail(cb, ERR_NOT_FOUND, "not a member: " + newOwner);
                return;
            }
            g.members.get(me).type = 0;
            m.type = 2;
            g.owner = newOwner;
            send(newOwner, NOTICE_GROUP_OWNER, groupId, null);
            ok(cb, null);
        }
    }

    public void getJoinedGroups(int fromIndex, int count, MXCallback<List<MXGroup>> cb) {
        joined(groups, fromIndex, count, cb);
    }

    /** type -1 lists every member; members after seq `after`, count at most. */
    public void getGroupMembers(String groupId, int type, long after, int count, MXCallback<MXPage<MXMember>> cb) {
        synchronized (HUB) {
            Room g = member(groups, groupId, cb);
            if (g != null) {
                ok(cb, page(g, type, after, count));
            }
        }
    }

    /** Blank ids fail; a channel is made by its first join. */
    public void joinChannels(List<String> ids, MXCallback<List<MXGroup>> cb) {
        synchronized (HUB) {
            if (!ready(cb)) {
                return;
            }
            List<MXGroup> joined = new ArrayList<>();
            for (String id : ids) {
                if (empty(id) || id.trim().isEmpty()) {
                    continue;
                }
                Room ch = channels.get(id);
                if (ch == null) {
                    ch = new Room(id);
                    channels.put(id, ch);
                }
                if (!ch.members.containsKey(me)) {
                    MXUser u = users.get(me);
                    add(ch, new MXMember(me, u.name, 0, u.ext));
                }
                joined.add(info(ch));
            }
            ok(cb, joined);
        }
    }

    public void quitChannel(String channelId, MXCallback<Void> cb) {
        synchronized (HUB) {
            Room ch = member(channels, channelId, cb);
            if (ch != null) {
                ch.members.remove(me);
                ok(cb, null);
            }
        }
    }

    public void getJoinedChannels(int fromIndex, int count, MXCallback<List<MXGroup>> cb) {
        joined(channels, fromIndex, count, cb);
    }

    public void getChannelMembers(String channelId, long after, int count, MXCallback<MXPage<MXMember>> cb) {
        synchronized (HUB) {
            Room ch = member(channels, channelId, cb);
            if (ch != null) {
                ok(cb, page(ch, -1, after, count));
            }
        }
    }

    private void joined(Map<String, Room> rooms, int fromIndex, int count, MXCallback<List<MXGroup>> cb) {
        synchronized (HUB) {
            if (!ready(cb)) {
                return;
            }
            List<MXGroup> list = new ArrayList<>();
            for (Room r : rooms.values()) {
                if (r.members.containsKey(me)) {
                    list.add(info(r));
                }
            }
            int from = Math.min(Math.max(0, fromIndex), list.size());
            ok(cb, new ArrayList<>(list.subList(from, Math.min(list.size(), from + Math.max(0, count)))));
        }
    }

    private static MXPage<MXMember> page(Room r, int type, long after, int count) {
        MXPage<MXMember> page = new MXPage<>();
        page.next = after;
        for (MXMember m : r.members.values()) {
            if (m.seq <= after || type >= 0 && m.type != type) {
                continue;
            }
            if (page.list.size() == count) {
                page.hasMore = true;
                break;
            }
            page.list.add(m);
            page.next = m.seq;
        }
        return page;
    }

    private Room member(Map<String, Room> rooms, String id, MXCallback<?> cb) {
        if (!ready(cb)) {
            return null;
        }
        Room r = rooms.get(id);
        if (r == null || !r.members.containsKey(me)) {
            fail(cb, ERR_NOT_FOUND, "not a member of " + id);
            return null;
        }
        return r;
    }

    private Room owned(String groupId, MXCallback<?> cb) {
        Room g = member(groups, groupId, cb);
        if (g != null && !me.equals(g.owner)) {
            fail(cb, ERR_DENIED, "not the owner of " + groupId);
            return null;
        }
        return g;
    }

    private static void add(Room r, MXMember m) {
        m.seq = ++r.lastSeq;
        r.members.put(m.id, m);
    }

    private static MXGroup info(Room r) {
        MXGroup g = new MXGroup();
        g.id = r.id;
        g.name = r.name;
        g.owner = r.owner;
        g.memberCount = r.members.size();
        return g;
    }

    private static MXUser withPresence(String id) {
        MXUser u = users.get(id);
        MXUser copy = u == null ? new MXUser(id, null, null, null) : new MXUser(id, u.name, u.avatar, u.ext);
        MXClient c = online.get(id);
        copy.online = c != null && c.connected;
        return copy;
    }

    private void send(String to, int type, String targetId, String content) {
        MXClient c = online.get(to);
        if (c != null && c.connected && c != this) {
            MXNotice n = notice(type, targetId, me, content);
            c.event(l -> l.onNotice(n));
        }
    }

    private static MXNotice notice(int type, String targetId, String from, String content) {
        MXNotice n = new MXNotice();
        n.id = ++lastId;
        n.type = type;
        n.targetId = targetId;
        n.from = from;
        n.content = content;
        n.time = System.currentTimeMillis();
        return n;
    }

    private String key(int convType, String id) {
        if (convType != CONV_SINGLE) {
            return convType + ":" + id;
        }
        return me.compareTo(String.valueOf(id)) < 0 ? "1:" + me + ":" + id : "1:" + id + ":" + me;
    }

    private static List<MXMessage> history(String key) {
        List<MXMessage> list = history.get(key);
        if (list == null) {
            list = new ArrayList<>();
            history.put(key, list);
        }
        return list;
    }

    private static Set<String> contacts(String id) {
        Set<String> set = contacts.get(id);
        if (set == null) {
            set = new HashSet<>();
            contacts.put(id, set);
        }
        return set;
    }

    private static void addClient(List<MXClient> to, String id) {
        MXClient c = online.get(id);
        if (c != null && c.connected) {
            to.add(c);
        }
    }

    private boolean ready(MXCallback<?> cb) {
        if (!connected) {
            fail(cb, ERR_OFFLINE, "not connected");
        }
        return connected;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private interface Event {
        void on(MXListener l);
    }

    private void event(Event e) {
        post(() -> {
            if (listener != null) {
                e.on(listener);
            }
        });
    }

    private static <T> void ok(MXCallback<T> cb, T value) {
        if (cb != null) {
            post(() -> cb.onSuccess(value));
        }
    }

    private static void fail(MXCallback<?> cb, int code, String msg) {
        if (cb != null) {
            post(() -> cb.onError(code, msg));
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
