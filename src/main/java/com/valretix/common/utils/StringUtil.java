package com.valretix.common.utils;

public class StringUtil {

    public static String md5(String str) {
        return EncryptUtil.hash(str, "MD5");
    }
}
