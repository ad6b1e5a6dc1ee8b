/*
 * Checked exception carrying an integer status code beside the usual message and cause.
 * Constructors that take no code leave it at -1, and setStatusCode can change it after
 * construction.
 */
package com.lanvelor.fnsdk.core;

/**
 * SsjjFNException 异常类
 */
public class SsjjFNException extends Exception {
	
	private int statusCode = -1;
	
	public SsjjFNException() {
		super();
	}
	
	public SsjjFNException(int statusCode) {
		super();
		this.statusCode = statusCode;
	}

	public SsjjFNException(String msg) {
		super(msg);
	}
	
	public SsjjFNException(Throwable cause) {
		super(cause);
	}

	public SsjjFNException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	public SsjjFNException(Exception e) {
		super(e);
	}
	
	public SsjjFNException(String msg, Exception e) {
		super(msg, e);
	}
	
	public SsjjFNException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}
	
	public SsjjFNException(String msg, Exception e, int statusCode) {
		super(msg, e);
		this.statusCode = statusCode;
	}
	
	public int getStatusCode() {
		return statusCode;
	}
	
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	
}
