/*
 * Keeps a process-wide list of channel ids that went offline and later asks WMChatSDK to rejoin
 * them. onChannelOfflineEvent parses each offline event, records its cid once and reports the
 * quit. reJoinOfflineChannel sends the whole list to joinChannel, then clears the list after full
 * success or trims it to the failed ids. All callers share the one list through getDefault, and
 * nothing here synchronizes access to it.
 */
package com.wellevia.chat.core.im;

import com.wellevia.chat.WMChatSDK;
import com.wellevia.chat.WMChatValueCallBack;
import com.wellevia.chat.bean.JoinChannelResult;
import com.wellevia.chat.analytics.EventReporter;
import com.wellevia.chat.util.ChatLogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DealChannelEvent{
    /**
     * The holder class is initialized on the first getDefault call, and JVM class initialization
     * creates exactly one instance.
     */
    private static class Holder {
        private static DealChannelEvent instance = new DealChannelEvent();
    }
    public static DealChannelEvent getDefault() {
        return Holder.instance;
    }

    private List<String> joinedChannelList = new ArrayList<>();

    /**
     * Unlike onChannelOfflineEvent, this adds without a duplicate check.
     */
    public void addOfflineChannelId(String channelId) {
        joinedChannelList.add(channelId);
    }

    public void clearJoinedChannelList() {
        joinedChannelList.clear();
    }

    /**
     * Returns the live list rather than a copy, and reJoinOfflineChannel relies on this to trim it
     * with retainAll.
     */
    public List<String> getJoinedChannelList() {
        return joinedChannelList;
    }

    public void onChannelOfflineEvent(String channelEvent) {
        try {
            JSONObject jsonObject = new JSONObject(channelEvent);
            // optString yields an empty string instead of throwing when cid is absent, so such an
            // event is still listed and reported.
            String channelId = jsonObject.optString("cid");
            if (!joinedChannelList.contains(channelId)) {
                joinedChannelList.add(channelId);
            }
            EventReporter.reportChannelOutOfLineQuit(channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reJoinOfflineChannel() {
        // An empty list returns before joinChannel is called, so no request or report is made.
        if (getJoinedChannelList().isEmpty()) {
            ChatLogUtils.debug("没有需要重新加入的频道");
            return;
        }
        // The live list is passed, not a copy; after onFail the channels stay listed for the next
        // attempt, and after onSuccess only the failed ones stay.
        WMChatSDK.getDefault().joinChannel(getJoinedChannelList(), new WMChatValueCallBack<JoinChannelResult>() {
            @Override
            public void onFail(int code, String message) {
                ChatLogUtils.debug("重新加入频道 失败:" + message);
            }

            @Override
            public void onSuccess(JoinChannelResult result) {
                if (result.getFailedList().isEmpty()) {
                    // Reported before clearing, because the report reads the list.
                    EventReporter.reportChannelRejoinSuccess(getJoinedChannelList());
                    ChatLogUtils.debug("重新加入频道 全部成功:");
                } else {
                    ChatLogUtils.debug("重新加入频道 有失败:");
                    // With list [a, b, c] and failed list [b], retainAll leaves [b], and the early
                    // return skips the clear.
                    getJoinedChannelList().retainAll(result.getFailedList());
                    return;
                }
                // 清空缓存
                clearJoinedChannelList();
            }
        });
    }
}
