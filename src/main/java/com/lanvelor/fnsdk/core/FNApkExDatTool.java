/*
 * Stores a string record inside the ZIP comment at the end of an APK and reads it back.
 * writeFNApkExDat overwrites the last two bytes with the record size from getFnExDatLen, then
 * appends the record, which ends in the ASCII marker "FNDAT". readFNApkExDat gets the comment
 * length from CommentHandler and scans backwards within the comment for the marker. It then
 * decodes the fields below the marker, returning null when none of them validates.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.util.DigitUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 扩宽extra数据区域的存储能力
 *
 * 使用方式：
 *   将想要存储的string、json、xml写入apk文件末尾，伪代码如下：
 *
 *   File file = new File("841.apk");
 *   String strPut = ...;
 *   FNApkExDatTool.writeFNApkExDat(file, strPut);
 *
 */

public class FNApkExDatTool {

	/**
	 * 数据类
	 */
	public static class FNApkExDat {

		public static final byte ENCODE_TYPE_NONE = 0;
		public static final byte ENCODE_TYPE_FNSDK = 1;
		public static final byte ENCODE_TYPE_CUSTOMER = 2;

		public static final byte DATA_FORMAT_STRING = 0;
		public static final byte DATA_FORMAT_JSON = 1;
		public static final byte DATA_FORMAT_XML = 2;

		public byte encodeType = ENCODE_TYPE_NONE;
		public byte dataFormat = DATA_FORMAT_STRING;
		public int dataLen = 0;
		public String data = "";

		/**
		 * Record start measured from the comment's first byte; -1 until a record is found.
		 */
		public long noffsetOfComment = -1;

		public String toString() {

			StringBuilder sb = new StringBuilder();

			sb.append("encodeType: ").append(encodeType).append("\n");
			sb.append("dataFormat: ").append(dataFormat).append("\n");
			sb.append("dataLen: ").append(dataLen).append("\n");
			sb.append("data: ").append(data).append("\n");
			sb.append("offsetOfComment: ").append(noffsetOfComment);

			return sb.toString();
		}
	}

	private static void readAt(RandomAccessFile raf, long pos, byte[] buffer) throws IOException {

		raf.seek(pos);
		raf.readFully(buffer);
	}

	public static FNApkExDat getFNApkExDat(String pathToAPK) {

		File file = new File(pathToAPK);
		if (!file.exists()) {

			LogUtil.i("getFNApkExDat cancel: not found " + pathToAPK);
			return null;
		}

		return readFNApkExDat(file);
	}

    //写入文件的dat长度
	public static int getFnExDatLen(String data) {
		// Null gives 0. Otherwise the fixed overhead is 13 bytes, e.g. "abc" gives 13 + 3 = 16,
		// exactly what writeFNApkExDat appends.
		if (data == null || data.length() < 0) {
			return 0;
		}
		//EncodeType
		int exDatLen = 1;
		//DataLen
		exDatLen += (Integer.SIZE / 8);
		//DataFormat
		exDatLen += 1;
		//Data数据
		exDatLen += data.getBytes(Charset.forName("UTF-8")).length;
		//"0" 为标识位
		exDatLen += 1;
		//预留1字节
		exDatLen += 1;
		//固定为"FNDAT"
		exDatLen += "FNDAT".length();

		return exDatLen;
	}

