/*
 * Holds one page of channel members: the users, the id from which a next page would start, and
 * whether more pages remain. All three are fixed in the constructor, and the list is kept as
 * given.
 */
package com.wellevia.chat.bean;

import java.util.List;

public class ChannelMemberResult {
    private final List<ChatUserInfo> userList;
    private final long nextFromId;
    private final boolean hasMore;

    public ChannelMemberResult(List<ChatUserInfo> userList, long nextFromId, boolean hasMore) {
        this.userList = userList;
        this.nextFromId = nextFromId;
        this.hasMore = hasMore;
    }

    public List<ChatUserInfo> getUserList() {
        return userList;
    }

    public long getNextFromId() {
        return nextFromId;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
