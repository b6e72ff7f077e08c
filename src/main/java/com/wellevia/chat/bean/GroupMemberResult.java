/*
 * Holds one page of group members, the id from which a next page would start, and a flag for more
 * pages. It has the same shape as ChannelMemberResult but lists ChatGroupMember entries.
 */
package com.wellevia.chat.bean;

import java.util.List;

public class GroupMemberResult {
    private final List<ChatGroupMember> userList;
    private final long nextFromId;
    private final boolean hasMore;

    public GroupMemberResult(List<ChatGroupMember> userList, long nextFromId, boolean hasMore) {
        this.userList = userList;
        this.nextFromId = nextFromId;
        this.hasMore = hasMore;
    }

    public List<ChatGroupMember> getUserList() {
        return userList;
    }

    public long getNextFromId() {
        return nextFromId;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
