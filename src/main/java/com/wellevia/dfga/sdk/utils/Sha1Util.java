package com.wellevia.dfga.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Util {

    /**
     * sha1
     *
     * @param inStr 参数
     * @return sha1
     */
    public static String sha1(String inStr) {
        MessageDigest sha;
        String sha1 = "";
        try {
            sha = MessageDigest.getInstance("SHA-1");
            sha.update(inStr.getBytes());
            byte[] bytes = sha.digest();
            StringBuffer sBuff = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                String s = Integer.toHexString(bytes[i] & 0xff);
                if (s.length() < 2) {
                    sBuff.append(0);
                }
                sBuff.append(s);
            }
            sha1 = sBuff.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sha1;
    }
}
