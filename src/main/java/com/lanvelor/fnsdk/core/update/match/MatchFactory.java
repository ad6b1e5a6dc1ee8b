package com.lanvelor.fnsdk.core.update.match;

import com.lanvelor.fnsdk.core.CommentHandler;
import com.lanvelor.fnsdk.core.update.util.Md5Utils;

import java.io.File;

public class MatchFactory {

	public static ISmartUpdateMatch createMatch(String apkPath) {
		return new CommentMatch();
	}

	/**
	 * The channel is written into the ZIP comment, so the source md5 leaves the comment out and
	 * patches apply to the installed APK itself.
	 */
	private static class CommentMatch implements ISmartUpdateMatch {
		@Override
		public String getSrcApkMd5(String apkPath, String rawMd5) {
			File file = new File(apkPath);
			long commentLength = CommentHandler.getCommentLength(file);
			return commentLength > 0 ? Md5Utils.md5(file, (int) commentLength) : rawMd5;
		}

		@Override
		public String getPatchApk(String srcApkPath) {
			return srcApkPath;
		}
	}
}
