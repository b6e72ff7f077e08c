/*
 * Public fields holding an IP string and a boolean flag that defaults to false.
 */
package com.wellevia.one.global.bean;

/**
 * IP 信息
 */
public class IpLocationInfo {
    public String ip;
    public boolean local;
}
