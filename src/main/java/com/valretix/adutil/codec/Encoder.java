/*
 * Generic encoding contract that takes and returns Object and fails with EncoderException.
 */
package com.valretix.adutil.codec;

public interface Encoder {
    Object encode(Object source) throws EncoderException;
}
