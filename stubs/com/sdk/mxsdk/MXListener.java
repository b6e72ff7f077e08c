package com.sdk.mxsdk;

import com.sdk.mxsdk.bean.MXMessage;
import com.sdk.mxsdk.bean.MXNotice;

/**
 * Stand-in for the IM library: connection state and what the server pushes to a client.
 */
public interface MXListener {
    void onConnecting();

    void onConnected();

    void onDisconnected(int code, String msg);

    /** The same role logged in on another client. */
    void onKickedOut(int code);

    void onMessage(MXMessage message);

    void onNotice(MXNotice notice);
}
