package com.lanvelor.fnsdk.core.update.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {

	public static String md5(File file) {
		return md5(file, 0);
	}

	/**
	 * md5 of the file without its last skipTail bytes, in lower-case hex; null when the file
	 * can't be read.
	 */
	public static String md5(File file, int skipTail) {
		InputStream in = null;
		try {
			long left = file.length() - skipTail;
			in = new FileInputStream(file);
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int n;
			while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
				md.update(buffer, 0, n);
				left -= n;
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
