package com.tendcloud.tenddata.game;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Turns an account id (any text, "" included) into a token that is safe in a file name: the hex
 * MD5 of its UTF-8 bytes.
 */
public final class AccountFileNamer {
    public static String encode(String accountId) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(accountId).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
