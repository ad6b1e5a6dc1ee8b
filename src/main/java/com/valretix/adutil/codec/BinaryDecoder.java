/*
 * Byte-array form of Decoder: decodes bytes to bytes, failing with DecoderException.
 */
package com.valretix.adutil.codec;

public interface BinaryDecoder extends Decoder {
    byte[] decode(byte[] source) throws DecoderException;
}
