package com.lanvelor.fnsdk.core.util;

/**
 * Little-endian number/byte conversions, as ZIP comment lengths are stored.
 */
public class DigitUtils {

    public static byte[] short2Byte(short s) {
        return new byte[]{(byte) s, (byte) (s >> 8)};
    }

    public static byte[] int2Byte(int i) {
        return new byte[]{(byte) i, (byte) (i >> 8), (byte) (i >> 16), (byte) (i >> 24)};
    }

    public static int byte2Int(byte[] b) {
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }
}
