/*
 * Generic decoding contract that takes and returns Object and fails with DecoderException.
 */
package com.valretix.adutil.codec;

public interface Decoder {
    Object decode(Object source) throws DecoderException;
}
