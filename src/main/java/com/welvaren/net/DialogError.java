/*
 * Carries an API error as a Throwable, keeping a numeric code and a description alongside the
 * message.
 */
package com.welvaren.net;

/**
 * API返回错误
 */
public class DialogError extends Throwable {
	
	private int errorCode;

	private String description;
	
	public DialogError(String message, int errorCode, String description) {
		super(message);
		this.errorCode = errorCode;
		this.description = description;
	}
	
}
