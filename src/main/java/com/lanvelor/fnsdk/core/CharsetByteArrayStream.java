/*
 * Buffers bytes and decodes them as one string in the charset of the editor passed in, dropping a
 * single trailing carriage return.
 */
package com.lanvelor.fnsdk.core;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

class CharsetByteArrayStream extends ByteArrayOutputStream {

	final LruDiskCache.Editor writer;

    CharsetByteArrayStream(LruDiskCache.Editor writer, int size) {
        super(size);
        this.writer = writer;
    }

    @Override
    public String toString() {
        // 去掉行尾的 '\r'
        int length = this.count;
        // Only one byte is dropped: bytes a, b, 13 give ab, while 13, 13 still leaves one 13.
        if(length > 0 && this.buf[length - 1] == 13) {
            length = this.count - 1;
        }

        try {
            return new String(this.buf, 0, length, this.writer.charset.name());
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
