package com.valretix.common.utils;

import android.webkit.MimeTypeMap;

public class MimeUtil {

    public static String getMimeTypeByUrl(String url) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        if ("apk".equalsIgnoreCase(ext)) {
            return "application/vnd.android.package-archive";
        }
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        return type == null ? "application/vnd.android.package-archive" : type;
    }
}
