package com.lanvelor.fnsdk.core;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * Reads and rewrites the comment of a ZIP file (an APK), which follows its end-of-central-directory
 * record: signature 0x06054b50, 22 bytes, the last two the little-endian comment length.
 */
public class CommentHandler {
    private static final int EOCD_SIGN = 0x06054b50;
    private static final int EOCD_SIZE = 22;

    /** Offset of the end record, searched back from the end of the file, or -1 if there is none. */
    private static long findEocd(FileChannel channel) throws IOException {
        long size = channel.size();
        int scan = (int) Math.min(size, EOCD_SIZE + 0xffff);
        if (scan < EOCD_SIZE) {
            return -1;
        }
        ByteBuffer buf = ByteBuffer.allocate(scan).order(ByteOrder.LITTLE_ENDIAN);
        while (buf.hasRemaining()) {
            if (channel.read(buf, size - scan + buf.position()) < 0) {
                break;
            }
        }
        for (int i = scan - EOCD_SIZE; i >= 0; i--) {
            if (buf.getInt(i) == EOCD_SIGN && (buf.getShort(i + EOCD_SIZE - 2) & 0xffff) == scan - EOCD_SIZE - i) {
                return size - scan + i;
            }
        }
        return -1;
    }

    /** Length in bytes of the comment; 0 when there is none or the file is no ZIP. */
    public static long getCommentLength(FileChannel channel) throws IOException {
        long eocd = findEocd(channel);
        return eocd < 0 ? 0 : channel.size() - eocd - EOCD_SIZE;
    }

    public static long getCommentLength(File file) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            return getCommentLength(raf.getChannel());
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        } finally {
            IOUtils.closeQuietly(raf);
        }
    }

    /** The comment bytes, or null when the file is no ZIP. */
    public static byte[] readComment(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            long eocd = findEocd(raf.getChannel());
            if (eocd < 0) {
                return null;
            }
            byte[] comment = new byte[(int) (raf.length() - eocd - EOCD_SIZE)];
            raf.seek(eocd + EOCD_SIZE);
            raf.readFully(comment);
            return comment;
        } finally {
            IOUtils.closeQuietly(raf);
        }
    }

    /** Replaces the comment of the ZIP file with the given bytes (at most 65535). */
    public static void updateComment(File file, byte[] comment) throws IOException {
        if (comment.length > 0xffff) {
            throw new IOException("comment too long: " + comment.length);
        }
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            long eocd = findEocd(raf.getChannel());
            if (eocd < 0) {
                throw new IOException("not a zip file: " + file);
            }
            raf.seek(eocd + EOCD_SIZE - 2);
            raf.write(comment.length & 0xff);
            raf.write((comment.length >> 8) & 0xff);
            raf.write(comment);
            raf.setLength(eocd + EOCD_SIZE + comment.length);
        } finally {
            IOUtils.closeQuietly(raf);
        }
    }
}
