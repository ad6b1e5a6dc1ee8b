/*
 * A network-request exception that can carry a status code alongside the usual message and cause.
 */
package com.welvaren.net;

/**
 * 网络请求错误
 */
public class WelvarenException extends Exception
{
	/**
	 * -1 means no code was given; only the constructors that take statusCode, and setStatusCode,
	 * change it.
	 */
	private int statusCode = -1;

	public WelvarenException()
	{
		super();
	}

	public WelvarenException(int statusCode)
	{
		super();
		this.statusCode = statusCode;
	}

	public WelvarenException(Exception e)
	{
		super(e);
	}

	public WelvarenException(String msg)
	{
		super(msg);
	}

	public WelvarenException(String msg, int statusCode)
	{
		super(msg);
		this.statusCode = statusCode;
	}

	public WelvarenException(String msg, Exception cause)
	{
		super(msg, cause);
	}

	public WelvarenException(String msg, Exception cause, int statusCode)
	{
		super(msg, cause);
		this.statusCode = statusCode;
	}

	public WelvarenException(String msg, Throwable cause)
	{
		super(msg, cause);
	}

	public WelvarenException(Throwable cause)
	{
		super(cause);
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public void setStatusCode(int statusCode)
	{
		this.statusCode = statusCode;
	}
}