	public static FNApkExDat readFNApkExDat(File tapFile) {

		RandomAccessFile raf = null;
		FNApkExDat fnApkExDat = null;

		try {
			raf = new RandomAccessFile(tapFile, "r");

			//apk文件的comment数据长度
			long commentLen = CommentHandler.getCommentLength(raf.getChannel());
			LogUtil.i("cl=" + commentLen);
			if (commentLen == 0) {
				return null;
			}

			long curPos = raf.length();
			boolean find = false;

			// comment段结束前搜索“FNDAT”标识符
			while (!find) {
				// The 5-byte window must end after the comment's first byte, so only positions
				// inside the comment are tried.
				if (curPos <= (raf.length() - commentLen)) {
					break;
				}

				String checkStr = "FNDAT";
				byte[] checkBytes = checkStr.getBytes("UTF-8");
				long pos = curPos - checkBytes.length;
				byte[] buffer = new byte[checkBytes.length];

				readAt(raf, pos, buffer);
				if (Arrays.equals(buffer, checkBytes)) {

					fnApkExDat = new FNApkExDat();

					// 跳过标识前的1字节后读取encodeType
					buffer = new byte[1];
					// Skips the byte just below the marker and reads encodeType below it;
					// dataFormat and the 4-byte length follow further down.
					pos -= 1 + buffer.length;

					readAt(raf, pos, buffer);

					fnApkExDat.encodeType = buffer[0];

					buffer = new byte[1];
					pos -= buffer.length;

					readAt(raf, pos, buffer);
					fnApkExDat.dataFormat = buffer[0];

					buffer = new byte[Integer.SIZE / 8];
					pos -= buffer.length;
					readAt(raf, pos, buffer);

					fnApkExDat.dataLen = DigitUtils.byte2Int(buffer);
					// Caps the stored length so no more than 1048576 bytes are allocated.
					if (fnApkExDat.dataLen > 1048576) {
						LogUtil.i("dataLen too big, cut " + fnApkExDat.dataLen + " -> " + 1048576);
						fnApkExDat.dataLen = 1048576;
					}

					pos -= fnApkExDat.dataLen;
					buffer = new byte[fnApkExDat.dataLen];

					readAt(raf, pos, buffer);
					fnApkExDat.data = new String(buffer, "UTF-8");

					// A length that does not survive a UTF-8 round trip marks a false match, and
					// the scan resumes one byte lower.
					if (fnApkExDat.data.getBytes("UTF-8").length != fnApkExDat.dataLen) {

						fnApkExDat = null;
						--curPos;
						continue;
					}

					pos -= 1;
					buffer = new byte[1];
					readAt(raf, pos, buffer);
					// The byte before the data must be the zero that writeFNApkExDat writes first.
					if (buffer[0] != '\0') {

						fnApkExDat = null;
						--curPos;
						continue;
					}

					// The IOException is caught below, so a record starting before the comment
					// yields null.
					if (raf.length() - pos > commentLen) {

						fnApkExDat = null;
						throw new IOException("Out size of range: " + (raf.length() - pos) + ", cl=" + commentLen);
					}

					// Example: file length 1000, comment 16, marker ending at 1000, data "abc":
					// 1000 - 16 - 984 = 0, the comment's start.
					fnApkExDat.noffsetOfComment = curPos - getFnExDatLen(fnApkExDat.data) - (raf.length() - commentLen);

					find = true;
					break;
				}

				--curPos;
			}

			if (!find) {

				LogUtil.i("no FNApkExDat");
				return null;
			}

			LogUtil.i("" + fnApkExDat);

		} catch (Throwable tw) {

			LogUtil.i("getFNApkExDat exception: " + tw);
			tw.printStackTrace();

		} finally {

			IOUtils.closeQuietly(raf);
		}

		return fnApkExDat;
	}

	/**
	 * A missing file or null data returns silently; IOExceptions are only printed.
	 */
	public static void writeFNApkExDat(File tapFile, String data) {

		if (tapFile == null || !tapFile.exists()) {

			LogUtil.i("Write extra data cancel: not found apk");
			return;
		}
		if (data == null) {
			return;
		}

		RandomAccessFile raf = null;

		try {

			raf = new RandomAccessFile(tapFile, "rw");

			//移动到最后“两字节”的位置，用于存放总共注释内容的长度
			long commentLenPos = tapFile.length() - 2;
			//计算出总共需要写入文件的注释长度
			long commentSize = getFnExDatLen(data);
			// Assumes the file ends in a ZIP end-of-central-directory record with an empty
			// comment, so its last two bytes are the comment-length field.
			raf.seek(commentLenPos);
			byte[] buffer = DigitUtils.short2Byte((short)commentSize);
			raf.write(buffer);

			//在文件的最后开始写入注释+身份标识
			raf.seek(tapFile.length());
			//写入第一个固定为0
			int fixed0 = 0;
			// Record layout, low to high: zero byte, UTF-8 data, 4-byte length, two zero bytes,
			// encodeType, "FNDAT".
			raf.write(fixed0);
			//写入data
			byte[] dataBytes = data.getBytes("utf-8");
			raf.write(dataBytes);
			//写入data长度
			raf.write(DigitUtils.int2Byte(dataBytes.length));
			//写入两个0字节
			raf.write(fixed0);
			raf.write(fixed0);
			//写入encodeType
			raf.write(FNApkExDat.ENCODE_TYPE_FNSDK);
			//写入我们的身份验证"FNDAT"
			raf.write("FNDAT".getBytes("utf-8"));

			LogUtil.i("Write fn data success");

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(raf);
		}
	}
}
