/*
 * Byte-array form of Encoder: encodes bytes to bytes, failing with EncoderException.
 */
package com.valretix.adutil.codec;

public interface BinaryEncoder extends Encoder {
    byte[] encode(byte[] source) throws EncoderException;
}
