/*
 * Splits the outcome of joining several channels into two lists: ChatChannelInfo entries for the
 * channels that succeeded, and plain id strings for the rest. Both lists are stored as given, not
 * copied.
 */
package com.wellevia.chat.bean;

import java.util.List;

public class JoinChannelResult {
    private final List<ChatChannelInfo> channelList;
    // ids that could not be joined
    private final List<String> failedList;

    public JoinChannelResult(List<ChatChannelInfo> channelList, List<String> failedList) {
        this.channelList = channelList;
        this.failedList = failedList;
    }

    public List<ChatChannelInfo> getChannelList() {
        return channelList;
    }

    public List<String> getFailedList() {
        return failedList;
    }
}
