/*
 * Builds request signatures: an MD5 hex digest over key=value pairs sorted by key, with the secret
 * appended as a final key field.
 */
package com.wellevia.activity.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class SignUtil {

    /**
     * MD5 (lower-case hex) of "k1=v1&k2=v2...&key=secret", keys in ascending order; null keys
     * and values are left out.
     */
    public static String sign(HashMap<String, String> params, String secret) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts by String natural order, which compares UTF-16 code units, so "B" sorts
        // before "a". For example, params {b=2, a=1, c=null} with secret s give the signed text
        // "a=1&b=2&key=s".
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(nonNull(params)).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        // With null or empty params, the signed text is just "key=" followed by the secret.
        sb.append("key=").append(secret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // For a byte, %02x formats the unsigned value, so every byte gives exactly two
                // digits and the 16-byte digest becomes 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger.e(e.toString());
            return "";
        }
    }

    /**
     * Copies only entries whose key and value are both non-null; a null map gives an empty one.
     */
    private static Map<String, String> nonNull(Map<String, String> params) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return map;
    }
}
