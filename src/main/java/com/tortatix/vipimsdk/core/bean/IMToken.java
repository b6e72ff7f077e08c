/*
 * Holds one token string and exposes it through a read-only getter.
 */
package com.tortatix.vipimsdk.core.bean;

public class IMToken {
    private String token;

    public String getToken() {
        return token;
    }
}
