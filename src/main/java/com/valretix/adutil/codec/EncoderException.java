package com.valretix.adutil.codec;

/**
 * Thrown when a encoder fails.
 */
public class EncoderException extends Exception {

    public EncoderException() {
        super();
    }

    public EncoderException(String message) {
        super(message);
    }

    public EncoderException(String message, Throwable cause) {
        super(message, cause);
    }

    public EncoderException(Throwable cause) {
        super(cause);
    }
}
