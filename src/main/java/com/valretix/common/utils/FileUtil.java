package com.valretix.common.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    public static boolean createOrExistsDir(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        File dir = new File(dirPath);
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    public static List<File> listFilesInDir(String dirPath, boolean isRecursive) {
        return dirPath == null ? null : listFilesInDir(new File(dirPath), isRecursive);
    }

    public static List<File> listFilesInDir(File dir, boolean isRecursive) {
        if (dir == null || !dir.isDirectory()) {
            return null;
        }
        List<File> list = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                list.add(file);
                if (isRecursive && file.isDirectory()) {
                    List<File> sub = listFilesInDir(file, true);
                    if (sub != null) list.addAll(sub);
                }
            }
        }
        return list;
    }

    public static boolean deleteFilesInDir(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        return deleteContent(new File(dirPath));
    }

    private static boolean deleteContent(File dir) {
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        boolean ok = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    ok &= deleteContent(file) && file.delete();
                } else {
                    ok &= file.delete();
                }
            }
        }
        return ok;
    }
}
