package com.valretix.common.utils;

import java.security.MessageDigest;

public class EncryptUtil {

    public static String encryptSHA1ToString(String data) {
        return hash(data, "SHA-1");
    }

    static String hash(String data, String algorithm) {
        if (data == null) {
            return "";
        }
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
